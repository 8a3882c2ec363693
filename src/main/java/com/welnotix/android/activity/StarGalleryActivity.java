/*
 * Shows a star's photos in a full-screen pager, with a caption, date, praise count and a
 * save-to-disk button for each photo. onCreate takes the serialized photo list and the star id
 * from the intent, pre-inflates one ImageView per photo for the PagerAdapter, and fills the labels
 * for the starting index. Each page change records mCurrentPage, loads that page's bitmap through
 * Glide (or asks PublicAPI for more photos past the end) and clears images outside a five-page
 * window. onStop empties every image and onResume reloads the current one. Tapping a loaded photo
 * slides the top and bottom bars out of view or back in.
 */
package com.welnotix.android.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.valmenix.yuanquan.R;
import com.welnotix.android.GlideApp;
import com.welnotix.android.cloudapi.PublicAPI;
import com.welnotix.android.cloudapi.UserSystemAPI;
import com.welnotix.android.cloudapi.result.StarPhotoListResult;
import com.welnotix.android.framework.ShowConfig;
import com.welnotix.android.framework.base.BaseActivity;
import com.welnotix.android.framework.control.observer.DataChangeNotification;
import com.welnotix.android.framework.control.observer.IssueKey;
import com.welnotix.android.framework.utils.AnimationUtils;
import com.welnotix.android.framework.utils.PromptUtils;
import com.welnotix.android.framework.utils.UserUtils;
import com.welnotix.android.helper.PraiseHelper;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.DateUtils;
import com.welnotix.android.sdk.lib.util.FileUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.ResultUtils;
import com.welnotix.android.widget.common.zoomview.HackyViewPager;
import com.welnotix.android.widget.common.zoomview.ZoomViewAttacher;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class StarGalleryActivity extends BaseActivity {

    /**
     * Number of pages that keep their images around the current one; CACHE_WINDOW/2 is 2 on each
     * side in integer division.
     */
    private static final int CACHE_WINDOW = 5;

    /**
     * File extensions used when naming and encoding saved files; JPG is the fallback when the URL
     * gives none.
     */
    private static final String JPG = "jpg";
    private static final String PNG = "png";

    public static final String INTENT_STAR_PHOTO_LIST = "star_photo_list";
    public static final String INTENT_PAGE_INDEX = "page_index";
    public NBSTraceUnit _nbs_trace;
    /**
     * Stays -1 when no user is logged in, and is passed to PraiseHelper as the id whose praises
     * are checked and recorded.
     */
    private long mUserId = -1;
    private long mStarId;
    private HackyViewPager mViewPager;
    /**
     * Holds one ImageView per photo, filled by initViewPager from the list size at start and
     * extended when more photos arrive; the adapter hands out these same views rather than
     * creating new ones.
     */
    private List<ImageView> mImageViews = new ArrayList<ImageView>();

    private View mNavigatorLayout;
    private View mProgressBar; //加载进度条

    private View mBottomLayout;
    private TextView mPhotoDescribeTextView;
    private TextView mPhotoTakeTimeTextView;
    private TextView mPraiseTextView;
    private TextView mPhotoIndexTextView;

    /**
     * Flipped on each photo tap; true means the bars are slid out of view.
     */
    private boolean mIsFullScreen = false;
    private StarPhotoListResult mStarPhotoListResult;
    /**
     * Index of the shown photo, kept in step with the pager by onPageSelected and read by
     * updateLabels and the save button.
     */
    private int mCurrentPage = 0;

    private PagerAdapter mViewPagerAdapter = new PagerAdapter() {

        @Override
        public int getCount() {
            // The count comes from the data list, while instantiateItem reads mImageViews at the
            // same position, so every position below this count needs a pre-inflated view.
            return mStarPhotoListResult != null ? mStarPhotoListResult.getDataList().size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; the ImageView stays in mImageViews and instantiateItem adds
            // it again when the page comes back.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = mImageViews.get(position);
            container.addView(imageView);
            return imageView;
        }
    };

    @NBSInstrumented
    private class LocalPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int pos) {
            NBSActionInstrumentation.onPageSelectedEnter(pos, this);
            mCurrentPage = pos;
            // The current page is loaded before the clearing loops run, and it always lies inside
            // the window that is kept.
            tryLoadBitmap(pos);
            // Example with pos = 5: the bounds are 3 and 7, so images 0–2 and everything above 7
            // are cleared and only 3–7 keep their bitmaps. Near either end, a negative lower bound
            // or an upper bound past the last index just makes that loop run zero times.
            int lower_bound = pos - CACHE_WINDOW/2;
            int upper_bound = pos + CACHE_WINDOW/2;
            for(int i=0; i<lower_bound; i++) {
                mImageViews.get(i).setImageDrawable(null);
            }
            for(int i=mImageViews.size()-1; i>upper_bound; i--) {
                mImageViews.get(i).setImageDrawable(null);
            }
            NBSActionInstrumentation.onPageSelectedExit();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);

        // The user id is read before the views are built, so initLabels can already tell whether
        // this user has praised the photo.
        if (UserUtils.isLoggedIn()) {
            mUserId = UserUtils.getUserInfoResult().getData_2().getId();
        }

        // Any exception while reading the extras or building the views finishes the activity
        // instead of crashing it; the stack trace is only printed.
        try {
            //获取Intent数据
            mStarPhotoListResult = (StarPhotoListResult) getIntent().getSerializableExtra(INTENT_STAR_PHOTO_LIST);
            mStarId = getIntent().getLongExtra("star_id", 0L);

            //初始化视图
            setContentView(R.layout.layout_star_gallery);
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
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        // Reloads the visible page, whose image onStop cleared, so the photo shows again when the
        // user returns.
        tryLoadBitmap(mViewPager.getCurrentItem());
        NBSAppInstrumentation.activityResumeEndIns();
    }

    /**
     * Turns the loaded paging (page times size) into a page number for requests of 30 items:
     * integer division plus 1 gives the page after those already covered. For example, page 2 of
     * size 15 gives 2*15/30+1 = 2, and page 1 of size 30 also gives 2; a null list gives 1.
     */
    private int getPage() {
        return mStarPhotoListResult != null ? mStarPhotoListResult.getPage() * mStarPhotoListResult.getSize() / 30 + 1 : 1;
    }

    private void requestMoreStarPhoto(final int position) {
        final int page = getPage();
        PublicAPI.requestStarPhotos(mStarId, page, 30).execute(new
                                                                 RequestCallback<StarPhotoListResult>() {

                                                                     @Override
                                                                     public void onRequestSuccess(StarPhotoListResult result) {
                                                                         applyResult(result);
                                                                     }

                                                                     @Override
                                                                     public void onRequestFailure(StarPhotoListResult result) {
                                                                         handleFailure(result);
                                                                     }

                                                                     private void applyResult(StarPhotoListResult result) {
                                                                         // The response is tagged with the page it answered
                                                                         // and a size of 30, so the next getPage call moves
                                                                         // one page further. ResultUtils.merge then combines
                                                                         // it with the current list, and the requested
                                                                         // position is shown.
                                                                         result.setPage(page);
                                                                         result.setSize(30);
                                                                         mStarPhotoListResult = ResultUtils.merge(mStarPhotoListResult, result);
                                                                         for (int i = mImageViews.size(); i < mStarPhotoListResult.getDataList().size(); i++) {
                                                                             mImageViews.add((ImageView) View.inflate(StarGalleryActivity.this, R.layout.layout_star_gallery_photo, null));
                                                                         }
                                                                         mViewPagerAdapter.notifyDataSetChanged();
                                                                         updateContent(position);
                                                                     }

                                                                     // A failed request leaves mStarPhotoListResult
                                                                     // unchanged.
                                                                     private void handleFailure(StarPhotoListResult result) {

                                                                     }
                                                                 }
        );
    }


    /**
     * Refreshes the labels, then loads the photo at position into its ImageView asynchronously.
     * The position is clamped to the last index, so position 12 with 10 photos loads index 9. An
     * empty URL returns before any load.
     */
    private void updateContent(final int position) {
        updateLabels();
        int new_pos = Math.min(mStarPhotoListResult.getDataList().size()-1, position);
        final ImageView imageView = mImageViews.get(new_pos);
        String photo_url = mStarPhotoListResult.getDataList().get(new_pos).getPicUrl();
        if(StringUtils.isEmpty(photo_url)) {
            return;
        }

        GlideApp
                .with(imageView.getContext())
                .asBitmap()
                .load(photo_url)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        // Recycled bitmaps are skipped. Otherwise the image is shown, the progress
                        // bar hidden and tap handling attached, so a photo becomes tappable only
                        // once its bitmap has arrived.
                        if (!resource.isRecycled()) {
                            imageView.setImageBitmap(resource);
                            mProgressBar.setVisibility(View.INVISIBLE);
                            processPhotoEvent(imageView);
                        }
                    }
                });
    }


    /**
     * A position inside the loaded list is shown at once; a position at or past its end triggers a
     * request for more photos.
     */
    private void tryLoadBitmap(int pos) {
        if (pos < mStarPhotoListResult.getDataList().size()) {
            updateContent(pos);
        } else {
            requestMoreStarPhoto(pos);
        }
    }

    /**
     * With a null list no views are created, and the pager shows no pages.
     */
    private void initViewPager() {
        int size = mStarPhotoListResult != null ? mStarPhotoListResult.getDataList().size() : 0;
        for (int i = 0; i < size; i++) {
            mImageViews.add((ImageView) View.inflate(this, R.layout.layout_star_gallery_photo, null));
        }

        mViewPager = (HackyViewPager) findViewById(R.id.id_gallery_pager);
        mViewPager.setAdapter(mViewPagerAdapter);
        // The starting index is set before the listener is attached, so onPageSelected does not
        // run for it; initLabels sets mCurrentPage from the same extra instead.
        mViewPager.setCurrentItem(getIntent().getIntExtra(INTENT_PAGE_INDEX, 0));
        mViewPager.setOnPageChangeListener(new LocalPageChangeListener());
    }

    private void initLabels() {
        mNavigatorLayout = findViewById(R.id.id_gallery_navigator);
        mProgressBar = findViewById(R.id.id_photo_loading_progress);
        mBottomLayout = findViewById(R.id.id_gallery_bottom_layout);
        mPhotoDescribeTextView = (TextView) findViewById(R.id.id_gallery_describe);
        mPhotoTakeTimeTextView = (TextView) findViewById(R.id.id_gallery_time);
        mPraiseTextView = (TextView) findViewById(R.id.id_gallery_praise);
        mPhotoIndexTextView = (TextView) findViewById(R.id.id_gallery_top_right_btn);
        findViewById(R.id.id_gallery_top_left_btn).setOnClickListener(mOnClickListener);
        findViewById(R.id.id_gallery_save).setOnClickListener(mOnClickListener);

        mCurrentPage = getIntent().getIntExtra(INTENT_PAGE_INDEX, 0);

        updateLabels();
    }

    /**
     * A new ZoomViewAttacher is created for the view every time a bitmap is loaded into it. A tap
     * flips mIsFullScreen and then animates the bars to match.
     */
    private void processPhotoEvent(ImageView imageView) {
        ZoomViewAttacher mAttacher = new ZoomViewAttacher(imageView);
        mAttacher.setOnPhotoTapListener(new ZoomViewAttacher.OnPhotoTapListener() {

            @Override
            public void onPhotoTap(View view, float x, float y) {
                mIsFullScreen = !mIsFullScreen;
                togglePopupLabels();
            }
        });
    }

    /**
     * Entering full screen slides the top bar up by its own height and the bottom bar down by its
     * own height, over 300 ms; leaving full screen runs the opposite offsets back to 0. Heights
     * are read at call time, so the bars must already be laid out. PPGalleryActivity's bars slide
     * the same way.
     */
    private void togglePopupLabels() {
        togglePopupLabels(mNavigatorLayout, mBottomLayout, mIsFullScreen);
    }

    public static void togglePopupLabels(View mNavigatorLayout, View mBottomLayout, boolean mIsFullScreen) {
        TranslateAnimation topAnimation = mIsFullScreen ?
                AnimationUtils.createTranslateAnimation(0, 0, 0, -mNavigatorLayout
                        .getHeight(), 300, true) : AnimationUtils.createTranslateAnimation(0, 0, -mNavigatorLayout
                .getHeight(), 0, 300, true);
        mNavigatorLayout.startAnimation(topAnimation);

        TranslateAnimation bottomAnimation = mIsFullScreen ?
                AnimationUtils.createTranslateAnimation(0, 0, 0, mBottomLayout.getHeight(), 300, true)
                : AnimationUtils.createTranslateAnimation(0, 0, mBottomLayout.getHeight(), 0, 300, true);

        mBottomLayout.startAnimation(bottomAnimation);
    }

    private void updateLabels() {
        // The index text shows mCurrentPage + 1 and the list size; page 0 of 12 photos passes 1
        // and 12.
        mPhotoIndexTextView.setText(getString(R.string.photo_index, mCurrentPage + 1, mStarPhotoListResult != null ? mStarPhotoListResult.getDataList().size() : 0));

        // The caption, date, praise state and click handler are set only when mCurrentPage lies
        // inside the list; otherwise the old values stay.
        if(mCurrentPage < mStarPhotoListResult.getDataList().size()) {
            // photo is final, so the click handler below keeps updating the object for the page it
            // was created on.
            final StarPhotoListResult.Data photo = mStarPhotoListResult.getDataList().get(mCurrentPage);
            mPhotoDescribeTextView.setText(photo.getTitle());
            mPhotoTakeTimeTextView.setText(DateUtils.formatDate(photo.getTimestamp(), 0, "."));

            mPraiseTextView.setSelected(PraiseHelper.isPraised(mUserId, photo.getShortUrl()));
            mPraiseTextView.setText("" + photo.getPraise());

            // A new listener replaces the previous one on each label refresh, so a click always
            // acts on the photo the labels show.
            mPraiseTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    NBSActionInstrumentation.onClickEventEnter(v);
                    if (UserUtils.isLoggedIn()) {
                        // A praise needs both a login and an access token, and only an unselected
                        // label accepts it. The count and the photo object are updated before the
                        // request is sent and restored if it fails; only a successful request
                        // records the praise in PraiseHelper and broadcasts ISSUE_PHOTO_PRAISE
                        // with the photo's short URL.
                        if (!v.isSelected()&& UserUtils.hasAccessToken()) {
                            v.setSelected(true);
                            mPraiseTextView.setText("" + (photo.getPraise() + 1));
                            photo.setPraise(photo.getPraise() + 1);
                            PraiseHelper.playPraiseAnimation(StarGalleryActivity.this, v);
                            UserSystemAPI.praisePhoto(UserUtils.getAccessToken(), photo.getShortUrl()).
                                    executeWithToken(UserUtils.getAccessToken(), new RequestCallback<BaseResult>() {

                                @Override
                                public void onRequestSuccess(BaseResult result) {
                                    PraiseHelper.markPraised(mUserId, photo.getShortUrl());
                                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_PHOTO_PRAISE,photo.getShortUrl());
                                }

                                @Override
                                public void onRequestFailure(BaseResult result) {
                                    photo.setPraise(photo.getPraise() - 1);
                                    updateLabels();
                                }
                            });
                        }
                    } else {
                        PromptUtils.showToastResource(R.string.login_please);
                    }
                    NBSActionInstrumentation.onClickEventExit();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    /**
     * Shared handler for the back button, which finishes the activity, and the save button.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v);
            switch (v.getId()) {
                case R.id.id_gallery_top_left_btn:
                    finish();
                    break;
                case R.id.id_gallery_save:
                    if (UserUtils.isLoggedIn()) {
                        // Saving checks, in order, for a login, a current index inside the list
                        // and no existing file at the target path; each failed check shows its own
                        // toast.
                        if (mCurrentPage >= 0 && mCurrentPage < mStarPhotoListResult.getDataList().size()) {
                            String photo_url = mStarPhotoListResult.getDataList().get(mCurrentPage).getPicUrl();
                            // The file name is cut from the last "/" up to three characters after
                            // the last "." For example, ".../p/abc.jpg" gives "/abc.jpg", slash
                            // included, which is then appended to ShowConfig.getPhotoDir().
                            int slash = photo_url.lastIndexOf("/");
                            int dot = photo_url.lastIndexOf(".");
                            String key = slash >= 0 && dot > slash && dot + 4 <= photo_url.length() ? photo_url.substring(slash, dot + 4) : "";
                            //无法从URL截取文件名时，取当前日期为文件名
                            if (StringUtils.isEmpty(key)) {
                                // Fallback name built from the current date, with the URL's
                                // extension or jpg when the URL has none.
                                String type = FileUtils.getExtension(photo_url);
                                type = StringUtils.isEmpty(type) ? JPG : type;
                                key = DateUtils.getCurrentDateString(3, "") + "." + type;
                            }
                            final String savePath = ShowConfig.getPhotoDir() + key;
                            //检查当前路径的文件是否已经存在
                            if (!FileUtils.exists(savePath)) {
                                // The download runs only when no file exists at the path, so an
                                // existing file is never overwritten.
                                GlideApp
                                        .with(StarGalleryActivity.this)
                                        .asBitmap()
                                        .load(photo_url)
                                        .into(new SimpleTarget<Bitmap>() {
                                            @Override
                                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                                saveBitmap(resource, transition);
                                            }

                                            public void saveBitmap(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                                if (!bitmap.isRecycled()) {
                                                    boolean success;
                                                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                                    // The encoding follows the chosen file name: an
                                                    // extension of exactly "png" is written as PNG, any
                                                    // other as JPEG, both at quality 100. The bytes pass
                                                    // through an in-memory buffer to
                                                    // FileUtils.saveToFile.
                                                    if (FileUtils.getExtension(savePath).equals(PNG)) {
                                                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                                                    } else {
                                                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                                                    }
                                                    success = FileUtils.saveToFile(new ByteArrayInputStream(baos.toByteArray()), savePath);
                                                    if (!success) {
                                                        PromptUtils.showLongToast(getString(R.string.photo_save_fail));
                                                    } else {
                                                        // The success toast includes the path the photo was
                                                        // saved to.
                                                        PromptUtils.showLongToast(getString(R.string.photo_save_success, savePath));
                                                    }
                                                }
                                            }
                                        });
                            } else {
                                PromptUtils.showToastResource(R.string.photo_already_saved);
                            }
                        } else {
                            PromptUtils.showToastResource(R.string.job_failed);
                        }
                    } else {
                        PromptUtils.showToastResource(R.string.login_please);
                    }
                    break;
            }
            NBSActionInstrumentation.onClickEventExit();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
        //清空ImageView的图片
        for(ImageView imageView : mImageViews) {
            imageView.setImageDrawable(null);
        }
        // After the images are released, a garbage collection is requested; onDestroy makes the
        // same request.
        System.gc();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        NBSGestureInstrument.dispatchTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }
}
