/*
 * Shows the weekly spending ranking of users in the current live room as a pull-to-refresh list.
 * onCreate captures the room id, and onCreateView inflates the root view once. initView wires the
 * recycler view and adapter, switches the expense type to WEEK and starts the first request.
 * updateList fetches up to 99 entries, numbers and trims them, and hands them to the adapter; a
 * refresh gesture re-runs it. The remaining lifecycle overrides only bracket the super calls with
 * NBS session hooks.
 */
package com.welnotix.android.fragment.live.mobile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valmenix.yuanquan.R;
import com.welnotix.android.adapter.MobileLiveFansRankListAdapter;
import com.welnotix.android.cloudapi.LiveAPI;
import com.welnotix.android.cloudapi.config.ExpenseType;
import com.welnotix.android.cloudapi.result.RankSpendResult;
import com.welnotix.android.framework.base.BaseFragment;
import com.welnotix.android.framework.modules.live.LiveCommonData;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.widget.refresh.UltimateRecyclerView;
import com.welnotix.android.widget.refresh.managers.BasicGridLayoutManager;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

/**
 * 用户在某一房间中的用户周消费排行
 */
@NBSInstrumented
public class SupportWeeklyRankFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    public NBSTraceUnit _nbs_trace;

    /**
     * Created once in initView and kept with mRootView, so a recreated view reuses the same
     * adapter and its last rank data.
     */
    private MobileLiveFansRankListAdapter mAdapter;

    /**
     * Last successful response, trimmed and numbered; it is the object the adapter renders.
     */
    private RankSpendResult mRankSpendResult;

    private UltimateRecyclerView mUltimateRecyclerView;
    private BasicGridLayoutManager mLayoutManager;

    /**
     * Starts as LIVE but is overwritten with WEEK in initView before the first request, so every
     * request made from this fragment asks for the weekly rank.
     */
    private ExpenseType mExpenseType = ExpenseType.LIVE;

    private View mNoDataView;
    private long mRoomId;
    private View mRootView;

    /**
     * Used both as the request size and as the trim limit in onRequestSuccess, so the list never
     * holds more than 99 rows.
     */
    private static final int FANS_RANK_COUNT = 99; //Top99榜单
    public static SupportWeeklyRankFragment newInstance() {
        return new SupportWeeklyRankFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        setAutoTrack();
        // Read once per fragment instance; a later room change is not picked up by refreshes of
        // this instance.
        mRoomId = LiveCommonData.getRoomId();
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),
                "com.welnotix.android.fragment.live.mobile.SupportWeeklyRankFragment", container);
        // The root view outlives onDestroyView, so inflation and initView run only on the first
        // call; later calls keep the existing list and adapter and do not request again.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_live_online, null);
            initView(inflater);
        } else {
            // 视图已存在时重新设置布局管理器
            mLayoutManager = new BasicGridLayoutManager(inflater.getContext(), 1, mAdapter);
            // The new layout manager wraps the same adapter, and reattachLayout is called after it
            // is set.
            mUltimateRecyclerView.setLayoutManager(mLayoutManager);
            mUltimateRecyclerView.reattachLayout();
        }
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),
                "com.welnotix.android.fragment.live.mobile.SupportWeeklyRankFragment");
        return mRootView;
    }

    private void initView(LayoutInflater inflater) {
        mUltimateRecyclerView = (UltimateRecyclerView) mRootView.findViewById(R.id.recycler_view);
        mNoDataView = mRootView.findViewById(R.id.mobile_live_room_online_no_data_text);

        mUltimateRecyclerView.setRecylerViewBackgroundColor(getResources().getColor(com.faceunity.R.color.transparent));
        mUltimateRecyclerView.setHasFixedSize(false);
        mUltimateRecyclerView.setRefreshBackground(com.faceunity.R.color.transparent);

        mUltimateRecyclerView.setEmptyView(R.layout.empty_view, UltimateRecyclerView.EMPTY_VIEW_POLICY, UltimateRecyclerView.EMPTY_VIEW_MODE);
        // The adapter must exist before the layout manager, which takes it as a constructor
        // argument.
        mAdapter = new MobileLiveFansRankListAdapter(getActivity());
        mLayoutManager = new BasicGridLayoutManager(inflater.getContext(), 1, mAdapter);
        mUltimateRecyclerView.setLayoutManager(mLayoutManager);
        mUltimateRecyclerView.setAdapter(mAdapter);
        // Pull-to-refresh calls onRefresh on this fragment, which leads back to updateList.
        mUltimateRecyclerView.setDefaultOnRefreshListener(this);
        mUltimateRecyclerView.initLoadState();
        mExpenseType = ExpenseType.WEEK;
        // Passed through to the adapter unchanged.
        mAdapter.setTrackPrefix("A090t01");
        updateList();
    }

    /**
     * Requests the room ranking for the current expense type and applies the result on success;
     * both callback paths end the refresh spinner.
     */
    public void updateList() {
        final ExpenseType expenseType = this.mExpenseType;
        LiveAPI.roomUserRank(expenseType, mRoomId, FANS_RANK_COUNT).enqueue(new RequestCallback<BaseResult>() {
            @Override
            public void onRequestFailure(BaseResult baseResult) {
                RankSpendResult rankSpendResult = (RankSpendResult) baseResult;
                mUltimateRecyclerView.finishRefresh();
            }

            @Override
            public void onRequestSuccess(BaseResult baseResult) {
                final RankSpendResult rankSpendResult = (RankSpendResult) baseResult;
                // i is the entry's position in the server order; for example, with 120 entries,
                // positions 0 to 98 get spendRank 0 to 98 and positions 99 to 119 are removed
                // through the iterator.
                int i = 0;
                Iterator<RankSpendResult.Data> it = rankSpendResult.getDataList().iterator();
                while (it.hasNext()) {
                    RankSpendResult.Data data = it.next();
                    if (i >= FANS_RANK_COUNT) {
                        it.remove();
                    } else {
                        data.setExpenseType(mExpenseType);
                        data.setSpendRank(i);
                    }
                    i++;
                }
                mRankSpendResult = rankSpendResult;

                // Orders entries by their expense type's rank value. Every kept entry was given
                // the same type above, so all differences are zero and the stable list sort keeps
                // the server order.
                Collections.sort(mRankSpendResult.getDataList(), new Comparator() {
                    @Override
                    public int compare(Object o, Object o1) {
                        return compareRank((RankSpendResult.Data)o, (RankSpendResult.Data)o1);
                    }

                    public int compareRank(RankSpendResult.Data o1, RankSpendResult.Data o2) {
                        return o1.getExpenseType().getRankValue() - o2.getExpenseType().getRankValue();
                    }
                });

                // An empty list shows the no-data view; either way the adapter is given the
                // result, so an empty list clears the previous rows.
                if (mRankSpendResult.getDataList().size() <= 0) {
                    mNoDataView.setVisibility(View.VISIBLE);
                } else {
                    mNoDataView.setVisibility(View.GONE);
                }
                // setRankResult replaces the adapter's data, and notifyDataSetChanged then
                // redraws every row.
                mAdapter.setRankResult(mRankSpendResult);
                mAdapter.notifyDataSetChanged();
                mUltimateRecyclerView.finishRefresh();
            }
        });
    }

    @Override
    public void onClick(final View v) {
        // Only instrumentation and analytics hooks run; a click has no other effect here.
        NBSActionInstrumentation.onClickEventEnter(v);
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onRefresh() {
        // Skipping while a load-more is active keeps two requests from racing to set
        // mRankSpendResult.
        if (!mUltimateRecyclerView.isLoadingMore()) {
            mUltimateRecyclerView.scrollToPosition(0); // 解决当滚动到下面时无法下拉刷新
            // Shows the spinner before the request; finishRefresh in the callback hides it.
            mUltimateRecyclerView.setRefreshing(true);
            updateList();
        }
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), this);
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(),
                "com.welnotix.android.fragment.live.mobile.SupportWeeklyRankFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(),
                "com.welnotix.android.fragment.live.mobile.SupportWeeklyRankFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance()
                .fragmentSessionStarted(getClass().getName(),
                "com.welnotix.android.fragment.live.mobile.SupportWeeklyRankFragment", this);
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(),
                "com.welnotix.android.fragment.live.mobile.SupportWeeklyRankFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }
}
