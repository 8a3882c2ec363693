/*
 * Builds and caches a license file name for effect resources.
 */
package com.welnotix.android.cloudapi.result;

import android.text.TextUtils;

import com.welnotix.android.framework.base.BaseApplication;

import java.io.Serializable;

public class EffectResourceConfig implements Serializable {

    private int effectResourceCallCount;

    private String android_license = "";

    /**
     * When the field is empty or null, joins a fixed prefix, the app's package name and a fixed
     * suffix, then caches the result. For example, package com.example.app gives prefix +
     * com.example.app + suffix.
     */
    public String getAndroid_license() {
        effectResourceCallCount +=11;
        if (TextUtils.isEmpty(android_license)) {
            android_license = "memezb_20220815_20230814_";
            android_license += BaseApplication.getApplication().getPackageName();

            android_license += "_4.2.1.licbag";
        }
        return android_license;
    }

}
