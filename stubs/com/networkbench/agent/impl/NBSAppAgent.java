/* Stand-in for the Tingyun (networkbench) agent entry point: settings are kept, nothing is reported. */
package com.networkbench.agent.impl;

import android.content.Context;

import java.util.Map;

public class NBSAppAgent {
    private final String licenseKey;

    private NBSAppAgent(String licenseKey) {
        this.licenseKey = licenseKey;
    }

    public static NBSAppAgent setLicenseKey(String key) {
        return new NBSAppAgent(key);
    }

    /**
     * The host is dropped, as are the arguments of enableLogging, isHarmonyOs and setChannelID;
     * only the license key is kept.
     */
    public NBSAppAgent setRedirectHost(String host) {
        return this;
    }

    public NBSAppAgent enableLogging(boolean enable) {
        return this;
    }

    public NBSAppAgent isHarmonyOs(boolean harmony) {
        return this;
    }

    public NBSAppAgent setChannelID(String channel) {
        return this;
    }

    public void start(Context context) {
    }

    public static void setUserIdentifier(String id) {
    }

    public static void setLatLng(double lat, double lng) {
    }

    public static void beginTracer(String name) {
    }

    public static void endTracer(String name) {
    }

    public static void reportError(String message, Throwable error, Map<String, ?> extra) {
    }
}
