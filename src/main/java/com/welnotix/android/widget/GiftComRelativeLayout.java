/*
 * Draws a combo count as a row of images: a multiply sign followed by one drawable per decimal
 * digit, in either a big or a small size set. show() stores the number and size flag, turns the
 * number into a list of digit drawables, picks dp sizes for the set and rebuilds the child views
 * from scratch. playAnimation() then runs a grow animation followed by a shrink back and reports
 * completion to an optional listener. The digits list and the size fields are shared state: show()
 * writes them and rebuildDigitViews() reads them, so the views change only when show() is called
 * with a new number.
 */
package com.welnotix.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valmenix.yuanquan.R;
import com.welnotix.android.framework.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import pl.droidsonroids.gif.AnimationListener;

public class GiftComRelativeLayout extends RelativeLayout {
    private Context context;

    /**
     * Drawable resource ids for the digits, most significant first; set to null when a negative
     * number is given.
     */
    private List<Integer> digits;
    private long number;
    private boolean useBigDigits; //使用大数字
    /**
     * All four sizes are in dp and are converted to pixels with DisplayUtils.dpToPx only when the
     * views are built.
     */
    private int comboWidth;
    private int comboHeight;
    private int digitWidth;
    private int digitHeight;

    public GiftComRelativeLayout(Context context) {
        super(context);
        init(context);
    }

    public GiftComRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GiftComRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
    }

    public void show(long number, boolean useBigNumber) {
        setNumber(number);
        // The flag must be set before collectDigits runs, because that method picks bigDigitRes or
        // smallDigitRes from it; swapping the two lines would map the digits with the previous
        // call's size set.
        this.useBigDigits = useBigNumber;
        collectDigits(number);
        // Big set: the sign is 26x24 dp and each digit 25x38 dp. Small set: the sign is 12x13 dp
        // and each digit 12x17 dp.
        if (this.useBigDigits) {
            this.comboWidth = 26;
            this.comboHeight = 24;
            this.digitWidth = 25;
            this.digitHeight = 38;
        } else {
            this.comboWidth = 12;
            this.comboHeight = 13;
            this.digitWidth = 12;
            this.digitHeight = 17;
        }
        rebuildDigitViews();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Removes all children on each call, so repeated show() calls never pile up views. Ids are
     * local to this layout and count up from 1: the sign gets 1 and the digits get 2, 3, and so
     * on, which the RIGHT_OF rules use to chain each digit to the view before it.
     */
    private void rebuildDigitViews() {
        removeAllViews();
        int comboRes = (useBigDigits ? R.drawable.gift_combo_big_x : R.drawable.gift_combo_small_x);
        ImageView imgComboView = new ImageView(context);
        imgComboView.setImageResource(comboRes);
        LayoutParams rlp = new LayoutParams(DisplayUtils.dpToPx(this.comboWidth),
                DisplayUtils.dpToPx(this.comboHeight));
        int id = 1;
        imgComboView.setId(id++);
        imgComboView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(imgComboView, rlp);

        int lastViewId = imgComboView.getId(); //get last view id
        boolean move = false;

        // For 305 the list holds the drawables for 3, 0 and 5, which become views with ids 2, 3
        // and 4, each placed right of the one before.
        for (int digitRes : digits) {
            ImageView imgDigitView = new ImageView(context);
            imgDigitView.setImageResource(digitRes);

            rlp = new LayoutParams(DisplayUtils.dpToPx(digitWidth), DisplayUtils.dpToPx(digitHeight));
            rlp.addRule(RIGHT_OF, lastViewId);

            imgDigitView.setId(id++);
            // FIT_END keeps each scaled digit image against the bottom-right edge of its box.
            imgDigitView.setScaleType(ImageView.ScaleType.FIT_END);
            addView(imgDigitView, rlp);

            lastViewId = imgDigitView.getId(); //get last view id

            // The sign is shorter than a digit, so its bottom is aligned once, to the first digit.
            // Because all digits share one height, that single rule lines the sign up with the
            // whole row. With no digits, as for the number 0, the sign keeps its default top
            // placement.
            if (!move) { //move Y offset to make fit bottom just once.
                rlp = (LayoutParams) imgComboView.getLayoutParams();
                rlp.addRule(ALIGN_BOTTOM, lastViewId);
                imgComboView.setLayoutParams(rlp);
                move = true;
            }
        }
    }

    /**
     * Reuses the existing list when there is one, so the field is never null after this call.
     */
    private void clearDigits() {
        if (digits == null) {
            digits = new ArrayList<>();
        } else {
            digits.clear();
        }
    }

    /**
     * Splits the number by repeated division by 10, which yields the digits least significant
     * first, and then reverses the list. Trace for 305: 305%10=5, 30%10=0, 3%10=3 gives 5,0,3,
     * reversed to 3,0,5. An input of 0 skips the loop, leaving an empty list, so no digit images
     * are shown.
     */
    private void collectDigits(final long number) {
        if (number < 0) {
            digits = null;
            return;
        }
        clearDigits();
        long tmpNum = number;
        int digit;
        while (tmpNum != 0) {
            digit = (int) tmpNum % 10;
            digits.add(useBigDigits ? bigDigitRes(digit) : smallDigitRes(digit));
            tmpNum /= 10;
        }
        Collections.reverse(digits);
    }

    private void setNumber(long number) {
        this.number = number;
    }

    /**
     * Chains two animations loaded from the anim resources. When the grow animation ends, its
     * listener sets and starts the shrink animation; when that ends,
     * listener.onAnimationCompleted(0) is called. If the listener is null, that final callback is
     * simply skipped.
     */
    public void playAnimation(final AnimationListener listener) {
        final Animation scaleBig = AnimationUtils
                .loadAnimation(context, R.anim.gift_digit_scale_to_big);

        final Animation zoomNormal = AnimationUtils.loadAnimation(
                context, R.anim.gift_digit_scale_to_normal);

        setAnimation(scaleBig);
        scaleBig.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                GiftComRelativeLayout.this.setAnimation(zoomNormal);
                zoomNormal.start();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {

            }
        });

        zoomNormal.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                if (listener != null) {
                    listener.onAnimationCompleted(0);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
        scaleBig.start();
    }

    /**
     * Maps 1 to 9 to their big drawables; 0 and any other value fall to the default and show the
     * big 0.
     */
    private int bigDigitRes(int digit) {
        switch (digit) {
            case 1:
                return R.drawable.gift_combo_big_1;
            case 2:
                return R.drawable.gift_combo_big_2;
            case 3:
                return R.drawable.gift_combo_big_3;
            case 4:
                return R.drawable.gift_combo_big_4;
            case 5:
                return R.drawable.gift_combo_big_5;
            case 6:
                return R.drawable.gift_combo_big_6;
            case 7:
                return R.drawable.gift_combo_big_7;
            case 8:
                return R.drawable.gift_combo_big_8;
            case 9:
                return R.drawable.gift_combo_big_9;
            default:
                return R.drawable.gift_combo_big_0;
        }
    }

    /**
     * Same mapping for the small set: 0 and anything outside 1 to 9 show the small 0.
     */
    private int smallDigitRes(int digit) {
        switch (digit) {
            case 1:
                return R.drawable.gift_combo_small_1;
            case 2:
                return R.drawable.gift_combo_small_2;
            case 3:
                return R.drawable.gift_combo_small_3;
            case 4:
                return R.drawable.gift_combo_small_4;
            case 5:
                return R.drawable.gift_combo_small_5;
            case 6:
                return R.drawable.gift_combo_small_6;
            case 7:
                return R.drawable.gift_combo_small_7;
            case 8:
                return R.drawable.gift_combo_small_8;
            case 9:
                return R.drawable.gift_combo_small_9;
            default:
                return R.drawable.gift_combo_small_0;
        }
    }
}
