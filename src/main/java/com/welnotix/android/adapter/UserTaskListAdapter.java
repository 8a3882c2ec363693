/*
 * Fills a RecyclerView list of user tasks from a TaskListResult, one row per item showing the task
 * name, the award text and a state button. bindItem picks the title style by task type, and for an
 * open WATCH task it may start one adapter-wide CountDownTimer that rewrites the row's countdown
 * text every second. The button's text, colours and enabled flag follow the item status (0, 1 or
 * 2) through updateStateView. A status 0 click routes the task type through dispatchTaskAction,
 * while a status 1 click claims the award through UserTaskManager and reports the click.
 * setTaskListResult must be called before any row can show, and cancelCountDown stops the running
 * timer.
 */
package com.welnotix.android.adapter;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valmenix.yuanquan.R;
import com.welnotix.android.cloudapi.data.EventParam;
import com.welnotix.android.cloudapi.result.TaskListResult;
import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils;
import com.welnotix.android.framework.support.sensors.SensorsConfig;
import com.welnotix.android.framework.utils.UserUtils;
import com.welnotix.android.framework.utils.report.MemeReporter;
import com.welnotix.android.helper.UserTaskManager;
import com.welnotix.android.sdk.lib.util.DateUtils;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.widget.common.RoundView.RoundRelativeLayout;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import org.json.JSONObject;

public class UserTaskListAdapter extends BaseRecyclerViewAdapter {
    private Context context;
    /**
     * Source of all rows; while it is null the adapter reports zero items.
     */
    private TaskListResult taskListResult;
    /**
     * Only one timer exists for the whole adapter; binding another open WATCH row cancels the
     * current timer before starting a new one.
     */
    private CountDownTimer countDownTimer;

    /**
     * Replaces the data only; the caller must refresh the list for rows to change.
     */
    public void setTaskListResult(TaskListResult taskListResult) {
        this.taskListResult = taskListResult;
    }

    public UserTaskListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getAdapterItemCount() {
        // Guards only against a missing result; once a result is set, getItems() is read directly.
        return taskListResult == null ? 0 : taskListResult.getItems().size();
    }

    @Override
    protected boolean isFullItem(int position) {
        // Every row is reported to the base adapter as a normal, non-full item.
        return false;
    }

    @Override
    protected RecyclerView.ViewHolder onExtendCreateView(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_task_item_layout, parent, false);
        return new UserTaskViewHolder(itemView);
    }

    @Override
    protected void onExtendBindView(RecyclerView.ViewHolder holder, int position) {
        // getDataPosition converts the adapter position into the index used on taskListResult's
        // items, and bindItem works only with that index.
        bindItem(holder, getDataPosition(position));
    }

    private void bindItem(RecyclerView.ViewHolder holder, int position) {
        final TaskListResult.Items items = taskListResult.getItems().get(position);
        final UserTaskViewHolder taskHolder = (UserTaskViewHolder) holder;
        // Rows are recycled, so the countdown is hidden first and only the WATCH branch can show
        // it again.
        taskHolder.countDownView.setVisibility(View.GONE);
        // Progress titles: name "Chat", progress 3 and complete 5 give "Chat (3/5)" with only the
        // "3" coloured.
        if (isSpecialTaskType(items.getType())) {
            String taskTitleStr = items.getName() + " (";
            String progress = items.getProgress() + "";
            String complete = "/" + items.getComplete() + ")";
            SpannableStringBuilder builder = new SpannableStringBuilder(taskTitleStr + progress + complete);
            ForegroundColorSpan redSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.color_ED812A));
            // The span starts right after "Name (" and ends before "/", so it covers just the
            // progress digits; EXCLUSIVE_EXCLUSIVE keeps it from spreading to the text around it.
            builder.setSpan(redSpan, taskTitleStr.length(), (taskTitleStr + progress).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            taskHolder.titleView.setText(builder);
        } else if ("WATCH".equals(items.getType()) && items.getStatus() == 0) {
            // The value is used as seconds, since it is multiplied by 1000 for the timer below.
            long cdTime = UserTaskManager.getInstance().getRemainingWatchSpan();
            EventParam param = new EventParam();
            param.setEvent("user_task");
            param.setEvent_type("user_task_watch");
            // Every bind of an open WATCH row sends a report carrying cdTime and the result of
            // UserTaskManager.getInstance().getTaskActive().
            param.setContent("cdTime=" + cdTime + "   isInLive=" + UserTaskManager.getInstance().getTaskActive());
            MemeReporter.Companion.getInstance().i(param);
            // The countdown shows only when cdTime is positive and b() returns true; otherwise the
            // row keeps it hidden.
            if (cdTime > 0 && UserTaskManager.getInstance().getTaskActive()) {
                taskHolder.countDownView.setVisibility(View.VISIBLE);
                // Fills in the starting value at once rather than waiting for the timer's first
                // tick.
                taskHolder.countDownView.setText(DateUtils.formatSeconds((int) cdTime));
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
                // With cdTime 90, the timer runs for 90000 ms and ticks every 1000 ms.
                countDownTimer = new CountDownTimer(cdTime * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Integer division drops the fraction, so 59500 ms left shows as 59
                        // seconds.
                        int remainTime = (int) millisUntilFinished / 1000;
                        String remainTimeStr = DateUtils.formatSeconds(remainTime);
                        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("(" + remainTimeStr + ")");
                        // The colour runs from index 1 up to just before ")", so only the time
                        // inside the parentheses is coloured.
                        spannableStringBuilder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_ED812A)),
                                1, ("(" + remainTimeStr).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        taskHolder.countDownView.setText(spannableStringBuilder);
                    }

                    @Override
                    public void onFinish() {
                        // When the timer ends, the countdown is hidden and UserTaskManager.c().h()
                        // is called.
                        taskHolder.countDownView.setVisibility(View.GONE);
                        UserTaskManager.getInstance().refreshTaskList();
                    }
                }.start();
            } else {
                taskHolder.countDownView.setVisibility(View.GONE);
            }
            taskHolder.titleView.setText(items.getName());
        } else {
            taskHolder.titleView.setText(items.getName());
        }
        // The award text is set for every task type and status.
        taskHolder.awardView.setText(items.getAward());
        if (items.getStatus() == 2) {
            updateStateView(2, taskHolder);
        } else if (items.getStatus() == 0) {
            updateStateView(0, taskHolder);
            // The listener is set again on each bind, so a recycled holder acts on the item it
            // currently shows.
            taskHolder.stateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v);
                    // SensorsConfig.ad is set before dispatching, so the call made by the dispatch
                    // runs with the USER_TASK channel value.
                    SensorsConfig.ad = SensorsConfig.VideoChannelType.USER_TASK.a();
                    dispatchTaskAction(items.getType());
                    NBSActionInstrumentation.onClickEventExit();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else if (items.getStatus() == 1) {
            updateStateView(1, taskHolder);
            taskHolder.stateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v);
                    // Claims by item id; the callback switches only this holder to the completed
                    // look and calls d(), without rebinding the list.
                    UserTaskManager.getInstance().getAward(items.getId(), context, new UserTaskManager.OnGetAwardListener() {
                        @Override
                        public void onAwardReceived() {
                            updateStateView(2, taskHolder);
                            UserTaskManager.getInstance().refreshTaskList();
                        }
                    });
                    // The report goes out as soon as the claim starts, without waiting for the
                    // callback, and uses the data index captured at bind time.
                    reportAwardClick(position);
                    NBSActionInstrumentation.onClickEventExit();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    /**
     * Maps a status to the label text, text colour, a colour passed to the delegate's a(), a flag
     * of 0 or 1 passed to d(), and the enabled state; any other status changes nothing.
     */
    private void updateStateView(int status, UserTaskViewHolder taskHolder) {
        switch (status) {
            case 2:
                // Status 2 ("completed"): grey text on a light grey colour, and the button is
                // disabled so it takes no more clicks.
                taskHolder.stateView.setText("已完成");
                taskHolder.stateView.setTextColor(context.getResources().getColor(R.color.color_ff999999));
                taskHolder.stateButton.getDelegate().a(context.getResources().getColor(R.color.color_EBEBEB));
                taskHolder.stateButton.getDelegate().d(0);
                taskHolder.stateButton.setEnabled(false);
                break;
            case 1:
                // Status 1 ("claim now"): white text on red, enabled.
                taskHolder.stateView.setText("立即领取");
                taskHolder.stateView.setTextColor(context.getResources().getColor(com.faceunity.R.color.white));
                taskHolder.stateButton.getDelegate().a(context.getResources().getColor(R.color.color_FE5555));
                taskHolder.stateButton.getDelegate().d(0);
                taskHolder.stateButton.setEnabled(true);
                break;
            case 0:
                // Status 0 ("go and complete"): dark text on white; this is the only state that
                // passes 1 to d().
                taskHolder.stateView.setText("前往完成");
                taskHolder.stateView.setTextColor(context.getResources().getColor(R.color.color_ff333333));
                taskHolder.stateButton.getDelegate().a(context.getResources().getColor(com.faceunity.R.color.white));
                taskHolder.stateButton.getDelegate().d(1);
                taskHolder.stateButton.setEnabled(true);
                break;
        }
    }

    /**
     * Looks up the row's views once, when the holder is created, so binding never searches the
     * view tree.
     */
    class UserTaskViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public TextView awardView;
        public TextView stateView;
        public TextView countDownView;
        /**
         * Private, yet the adapter reaches it directly because this is an inner class.
         */
        private RoundRelativeLayout stateButton;

        public UserTaskViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        private void bindViews(View view) {
            titleView = (TextView) view.findViewById(R.id.mTaskName);
            awardView = (TextView) view.findViewById(R.id.mAward);
            stateView = (TextView) view.findViewById(R.id.mTaskStateTv);
            countDownView = (TextView) view.findViewById(R.id.mTaskCountDown);
            stateButton = (RoundRelativeLayout) view.findViewById(R.id.mTaskStateBtn);
        }
    }

    /**
     * Task types whose titles show progress; WATCH, QIAN_DAO, COMPLETE_MOBILE and PAY are not
     * listed and show their plain name.
     */
    private boolean isSpecialTaskType(String taskType) {
        return "FOLLOW_STAR".equals(taskType) ||
                "FOLLOW_STAR".equals(taskType) ||
                "CHAT".equals(taskType) ||
                "BAOXIANG".equals(taskType) ||
                "RED_PACKET".equals(taskType) ||
                "SEND_GIFT".equals(taskType);
    }

    /**
     * Maps each known type string to a UserTaskManager call with the adapter's context; unknown
     * types do nothing, and a null type throws NullPointerException from the string switch.
     */
    private void dispatchTaskAction(String taskType) {
        switch (taskType) {
            case "QIAN_DAO":
                UserTaskManager.getInstance().checkTaskActive(context);
                break;
            case "COMPLETE_MOBILE":
                UserTaskManager.getInstance().onMobileVerifyClick(context);
                break;
            case "WATCH":
                UserTaskManager.getInstance().onWatchTaskClick(context);
                break;
            case "FOLLOW_STAR":
                UserTaskManager.getInstance().onMainTabClick(context);
                break;
            case "CHAT":
                UserTaskManager.getInstance().onChatTaskClick(context);
                break;
            case "BAOXIANG":
                UserTaskManager.getInstance().onBoxTaskClick(context);
                break;
            case "RED_PACKET":
                UserTaskManager.getInstance().onRedPacketClick(context);
                break;
            case "SEND_GIFT":
                UserTaskManager.getInstance().onSendGiftClick(context);
                break;
            case "PAY":
                UserTaskManager.getInstance().onPayClick(context);
                break;
        }
    }

    /**
     * Sends a click event with a 1-based position: data index 0 gives element id "Atc060b001" and
     * content "button:立即领取:任务1", while the log line prints the original index 0.
     */
    public void reportAwardClick(int pos) {
        JSONObject json = new JSONObject();
        try {
            pos = pos + 1;
            json.put("$element_id", "Atc060b00" + pos);
            json.put("element_content", "button:立即领取:任务" + pos);
            // The user label is "new user" (registered within seven days) or "old user".
            json.put("display_contents_concretely", UserUtils.getUserInfoResult() != null && UserUtils.getUserInfoResult().getData().isWithinSevenDays() ? "新用户" : "老用户");
            LogUtils.d("UserTaskManager", "pos = " + (pos - 1) + ",click get,json = " + json.toString());
            SensorsAutoTrackUtils.getInstance().trackClickEvent(null, json);
        } catch (Exception e) {
            // A failure while building the JSON is printed and swallowed, so the click still goes
            // on.
            e.printStackTrace();
        }
    }

    /**
     * Stops the running timer if there is one; the field keeps its reference, so the next WATCH
     * bind still cancels it before replacing it.
     */
    public void cancelCountDown() {
        if (countDownTimer == null) {
            return;
        }
        countDownTimer.cancel();
    }
}
