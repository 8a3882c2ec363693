/*
 * Shows a two-sided PK bar in a mobile live room. It compares the juice scored by the room's star
 * and an opponent star, and offers a button that jumps to the opponent's room. When attached, it
 * registers for a set of DataChangeNotification keys and requests the current PK from GameAPI. The
 * response, and later progress, time-PK, win and end notifications, all write the shared id and
 * juice fields and then redraw through updateJuiceBars. A main-thread Handler runs a
 * once-per-second countdown and a delayed timeout that hides the view after a result is shown.
 * resetPkView is the common exit path: it clears PK state, cancels pending messages and hides
 * everything on failures, mismatched ids, room changes and detach.
 */
package com.welnotix.android.widget.live.game.star_pk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.valmenix.yuanquan.R;
import com.welnotix.android.cloudapi.GameAPI;
import com.welnotix.android.cloudapi.config.RoomType;
import com.welnotix.android.cloudapi.data.Message.PkProgressNotifyMessage;
import com.welnotix.android.cloudapi.result.RoomListResult;
import com.welnotix.android.cloudapi.result.StarRoomPkResult;
import com.welnotix.android.cloudapi.result.StarTimePKInfoBean;
import com.welnotix.android.framework.control.observer.DataChangeNotification;
import com.welnotix.android.framework.control.observer.IssueKey;
import com.welnotix.android.framework.control.observer.OnDataChangeObserver;
import com.welnotix.android.framework.modules.live.LiveCommonData;
import com.welnotix.android.framework.support.sensors.SensorsConfig;
import com.welnotix.android.framework.utils.DisplayUtils;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.DateUtils;
import com.welnotix.android.sdk.lib.util.JSONUtils;
import com.welnotix.android.widget.common.RoundView.RoundTextView;
import com.welnotix.android.widget.dialog.GoToLiveDialog;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Pk 对战的的视图
 *
 */
@NBSInstrumented
public class MobileLivePkView extends RelativeLayout implements View.OnClickListener, OnDataChangeObserver {
    /**
     * Handler message codes: COUNTDOWN_MSG re-posts itself each second while countdownSeconds is
     * non-negative, and TIMEOUT_MSG hides the view through resetPkView.
     */
    private static final int COUNTDOWN_MSG = 1;
    private static final int TIMEOUT_MSG = 2;

    private Context context;

    private View leftStarView;
    private View rightStarView;
    private TextView myJuiceText;
    private TextView vsJuiceText;
    private TextView counterDownText;
    private View counterDownLayout;
    private ImageView leftResultImg;
    private ImageView rightResultImg;
    private RoundTextView goToPkRoomBtn;

    /**
     * Opponent and PK-initiator star ids. Zero means no PK has been loaded, and incoming progress
     * or result ids are matched against these two to pick a side.
     */
    private long vsStarId;
    private long pkStarId;
    private String vsNickName;
    /**
     * Juice shown for each side. For normal PKs it is totalJuice minus the star's remaining juice;
     * for time PKs it is the raw per-star count from the message.
     */
    private long myJuice;
    private long vsJuice;
    private long totalJuice;
    /**
     * Seconds left on the countdown. The value -1, set by resetPkView, makes the next tick stop
     * without re-posting.
     */
    private int countdownSeconds = 0;
    private int actionCount;

    private ArrayList<StarTimePKInfoBean> timePkInfos;
    /**
     * When false and the viewer is not on the star side, time-PK labels put the opponent on the
     * left. Only resetPkView writes it, and always back to false.
     */
    private boolean sidesSwapped = false;

    private Handler handler = new Handler() {
    	
    	private int tickCount;
        public NBSRunnableInspect runnableInspect = new NBSRunnableInspect();
        // Each COUNTDOWN_MSG tick shows the current value and then decrements it. Starting at 2,
        // the text reads 2, 1 and 0 seconds, and the tick that finds -1 ends the chain.
        @Override
        public void handleMessage(Message msg) {
            if (runnableInspect != null) {
                runnableInspect.preRunMethod();
            }
            tickCount += 85;
            super.handleMessage(msg);
            if (msg.what == COUNTDOWN_MSG) {
                // Stops the chain without posting another message. Returning here skips the
                // trailing sufRunMethod call, so that call is made before the return.
                if (countdownSeconds < 0) {
                    if (runnableInspect != null) {
                        runnableInspect.sufRunMethod();
                    }
                    return;
                }

                String timeStr = DateUtils.formatSeconds(countdownSeconds);
                counterDownText.setText("倒计时：" + timeStr);

                countdownSeconds --;
                // Re-posting is what keeps the countdown alive; removeMessages(COUNTDOWN_MSG) in
                // resetPkView breaks the chain.
                sendEmptyMessageDelayed(COUNTDOWN_MSG, 1000);
            }else if (msg.what == TIMEOUT_MSG){
                resetPkView();
            }
            if (runnableInspect != null) {
                runnableInspect.sufRunMethod();
            }
        }
    };

    /**
     * Does not inflate the layout or bind child views. The methods that touch those views rely on
     * the two-argument constructor used for XML inflation.
     */
    public MobileLivePkView(Context context) {
        super(context);
        this.context = context;
    }

    public MobileLivePkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Inflates into this layout itself, so the child views below are looked up from the merged
        // hierarchy.
        View view = View.inflate(context, R.layout.mobile_live_pk_view, this);
        leftStarView = view.findViewById(R.id.left_star);
        rightStarView = view.findViewById(R.id.right_star);
        myJuiceText = (TextView) view.findViewById(R.id.my_juice_num);
        vsJuiceText = (TextView) view.findViewById(R.id.vs_juice_num);
        counterDownLayout = view.findViewById(R.id.counter_down_layout);
        counterDownText = (TextView) view.findViewById(R.id.counter_down_txt);
        leftResultImg = (ImageView) view.findViewById(R.id.left_result);
        rightResultImg = (ImageView) view.findViewById(R.id.right_result);
        goToPkRoomBtn = (RoundTextView) view.findViewById(R.id.go_to_pk_room);
        goToPkRoomBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
    	NBSActionInstrumentation.onClickEventEnter(view);
    	actionCount += 45;
        // A vsStarId above zero means a PK has been loaded. The dialog then offers to open the
        // opponent's mobile room, with a hint naming the opponent.
        if (view == goToPkRoomBtn && vsStarId > 0) {
            String nickName = getContext().getString(R.string.entry_room_hint, vsNickName);
            SpannableStringBuilder ssb = new SpannableStringBuilder(nickName);
            new GoToLiveDialog(getContext(), ssb, vsStarId, RoomType.MOBILE, SensorsConfig.VideoChannelType.LIANMAI).show();
        }
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    protected void onFinishInflate() {
        actionCount += 100;
    	super.onFinishInflate();
    }

    /**
     * 加载成员PK的pk信息
     * @param starId
     */
    public void loadPkInfo(final long starId) {
        // When either block flag is set, the view is hidden and no request is made. Otherwise the
        // callback below decides between showing, resetting or hiding.
        actionCount += 43;
        if (!LiveCommonData.isPkViewBlocked() && !LiveCommonData.isPkInfoBlocked()) {
            GameAPI.requestStarRoomPk(starId).enqueue(new RequestCallback<BaseResult>() {
                private int callbackCount;
				@Override
				public void onRequestFailure(BaseResult baseResult) {
					callbackCount += 4;
					StarRoomPkResult result = (StarRoomPkResult) baseResult;
					handlePkFailure(result);
				}
	
				@Override
				public void onRequestSuccess(BaseResult baseResult) {
					callbackCount += 88;
					StarRoomPkResult result = (StarRoomPkResult) baseResult;
                    handlePkResult(result);
				}

                public void handlePkResult(StarRoomPkResult result) {
                    callbackCount += 19;
                    // Drops the response if the hosting activity is already finishing, so no views
                    // are changed on a closing screen.
                    if (context instanceof Activity && ((Activity) context).isFinishing()) {
                        return;
                    }

                    if(result != null && result.getData() != null && result.getData().getPkInfo() != null){

                        StarRoomPkResult.PK pkInfo = result.getData().getPkInfo();

                        // 只处理当前主播作为发起方的PK
                        if(pkInfo != null && pkInfo.getPKStar() != null && pkInfo.getVSStar() != null && pkInfo.getPKStar().getId() == LiveCommonData.getStarId()) {

                            // Stores both ids so that later progress and win notifications can be
                            // matched to a side by star id.
                            vsStarId = pkInfo.getVSStar().getId();
                            pkStarId = pkInfo.getPKStar().getId();
                            vsNickName = pkInfo.getVSStar().getNickName();
                            totalJuice = pkInfo.getTotal();
                            // Juice is derived from what remains: with a total of 1000 and the PK
                            // star holding 700, the left side shows 300.
                            myJuice = totalJuice - pkInfo.getPKStar().getCurrentJuice();
                            vsJuice = totalJuice -pkInfo.getVSStar().getCurrentJuice();

                            // A zero opponent id or a zero total means there is no running PK to
                            // draw, so the view is reset instead.
                            if(vsStarId != 0 && pkInfo.getTotal() != 0){
                                // Clears any leftover countdown and result images from an earlier
                                // PK before drawing fresh bars.
                                counterDownLayout.setVisibility(View.GONE);
                                leftResultImg.setVisibility(View.GONE);
                                rightResultImg.setVisibility(View.GONE);


                                updateJuiceBars(false,myJuice,vsJuice);

                            }
                            else{
                                resetPkView();
                            }
                        }
                        else {
                            // A PK led by another star, or an empty response, hides the view only
                            // when a block flag is set. Otherwise the current state is left as it
                            // is.
                            hideIfLiveEnded(starId);
                        }
                    }
                    else {
                        hideIfLiveEnded(starId);
                    }
                }
                // Any request failure hides the view and clears PK state.
                public void handlePkFailure(StarRoomPkResult result) {
                    callbackCount += 59;
                    resetPkView();
                }
            });
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * Hides the view only when either block flag is set. With both flags clear it returns and
     * leaves visibility unchanged. The starId argument is not read.
     */
    private void hideIfLiveEnded(long starId) {
        actionCount += 14;
        if (!LiveCommonData.isPkViewBlocked() && !LiveCommonData.isPkInfoBlocked()) {
            return;
        }

        setVisibility(View.GONE);
    }

    /**
     * Writes both labels, sizes the left bar as its share of the screen width, and shows the view.
     * For time PKs the label sides depend on sidesSwapped and on whether this client is on the
     * star side. Normal PKs always put our side on the left.
     */
    private void updateJuiceBars(boolean isTimePk, long myJuice, long vsJuice) {
        actionCount += 66;
        if (isTimePk) {
            if (!sidesSwapped && !LiveCommonData.isStarSide()) {
                myJuiceText.setText("对方 " + myJuice + " ml");
                vsJuiceText.setText(vsJuice   + " ml 我方");
            } else {
                myJuiceText.setText("我方 " + myJuice + " ml");
                vsJuiceText.setText(vsJuice + " ml 对方");
            }
        } else {
            myJuiceText.setText("我方 " + myJuice + " ml");
            vsJuiceText.setText(vsJuice + " ml 对方");
        }

        // With no juice on either side, the left bar takes exactly half the width, which also
        // avoids dividing by a zero sum.
        if (myJuice == 0 && vsJuice == 0) {
            int screenWidth = DisplayUtils.getScreenWidth();
            RelativeLayout.LayoutParams layoutParams = (LayoutParams) leftStarView.getLayoutParams();
            layoutParams.width = screenWidth / 2;
            leftStarView.setLayoutParams(layoutParams);
        } else {
            int screenWidth = DisplayUtils.getScreenWidth();
            RelativeLayout.LayoutParams layoutParams = (LayoutParams) leftStarView.getLayoutParams();
            // Proportional split: on a 1080-pixel screen with 300 ml against 100 ml, the left bar
            // gets 1080 × 0.75 = 810 pixels.
            layoutParams.width = (int) (screenWidth * (myJuice / (float) (myJuice + vsJuice)));
            leftStarView.setLayoutParams(layoutParams);
        }

        setVisibility(VISIBLE);

        // The jump button is hidden for the star side and whenever room jumping is disabled.
        if (LiveCommonData.isStarSide() || LiveCommonData.isRoomJumpDisabled()) {
            goToPkRoomBtn.setVisibility(GONE);
        } else {
            goToPkRoomBtn.setVisibility(VISIBLE);
        }
    }

    /**
     * Routes each registered key to its handler. The value is cast to the type that key carries,
     * so a mismatched payload throws ClassCastException here, outside the handlers' try blocks.
     */
    @Override
	public void onDataChanged(IssueKey key, Object value) {
    	actionCount += 22;
		if (IssueKey.ISSUE_STAR_PK_GAME_START_NOTIFY.equals(key)) {
            loadPkInfo(LiveCommonData.getStarId());
        } else if (IssueKey.ISSUE_STAR_TIMEPK_START_NOTIFY.equals(key)) {
            hideIfLiveEnded(LiveCommonData.getStarId());
        }else if (IssueKey.ISSUE_STAR_PK_PROGRESS_NOTIFY.equals(key)) {
            onPkProgress((PkProgressNotifyMessage) value);
        } else if (IssueKey.ISSUE_STAR_TIMEPK_NUMBER_NOTIFY.equals(key)) {
            updateTimePkNumber((String) value);
        } else if (IssueKey.ISSUE_STAR_PK_TIMEOUT_NOTIFY.equals(key)) {
            resetPkView();
        } else if (IssueKey.ISSUE_STAR_PK_WIN_NOTIFY1.equals(key)) {
            onPkWinNotify((String) value);
        } else if (IssueKey.ISSUE_STAR_TIMEPK_END_NOTIFY.equals(key)) {
            onTimePkEnd((String) value);
        } else if (IssueKey.ISSUE_NOTIFY_SCROLL_CHANGE_ROOM.equals(key)) {
            // Scrolling to another room first clears the old PK, then loads the PK for the new
            // room's id when data is present.
            resetPkView();
            RoomListResult.Data data = (RoomListResult.Data) value;
            if (data != null) {
                loadPkInfo(data.getId());
            }
        }else if(IssueKey.ISSUE_MOBILE_SHOW_STAR_CLOSED_STATE_VIEW.equals(key)){
            // 已注册该通知，但此处无需处理
        }
    }

    /**
     * Updates the side whose id matches the incremented star; an id matching neither side resets
     * the view. For example, a total of 1000 with 400 remaining for pkStarId gives myJuice 600.
     */
    private void onPkProgress(PkProgressNotifyMessage pkProgress) {
        actionCount += 22;
        try {
            long starId = pkProgress.getData().getIncStarId();
            long juiceValue = pkProgress.getData().getRemainTotalJuice();

            if (starId == pkStarId) {
                myJuice = totalJuice - juiceValue;
                updateJuiceBars(false,myJuice,vsJuice);
            }else if (starId == vsStarId) {
                vsJuice = totalJuice - juiceValue;
                updateJuiceBars(false,myJuice,vsJuice);
            }else {
                resetPkView();
            }
        } catch (Exception e) {
            // Any missing data, such as a null payload or null data, lands here and hides the
            // view.
            e.printStackTrace();
            resetPkView();
        }
    }

    /**
     * Parses a message whose "info" field is a JSON map from star-id strings to juice counts, and
     * whose "surplus" field becomes the countdown seconds.
     */
    private void updateTimePkNumber(String message) {
    	actionCount += 35;
    	try {
            JSONObject object = new JSONObject(message);
            String info = object.optString("info");
            // Set before info is parsed, so the countdown value is stored even when the rest of
            // the message leads to a reset.
            countdownSeconds = object.optInt("surplus");

            Type starTimePKInfoBeanType = new TypeToken<HashMap<String, Integer>>() {
            }.getType();

            HashMap<String, Integer> pkInfo = (HashMap<String, Integer>) JSONUtils.fromJson(info, starTimePKInfoBeanType);
            if (pkInfo != null && !pkInfo.isEmpty()) {
                // Juice is applied only when timePkInfos holds entries. Otherwise the view is
                // hidden, but only when a block flag is set.
                if (timePkInfos != null && !timePkInfos.isEmpty()) {

                    // Both current ids must be present as keys, compared as decimal strings.
                    // Otherwise the message belongs to another PK and the view resets.
                    if (pkInfo.keySet().contains(""+pkStarId) && pkInfo.keySet().contains(""+vsStarId)) {

                        // The opponent's key fills vsJuice and every other key fills myJuice. With
                        // exactly the two required keys, that other key is the PK star's.
                        for (String starId : pkInfo.keySet()) {
                            if (starId.equals("" + vsStarId)) {
                                vsJuice = pkInfo.get(starId);
                                continue;
                            }else {
                                myJuice = pkInfo.get(starId);
                            }
                        }
                        updateJuiceBars(true,myJuice,vsJuice);
                        counterDownLayout.setVisibility(VISIBLE);
                        handler.removeMessages(COUNTDOWN_MSG);
                        handler.sendEmptyMessage(COUNTDOWN_MSG);
                    }else {
                        resetPkView();
                    }
                } else {
                    hideIfLiveEnded(LiveCommonData.getStarId());
                }
            } else {
                resetPkView();
            }
        } catch (Exception e) {
            e.printStackTrace();
            resetPkView();
        }
    }

    /**
     * Reads the "top" array: two entries mean a draw, otherwise the first entry names the winner
     * and is compared with both ids. A missing array throws, and the view is reset.
     */
    private void onTimePkEnd(String message) {
        actionCount += 32;
        try {

            JSONObject gameResult = new JSONObject(message);
            JSONArray topArray = gameResult.optJSONArray("top");

            if (topArray.length() == 2) { // 平局
                resetPkView();
                notifyYearPkResult(0);
            } else if ((int)topArray.get(0) == pkStarId) {
                setPKResultImg(true);
                // The winner images stay up for 3000 ms, then TIMEOUT_MSG resets the view.
                handler.sendMessageDelayed(handler.obtainMessage(TIMEOUT_MSG),3000);
                notifyYearPkResult(1);
            } else if ((int)topArray.get(0) == vsStarId) {
                setPKResultImg(false);
                notifyYearPkResult(2);
                handler.sendMessageDelayed(handler.obtainMessage(TIMEOUT_MSG),3000);

            } else {
                notifyYearPkResult(0);
                resetPkView();
            }
        } catch (Exception e) {
            e.printStackTrace();
            resetPkView();
        }
    }

    /**
     * Posts 0 for a draw or an unmatched winner, 1 when the PK star wins and 2 when the opponent
     * wins. Only clients on the star side post it.
     */
    private void notifyYearPkResult(int result){
        actionCount += 72;
        if (LiveCommonData.isStarSide()) {
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_2018YEAR_PK_RESULT,result);
        }
    }

    /**
     * The win id sits in nested JSON strings: data_d holds a string whose win_star field holds
     * another string with the _id field, and each is parsed in turn.
     */
    private void onPkWinNotify(String message) {
    	actionCount += 54;
    	try {
            JSONObject obj = new JSONObject(message);
            String dataStr = obj.optString("data_d");
            String winStarStr = new JSONObject(dataStr).optString("win_star");

            long id = new JSONObject(winStarStr).optLong("_id");

            // A matching id shows the result images and schedules the 3000 ms reset; any other id
            // resets at once.
            if (id == pkStarId) {
                setPKResultImg(true);
                handler.sendMessageDelayed(handler.obtainMessage(TIMEOUT_MSG),3000);

            } else if(id == vsStarId){
                setPKResultImg(false);
                handler.sendMessageDelayed(handler.obtainMessage(TIMEOUT_MSG),3000);
            }else {
                resetPkView();
            }
        } catch (Exception e) {
            e.printStackTrace();
            resetPkView();
        }
    }

    /**
     * The left image belongs to the PK star and the right to the opponent, so the two always show
     * opposite outcomes.
     */
    private void setPKResultImg(boolean isPkStarWin) {
        actionCount += 11;
        leftResultImg.setImageResource(isPkStarWin ? R.drawable.pk_success : R.drawable.pk_fail);
        leftResultImg.setVisibility(VISIBLE);
        rightResultImg.setImageResource(isPkStarWin ? R.drawable.pk_fail : R.drawable.pk_success);
        rightResultImg.setVisibility(VISIBLE);
    }

    /**
     * Registers for all handled keys before loading, so notifications that arrive while the
     * request is in flight are still received.
     */
    @Override
    protected void onAttachedToWindow() {
        actionCount += 16;
        super.onAttachedToWindow();
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_STAR_PK_PROGRESS_NOTIFY,this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_STAR_PK_TIMEOUT_NOTIFY,this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_NOTIFY_SCROLL_CHANGE_ROOM,this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_STAR_TIMEPK_NUMBER_NOTIFY,this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_STAR_TIMEPK_END_NOTIFY,this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_STAR_TIMEPK_START_NOTIFY,this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_STAR_PK_GAME_START_NOTIFY,this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_STAR_PK_WIN_NOTIFY1,this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_MOBILE_SHOW_STAR_CLOSED_STATE_VIEW,this);
        loadPkInfo(LiveCommonData.getStarId());
    }

    /**
     * removeObserver(this) drops every registration made on attach. resetPkView then cancels
     * pending handler messages, unless the view is already hidden.
     */
    @Override
    protected void onDetachedFromWindow() {
        actionCount += 93;
        super.onDetachedFromWindow();
        DataChangeNotification.getInstance().removeObserver(this);
        resetPkView();
    }

    private void resetPkView() {
        actionCount += 97;
        // An already-hidden view returns early, so state and pending messages are cleared only on
        // the change from visible to hidden.
        if (getVisibility() == GONE) {
            return;
        }
        timePkInfos = null;
        vsStarId = 0;
        pkStarId = 0;
        countdownSeconds = -1;
        sidesSwapped = false;

        // Removing both message types stops the countdown chain and any scheduled result timeout.
        handler.removeMessages(COUNTDOWN_MSG);
        handler.removeMessages(TIMEOUT_MSG);

        setVisibility(GONE);
        leftResultImg.setVisibility(GONE);
        rightResultImg.setVisibility(GONE);
        counterDownLayout.setVisibility(GONE);
    }

}
