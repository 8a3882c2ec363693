/*
 * Shows one of two confirmation dialogs about following the current star, and keeps at most one of
 * them open at a time. show asks whether to unfollow a named star and sends DEL_FAV_STAR only from
 * the cancel button. hintFavoriteRoom invites the user to follow the current live room and sends
 * ADD_FAV_STAR on confirm. A static flag set after showing and cleared on dismiss makes both
 * methods return without showing anything while either dialog is up.
 */
package com.welnotix.android.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;

import com.valmenix.yuanquan.R;
import com.welnotix.android.cloudapi.data.Finance;
import com.welnotix.android.framework.control.command.Command;
import com.welnotix.android.framework.control.command.CommandCenter;
import com.welnotix.android.framework.modules.CommandID;
import com.welnotix.android.framework.modules.live.LiveCommonData;
import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils;
import com.welnotix.android.framework.support.sensors.SensorsUtils;
import com.welnotix.android.framework.utils.PromptUtils;
import com.welnotix.android.framework.widget.dialog.StandardDialog;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class RemoveFavoriteRoomDialog {
	/**
	 * Shared by both methods, so an open unfollow prompt also blocks the follow hint and vice
	 * versa. Only the dismiss listeners reset it.
	 */
	private static boolean mIsExist = false;

	public static void show(final Context context, String stargName, final long staruId) {
		if (mIsExist) {
			return;
		}
		StandardDialog standardDialog = new StandardDialog(context);
		final String remindStarText = context.getString(R.string.cancel_star_prompt);
		SpannableString promptRemoveFavorite = new SpannableString(remindStarText + "\n" + stargName);
		// The bold span starts at the prompt's length and runs to the end, covering the newline
		// and the star name. For example, a 10-character prompt and a 4-character name give 15
		// characters, with 10 to 15 in bold.
		promptRemoveFavorite.setSpan(new StyleSpan(Typeface.BOLD), remindStarText.length(), promptRemoveFavorite.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		standardDialog.setMainText(promptRemoveFavorite);
		// The confirm button keeps the follow and only shows a toast; the cancel button is the one
		// that unfollows.
		standardDialog.setConfirmText(context.getString(R.string.maintain_follow));
		standardDialog.setCancelText(context.getString(R.string.unfollow));
		standardDialog.setConfirmListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v);
				PromptUtils.showToastResource(R.string.maintain_follow);
				NBSActionInstrumentation.onClickEventExit();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		standardDialog.setCancelListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v);
				// The star's id, captured when the dialog was shown, is sent with DEL_FAV_STAR.
				CommandCenter.getInstance().send(new Command(CommandID.DEL_FAV_STAR, staruId));
				SensorsAutoTrackUtils.getInstance().trackElementId("Atc074b001");
				NBSActionInstrumentation.onClickEventExit();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		standardDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				mIsExist = false;
				SensorsAutoTrackUtils.getInstance().trackElementId("Atc074b002");
			}
		});
		standardDialog.show();
		// Set after show(), so the guard only applies once the dialog is on screen.
		mIsExist = true;
		// Reports the start of screen "Atc074" each time this dialog is shown.
		SensorsUtils.getInstance().reportScreenStart("Atc074");
	}

	public static void hintFavoriteRoom(final Context context) {
		if (mIsExist) {
			return;
		}
		StandardDialog standardDialog = new StandardDialog(context);
		// Outside touches do not dismiss this hint, so the user has to answer it through a button.
		standardDialog.setCanceledOnTouchOutside(false);
		SpannableString promptRemoveFavorite = new SpannableString(context.getString(R.string.hint_user_favorite_room_prompt));
		standardDialog.setMainText(promptRemoveFavorite);
		standardDialog.setConfirmText(context.getString(R.string.follow_fav));
		standardDialog.setCancelText(context.getString(R.string.cancle_text));
		standardDialog.setConfirmListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v);
				// The follow command carries a fresh Finance and the room and star details read
				// from LiveCommonData at click time, not at show time.
				CommandCenter.getInstance().send(new Command(CommandID.ADD_FAV_STAR, context, LiveCommonData.getRoomId(), LiveCommonData.getStarNickName(), LiveCommonData.getStarPicUrl(), LiveCommonData.getCoverUrl(), LiveCommonData.getStarLevel(),
						LiveCommonData.getFollowers(), LiveCommonData.isLive(), new Finance()));
				NBSActionInstrumentation.onClickEventExit();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		standardDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Unlike show, this dismissal sends no tracking event; it only frees the guard.
				mIsExist = false;
			}
		});
		standardDialog.show();
		mIsExist = true;
	}
}
