/*
 * Opens the bean exchange, category-select and game-select dialogs on whatever activity
 * ActivityManager reports as top, and maps a mode string to a display label plus that mode's count
 * from SessionRisingPourings. Opening the game-select dialog first posts
 * ISSUE_GAME_KURSAAL_SELECT_DIALOG_CLOSE through DataChangeNotification, then builds and shows the
 * new dialog.
 */
package com.elvedor.android.helper

import com.welnotix.android.cloudapi.data.HappyGameUserInfo
import com.welnotix.android.cloudapi.data.KursaalConfig
import com.welnotix.android.cloudapi.data.SessionRisingPourings
import com.welnotix.android.framework.base.ActivityManager
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.elvedor.android.dialog.HappyBeansCategorySelectDialog
import com.elvedor.android.dialog.HappyBeansExchangeDialog
import com.elvedor.android.dialog.HappyBeansGameSelectDialog

object HappyBeanDlgHelper {
    fun showExchangeDialog(info: HappyGameUserInfo?, config: KursaalConfig?) {
        HappyBeansExchangeDialog(ActivityManager.getInstance().topActivity, info, config).show()
    }

    fun showCategorySelectDialog(info: HappyGameUserInfo) {
        HappyBeansCategorySelectDialog(ActivityManager.getInstance().topActivity, info).show()
    }

    fun showGameSelectDialog(info: HappyGameUserInfo, kursaalConfig: KursaalConfig) {
        // The close key is posted before the game-select dialog is constructed, so observers of
        // that key are notified ahead of the new dialog's creation.
        DataChangeNotification.getInstance().notifyChanged(IssueKey.ISSUE_GAME_KURSAAL_SELECT_DIALOG_CLOSE)
        HappyBeansGameSelectDialog(ActivityManager.getInstance().topActivity, info, kursaalConfig).show()
    }

    /**
     * Returns a label and the matching pourings field, so the count is null when pourings is null;
     * a null or unrecognized mode gives an empty label with 0 rather than null. For example,
     * "ADVANCED" with pourings.ADVANCED of 5 yields the advanced label paired with 5.
     */
    fun getModeLabel(kursaalMode: String?, pourings: SessionRisingPourings?): Pair<String, Int?> {
        return when (kursaalMode) {
            NEW_HAND_MODE -> Pair("新手豆豆场", pourings?.NEW_HAND)
            STANDARD_MODE -> Pair("标准豆豆场", pourings?.STANDARD)
            ADVANCED_MODE -> Pair("高级豆豆场", pourings?.ADVANCED)
            MANITO_MODE -> Pair("大神豆豆场", pourings?.MANITO)
            else -> Pair("", 0)
        }
    }

    /**
     * These are the exact, case-sensitive strings getModeLabel compares kursaalMode against.
     */
    const val NEW_HAND_MODE = "NEW_HAND"
    const val STANDARD_MODE = "STANDARD"
    const val ADVANCED_MODE = "ADVANCED"
    const val MANITO_MODE = "MANITO"
}
