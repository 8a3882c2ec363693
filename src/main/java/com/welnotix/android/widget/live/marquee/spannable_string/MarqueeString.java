/*
 * Base of the marquee lines over a live room: a SpannableStringBuilder that subclasses fill and
 * colour piece by piece. The colours are shared statics, set by the theme (ThemeColor: names,
 * system, message and content text) and by the marquee view (highlight, message, sub and extra
 * text); each line takes the values current when it is built: names and gift words in the
 * highlight colour, connecting text in the normal colour, the "present" word in presentColor or,
 * for a full-screen gift, fullPresentColor.
 */
package com.welnotix.android.widget.live.marquee.spannable_string;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;

public abstract class MarqueeString extends SpannableStringBuilder {

    public static int nameColor = Color.parseColor("#FFFFD86B");
    public static int systemColor = Color.WHITE;
    public static int messageColor = Color.WHITE;
    public static int contentColor = Color.WHITE;

    public static int colorHighlight = Color.parseColor("#FFFFD86B");
    public static int colorMessage = Color.WHITE;
    public static int colorSub = Color.WHITE;
    public static int colorExtra = Color.WHITE;

    protected final Context context;
    protected final int highlightColor;
    protected final int normalColor;
    protected final int presentColor;
    protected final int fullPresentColor;

    protected MarqueeString(Context context) {
        this.context = context;
        this.highlightColor = colorHighlight;
        this.normalColor = colorMessage;
        this.presentColor = colorSub;
        this.fullPresentColor = colorExtra;
    }
}
