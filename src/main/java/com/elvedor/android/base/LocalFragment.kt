/*
 * Base fragment that inflates getLayoutId into its view and splits data loading into two hooks:
 * onInitFastData after every view creation, and onInitLazyData on the first resume only. Each
 * lifecycle override wraps its super call with NBS session or trace calls, reporting the step
 * under the subclass's runtime class name.
 */
package com.elvedor.android.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.welnotix.android.framework.base.BaseFragment
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine

/**
 * @Discription: LocalBaseFragment
 */
@NBSInstrumented
abstract class LocalFragment() : BaseFragment(){

    /**
     * Cleared after the first onInitLazyData call; a subclass that sets it back to true gets the
     * lazy load again on its next resume.
     */
    protected var isFirstVisible = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        NBSFragmentSession.fragmentOnCreateViewBegin(this.javaClass.name, "com.elvedor.android.base.LocalFragment", container)
        // attachToRoot is false because the returned view is added to container by the fragment
        // machinery, not here.
        val view = inflater.inflate(this.getLayoutId(), container, false)
        NBSFragmentSession.fragmentOnCreateViewEnd(this.javaClass.name, "com.elvedor.android.base.LocalFragment")
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs again whenever the view is recreated, for example after returning from the back
        // stack, while the fragment instance lives on.
        onInitFastData()
    }

    protected abstract fun getLayoutId(): Int

    override fun onCreate(bundle: Bundle?) {
        // Tracing is started before super.onCreate, and the create end is reported after it,
        // bracketing the base class's work.
        NBSTraceEngine.startTracingInFragment(this.javaClass.name)
        super.onCreate(bundle)
        NBSFragmentSession.fragmentOnCreateEnd(this.javaClass.name)
    }

    override fun onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(this.javaClass.name, "com.elvedor.android.base.LocalFragment")
        super.onResume()
        if (isFirstVisible){
            onInitLazyData()
            isFirstVisible = false
        }
        NBSFragmentSession.fragmentSessionResumeEnd(this.javaClass.name, "com.elvedor.android.base.LocalFragment")
    }

    override fun onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(this.javaClass.name, this)
        super.onPause()
    }

    override fun onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(this.javaClass.name, "com.elvedor.android.base.LocalFragment", this)
        super.onStart()
        NBSFragmentSession.fragmentStartEnd(this.javaClass.name, "com.elvedor.android.base.LocalFragment")
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, this.javaClass.name)
        super.setUserVisibleHint(isVisibleToUser)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    protected abstract fun onInitFastData()

    protected abstract fun onInitLazyData()
}
