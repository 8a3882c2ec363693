/*
 * Turns a list of ChatItemModel entries into chat rows, each with a bubble text view, a plain text
 * view and a side image. getView takes the model's cached span arrays, building and caching them
 * on first use for types the list view leaves unbuilt. It then picks a bubble style from the
 * payload type and hands both to ViewHolder.bind. bind switches between the plain and bubble
 * views, sets bubble background, padding and side image, puts the joined spans in the text view,
 * and applies the text size and the theme colours that updateTheme took from LiveCommonData.
 */
package com.welnotix.android.widget.live.chat;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableStringBuilder;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valmenix.yuanquan.R;
import com.welnotix.android.adapter.SimpleBaseAdapter;
import com.welnotix.android.cloudapi.config.RoomStyleType;
import com.welnotix.android.cloudapi.data.Message;
import com.welnotix.android.cloudapi.data.MessageTemplate;
import com.welnotix.android.framework.control.observer.DataChangeNotification;
import com.welnotix.android.framework.control.observer.IssueKey;
import com.welnotix.android.framework.modules.live.LiveCommonData;
import com.welnotix.android.framework.utils.DisplayUtils;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.utils.MessageUtils;
import com.welnotix.android.widget.LinkMovementClickMethod;
import com.welnotix.android.widget.live.chat.mobile_spannable_string.ChatItemModel;
import com.welnotix.android.widget.live.chat.mobile_spannable_string.UserMessageString;
import com.welnotix.android.widget.live.chat.spannable_string.BaseChatString;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

public class MobileChatAdapter extends SimpleBaseAdapter {

    /**
     * Bubble style codes compared against Message.ReceiveModel.getChatFrame; bind also handles the
     * bare codes 4, 5, 6 and 10, and any other value falls back to the black background.
     */
    public static final int CHAT_BUBBLE_PLAIN = 0;
    public static final int CHAT_BUBBLE_BORDERED = 1;
    public static final int CHAT_BUBBLE_ICON = 2;
    public static final int CHAT_BUBBLE_ALT = 3;


    /**
     * Computed once when the class loads, in pixels from DisplayUtils.toAutoSizePixels; bind uses
     * them for the bubble's right padding and the side image's margins.
     */
    private static final int TINY_PADDING = DisplayUtils.toAutoSizePixels(3);
    private static final int SMALL_PADDING = DisplayUtils.toAutoSizePixels(6);
    private static final int MEDIUM_PADDING = DisplayUtils.toAutoSizePixels(8);
    private static final int LARGE_PADDING = DisplayUtils.toAutoSizePixels(12);
    private static final int EXTRA_LARGE_PADDING = DisplayUtils.toAutoSizePixels(24);

    private Context context;
    private List<ChatItemModel> messages;

    private MobileChatView.ChatViewCallListener listener;
    private int textColor = Color.WHITE;
    private int bubbleColor;

    /**
     * Cap on rows kept; MobileChatView drops the oldest item before adding once its list holds
     * this many.
     */
    public static final int MAX_MESSAGE_COUNT = 50;


    public MobileChatAdapter(Context context) {
        this.context = context;
        updateTheme();
    }

    /**
     * Must run again whenever the room style changes, because bind applies textColor and
     * bubbleColor on every row; MobileChatView calls it on UPDATE_STYLE before rebuilding spans.
     */
    public void updateTheme() {
        if (LiveCommonData.getRoomStyleType() == RoomStyleType.WHITE) {
            this.textColor = context.getResources().getColor(R.color.color_mobile_text);
            bubbleColor = Color.WHITE;
        } else {
            this.textColor = Color.WHITE;
            bubbleColor = context.getResources().getColor(R.color.color_mobile_button_bg);
        }
    }

    /**
     * Keeps the caller's list reference, so later changes to that list appear after
     * notifyDataSetChanged without calling this again.
     */
    public void setMessages(List<ChatItemModel> messages) {
        this.messages = messages;
    }

    public void setListener(MobileChatView.ChatViewCallListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A missing list shows as an empty chat.
        return this.messages != null ? this.messages.size() : 0;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        // Views are cached in the holder by fixed index: 0 is the bubble text view, 1 the plain
        // text view, 2 the side image; bind relies on this order.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.layout_message_item, null);
            viewHolder = new ViewHolder();
            View[] views = viewHolder.getViews();
            views[1] = convertView.findViewById(R.id.chat_text_string);
            views[0] = convertView.findViewById(R.id.chat_text_bg);
            views[2] = convertView.findViewById(R.id.love_group_iv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        boolean specialBubble = false;
        int bubbleStyle = 0;

        TextView textView = (TextView) viewHolder.getViews()[1];
        // Recycled rows may still carry a listener set for an earlier item; clearing it stops taps
        // on this row from firing it.
        textView.setOnClickListener(null);
        ChatItemModel chatItemModel = null;
        Object obj = null;
        SpannableStringBuilder[] builders = null;
        // An out-of-range position or a null model leaves obj and builders null, and bind then
        // returns at once.
        if (messages != null && position >= 0 && position < messages.size()) {
            chatItemModel = messages.get(position);
            if (chatItemModel != null) {
                obj = chatItemModel.getPayload();
                builders = chatItemModel.getBuilders();
            }
        }

        // MobileChatView.buildSpans has no branch for ReceiveModel or MessageTemplate, so those
        // arrive with null spans and are built here on first display. Storing the result on the
        // model lets later scrolls reuse it. Other payloads with null spans stay null.
        if (builders == null) {
            if (obj instanceof Message.ReceiveModel) {

                BaseChatString chatString = new UserMessageString((Message.ReceiveModel) obj, (TextView) viewHolder.getViews()[0], listener);
                builders = chatString.getSpans();
            } else if (obj instanceof MessageTemplate) {
                builders = MessageUtils.toSpanArray(MessageUtils.buildMessageSpan(context, textView, (MessageTemplate) obj));
            }

            if (chatItemModel != null) {
                chatItemModel.setBuilders(builders);
            }
        }

        // Only three payload kinds get a bubble: user messages use their own frame code, templates
        // with source 11 get style 5, and join-group tips get style 6; everything else goes to the
        // plain text view.
        if (obj instanceof Message.ReceiveModel) {
            specialBubble = true;
            bubbleStyle = ((Message.ReceiveModel) obj).getChatFrame();
        } else if (obj instanceof MessageTemplate) {
            if (((MessageTemplate) obj).getSource() == 11) {
                specialBubble = true;
                bubbleStyle = 5;
            }
        } else if (obj instanceof Message.JoinGroupTipString) {
            specialBubble = true;
            bubbleStyle = 6;
        }


        viewHolder.bind(builders, specialBubble, bubbleStyle);

        return convertView;
    }

    class ViewHolder {
        public View[] views = new View[3];

        public View[] getViews() {
            return views;
        }

        public ViewHolder() {
        }

        public void reset() {
        }

        public void bind(SpannableStringBuilder[] builders, boolean specialBubble, int bubbleStyle) {
            // Null spans leave the recycled row exactly as its previous item left it.
            if (builders == null) {
                return;
            }

            // Index of the view that receives text size and colour at the end: 1 for plain rows,
            // switched to 0 for bubble rows.
            int view2Bind = 1;
            try {
                if (specialBubble) {
                    views[1].setVisibility(View.GONE);
                    views[0].setVisibility(View.VISIBLE);
                    // Drops any love-group click handler left from a recycled style-6 row; only
                    // style 6 sets one again below.
                    views[0].setOnClickListener(null);

                    ImageView loveGroupTipIv = (ImageView) views[2];
                    // The image's parent must be a RelativeLayout; otherwise the cast throws into
                    // the catch below, which logs and leaves the row partly styled.
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) loveGroupTipIv.getLayoutParams();

                    if (bubbleStyle == CHAT_BUBBLE_BORDERED) {
                        views[0].setBackgroundResource(R.drawable.mobile_shape_round_silver_border);
                        views[0].setPadding(views[0].getPaddingLeft(), views[0].getPaddingTop(), LARGE_PADDING, views[0].getPaddingBottom());
                        loveGroupTipIv.setVisibility(View.GONE);
                    } else if (bubbleStyle == CHAT_BUBBLE_ICON) {
                        views[0].setBackgroundResource(R.drawable.mobile_shape_round_golden_border);
                        views[0].setPadding(views[0].getPaddingLeft(), views[0].getPaddingTop(), LARGE_PADDING, views[0].getPaddingBottom());
                        loveGroupTipIv.setVisibility(View.GONE);
                    } else if (bubbleStyle == CHAT_BUBBLE_ALT) {
                        views[0].setBackgroundResource(R.drawable.mobile_shape_round_platinum_border);
                        views[0].setPadding(views[0].getPaddingLeft(), views[0].getPaddingTop(), LARGE_PADDING, views[0].getPaddingBottom());
                        loveGroupTipIv.setVisibility(View.GONE);
                    } else if (bubbleStyle == 4) {
                        views[0].setBackgroundResource(R.drawable.mobile_shape_round_king_border);
                        views[0].setPadding(views[0].getPaddingLeft(), views[0].getPaddingTop(), LARGE_PADDING, views[0].getPaddingBottom());
                        loveGroupTipIv.setVisibility(View.GONE);
                    } else if (bubbleStyle == 5) {

                        views[0].setBackgroundResource(R.drawable.mobile_shape_round_pink_bg);
                        views[0].setPadding(views[0].getPaddingLeft(), views[0].getPaddingTop(), MEDIUM_PADDING, views[0].getPaddingBottom());
                        loveGroupTipIv.setVisibility(View.GONE);
                    } else if (bubbleStyle == 6) {
                        views[0].setBackgroundResource(R.drawable.mobile_shape_round_purple_bg);
                        // Style 6 gets the widest right padding and shows the tip image with
                        // SMALL_PADDING top and right margins, and only this style makes the
                        // bubble itself clickable.
                        views[0].setPadding(views[0].getPaddingLeft(), views[0].getPaddingTop(), EXTRA_LARGE_PADDING, views[0].getPaddingBottom());
                        loveGroupTipIv.setImageResource(R.drawable.love_group_chat_tip);
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                        layoutParams.setMargins(0, SMALL_PADDING, SMALL_PADDING, 0);
                        loveGroupTipIv.setLayoutParams(layoutParams);
                        loveGroupTipIv.setVisibility(View.VISIBLE);
                        views[0].setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                NBSActionInstrumentation.onClickEventEnter(v);
                                // Anchors, previews and rooms with the love group hidden ignore
                                // the tap; otherwise ISSUE_MOBILE_SHOW_LOVE_GROUP is broadcast.
                                // The enter and exit calls stay paired on both paths.
                                if ((LiveCommonData.isAnchor() || LiveCommonData.isPreviewing() || LiveCommonData.isLoveGroupHidden())) {
                                    NBSActionInstrumentation.onClickEventExit();
                                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                    return;
                                }
                                DataChangeNotification.getInstance().notifyChanged(IssueKey.ISSUE_MOBILE_SHOW_LOVE_GROUP);
                                NBSActionInstrumentation.onClickEventExit();
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                    } else if (bubbleStyle == 10) {
                        views[0].setBackgroundResource(R.drawable.worldcup_chat_bg);
                        views[0].setPadding(views[0].getPaddingLeft(), views[0].getPaddingTop(), LARGE_PADDING, views[0].getPaddingBottom());
                        loveGroupTipIv.setImageResource(R.drawable.football);
                        // -1 is RelativeLayout.TRUE, so the image is pinned to the parent's bottom
                        // with no margins.
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,-1);
                        layoutParams.setMargins(0, 0, 0, 0);
                        loveGroupTipIv.setLayoutParams(layoutParams);
                        loveGroupTipIv.setVisibility(View.VISIBLE);
                    } else {
                        views[0].setBackgroundResource(R.drawable.mobile_shape_round_black_bg);
                        views[0].setPadding(views[0].getPaddingLeft(), views[0].getPaddingTop(), MEDIUM_PADDING, views[0].getPaddingBottom());
                        loveGroupTipIv.setVisibility(View.GONE);
                    }

                    // Styles 5, 6 and 10 keep their drawable's own colour. The rest are tinted
                    // with bubbleColor, which needs their backgrounds to be GradientDrawable
                    // shapes; a failed cast is caught below.
                    if (bubbleStyle != 5 && bubbleStyle != 6 && bubbleStyle != 10) {
                        GradientDrawable gradientDrawable = (GradientDrawable) views[0].getBackground();
                        gradientDrawable.setColor(bubbleColor);
                    }

                    view2Bind = 0;
                } else {
                    // Plain rows hide both the bubble and the image so nothing from a recycled
                    // bubble row shows through.
                    views[0].setVisibility(View.GONE);
                    views[1].setVisibility(View.VISIBLE);
                    views[2].setVisibility(View.GONE);
                }

                // The row shows its slots joined in order (empty slots skipped); the link method
                // lets the name and link spans in them take taps.
                SpannableStringBuilder text = new SpannableStringBuilder();
                for (SpannableStringBuilder part : builders) {
                    if (part != null) {
                        text.append(part);
                    }
                }
                ((TextView) views[view2Bind]).setText(text);
                ((TextView) views[view2Bind]).setMovementMethod(LinkMovementClickMethod.getInstance());

                // The size setting is read from LiveCommonData on every bind, which is why
                // MobileChatView only needs notifyDataSetChanged when the chat text size changes.
                if (LiveCommonData.isNormalChatTextSize()) {
                    ((TextView) views[view2Bind]).setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(com.faceunity.R.dimen.normal_text_size));
                } else {
                    ((TextView) views[view2Bind]).setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(com.faceunity.R.dimen.small_text_size));
                }

                ((TextView) views[view2Bind]).setTextColor(textColor);

            } catch (Exception e) {
                // Any exception while styling is logged and swallowed, so getView still returns
                // the row.
                LogUtils.d("error", e.getMessage());
            }

        }

    }


}
