/* Stand-in for Geetest captcha (GT3, Bind flavour) listener, under the one-letter member names the callers override. */
package com.geetest.sdk.Bind;

import org.json.JSONObject;

import java.util.Map;

public abstract class GT3GeetestBindListener {
    /** Captcha dialog is ready. */
    public void a() {
    }

    /** Extra parameters for the first request. */
    public Map<String, String> b() {
        return null;
    }

    /** Dialog closed with a code. */
    public void a(int code) {
    }

    public void a(String result) {
    }

    public void a(JSONObject result) {
    }

    /** Second validation result. */
    public void a(boolean isSuccess, String result) {
    }

    public void b(String result) {
    }

    public void b(JSONObject result) {
    }

    /** Whether the app runs the second validation itself. */
    public boolean c() {
        return false;
    }

    /** Captcha failed. */
    public void c(String result) {
    }

    /** Extra parameters for the second request. */
    public Map<String, String> d() {
        return null;
    }
}
