/*
 * Loads the room-user spend ranking of type ExpenseType.TOTAL for the current live room and shows
 * it in a single-column, pull-to-refresh list. onCreate captures the room id. The first
 * onCreateView inflates the layout and runs initView, which builds the adapter, switches
 * mExpenseType to MONTH and sends the first updateList; later pulls reach updateList through
 * onRefresh. The request callback trims the result to FANS_RANK_COUNT rows, stamps each row with
 * the type and its index, hands it to the adapter and ends the refresh indicator. The lifecycle
 * overrides only wrap the base calls with tracking hooks.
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
 * 手机移动端 贡献本月排行榜
 */
@NBSInstrumented
public class SupportMonthlyRankFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {


    /**
     * Used twice: as the row count asked of the server and as a local cap, so rows past index 98
     * are dropped even if the server returns more.
     */
    private static final int FANS_RANK_COUNT = 99;
    public NBSTraceUnit _nbs_trace;
    private View mRootView;
    private UltimateRecyclerView mUltimateRecyclerView;
    private View mNoDataView;
    private MobileLiveFansRankListAdapter mAdapter;
    private BasicGridLayoutManager mLayoutManager;
    private RankSpendResult mRankSpendResult;
    /**
     * The LIVE default is replaced with MONTH in initView before the first request, so every
     * request from this fragment uses MONTH.
     */
    private ExpenseType mExpenseType = ExpenseType.LIVE;

    /**
     * 直播间id
     */
    private long mRoomId;

    /**
     * Takes no arguments; the room id comes from LiveCommonData in onCreate, not from a bundle.
     */
    public static SupportMonthlyRankFragment newInstance() {
        return new SupportMonthlyRankFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        setAutoTrack();
        // Read once per instance, so refreshes keep querying the room that was current at
        // creation.
        mRoomId = LiveCommonData.getRoomId();
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),
                "com.welnotix.android.fragment.live.mobile.SupportMonthlyRankFragment", container);
        // The inflated view is kept in mRootView, so initView and its first request run only once
        // per instance even when the view is created again.
        if (mRootView == null) {
            // Inflated with a null parent, so the container is not used as the layout root.
            mRootView = inflater.inflate(com.valmenix.yuanquan.R.layout.fragment_live_online, null);
            initView(inflater);
        } else {
            // On reuse, only a new one-column BasicGridLayoutManager is attached to the kept
            // recycler view and restoreLayout is called; the adapter, listener and data stay as
            // they were.
            mLayoutManager = new BasicGridLayoutManager(inflater.getContext(), 1, mAdapter);
            mUltimateRecyclerView.setLayoutManager(mLayoutManager);
            mUltimateRecyclerView.restoreLayout();
        }
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),
                "com.welnotix.android.fragment.live.mobile.SupportMonthlyRankFragment");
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
        mExpenseType = ExpenseType.MONTH;
        mAdapter.setTrackPrefix("A097");
        updateList();
    }

    /**
     * 更新列表（刷新）
     */
    public void updateList() {
        // Asks for FANS_RANK_COUNT rows of mExpenseType for mRoomId; the result comes back through
        // the callback below, which updates the views directly.
        LiveAPI.roomUserRank(mExpenseType, mRoomId, FANS_RANK_COUNT).enqueue(new RequestCallback<BaseResult>() {

            @Override
            public void onRequestFailure(BaseResult baseResult) {
                // A failure only stops the refresh indicator; the list keeps what it showed
                // before.
                finishRefreshOnFailure((RankSpendResult) baseResult);
            }

            @Override
            public void onRequestSuccess(BaseResult baseResult) {
                applyRankResult((RankSpendResult) baseResult);
            }

            // Walks the rows in server order. Rows at index 0 to 98 get mExpenseType and a
            // zero-based spend rank equal to their index, and later rows are removed through the
            // iterator so the loop can delete while iterating. For 105 rows, ranks 0 to 98 are set
            // and 6 rows are dropped.
            public void applyRankResult(RankSpendResult successResult) {
                int i = 0;
                Iterator<RankSpendResult.Data> iterator = successResult.getDataList().iterator();
                while (iterator.hasNext()) {
                    RankSpendResult.Data data = iterator.next();
                    if (i < FANS_RANK_COUNT) {
                        data.setExpenseType(mExpenseType);
                        data.setSpendRank(i);
                    } else {
                        iterator.remove();
                    }
                    i++;
                }

                mRankSpendResult = successResult;
                // Orders rows by their expense type's rank value. The loop above gave every row
                // the same type, so all rows compare equal and the stable Collections.sort keeps
                // server order.
                Collections.sort(mRankSpendResult.getDataList(), new Comparator<RankSpendResult.Data>() {
                    @Override
                    public int compare(RankSpendResult.Data lhs, RankSpendResult.Data rhs) {
                        return compareByExpenseRank(lhs, rhs);
                    }

                    public int compareByExpenseRank(RankSpendResult.Data lhs, RankSpendResult.Data rhs) {
                        return lhs.getExpenseType().getRankValue() - rhs.getExpenseType().getRankValue();
                    }
                });

                // An empty list shows the no-data hint; either way the adapter is given the
                // result, so an empty list clears the old rows, and the indicator stops.
                if (mRankSpendResult.getDataList().size() <= 0) {
                    mNoDataView.setVisibility(View.VISIBLE);
                } else {
                    mNoDataView.setVisibility(View.GONE);
                }
                mAdapter.setRankResult(mRankSpendResult);//设置结果
                mAdapter.notifyDataSetChanged();

                mUltimateRecyclerView.finishRefresh();
            }

            // The argument is ignored; only the indicator is stopped.
            public void finishRefreshOnFailure(RankSpendResult failureResult) {
                mUltimateRecyclerView.finishRefresh();
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Has no action of its own; the click is only reported to the two tracking hooks.
        NBSActionInstrumentation.onClickEventEnter(v);
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onRefresh() {
        // Returns early while a load-more is already running, so a pull doesn't send a second
        // request.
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
        // This and the lifecycle overrides below only bracket the base call with tracking calls
        // and keep the base behaviour unchanged.
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), this);
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(),
                "com.welnotix.android.fragment.live.mobile.SupportMonthlyRankFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(),
                "com.welnotix.android.fragment.live.mobile.SupportMonthlyRankFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance()
                .fragmentSessionStarted(getClass().getName(),
                "com.welnotix.android.fragment.live.mobile.SupportMonthlyRankFragment", this);
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(),
                "com.welnotix.android.fragment.live.mobile.SupportMonthlyRankFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }
}
