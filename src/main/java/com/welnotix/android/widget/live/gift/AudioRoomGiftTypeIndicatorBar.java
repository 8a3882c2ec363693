/*
 * Builds and drives the row of gift category tabs. refreshCategories reads the cached gift list
 * and lays out one tab per category between two extra slots: a leading "latest used" tab with id
 * -2 and a trailing hidden slot with id -1, which the separate bag button selects. The saved
 * "send_category_id" preference picks the first tab to select, applied in a posted runnable so
 * positions are already measured. setSelectedTitle then styles the tabs, scrolls the chosen one
 * toward the middle and highlights the bag text for the last slot. Clicking a tab reports its id
 * to the listener.
 */
package com.welnotix.android.widget.live.gift;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valmenix.yuanquan.R;
import com.welnotix.android.cloudapi.result.GiftListResult;
import com.welnotix.android.framework.storage.environment.Preferences;
import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils;
import com.welnotix.android.framework.utils.DisplayUtils;
import com.welnotix.android.utils.GiftUtils;
import com.welnotix.android.widget.common.ComputableHorizontalScrollView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

/**
 * 礼物指示 bar
 */
@NBSInstrumented
public class AudioRoomGiftTypeIndicatorBar extends RelativeLayout implements View.OnClickListener {

    private ComputableHorizontalScrollView scrollView;
    private LinearLayout categoryLayout;
    /**
     * Parallel to categoryIds: slot i holds the tab view and its category id. Both arrays are null
     * until refreshCategories has run with a cached gift list.
     */
    private View[] categoryViews;
    private long[] categoryIds;
    private OnGiftTypeSwitchedListener switchListener;
    private View bagButton;
    private TextView bagTextView;

    public AudioRoomGiftTypeIndicatorBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        scrollView = (ComputableHorizontalScrollView) findViewById(R.id.scroll_view);

        categoryLayout = (LinearLayout) findViewById(R.id.gift_category);
        // The bag button is excluded from automatic view tracking; clicking it selects the
        // trailing slot through selectLastCategory.
        bagButton = findViewById(R.id.Atc022b004);
        SensorsDataAPI.sharedInstance().ignoreView(bagButton);
        bagButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                selectLastCategory();
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        bagTextView = (TextView)findViewById(R.id.bag_text_view);

        RelativeLayout layout = (RelativeLayout) findViewById(R.id.id_gift_indicator_layout);
        layout.setBackgroundColor(getResources().getColor(com.faceunity.R.color.transparent));

        refreshCategories();
    }

    public void setOnGiftTypeSwitched(OnGiftTypeSwitchedListener switchListener) {
        this.switchListener = switchListener;
    }

    public void refreshCategories() {
        // Without a cached gift list nothing is built, and any previous tabs stay as they are.
        if (GiftUtils.getGiftListResult() == null)
            return;

        categoryLayout.removeAllViews();
        long sendGiftCategoryId = Preferences.getLong("send_category_id", 0);
        List<GiftListResult.Category> categoryList = GiftUtils.getGiftListResult().getData().getCategoryList();
        // Two extra slots surround the categories. With three categories there are five slots: 0
        // is latest used, 1 to 3 are the categories and 4 is the bag slot.
        categoryViews = new View[categoryList.size() + 2];
        categoryIds = new long[categoryList.size() + 2];
        int selectedPosition = 0;
        for (int i = 0; i < categoryList.size() + 2; i++) {
            long categoryId = 0;
            View categoryItem = inflate(getContext(), R.layout.audio_room_gift_category_label, null);
            TextView categoryName = (TextView) categoryItem.findViewById(R.id.gift_category_name);
            // Maps slot i to its index in categoryList. It is -1 for slot 0 and equals the list
            // size for the bag slot; the range check below excludes both.
            int categoryPos = i - 1;
            if (i == 0) {
                categoryName.setText(R.string.latest_used);
                categoryId = -2;
            } else if (i == categoryList.size() + 1) {
                // The bag slot's label is hidden, since the visible control is bagButton, but the
                // slot still takes a place in both arrays.
                categoryName.setText("  ");
                categoryName.setVisibility(View.GONE);
                categoryId = -1;
            } else {
                categoryName.setText(categoryList.get(categoryPos).getName());
                categoryId = categoryList.get(categoryPos).getId();
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            categoryLayout.addView(categoryItem, layoutParams);


            // A translucent white divider, 1 by 12, follows every tab, including the last one.
            layoutParams = new LinearLayout.LayoutParams(DisplayUtils.toAutoSizePixels(1), DisplayUtils.toAutoSizePixels(12));
            View divider = new View(getContext());
            divider.setBackgroundColor(0x19FFFFFF);
            categoryLayout.addView(divider, layoutParams);

            categoryViews[i] = categoryItem;
            categoryIds[i] = categoryId;

            categoryItem.setOnClickListener(this);

            if (categoryPos >= 0 && categoryPos < categoryList.size() &&
                    sendGiftCategoryId == categoryList.get(categoryPos).getId()) {
                    selectedPosition  = categoryPos + 1;
            }
        }

        // The special ids override the match found in the loop: -1 picks the bag slot, -2 picks
        // slot 0, and 0 (nothing saved, the default) picks slot 1, the first real category. A
        // saved id that matches nothing leaves slot 0.
        if(sendGiftCategoryId == -1){
            selectedPosition = categoryList.size() + 1;
        }else if(sendGiftCategoryId == -2){
            selectedPosition = 0;
        }else if(sendGiftCategoryId == 0){
            selectedPosition = 1;
        }
        final int finalSelectedPosition = selectedPosition;
        // Deferred until after layout, because setSelectedTitle reads view positions and widths
        // that are 0 before measuring.
        post(new Runnable() {
            public NBSRunnableInspect nbsRunnableInspect = new NBSRunnableInspect();

            @Override
            public void run() {
                if (nbsRunnableInspect != null) {
                    nbsRunnableInspect.preRunMethod();
                }
                setSelectedTitle(finalSelectedPosition);
                if (nbsRunnableInspect != null) {
                    nbsRunnableInspect.sufRunMethod();
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        // Clicking the tab that is already selected does nothing, so the listener is not told
        // twice. Otherwise the clicked tab is selected and all others are cleared.
        if (!v.isSelected()) {
            v.setSelected(true);
            for (int i = 0; i < categoryViews.length; i++) {
                if (v == categoryViews[i]) {
                    String boardName = "";
                    // The tracking name depends on the id: -2 gives "Atc022b001", -1 gives
                    // "Atc022b004", and any other id gives "Atc003t" plus the id, so id 15 gives
                    // "Atc003t15".
                    if (categoryIds[i] == -2) {
                        boardName = "Atc022b001";
                    } else if (categoryIds[i] == -1) {
                        boardName = "Atc022b004";
                    } else {
                        boardName = "Atc003t" + categoryIds[i];
                    }
                    SensorsAutoTrackUtils.getInstance().trackViewElement(v, boardName);
                    if (switchListener != null) {
                        switchListener.onCategorySwitched(categoryIds[i]);
                    }
                } else {
                    categoryViews[i].setSelected(false);
                }
            }
        }
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Changes only the look and the scroll position; unlike a click, it does not notify
     * switchListener.
     */
    public void setSelectedTitle(int selectedTitle) {
        for (View view : categoryViews) {
            view.setSelected(false);
            TextView textView = (TextView) view.findViewById(R.id.gift_category_name);
            if (textView != null) {
                textView.setTextSize(12.0f);
            }
        }

        TextView textView = (TextView) categoryViews[selectedTitle].findViewById(R.id.gift_category_name);
        if (textView != null) {
            textView.setTextSize(14.0f);
        }

        categoryViews[selectedTitle].setSelected(true);

        int scroll2middle = (scrollView.getWidth() / 2);
        // diff is how far the tab's center lies from the scroll view's center. For example, width
        // 300, scrollX 0 and a tab from 400 to 460 give center 430 and diff 280. The checks below
        // keep the scroll inside the content: with content 500 wide, diff becomes 500 - 300 - 0 =
        // 200.
        int diff = (categoryViews[selectedTitle].getLeft() - scrollView.getScrollX() +
                (categoryViews[selectedTitle].getRight() - scrollView.getScrollX())) / 2 - scroll2middle;

        if (scrollView.getScrollX() + diff < 0) {
            diff = -scrollView.getScrollX();
        }
        if (scrollView.getScrollX() + diff + scrollView.getWidth() > categoryLayout.getWidth()) {
            diff = categoryLayout.getWidth() - scrollView.getWidth() - scrollView.getScrollX();
        }

        if(diff != 0) {
            scrollView.scrollBy(diff, 0);
        }

        // Only the last slot, the bag slot, counts as selecting the bag.
        if(selectedTitle >= categoryIds.length - 1){
            bagTextView.setSelected(true);
            bagTextView.setTextSize(14.0f);
            bagTextView.setTextColor(getResources().getColor(com.faceunity.R.color.white));
        }else{
            bagTextView.setSelected(false);
            bagTextView.setTextSize(12.0f);
            bagTextView.setTextColor(getResources().getColor(R.color.white_color_50));
        }

    }

    /**
     * Returns the label text of a slot, which is two spaces for the bag slot, or null when the
     * slot has no label view.
     */
    public String getCategoryName(int position) {
        View categoryLabel = categoryViews[position];
        if (categoryLabel != null) {
            TextView categoryNameTv = (TextView) categoryLabel.findViewById(R.id.gift_category_name);
            if(categoryNameTv != null){
                return categoryNameTv.getText().toString();
            }
        }

        return null;
    }

    public void selectLastCategory(){
        try {
            // If the arrays have not been built yet, the exception is swallowed and the call does
            // nothing.
            categoryViews[categoryIds.length-1].performClick();
        } catch (Exception e) {
        }
    }
}
