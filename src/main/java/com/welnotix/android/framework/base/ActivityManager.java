/*
 * Tracks the app's activities through lifecycle callbacks, which are registered on the application
 * once, when the single instance is first built. Created activities are appended to a list and
 * removed when destroyed. Separate fields remember the most recently created or resumed activity,
 * the one currently resumed and the last one paused. Callers use these to find the top activity or
 * to finish every tracked activity at once. The instance must not be requested before
 * BaseApplication has been constructed, because the constructor reads its application.
 */
package com.welnotix.android.framework.base;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;

import com.welnotix.android.sdk.lib.util.BaseActivityLifecycleCallbacks;

import java.util.ArrayList;
import java.util.List;

public final class ActivityManager extends BaseActivityLifecycleCallbacks {

    /**
     * Holds every created, not yet destroyed activity in creation order. getActivities hands out
     * this same list, so callers see its live changes.
     */
    private final List<Activity> activities = new ArrayList<>(10);
    private Activity resumedActivity = null;
    /**
     * Set on both create and resume, and cleared on destroy only when the destroyed activity is
     * the one held here.
     */
    private Activity currentActivity = null;
    private Activity pausedActivity = null;

    private ActivityManager() {
        BaseApplication.getApplication().registerActivityLifecycleCallbacks(this);
    }

    /**
     * The holder defers construction, and with it the callback registration, until getInstance is
     * first called; class initialization guarantees it happens once.
     */
    private static class Holder{
        private static final ActivityManager instance = new ActivityManager();
    }

    public static ActivityManager getInstance(){
        return Holder.instance;
    }

    /** Same as getInstance (the call form instance()). */
    public static ActivityManager instance() {
        return getInstance();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumedActivity = activity;
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Cleared on every pause, so between a pause and the next resume no activity counts as
        // resumed.
        resumedActivity = null;
        pausedActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (pausedActivity == activity) {
            pausedActivity = null;
        }
        if(currentActivity == activity){
            currentActivity = null;
        }
        activities.remove(activity);
    }

    /**
     * Calls finish on each tracked activity, then empties the list at once instead of waiting for
     * their destroy callbacks.
     */
    public void finishAll(){
        for(Activity activity : activities){
            activity.finish();
        }
        activities.clear();
    }

    public Activity getCurrentActivity(){
        return currentActivity;
    }

    public boolean hasActiveActivity() {
        Activity topActivity = getInstance().getTopActivity();
        return topActivity != null && !topActivity.isFinishing();
    }

    /**
     * Prefers the resumed activity. While none is resumed, for example during a transition, it
     * falls back to the last created or resumed one, which may be null.
     */
    public Activity getTopActivity() {
        return resumedActivity!=null?resumedActivity:getCurrentActivity();
    }

    public boolean isActivityResumed(Activity activity) {
        return resumedActivity != null && activity != null && (resumedActivity == activity);
    }

    public Activity getPausedActivity(){
        return pausedActivity;
    }

    public List<Activity> getActivities() {
        return this.activities;
    }

    public boolean hasActivityOfClass(final Class<? extends Activity> clazz) {
        if (!this.activities.isEmpty()) {
            for (final Activity activity : activities) {
                // Matches the exact class only, so a subclass of clazz does not count.
                if (activity.getClass() == clazz) {
                    return true;
                }
            }
        }

        return false;
    }



    /**
     * Unwraps ContextWrapper layers recursively until an Activity is found. Returns null for a
     * null context or when the chain ends in a non-activity context such as the application.
     */
    public static Activity getActivityFromContext(Context context) {
        Activity activity=null;
        if(context != null) {
            if (context instanceof Activity) {
                activity = (Activity) context;
            } else if (context instanceof ContextWrapper) {
                activity = getActivityFromContext(((ContextWrapper) context).getBaseContext());
            }
        }
        return activity;
    }

    /** The activity a view's context belongs to (same walk as getActivityFromContext). */
    public static Activity scanForActivity(Context context) {
        return getActivityFromContext(context);
    }

}
