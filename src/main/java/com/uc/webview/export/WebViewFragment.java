/*
 * Hosts one WebView as a fragment's entire view. onCreateView builds a fresh WebView from the host
 * activity and destroys any earlier one, and onDestroy releases it. viewCreated records whether
 * the view currently exists, so getWebView yields null between onDestroyView and the next
 * onCreateView. Pause and resume are passed on to the WebView, and most lifecycle callbacks are
 * wrapped in NBSFragmentSession tracing and SensorsDataAutoTrackHelper tracking calls.
 */
package com.uc.webview.export;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

@NBSInstrumented
public class WebViewFragment extends Fragment {
    public NBSTraceUnit _nbs_trace;
    public WebView webView;
    /**
     * True from onCreateView until onDestroyView; getWebView reads it so callers never get a
     * WebView whose view has been torn down.
     */
    public boolean viewCreated;

    public WebViewFragment() {
    }

    public WebView getWebView() {
        return viewCreated ? webView : null;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.uc.webview.export.WebViewFragment", container);
        // A second onCreateView after onDestroyView finds the old WebView still alive, since only
        // onDestroy clears it, so it is destroyed before being replaced.
        if (webView != null) {
            webView.destroy();
        }
        WebView webView1 = this.webView = new WebView(getActivity());
        viewCreated = true;
        WebView nbsOnCreateViewEnd = webView1;
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.uc.webview.export.WebViewFragment");
        return nbsOnCreateViewEnd;
    }


    @Override
    public void onDestroy() {
        // Clearing the field stops a later onCreateView from destroying the same WebView a second
        // time.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Only the flag is cleared here; the WebView itself stays referenced until onDestroy or
        // the next onCreateView.
        viewCreated = false;
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), this);
        super.onPause();
        // Assumes onCreateView has assigned webView. The WebView is paused after the fragment,
        // while onResume resumes it before the fragment, so the two mirror each other.
        this.webView.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.uc.webview.export.WebViewFragment");
        this.webView.onResume();
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.uc.webview.export.WebViewFragment");
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(this.getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.uc.webview.export.WebViewFragment", this);
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.uc.webview.export.WebViewFragment");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, (this.getClass().getName()));
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
