/*
 * Builds a horizontally scrolling row of tab items, keeps one index selected and restyles every
 * tab whenever the selection changes. The constructor reads styled attributes, then rebuildTabs
 * inflates one container and adds a RelativeLayout per title. Each item holds a text view, a
 * hidden dot, and optional divider and badge views. Tapping an unselected tab runs the
 * before-change callback, then selectTab, then the change listener. selectTab also scrolls so the
 * neighbours of the chosen tab are visible. setupWithViewPager links both ways: page changes call
 * selectTab, and tab taps move the pager.
 */
package com.welnotix.android.widget.common;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.valmenix.yuanquan.R;
import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils;
import com.welnotix.android.framework.utils.DisplayUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class ScrollableTabGroup extends ComputableHorizontalScrollView {
    private String[] tabIds;
    private CharSequence[] tabTitles;
    private CharSequence[] tabTags;
    private LinearLayout tabContainer;
    /**
     * Index last passed to selectTab. It is stored even when no container exists and is not
     * range-checked. It starts at 0 and stays there until selectTab is called, whatever
     * defaultTabIndex is.
     */
    private int selectedIndex;
    /**
     * Tab that addTabView styles and marks selected when views are built. Every rebuild restores
     * this styling, not the last selectTab choice.
     */
    private int defaultTabIndex;
    private int tabTextColor;
    private int tabTextSize;
    /**
     * Drawable resource ids that styleTab sets as the text background. Both are 0 until their
     * setters run. A tabTextBg above 0 also makes addTabView fix the text height to tabHeight.
     */
    private int selectedTabTextBg;
    private int tabTextBg;
    private int selectedTabTextColor;
    private int selectedTabTextSize;
    private OnTabChangeListener tabChangeListener;
    private onTabChangeBefore tabChangeBeforeListener;
    private int dividerBg;
    private int dividerHeight;
    private int badgeBg;
    private int badgeWidth;
    private int badgeHeight;
    private int badgeMargin;
    /**
     * Per-index icon resources for the two states. styleTab uses one only when the tab index falls
     * inside the array; otherwise it clears the compound drawables.
     */
    private int[] selectedIconIds;
    private int[] unselectedIconIds;
    /**
     * Values compared with layoutMode in addTabView. Any value other than 1 or 2 takes the
     * equal-weight branch, which has margins on both sides.
     */
    private final int MODE_EQUAL_WEIGHT = 0;
    private final int MODE_TRAILING_MARGIN = 1;
    private final int MODE_CENTERED = 2;
    private boolean iconOnTop;
    private int tabMargin;
    private boolean boldSelected;
    private boolean boldAll;
    private boolean showDivider = false;
    /**
     * These defaults are replaced in the constructor by attribute values. Those values are plain
     * ints that addTabView later passes through toAutoSizePixels.
     */
    private int dotWidth = DisplayUtils.toAutoSizePixels( 5);
    private int dotHeight = DisplayUtils.toAutoSizePixels( 5);;
    private ViewPager pager;
    private int tabHeight;
    private int layoutMode;

    private int drawableWidth;
    private int drawableHeight;
    private int tabPaddingLeft;
    private int tabPaddingRight;
    private boolean paddingWhenBold;

    //缺省的文本大小
    private static final int DEFAULT_TEXT_SIZE = DisplayUtils.toAutoSizePixels( 16);
    //缺省的drawable大小
    private static final int DEFAULT_DRAWABLE_SIZE = DisplayUtils.toAutoSizePixels( 18);

    public ScrollableTabGroup(Context context) {
        this(context, null);
    }

    public ScrollableTabGroup( Context context,  AttributeSet attrs) {
        super(context, attrs);
        setHorizontalFadingEdgeEnabled(false);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        // Attributes are read by position in the styleable array. Each default applies when that
        // attribute is absent from the XML.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ScrollableTabGroup);

        tabMargin = typedArray.getDimensionPixelOffset(14, 0);
        tabTitles = typedArray.getTextArray(13);
        tabTags = typedArray.getTextArray(12);
        defaultTabIndex = typedArray.getInt(1, 0);
        iconOnTop = typedArray.getBoolean(10, false);

        dividerBg = typedArray.getResourceId(4, 0);
        dividerHeight = typedArray.getDimensionPixelOffset(5, 0);

        badgeBg = typedArray.getResourceId(7, 0);
        badgeWidth = typedArray.getDimensionPixelOffset(11, 0);
        badgeHeight = typedArray.getDimensionPixelOffset(8, 0);
        badgeMargin = typedArray.getDimensionPixelOffset(9, 0);

        tabTextColor = typedArray.getColor(17, getResources().getColor(com.faceunity.R.color.standard_txt));
        tabTextSize = typedArray.getDimensionPixelSize(20, DEFAULT_TEXT_SIZE);

        selectedTabTextColor = typedArray.getColor(24, getResources().getColor(com.faceunity.R.color.standard_color_yellow));
        selectedTabTextSize = typedArray.getDimensionPixelSize(25, DEFAULT_TEXT_SIZE);
        boldSelected = typedArray.getBoolean(23, false);
        boldAll = typedArray.getBoolean(26, false);
        // Defaults to true, so bold selected tabs get the extra padding unless the attribute turns
        // it off.
        paddingWhenBold = typedArray.getBoolean(22, true);
        layoutMode = typedArray.getInt(21, 0);
        tabHeight = typedArray.getDimensionPixelOffset(6, DisplayUtils.toAutoSizePixels(28));

        tabPaddingLeft = typedArray.getDimensionPixelOffset(15, 0);
        tabPaddingRight = typedArray.getDimensionPixelOffset(16, 0);
        drawableWidth = typedArray.getDimensionPixelSize(19, DEFAULT_DRAWABLE_SIZE);
        drawableHeight = typedArray.getDimensionPixelSize(18, DEFAULT_DRAWABLE_SIZE);

        this.showDivider = typedArray.getBoolean(0, false);

        // Read as ints rather than dimensions, so the values are unscaled numbers; with the
        // default 5, addTabView sizes the dot at toAutoSizePixels(5).
        this.dotWidth = typedArray.getInt(3, 5);
        this.dotHeight = typedArray.getInt(2, 5);

        // Recycled before building tabs because every needed value has already been copied into
        // fields.
        typedArray.recycle();
        // With no titles in XML, no container is inflated and tabContainer stays null. The shown
        // methods that return early on a null container handle this; the others assume tabs exist.
        rebuildTabs();
    }

    /**
     * Replaces any existing tab change listener. Every call adds a further page change listener to
     * the pager, so two calls on one pager register two.
     */
    public void setupWithViewPager(final ViewPager viewPager) {
        if (viewPager == null) {
            return;
        }
        pager = viewPager;
        setOnTabChangeListener(new OnTabChangeListener() {
            @Override
            public void onTabChanged(ScrollableTabGroup tabGroup, View tabItemView, int tabIndex) {
                if (pager != null) {
                    pager.setCurrentItem(tabIndex);
                }
            }
        });
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                NBSActionInstrumentation.onPageSelectedEnter(position, this);
                // selectTab never calls tabChangeListener, so restyling on a page change does not
                // loop back into setCurrentItem.
                selectTab(position);
                // Tracking needs both a tag and a title at this position; pages beyond either
                // array simply skip it.
                if (tabTags != null && position < tabTags.length
                		&& tabTitles != null && position < tabTitles.length) {
                	SensorsAutoTrackUtils.getInstance().trackElementId(tabTags[position]);
                }
                NBSActionInstrumentation.onPageSelectedExit();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * The tab count comes from tabTitles alone. If titles are null or empty, nothing is inflated
     * and tabContainer keeps its previous value. This method only appends, so callers remove old
     * views first.
     */
    private void setTabItems(boolean withShadow) {
        int i;
        if (this.tabTitles == null) {
            i = 0;
        } else {
            i = this.tabTitles.length;
        }
        if (i != 0) {
            this.tabContainer = ((LinearLayout) View.inflate(getContext(), com.faceunity.R.layout.scrollable_tab, null));
            // Both -1 values mean MATCH_PARENT. Together with setFillViewport(true), a row
            // narrower than the view is stretched to its width.
            addView(this.tabContainer, -1, -1);
            int j = 0;
            while (j < i) {
                addTabView(tabContainer, j, withShadow);
                j += 1;
            }
        }
    }

    private void rebuildTabs() {
        setTabItems(false);
    }

    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        // Clicks are attached to the inner container, not to this scroll view, so tabs must
        // already have been built.
        tabContainer.setOnClickListener(onClickListener);
    }

    public void setTabTitles( String[] tapTitles) {
        // Clearing the old container first leaves the rebuilt one as the only child of the scroll
        // view.
        removeAllViews();
        this.tabTitles = tapTitles;
        rebuildTabs();
    }

    public void setTabTitlesAndTags( String[] tapTitles,  String[] tabTags) {
        removeAllViews();
        this.tabTitles = tapTitles;
        this.tabTags = tabTags;
        rebuildTabs();
    }

    public void setIds( String[] ids) {
        tabIds = ids;
    }

    /**
     * 设置icon
     */
    public void setTabIcons( String[] tapTitles,  String[] tabTags,  int[] unselectedIds,  int[] selectedIds) {
        removeAllViews();
        this.tabTitles = tapTitles;
        this.tabTags = tabTags;
        this.unselectedIconIds = unselectedIds;
        this.selectedIconIds = selectedIds;
        rebuildTabs();
    }

    /**
     * 设置标题(可带阴影)
     */
    public void setTabTitlesShadowed( String[] tapTitles,  String[] tabTags, boolean withShadow) {
        removeAllViews();
        tabTitles = tapTitles;
        this.tabTags = tabTags;
        setTabItems(withShadow);
    }

    /**
     * 动态设置字体颜色
     */
    public void setTabTextColors( int tabTextColor,  int selectedTextColor) {
        this.tabTextColor = tabTextColor;
        this.selectedTabTextColor = selectedTextColor;
        // Applies the new colors by restyling every tab through selectTab. This can also scroll
        // the row toward the stored index.
        selectTab(selectedIndex);
    }

    /**
     * 动态设置字体背景
     */
    public void setSelectedTabTextBg( int selectedTabTextBg){
        // Only stored. Existing tabs pick up the value the next time styleTab runs, for example
        // through selectTab.
        this.selectedTabTextBg = selectedTabTextBg;
    }

    public void setTabTextBg( int tabTextBg){
        this.tabTextBg = tabTextBg;
    }

    /**
     * Sets the color list on each text view directly. The next styleTab call replaces it with a
     * plain color.
     */
    public void setTabTextColor( ColorStateList colorStateList) {
        int i = tabContainer.getChildCount();
        int j = 0;
        while (j < i) {
            ((TextView) tabContainer.getChildAt(j).findViewById(com.faceunity.R.id.tab_group_text_view)).setTextColor(colorStateList);
            j += 1;
        }
    }

    /**
     * setTextSize(int) uses scaled-pixel units, while styleTab sets raw pixels. Any later styleTab
     * run replaces this size.
     */
    public void setTabTextSize( int textSize) {
        int count = tabContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            TextView textView = (TextView) tabContainer.getChildAt(i).findViewById(com.faceunity.R.id.tab_group_text_view);
            textView.setTextSize(textSize);
        }
    }

    public void setRequiredTabTitles( String[] tabTitles) {
        // Rejects null or empty arrays, which would otherwise build no tabs at all.
        if (tabTitles == null || tabTitles.length == 0) {
            throw new IllegalArgumentException("Illegal Argument, Absolutely Not NULL!");
        }
        removeAllViews();
        this.tabTitles = tabTitles;
        rebuildTabs();
    }

    public void setOnTabChangeListener( OnTabChangeListener onTabChangeListener) {
        tabChangeListener = onTabChangeListener;
    }
    public void setmOnTabChangeBefore( onTabChangeBefore tabChangeBefore) {
        tabChangeBeforeListener = tabChangeBefore;
    }

    /**
     * Builds one tab item and appends it to the container. Inside the RelativeLayout, the text
     * view is centred, and the dot, divider and badge are positioned relative to the text view's
     * id or to the item edges. The click handler captures index, so each item always reports the
     * position it was built at.
     */
    private void addTabView( LinearLayout layout,  int index,  boolean withShadow) {
        RelativeLayout item = new RelativeLayout(getContext());
        item.setLayoutParams(new ViewGroup.LayoutParams(-2, -2));

        TextView text = new TextView(getContext());
        text.setId(com.faceunity.R.id.tab_group_text_view);
        text.setGravity(Gravity.CENTER);
        if (index < tabTitles.length) {
            text.setText(tabTitles[index]);
        }
        if (withShadow) {
            text.setShadowLayer(1.0F, 0.0F, 1.0F, this.getResources().getColor(R.color.color_000000_50));
        }
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(-2, -2);
        textParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Styling runs before the badge code below because that code reads the left compound
        // drawable styleTab sets.
        styleTab(text, index == defaultTabIndex, index);
        if(this.tabTextBg>0){
            textParams.height = tabHeight;
        }
        item.addView(text, textParams);

        TextView dot = new TextView(getContext());
        dot.setId(com.faceunity.R.id.tab_group_dot_view);
        dot.setBackgroundResource(R.drawable.shape_round_red_dot_bg);
        dot.setVisibility(View.GONE);
        // The dot sits just right of the text and aligned with its top. It starts GONE, so it
        // takes no space until showDot.
        RelativeLayout.LayoutParams dotParams = new RelativeLayout.LayoutParams(DisplayUtils.toAutoSizePixels( this.dotWidth), DisplayUtils.toAutoSizePixels( this.dotHeight));
        dotParams.addRule(RelativeLayout.RIGHT_OF, com.faceunity.R.id.tab_group_text_view);
        dotParams.addRule(RelativeLayout.ALIGN_TOP, com.faceunity.R.id.tab_group_text_view);
        item.addView(dot, dotParams);

        // A thin vertical separator is placed right of the first tab's text only.
        if (showDivider && index == 0) {
            TextView dividerView = new TextView(getContext());
            dividerView.setBackgroundColor(Color.parseColor("#29ffffff"));//设置背景颜色
            RelativeLayout.LayoutParams dividerParams = new RelativeLayout.LayoutParams(DisplayUtils.toAutoSizePixels(1), DisplayUtils.toAutoSizePixels(14));
            dividerParams.addRule(RelativeLayout.RIGHT_OF, com.faceunity.R.id.tab_group_text_view);
            dividerParams.setMargins(DisplayUtils.toAutoSizePixels(8), 0, DisplayUtils.toAutoSizePixels(2), 0);
            dividerParams.addRule(RelativeLayout.CENTER_VERTICAL);
            item.addView(dividerView, dividerParams);
        }

        // A full-width line of height dividerHeight, at the item's top when iconOnTop is set and
        // at its bottom otherwise.
        if (dividerBg != 0) {
            View dividerLine = new  View(getContext());
            dividerLine.setPadding(0, 0, 0, 0);
            dividerLine.setBackgroundResource(dividerBg);
            RelativeLayout.LayoutParams dividerParams = new RelativeLayout.LayoutParams(-1, dividerHeight);
            dividerParams.addRule(this.iconOnTop ? RelativeLayout.ALIGN_PARENT_TOP : RelativeLayout.ALIGN_PARENT_BOTTOM);
            item.addView(dividerLine, -1, dividerParams);
        }
        if (badgeBg != 0) {
            View badgeView = new  View(getContext());
            badgeView.setPadding(0, 0, 0, 0);
            badgeView.setBackgroundResource(badgeBg);
            RelativeLayout.LayoutParams badgeParams = new RelativeLayout.LayoutParams(this.badgeWidth, this.badgeHeight);
            Drawable leftDrawable = text.getCompoundDrawables()[0];
            if (iconOnTop) {
                if (leftDrawable != null) {
                    badgeParams.addRule(RelativeLayout.ALIGN_RIGHT, text.getId());
                    // The right margin moves the badge in from the text view's right edge by half
                    // the gap between text width and badge width. For text measuring 60 px and a
                    // 10 px badge, the margin is (60 - 10) / 2 = 25.
                    badgeParams.setMargins(0, 0, (int) ((text.getPaint().measureText(text.getText().toString()) - badgeWidth) / 2.0f), this.badgeMargin);
                } else {
                    badgeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    badgeParams.setMargins(0, 0, 0, this.badgeMargin);
                }
                badgeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            } else {
                if (leftDrawable != null) {
                    badgeParams.addRule(RelativeLayout.ALIGN_RIGHT, text.getId());
                    badgeParams.setMargins(0, this.badgeMargin, (int) ((text.getPaint().measureText(text.getText().toString()) - badgeWidth) / 2.0f), 0);
                } else {
                    badgeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    badgeParams.setMargins(0, this.badgeMargin, 0, 0);
                }
                badgeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }
            item.addView(badgeView, -1, badgeParams);
        }

        // The item's selected state is what the click handler checks. At build time it follows
        // defaultTabIndex.
        item.setSelected(index == this.defaultTabIndex);
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                // Taps on the tab that is already selected skip both callbacks and selectTab. Only
                // the instrumentation and tracking calls around this check still run.
                if (!v.isSelected()) {
                    if (tabChangeBeforeListener != null)
                        tabChangeBeforeListener.onBeforeTabChange();
                    selectTab(index);
                    if (tabChangeListener != null) {
                        tabChangeListener.onTabChanged(ScrollableTabGroup.this, v, index);
                    }
                }
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Wraps the content width and fills the container height; the layout mode below then adds
        // margins or weight.
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(-2, -1);
        if (this.layoutMode == MODE_TRAILING_MARGIN) {
            linearParams.setMargins(0, 0, tabMargin, 0);
        } else if (this.layoutMode == MODE_CENTERED) {
            // Centered mode shares the width equally and centres each item, without margins.
            linearParams.weight = 1.0F;
            linearParams.gravity = Gravity.CENTER;
        } else {
            // Each item gets tabMargin on both sides plus equal weight, so the gap between two
            // tabs is twice tabMargin.
            linearParams.setMargins(tabMargin, 0, tabMargin, 0);
            linearParams.weight = 1.0F;
        }
        layout.addView(item, linearParams);
    }

    /**
     * The third parameter is the tab's own position, used only to pick its icon from the arrays.
     */
    private void styleTab( TextView tabTextView,  boolean selected,  int selectedIndex) {
        if (selected) {
            tabTextView.setTextColor(selectedTabTextColor);
            if (selectedIconIds != null && selectedIndex <= selectedIconIds.length-1) {
                Drawable iconDrawable = getResources().getDrawable(selectedIconIds[selectedIndex]);
                iconDrawable.setBounds(0, 0, drawableWidth, drawableHeight);
                tabTextView.setCompoundDrawables(iconDrawable, null, null, null);
            } else {
            	tabTextView.setCompoundDrawables(null, null, null, null);
            }

            // Sizes are set in raw pixels because the attributes were read as pixel dimensions.
            tabTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTabTextSize);
            tabTextView.setPadding(tabPaddingLeft, 0, tabPaddingRight, 0);
            if (boldSelected) {
            	tabTextView.getPaint().setFakeBoldText(true);
                if (paddingWhenBold) {
                	tabTextView.setPadding(tabPaddingLeft, 0, tabPaddingRight, 4);
                }
            }
            tabTextView.setBackgroundResource(selectedTabTextBg);
        } else {
            tabTextView.setTextColor(tabTextColor);
            if (unselectedIconIds != null && selectedIndex <= unselectedIconIds.length-1) {
                Drawable iconDrawable = getResources().getDrawable(unselectedIconIds[selectedIndex]);
                iconDrawable.setBounds(0, 0, drawableWidth, drawableHeight);
                tabTextView.setCompoundDrawables(iconDrawable, null, null, null);
            } else {
            	tabTextView.setCompoundDrawables(null, null, null, null);
            }

            tabTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
            // The unselected branch always clears bold; boldAll below can switch it back on.
            tabTextView.getPaint().setFakeBoldText(false);
            tabTextView.setPadding(tabPaddingLeft, 0, tabPaddingRight, 0);
            tabTextView.setBackgroundResource(tabTextBg);
        }
        // Checked after both branches so it overrides the per-state bold setting.
        if (boldAll) {
        	tabTextView.getPaint().setFakeBoldText(true);
        }
    }

    /**
     * Stores the index, then restyles every tab. It also scrolls so the tabs on either side of the
     * selection are visible. The change listener is not notified.
     */
    public void selectTab( int selectedIndex) {
        this.selectedIndex = selectedIndex;
        if (tabContainer == null) return;
        int j = tabContainer.getChildCount();
        for (int i = 0; i < j; i++) {
            // Updates the item's selected flag, which decides whether a later tap on the item is
            // treated as a change.
            tabContainer.getChildAt(i).setSelected(i == selectedIndex);
            TextView tab = (TextView) tabContainer.getChildAt(i).findViewById(com.faceunity.R.id.tab_group_text_view);
            styleTab(tab, i == selectedIndex, i);
        }

        // If the previous tab's left edge is left of the visible area, the row scrolls back by
        // that amount. With scrollX 300 and that tab's left at 250, it scrolls by -50. getChildAt
        // returns null for index -1, so the first tab skips this.
        View lastTab = tabContainer.getChildAt(selectedIndex - 1);
        if (lastTab != null) {
            int paddingLeft = lastTab.getLeft() - getScrollX();
            if (paddingLeft < 0) {
                smoothScrollBy(paddingLeft, 0);
            }
        }

        // The right-hand check uses the next tab, or the selected tab itself when it is last. If
        // that tab's right edge is past the viewport, the row scrolls forward. With right 900,
        // scrollX 300 and width 500, it scrolls by 100.
        View rightTab = tabContainer.getChildAt(selectedIndex + 1);
        if (selectedIndex == j - 1) {
            rightTab = tabContainer.getChildAt(selectedIndex);
        }
        if (rightTab != null) {
            int paddingRight = rightTab.getRight() - getScrollX() - getWidth();
            if (paddingRight > 0) {
                smoothScrollBy(paddingRight, 0);
            }
        }
    }

    /**
     * Changes only the text views, not tabTitles, so a later rebuild shows the stored titles
     * again. Null entries leave a tab unchanged, and extra titles are ignored.
     */
    public void setTabTexts( String... titles) {
        if (titles == null) {
            return;
        }
        int childCount = tabContainer.getChildCount();
        for (int i = 0; i < childCount && i < titles.length; i++) {
            if (titles[i] != null) {
                TextView textView = (TextView) tabContainer.getChildAt(i).findViewById(com.faceunity.R.id.tab_group_text_view);
                textView.setText(titles[i]);
            }
        }
    }

    public int getSelectedTabIndex() {
        return selectedIndex;
    }

    /**
     * 隐藏指定索引处的小红点
     */
    public void hideDot( int index) {
        // getChildAt returns null for an out-of-range index, so a bad index does nothing.
        // INVISIBLE keeps the dot's space, unlike the GONE state it is built in.
        if (tabContainer == null) {
            return;
        }
        View child = tabContainer.getChildAt(index);
        if (child != null) {
            View dot = child.findViewById(com.faceunity.R.id.tab_group_dot_view);
            dot.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 显示指定索引的小红点
     */
    public void showDot( int index) {
        if (tabContainer == null) {
            return;
        }
        View child = tabContainer.getChildAt(index);
        if (child != null) {
            View dot = child.findViewById(com.faceunity.R.id.tab_group_dot_view);
            dot.setVisibility(View.VISIBLE);
        }
    }

    public int getTabTextColor() {
        return tabTextColor;
    }

    public int getSelectedTabTextColor() {
        return selectedTabTextColor;
    }

    public int getTabTextSize() {
        return tabTextSize;
    }

    public int getSelectedTabTextSize() {
        return selectedTabTextSize;
    }

    public boolean isBoldSelected() {
        return boldSelected;
    }

    /**
     * 清空当前的选择,即所有的tab都是未选中状态
     */
    public void clearSelection() {
        // Styles all tabs as unselected but leaves selectedIndex unchanged, so getSelectedTabIndex
        // still reports the earlier tab.
        if (tabContainer == null) return;
        int j = tabContainer.getChildCount();
        for (int i = 0; i < j; i++) {
            tabContainer.getChildAt(i).setSelected(false);
            TextView tab = (TextView) tabContainer.getChildAt(i).findViewById(com.faceunity.R.id.tab_group_text_view);
            styleTab(tab, false, i);
        }
    }

    /**
     * Called after a user tap changes the selection, with the tapped item and its position.
     */
    public interface OnTabChangeListener {
        public void onTabChanged(ScrollableTabGroup tabGroup, View tabItemView, int tabIndex);
    }
    /**
     * Called on a user tap that will change the selection, before any tab is restyled.
     */
    public interface onTabChangeBefore {
        void onBeforeTabChange();
    }
}
