/*
 * Static entry point to Glide that cannot be instantiated. Cache, setup and teardown methods
 * forward to Glide, and the request methods get the request manager for a given context, activity,
 * fragment or view.
 */
package com.welnotix.android;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;

import java.io.File;

public final class GlideApp {
    private GlideApp() {
    }
    public static File getPhotoCacheDir(Context context) {
        return Glide.getPhotoCacheDir(context);
    }
    public static File getPhotoCacheDir(Context context, String cacheName) {
        return Glide.getPhotoCacheDir(context, cacheName);
    }
    public static Glide getGlide(Context context) {
        return Glide.get(context);
    }
    @Deprecated
    public static void init(Glide glide) {
        Glide.init(glide);
    }
    public static void init(Context context, GlideBuilder builder) {
        Glide.init(context, builder);
    }
    public static void tearDown() {
        Glide.tearDown();
    }
    /**
     * Each requestsWith method casts Glide.with's result to GlideRequests. The cast works only
     * when Glide is set up to return GlideRequests, and throws ClassCastException otherwise.
     */
    public static GlideRequests requestsWithContext(Context context) {
        return (GlideRequests) Glide.with(context);
    }
    public static GlideRequests requestsWithActivity(Activity activity) {
        return (GlideRequests) Glide.with(activity);
    }
    public static GlideRequests requestsWithFragmentActivity(FragmentActivity activity) {
        return (GlideRequests) Glide.with(activity);
    }
    public static GlideRequests requestsWithFragment(Fragment fragment) {
        return (GlideRequests) Glide.with(fragment);
    }
    @Deprecated
    public static GlideRequests requestsWithNativeFragment(android.app.Fragment fragment) {
        return (GlideRequests) Glide.with(fragment);
    }
    public static GlideRequests requestsWithView(View view) {
        return (GlideRequests) Glide.with(view);
    }

    // Glide.with under the name the callers use (what the generated GlideApp offers).
    public static GlideRequests with(Context context) {
        return requestsWithContext(context);
    }

    public static GlideRequests with(Activity activity) {
        return requestsWithActivity(activity);
    }

    public static GlideRequests with(FragmentActivity activity) {
        return requestsWithFragmentActivity(activity);
    }

    public static GlideRequests with(Fragment fragment) {
        return requestsWithFragment(fragment);
    }

    @Deprecated
    public static GlideRequests with(android.app.Fragment fragment) {
        return requestsWithNativeFragment(fragment);
    }

    public static GlideRequests with(View view) {
        return requestsWithView(view);
    }
}
