/*
 * Lays out a list of PhotoInfo images either as one aspect-preserving image or as a grid of equal
 * square cells, where each row is its own horizontal LinearLayout. setList picks the column count,
 * derives the cell size and the single-image limit from the static containerWidth, builds the
 * LayoutParams and then rebuilds every child view. containerWidth is shared by all instances.
 * Until it is known, onMeasure takes it from the first width spec that resolves above zero and
 * calls setList again with the stored list. Each image view reports taps, with its list position,
 * to the registered OnItemClickListener.
 */
package com.elvedor.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.faceunity.utils.DensityUtil;
import com.makeramen.roundedimageview.RoundedImageView;
import com.valmenix.yuanquan.R;
import com.welnotix.android.framework.utils.DisplayUtils;
import com.welnotix.android.framework.utils.ImageUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.elvedor.android.bean.PhotoInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

public class MultiImageView extends LinearLayout {

    /**
     * 照片集合
     */
    private List<PhotoInfo> photoList;

    /**
     * Upper bound for the width of a single image: two thirds of containerWidth. Wider photos are
     * scaled down to it.
     */
    private int maxImageWidth;

    /**
     * Item大小
     */
    private int itemSize = 0;

    /**
     * 每个Item的间隔
     */
    private int spacing = DensityUtil.a(3f);

    /**
     * 格子列数
     */
    private int columns = 3;

    private int cornerRadius;

    /**
     * Static, so the first instance that measures a usable width sets it for every later instance,
     * and onMeasure stops resolving it once it is non-zero.
     */
    public static int containerWidth;

    private LinearLayout.LayoutParams reuqSixLayoutParams;

    private OnItemClickListener onItemClickListener;

    private LayoutParams normalLayoutParams;
    private LayoutParams moreLayoutParams;
    private LayoutParams rowLayoutParams;

    public MultiImageView(Context context) {
        super(context);
    }

    public MultiImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置监听器
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public int getRadius() {
        return cornerRadius;
    }

    public void setRadius(int mRadius) {
        this.cornerRadius = mRadius;
    }

    /**
     * 初始化组件
     */
    public void setList(List<PhotoInfo> lists) throws IllegalArgumentException {
        // A null list is rejected. An empty list is accepted and leaves no image children.
        if (lists == null) {
            throw new IllegalArgumentException("imageList is null...");
        }
        photoList = lists;

        // 获取合适的列数
        updateColumnCount(lists);

        // Without a known width, the sizes keep their old values and rebuildViews only adds a
        // placeholder. Example: containerWidth 900, spacing 6 and 3 columns give itemSize (900 -
        // 12) / 3 = 296 and maxImageWidth 600.
        if (containerWidth > 0) {
            // 直接按照容器宽度(手机宽度)计算
            itemSize = (containerWidth - spacing * 2) / columns;

            // 单张图的最大宽度为容器宽度的2/3
            maxImageWidth = containerWidth * 2 / 3;

            // 计算各种正方形状Params
            computeItemSizes();
        }

        rebuildViews();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Runs only while the shared width is unknown. Rebuilding through setList before
        // super.onMeasure lets the new children be measured in this same pass.
        if (containerWidth == 0) {
            // 注意:这里宽度设置是直接设置容器宽度
            int screenWidth = resolveSpecSize(widthMeasureSpec);
            if (screenWidth > 0) {
                containerWidth = screenWidth;
                if (photoList != null && photoList.size() > 0) {
                    setList(photoList);
                }
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 根据MeasureSpec获取容器宽度
     */
    private int resolveSpecSize(int schemaSize) {
        int result = 0;
        int specMode = MeasureSpec.getMode(schemaSize);
        int specSize = MeasureSpec.getSize(schemaSize);
        switch (specMode) {
            case MeasureSpec.AT_MOST:
                result = specSize;
                break;
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
            default:
            case MeasureSpec.UNSPECIFIED:
                result = 0;
                break;
        }
        return result;
    }

    /**
     * 计算各类Item的LayoutParams
     */
    private void computeItemSizes() {
        // 无宽高信息时的固定大小
        int size = (DisplayUtils.getScreenWidth() - DensityUtil.a(142f));
        // Used only for a single photo whose width or height is 0, so its size follows the screen
        // width rather than containerWidth.
        normalLayoutParams = new LayoutParams(size, size);

        // 每行第一个Item不带左间隔
        reuqSixLayoutParams = new LayoutParams(itemSize, itemSize);

        int moreSize = itemSize;
        moreLayoutParams = new LayoutParams(moreSize, moreSize);
        // The left margin supplies the gap before every cell except the first in its row.
        moreLayoutParams.setMargins(spacing, 0, 0, 0);

        rowLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * 重建内部视图(所有参数应该已经计算好)<br/>
     */
    private void rebuildViews() {
        setOrientation(VERTICAL);
        // Children are rebuilt from scratch on every call, so earlier image views and their click
        // listeners are discarded.
        removeAllViews();


        if (containerWidth == 0) {
            // An empty View stands in until onMeasure supplies a width.
            addView(new View(getContext()));
            return;
        }

        if (photoList == null || photoList.size() == 0)
            return;

        if (photoList.size() == 1) {
            addView(createImageView(0, false));
            return;
        }


        int allCount = photoList.size();

        // Ceiling division: 5 photos in 3 columns give 1 + 1 = 2 rows.
        int rowIndex = allCount / columns + (allCount % columns > 0 ? 1 : 0); // 总行数

        // 一行一行添加
        for (int rowCursor = 0; rowCursor < rowIndex; rowCursor++) {

            // 每一行是1个水平的LinearLayout
            LinearLayout rowLayout = new LinearLayout(getContext());
            rowLayout.setOrientation(HORIZONTAL);
            rowLayout.setLayoutParams(rowLayoutParams);
            if (rowCursor != 0) {
                rowLayout.setPadding(0, spacing, 0, 0);
            }

            // 计算列数
            int columnCount = columns;
            // Only the last row can be partial. With 5 photos and 3 columns it gets 5 % 3 = 2
            // cells. With 4 photos and 2 columns the remainder is 0, so the row keeps both
            // columns.
            if (allCount % columnCount != 0) {
                columnCount = allCount % columnCount;
            }

            // 非最后一行使用完整列数
            if (rowCursor != rowIndex - 1) {
                columnCount = columns;
            }

            // 当前行的Layout就位
            addView(rowLayout);


            // Cells are numbered row by row, so position indexes photoList directly and is also
            // the value passed to the click listener.
            int rowOffset = rowCursor * columns; // 行偏移
            for (int columnCursor = 0; columnCursor < columnCount; columnCursor++) {
                int position = columnCursor + rowOffset;
                rowLayout.addView(createImageView(position, true));
            }
        }

    }

    /**
     * 根据图片集合,更新合适的列数
     */
    private void updateColumnCount(List<PhotoInfo> lists) {
        // 非空判断,并且重新计算合适的格子列数
        if (lists == null || lists.size() == 0) {
            // An empty list leaves the previous column count in place.
            return;
        } else if (1 < lists.size() && lists.size() <= 4) {
            // Two to four photos use 2 columns. A single photo falls to 3 columns but is drawn
            // outside the grid.
            columns = 2;
        } else {
            columns = 3;
        }
    }

    /**
     * 创建单个imageView<br/>
     */
    private ImageView createImageView(int position, boolean isNine) {
        final PhotoInfo photoInfos = photoList.get(position);
        final RoundedImageView imageView = new ColorFilterImageView(getContext());
        imageView.setCornerRadius(cornerRadius);
        if (isNine) {
            // 设置ScaleType
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            // 设置显示大小
            imageView.setLayoutParams((position % columns == 0) ? reuqSixLayoutParams : moreLayoutParams);
        } else {
            imageView.setAdjustViewBounds(true);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            int width = photoInfos.w;
            int height = photoInfos.h;

            // Missing dimensions fall back to the fixed screen-based square.
            if (width == 0 || height == 0) {
                imageView.setLayoutParams(normalLayoutParams);
            } else {
                /*
                 * 有传WH的图, 计算显示大小
                 */
                float whRatio = height / (float) width;
                // The width is clamped into [itemSize, maxImageWidth] and the height keeps the
                // aspect ratio. Example: a 1200x800 photo with maxImageWidth 600 becomes 600x400.
                // A 100x200 photo with itemSize 296 becomes 296x592.
                if (width > maxImageWidth) {
                    // 图片宽超过maxImageWidth
                    width = maxImageWidth;
                    height = (int) (width * whRatio);
                } else if (width < itemSize) {
                    width = itemSize;
                    height = (int) (width * whRatio);
                }
                imageView.setLayoutParams(new LayoutParams(width, height));
            }

        }

        //id使用url的hashcode
        imageView.setId(photoInfos.url.hashCode());

        // The listener captures the position now, so it stays tied to this index until the next
        // rebuild.
        imageView.setOnClickListener(new ImageOnClickListener(position));

        ImageUtils.loadWithPlaceholder(imageView, photoInfos.url, R.drawable.pp_recommend_list_pic_placeholder);
        return imageView;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    @NBSInstrumented
    private class ImageOnClickListener implements View.OnClickListener {
        private int position;

        public ImageOnClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            NBSActionInstrumentation.onClickEventEnter(view);
            // With no listener set, the tap reaches no callback, but the instrumentation calls
            // around it still run.
            if (onItemClickListener != null)
                onItemClickListener.onItemClick(view, position);
            NBSActionInstrumentation.onClickEventExit();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    }

}
