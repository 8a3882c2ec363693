/*
 * Loads the room-user spend ranking of type ExpenseType.TOTAL for the current live room and shows
 * it in a single-column list with pull-to-refresh. The room id is captured in onCreate. The first
 * onCreateView inflates the layout and calls initView, which creates the adapter, sets
 * mExpenseType to TOTAL and sends the first request. Later refreshes come through onRefresh into
 * updateList, whose callback caps the rows at FANS_RANK_COUNT, stamps type and index on each,
 * binds them to the adapter and stops the refresh indicator. The remaining overrides add tracking
 * around the base lifecycle calls.
 */
package com.welnotix.android.fragment.live.mobile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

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
 * 手机移动端 贡献总排行榜
 */
@NBSInstrumented
public class SupportTotalRankFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Serves as both the requested row count and the local limit: rows after index 98 in the
     * response are removed before display.
     */
    private static final int FANS_RANK_COUNT = 99;
    public NBSTraceUnit _nbs_trace;
    private View mRootView;
    private UltimateRecyclerView mUltimateRecyclerView;
    private View mNoDataView;
    /**
     * Starts as LIVE but is set to TOTAL in initView ahead of the first request, so every request
     * here uses TOTAL.
     */
    private ExpenseType mExpenseType = ExpenseType.LIVE;
    private MobileLiveFansRankListAdapter mAdapter;
    private BasicGridLayoutManager mLayoutManager;
    private RankSpendResult mRankSpendResult;
    /**
     * 直播间id
     */
    private long mRoomId;

    /**
     * Creates the fragment without arguments; the room id is taken from LiveCommonData during
     * onCreate.
     */
    public static SupportTotalRankFragment newInstance() {
        return new SupportTotalRankFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        setAutoTrack();
        // Taken once at creation; later refreshes keep using this room id.
        mRoomId = LiveCommonData.getRoomId();
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),
                "com.welnotix.android.fragment.live.mobile.SupportTotalRankFragment", container);
        // mRootView is cached, so view setup and the first request happen once per instance;
        // re-creating the view reuses the same tree.
        if (mRootView == null) {
            // A null parent means the container does not become the root of the inflated layout.
            mRootView = inflater.inflate(com.valmenix.yuanquan.R.layout.fragment_live_online, null);
            initView(inflater);
        } else {
            // For the cached view, only a fresh one-column BasicGridLayoutManager is set and
            // restoreLayout is called; the adapter and loaded rows are kept.
            mLayoutManager = new BasicGridLayoutManager(inflater.getContext(), 1, mAdapter);
            mUltimateRecyclerView.setLayoutManager(mLayoutManager);
            mUltimateRecyclerView.restoreLayout();
        }
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),
                "com.welnotix.android.fragment.live.mobile.SupportTotalRankFragment");
        return mRootView;
    }

    private void initView(LayoutInflater inflater) {
        mUltimateRecyclerView = (UltimateRecyclerView) mRootView.findViewById(com.valmenix.yuanquan.R.id.recycler_view);
        mNoDataView = mRootView.findViewById(com.valmenix.yuanquan.R.id.no_data_hint);

        //recyclerView的配置
        mUltimateRecyclerView.setRecylerViewBackgroundColor(getResources().getColor(com.faceunity.R.color.transparent));
        mUltimateRecyclerView.setHasFixedSize(false);
        mUltimateRecyclerView.setRefreshBackground(com.faceunity.R.color.transparent);

        //列表信息
        mAdapter = new MobileLiveFansRankListAdapter(getActivity());//设置适配器
        mLayoutManager = new BasicGridLayoutManager(inflater.getContext(), 1, mAdapter);
        mUltimateRecyclerView.setLayoutManager(mLayoutManager);
        mUltimateRecyclerView.setAdapter(mAdapter);//设置adapter

        //设置监听器
        mUltimateRecyclerView.setDefaultOnRefreshListener(this);
        mUltimateRecyclerView.disableLoadMore();

        //获取 排行榜
        mExpenseType = ExpenseType.TOTAL;
        mAdapter.setTrackPrefix("A098");
        updateList();
    }

    /**
     * 更新列表（刷新）
     */
    public void updateList() {
        // Requests FANS_RANK_COUNT rows of mExpenseType for mRoomId; the callback below updates
        // the list and views once the response arrives.
        LiveAPI.roomUserRank(mExpenseType, mRoomId, FANS_RANK_COUNT).enqueue(new RequestCallback<BaseResult>() {

            @Override
            public void onRequestFailure(BaseResult baseResult) {
                // A failure only ends the refresh indicator and leaves the current rows in place.
                finishRefreshOnFailure((RankSpendResult) baseResult);
            }

            @Override
            public void onRequestSuccess(BaseResult baseResult) {
                applyRankResult((RankSpendResult) baseResult);
            }

            // Visits rows in response order, counting from zero. Each of the first 99 rows
            // receives mExpenseType and a spend rank equal to its index. Any later row is deleted
            // through the iterator, which allows removal during the walk. For a 120-row response,
            // ranks 0 to 98 are assigned and 21 rows are removed.
            public void applyRankResult(RankSpendResult result) {
                int i = 0;
                Iterator<RankSpendResult.Data> iterator = result.getDataList().iterator();
                while (iterator.hasNext()) {
                    RankSpendResult.Data current = iterator.next();
                    if (i < FANS_RANK_COUNT) {
                        current.setExpenseType(mExpenseType);
                        current.setSpendRank(i);
                    } else {
                        iterator.remove();
                    }
                    i++;
                }

                mRankSpendResult = result;
                // Compares rows by the rank value of their expense type. Every row was just given
                // the same type, so they all compare equal and the stable Collections.sort leaves
                // the response order unchanged.
                Collections.sort(mRankSpendResult.getDataList(), new Comparator<RankSpendResult.Data>() {
                    @Override
                    public int compare(RankSpendResult.Data lhs, RankSpendResult.Data rhs) {
                        return compareByExpenseRank(lhs, rhs);
                    }

                    public int compareByExpenseRank(RankSpendResult.Data lhs, RankSpendResult.Data rhs) {
                        return lhs.getExpenseType().getRankValue() - rhs.getExpenseType().getRankValue();
                    }
                });

                // With no rows the no-data hint is shown; either way the adapter receives the
                // result, so an empty list clears the old rows, and the refresh indicator stops.
                if (mRankSpendResult.getDataList().size() <= 0) {
                    mNoDataView.setVisibility(View.VISIBLE);
                } else {
                    mNoDataView.setVisibility(View.GONE);
                }
                mAdapter.setRankResult(mRankSpendResult);//设置结果
                mAdapter.notifyDataSetChanged();

                mUltimateRecyclerView.finishRefresh();
            }

            // The failure result is not read; the method only stops the indicator.
            public void finishRefreshOnFailure(RankSpendResult failureResult) {
                mUltimateRecyclerView.finishRefresh();
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Performs no action itself; it only forwards the click to the two tracking hooks.
        NBSActionInstrumentation.onClickEventEnter(v);
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onRefresh() {
        // Skips the refresh while more rows are loading, so overlapping pulls don't send duplicate
        // requests.
        if (mUltimateRecyclerView.isLoadingMore()) {
            return;
        } else {
            mUltimateRecyclerView.setLoadMoreState(0);//禁止加载更多
            mUltimateRecyclerView.setRefreshing(true);//开启刷新
            updateList();//刷新
        }
    }

    @Override
    public void onPause() {
        // This and the other lifecycle overrides below surround the base call with tracking calls
        // and leave the base behaviour unchanged.
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), this);
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(),
                "com.welnotix.android.fragment.live.mobile.SupportTotalRankFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(),
                "com.welnotix.android.fragment.live.mobile.SupportTotalRankFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance()
                .fragmentSessionStarted(getClass().getName(),
                "com.welnotix.android.fragment.live.mobile.SupportTotalRankFragment", this);
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(),
                "com.welnotix.android.fragment.live.mobile.SupportTotalRankFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }
}
