/*
 * Queues popup windows by code and shows at most one at a time, in ascending code order. addQueue
 * creates each window on first use and stores it in a TreeMap keyed by its code. execute then
 * hands the lowest-coded entry to the registered OnPopUpListener, but only while nothing queued is
 * showing. When a window dismisses, its callback removes its code and calls execute to advance.
 * register must come first: every queue operation returns early while no live, non-finishing
 * activity is behind the context.
 */
package com.welnotix.android.widget.dialog;

import android.content.Context;
import android.view.View;

import com.valmenix.yuanquan.R;
import com.welnotix.android.framework.base.ActivityManager;
import com.welnotix.android.sdk.lib.util.Singleton;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class PopManager {
    /**
     * Lazily supplies the one shared PopManager through the Singleton holder; getInstance reads
     * from it.
     */
    private static final Singleton<PopManager> Singleton = new Singleton<PopManager>() {
        @Override
        protected PopManager create() {
            return new PopManager();
        }
    };
    /**
     * Pop codes double as queue keys, so a lower number is shown sooner. For example,
     * SEND_GIFT_POP (1) goes before USER_TASK_POP (5).
     */
    public static final int SEND_GIFT_POP = 1;
    public static final int GUIDE_SENDMSG_POP = 2;
    public static final int NEWUSER_BOX_POP = 3;
    public static final int BAG_GIFT_POP = 4;
    public static final int USER_TASK_POP = 5;

    private DoubleGiftPopWindow doubleGiftPopWindow;
    private NewUserBoxPopWindow newUserBoxPopWindow;
    private GuideSendMsgPopWindow guideSendMsgPopWindow;
    private BagGiftPopWindow bagGiftPopWindow;
    private DoubleGiftPopWindow userTaskPopWindow;
    private Context mContext;
    /**
     * While false, the dismiss callbacks of the send-gift, guide-message, new-user-box, bag-gift
     * and user-task windows neither dequeue nor advance the queue. register turns it on and onDestory
     * turns it off.
     */
    private boolean doDismiss = false;
    /**
     * TreeMap keeps keys sorted, which execute relies on to pick the lowest code. Adding a code
     * again replaces its entry rather than queuing a duplicate.
     */
    Map<Integer, PopController> mPopMap = new TreeMap<Integer, PopController>();
    private OnPopUpListener onPopUpListener;

    private PopManager() {
    }

    public static PopManager getInstance() {
        return Singleton.get();
    }

    public void register(Context context, OnPopUpListener popUpLister) {
        this.mContext = context;
        this.onPopUpListener = popUpLister;
        // Re-enables dismiss-driven advancing, which a previous onDestory may have switched off.
        setDoDismiss(true);
    }

    public void unRegister() {
        // Dismisses showing windows and empties the queue before the context and listener are
        // dropped, because onDestory needs the context to still be valid.
        onDestory();
        if (mContext != null) {
            mContext = null;
        }
        if (null != onPopUpListener) {
            onPopUpListener = null;
        }

        if (doubleGiftPopWindow != null) {
            doubleGiftPopWindow = null;
        }
        if (newUserBoxPopWindow != null) {
            newUserBoxPopWindow = null;
        }
        if (guideSendMsgPopWindow != null) {
            guideSendMsgPopWindow = null;
        }
        if (userTaskPopWindow != null) {
            userTaskPopWindow = null;
        }
        if (bagGiftPopWindow != null) {
            bagGiftPopWindow = null;
        }
        // After clearing its own fields, the manager calls release on its singleton holder.
        if (null != Singleton) {
            Singleton.release();
        }
    }

    public void addQueue(int popcode) {
        // Returns when the context is unusable; checkContextNotNull is true in that case, despite
        // its name.
        if (checkContextNotNull()) {
            return;
        }
        if (null != mPopMap) {
            switch (popcode) {
                case SEND_GIFT_POP:
                    // Each window is built once and reused on later calls. Its dismiss callback is
                    // registered only at creation.
                    if (null == doubleGiftPopWindow) {
                        doubleGiftPopWindow = new DoubleGiftPopWindow(mContext);
                        doubleGiftPopWindow.setOnDismissCallBack(new DoubleGiftPopWindow.DismissCallBack() {
                            @Override
                            public void onDismiss() {
                                if (isDoDismiss()) {
                                    mPopMap.remove(SEND_GIFT_POP);
                                    execute();
                                }
                            }
                        });
                    }

                    // The send-gift window counts down, while the task window built from the same
                    // class turns counting off. The two use separate instances, so their settings
                    // stay apart.
                    doubleGiftPopWindow.setNeedCount(true);
                    mPopMap.put(popcode, doubleGiftPopWindow);
                    break;
                case GUIDE_SENDMSG_POP:
                    if (null == guideSendMsgPopWindow) {
                        guideSendMsgPopWindow = new GuideSendMsgPopWindow(mContext);
                        guideSendMsgPopWindow.setOnDismissCallBack(new GuideSendMsgPopWindow.DismissCallBack() {
                            @Override
                            public void onDismiss() {
                                if (isDoDismiss()) {
                                    mPopMap.remove(GUIDE_SENDMSG_POP);
                                    execute();
                                }
                            }
                        });
                    }

                    mPopMap.put(popcode, guideSendMsgPopWindow);
                    break;
                case NEWUSER_BOX_POP:
                    if (null == newUserBoxPopWindow) {
                        newUserBoxPopWindow = new NewUserBoxPopWindow(mContext);
                        newUserBoxPopWindow.setOnDismissCallBack(new com.welnotix.android.widget.dialog.NewUserBoxPopWindow.DismissCallBack() {
                            @Override
                            public void onDismiss() {
                                if (isDoDismiss()) {
                                    mPopMap.remove(NEWUSER_BOX_POP);
                                    execute();
                                }
                            }
                        });
                    }

                    mPopMap.put(popcode, newUserBoxPopWindow);
                    break;
                case BAG_GIFT_POP:
                    if (null == bagGiftPopWindow) {
                        bagGiftPopWindow = new BagGiftPopWindow(mContext);
                        bagGiftPopWindow.setOnDismissCallBack(new DismissCallBack() {

                            @Override
                            public void onDismiss() {
                                if (isDoDismiss()) {
                                    mPopMap.remove(BAG_GIFT_POP);
                                    execute();
                                }
                            }
                        });
                    }

                    mPopMap.put(popcode, bagGiftPopWindow);
                    break;
                case USER_TASK_POP:
                    if (null == userTaskPopWindow) {
                        userTaskPopWindow = new DoubleGiftPopWindow(mContext);
                        userTaskPopWindow.setOnDismissCallBack(new DoubleGiftPopWindow.DismissCallBack() {
                            @Override
                            public void onDismiss() {
                                if (isDoDismiss()) {
                                    mPopMap.remove(USER_TASK_POP);
                                    execute();
                                }
                            }
                        });
                    }
                    // Reconfigures the reused window for a finished task every time it is queued:
                    // countdown and send button hidden, task hint text and image shown.
                    userTaskPopWindow.hideCountDownTextView();
                    userTaskPopWindow.hideSendBtnView();
                    userTaskPopWindow.setHintText(mContext.getString(R.string.task_finish_hint));
                    userTaskPopWindow.showTaskImageHint();
                    userTaskPopWindow.setTaskDissmissListener();
                    userTaskPopWindow.setNeedCount(false);
                    mPopMap.put(popcode, userTaskPopWindow);
                    break;
            }
        }
        // Runs even for an unknown popcode, so a call can still start a queued entry that is
        // waiting.
        execute();
    }

    private void clearQueue() {
        if (null != mPopMap) {
            mPopMap.clear();
        }
    }

    public void onDestory() {
        if (checkContextNotNull()) {
            return;
        }
        // Disabling dismiss handling first keeps the callbacks fired by dismissControl from
        // removing map entries while keySet is being iterated. Doing so would throw
        // ConcurrentModificationException and would also chain to the next popup.
        setDoDismiss(false);
        if (null != mPopMap && !mPopMap.isEmpty()) {
            for (Integer key : mPopMap.keySet()) {
                PopController popController = mPopMap.get(key);
                if (popController != null && popController.checkIsShow()) {
                    popController.dismissControl();
                }
            }
        }
        // Clears the queue only after all showing windows are dismissed. It is skipped entirely
        // when the context is already unusable.
        clearQueue();
    }

    public void execute() {
        if (checkContextNotNull()) {
            return;
        }
        if (null != mPopMap && !mPopMap.isEmpty()) {
            Set<Integer> set = mPopMap.keySet();
            // If any queued window is already showing, nothing else starts. This keeps popups one
            // at a time.
            for (Integer key : set) {
                PopController popController = mPopMap.get(key);
                if (popController != null && popController.checkIsShow()) {
                    return;
                }
            }
            // Only the first key, the lowest code, is offered, and the manager never calls
            // showControl itself. The entry stays queued until its dismiss callback removes it, so
            // the same entry is offered again if execute runs before it shows. For example, with
            // codes {1, 3} queued, 1 is offered; after 1 dismisses, 3 is offered.
            Iterator<Integer> it = set.iterator();
            while (it.hasNext()) {
                Integer key = it.next();
                if (null != onPopUpListener) {
                    onPopUpListener.onPopUp(key, mPopMap.get(key));
                }
                break;
            }
        }
    }

    public boolean checkContextNotNull() {
        // True when there is no context, no activity can be found from it, or that activity is
        // finishing.
        return mContext == null || ActivityManager.getActivityFromContext(mContext) == null ||
                ActivityManager.getActivityFromContext(mContext).isFinishing();
    }

    public boolean isDoDismiss() {
        return doDismiss;
    }

    public void setDoDismiss(boolean doDismiss) {
        this.doDismiss = doDismiss;
    }

    public PopController getPopController(int popcode) {
        // Returns null both for an empty queue and for a code that is not queued.
        if (null != mPopMap && !mPopMap.isEmpty()) {
            return mPopMap.get(popcode);
        }
        return null;
    }

    public interface OnPopUpListener {
        void onPopUp(int popCode, PopController controller);
    }

    public interface PopController {
        void showControl(View view);

        void dismissControl();

        boolean checkIsShow();
    }

    public interface DismissCallBack {
        void onDismiss();
    }
}
