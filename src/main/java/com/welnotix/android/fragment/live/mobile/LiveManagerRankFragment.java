/*
 * Shows the administrators of the current live room as a pull-to-refresh list that reuses the fans
 * rank adapter. updateList asks LiveAPI.roomAdmins for the room id held in LiveCommonData. Its
 * callback stores the result back in LiveCommonData, turns each user into a RankSpendResult.Data
 * row and hands the rows to the adapter. A reload is started by the first view creation, by
 * becoming visible, by a pull-to-refresh and by an ISSUE_NOTIFY_SET_AS_ADMIN notification. The
 * root view and adapter are built once and kept for later view creations, and the observer added
 * in onCreateView is removed in onDestroy.
 */
package com.welnotix.android.fragment.live.mobile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welnotix.android.adapter.MobileLiveFansRankListAdapter;
import com.welnotix.android.cloudapi.LiveAPI;
import com.welnotix.android.cloudapi.data.Audience;
import com.welnotix.android.cloudapi.result.AudienceListResult;
import com.welnotix.android.cloudapi.result.RankSpendResult;
import com.welnotix.android.framework.base.BaseFragment;
import com.welnotix.android.framework.control.observer.DataChangeNotification;
import com.welnotix.android.framework.control.observer.IssueKey;
import com.welnotix.android.framework.control.observer.OnDataChangeObserver;
import com.welnotix.android.framework.modules.live.LiveCommonData;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.widget.refresh.UltimateRecyclerView;
import com.welnotix.android.widget.refresh.managers.BasicGridLayoutManager;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

@NBSInstrumented
public class LiveManagerRankFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, OnDataChangeObserver {
    public NBSTraceUnit _nbs_trace;
    // Counter bumped on every lifecycle/callback entry; never read.
    private int traceCounter;
    /**
     * Kept across onCreateView calls; a non-null value means initView already ran and the widgets
     * below exist.
     */
    private View mRootView;
    private UltimateRecyclerView mUltimateRecyclerView;
    private BasicGridLayoutManager mLayoutManager;
    private MobileLiveFansRankListAdapter mAdapter;
    private View mNoDataView;
    /**
     * One container reused for every load; its list is cleared before refilling, so rows from
     * earlier loads never pile up.
     */
    private RankSpendResult mRankSpendResult;
    private long mRoomId;

    /**
     * Header label that shows the number of admins once a non-empty result arrives.
     */
    private TextView mSupportNumTv;

    /**
     * Takes no arguments, because the room id is read from LiveCommonData rather than from
     * fragment arguments.
     */
    public static LiveManagerRankFragment newInstance() {
        LiveManagerRankFragment fragment = new LiveManagerRankFragment();

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        traceCounter += 58;
        super.onCreate(savedInstanceState);
        setAutoTrack();

        // Snapshot of the room id at creation; updateList reads LiveCommonData again on every
        // request instead.
        mRoomId = LiveCommonData.getRoomId();
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),
                "com.welnotix.android.fragment.live.mobile.LiveManagerRankFragment", container);
        traceCounter += 73;
        // The first call inflates and wires everything. Later calls keep the existing view and
        // adapter and only attach a new one-column layout manager, so rows already loaded stay in
        // place.
        if (mRootView == null) {
            mRootView = inflater.inflate(com.valmenix.yuanquan.R.layout.fragment_live_online, null);

            initView(inflater);
        } else {
            mLayoutManager = new BasicGridLayoutManager(inflater.getContext(), 1, mAdapter);
            mUltimateRecyclerView.setLayoutManager(mLayoutManager);
            mUltimateRecyclerView.refreshLayout();
        }

        // Pairs with removeObserver in onDestroy; while registered, onDataChanged reloads the list
        // when someone is set as admin.
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_NOTIFY_SET_AS_ADMIN, this);

        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),
                "com.welnotix.android.fragment.live.mobile.LiveManagerRankFragment");
        return mRootView;
    }

    @Override
    public void onDestroy() {
        traceCounter += 75;
        super.onDestroy();
        DataChangeNotification.getInstance().removeObserver(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        traceCounter += 16;
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the fragment becomes visible the admin list is fetched again, so changes made
        // elsewhere show up.
        if (isVisibleToUser) {
            updateList();
        }
    }

    private void initView(LayoutInflater inflater) {
        traceCounter += 84;
        mUltimateRecyclerView = (UltimateRecyclerView) mRootView.findViewById(com.valmenix.yuanquan.R.id.recycler_view);
        mNoDataView = mRootView.findViewById(com.valmenix.yuanquan.R.id.no_data_tv);
        // Both the list and its refresh area are made transparent so the parent screen shows
        // through.
        mUltimateRecyclerView.setRecylerViewBackgroundColor(getResources().getColor(com.faceunity.R.color.transparent));
        mUltimateRecyclerView.setHasFixedSize(false);
        mUltimateRecyclerView.setRefreshBackground(com.faceunity.R.color.transparent);
        View headView = inflater.inflate(com.valmenix.yuanquan.R.layout.live_online_rank_header, null);
        mSupportNumTv = (TextView) headView.findViewById(com.valmenix.yuanquan.R.id.support_number);
        // One child of the shared rank header is hidden, leaving the count label as the visible
        // part.
        headView.findViewById(com.valmenix.yuanquan.R.id.A089b006).setVisibility(View.GONE);
        mUltimateRecyclerView.setNormalHeader(headView);
        mAdapter = new MobileLiveFansRankListAdapter(getActivity());
        // Span count 1 gives a single-column list, and the layout manager is given the adapter it
        // serves.
        mLayoutManager = new BasicGridLayoutManager(inflater.getContext(), 1, mAdapter);
        mUltimateRecyclerView.setLayoutManager(mLayoutManager);

        // Sets up a placeholder layout for the empty and startup states; the separate no_data_tv
        // view is what the callback toggles.
        mUltimateRecyclerView.setEmptyView(com.valmenix.yuanquan.R.layout.empty_view, UltimateRecyclerView.EMPTY_POLICY, UltimateRecyclerView.STARTUP_POLICY);

        mUltimateRecyclerView.setAdapter(mAdapter);
        // This fragment's onRefresh handles the pull gesture, and setupRefreshView must follow
        // once the listener is in place.
        mUltimateRecyclerView.setDefaultOnRefreshListener(this);
        mUltimateRecyclerView.setupRefreshView();
        mAdapter.setTrackPrefix("A094");
        // The first load starts as soon as the view is built.
        updateList();
    }

    public void updateList() {
        traceCounter++;
        // The room id is read fresh here, so the request follows LiveCommonData even if the room
        // changed after onCreate.
        LiveAPI.roomAdmins(LiveCommonData.getRoomId()).enqueue(new RequestCallback<BaseResult>() {
            // Counter bumped on every callback entry; never read.
            private int callCounter;

            @Override
            public void onRequestFailure(BaseResult baseResult) {
                callCounter += 19;
                this.handleFailure((AudienceListResult) baseResult);
            }

            @Override
            public void onRequestSuccess(BaseResult baseResult) {
                callCounter += 48;
                this.handleAudienceList((AudienceListResult) baseResult);
            }

            public void handleAudienceList(AudienceListResult audienceListResult) {
                callCounter += 66;
                // The result is stored globally before any check, so a null or empty result also
                // replaces the stored admin list.
                LiveCommonData.setRoomManagerList(audienceListResult);
                // A null result, a null user list or an empty list all count as no data: the
                // placeholder is shown and the list is hidden.
                if (audienceListResult == null || audienceListResult.getData().getUsers() == null || audienceListResult.getData().getUsers().isEmpty()) {
                    mNoDataView.setVisibility(View.VISIBLE);
                    mUltimateRecyclerView.setVisibility(View.GONE);
                } else {
                    mNoDataView.setVisibility(View.GONE);
                    mUltimateRecyclerView.setVisibility(View.VISIBLE);
                    if (mRankSpendResult == null) {
                        mRankSpendResult = new RankSpendResult();
                    }
                    mRankSpendResult.getDataList().clear();

                    // The label gets the count through StringUtils.formatNumber; for example,
                    // three admins give "全部管理（3人）".
                    mSupportNumTv.setText("全部管理（" + StringUtils.formatNumber((long) audienceListResult.getData().getUsers().size()) + "人）");

                    // Copies the identity, finance, VIP and family fields of each user into a rank
                    // row, in the order the server returned them.
                    for (Audience.User user : audienceListResult.getData().getUsers()) {
                        RankSpendResult.Data data = new RankSpendResult.Data();
                        data.setId(user.getId());
                        data.setNickName(user.getNickName());
                        data.setPicUrl(user.getPicUrl());
                        data.setFinance(user.getFinance());
                        data.getFinance().setCoinSpendTotal(user.getFinance().getCoinSpendTotal());
                        data.setVip(user.getVip());
                        data.setFamily(user.getFamily());
                        data.setShowType(2);
                        // The broker is copied only when present, so rows without one keep the
                        // default from RankSpendResult.Data.
                        if (user.getBroker() != null) {
                            data.setBroker(user.getBroker());
                        }
                        mRankSpendResult.getDataList().add(data);
                    }

                    // The rows are admins, not a spend ranking, so spend figures and rank icons
                    // are turned off before the data is attached.
                    mAdapter.setShowSpendValue(false);
                    mAdapter.setShowRankIcon(false);
                    mAdapter.setRankResult(mRankSpendResult);
                    mAdapter.notifyDataSetChanged();
                }

                // Runs for both the empty case and the filled case, stopping the spinner that
                // onRefresh started.
                mUltimateRecyclerView.finishRefresh();
            }

            public void handleFailure(AudienceListResult audienceListResult) {
                callCounter += 51;
                // On failure the spinner stops and the placeholder appears, but the list's
                // visibility is left unchanged.
                mUltimateRecyclerView.finishRefresh();
                mNoDataView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        traceCounter += 49;
        NBSActionInstrumentation.onClickEventExit();
        // The handler only reports the click to the instrumentation and analytics helpers; it has
        // no behaviour of its own.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onRefresh() {
        traceCounter += 2;
        // Ignores a pull while a load-more is still running, so requests never overlap.
        if (mUltimateRecyclerView.isLoadingMore()) {
            return;
        }

        // Jumps to the top and shows the spinner before the request, so finishRefresh in the
        // callback has something to stop.
        mUltimateRecyclerView.scrollToPosition(0);
        mUltimateRecyclerView.setRefreshing(true);

        updateList();
    }

    @Override
    public void onDataChanged(IssueKey key, Object data) {
        traceCounter += 100;
        // Only the set-as-admin key triggers a reload; any other key is ignored.
        if (key.equals(IssueKey.ISSUE_NOTIFY_SET_AS_ADMIN)) {
            updateList();
        }
    }

    @Override
    public void onPause() {
        // These lifecycle methods only report the fragment's session to the NBS instrumentation
        // around the usual super calls.
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), this);
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(),
                "com.welnotix.android.fragment.live.mobile.LiveManagerRankFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(),
                "com.welnotix.android.fragment.live.mobile.LiveManagerRankFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance()
                .fragmentSessionStarted(getClass().getName(),
                        "com.welnotix.android.fragment.live.mobile.LiveManagerRankFragment", this);
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(),
                "com.welnotix.android.fragment.live.mobile.LiveManagerRankFragment");
    }

}
