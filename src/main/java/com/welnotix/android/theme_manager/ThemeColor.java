/*
 * Holds one shared set of colour values for the live-room UI and recomputes them when the theme
 * changes. getInstance creates the single instance on first use and applies the FullScreen theme
 * to it. applyTheme loads colours from the application's resources, first a common base set and
 * then the theme-specific values. It then copies the name and system colours into MarqueeString's
 * static fields and calls BaseChatString.updateTheme. The public fields are read directly and
 * change in place each time applyTheme runs.
 */
package com.welnotix.android.theme_manager;

import android.content.Context;

import com.valmenix.yuanquan.R;
import com.welnotix.android.Application;
import com.welnotix.android.widget.live.chat.spannable_string.BaseChatString;
import com.welnotix.android.widget.live.marquee.spannable_string.MarqueeString;

public class ThemeColor {

    private static ThemeColor instance;
    public int backgroundColor;
    public int accentColor;
    public int borderColor;
    public int primaryTextColor;
    public int hintColor;
    public int textColor;
    public int subtleColor;
    public int panelColor;
    public int inputBackgroundColor;
    public int systemMessageColor;
    public int nameColor;
    public int superUserNameColor;
    public int guardNameColor;
    public int chatSystemColor;
    public int marqueeSystemColor;
    public int marqueeColor;
    public int marqueeNameColor;
    private ThemeEnum currentTheme;

    public static ThemeColor getInstance() {


        // currentTheme starts null, so this first applyTheme call always gets past the early
        // return.
        if (instance == null) {
            instance = new ThemeColor();
            instance.applyTheme(ThemeEnum.FullScreen);
        }

        return instance;
    }





    public ThemeEnum getTheme() {

        return currentTheme;
    }

    public void applyTheme(ThemeEnum theme) {
        // Applying the current theme again does nothing, so the static MarqueeString and
        // BaseChatString updates at the end also run only on a real change.
        if (theme == currentTheme) {
            return;
        }

        currentTheme = theme;

        Context context = Application.getInstance();

        // These base values are set on every switch. The branches below overwrite some of them:
        // Black replaces textColor and panelColor, and LightWhite replaces chatSystemColor and
        // nameColor. Every field is assigned again on each switch.
        chatSystemColor = context.getResources().getColor(R.color.color_mobile_system);
        nameColor = context.getResources().getColor(R.color.color_mobile_name);
        superUserNameColor = context.getResources().getColor(R.color.chat_super_user_name);

        guardNameColor = context.getResources().getColor(R.color.color_mobile_guard_name);
        marqueeSystemColor = context.getResources().getColor(R.color.color_mobile_system);
        marqueeColor = context.getResources().getColor(R.color.color_mobile_marquee);
        textColor = context.getResources().getColor(R.color.color_333333);
        panelColor = context.getResources().getColor(R.color.color_F4F3FA);
        systemMessageColor = context.getResources().getColor(R.color.color_mobile_system);


        if (ThemeEnum.Black == theme) {
            backgroundColor = context.getResources().getColor(R.color.color_2d2741);
            // 弹框边框
            borderColor = context.getResources().getColor(R.color.white_color_40);
            primaryTextColor = context.getResources().getColor(com.faceunity.R.color.white);
            // 占位文字
            hintColor = context.getResources().getColor(R.color.white_color_20p);
            textColor = context.getResources().getColor(com.faceunity.R.color.white);

            panelColor = context.getResources().getColor(R.color.color_4E4A5F);

            subtleColor = context.getResources().getColor(R.color.white_color_50);

        } else if (ThemeEnum.LightWhite == theme) {
            // 纯亮白背景
            backgroundColor = context.getResources().getColor(R.color.color_F8FCFF);

            borderColor = context.getResources().getColor(R.color.color_000000_40);

            primaryTextColor = context.getResources().getColor(R.color.color_333333);

            // 占位文字
            hintColor = context.getResources().getColor(R.color.black_pure_color_20);

            // 系统聊天信息
            chatSystemColor = context.getResources().getColor(R.color.color_mobile_text);

            nameColor = context.getResources().getColor(R.color.color_mobile_name2);

            subtleColor = context.getResources().getColor(R.color.color_333333_50);
        } else {
            // Every theme other than Black and LightWhite, FullScreen included, uses this set with
            // a transparent background.
            backgroundColor = context.getResources().getColor(com.faceunity.R.color.transparent);
            borderColor = context.getResources().getColor(com.faceunity.R.color.white);
            primaryTextColor = context.getResources().getColor(com.faceunity.R.color.white);
            hintColor = context.getResources().getColor(R.color.white_color_20p);
            subtleColor = context.getResources().getColor(R.color.white_color_50);
        }

        // accentColor and inputBackgroundColor always equal the theme's subtleColor, so they can
        // be set only after the branch above has chosen it.
        accentColor = subtleColor;
        inputBackgroundColor = accentColor;

        // MarqueeString's system, message and content colours all take chatSystemColor. In
        // LightWhite they therefore follow the theme's chat system colour.
        // BaseChatString.updateTheme runs last, after every field has been set.
        MarqueeString.nameColor = marqueeNameColor = nameColor;
        MarqueeString.systemColor = chatSystemColor;
        MarqueeString.messageColor = chatSystemColor;
        MarqueeString.contentColor = chatSystemColor;
        BaseChatString.updateTheme();
    }
}
