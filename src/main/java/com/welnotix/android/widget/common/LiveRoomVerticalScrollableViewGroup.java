/*
 * Vertical room switcher with three stacked children: child 0 and child 2 show blurred covers of
 * the previous and next rooms, around the current one. initRooms finds the given room, inserts the
 * two preview ImageViews and binds the current room. When scrolling settles on the top or bottom
 * child, the current-view listener moves itemIndex, notifies the room listener and pauses
 * scrolling until snapToNearestView re-centers. itemIndex is static, so every instance shares it.
 * Stepping back wraps from the first room to the last; stepping forward stops at the last room.
 */
package com.welnotix.android.widget.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.valmenix.yuanquan.R;
import com.welnotix.android.GlideApp;
import com.welnotix.android.cloudapi.result.RoomListResult;
import com.welnotix.android.framework.base.ActivityManager;
import com.welnotix.android.framework.storage.cache.Cache;
import com.welnotix.android.framework.utils.DisplayUtils;
import com.welnotix.android.framework.utils.PromptUtils;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.FastBlur;

import java.util.List;

/**
 * 注意：
 * 1.itemIndex用来指示RoomList中的当前房间
 * 2.顶部和底部的ImageView分别加载上一个和下一个房间的图片，不会切换itemIndex
 * 3.当view切换完成，再更新itemIndex
 */
public class LiveRoomVerticalScrollableViewGroup extends VerticalScrollableViewGroup {
    /**
     * 中间的当前view
     */
    private static final int CENTER_VIEW = 1;
    /**
     * 顶部View
     */
    private static final int TOP_VIEW = 0;
    /**
     * 底部View
     */
    private static final int BOTTOM_VIEW = 2;

    /**
     * 上次切换房间的方向：CENTER_VIEW 表示切到了下一个房间，BOTTOM_VIEW 表示切到了上一个房间
     */
    private int scrollDirection = BOTTOM_VIEW;

    /*当前房间index*/
    public static int itemIndex = 0;
    /**
     * The list is stored as given, not copied, so clearRooms also empties the caller's list.
     */
    private List<RoomListResult.Data> rooms = null;
    /**
     * Set true only by addPreviewViews, so updateRooms does nothing beyond storing the list until
     * initRooms has added the previews.
     */
    private boolean dataLoaded = false;
    /**
     * Covers are requested at this small square size and then blurred.
     */
    private int imageSize = 0;
    private OnRoomChangedListener roomChangedListener;
    /**
     * Runs when scrolling settles on a child. TOP_VIEW moves one room back and BOTTOM_VIEW moves
     * one room forward. Settling back on CENTER_VIEW only refreshes the two preview covers.
     */
    private OnCurrentViewChangedListener viewChangedListener = new OnCurrentViewChangedListener() {

        @Override
        public void onCurrentViewChanged(View view, int index) {

            if (index != CENTER_VIEW && rooms != null) {
                if (index == TOP_VIEW) {

                    itemIndex--;
                    scrollDirection = BOTTOM_VIEW;
                    // Wraps backward. For example, with 5 rooms, itemIndex 0 becomes -1 and wraps
                    // to 4.
                    if (itemIndex < 0) {
                        itemIndex = rooms.size() - 1;
                    }
                    setEnableUpScroll(true);
                } else if (index == BOTTOM_VIEW) {

                    itemIndex++;
                    scrollDirection = CENTER_VIEW;
                    // Clamps forward. For example, with 5 rooms, itemIndex 3 becomes 4, which
                    // equals size - 1, so up-scroll is disabled and a loading toast is shown.
                    if (itemIndex >= rooms.size() - 1) {
                        itemIndex = rooms.size() - 1;
                        setEnableUpScroll(false);
                        PromptUtils.showToast("更多数据加载中...");
                    }
                }
                // Scrolling stays paused until snapToNearestView returns to CENTER_VIEW and
                // resumes it.
                setPauseScroll(true);
                notifyRoomChanged(itemIndex);
                LogUtils.logError("LiveRoomVerticalScroll", "mItemIndex=" + itemIndex + "   size=" + rooms.size());
            } else {
                loadAdjacentImages();
            }
        }
    };

    public LiveRoomVerticalScrollableViewGroup(Context context) {
        super(context);
        imageSize = DisplayUtils.toAutoSizePixels(20);
    }

    public LiveRoomVerticalScrollableViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageSize = DisplayUtils.toAutoSizePixels(20);
    }

    public LiveRoomVerticalScrollableViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        imageSize = DisplayUtils.toAutoSizePixels(20);
    }

    /**
     * 如果已经加载好数据了
     */
    public boolean initialize() {
        return dataLoaded;
    }

    public void setOnRoomChangedListener(OnRoomChangedListener listener) {
        roomChangedListener = listener;
    }


    /**
     * Resumes scrolling after the pause set by a room change.
     */
    public void snapToNearestView() {
        setCurrentView(CENTER_VIEW);
        setPauseScroll(false);
    }

    /**
     * 不切换itemIndex
     * view0加载 - 1
     * view2加载  + 1
     */
    private void loadAdjacentImages() {

        // Children 0 and 2 are cast to ImageView, so this relies on addPreviewViews having
        // inserted them. For example, with 5 rooms, itemIndex 0 gives previous 4 and next 1, and
        // itemIndex 4 gives previous 3 and next 0.
        if (rooms != null && rooms.size() > 0) {
            int index1 = -1;
            int index2 = -1;

            ImageView imageView1 = (ImageView) getChildAt(0);
            ImageView imageView2 = (ImageView) getChildAt(2);

            index1 = itemIndex - 1;      //上一个
            index2 = itemIndex + 1;      //下一个

            // Both neighbours wrap around the ends of the list.
            if (index1 < 0 || index1 >= rooms.size()) {
                if (index1 < 0) {

                    index1 = rooms.size() - 1;
                } else if (index1 >= rooms.size()) {
                    index1 = 0;
                }
            }

            if (index2 < 0 || index2 >= rooms.size()) {
                if (index2 < 0) {
                    index2 = rooms.size() - 1;
                } else if (index2 >= rooms.size()) {
                    index2 = 0;
                }
            }

            if (index1 >= 0 && index2 >= 0 && index1 < rooms.size() && index2 < rooms.size()) {
                RoomListResult.Data data1 = rooms.get(index1);
                RoomListResult.Data data2 = rooms.get(index2);

                //加载上个房间的图片
                loadPicture(imageView1, data1.getPicUrl());
                //加载下个房间的图片
                loadPicture(imageView2, data2.getPicUrl());
            }
        }
    }

    private void loadPicture(final ImageView view, final String url) {
        if (view == null) {
            return;
        }

        // An empty URL shows the loading placeholder. Otherwise the request is skipped when the
        // hosting activity can't be found or is finishing.
        if (!StringUtils.isEmpty(url)) {
            Activity activity = ActivityManager.getActivityFromContext(view.getContext());
            if (activity != null && !activity.isFinishing()) {
                try {
                    GlideApp.with(view.getContext()).asBitmap().load(url).placeholder(R.drawable.mobile_live_loading_bg).override(imageSize, imageSize).into(new SimpleTarget<Bitmap>() {

                        @Override
                        public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                            // A recycled bitmap is skipped, because blurring it would need its
                            // pixels.
                            if (!bitmap.isRecycled()) {
                                setBlurredBitmap(view, bitmap);
                            }
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            view.setImageResource(R.drawable.mobile_live_loading_bg);
        }
    }

    private void setBlurredBitmap(ImageView view, Bitmap bitmap) {
        try {
            // If blurring throws OutOfMemoryError, the placeholder is shown, the cache is cleared
            // and a collection is requested. Any other exception also falls back to the
            // placeholder.
            view.setImageBitmap(FastBlur.doBlur(bitmap, 8, false));
        } catch (OutOfMemoryError e) {
            view.setImageResource(R.drawable.mobile_live_loading_bg);
            e.printStackTrace();
            Cache.clearAll();
            System.gc();
        } catch (Exception e) {
            view.setImageResource(R.drawable.mobile_live_loading_bg);
        }
    }

    private void notifyRoomChanged(int index) {
        int count = rooms.size();
        // Lists with fewer than two rooms, or an index past the end, notify nothing.
        if ((rooms == null) || (count < 2) || (index >= count)) {
            return;
        }

        RoomListResult.Data data = rooms.get(index);

        if (data != null && roomChangedListener != null) {
            roomChangedListener.onRoomChanged(data);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // scrolling stays disabled until rooms are bound
        setEnableHorizontalListener(false);
        setEnableDownScroll(false);
        setEnableUpScroll(false);
        setOnCurrentViewChangedListener(null);
    }

    /**
     * Once the previews exist, this finds the room again and rebinds without moving the view.
     * Before initRooms it only stores the list.
     */
    public void updateRooms(List<RoomListResult.Data> data, long roomId) {
        rooms = data;
        if (rooms != null && dataLoaded) {
            itemIndex = findRoomIndex(roomId);
            bindCurrentRoom(false);
        }
    }

    /**
     * Order matters: itemIndex must be set and the previews added before bindCurrentRoom reads
     * child 0 and the list. A null or empty list adds nothing and leaves dataLoaded false.
     */
    public void initRooms(List<RoomListResult.Data> data, long roomId) {
        rooms = data;
        if (rooms != null && rooms.size() > 0) {
            itemIndex = findRoomIndex(roomId);
            addPreviewViews();
            bindCurrentRoom(true);
        }
    }

    /**
     * 只绑定显示view【0】的房间和图片，不在此更新其他两个view
     *
     * @param isInit 是否是初次加载，初次加载需要手动切换view到0
     */
    private void bindCurrentRoom(boolean isInit) {

        // The listener is detached first, so view changes made while binding can't move itemIndex.
        // It is reattached only when there are at least two rooms.
        setOnCurrentViewChangedListener(null);
        if (rooms == null || rooms.isEmpty()) {
            return;
        }

        ImageView imageView = (ImageView) getChildAt(0);
        RoomListResult.Data data = rooms.get(itemIndex);
        //View 0显示当前房间的图片
        loadPicture(imageView, data.getPicUrl());

        if (isInit) {
            setCurrentView(TOP_VIEW);
        }

        // A single room can't be switched, so both scroll directions and the listener stay off.
        if (rooms.size() > 1) {
            setEnableDownScroll(true);
            setEnableUpScroll(true);
            setOnCurrentViewChangedListener(viewChangedListener);
        } else {
            setEnableDownScroll(false);
            setEnableUpScroll(false);
            setOnCurrentViewChangedListener(null);
        }
    }

    /**
     * Returns the first matching id. When the room is absent or the list is null it returns 0, so
     * an unknown room starts at the head of the list.
     */
    private int findRoomIndex(long roomId) {
        int index = 0;

        if (rooms != null) {
            int count = rooms.size();
            for (int i = 0; i < count; i++) {
                RoomListResult.Data data = rooms.get(i);
                if (data != null && data.getId() == roomId) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    private void addPreviewViews() {

        // Inserting at 0 and then at 2 places the previews around the existing content, which ends
        // up at index 1, the center.
        ImageView previousImage = new ImageView(getContext());
        addView(previousImage, 0);
        // Non-null because addView assigned default layout params.
        ViewGroup.LayoutParams lp = previousImage.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        previousImage.setLayoutParams(lp);
        previousImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        previousImage.setImageResource(R.drawable.mobile_live_loading_bg);

        ImageView nextImage = new ImageView(getContext());
        addView(nextImage, 2);
        lp = nextImage.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        nextImage.setLayoutParams(lp);
        nextImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        nextImage.setImageResource(R.drawable.mobile_live_loading_bg);


        dataLoaded = true;
    }

    public void clearRooms() {
        if (rooms != null) {
            rooms.clear();
            rooms = null;
        }
        itemIndex = 0;
    }

    public interface OnRoomChangedListener {
        void onRoomChanged(RoomListResult.Data room);
    }

    /**
     * 向上滑
     */
    public void scrollToNext() {
        if (rooms != null && rooms.size() > 0) {
            setCurrentView(BOTTOM_VIEW);
        }
    }

    /**
     * 向下滑
     */
    public void scrollToPrevious() {
        if (rooms != null && rooms.size() > 0) {
            setCurrentView(TOP_VIEW);
        }
    }

    /* 沿上次切换房间的方向继续滑动 */
    public void scrollInDirection() {
        // CENTER_VIEW here marks that the last move went forward. The initial BOTTOM_VIEW makes
        // the first call go to the previous room.
        if (scrollDirection == CENTER_VIEW) {
            scrollToNext();
        } else {
            scrollToPrevious();
        }
    }
}
