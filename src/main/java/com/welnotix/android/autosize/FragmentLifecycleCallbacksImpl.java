/*
 * Applies the adaptation strategy to each fragment when it is created.
 */
package com.welnotix.android.autosize;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public class FragmentLifecycleCallbacksImpl extends FragmentManager.FragmentLifecycleCallbacks {

    /**
     * The strategy can be swapped through a(...) after registration. While it is null, fragments
     * are left untouched.
     */
    private AutoAdaptStrategy strategy;

    public FragmentLifecycleCallbacksImpl(AutoAdaptStrategy strategy) {
        this.strategy = strategy;
    }

    /** Replaces the strategy. */
    public void a(AutoAdaptStrategy strategy) {
        this.strategy = strategy;
    }

    @Override
    public void onFragmentCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
        // A fragment with no activity yet is skipped, because the strategy is given the hosting
        // activity alongside the fragment.
        if (strategy != null && f.getActivity() != null) {
            strategy.a(f, f.getActivity());
        }
    }
}
