/*
 * Builds a DialogFragment base that gives dialogs a no-title style, can set up ImmersionBar, and
 * reports lifecycle events to Sensors analytics. It also listens for a broadcast that closes
 * dialogs. The observer is added in onViewCreated and removed in onDestroyView, so a dialog only
 * reacts while its view exists, and only after a subclass enables canNotifyClose. show adds the
 * fragment through its own transaction, which replaces any fragment under the same tag. Both
 * dismiss variants log the call and swallow exceptions, so closing never crashes the caller.
 */
package com.welnotix.android.framework.widget.dialog

import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.gyf.immersionbar.ImmersionBar
import com.welnotix.android.framework.R
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.control.observer.OnDataChangeObserver
import com.welnotix.android.framework.utils.retrofit.RetrofitManager
import com.welnotix.android.sdk.lib.util.LogUtils
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

abstract class BaseDialogFragment : DialogFragment(), OnDataChangeObserver {
    /**
     * Serves as the log tag and as the key that onDestroyView passes to
     * RetrofitManager.unregister, so overriding it in a subclass changes both.
     */
    protected open var TAG = "BaseDialogFragment"
    /**
     * Starts false, so the dismiss broadcast is ignored until a subclass calls
     * setCanNotifyClose(true).
     */
    private var canNotifyClose = false
    private var useOnCreateDialog = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle must run before DialogFragment builds its dialog, which happens after onCreate,
        // so the no-title style is applied here.
        if (!useOnCreateDialog) {
            setStyle(STYLE_NO_TITLE, R.style.DialogFragment)
        }
    }

    open override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (isImmersionBarEnabled) {
            ImmersionBar.with(this).init()
        }
        // Added on every view creation and matched by removeObserver in onDestroyView, so the
        // observer never outlives the view.
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_DISMISS_LIVE_RANK_DIALOG, this)
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    override fun onDataChanged(key: IssueKey?, value: Any?) {
        // Both conditions are needed: a different key, or canNotifyClose still false, leaves the
        // dialog open; the state-loss variant keeps a late notification from throwing.
        if (key == IssueKey.ISSUE_DISMISS_LIVE_RANK_DIALOG && canNotifyClose)
            dismissAllowingStateLoss()
    }

    open override fun onDestroyView() {
        // Requests tied to TAG are dropped before the view is torn down; the observer is removed
        // after super.onDestroyView.
        RetrofitManager.unregister(TAG)
        super.onDestroyView()
        DataChangeNotification.getInstance().removeObserver(this)
    }

    open override fun show(manager: FragmentManager, tag: String?) {
        LogUtils.logInfo(TAG, this::class.java.simpleName + ":show")
        // The fragment is added manually below, so DialogFragment's private show state is set here
        try {
            var dismissedField =
                DialogFragment::class.java.getDeclaredField("mDismissed");
            dismissedField.isAccessible = true;
            dismissedField[this] = false;

            var showByMeField = DialogFragment::class.java.getDeclaredField("mShownByMe");
            showByMeField.isAccessible = true;
            showByMeField[this] = true;
        } catch (e: Exception) {
            LogUtils.logError(TAG, "BaseDialogFragment:show:" + e.message)
        }
        // An existing fragment under the same tag is removed in the same transaction, so after the
        // commit only this dialog is attached under that tag.
        var oldFragment = manager.findFragmentByTag(tag);
        val tra = manager.beginTransaction();
        if (null != oldFragment) {
            tra.remove(oldFragment);
        }
        tra.add(this, tag);
        // Unlike the base show, which uses commit, this still succeeds after the host has saved
        // its state.
        tra.commitAllowingStateLoss();
    }


    open override fun dismiss() {
        LogUtils.logInfo(TAG, this::class.java.simpleName + ":dismiss")
        try {
            // The base dismiss commits normally and can throw once state is saved; that exception
            // is logged here instead of propagating.
            super.dismiss()
        } catch (e: Exception) {
            LogUtils.logError(TAG, "BaseDialogFragment:dismiss:" + e.message)
        }
    }

    open override fun dismissAllowingStateLoss() {
        LogUtils.logInfo(TAG, this::class.java.simpleName + ":dismissAllowingStateLoss")
        try {
            // Any exception is logged and dropped, so a dialog that is already detached can be
            // dismissed again without crashing.
            super.dismissAllowingStateLoss()
        } catch (e: Exception) {
            LogUtils.logError(TAG, "BaseDialogFragment:dismissAllowingStateLoss:" + e.message)
        }
    }

    protected fun getCanNotifyClose(): Boolean {
        return canNotifyClose
    }

    protected fun setCanNotifyClose(canNotifyClose: Boolean) {
        this.canNotifyClose = canNotifyClose
    }

    /**
     * 子类需要是否需要ImmersionBar重写该方法
     */
    protected open val isImmersionBarEnabled: Boolean
        /**
         * While this stays false, onViewCreated skips ImmersionBar.with(this).init().
         */
        protected get() = false

    override fun onHiddenChanged(hidden: Boolean) {   //track hidden()
        super.onHiddenChanged(hidden)
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    override fun onResume() {      //track resume
        super.onResume()
        SensorsDataAutoTrackHelper.trackFragmentResume(this)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {   //track setUserVisibleHint()
        super.setUserVisibleHint(isVisibleToUser)
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }
}
