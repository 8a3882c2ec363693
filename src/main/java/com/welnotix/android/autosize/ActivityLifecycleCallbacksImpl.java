/*
 * Applies an AutoAdaptStrategy to each activity when it is created. If AutoSizeConfig.a().d() is
 * true, it also registers one shared fragment callback on each FragmentActivity, with child
 * fragments included. setStrategy swaps the strategy in both places. The other lifecycle callbacks
 * do nothing.
 */
package com.welnotix.android.autosize;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

public class ActivityLifecycleCallbacksImpl implements Application.ActivityLifecycleCallbacks {
    private FragmentLifecycleCallbacksImpl fragmentCallbacks;
    private AutoAdaptStrategy strategy;

    public ActivityLifecycleCallbacksImpl(AutoAdaptStrategy strategy){
        //以fragment默认的参数 初始化fragmentCallbacks
        fragmentCallbacks = new FragmentLifecycleCallbacksImpl(strategy);
        //确定默认的适配策略
        this.strategy = strategy;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        //动态注册Fragment生命周期监听
        if (AutoSizeConfig.a().d() && activity instanceof FragmentActivity) {
            ((FragmentActivity) activity).getSupportFragmentManager()
                    .registerFragmentLifecycleCallbacks(fragmentCallbacks, true);
        }
        // With a null strategy the activity is skipped, but the fragment registration above still
        // happens.
        if (strategy != null)
            strategy.a(activity, activity);
    }

    public void setStrategy(AutoAdaptStrategy strategy) {
        this.strategy = strategy;
        // Passes the new strategy on to the shared fragment callback as well, because that
        // callback was built with the strategy given to the constructor.
        fragmentCallbacks.a(strategy);
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
