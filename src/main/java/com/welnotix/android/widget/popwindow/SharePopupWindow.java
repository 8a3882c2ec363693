/*
 * Full-width share sheet for a star's dynamic post, where each child of the save and share rows is
 * a SelectButton whose bound value picks a channel. WeChat, QQ and save capture shareView into a
 * bitmap on the main thread and write it to a file on a ThreadManager worker. They then return to the main thread
 * through handler to share the file or show a toast. Report opens a ReportPopupWindow at the
 * anchor remembered by showAtLocation, and dismissing unbinds the views and clears queued handler
 * work.
 */
package com.welnotix.android.widget.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.valmenix.yuanquan.R;
import com.welnotix.android.cloudapi.result.StarDynamicInfoResult;
import com.welnotix.android.framework.KeyConfig;
import com.welnotix.android.framework.modules.live.LiveCommonData;
import com.welnotix.android.framework.utils.CheckUtils;
import com.welnotix.android.framework.utils.DisplayUtils;
import com.welnotix.android.framework.utils.PromptUtils;
import com.welnotix.android.sdk.core.download.ThreadManager;
import com.welnotix.android.sdk.lib.util.EnvironmentUtils;
import com.welnotix.android.utils.ImageSaveUtil;
import com.welnotix.android.widget.SelectButton;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.elvedor.android.wxapi.ShareApiFactory;
import com.elvedor.android.wxapi.ShareInfoResult;
import com.elvedor.android.wxapi.api.QQApi;
import com.elvedor.android.wxapi.api.WeChatApi;

import java.io.File;

@NBSInstrumented
public class SharePopupWindow extends PopupWindow implements View.OnClickListener, PopupWindow.OnDismissListener {
    /**
     * Channel codes compared with getBindValue(): the two WeChat codes map to separate share
     * types, QQ and QZone become flags 0 and 1 of one QQ share, save only writes the image, and
     * report opens a report sheet.
     */
    private static final int BIND_WECHAT_FRIENDS = 0;
    private static final int BIND_WECHAT = 1;
    private static final int BIND_QQ = 2;
    private static final int BIND_QZONE = 3;
    private static final int BIND_SAVE = 4;
    private static final int BIND_REPORT = 5;

    @BindView(2131363834)
    ImageView imgClose;
    @BindView(R.id.llSave)
    LinearLayout llSave;
    @BindView(R.id.llShare)
    LinearLayout llShare;
    @BindView(com.faceunity.R.id.llTitle)
    LinearLayout llTitle;

    private StarDynamicInfoResult.DynamicData dynamicData;
    private final ViewGroup rootView;
    private final Unbinder unbinder;
    private Activity activity;
    private View anchorView;
    private Handler handler;
    private View shareView;

    public SharePopupWindow(Context context, StarDynamicInfoResult.DynamicData dynamicData) {
        super(context);
        // The context must be an Activity; it is kept for the share APIs, image saving and the
        // liveness check.
        activity = (Activity)context;
        rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.layout_share_pop, null);
        setContentView(rootView);
        // Binding must come before the click wiring below, since llSave, llShare and imgClose are
        // null until ButterKnife fills them.
        unbinder = ButterKnife.bind(this, rootView);
        bindChildClicks(llSave);
        bindChildClicks(llShare);
        imgClose.setOnClickListener(this);
        this.setOnDismissListener(this);
        // Created with no looper argument, so it posts to the thread that built the window and
        // carries worker results back there.
        handler = new Handler();
        this.dynamicData = dynamicData;
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Remembered so a later report choice can anchor its own window to the same parent.
        anchorView = parent;
        setWidth(DisplayUtils.getScreenWidth());
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(null);
        if (!CheckUtils.isActivityAlive(activity)) {
            return;
        }
        super.showAtLocation(parent, gravity, x, y);
        // The save row is set to half the screen width after the window is shown.
        llSave.getLayoutParams().width = DisplayUtils.getScreenWidth() / 2;
    }

    private void bindChildClicks(ViewGroup container) {
        int childCount = container.getChildCount();
        for (int i = 0; i < childCount; ++i) {
            container.getChildAt(i).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // An ImageView click is treated as the close button.
        if (v instanceof ImageView) {
            dismiss();
            return;
        }

        if (v instanceof SelectButton) {

            SelectButton tvType = (SelectButton) v;
            int channel = tvType.getBindValue();
            // With no network the click is ignored and the sheet stays open.
            if (!EnvironmentUtils.Network.isAvailable()) {
                return;
            }
            ShareInfoResult shareInfoResult = new ShareInfoResult();
            shareInfoResult.setTitle(LiveCommonData.getStarNickname());
            shareInfoResult.setSummary(LiveCommonData.getStarNickname());
            shareInfoResult.setTimestamp(LiveCommonData.getRoomId());
            shareInfoResult.setImageUrl(LiveCommonData.getStarPicUrl());
            shareInfoResult.setTitle(LiveCommonData.getRoomTitle());
            shareInfoResult.setTimestamp(0);
            switch (channel) {
                case BIND_WECHAT_FRIENDS:
                    shareToWeChat((WeChatApi) ShareApiFactory.getInstance().createApi(KeyConfig.ShareType.WECHAT_FRIENDS , activity));
                    break;
                case BIND_WECHAT:
                    shareToWeChat((WeChatApi) ShareApiFactory.getInstance().createApi(KeyConfig.ShareType.WECHAT , activity));
                    break;
                case BIND_QQ:
                    shareToQq(0);
                    break;
                case BIND_QZONE:
                    shareToQq(1);
                    break;
                case BIND_SAVE:
                    final Bitmap saveBitmap = captureShareBitmap();
                    ThreadManager.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            File file = ImageSaveUtil.saveBitmap(saveBitmap, activity);
                            // This runs on a worker, so the result toast goes through showToast,
                            // which posts to the handler.
                            showToast(file != null ? "保存成功" : "保存失败");
                        }
                    });
                    break;
                case BIND_REPORT:
                    // anchorView is set only by showAtLocation, so this needs the sheet to have
                    // been shown that way.
                    new ReportPopupWindow(v.getContext(), dynamicData.getId()).showAtLocation(anchorView, Gravity.CENTER|Gravity.BOTTOM, 0, 0);
                    break;
            }
            // Only the four share channels mark the post as shared.
            if (channel != BIND_SAVE && channel != BIND_REPORT) {
                markShared();
            }

            // Dismissing triggers onDismiss, so every handled button click ends with the views
            // unbound.
            dismiss();
        }
    }

    private void shareToWeChat(final WeChatApi wechatApi) {
        // If the app isn't installed, return quietly; if it is installed but can't share to
        // friends, show a toast and stop.
        if (!wechatApi.isWxInstalled()) {
            return;
        }
        if (!wechatApi.isAvailable()) {
            PromptUtils.showToastResource(R.string.wechat_not_support_friend);
            return;
        }
        final Bitmap bitmap = captureShareBitmap();
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The file write runs off the main thread; if no file comes back, nothing
                // is shared.
                final File file = ImageSaveUtil.saveBitmap(bitmap, activity);
                if (null != file) {
                    // The share call itself is posted back to the handler's thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            wechatApi.sendImage(file.getAbsolutePath());
                        }
                    });
                }
            }
        });
    }

    private void shareToQq(final int shareFlag) {
        // The QQ api is created up front on the calling thread; onClick passes flag 0 for QQ and 1
        // for QZone.
        final QQApi qqApi = (QQApi) ShareApiFactory.getInstance().createApi(KeyConfig.ShareType.QQ , activity);
        final Bitmap bitmap = captureShareBitmap();
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final File file = ImageSaveUtil.saveBitmap(bitmap, activity);
                if (null != file) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            qqApi.shareLocalImage(file.getAbsolutePath(), shareFlag);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onDismiss() {
        // Clears the bound view fields and drops any handler work still queued at this moment.
        if (unbinder != null) {
            unbinder.unbind();
        }
        handler.removeCallbacksAndMessages(null);
    }

    public void setShareView(View shareView) {
        this.shareView = shareView;
    }

    public Bitmap captureShareBitmap() {
        // Without a share view there is nothing to capture, and null is handed to the saver.
        if (shareView == null) {
            return null;
        }

        // The view's drawing cache is built and returned as the image.
        shareView.buildDrawingCache();
        return shareView.getDrawingCache();
    }

    private void showToast(final String message) {
        // Toasts are always posted, so showToast can be called from worker threads.
        handler.post(new Runnable() {
            @Override
            public void run() {
                PromptUtils.showToast(message);
            }
        });
    }

    public void markShared() {

        if (dynamicData == null) {

        }
    }
}
