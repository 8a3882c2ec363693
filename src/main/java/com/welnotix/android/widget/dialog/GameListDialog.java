/*
 * Shows a bottom sheet with a paged list of games, filtered for the current user, app build,
 * channel and device, plus page dots and an optional animated invite banner. Each time the dialog
 * is shown, and only for a logged-in user, a worker thread reads the cached public properties
 * through fetchBeanForConfig. It picks the list key by room mode, removes every entry that fails
 * an eligibility check, and posts what is left to the UI thread for GameViewPager to bind. The
 * pager reports its page count and current page back through a listener, which rebuilds and
 * recolors the dots. show() and dismiss() post clean-screen notifications, and mCloseCleanMode
 * decides whether dismiss posts the exit one.
 */
package com.welnotix.android.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valmenix.yuanquan.R;
import com.welnotix.android.activity.BannerActivity;
import com.welnotix.android.autosize.utils.AutoSizeUtils;
import com.welnotix.android.cloudapi.config.APIConfig;
import com.welnotix.android.cloudapi.data.GameDetailInfo;
import com.welnotix.android.cloudapi.result.GameDetailResult;
import com.welnotix.android.cloudapi.result.JsonObjectSerializable;
import com.welnotix.android.framework.control.observer.DataChangeNotification;
import com.welnotix.android.framework.control.observer.IssueKey;
import com.welnotix.android.framework.modules.live.LiveCommonData;
import com.welnotix.android.framework.storage.cache.Cache;
import com.welnotix.android.framework.storage.cache.ObjectCacheID;
import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils;
import com.welnotix.android.framework.support.sensors.SensorsUtils;
import com.welnotix.android.framework.utils.DisplayUtils;
import com.welnotix.android.framework.utils.UserUtils;
import com.welnotix.android.framework.widget.dialog.BaseDialog;
import com.welnotix.android.sdk.core.download.ThreadManager;
import com.welnotix.android.sdk.lib.util.EnvironmentUtils;
import com.welnotix.android.sdk.lib.util.JSONUtils;
import com.welnotix.android.sdk.lib.util.PropertiesUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.VersionUtils;
import com.welnotix.android.widget.live.game.GameViewPager;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * 游戏列表
 */
@NBSInstrumented
public class GameListDialog extends BaseDialog implements View.OnClickListener {

    private SVGAImageView mSVGAPlayView;
    private GameViewPager mGameViewPager;
    private LinearLayout mPageIndicator;
    private Context mContext;
    /**
     * Reset to true on every show and read in dismiss(), so a caller's setCloseCleanMode(false)
     * affects only the next close, leaving clean-screen mode on.
     */
    private boolean mCloseCleanMode = true;//关闭时是否退出清屏模式
    public static Boolean isGameing = false;

    public GameListDialog(Context context) {
        // Full width, content height, anchored to the bottom of the screen.
        super(context, R.layout.layout_game_list_dialog, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        mContext = context;
        Window window = this.getWindow();
        window.setWindowAnimations(R.style.mobileGiftDialogWindowAnim);
        WindowManager.LayoutParams params = window.getAttributes();
        // A dim amount of zero leaves the screen behind the sheet unshaded.
        params.dimAmount = 0f;
        window.setAttributes(params);

        findViewById(R.id.game_dialog_close).setOnClickListener(this);
        mGameViewPager = (GameViewPager) findViewById(R.id.game_view_pager);
        mSVGAPlayView = (SVGAImageView) findViewById(R.id.svgaInvite);
        mPageIndicator = (LinearLayout) findViewById(R.id.game_page_indicator_view);
        // setPageNum rebuilds one dot per page, and onPage highlights the dot whose index matches
        // the reported position.
        mGameViewPager.setOnPageListener(new GameViewPager.GamePageListener() {
            @Override
            public void setPageNum(int pageNum) {
                resetPageIndicator(mPageIndicator, pageNum);
            }

            @Override
            public void onPage(int POS) {
                drawPageIndicatorPoint(mPageIndicator, POS);
            }
        });
        SensorsUtils.getInstance().reportScreenStart("Atc004");
        // Runs on every show, so the game list is read and filtered again each time the dialog
        // opens.
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                setCloseCleanMode(true);//关闭时退出清屏模式
                // The banner is started only when the property switch is on and the room is not in
                // SHENHAO_ROOM_MODE.
                if (PropertiesUtils.isGameInviteBannerEnabled() && (LiveCommonData.getRoomMode() != LiveCommonData.SHENHAO_ROOM_MODE)) {
                    startSvag();
                }

                if (UserUtils.isLoggedIn()) {
                    // Reading the cache and parsing JSON happen off the UI thread; only the
                    // binding step returns to it.
                    ThreadManager.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            // Rooms in SHENHAO_ROOM_MODE read the "shenhao_game" entry, and all
                            // other rooms read "game".
                            String CONFIG_KEY = LiveCommonData.getRoomMode() == LiveCommonData.SHENHAO_ROOM_MODE ?
                                    "shenhao_game" : "game";
                            GameDetailResult gameDetailResult = fetchBeanForConfig(ObjectCacheID.PROPERTIES_PUBLIC, CONFIG_KEY, GameDetailResult.class);
                            if (gameDetailResult != null && !gameDetailResult.getDataList().isEmpty()) {//得到游戏列表
                                List<GameDetailInfo> infoList = gameDetailResult.getDataList();
                                Iterator<GameDetailInfo> iterator = infoList.iterator();
                                List<String> _ls = new ArrayList<>(10);
                                while (iterator.hasNext()) {
                                    _ls.clear();
                                    GameDetailInfo gameDetailInfo = iterator.next();
                                    // Starts true and every failing check clears it; the checks do
                                    // not stop early, and one failure is enough to drop the entry.
                                    boolean isIbility = true;
                                    //用户等级限制
                                    if (UserUtils.getUserLevel() < gameDetailInfo.getMinLevel())
                                        isIbility = false;
                                    //判断游戏支持版本号
                                    if (VersionUtils.getVersionCode(mContext) < gameDetailInfo.getSupportVer())
                                        isIbility = false;

                                    // When the version name is empty, both the minimum-version
                                    // check and the hidden-version check are skipped, so neither
                                    // can hide a game.
                                    String MSHD = VersionUtils.getVersionName(mContext);
                                    // Skipped unless both the Android minimum and the installed
                                    // name are non-empty; otherwise the game is dropped when
                                    // VersionUtils.isVersionNewer(minimum, installed, true) returns false for them.
                                    if (gameDetailInfo.getMinSupportVer()!=null && !TextUtils.isEmpty(gameDetailInfo.getMinSupportVer().getAndroid()) &&
                                            !TextUtils.isEmpty(MSHD) &&!VersionUtils.isVersionNewer(gameDetailInfo.getMinSupportVer().getAndroid(), MSHD, true)) {
                                        isIbility=false;
                                    }
                                    //当前版本被隐藏
                                    if (null != gameDetailInfo.getHiddenInVersion() &&
                                            !TextUtils.isEmpty(MSHD)
                                            ) {
                                        // Exact string match: a hidden list of ["5.2.0"] removes
                                        // the game only on a build named exactly "5.2.0".
                                        for (String str : gameDetailInfo.getHiddenInVersion()) {
                                            if (!TextUtils.isEmpty(str) && str.equals(MSHD)) {
                                                isIbility=false;
                                                break;
                                            }
                                        }
                                    }

                                    // The channel blacklist is ignored when the build reports no
                                    // channel id.
                                    if (null != gameDetailInfo.getHiddenIncludeChannels()) {
                                        String channelId = EnvironmentUtils.Config.getChannelId();
                                        if (!TextUtils.isEmpty(channelId)) {
                                            for (String str : gameDetailInfo.getHiddenIncludeChannels()) {
                                                if (!TextUtils.isEmpty(str) && str.equals(channelId)) {
                                                    isIbility = false;
                                                    break;
                                                }
                                            }
                                        }
                                    }


                                    // An empty platform means any platform; otherwise it must
                                    // equal "android" ignoring case, so "Android" passes and "ios"
                                    // is removed.
                                    if (!TextUtils.isEmpty(gameDetailInfo.getPlatform()) && !gameDetailInfo.getPlatform().equalsIgnoreCase("android")) {
                                        isIbility = false;
                                    }

                                    // A value of zero or less turns the check off; a minimum of 26
                                    // on a device at SDK 24 removes the game.
                                    if (gameDetailInfo.getMinSdkVersion() > 0 && Build.VERSION.SDK_INT < gameDetailInfo.getMinSdkVersion()) {
                                        isIbility = false;
                                    }

                                    if (!gameDetailInfo.isSupportOnline()) {
                                        isIbility = false;
                                    }
                                    if (!isIbility) {
                                        // Removing through the iterator filters infoList in place;
                                        // removing from the list directly inside this loop would
                                        // throw ConcurrentModificationException.
                                        iterator.remove();
                                    }
                                }

                                // If every game was filtered out, nothing is bound and the pager
                                // keeps whatever it showed before.
                                if (!infoList.isEmpty()) {
                                    gameDetailResult.setDataList(infoList);
                                    // Posting to the pager moves bindGamePages onto the UI thread.
                                    mGameViewPager.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            mGameViewPager.bindGamePages(GameListDialog.this, infoList);
                                        }
                                    });
                                }
                            }
                        }
                    });
                }
            }
        });
        // A tap on the banner opens BannerActivity at the H5 base URL plus the invite path, with
        // the action bar hidden, and records the click.
        mSVGAPlayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), BannerActivity.class);
                intent.putExtra("click_url", APIConfig.getH5Url() + "app/invite/v2");
                intent.putExtra("show_action_bar", false);
                getContext().startActivity(intent);
                SensorsAutoTrackUtils.getInstance().trackElementId("Atc004b001");
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // Sets the root to 400 dp on each show. The show listener runs after this, so a banner
        // that loads then raises it to 438 dp.
        setViewHeight(400);
        this.getWindow().setGravity(Gravity.BOTTOM);
        DataChangeNotification.getInstance().notifyChanged(IssueKey.ISSUE_CLEAN_SCREEN_MODE);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The exit notice is posted only when mCloseCleanMode is still true.
        if (mCloseCleanMode) {
            DataChangeNotification.getInstance().notifyChanged(IssueKey.ISSUE_CLOSE_CLEAN_SCREEN_MODE);
        }
        if (mSVGAPlayView != null && mSVGAPlayView.a()) {
            mSVGAPlayView.a(true);
        }
    }

    public void setHeight(int height) {
    }

    public void setCloseCleanMode(boolean closeCleanMode) {
        this.mCloseCleanMode = closeCleanMode;
    }

    /**
     * Reads the cache entry named by id.name(), parses it as a JSON object, takes the text under
     * key and deserializes it into clazz. If the value under key is a nested object or array,
     * optString returns its JSON text, which is then parsed again. Returns null when the entry is
     * missing, its string is empty, the key is absent or empty, or any step throws.
     */
    public static <T> T fetchBeanForConfig(ObjectCacheID id, String key, Class<T> clazz) {
        try {
            JsonObjectSerializable jsonObj = Cache.getJsonObject(id.name());

            if (jsonObj != null) {
                if (StringUtils.isEmpty(jsonObj.getString())) {
                    return null;
                }

                JSONObject config = new JSONObject(jsonObj.getString());
                String jsonBean = config.optString(key);
                if (!TextUtils.isEmpty(jsonBean)) {
                    return JSONUtils.fromJson(jsonBean, clazz);
                }
            }
        } catch (Exception e) {
            // Exceptions are printed and swallowed, so a caller cannot tell a parse failure from a
            // missing key; both give null.
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        // Only the close button uses this listener; the banner has its own.
        if (v.getId() == R.id.game_dialog_close) {
            dismiss();
        }
    }

    /**
     * Clears the old dots first. A count of 0 or 1 gives no dots, and 3 pages give three 7×7 dots,
     * each with 4 px of margin on both sides after auto-size scaling.
     */
    private void resetPageIndicator(LinearLayout indicatorView, int pageNums) {
        indicatorView.removeAllViews();
        if (pageNums <= 1) {
            pageNums = 0;
        }
        for (int i = 0; i < pageNums; ++i) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setBackgroundResource(R.drawable.img_expression_point_normal);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DisplayUtils.toAutoSizePixels(7), DisplayUtils.toAutoSizePixels(7));
            params.leftMargin = DisplayUtils.toAutoSizePixels(4);
            params.rightMargin = DisplayUtils.toAutoSizePixels(4);
            indicatorView.addView(imageView, params);
        }
    }

    /**
     * The child whose index equals POS gets the selected drawable and the rest get the normal one.
     * A position outside 0..count-1 leaves every dot normal, and with no dots the loop does
     * nothing.
     */
    private static void drawPageIndicatorPoint(LinearLayout mMainLayout, int POS) {
        int count = mMainLayout.getChildCount();
        for (int i = 0; i < count; ++i) {
            View indictor = mMainLayout.getChildAt(i);
            indictor.setBackgroundResource(POS == i ? R.drawable.img_mobile_expression_point_selected : R.drawable.img_mobile_expression_point_normal);
        }
    }

    /**
     * Parses the bundled asset asynchronously. On success it raises the root to 438 dp, shows the
     * banner view and starts playback. On error the view stays in its layout state and the height
     * is unchanged.
     */
    private void startSvag() {
        SVGAParser.b.b().a("svga/game_banner_invite.svga", new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                setViewHeight(438);
                mSVGAPlayView.setVisibility(View.VISIBLE);
                SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
                mSVGAPlayView.setImageDrawable(drawable);
                mSVGAPlayView.setLoops(0);
                mSVGAPlayView.b();
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * Converts the dp value to pixels with AutoSizeUtils and applies it to the rlRoot container;
     * the window itself stays wrap-content.
     */
    private void setViewHeight(int height) {
        View rlRoot = findViewById(R.id.rlRoot);
        ViewGroup.LayoutParams params = rlRoot.getLayoutParams();
        params.height = AutoSizeUtils.dp2px(getContext(), height);
        rlRoot.setLayoutParams(params);
    }
}
