/*
 * Shows the live room's ranking list: the room's top spenders followed by its current viewers, in
 * a pull-to-refresh list whose header shows the spender count. updateList first checks the
 * network, then requests the room's spend rank, and only after that succeeds requests the viewer
 * list. Both results are merged into mRankSpendResult and handed to the adapter. The room id is
 * read in onCreate and replaced on each SWITCH_STAR_IN_LIVE notification, so the next request
 * targets the new room. The observer registered in onCreate is removed in onDestroy.
 */
package com.welnotix.android.fragment.live.mobile;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valmenix.yuanquan.R;
import com.welnotix.android.activity.mobile.show.HistorySupportRankActivity;
import com.welnotix.android.adapter.MobileLiveFansRankListAdapter;
import com.welnotix.android.cloudapi.LiveAPI;
import com.welnotix.android.cloudapi.config.ExpenseType;
import com.welnotix.android.cloudapi.data.Audience;
import com.welnotix.android.cloudapi.result.AudienceListResult;
import com.welnotix.android.cloudapi.result.RankSpendResult;
import com.welnotix.android.framework.base.BaseFragment;
import com.welnotix.android.framework.control.observer.DataChangeNotification;
import com.welnotix.android.framework.control.observer.IssueKey;
import com.welnotix.android.framework.control.observer.OnDataChangeObserver;
import com.welnotix.android.framework.modules.live.LiveCommonData;
import com.welnotix.android.framework.utils.PromptUtils;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.EnvironmentUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.widget.refresh.UltimateRecyclerView;
import com.welnotix.android.widget.refresh.managers.BasicGridLayoutManager;

import java.util.Iterator;

public class LiveOnlineRankFragment extends BaseFragment implements View.OnClickListener,SwipeRefreshLayout.OnRefreshListener, OnDataChangeObserver {

    private UltimateRecyclerView mUltimateRecyclerView;
    private MobileLiveFansRankListAdapter mAdapter;
    private BasicGridLayoutManager mLayoutManager;
    private View mRootView;
    private TextView mSupportNumTv;
    private RelativeLayout history_support_layout;
    private long mRoomId;
    private View mNoNetView, mNoDataView;
    private ExpenseType mExpenseType;
    /**
     * Holds the trimmed spend rank from the latest successful rank request; the viewer handler
     * appends to this same list, so it is both the rank and the merged list given to the adapter.
     */
    private RankSpendResult mRankSpendResult;
    /**
     * Caps the spend rank: it is sent as the request size, and entries at index 99 and beyond are
     * removed after the response.
     */
    private static final int FANS_RANK_COUNT = 99;
    /**
     * Number of viewers requested, starting at offset 0, in the second request.
     */
    private final int AUDIENCE_COUNT = 99;

    public static LiveOnlineRankFragment newInstance() {
        LiveOnlineRankFragment fragment = new LiveOnlineRankFragment();
        return fragment;
    }

    public LiveOnlineRankFragment() {
        // Default expense type; initView sets it again, and handleRankSuccess stores its result
        // only while this is LIVE.
        mExpenseType = ExpenseType.LIVE;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setAutoTrack();

        // Captured here and read by updateList at request time; onDataChanged replaces it when the
        // room's star switches.
        mRoomId = LiveCommonData.getRoomId();
        DataChangeNotification.getInstance().addObserver(IssueKey.SWITCH_STAR_IN_LIVE, this);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        // The root view is kept when the view is recreated, so initView and its first updateList
        // run only on the first inflation. Later calls reuse the existing views and adapter and
        // only attach a fresh single-column layout manager bound to that adapter.
        if (this.mRootView == null) {
            this.mRootView = inflater.inflate(R.layout.fragment_live_online, null);
            this.initView(inflater);
        } else {
            this.mLayoutManager = new BasicGridLayoutManager(inflater.getContext(), 1, this.mAdapter);
            this.mUltimateRecyclerView.setLayoutManager(this.mLayoutManager);
            this.mUltimateRecyclerView.q();
        }

        return this.mRootView;
    }

    private void initView(final LayoutInflater inflater) {
        this.mUltimateRecyclerView = (UltimateRecyclerView) this.mRootView.findViewById(R.id.recycler_view);
        this.mNoDataView = this.mRootView.findViewById(R.id.no_date_view);
        this.mNoNetView = this.mRootView.findViewById(R.id.no_net_view);
        // The retry button inside the no-network view calls updateList again through onClick.
        this.mNoNetView.findViewById(R.id.try_again).setOnClickListener(this);
        this.mUltimateRecyclerView.setRecylerViewBackgroundColor(getResources().getColor(com.faceunity.R.color.transparent));
        this.mUltimateRecyclerView.setHasFixedSize(false);
        this.mUltimateRecyclerView.setRefreshBackground(com.faceunity.R.color.transparent);
        View headerView = inflater.inflate(R.layout.live_online_rank_header, null);
        mSupportNumTv = (TextView)headerView.findViewById(R.id.support_number);
        history_support_layout = (RelativeLayout) headerView.findViewById(R.id.A089b006);
        history_support_layout.setOnClickListener(this);
        // The header holds the spender-count label and the history row that opens
        // HistorySupportRankActivity.
        this.mUltimateRecyclerView.setNormalHeader(headerView);
        this.mAdapter = new MobileLiveFansRankListAdapter(this.getActivity());

        // Span count 1 gives a single-column list; the manager is also given the adapter.
        this.mLayoutManager = new BasicGridLayoutManager(inflater.getContext(), 1, this.mAdapter);
        this.mUltimateRecyclerView.setLayoutManager(this.mLayoutManager);

        this.mUltimateRecyclerView.a(com.valmenix.yuanquan.R.layout.empty_view,
                UltimateRecyclerView.e, UltimateRecyclerView.i);
        this.mUltimateRecyclerView.setAdapter(this.mAdapter);
        this.mUltimateRecyclerView.setDefaultOnRefreshListener(this);
        this.mUltimateRecyclerView.l();

        this.mExpenseType = ExpenseType.LIVE;

        this.mAdapter.setTrackPrefix("A089");

        // Runs only after every view and the adapter exist, because the request callbacks write
        // into them.
        this.updateList();
    }

    public void updateList() {

        // A network type of -1 counts as offline even when the network is reported available. In
        // that case no request is sent and the no-network view replaces the list.
        if (!EnvironmentUtils.Network.isAvailable() || EnvironmentUtils.Network.getType() == -1) {
            PromptUtils.showToastResource(com.faceunity.R.string.internet_error);
            this.mNoNetView.setVisibility(View.VISIBLE);
            this.mUltimateRecyclerView.m();
            mUltimateRecyclerView.setVisibility(View.GONE);
            return;
        }

        this.mNoNetView.setVisibility(View.GONE);
        mUltimateRecyclerView.setVisibility(View.VISIBLE);

        // Two chained requests: the viewer list is requested only after the spend rank succeeds,
        // so the merged list always has the rank part first.
        LiveAPI.roomUserRank(ExpenseType.LIVE, this.mRoomId, FANS_RANK_COUNT).enqueue(new RequestCallback<BaseResult>() {
            @Override
            public void onRequestFailure(BaseResult result) {
                this.handleRankFailure((RankSpendResult) result);
            }

            @Override
            public void onRequestSuccess(BaseResult result) {
                this.handleRankSuccess((RankSpendResult) result);
            }

            private void handleRankSuccess(final RankSpendResult result) {
                          // Trims and tags the rank in place. With 120 entries, indexes 0 to 98
                          // get the expense type, spend rank 0 to 98 and show type 1. The last 21
                          // are removed through the iterator, which avoids a concurrent
                          // modification error.
                          int count = 0;
                final Iterator<RankSpendResult.Data> iterator = result.getDataList().iterator();

                while (iterator.hasNext()) {
                    RankSpendResult.Data temp = iterator.next();
                    if (count >= FANS_RANK_COUNT) {
                        iterator.remove();
                    } else {
                        temp.setExpenseType(mExpenseType);
                        temp.setSpendRank(count);
                        temp.setShowType(1);
                    }
                    count++;
                }

                if (mExpenseType == ExpenseType.LIVE) {
                    mRankSpendResult = result;
                }
                // Requests up to 99 viewers starting at offset 0.
                LiveAPI.roomViewers(mRoomId, 0, AUDIENCE_COUNT).enqueue(new RequestCallback<BaseResult>() {
                    @Override
                    public void onRequestFailure(BaseResult baseResult) {
                        handleAudienceFailure((AudienceListResult) baseResult);
                    }

                    @Override
                    public void onRequestSuccess(BaseResult baseResult) {
                        handleAudienceSuccess((AudienceListResult) baseResult);
                    }

                    private void handleAudienceSuccess(final AudienceListResult result) {
                        // Stops if the fragment has been detached, because the rest of this
                        // handler writes to views.
                        if (isDetached()) {
                            return;
                        }
                        // With no viewers the list shows only the spend rank, or the no-data view
                        // when that rank is empty too.
                        if (result == null || result.getData().getUsers() == null || result.getData().getUsers().isEmpty()) {
                            if (mRankSpendResult.getDataList().size() > 0) {
                                mSupportNumTv.setText( "支持榜（"+StringUtils.formatNumber((long) mRankSpendResult.getDataList().size())+"人"+"）");
                                mAdapter.setTopLimit(mRankSpendResult.getDataList().size());
                                mNoDataView.setVisibility(View.GONE);
                                mAdapter.setRankResult(mRankSpendResult);

                                mAdapter.notifyDataSetChanged();
                                mUltimateRecyclerView.m();
                            } else {
                                mNoDataView.setVisibility(View.VISIBLE);
                            }

                            return;
                        }

                        if (mUltimateRecyclerView == null || mAdapter == null) {
                            return;
                        }


                        // The top limit and the header count both use the rank size before viewers
                        // are appended. With 10 spenders the header shows 10 and the adapter is
                        // told the first 10 entries are spenders, whatever the number of viewers.
                        mAdapter.setTopLimit(mRankSpendResult.getDataList().size());
                        mSupportNumTv.setText( "支持榜（"+StringUtils.formatNumber((long) mRankSpendResult.getDataList().size())+"人"+"）");

                        mAdapter.setLimitRank(true);
                        mAdapter.setLevelTag(LiveCommonData.getLevelTag());
                        // Appends an entry whose only set field is id 1, between the spend rank
                        // and the viewer entries.
                        RankSpendResult.Data temp = new RankSpendResult.Data();

                        temp.setId(1L);
                        mRankSpendResult.getDataList().add(temp);
                        // Each viewer becomes a rank entry with show type 1 carrying its id, name,
                        // picture, finance, VIP, family and broker. Unlike the spenders, no
                        // expense type or spend rank is set.
                        for (Audience.User user : result.getData().getUsers()) {
                            temp = new RankSpendResult.Data();
                            temp.setId(user.getId());
                            temp.setNickName(user.getNickName());
                            temp.setPicUrl(user.getPicUrl());
                            temp.setFinance(user.getFinance());
                            temp.getFinance().setCoinSpendTotal(user.getFinance().getCoinSpendTotal());
                            temp.setVip(user.getVip());
                            temp.setFamily(user.getFamily());
                            temp.setShowType(1);
                            temp.setBroker(user.getBroker());
                            mRankSpendResult.getDataList().add(temp);
                        }

                        mNoDataView.setVisibility(View.GONE);
                        mAdapter.setRankResult(mRankSpendResult);

                        mAdapter.notifyDataSetChanged();
                        mUltimateRecyclerView.m();
                    }

                    private void handleAudienceFailure(AudienceListResult baseResult) {
                        if (isDetached()) {
                            return;
                        }
                        // A failed viewer request leaves the list as previously shown.
                        mUltimateRecyclerView.m();
                    }
                });

            }

            // A failed rank request skips the viewer request entirely.
            private void handleRankFailure(RankSpendResult result) {
                mUltimateRecyclerView.m();
            }
        });
    }

    @Override
    public void onDataChanged(IssueKey key, Object value) {
        // Updates the room id so that the next updateList targets the new room; the recycler is
        // touched only once the view has been created.
        if (IssueKey.SWITCH_STAR_IN_LIVE.equals(key)) {
            this.mRoomId = LiveCommonData.getRoomId();
            if (this.mUltimateRecyclerView != null) {
                this.mUltimateRecyclerView.o();
            }
        }
    }

    @Override
    public void onRefresh() {
        // While a load-more is running, the refresh ends here without requesting data.
        if (this.mUltimateRecyclerView.d()) {
            return;
        }
        this.mUltimateRecyclerView.e(0);
        this.mUltimateRecyclerView.setRefreshing(true);
        LiveOnlineRankFragment.this.updateList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so that notifications stop after destruction.
        DataChangeNotification.getInstance().removeObserver(this);
    }

    @Override
    public void onClick(View v) {
        // The history row opens the historical support rank; the retry button in the no-network
        // view reloads the list.
        if (v.getId() == R.id.A089b006) {
            Intent intent = new Intent(getContext(),HistorySupportRankActivity.class);
            getContext().startActivity(intent);
        } else if (v.getId() == R.id.try_again) {
            this.updateList();
        }
    }

}
