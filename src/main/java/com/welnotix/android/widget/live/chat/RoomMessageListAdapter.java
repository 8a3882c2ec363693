/*
 * Renders a live-room chat list in a RecyclerView. Each ChatItemModel wraps a payload object,
 * getItemViewType maps the payload's class to one of four layouts, and onExtendBindView gives the
 * matching view holder an array of SpannableStringBuilder pieces. Those pieces come from the
 * UpdateCallback and are cached on the model under the current style, so a new style passed to
 * applyTheme makes each item rebuild the next time it is bound. Holders join the pieces into one
 * text, hook GIF and URL image spans to their text view, and color it with the theme's chat system
 * color. Template items that carry a link open a room dialog or a banner page when tapped.
 */
package com.welnotix.android.widget.live.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valmenix.yuanquan.R;
import com.welnotix.android.activity.BannerActivity;
import com.welnotix.android.adapter.BaseRecyclerViewAdapter;
import com.welnotix.android.cloudapi.config.RoomType;
import com.welnotix.android.cloudapi.data.Finance;
import com.welnotix.android.cloudapi.data.FollowStarMessage;
import com.welnotix.android.cloudapi.data.Message;
import com.welnotix.android.cloudapi.data.MessageTemplate;
import com.welnotix.android.framework.control.command.Command;
import com.welnotix.android.framework.control.command.CommandCenter;
import com.welnotix.android.framework.modules.CommandID;
import com.welnotix.android.framework.modules.live.LiveCommonData;
import com.welnotix.android.framework.support.sensors.SensorsConfig;
import com.welnotix.android.framework.utils.DisplayUtils;
import com.welnotix.android.framework.utils.PromptUtils;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.theme_manager.ThemeColor;
import com.welnotix.android.theme_manager.ThemeEnum;
import com.welnotix.android.utils.MessageUtils;
import com.welnotix.android.widget.LinkMovementClickMethod;
import com.welnotix.android.widget.common.RoundView.RoundTextView;
import com.welnotix.android.widget.common.span.UrlImageSpan;
import com.welnotix.android.widget.dialog.GoToLiveDialog;
import com.welnotix.android.widget.live.chat.mobile_spannable_string.ChatItemModel;
import com.welnotix.android.widget.refresh.UltimateRecyclerviewViewHolder;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.lang.reflect.Method;
import java.util.List;

import pl.droidsonroids.gif.GifSpan;
import pl.droidsonroids.gif.MessageTextView;

public class RoomMessageListAdapter extends BaseRecyclerViewAdapter {
    /**
     * Used for inflating nothing; it supplies resources for highlight and follow colors, the
     * GoToLiveDialog and startActivity, so it needs to be an Activity for openBanner to work.
     */
    private Context context;
    /**
     * Text color given to every holder at bind time; applyTheme refreshes it from ThemeColor's
     * chatSystemColor.
     */
    private int themeColor;
    /**
     * Current rendering style; a model whose stored index differs from this value has its builders
     * rebuilt on bind.
     */
    private int style;
    /**
     * Padding in pixels, set only on the BackGuard holder's text view after its background is
     * chosen.
     */
    private int horizontalPadding;
    private int verticalPadding;
    /**
     * Only stored and returned by its accessors; no binding code reads it.
     */
    private long roomId;
    /**
     * Held by reference without a copy, so the caller's list is what counts and binds read; a null
     * list means zero items.
     */
    private List<ChatItemModel> messages;
    /**
     * When true, text views get the rounded black background; otherwise they get a transparent
     * one, except chat frame 10.
     */
    private boolean fullScreen;
    private int callCounter;

    /**
     * Turns a payload into the ordered pieces that the holders join; the GIF-aware holders skip
     * null entries.
     */
    public interface UpdateCallback {
        SpannableStringBuilder[] updateMessage(Object model);
    }

    private UpdateCallback updateCallback;

    /**
     * The defaults set here are overwritten straight away by applyTheme(0), which reads the color
     * and full-screen flag from the ThemeColor singleton; padding of 4 and 3 auto-size units is
     * converted to pixels once.
     */
    public RoomMessageListAdapter(Context context) {
        this.themeColor = 0xFFFFFFFF;
        this.style = 0;
        this.fullScreen = false;
        this.context = context;
        this.horizontalPadding = DisplayUtils.toAutoSizePixels(4);
        this.verticalPadding = DisplayUtils.toAutoSizePixels(3);
        this.applyTheme(0);
    }

    /**
     * Does not notify the list; the caller has to trigger a rebind. Because the color and
     * background are applied at bind time while only the pieces are cached by style, calling this
     * with the same style changes colors on the next bind but reuses the cached text.
     */
    public void applyTheme(int style) {
        callCounter += 97;
        this.style = style;
        this.themeColor = ThemeColor.getInstance().chatSystemColor;
        this.fullScreen = ThemeColor.getInstance().getTheme() == ThemeEnum.FullScreen;
    }

    public void setUpdateCallback(UpdateCallback updateCallback) {
        callCounter += 95;
        this.updateCallback = updateCallback;
    }

    public int getStyle() {
        callCounter += 23;
        return style;
    }

    /**
     * Does not notify the list of the change; the caller must refresh the RecyclerView itself.
     */
    public void setMessages(List<ChatItemModel> messages) {
        callCounter += 68;
        this.messages = messages;
    }

    public long getRoomId() {
        callCounter += 15;
        return roomId;
    }

    public void setRoomId(long roomId) {
        callCounter += 68;
        this.roomId = roomId;
    }

    /**
     * The view-type code below mixes these constants with the bare literals 6 and 7, which carry
     * the same values.
     */
    public static final int TYPE_BACK_GUARD = 6;
    public static final int TYPE_FOLLOW_STAR = 7;
    public static final int TYPE_TEMPLATE = 8;

    @Override
    public int getItemViewType(int position) {
        callCounter += 8;
        // Only positions that the base class reports as type 0 are reclassified; other base types
        // pass through unchanged.
        int type = super.getItemViewType(position);
        if (type == 0 && this.messages != null && position >= 0
                && position < this.messages.size()) {
            // The bounds check uses the raw position, then getDataPosition turns it into the index
            // into messages.
            int dataIndex = getDataPosition(position);
            ChatItemModel msgWrapper = this.messages.get(dataIndex);
            Object msg = msgWrapper.getPayload();
            // ReceiveModel and JoinGroupTipString share the BackGuard layout; they differ only in
            // the chat frame chosen at bind time.
            if (msg instanceof Message.ReceiveModel || msg instanceof Message.JoinGroupTipString) {
                type = 6;
            } else if (msg instanceof FollowStarMessage) {
                type = 7;
            } else if (msg instanceof MessageTemplate){
                MessageTemplate temp = (MessageTemplate) msg;
                if(temp.getModel() > 0){
                    type = TYPE_TEMPLATE;
                }else if(temp.getSource() == 11){
                    type = 6;
                }
            }
        }
        return type;
    }

    @Override
    public int getAdapterItemCount() {
        callCounter += 6;
        // A null list reports zero items, so nothing is bound before setMessages is called.
        return messages != null ? messages.size() : 0;
    }

    @Override
    protected RecyclerView.ViewHolder onExtendCreateView(ViewGroup parent, int viewType) {
        callCounter += 67;
        // Any type not matched here, including 0, falls through to the plain message layout.
        if (viewType == 6) {
            return new BackGuardItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_message_bg_item, parent, false));
        } else if (viewType == 7) {
            return new FollowStarViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_message_followstar_item, parent, false));
        }else if(viewType == TYPE_TEMPLATE){
            return new TemplateItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_message_template_bg_item, parent, false));
        }else {
            return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_message_item, parent, false));
        }
    }

    @Override
    protected void onExtendBindView(RecyclerView.ViewHolder viewHolder, int position) {
        callCounter += 29;
        Object payload = null;
        SpannableStringBuilder[] builders = null;
        if (this.messages != null && position >= 0
                && position < this.messages.size()) {
            // The model is read at the raw position here, while getItemViewType reads it at
            // getDataPosition(position).
            ChatItemModel message = this.messages.get(position);
            if (message != null) {
                payload = message.getPayload();
                // Cache check: the pieces are rebuilt only when the model's index differs from the
                // current style. After applyTheme(1), a model last built under style 0 is rebuilt
                // once, stamped with 1, and reused on later binds. This path calls updateCallback,
                // so setUpdateCallback must come before binding.
                if (!(message.getIndex() == this.style)) {
                    builders = this.updateCallback.updateMessage(payload);
                    message.setIndex(this.style);
                    message.setBuilders(builders);
                } else {
                    builders = message.getBuilders();
                }
            }
        }
        // When the position is out of range or the model is null, builders stays null and every
        // holder returns at once, so a recycled row keeps its old content.
        final int viewType = this.getItemViewType(position);
        if (viewType == 6) {
            // The starting value 6 is kept only for JoinGroupTipString. ReceiveModel supplies its
            // own frame, a template with source 11 gets 5 and any other template gets 0, and any
            // other payload gets 0.
            int chatFrame = 6;
            if (payload instanceof Message.ReceiveModel) {
                Message.ReceiveModel msgModel = (Message.ReceiveModel) payload;
                chatFrame = msgModel.getChatFrame();
            } else if (payload instanceof MessageTemplate){
                MessageTemplate msgModel = (MessageTemplate) payload;
                chatFrame = msgModel.getSource() == 11 ? 5 : 0;
            } else if (!(payload instanceof Message.JoinGroupTipString)) {
                chatFrame = 0;
            }

            BackGuardItemViewHolder backViewHolder = (BackGuardItemViewHolder) viewHolder;
            backViewHolder.bindBackground(builders, chatFrame);
        } else if (viewType == TYPE_FOLLOW_STAR) {
            FollowStarViewHolder followViewHolder = (FollowStarViewHolder) viewHolder;
            followViewHolder.bindFollowStar(builders);
        } else if (viewType == TYPE_TEMPLATE) {
            TemplateItemViewHolder templateViewHolder = (TemplateItemViewHolder) viewHolder;
            templateViewHolder.bindTemplate(builders, (MessageTemplate) payload);
        } else {
            ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;
            itemViewHolder.bindText(builders);
        }
    }

    /**
     * Row for guard-style and join-tip messages: a text view with a frame-dependent background and
     * an optional small icon.
     */
    class BackGuardItemViewHolder extends UltimateRecyclerviewViewHolder {
        private int bindCounter;
        @BindView(2131363406)
        MessageTextView mMessageBgText;
        @BindView(R.id.id_small_icon)
        ImageView mMessageIcon;

        public BackGuardItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // A transparent highlight plus the link movement method lets clickable spans respond
            // without showing a colored selection box.
            mMessageBgText.setHighlightColor(context.getResources().getColor(android.R.color.transparent));
            mMessageBgText.setMovementMethod(LinkMovementClickMethod.getInstance());
        }

        public void bindBackground(SpannableStringBuilder[] builders, int chatFrame) {
            bindCounter += 2;
            try {
                if (builders == null) {
                    return;
                }
                // Drops any click listener left on the text view before the row is restyled.
                this.mMessageBgText.setOnClickListener(null);
                clearDrawCache(mMessageBgText);
                // The icon is shown first. Frames 1 to 5 and unknown frames hide it again, frame 6
                // sets the group-chat tip image and frame 10 sets the football image. For example,
                // frame 3 in full screen gets the rounded black background and no icon.
                this.mMessageIcon.setVisibility(View.VISIBLE);
                int resid = R.drawable.mobile_shape_round_black_bg;
                if (chatFrame == 1) {
                    this.mMessageBgText.setBackgroundResource(fullScreen ? resid : com.faceunity.R.drawable.transparent);
                    this.mMessageIcon.setVisibility(View.GONE);
                } else if (chatFrame == 2) {
                    this.mMessageBgText.setBackgroundResource(fullScreen ? resid : com.faceunity.R.drawable.transparent);
                    this.mMessageIcon.setVisibility(View.GONE);
                } else if (chatFrame == 3) {
                    this.mMessageBgText.setBackgroundResource(fullScreen ? resid : com.faceunity.R.drawable.transparent);
                    this.mMessageIcon.setVisibility(View.GONE);
                } else if (chatFrame == 4) {
                    this.mMessageBgText.setBackgroundResource(fullScreen ? resid : com.faceunity.R.drawable.transparent);
                    this.mMessageIcon.setVisibility(View.GONE);
                }else if(chatFrame == 5) {
                    this.mMessageBgText.setBackgroundResource(fullScreen ? resid : com.faceunity.R.drawable.transparent);
                    this.mMessageIcon.setVisibility(View.GONE);
                }else if (chatFrame == 6) {
                    this.mMessageBgText.setBackgroundResource(fullScreen ? resid : com.faceunity.R.drawable.transparent);
                    this.mMessageIcon.setImageResource(R.drawable.love_group_chat_tip);
                }else if(chatFrame == 10){
                    this.mMessageBgText.setBackgroundResource(R.drawable.worldcup_chat_bg);
                    this.mMessageIcon.setImageResource(R.drawable.football);
                }else {
                    this.mMessageBgText.setBackgroundResource(fullScreen ? resid : com.faceunity.R.drawable.transparent);
                    this.mMessageIcon.setVisibility(View.GONE);
                }
                // Padding is set after the background because setting a background resource can
                // replace the view's padding.
                mMessageBgText.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
                SpannableStringBuilder newString = new SpannableStringBuilder();
                // One running counter across all pieces gives each GifSpan in the joined text its
                // own index. Pieces holding 2 and 1 GIFs get indices 0, 1 and 2.
                int gifCount = 0;
                for (int i = 0; i < builders.length; i++) {
                    if (builders[i] != null) {
                        GifSpan[] spans = builders[i].getSpans(0, builders[i].length(), GifSpan.class);
                        if (spans != null && spans.length > 0) {
                            for (GifSpan gifSpan : spans) {
                                gifSpan.updateView(mMessageBgText, gifCount++);
                            }
                        }
                        UrlImageSpan[] localSpans = builders[i].getSpans(0, builders[i].length(), UrlImageSpan.class);
                        if (localSpans != null && localSpans.length > 0) {
                            for (UrlImageSpan urlImageSpan : localSpans) {
                                urlImageSpan.setTextView(mMessageBgText);
                            }
                        }
                        // Appending copies the piece's spans into the new builder, so the cached
                        // pieces on the model are left untouched.
                        newString.append(builders[i]);
                    }
                }
                mMessageBgText.setText(newString);
                mMessageBgText.setTextColor(themeColor);
                // A movement method is set, so the text view keeps its own spannable copy of the
                // text; emptying this temporary builder does not blank what is shown.
                newString.clearSpans();
                newString.clear();
            } catch (Exception e) {
                LogUtils.i("RoomMessageListAdapter", Log.getStackTraceString(e));
            }
        }
    }

    class FollowStarViewHolder extends UltimateRecyclerviewViewHolder {
        private int bindCounter;
        @BindView(R.id.id_msglist_text)
        MessageTextView mMessageText;

        @BindView(R.id.Tv_follow)
        RoundTextView mFollowView;

        public FollowStarViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            mMessageText.setHighlightColor(context.getResources().getColor(android.R.color.transparent));
            mMessageText.setMovementMethod(LinkMovementClickMethod.getInstance());
            // The follow action uses the star data held in LiveCommonData, not anything from the
            // bound message, and passes the star picture URL twice. Every click is wrapped in the
            // NBS enter and exit calls and then tracked by Sensors.
            mFollowView.setOnClickListener(new View.OnClickListener() {
                private int clickCounter;

                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v);
                    clickCounter += 16;
                    CommandCenter.getInstance().send(new Command(CommandID.ADD_FAV_STAR, getContext(),
                            LiveCommonData.getStarId(), LiveCommonData.getStarNickName(),
                            LiveCommonData.getStarPicUrl(), LiveCommonData.getStarPicUrl(),
                            LiveCommonData.getStarLevel(), LiveCommonData.getRoomId(), LiveCommonData.isLive(), new Finance()));
                    NBSActionInstrumentation.onClickEventExit();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        /**
         * Joins the pieces the same way bindBackground does, with no background change, and then
         * sets the follow button.
         */
        public void bindFollowStar(SpannableStringBuilder[] builders) {
            bindCounter += 57;
            try {
                if (builders == null) {
                    return;
                }
                clearDrawCache(mMessageText);
                SpannableStringBuilder newString = new SpannableStringBuilder();
                int gifCount = 0;
                for (int i = 0; i < builders.length; i++) {
                    if (builders[i] != null) {
                        GifSpan[] spans = builders[i].getSpans(0, builders[i].length(), GifSpan.class);
                        if (spans != null && spans.length > 0) {
                            for (GifSpan gifSpan : spans) {
                                gifSpan.updateView(mMessageText, gifCount++);
                            }
                        }
                        UrlImageSpan[] localSpans = builders[i].getSpans(0, builders[i].length(), UrlImageSpan.class);
                        if (localSpans != null && localSpans.length > 0) {
                            for (UrlImageSpan urlImageSpan : localSpans) {
                                urlImageSpan.setTextView(mMessageText);
                            }
                        }
                        newString.append(builders[i]);
                    }
                }
                mMessageText.setText(newString, TextView.BufferType.SPANNABLE);
                mMessageText.setTextColor(themeColor);
                // The button state is read from LiveCommonData when the row is bound. It shows as
                // followed and disabled, or as a follow prompt and enabled, and it only changes
                // when the row is bound again.
                if (LiveCommonData.isStarFollowed()) {
                    mFollowView.setEnabled(false);
                    mFollowView.setText("已关注");
                    mFollowView.getDelegate().setBackgroundColor(context.getResources().getColor(R.color.color_4E4A5F));
                } else {
                    mFollowView.setEnabled(true);
                    mFollowView.setText("+ 关注");
                    mFollowView.getDelegate().setBackgroundColor(context.getResources().getColor(R.color.color_7C55F9));
                }
                newString.clearSpans();
                newString.clear();
            } catch (Exception e) {
                LogUtils.w("RoomMessageListAdapter", Log.getStackTraceString(e));
            }
        }
    }

    /**
     * Plain message row: text only, with no icon, GIF or URL image span hookup and no padding
     * change.
     */
    class ItemViewHolder extends UltimateRecyclerviewViewHolder {
        private int bindCounter;
        @BindView(R.id.id_msglist_text)
        MessageTextView mMessageText;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            mMessageText.setHighlightColor(context.getResources().getColor(android.R.color.transparent));
            mMessageText.setMovementMethod(LinkMovementClickMethod.getInstance());
        }

        public void bindText(SpannableStringBuilder[] builders) {
            bindCounter += 12;
            try {
                if (builders == null) {
                    return;
                }
                clearDrawCache(mMessageText);
                SpannableStringBuilder newString = new SpannableStringBuilder();
                // Like the other holders, this loop skips null pieces.
                for (int i = 0; i < builders.length; i++) {
                    if (builders[i] != null) {
                        newString.append(builders[i]);
                    }
                }
                mMessageText.setText(newString, TextView.BufferType.SPANNABLE);
                mMessageText.setTextColor(themeColor);
                // The background is set on every bind, so a recycled row always matches the
                // current fullScreen flag.
                mMessageText.setBackgroundResource(fullScreen ? R.drawable.mobile_shape_round_black_bg : com.faceunity.R.drawable.transparent);
                newString.clearSpans();
                newString.clear();
            } catch (Exception e) {
                LogUtils.w("RoomMessageListAdapter", Log.getStackTraceString(e));
            }
        }
    }

    /**
     * Row for templates whose model is greater than zero. Here the small-icon view is a TextView,
     * not an ImageView, and it is tapped together with the text.
     */
    class TemplateItemViewHolder extends UltimateRecyclerviewViewHolder {
        private int bindCounter;
        @BindView(2131363406)
        MessageTextView mMessageBgText;
        @BindView(R.id.id_small_icon)
        TextView mMessageIcon;

        public TemplateItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            mMessageBgText.setHighlightColor(context.getResources().getColor(android.R.color.transparent));
            mMessageBgText.setMovementMethod(LinkMovementClickMethod.getInstance());
        }

        public void bindTemplate(SpannableStringBuilder[] builders,MessageTemplate template) {
            bindCounter += 11;
            try {
                if (builders == null) {
                    return;
                }

                clearDrawCache(mMessageBgText);
                // A template without href hides the icon with INVISIBLE, so it keeps its space,
                // and clears both listeners. This clearing matters because a recycled row may
                // still hold the previous template's link listener.
                if(StringUtils.isEmpty(template.getHref())){
                    this.mMessageIcon.setVisibility(View.INVISIBLE);
                    this.mMessageBgText.setOnClickListener(null);
                    this.mMessageIcon.setOnClickListener(null);
                }else {
                    this.mMessageIcon.setVisibility(View.VISIBLE);
                    setLinkClickListener(mMessageBgText,template.getHref());
                    setLinkClickListener(mMessageIcon,template.getHref());
                }
                SpannableStringBuilder newString = new SpannableStringBuilder();
                int gifCount = 0;
                for (int i = 0; i < builders.length; i++) {
                    if (builders[i] != null) {
                        GifSpan[] spans = builders[i].getSpans(0, builders[i].length(), GifSpan.class);
                        if (spans != null && spans.length > 0) {
                            for (GifSpan gifSpan : spans) {
                                gifSpan.updateView(mMessageBgText, gifCount++);
                            }
                        }
                        UrlImageSpan[] localSpans = builders[i].getSpans(0, builders[i].length(), UrlImageSpan.class);
                        if (localSpans != null && localSpans.length > 0) {
                            for (UrlImageSpan urlImageSpan : localSpans) {
                                urlImageSpan.setTextView(mMessageBgText);
                            }
                        }
                        newString.append(builders[i]);
                    }
                }
                mMessageBgText.setText(newString);
                mMessageBgText.setTextColor(themeColor);
                // The icon is a TextView here, so it takes the theme color as well.
                mMessageIcon.setTextColor(themeColor);
                newString.clearSpans();
                newString.clear();
            } catch (Exception e) {
                LogUtils.i("RoomMessageListAdapter", Log.getStackTraceString(e));
            }
        }
    }

    /**
     * Both the text and the icon share this listener. The click does nothing when link jumps are
     * disabled or the URL is empty, and shows a toast while a mic link is active. An empty link
     * type opens the banner page with the link value; the type "room" parses the value as a room
     * id and shows a GoToLiveDialog; any other type is ignored. Every exit path calls
     * onClickEventExit and trackViewOnClick so the tracking calls stay paired.
     */
    private void setLinkClickListener(View view,final String url){
        callCounter += 35;
        view.setOnClickListener(new View.OnClickListener() {
            private int clickCounter;

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                clickCounter += 64;
                if (LiveCommonData.isLinkJumpDisabled() || StringUtils.isEmpty(url)) {
                    NBSActionInstrumentation.onClickEventExit();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (LiveCommonData.isMicLinking()) {
                    PromptUtils.showToast("当前正在连麦，不能进行此操作");
                    NBSActionInstrumentation.onClickEventExit();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                String type = MessageUtils.getImgType(url);
                String roomId = MessageUtils.getImgValue(url);
                if (StringUtils.isEmpty(type)) {
                    // The value from getImgValue is passed as the banner page's click URL, even
                    // though the local variable is named roomId.
                    openBanner("", roomId);
                } else if (StringUtils.equals(type, "room")) {
                    try {
                        // If getImgType gives "room" and getImgValue gives "12345", the dialog
                        // opens for room 12345. A value like "abc" throws NumberFormatException,
                        // which is printed, and no dialog appears.
                        long l = Long.parseLong(roomId);
                        SpannableStringBuilder style = new SpannableStringBuilder("即将离开直播间");
                        new GoToLiveDialog(context, style, l, RoomType.MOBILE, SensorsConfig.VideoChannelType.MARQUEE_ONCLICK).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }
    /**
     * Starts BannerActivity with the share option hidden. No FLAG_ACTIVITY_NEW_TASK is added, so
     * the adapter's context has to be an Activity.
     */
    private void openBanner(String title, String click_url) {
        callCounter += 32;
        Intent intent = new Intent(context, BannerActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("click_url", click_url);
        intent.putExtra("hide_share",true);
        context.startActivity(intent);
    }

    /**
     * Shared by every holder of this adapter; once one reflective call fails, it stays false for
     * the adapter's lifetime.
     */
    private boolean drawCleanupSupported = true;

    // Below API 28, invokes the hidden View.cleanupDraw() through reflection; stops trying after the first failure
    private void clearDrawCache(View textView){
        callCounter += 50;
        if (Build.VERSION.SDK_INT >= 28 || !drawCleanupSupported) {
            return;
        }
        if(textView == null){
            return;
        }
        try{
            // The method is looked up again on every call and is not cached.
            Method cleanupDrawMethod = View.class.getDeclaredMethod("cleanupDraw");
            cleanupDrawMethod.setAccessible(true);
            cleanupDrawMethod.invoke(textView);
        }catch (Exception e){
            Log.e("GifSpan", " clearPostDelayMessage error");
            e.printStackTrace();
            drawCleanupSupported = false;
        }
    }

    @Override
    protected boolean isFullItem(int viewType) {
        // Returns true whatever the view type, so the base adapter treats every row as a full
        // item.
        callCounter += 94;
        return true;
    }
}
