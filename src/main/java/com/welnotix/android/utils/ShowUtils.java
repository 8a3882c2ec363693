/*
 * Collects UI actions for live rooms: a permission gate, opening a customer-service chat, a
 * real-name verification prompt, and the checks run before entering a room. enterLiveRoom rejects
 * the room the user is already in and blocks entry while LiveCommonData reports the user online.
 * Otherwise it passes a minimal StarRoomInfo to requestNetworkPermission. Each method works only
 * on the context or activity it is given and keeps no state of its own.
 */
package com.welnotix.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.valmenix.yuanquan.R;
import com.welnotix.android.activity.BannerActivity;
import com.welnotix.android.cloudapi.config.APIConfig;
import com.welnotix.android.cloudapi.result.StarRoomInfo;
import com.welnotix.android.framework.base.ActivityManager;
import com.welnotix.android.framework.modules.live.LiveCommonData;
import com.welnotix.android.framework.utils.PermissionUtils;
import com.welnotix.android.framework.utils.PromptUtils;
import com.welnotix.android.framework.widget.dialog.StandardDialog;
import com.welnotix.android.framework.widget.dialog.StandardPromptDialog;
import com.welnotix.android.sdk.lib.util.EnvironmentUtils;
import com.umeng.analytics.MobclickAgent;

public class ShowUtils {

    public static final int DEFAULT_AUDIENCE_STATE = 2;

    public static void requestNetworkPermission(final Context context, final StarRoomInfo roomInfo) {
        // Returns at once when a network type is reported. Only when getNetworkType yields TYPE_NONE
        // does it ask the top activity for phone and storage permissions, with request code 1000.
        if (EnvironmentUtils.Network.getNetworkType() != EnvironmentUtils.Network.TYPE_NONE) {
            return;
        }
        PermissionUtils.requestPhoneStoragePermissions(ActivityManager.getInstance().getTopActivity(), 1000);

    }

    /**
     * 跳转到QQ联系客服
     */
    public static void contactQqService(Activity activity) {
        String qq;
        try {
            qq = "800000000";
            // The account number is placed into a custom-scheme chat URI; if no installed app
            // handles it, startActivity throws and the catch branch runs instead.
            String url = String.format("mqqwpa://im/chat?chat_type=crm&uin=%s&version=%s&src_type=web&web_src=%s",
                    qq, 1, "http:://wpa.b.qq.com");
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                    .parse(url)));
            // Both branches log the same analytics event, one with a success label and one with a
            // failure label.
            MobclickAgent.onEvent(activity, "联系缘圈QQ客服", "操作成功");
        } catch (Exception e) {
            // The fallback dialog says the chat app is missing and shows the same account number
            // so the user can add it by hand. The cancel button is hidden, leaving only the
            // confirm button.
            StandardDialog dialog = new StandardDialog(activity);
            dialog.setMainContent(activity.getString(R.string.qq_not_install));
            dialog.setViceContent(String.format(
                    activity.getString(R.string.qq_add_meme_service), "800000000"));
            dialog.setConfirmText(activity.getString(R.string.just_know_about_text));
            dialog.setCancelVisible(false);
            dialog.show();
            MobclickAgent.onEvent(activity, "联系缘圈QQ客服", "操作失败");
        }
    }

    /**
     * 直播间实名认证提示
     */
    public static void showRealNameAuthDialog(final Context context) {
        // The positive button opens BannerActivity on the mobile site's real-name page, with app=1
        // appended and sharing hidden; the dialog itself only supplies the prompt and the button
        // text.
        StandardPromptDialog mRealNameAuthDialog = new StandardPromptDialog(context, new StandardPromptDialog.OnPositiveButtonClickListener() {
            @Override
            public void onClick() {
                Intent bannerIntent = new Intent(context, BannerActivity.class);
                bannerIntent.putExtra("title", context.getResources().getString(R.string.real_name_auth));
                bannerIntent.putExtra("click_url", APIConfig.getMobileUrl() + "/center/realname?app=1");
                bannerIntent.putExtra("hide_share", true);
                context.startActivity(bannerIntent);
            }
        });
        mRealNameAuthDialog.setBuyingPrompt(context.getResources().getString(R.string.real_name_auth_tips));
        mRealNameAuthDialog.setSureButtonText(context.getResources().getString(R.string.enter_real_name_auth_tips));
        mRealNameAuthDialog.show();
    }

    /**
     * 进入直播间
     *
     * @param starId             明星ID
     * @param current_activity_context 当前Activity上下文
     */
    public static void enterLiveRoom(long starId, final Context current_activity_context) {
        // Choosing the room already held in LiveCommonData only shows a toast, so nothing is
        // restarted.
        if (starId == LiveCommonData.getRoomId()) {
            PromptUtils.showToast("您正在该直播间");
            return;
        }

        // While LiveCommonData reports the user online, entry is refused with an informational
        // dialog that a tap outside can close.
        if (LiveCommonData.isOnLineNow()) {
            StandardPromptDialog enterResultDialog = new StandardPromptDialog(current_activity_context, null);
            enterResultDialog.setSureButtonVisible(true);
            enterResultDialog.setCanceledOnTouchOutside(true);
            enterResultDialog.setBuyingPrompt(current_activity_context.getResources().getString(R.string.hint_is_on_line_now));
            enterResultDialog.setSureButtonText(current_activity_context.getResources().getString(R.string.just_know_about_text));
            enterResultDialog.show();
            return;
        }
        // The room info carries only the star id, used for both id fields, with empty strings,
        // zeros and the normal live type.
        final StarRoomInfo tempRoomInfo = new StarRoomInfo(true, starId,
                starId, "", "",
                "", 0, 0, "", 0,
                0, 0L, 0, 0, null,
                LiveCommonData.LIVE_TYPE_NORMAL);
        requestNetworkPermission(current_activity_context, tempRoomInfo);
    }
}
