/*
 * Bottom-anchored dialog that shows a star's love group summary and, when the user has joined, the
 * user's task progress and intimacy level. openDialog registers for the star-info success
 * notification and sends a star-info request command. It then snapshots task info from
 * LiveCommonData, shows the dialog and lets updateView fill either the joined layout or the
 * not-joined layout. When star info arrives, onDataChanged fills the title, name, avatar, rank,
 * member count and intimacy only if the dialog is still showing, then unregisters, so a later
 * response needs another openDialog. Two clickable views either report an analytics event or open
 * a help web page.
 */
package com.welnotix.android.widget.live;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valmenix.yuanquan.R;
import com.welnotix.android.activity.settings.HelpWebActivity;
import com.welnotix.android.cloudapi.result.LoveGroupTaskInfoResult;
import com.welnotix.android.cloudapi.result.RoomStarResult;
import com.welnotix.android.cloudapi.result.UserLoveGroupResult;
import com.welnotix.android.framework.control.command.Command;
import com.welnotix.android.framework.control.command.CommandCenter;
import com.welnotix.android.framework.control.observer.DataChangeNotification;
import com.welnotix.android.framework.control.observer.IssueKey;
import com.welnotix.android.framework.control.observer.OnDataChangeObserver;
import com.welnotix.android.framework.modules.CommandID;
import com.welnotix.android.framework.modules.live.LiveCommonData;
import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils;
import com.welnotix.android.framework.support.sensors.SensorsUtils;
import com.welnotix.android.framework.utils.AppUtils;
import com.welnotix.android.framework.utils.DisplayUtils;
import com.welnotix.android.framework.utils.ImageUtils;
import com.welnotix.android.framework.widget.dialog.BaseDialog;
import com.welnotix.android.widget.common.RoundImageView;
import com.welnotix.android.widget.common.RoundView.RoundTextView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

@NBSInstrumented
public class LoveGroupInfoPopMenu extends BaseDialog implements View.OnClickListener, OnDataChangeObserver {

    private Context mContext;
    private TextView groupTitle;

    private RoomStarResult.GroupInfo groupInfo;
    private RoundImageView starIcon;
    private TextView starName;
    private TextView affinityValue;
    private TextView rangeValue;
    private TextView memberValue;

    private FrameLayout ddGroupLayout;
    private TextView descSecond;
    private LinearLayout fansDescLayout;
    private LinearLayout taskDescLayout;
    private RelativeLayout levelLayout;
    private RoundTextView levelProgressBar;
    private TextView levelDetail;
    private TextView giftFirstResultTxt;
    private TextView lookFifteenResultTxt;
    private TextView fistChatResultTxt;
    private TextView levelValue;
    private TextView growToday;
    private TextView growTotal;
    private TextView sendGiftResultTxt;
    private ImageView giftFirstResultIcon;
    private ImageView fistChatResultIcon;
    private ImageView lookFifteenResultIcon;
    private ImageView love_group_help;

    /**
     * BaseDialog receives the layout, full-width/wrap-content size, bottom gravity and style.
     * initViews runs after super because it needs the inflated content.
     */
    public LoveGroupInfoPopMenu(Context context) {
        super(context, R.layout.love_group_pop_menu,
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM,
                R.style.DialogTransparentStyle);
        this.mContext = context;
        initViews();
    }

    private void initViews() {
        // The window animation style comes from another package's resource class.
        getWindow().setWindowAnimations(com.faceunity.R.style.AnimationDialog);

        groupTitle = (TextView) findViewById(R.id.love_group_title);
        starIcon = (RoundImageView) findViewById(R.id.star_icon);
        starName = (TextView) findViewById(R.id.star_name);
        affinityValue = (TextView) findViewById(R.id.affinity_value);
        rangeValue = (TextView) findViewById(R.id.range_value);
        memberValue = (TextView) findViewById(R.id.member_value);
        ddGroupLayout = (FrameLayout) findViewById(R.id.dd_group_layout);
        descSecond = (TextView) findViewById(R.id.desc_sencond);

        fansDescLayout = (LinearLayout)findViewById(R.id.ll_fans_desc);
        taskDescLayout = (LinearLayout)findViewById(R.id.task_desc);
        levelProgressBar = (RoundTextView)findViewById(R.id.level_progressbar);
        levelLayout = (RelativeLayout)findViewById(R.id.level_layout);
        levelDetail = (TextView)findViewById(R.id.level_detail);

        giftFirstResultTxt = (TextView)findViewById(R.id.gift_first_result_txt);
        lookFifteenResultTxt = (TextView)findViewById(R.id.look_fifteen_result_txt);
        fistChatResultTxt = (TextView)findViewById(R.id.fist_chat_result_txt);
        sendGiftResultTxt = (TextView)findViewById(R.id.send_gift_result_txt);
        levelValue = (TextView)findViewById(R.id.level_value);
        growToday = (TextView)findViewById(R.id.grow_today);
        growTotal = (TextView)findViewById(R.id.grow_total);

        giftFirstResultIcon = (ImageView)findViewById(R.id.gift_first_result_icon);
        fistChatResultIcon = (ImageView)findViewById(R.id.fist_chat_result_icon);
        lookFifteenResultIcon = (ImageView)findViewById(R.id.look_fifteen_result_icon);
        love_group_help = (ImageView) findViewById(R.id.love_group_help);

        // Only these two views take clicks; every other bound view only displays data.
        findViewById(R.id.Atc010b001).setOnClickListener(this);
        findViewById(R.id.love_group_help).setOnClickListener(this);

        // The screen-start event fires once per construction, not on every openDialog.
        SensorsUtils.getInstance().reportScreenStart("Atc010");
    }

    private void updateView() {

        // This one flag picks the mode: joined shows the task and level sections, not joined shows
        // the group and fan description sections.
        boolean bGroupmode = LiveCommonData.hasJoinedLoveGroup();
        if(bGroupmode) {
            descSecond.setText(mContext.getResources().getString(R.string.love_group_task));
            ddGroupLayout.setVisibility(View.GONE);
            fansDescLayout.setVisibility(View.GONE);
            taskDescLayout.setVisibility(View.VISIBLE);
            levelLayout.setVisibility(View.VISIBLE);

            // openDialog shows the dialog before calling this, so when task data is missing the
            // dialog closes again right after appearing.
            if (taskInfo == null || taskInfo.getmData() == null) {
                dismiss();
                return;
            }

            // A status of exactly 1 counts as finished; any other value shows as unfinished.
            setTaskState(taskInfo.getmData().getTask2_nofree_status() == 1, giftFirstResultTxt, giftFirstResultIcon);
            setTaskState(taskInfo.getmData().getTask4_talk_status() == 1, fistChatResultTxt, fistChatResultIcon);
            updateTask5();

            ViewGroup.LayoutParams params = levelProgressBar.getLayoutParams();
            // Both floats are truncated to int before integer arithmetic, so the bar's full width
            // is 100 auto-size units at the top value. Example with 100 units = 200 px: intimate
            // 30.7, top 60 gives 30 * 200 / 60 = 100 px, half the bar.
            // A top value below one leaves the bar empty.
            int intimateTop = (int)taskInfo.getmData().getIntimate_top();
            params.width = intimateTop > 0 ? (int)taskInfo.getmData().getIntimate() * DisplayUtils.toAutoSizePixels(100)/intimateTop : 0;
            levelProgressBar.setLayoutParams(params);
            // Both values go through formatFloat, so 30.7 / 60 shows as "30.7/60.0".
            levelDetail.setText(formatFloat(taskInfo.getmData().getIntimate()) + "/" + formatFloat(taskInfo.getmData().getIntimate_top()));

            levelValue.setText("LV" +taskInfo.getmData().getLevel());
            growToday.setText(formatFloat(taskInfo.getmData().getDay_intimate()));
            growTotal.setText("/" + formatFloat(taskInfo.getmData().getDay_intimate_top()));

        } else {
            descSecond.setText(mContext.getResources().getString(R.string.love_group_menu_right));
            ddGroupLayout.setVisibility(View.VISIBLE);
            fansDescLayout.setVisibility(View.VISIBLE);
            taskDescLayout.setVisibility(View.GONE);
            levelLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Finished shows grey text and shows the icon; unfinished shows dark text and hides it. A null
     * icon skips the icon step, which updateTask5 uses.
     */
    private void setTaskState(boolean bfinished, TextView target, ImageView icon) {
        if (bfinished) {
            target.setText(mContext.getResources().getString(R.string.finished));
            target.setTextColor(Color.parseColor("#ABB3CB"));
            if (icon != null)
                icon.setVisibility(View.VISIBLE);
        } else {
            target.setText(mContext.getResources().getString(R.string.unfinished));
            target.setTextColor(Color.parseColor("#2b2b2b"));
            if (icon != null)
                icon.setVisibility(View.GONE);
        }
    }

    private void updateTask5() {

        // Reads taskInfo without a null check; only updateView's earlier check guards it.
        float process = taskInfo.getmData().getTask5_process();
        // A zero process shows the plain unfinished state. Any other value shows the rounded
        // amount after a prefix in purple, e.g. 12.34 shows 12.3, instead of the finished label.
        if (process == 0) {
            setTaskState(false, sendGiftResultTxt, null);
        } else {
            sendGiftResultTxt.setText("已获得" + formatFloat(process));
            sendGiftResultTxt.setTextColor(Color.parseColor("#7c55f9"));
        }
    }
    private UserLoveGroupResult userLoveGroup;
    /**
     * Refreshed from LiveCommonData on every openDialog and read by updateView and updateTask5.
     */
    private LoveGroupTaskInfoResult taskInfo;

    public void openDialog() {
        // The observer is registered before the request is sent, so it is already in place when
        // the success notification is posted.
        DataChangeNotification.getInstance().addObserver(IssueKey.REQUEST_LIVE_STAR_INFO_SUCCESS,this);
        CommandCenter.getInstance().send(new Command(CommandID.REQUEST_STAR_INFO, new Object[]{LiveCommonData.getStarId(), false, false}));
        userLoveGroup = LiveCommonData.getUserLoveGroup();
        taskInfo = LiveCommonData.getLoveGroupTaskInfo();
        // show comes before updateView so that updateView's dismiss acts on a showing dialog.
        super.show();
        updateView();
    }

    @Override
    public void onDataChanged(IssueKey key, Object value) {
        if (IssueKey.REQUEST_LIVE_STAR_INFO_SUCCESS.equals(key)) {
            // A response that arrives after the dialog closed is ignored but still unregisters the
            // observer.
            if (isShowing()) {
                updateStarInfo();
            }
            // removeObserver(this) is called with no key, so it drops this dialog's registration
            // as a whole.
            DataChangeNotification.getInstance().removeObserver(this);
        }
    }

    private void updateStarInfo() {
        // Assumes the room star info and its data are non-null; a null group info leaves the views
        // at their layout defaults.
        groupInfo = LiveCommonData.getRoomStarInfo().getData().getmGroupInfo();
        if (groupInfo != null) {
            groupTitle.setText(groupInfo.getGroup_name());
            starName.setText(groupInfo.getStar_name());
            ImageUtils.loadSized(starIcon, LiveCommonData.getStarPicUrl(), AppUtils.getViewWidth(starIcon), AppUtils.getViewHeight(starIcon), R.drawable.default_user_bg);

            // Appending an empty string turns the int rank and member count into text.
            rangeValue.setText(groupInfo.getRank() + "");
            memberValue.setText(groupInfo.getMember_count() + "");
            affinityValue.setText(formatFloat(groupInfo.getIntimate()));
        }
    }

    // Rounds to one decimal place
    private String formatFloat(float value) {

        // Math.round of a float returns an int, which is divided back as a float. Example: 3.46
        // gives round(34.6) = 35, then 3.5, so "3.5"; a whole 5 gives "5.0".
        return "" + Math.round(value * 10.0F) / 10.0F;
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        // The instrumentation exit and click tracking at the end run for every id, including ids
        // with no case.
        switch (v.getId()) {
            case R.id.Atc010b001:
                SensorsAutoTrackUtils.getInstance().trackElementId((Object) "Atc010b001");
                break;
            case R.id.love_group_help:
                Intent intent = new Intent(mContext, HelpWebActivity.class);

                String url = "http://m.liveapp.example/activity/2017/lovegroup-intro.html";
                // This early return repeats the exit and tracking calls, so the enter/exit pair
                // stays balanced on every path.
                if (TextUtils.isEmpty(url)) {
                    NBSActionInstrumentation.onClickEventExit();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                // The page address and title go to HelpWebActivity as the extras intent_url and
                // intent_title; the dialog is closed after the activity starts.
                intent.putExtra("intent_url", url);
                intent.putExtra("intent_title", "真爱团说明");
                mContext.startActivity(intent);
                dismiss();
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
