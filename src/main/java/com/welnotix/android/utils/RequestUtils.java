/*
 * Static helpers that send the app's gift, red-packet, gift-list and user-info requests and pass
 * each answer on to the rest of the app. Most send paths read the access token first and stop when
 * it is missing. They then enqueue a GiftAPI call. On success its callback runs a shared step that
 * refreshes star and user info and the gift view. On failure it runs a shared handler that shows a
 * toast and may open the pay dialog. Results travel through CommandCenter commands,
 * DataChangeNotification issues and Cache entries. Every user-info refresh wrapper ends in
 * requestUserInfo, which caches the new profile, can check for a level-up and records the daily
 * login.
 */
package com.welnotix.android.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.widget.ImageView;

import com.welnotix.android.cloudapi.GiftAPI;
import com.welnotix.android.cloudapi.PublicAPI;
import com.welnotix.android.cloudapi.ResultCode;
import com.welnotix.android.cloudapi.UserSystemAPI;
import com.welnotix.android.cloudapi.result.BagGiftResult;
import com.welnotix.android.cloudapi.result.BellGiftListResult;
import com.welnotix.android.cloudapi.result.GiftListResult;
import com.welnotix.android.cloudapi.result.PayMoneyBean;
import com.welnotix.android.cloudapi.result.RedPacketGiftInfoResult;
import com.welnotix.android.cloudapi.result.RedPacketListResult;
import com.welnotix.android.cloudapi.result.UserInfoResult;
import com.welnotix.android.fragment.live.mobile.grouptoast.GroupToastUtil;
import com.welnotix.android.framework.ShowConfig;
import com.welnotix.android.framework.base.ActivityManager;
import com.welnotix.android.framework.base.BaseApplication;
import com.welnotix.android.framework.control.command.Command;
import com.welnotix.android.framework.control.command.CommandCenter;
import com.welnotix.android.framework.control.observer.DataChangeNotification;
import com.welnotix.android.framework.control.observer.IssueKey;
import com.welnotix.android.framework.modules.CommandID;
import com.welnotix.android.framework.modules.ModuleID;
import com.welnotix.android.framework.modules.live.LiveCommonData;
import com.welnotix.android.framework.modules.live.LiveModule;
import com.welnotix.android.framework.storage.cache.Cache;
import com.welnotix.android.framework.storage.environment.Preferences;
import com.welnotix.android.framework.storage.environment.SecretFileUtil;
import com.welnotix.android.framework.utils.AppUtils;
import com.welnotix.android.framework.utils.LevelUtils;
import com.welnotix.android.framework.utils.PromptUtils;
import com.welnotix.android.framework.utils.UserUtils;
import com.welnotix.android.helper.OnLoginFinishListener;
import com.welnotix.android.sdk.core.download.ThreadManager;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RedPacketResult;
import com.welnotix.android.sdk.lib.request.RedPacketStarLiveListResult;
import com.welnotix.android.sdk.lib.request.StarPacketResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.SecurityUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Every member is static; the data it writes directly goes to Cache, Preferences, SecretFileUtil,
 * LiveModule.freeGiftCont and LiveCommonData.
 */
public class RequestUtils {

    private static final String TAG = "RequestUtils";

    /**
     * Sends counts of a bag gift to starId; with no token nothing is sent and no callback runs.
     * The last API argument is the negation of ShowConfig.needPayMoney(). On success the cached
     * bag entry is reduced by counts, not count, and the analytics event records counts too.
     */
    public static void sendBagGift(final long starId,
                                       final long giftId,
                                       final String giftName,
                                       final long count,
                                       final int counts, final Context context, final ImageView imageView) {
        final String token = UserUtils.getAccessToken();
        if (StringUtils.isEmpty(token)) {
            return;
        }
        // Success and failure go to onPackageGiftSendDone and handlePackageGiftFailure, which
        // sendAllMicGift also calls for its bag path.
        GiftAPI.consumePackageGift(token, starId, giftId, count, counts, !ShowConfig.needPayMoney())
                .enqueue(UserUtils.getAccessToken(), new RequestCallback<BaseResult>() {
                    @Override
                    public void onRequestSuccess(BaseResult result) {
                        onPackageGiftSendDone(giftId, imageView, counts, giftName, context);
                    }

                    @Override
                    public void onRequestFailure(BaseResult result) {
                        handlePackageGiftFailure(result);
                    }
                });
    }

    /**
     * Shared success step for bag gifts. It refreshes info for the current room star from
     * LiveCommonData, not for the starId that was sent to. It reports the finished send with the
     * given view, deducts count from the cached bag and tells the user-system module the bag
     * changed. Unlike onGiftSendDone it does not refresh user info.
     */
    private static void onPackageGiftSendDone(long giftId, ImageView imageView, int count, String giftName, Context context) {
        CommandCenter.getInstance().send(new Command(CommandID.REQUEST_STAR_INFO, LiveCommonData.getStarId(), false, false));
        // imageView is null when called from sendAllMicGift and is passed on unchanged as the
        // notification payload.
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.SEND_GIFT_COMPLETED, imageView);
        BagGiftResult bagGiftResult = Cache.getBagGiftList();
        if (bagGiftResult != null) {
            // deduct the sent gifts from the cached bag counts
            Map<Long, Integer> bagMap = bagGiftResult.getData().getBagMap();
            // Only a gift that already has an entry is deducted; for example an entry of 5 with
            // count 2 becomes 3.
            if (bagMap != null && bagMap.get(giftId) != null) {
                bagMap.put(giftId, bagMap.get(giftId).intValue() - count);
            }
            // The cached object was changed in place and is stored back even when no entry was
            // touched.
            Cache.setBagGiftList(bagGiftResult);
        }
        // Sent after the cache write, whether or not a count changed.
        CommandCenter.getInstance().sendToModule(new Command(CommandID.REQUEST_BAG_GIFTS_SUCCESS), ModuleID.USER_SYSTEM);
        // A null or empty name skips the analytics event; sendAllMicGift passes null, so all-mic
        // bag sends are not counted here.
        if (!StringUtils.isEmpty(giftName)) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("礼物赠送的名称", giftName);
            map.put("礼物赠送的数量", count + "");
            MobclickAgent.onEvent(context, "礼物赠送统计", map);
        }
    }

    /**
     * Failure path for bag gifts. AppUtils.handleResultCode gets the first chance, and a toast is
     * shown only when it returns false. A VIP-required code wins over any server message.
     * Otherwise the server message is shown when present, or else a generic failure text. The
     * gift-list dialog is told to refresh only on these non-network branches. No user-info refresh
     * follows, unlike handleGiftFailure.
     */
    private static void handlePackageGiftFailure(BaseResult result) {
        if (!AppUtils.handleResultCode(result.getCode())) {
            if (result.isUnableConnectServer()) {
                PromptUtils.showToastResource(com.faceunity.R.string.internet_error);
            } else {
                if (ResultCode.ERROR_NEED_VIP.getCode() == result.getCode()) {
                    PromptUtils.showToastResource(com.valmenix.yuanquan.R.string.need_vip);
                } else if (!TextUtils.isEmpty(result.getServerMsg())) {
                    PromptUtils.showToast(result.getServerMsg());
                } else {
                    PromptUtils.showToastResource(com.valmenix.yuanquan.R.string.send_gift_failure);
                }
                DataChangeNotification.getInstance().notifyChanged(IssueKey.ISSUE_GIFT_LIST_DIALOG_NOTIFY);
            }
        }
    }

    /**
     * Sends a paid gift. The sixth API argument is the negation of ShowConfig.needPayMoney() and
     * the seventh is fixed false. giftPrice is not sent; it is used for the fans-group step on
     * success and for the pay dialog on failure.
     */
    public static void sendGiftToUser(final long starId,
                                         final long giftId,
                                         final String giftName,
                                         final long giftPrice,
                                         final long count,
                                         final int counts, final Context context, final ImageView imageView) {
        final String token = UserUtils.getAccessToken();
        if (StringUtils.isEmpty(token)) {
            return;
        }
        GiftAPI.sendGift(token, starId, giftId, count, counts, !ShowConfig.needPayMoney(), false)
                .enqueue(UserUtils.getAccessToken(), new RequestCallback<BaseResult>() {
                    @Override
                    public void onRequestSuccess(BaseResult result) {
                        // The shared success step runs before the analytics event, and the event
                        // records counts rather than count.
                        onGiftSendDone(context, imageView, giftPrice);
                        if (!StringUtils.isEmpty(giftName)) {
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("礼物赠送的名称", giftName);
                            map.put("礼物赠送的数量", counts + "");
                            MobclickAgent.onEvent(context, "礼物赠送统计", map);
                        }
                    }

                    @Override
                    public void onRequestFailure(BaseResult result) {
                        handleSendFailure(result, giftPrice, context);
                    }
                });
    }

    /**
     * Sends the fortune gift. Only starId and counts reach the API; giftId, giftName and count are
     * accepted but not sent. Only a null token stops the call, so an empty token is still
     * enqueued. It shares its success and failure handlers with sendGiftToUser but logs no
     * analytics event.
     */
    public static void sendGodOfWealthGift(final Context context, final long starId, long giftId, String giftName,
                                     final long giftPrice, long count, final int counts, final ImageView imageView) {
        final String token = UserUtils.getAccessToken();
        if (token == null) return;
        GiftAPI.sendFortune(token, starId, counts).enqueue(UserUtils.getAccessToken(), new RequestCallback<BaseResult>() {
            @Override
            public void onRequestSuccess(BaseResult result) {
                onGiftSendDone(context, imageView, giftPrice);
            }

            @Override
            public void onRequestFailure(BaseResult result) {
                handleSendFailure(result, giftPrice, context);
            }
        });
    }

    /**
     * Uses one of the user's free gifts. On failure no toast is shown; the method only asks for
     * the bag gifts again.
     */
    public static void sendFreeGift(final long starId,
                                   final long giftId,
                                   final int count, final Context context, final ImageView imageView, final GiftListResult.Gift gift) {
        final String token = UserUtils.getAccessToken();
        if (StringUtils.isEmpty(token)) {
            return;
        }
        GiftAPI.consumeFreeGift(token, starId, giftId, count).enqueue(token, new RequestCallback<BaseResult>() {
            @Override
            public void onRequestSuccess(BaseResult result) {
                onFreeGiftSendDone(context, count, imageView, gift);
            }

            @Override
            public void onRequestFailure(BaseResult result) {
                requestBagGifts();
            }
        });
    }

    /**
     * Lowers the shared LiveModule.freeGiftCont by count, so 3 left and a count of 1 leaves 2. It
     * then runs the common success step with price 0, which skips the fans-group tip logic, and
     * announces the bag change.
     */
    private static void onFreeGiftSendDone(Context context, int count, ImageView imageView, GiftListResult.Gift gift) {
        LiveModule.freeGiftCont -= (long) count;
        onGiftSendDone(context, imageView, 0);
        CommandCenter.getInstance().sendToModule(new Command(CommandID.REQUEST_BAG_GIFTS_SUCCESS), ModuleID.USER_SYSTEM);
        // Any exception while building the JSON or tracking the Sensors Analytics event is printed
        // and swallowed, including a getName() call on a null gift, so the send still completes.
        try {
            JSONObject object = new JSONObject();
            object.put("user_memeid", String.valueOf(UserUtils.getUserId()));
            object.put("client_type", "Android");
            object.put("type", gift.getName());
            SensorsDataAPI.sharedInstance(BaseApplication.getInstance()).track("new_live_mobile_room", object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void requestBagGifts() {
        CommandCenter.getInstance()
                .send(new Command(CommandID.REQUEST_BAG_GIFTS));
    }

    /**
     * Common success step for coin, free, fortune, bell, red-packet and all-mic coin sends. It
     * refreshes the room star's info, notifies SEND_GIFT_COMPLETED with the view, which is null
     * for all-mic sends, and refreshes user info with only the level check on. When giftPrice is
     * positive and the room has the fans group enabled, a joined user's first gift is noted for
     * the room; otherwise the join tip is shown once.
     */
    private static void onGiftSendDone(Context context, ImageView imageView, long giftPrice) {
        CommandCenter.getInstance().send(new Command(CommandID.REQUEST_STAR_INFO, LiveCommonData.getStarId(), false, false));
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.SEND_GIFT_COMPLETED, imageView);
        // The positional flags resolve to checkLevel true, refreshBagGifts false and
        // refreshFavStars false; refreshUserInfoWithOptions drops the other three.
        refreshUserInfoWithOptions(context, true, false, false, false, false, false);
        if (giftPrice > 0 && LiveCommonData.isFansGroupEnabled()) {
            if (LiveCommonData.hasJoinedGroup()) {
                GroupToastUtil.getInstance().onFirstGift(LiveCommonData.getRoomId());
            } else {
                // The flag is set right after the notification, so later paid gifts do not show
                // the tip again while LiveCommonData keeps it set.
                if (!LiveCommonData.isJoinGroupTipShown()) {
                    DataChangeNotification.getInstance().notifyChanged(IssueKey.ISSUE_MOBILE_SHOW_JOIN_GROUP_TIP);
                    LiveCommonData.setJoinGroupTipShown(true);
                }
            }
        }
    }

    /**
     * Shows a toast for a send failure unless AppUtils.handleResultCode has dealt with the code. A
     * network failure gets the connection text; otherwise the server message or a generic failure
     * text is shown. User info is then refreshed with the level check and a bag reload, whether or
     * not a toast appeared.
     */
    private static void handleGiftFailure(Context context, BaseResult result) {
        if (!AppUtils.handleResultCode(result.getCode())) {
            if (result.isUnableConnectServer()) {
                PromptUtils.showToastResource(com.faceunity.R.string.internet_error);
            } else {
                if (!TextUtils.isEmpty(result.getServerMsg())) {
                    PromptUtils.showToast(result.getServerMsg());
                } else {
                    PromptUtils.showToastResource(com.valmenix.yuanquan.R.string.send_gift_failure);
                }
            }
        }
        refreshUserInfoWithOptions(context, true, false, true, false, true, false);
    }

    /**
     * Compares total coin spending before and after a refresh through LevelUtils; a null previous
     * result counts as 0, so a first load with 500 spent checks 0 against 500. On an upgrade the
     * update action and a delayed level-up message are sent. Both are skipped while the current
     * activity's class name contains PPLiveActivity or ImConverActivity. The Boolean from
     * LevelUtils is returned, but requestUserInfo does not use it.
     */
    private static Boolean checkLevelUpgrade(UserInfoResult preResult,
                                             UserInfoResult nowResult) {
        return LevelUtils.checkUpgrade(preResult != null ? preResult.getUserData().getFinance().getCoinSpendTotal() : 0, nowResult.getUserData()
                .getFinance().getCoinSpendTotal(), new LevelUtils.OnUpgradeListener() {
            @Override
            public void onUpgrade(boolean upgrade, long fromGrade,
                                  long toGrade) {
                if (upgrade) {
                    Activity currentActivity = ActivityManager.getInstance().getCurrentActivity();
                    if (currentActivity != null && currentActivity.getComponentName().getClassName().contains("PPLiveActivity")) {
                        return;
                    }
                    if (currentActivity != null && currentActivity.getComponentName().getClassName().contains("ImConverActivity")) {
                        return;
                    }

                    // Sent even when there is no current activity; only the later message needs
                    // one.
                    MessageSendUtils.sendUserUpdateAction();
                    if (currentActivity != null && !currentActivity.isFinishing()) {
                        // The level-up message is posted 1000 ms later through ThreadManager's
                        // handler, and only when the activity exists and is not finishing.
                        currentActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ThreadManager.getInstance().getHandler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        MessageSendUtils.sendLevelUpMessage();
                                    }
                                }, 1000);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Of the positional flags only unusedFlag3 is true, and it is dropped, so this refresh runs
     * with no level check, bag reload or favourite-star reload.
     */
    public static void refreshUserInfo(Context context) {
        refreshUserInfoWithOptions(context, false, false, false, false, false, true);
    }

    /**
     * Resolves to a bag-gift reload only: the third flag is refreshBagGifts, and the true fifth
     * flag is ignored.
     */
    public static void refreshUserInfoSilently(Context context) {
        refreshUserInfoWithOptions(context, false, false, true, false, true, false);
    }

    /**
     * Keeps the seven-flag call form but forwards only checkLevel, refreshBagGifts and
     * refreshFavStars; unusedFlag1, unusedFlag2 and unusedFlag3 have no effect.
     */
    public static void refreshUserInfoWithOptions(Context context, boolean checkLevel, boolean unusedFlag1,
                                                  boolean refreshBagGifts, boolean refreshFavStars,
                                                  boolean unusedFlag2, boolean unusedFlag3) {
        refreshUserInfoWithFlags(context, checkLevel, refreshBagGifts, refreshFavStars);
    }

    /** Same as refreshUserInfoWithOptions (the screens' call form). */
    public static void refreshUserInfoFlags(Context context, boolean checkLevel, boolean unusedFlag1,
                                            boolean refreshBagGifts, boolean refreshFavStars,
                                            boolean unusedFlag2, boolean unusedFlag3) {
        refreshUserInfoWithOptions(context, checkLevel, unusedFlag1, refreshBagGifts, refreshFavStars, unusedFlag2, unusedFlag3);
    }

    /** Same as refreshUserInfoWithOptions. */
    public static void refreshUserInfo(Context context, boolean checkLevel, boolean unusedFlag1,
                                       boolean refreshBagGifts, boolean refreshFavStars,
                                       boolean unusedFlag2, boolean unusedFlag3) {
        refreshUserInfoWithOptions(context, checkLevel, unusedFlag1, refreshBagGifts, refreshFavStars, unusedFlag2, unusedFlag3);
    }

    /**
     * Forwards requestStar as checkLevel, requestAd as refreshBagGifts and requestfans as
     * refreshFavStars, and passes false for sendUpdateAction.
     */
    public static void refreshUserInfoWithFlags(Context context, boolean requestStar, boolean requestAd, boolean requestfans) {
        requestUserInfo(context, requestStar, requestAd, requestfans, false);
    }

    /**
     * Fetches the profile when a token exists; with none it returns and no OnLoginFinishListener
     * is called. On success it caches the result, then runs the optional update action, level
     * check, bag reload and favourite-star reload in that order. After those come the daily-login
     * record, the top activity's login callback and the REQUEST_USER_INFO_SUCCESS command.
     */
    public static void requestUserInfo(final Context context, final boolean checkLevel, final boolean refreshBagGifts,
                                       final boolean refreshFavStars, final boolean sendUpdateAction) {
        final String token = UserUtils.getAccessToken();
        if (!StringUtils.isEmpty(token)) {
            UserSystemAPI.fetchUserInfo(token)
                    .enqueue(UserUtils.getAccessToken(), new RequestCallback<UserInfoResult>() {
                        @Override
                        public void onRequestSuccess(UserInfoResult result) {
                            handleSuccess(result);
                        }

                        @Override
                        public void onRequestFailure(UserInfoResult result) {
                            handleFailure(result);
                        }

                        public void handleSuccess(UserInfoResult result) {
                            // Read before Cache.setUserInfo, so the level check compares the
                            // spending held before this response with the new value.
                            UserInfoResult userInfoResult = UserUtils.getUserInfoResult();
                            Cache.setUserInfo(result);
                            if (sendUpdateAction) {
                                MessageSendUtils.sendUserUpdateAction();
                            }
                            if (checkLevel) {
                                checkLevelUpgrade(userInfoResult, result);
                            }
                            if (refreshBagGifts) {
                                CommandCenter.getInstance().send(new Command(CommandID.REQUEST_BAG_GIFTS));
                            }
                            if (refreshFavStars) {
                                CommandCenter.getInstance().send(new Command(CommandID.REQUEST_FAV_STAR_LIST));
                            }
                            // Runs on every successful fetch, not only at sign-in; saveLoginInfo
                            // decides whether the daily-login request is actually sent.
                            saveLoginInfo(result, context);

                            // Success and failure both hand the result to the top activity when it
                            // implements OnLoginFinishListener, so it hears about either outcome.
                            if (ActivityManager.getInstance().getTopActivity() instanceof OnLoginFinishListener)
                                ((OnLoginFinishListener) ActivityManager.getInstance().getTopActivity()).onLoginFinished(result);
                            CommandCenter.getInstance().sendToModule(new Command(CommandID.REQUEST_USER_INFO_SUCCESS), ModuleID.USER_SYSTEM);
                        }

                        public void handleFailure(UserInfoResult result) {
                            // A freeze code is handled by AppUtils.handleFreezeUserCode with the
                            // freeze time. Otherwise only a network failure gets a toast, and
                            // other errors are silent.
                            if (!AppUtils.handleFreezeUserCode(result.getCode(), result.getFreezeTime())) {
                                if (result.isUnableConnectServer()) {
                                    PromptUtils.showToastResource(com.faceunity.R.string.internet_error);
                                }
                            }
                            if (ActivityManager.getInstance().getTopActivity() instanceof OnLoginFinishListener)
                                ((OnLoginFinishListener) ActivityManager.getInstance().getTopActivity()).onLoginFinished(result);
                        }
                    });
        }
    }

    /**
     * Shared failure step for paid sends. Either insufficient-balance code first opens the pay
     * dialog with giftPrice. handleGiftFailure still runs afterwards, so its toast check and
     * user-info refresh follow as well.
     */
    private static void handleSendFailure(BaseResult result, long giftPrice, Context context) {
        if (result.getCode() == ResultCode.NOT_ENOUGH_MONEY.getCode()
                || result.getCode() == ResultCode.NOT_ENOUGH_MONEY_NEW.getCode())
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_SHOW_LIVE_PAY_DLG, new PayMoneyBean(giftPrice));

        handleGiftFailure(context, result);
    }

    /**
     * Failure step for red packets. An insufficient balance opens the pay dialog with a fixed 10
     * instead of a price and shows no toast. Other errors bypass AppUtils.handleResultCode and
     * try, in order, the network text, the server message, the ERROR_CODE_30519 hint, the result
     * message and the generic text. User info is refreshed on every path.
     */
    private static void handleSendGiftError(Context context, BaseResult result) {
        if (result.getCode() == ResultCode.NOT_ENOUGH_MONEY.getCode()
                || result.getCode() == ResultCode.NOT_ENOUGH_MONEY_NEW.getCode()) {
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_SHOW_LIVE_PAY_DLG, new PayMoneyBean(10L));
        } else {
            if (result.isUnableConnectServer()) {
                PromptUtils.showToastResource(com.faceunity.R.string.internet_error);
            } else {
                if (!TextUtils.isEmpty(result.getServerMsg())) {
                    PromptUtils.showToast(result.getServerMsg());
                } else if (result.getCode() == ResultCode.ERROR_CODE_30519.getCode()) {
                    PromptUtils.showToastResource(com.valmenix.yuanquan.R.string.redpacket_send_more_hint);
                } else {
                    if (TextUtils.isEmpty(result.getMessage()))
                        PromptUtils.showToastResource(com.valmenix.yuanquan.R.string.send_gift_failure);
                    else
                        PromptUtils.showToast(result.getMessage());
                }
            }
        }
        refreshUserInfoWithOptions(context, true, false, true, false, true, false);
    }

    /**
     * Loads the red-packet list without a token. Success replaces the cached list and asks the
     * gift-list dialog to redraw; failure leaves the old cache in place.
     */
    public static void requestRedPacketList() {
        GiftAPI.redPacketList().enqueue(new RequestCallback<RedPacketListResult>() {
            @Override
            public void onRequestSuccess(RedPacketListResult redListInfo) {
                handleSuccess(redListInfo);
            }

            @Override
            public void onRequestFailure(RedPacketListResult result) {
                handleFailure(result);
            }

            public void handleSuccess(RedPacketListResult redListInfo) {
                Cache.setRedPacketList(redListInfo);
                DataChangeNotification.getInstance().notifyChanged(IssueKey.ISSUE_GIFT_LIST_DIALOG_NOTIFY);
            }

            public void handleFailure(RedPacketListResult result) {
            }
        });

    }

    /**
     * Listeners on ISSUE_RED_PACKET_NOTIFY receive the whole result only when it carries data;
     * failures are dropped.
     */
    public static void requestGiftPacketInfo(long roomId) {
        GiftAPI.roomPacketGifts(roomId).enqueue(new RequestCallback<RedPacketGiftInfoResult>() {
            @Override
            public void onRequestSuccess(RedPacketGiftInfoResult redPacketGiftInfoResult) {
                handleSuccess(redPacketGiftInfoResult);
            }

            @Override
            public void onRequestFailure(RedPacketGiftInfoResult result) {
                handleFailure(result);
            }

            public void handleSuccess(RedPacketGiftInfoResult redPacketGiftInfoResult) {
                if (redPacketGiftInfoResult.getData() != null) {
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_RED_PACKET_NOTIFY, redPacketGiftInfoResult);
                }
            }

            public void handleFailure(RedPacketGiftInfoResult result) {
            }
        });
    }

    /**
     * Sends a red packet of totalMoney split into totalNum for starId, with type passed through.
     * Only a null token stops the call. Success uses price 0, so the fans-group step is skipped.
     * Failure goes to handleSendGiftError.
     */
    public static void sendGift(long starId, long giftId, int totalMoney, int totalNum, int type, final Context context, ImageView imageView) {
        final String token = UserUtils.getAccessToken();
        if (token == null) return;
        GiftAPI.sendRedPacket(token, starId, giftId, totalMoney, totalNum, type).enqueue(UserUtils.getAccessToken(), new RequestCallback<BaseResult>() {
            @Override
            public void onRequestSuccess(BaseResult result) {
                onGiftSendDone(context, imageView, 0);
            }

            @Override
            public void onRequestFailure(BaseResult result) {
                handleSendGiftError(context, result);
            }
        });
    }

    /**
     * Signs the grab with an MD5 of starId, packetId, the user id and SIGN_KEY joined with no
     * separator; for example 12, 34 and 56 give the text 123456 followed by the key. packetId
     * reaches the server only through this signature and the packet map.
     */
    public static void grabRedPacket(long starId, long packetId, Map<String, Object> packet) {
        final String token = UserUtils.getAccessToken();
        if (token == null) return;
        String sign = SecurityUtils.MD5.encode(starId + "" + packetId + UserUtils.getUserId() + SIGN_KEY);
        GiftAPI.drawRedPacketPrize(token, starId, sign, packet).enqueue(UserUtils.getAccessToken(), new RequestCallback<RedPacketResult>() {
            @Override
            public void onRequestSuccess(RedPacketResult result) {
                handleSuccess(result);
            }

            @Override
            public void onRequestFailure(RedPacketResult result) {
                handleFailure(result);
            }

            // Success and failure publish the result on the same ISSUE_GRAB_RED_PACKET issue, so
            // listeners must tell them apart from the result itself.
            public void handleSuccess(RedPacketResult result) {
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_GRAB_RED_PACKET, result);
            }

            public void handleFailure(RedPacketResult result) {
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_GRAB_RED_PACKET, result);
            }
        });
    }

    /**
     * Same pattern as requestRedPacketList, for bell gifts: cache on success, redraw the gift-list
     * dialog, ignore failure.
     */
    public static void requestBellGiftList() {
        GiftAPI.bellGiftList().enqueue(new RequestCallback<BellGiftListResult>() {
            @Override
            public void onRequestSuccess(BellGiftListResult response) {
                handleSuccess(response);
            }

            @Override
            public void onRequestFailure(BellGiftListResult response) {
                handleFailure(response);
            }

            public void handleSuccess(BellGiftListResult response) {
                Cache.setBellGiftList(response);
                DataChangeNotification.getInstance().notifyChanged(IssueKey.ISSUE_GIFT_LIST_DIALOG_NOTIFY);
            }

            public void handleFailure(BellGiftListResult response) {
            }
        });
    }

    /**
     * Bell-gift variant of sendGiftToUser. sendBellGift takes count before giftId, and giftPrice
     * is used only locally. Its success and failure steps match sendGiftToUser, including the
     * analytics event with counts.
     */
    public static void sendGiftToUserFromDialog(final long starId,
                                         final long giftId,
                                         final String giftName,
                                         final long giftPrice,
                                         final long count,
                                         final int counts, final Context context, final ImageView imageView) {
        final String token = UserUtils.getAccessToken();
        if (StringUtils.isEmpty(token)) {
            return;
        }
        GiftAPI.sendBellGift(token, starId, count, giftId, counts)
                .enqueue(UserUtils.getAccessToken(), new RequestCallback<BaseResult>() {
                    @Override
                    public void onRequestSuccess(BaseResult result) {
                        onGiftSendDone(context, imageView, giftPrice);
                        if (!StringUtils.isEmpty(giftName)) {
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("礼物赠送的名称", giftName);
                            map.put("礼物赠送的数量", counts + "");
                            MobclickAgent.onEvent(context, "礼物赠送统计", map);
                        }
                    }

                    @Override
                    public void onRequestFailure(BaseResult result) {
                        handleSendFailure(result, giftPrice, context);
                    }
                });
    }

    /**
     * Appended last to the text hashed in grabRedPacket; changing it changes every signature sent.
     */
    private static final String SIGN_KEY = "SIGN_KEY_PLACEHOLDER";

    /**
     * 检测登录状态
     */
    public static void checkLoginState(long starId, long giftId, long giftPrice, int counts, final Context context, boolean isSingle) {
        final String token = UserUtils.getAccessToken();
        if (StringUtils.isEmpty(token)) {
            return;
        }
    }

    /**
     * Sends the daily-login request at most once per user per displayed date. The preference holds
     * the date text of the last restart, and the secret file holds the ids seen on that date
     * joined with _. On the same date an unseen id triggers the request and is appended, so
     * 101_202 with user 303 becomes 101_202_303. On a new date the request is sent and the list
     * restarts with only this id.
     */
    private static void saveLoginInfo(UserInfoResult result, Context context) {
        String requestTime = Preferences.getString("latest_login_request_time", "");
        String time = DateUtils.formatDateTime(context, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_DATE).trim();
        if (time.equals(requestTime)) {
            String user = SecretFileUtil.getInstance().getString("login_user_info", "");
            // An empty stored list splits into one empty entry that matches no id, so the first
            // user is stored as _ followed by the id.
            String[] sp = user.split("_");
            boolean isLogin = false;
            for (String info : sp) {
                // Ids are compared as whole decimal text, so 30 does not match 303.
                if (info.equals(result.getUserData().getId() + ""))
                    isLogin = true;
            }
            if (isLogin == false) {
                final String token = UserUtils.getAccessToken();
                if (!StringUtils.isEmpty(token)) {
                    // A null callback means the response is ignored; the id is recorded whether or
                    // not the request succeeds.
                    PublicAPI.requestDayLogin(token).enqueue(UserUtils.getAccessToken(), null);
                }
                user = user + "_" + result.getUserData().getId();
                SecretFileUtil.getInstance().putString2("login_user_info", user);
            }
        } else {
            final String token = UserUtils.getAccessToken();
            if (!StringUtils.isEmpty(token)) {
                PublicAPI.requestDayLogin(token).enqueue(UserUtils.getAccessToken(), null);
            }
            String user = result.getUserData().getId() + "";
            // The date is stored only on this branch, so it marks when the id list was last
            // restarted.
            Preferences.edit().putString("latest_login_request_time", time).commit();
            SecretFileUtil.getInstance().putString2("login_user_info", user);
        }
    }

    /**
     * Hands the raw result to the caller's callback. With no token it returns without calling the
     * callback at all, so callers must not wait on it.
     */
    public static void sendGiftRequest(long erbanNo, final RequestCallback<BaseResult> callback) {
        final String token = UserUtils.getAccessToken();
        if (StringUtils.isEmpty(token)) {
            return;
        }
        GiftAPI.sendGuideGift(token, erbanNo).enqueue(token, callback);
    }

    public static void noOpRequest() {
    }

    public static void noOpRequestWithText(long id, String text) {
    }

    public static void noOpRequestWithId(long id) {
    }

    /** Refreshes the cached gift list and tells the gift panels. */
    public static void requestGiftList() {
        GiftAPI.giftList().enqueue(new RequestCallback<GiftListResult>() {
            @Override
            public void onRequestSuccess(GiftListResult result) {
                // The cache is replaced before the notification, so panels that redraw read the
                // new list.
                Cache.setGiftList(result);
                DataChangeNotification.getInstance().notifyChanged(IssueKey.ISSUE_GIFT_LIST_DIALOG_NOTIFY);
            }

            @Override
            public void onRequestFailure(GiftListResult result) {
            }
        });
    }

    /** 全麦送礼: a bag gift (isBag) or a coin gift to everyone on mic in the room. */
    public static void sendAllMicGift(final long roomId, final long giftPrice, final long giftId, final int count,
                                      final Context context, final boolean isBag) {
        final String token = UserUtils.getAccessToken();
        if (StringUtils.isEmpty(token)) {
            return;
        }
        // isBag selects both the API mode and the handler pair. Bag sends deduct count from the
        // cached bag with no view or name. Coin sends run the common step with giftPrice and open
        // the pay dialog on a low balance.
        GiftAPI.sendAllMicGift(token, roomId, giftId, count, isBag).enqueue(token, new RequestCallback<BaseResult>() {
            @Override
            public void onRequestSuccess(BaseResult result) {
                if (isBag) {
                    onPackageGiftSendDone(giftId, null, count, null, context);
                } else {
                    onGiftSendDone(context, null, giftPrice);
                }
            }

            @Override
            public void onRequestFailure(BaseResult result) {
                if (isBag) {
                    handlePackageGiftFailure(result);
                } else {
                    handleSendFailure(result, giftPrice, context);
                }
            }
        });
    }

    /** Asks for the star's open star packets; the list goes to the red-packet view. */
    public static void requestStarPacketList(long starId) {
        GiftAPI.starPacketList(starId).enqueue(new RequestCallback<RedPacketStarLiveListResult>() {
            @Override
            public void onRequestSuccess(RedPacketStarLiveListResult result) {
                // Only a non-empty item list is announced. It goes on the same
                // ISSUE_RED_PACKET_NOTIFY issue that requestGiftPacketInfo uses, so listeners
                // there receive either result type.
                if (!result.getItems().isEmpty()) {
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_RED_PACKET_NOTIFY, result);
                }
            }

            @Override
            public void onRequestFailure(RedPacketStarLiveListResult result) {
            }
        });
    }

    /** Grabs a star packet; success or failure goes to ISSUE_GRAB_RED_PACKET_STAR. */
    public static void grabStarRedPacket(long starId, String packetId) {
        final String token = UserUtils.getAccessToken();
        // Only a null token stops the grab; an empty one is still enqueued.
        if (token == null) return;
        GiftAPI.grabStarPacket(token, starId, packetId).enqueue(token, new RequestCallback<StarPacketResult>() {
            @Override
            public void onRequestSuccess(StarPacketResult result) {
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_GRAB_RED_PACKET_STAR, result);
            }

            @Override
            public void onRequestFailure(StarPacketResult result) {
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_GRAB_RED_PACKET_STAR, result);
            }
        });
    }

}
