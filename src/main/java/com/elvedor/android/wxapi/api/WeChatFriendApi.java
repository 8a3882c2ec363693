/*
 * Specialises WeChatApi for the timeline scene: the constructor sets the static isTimeline flag,
 * and share type 0 is diverted to a card view instead of the inherited send flow. doShare records
 * the info in both this class and the parent, pointing type-0 shares at a fixed local image file.
 * notifyCallback then chooses between fillShareCard and the parent's logic. fillShareCard fills
 * the inflated card with the star picture, location, a random cached comment and a random score.
 * saveLayoutImage renders such a card offscreen and writes it to that file.
 */
package com.elvedor.android.wxapi.api;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valmenix.yuanquan.R;
import com.welnotix.android.cloudapi.result.JsonObjectSerializable;
import com.welnotix.android.framework.ShowConfig;
import com.welnotix.android.framework.modules.live.LiveCommonData;
import com.welnotix.android.framework.storage.cache.Cache;
import com.welnotix.android.framework.storage.cache.ObjectCacheID;
import com.welnotix.android.framework.utils.DisplayUtils;
import com.welnotix.android.framework.utils.ImageUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.BitmapUtils;
import com.elvedor.android.wxapi.ShareInfoResult;
import com.elvedor.android.wxapi.ShareResult;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONObject;

public class WeChatFriendApi extends WeChatApi {
    public static final int TYPE_MINI_APP = 6;
    /**
     * A fixed file under the image directory, computed once when the class loads; every saved card
     * overwrites it.
     */
    public static final String SHARE_IMAGE_PATH = ShowConfig.getImageDir()+ File.separator+"tp_shared.jpg";

    private Activity activity;
    private RelativeLayout layout;

    private CountDownLatch latch = new CountDownLatch(1);

    private ShareInfoResult shareInfo;

    public WeChatFriendApi(String appId, Activity activity) {
        super(appId, activity);
        this.activity = activity;
        // Set after super(), which has just reset the static flag to false. This also switches
        // every other instance to the timeline.
        isTimeline = true;
    }

    @Override
    public boolean isAvailable() {
        return getWxApi().getWXAppSupportAPI() >= 553779201;
    }
    private void saveLayoutImage(){
        // The layout is not attached to a window, so it is measured at exactly 225 by 384 dp and
        // laid out by hand before its drawing cache can be built.
        layout. measure(View.MeasureSpec.makeMeasureSpec(DisplayUtils.dpToPx(225), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(DisplayUtils.dpToPx(384), View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, layout.getMeasuredWidth(), layout.getMeasuredHeight());
        layout.setDrawingCacheEnabled(true);
        layout.buildDrawingCache();
        // Copied out so the saved bitmap does not depend on the cache that is disabled below.
        Bitmap loadBitmap = Bitmap.createBitmap(layout.getDrawingCache(true));
        layout.setDrawingCacheEnabled(false);
        if (null != loadBitmap){
            BitmapUtils.saveBitmap(loadBitmap,SHARE_IMAGE_PATH);
        }
    }

    @Override
    public ShareResult doShare(ShareInfoResult shareInfoResult, ApiCallback callback) {
        // The parent keeps its own private shareInfo for the inherited notifyCallback. Both fields
        // refer to the same object, so the image path set below is visible to both.
        super.doShare(shareInfoResult, callback);

        shareInfo = shareInfoResult;
        if (isTimeline && shareInfo.getShareType() == 0) {
            shareInfo.setLocalImagePath(WeChatFriendApi.SHARE_IMAGE_PATH);
        }
        return null;
    }

    @Override
    protected void notifyCallback(ApiCallback callback, ShareResult shareResult) {
        // The condition matches the one in doShare, so only shares given the card image path reach
        // fillShareCard.
        if (isTimeline && shareInfo.getShareType() == 0) {
            fillShareCard(callback, shareResult);
        } else {
            super.notifyCallback(callback, shareResult);
        }
    }

    /**
     * 填充分享星图卡片
     */
    private void fillShareCard(final ApiCallback callback, final ShareResult shareResult) {
        layout = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.miniapp_share, null).findViewById(R.id.id_miniapp_share_bg);

        ImageView starPic = (ImageView)layout.findViewById(R.id.id_starpic);
        TextView commentView = (TextView)layout.findViewById(R.id.id_comment);
        TextView starScore = (TextView)layout.findViewById(R.id.id_score);
        TextView starNickname = (TextView)layout.findViewById(R.id.id_star_nickname);
        TextView starLocation = (TextView)layout.findViewById(R.id.id_location);
        ImageView qrpic = (ImageView)layout.findViewById(R.id.id_share_qrcode);
        starLocation.setText(LiveCommonData.getStarCity());

        ImageUtils.loadWithPlaceholder(starPic, shareInfo.getLinkUrl(), R.drawable.default_img);
        try {
            ArrayList<String> comments = new ArrayList<>();
            JsonObjectSerializable serializable = Cache.getJsonObject(ObjectCacheID.PROPERTIES_MINI_APP.name());
            // A missing cache entry or bad JSON leaves the layout's default comment; exceptions
            // are printed and the card is still filled. An empty list also leaves the default,
            // because a pick is made only when there is at least one entry.
            if (serializable != null && !StringUtils.isEmpty(serializable.getString())) {
                JSONObject jsonParams = new JSONObject(serializable.getString());
                JSONArray jsonArray = jsonParams.getJSONArray("live_shar_card_words");
                for (int i = 0; i < jsonArray.length(); i++) {
                    String value = jsonArray.getString(i);
                    comments.add(value);
                }
                if (!comments.isEmpty()) {
                    commentView.setText(comments.get(new Random(System.currentTimeMillis()).nextInt(comments.size())));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String miniAppPath = String.format(Locale.ENGLISH, "/pages/live/live?roomId=%d", shareInfo.getTimestamp());

        // nextInt(10) gives 0 to 9, so the score is always between 90 and 99.
        int score = new Random(System.currentTimeMillis()).nextInt(10) + 90;

        starScore.setText(String.format("%d", score));
        starNickname.setText(shareInfo.getTitle());

        saveLayoutImage();
        super.notifyCallback(callback, shareResult);
    }

}
