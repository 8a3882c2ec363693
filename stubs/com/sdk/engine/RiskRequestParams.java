/* Stand-in for the risk-control SDK's token request parameters and their builder. */
package com.sdk.engine;

public class RiskRequestParams {
    public final String ip;
    public final String userAccount;
    public final int scene;
    public final long timeout;

    private RiskRequestParams(Builder b) {
        this.ip = b.ip;
        this.userAccount = b.userAccount;
        this.scene = b.scene;
        this.timeout = b.timeout;
    }

    public static class Builder {
        private String ip;
        private String userAccount;
        private int scene;
        private long timeout;

        public Builder setIp(String ip) {
            this.ip = ip;
            return this;
        }

        public Builder setUserAccount(String userAccount) {
            this.userAccount = userAccount;
            return this;
        }

        public Builder setScene(int scene) {
            this.scene = scene;
            return this;
        }

        public Builder setTimeout(long timeout) {
            this.timeout = timeout;
            return this;
        }

        public RiskRequestParams build() {
            return new RiskRequestParams(this);
        }
    }
}
