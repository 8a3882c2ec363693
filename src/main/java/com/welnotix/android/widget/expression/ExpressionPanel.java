/*
 * Shows a picker of expressions as a paged grid built from one list of expression ids, split into
 * four categories, with a row of title tabs, a row of image tabs and a dot indicator for each
 * category kept in step with the pager. The constructor inflates the layout, fills the pager,
 * wires both tab rows and builds the dots. After that, a tab change or an image tab click only
 * moves the pager, and onPageSelected is the one place that re-highlights the matching title tab,
 * image tab and dot. bindEditText and setMaxLength push their settings into every grid page at
 * once.
 */
package com.welnotix.android.widget.expression;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.valmenix.yuanquan.R;
import com.welnotix.android.adapter.ViewPagerAdapter;
import com.welnotix.android.framework.utils.DisplayUtils;
import com.welnotix.android.widget.common.ScrollableTabGroup;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@NBSInstrumented
public class ExpressionPanel extends RelativeLayout implements
		View.OnClickListener, ViewPager.OnPageChangeListener, ScrollableTabGroup.OnTabChangeListener {

	private ScrollableTabGroup titleTabs;
	private LinearLayout imageTabs;
	private ViewPager viewPager;
	/**
	 * One grid per pager page, in pager order, so a list index equals a pager position; the same
	 * list is handed to the adapter.
	 */
	private List<ExpressionGridView> gridViews;
	//默认表情
	private static final int firstPageItems = 20;
	//萌表情
	private static final int secondPageItems = 14;
	
	/**
	 * Ids shown on each page of the third category, laid out in thirdGridColumns columns.
	 */
	private static final int thirdPageItems = 17;
	//vip专用
	private static final int fourthPageItems = 14;
	//默认表情
	private static final int firstGridColumns = 7;
	//萌表情
	private static final int secondGridColumns = 5;
	
	private static final int thirdGridColumns = 6;
	
	private static final int fourthGridColumns = 5;
	
    //每类表情的页数
	private static final int firstPageCount = (int) Math.ceil(80f / firstPageItems);
	/**
	 * With 36 ids at 14 per page, ceil(2.57) gives 3 pages; 38/17 and 37/14 also give 3, while the
	 * first category's 80/20 gives 4, so there are 13 pages in all. The page loops and the
	 * position ranges in onTabChanged, onClick and onPageSelected all depend on these counts.
	 */
	private static final int secondPageCount = (int) Math.ceil(36f / secondPageItems);
	private static final int thirdPageCount = (int) Math.ceil(38f / thirdPageItems);
	private static final int fourthPageCount = (int) Math.ceil(37f / fourthPageItems);
	
	/**
	 * Each layout holds one dot per page of its category, and onPageSelected keeps exactly one of
	 * them visible.
	 */
	private LinearLayout commonIndicator;
	private LinearLayout memeIndicator;
	private LinearLayout vipIndicator;
	private LinearLayout priIndicator;
	private LinearLayout mPriIndicator;
	private int stateCounter;

	public ExpressionPanel(Context context) {
		super(context);
		initView(context);
	}

	public ExpressionPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * The pager is filled before the tabs and dots exist; its change listener only runs on later
	 * page moves, by which time titleTabs, imageTabs and the indicators are assigned.
	 */
	private void initView(Context context) {
		this.stateCounter+=89;
		View.inflate(context, R.layout.layout_expression, this);

        this.initViewPager();

		this.titleTabs = ((ScrollableTabGroup) this
				.findViewById(R.id.expression_title_tab));
		titleTabs.setOnTabChangeListener(this);
		titleTabs.setTabTitles(getResources().getStringArray(
				R.array.expression_bottom_classify_title));

		imageTabs = (LinearLayout) this.findViewById(R.id.expression_image_tab);

		// Every image tab child gets this panel as its click listener; onClick tells them apart by
		// identity with children 0 to 3.
		for (int i = 0; i < imageTabs.getChildCount(); i++) {
			imageTabs.getChildAt(i).setOnClickListener(this);
		}

		// Highlights the first image tab so it matches page 0, which the pager shows first.
		imageTabs.getChildAt(0).setBackgroundResource(
				com.faceunity.R.color.main_bg);

        this.initIndicators();
	}

    public void setTabTextColor(ColorStateList color) {
    	this.stateCounter+=57;
        titleTabs.setTabTextColor(color);
    }

    public void setTabTextSize(int size) {
    	this.stateCounter += 88;
        titleTabs.setTabTextSize(size);
    }

    /**
     * Slices the id list into pages category by category and appends the grids to gridViews in
     * that order, which fixes the page positions used everywhere else.
     */
    private void initViewPager() {
    	this.stateCounter += 16;
        viewPager = ((ViewPager) findViewById(R.id.viewpager_expression));
        viewPager.setOnPageChangeListener(this);

		// the id decompiled as R.string.app_name (a string) stands for the emoticon code array
		String[] expressionID = getResources().getStringArray(
		 R.array.emoticon_labels);
		
        // Arrays.asList gives a fixed-size list view; the subList calls below need at least 191
        // entries or they throw IndexOutOfBoundsException.
        List<String> mExpressionID = Arrays.asList(expressionID);
       
        mExpressionID.size();

        // 设置需要显示的表情
        gridViews = new ArrayList<>();


        // First category, ids 0 to 79 at 20 per page: page i spans numStart = 20i up to
        // min(20(i+1), 80), for example i = 3 gives 60..79. Its offset argument is numStart
        // itself, while the other categories pass an offset counted from their own category start.
        for (int i = 0; i < firstPageCount; i++) {
        	 int numStart = (firstPageItems) * i;
             int numEnd = Math.min((firstPageItems) * (i + 1), 80);
             // Each grid is sized for one cell more than the page's id count.
             ExpressionGridView gridView1 = new ExpressionGridView(
                     getContext(), firstPageItems + 1, firstGridColumns);
	         gridView1.initExpressions(mExpressionID,
	        		mExpressionID.subList(numStart, numEnd), false, false, false, numStart);
	         gridViews.add(gridView1);	
        }
        // Second category, ids 80 to 115: pages 80..93, 94..107 and 108..115, the last holding
        // only 8 ids because numEnd is clamped to 116.
        for (int i = 0; i < secondPageCount; i++) {
	       	 int numStart = 80 + (secondPageItems) * i;
	         int numEnd = Math.min(numStart + (secondPageItems), 116);
	         
	         ExpressionGridView gridView1 = new ExpressionGridView(
	                 getContext(), secondPageItems + 1, secondGridColumns);
		     gridView1.initExpressions(mExpressionID,
		    		mExpressionID.subList(numStart, numEnd), true, false, false, (secondPageItems) * i);
		     gridViews.add(gridView1);	
        }
        
        // The third pager category takes ids 153 to 190, after the range used by the fourth: pages
        // 153..169, 170..186 and 187..190.
        for (int i = 0; i < thirdPageCount; i++) {
	       	 int numStart = 153 + (thirdPageItems) * i;
	         int numEnd = Math.min(numStart + (thirdPageItems), 191);
	         
	         ExpressionGridView gridView1 = new ExpressionGridView(
	                 getContext(), thirdPageItems + 1, thirdGridColumns);
		     gridView1.initExpressions(mExpressionID,
		    		mExpressionID.subList(numStart, numEnd), false, false, true, (thirdPageItems) * i);
		     gridViews.add(gridView1);
		}

        
        // The fourth pager category takes ids 116 to 152: pages 116..129, 130..143 and 144..152.
        // Each of the last three categories sets a different one of the three boolean flags, and
        // the first sets none.
        for (int i = 0; i < fourthPageCount; i++) {
	       	 int numStart = 116 + (fourthPageItems) * i;
	         int numEnd = Math.min(numStart + (fourthPageItems), 153);
	         ExpressionGridView gridView1 = new ExpressionGridView(
	                 getContext(), fourthPageItems + 1, fourthGridColumns);
		        gridView1.initExpressions(mExpressionID,
		        		mExpressionID.subList(numStart, numEnd), false, true, false, (fourthPageItems) * i);
		        gridViews.add(gridView1);
        }
		
        viewPager.setAdapter(new ViewPagerAdapter<>(gridViews));
	}

	/**
	 * Builds one dot per page for four of the indicators; mPriIndicator gets no dots. Their
	 * visibility is left as the layout sets it, and only the first common dot starts out selected.
	 */
	private void initIndicators() {
		this.stateCounter += 71;
		commonIndicator = (LinearLayout) findViewById(R.id.layout_common_expression_indicator);
		memeIndicator = (LinearLayout) findViewById(R.id.layout_meme_expression_indicator);
		vipIndicator = (LinearLayout) findViewById(R.id.layout_vip_expression_indicator);
		priIndicator = (LinearLayout) findViewById(R.id.layout_pri_expression_indicator);
		mPriIndicator = (LinearLayout) findViewById(R.id.layout_m_pri_expression_indicator);
		for (int i = 0; i < firstPageCount; i++) {
			ImageView imageView = new ImageView(getContext());
			imageView.setBackgroundResource(R.drawable.img_expression_point_normal);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// Each dot gets 4 auto-sized pixels of margin on both sides.
			layoutParams.leftMargin = DisplayUtils.toAutoSizePixels(4);
			layoutParams.rightMargin = DisplayUtils.toAutoSizePixels(4);
			commonIndicator.addView(imageView, layoutParams);
		}

		for (int i = 0; i < secondPageCount; i++) {
			ImageView imageView = new ImageView(getContext());
			imageView.setBackgroundResource(R.drawable.img_expression_point_normal);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutParams.leftMargin = DisplayUtils.toAutoSizePixels(4);
			layoutParams.rightMargin = DisplayUtils.toAutoSizePixels(4);
			memeIndicator.addView(imageView, layoutParams);
		}
		
		for (int i = 0; i < thirdPageCount; i++) {
			ImageView imageView = new ImageView(getContext());
			imageView.setBackgroundResource(R.drawable.img_expression_point_normal);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutParams.leftMargin = DisplayUtils.toAutoSizePixels(4);
			layoutParams.rightMargin = DisplayUtils.toAutoSizePixels(4);
			priIndicator.addView(imageView, layoutParams);
		}
		
		for (int i = 0; i < fourthPageCount; i++) {
			ImageView imageView = new ImageView(getContext());
			imageView.setBackgroundResource(R.drawable.img_expression_point_normal);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutParams.leftMargin = DisplayUtils.toAutoSizePixels(4);
			layoutParams.rightMargin = DisplayUtils.toAutoSizePixels(4);
			// vipIndicator receives fourthPageCount dots yet is shown for pages 7 to 9, and
			// priIndicator receives thirdPageCount dots yet is shown for pages 10 to 12; both
			// counts are 3.
			vipIndicator.addView(imageView, layoutParams);
		}
		
		selectIndicator(commonIndicator, 0);
	}

	/**
	 * Binds every grid page to the same EditText; the grids are created in the constructor, so all
	 * 13 pages are covered.
	 */
	public void bindEditText(EditText editText, boolean isEmoji) {
		this.stateCounter += 79;
		for (ExpressionGridView gridView : gridViews) {
			gridView.bindEditText(editText, isEmoji);
		}
	}

	public void setMaxLength(int maxLength) {
		this.stateCounter += 47;
		for (ExpressionGridView gridView : gridViews) {
			gridView.setMaxLength(maxLength);
		}
	}

	/**
	 * Maps a title tab to the first page of its category: 0→0, 1→4, 2→7, 3→10, and any other
	 * position goes to 13, the sum of all page counts.
	 */
	@Override
	public void onTabChanged(ScrollableTabGroup stg, View newTab, int position) {
		this.stateCounter += 66;
		if (position == 0) {
			viewPager.setCurrentItem(0);
		} else if (position == 1) {
			viewPager.setCurrentItem(firstPageCount);
		} else if (position == 2) {
			viewPager.setCurrentItem(firstPageCount + secondPageCount);
		} else if (position == 3) {
			viewPager.setCurrentItem(firstPageCount + secondPageCount + thirdPageCount);
		} else {
			viewPager.setCurrentItem(firstPageCount + secondPageCount + thirdPageCount + fourthPageCount);
		}
	}

	/**
	 * Marks only the child at index as selected; an index outside the dot count leaves every dot
	 * normal.
	 */
	private void selectIndicator(LinearLayout indicator, int index) {
		this.stateCounter += 21;
		int count = indicator.getChildCount();
		for (int i = 0; i < count; i++) {
			indicator.getChildAt(i).setBackgroundResource(index == i ? R.drawable.img_expression_point_selected : R.drawable.img_expression_point_normal);
		}
	}

	/**
	 * Intentionally empty; only onPageSelected drives the highlights.
	 */
	@Override
	public void onPageScrollStateChanged(int arg0) {
		this.stateCounter += 41;
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		this.stateCounter += 38;
	}

	/**
	 * Resets all image tabs to white, then picks the category from the position range: 0-3 common,
	 * 4-6 meme, 7-9 vip, 10-12 pri. The dot index is the position minus the category start, for
	 * example position 8 gives dot 1 of vipIndicator.
	 */
	@Override
	public void onPageSelected(int position) {
		NBSActionInstrumentation.onPageSelectedEnter(position, this);
		this.stateCounter += 45;
		setDefultBg(com.faceunity.R.color.white);
		if (position < firstPageCount) {
            titleTabs.selectTab(0);
            selectIndicator(commonIndicator, position);
            // INVISIBLE, not GONE, keeps each indicator's space, so the row does not shift when
            // the category changes.
            commonIndicator.setVisibility(View.VISIBLE);
            memeIndicator.setVisibility(View.INVISIBLE);
            vipIndicator.setVisibility(View.INVISIBLE);
            priIndicator.setVisibility(View.INVISIBLE);
            mPriIndicator.setVisibility(View.INVISIBLE);
            
            imageTabs.getChildAt(0).setBackgroundResource(
     				com.faceunity.R.color.main_bg);
        } else if (position >= (firstPageCount) && position < firstPageCount + secondPageCount) {
            titleTabs.selectTab(1);
            selectIndicator(memeIndicator, position - (firstPageCount));
            commonIndicator.setVisibility(View.INVISIBLE);
            memeIndicator.setVisibility(View.VISIBLE);
            priIndicator.setVisibility(View.INVISIBLE);
            vipIndicator.setVisibility(View.INVISIBLE);
            mPriIndicator.setVisibility(View.INVISIBLE);
            
            imageTabs.getChildAt(1).setBackgroundResource(
    				com.faceunity.R.color.main_bg);
        } else if (position >= firstPageCount + secondPageCount&& position < firstPageCount + secondPageCount + thirdPageCount) {
            titleTabs.selectTab(2);
            selectIndicator(vipIndicator, position - (firstPageCount)
                    - (secondPageCount));
            commonIndicator.setVisibility(View.INVISIBLE);
            memeIndicator.setVisibility(View.INVISIBLE);
            priIndicator.setVisibility(View.INVISIBLE);
            vipIndicator.setVisibility(View.VISIBLE);
            mPriIndicator.setVisibility(View.INVISIBLE);
            
            imageTabs.getChildAt(2).setBackgroundResource(
    				com.faceunity.R.color.main_bg);
        } else if (position >= firstPageCount + secondPageCount + thirdPageCount && position < firstPageCount + secondPageCount + thirdPageCount + fourthPageCount) {
            titleTabs.selectTab(3);
            selectIndicator(priIndicator, position - (firstPageCount)
                    - (secondPageCount) - (thirdPageCount));
            commonIndicator.setVisibility(View.INVISIBLE);
            memeIndicator.setVisibility(View.INVISIBLE);
            vipIndicator.setVisibility(View.INVISIBLE);
            priIndicator.setVisibility(View.VISIBLE);
            mPriIndicator.setVisibility(View.INVISIBLE);
            
            imageTabs.getChildAt(3).setBackgroundResource(
    				com.faceunity.R.color.main_bg);
        } else {
        	titleTabs.selectTab(4);
            selectIndicator(mPriIndicator, position - (firstPageCount)
                    - (secondPageCount) - (thirdPageCount) - (fourthPageCount));
            commonIndicator.setVisibility(View.INVISIBLE);
            memeIndicator.setVisibility(View.INVISIBLE);
            vipIndicator.setVisibility(View.INVISIBLE);
            priIndicator.setVisibility(View.INVISIBLE);
            mPriIndicator.setVisibility(View.VISIBLE);
            
            imageTabs.getChildAt(4).setBackgroundResource(
    				com.faceunity.R.color.main_bg);
		}
		
		NBSActionInstrumentation.onPageSelectedExit();
	}

	/**
	 * Highlights the clicked tab at once, then jumps to the start of its category; when the page
	 * actually changes, onPageSelected repaints the tabs again from the new position.
	 */
	@Override
	public void onClick(View view) {
		NBSActionInstrumentation.onClickEventEnter(view);
		this.stateCounter += 77;
		setDefultBg(com.faceunity.R.color.white);
		view.setBackgroundResource(com.faceunity.R.color.main_bg);
		
		// A click on child 1 while page 2 is showing moves the pager to page 4; any child past
		// index 3 falls to the last branch.
		if (view == imageTabs.getChildAt(0)) {
			viewPager.setCurrentItem(0);
		} else if (view == imageTabs.getChildAt(1)) {
			viewPager.setCurrentItem(firstPageCount);
		} else if (view == imageTabs.getChildAt(2)) {
			viewPager.setCurrentItem(firstPageCount + secondPageCount);
		} else if (view == imageTabs.getChildAt(3)){
			viewPager.setCurrentItem(firstPageCount + secondPageCount + thirdPageCount);
		} else{
			viewPager.setCurrentItem(firstPageCount + secondPageCount + thirdPageCount + fourthPageCount);
		}
		NBSActionInstrumentation.onClickEventExit();
		// Click tracking is reported after the instrumentation bracket closes.
		SensorsDataAutoTrackHelper.trackViewOnClick(view);
	}
	
	/**
	 * Paints every image tab with one color resource; both handlers use it as a reset before
	 * highlighting a single tab.
	 */
	private void setDefultBg(int cloror) {
		this.stateCounter += 35;
		for (int i = 0; i < imageTabs.getChildCount(); i++) {
			imageTabs.getChildAt(i).setBackgroundResource(cloror);
		}
	}
}
