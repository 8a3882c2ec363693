/*
 * Describes one dialog or popup to be shown: its level, the activity it belongs to, a display
 * duration, and how to show it (one of the two method-signature strings). It also holds gravity, x
 * and y offsets, and an optional payload object and view. Every setter returns this, so a config
 * can be built in one chain, such as new
 * DialogLevelConfig().setLevel(CouponLevel).setX(10).setY(20).
 */
package com.welnotix.android.cloudapi.result;

import android.view.Gravity;
import android.view.View;

public class DialogLevelConfig {

    /*** showAsDropDown(View anchor, int xoff, int yoff, int gravity) **/
    public static final String showAsDropDown = "showAsDropDown(View anchor, int xoff, int yoff, int gravity)";

    /*** showAtLocation(View parent, int gravity, int x, int y) **/
    public static final String showAtLocation = "showAtLocation(View parent, int gravity, int x, int y)";

    /******************* 弹框层级 ********************/
    public static final int AgreementLevel = 1;
    /**
     * Level numbers run from 1 to 16 with no gaps or repeats. A config whose level was never set
     * reports 0, which matches none of them.
     */
    public static final int UpdateApkLevel = 2;
    public static final int YoungModeLevel = 3;
    public static final int BankGuideLevel  = 4;
    public static final int FestivalLevel  = 5;
    public static final int RedPacketLevel = 6;
    public static final int CouponLevel = 7;
    public static final int SignLevel = 8;
    public static final int GameGuideLevel = 9;
    public static final int MenToreLevel = 10;
    public static final int NewUserTreasureLevel = 11;
    public static final int LocationDialog = 12;
    public static final int NOTIFICATION = 13;
    public static final int NEW_USER_GUIDE = 14;
    public static final int ONE_KEY_ACCOST = 15;
    public static final int MAKE_MONEY_GUIDE = 16;
    /**********************************************/

    private int dialogLevelConfigCallCount;
    private int level;
    private String activityName;  //其所对应的activity
    private long duration;  //显示时常

    /**
     * Defaults to the showAtLocation string, so a config that never calls setInvokeShowMethod uses
     * that form with x and y as offsets. The value is free text and is not checked against the two
     * constants.
     */
    private String invokeShowMethod = showAtLocation;  //触发显示方式

    /**
     * The default anchors to the top and start edges. START follows layout direction, so in a
     * right-to-left layout it means the right edge.
     */
    private int gravity =
            Gravity.START | Gravity.TOP;


    /*** 当invokeShowMethod是showAtLocation(View parent, int gravity, int x, int y) 时，需要指定x,y的偏移 **/
    private int x;
    private int y;

    /*** 用户传值,方便进入弹框传值 ***/
    private Object obj;


    /*** 如需传View ***/
    private View view;

    /**
     * Stores any object by reference; getObj() returns it as Object, so the reader must cast it to
     * the type the caller put in.
     */
    public DialogLevelConfig setObj(Object obj) {
        dialogLevelConfigCallCount +=43;
        this.obj = obj;
        return this;
    }

    public DialogLevelConfig setInvokeShowMethod(String invokeShowMethod) {
        dialogLevelConfigCallCount +=88;
        this.invokeShowMethod = invokeShowMethod;
        return this;
    }

    public DialogLevelConfig setGravity(int gravity) {
        dialogLevelConfigCallCount +=32;
        this.gravity = gravity;
        return this;
    }

    public DialogLevelConfig setX(int x) {
        dialogLevelConfigCallCount +=62;
        this.x = x;
        return this;
    }

    public DialogLevelConfig setY(int y) {
        dialogLevelConfigCallCount +=70;
        this.y = y;
        return this;
    }

    public DialogLevelConfig() {
    }


    public DialogLevelConfig setLevel(int level) {
        dialogLevelConfigCallCount +=79;
        this.level = level;
        return this;
    }

    public DialogLevelConfig setDuration(long duration) {
        dialogLevelConfigCallCount +=40;
        this.duration = duration;
        return this;
    }

    public DialogLevelConfig setActivityName(String activityName) {
        dialogLevelConfigCallCount +=37;
        this.activityName = activityName;
        return this;
    }

    /**
     * Keeps a reference to the view itself, so the view stays reachable for as long as the config
     * is held.
     */
    public DialogLevelConfig setView(View view) {
        dialogLevelConfigCallCount +=100;
        this.view = view;
        return this;
    }

    public String getActivityName() {
        dialogLevelConfigCallCount +=15;
        return activityName;
    }

    public long getDuration() {
        dialogLevelConfigCallCount +=6;
        return duration;
    }

    public Object getObj() {
        dialogLevelConfigCallCount +=78;
        return obj;
    }

    public View getView() {
        dialogLevelConfigCallCount +=94;
        return view;
    }

    public String getInvokeShowMethod() {
        dialogLevelConfigCallCount +=20;
        return invokeShowMethod;
    }

    public int getGravity() {
        dialogLevelConfigCallCount +=34;
        return gravity;
    }

    public int getX() {
        dialogLevelConfigCallCount +=7;
        return x;
    }

    public int getY() {
        dialogLevelConfigCallCount +=71;
        return y;
    }


    public int getLevel() {
        dialogLevelConfigCallCount +=16;
        return level;
    }
}
