/*
 * Implements the IMainAidlInterface stub, so another process can reach this one through the binder
 * that RemoteBinderPool.BinderPoolImpl returns for MAIN_SERVICE_ID. Its calls let the remote side
 * read the current user id, close the open PK room dialog, and forward a change event into
 * DataChangeNotification.
 */
package com.welnotix.android.aidl

import android.os.Bundle
import com.welnotix.android.IMainAidlInterface
import com.welnotix.android.activity.mobile.room.PKRoomDialogManager
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.sdk.core.download.ThreadManager

class MainServiceBinder : IMainAidlInterface.Stub() {
    /**
     * Returns the user id as a string, not a display name.
     */
    override fun getName(): String {
        return UserUtils.getUserId().toString()
    }

    /**
     * The dismissal is posted through ThreadManager instead of running on the calling binder
     * thread. It only runs if the dialog exists and is still added.
     */
    override fun performTask() {
        ThreadManager.getInstance().post {
            val enterPkRoomDialog = PKRoomDialogManager.currentPkDialog
            if (enterPkRoomDialog != null && enterPkRoomDialog.isAdded()) {
                enterPkRoomDialog.dismiss()
            }
        }
    }

    /**
     * A null bundle or a missing "issuekey_key" is ignored. A missing value is passed on as null.
     * A key that is not an IssueKey fails the cast.
     */
    override fun sendBundle(bundle: Bundle?) {
        if (bundle != null){
            val issueKey = bundle.getSerializable("issuekey_key")
            val value = bundle.getSerializable("issuekey_value")
            if (issueKey != null) {
                DataChangeNotification.getInstance().notifyDataChanged(issueKey as IssueKey?, value)
            }
        }
    }
}
