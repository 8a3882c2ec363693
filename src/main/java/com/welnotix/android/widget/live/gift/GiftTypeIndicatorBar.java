/*
 * Builds a horizontal row of gift-category tabs from the cached gift list and reports tab switches
 * to an OnGiftTypeSwitchedListener. After inflation, rebuildCategories lays the row out as a
 * "latest used" tab, one tab per category, and a trailing bag tab with its label hidden, keeping
 * views and ids in parallel arrays. It restores the tab last saved under "send_category_id" and
 * selects it on a posted runnable, once layout has given the tabs their sizes. Clicks mark one tab
 * selected, send a tracking event and notify the listener; setSelectedTitle restyles the tabs,
 * scrolls the chosen one toward the center and styles the separate bag label.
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
import com.welnotix.android.utils.GiftUtils;
import com.welnotix.android.widget.common.ComputableHorizontalScrollView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

/**
 * 礼物分类指示器
 */
@NBSInstrumented
public class GiftTypeIndicatorBar extends RelativeLayout implements View.OnClickListener {
    private ComputableHorizontalScrollView categoryScroll;
    private LinearLayout categoryContainer;
    /**
     * Parallel to categoryIds: index 0 is latest used (id -2), the middle entries are categories,
     * and the last is the bag (id -1).
     */
    private View[] categoryViews;
    private long[] categoryIds;
    private OnGiftTypeSwitchedListener switchListener;
    private View allTab;
    private TextView bagTextView;

    public GiftTypeIndicatorBar(Context context, AttributeSet attr) {
        super(context, attr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        categoryScroll = (ComputableHorizontalScrollView) this.findViewById(R.id.scroll_view);
        categoryContainer = (LinearLayout) this.findViewById(R.id.gift_category);
        // The bag tab outside the scroll row forwards its clicks to the hidden last tab, so both
        // paths run the same onClick logic.
        allTab = findViewById(R.id.Atc022b004);
        SensorsDataAPI.sharedInstance().ignoreView(allTab);
        allTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                clickBagTab();
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        bagTextView = (TextView) findViewById(R.id.bag_text_view);
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.id_gift_indicator_layout);
        layout.setBackgroundColor(getResources().getColor(com.faceunity.R.color.transparent));
        rebuildCategories();
    }

    public void setOnGiftTypeSwitched(OnGiftTypeSwitchedListener e) {
        this.switchListener = e;
    }

    public void rebuildCategories() {
        // Does nothing until the gift list is cached; the arrays stay null, and clickBagTab's
        // catch absorbs the resulting exception.
        if (GiftUtils.getGiftListResult() != null) {
            this.categoryContainer.removeAllViews();
            final long lastSendCategoryId = Preferences.getLong("send_category_id", 0L);
            final List<GiftListResult.Category> categories = GiftUtils
                    .getGiftListResult().getData().getCategoryList();
            // Two extra slots for the latest-used and bag tabs; with 3 categories the arrays hold
            // 5 entries and the bag sits at index 4.
            categoryViews = new View[categories.size() + 2];
            categoryIds = new long[categories.size() + 2];
            int currentIndex = 0;
            for (int i = 0; i < categoryViews.length; i++) {
                View item = View.inflate(getContext(), R.layout.gift_category_label, null);
                TextView nameView = (TextView) item.findViewById(R.id.gift_category_name);
                long id = -2; // -2表示最近使用
                // Offset by one because slot 0 is the latest-used tab, so slot i maps to category
                // i-1.
                int categoryIndex = i - 1;
                if (i == 0) {
                    nameView.setText(R.string.latest_used);
                } else if (i == categoryViews.length - 1) {
                    nameView.setText("  ");
                    nameView.setVisibility(View.GONE);
                    id = -1; // -1表示背包
                } else {
                    nameView.setText(categories.get(categoryIndex).getName());
                    id = categories.get(categoryIndex).getId();
                }
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                this.categoryContainer.addView(item, layoutParams);
                categoryViews[i] = item;
                categoryIds[i] = id;
                item.setOnClickListener(this);
                // Matches the saved id against real categories only; the special ids are resolved
                // by the checks after the loop.
                if(categoryIndex >= 0 && categoryIndex < categories.size()){
                    if (lastSendCategoryId == categories.get(categoryIndex).getId()) {
                        currentIndex = categoryIndex + 1;
                    }
                }
            }
            if (lastSendCategoryId == -1) { // 背包
                currentIndex = categories.size() + 1;
            } else if (lastSendCategoryId == -2) { // 最近使用
                currentIndex = 0;
            } else if (lastSendCategoryId == 0) { // 第一个礼物分类
                currentIndex = 1;
            }
            final int selectedIndex = currentIndex;
            // Posted because setSelectedTitle reads getLeft, getRight and widths, which stay 0
            // until layout has run.
            post(new Runnable() {
                public NBSRunnableInspect nbsRunnableInspect = new NBSRunnableInspect();

                @Override
                public void run() {
                    NBSRunnableInspect inspect = this.nbsRunnableInspect;
                    if (inspect != null) {
                        inspect.preRunMethod();
                    }
                    setSelectedTitle(selectedIndex);
                    NBSRunnableInspect inspectAfter = this.nbsRunnableInspect;
                    if (inspectAfter != null) {
                        inspectAfter.sufRunMethod();
                    }
                }
            });
        }
    }

    /**
     * 点击包裹的逻辑
     */
    public void clickBagTab() {
        try {
            // Uses categoryIds.length because both arrays have the same length, so this is the
            // last, bag tab.
            categoryViews[categoryIds.length - 1].performClick();
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View view) {
            NBSActionInstrumentation.onClickEventEnter(view);
            // Clicking a tab that is already selected does nothing: no tracking call and no
            // listener call.
            if (!view.isSelected()) {
                view.setSelected(true);

                for (int i = 0; i < categoryViews.length; i++) {
                    if (view == categoryViews[i]) {
                        String strId = "";
                        if (categoryIds[i] == -2){
                            strId = "Atc022b001";
                        } else if (categoryIds[i] == -1) {
                            strId = "Atc022b004";
                        } else {
                            // Regular categories get a tracking id built from their numeric id,
                            // for example "Atc022t" followed by 7 for id 7.
                            strId = "Atc022t" + categoryIds[i];
                        }
                        SensorsAutoTrackUtils.getInstance().trackClickWithContent(view, strId);
                        if (this.switchListener != null) {
                            this.switchListener.onCategorySwitched(categoryIds[i]);
                        }
                    } else {
                        // Every other tab is deselected in the same pass, which keeps at most one
                        // tab selected.
                        categoryViews[i].setSelected(false);
                    }
                }
            }
            NBSActionInstrumentation.onClickEventExit();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public void setSelectedTitle(int index) {
        for (View item : this.categoryViews) {
            item.setSelected(false);
            TextView textView = (TextView) item.findViewById(R.id.gift_category_name);
            if (textView != null) {
                // Resets all tabs to 12 sp before the chosen one is enlarged to 14 sp.
                textView.setTextSize(12);
            }
        }
        TextView textView = (TextView) categoryViews[index].findViewById(R.id.gift_category_name);
        if (textView != null) {
            textView.setTextSize(14);
        }

        categoryViews[index].setSelected(true);
        // Scroll needed to center the tab. With a 300 px viewport, scrollX 0 and a tab spanning
        // 400 to 460, the center is 430 and the middle is 150, giving 280. The result is then
        // clamped to the scrollable range.
        int middle = categoryScroll.getWidth() / 2;
        int left = categoryViews[index].getLeft() - categoryScroll.getScrollX();
        int right = categoryViews[index].getRight() - categoryScroll.getScrollX();
        int center = (left + right) / 2;
        int scrollDistance = center - middle;
        if (categoryScroll.getScrollX() + scrollDistance < 0) {
            scrollDistance = -categoryScroll.getScrollX();
        }
        // Keeps the viewport's right edge within the container. With a 600 px container, scrollX
        // 0, viewport 300 and distance 400, the distance is reduced to 300.
        if (categoryScroll.getScrollX() + scrollDistance + categoryScroll.getWidth() > categoryContainer
                .getWidth()) {
            scrollDistance = categoryContainer.getWidth()
                    - categoryScroll.getWidth() - categoryScroll.getScrollX();
        }
        if (scrollDistance != 0) {
            categoryScroll.scrollBy(scrollDistance, 0);
        }
        // The last index is the hidden bag tab, so the separate bag label shows the selected
        // styling instead.
        if (index >= categoryIds.length - 1) {
            this.bagTextView.setSelected(true);
            this.bagTextView.setTextSize(14);
            this.bagTextView.setTextColor(getResources().getColor(com.faceunity.R.color.white));
        } else {
            this.bagTextView.setSelected(false);
            this.bagTextView.setTextSize(12);
            this.bagTextView.setTextColor(getResources().getColor(
                    R.color.white_color_50));
        }
    }

    public String getCategoryTitle(int currentCategory) {
        // The index must be between 0 and categoryViews.length - 1; an index outside that range
        // throws.
        View categoryView = categoryViews[currentCategory];
        if (categoryView != null) {
            TextView textView = (TextView) categoryView.findViewById(R.id.gift_category_name);
            if (textView != null) {
                return textView.getText().toString();
            }
        }
        return null;
    }
}
