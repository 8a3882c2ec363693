/*
 * Shows scrolling announcements in a live room. It listens for template messages and broadcast
 * notifications on the shared DataChangeNotification hub, filters them by room permissions and its
 * own enabled flag, and queues them into the child MarqueeLayout. MarqueeLayout then calls back
 * into buildChildView, which turns each queued item into a row whose text, icon and tap action
 * depend on the item's runtime type. The strip becomes visible whenever an item is queued and
 * hides itself once the layout reports that scrolling has finished. Clean-screen events stop new
 * items from being queued until the mode is closed.
 */
package com.welnotix.android.widget.live.marquee;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valmenix.yuanquan.R;
import com.welnotix.android.activity.BannerActivity;
import com.welnotix.android.cloudapi.config.RoomStyleType;
import com.welnotix.android.cloudapi.config.RoomType;
import com.welnotix.android.cloudapi.data.Message;
import com.welnotix.android.cloudapi.data.MessageTemplate;
import com.welnotix.android.framework.control.observer.DataChangeNotification;
import com.welnotix.android.framework.control.observer.IssueKey;
import com.welnotix.android.framework.control.observer.OnDataChangeObserver;
import com.welnotix.android.framework.modules.live.LiveCommonData;
import com.welnotix.android.framework.support.sensors.SensorsConfig;
import com.welnotix.android.framework.utils.DisplayUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.theme_manager.ThemeEnum;
import com.welnotix.android.utils.EmoticonUtils;
import com.welnotix.android.utils.MessageUtils;
import com.welnotix.android.widget.dialog.GoToLiveDialog;
import com.welnotix.android.widget.live.marquee.spannable_string.BroadCastString;
import com.welnotix.android.widget.live.marquee.spannable_string.MarqueeString;

public class MobileGiftMarqueeView extends LinearLayout implements OnDataChangeObserver,MarqueeLayout.OnChildViewBuildListener {

    /**
     * The scrolling container found in onFinishInflate. It owns the item queue and asks this view
     * to build each row.
     */
    private MarqueeLayout marqueeLayout;

    /**
     * Chosen per row in bindItemView. It is set in onFinishInflate, so view holders, which read it
     * in their constructor, must only be created after inflation has finished.
     */
    private int giftIconRes;
    private int broadcastIconRes;
    private View gradientView;
    /**
     * Cleared in clean-screen mode. While it is false, incoming items are dropped rather than
     * queued, so nothing that arrives in that mode is shown later.
     */
    private boolean enabled = true;

    public MobileGiftMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The inflated layout must contain a MarqueeLayout with id marquee, because every later
        // call goes through this field.
        marqueeLayout = (MarqueeLayout) findViewById(R.id.marquee);
        marqueeLayout.init();
        marqueeLayout.setBuildChildViewListener(this);
        // Hiding the whole strip when scrolling completes stops an empty background from staying
        // on screen. onDataChanged makes the strip visible again when the next item is queued.
        marqueeLayout.setOnScrollCompletedListener(new MarqueeLayout.OnScrollCompletedListener() {
            @Override
            public void onScrollCompleted() {
                setVisibility(View.GONE);
            }
        });
        // Caps the pending queue of the marquee at 99 items.
        marqueeLayout.setQueueMaxLength(99);
        giftIconRes = R.drawable.icon_gift_marquee_mobile;
        broadcastIconRes = R.drawable.icon_broadcast_mobile;
        // The MarqueeString colors are static fields, so setting them here changes every
        // MarqueeString built afterwards, not just those in this view.
        MarqueeString.colorHighlight = getResources().getColor(R.color.marquee_yellow);

        MarqueeString.colorMessage =getResources().getColor(com.faceunity.R.color.white);
        MarqueeString.colorSub = getResources().getColor(com.faceunity.R.color.white);
        MarqueeString.colorExtra = getResources().getColor(com.faceunity.R.color.white);

        gradientView = findViewById(R.id.marquee_gradient);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // These six registrations are undone by the single removeObserver call in
        // onDetachedFromWindow, which drops every key for this view at once.
        DataChangeNotification.getInstance().addObserver(IssueKey.MESSAGE_TEMPLATE, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.MESSAGE_PARSE_BROADCAST_NOTIFY, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.LIVE_ACTIVITY_RESUME, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_CLEAN_SCREEN_MODE, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_CLOSE_CLEAN_SCREEN_MODE, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.UPDATE_STYLE, this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        DataChangeNotification.getInstance().removeObserver(this);
    }

    public void applyTheme(ThemeEnum themeEnum) {
        if (themeEnum.equals(ThemeEnum.Black)) {
        } else if (themeEnum.equals(ThemeEnum.LightWhite)) {
        } else if (themeEnum.equals(ThemeEnum.FullScreen)) {
        }
    }

    @Override
    public void onDataChanged(IssueKey key, Object value) {
        // The background is refreshed on every notification, whatever its key and even when the
        // message is rejected below, so a room style change shows up at the next event.
        updateBackground();

        // In forbidden or banned rooms no key is handled at all, including the clean-screen keys,
        // so enabled keeps whatever value it had.
        if(LiveCommonData.isForbidden() || LiveCommonData.isBanned()){
            return;
        }
        if (IssueKey.MESSAGE_TEMPLATE.equals(key) && LiveCommonData.isMessageAllowed()) {
            MessageTemplate template = (MessageTemplate) value;
            // Only templates with type 1 and with style and model 0 go to this marquee; all others
            // are ignored. The cast assumes a MESSAGE_TEMPLATE value is always a MessageTemplate.
            if (enabled && template.getType() == 1 && template.getStyle() == 0 && template.getModel() == 0) {
                marqueeLayout.addItem(value);
                setVisibility(View.VISIBLE);
            }
        } else if (IssueKey.MESSAGE_PARSE_BROADCAST_NOTIFY.equals(key)) {
            if(!LiveCommonData.isBroadcastAllowed()){
                return;
            }
            // Broadcast notifications pass the raw value straight to the queue. bindItemView later
            // decides how to render it by its class.
            if (enabled) {
                marqueeLayout.addItem(value);
                setVisibility(View.VISIBLE);
            }
        } else if (IssueKey.LIVE_ACTIVITY_RESUME.equals(key)&&LiveCommonData.isMessageAllowed()) {
            // On activity resume the strip is hidden only when message display is allowed. In that
            // case the key matches neither this branch nor any later one, so nothing else happens.
            if (getVisibility() == View.VISIBLE) {
                setVisibility(View.GONE);
            }
        } else if(IssueKey.ISSUE_CLEAN_SCREEN_MODE == key){
            setVisibility(View.GONE);
            enabled = false;
        }else if(IssueKey.ISSUE_CLOSE_CLEAN_SCREEN_MODE == key){
            // When clean-screen mode ends, the strip reappears only if the layout still has an
            // item waiting to show. Otherwise it stays hidden until the next item arrives.
            if (marqueeLayout.hasPendingShow) {
                setVisibility(View.VISIBLE);
            }
            enabled=true;
        }
    }

    /**
     * Picks the white background for RoomStyleType.WHITE rooms and the shape background for every
     * other style. Below Jelly Bean the background is left as it is.
     */
    private void updateBackground() {
        // 更新背景
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (LiveCommonData.getRoomStyle() == RoomStyleType.WHITE){
                setBackground(this.getResources()
                        .getDrawable(R.drawable.marqueue_bg_white));
            }
            else {
                setBackground(this.getResources()
                        .getDrawable(R.drawable.marquee_bg_shape));
            }
        }
    }

    @Override
    public View buildChildView(Object item, View convertView) {
        return bindItemView(item, convertView);
    }

    /**
     * Recycles convertView when one is given, and a new view gets its holder stored as the tag.
     * Any convertView passed in must therefore come from this method. Holder fields are reset
     * first because a recycled row still carries the previous item's text and visibility.
     */
    private View bindItemView(final Object item, View convertView) {
        View view = convertView;
        if (view == null) {
            view = View.inflate(getContext(), R.layout.layout_mobile_marquee_item, null);
            view.setTag(new GiftTextEffectViewHolder(view));
        }
        GiftTextEffectViewHolder holder = (GiftTextEffectViewHolder) view.getTag();
        holder.subMessageText.setText("");
        holder.giftImage.setVisibility(GONE);
        // The gift icon is the default. Items of none of the handled types keep it.
        int defaultIconRes = giftIconRes;
        if (item instanceof MessageTemplate) {
            final MessageTemplate template = (MessageTemplate) item;
            SpannableStringBuilder spanned = MessageUtils.buildMessageSpanWithSize(getContext(), holder.messageText,template, DisplayUtils.toAutoSizePixels(20));
            holder.messageText.setText(spanned);
            // A template with source 6 gets the broadcast icon, and every other template gets the
            // gift icon.
            if (template.getSource() == 6) {
                defaultIconRes = broadcastIconRes;
            } else {
                defaultIconRes = giftIconRes;
            }

            final SpannableStringBuilder finalSpanned = spanned;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are ignored for blocked or muted users and when there is no href.
                    // MessageUtils splits the href into a type and a value. An empty type opens
                    // the value as a page in BannerActivity. Type "room" parses the value as a
                    // room id and offers a GoToLiveDialog for a mobile room. Any other type does
                    // nothing, and a non-numeric room value is caught and only logged.
                    final String href = template.getHref();
                    if(LiveCommonData.isBlocked() || LiveCommonData.isMuted() || StringUtils.isEmpty(href)){
                        return;
                    }
                    String imgType = MessageUtils.getImgType(href);
                    String imgVal = MessageUtils.getImgValue(href);
                    if (StringUtils.isEmpty(imgType)) {
                        openBannerPage("", imgVal);
                    } else if (StringUtils.isEqual(imgType, "room")) {
                        try {
                            long id = Long.parseLong(imgVal);
                            new GoToLiveDialog(getContext(), finalSpanned,
                                    id, RoomType.MOBILE, SensorsConfig.VideoChannelType.MARQUEE_ONCLICK).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } else if (item instanceof Message.WeekStarMarquee) {
            // The room id is read at bind time, so the data, the star and the room id must all be
            // present when the row is built.
            final long roomId = ((Message.WeekStarMarquee) item).getData().getStar().getRoomId();
            final SpannableStringBuilder broadCast = new BroadCastString(getContext(), item);
            EmoticonUtils.setEmoticonSpans(getContext(), holder.messageText, broadCast, 0, broadCast.length(),
                    getResources().getColor(R.color.white_color_80p), com.spap.nama.R.string.app_name,
                    false);
            holder.messageText.setText(broadCast);
            EmoticonUtils.setEmoticonSpans(getContext(), holder.messageText, broadCast, 0, broadCast.length(),
                    getResources().getColor(R.color.black_color_80p), com.spap.nama.R.string.app_name,
                    false);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (LiveCommonData.isBlocked() || LiveCommonData.isMuted()) {
                        return;
                    }
                    // Weekly star rows open the star's room as RoomType.STAR, with the rendered
                    // row text shown in the dialog.
                    new GoToLiveDialog(getContext(), broadCast, roomId, RoomType.STAR,
                            SensorsConfig.VideoChannelType.MARQUEE_ONCLICK).show();
                }
            });
        } else if (item instanceof Message.BroadCastModel) {
            // Broadcast rows always use the broadcast icon. Their tap reads the room id and room
            // type from the message data only when the row is tapped.
            defaultIconRes = broadcastIconRes;
            final SpannableStringBuilder broadCast = new BroadCastString(getContext(), item);
            final Message.BroadCastModel.Data roomData = ((Message.BroadCastModel) item).getData();
            EmoticonUtils.setEmoticonSpans(getContext(), holder.messageText, broadCast, 0, broadCast.length(),
                    getResources().getColor(R.color.white_color_80p), com.spap.nama.R.string.app_name,
                    false);
            holder.messageText.setText(broadCast);
            EmoticonUtils.setEmoticonSpans(getContext(), holder.messageText, broadCast, 0, broadCast.length(),
                    getResources().getColor(R.color.black_color_80p), com.spap.nama.R.string.app_name,
                    false);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (LiveCommonData.isBlocked() || LiveCommonData.isMuted()) {
                        return;
                    }
                    new GoToLiveDialog(getContext(), broadCast, roomData.getRoomId(),
                            roomData.getRoomType(), SensorsConfig.VideoChannelType.MARQUEE_ONCLICK).show();
                }
            });
        }
        // The icon is set after the type branches, so every bind overwrites the icon left by the
        // row's previous item.
        holder.giftIcon.setImageResource(defaultIconRes);
        return view;
    }
    /**
     * Opens BannerActivity with the given title and URL and with sharing hidden. Template taps
     * call it with an empty title.
     */
    private void openBannerPage(String title, String clickUrl) {
        Intent intent = new Intent(getContext(), BannerActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("click_url", clickUrl);
        intent.putExtra("hide_share", true);
        getContext().startActivity(intent);
    }


    /**
     * Caches the four child views of a marquee row so that rebinding a recycled row needs no new
     * lookups. As an inner class, it reads giftIconRes from the enclosing view.
     */
    private class GiftTextEffectViewHolder {
        private ImageView giftIcon;

        private TextView messageText;

        private ImageView giftImage;

        private TextView subMessageText;


        public GiftTextEffectViewHolder(View view) {
            giftIcon = (ImageView) view.findViewById(R.id.id_gift_item_icon);
            messageText = (TextView) view.findViewById(R.id.txt_marquee_msg);
            giftImage = (ImageView) view.findViewById(R.id.id_gift_icon);
            subMessageText = (TextView) view.findViewById(R.id.txt_sub_msg);

            // Sets the starting icon, which bindItemView replaces on every bind.
            giftIcon.setImageResource(giftIconRes);

        }


    }
}
