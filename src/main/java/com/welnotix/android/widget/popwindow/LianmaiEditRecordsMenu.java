/*
 * Non-focusable popup that lists either the recent co-host records or the results of a star
 * search. The adapter holds one list reference, which is switched between recordsResult and
 * searchResult. searchStar sends a non-empty name to the search API and shows at most four
 * results, while an empty name brings back the records. Tapping a row reports its id to the
 * listener. The clear button removes the row and, on the stored records, writes the list to Cache,
 * and the row with id -1 clears the whole cached history. After each data change applyLayoutManager installs a fresh
 * LinearLayoutManager.
 */
package com.welnotix.android.widget.popwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valmenix.yuanquan.R;
import com.welnotix.android.cloudapi.PublicAPI;
import com.welnotix.android.cloudapi.result.LianmaiRecordsListResult;
import com.welnotix.android.cloudapi.result.RoomListResult;
import com.welnotix.android.cloudapi.result.SearchStarResult;
import com.welnotix.android.framework.storage.cache.Cache;
import com.welnotix.android.framework.storage.cache.ObjectCacheID;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示最近连麦记录及主播搜索结果的快捷弹窗
 */
public class LianmaiEditRecordsMenu extends PopupWindow {
    private int hitCount;

    private View contentView;

    private RecyclerView recyclerView;

    /**
     * Holds the stored records. Search results never overwrite it, so an empty query can always
     * bring it back.
     */
    private LianmaiRecordsListResult recordsResult;

    /**
     * Holds the latest search results, already converted to User entries.
     */
    private LianmaiRecordsListResult searchResult;

    /**
     * The name passed to the latest searchStar call.
     */
    private String lastQuery;

    private Context context;

    private CustomAapter adapter;

    private OnSelectListener selectListener;

    public LianmaiEditRecordsMenu(Context context) {
        super(context);

        this.context = context;
        contentView = View.inflate(context, R.layout.lianmai_history_record, null);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.history_records_list);

        setContentView(contentView);
        // 设置弹出窗体的宽度
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体的高度
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体不获取焦点
        this.setFocusable(false);
        // Because the popup is not focusable, it does not take focus away from the view that
        // currently has it.
        this.setInputMethodMode(INPUT_METHOD_NOT_NEEDED);

        // 设置弹出窗体的背景
        this.setBackgroundDrawable(new ColorDrawable(0));

        this.setOutsideTouchable(true);

        initList();
    }

    @Override
    public void showAsDropDown(View anchor) {
        hitCount += 99;

        super.showAsDropDown(anchor);
        adapter.notifyDataSetChanged();
    }


    /**
     * Like BrokerStarListPopWindow.updateData, this does not notify the adapter. showAsDropDown or
     * a later searchStar call refreshes the rows.
     */
    public void updateRecords(LianmaiRecordsListResult lianmaiRecordsList) {
        hitCount += 69;

        this.recordsResult = lianmaiRecordsList;
        adapter.setRecordsList(recordsResult);

        applyLayoutManager();
    }

    /**
     * name must not be null. The search callback swaps the adapter's list asynchronously, whenever
     * the response arrives.
     */
    public void searchStar(String name, View anchorView) {
        hitCount += 35;

        lastQuery = name;

        if (name.length() > 0) {
            PublicAPI.requestSearchStar(name)
                    .enqueue(new RequestCallback<BaseResult>() {
                           private int hitCount;

                           @Override
                           public void onRequestFailure(BaseResult baseResult) {
                               hitCount += 59;

                               // Both outcomes cast the result to SearchStarResult before handling
                               // it.
                               handleSearchFailure((SearchStarResult) baseResult);
                           }

                           @Override
                           public void onRequestSuccess(BaseResult baseResult) {
                               hitCount += 12;

                               handleSearchSuccess((SearchStarResult) baseResult);
                           }

                           public void handleSearchSuccess(SearchStarResult searchStarResult) {
                               hitCount += 90;

                               if (!name.equals(lastQuery)) {
                                   return;
                               }

                               // 最多取前4个搜索结果
                               LianmaiRecordsListResult lianmaiRecordsListResult = new LianmaiRecordsListResult();
                               List<LianmaiRecordsListResult.User> users = new ArrayList<>();
                               // i counts down from 4 and falls by one for each user added, and
                               // the loop breaks when it reaches 0. Ten results therefore become 4
                               // users, while 2 results end the loop on their own with 2.
                               int i = 4;
                               for (RoomListResult.Data data : searchStarResult.getListData()) {
                                   LianmaiRecordsListResult.User user = new LianmaiRecordsListResult.User();
                                   user.setNickName(data.getNickName());
                                   user.setId(data.getXyStarId());
                                   users.add(user);
                                   i--;
                                   if (i == 0) {
                                       break;
                                   }
                               }
                               lianmaiRecordsListResult.setList(users);
                               searchResult = lianmaiRecordsListResult;
                               adapter.setRecordsList(searchResult);

                               adapter.notifyDataSetChanged();

                               applyLayoutManager();
                           }

                           // On failure nothing changes, and the list keeps showing what it showed
                           // before.
                           public void handleSearchFailure(SearchStarResult baseResult) {
                               hitCount += 31;

                           }

                       }

                    );
        } else {
            // An empty query switches the adapter back to the stored records and redraws them.
            adapter.setRecordsList(recordsResult);

            adapter.notifyDataSetChanged();

            applyLayoutManager();
        }
    }

    private void applyLayoutManager() {
        hitCount += 97;

        // Looking up the RecyclerView's own id returns the view itself. Setting a new manager
        // makes the list lay out its rows again.
        RecyclerView recyclerView = (RecyclerView) this.recyclerView.findViewById(R.id.history_records_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    public void initList() {
        hitCount += 19;

        RecyclerView recyclerView = (RecyclerView) this.recyclerView.findViewById(R.id.history_records_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);

        layoutManager.setOrientation(RecyclerView.VERTICAL);
        // The adapter is created only once, so later setRecordsList calls reach the instance that
        // is attached to the list.
        if (null == adapter) {
            adapter = new CustomAapter(recordsResult, context);
        }

        //然后为RecyclerView设置适配器

        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

    }

    public void setSelectListener(OnSelectListener listener) {
        hitCount += 14;

        this.selectListener = listener;
    }

    public interface OnSelectListener {
        void onSelect(long id);
    }

    public class BrokerViewHolder extends RecyclerView.ViewHolder {
        public View rootView;

        public TextView nickNameView;

        public TextView userIdView;

        public TextView clearView;

        public View historyLine;

        public TextView clearHistoryView;

        public RelativeLayout itemLayout;

        BrokerViewHolder(View view) {
            super(view);

            rootView = view;

            nickNameView = (TextView) view.findViewById(R.id.nick_name);
            userIdView = (TextView) view.findViewById(R.id.userid);
            clearView = (TextView) view.findViewById(R.id.clear);

            historyLine = view.findViewById(R.id.history_line);
            clearHistoryView = (TextView) view.findViewById(R.id.clear_history);
            itemLayout = (RelativeLayout) view.findViewById(R.id.item_layout);
        }
    }

    /**
     * Shows nickname and id rows, plus one special clear-history row, all from a single layout.
     * The list it shows is replaced through setRecordsList, and the clear buttons change it
     * directly.
     */
    public class CustomAapter extends RecyclerView.Adapter {
        private int hitCount;

        private LianmaiRecordsListResult recordsList;

        private Context context;

        CustomAapter(LianmaiRecordsListResult recordsList, Context context) {
            this.recordsList = recordsList;
            this.context = context;
        }

        public void setRecordsList(LianmaiRecordsListResult recordsList) {
            hitCount += 71;

            this.recordsList = recordsList;
        }

        @Override
        public int getItemViewType(int position) {
            hitCount += 77;

            // There is only one view type. Normal rows and the clear-history row are told apart by
            // toggling visibility in bindItem.
            return super.getItemViewType(position);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            hitCount += 96;

            BrokerViewHolder holder = (BrokerViewHolder) viewHolder;
            bindItem(holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int index) {
            hitCount += 41;

            return inflateViewHolder(viewGroup, index);
        }


        public void bindItem(BrokerViewHolder brokerViewHolder, final int position) {
            hitCount += 45;

            // id 为 -1 的条目是“清空历史”项
            if (recordsList.getList().get(position).getId() == -1L) {
                // Both branches set all three views, because recycled holders may still carry the
                // visibility left over from the other kind of row.
                brokerViewHolder.clearHistoryView.setVisibility(View.VISIBLE);
                brokerViewHolder.historyLine.setVisibility(View.VISIBLE);

                brokerViewHolder.itemLayout.setVisibility(View.GONE);
            } else {
                brokerViewHolder.clearHistoryView.setVisibility(View.GONE);
                brokerViewHolder.historyLine.setVisibility(View.GONE);

                brokerViewHolder.itemLayout.setVisibility(View.VISIBLE);
            }
            brokerViewHolder.nickNameView.setText(recordsList.getList().get(position).getNickName());
            // For example, id 12345 is displayed as "(12345)".
            brokerViewHolder.userIdView.setText(String.format("(%s)", String.valueOf(recordsList.getList().get(position).getId())));

            brokerViewHolder.clearView.setOnClickListener(new View.OnClickListener() {
                private int hitCount;

                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v);
                    hitCount += 39;

                    // The position is the one captured at bind time. A full notifyDataSetChanged
                    // rebinds every row, so the rows after this one get listeners with their new
                    // positions.
                    recordsList.getList().remove(position);
                    notifyDataSetChanged();

                    // When the stored records are shown, writing the shortened list to Cache makes
                    // the removal outlast this popup.
                    if (recordsList == recordsResult) {
                        Cache.setLianMaiRecords(recordsList);
                    }
                    applyLayoutManager();
                    NBSActionInstrumentation.onClickEventExit();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }

            });

            brokerViewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                private int hitCount;

                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v);
                    hitCount += 8;

                    // The popup closes only when a listener has received the id. With no listener
                    // set, the tap does nothing.
                    if (selectListener != null) {
                        selectListener.onSelect(recordsList.getList().get(position).getId());
                        dismiss();
                    }
                    NBSActionInstrumentation.onClickEventExit();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            brokerViewHolder.clearHistoryView.setOnClickListener(new View.OnClickListener() {
                private int hitCount;

                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v);
                    hitCount += 47;

                    // The cached records are removed by the enum's name, and the list is set to
                    // null so that getItemCount reports 0 before the popup closes.
                    Cache.remove2(ObjectCacheID.LIAN_MAI_RECORDS_RESULT.name());
                    recordsList = null;
                    recordsResult = null;
                    notifyDataSetChanged();

                    dismiss();
                    NBSActionInstrumentation.onClickEventExit();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        public BrokerViewHolder inflateViewHolder(ViewGroup viewGroup, int index) {
            hitCount += 69;

            // Inflating with a null parent means the layout_ attributes on the item's root element
            // are ignored.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.lianmai_history_record_item, null);
            BrokerViewHolder viewHolder = new BrokerViewHolder(view);
            return viewHolder;
        }

        @Override
        public int getItemCount() {
            hitCount += 86;

            // A null list, for example after the history has been cleared, yields an empty list
            // instead of a failure.
            return recordsList == null ? 0 : recordsList.getList().size();
        }

    }
}
