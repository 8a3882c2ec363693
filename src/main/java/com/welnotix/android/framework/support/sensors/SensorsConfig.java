/*
 * Names and shared values of the Sensors analytics reports: the property keys, the event names,
 * the values of enumerated fields, and the report state that screens set for later events (how
 * the user entered a room, the login account type, request ids, first charge).
 */
package com.welnotix.android.framework.support.sensors;

public final class SensorsConfig {

    private SensorsConfig() {
    }

    // ---- property keys ----
    public static final String KEY_GENERAL_PARAMS = "general_params";
    public static final String KEY_APP_CONFIG = "app_config";
    public static final String KEY_GENERAL_INFO = "general_info";
    public static final String KEY_CONFIG_INFO = "config_info";
    public static final String KEY_SOURCE = "source";
    public static final String KEY_NETWORK = "network";
    public static final String KEY_ENTER_TIME = "enter_time";
    public static final String KEY_EXTRA = "extra";
    public static final String KEY_USER_PROPERTY = "user_property";
    public static final String KEY_ROOM_SOURCE = "room_source";
    public static final String KEY_ROOM_FLAGGED = "room_flagged";
    public static final String KEY_ANCHOR_LIVING = "anchor_living";
    public static final String GENERAL_PARAMETER = "general_parameter";
    public static final String VERSION = "version";
    public static final String LIVE_STATE = "live_state";
    public static final String ENTER_ROOM_TIME = "enter_room_time";
    public static final String IS_FIRST_START = "is_first_start";
    public static final String COMMON_PARAM_KEY = "sa_common";
    public static final String DEP_TITLE = "dep_title";

    // ---- event names ----
    public static final String EVENT_PHONE_BINDING_AUTH = "PhoneBindingAuth";
    public static final String EVENT_CELL_PHONE_BINDING_AUTH = "CellPhoneBindingAuth";

    // ---- shared report state ----
    public static int COMMON_PARAM_VALUE = 1;
    public static String EXTRA_VALUE = "";
    public static boolean SHOULD_REPORT_EXTRA = true;
    public static String SOURCE = "";
    public static boolean IS_FIRST_RECHARGE = false;
    public static String TEMP_VIDEO_CHANNEL = "";
    public static String videoChannel = "";
    public static String videoChannelType = "";
    public static String currentVideoChannel = "";
    public static String videoClassify = "";
    public static String currentPayChannel = "";
    public static String ad = "";
    public static String requestId = "";
    public static String loginAccountType = "";
    public static String registerAccountType = "";
    public static String loginSource = "";
    public static boolean isThirdLogin = false;
    public static boolean firstCharge = false;

    /** Where a user entered a live room from. */
    public enum VideoChannelType {
        ACCOUNT_SIGN_ENTER("account_sign_enter"),
        ACTIVE_ENTER("active_enter"),
        BACK_ROOM("back_room"),
        BACK_TO_FIGHT("back_to_fight"),
        BROKER_LIST("broker_list"),
        GO_TO_WATCH("go_to_watch"),
        LIANMAI("lianmai"),
        LIANMAI_ENTER("lianmai_enter"),
        MARQUEE_ONCLICK("marquee_onclick"),
        SIGN_ENTER("sign_enter"),
        USER_TASK("user_task"),
        USER_TASK_SIGN("user_task_sign");

        private final String value;

        VideoChannelType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /** The channel name reports carry (same as getValue). */
        public String getChannelName() {
            return value;
        }

        /** Short name for getValue. */
        public String a() {
            return value;
        }
    }

    /** Where a recharge was started from. */
    public enum PayChannelType {
        LIVE_POKER_GAME("live_poker_game");

        private final String value;

        PayChannelType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /** Short name for getValue. */
        public String a() {
            return value;
        }
    }

    /** Account kind of a login or registration. */
    public enum AccountType {
        LOCAL("local"),
        QQ("qq"),
        SINA_WEIBO("sina_weibo"),
        WEIXIN("weixin"),
        XIAOMI("xiaomi");

        private final String value;

        AccountType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /** Short name for getValue. */
        public String a() {
            return value;
        }
    }

    /** Small games of the live rooms. */
    public enum GameType {
        FISH("fish"),
        FLOP("flop"),
        FOOTBALL("football"),
        GOLD_FURNACE("gold_furnace"),
        HUNDREDBEEF("hundredbeef"),
        POKER("poker"),
        SLOT("slot");

        private final String value;

        GameType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /** Short name for getValue. */
        public String a() {
            return value;
        }
    }

    /** How a star's page was opened. */
    public enum StarZoneEntryType {
        ACCUSE_STAR("accuse_star");

        private final String value;

        StarZoneEntryType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /** Short name for getValue. */
        public String a() {
            return value;
        }
    }

    /** Outcome of a quick-speech message. */
    public enum QuickSpeechType {
        QUICK_SPEECH_SUCCESS("quick_speech_success");

        private final String value;

        QuickSpeechType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /** Short name for getValue. */
        public String a() {
            return value;
        }
    }

    /** Yes/no values of report fields. */
    public enum ResultType {
        NO("false"),
        YES("true");

        private final String value;

        ResultType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /** Short name for getValue. */
        public String a() {
            return value;
        }
    }

    /** What was shared. */
    public enum ShareType {
        ACTIVITY("activity"),
        LIVE("live"),
        LIVE_END("live_end"),
        LIVE_START("live_start"),
        SIGN("sign"),
        USER_UPGRADE("user_upgrade");

        private final String value;

        ShareType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /** Short name for getValue. */
        public String a() {
            return value;
        }
    }

    /** Where something was shared to. */
    public enum SharePlatformType {
        QQ_FRIEND("qq_friend"),
        QQ_ZONE("qq_zone"),
        WEIXIN_FRIEND("weixin_friend"),
        WEIXIN_FRIEND_CIRCLE("weixin_friend_circle");

        private final String value;

        SharePlatformType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /** Short name for getValue. */
        public String a() {
            return value;
        }
    }
}
