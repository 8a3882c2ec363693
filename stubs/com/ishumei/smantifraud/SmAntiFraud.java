/* Stand-in for the Shumei anti-fraud SDK (SmAntiFraud): create hands the registered callback a device id made on this device. */
package com.ishumei.smantifraud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;
import java.util.UUID;

public class SmAntiFraud {
    private static IServerSmidCallback callback;
    private static volatile String deviceId;

    public interface IServerSmidCallback {
        void onSuccess(String boxId);

        void onError(int errCode);
    }

    public static class SmOption {
        private String organization;
        private String appId;
        private String publicKey;
        private String ainfoKey;
        private Set<String> notCollect;
        private String channel;

        public String getOrganization() {
            return organization;
        }

        public void setOrganization(String organization) {
            this.organization = organization;
        }

        public String getAppId() {
            return appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public String getPublicKey() {
            return publicKey;
        }

        public void setPublicKey(String publicKey) {
            this.publicKey = publicKey;
        }

        public String getAinfoKey() {
            return ainfoKey;
        }

        public void setAinfoKey(String ainfoKey) {
            this.ainfoKey = ainfoKey;
        }

        public Set<String> getNotCollect() {
            return notCollect;
        }

        public void setNotCollect(Set<String> notCollect) {
            this.notCollect = notCollect;
        }

        public String getChannel() {
            return channel;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }
    }

    public static void registerServerIdCallback(IServerSmidCallback serverIdCallback) {
        callback = serverIdCallback;
    }

    /**
     * Unlike the Shumei SDK, whose id comes back from its server, this ignores context and option,
     * makes a random UUID without dashes once per process, and never calls onError.
     */
    public static void create(Context context, SmOption option) {
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString().replace("-", "");
        }
        final IServerSmidCallback target = callback;
        final String id = deviceId;
        if (target != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    target.onSuccess(id);
                }
            });
        }
    }
}
