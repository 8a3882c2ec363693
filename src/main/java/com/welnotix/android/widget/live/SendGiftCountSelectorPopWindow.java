/*
 * Popup that lists gift quantities from array resources and shows itself above an anchor view; a
 * header row stands for count 0 and is highlighted by default. Picking the header or a row first
 * dismisses the popup, which always fires onPopDismissed, and then reports the count through
 * onCountSelected. showAtAnchor measures the content within the given bounds, sizes the window to
 * match and places it above the anchor with right edges aligned. The listener must be non-null
 * because dismiss calls it unguarded.
 */
package com.welnotix.android.widget.live;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valmenix.yuanquan.R;
import com.welnotix.android.adapter.SimpleBaseAdapter;
import com.welnotix.android.framework.modules.live.LiveCommonData;
import com.welnotix.android.framework.utils.DisplayUtils;
import com.welnotix.android.widget.common.RoundView.RoundRelativeLayout;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class SendGiftCountSelectorPopWindow extends PopupWindow {

    private Context mContext;
    private OnSendGiftCountSelectListener sendGiftCountSelectListener;
    private View mPopView;
    private ListView mListView;
    private int giftCountSelectedColor;
    private int giftCountUnselectedColor;

    /**
     * Vertical gap of 14 auto-size units between the anchor's top and the popup's bottom.
     */
    private int mOffset;

    public SendGiftCountSelectorPopWindow(Context context, OnSendGiftCountSelectListener listener) {
        super(context);
        this.mContext = context;
        mPopView = View.inflate(context, R.layout.layout_send_gift_popup, null);
        setContentView(mPopView); // 设置显示的view
        setWidth(LinearLayout.LayoutParams.WRAP_CONTENT); // 设置弹出窗的宽
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT); // 设置弹出窗的高
        setFocusable(true); // 是否获取焦点，默认为false
        setOutsideTouchable(true);
        // A background drawable, even a transparent one, lets outside touches and back presses
        // dismiss a focusable PopupWindow on platform versions that need it.
        setBackgroundDrawable(new ColorDrawable(0x00000000));

        // Checked after super, but before anything stores or uses the listener. The overridden
        // dismiss depends on this guarantee.
        if (listener == null) {
            throw new IllegalArgumentException("sendGiftCountSelectListener must be not null !");
        }

        RoundRelativeLayout bg_img = (RoundRelativeLayout) mPopView.findViewById(R.id.bg_img);
        // Either dark mode switches the rounded background to a dark grey.
        if(LiveCommonData.isDarkBackgroundMode() || LiveCommonData.isDarkBackgroundRoom()) {
            bg_img.getDelegate().setBackgroundColor(mContext.getResources().getColor(R.color.color_333333));
        }

        this.sendGiftCountSelectListener = listener;
        mListView = (ListView) mPopView.findViewById(R.id.id_send_gift_pop_listview);
        // The float is truncated to int, so 0.3 units below about 3.34 px per unit gives a divider
        // of 0 px.
        mListView.setDividerHeight((int) DisplayUtils.toAutoSizePixelsFloat(0.3f));

        giftCountSelectedColor = context.getResources().getColor(com.faceunity.R.color.white);
        giftCountUnselectedColor = context.getResources().getColor(R.color.color_999999);

        View headerView = View.inflate(context, R.layout.layout_send_gift_pop_list_header, null);
        // Tapping the header dismisses first, so onPopDismissed reaches the listener before
        // onCountSelected(0).
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                dismiss();
                if (SendGiftCountSelectorPopWindow.this.sendGiftCountSelectListener != null) {
                    SendGiftCountSelectorPopWindow.this.sendGiftCountSelectListener.onCountSelected(0);
                }
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // The header is added before setAdapter, which older ListView versions require.
        mListView.addHeaderView(headerView);

        mListView.setAdapter(new GiftCountListAdapter());

        // 设置默认选项
        ((TextView) headerView.findViewById(R.id.count_view)).setTextColor(giftCountSelectedColor);

        // Converted once here and reused by every showAtAnchor call.
        mOffset = DisplayUtils.toAutoSizePixels(14);
    }

    /**
     * 显示在某个anchor的上方
     *
     * @param anchor
     */
    public void showAtAnchor(View anchor, int listItemWidth, int listItemHeight) {
        /** 这个API，看不懂别乱改 */
        try {
            // Measures with AT_MOST bounds. An exception is only printed, and the sizes read below
            // are then whatever an earlier measure left, possibly 0.
            mPopView.measure(View.MeasureSpec.makeMeasureSpec(listItemWidth, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(listItemHeight, View.MeasureSpec.AT_MOST));
        } catch (Exception e) {
            e.printStackTrace();
        }

        int measuredHeight = mPopView.getMeasuredHeight();
        int measuredWidth = mPopView.getMeasuredWidth();

        int anchorMeasuredWidth = anchor.getMeasuredWidth();

        // showAsDropDown places the popup below the anchor, so shifting up by the anchor height,
        // popup height and gap puts it above. Example: anchor 40, popup 300, gap 28 gives -368.
        int offsetY = -(anchor.getMeasuredHeight() + measuredHeight + mOffset);

        // The window takes the measured size so the offsets above match what is drawn.
        this.setWidth(measuredWidth);
        this.setHeight(measuredHeight);

        // An x offset of anchor width minus popup width aligns the right edges. Example: anchor
        // 100, popup 160 gives -60.
        showAsDropDown(anchor, anchorMeasuredWidth - measuredWidth, offsetY);
    }

    /**
     * popwindow消失的监听接口
     */
    public interface OnSendGiftCountSelectListener {

        /**
         * Called on every dismissal, including outside touches and back presses, not only after a
         * selection.
         */
        void onPopDismissed();

        void onCountSelected(int count);
    }

    @Override
    public void dismiss() {
        // The listener is called without a null check, relying on the constructor's guarantee.
        super.dismiss();
        sendGiftCountSelectListener.onPopDismissed();
    }

    /**
     * 赠送礼物数量Adapter
     */
    private class GiftCountListAdapter extends SimpleBaseAdapter {

        @Override
        public int getCount() {
            // The row count comes from the text array, so the gift_count int array must be at
            // least as long.
            return mContext.getResources().getStringArray(R.array.gift_count_txt).length;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {

            // Recycled rows are reused as they are; the texts, colours and click listener are
            // reset below for the current position.
            if (view == null) {
                view = View.inflate(mContext, R.layout.layout_send_gift_pop_list_item, null);
            }

            TextView countView = (TextView) view.findViewById(R.id.count_view);
            TextView countTextView = (TextView) view.findViewById(R.id.count_text_view);

            // The number uses the selected (white) colour and the label uses the grey colour.
            countView.setTextColor(giftCountSelectedColor);
            countTextView.setTextColor(giftCountUnselectedColor);

            // 赠送礼物数字
            countView.setText(mContext.getResources().getIntArray(R.array.gift_count)[position] + "");
            // 赠送辉煌文字
            countTextView.setText(mContext.getResources().getStringArray(R.array.gift_count_txt)[position]);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v);
                    // Again dismisses before reporting, so onPopDismissed precedes
                    // onCountSelected. The position belongs to this adapter and excludes the
                    // header.
                    dismiss();
                    // 赠送
                    if (SendGiftCountSelectorPopWindow.this.sendGiftCountSelectListener != null) {
                        // The int array is re-read at click time and indexed by the row's
                        // position, giving the same number shown in countView.
                        SendGiftCountSelectorPopWindow.this.sendGiftCountSelectListener.onCountSelected(mContext.getResources().getIntArray(R.array.gift_count)[position]);
                    }
                    NBSActionInstrumentation.onClickEventExit();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            return view;
        }
    }
}
