/*
 * Shows a help layout as a dropdown under an anchor view. The constructor inflates the layout and
 * sets a transparent background with outside-touch dismissal, and showHelp resizes the window just
 * before showing it.
 */
package com.welnotix.android.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.valmenix.yuanquan.R;
import com.welnotix.android.framework.utils.DisplayUtils;

public class GameMallHelpPopWindow extends PopupWindow {
    private Context context;
    private View helpView;

    public GameMallHelpPopWindow(Context context){
        super(context);
        this.context = context;
        this.helpView = View.inflate(context, R.layout.game_mall_help_pop, null);
        this.setContentView(helpView);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
    }
    public void showHelp(View parent) {
        // The width is the screen width minus 24 auto-size units; with the 12-unit x offset, this
        // leaves 12 units on each side when the anchor starts at the screen's left edge.
        setWidth(DisplayUtils.getScreenWidth() - DisplayUtils.toAutoSizePixels(24));
        showAsDropDown(parent, DisplayUtils.toAutoSizePixels(12), 0);
    }
}
