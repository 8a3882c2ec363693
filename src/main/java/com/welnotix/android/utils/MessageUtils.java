/*
 * Turns a server message template into a styled SpannableStringBuilder for a TextView.
 * buildMessageSpan and buildMessageSpanWithSize only fill in defaults and pass on to
 * buildMessageSpanWithColor. That method walks the template items in order, appending colored text
 * or a placeholder word that carries an image or level span, then runs emoticon handling over the
 * result. Image items pack a type and a value into a '#'-separated string, which getImgType and
 * getImgValue read. The static themeColor is shared by every call, so setWhiteThemeColor and
 * restoreThemeColor change the colors of all messages built in between.
 */
package com.welnotix.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.welnotix.android.Application;
import com.welnotix.android.cloudapi.data.MessageTemplate;
import com.welnotix.android.framework.base.BaseApplication;
import com.welnotix.android.framework.storage.cache.Cache;
import com.welnotix.android.framework.utils.ChatUtils;
import com.welnotix.android.framework.utils.DisplayUtils;
import com.welnotix.android.framework.utils.ImageUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.theme_manager.ThemeColor;
import com.welnotix.android.widget.common.span.CenterVerticalImageSpan;
import com.welnotix.android.widget.common.span.UrlImageSpan;
import com.welnotix.android.widget.live.LevelSpanUtils;
import com.spap.nama.R;

import java.util.ArrayList;
import java.util.List;

public class MessageUtils {

    /**
     * Default image size for buildMessageSpan, and the fixed size for user and star level spans
     * and getSizedBitmap whatever imgSize the caller passes.
     */
    private static final int TEXT_SIZE = DisplayUtils.toAutoSizePixels(14);
    /**
     * Color for colorType 5 and 6 items; it starts as the theme's subtle color and
     * setWhiteThemeColor and restoreThemeColor swap it for the whole process.
     */
    private static int themeColor;

    static {
        themeColor = ThemeColor.getInstance().subtleColor;
    }


    public static SpannableStringBuilder buildMessageSpan(Context mContext, TextView textView, MessageTemplate messageTemplate) {

        return buildMessageSpanWithSize(mContext, textView, messageTemplate, TEXT_SIZE);
    }

    /**
     * The theme's marquee system color becomes the fallback for text items whose colorType matches
     * no case and that carry no color string.
     */
    public static SpannableStringBuilder buildMessageSpanWithSize(Context mContext, TextView textView, MessageTemplate messageTemplate, int imgSize) {

        int color = ThemeColor.getInstance().marqueeSystemColor;
        return buildMessageSpanWithColor(mContext, textView, messageTemplate, imgSize, color);
    }

    /**
     * Items are handled strictly in template order, and a text item takes precedence over an
     * image. An item with neither matters only as the new-user marker, so sps and spe remember
     * where the latest user_level placeholder sits for that marker to replace.
     */
    public static SpannableStringBuilder buildMessageSpanWithColor(Context mContext, TextView textView, MessageTemplate messageTemplate, int imgSize, int nameColor) {

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        SpannableStringBuilder spannableStringBuilderItem = null;
        List<String> avatars = new ArrayList<>();
        int sps = -1, spe = -1;
        for (MessageTemplate.ItemsBean item : messageTemplate.getItems()) {
            if (!StringUtils.isEmpty(item.getText())) {
                // The trailing space keeps this item apart from the next one and is covered by the
                // color span too.
                spannableStringBuilderItem = new SpannableStringBuilder(item.getText() + " ");
                String txtColor = item.getColor();
                // colorType: 1 = nick color, 2-4 = system color, 5-6 = theme color, others use the item's own color
                int colorType = item.getColorType();
                int mcolor;
                if (colorType == 1) {
                    mcolor = ThemeColor.getInstance().nameColor;
                } else if (colorType == 2 || colorType == 3 || colorType == 4) {
                    mcolor = ThemeColor.getInstance().chatSystemColor;
                } else if (colorType == 5 || colorType == 6) {
                    mcolor = themeColor;
                } else if (!StringUtils.isEmpty(txtColor)) {
                    // Color.parseColor throws IllegalArgumentException for a string it cannot
                    // parse, and nothing here catches it.
                    mcolor = Color.parseColor(txtColor);
                } else {
                    mcolor = nameColor;
                }

                spannableStringBuilderItem.setSpan(new ForegroundColorSpan(mcolor), 0, spannableStringBuilderItem.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableStringBuilder.append(spannableStringBuilderItem);
            } else if (!StringUtils.isEmpty(item.getImg())) {
                // Example: "#gift#12" splits into "", "gift" and "12", giving type "gift" and
                // value "12". A plain URL with no '#' gives a null type and falls through to the
                // plain image branch below.
                String type = getImgType(item.getImg());
                if (StringUtils.isEqual(type, "coin_level")) {
                    spannableStringBuilderItem = new SpannableStringBuilder("level ");

                    Object pass = createCoinLevelSpan(mContext, getImgValue(item.getImg()));
                    // The span covers characters 0 to 5 of "level ", so the image replaces the
                    // word while the trailing space stays as a gap; every placeholder branch uses
                    // this layout.
                    spannableStringBuilderItem.setSpan(pass, 0, spannableStringBuilderItem.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    spannableStringBuilder.append(spannableStringBuilderItem);

                    continue;
                }

                if (StringUtils.isEqual(type, "user_level")) {
                    spannableStringBuilderItem = new SpannableStringBuilder("level ");
                    Object pass = createUserLevelSpan(mContext, textView, getImgValue(item.getImg()));
                    spannableStringBuilderItem.setSpan(pass, 0, spannableStringBuilderItem.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Only the last user_level item's range is kept; an earlier one is forgotten
                    // when another follows.
                    sps = spannableStringBuilder.length();
                    spannableStringBuilder.append(spannableStringBuilderItem);
                    spe = spannableStringBuilder.length();

                    continue;
                }

                if (StringUtils.isEqual(type, "star_level")) {
                    spannableStringBuilderItem = new SpannableStringBuilder("level ");

                    Object pass = createStarLevelSpan(mContext, getImgValue(item.getImg()));
                    spannableStringBuilderItem.setSpan(pass, 0, spannableStringBuilderItem.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    spannableStringBuilder.append(spannableStringBuilderItem);

                    continue;
                }

                // Avatar values are collected into avatars and add nothing to the returned text.
                if (StringUtils.isEqual(type, "user_avatar")) {
                    avatars.add(getImgValue(item.getImg()));
                    continue;
                }

                if (StringUtils.isEqual(type, "gift")) {
                    // The value is parsed before the try, so a non-numeric id throws out of this
                    // method instead of the item being skipped.
                    long giftId = Integer.parseInt(getImgValue(item.getImg()));
                    spannableStringBuilderItem = new SpannableStringBuilder("gift ");

                    try {
                        Object giftSpan = createImageSpan(mContext, textView, Cache.findGiftById(giftId).getPicUrl(), imgSize);
                        spannableStringBuilderItem.setSpan(giftSpan, 0, spannableStringBuilderItem.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableStringBuilder.append(spannableStringBuilderItem);
                    } catch (Exception e) {
                        // the gift cannot be shown, skip this item
                    }

                    continue;
                }

                // A non-empty type that matches none of the branches above appends nothing.
                if (StringUtils.isEmpty(type)) {
                    spannableStringBuilderItem = new SpannableStringBuilder("img ");
                    Object pass = createImageSpan(mContext, textView, item.getImg(), imgSize);
                    spannableStringBuilderItem.setSpan(pass, 0, spannableStringBuilderItem.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableStringBuilder.append(spannableStringBuilderItem);
                    continue;
                }
            } else {

                // This applies only after a user_level item was seen. The new "level " text has
                // the same length, so the user level span is swapped in place for one built from
                // level -1.
                if (item.getNewUser() && (sps != -1) && (spe != -1)) {

                    spannableStringBuilderItem = new SpannableStringBuilder("level ");

                    Object pass = createUserLevelSpan(mContext, textView, String.valueOf(-1));
                    spannableStringBuilderItem.setSpan(pass, 0, spannableStringBuilderItem.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    spannableStringBuilder.replace(sps, spe, spannableStringBuilderItem);
                }
            }
        }

        // Runs once over the whole assembled text, from 0 to its length, after every item span is
        // in place.
        EmoticonUtils.setEmoticonSpans(mContext, textView, spannableStringBuilder, 0, spannableStringBuilder.length(), 0, R.string.app_name, false);

        return spannableStringBuilder;
    }

    /**
     * Returns null when the image string had no value part; a non-numeric value makes parseInt
     * throw NumberFormatException. The user and star level helpers keep the same rule.
     */
    private static Object createCoinLevelSpan(Context context, String level) {
        if (level == null) return null;
        int ilevel = Integer.parseInt(level);
        return LevelSpanUtils.INSTANCE.getDigitalLevelSpan(context, ilevel);
    }

    /**
     * Affects every later build call until restoreThemeColor puts back the subtle color.
     */
    public static void setWhiteThemeColor() {
        themeColor = Application.getInstance().getResources().getColor(com.faceunity.R.color.white);
    }

    public static void restoreThemeColor() {
        themeColor = ThemeColor.getInstance().subtleColor;
    }

    private static Object createUserLevelSpan(Context context, TextView textView, String level) {
        if (level == null) return null;
        int ilevel = Integer.parseInt(level);

        // TEXT_SIZE is passed instead of the caller's imgSize, so user level badges keep one size.
        return LevelSpanUtils.createLevelSpan(context, ilevel, textView, TEXT_SIZE);
    }

    private static Object createStarLevelSpan(Context context, String level) {
        if (level == null) return null;
        int ilevel = Integer.parseInt(level);
        return LevelSpanUtils.INSTANCE.getStarLevelSpan(context, ilevel, TEXT_SIZE, 10);
    }

    /**
     * Returns the second '#'-separated field, or null when there are fewer than two; a null value
     * makes split throw NullPointerException.
     */
    public static String getImgType(String value) {
        String[] array = value.split("#");
        return (array != null && array.length > 1) ? array[1] : null;
    }

    /**
     * Returns the third '#'-separated field, or null when there are fewer than three.
     */
    public static String getImgValue(String value) {
        String[] array = value.split("#");
        return (array != null && array.length > 2) ? array[2] : null;
    }

    /**
     * A loaded bitmap is rescaled only if its height differs from imgSize, with 0 passed as the
     * width argument. If loading returns null, an imgSize square default gift icon goes to
     * UrlImageSpan together with the URL.
     */
    public static Object createImageSpan(Context context, TextView textView, String imgUrl, int imgSize) {
        Bitmap spanBitmap = ImageUtils.loadBitmapSized(context, imgUrl, Integer.MIN_VALUE, Integer.MIN_VALUE);
        if (spanBitmap != null) {
            if (spanBitmap.getHeight() != imgSize) {
                spanBitmap = BitmapUtils.scaleBitmap(spanBitmap, 0, imgSize);
            }

            return new CenterVerticalImageSpan(context, spanBitmap);
        } else {
            Drawable spanDrawable = context.getResources().getDrawable(com.valmenix.yuanquan.R.drawable.default_gift_icon);
            spanDrawable.setBounds(0, 0, imgSize, imgSize);
            return new UrlImageSpan(textView, imgUrl, spanDrawable, 0, imgSize);
        }
    }

    public static CenterVerticalImageSpan createCenteredImageSpan(Context context, TextView textView, String imgUrl, int width, int height) {
        return createCenteredImageSpanWithIcon(context, textView, imgUrl, width, height, com.valmenix.yuanquan.R.drawable.default_gift_icon);
    }

    /**
     * Same scheme as createImageSpan, but with an explicit width and a fallback icon chosen by the
     * caller. The fallback drawable's bounds are height by height, and width is only handed on to
     * UrlImageSpan.
     */
    public static CenterVerticalImageSpan createCenteredImageSpanWithIcon(Context context, TextView textView, String imgUrl, int width, int height, int icon) {
        Bitmap spanBitmap = ImageUtils.loadBitmap(context, imgUrl);
        if (spanBitmap != null) {
            if (spanBitmap.getHeight() != height) {
                spanBitmap = BitmapUtils.scaleBitmap(spanBitmap, width, height);
            }

            return new CenterVerticalImageSpan(context, spanBitmap);
        } else {
            Drawable spanDrawable = context.getResources().getDrawable(icon);
            spanDrawable.setBounds(0, 0, height, height);
            return new UrlImageSpan(textView, imgUrl, spanDrawable, width, height);
        }
    }

    public static Bitmap getSizedBitmap(int rid) {
        return loadCachedBitmap(rid, TEXT_SIZE);
    }

    /**
     * The ChatUtils cache is keyed by resource id alone, so every later call for a rid gets the
     * size first decoded for it, whatever radius it passes.
     */
    public static Bitmap loadCachedBitmap(int rid, int radius) {
        Bitmap bitmap = ChatUtils.getInstance().getImageById(rid);
        if (bitmap == null) {
            bitmap = BitmapUtils.decodeResourceScaled(BaseApplication.getApplication().getResources(), rid, 0, radius);
            ChatUtils.getInstance().putImageById(rid, bitmap);
        }

        return bitmap;
    }

    /**
     * Wraps the given builder as the single element of a new array; the builder itself is not
     * copied.
     */
    public static SpannableStringBuilder[] toSpanArray(SpannableStringBuilder builder) {
        return new SpannableStringBuilder[]{builder};
    }
}
