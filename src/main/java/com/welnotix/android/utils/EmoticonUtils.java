/*
 * Turns emoticon labels inside chat text into image spans, and strips label markers that a user
 * may not send. setEmoticonSpans cuts a range of a SpannableStringBuilder at each "/" and matches
 * each piece by prefix against a label string array. It maps the matched label's array index to a
 * per-family file number and attaches either a GifSpan, for a GIF file in the emotion directory,
 * or a CenterVerticalImageSpan, for a drawable bitmap. Loaded GIFs and bitmaps are reused through
 * the ChatUtils caches. Type gives each family's name prefix and count, from which the path and
 * resource-id helpers build zero-padded names. The two filter methods remove markers either for
 * the current user or for values the caller passes in.
 */
package com.welnotix.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.welnotix.android.cloudapi.config.VipType;
import com.welnotix.android.framework.ShowConfig;
import com.welnotix.android.framework.utils.ChatUtils;
import com.welnotix.android.framework.utils.LevelUtils;
import com.welnotix.android.framework.utils.UserUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.widget.common.span.CenterVerticalImageSpan;

import java.io.File;
import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifSpan;

public class EmoticonUtils {

    /**
     * Each constant pairs a resource-name prefix with a count; the count's decimal length sets how
     * wide the number in a file or resource name is padded.
     */
    public enum Type {
        EXPRESSION("gif_expression_", 80),
        EXPRESSION_MEME("gif_meme_expression_", 36),
        //VIP表情
        EXPRESSION_VIP("gif_vip_expression_", 37),
        // 贵族表情
        EXPRESSION_PRI("png_privilege_expression_", 38),
        //速配小游戏表情
        EXPRESSION_MF("qm_voice_seat_emoji_png_", 15);

        private int mCount;
        private String mResNamePrefix;
        private int mDigit;

        private Type(String resNamePrefix, int count) {
            this.mResNamePrefix = resNamePrefix;
            this.mCount = count;
            // Count 80 gives width 2, so number 5 becomes "05"; count 15 also gives width 2.
            this.mDigit = Integer.toString(count).length();
        }

        private String getResNamePrefix() {
            return this.mResNamePrefix;
        }

        public int getCount() {
            return this.mCount;
        }

        private int getDigit() {
            return this.mDigit;
        }

    }

    /**
     * Icon sizes in dp, turned into pixels by multiplying by screen density and adding
     * ROUNDING_OFFSET before the int cast.
     */
    private static final int SMALL_ICON_DP = 18;
    //贵族表情、速配小游戏表情的图片宽高为21dp
    private static final int LARGE_ICON_DP = 21;
    private static final int MEDIUM_ICON_DP = 16;

    private static final float ROUNDING_OFFSET = 0.5f;

    /**
     * These offsets match the Type counts and are subtracted from a label's array index to find
     * its number within its own family.
     */
    public static final int EXPRESSION_COUNT = 80;

    public static final int MEME_COUNT = 36;

    public static final int VIP_COUNT = 37;

    public static final int PRIVILEGE_COUNT = 38;

    // 速配小游戏表情
    public static final int VOICE_SEAT_EMOJI_COUNT = 15;

    private static final String GIF_EXPRESSION_PREFIX = "gif_expression_";
    private static final String GIF_MEME_PREFIX = "gif_meme_expression_";
    private static final String GIF_VIP_PREFIX = "gif_vip_expression_";
    private static final String PNG_PRIVILEGE_PREFIX = "png_privilege_expression_";
    private static final String VOICE_SEAT_EMOJI_PREFIX = "qm_voice_seat_emoji_png_";

    /**
     * Resource type names passed to getIdentifier.
     */
    private static final String RAW_DIR = "raw";
    private static final String DRAWABLE_DIR = "drawable";

    /**
     * view传给GifSpan，用于gif表情的绘制；
     * sp为需要显示表情的文本内容;
     * left,right为原始sp基础上需要处理的区间>=0;
     * textColor，当进行表情显示后，未能处理完的文本是否需要改变颜色，传0则为不需要改变；
     * resource为表情标签字符串数组的资源id
     */
    public static void setEmoticonSpans(Context context, View view, final SpannableStringBuilder sp, int left,
                                        int right, final int textColor, int resource, boolean isBound) {

        // right is not checked against sp's length, so a value past the end fails in subSequence
        // rather than here.
        if (sp == null || left < 0 || left > right) {
            throw new IllegalArgumentException("loadEmoticon Arguments error!");
        }
        CharSequence temp = sp.subSequence(left, right);

        // every caller's id (decompiled as R.string.app_name, a string) stands for the emoticon label array
        String[] emoticonLabels = context.getResources().getStringArray(com.valmenix.yuanquan.R.array.emoticon_labels);
        // split drops trailing empty strings, and split[0] is the text before the first slash,
        // which may be empty. For "hi/a1/b", the pieces are "hi", "a1" and "b", and position
        // starts at left + 2.
        String[] split = temp.toString().split("/");

        if (split == null || split.length == 0) {
            return;
        }
        int position = left;
        position += split[0].length();
        for (int i = 1; i < split.length; i++) {
            // Puts back the slash that split removed, so the piece can match labels that include
            // it and so that position advances by the true character count. An empty piece from
            // "//" becomes "/" and moves position by 1.
            split[i] = "/" + split[i];
            final boolean mMFlag = split[i].startsWith("/m");
            // 是否为VIP表情
            final boolean isVip = split[i].startsWith("/v");
            // 是否为贵族表情
            final boolean isPrivilege = split[i].startsWith("/l");
            // 是否为小图标
            final boolean isMedimu = split[i].startsWith("/s");
            final boolean isMF = split[i].startsWith("/f");

            //循环匹配
            for (int j = 0; j < emoticonLabels.length; j++) {
                //现阶段只考虑单个的情况即有唯一配对
                if (split[i].startsWith(emoticonLabels[j])) {
                    final String label = emoticonLabels[j];
                    // At density 1.5, this gives 1.5*18+0.5 = 27.5, cast to 27 px; the large size
                    // gives 1.5*21+0.5 = 32.
                    final int length = (int) (context.getResources().getDisplayMetrics().density * SMALL_ICON_DP + ROUNDING_OFFSET);
                    final int largLength = (int) (context.getResources().getDisplayMetrics().density * LARGE_ICON_DP + ROUNDING_OFFSET);
                    final int mediumLength = (int) (context.getResources().getDisplayMetrics().density * MEDIUM_ICON_DP + ROUNDING_OFFSET);
                    // GIF families fill valuePath and drawable families fill id; the other field
                    // keeps its default.
                    String valuePath = "";
                    int id = 0;
                    if (mMFlag) {
                        id = 0;
                        // The j loop variable is reused as the file number; this is harmless
                        // because the loop breaks after the match. Meme labels follow the 80
                        // expressions, so index 85 becomes 5, giving gif_meme_expression_05.gif.
                        j -= EXPRESSION_COUNT;
                        valuePath = getGifPath(Type.EXPRESSION_MEME, j);
                    } else if (isVip) {
                        id = 0;
                        // VIP labels come after expressions and memes: index 120 minus 36 minus 80
                        // gives 4, so the path is gif_vip_expression_04.gif.
                        j = j - MEME_COUNT;
                        valuePath = getGifPath(Type.EXPRESSION_VIP, j - EXPRESSION_COUNT);
                    } else if (isPrivilege) {
                        id = 0;
                        // Privilege labels follow the first three families: index 160 minus 36, 80
                        // and 37 leaves 7, so the resource is png_privilege_expression_07 in
                        // drawable.
                        j = j - MEME_COUNT;
                        id = getDrawableResId(context, Type.EXPRESSION_PRI, j - EXPRESSION_COUNT - VIP_COUNT);
                    } else if (isMF) {
                        id = 0;
                        // 速配小游戏表情在标签数组中从第214个开始
                        j -= 214;
                        // For example, index 216 becomes 2 and looks up
                        // qm_voice_seat_emoji_png_02.
                        id = getDrawableResId(context, Type.EXPRESSION_MF, j);
                    } else {
                        // Plain expressions use the array index itself; index 7 maps to
                        // gif_expression_07.gif.
                        valuePath = getGifPath(Type.EXPRESSION, j);
                    }

                    //添加emoticon
                    if (isPrivilege || isMF) {
                        // Bitmaps are cached in ChatUtils by resource id, so each drawable is
                        // decoded at the 21dp size only once.
                        Bitmap bitmap = ChatUtils.getInstance().getBitmap(id);
                        if (bitmap == null) {
                            bitmap = BitmapUtils.decodeResource(context.getResources(), id,
                                    largLength, largLength);
                            ChatUtils.getInstance().putBitmap(id, bitmap);
                        }
                        sp.setSpan(new CenterVerticalImageSpan(
                                        context, bitmap), position, position
                                + label.length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else if (isMedimu) {
                        // Pieces starting with "/s" are drawn at the 16dp medium size.
                        Bitmap bitmap = ChatUtils.getInstance().getBitmap(id);
                        if (bitmap == null) {
                            bitmap = BitmapUtils.decodeResource(context.getResources(), id,
                                    mediumLength, mediumLength);
                            ChatUtils.getInstance().putBitmap(id, bitmap);
                        }
                        sp.setSpan(new CenterVerticalImageSpan(
                                        context, BitmapUtils.decodeResource(context
                                        .getResources(), id, mediumLength,
                                        mediumLength)), position, position
                                + label.length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        // GIFs are cached by file path. On a miss, a drawable is created only if
                        // the path is non-empty and the file exists. If the file is missing or
                        // reading it throws, no span is set and the label stays plain text.
                        GifDrawable gifDrawable = ChatUtils.getInstance().getGifDrawable(valuePath);
                        if (gifDrawable == null) {
                            try {
                                if (!StringUtils.isEmpty(valuePath)) {
                                    File temp1 = new File(valuePath);
                                    if (temp1.exists()) {
                                        gifDrawable = new GifDrawable(temp1);
                                        ChatUtils.getInstance().putGifDrawable(valuePath, gifDrawable);
                                    }
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                        }
                        if (gifDrawable != null) {
                            // The GIF is drawn as a square at the SMALL_ICON_DP pixel size.
                            sp.setSpan(new GifSpan(gifDrawable, view, 2,
                                    length, length, 1), position, position
                                    + label.length(),
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }

                    // Characters after the label, up to the next slash, are ordinary text. For the
                    // piece "/a1hello" with label "/a1", only "hello" gets the color.
                    if (label.length() < split[i].length()) {
                        //进行文字着色
                        if (textColor != 0) {
                            sp.setSpan(new ForegroundColorSpan(textColor),
                                    position + label.length(),
                                    position + split[i].length(),
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                    break;
                }
            }
            // Advances by the whole piece whether or not a label matched, so position stays equal
            // to the piece's offset in sp.
            position += split[i].length();
        }

    }

    //按当前用户的权限过滤表情标签
    public static String filterForUser(String input) {
        // Each rule removes one two-character marker by splitting on it and joining the parts with
        // two spaces; only the marker goes, and the digits after it stay. For example, "hi/v03"
        // becomes "hi  03  ", then trim gives "hi  03". The VIP rule runs even when logged out,
        // the level and mVip rules only when logged in, and the "/s" rule is reached only when the
        // level check does not return first.
        if (!StringUtils.isEmpty(input)) {
            //非超级VIP用户屏蔽VIP表情
            if (UserUtils.getVipType() != VipType.SUPER_VIP) {
                StringBuilder builder = new StringBuilder();
                // split treats its argument as a regex, but "/v" has no special characters;
                // trailing empty parts are dropped, so "abc/v" becomes "abc".
                for (String part : input.split("/v")) {
                    builder.append(part);
                    builder.append("  ");
                }
                input = builder.toString().trim();

            }
            //土豪等级小于2屏蔽/m表情
            if (UserUtils.isLoggedIn() && LevelUtils.getLevelInfo(UserUtils.getUserInfo().getData().getFinance()).getLevel() < 2) {
                StringBuilder builder = new StringBuilder();
                for (String part : input.split("/m")) {
                    builder.append(part);
                    builder.append("  ");
                }
                input = builder.toString().trim();
            }
            //土豪等级小于5屏蔽贵族表情，并直接返回
            if (UserUtils.isLoggedIn() && LevelUtils.getLevelInfo(UserUtils.getUserInfo().getData().getFinance()).getLevel() < 5) {
                StringBuilder builder = new StringBuilder();
                for (String part : input.split("/l")) {
                    builder.append(part);
                    builder.append("  ");
                }
                return builder.toString().trim();
            }
            //屏蔽移动VIP大表情
            if (UserUtils.isLoggedIn() && UserUtils.getUserInfo().getData().getMVip() < 3) {
                StringBuilder builder = new StringBuilder();
                for (String part : input.split("/s")) {
                    builder.append(part);
                    builder.append("  ");
                }
                input = builder.toString().trim();
            }
        }
        return input;
    }

    //按给定的权限过滤表情标签，open为true时不过滤
    public static String filterEmoticons(String str, VipType vipType, int mvip, long finance, boolean open) {
        // The same marker stripping as filterForUser, but driven by arguments: VIP markers go only
        // for VipType.NONE, and finance is turned into a level through LevelUtils before it is
        // compared with 2 and 5. With open set to true, str comes back unchanged.
        String input = str;
        if (!StringUtils.isEmpty(input) && !open) {
            //普通用户屏蔽VIP表情
            if (vipType == VipType.NONE) {
                StringBuilder builder = new StringBuilder();
                for (String part : input.split("/v")) {
                    builder.append(part);
                    builder.append("  ");
                }
                input = builder.toString().trim();

            }
            //土豪等级小于2屏蔽/m表情
            if (LevelUtils.getLevelInfo(finance).getLevel() < 2) {
                StringBuilder builder = new StringBuilder();
                for (String part : input.split("/m")) {
                    builder.append(part);
                    builder.append("  ");
                }
                input = builder.toString().trim();
            }
            //土豪等级小于5屏蔽贵族表情，并直接返回
            if (LevelUtils.getLevelInfo(finance).getLevel() < 5) {
                StringBuilder builder = new StringBuilder();
                for (String part : input.split("/l")) {
                    builder.append(part);
                    builder.append("  ");
                }
                return builder.toString().trim();
            }
            //屏蔽移动VIP大表情
            if (mvip < 3) {
                StringBuilder builder = new StringBuilder();
                for (String part : input.split("/s")) {
                    builder.append(part);
                    builder.append("  ");
                }
                input = builder.toString().trim();
            }
        }
        return input;
    }

    /**
     * 用于获取每个表情所对应的raw id
     */
    public static int getRawResId(Context context, Type type, int number) {

        // For Type.EXPRESSION and number 3, the format is "%02d", giving gif_expression_03. A
        // number wider than the pad width is not cut. getIdentifier returns 0 when no raw resource
        // has that name.
        String str = String.format("%0" + type.getDigit() + "d", number);

        return context.getResources().getIdentifier(type.getResNamePrefix() + str, RAW_DIR, context.getPackageName());
    }


    public static String getGifPath(Type type, int number) {

        // For EXPRESSION_MEME and number 5, the result is the emotion directory, a separator, then
        // gif_meme_expression_05.gif; the file is not checked to exist.
        String str = String.format("%0" + type.getDigit() + "d", number);

        return ShowConfig.getEmotionDirectory() + File.separator
                + type.getResNamePrefix() + str + ".gif";
    }

    /**
     * 用于获取每个表情所对应的drawable id
     */
    public static int getDrawableResId(Context context, Type type, int flag) {
        // The name is built as in getRawResId but looked up in drawable; a missing name yields 0.
        String str = String.format("%0" + type.getDigit() + "d", flag);

        return context.getResources().getIdentifier(type.getResNamePrefix() + str, DRAWABLE_DIR, context.getPackageName());
    }
}
