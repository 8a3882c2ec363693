/*
 * Sends analytics events to the Sensors SDK and maps screen class names to page codes. The
 * singleton's constructor fills a static map from simple class names to PageInfo, and getPageInfo
 * looks codes up in it. trackAppClick builds a full "$AppClick" event from a clicked view: it
 * applies filters, reads the view's type and text, then merges the caller's properties. The
 * remaining track methods send "$AppClick" or "$AppViewScreen" from just an element id and a few
 * fields. registerAppProperties keeps the version and user id across calls and registers them with
 * channel data as super properties.
 */
package com.welnotix.android.framework.support.sensors;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.welnotix.android.framework.R;
import com.welnotix.android.framework.base.BaseApplication;
import com.welnotix.android.sdk.lib.util.EnvironmentUtils;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.util.AopUtil;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class SensorsAutoTrackUtils {
    /**
     * Created lazily on first getInstance call. It is not synchronized, so the first call should
     * come from one thread.
     */
    public static SensorsAutoTrackUtils instance;
    private String appVersion;
    private long userMemeId;
    /**
     * Static and shared by every instance. The constructor clears and refills it, so creating an
     * instance rebuilds the whole table.
     */
    private static HashMap<String, PageInfo> pageInfos = new HashMap<String, PageInfo>();

    public static SensorsAutoTrackUtils getInstance() {
        if (instance == null)
            instance = new SensorsAutoTrackUtils();

        return instance;
    }

    private SensorsAutoTrackUtils() {
        pageInfos.clear();
        registerPages();
    }

    /**
     * Keys are simple class names, and several names may share a code (A014 appears three times).
     * A name added twice keeps its last code: MobileLiveLovegGroupRankFragment is added as A060
     * and then as A096, and ends up as A096.
     */
    private void registerPages() {
        addPage("EntryActivity", "A001");
        addPage("GetDifficultActivity", "A005");
        addPage("LookForPasswordWithOnsPSActivity", "A008");
        addPage("PlazaListFragment", "A012");
        addPage("HotLiveRoomListFragment", "A013");
        addPage("SearchFragment", "A014");
        addPage("HomeSearchActivity", "A014");
        addPage("MobileOperPanelFragment", "A042");
        addPage("ModifyNicknameActivity", "A043");
        addPage("MyFavFragment", "A045");
        addPage("MyGuardFragment", "A046");
        addPage("MyManageFragment", "A047");
        addPage("FamilyStarFragment", "A048");
        addPage("MessageFragment", "A049");
        addPage("LoveGroupFragment", "A085");
        addPage("MyInfoCenterFragment", "A054");
        addPage("SettingsActivity", "A055");
        addPage("MyRecordActivity", "A056");
        addPage("MyPrerogativeActivity", "A057");
        addPage("MemberCenterActivity", "A058");
        addPage("CuteNumBuyActivity", "A059");
        addPage("MobileLiveLovegGroupRankFragment", "A060");
        addPage("HelpActivity", "A061");
        addPage("PayActivity", "A063");
        addPage("EditUserInfoActivity", "A064");
        addPage("ConversationActivity", "A065");
        addPage("SettingsAccountSecurityActivity", "A067");
        addPage("ChangePasswordActivity", "A069");
        addPage("FriendApplySettingActivity", "A070");
        addPage("BlackListActivity", "A071");
        addPage("SettingsMessageNotifyActivity", "A072");
        addPage("SettingsLiveActivity", "A073");
        addPage("AboutActivity", "A074");
        addPage("HistoryActivity", "A075");
        addPage("MobileCloseVideoStateFragment", "A079");
        addPage("SendBroadcastActivity", "A081");
        addPage("SmsCodeActivity", "A083");
        addPage("WithDrawActivity", "A093");
        addPage("MobileLiveNewActivity", "A087");
        addPage("MyLiveInfoActivity", "A088");
        addPage("LiveOnlineRankFragment", "A089");
        addPage("LiveManagerRankFragment", "A094");
        addPage("LiveGuardRankFragment", "A095");
        addPage("MobileLiveLovegGroupRankFragment", "A096");
        addPage("SupportWeeklyRankFragment", "A090");
        addPage("SupportMonthlyRankFragment", "A097");
        addPage("SupportTotalRankFragment", "A098");
        addPage("LiveGuardPrivilegeActivity", "A091");
        addPage("CouponManageActivity", "A100");
        addPage("FriendApplyActivity", "A101");
        addPage("UserZoneActivity", "A102");
        addPage("FriendApplyDetailsActivity", "A103");
        addPage("StarZoneActivity", "A104");
        addPage("WXEntryActivity", "A105");
        addPage("StarGalleryActivity", "A106");
        addPage("HomePublicActivity", "A107");
        addPage("PayResultActivity", "A108");
        addPage("FriendsListActivity", "A109");
        addPage("MountCenterActivity", "A110");
        addPage("SignDailyActivity", "A111");
        addPage("JinLiActivity", "A112");
        addPage("UserBadgeActivity", "A113");
        addPage("ModifyNameActivity", "A114");
        addPage("ExchangeActivity", "A115");
        addPage("CashRecordActivity", "A116");
        addPage("RechargeListActivity", "A117");
        addPage("FamilyDetailsActivity", "A118");
        addPage("VersionUpdateActivity", "A119");
        addPage("MountDetailsActivity", "A120");
        addPage("MobileLiveNoNetActivity", "A121");
        addPage("ReceiveGiftRecordActivity", "A122");
        addPage("SendGiftRecordActivity", "A124");
        addPage("CardPayActivity", "A125");
        addPage("FamilyActivity", "A126");
        addPage("MyLoveGroupsActivity", "A127");
        addPage("MyRoomSettingActivity", "A128");
        addPage("StarListActivity", "A129");
        addPage("RedPacketStarActivity", "A130");
        addPage("HelpWebActivity", "A131");
        addPage("MobileLiveStarActivity", "A132");
        addPage("LiveRecordActivity", "A133");
        addPage("FamilyCreateActivity", "A134");
        addPage("EntryLoginActivity", "A141");
        addPage("StarDynamicActivity", "A137");
        addPage("StarDynamicFragment", "A136");
        addPage("LBSCategoryRoomListFragment", "A018");
        addPage("MessageActivity", "A049");
        addPage("HomeCategorActivity", "A139");
        addPage("GlobalSearchctivity", "A014");
        addPage("YouMayAlsoLikeActivity", "A140");
        addPage("TopRankingActivity", "A144");
        addPage("UnionApplicationActivity", "A146");
        addPage("HeatListFragment", "A013");
        addPage("BindPhoneActivity", "A068");
        addPage("BindSuccessActivity", "A151");
        addPage("ForgetPasswordActivity", "A152");
        addPage("SelectAccountActivity", "A153");
        addPage("PrivacyActivity", "A155");
        addPage("AccountSettingsActivity", "A154");
        addPage("ShieldPrivateChatActivity", "A156");
        addPage("OtherSettingActivity", "A157");
        addPage("VerifiedActivity", "A161");
        addPage("StartApplyInfoActivity", "A162");
        addPage("CategorySelectActivity", "A163");
        addPage("AgentSelectActivity", "A164");
        addPage("GameCenterActivity", "A166");
    }

    /**
     * HashMap.put replaces any earlier entry for the same class name, which is what gives "last
     * one wins".
     */
    private void addPage(String className, String id) {
        pageInfos.put(className, new PageInfo(className, id));
    }

    /**
     * Returns null for any class name not registered above, so callers must handle a missing page.
     */
    public PageInfo getPageInfo(String className) {
        return pageInfos != null ? pageInfos.get(className) : null;
    }

    /**
     * Applies a chain of filters, each ending the method silently: null view, null context, an
     * activity whose clicks are ignored, an ignored view, or a click within 500 ms of the last
     * tracked one. It then builds the event and sends it. Any exception while building the event
     * is printed and the event is dropped.
     */
    public void trackAppClick(View view, JSONObject eventProp) {
        if (view == null)/*按钮为空不采集*/ return;

        try {
            Context context = view.getContext();
            if (context == null)/*获取不到Context不采集*/
            {
                return;
            }

            /*获取Activity*/
            Activity activity = AopUtil.getActivityFromContext(context, view);
            /*Activity 忽略点击采集时不采集*/
            if (activity != null && SensorsDataAPI.sharedInstance().isActivityAutoTrackAppClickIgnored(activity.getClass())) {
                return;
            }

            /*控件被忽略时不采集*/
            if (AopUtil.isViewIgnored(view)) {
                return;
            }

            /*处理快速点击*/
            long curTime = System.currentTimeMillis();
            // The tag holds a String written below. A tag of another type would throw
            // ClassCastException, which the outer catch turns into a dropped event.
            String lastTime = (String) view.getTag(R.id.sensors_analytics_tag_view_onclick_timestamp);
            if (!TextUtils.isEmpty(lastTime)) {
                try {
                    // Only tracked clicks update the tag, so the window runs from the last tracked
                    // click. For clicks at 1000, 1400 and 1600 ms, the one at 1400 is dropped (400
                    // < 500) and the one at 1600 is tracked (600 from 1000). A timestamp that
                    // cannot be parsed is printed and the click counts as tracked.
                    if (curTime - Long.parseLong(lastTime) < 500) {
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Recorded before the event is built, so a click whose tracking later fails still
            // starts a new 500 ms window.
            view.setTag(R.id.sensors_analytics_tag_view_onclick_timestamp, String.valueOf(curTime));

            JSONObject jsonObject = AopUtil.buildTitleAndScreenName(activity);

            AopUtil.addViewPathProperties(activity, view, jsonObject);

            /*获取控件ID*/
			String idString = AopUtil.getViewId(view);
			if (!TextUtils.isEmpty(idString)) {
				jsonObject.put("$element_id", idString);
			}

            if (activity != null)/*页面名称*/ {
                // Written after buildTitleAndScreenName, so it replaces any "$screen_name" that
                // builder set with the activity's canonical class name.
                jsonObject.put("$screen_name", activity.getClass().getCanonicalName());
            }

            // Views that match none of the branches below keep their canonical class name as the
            // type and send no text.
            String viewType = view.getClass().getCanonicalName();
            CharSequence viewText = null;
            // Order matters because of the widget class tree. CheckBox, RadioButton and
            // ToggleButton are Buttons, and Button and CheckedTextView are TextViews, so testing
            // Button or TextView first would hide the more specific types.
            if (view instanceof CheckBox) /*CheckBox*/ {
                viewType = "CheckBox";
                viewText = ((CheckBox) view).getText();
            } else if (view instanceof RadioButton) /*RadioButton*/ {
                viewType = "RadioButton";
                viewText = ((RadioButton) view).getText();
            } else if (view instanceof ToggleButton) /*ToggleButton*/ {
                viewType = "ToggleButton";
                ToggleButton toggleButton = (ToggleButton) view;
                boolean isChecked = toggleButton.isChecked();
                // The text sent follows the current state: getTextOn when checked, getTextOff
                // otherwise.
                if (isChecked) {
                    viewText = toggleButton.getTextOn();
                } else {
                    viewText = toggleButton.getTextOff();
                }
            } else if (view instanceof Button) /*Button*/ {
                viewType = "Button";
                viewText = ((Button) view).getText();
            } else if (view instanceof CheckedTextView) /*CheckedTextView*/ {
                viewType = "CheckedTextView";
                viewText = ((CheckedTextView) view).getText();
            } else if (view instanceof TextView) /*TextView*/ {
                viewType = "TextView";
                viewText = ((TextView) view).getText();
            } else if (view instanceof ImageButton) /*ImageButton*/ {
                viewType = "ImageButton";
            } else if (view instanceof ImageView) /*ImageView*/ {
                viewType = "ImageView";
            } else if (view instanceof ViewGroup) /*ViewGroup*/ {
                try {
                    /*遍历ViewGroup获取所有子孩子控件文本拼接文本*/
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder = new StringBuilder(AopUtil.traverseView(stringBuilder, (ViewGroup) view));
                    /*去除末尾字符*/
                    if (!TextUtils.isEmpty(stringBuilder)) {
                        // Drops the last character the traversal appended. For example, a builder
                        // of length 5 gives its first 4 characters. An empty builder gives no
                        // text.
                        viewText = stringBuilder.toString().substring(0, stringBuilder.length() - 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Empty or null text is left out, so "$element_content" appears only for views with
            // readable text.
            if (!TextUtils.isEmpty(viewText)) {
                jsonObject.put("$element_content", viewText.toString());
            }

            jsonObject.put("$element_type", viewType);

            /*获取Fragment名称*/
            AopUtil.getScreenNameAndTitleFromFragment(jsonObject, AopUtil.getFragmentFromView(view, activity), activity);

            /*用户自定义属性*/
            if (eventProp != null) {
                // Caller properties are merged in last, after all the automatic fields are set.
                AopUtil.mergeJSONObject(eventProp, jsonObject);
            }

            SensorsDataAPI.sharedInstance().track("$AppClick", jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Attaches the id to the view through the SDK and sends no event by itself.
     */
    public void trackViewElement(View view, Object elementId) {
        setViewElementProperties(view, elementId, null);
    }

    /**
     * Both fields go into a new object. A put failure is swallowed and the properties are still
     * set, possibly with fewer keys. contents is added only when non-null.
     */
    public void setViewElementProperties(View view, Object elementId, Object contents) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("$element_id", elementId);
            if (contents != null)
                jsonObject.put("display_contents_concretely", contents);
        } catch (Exception e) {
        }
        SensorsDataAPI.sharedInstance(BaseApplication.getApplication()).setViewProperties(view,jsonObject);
    }

    /**
     * Sends a plain "$AppClick" carrying only the id (and contents, when given). The view argument
     * plays no part in the event sent.
     */
    public void trackElementClick(View view, Object elementId) {
        trackElementClickWithContent(view, elementId, null);
    }


    /** A click event for an element id with the target it concerns (sent as contents). */
    public void trackClickWithTarget(View view, Object elementId, Object target) {
        trackElementClickWithContent(view, elementId, target);
    }

    /** Same as trackClickWithTarget. */
    public void trackSimpleClick(View view, Object elementId, Object target) {
        trackElementClickWithContent(view, elementId, target);
    }

    /** An element event by id (same as trackElementId). */
    public void trackEvent(Object elementId) {
        trackElementClickWithContent(null, elementId, null);
    }

    /** A plain click event for an element id (same as trackElementId). */
    public void trackClick(Object elementId) {
        trackElementClickWithContent(null, elementId, null);
    }

    /** A click event for an element id with its contents (the id of what was clicked). */
    public void trackClick(View view, Object elementId, Object contents) {
        trackElementClickWithContent(view, elementId, contents);
    }

    /**
     * Same as trackElementClick but passes no view.
     */
    public void trackElementId(Object elementId) {
        trackElementClickWithContent(null, elementId, null);
    }

    public void trackClickWithProperty(Object elementId,String key,String value){
         JSONObject jsonObject = new JSONObject();
         try {
             jsonObject.put("$element_id", elementId);
             // The extra pair is added only when both key and value are non-null.
             if (!(key==null || value==null))
                 jsonObject.put(key,value);
         } catch (Exception e) {}
         SensorsDataAPI.sharedInstance(BaseApplication.getApplication()).track("$AppClick",jsonObject);
    }
    /**
     * Puts optional contents under "display_contents_concretely", unlike trackClickWithContent,
     * which uses "$element_content".
     */
    public void trackElementClickWithContent(View view, Object elementId, Object contents) {
         JSONObject jsonObject = new JSONObject();
         try {
             jsonObject.put("$element_id", elementId);
             if (contents != null)
                 jsonObject.put("display_contents_concretely", contents);
         } catch (Exception e) {}
        SensorsDataAPI.sharedInstance(BaseApplication.getApplication()).track("$AppClick",jsonObject);

    }

    /**
     * Copies every key of eventProp after "$element_id", so an eventProp key named "$element_id"
     * replaces the id. If a copy fails, the keys copied so far are kept and the event is still
     * sent.
     */
    public void trackClickWithExtras(Object elementId, JSONObject eventProp) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("$element_id", elementId);
            if (eventProp != null) {
                Iterator iterator = eventProp.keys();
                while (iterator.hasNext()) {
                    Object next = iterator.next();
                    String key = String.valueOf(next);
                    jsonObject.put(key, eventProp.get(key));
                }

            }

        } catch (Exception e) {

        }
        SensorsDataAPI.sharedInstance(BaseApplication.getApplication()).track("$AppClick",jsonObject);
    }

    public void trackClickEvent(View view, JSONObject eventProp) {
        // The properties are passed straight to the SDK, with no "$element_id" added and nothing
        // filtered.
        SensorsDataAPI.sharedInstance(BaseApplication.getApplication()).track("$AppClick", eventProp);
    }

    public void trackClickWithContent(Object elementId, Object content) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("$element_id", elementId);
            // Null content is left out. The event is logged before it is sent.
            if (content != null)
                jsonObject.put("$element_content", content);
        } catch (Exception e) {
        }

        LogUtils.logDebug("clickTrack2","jsonObject="+jsonObject.toString());

        SensorsDataAPI.sharedInstance(BaseApplication.getApplication()).track("$AppClick", jsonObject);
    }

    /**
     * The list screens' form: a page view of one item, carrying the item's content (for example
     * the user id) next to the page code.
     */
    public void trackPageView(Object refer, Object currentPage, Object content) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("$referrer", refer);
            jsonObject.put("$url", currentPage==null?SensorsDataAPI.sharedInstance(BaseApplication.getApplication()).getLastScreenUrl():currentPage);
            if (content != null)
                jsonObject.put("display_contents_concretely", content);
        } catch (Exception e) {
        }
        SensorsDataAPI.sharedInstance(BaseApplication.getApplication()).track("$AppViewScreen", jsonObject);
    }

    public void trackPageView(Object refer, Object currentPage) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("$referrer", refer);
            // When currentPage is null, the SDK's last recorded screen URL is used as "$url".
            jsonObject.put("$url", currentPage==null?SensorsDataAPI.sharedInstance(BaseApplication.getApplication()).getLastScreenUrl():currentPage);
        } catch (Exception e) {
        }
        SensorsDataAPI.sharedInstance(BaseApplication.getApplication()).track("$AppViewScreen", jsonObject);
    }

    /**
     * Blank versions and user ids of zero or less do not overwrite earlier values. So after ("V",
     * 5), a call with ("", 0) still registers V and 5. Before any valid values arrive, both keys
     * are left out.
     */
    public void registerAppProperties(String version, long userId) {
        try {
            if (!StringUtils.isEmpty(version)) {
                appVersion = version;
            }

            if (userId > 0) {
                this.userMemeId = userId;
            }

            JSONObject jsonObject = new JSONObject();
            String channel = EnvironmentUtils.Config.getChannel();
            // The same channel value goes under both "channel" and "business_channels".
            jsonObject.put("channel", channel);
            jsonObject.put("business_channels", channel);
            jsonObject.put("client_type", "Android");
            jsonObject.put(SensorsConfig.VERSION, EnvironmentUtils.GeneralParameters.getVersion());
            String versionName = EnvironmentUtils.Config.getVersionName();
            // The app id joins the prefix and the version name. For example, prefix "P" and
            // version name "V" give "PV".
            jsonObject.put("$app_id", EnvironmentUtils.Config.getAppIdPrefix() + versionName);
            LogUtils.logInfo("version", versionName);
            if (!StringUtils.isEmpty(appVersion)) {
                jsonObject.put("$app_version", appVersion);
            }

            if (userMemeId > 0) {
                jsonObject.put("user_memeid", userMemeId);
            }

            // Exceptions from the environment lookups or JSON puts are printed, and nothing is
            // registered on that call.
            SensorsDataAPI.sharedInstance(BaseApplication.getApplication()).registerSuperProperties(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands the given properties to the SDK for the view, with no id wrapping.
     */
    public void setViewProperties2(View view, JSONObject properties){
        SensorsDataAPI.sharedInstance(BaseApplication.getApplication()).setViewProperties(view,properties);
    }

    /*神策自动采集页面信息结构*/
    public class PageInfo {
        private String pageName;
        private String pageCode;

        private PageInfo(String name, String code) {
            this.pageName = name;
            this.pageCode = code;
        }

        public String getPageCode() {
            return pageCode;
        }

        public String getPageName() {
            return pageName;
        }

        /**
         * Returns the name it was given, not the old name.
         */
        public String setPageName(String pageName) {
            this.pageName = pageName;
            return pageName;
        }
    }

    // Created when the class loads (after the page table above), so callers that read the
    // instance field directly find it set.
    static {
        instance = new SensorsAutoTrackUtils();
    }
}
