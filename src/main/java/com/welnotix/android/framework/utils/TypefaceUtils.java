/*
 * Loads and caches custom typefaces from the app's font assets. init stores the context used by
 * formatNumber and builds a singleton whose constructor loads the icon font eagerly. All other
 * fonts are created lazily by their getters through BaseApplication's application context and kept
 * in static fields. When loading fails, the getters log the error, request garbage collection and
 * return null, and a later call tries again.
 */
package com.welnotix.android.framework.utils;

import android.content.Context;
import android.graphics.Typeface;

import com.welnotix.android.framework.R;
import com.welnotix.android.framework.base.BaseApplication;
import com.welnotix.android.sdk.lib.util.LogUtils;

/**
 * 字体工具类
 */
public class TypefaceUtils {
	/**
	 * Set only by init; formatNumber depends on it.
	 */
	private static Context appContext;
	protected static Typeface iconFont;
	protected static Typeface dinCondensedFont;
	protected static Typeface combatPowerFont;//主播战斗力的字体
	protected static Typeface dinProBoldFont;
	protected static Typeface dinProMediumFont;
	protected static Typeface unnamedRegularFont;
	protected static Typeface jiangxiZhuokaiFont;//江西拙楷字体
	private static TypefaceUtils instance;
	/**
	 * Public and mutable, so callers share whatever value was assigned last.
	 */
	public static Typeface defaultFont = Typeface.SANS_SERIF;
	private static String TAG = "TypefaceUtils";

	/**
	 * Must run before formatNumber; it also preloads the icon font, so getIconFont usually returns
	 * at once.
	 */
	public static void init(Context context){
		appContext = context;
		TypefaceUtils.getInstance(context);
	}

	//获取单例对象
	synchronized private static TypefaceUtils getInstance(Context context) {
		if (instance == null)
			instance = new TypefaceUtils(context);
		return instance;
	}

	private TypefaceUtils(Context context) {
		loadIconFont(context);
	}

	private static void loadIconFont(Context context) {
		iconFont = Typeface.createFromAsset(context.getAssets(),
				"font/iconfont.ttf");
	}

	private static void loadDinCondensedFont(Context context) {
		dinCondensedFont = Typeface.createFromAsset(context.getAssets(),
				"font/dincondensed.ttf");
	}

	private static void loadCombatPowerFont(Context context) {
		combatPowerFont = Typeface.createFromAsset(context.getAssets(),
				"font/combatpower.ttf");
	}

	private static void loadDinProBoldFont(Context context) {
		dinProBoldFont = Typeface.createFromAsset(context.getAssets(),
				"font/dinprobold.ttf");
	}

	// 加载字体
	private static void loadDinProMediumFont(Context context) {
		dinProMediumFont = Typeface.createFromAsset(context.getAssets(),
				"font/dinpromedium.ttf");
	}


	/**
	 * Only the unnamed-regular and Jiangxi getters read these; the load methods above repeat the
	 * same paths as literals, so a path change has to be made in both places.
	 */
	private static final String ICON_FONT_PATH = "font/iconfont.ttf";
	private static final String DIN_CONDENSED_FONT_PATH = "font/dincondensed.ttf";
	private static final String COMBAT_POWER_FONT_PATH = "font/combatpower.ttf";
	private static final String DIN_PRO_BOLD_FONT_PATH = "font/dinprobold.ttf";
	private static final String DIN_PRO_MEDIUM_FONT_PATH = "font/dinpromedium.ttf";
	private static final String UNNAMED_REGULAR_FONT_PATH = "font/unnamed_regular.ttf";
	private static final String JIANGXI_ZHUOKAI_FONT_PATH = "font/jiangxizhuokai.ttf";

	/**
	 * Unlike the other getters, a failure here leaves the field null and returns it, so callers
	 * also get null on error.
	 */
	public static Typeface getUnnamedRegularFont() {
		if (unnamedRegularFont == null) {
			try {
				unnamedRegularFont = Typeface.createFromAsset(BaseApplication
						.getApplication().getApplicationContext().getAssets(),
						UNNAMED_REGULAR_FONT_PATH);
			} catch (Exception e) {
				LogUtils.logError(TAG, "reCreat UNNAMED_REGULAR_FONT error!!!");
				System.gc();
			}
		}
		return unnamedRegularFont;
	}

	public static Typeface getJiangxiZhuokaiFont() {
		if (jiangxiZhuokaiFont == null) {
			try {
				jiangxiZhuokaiFont = Typeface.createFromAsset(BaseApplication
								.getApplication().getApplicationContext().getAssets(),
						JIANGXI_ZHUOKAI_FONT_PATH);
			} catch (Exception e) {
				LogUtils.logError(TAG, "reCreat JIANGXIZHUOKAI_FONT error!!!");
				System.gc();
			}
		}
		return jiangxiZhuokaiFont;
	}

	/**
	 * 获取 font/dinprobold.ttf 字体
	 */
	public static Typeface getDinProBoldFont() {
		if (dinProBoldFont == null) {
			try {
				loadDinProBoldFont(BaseApplication.getApplication()
						.getApplicationContext());
			} catch (Exception e) {
				LogUtils.logError(TAG, "reCreat DinProBold error!!!");
				System.gc();
				// Returning null on failure leaves the field unset, so the next call retries
				// loading.
				return null;
			}
		}
		return dinProBoldFont;
	}

	/**
	 * 获取 font/dinpromedium.ttf 字体
	 */
	public static Typeface getDinProMediumFont() {
		if (dinProMediumFont == null) {
			try {
				loadDinProMediumFont(BaseApplication.getApplication()
						.getApplicationContext());
			} catch (Exception e) {
				LogUtils.logError(TAG, "reCreat DinProMedium error!!!");
				System.gc();
				return null;
			}
		}
		return dinProMediumFont;
	}

	/**
	 * 获取 font/combatpower.ttf 字体
	 */
	public static Typeface getCombatPowerFont() {
		if (combatPowerFont == null) {
			try {
				loadCombatPowerFont(BaseApplication.getApplication()
						.getApplicationContext());
			} catch (Exception e) {
				LogUtils.logError(TAG, "reCreat mCombatPowerFont error!!!");
				System.gc();
				return null;
			}
		}
		return combatPowerFont;
	}

	public static Typeface getIconFont() {
		if (iconFont == null) {
			try {
				loadIconFont(BaseApplication.getApplication()
						.getApplicationContext());
			} catch (Exception e) {
				LogUtils.logError(TAG, "reCreat iconfont error!!!");
				System.gc();
				return null;
			}
		}
		return iconFont;
	}

	public static Typeface getDinCondensedFont() {
		if (dinCondensedFont == null) {
			try {
				loadDinCondensedFont(BaseApplication.getApplication()
						.getApplicationContext());
			} catch (Exception e) {
				LogUtils.logError(TAG, "reCreat mDinfont error!!!");
				System.gc();
				return null;
			}
		}
		return dinCondensedFont;
	}

	/**
	 * Only single-digit non-negative numbers go through the resource lookup; longer strings,
	 * including negatives such as -5, are returned unchanged.
	 */
	public static String formatNumber(int number) {
		StringBuffer sb = new StringBuffer();
		String str = String.valueOf(number);
		if (str.length() > 1) {
			return str;
		}

		int value = digitValue(str.charAt(0));
		// Adds the digit to the resource id, so it depends on the ten digit strings following
		// number_00 having consecutive ids; for 7 it reads number_00 + 7.
		sb.append(appContext.getResources().getString(
				R.string.number_00 + value));

		return sb.toString();
	}

	/**
	 * Called only on a one-character decimal string, so parseInt always receives a single digit.
	 */
	private static int digitValue(char c) {
		return Integer.parseInt(String.valueOf(c));
	}

}
