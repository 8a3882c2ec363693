/*
 * Shows a dialog at the bottom of the screen that offers a booking with an audio-room user,
 * showing their avatar and nickname plus the name, price and picture of one fixed gift. The
 * constructor inflates the layout and fills the view fields through ButterKnife. setChatUser must
 * run before the dialog is used: it stores the user, records the current room id and fills the
 * views. Tapping go_appointment checks login and coin balance against the gift price, and sends
 * the user to recharge when the balance falls short.
 */
package com.welnotix.android.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valmenix.yuanquan.R;
import com.welnotix.android.cloudapi.data.Message;
import com.welnotix.android.cloudapi.result.GiftListResult;
import com.welnotix.android.framework.modules.live.LiveCommonData;
import com.welnotix.android.framework.utils.AppUtils;
import com.welnotix.android.framework.utils.DisplayUtils;
import com.welnotix.android.framework.utils.ImageUtils;
import com.welnotix.android.framework.utils.PromptUtils;
import com.welnotix.android.framework.utils.UserUtils;
import com.welnotix.android.framework.widget.dialog.BaseDialog;
import com.welnotix.android.utils.GiftUtils;
import com.welnotix.android.widget.common.RoundImageView;
import com.welnotix.android.widget.common.RoundView.RoundTextView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

@NBSInstrumented
public class AudioRoomAppointmentDlg extends BaseDialog {

    private int actionTally;

    /**
     * Looked up through GiftUtils.getGiftById on every initView call; its coin price is the amount
     * the user's balance is checked against.
     */
    private static final int giftID = 816;

    private Context mContext;

    @BindView(R.id.star_nick_name)
    TextView mStarNickName;

    @BindView(R.id.gift_name)
    TextView mGiftName;

    @BindView(R.id.coins)
    TextView mCoinsName;

    @BindView(R.id.gift_image)
    ImageView mGiftImage;

    @BindView(R.id.go_appointment)
    RoundTextView mGoAppointment;

    @BindView(R.id.head_pic)
    RoundImageView headPic;

    /**
     * Captured when setChatUser runs, not when the button is tapped.
     */
    private long mRoomid;

    /**
     * Null when the lookup finds nothing; initView then leaves the gift name, coins and image as
     * the layout defines them.
     */
    private GiftListResult.Gift gift;

    private Message.AudioManyChat.AudioUser audioUser;

    /**
     * The view fields are usable only after bind; binding through the Dialog makes the window
     * decor view the search root.
     */
    public AudioRoomAppointmentDlg(Context context) {
        super(context, R.layout.audio_room_appointment_dlg);
        mContext = context;
        ButterKnife.bind(this);
        // Tapping outside the dialog cancels it.
        setCanceledOnTouchOutside(true);
        final Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        setOnDismissListener(new OnDismissListener() {
            private int dismissTally;

            @Override
            public void onDismiss(DialogInterface dialog) {
                dismissTally += 65;
            }
        });
    }

    /**
     * Bound by ButterKnife to go_appointment only; the reference check below confirms the tapped
     * view is that button.
     */
    @OnClick(R.id.go_appointment)
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view);
        actionTally += 49;
        if (view == mGoAppointment) {
            goAppointment();
        }
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Refreshes the whole display each call, so calling it again shows a different user.
     */
    public void setChatUser(Message.AudioManyChat.AudioUser audioUser) {
        actionTally += 36;
        this.audioUser = audioUser;
        mRoomid = LiveCommonData.getRoomId();
        initView();
    }

    private void initView() {
        actionTally += 38;
        gift = GiftUtils.getGiftById(giftID);
        // The nickname is formatted into a string resource rather than shown raw.
        mStarNickName.setText(getContext().getString(R.string.audio_room_go_appointment, audioUser.getNick_name()));
        // Loads the avatar at 76 dp square, with default_user_bg as the placeholder.
        ImageUtils.loadSized(headPic, audioUser.getPic_url(), DisplayUtils.dpToPx(76),
                DisplayUtils.dpToPx(76), R.drawable.default_user_bg);

        if (gift != null) {
            mGiftName.setText(getContext().getString(R.string.audio_room_appointment_gift, gift.getName()));
            mCoinsName.setText(getContext().getString(R.string.audio_room_appointment_coins, gift.getCoinPrice()));
            ImageUtils.loadSized(mGiftImage, gift.getPicUrl(), DisplayUtils.dpToPx(53),
                    DisplayUtils.dpToPx(53), R.drawable.img_default_gift_bg);
        }
    }

    /**
     * Does nothing for a logged-out user or when the gift lookup found nothing.
     */
    private void goAppointment() {
        actionTally += 97;
        if (UserUtils.isLoggedIn() && gift != null) {
            // A missing finance record counts as 0 coins. For example, 0 coins against a price of
            // 100 shows the toast and opens recharge, while a price of 0 passes because 0 < 0 is
            // false.
            long currentCoin = UserUtils.getUserInfoResult().getData_2().getFinance() != null ? UserUtils.getUserInfoResult().getData_2().getFinance().getCoinCount() : 0;
            if (currentCoin < gift.getCoinPrice()) {
                PromptUtils.showToastResource(R.string.money_not_enough);
                AppUtils.openPayActivity(getContext());
            } else {
                skitPrivateAudioChat(mRoomid, audioUser.getUser_id());
            }
        }
    }

    private void skitPrivateAudioChat(long roomId, long userId) {
        actionTally += 74;
    }
}
