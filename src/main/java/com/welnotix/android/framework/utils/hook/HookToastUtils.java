package com.welnotix.android.framework.utils.hook;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.welnotix.android.framework.base.BaseApplication;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;

import java.lang.reflect.Field;

// hook toast 拦截 Toast 内部 Handler 分发时的异常
public class HookToastUtils {

    private static final String logTag = HookToastUtils.class.getSimpleName();

    //反射字段
    private static Field toastInnerField;
    private static Field handlerField;

    private static boolean initReflection() {
        if (Build.VERSION.SDK_INT >= 28) {
            return false;
        }
        try {
            //获取Toast内部对象中的mHandler
            toastInnerField = Toast.class.getDeclaredField("");
            toastInnerField.setAccessible(true);
            handlerField = toastInnerField.getType().getDeclaredField("mHandler");
            handlerField.setAccessible(true);
        } catch (Exception e) {
            LogUtils.error(logTag, Log.getStackTraceString(e));
            return false;
        }
        return true;
    }


    private static void hookToast(Toast impl) {
        if (!initReflection()) {
            return;
        }

        try {
            Object inner = toastInnerField.get(impl);
            Handler sHandler = (Handler) handlerField.get(inner);

            // 用拦截器替换原有的Handler
            handlerField.set(inner, new HookHandler(sHandler));
        } catch (Exception e) {
            LogUtils.error(logTag, Log.getStackTraceString(e));
        }
    }

    public static Toast makeToast(Context context) {
        if (context == null) {
            context = BaseApplication.getApplication();
        }
        Toast toast = new Toast(context);
        hookToast(toast);
        return toast;
    }

    //Toast拦截器
    @NBSInstrumented
    private static class HookHandler extends Handler {
        // 调用计数，未被读取
        private int counter;
        //原有的Handler
        private Handler wrappedHandler;
        public NBSRunnableInspect inspector = new NBSRunnableInspect();

        public HookHandler(Handler wrappedHandler) {
            this.wrappedHandler = wrappedHandler;
        }

        //捕获分发消息时抛出的异常
        @Override
        public void dispatchMessage(Message m) {
            counter += 78;
            try {
                super.dispatchMessage(m);
            } catch (Exception e) {
                LogUtils.error(logTag, Log.getStackTraceString(e));
            }
        }

        @Override
        public void handleMessage(Message msg) {
            if (inspector != null) {
                inspector.preRunMethod();
            }
            counter += 16;
            wrappedHandler.handleMessage(msg);
            if (inspector != null) {
                inspector.sufRunMethod();
            }
        }
    }
}
