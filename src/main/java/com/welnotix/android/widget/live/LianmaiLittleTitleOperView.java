/*
 * Overlay bar with a left and a right operation area, each holding a nickname, an enter-room
 * button and a follow button, with the side field choosing which area acts. The constructor
 * inflates the layout, binds the views, registers for five notification keys and hides itself when
 * any live-state hidden flag is set. Notifications drive it: a start-video message without a
 * lian_mai_id fills the current side from the message, shows the view and refreshes the buttons,
 * a room scroll change or a stop resets it, and follow added or removed refreshes the follow
 * labels. Clicks open GoToLiveDialog, or toggle the follow through an
 * ADD_FAV_STAR command or RemoveFavoriteRoomDialog, and all observers are removed on detach.
 */
package com.welnotix.android.widget.live;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valmenix.yuanquan.R;
import com.welnotix.android.cloudapi.config.RoomType;
import com.welnotix.android.cloudapi.data.Finance;
import com.welnotix.android.cloudapi.data.Message;
import com.welnotix.android.framework.control.command.Command;
import com.welnotix.android.framework.control.command.CommandCenter;
import com.welnotix.android.framework.control.observer.DataChangeNotification;
import com.welnotix.android.framework.control.observer.IssueKey;
import com.welnotix.android.framework.control.observer.OnDataChangeObserver;
import com.welnotix.android.framework.modules.CommandID;
import com.welnotix.android.framework.modules.live.LiveCommonData;
import com.welnotix.android.framework.support.sensors.SensorsConfig;
import com.welnotix.android.framework.utils.PromptUtils;
import com.welnotix.android.framework.utils.UserUtils;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.utils.FollowedStarUtils;
import com.welnotix.android.widget.common.RoundView.RoundRelativeLayout;
import com.welnotix.android.widget.common.RoundView.RoundTextView;
import com.welnotix.android.widget.dialog.GoToLiveDialog;
import com.welnotix.android.widget.dialog.RemoveFavoriteRoomDialog;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

@NBSInstrumented
public class LianmaiLittleTitleOperView extends RelativeLayout implements OnDataChangeObserver {

    /**
     * Full class name, used as the log tag by hide and show3.
     */
    private static final String TAG = LianmaiLittleTitleOperView.class.getName();

    @BindView(R.id.left_nickname)
    TextView leftNickName;
    @BindView(R.id.right_nickname)
    TextView rightNickName;
    @BindView(R.id.right_enter_room)
    RoundTextView rightEnterRoomBtn;
    @BindView(R.id.right_add_follow_btn)
    RoundTextView rightAddFollowBtn;

    @BindView(R.id.left_oper_layout)
    RoundRelativeLayout mLeftOperLayout;

    @BindView(R.id.right_oper_layout)
    RoundRelativeLayout mRightOperLayout;


    @BindView(R.id.left_enter_room)
    RoundTextView leftEnterRoomBtn;
    @BindView(R.id.left_add_follow_btn)
    RoundTextView leftAddFollowBtn;

    /**
     * Per-side star data read by refreshButtons, onClick and toggleFavorite; a room id of zero or
     * less keeps that side's enter button from opening a dialog.
     */
    private String leftStarName;
    private String rightStarName;
    private long leftRoomId;
    private long rightRoomId;
    private String leftRoomName;
    private String rightRoomName;
    // 0 means the left side
    private int side = 0;

    /**
     * Both constructors run the same initView, so code-built and XML-inflated instances register
     * the same observers.
     */
    public LianmaiLittleTitleOperView(Context context) {
        super(context);
        this.initView(context);
    }

    public LianmaiLittleTitleOperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView(context);
    }

    private void initView(Context context) {

        // The layout must be inflated into this view before ButterKnife.bind, which looks up the
        // annotated children inside it.
        inflate(context, R.layout.lianmai_little_oper_view, this);

        ButterKnife.bind(this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_NOTIFY_LIANMAI_START_VIDEO, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_NOTIFY_SCROLL_CHANGE_ROOM, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_NOTIFY_LIANMAI_STOP, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ADD_FOLLOWING_SUCCESS, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.DEL_FAVORITE_STAR, this);

        // If any of the four LiveCommonData hidden flags is set, the whole view is hidden; it is
        // never made visible here.
        hideForLiveState(LiveCommonData.getRoomId());
    }

    /**
     * Starts hidden with both side areas gone; only show3 makes the view visible again.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        hide();
        mLeftOperLayout.setVisibility(View.GONE);
        mRightOperLayout.setVisibility(View.GONE);
    }

    public void hide() {
        setVisibility(View.GONE);
        LogUtils.d(TAG, "hiddenView");
    }

    /**
     * Makes only the outer view visible and leaves both side areas as they are.
     */
    public void show3() {
        setVisibility(View.VISIBLE);
        LogUtils.d(TAG, "showView");
    }

    private void hideForLiveState(long roomId) {
        if (LiveCommonData.isEnterRoomHidden() || LiveCommonData.isRoomModeHidden() || LiveCommonData.isPlayModeHidden() || LiveCommonData.isLiveModeHidden()) {
            setVisibility(View.GONE);
        }
    }

    @Override
    public void onDataChanged(IssueKey key, Object value) {
        if (IssueKey.ISSUE_NOTIFY_LIANMAI_START_VIDEO.equals(key)) {
            Message.LianMaiStart mMessage = (Message.LianMaiStart) value;
            // Acts only when the message carries no lian_mai_id; a message with an id is ignored.
            // The value is assumed to be a Message.LianMaiStart. The other star's id (its room id)
            // and nickname fill the current side, which shows with the view.
            if (mMessage.getmData().getLian_mai_id() == null) {
                if (side == 0) {
                    leftRoomId = mMessage.getmData().getStar_id();
                    leftRoomName = mMessage.getmData().getNick_name();
                    leftNickName.setText(leftRoomName);
                    mLeftOperLayout.setVisibility(View.VISIBLE);
                } else {
                    rightRoomId = mMessage.getmData().getStar_id();
                    rightRoomName = mMessage.getmData().getNick_name();
                    rightNickName.setText(rightRoomName);
                    mRightOperLayout.setVisibility(View.VISIBLE);
                }
                show3();
                hideForLiveState(LiveCommonData.getRoomId());
                refreshButtons();
            }

        } else if (IssueKey.ISSUE_NOTIFY_SCROLL_CHANGE_ROOM.equals(key)) {
            reset();
        } else if (IssueKey.ISSUE_NOTIFY_LIANMAI_STOP.equals(key)) {
            reset();
        } else if (IssueKey.ADD_FOLLOWING_SUCCESS.equals(key)) {
            // A successful follow sets the shared enter-room hidden flag, which hides both enter
            // buttons in refreshButtons and also makes hideForLiveState hide the view.
            LiveCommonData.setEnterRoomHidden(true);
            refreshButtons();
        } else if (IssueKey.DEL_FAVORITE_STAR.equals(key)) {
            refreshButtons();
        }
    }

    /**
     * Clears the names and hides the view and both areas, but leaves side, room ids and room names
     * unchanged.
     */
    private void reset() {
        hide();
        rightNickName.setText("");
        leftNickName.setText("");
        mRightOperLayout.setVisibility(View.GONE);
        mLeftOperLayout.setVisibility(View.GONE);
    }

    /**
     * When the shared flag is set both enter buttons hide; otherwise only the current side's
     * shows. The follow label is updated only when logged in and only for the current side, and
     * toggleFavorite later reads that text to choose its action.
     */
    private void refreshButtons() {
        if (LiveCommonData.isEnterRoomHidden()) {
            leftEnterRoomBtn.setVisibility(View.GONE);
            rightEnterRoomBtn.setVisibility(View.GONE);
        } else {
            if (side == 0) {
                rightEnterRoomBtn.setVisibility(View.GONE);
                leftEnterRoomBtn.setVisibility(View.VISIBLE);
            } else {
                rightEnterRoomBtn.setVisibility(View.VISIBLE);
                leftEnterRoomBtn.setVisibility(View.GONE);
            }
        }
        if (UserUtils.isLoggedIn()) {
            if (side == 0) {
                if (FollowedStarUtils.isFollowed(leftRoomId)) {
                    leftAddFollowBtn.setText("已关注");
                } else {
                    leftAddFollowBtn.setText("关注");
                }
            } else {
                if (FollowedStarUtils.isFollowed(rightRoomId)) {
                    rightAddFollowBtn.setText("已关注");
                } else {
                    rightAddFollowBtn.setText("关注");
                }
            }
        }
    }

    @OnClick({R.id.left_enter_room, R.id.right_add_follow_btn, R.id.left_add_follow_btn, R.id.right_enter_room})
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view);
        // Either enter button acts on the current side's room, not on the side of the button that
        // was tapped.
        if (view == leftEnterRoomBtn || rightEnterRoomBtn == view) {
            if (side == 0) {
                if (leftRoomId > 0) {
                    String from = getContext().getString(R.string.entry_room_hint, leftRoomName);
                    SpannableStringBuilder ssb = new SpannableStringBuilder(from);
                    (new GoToLiveDialog(getContext(), ssb, leftRoomId, RoomType.MOBILE, SensorsConfig.VideoChannelType.LIANMAI_ENTER)).show();
                }
            } else {

                if (rightRoomId > 0) {
                    String from = getContext().getString(R.string.entry_room_hint, rightRoomName);
                    SpannableStringBuilder ssb = new SpannableStringBuilder(from);
                    (new GoToLiveDialog(getContext(), ssb, rightRoomId, RoomType.MOBILE, SensorsConfig.VideoChannelType.LIANMAI_ENTER)).show();
                }
            }
        } else if (view == leftAddFollowBtn || view == rightAddFollowBtn) {
            toggleFavorite();
        }
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * The label text decides the action: exactly "关注" means not followed, so a loading dialog is
     * shown and ADD_FAV_STAR is sent; any other text, such as "已关注", opens the removal dialog. The
     * picture, level, follower count and live flag come from LiveCommonData rather than from the
     * side's own fields.
     */
    private void toggleFavorite() {
        if (side == 0) {
            if (leftAddFollowBtn.getText().toString().equals("关注")) {
                PromptUtils.showLoadingDialogResource(getContext(), R.string.committing);
                CommandCenter.getInstance().send(new Command(CommandID.ADD_FAV_STAR, getContext(), leftRoomId, leftRoomName,
                        LiveCommonData.getStarPicUrl(), LiveCommonData.getStarPicUrl(), LiveCommonData.getStarLevel(), LiveCommonData.getStarFollowerCount(), LiveCommonData.isStarLive(), new Finance()
                ));
            } else {
                RemoveFavoriteRoomDialog.show(getContext(), leftRoomName, leftRoomId);
            }
        } else {
            if (rightAddFollowBtn.getText().toString().equals("关注")) {
                PromptUtils.showLoadingDialogResource(getContext(), R.string.committing);
                CommandCenter.getInstance().send(new Command(CommandID.ADD_FAV_STAR, getContext(), rightRoomId, rightRoomName,
                        LiveCommonData.getStarPicUrl(), LiveCommonData.getStarPicUrl(), LiveCommonData.getStarLevel(), LiveCommonData.getStarFollowerCount(), LiveCommonData.isStarLive(), new Finance()
                ));
            } else {
                RemoveFavoriteRoomDialog.show(getContext(), rightRoomName, rightRoomId);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregisters from DataChangeNotification before detaching so the notification center
        // stops calling back into a view that is leaving the window.
        DataChangeNotification.getInstance().removeObserver(this);
        super.onDetachedFromWindow();
    }
}
