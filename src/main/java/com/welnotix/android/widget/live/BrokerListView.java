/*
 * Shows a vertical list of room pictures from a BrokerStarListResult inside an inflated layout,
 * capping the list height so at most three 64-unit rows show before it scrolls. setDataList hands
 * the result to the inner adapter, resizes the RecyclerView and then refreshes it. The adapter
 * binds each entry's picture and, on tap, builds a StarRoomInfo for that star, passes it to
 * ShowUtils.requestNetworkPermission and hides this whole view. Touch dispatch stops ancestors
 * from intercepting gestures, so the list keeps its own scrolling.
 */
package com.welnotix.android.widget.live;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valmenix.yuanquan.R;
import com.welnotix.android.cloudapi.result.BrokerStarListResult;
import com.welnotix.android.cloudapi.result.StarRoomInfo;
import com.welnotix.android.framework.modules.live.LiveCommonData;
import com.welnotix.android.framework.support.sensors.SensorsConfig;
import com.welnotix.android.framework.utils.DisplayUtils;
import com.welnotix.android.framework.utils.ImageUtils;
import com.welnotix.android.framework.utils.PromptUtils;
import com.welnotix.android.utils.ShowUtils;
import com.welnotix.android.widget.common.RoundImageView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class BrokerListView extends RelativeLayout {
	
	private View rootView;
	private RecyclerView recyclerView;
	private CustomAapter adapter;
	/**
	 * Latest result given to setDataList. It is null until then, and while null the height code
	 * leaves the layout's own height in place and the adapter reports zero items.
	 */
	private BrokerStarListResult brokerResult;
	private Context context;
	
	
	public BrokerListView(Context context) {
		super(context);
		this.context = context;
		initView(context);
	}

	public BrokerListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView(context);
	}
	
	/**
	 * Order matters: the adapter gets the new result before the height is recomputed and before
	 * notifyDataSetChanged, so the redraw uses the new item count. A null result is accepted and
	 * yields an empty list.
	 */
	public void setDataList(BrokerStarListResult brokerResult) {
		this.brokerResult = brokerResult;
		adapter.setBrokerResult(this.brokerResult);
		adjustListHeight();
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Height rule: more than three entries gives a fixed 192 units (three 64-unit rows); otherwise
	 * it is 64 per entry, e.g. 2 entries give 128 and 0 give 0. Each value goes through
	 * DisplayUtils.toAutoSizePixels. A fresh LinearLayoutManager is installed on every call.
	 */
	private void adjustListHeight() {
		// findViewById also matches the view it is called on, so this returns recyclerView itself.
		RecyclerView mRecyclerView = (RecyclerView) recyclerView.findViewById(R.id.broker_star_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
		ViewGroup.LayoutParams layoutParams = mRecyclerView.getLayoutParams();
		if (brokerResult != null) {
			if (brokerResult.getmRoomList().size() > 3) {
				layoutParams.height = DisplayUtils.toAutoSizePixels(192);
			} else {
				layoutParams.height = DisplayUtils.toAutoSizePixels(brokerResult.getmRoomList().size() * 64);
			}
		}
		mRecyclerView.setLayoutParams(layoutParams);
	}

	/**
	 * Inflates broker_star_list_layout with this view as parent and wires up the RecyclerView. It
	 * runs from the constructors, before any setDataList call, so brokerResult is still null here:
	 * the height block leaves the XML height untouched and the adapter starts with zero items.
	 */
	private void initView(Context context) {
		rootView = View.inflate(context, R.layout.broker_star_list_layout, this);
		recyclerView = (RecyclerView) rootView.findViewById(R.id.broker_star_list);
		RecyclerView mRecyclerView = (RecyclerView) recyclerView.findViewById(R.id.broker_star_list);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        mRecyclerView.setLayoutManager(manager);
		ViewGroup.LayoutParams layoutParams = mRecyclerView.getLayoutParams();
		if (brokerResult != null) {
			if (brokerResult.getmRoomList().size() > 3) {
				layoutParams.height = DisplayUtils.toAutoSizePixels(192);
			} else {
				layoutParams.height = DisplayUtils.toAutoSizePixels(brokerResult.getmRoomList().size() * 64);
			}
		}
		mRecyclerView.setLayoutParams(layoutParams);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
		if (adapter == null) {
			adapter = new CustomAapter(brokerResult, context);
		}
        mRecyclerView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Keep the parent from intercepting touches so the list can scroll
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(event);
    }

    public class BrokerViewHolder extends RecyclerView.ViewHolder { 
        public RoundImageView roomPic;
        public View container;
        BrokerViewHolder(View itemView) {
            super(itemView);
            container = itemView;
            roomPic = (RoundImageView) itemView.findViewById(R.id.room_pic);
        }
    }
	
	/**
	 * Keeps its own reference to the result, set through the constructor or setBrokerResult. The
	 * outer view must pass each new result here before notifying changes.
	 */
	public class CustomAapter extends RecyclerView.Adapter {
		
		private Context context;
		private BrokerStarListResult brokerResult;
		
		CustomAapter(BrokerStarListResult brokerResult, Context context) {
			this.brokerResult = brokerResult;
			this.context = context;
		}
		
		public void setBrokerResult(BrokerStarListResult brokerResult) {
			this.brokerResult = brokerResult;
		} 
		
		/**
		 * Loads the entry's app picture with default_img as placeholder and replaces the
		 * container's click listener on every bind, so a recycled holder acts on the entry at its
		 * current position.
		 */
		public void bindRoomItem(BrokerViewHolder holder, final int position) {
			BrokerStarListResult.Data data = brokerResult.getmRoomList().get(position);
			ImageUtils.loadWithPlaceholder(holder.roomPic, data.getApp_pic_url(), R.drawable.default_img);
			holder.container.setOnClickListener(new View.OnClickListener() { 
				
				@Override
				public void onClick(View v) {
					NBSActionInstrumentation.onClickEventEnter(v);
					// While LiveCommonData.isLianmai() is true, a tap only shows a toast and
					// returns. The instrumentation exit and tracking calls still run, so every
					// enter call gets its matching exit.
					if (LiveCommonData.isLianmai()) {
						PromptUtils.showToast("当前正在连麦，不能进行此操作");
						NBSActionInstrumentation.onClickEventExit();
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
						return;
					}
					// Tags the following video channel as BROKER_LIST for analytics before the
					// room is requested.
					SensorsConfig.videoChannelType = SensorsConfig.VideoChannelType.BROKER_LIST.getValue();
					// The star id fills both id arguments and the app picture URL is reused. The
					// other fields are left empty or zero, except the live type.
					StarRoomInfo info = new StarRoomInfo(true, data.getXy_star_id(), data.getXy_star_id(), data.getApp_pic_url(), "", "", 0,0,"", 0, 0, 0L, 0, data.getLive_type(), null);
					info.setmStarId(data.getXy_star_id());
					info.setmStarId(data.getXy_star_id());
					info.setmNickName(data.getNick_name());
			        ShowUtils.requestNetworkPermission(context, info);
					// Hides the whole list once a room has been requested.
					BrokerListView.this.setVisibility(View.GONE);
					NBSActionInstrumentation.onClickEventExit();
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
		}
		
		
		public BrokerViewHolder inflateViewHolder(ViewGroup parent, int viewType) { 
	        // Inflated with a null parent, so the root layout params from the item XML are not
	        // applied.
	        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.broker_star_item, null);
	        return new BrokerViewHolder(view);
	    }
		
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) { 
	        return inflateViewHolder(parent, viewType);
	    }
	
		@Override
	    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) { 
	        // The cast holds because onCreateViewHolder only ever creates BrokerViewHolder
	        // instances.
	        BrokerViewHolder item = (BrokerViewHolder) holder;
	        bindRoomItem(item, position);
	    }
	
		@Override
	    public int getItemCount() {
			// Zero before any data arrives, or after a null result.
			return brokerResult == null ? 0 : brokerResult.getmRoomList().size();
	    }

	}
}
