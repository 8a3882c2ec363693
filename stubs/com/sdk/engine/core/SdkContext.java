/* Stand-in for the risk-control SDK's SdkContext: the SDK's context (app context, environment with its switch, send options, core module). */
package com.sdk.engine.core;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class SdkContext {
    private final Context appContext;
    private final Environment environment = new Environment();
    private final Map<String, Object> sendOptions = new HashMap<>();
    private final CoreModule module = new CoreModule();

    /** Environment of the SDK: its version facts and on/off switch. */
    public static class Environment {
        private final Switch sdkSwitch = new Switch();

        public String getSdkInfo() {
            return "risk-sdk-standin";
        }

        public Switch getSwitch() {
            return sdkSwitch;
        }
    }

    /** The SDK's on/off switch. */
    public static class Switch {
        private volatile boolean enabled;

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }
    }

    public SdkContext(Context context) {
        this.appContext = context == null ? null : context.getApplicationContext();
    }

    public Context getAppContext() {
        return appContext;
    }

    public Environment getEnvironment() {
        return environment;
    }

    public Map<String, Object> getSendOptions() {
        return sendOptions;
    }

    public Object getModule() {
        return module;
    }
}
