/*
 * Shows a swipeable, zoomable viewer over the photo list held in PPConstant.photos, starting at
 * the page passed under INTENT_PAGE_INDEX. onCreate builds one ViewHolder per photo before the
 * pager adapter is used. Every page selection or resume then goes through tryLoadBitmap to
 * updateContent, which loads that photo with Glide and attaches zoom and tap handling. Photos
 * flagged encrypt are shown blurred with a lock tag and the save button hidden; tapping one starts
 * an unlock, either directly or through PrivatePayTipDialog, and a successful unlock clears the
 * flag and reloads the page. Bitmaps outside a small window around the current page, and all
 * bitmaps on stop, are dropped, and the shared list is cleared on destroy.
 */
package com.elvedor.android.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.gyf.immersionbar.ImmersionBar;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.valmenix.yuanquan.R;
import com.welnotix.android.GlideApp;
import com.welnotix.android.cloudapi.ResultCode;
import com.welnotix.android.cloudapi.data.Photo;
import com.welnotix.android.framework.ShowConfig;
import com.welnotix.android.framework.base.BaseActivity;
import com.welnotix.android.activity.StarGalleryActivity;
import com.welnotix.android.framework.utils.PromptUtils;
import com.welnotix.android.framework.utils.UserUtils;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.DateUtils;
import com.welnotix.android.sdk.lib.util.FileUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.widget.common.zoomview.HackyViewPager;
import com.welnotix.android.widget.common.zoomview.ZoomViewAttacher;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.elvedor.android.PPConstant;
import com.elvedor.android.dialog.PPUnifyPayDialog;
import com.elvedor.android.dialog.PrivatePayTipDialog;
import com.elvedor.android.repo.RetrofitRepo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * 明星照片查看器
 */
@NBSInstrumented
public class PPGalleryActivity extends BaseActivity {
    /***
     * 从外部传递进来的明星照片列表Key
     */
    public static final String INTENT_STAR_PHOTO_LIST = "star_photo_list";
    /***
     * 页数
     */
    public static final String INTENT_PAGE_INDEX = "page_index";
    private static final String PNG = "png";
    private static final String JPG = "jpg";
    /**
     * Pages kept loaded around the current one: CACHE_WINDOW >> 1 gives 2, so at position 5 only
     * pages 3 to 7 keep their bitmaps.
     */
    private static final int CACHE_WINDOW = 5;
    private View mProgressBar;
    /**
     * Stays -1 unless a user is logged in when onCreate runs.
     */
    private long mUserId = -1;

    private TextView mPhotoIndexTextView;
    private TextView mPhotoTakeTimeTextView;
    private TextView mPhotoDescribeTextView;
    private TextView mPraiseTextView;
    private View mBottomLayout;
    private View mNavigatorLayout;

    private ImageView imageSave;
    private HackyViewPager mViewPager;
    /**
     * One holder per photo, filled in initViewPager and indexed by page position. Holders live for
     * the whole activity, so the adapter re-adds the same view each time a page is instantiated.
     */
    private List<ViewHolder> mImageViewHolders = new ArrayList<>();

    /**
     * Same list object as PPConstant.photos, so setEncrypt(false) after an unlock changes the
     * shared Photo entries as well.
     */
    private ArrayList<Photo> mStarPhotoList;
    private PPUnifyPayDialog mPayLiveDialog;
    private boolean mIsFullScreen = false;
    /**
     * Page used by the index label and the save button; taken from the intent in initLabels and
     * afterwards set by onPageSelected.
     */
    private int mCurrentPage = 0;

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v);
            int id = v.getId();
            if (id == R.id.id_gallery_top_left_btn) {
                finish();
            } else if (id == R.id.id_gallery_save) {
                // 保存图片
                if (UserUtils.isLoggedIn()) {
                    // Keeps get() inside the list; an out-of-range page shows a failure toast
                    // instead.
                    if (mCurrentPage >= 0 && mCurrentPage < mStarPhotoList.size()) {
                        String photoUrl = mStarPhotoList.get(mCurrentPage).getUrl();
                        // Cuts from the last slash to the end when the file part has a dot, keeping
                        // the slash: for .../a/b.jpg this gives /b.jpg, which is appended straight
                        // onto the save path.
                        int slashIndex = photoUrl.lastIndexOf("/");
                        String saveFileName = slashIndex >= 0 && photoUrl.lastIndexOf(".") > slashIndex
                                ? photoUrl.substring(slashIndex) : "";
                        // When nothing was cut out, a time-based name is built with the URL's
                        // extension, or jpg if it has none.
                        if (StringUtils.isEmpty(saveFileName)) {
                            String temp = FileUtils.getExtension(photoUrl);
                            if (StringUtils.isEmpty(temp)) {
                                temp = JPG;
                            }
                            saveFileName = DateUtils.formatNow(3, "")
                                    + "." + temp;
                        }
                        final String filePath = ShowConfig.getPhotoSavePath() + saveFileName;
                        // An existing file at that path counts as already saved, so the same name
                        // is never written twice.
                        if (FileUtils.exists(filePath)) {
                            PromptUtils.showToast(R.string.photo_already_saved);
                        } else {
                            // Loads the plain photo URL without the suffix used for display, so
                            // the saved bitmap comes from the URL as stored in the list.
                            GlideApp.with(com.elvedor.android.activity.PPGalleryActivity.this).asBitmap().load(photoUrl)
                                    .into(new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                            onBitmapLoaded(resource, transition);
                                        }

                                        public void onBitmapLoaded(@NonNull Bitmap resource,
                                                                   @Nullable Transition<? super Bitmap> glideAnimation) {
                                            // A recycled bitmap can't be compressed, so that case
                                            // ends silently with no tip.
                                            if (!resource.isRecycled()) {
                                                ByteArrayOutputStream os = new ByteArrayOutputStream();
                                                // Only an exact png extension picks PNG; every other
                                                // extension, including uppercase PNG, is written as
                                                // JPEG at quality 100.
                                                CompressFormat compressFormat = (FileUtils.getExtension
                                                        (filePath).equals(PNG) ? CompressFormat.PNG
                                                        : CompressFormat.JPEG);
                                                resource.compress(compressFormat, 100, os);
                                                boolean isSaved = FileUtils.saveFile(
                                                        new ByteArrayInputStream(os.toByteArray()),
                                                        filePath);
                                                PromptUtils.showToast(isSaved ? getString(
                                                        R.string.photo_save_success, filePath)
                                                        : getString(R.string.photo_save_fail));
                                            }
                                        }
                                    });
                        }
                    } else {
                        PromptUtils.showToast(R.string.job_failed);
                    }
                } else {
                    PromptUtils.showToast(R.string.login_please);
                }
            }
            // Runs after either branch, and for any other id, so the enter call at the top is
            // always paired with this exit.
            NBSActionInstrumentation.onClickEventExit();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    private PagerAdapter mViewPagerAdapter = new PagerAdapter() {

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are keyed by their root view itself, which is what instantiateItem returns.
            return view == object;
        }

        @Override
        public int getCount() {
            return mStarPhotoList != null ? mStarPhotoList.size() : 0;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; its holder and any bitmap stay in mImageViewHolders until
            // onPageSelected or onStop clears them.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Relies on initViewPager having made one holder per photo, so every position below
            // getCount has a holder.
            ViewHolder viewHolder = mImageViewHolders.get(position);
            container.addView(viewHolder.rootView);
            return viewHolder.rootView;
        }
    };
    public NBSTraceUnit _nbs_trace;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);

        ImmersionBar.with(this)
                .statusBarColor(com.faceunity.R.color.black)
                .navigationBarColor(com.faceunity.R.color.black)
                .init();
        if (UserUtils.isLoggedIn()) {
            mUserId = UserUtils.getUserInfoResult().getData().getId();
        }

        // The list comes from the static PPConstant.photos, not the intent. If it is null the
        // activity finishes at once, and any exception during setup also finishes it.
        try {
            mStarPhotoList = PPConstant.photos;

            if (mStarPhotoList == null) {
                finish();
                // The early return still closes the create trace, matching the call at the end of
                // the method.
                NBSAppInstrumentation.activityCreateEndIns();
                return;
            }

            setContentView(R.layout.layout_star_gallery);
            // Order matters: the pager and holders must exist before initLabels runs, and both
            // before onResume calls tryLoadBitmap.
            initViewPager();
            initLabels();

        } catch (Exception e) {
            finish();
            e.printStackTrace();
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        // Reloads the visible page because onStop clears every holder's drawable. It is also the
        // first load after onCreate, since setting the start item fires no page-selected callback.
        tryLoadBitmap(mViewPager.getCurrentItem());
        NBSAppInstrumentation.activityResumeEndIns();
    }

    private void updateContent(final int position) {
        updateLabels();
        // Clamps to the last photo, so position 7 in a list of 5 loads index 4, while the label
        // still uses mCurrentPage.
        final int index = Math.min(mStarPhotoList.size() - 1, position);
        final ViewHolder holder = mImageViewHolders.get(index);
        final String photoUrl = mStarPhotoList.get(index).getUrl();
        final Boolean encrypt = mStarPhotoList.get(index).getEncrypt();

        // Looks the button up only if the field is still unset; initLabels normally sets it first.
        if (imageSave == null) {
            imageSave = (ImageView) findViewById(R.id.id_gallery_save);
        }

        if (!StringUtils.isEmpty(photoUrl)) {
            // A null flag counts as not encrypted. Encrypted photos load through
            // BlurTransformation, so only a blurred copy ever reaches the view.
            if (encrypt != null && encrypt) {
                // 私密图片以模糊形式展示
                GlideApp.with(com.elvedor.android.activity.PPGalleryActivity.this)
                        .asBitmap().load(photoUrl + "?imageView2/2/w/720")
                        .apply(RequestOptions.bitmapTransform(new BlurTransformation(25, 3)))
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                onBitmapLoaded(resource, transition);
                            }

                            public void onBitmapLoaded(@NonNull Bitmap resource,
                                                       @Nullable Transition<? super Bitmap> glideAnimation) {
                                ImageView photoView = holder.photoView;
                                if (!resource.isRecycled()) {
                                    photoView.setImageBitmap(resource);
                                    // The spinner is shared, so it hides when any page's bitmap
                                    // arrives, not only the current one's.
                                    mProgressBar.setVisibility(View.INVISIBLE);
                                    // Passes true so a tap on this blurred photo starts the unlock
                                    // flow.
                                    processPhotoEvent(photoView, true, index);
                                }
                            }
                        });

                // Lock tag and save button change at once, before the async load finishes.
                holder.lockTagView.setVisibility(View.VISIBLE);
                imageSave.setVisibility(View.GONE);
            } else {
                // Same URL suffix as the blurred branch but with no transform.
                GlideApp.with(com.elvedor.android.activity.PPGalleryActivity.this)
                        .asBitmap().load(photoUrl + "?imageView2/2/w/720")
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                onBitmapLoaded(resource, transition);
                            }

                            public void onBitmapLoaded(@NonNull Bitmap resource,
                                                       @Nullable Transition<? super Bitmap> glideAnimation) {
                                ImageView photoView = holder.photoView;
                                if (!resource.isRecycled()) {
                                    photoView.setImageBitmap(resource);
                                    mProgressBar.setVisibility(View.INVISIBLE);
                                    // Here encrypt is false or null, so taps only toggle
                                    // mIsFullScreen.
                                    processPhotoEvent(photoView, encrypt, index);
                                }
                            }
                        });

                holder.lockTagView.setVisibility(View.GONE);
                imageSave.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Single entry point for loading a page, used by onResume, page changes and both unlock paths.
     */
    private void tryLoadBitmap(final int position) {
        updateContent(position);
    }

    private void initViewPager() {
        // Holders are created up front for every photo, each inflating its own layout; a null list
        // yields none.
        for (int i = 0, size = mStarPhotoList != null ? mStarPhotoList.size() : 0; i < size; i++) {
            mImageViewHolders.add(new ViewHolder());
        }
        mViewPager = (HackyViewPager) findViewById(R.id.id_gallery_pager);
        mViewPager.setAdapter(mViewPagerAdapter);
        // Set before the listener is attached, so onPageSelected does not fire for the start page;
        // initLabels reads the same extra for mCurrentPage.
        mViewPager.setCurrentItem(getIntent().getIntExtra(INTENT_PAGE_INDEX, 0));
        mViewPager.setOnPageChangeListener(new LocalPageChangeListener());
    }

    private void initLabels() {
        mNavigatorLayout = findViewById(R.id.id_gallery_navigator);
        mProgressBar = findViewById(R.id.id_photo_loading_progress);
        mBottomLayout = findViewById(R.id.id_gallery_bottom_layout);
        mPhotoIndexTextView = (TextView) findViewById(R.id.id_gallery_top_right_btn);
        findViewById(R.id.id_gallery_top_left_btn).setOnClickListener(mOnClickListener);
        imageSave = (ImageView) findViewById(R.id.id_gallery_save);
        imageSave.setOnClickListener(mOnClickListener);
        mCurrentPage = getIntent().getIntExtra(INTENT_PAGE_INDEX, 0);
        updateLabels();
    }

    private void processPhotoEvent(ImageView photoView, Boolean encrypt, final int position) {
        // A new attacher is made on every load of the page, with the tap listener bound to this
        // page's position and flag.
        ZoomViewAttacher mAttacher = new ZoomViewAttacher(photoView);

        mAttacher.setOnPhotoTapListener(new ZoomViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View arg0, float arg1, float arg2) {
                mIsFullScreen = !mIsFullScreen;
                com.elvedor.android.activity.PPGalleryActivity.this.togglePopupLabels();

                if (null != encrypt && encrypt) {
                    // Users who can buy directly unlock at once; all others get the confirmation
                    // dialog.
                    if (UserUtils.canBuyDirectly()) {
                        buyPhoto(mStarPhotoList.get(position), position);
                    } else {
                        showPayPrivateDialog(com.elvedor.android.activity.PPGalleryActivity.this, position,
                                mStarPhotoList.get(position));
                    }
                }
            }
        });
    }

    /* 购买私密照 */
    private void buyPhoto(final Photo photo, final int position) {

        // On success the photo is marked unencrypted, its page reloads unblurred with the save
        // button shown, and photo_private_refresh is posted on LiveEventBus for other listeners.
        RetrofitRepo.getApi().unlockPrivatePhoto(photo.getId()).setClass(BaseResult.class).enqueue(new RequestCallback<BaseResult>() {
            @Override
            public void onRequestSuccess(BaseResult baseResult) {
                PromptUtils.showMessage("成功解锁私密图片");
                mStarPhotoList.get(position).setEncrypt(false);
                tryLoadBitmap(position);
                LiveEventBus.get("photo_private_refresh", String.class).post("1");
            }

            @Override
            public void onRequestFailure(BaseResult baseResult) {
                // A null result falls back to a fixed error message.
                PromptUtils.showMessage(baseResult != null ? baseResult.getServerMsg() : "请求错误");
            }
        });
    }

    private void updateLabels() {
        // Shows a one-based index: mCurrentPage 0 with 4 photos passes 1 and 4 to the photo_index
        // format.
        mPhotoIndexTextView.setText(getString(R.string.photo_index, (mCurrentPage + 1),
                mStarPhotoList != null ? mStarPhotoList.size() : 0));
    }

    @NBSInstrumented
    private class LocalPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            NBSActionInstrumentation.onPageSelectedEnter(position, this);
            // Set before loading, because updateContent calls updateLabels, which reads
            // mCurrentPage.
            mCurrentPage = position;

            tryLoadBitmap(position);
            // 释放缓存窗口以外的图片
            int disposeLeft = position - (CACHE_WINDOW >> 1);
            int disposeRight = position + (CACHE_WINDOW >> 1);
            // At position 5, indexes 0 to 2 lose their drawables and the second loop clears
            // everything above 7. Near either end the bounds fall below zero or past the list, and
            // the loops just run zero times.
            for (int i = 0; i < disposeLeft; i++) {
                mImageViewHolders.get(i).photoView.setImageDrawable(null);
            }
            for (int i = mImageViewHolders.size() - 1; i > disposeRight; i--) {
                mImageViewHolders.get(i).photoView.setImageDrawable(null);
            }
            NBSActionInstrumentation.onPageSelectedExit();
        }
    }

    /**
     * Holds one inflated page layout with its photo view and lock tag; created only in
     * initViewPager.
     */
    private class ViewHolder {
        private final View rootView;
        private final ImageView photoView;
        private final ImageView lockTagView;

        public ViewHolder() {
            rootView = View.inflate(com.elvedor.android.activity.PPGalleryActivity.this, R.layout.layout_gallery_photo, null);
            photoView = (ImageView) rootView.findViewById(com.faceunity.R.id.image_photo);
            lockTagView = (ImageView) rootView.findViewById(R.id.image_lock_tag);
        }
    }

    private void requestMoreStarPhoto(int position) {
    }

    /**
     * Entering full screen slides the top bar up and the bottom bar down by their own heights over
     * 300 ms; leaving full screen slides them back.
     */
    private void togglePopupLabels() {
        StarGalleryActivity.togglePopupLabels(mNavigatorLayout, mBottomLayout, mIsFullScreen);
    }

    private void showPayPrivateDialog(Context context, final int position, Photo photo) {
        // A successful unlock does the same as buyPhoto's success path: clear the flag, reload the
        // page and post photo_private_refresh.
        PrivatePayTipDialog dialog = new PrivatePayTipDialog(context, photo);
        dialog.setOnUnlockedListener(new Function1<Photo, Unit>() {
            @Override
            public Unit invoke(Photo photo) {
                mStarPhotoList.get(position).setEncrypt(false);
                tryLoadBitmap(position);
                LiveEventBus.get("photo_private_refresh", String.class).post("1");
                return null;
            }
        });
        dialog.setOnFailureListener(new Function1<Integer, Unit>() {
            @Override
            public Unit invoke(Integer code) {
                // Only ERROR_CODE_100007 opens the pay dialog; other failure codes do nothing
                // here.
                if (code == ResultCode.ERROR_CODE_100007.getCode()) {
                    showPayLiveDialog(context);
                }
                return null;
            }
        });
        dialog.show();
    }

    private void showPayLiveDialog(Context context) {
        // Prevents a second pay dialog while one is already showing.
        if (null != mPayLiveDialog && mPayLiveDialog.isShowing()) {
            return;
        }
        mPayLiveDialog = new PPUnifyPayDialog(context, true, true);
        mPayLiveDialog.show();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
        // Releases every page's bitmap while the activity is hidden; onResume reloads only the
        // current page.
        for (ViewHolder holder : mImageViewHolders) {
            holder.photoView.setImageDrawable(null);
        }
        System.gc();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared static list, so a later launch that doesn't set it again finishes at
        // once in onCreate.
        PPConstant.photos = null;
        System.gc();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Reports the gesture before normal dispatch; the return value comes only from the
        // superclass.
        NBSGestureInstrument.dispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }
}
