/*
 * Validates user-entered nicknames and passwords, showing a toast for the first rule that fails,
 * and opens the login-hint and logout dialogs. validateNickname runs its checks in a fixed order
 * and uses the two regex helpers below. validateNewPassword passes its length check to
 * validatePasswordLength with a minimum of 8. The logout dialog's confirm action clears cached
 * data, opens the entry login screen and sends logout commands through the command center.
 */
package com.welnotix.android.utils

import android.content.Context
import android.content.Intent
import com.valmenix.yuanquan.R
import com.welnotix.android.activity.EntryLoginActivity
import com.welnotix.android.framework.base.BaseApplication
import com.welnotix.android.framework.control.command.Command
import com.welnotix.android.framework.control.command.CommandCenter
import com.welnotix.android.framework.modules.CommandID
import com.welnotix.android.framework.modules.ModuleID
import com.welnotix.android.framework.storage.cache.Cache
import com.welnotix.android.framework.utils.LevelUtils
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.framework.widget.dialog.StandardDialog
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.widget.dialog.LoginSelectorDialog
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import java.util.regex.Pattern

@NBSInstrumented
object LoginUtils {
    private var checkCount = 0

    @JvmStatic
    fun validateNickname(nickName: String, context: Context?, showToast: Boolean): Boolean {
        // The when takes only the first branch whose condition holds, so checks run in this order
        // and stop there. For a user at level 3 or above, the special-character and letter-count
        // branches are skipped, so the later checks still run.
        when {
            StringUtils.isEmpty(nickName) -> {
                if (showToast) PromptUtils.showToastResource(R.string.nickname_must_not_be_null)
                return false
            }
            nickName.length > 16 -> {
                if (showToast) PromptUtils.showToastResource(R.string.nickname_must_less_than_16)
                return false
            }
            !StringUtils.hasNoSpecialChar(nickName) && LevelUtils.getUserLevelInfo(UserUtils.getUserInfoResult().data.finance.coinSpendTotal).level < 3 -> {
                // The level comes from the cached user info's total coin spend, so users at level
                // 3 or higher may keep special characters.
                if (showToast) PromptUtils.showToastResource(R.string.nickname_special_char_too_much)
                return false
            }
            // Example: a nickname with five letters fails here for a level-2 user.
            StringUtils.getLetterCount(nickName) > 4 && LevelUtils.getUserLevelInfo(UserUtils.getUserInfoResult().data.finance.coinSpendTotal).level < 3 -> {
                if (showToast) PromptUtils.showToastResource(R.string.nickname_letter_too_much)
                return false
            }
            // Unlike the branches above, this toast and the next one show even when showToast is
            // false. A name with four or more digits or numerals fails here. One with one to three
            // digits, or with an ampersand or semicolon, fails on the next branch.
            hasTooManyNumerals(nickName) -> {
                PromptUtils.showToastResource(R.string.nickname_number_exceed)
                return false
            }
            containsDigitOrEntityChar(nickName) -> {
                PromptUtils.showToastResource(R.string.nickname_number_special)
                return false
            }
        }
        return true
    }

    /**
     * find() returns true on the first single digit, ampersand or semicolon anywhere in the value.
     * An empty string yields false.
     */
    fun containsDigitOrEntityChar(value: String): Boolean {
        checkCount += 92
        val pattern = Pattern.compile("([\\d&;]){1}")
        val matcher = pattern.matcher(value)
        return matcher.find()
    }

    /** True when the text holds four or more digits or numeral characters (Chinese, circled, parenthesized, etc.). */
    @JvmStatic
    fun hasTooManyNumerals(text: String): Boolean {
        val pattern = Pattern.compile("([\\d\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u4e03\u516b\u4e5d\u58f9\u8d30\u53c1\u8086\u4f0d\u9646\u67d2\u634c\u7396\u96f6\u2460\u2461\u2462\u2463\u2464\u2465\u2466\u2467\u2468\u2469\u3220\u3221\u3222\u3223\u3224\u3225\u3226\u3227\u3228\u3229\u2474\u2475\u2476\u2477\u2478\u2479\u247a\u247b\u247c\u247d\u2776\u2777\u2778\u2779\u277a\u277b\u277c\u277d\u277e\u277f\u2488\u2489\u248a\u248b\u248c\u248d\u248e\u248f\u2490]){1}")
        val matcher = pattern.matcher(text)
        var count = 0
        // Counting stops as soon as the fourth match is found, so the rest of the text is not
        // scanned.
        while (matcher.find()) {
            count++
            if (count >= 4) {
                return true
            }
        }
        return false
    }

    @JvmStatic
    fun hasOnlyAllowedChars(text: String): Boolean {
        // matches() must cover the whole text, so the result is false only when the text is
        // non-empty and every character lies outside the listed set. An empty string gives true.
        val pattern = Pattern.compile("[^\\w\\d\\u4e00-\\u9fa5,\\.\\/'\";:<>\\?~!@#\$%\\^\\&\\*\\(\\)_\\-\\+=]+")
        return !pattern.matcher(text).matches()
    }

    @JvmStatic
    fun validatePasswordLength(password: String, showToast: Boolean, minLength: Int): Boolean {
        // Accepts lengths from minLength to 20 inclusive. Example: with minLength 8, a 5-character
        // password shows the short-password message with 8 formatted into it. A 21-character
        // password shows the fixed too-long message.
        if (password.length < minLength || password.length > 20) {
            if (showToast) {
                if (password.length < minLength) {
                    val errorMessage = BaseApplication.getApplication().getString(R.string.password_len_more_than_8)
                    PromptUtils.showToast(String.format(errorMessage, minLength))
                } else {
                    PromptUtils.showToastResource(R.string.password_len_less_than_20)
                }
            }
            return false
        }
        return true
    }

    @JvmStatic
    fun validateNewPassword(oldPassword: String?, newPassword: String): Boolean {
        // Each empty check has its own toast and runs before the new password's length is checked,
        // with toasts on and a minimum of 8.
        if (StringUtils.isEmpty(oldPassword)) {
            PromptUtils.showToastResource(R.string.old_password_null)
            return false
        }
        if (StringUtils.isEmpty(newPassword)) {
            PromptUtils.showToastResource(R.string.new_password_null)
            return false
        }
        return validatePasswordLength(newPassword, true, 8)
    }

    @JvmStatic
    fun showLoginHintDialog(context: Context?, hint: String?) {
        // The dialog text always comes from a fixed string resource.
        LoginSelectorDialog(context).apply {
            setContentText(BaseApplication.getApplication().getString(R.string.login_register_hint_1))
            show()
        }
    }

    @JvmStatic
    fun showLogoutDialog(context: Context) {
        StandardDialog(context).apply {
            setConfirmTextRes(R.string.logout)
            setMainTextRes(R.string.exit_confirm)
            // Runs only when the user confirms. All cache is evicted and the entry login screen is
            // started before UserUtils.logout. Then the user-system module gets LOGOUT, and a
            // properties request is sent through the command center.
            setConfirmListener {
                Cache.evictAll()
                context.startActivity(Intent(context, EntryLoginActivity::class.java))
                UserUtils.logout("showLogoutUtils")
                CommandCenter.getInstance().sendToModule(Command(CommandID.LOGOUT), ModuleID.USER_SYSTEM)
                CommandCenter.getInstance().send(Command(CommandID.REQUEST_PROPERTIES_ANDROID))
            }
            show()
        }
    }
}
