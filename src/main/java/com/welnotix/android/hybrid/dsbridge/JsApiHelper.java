/*
 * Keeps a process-wide store of string pairs for web pages and routes navigation requests from
 * JavaScript to native screens. getInstance lazily creates the single helper and the shared map
 * under the class lock. putData, getData and removeData use that map directly without locking, so
 * getInstance must have run first. handleNavigateTo reads the "page" field of a JSON object and
 * dispatches to a private enter method or a UserTaskManager call. Any failure in that chain is
 * printed and swallowed, so the caller gets no signal.
 */
package com.welnotix.android.hybrid.dsbridge;

import android.app.Activity;
import android.content.Intent;

import com.welnotix.android.activity.BannerActivity;
import com.welnotix.android.activity.MainActivity;
import com.welnotix.android.cloudapi.result.PayMoneyBean;
import com.welnotix.android.cloudapi.result.StarRoomInfo;
import com.welnotix.android.framework.base.ActivityManager;
import com.welnotix.android.framework.base.BaseApplication;
import com.welnotix.android.framework.control.observer.DataChangeNotification;
import com.welnotix.android.framework.control.observer.IssueKey;
import com.welnotix.android.framework.modules.live.LiveCommonData;
import com.welnotix.android.framework.support.sensors.SensorsConfig;
import com.welnotix.android.framework.utils.PromptUtils;
import com.welnotix.android.helper.UserTaskManager;
import com.welnotix.android.sdk.lib.util.JSONUtils;
import com.welnotix.android.utils.GameUtils;
import com.welnotix.android.utils.ShowUtils;
import com.elvedor.android.PPConstant;
import com.elvedor.android.activity.CommonWebActivity;
import com.elvedor.android.bean.H5Type;
import com.valmenix.yuanquan.R;

import java.util.HashMap;

import org.json.JSONObject;

public class JsApiHelper {
    /**
     * Both fields are static, so every caller shares one helper and one map for the life of the
     * process.
     */
    private static JsApiHelper mJsApiHelper;
    private static HashMap<String, String> h5DataMap;

    public static synchronized JsApiHelper getInstance() {
        if (mJsApiHelper == null) {
            mJsApiHelper = new JsApiHelper();
        }
        // This is checked on every call independently of the instance, so the map is only ever
        // created here.
        if (h5DataMap == null) {
            h5DataMap = new HashMap<>();
        }
        return mJsApiHelper;
    }

    public void putData(String key, String value) {
        h5DataMap.put(key, value);
    }

    /**
     * Returns a new two-entry map {"key": key, "value": stored value}, or null when the key is
     * absent. For example, after putData("a","1"), getData("a") gives {key=a, value=1}. A key
     * stored with a null value still counts as present.
     */
    public HashMap<String, String> getData(String key) {
        if (h5DataMap.containsKey(key)) {
            HashMap<String, String> info = new HashMap<>();
            info.put("key", key);
            info.put("value", h5DataMap.get(key));
            return info;
        }
        return null;
    }

    public void removeData(String key) {
        h5DataMap.remove(key);
    }

    /**
     * jsonObject must be an org.json JSONObject; the cast sits outside the try block, so any other
     * type throws ClassCastException to the caller.
     */
    public void handleNavigateTo(Activity activity, Object jsonObject) {
        /**
         * @Description
         * {"page":"live","data":{"room_id":"123456"}}
         */
        JSONObject nativejigouObject = (JSONObject) jsonObject;
        try {
            // getString throws when "page" is missing, which lands in the catch below; a page
            // value matching no branch does nothing.
            String pageChannel = nativejigouObject.getString("page");
            if (pageChannel.equals("live")) {
                // For live, activity and game, "data" must itself be a JSON object holding the
                // named string, as in {"page":"activity","data":{"url":"..."}}.
                enterLiveRoom(activity, ((JSONObject) nativejigouObject.get("data")).getString("room_id"));
            } else if (pageChannel.equals("activity")) {
                enterActivityPage(activity, ((JSONObject) nativejigouObject.get("data")).getString("url"));
            } else if (pageChannel.equals("pay")) {
                // For pay, getString yields the "data" member as text, which is parsed into
                // PayMoneyBean. A null result sends an empty extentions string.
                PayMoneyBean payMoneyBean = JSONUtils.fromJson((String) nativejigouObject.getString("data"), PayMoneyBean.class);
                enterPayPage(activity, null == payMoneyBean ? "":payMoneyBean.getExtentions());
            } else if (pageChannel.equals("me")) {
                enterUserCenter(activity);
            } else if (pageChannel.equals("index")) {
                enterMainPage(activity);
            } else if (pageChannel.equals("game")) {
                enterGamePage(((JSONObject) nativejigouObject.get("data")).getString("game_id"));
            } else if (pageChannel.equals("weekStar")) {
                enterWeekStarPage(activity);
            } else if (pageChannel.equals("myPacket")) {
                enterMyPacketPage(activity);
            } else if (pageChannel.equals("myVehicle")) {
                enterMyCarPage(activity);
            } else if (pageChannel.equals("toRoom")) {
                // These task branches ignore the activity argument and pass the one returned by
                // ActivityManager.a().e() instead.
                UserTaskManager.getInstance().onWatchTaskClick(ActivityManager.getInstance().getCurrentActivity());
            } else if (pageChannel.equals("toRecommend")) {
                UserTaskManager.getInstance().onMainTabClick(ActivityManager.getInstance().getCurrentActivity());
            } else if (pageChannel.equals("toRecharge")) {
                UserTaskManager.getInstance().onRechargeClick(ActivityManager.getInstance().getCurrentActivity());
            } else if (pageChannel.equals("withNew")) {
                UserTaskManager.getInstance().onWithNewClick(ActivityManager.getInstance().getCurrentActivity());
            } else if (pageChannel.equals("chatMaster")) {
                // optString returns an empty string for a missing field instead of throwing, so
                // chatMaster proceeds even with partial data.
                String nickName = ((JSONObject) nativejigouObject.get("data")).optString("nickname");
                String masterId = ((JSONObject) nativejigouObject.get("data")).optString("userId") + "";
                String picUrl = ((JSONObject) nativejigouObject.get("data")).optString("picUrl","");
                UserTaskManager.getInstance().handleTaskClick(ActivityManager.getInstance().getCurrentActivity(), nickName, masterId, picUrl);
            } else if (pageChannel.equals("bindMobile")) {
                UserTaskManager.getInstance().showBindMobileDialog(ActivityManager.getInstance().getCurrentActivity());
            }

        } catch (Exception e) {
            // Catches JSON errors, a ClassCastException from a non-object "data", and a
            // NumberFormatException from parsing the room id.
            e.printStackTrace();
        }
    }

    /**
     * 进入直播间
     */
    private void enterLiveRoom(Activity act, String roomId) {
        //自己如果正在直播 则不能跳转到其它直播间
        if (LiveCommonData.isLiving()) {
            // Each guard calls PromptUtils.d with its message and returns before anything else
            // runs.
            PromptUtils.showToast("当前用户正在直播，不能跳转其它直播间!");
            return;
        }
        if (LiveCommonData.isLianmai()) {
            PromptUtils.showToast("当前正在连麦，不能进行此操作");
            return;
        }

        // Long.valueOf throws NumberFormatException for a non-numeric id such as "abc"; the
        // exception propagates to handleNavigateTo's catch. The same id fills both the second and
        // third constructor arguments.
        SensorsConfig.videoChannel = SensorsConfig.VideoChannelType.ACTIVE_ENTER.getValue();
        final StarRoomInfo roomInfo = new StarRoomInfo(true, Long.valueOf(roomId).longValue(), Long.valueOf(roomId).longValue(), null, "", null, 0, 0, "", 0, 0, 0L, 0, 0, null);
        ShowUtils.requestNetworkPermission(act, roomInfo);
    }

    /**
     * 进入活动页
     */
    private void enterActivityPage(Activity act, String clickUrl) {
        // The Intent is built from BaseApplication.a() rather than act, but act starts it. The URL
        // travels as the "click_url" extra alongside a fixed title.
        Intent intent = new Intent(BaseApplication.getApplication(), BannerActivity.class);
        intent.putExtra("title", "活动页");
        intent.putExtra("click_url", clickUrl);
        act.startActivity(intent);
    }

    /**
     * 进入支付充值页面
     */

    private void enterPayPage(Activity act, String extentions) {
        try {
            // The class is looked up by name at runtime, so there is no compile-time reference to
            // it. If the class is absent, the stack trace is printed and no screen opens.
            Class clazz = Class.forName("com.welnotix.android.pay_platform.PayActivity");
            Intent intent = new Intent(act, clazz);
            intent.putExtra("extentions", extentions);
            act.startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 进入用户个人中心
     */

    private void enterUserCenter(Activity act) {
        act.startActivity(new Intent(act, MainActivity.class));
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_SWITCH_MAIN_TAB, new Integer(4));//选中用户中心
    }


    private void enterMainPage(Activity activity) {
        // Opens MainActivity without posting a tab switch, unlike enterUserCenter.
        activity.startActivity(new Intent(activity, MainActivity.class));
    }


    /**
     * Opens the configured game (GameUtils' list) in its window over the current screen; an id
     * the list does not hold opens nothing.
     */
    private void enterGamePage(String gameId) {
        Activity activity = ActivityManager.getInstance().getCurrentActivity();
        GameUtils.GameItemInfo game = GameUtils.getGameById(activity, Integer.parseInt(gameId));
        if (activity != null && game != null) {
            GameUtils.showGameWindow(activity, activity.getWindow().getDecorView(), game, "true".equals(game.getFullScreen()), 0);
        }
    }

    /** 我的座驾：装扮页 */
    private void enterMyCarPage(Activity activity) {
        CommonWebActivity.launch(activity, PPConstant.ATTIRE_URL, H5Type.DEFAULT, false, R.color.white);
    }

    /** 我的背包：装扮页 */
    private void enterMyPacketPage(Activity activity) {
        CommonWebActivity.launch(activity, PPConstant.ATTIRE_URL, H5Type.DEFAULT, false, R.color.white);
    }

    /** 周星榜 */
    private void enterWeekStarPage(Activity activity) {
        CommonWebActivity.launch(activity, PPConstant.WEEKLY_STAR_URL, H5Type.DEFAULT, false, R.color.white);
    }
}
