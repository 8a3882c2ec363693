/*
 * Reports window additions by reflection: it either swaps the private window-manager field of one
 * Dialog or PopupWindow for a HookWindowManager wrapping the original, or replaces the view list
 * of the framework's WindowManagerGlobal singleton with a WindowViewList. Both paths read the
 * shared static listener list. Only listeners registered before hookWindowManagerGlobal runs hear
 * of its failure.
 */
package com.welnotix.android.utils;

import android.app.Dialog;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.welnotix.android.sdk.lib.util.LogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class HookWindowUtil {

    /**
     * addListener skips an equal instance already present, so a listener is not called twice for
     * one event.
     */
    private static List<HookWindowManager.OnWindowListener> listeners = new ArrayList<>();

    /**
     * True only after the list swap has succeeded; false once any step has thrown.
     */
    public static boolean hooked;

    public static void addListener(HookWindowManager.OnWindowListener onWindowListener) {
        if (!listeners.contains(onWindowListener)) {
            listeners.add(onWindowListener);
        }
    }

    public static void removeListener(HookWindowManager.OnWindowListener onWindowListener) {
        listeners.remove(onWindowListener);
    }

    public static void hookDialogWindowManager(Dialog dialog, HookWindowManager.OnWindowListener onWindowListener) {
        try {
            Field wmField = Dialog.class.getDeclaredField("mWindowManager");
            wmField.setAccessible(true);
            WindowManager origWm = (WindowManager) wmField.get(dialog);
            HookWindowManager hookWm = new HookWindowManager(origWm, onWindowListener);
            // Writing the wrapper back routes later window calls of this dialog through it. If the
            // field is missing or inaccessible, the dialog keeps its own manager.
            wmField.set(dialog, hookWm);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public static void hookPopupWindowManager(PopupWindow popupWindow, HookWindowManager.OnWindowListener onWindowListener) {
        try {
            Field wmField = PopupWindow.class.getDeclaredField("mWindowManager");
            wmField.setAccessible(true);
            WindowManager origWm = (WindowManager) wmField.get(popupWindow);
            HookWindowManager hookWm = new HookWindowManager(origWm, onWindowListener);
            wmField.set(popupWindow, hookWm);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    // 替换WindowManagerGlobal的mViews，以便在每个窗口View添加时通知监听者
    public static void hookWindowManagerGlobal() {
        try {
            Class clazz = Class.forName("android.view.WindowManagerGlobal");
            Method method = clazz.getMethod("getInstance");
            Object instance = method.invoke(null);
            Field field = clazz.getDeclaredField("mViews");
            field.setAccessible(true);
            ArrayList origViews = (ArrayList) field.get(instance);
            ArrayList wapper = new WindowViewList();
            // Views already on screen are copied in before the swap. ArrayList.addAll copies
            // arrays without calling add, so these views raise no notification.
            wapper.addAll(origViews);
            field.set(instance, wapper);
            hooked = true;
        } catch (Exception e) {
            hooked = false;
            LogUtils.d("WindowManagerGlobal", Log.getStackTraceString(e));
            if (listeners != null) {
                for (int i = 0; i < listeners.size(); i++) {
                    listeners.get(i).onError(e);
                }
            }
        }
    }

    public static class WindowViewList extends ArrayList {

        @Override
        public boolean add(Object object) {
            // Elements must be Views; anything else throws ClassCastException here.
            View view = (View) object;
            return addViewAndNotify(view);
        }

        /**
         * Listeners run before the view is stored, each getting null as the second argument. The
         * result is that of ArrayList.add.
         */
        public boolean addViewAndNotify(View view) {
            if (listeners != null) {
                for (int i = 0; i < listeners.size(); i++) {
                    listeners.get(i).onViewAdded(view, null);
                }
            }
            return super.add(view);
        }

    }

}
