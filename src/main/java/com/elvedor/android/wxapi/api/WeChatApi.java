/*
 * Sends a ShareInfoResult to WeChat through the open SDK, either to a chat or, when the static
 * isTimeline flag is set, to the timeline. doShare only stores the info; notifyCallback does the
 * work. First prepareShareText rewrites the URL and stores the chosen text as the summary. Then
 * shareWebpage, sendImage or shareMiniProgram builds a WXMediaMessage and passes it to sendReq.
 * attachThumb and bitmapToBytes supply the PNG thumbnail, falling back to the app share icon.
 * Sends only return a boolean; the ApiCallback is never invoked here.
 */
package com.elvedor.android.wxapi.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.text.TextUtils;

import com.valmenix.yuanquan.R;
import com.valmenix.yuanquan.wxapi.WXEntryActivity;
import com.welnotix.android.framework.base.BaseApplication;
import com.welnotix.android.framework.support.sensors.SensorsConfig;
import com.welnotix.android.framework.utils.ImageUtils;
import com.welnotix.android.sdk.lib.util.BitmapUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.elvedor.android.wxapi.ShareInfoResult;
import com.elvedor.android.wxapi.ShareResult;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.util.Locale;

@NBSInstrumented
public class WeChatApi extends BaseApi {
    /**
     * 缩略图最大宽度
     **/
    private static final int THUMB_WIDTH = 60;
    /**
     * 缩略图最大高度
     **/
    private static final int THUMB_HEIGHT = 100;

    /**
     * 读取图片质量
     **/
    private static final int QUALITY_MAX = 100;

    private static final int MAX_TITLE_BYTES = 10;
    private static final int SHARE_RETRY_COUNT = 5;
    /**
     * Static, so it is shared by every instance. This constructor resets it to false and
     * WeChatFriendApi's constructor sets it to true. The last constructed instance therefore
     * decides the scene, image path and URL suffix for all of them.
     */
    public static boolean isTimeline = false;

    private IWXAPI wxApi;
    private Context context;
    private BitmapUtils bitmapUtils = new BitmapUtils();
    private ShareInfoResult shareInfo;

    public WeChatApi(String appId, Activity activity) {
        wxApi = WXAPIFactory.createWXAPI(activity.getApplicationContext(), appId, true);
        wxApi.registerApp(appId);
        context = activity;
        isTimeline = false;
    }

    @Override
    public ShareResult doShare(ShareInfoResult shareInfoResult, ApiCallback callback) {
        shareInfo = shareInfoResult;
        return null;
    }

    /**
     * 是否可用
     */
    public boolean isAvailable() {
        return true;
    }

    @Override
    protected void notifyCallback(final ApiCallback callback, ShareResult shareResult) {
        String summary;
        // When the info supports file share, text preparation is skipped, so the summary and
        // target URL are used as already set on the info.
        if (!shareInfo.getSupportsFileShare()) {
            prepareShareText();
        }
        String shareImagePath;
        // The timeline gets its image path from getShareableImagePath, given the application and
        // the SDK handle; chats use the local image path directly.
        if (isTimeline) {
            shareImagePath = this.shareInfo.getShareableImagePath(BaseApplication.getApplication(), this.getWxApi());
        } else {
            shareImagePath = this.shareInfo.getLocalImagePath();
        }
        String linkUrl = shareInfo.getTargetUrl();
        summary = shareInfo.getSummary();
        final String sssummary =summary;
        // Title and description both come from the summary that prepareShareText stored.
        String title = shareInfo.getSummary();

        int shareType1 = shareInfo.getShareType();
        if (!isTimeline) {
            shareInfo.getShareType();
        }
        WXEntryActivity.sMemeWxShareType = WXEntryActivity.MEME_WX_SHARE_TYPE.MEME_WX_SHARE_TYPE_DEFAULT;
        // Branch order matters. File share or type 3 sends a webpage, even for type 7. Type 7 then
        // sends a plain image in either scene, and timeline type 0 also sends an image. Everything
        // else becomes a mini program card once the link image has been fetched.
        if (shareInfo.getSupportsFileShare() || shareInfo.getShareType() == 3) {
            this.shareWebpage(summary, title, shareImagePath, linkUrl);
        } else if (shareType1 == 7) {
            this.sendImage(shareImagePath);
        } else if (isTimeline && shareInfo.getShareType() == 0) {
            this.sendImage(shareImagePath);
        } else {
            String linkUrl2 = shareInfo.getLinkUrl();
            // The link URL is fetched to a local image path, and the mini program send happens
            // inside this callback with that path.
            ImageUtils.fetchImagePath(this.context, linkUrl2, new ImageUtils.ImagePathCallback() {

                @Override
                public void setImagePath(String imagePath) {
                    final String path = String.format(Locale.ENGLISH, "pages/index/index?ald_media_id=3768&ald_link_key=YOUR_ALD_LINK_KEY");
                    String path2 = String.format(Locale.ENGLISH, "/pages/live/live?roomId=%d", shareInfo.getTimestamp());
                    // With the local file flag set, the fixed page path is used; otherwise the
                    // live page for the room id from getTimestamp, e.g. 123 gives
                    // "/pages/live/live?roomId=123". By argument position, this page becomes the
                    // mini program path and the target URL its webpageUrl.
                    String aa = shareInfo.getLocalFileFlag() ? path : path2;
                    shareMiniProgram(summary, sssummary, aa, linkUrl, imagePath);
                }
            });
        }
    }

    private void prepareShareText() {
        // A URL containing "&platform=" gets "5" for chats or "6" for the timeline, and the change
        // is written back to shareInfo.
        if (shareInfo.getTargetUrl() != null && shareInfo.getTargetUrl().contains("&platform=")) {
            if (!isTimeline) {
                shareInfo.setTargetUrl(shareInfo.getTargetUrl() + "5");
            } else {
                shareInfo.setTargetUrl(shareInfo.getTargetUrl() + "6");
            }
        }
        String title = shareInfo.getTitle();
        if (StringUtils.isEmpty(title)) {
            title = "";
        }
        // 昵称超过10个字节时截取
        try {
            byte[] sourceBytes = title.getBytes("GBK");
            // The test counts GBK bytes, but the cut keeps up to 10 characters. For example, the
            // 12-letter title "abcdefghijkl" is 12 bytes and becomes "abcdefghij".
            if (sourceBytes.length > MAX_TITLE_BYTES)
            {
                title = title.substring(0, Math.min(MAX_TITLE_BYTES, title.length()));
            }
        } catch (Exception e) {
            // getBytes throws for an unsupported charset name; the title is then blanked rather
            // than left untrimmed.
            title = "";
        }
        // Template text is built only for infos with a nonzero timestamp and no local file flag.
        // All others get the fixed line below, whatever their share type.
        if (shareInfo.getTimestamp() != 0 && !shareInfo.getLocalFileFlag()) {
            String content;
            // Types 0, 1 and 11 insert the trimmed title, and 3 also inserts the target URL. Types
            // 4, 6 and 8 use fixed texts, and any other type uses the sign-success text.
            if (shareInfo.getShareType() == 0) {
                content = this.context.getResources().getString(R.string.share_star_content_txt, title);
            } else if (shareInfo.getShareType() == 1) {
                content = this.context.getResources().getString(R.string.share_box_content_txt, title);
            } else if (shareInfo.getShareType() == 3) {
                content = this.context.getResources().getString(R.string.share_activity_content_txt, title,
                        shareInfo.getTargetUrl());
            } else if (shareInfo.getShareType() == 4) {
                content = this.context.getResources().getString(R.string.share_user_upgrade_txt);
            } else if (shareInfo.getShareType() == 6) {
                content = this.context.getResources().getString(R.string.share_mobile_live_star_content_txt);
            } else if (shareInfo.getShareType() == 8) {
                content = this.context.getResources().getString(R.string.share_apply_mobile_live_star_content_txt);
            } else if (shareInfo.getShareType() == 11) {
                content = this.context.getResources().getString(R.string.share_activity_wechat_txt, title);
            } else {
                content = this.context.getResources().getString(R.string.share_sign_success_txt);
            }
            // 朋友圈分享保留截取后的昵称
            if (!isTimeline) {
                title = content;
            }

            // For chats, type 6 becomes the live-start text, the room portal text and the target
            // URL joined together; that URL already carries the suffix added above.
            if (shareInfo.getShareType() == 6 && !isTimeline) {
                title = this.context.getResources().getString(R.string.share_mobile_live_star_content_txt)
                        + this.context.getResources().getString(R.string.live_room_portal_txt)
                        + shareInfo.getTargetUrl();
            }

            String summary = getExtraSummary(shareInfo);
            if (!TextUtils.isEmpty(summary)) {
                title = summary;
            }
        } else {
            /** 其他分享 **/
            title = "小哥哥能做我男票么？不行的话我再想想办法~";
        }

        // Reported only when text is prepared, so file shares are not reported here.
        if (!isTimeline) {
            BaseApi.reportShare(shareInfo, SensorsConfig.SharePlatformType.WEIXIN_FRIEND);
        } else {
            BaseApi.reportShare(shareInfo, SensorsConfig.SharePlatformType.WEIXIN_FRIEND_CIRCLE);
        }

        // The summary is the hand-off to notifyCallback, which reads it back as both title and
        // description.
        shareInfo.setSummary(title);
    }

    public void handleIntent(Intent intent, IWXAPIEventHandler handler) {
        wxApi.handleIntent(intent, handler);
    }

    public boolean isWxInstalled() {
        return wxApi.isWXAppInstalled();
    }

    public IWXAPI getWxApi() {
        return wxApi;
    }

    public boolean sendImage(String imagePath) {
        WXImageObject imageObject = new WXImageObject();
        imageObject.setImagePath(imagePath);
        WXMediaMessage msg = new WXMediaMessage(imageObject);
        msg.mediaObject = imageObject;
        // If no thumbnail can be made, not even from the app icon, nothing is sent and false is
        // returned.
        if (!attachThumb(msg, imagePath)) {
            return false;
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction id is the current time in milliseconds, so two requests made in the same
        // millisecond share an id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = isTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        return wxApi.sendReq(req);
    }

    private boolean shareWebpage(String content, String title, String imagePath, String linkUrl) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = linkUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        if (!attachThumb(msg, imagePath)) {
            return false;
        }
        msg.title = title;
        msg.description = content;
        final SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = isTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        return wxApi.sendReq(req);
    }

    private boolean shareMiniProgram(String title, String content, String linkUrl, String path, String imagePath) {
        WXMiniProgramObject webpage = new WXMiniProgramObject();
        webpage.webpageUrl = path;
        webpage.userName = "YOUR_MINI_PROGRAM_ORIGINAL_ID";     // 这里填“小程序的原始id”
        webpage.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
        webpage.path = linkUrl;                             // 这里填小程序的超链接
        WXMediaMessage msg = new WXMediaMessage(webpage);
        if (!TextUtils.isEmpty(title)) {
            msg.title = title;
        }
        if (!TextUtils.isEmpty(content)) {
            msg.description = content;
        }

        // The mini program thumbnail is decoded with 433 by 433 bounds, not the small thumb
        // bounds, and set with setThumbImage. If the file cannot be decoded, the app share icon is
        // used unscaled.
        Bitmap bitmap = bitmapUtils.decodeFile(imagePath, 433, 433);
        if (bitmap != null) {
            msg.setThumbImage(bitmap);
        } else {
            Bitmap bmp = NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), R.drawable.ic_app_share);
            msg.setThumbImage(bmp);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("miniProgram");
        req.message = msg;
        req.scene = isTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        return wxApi.sendReq(req);
    }

    private String buildTransaction(final String type) {
        // A non-null type prefixes the millisecond time, e.g. "miniProgram" followed by the
        // current milliseconds.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    private boolean shareMusic(String playUrl, String lowBandUrl, String title, String content, String imagePath) {
        WXMusicObject music = new WXMusicObject();
        music.musicUrl = playUrl;
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = music;
        msg.title = title;
        msg.description = content;
        // The thumbnail result is ignored here, so the message is sent even without one.
        this.attachThumb(msg, imagePath);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.scene = 1;
        req.message = msg;
        req.scene = isTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        return wxApi.sendReq(req);
    }

    private boolean attachThumb(WXMediaMessage msg, String imagePath) {
        // Decodes within THUMB_WIDTH by THUMB_HEIGHT, falling back to the app share icon at the
        // same bounds. Returns false only when neither decodes, and the bitmap is recycled after
        // encoding.
        Bitmap bitmap = bitmapUtils.decodeFile(imagePath, THUMB_WIDTH, THUMB_HEIGHT);
        if (bitmap == null) {
            bitmap = bitmapUtils.decodeResource(context.getResources(), R.drawable.ic_app_share, THUMB_WIDTH, THUMB_HEIGHT);
        }
        if (bitmap != null) {
            msg.thumbData = bitmapToBytes(bitmap, true);
            return true;
        }
        return false;
    }

    public Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        int originWidth = bitmap.getWidth();
        int originHeight = bitmap.getHeight();
        Matrix matrix = new Matrix();
        // X and Y scale independently, so the aspect ratio is not kept. For example, 200x100
        // scaled to 60x100 uses factors 0.3 and 1.0.
        matrix.postScale((float) newWidth / originWidth, (float) newHeight / originHeight);
        return Bitmap.createBitmap(bitmap, 0, 0, originWidth, originHeight, matrix, true);
    }

    private byte[] bitmapToBytes(Bitmap bitmap, boolean needRecycle) {
        if (null == bitmap) {
            return null;
        }
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so Android ignores the quality value. When needRecycle is true the
        // bitmap is recycled and must not be used afterwards.
        bitmap.compress(Bitmap.CompressFormat.PNG, QUALITY_MAX, output);
        if (needRecycle) {
            bitmap.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            // Closing a ByteArrayOutputStream has no effect, so the bytes are already complete
            // here.
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private String getExtraSummary(ShareInfoResult shareInfo) {

        return null;
    }

    @Override
    public String getPlatformName() {
        return "";
    }

}
