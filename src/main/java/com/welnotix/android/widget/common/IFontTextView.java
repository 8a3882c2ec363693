/*
 * Text view that always renders with the icon font from TypefaceUtils, whatever typeface is
 * requested.
 */
package com.welnotix.android.widget.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.welnotix.android.framework.utils.TypefaceUtils;

@SuppressLint("AppCompatCustomView")
public class IFontTextView extends TextView {

    public IFontTextView(Context context) {
        this(context, null);
    }

    public IFontTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IFontTextView(Context context, AttributeSet attrs, int defStyle){
        super(context,attrs,defStyle);
    }
    @Override
    public void setTypeface(Typeface tf) {
        // The argument is ignored, so any typeface passed in is replaced by the icon font.
        super.setTypeface(TypefaceUtils.getIconFont());
    }
}
