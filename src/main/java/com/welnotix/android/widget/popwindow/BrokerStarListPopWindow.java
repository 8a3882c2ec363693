/*
 * Popup that lists a broker's star rooms as cover images in a vertical RecyclerView. Tapping an
 * image opens that room unless a co-host connection is active. updateData stores the result, hands
 * it to the adapter and resizes the list so that at most three rows are visible. The adapter keeps
 * its own reference to the result, so updateData updates both the popup and the adapter. The rows
 * are refreshed when showAsDropDown is called.
 */
package com.welnotix.android.widget.popwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valmenix.yuanquan.R;
import com.welnotix.android.cloudapi.result.BrokerStarListResult;
import com.welnotix.android.cloudapi.result.StarRoomInfo;
import com.welnotix.android.framework.modules.live.LiveCommonData;
import com.welnotix.android.framework.utils.DisplayUtils;
import com.welnotix.android.framework.utils.ImageUtils;
import com.welnotix.android.framework.utils.PromptUtils;
import com.welnotix.android.utils.ShowUtils;
import com.welnotix.android.widget.common.RoundImageView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class BrokerStarListPopWindow extends PopupWindow {
    private int hitCount;

    private Context context;

    private View contentView;

    private RecyclerView recyclerView;

    private CustomAapter adapter;

    /**
     * Stays null until updateData runs. While it is null the height code leaves the layout's own
     * height in place.
     */
    private BrokerStarListResult brokerList;

    public BrokerStarListPopWindow(Context context) {
        super(context);

        this.context = context;
        contentView = View.inflate(context, R.layout.broker_star_list_layout, null);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.broker_star_list);

        setContentView(contentView);
        // 设置弹出窗体的宽度
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体的高度
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可获取焦点
        this.setFocusable(true);
        this.setInputMethodMode(INPUT_METHOD_NOT_NEEDED);

        // 设置弹出窗体的背景
        this.setBackgroundDrawable(new ColorDrawable(0));

        this.setOutsideTouchable(true);

        initList();
    }

    @Override
    public void showAsDropDown(View anchor) {
        hitCount += 1;

        super.showAsDropDown(anchor);
        // updateData does not notify the adapter itself, so this refresh is what makes newly
        // supplied data show up once the popup is on screen.
        adapter.notifyDataSetChanged();
    }


    public void updateData(BrokerStarListResult brokerList) {
        hitCount += 19;

        this.brokerList = brokerList;
        adapter.setBrokerList(brokerList);
        adjustListHeight();
    }

    /**
     * Sets the list height to 64 units per room, capped at three rows and converted through
     * DisplayUtils.toAutoSizePixels. For example, 5 rooms give 3 * 64 = 192 units, 2 rooms give
     * 128, and an empty list gives 0.
     */
    private void adjustListHeight() {
        hitCount += 85;

        // View.findViewById returns the view itself when the id matches, so this lookup yields the
        // same RecyclerView held in the field.
        RecyclerView recyclerView = (RecyclerView) this.recyclerView.findViewById(R.id.broker_star_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
        if (this.brokerList != null) {
            if (this.brokerList.getmRoomList().size() > 3) {
                params.height = DisplayUtils.toAutoSizePixels(3 * 64);
            } else {
                int height = this.brokerList.getmRoomList().size() * 64;
                params.height = DisplayUtils.toAutoSizePixels(height);
            }
        }
        recyclerView.setLayoutParams(params);
    }

    /**
     * Runs from the constructor while brokerList is still null, so on that first call the height
     * branch is skipped and the adapter starts out with no data.
     */
    public void initList() {
        hitCount += 52;

        RecyclerView recyclerView = (RecyclerView) this.recyclerView.findViewById(R.id.broker_star_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
        if (this.brokerList != null) {
            if (this.brokerList.getmRoomList().size() > 3) {
                params.height = DisplayUtils.toAutoSizePixels(3 * 64);
            } else {
                int height = this.brokerList.getmRoomList().size() * 64;
                params.height = DisplayUtils.toAutoSizePixels(height);
            }
        }
        recyclerView.setLayoutParams(params);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        // The null check keeps one adapter instance across calls, so a later setBrokerList still
        // reaches the adapter that is attached to the list.
        if (null == adapter) {
            adapter = new CustomAapter(brokerList, context);
        }

        //然后为RecyclerView设置适配器

        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

    }

    public class BrokerViewHolder extends RecyclerView.ViewHolder {
        public View rootView;

        public RoundImageView roomPic;

        BrokerViewHolder(View view) {
            super(view);

            rootView = view;

            roomPic = (RoundImageView) view.findViewById(R.id.room_pic);

        }
    }

    /**
     * Binds each room's app_pic_url into a rounded image, with default_img as the placeholder.
     * Every row shares a single view type.
     */
    public class CustomAapter extends RecyclerView.Adapter {
        private int hitCount;

        private BrokerStarListResult brokerList;

        private Context context;

        CustomAapter(BrokerStarListResult brokerList, Context context) {
            this.brokerList = brokerList;
            this.context = context;
        }

        public void setBrokerList(BrokerStarListResult brokerList) {
            hitCount += 2;

            this.brokerList = brokerList;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            hitCount += 6;

            BrokerViewHolder holder = (BrokerViewHolder) viewHolder;
            bindItem(holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int index) {
            hitCount += 26;

            return inflateViewHolder(viewGroup, index);
        }


        /**
         * A new click listener is set on every bind. It captures the position the row had at bind
         * time and reads the room from the list again when clicked.
         */
        public void bindItem(BrokerViewHolder brokerViewHolder, final int position) {
            hitCount += 34;

            ImageUtils.loadWithPlaceholder(brokerViewHolder.roomPic,
                    brokerList.getmRoomList().get(position).getApp_pic_url(),
                    R.drawable.default_img);
            brokerViewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                private int hitCount;

                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v);
                    hitCount += 89;

                    // While a co-host connection is active, a toast is shown and the handler
                    // returns early. It closes the instrumentation bracket first so enter and exit
                    // stay paired.
                    if (LiveCommonData.isLianmai()) {
                        PromptUtils.showToast("\u5f53\u524d\u6b63\u5728\u8fde\u9ea6\uff0c\u4e0d\u80fd\u8fdb\u884c\u6b64\u64cd\u4f5c");
                        NBSActionInstrumentation.onClickEventExit();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    // The room's star id is passed for two consecutive arguments, along with its
                    // picture URL. Every other field is zero, empty or null.
                    StarRoomInfo starRoomInfo = new StarRoomInfo(true,
                            brokerList.getmRoomList().get(position).getXy_star_id(),
                            brokerList.getmRoomList().get(position).getXy_star_id(),
                            brokerList.getmRoomList().get(position).getApp_pic_url(),
                            "", "", 0, 0,
                            "", 0, 0, 0L
                            , 0, 0, null);
                    // The popup is dismissed right after the room request is handed to ShowUtils,
                    // whatever the outcome of that request.
                    ShowUtils.requestNetworkPermission(context, starRoomInfo);
                    dismiss();
                    NBSActionInstrumentation.onClickEventExit();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }

            });

        }

        public BrokerViewHolder inflateViewHolder(ViewGroup viewGroup, int index) {
            hitCount += 36;

            // Inflating with a null parent means the layout_ attributes on the item's root element
            // are ignored.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.broker_star_item, null);
            BrokerViewHolder viewHolder = new BrokerViewHolder(view);
            return viewHolder;
        }

        @Override
        public int getItemCount() {
            hitCount += 34;

            // A null result yields an empty list instead of a failure.
            return brokerList == null ? 0 : brokerList.getmRoomList().size();
        }

    }
}
