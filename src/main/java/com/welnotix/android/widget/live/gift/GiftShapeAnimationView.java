/*
 * Plays a short gift animation on a transparent, top-most SurfaceView whenever a gift-sent
 * notification arrives. A count of exactly 10 plays a GiftFlyShape flight; any other count plays a
 * GiftShapeEffect scaling animation. onDataChanged filters the event and gets the gift bitmap,
 * either at once or through a Glide callback, then passes it to showGift. showGift stops any
 * running thread, picks the mode and the frame interval, and starts a LocalDrawThread once a
 * surface exists. That thread draws frames under the view's monitor until the active animation's
 * frame span runs out, a stop is requested, or state leaves STATE_RUNNING. The surface callbacks
 * store the holder, resume or release the fly shape, and restart drawing when the surface is
 * recreated.
 */
package com.welnotix.android.widget.live.gift;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.welnotix.android.GlideApp;
import com.welnotix.android.cloudapi.data.Message;
import com.welnotix.android.cloudapi.result.GiftListResult;
import com.welnotix.android.framework.control.observer.DataChangeNotification;
import com.welnotix.android.framework.control.observer.IssueKey;
import com.welnotix.android.framework.control.observer.OnDataChangeObserver;
import com.welnotix.android.framework.storage.environment.Preferences;
import com.welnotix.android.framework.utils.DisplayUtils;
import com.welnotix.android.framework.utils.ImageUtils;
import com.welnotix.android.framework.widget.shape.GiftShapeEffect;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.GiftUtils;

/**
 * 实现礼物缩放动画View
 */
public class GiftShapeAnimationView extends SurfaceView implements OnDataChangeObserver {
    /**
     * 刷新间隔
     */
    public static int refreshInterval = 50;
    /**
     * 停止状态
     */
    private static final int STATE_STOPPED = 0;
    /**
     * 开始状态
     */
    private static final int STATE_RUNNING = 1;

    private static final int STATE_PAUSED = 2;
    /**
     * 上次刷新时间
     */
    private long lastFrameTime =0;
    
    /**
     * Volatile because the UI thread writes it and the draw loop reads it as its exit condition.
     */
    private volatile int state = STATE_STOPPED;
    private LocalDrawThread drawThread;
    private GiftShapeEffect effect;
    private GiftFlyShape flyShape;
    private SurfaceHolder holder;
    /**
     * Frame counter shared by both animations; showGift resets it to 0 and drawFrame advances it
     * after each posted canvas.
     */
    private int frameCount;
    /**
     * Selects which animation drawFrame renders; in fly mode the run loop skips its own sleep and
     * relies only on drawFrame's pacing.
     */
    private boolean flyShapeActive = false;

    private Object lock = new Object();

    public GiftShapeAnimationView(Context context) {
        super(context);
        initView();
    }

    public GiftShapeAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public GiftShapeAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        effect = new GiftShapeEffect();
        SurfaceHolder surfaceHolder = this.getHolder();
        surfaceHolder.addCallback(surfaceCallback);
        setZOrderOnTop(true);// 将surfaceview放到最顶层
        getHolder().setFormat(PixelFormat.TRANSLUCENT);// 将surfaceview置为透明
    }

    private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            LogUtils.debug("surface", "surfaceCreated");
            // Drawing needs this holder, so a gift that arrives before the surface exists only
            // sets state, and its thread starts here.
            GiftShapeAnimationView.this.holder = holder;
            // A fly animation that was cut off by surfaceDestroyed is re-attached to the new
            // surface and resumed at the 20 ms interval.
            if (flyShapeActive) {
                setStateRunning();
                setRefreshInterval(20);
                resumeFlyShape();
            } else {
                setRefreshInterval(50);
            }
            startDrawThread();
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Takes the same monitor the draw loop holds for each frame, so the fly shape is never
            // stopped in the middle of a frame.
            synchronized (GiftShapeAnimationView.this) {
                if (flyShapeActive) {
                    releaseFlyShape();
                }
                LogUtils.debug("surface", "surfaceDestroyed");
            }
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is paired with removeObserver in onDetachedFromWindow, so a detached view
        // gets no more gift or mode events.
        DataChangeNotification.getInstance().addObserver(IssueKey.GIFT_SHAPE_ANIMATION_NOTIFY,this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_CLEAN_SCREEN_MODE, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_CLOSE_CLEAN_SCREEN_MODE, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_GAME_FIGHT_START, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_GAME_FIGHT_END, this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        DataChangeNotification.getInstance().removeObserver(this);
        // Detaching also ends the draw loop; without this the thread would keep locking a canvas
        // on a surface that is going away.
        stopDrawing();
    }

    /**
     * 更新绘制帧间隔
     */
    private void setRefreshInterval(int interval) {
        refreshInterval = interval;
    }

    /**
     * 停止绘制
     */
    public void stopDrawing() {
        // Setting the state first makes the run loop exit even before it notices stopRequested;
        // the reference is then dropped so startDrawThread builds a fresh thread.
        state = STATE_STOPPED;
        if (drawThread != null) {
            drawThread.requestStop();
            drawThread = null;
        }
    }

    /**
     * 重置画布状态
     */
    public void refresh() {
        releaseFlyShape();
        stopDrawing();
        synchronized (GiftShapeAnimationView.this) {
            try {
                if (holder != null) {
                    // Waits one frame interval so a frame already under way can finish before the
                    // canvas is locked and wiped.
                    Thread.sleep(refreshInterval);
                    Canvas canvas = holder.lockCanvas(null);
                    LogUtils.debug("giftShapeView", "clear canvas fail...");
                    if (canvas != null) {
                        clearCanvas(canvas);
                        holder.unlockCanvasAndPost(canvas);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private boolean effectEnabled = true;

    private boolean isEffectOn() {
        return Preferences.getBoolean("gift_effect_on", true);
    }

    @Override
    public void onDataChanged(IssueKey key, Object data) {
        if(key.equals(IssueKey.GIFT_SHAPE_ANIMATION_NOTIFY)) {
            // Three gates in order: the saved "gift_effect_on" preference (default true),
            // clean-screen mode, and a running game fight. Any of them drops the gift silently.
            if (!isEffectOn()) {
                return;
            }
            if (!effectEnabled) {
                return;
            }
            if (paused) {
                return;
            }
            if (data instanceof Message.SendGiftModel) {
                Message.SendGiftModel result = (Message.SendGiftModel) data;
                GiftListResult.Gift gift = GiftUtils.getGiftById(result.getData().getGift().getId());
                if (gift == null) {
                    return;
                }
                String picUrl = gift.getPicUrl();
                final long count = result.getData().getGift().getCount();
                // First tries a synchronous load at 40 auto-size pixels square; only when that
                // returns null and the URL is not empty does it fall back to an asynchronous Glide
                // load of the same size.
                Bitmap bitmap = ImageUtils.loadBitmapSized(getContext(), picUrl, DisplayUtils.toAutoSizePixels(40),DisplayUtils.toAutoSizePixels(40));
                if (bitmap!=null){
                    showGift(count,bitmap);
                } else {
                    if(!StringUtils.isEmpty(picUrl)){
                        GlideApp.with(getContext()).asBitmap().load(picUrl).override(DisplayUtils.toAutoSizePixels(40),DisplayUtils.toAutoSizePixels(40)).into(new SimpleTarget() {
                                    @Override
                                    public void onResourceReady(Object resource, Transition transition) {
                                        applyResource((Bitmap)resource,transition);
                                    }

                                    public void applyResource(Bitmap resource, Transition<? super Bitmap> transition) {
                                        // The bitmap arrives later on the callback, so a bitmap
                                        // that has been recycled in the meantime is skipped rather
                                        // than drawn.
                                        if(!resource.isRecycled()){
                                            showGift(count,resource);
                                        }
                                    }
                        });
                    }
                }
            }
        } else if (IssueKey.ISSUE_CLEAN_SCREEN_MODE == key) {
            effectEnabled = false;
        } else if (IssueKey.ISSUE_CLOSE_CLEAN_SCREEN_MODE == key) {
            effectEnabled = true;
        } else if (IssueKey.ISSUE_GAME_FIGHT_START == key) {
            paused = true;
        } else if (IssueKey.ISSUE_GAME_FIGHT_END == key) {
            paused = false;
        }
    }

    /**
     * 显示礼物缩放动画
     */
    private void showGift(long count, Bitmap bitmap) {
        // A new gift always cuts off the previous animation: the counter restarts and the old
        // thread is told to stop before the next mode is chosen.
        synchronized (GiftShapeAnimationView.this) {
        frameCount = 0;
        stopDrawing();
        if (isSpecialCount(count)) {//特殊礼物飞动效果
            // Only sets the state here; setFlyShapeBitmap switches it to running, and only if a
            // surface already exists.
            state = STATE_STOPPED;
            setRefreshInterval(20);
            flyShapeActive = true;
            showFlyShape(bitmap);
        }else {//普通礼物缩放动效
            setRefreshInterval(50);
            flyShapeActive = false;
            showEffect(count,bitmap);
        }
        }
    }
    /**
     * 是否播放完毕（特殊礼物飞动）
     */
    private boolean isFlyShapeFinished() {
        // Finished once the frames drawn since the shape's start frame reach its duration; for
        // example, start 0 and duration 40 ends when frameCount reaches 40.
        return (frameCount - flyShape.getStartFrame()) >= flyShape.getLifeFrames();
    }
    /**
     * 是否播放完毕（普通礼物缩放动效）
     */
    private boolean isEffectFinished() {
        return (frameCount - effect.getStartFrame()) >= effect.getDurationFrames();
    }
    /**
     * 显示普通的
     * @param count 礼物个数
     * @param bitmap 礼物图片
     */
    private void showEffect(long count, Bitmap bitmap) {
        releaseFlyShape();
        // The count is narrowed from long to int for GiftShapeEffect.setup.
        drawEffectBitmap((int) count, bitmap);
    }

    private void showFlyShape(Bitmap bitmap) {
        releaseFlyShape();
        setFlyShapeBitmap(bitmap);
    }

    private void setFlyShapeBitmap(Bitmap bitmap) {
        if (flyShape == null) {
            // One GiftFlyShape is created lazily and reused; later gifts only replace its bitmap.
            flyShape = new GiftFlyShape(this);
        }
        flyShape.setBitmap(bitmap);
        if (holder != null) {
            flyShape.attachSurface(holder);
            setStateRunning();
            startDrawThread();
        }

    }

    private void resumeFlyShape() {
        if (flyShape != null) {
            flyShape.attachSurface(holder);
            setStateRunning();
        }
    }

    private void releaseFlyShape() {
        if (flyShape != null) {
            flyShape.stop();
        }
    }

    private void drawEffectBitmap(int count, Bitmap b) {
        // Setup receives the current frameCount, which showGift has just reset to 0, along with
        // the context, count and bitmap.
        effect.setup(getContext(), frameCount, count, b);
        setStateRunning();
        // Without a surface the thread is not started here; surfaceCreated starts it later because
        // state is already running.
        if (holder != null)
            startDrawThread();
        if (getVisibility() == View.VISIBLE) {
        } else {
            this.setVisibility(VISIBLE);
        }
    }

    /**
     * 更新状态为开始状态
     */
    private void setStateRunning() {
        state = STATE_RUNNING;
    }

    private void startDrawThread() {
        // start is wrapped in a try because a Thread instance can only be started once; a second
        // start on the same instance throws IllegalThreadStateException, which is caught and
        // printed.
        if (drawThread == null)
            drawThread = new LocalDrawThread();
        if (state == STATE_RUNNING) {
            try {
                drawThread.start();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * 绘制线程
     */
    public class LocalDrawThread extends Thread {
        /**
         * Volatile so a stop requested from the UI thread, or from drawFrame, is seen by the loop
         * condition.
         */
        private volatile boolean stopRequested;

        @Override
        public void run() {
            while (!stopRequested && state == STATE_RUNNING) {
                // Each frame runs under the view's monitor, the same one refresh and
                // surfaceDestroyed use, so clearing and releasing never interleave with a frame.
                synchronized (GiftShapeAnimationView.this) {
                    if (stopRequested) {
                        break;
                    }
                    drawFrame();
                }
                if (!flyShapeActive) {
                    try {
                        Thread.sleep(refreshInterval);
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
            }
        }

        public void drawFrame() {
            try {
                // Throws if holder is null; the surrounding catch prints the error and the loop
                // tries again.
                Canvas canvas = holder.lockCanvas(null);
                if (canvas == null) {
                    return;
                }
                clearCanvas(canvas);
                // Pacing: with a 50 ms interval and 30 ms since the last frame, the thread sleeps
                // the remaining 20 ms. If 50 ms or more has passed, it records the new time and
                // draws at once.
                if((System.currentTimeMillis()-lastFrameTime)>=refreshInterval){
                    lastFrameTime=System.currentTimeMillis();
                } else {
                    try {
                        long delayTime=refreshInterval-(System.currentTimeMillis()-lastFrameTime);
                        if(delayTime>0) Thread.sleep(delayTime);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                if (flyShapeActive) {
                    if (isFlyShapeFinished()) {
                        // On its last frame the canvas is still cleared and posted empty, and the
                        // loop then exits on the stop flag.
                        requestStop();
                    } else {
                        flyShape.drawFlyFrame(canvas, frameCount);
                    }
                } else {
                    if (isEffectFinished()) {
                        requestStop();
                    } else {
                        effect.draw(canvas, frameCount);
                    }
                }
                holder.unlockCanvasAndPost(canvas);
                // Advances only after a successful post; a frame that throws before this line
                // leaves the counter unchanged.
                frameCount++;

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void requestStop() {
            stopRequested = true;
        }

    }

    /**
     * The CLEAR transfer mode erases every pixel to transparent, so earlier frames do not show
     * through the translucent surface.
     */
    public void clearCanvas(Canvas canvas) {
        Paint squarePaint = new Paint();
        squarePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawPaint(squarePaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = this.getMeasuredWidth();
        // Caps the width given to the effect at the screen width, so a wider layout does not
        // stretch the animation past the screen.
        if (width > DisplayUtils.getScreenWidth()) {
            width = DisplayUtils.getScreenWidth();
        }
        effect.setWidth(width);
    }

    /**
     * 特殊礼物飞动检测
     */
    private boolean isSpecialCount(long giftCount) {
        // Only exactly 10 chooses the fly shape; 9 or 11 both play the scaling effect.
        return giftCount == 10;
    }

    /**
     * Set by game-fight start and end events; while true, incoming gifts are ignored.
     */
    boolean paused = false;
}
