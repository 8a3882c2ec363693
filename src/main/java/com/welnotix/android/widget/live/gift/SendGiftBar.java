/*
 * Provides the gift-sending bar: a count field, a count selector popup, a marquee toggle and a
 * recharge hint. The count reaches countEdit in three ways: resetCount, a preset picked in
 * SendGiftCountSelectorPopWindow and delivered to onCountSelected, or an amount typed on
 * AmountInputKeyboard and delivered to onAmountConfirmed. Each of these writes the text and then
 * notifies the registered onGiftCountChangeListener. Every text change runs updateSendButtonState,
 * which enables or disables the marquee option from the current gift's coin price times the count.
 * Child views are looked up only in onFinishInflate, so the bar must be inflated from its layout
 * before any other method runs.
 */
package com.welnotix.android.widget.live.gift;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valmenix.yuanquan.R;
import com.welnotix.android.cloudapi.result.GiftListResult;
import com.welnotix.android.cloudapi.result.PayCountResult;
import com.welnotix.android.framework.modules.live.LiveCommonData;
import com.welnotix.android.framework.storage.cache.Cache;
import com.welnotix.android.framework.utils.CheckUtils;
import com.welnotix.android.framework.utils.DisplayUtils;
import com.welnotix.android.widget.common.RoundView.RoundTextView;
import com.welnotix.android.widget.live.AmountInputKeyboard;
import com.welnotix.android.widget.live.SendGiftCountSelectorPopWindow;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * 描述： 发送礼物的功能栏
 */
@NBSInstrumented
public class SendGiftBar extends RelativeLayout implements View.OnClickListener, AmountInputKeyboard.OnKeyboardDoneListener, SendGiftCountSelectorPopWindow.OnSendGiftCountSelectListener {

    /**
     * Minimum total coin cost (price times count) for the marquee option to be enabled; totals
     * below it disable both the checkbox and its container.
     */
    private static final long GIFT_COIN_THRESHOLD = 5000L;
    private Context context;
    /**
     * Gift currently chosen; stays null until setGift receives a Gift, and while it is null
     * updateSendButtonState does nothing.
     */
    private GiftListResult.Gift gift;
    private SendGiftCountSelectorPopWindow countSelectorPopWindow;
    private TextView countEdit;
    private ImageView marqueeCheckbox;
    private ImageView countEditIcon;
    private RoundTextView countAnchor;
    private View marqueeContainer;
    private TextView chargeText;

    public interface onGiftCountChangeListener {
        void onGiftCountChanged(int count);
    }

    private SVGAImageView svgaImage;
    private onGiftCountChangeListener countChangeListener;

    /**
     * Tracks whether the count popup is open: each click on the selector trigger flips it, and
     * dismissCountSelector and onPopDismissed clear it.
     */
    private boolean popupShowing;

    /**
     * Creates the popup up front with this bar as its listener, so preset picks arrive in
     * onCountSelected and dismissals arrive in onPopDismissed.
     */
    public SendGiftBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        countSelectorPopWindow = new SendGiftCountSelectorPopWindow(context, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        countAnchor = (RoundTextView) findViewById(R.id.Atc022b007);
        findViewById(R.id.Atc022b008).setOnClickListener(this);
        countEditIcon = (ImageView) findViewById(R.id.id_count_edit_icon);
        countEdit = (TextView) findViewById(R.id.count_edit);
        // Any text change re-checks marquee availability against the new count, including the
        // setText calls in resetCount, onCountSelected and onAmountConfirmed.
        countEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                updateSendButtonState();
            }
        });

        popupShowing = false;
        marqueeCheckbox = (ImageView) findViewById(R.id.send_gift_marquee_checkbox);
        marqueeCheckbox.setSelected(false);
        marqueeCheckbox.setEnabled(true);
        marqueeContainer = findViewById(R.id.Atc022b006);

        // When the marquee is locked or forced, the toggle is hidden with INVISIBLE, which keeps
        // its layout space, and is left selected, so the user can't change it.
        if (LiveCommonData.isMarqueeLocked() || LiveCommonData.isMarqueeForced()) {
            marqueeContainer.setVisibility(View.INVISIBLE);
            marqueeCheckbox.setSelected(true);
        }

        // Each tap on the container flips the checkbox's selected state.
        marqueeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                marqueeCheckbox.setSelected(!marqueeCheckbox.isSelected());
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        chargeText = (TextView) findViewById(R.id.charge_text);
        svgaImage = (SVGAImageView) findViewById(R.id.svgaImage);
    }

    /**
     * Takes an untyped object and ignores null or anything that isn't a Gift, which keeps the
     * previous gift. A valid gift immediately re-evaluates the marquee option.
     */
    public void setGift(Object obj) {
        if (obj != null && obj instanceof GiftListResult.Gift) {
            gift = (GiftListResult.Gift) obj;
            updateSendButtonState();
        }
    }

    /**
     * Closes the popup only if it exists and is showing, so calling this when it is already closed
     * does nothing.
     */
    public void dismissCountSelector() {
        if(countSelectorPopWindow != null && countSelectorPopWindow.isShowing()) {
            countSelectorPopWindow.dismiss();
            popupShowing = false;
        }
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        if(v.getId() == R.id.Atc022b008) {
            popupShowing = !popupShowing;
            countSelectorPopWindow.showAtAnchor(countAnchor, DisplayUtils.toAutoSizePixels(148), DisplayUtils.toAutoSizePixels(366));
        }
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Sets the count text back to 1, which fires the text watcher, and then tells the listener.
     */
    public void resetCount() {
        countEdit.setText("1");
        notifyCountChanged(1);
    }

    /**
     * Parses the field's text directly with no fallback, unlike updateSendButtonState and
     * onCountSelected, which treat unparsable text as 0.
     */
    public int getCount() {
        return Integer.valueOf(countEdit.getText().toString());
    }

    /**
     * A positive count is a preset from the popup and is applied at once. Zero or less opens
     * AmountInputKeyboard anchored to the field and pre-filled with the current count; the
     * keyboard returns its result through onAmountConfirmed.
     */
    @Override
    public void onCountSelected(int count) {
        if(count > 0) {
            countEdit.setText("" + count);
            notifyCountChanged(count);
        } else {
            // Stays 0 if the field's text isn't a number.
            int inputValue = 0;
            try {
                inputValue = Integer.parseInt(countEdit.getText().toString());
            } catch(Exception e) {}
            AmountInputKeyboard keyboard = new AmountInputKeyboard(getContext());
            keyboard.setInputValue(inputValue);
            keyboard.setOnKeyboardDoneListener(this);
            keyboard.showAtAnchor(countEdit);
        }
    }

    @Override
    public void onPopDismissed() {
        popupShowing = false;
    }

    /**
     * Multiplies the gift's coin price by the parsed count in long arithmetic and compares the
     * product with GIFT_COIN_THRESHOLD; text that isn't a number counts as 0. For example, price
     * 100 with count 49 gives 4900, which is below 5000, so the checkbox and container are
     * disabled; count 50 gives 5000 and enables them. Both outcomes clear the checkbox's
     * selection, so any change to the count or gift drops an earlier marquee choice.
     */
    public void updateSendButtonState() {
        if (gift != null) {
            long price = gift.getCoinPrice();
            long count = 0;
            try {
                count = Integer.parseInt(countEdit.getText().toString());
            } catch (Exception e) {
            }
            if (!LiveCommonData.isMarqueeLocked() && !LiveCommonData.isMarqueeForced()) {
                if (price * count < GIFT_COIN_THRESHOLD) {
                    marqueeCheckbox.setSelected(false);
                    marqueeCheckbox.setEnabled(false);
                    marqueeContainer.setEnabled(false);
                } else {
                    marqueeCheckbox.setSelected(false);
                    marqueeCheckbox.setEnabled(true);
                    marqueeContainer.setEnabled(true);
                }
            }
        }
    }

    /**
     * Receives the amount typed on the keyboard that onCountSelected opened, and applies it the
     * same way as a preset.
     */
    @Override
    public void onAmountConfirmed(int amount) {
        countEdit.setText("" + amount);
        notifyCountChanged(amount);
    }

    public void setOnGiftCountChangeListener(onGiftCountChangeListener l) {
        countChangeListener = l;
    }

    /**
     * The listener is optional; with none registered, the change shows only in the text field.
     */
    private void notifyCountChanged(int count) {
        if(countChangeListener != null) {
            countChangeListener.onGiftCountChanged(count);
        }
    }

    /**
     * Refreshes the recharge hint each time the bar is attached, so the hint reflects the cached
     * pay count at that moment.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateChargeHint();
    }


    /**
     * Does nothing for an invalid context or when no pay count is cached, which leaves the
     * visibility set by the layout. A count of 0 swaps the text hint for an SVGA animation parsed
     * from the svga/first_charge.svga asset. Any other count shows the text and hides the
     * animation.
     */
    private void updateChargeHint() {
        if (!CheckUtils.isContextValid(context)) {
            return;
        }
        PayCountResult countResult = Cache.getPayCount();
        if (countResult != null) {
            if (countResult.getCount() == 0) {
                chargeText.setVisibility(GONE);
                svgaImage.setVisibility(VISIBLE);
                SVGAParser.b.b().a("svga/first_charge.svga", new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(SVGAVideoEntity videoItem) {
                        // Wraps the parsed animation in a drawable for the image view; a failed
                        // parse leaves the view visible but without this drawable.
                        SVGADrawable drawable = new SVGADrawable(videoItem);
                        svgaImage.setImageDrawable(drawable);
                        svgaImage.setLoops(0);
                        svgaImage.b();
                    }

                    @Override
                    public void onError() {
                    }
                });
            } else {
                chargeText.setVisibility(VISIBLE);
                svgaImage.setVisibility(GONE);
            }
        }
    }
}
