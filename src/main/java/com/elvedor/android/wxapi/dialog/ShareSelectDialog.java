/*
 * Presents a bottom sheet with a grid of share targets, builds the link to be shared, and sends
 * the tapped target to the share API that ShareApiFactory creates. The outcome comes back through
 * onShareResult. shareLiveRoom is the entry point for live rooms: it fills a ShareInfoResult from
 * LiveCommonData, stores the room id in Preferences, and shows the dialog once the cover image
 * path arrives. onShareResult later reads that stored id to send a share-record command. Toasts
 * and the delayed close go through messageHandler. The adapter reads slideIn to choose each cell's
 * entry or exit animation, so onClick must set that flag before asking for a redraw.
 */
package com.elvedor.android.wxapi.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valmenix.yuanquan.R;
import com.welnotix.android.activity.shop.SendBroadcastActivity;
import com.welnotix.android.cloudapi.config.APIConfig;
import com.welnotix.android.framework.KeyConfig;
import com.welnotix.android.framework.base.ActivityManager;
import com.welnotix.android.framework.base.BaseApplication;
import com.welnotix.android.framework.control.command.Command;
import com.welnotix.android.framework.control.command.CommandCenter;
import com.welnotix.android.framework.modules.CommandID;
import com.welnotix.android.framework.modules.live.LiveCommonData;
import com.welnotix.android.framework.storage.environment.Preferences;
import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils;
import com.welnotix.android.framework.support.sensors.SensorsUtils;
import com.welnotix.android.framework.support.umeng.UmengConfig;
import com.welnotix.android.framework.utils.ImageUtils;
import com.welnotix.android.framework.utils.PromptUtils;
import com.welnotix.android.framework.widget.dialog.BaseDialog;
import com.welnotix.android.sdk.lib.util.EnvironmentUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.LayoutUtils;
import com.welnotix.android.utils.PrintInfoUtils;
import com.welnotix.android.widget.BottomDragLayout;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.elvedor.android.wxapi.ShareApiFactory;
import com.elvedor.android.wxapi.ShareInfoResult;
import com.elvedor.android.wxapi.ShareResult;
import com.elvedor.android.wxapi.ShareSelectItem;
import com.elvedor.android.wxapi.api.ApiCallback;
import com.elvedor.android.wxapi.api.BaseApi;
import com.elvedor.android.wxapi.api.WeChatApi;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own grid item listener, close-click listener and share callback, so the state set in
 * onItemClick (shareType, shareApi) is what onShareResult later sees.
 */
@NBSInstrumented
public class ShareSelectDialog extends BaseDialog implements View.OnClickListener, AdapterView.OnItemClickListener, ApiCallback {

    /**
     * 分享信息
     */
    public static final String SHARE_EXTRA = "shareExtra";

    /**
     * Passing this value skips the target URL rewrite in the constructor; shareLiveRoom passes 0,
     * so its links are always rewritten.
     */
    public static final int SOURCE_LIVE = 1;

    private static final int MSG_UNKNOWN = 1;

    /**
     * 没有网络
     */
    private static final int MSG_NO_NETWORK = 2;

    /**
     * 没有安装微信
     */
    private static final int MSG_NO_WECHAT = 3;

    /**
     * 朋友圈不支持
     */
    private static final int MSG_WECHAT_FRIEND_UNSUPPORTED = 4;

    /**
     * 本地歌曲不支持分享
     */
    private static final int MSG_LOCAL_SONG_NO_SHARE = 5;

    private static final int MSG_SHARE_UNAVAILABLE = 6;

    /**
     * 分享失败
     */
    private static final int MSG_SHARE_FAILED = 7;

    /**
     * Dismiss 分享界面
     */
    private static final int MSG_DISMISS = 8;

    /**
     * Cleared in dismiss; getCurrentDialog returns whatever is stored here, which is null after
     * any dismiss.
     */
    private static ShareSelectDialog currentDialog = null;
    /**
     * Set on each grid tap and read by onShareResult to pick the record command and the analytics
     * label, so a result arriving after another tap reports the later type.
     */
    private KeyConfig.ShareType shareType;
    private ShareSelectAdapter adapter;
    private List<ShareSelectItem> shareItems;
    private BaseApi shareApi;
    private ShareInfoResult shareInfo;
    private GridView shareGrid;
    private BottomDragLayout bottomDragLayout;
    private Activity activity;
    /**
     * True draws cells with the slide-in animation; onClick sets it false so the next adapter
     * refresh plays the exit animation instead.
     */
    private boolean slideIn = true;
    /**
     * Animation delays in milliseconds used by ShareSelectAdapter.getView to stagger the cells.
     */
    private final int offsetLarge = 80;
    private final int offsetMedium = 60;
    private final int offsetSmall = 40;

    /**
     * The order matters: the grid and share items must exist before the adapter is attached, and
     * the target URL is fixed here, before any tap can copy or share it.
     */
    public ShareSelectDialog(Activity activity, ShareInfoResult shareInfo, int source) {
        super(activity, R.layout.layout_share_view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT
                , Gravity.CENTER, getDialogThemeStyle(activity));
        this.activity = activity;
        this.bottomDragLayout = (BottomDragLayout) this.findViewById(R.id.layoutBottom);
        this.bottomDragLayout.setSlideListener(new BottomDragLayout.OnSlideListener() {
            @Override
            public void onSlideChanged(int sildeDirection, int offset, int limit, int state) {

            }

            @Override
            public void onSlideState(int state) {

            }

            @Override
            public void onSlideRelease(boolean isCloseDirection) {
                // Dragging the bottom layout past its limit toward closing dismisses at once,
                // without the staggered exit animation that onClick plays.
                if (isCloseDirection) {
                    ShareSelectDialog.this.dismiss();
                }
            }
        });

        // Widens the window to the full display width and pins it to the bottom, so the sheet
        // spans the screen edge to edge.
        configureWindow(activity);

        /*
         * 动态显示各个项
         */
        this.shareGrid = (GridView) findViewById(R.id.id_share_select);
        // Fills shareItems, which both onItemClick (by position) and the adapter rely on; the
        // source argument does not change the list.
        initShareItems(source);
        shareGrid.setOnItemClickListener(this);
        slideIn = true;
        findViewById(R.id.Atc032b005).setOnClickListener(this);
        findViewById(R.id.id_empty_view).setOnClickListener(this);
        this.shareInfo = shareInfo;

        // Only non-live sources get a rebuilt target URL, and only when share info was given; a
        // null shareInfo leaves it untouched.
        if (source != SOURCE_LIVE && shareInfo != null) {
            if (shareInfo.getShareType() == 4) {
                shareInfo.setTargetUrl(APIConfig.getMobileUrl());
            } else {
                // The timestamp is inserted as the path segment. For example, a timestamp of 123
                // yields the mobile URL followed by
                // "/123?share_from=android&union=azfx_h5&platform=". shareLiveRoom stores the room
                // id as the timestamp, so the room id becomes that segment.
                shareInfo.setTargetUrl(String.format(APIConfig.getMobileUrl() +
                                "/%d?share_from=android&union=azfx_h5&platform=",
                        shareInfo.getTimestamp()));
            }
        }
        LayoutUtils.setHeight(findViewById(R.id.share_line), 0.3F);
        this.adapter = new ShareSelectAdapter();
        this.shareGrid.setAdapter(this.adapter);
        // Starts the analytics screen session under the same id prefix that the close and item
        // taps report with.
        SensorsUtils.getInstance().reportScreenStart("Atc032");
        currentDialog = this;
    }

    public static ShareSelectDialog getCurrentDialog() {
        return currentDialog;
    }

    /**
     * Reads a dialog theme resource from the activity's theme so the dialog matches it. If the
     * theme is null, it falls back to Dialog_Standard.
     */
    private static int getDialogThemeStyle(Activity activity) {
        Resources.Theme theme = activity.getTheme();
        if (theme != null) {
            TypedArray style = theme.obtainStyledAttributes(com.faceunity.R.attr.dialogStyle, R.styleable.AppTheme);
            if (style != null) {
                // A missing attribute at index 3 yields 0, which is then passed on as the theme.
                return style.getResourceId(3, 0);
            }
        }
        return com.faceunity.R.style.Dialog_Standard;
    }

    private void configureWindow(Context context) {
        final WindowManager manager = ((Activity) context).getWindowManager();
        final Window window = this.getWindow();
        final WindowManager.LayoutParams params = window.getAttributes();
        // getWidth on the default display gives the full screen width in pixels.
        params.width = manager.getDefaultDisplay().getWidth();
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        window.setAttributes(params);
        window.setWindowAnimations(com.faceunity.R.style.AnimationDialog);
    }

    /**
     * Always builds the same three targets in this order, so grid position 0 is WECHAT_FRIENDS, 1
     * is WECHAT and 2 is QQ.
     */
    private void initShareItems(int source) {
        shareItems = new ArrayList<>();
        shareItems.add(new ShareSelectItem(R.string.wechat_friend, R.drawable.icon_share_pyq, KeyConfig.ShareType.WECHAT_FRIENDS));
        shareItems.add(new ShareSelectItem(R.string.wechat, R.drawable.icon_share_wx, KeyConfig.ShareType.WECHAT));
        shareItems.add(new ShareSelectItem(R.string.qq, R.drawable.icon_share_qq, KeyConfig.ShareType.QQ));
        shareGrid.setColumnWidth(shareItems.size());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Without a network nothing is shared and the dialog stays open; only a no-network toast
        // is posted.
        if (EnvironmentUtils.Network.isAvailable()) {
            String suffix = "";
            // The API is created fresh for every tap and kept in shareApi, so each share uses the
            // instance matching the tapped target.
            shareType = shareItems.get(position).getShareType();
            shareApi = ShareApiFactory.getInstance().createApi(shareType, activity);// 分享
            switch (shareType) {
                // QQ falls through into QZONE on purpose. The suffix it sets stops QZONE from
                // overwriting it, and both paths end in one shareAsync call whose result arrives
                // in onShareResult.
                case QQ:
                    SensorsAutoTrackUtils.getInstance().trackViewElement(view, "Atc032b003");
                    suffix = UmengConfig.RoomShareType.QQ_SHARE.getValue();
                case QZONE:
                    if (StringUtils.isEmpty(suffix)) {
                        suffix = UmengConfig.RoomShareType.QQ_ZONE_SHARE.getValue();
                    }
                    shareApi.shareAsync(shareInfo, this);
                    break;
                case MEME_FRIEND:
                    UmengConfig.RoomShareType.MEME_FRIEND.getValue();
                    break;
                // WECHAT falls through into WECHAT_FRIENDS. Because suffix is already set, the
                // friends tracking event fires only when WECHAT_FRIENDS itself was tapped, while
                // both share the checks below.
                case WECHAT:
                    SensorsAutoTrackUtils.getInstance().trackViewElement(view, "Atc032b002");
                    suffix = UmengConfig.RoomShareType.WECHAT_SHARE.getValue();
                case WECHAT_FRIENDS:
                    if (StringUtils.isEmpty(suffix)) {
                        SensorsAutoTrackUtils.getInstance().trackViewElement(view, "Atc032b001");
                        suffix = UmengConfig.RoomShareType.WECHAT_FRIEND_SHARE.getValue();
                    }
                    // If the factory returns anything other than a WeChatApi here, nothing is
                    // shared. Otherwise the checks run in order: app installed, friends support,
                    // then a non-null link URL; each failure posts its own toast message.
                    if (shareApi instanceof WeChatApi) {
                        WeChatApi wechatApi = (WeChatApi) shareApi;
                        if (wechatApi.isWxInstalled()) {
                            if (!wechatApi.isAvailable()) {
                                messageHandler.sendEmptyMessage(MSG_WECHAT_FRIEND_UNSUPPORTED);
                            } else if (shareInfo.getLinkUrl() != null) {
                                shareApi.shareAsync(shareInfo, this);
                            } else {
                                messageHandler.sendEmptyMessage(MSG_LOCAL_SONG_NO_SHARE);
                            }
                        } else {
                            messageHandler.sendEmptyMessage(MSG_NO_WECHAT);
                        }
                    }
                    break;
                // The COPY_LINK and BROAD_CAST branches, like QZONE and MEME_FRIEND, cannot be
                // reached from this grid because initShareItems never adds those types.
                case COPY_LINK:
                    // 复制link
                    suffix = UmengConfig.RoomShareType.COPY_LINK.getValue();
                    PrintInfoUtils.copyToClipboard(getContext(), shareInfo.getTargetUrl());
                    PromptUtils.showToastResource(R.string.copy_link_success);
                    break;
                // Opens the broadcast screen for the current live room, taking its id and type
                // from LiveCommonData.
                case BROAD_CAST:
                    SensorsAutoTrackUtils.getInstance().trackViewElement(view, "Atc032b004");
                    Intent intent = new Intent(activity, SendBroadcastActivity.class);
                    intent.putExtra("room_id", LiveCommonData.getRoomId());
                    intent.putExtra("room_type", LiveCommonData.getRoomType().getValue());
                    activity.startActivity(intent);
                    break;
                default:
                    break;
            }

            // Every branch ends here, including the failure toasts, so the dialog closes right
            // after the tap while any async share keeps running.
            onShareFinished();
            this.dismiss();
        } else {
            // Routed through the handler so the toast shows on the handler's thread rather than
            // inside the click call.
            messageHandler.sendEmptyMessage(MSG_NO_NETWORK);
        }
    }

    /**
     * Called by the share API. A null result only closes the dialog, with no toast and no
     * analytics.
     */
    @Override
    public void onShareResult(ShareResult result) {
        if (result == null) {
            this.dismiss();
            return;
        }

        PromptUtils.showToast(result.getMessage());
        String operateStatus = "";
        // Code 1 means success and 0 failure; any other code is recorded under a default label.
        switch (result.getCode()) {
            case 0:
                operateStatus = "操作失败";
                break;
            case 1:
                operateStatus = "操作成功";
                if (shareType == KeyConfig.ShareType.QQ) {
                    // A stored room id of 0 means no live room was recorded, so no share-record
                    // command is sent. The last argument differs between QQ (4) and QZONE (2).
                    if (Preferences.getLong("star_room_id_share_record", 0L) != 0) {
                        CommandCenter.getInstance().send(new Command(CommandID.REQUEST_STAR_ROOM_SHARE_RECORD
                                , Preferences.getLong("star_room_id_share_record", 0L), 4));
                    }
                } else if (shareType == KeyConfig.ShareType.QZONE) {
                    if (Preferences.getLong("star_room_id_share_record", 0L) != 0) {
                        CommandCenter.getInstance().send(new Command(CommandID.REQUEST_STAR_ROOM_SHARE_RECORD
                                , Preferences.getLong("star_room_id_share_record", 0L), 2));
                    }
                }
                break;
            default:
                operateStatus = "默认操作";
                break;
        }

        // Only QQ and QZONE results send an Umeng event; WeChat results show the toast and stop
        // here.
        String umengEvent = "";
        switch (shareType) {
            case QQ:
                umengEvent = UmengConfig.RoomShareType.QQ_SHARE.getValue();
                break;
            case QZONE:
                umengEvent = UmengConfig.RoomShareType.QQ_ZONE_SHARE.getValue();
                break;
            default:
                break;
        }
        if (!StringUtils.isEmpty(umengEvent)) {
            /*
             * 友盟统计
			 */
            HashMap<String, String> map = new HashMap<>();
            map.put("分享操作状态", operateStatus);
            map.put("分享操作类型", umengEvent);
            MobclickAgent.onEvent(activity, "直播间分享统计", map);
        }
    }

    @Override
    public void dismiss() {
        // Clearing the static reference on every close path keeps getCurrentDialog from returning
        // a dismissed dialog.
        currentDialog = null;
        SensorsAutoTrackUtils.getInstance().trackElementId("Atc032b005");
        super.dismiss();
    }

    /**
     * 点击关闭区域时播放退出动画，并延迟关闭对话框
     */
    @Override
    public void onClick(View v) {
        // Only these two views have this listener in the shown code, so every click here switches
        // the cells to exit mode.
        if (v.getId() == R.id.Atc032b005 || v.getId() == R.id.id_empty_view) {
            slideIn = false;
        }
        // Redrawing the grid makes getView run again with slideIn false, which starts each cell's
        // exit animation.
        adapter.notifyDataSetChanged();
        // Waits 340 ms so the staggered exit animations can play before the window closes.
        messageHandler.sendEmptyMessageDelayed(MSG_DISMISS, 340);

    }

    private void onShareFinished() {
        if (shareInfo.getTimestamp() == 0) {

        } else {
        }
    }

    /**
     * Binds shareItems to grid cells and plays the staggered slide animations. It reads the outer
     * dialog's slideIn flag and offsets directly.
     */
    private class ShareSelectAdapter extends BaseAdapter {
        public Object getItem(int position) {
            return getShareItem(position);
        }

        public long getItemId(int id) {
            return id;
        }

        public int getCount() {
            // Returns 0 until initShareItems has built the list.
            return shareItems == null ? 0 : shareItems.size();
        }

        public ShareSelectItem getShareItem(int position) {
            return shareItems.get(position);
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ShareSelectItem item;
            ViewHolder holder;
            // Animations are loaded once per new cell and kept in its holder, so recycled cells
            // reuse them along with their one-shot flags.
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.share_select_item, null);
                holder = new ViewHolder();
                holder.slideInItemAnim = AnimationUtils.loadAnimation(activity, R.anim.slide_bottom_to_top);
                holder.slideOutItemAnim = AnimationUtils.loadAnimation(activity, R.anim.slide_top_to_bottom);
                holder.fadeInTextAnim = AnimationUtils.loadAnimation(activity, R.anim.share_text_alpha_0_to_1);
                holder.fadeOutTextAnim = AnimationUtils.loadAnimation(activity, R.anim.share_text_alpha_1_to_0);
                holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.id_share_item_layout);
                holder.textView = (TextView) convertView.findViewById(R.id.id_share_txt);
                holder.iconView = (ImageView) convertView.findViewById(R.id.id_share_icon);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            item = getShareItem(position);
            holder.textView.setText(item.getTitleId());
            holder.iconView.setImageResource(item.getIconId());

            if (slideIn) {
                if (holder.needsEnterAnim) {
                    // Cells enter left to right: with offsets 80 and 40, positions 0, 1 and 2
                    // start at 80, 120 and 160 ms, and their text fades are set 80 ms later.
                    holder.startOffset = offsetLarge + position * offsetSmall;
                    holder.slideInItemAnim.setStartOffset(holder.startOffset);
                    holder.fadeInTextAnim.setStartOffset(holder.startOffset + offsetLarge);
                    holder.itemLayout.startAnimation(holder.slideInItemAnim);
                    // Flips the flag to false, so a holder plays its entry animation only once
                    // even when getView runs again.
                    holder.needsEnterAnim = !holder.needsEnterAnim;
                }
            } else {
                if (holder.needsExitAnim) {
                    // Cells leave in reverse order: with 3 items, positions 0, 1 and 2 start at
                    // 180, 140 and 100 ms, so the rightmost cell moves first.
                    holder.startOffset = offsetMedium + (shareItems.size() - position) * offsetSmall;
                    holder.slideOutItemAnim.setStartOffset(holder.startOffset);
                    holder.fadeOutTextAnim.setStartOffset(holder.startOffset - offsetMedium);
                    holder.itemLayout.startAnimation(holder.slideOutItemAnim);
                    // The layout is marked GONE right after the animation starts, so after the
                    // exit the cell stays hidden.
                    holder.itemLayout.setVisibility(View.GONE);
                    holder.needsExitAnim = !holder.needsExitAnim;
                }
            }
            return convertView;
        }

        /**
         * Caches the cell's views, its four animations and its one-shot enter and exit flags.
         */
        private class ViewHolder {
            RelativeLayout itemLayout;
            TextView textView;
            ImageView iconView;
            Animation slideInItemAnim;
            Animation slideOutItemAnim;
            Animation fadeInTextAnim;
            Animation fadeOutTextAnim;
            int startOffset = 0;
            boolean needsEnterAnim = true;
            boolean needsExitAnim = true;
        }
    }

    /**
     * Starts a share of the current live room. The dialog is only created inside the image
     * callback, so nothing appears until fetchImagePath answers.
     */
    public static void shareLiveRoom() {
        final ShareInfoResult shareInfo = new ShareInfoResult();

        shareInfo.setImageUrl(LiveCommonData.getRoomCoverUrl());

        shareInfo.setLinkUrl(LiveCommonData.getRoomCoverUrl());

        // The room id is stored as the timestamp, which the constructor later puts into the target
        // URL path.
        shareInfo.setTimestamp(LiveCommonData.getRoomId());

        shareInfo.setTitle(LiveCommonData.getRoomTitle());

        shareInfo.setImageUrl(LiveCommonData.getAppPicUrl());

        shareInfo.setShareType(0);

        // The callback gets the local file path of the cover image. An empty path leaves
        // localImagePath unset, but the dialog is still shown.
        ImageUtils.fetchImagePath(
                BaseApplication.getApplication(),
                LiveCommonData.getRoomCoverUrl(),
                new ImageUtils.ImagePathCallback() {
                    @Override
                    public void setImagePath(String filePath) {
                        if (!TextUtils.isEmpty(filePath)) {
                            shareInfo.setLocalImagePath(filePath);
                        }
                        /*
                         * 记录分享的直播间 id
						 */
                        Preferences.edit().putLong("star_room_id_share_record", LiveCommonData.getRoomId()).apply();
                        // The room id has already been written to Preferences under
                        // star_room_id_share_record for onShareResult to read. The dialog opens on
                        // whatever activity is current at callback time, with source 0, so the
                        // target URL is rewritten.
                        ShareSelectDialog dialog = new ShareSelectDialog(ActivityManager.getInstance().getCurrentActivity(), shareInfo, 0);
                        dialog.show();
                    }
                }
        );
    }

    /**
     * Created with the default constructor, so messages are handled on the looper of the thread
     * that built the dialog. This turns the posted codes into toasts or into the delayed close.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UNKNOWN:
                    break;
                case MSG_NO_NETWORK:
                    PromptUtils.showToastResource(R.string.share_no_network);
                    break;
                case MSG_NO_WECHAT:
                    PromptUtils.showToastResource(R.string.no_wechat);
                    break;
                case MSG_WECHAT_FRIEND_UNSUPPORTED:
                    PromptUtils.showToastResource(R.string.wechat_not_support_friend);
                    break;
                case MSG_LOCAL_SONG_NO_SHARE:
                // Both codes show the same local-song message.
                case MSG_SHARE_UNAVAILABLE:
                    PromptUtils.showToastResource(R.string.local_song_no_share);
                    break;
                case MSG_SHARE_FAILED:
                    PromptUtils.showToastResource(R.string.message_bug_share_failed);
                    break;
                // Posted by onClick 340 ms after the exit animations start; it runs the full
                // dismiss, which also clears currentDialog.
                case MSG_DISMISS:
                    dismiss();
                    break;
            }
        }
    };
}
