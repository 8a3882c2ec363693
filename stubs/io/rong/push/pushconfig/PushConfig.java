// Stand-in for RongCloud's io.rong.push.pushconfig.PushConfig (not served): which vendor channels are on.
package io.rong.push.pushconfig;

public class PushConfig {
    private boolean hwPush;
    private boolean vivoPush;
    private String miAppId;
    private String miAppKey;
    private String oppoAppKey;
    private String oppoAppSecret;

    public boolean isHwPushEnabled() { return hwPush; }
    public boolean isVivoPushEnabled() { return vivoPush; }
    public String getMiAppId() { return miAppId; }
    public String getMiAppKey() { return miAppKey; }
    public String getOppoAppKey() { return oppoAppKey; }
    public String getOppoAppSecret() { return oppoAppSecret; }

    public static class Builder {
        private final PushConfig config = new PushConfig();

        public Builder enableHWPush(boolean enable) { config.hwPush = enable; return this; }
        public Builder enableVivoPush(boolean enable) { config.vivoPush = enable; return this; }
        public Builder enableMiPush(String appId, String appKey) { config.miAppId = appId; config.miAppKey = appKey; return this; }
        public Builder enableOppoPush(String appKey, String appSecret) { config.oppoAppKey = appKey; config.oppoAppSecret = appSecret; return this; }
        public PushConfig build() { return config; }
    }
}
