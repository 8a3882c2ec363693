// Stand-in for RongCloud's io.rong.imlib.RongCoreClient (not served): holds the app key given at init
// (read by the app through reflection on mAppKey).
package io.rong.imlib;

public class RongCoreClient {
    private static final RongCoreClient INSTANCE = new RongCoreClient();
    private String mAppKey;

    public static RongCoreClient getInstance() { return INSTANCE; }

    void setAppKey(String appKey) { this.mAppKey = appKey; }

    public String getAppKey() { return mAppKey; }
}
