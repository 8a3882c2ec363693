/*
 * Builds a bottom beauty panel with two tabs: one for skin and face-shape adjustments, and one for
 * a horizontal filter list. Every change is forwarded to the shared combination object from
 * BeautyHelperManager.INSTANCE. The constructor loads the filter list, inflates the layout and
 * wires each section, and initTabs runs last because its initial showPanel call touches every view
 * the earlier steps looked up. A BeautyBoxGroup check or a filter row click updates
 * BeautyParameterModel levels or the current filter, and applyBeautyBox or setFilterLevel sends
 * the result to the engine while the shared DiscreteSeekBar is re-ranged for the active item. The
 * BeautyParameterData singleton keeps the last chosen skin box and filter, so a panel can be
 * restored when its tab is shown again.
 */
package com.faceunity.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.faceunity.OnFUControlListener;
import com.faceunity.R;
import com.faceunity.ui.entity.BeautyParameterData;
import com.faceunity.ui.entity.BeautyParameterModel;
import com.faceunity.utils.BeautyControlViewShowListener;
import com.faceunity.utils.DecimalUtils;
import com.faceunity.utils.DensityUtil;
import com.google.android.material.tabs.TabLayout;
import com.sensetime.data.BeautyBaseData;
import com.sensetime.utils.BeautyHelperManager;
import com.sensetime.utils.cache.BeautyDataHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BeautyControlView extends FrameLayout {

    private static final String TAG = "BeautyControlView";

    /**
     * Receives, during a height animation, where the panel sits between its smaller height (0) and
     * its larger height (1).
     */
    public interface OnBottomAnimatorChangeListener {
        void onBottomAnimatorChange(float ratio);
    }

    /**
     * Receives the string resource id passed through setDescriptionShowStr.
     */
    public interface OnDescriptionShowListener {
        void onDescriptionShow(int descriptionStrId);
    }

    private OnFUControlListener fuControlListener;

    /**
     * When this is set, a tap that reaches the root view hides this view and reports 0 to it.
     */
    private BeautyControlViewShowListener showListener = null;

    private Context context;

    private boolean enabled = true;

    /**
     * 设置底部容器颜色
     */
    public void setContentBackground(int color) {
        // Colors the view with id content from the inflated layout, so it works only after the
        // constructor has inflated the layout.
        findViewById(R.id.content).setBackgroundColor(color);
    }

    public BeautyControlView(Context context) {
        this(context, null);
    }

    /**
     * Filter entries in list order; position 0 acts as the no-filter row, which clears the filter
     * path and hides the seek bar.
     */
    private List<BeautyBaseData> filterData;

    public BeautyControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BeautyControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Loaded before initViews because initFilterList and the adapter read this list, including
        // its first entry as a fallback.
        filterData = BeautyDataHelper.loadFilterList(context);
        LayoutInflater.from(context).inflate(R.layout.layout_beauty_control, this);
        initViews();
    }


    /* 滤镜 */
    private FilterRecyclerAdapter filterAdapter;
    /**
     * The selected filter, whose strength is a 0..1 ratio; its index field, not its position in
     * filterData, decides which row bindItem marks as selected.
     */
    private BeautyBaseData currentFilter;

    /**
     * 美肤筛选等按钮布局
     */
    private BeautyBoxGroup filterBoxGroup;
    private BeautyBoxGroup skinBoxGroup;
    private TextView resetView;
    private DiscreteSeekBar seekBar;
    private TextView progressText;
    private TextView saveView;
    private RecyclerView filterRecycler;
    private TabLayout tabLayout;
    /**
     * Parallel to tabIds: the title at position i labels the tab whose tag is the id at position
     * i.
     */
    private ArrayList<String> tabTitles = new ArrayList<>(Arrays.asList("美颜", "滤镜"));
    private ArrayList<Integer> tabIds = new ArrayList<>(Arrays.asList(R.id.beauty_radio_skin_beauty, R.id.beauty_radio_filter));
    /**
     * Starts on the first tab; onTabSelected keeps it in step with the visible panel, and the seek
     * bar and reset handlers branch on it.
     */
    private int selectedTabId = (int) tabIds.get(0);

    /**
     * 美型页面
     */
    private FrameLayout shapeItems;
    private ImageView recoverShapeButton;
    private TextView recoverShapeText;
    /**
     * 美肤页面
     */
    private View bottomView;
    private FrameLayout skinItems;
    private ImageView recoverSkinButton;
    private TextView recoverSkinText;
    private View bodyItems;

    private boolean shown;


    private void initViews() {
        bottomView = findViewById(R.id.cl_bottom_view);
        tabLayout = findViewById(R.id.mBeautyFaceTab);
        // Consuming every touch on the bottom panel keeps taps there from reaching the root click
        // listener below, which would hide the whole view.
        bottomView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        progressText = findViewById(R.id.tvProgress);
        resetView = findViewById(R.id.tvReset);
        seekBar = findViewById(R.id.beauty_seek_bar);
        saveView = findViewById(R.id.mTVSave);

        // initTabs must stay last, because its showPanel call uses the panels, seek bar and box
        // group that the preceding calls look up.
        initResetButton();
        initSkinItems();
        initShapeItems();
        initFilterList();
        initBodyItems();
        initSeekBar();
        initTabs();

        setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                //隐藏自身页面
                if (BeautyControlView.this.showListener != null) {
                    // Hides the view and reports only when a listener is set; without one, the tap
                    // is ignored.
                    BeautyControlView.this.setVisibility(GONE);
                    BeautyControlView.this.showListener.onShowChanged(0);
                }
            }
        });

        //延迟初始化
        new Handler().postDelayed(new Runnable() {
            public void run() {
                onDelayedInit();
            }
        }, 3000);
    }

    private void initTabs() {
        int tabCount = tabTitles.size();
        for (int i = 0; i < tabCount; i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            View tabView = View.inflate(getContext(), R.layout.pp_custom_face_beauty_tab, null);
            TextView tabText = tabView.findViewById(R.id.mTVName);
            tabText.setText((CharSequence) tabTitles.get(i));
            tab.setCustomView(tabView);
            // The tag carries the panel id, which onTabSelected casts back to Integer and passes
            // to showPanel.
            tab.setTag(tabIds.get(i));
            tabLayout.addTab(tab);
        }
        // The listener is added after the tabs, so the automatic selection of the first added tab
        // never reaches it; the lines after this call apply that tab's styling and panel by hand.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            public void onTabSelected(TabLayout.Tab tab) {

                int tag = (Integer) tab.getTag();
                selectedTabId = tag;
                showPanel(tag);
                View tabView = tab.getCustomView();
                BeautyControlView.this.setTabSelect(tabView);
            }

            public void onTabUnselected(TabLayout.Tab tab) {
                View tabView = tab.getCustomView();
                BeautyControlView.this.setTabUnSelect(tabView);
            }

            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        View tabView = tabLayout.getTabAt(0).getCustomView();
        setTabSelect(tabView);
        TextView tabText = tabView.findViewById(R.id.mTVName);
        tabText.setSelected(true);
        showPanel(R.id.beauty_radio_skin_beauty);

    }


    private void setTabSelect(View view) {
        TextView tabText = view.findViewById(R.id.mTVName);
        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so the selected title grows to 16 dp and gets
        // fake bold; setTabUnSelect reverts it to 14 dp without bold.
        tabText.setTextSize(1, 16f);
        TextPaint textPaint = tabText.getPaint();
        textPaint.setFakeBoldText(true);
    }

    private void setTabUnSelect(View view) {
        TextView tabText = view.findViewById(R.id.mTVName);
        tabText.setTextSize(1, 14);
        TextPaint textPaint = tabText.getPaint();
        textPaint.setFakeBoldText(false);
    }

    /**
     * Called once from the runnable posted in initViews, about three seconds after construction.
     */
    public void onDelayedInit() {
    }

    public void setListener(BeautyControlViewShowListener listener) {
        this.showListener = listener;
    }

    /**
     * 美体
     */
    private void initBodyItems() {
        // The body panel is looked up so showPanel can hide it on every tab switch; no tab id
        // shows it.
        bodyItems = findViewById(R.id.fl_face_body_items);
    }


    /**
     * Body box handler: records the checked id, reads its stored level and re-ranges the seek bar,
     * using -50..50 for the shoulder box so a level of 0.5 reads 0, and 0..100 for the rest.
     */
    private class CheckChangeListener implements BeautyBoxGroup.OnCheckedChangeListener {
        public void onCheckedChanged(BeautyBoxGroup group, int checkedId) {
            seekBar.setVisibility(View.VISIBLE);
            progressText.setVisibility(View.VISIBLE);
            BeautyParameterData.getInstance().beauty_radio_beauty_body = checkedId;
            // checkedId must have a stored level, since the value is unboxed into a float when
            // passed to setSeekBarValues.
            Float progress = BeautyParameterModel.bodyLevels.get(checkedId);
            if (checkedId == R.id.beauty_box_beauty_shoulder) {
                setSeekBarValues(progress, -50, 50);
            } else {
                setSeekBarValues(progress, 0, 100);
            }
        }
    }

    /**
     * True when the stored level for this key differs from its default according to
     * DecimalUtils.floatEquals, which is used here instead of == for the two floats.
     */
    private boolean isParamChanged(int position) {
        Float paramValue = BeautyParameterModel.bodyLevelsA.get(position);
        return !DecimalUtils.floatEquals(BeautyParameterModel.bodyLevels.get(position), paramValue);
    }

    /**
     * Overrides View.isShown and checks visibility up the view hierarchy.
     */
    public boolean isShown() {
        return super.isShown();
    }

    /**
     * 重置美颜数据
     */
    private void initResetButton() {
        // Reset first clears BeautyParameterData. On the skin tab it then reloads the model
        // levels, pushes every skin and shape item back to the engine, and re-ranges the seek bar
        // for the box that is still checked.
        resetView.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                int boxId;
                BeautyParameterData.getInstance().resetInstance();
                if (selectedTabId == R.id.beauty_radio_skin_beauty) {
                    BeautyParameterModel.reloadLevels();
                    resetSkinBoxes();
                    boxId = skinBoxGroup.getCheckedBeautyBoxId();
                } else {
                    BeautyParameterModel.loadLevels();
                    applyFilterParams();
                    boxId = filterBoxGroup.getCheckedBeautyBoxId();
                }
                applyProgressForBox(boxId);
            }
        });
    }

    private void clearState() {
    }

    private void resetSkinBoxes() {
        // Re-sends every listed item regardless of which box is checked, so the engine matches the
        // reloaded levels; an item left off this list keeps its old effect after a reset.
        applyBeautyBox(R.id.beauty_box_color_level_checkbox);
        applyBeautyBox(R.id.beauty_box_heavy_blur_fine_checkbox);
        applyBeautyBox(R.id.beauty_box_skin_detect_checkbox);
        applyBeautyBox(R.id.beauty_box_cheek_thinning_checkbox);
        applyBeautyBox(R.id.beauty_box_eye_enlarge_checkbox);
        applyBeautyBox(R.id.beauty_box_cheek_narrow_checkbox);
        applyBeautyBox(R.id.beauty_box_cheek_small_checkbox);
        applyBeautyBox(R.id.beauty_box_intensity_nose_checkbox);
        applyBeautyBox(R.id.beauty_box_intensity_mouth_checkbox);
        applyBeautyBox(R.id.beauty_box_decree_pattern_checkbox);
        applyBeautyBox(R.id.beauty_box_intensity_forehead_checkbox);
        applyBeautyBox(R.id.beauty_box_dark_circles_checkbox);
        applyBeautyBox(R.id.ic_beauty_reshape_cheek_checkbox);
    }

    /**
     * 美肤
     */
    private RadioGroup blurTypeGroup;

    private void initSkinItems() {
        skinItems = findViewById(R.id.fl_face_skin_items);

        blurTypeGroup = findViewById(R.id.rg_blur_type);

        recoverSkinButton = findViewById(R.id.iv_recover_face_skin);
        recoverSkinButton.setOnClickListener(new OnMultiClickListener() {
            @Override
            protected void onMultiClick(View v) {
            }
        });
        recoverSkinText = findViewById(R.id.tv_recover_face_skin);
        skinBoxGroup = findViewById(R.id.beauty_group_skin_beauty);
        skinBoxGroup.setOnCheckedChangeListener(new BeautyBoxGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(BeautyBoxGroup group, int checkedId) {
                seekBar.setVisibility(View.VISIBLE);
                progressText.setVisibility(View.VISIBLE);
                // Stored so showPanel can re-check this box when the skin tab is shown again.
                BeautyParameterData.getInstance().beauty_radio_skin_beauty_id = checkedId;
                // applyBeautyBox sends the item to the engine first, then applyProgressForBox
                // re-ranges the seek bar for the same box.
                applyBeautyBox(checkedId);
                applyProgressForBox(checkedId);
            }
        });
    }

    private void applyFilterParams() {
        // Pushes both the path and the strength of currentFilter, so the engine matches it even if
        // only one of them changed.
        BeautyHelperManager.INSTANCE.getFilterHelper().setFilter(currentFilter.getFilterPath());
        BeautyHelperManager.INSTANCE.getFilterHelper().updateFilterIntensity(currentFilter.getStrength());
    }

    private void initFilterList() {
        // Picks the starting filter: with no cached name, the named default at strength 0.5 with
        // index 1; otherwise the cached filter, with its list index taken from indexOfFilter.
        String cacheFilter = BeautyDataHelper.Companion.getCachedFilterName();
        if (cacheFilter == null) {
            //默认加载滤镜数据
            BeautyBaseData data = BeautyDataHelper.Companion.findFilter("柔白");
            if (data != null) {
                data.setStrength(0.5f);
                BeautyParameterData.getInstance().sFilterItem = data;
                currentFilter = data;
                currentFilter.index = 1;
            }
        } else {
            BeautyBaseData data = BeautyDataHelper.Companion.findFilter(cacheFilter);
            if (data != null) {
                BeautyParameterData.getInstance().sFilterItem = data;
                currentFilter = data;
                currentFilter.index = BeautyDataHelper.Companion.indexOfFilter(currentFilter.getName());
            }
        }
        // Falls back to the first filterData entry when the lookup found nothing, so currentFilter
        // is non-null after this block.
        if (currentFilter == null) {
            currentFilter = filterData.get(0);
            BeautyParameterData.getInstance().sFilterItem = currentFilter;
            currentFilter.index = 0;
        }
        filterRecycler = findViewById(R.id.filter_recycle_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        filterRecycler.setLayoutManager(linearLayoutManager);
        filterAdapter = new FilterRecyclerAdapter();
        filterRecycler.setAdapter(filterAdapter);
        // Sends only the starting strength to the engine here, not the filter path.
        filterAdapter.applyLevel(currentFilter.getStrength());
        // Turning off change animations makes notifyDataSetChanged in the row click listener
        // rebind rows in place rather than cross-fading them.
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) filterRecycler.getItemAnimator();
        itemAnimator.setSupportsChangeAnimations(false);
    }

    private void setFilterProgress(String name) {
        // Compared by name, so any filter that shares the first entry's name also hides the seek
        // bar.
        if (name.equals(filterData.get(0).getName())) {
            seekBar.setVisibility(View.INVISIBLE);
            progressText.setVisibility(View.INVISIBLE);
        } else {
            seekBar.setVisibility(View.VISIBLE);
            progressText.setVisibility(View.VISIBLE);
        }
    }

    private void reapplyFilterParams() {
        // Sends the same two values as applyFilterParams: path first, then strength.
        BeautyHelperManager.INSTANCE.getFilterHelper().setFilter(currentFilter.getFilterPath());
        BeautyHelperManager.INSTANCE.getFilterHelper().updateFilterIntensity(currentFilter.getStrength());
    }


    /* 美型相关 */
    private void initShapeItems() {
        // Shape items are looked up so showPanel can hide them on every tab switch.
        shapeItems = findViewById(R.id.fl_face_shape_items);
        recoverShapeButton = findViewById(R.id.iv_recover_face_shape);
        recoverShapeButton.setOnClickListener(new OnMultiClickListener() {
            @Override
            protected void onMultiClick(View v) {
            }
        });
        recoverShapeText = findViewById(R.id.tv_recover_face_shape);
    }


    /**
     * Maps a box id to its named BeautyBaseData, registers its composer node and sends its data to
     * the shared combination. An id of -1, an unknown id, or a name the helper cannot find changes nothing.
     */
    private void applyBeautyBox(int checkId) {
        if (checkId == -1) {
            return;
        }
        if (checkId == R.id.beauty_box_color_level_checkbox) {
            BeautyBaseData data = BeautyDataHelper.Companion.findBeautyItem("美白");
            if (data != null) {
                BeautyHelperManager.INSTANCE.getFilterHelper().addComposerNode(data.getComposerNode().getPath());
                BeautyHelperManager.INSTANCE.getFilterHelper().applyBeautyData(data);
            }
        } else if (checkId == R.id.beauty_box_heavy_blur_fine_checkbox) {
            BeautyBaseData data = BeautyDataHelper.Companion.findBeautyItem("磨皮");
            if (data != null) {
                BeautyHelperManager.INSTANCE.getFilterHelper().addComposerNode(data.getComposerNode().getPath());
                BeautyHelperManager.INSTANCE.getFilterHelper().applyBeautyData(data);
            }
        } else if (checkId == R.id.beauty_box_skin_detect_checkbox) {
            BeautyBaseData data = BeautyDataHelper.Companion.findBeautyItem("锐化");
            if (data != null) {
                BeautyHelperManager.INSTANCE.getFilterHelper().addComposerNode(data.getComposerNode().getPath());
                BeautyHelperManager.INSTANCE.getFilterHelper().applyBeautyData(data);
            }
        } else if (checkId == R.id.beauty_box_cheek_thinning_checkbox) {
            BeautyBaseData data = BeautyDataHelper.Companion.findBeautyItem("瘦脸");
            if (data != null) {
                BeautyHelperManager.INSTANCE.getFilterHelper().addComposerNode(data.getComposerNode().getPath());
                BeautyHelperManager.INSTANCE.getFilterHelper().applyBeautyData(data);
            }
        } else if (checkId == R.id.beauty_box_eye_enlarge_checkbox) {
            BeautyBaseData data = BeautyDataHelper.Companion.findBeautyItem("大眼");
            if (data != null) {
                BeautyHelperManager.INSTANCE.getFilterHelper().addComposerNode(data.getComposerNode().getPath());
                BeautyHelperManager.INSTANCE.getFilterHelper().applyBeautyData(data);
            }
        } else if (checkId == R.id.beauty_box_cheek_small_checkbox) {
            BeautyBaseData data = BeautyDataHelper.Companion.findBeautyItem("小脸");
            if (data != null) {
                BeautyHelperManager.INSTANCE.getFilterHelper().addComposerNode(data.getComposerNode().getPath());
                BeautyHelperManager.INSTANCE.getFilterHelper().applyBeautyData(data);
            }
        } else if (checkId == R.id.beauty_box_cheek_narrow_checkbox) {
            BeautyBaseData data = BeautyDataHelper.Companion.findBeautyItem("窄脸");
            if (data != null) {
                BeautyHelperManager.INSTANCE.getFilterHelper().addComposerNode(data.getComposerNode().getPath());
                BeautyHelperManager.INSTANCE.getFilterHelper().applyBeautyData(data);
            }
        } else if (checkId == R.id.beauty_box_intensity_nose_checkbox) {
            BeautyBaseData data = BeautyDataHelper.Companion.findBeautyItem("瘦鼻");
            if (data != null) {
                BeautyHelperManager.INSTANCE.getFilterHelper().addComposerNode(data.getComposerNode().getPath());
                BeautyHelperManager.INSTANCE.getFilterHelper().applyBeautyData(data);
            }
        } else if (checkId == R.id.beauty_box_intensity_mouth_checkbox) {
            BeautyBaseData data = BeautyDataHelper.Companion.findBeautyItem("嘴型");
            if (data != null) {
                BeautyHelperManager.INSTANCE.getFilterHelper().addComposerNode(data.getComposerNode().getPath());
                BeautyHelperManager.INSTANCE.getFilterHelper().applyBeautyData(data);
            }
        } else if (checkId == R.id.beauty_box_decree_pattern_checkbox) {
            BeautyBaseData data = BeautyDataHelper.Companion.findBeautyItem("祛法令纹");
            if (data != null) {
                BeautyHelperManager.INSTANCE.getFilterHelper().addComposerNode(data.getComposerNode().getPath());
                BeautyHelperManager.INSTANCE.getFilterHelper().applyBeautyData(data);
            }
        } else if (checkId == R.id.beauty_box_intensity_forehead_checkbox) {
            BeautyBaseData data = BeautyDataHelper.Companion.findBeautyItem("额头");
            if (data != null) {
                BeautyHelperManager.INSTANCE.getFilterHelper().addComposerNode(data.getComposerNode().getPath());
                BeautyHelperManager.INSTANCE.getFilterHelper().applyBeautyData(data);
            }
        } else if (checkId == R.id.beauty_box_dark_circles_checkbox) {
            BeautyBaseData data = BeautyDataHelper.Companion.findBeautyItem("祛黑眼圈");
            if (data != null) {
                BeautyHelperManager.INSTANCE.getFilterHelper().addComposerNode(data.getComposerNode().getPath());
                BeautyHelperManager.INSTANCE.getFilterHelper().applyBeautyData(data);
            }
        } else if (checkId == R.id.ic_beauty_reshape_cheek_checkbox) {
            BeautyBaseData data = BeautyDataHelper.Companion.findBeautyItem("瘦颧骨");
            if (data != null) {
                BeautyHelperManager.INSTANCE.getFilterHelper().addComposerNode(data.getComposerNode().getPath());
                BeautyHelperManager.INSTANCE.getFilterHelper().applyBeautyData(data);
            }
        }

    }

    /**
     * 设置seekbar监听
     */
    private void initSeekBar() {
        seekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnSimpleProgressChangeListener() {
            // Programmatic setProgress calls from setSeekBarValues are ignored here, so re-ranging
            // the bar never writes a level back.
            public void onProgressChanged(DiscreteSeekBar seekBar, int progress, boolean fromUser) {
                if (!fromUser) {
                    return;
                }
                setProgressText(progress);
                int seekBarMin = seekBar.getMin();
                // Converts the bar position to a 0..1 ratio; dividing by 100 works because every
                // range set in this class spans exactly 100. Example: range -50..50 at 10 gives
                // (10 + 50) / 100 = 0.6, and range 0..100 at 30 gives 0.3.
                float realRatio = (float) (progress - seekBarMin) * 1.0F / 100.0F;
                if (selectedTabId == R.id.beauty_radio_skin_beauty) {
                    int checkedBeautyBoxId = skinBoxGroup.getCheckedBeautyBoxId();
                    // The ratio is stored under the checked box id, and that box's item is then
                    // re-sent to the engine.
                    BeautyParameterModel.setLevel(checkedBeautyBoxId, realRatio);
                    applyBeautyBox(checkedBeautyBoxId);
                } else if (selectedTabId == R.id.beauty_radio_filter) {
                    // Strength is kept on currentFilter so syncFilterState can restore the bar
                    // later; applyLevel sends it to the engine now.
                    currentFilter.setStrength(realRatio);
                    filterAdapter.applyLevel(realRatio);
                }
            }
        });
    }


    /**
     * Adapter over filterData: each row's selected mark follows currentFilter.index, and a click
     * makes that row current and rebinds every row.
     */
    class FilterRecyclerAdapter extends RecyclerView.Adapter {
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((HomeRecyclerHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        public HomeRecyclerHolder createItemHolder(final ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_beauty_box, parent, false);
            return new HomeRecyclerHolder(view);
        }

        public void bindItem(HomeRecyclerHolder holder, final int position) {
            final BeautyBaseData item = filterData.get(position);
            holder.icon.setImageResource(item.getIconRes());
            holder.title.setText(item.getName());
            boolean isFirst = position == 0;
            // Margins are set on every bind because holders are recycled across positions: the
            // first row gets only a 20 dp left margin, the last row 20 dp on both sides, and the
            // rest 20 dp on the left.
            if (isFirst) {
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                lp.leftMargin = DensityUtil.dpToPx(20);
                lp.rightMargin = 0;
            } else if (position == filterData.size() - 1) {
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                lp.rightMargin = DensityUtil.dpToPx(20);
                lp.leftMargin = DensityUtil.dpToPx(20);
            } else {
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                lp.rightMargin = 0;
                lp.leftMargin = DensityUtil.dpToPx(20);
            }

            if (currentFilter.index == position) {
                holder.selectedMark.setVisibility(VISIBLE);
                holder.title.setSelected(true);
            } else {
                holder.selectedMark.setVisibility(View.GONE);
                holder.title.setSelected(false);
            }
            holder.itemView.setOnClickListener(new OnMultiClickListener() {
                @Override
                protected void onMultiClick(View v) {
                    // The clicked row's position becomes its index so bindItem marks it; isFirst
                    // decides whether this is the no-filter row.
                    item.index = position;
                    currentFilter = item;
                    BeautyParameterData.getInstance().sFilterItem = currentFilter;
                    seekBar.setVisibility(isFirst ? View.INVISIBLE : View.VISIBLE);
                    progressText.setVisibility(isFirst ? View.INVISIBLE : View.VISIBLE);
                    if (isFirst) {
                        // The first row clears the filter path with an empty string and leaves the
                        // seek bar hidden.
                        BeautyHelperManager.INSTANCE.getFilterHelper().setFilter("");
                    } else {
                        // syncFilterState re-ranges the bar to 0..100 and sends the row's stored
                        // strength before the row's path is set.
                        syncFilterState();
                        BeautyHelperManager.INSTANCE.getFilterHelper().setFilter(item.getFilterPath());
                    }
                    // Rebinding all rows moves the selected mark off the previous filter.
                    notifyDataSetChanged();
                }
            });
        }

        class HomeRecyclerHolder extends RecyclerView.ViewHolder {
            ImageView icon;
            TextView title;
            View selectedMark;

            public HomeRecyclerHolder(View itemView) {
                super(itemView);
                // Expects the inflated item to carry RecyclerView.LayoutParams, which inflating
                // against the parent supplies; bindItem later overwrites this margin.
                RecyclerView.LayoutParams mParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                mParams.rightMargin =  DensityUtil.dpToPx(20);
                icon = (ImageView) itemView.findViewById(R.id.beauty_box_img);
                title = (TextView) itemView.findViewById(R.id.beauty_box_text);
                selectedMark = itemView.findViewById(R.id.beauty_box_img_selseted);
            }
        }

        @Override
        public int getItemCount() {
            return filterData.size();
        }


        /**
         * Sends a 0..1 strength straight to the engine without touching the seek bar.
         */
        public void applyLevel(float level) {
            setFilterLevel(level);
        }

        /**
         * Shows currentFilter's strength on a 0..100 bar (0.5 shows 50), then sends the same
         * strength to the engine. setSeekBarValues makes the bar visible, so for the first row a
         * caller must hide it afterwards.
         */
        public void syncFilterState() {
            setSeekBarPercent(currentFilter.getStrength());
            //应用数据
            setFilterLevel(currentFilter.getStrength());
        }
    }


    /**
     * Hides every panel and the seek bar, then shows the panel for vId; the reset button stays
     * visible except on the filter tab.
     */
    private void showPanel(int vId) {
        shapeItems.setVisibility(View.GONE);
        skinItems.setVisibility(View.GONE);
        filterRecycler.setVisibility(View.GONE);
        bodyItems.setVisibility(View.GONE);
        seekBar.setVisibility(View.INVISIBLE);
        progressText.setVisibility(View.INVISIBLE);
        resetView.setVisibility(View.VISIBLE);
        if (vId == R.id.beauty_radio_skin_beauty) {
            skinItems.setVisibility(View.VISIBLE);
            seekBar.setVisibility(View.VISIBLE);
            progressText.setVisibility(View.VISIBLE);
            // An id of 0 means no skin box was stored, so the group keeps its current check.
            if (BeautyParameterData.getInstance().beauty_radio_skin_beauty_id != 0) {
                skinBoxGroup.check(BeautyParameterData.getInstance().beauty_radio_skin_beauty_id);
            }
            // Re-ranges the bar for whichever box is checked; an id of -1 leaves the bar as this
            // branch just set it.
            applyProgressForBox(skinBoxGroup.getCheckedBeautyBoxId());
        } else if (vId == R.id.beauty_radio_filter) {
            resetView.setVisibility(View.GONE);
            filterRecycler.setVisibility(View.VISIBLE);
            String currentFilterName = currentFilter.getName();
            // setFilterProgress must follow syncFilterState, which forces the bar visible, so that
            // the first row can hide it again.
            filterAdapter.syncFilterState();
            setFilterProgress(currentFilterName);
        }
    }

    private void setSeekBarPercent(float progress) {
        setSeekBarValues(progress, 0, 100);
    }

    /**
     * Sets the range before the progress so the progress is applied against the new bounds. The
     * 0..1 level maps linearly: 0.3 on 0..100 gives 30, 0.5 on -50..50 gives 0, and 0.8 on -50..50
     * gives 30. The int cast drops fractions toward zero, so 0.255 on 0..100 shows 25.
     */
    private void setSeekBarValues(float progress, int progressOfMin, int progressOfMax) {
        seekBar.setVisibility(View.VISIBLE);
        seekBar.setMin(progressOfMin);
        seekBar.setMax(progressOfMax);
        int sp = (int) (progress * (progressOfMax - progressOfMin) + progressOfMin);
        seekBar.setProgress(sp);
        progressText.setVisibility(View.VISIBLE);
        // The text reads back the bar's own progress, so symmetric ranges show signed values such
        // as -20%.
        setProgressText(seekBar.getProgress());
    }

    public void setProgressText(int progress) {
        // Shows the raw bar value with a percent sign, not the 0..1 ratio.
        progressText.setText(progress + "%");
    }

    private void applyProgressForBox(int boxIndex) {
        // A box id of -1 is skipped, leaving the bar as it was.
        if (boxIndex == -1) {
            return;
        }
        float intensity = BeautyParameterModel.getLevel(boxIndex);
        int progressOfMin = 0;
        int progressOfMax = 100;
        // Face-shape items use a centered -50..50 range so a stored level of 0.5 reads 0, while
        // the other skin items keep 0..100.
        if (boxIndex == R.id.beauty_box_cheek_thinning_checkbox
                || boxIndex == R.id.beauty_box_eye_enlarge_checkbox
                || boxIndex == R.id.beauty_box_cheek_narrow_checkbox
                || boxIndex == R.id.beauty_box_intensity_nose_checkbox
                || boxIndex == R.id.beauty_box_intensity_mouth_checkbox
                || boxIndex == R.id.beauty_box_intensity_forehead_checkbox
                || boxIndex == R.id.ic_beauty_reshape_cheek_checkbox) {
            progressOfMin = -50;
            progressOfMax = 50;
        }
        setSeekBarValues(intensity, progressOfMin, progressOfMax);
    }

    private ValueAnimator heightAnimator;

    private void animatePanelHeight(final int oldHeight, final int newHeight) {
        // Ending a running animator jumps it to its end height first, so two animators never write
        // the height at the same time.
        if (heightAnimator != null && heightAnimator.isRunning()) {
            heightAnimator.end();
        }
        heightAnimator = ValueAnimator.ofInt(oldHeight, newHeight).setDuration(150);
        heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) bottomView.getLayoutParams();
                layoutParams.height = value;
                bottomView.setLayoutParams(layoutParams);
                if (bottomAnimatorListener != null) {
                    // The ratio runs from 0 at the smaller height to 1 at the larger one, in
                    // either direction. Going from 200 to 400, a value of 300 gives 0.5; going
                    // from 400 to 200, a value of 250 gives (250 - 400) / (200 - 400) = 0.75,
                    // which is flipped to 0.25.
                    float ratio = (float) (value - oldHeight) * 1.0F / (newHeight - oldHeight);
                    if (oldHeight > newHeight) {
                        ratio = 1.0F - ratio;
                    }
                    bottomAnimatorListener.onBottomAnimatorChange(ratio);
                }
            }
        });
        heightAnimator.start();
    }

    private OnBottomAnimatorChangeListener bottomAnimatorListener;

    public void setOnBottomAnimatorChangeListener(OnBottomAnimatorChangeListener listener) {
        bottomAnimatorListener = listener;
    }

    private OnDescriptionShowListener descriptionListener;

    /**
     * Forwards the id only when a listener is set.
     */
    private void setDescriptionShowStr(int resId) {
        if (descriptionListener != null) {
            descriptionListener.onDescriptionShow(resId);
        }
    }

    public void setOnDescriptionShowListener(OnDescriptionShowListener listener) {
        descriptionListener = listener;
    }


    /**
     * 获取保存按钮
     */
    public TextView getSaveView() {
        // Exposes the save button so the host can attach its own handling.
        return saveView;
    }

    public void setFilterLevel(float mFilterLevel) {
        // Skips the call when BeautyHelperManager has no combination.
        if (BeautyHelperManager.INSTANCE.getFilterHelper() != null) {
            BeautyHelperManager.INSTANCE.getFilterHelper().updateFilterIntensity(mFilterLevel);
        }
    }
}
