/*
 * The device's own IP address (first non-loopback IPv4 of an up interface), for risk reports.
 */
package com.welnotix.android.sdk.lib.util;

import android.content.Context;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Takes interfaces in the order the platform lists them and returns the IPv4 address of the first
 * one that is up and not loopback; otherwise returns an empty string.
 */
public final class IPUtils {

    private IPUtils() {
    }

    public static String getIp(Context context) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!nif.isUp() || nif.isLoopback()) {
                    continue;
                }
                for (InetAddress addr : Collections.list(nif.getInetAddresses())) {
                    if (addr instanceof Inet4Address && !addr.isLoopbackAddress()) {
                        // The first match wins, so with several interfaces up the listing order
                        // decides the result; IPv6 addresses are skipped.
                        return addr.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // Any exception during the walk is logged as a warning and falls through to the empty
            // result.
            LogUtils.logWarn("IPUtils", "getIp: %s", e.toString());
        }
        return "";
    }
}
