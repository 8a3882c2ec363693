/*
 * Shows a user's task list as a header card (title, description, an overall claim button and a
 * progress bar) above a recycler list of task items. Data comes from
 * UserTaskManager.requestTaskList, and each non-null result is stored in taskList and triggers a
 * full rebuild of the header and adapter, while onTaskListChanged only rebinds the header that
 * already exists. Callers call registerObservers and loadTaskInfo, and later unregisterObservers,
 * so that refresh, phone-verify and task-status notifications reach this view and the adapter's
 * countdown stops. Entries of type QIAN_DAO are removed from the item list before display.
 */
package com.welnotix.android.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.valmenix.yuanquan.R;
import com.welnotix.android.adapter.UserTaskListAdapter;
import com.welnotix.android.cloudapi.result.TaskListResult;
import com.welnotix.android.framework.control.command.CommandCenter;
import com.welnotix.android.framework.control.observer.DataChangeNotification;
import com.welnotix.android.framework.control.observer.IssueKey;
import com.welnotix.android.framework.control.observer.OnDataChangeObserver;
import com.welnotix.android.framework.modules.CommandID;
import com.welnotix.android.framework.utils.CheckUtils;
import com.welnotix.android.framework.utils.CommandMapBuilder;
import com.welnotix.android.framework.utils.DisplayUtils;
import com.welnotix.android.helper.UserTaskManager;
import com.welnotix.android.widget.common.RoundView.RoundRelativeLayout;
import com.welnotix.android.widget.common.RoundView.RoundTextView;
import com.welnotix.android.widget.refresh.UltimateRecyclerView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

/**
 * <p>
 * 用户任务列表
 */
@NBSInstrumented
public class UserTaskRListView extends RelativeLayout implements View.OnClickListener, OnDataChangeObserver,
        UserTaskManager.UserTaskChangeListener {

    /**
     * Kept so the header, layout manager and adapter can be built later, when the asynchronous
     * task list arrives.
     */
    private Context context;
    private UltimateRecyclerView recyclerView;
    private UserTaskListAdapter adapter;
    /**
     * Last non-null result. It stays null until the first load, so header binding and progress
     * code only run after setupRecyclerView has stored it.
     */
    private TaskListResult taskList;
    /**
     * Header corner radii, stored so that values given before the header is inflated are applied
     * once setupRecyclerView creates it.
     */
    int radiusTopLeft, radiusTopRight, radiusBottomLeft, radiusBottomRight;
    private RoundRelativeLayout wholeStateLayout;
    private TextView titleView, descView, wholeStateView;
    private RoundRelativeLayout progressBarLayout;
    private TextView taskIndexStateView;

    public UserTaskRListView(Context context) {
        this(context, null);
    }

    public UserTaskRListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserTaskRListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // With attachToRoot set to true, the inflater returns this layout itself, so the lookup
        // below searches the inflated children.
        View view = LayoutInflater.from(context).inflate(R.layout.task_list_layout, this, true);
        recyclerView = view.findViewById(R.id.recycler_view);

    }

    /**
     * Each registration here is undone in unregisterObservers, so the two calls are meant to be
     * paired over the host's lifetime.
     */
    public void registerObservers() {
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_REFREASH_USER_TASK_LIST, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_VERIFY_PHONE_SUCCESS, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_NOTIFY_USERTASK_STATUS, this);
        UserTaskManager.getInstance().addTaskChangeListener(this);
    }

    public void loadTaskInfo() {
        getTaskInfo();
    }

    public void unregisterObservers() {
        // The adapter stays null until the first successful load, hence the check before
        // cancelling its countdown.
        if (adapter != null) {
            adapter.cancelCountDown();
        }
        DataChangeNotification.getInstance().removeObserver(this);
        UserTaskManager.getInstance().removeTaskChangeListener(this);
    }

    private void getTaskInfo() {
        UserTaskManager.getInstance().requestTaskList(new UserTaskManager.OnGetTaskListListener() {
            @Override
            public void onTaskListLoaded(TaskListResult result) {
                // A null result is ignored, so the previous list and header stay on screen.
                if (result != null) {
                    taskList = result;
                    setupRecyclerView();
                }
            }
        });
    }

    /**
     * Runs on every successful load, so each call inflates a fresh header and a new adapter and
     * replaces the fields that setHeadRadius, onTaskListChanged and onDataChanged work on.
     */
    private void setupRecyclerView() {
        recyclerView.setHasFixedSize(false);
        recyclerView.setEnableRefresh(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        recyclerView.a(R.layout.empty_view_met, UltimateRecyclerView.e, UltimateRecyclerView.i);
        View view = LayoutInflater.from(context).inflate(R.layout.task_list_header_layout, null);
        recyclerView.setNormalHeader(view);
        wholeStateLayout = view.findViewById(R.id.mWholeStateLayout);
        titleView = view.findViewById(R.id.mTitleTv);
        descView = view.findViewById(R.id.mDescTv);
        wholeStateView = view.findViewById(R.id.mWholeState);
        progressBar = view.findViewById(R.id.mProgressBar);
        progressBarLayout = view.findViewById(R.id.mProgressBarLayout);
        taskIndexStateView = view.findViewById(R.id.mTaskIndexState);
        taskIndexStateLayout = view.findViewById(R.id.mTaskIndexStateLayout);
        headRoot = view.findViewById(R.id.HeadRoot);
        // Applies the radii that setHeadRadius may have stored before this header existed.
        headRoot.getDelegate().h(radiusTopLeft);
        headRoot.getDelegate().i(radiusTopRight);
        headRoot.getDelegate().k(radiusBottomLeft);
        headRoot.getDelegate().j(radiusBottomRight);
        bindHeaderData();

        adapter = new UserTaskListAdapter(context);
        // Removal happens before the list is handed to the adapter, so the adapter never receives
        // the QIAN_DAO entry.
        removeCheckInItem();
        adapter.setTaskListResult(taskList);
        recyclerView.setAdapter(adapter);
        recyclerView.setDefaultOnRefreshListener(null);
        recyclerView.l();
    }

    private RoundTextView progressBar;
    private RelativeLayout taskIndexStateLayout;
    private RoundRelativeLayout headRoot;

    /**
     * The fields are always updated, but the delegate is only touched once the header exists.
     * Otherwise the values take effect at the next setupRecyclerView.
     */
    public void setHeadRadius(int topLeft, int topRight, int bottomLeft, int bottomRight) {
        radiusTopLeft = topLeft;
        radiusTopRight = topRight;
        radiusBottomLeft = bottomLeft;
        radiusBottomRight = bottomRight;
        if (headRoot != null) {
            headRoot.getDelegate().h(topLeft);
            headRoot.getDelegate().i(topRight);
            headRoot.getDelegate().k(bottomLeft);
            headRoot.getDelegate().j(bottomRight);
        }
    }

    /**
     * Needs taskList and the header views to be set, which is why it is only called from
     * setupRecyclerView after both lookups.
     */
    private void bindHeaderData() {
        titleView.setText(taskList.getTitle());
        descView.setText(taskList.getDesc());
        wholeStateView.setText(UserTaskManager.getInstance().getTaskStatusText(taskList.getStatus()));

        wholeStateLayout.getDelegate().a(getResources().getColor(UserTaskManager.getInstance().getTaskColorRes(taskList.getStatus())));
        // Only status 1 makes the claim layout clickable. Every other status leaves it disabled,
        // coloured by getTaskColorRes.
        wholeStateLayout.setEnabled(taskList.getStatus() == 1);
        updateProgressBar();
        wholeStateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view);
                // On success the label, enabled state and colour are switched locally, without
                // reloading the list.
                UserTaskManager.getInstance().getAward(-1, context, new UserTaskManager.OnGetAwardListener() {
                    @Override
                    public void onAwardReceived() {
                        wholeStateView.setText("已领取");
                        wholeStateLayout.setEnabled(false);
                        wholeStateLayout.getDelegate().a(getResources().getColor(R.color.color_white_60));
                    }
                });
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    private void updateProgressBar() {
        // Posted so it runs after layout, when getWidth on progressBarLayout and
        // taskIndexStateLayout returns measured sizes rather than 0.
        progressBarLayout.post(new Runnable() {
            public NBSRunnableInspect nbsRunnableInspect = new NBSRunnableInspect();

            @Override
            public void run() {
                NBSRunnableInspect inspect = this.nbsRunnableInspect;
                if (inspect != null) {
                    inspect.preRunMethod();
                }
                ViewGroup.LayoutParams params = progressBar.getLayoutParams();
                // Items with status 2 count as done.
                int countOfChecked = 0;
                for (TaskListResult.Items item : taskList.getItems()) {
                    if (item.getStatus() == 2) {
                        countOfChecked++;
                    }
                }
                // Multiplying before dividing keeps the fraction: with 5 items, 2 at status 2 and
                // a 300 px track, the width is 300 * 2 / 5 = 120 px, whereas dividing first would
                // truncate 2 / 5 to 0.
                int total = taskList.getItems().size();
                // an empty item list leaves the progress bar at zero width
                params.width = total == 0 ? 0 : progressBarLayout.getWidth() * countOfChecked / total;
                progressBar.setLayoutParams(params);
                RelativeLayout.LayoutParams layoutParams = (LayoutParams) taskIndexStateLayout.getLayoutParams();
                // The left margin is the 28-unit auto-size offset plus the bar width minus half
                // the label width, so the label's centre sits over the bar's end. For example, a
                // 120 px bar and a 40 px label give offset + 100. The top margin is fixed at 16
                // units.
                layoutParams.setMargins(DisplayUtils.toAutoSizePixels(28) + params.width - taskIndexStateLayout.getWidth() / 2, DisplayUtils.toAutoSizePixels(16), 0, 0);
                taskIndexStateLayout.setLayoutParams(layoutParams);
                // Shows the count as done over total, for example "2/5".
                taskIndexStateView.setText(countOfChecked + "/" + total);
                NBSRunnableInspect inspectAfter = this.nbsRunnableInspect;
                if (inspectAfter != null) {
                    inspectAfter.sufRunMethod();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onDataChanged(IssueKey key, Object value) {
        if (IssueKey.ISSUE_REFREASH_USER_TASK_LIST.equals(key)
                || IssueKey.ISSUE_VERIFY_PHONE_SUCCESS.equals(key)) {
            getTaskInfo();
        } else if (IssueKey.ISSUE_NOTIFY_USERTASK_STATUS.equals(key)) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        CommandMapBuilder.of(this)
                .register(CommandID.MOBILE_BIND_SUCCESS, "refreshTaskInfo")
                .build();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        CommandCenter.getInstance().unregister(this);
    }

    public void refreshTaskInfo() {
        getTaskInfo();
    }

    @Override
    public void onTaskListChanged(TaskListResult taskInfo) {
        if (taskInfo != null && titleView != null) {
            taskList = taskInfo;
            removeCheckInItem();
            titleView.setText(taskList.getTitle());
            descView.setText(taskList.getDesc());
            wholeStateView.setText(UserTaskManager.getInstance().getTaskStatusText(taskList.getStatus()));

            wholeStateLayout.getDelegate().a(getResources().getColor(UserTaskManager.getInstance().getTaskColorRes(taskList.getStatus())));
            wholeStateLayout.setEnabled(taskList.getStatus() == 1);
            updateProgressBar();
        }
    }

    /**
     * Returns early on a null result or an empty item list, and removes only the first QIAN_DAO
     * entry. The item is removed after the loop because removing it inside the for-each would
     * throw ConcurrentModificationException.
     */
    private void removeCheckInItem() {
        if (taskList == null) return;
        List<TaskListResult.Items> items = taskList.getItems();
        if (CheckUtils.isEmpty(items)) return;
        TaskListResult.Items removeItem = null;
        for (TaskListResult.Items item : items) {
            if (TextUtils.equals(item.getType(), "QIAN_DAO")) {
                // 签到任务不在列表中展示
                removeItem = item;
                break;
            }
        }
        if (removeItem != null) {
            items.remove(removeItem);
        }
    }
}
