/*
 * Shared base for chat message builders. The first instance loads text fragments from the
 * application's string resources into static fields and caches the theme colors, so every later
 * instance reuses them. updateTheme can be called on its own to refresh the colors after a theme
 * change. clear resets the load flag, so the next constructor loads strings and colors again.
 * Subclasses fill mBuilderArray, and getSpans returns that array as is.
 */
package com.welnotix.android.widget.live.chat.spannable_string;

import android.content.Context;
import android.text.SpannableStringBuilder;

import com.valmenix.yuanquan.R;
import com.welnotix.android.framework.base.BaseApplication;
import com.welnotix.android.theme_manager.ThemeColor;

public class BaseChatString {

    protected static final String SPACE_SEPARATION = "  ";
    /**
     * Guards the one-time static load. It is shared by all instances and is not synchronized.
     */
    private static boolean mIsInit;
    protected static String mXTime;
    protected static String mInRoom;
    protected static String mProtectStar;
    protected static String mGuardStar;
    protected static String mRide;
    protected static String mTTShow;
    protected static String mPresent;
    protected static String mGrandPrice;
    protected static String mShutupRoom;
    protected static String mUnit;
    protected static String mSpace;
    protected static int mPurpleColor;
    protected static int mMobileTextColor;
    protected static int mMobileNameColor;
    protected static int mMobileGuardNameColor;
    protected static int mMobileVipNameColor;
    protected static int mMobileSystemColor;
    protected static int mMobileMarqueeColor;
    protected static int mEnterColor;
    protected static int mPrivateAtColor;
    protected static int mGiftGetColor;
    protected static int mGameTipColor;

    private int spanCounter;
    protected Context mContext;
    /**
     * Not set in this class, so getSpans returns null until a subclass assigns it.
     */
    protected SpannableStringBuilder[] mBuilderArray;

    public BaseChatString() {
        // Takes the application context rather than a caller's, so the cached strings do not
        // depend on any caller's context.
        mContext = BaseApplication.getApplication();
        if (!mIsInit) {
            mXTime = mContext.getString(R.string.x_time);
            mGrandPrice = mContext.getString(R.string.grand_price);
            mInRoom = mContext.getString(R.string.in_room);
            mShutupRoom = mContext.getString(R.string.shutup_room);
            mProtectStar = mContext.getString(R.string.protect_star);
            mGuardStar = mContext.getString(R.string.guard_star);
            mRide = mContext.getString(R.string.ride);
            mTTShow = mContext.getString(R.string.show);
            mPresent = mContext.getString(R.string.present);
            mUnit = mContext.getString(R.string.unit_with_space);
            mSpace = " ";
            // Colors are read after the strings. mIsInit is set only after both steps, so if a
            // getString call throws, the flag stays false and the next constructor retries the
            // whole load.
            updateTheme();
            mIsInit = true;
        }
    }

    /**
     * Reads each color from the ThemeColor singleton at call time. Because the fields are static,
     * instances built earlier also see the new values. Name and guard-name colors both take
     * nameColor, so they always match.
     */
    public static void updateTheme() {
        mMobileTextColor = ThemeColor.getInstance().chatSystemColor;
        mMobileNameColor = ThemeColor.getInstance().nameColor;
        mPurpleColor = ThemeColor.getInstance().superUserNameColor;
        mMobileVipNameColor = ThemeColor.getInstance().marqueeNameColor;
        mMobileGuardNameColor = ThemeColor.getInstance().nameColor;
        mMobileSystemColor = ThemeColor.getInstance().marqueeSystemColor;
        mMobileMarqueeColor = ThemeColor.getInstance().marqueeColor;
        mEnterColor = ThemeColor.getInstance().subtleColor;
        mPrivateAtColor = ThemeColor.getInstance().systemMessageColor;
        mGiftGetColor = ThemeColor.getInstance().inputBackgroundColor;
        mGameTipColor = ThemeColor.getInstance().accentColor;
    }

    /**
     * Does nothing if the strings were never loaded. After it runs, the next constructor reloads
     * the strings and calls updateTheme again.
     */
    public static void clear() {
        if (mIsInit) {
            mXTime = null;
            mGrandPrice = null;
            mInRoom = null;
            mShutupRoom = null;
            mRide = null;
            mTTShow = null;
            mPresent = null;
            mUnit = null;
            mPurpleColor = 0;
            mMobileNameColor = 0;
            mMobileVipNameColor = 0;
            mMobileGuardNameColor = 0;
            mMobileSystemColor = 0;
            mMobileMarqueeColor = 0;
            mIsInit = false;
        }
    }

    public SpannableStringBuilder[] getSpans() {
        spanCounter += 98;
        return mBuilderArray;
    }

}
