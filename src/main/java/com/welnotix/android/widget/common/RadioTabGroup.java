/*
 * A horizontal row of equal-width tabs built from styled XML attributes that behaves like a radio
 * group, with one tab selected at a time. The constructor reads the labels, an optional icon
 * array, a starting index and a text color list. It then wraps each label in a centring relative
 * layout child. Clicking an unselected tab calls selectTab, which updates selection on every child
 * and then notifies the listener. selectedTab is the index that getSelectedTabIndex reports.
 */
package com.welnotix.android.widget.common;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valmenix.yuanquan.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * Tab样式的RadioGroup组件
 */
public class RadioTabGroup extends LinearLayout {
    private OnTabChangeListener tabChangeListener;
    /**
     * Index of the selected tab, set first from the styled attribute and later by setTabSelection.
     */
    private int selectedTab = 0;

    public RadioTabGroup(Context context) {
        this(context, null);
    }

    public RadioTabGroup(final Context context, AttributeSet attrs) {
        super(context, attrs);

        // Index 4 gives the labels, index 1 the icon array resource, index 0 the starting tab and
        // index 3 the text colors.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RadioTabGroup);
        CharSequence[] textArray = typedArray.getTextArray(4);
        int iconsArrayId = typedArray.getResourceId(1, 0);
        selectedTab = typedArray.getInt(0, 0);
        ColorStateList colorStateList = typedArray.getColorStateList(3);
        int[] icons = null;

        if (iconsArrayId != 0) {
            icons = typedArray.getResources().getIntArray(iconsArrayId);
        }

        typedArray.recycle();

        //读取图标资源ID数组
        if (iconsArrayId != 0) {
            // Each entry of the icon array is read as a drawable resource ID, with 0 where an
            // entry has none.
            TypedArray iconsArray = context.getResources().obtainTypedArray(iconsArrayId);
            int N = iconsArray.length();
            icons = new int[N];
            for (int i = 0; i < N; i++) {
                icons[i] = iconsArray.getResourceId(i, 0);
            }
            iconsArray.recycle();
        }

        // Labels are required, and the number of labels sets the number of tabs.
        if (textArray == null) {
            throw new IllegalArgumentException("RadioGroup init failed, need textArray attrs!");
        }

        this.setOrientation(HORIZONTAL);

        // Width 0 with weight 1 makes every tab take an equal share of the row.
        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
        itemParams.weight = 1.0f;

        for (int i = 0, len = textArray.length; i < len; i++) {
            TextView itemView = new TextView(context);
            itemView.setText(textArray[i]);
            itemView.setGravity(Gravity.CENTER);

            // Tabs beyond the icon count get no icon and extra icons are ignored; each icon sits
            // above its text.
            if (icons != null && icons.length > i) {
                itemView.setCompoundDrawablesWithIntrinsicBounds(0, icons[i], 0, 0);
            }

            if (colorStateList != null) {
                itemView.setTextColor(colorStateList);
            }

            RelativeLayout relativeLayout = new RelativeLayout(context);
            RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            relativeLayout.addView(itemView, relativeParams);
            this.addView(relativeLayout, itemParams);

            // Selecting the wrapper also selects its TextView, so the color list's selected state
            // applies. A starting index outside the tab range leaves no tab selected.
            if (i == selectedTab) {
                relativeLayout.setSelected(true);
            }

            // Copied into a final local so each click handler captures its own tab's index.
            final int tabIndex = i;
            relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v);
                    // Clicks on the tab that is already selected do nothing and send no callback.
                    if (!v.isSelected()) {
                        RadioTabGroup.this.selectTab(tabIndex);
                    }
                    NBSActionInstrumentation.onClickEventExit();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

    }

    public void setOnTabChangeListener(OnTabChangeListener listener) {
        this.tabChangeListener = listener;
    }

    /**
     * Callable from code as well. It notifies the listener even if the index is already selected,
     * and it does not check the range, so an out-of-range index deselects every tab.
     */
    public void selectTab(int index) {
        this.setTabSelection(index);
        if (this.tabChangeListener != null) {
            this.tabChangeListener.onTabChanged(this, index);
        }
    }

    private void setTabSelection(int index) {
        this.selectedTab = index;
        // The children are the wrappers added in the constructor, so child indices match tab
        // order.
        for (int i = 0, len = getChildCount(); i < len; i++) {
            View view = getChildAt(i);
            view.setSelected(i == index);
        }
    }

    public int getSelectedTabIndex() {
        return this.selectedTab;
    }

    public interface OnTabChangeListener {
        void onTabChanged(RadioTabGroup group, int index);
    }

}
