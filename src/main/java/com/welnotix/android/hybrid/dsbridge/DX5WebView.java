/*
 * X5 WebView speaking the DSBridge protocol: the page calls native objects added through
 * addJavascriptObject with window._dsbridge.call(method, '{"data":..,"_dscbstub":cb}'), gets
 * '{"code":0,"data":..}' back (or later through its callback for methods taking a
 * CompletionHandler); native code calls page handlers with callHandler.
 */
package com.welnotix.android.hybrid.dsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class DX5WebView extends WebView {
    private static final String TAG = "DX5WebView";
    /** Name of the object the page calls into. */
    public static final String BRIDGE_NAME = "_dsbridge";

    private final Map<String, Object> javaScriptNamespaceInterfaces = new HashMap<>();
    private final Map<Integer, OnReturnValue> handlerMap = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int callID = 0;

    public DX5WebView(Context context) {
        super(context);
        init();
    }

    public DX5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        super.addJavascriptInterface(new Bridge(), BRIDGE_NAME);
        addJavascriptObject(new InnerJavascriptInterface(), "_dsb");
    }

    /** Adds an object whose @JavascriptInterface methods the page may call, under a namespace (null: none). */
    public void addJavascriptObject(Object object, String namespace) {
        if (namespace == null) {
            namespace = "";
        }
        if (object != null) {
            javaScriptNamespaceInterfaces.put(namespace, object);
        }
    }

    public void removeJavascriptObject(String namespace) {
        javaScriptNamespaceInterfaces.remove(namespace == null ? "" : namespace);
    }

    /** Turns on the page caches (DOM storage, database, app cache) with the default cache mode. */
    public void openCache() {
        WebSettings settings = getSettings();
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setAppCachePath(getContext().getDir("webcache", Context.MODE_PRIVATE).getPath());
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
    }

    public void callHandler(String method, Object[] args) {
        callHandler(method, args, null);
    }

    public void callHandler(String method, OnReturnValue handler) {
        callHandler(method, null, handler);
    }

    /** Calls the page handler registered under method; its return value reaches handler. */
    public void callHandler(String method, Object[] args, OnReturnValue handler) {
        int id = callID++;
        JSONObject info = new JSONObject();
        try {
            info.put("method", method);
            info.put("callbackId", id);
            info.put("data", new JSONArray(args == null ? Arrays.asList() : Arrays.asList(args)).toString());
        } catch (JSONException e) {
            Log.e(TAG, "callHandler " + method, e);
            return;
        }
        if (handler != null) {
            handlerMap.put(id, handler);
        }
        evaluateJavascript("window._handleMessageFromNative(" + info + ")");
    }

    /** Runs script in the page, on the main thread. */
    public void evaluateJavascript(final String script) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.evaluateJavascript(script, null);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    DX5WebView.super.evaluateJavascript(script, null);
                }
            });
        }
    }

    @Override
    public void destroy() {
        handlerMap.clear();
        javaScriptNamespaceInterfaces.clear();
        super.destroy();
    }

    /** Sends an async method's result to the page callback cb; complete removes the callback. */
    private void sendCallback(String cb, Object value, boolean complete) {
        if (cb == null) {
            return;
        }
        JSONObject ret = new JSONObject();
        try {
            ret.put("code", 0);
            ret.put("data", value == null ? JSONObject.NULL : value);
        } catch (JSONException e) {
            Log.e(TAG, "callback " + cb, e);
        }
        String script = "try{" + cb + "(" + ret + ".data);" + (complete ? "delete window." + cb + ";" : "") + "}catch(e){};";
        evaluateJavascript(script);
    }

    private String call(String methodName, String argStr) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("code", -1);
            String name = methodName == null ? "" : methodName.trim();
            String namespace = "";
            int pos = name.lastIndexOf('.');
            if (pos != -1) {
                namespace = name.substring(0, pos);
                name = name.substring(pos + 1);
            }
            Object jsb = javaScriptNamespaceInterfaces.get(namespace);
            if (jsb == null) {
                return error(ret, "Js bridge called, but no JavascriptInterface object for namespace \"" + namespace + "\"");
            }
            Object arg = null;
            String callback = null;
            try {
                JSONObject args = new JSONObject(argStr);
                if (args.has("_dscbstub")) {
                    callback = args.getString("_dscbstub");
                }
                if (args.has("data")) {
                    arg = args.get("data");
                }
            } catch (JSONException e) {
                return error(ret, "The argument of \"" + methodName + "\" must be a JSON object string");
            }
            Class<?> cls = jsb.getClass();
            boolean async = false;
            Method method = findMethod(cls, name, Object.class, CompletionHandler.class);
            if (method != null) {
                async = true;
            } else {
                method = findMethod(cls, name, Object.class);
            }
            if (method == null || method.getAnnotation(JavascriptInterface.class) == null) {
                return error(ret, "Not find method \"" + methodName + "\" implementation");
            }
            method.setAccessible(true);
            try {
                if (async) {
                    final String cb = callback;
                    method.invoke(jsb, arg, new CompletionHandler<Object>() {
                        @Override
                        public void complete(Object retValue) {
                            sendCallback(cb, retValue, true);
                        }

                        @Override
                        public void complete() {
                            sendCallback(cb, null, true);
                        }

                        @Override
                        public void setProgressData(Object value) {
                            sendCallback(cb, value, false);
                        }
                    });
                    ret.put("code", 0);
                } else {
                    Object retData = method.invoke(jsb, arg);
                    ret.put("code", 0);
                    ret.put("data", retData == null ? JSONObject.NULL : retData);
                }
            } catch (Exception e) {
                Log.e(TAG, "call " + methodName, e);
                return error(ret, "Call failed: the parameter of \"" + methodName + "\" in Java is invalid");
            }
        } catch (JSONException e) {
            Log.e(TAG, "call " + methodName, e);
        }
        return ret.toString();
    }

    private static String error(JSONObject ret, String message) {
        Log.d(TAG, message);
        try {
            ret.put("data", message);
        } catch (JSONException ignored) {
        }
        return ret.toString();
    }

    private static Method findMethod(Class<?> cls, String name, Class<?>... types) {
        try {
            return cls.getMethod(name, types);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    /** The object added to the page as window._dsbridge. */
    public class Bridge {
        @JavascriptInterface
        public String call(String methodName, String argStr) {
            return DX5WebView.this.call(methodName, argStr);
        }
    }

    /** Bridge-internal methods the page script calls under the "_dsb" namespace. */
    public class InnerJavascriptInterface {
        @JavascriptInterface
        public boolean hasNativeMethod(Object args) throws JSONException {
            JSONObject jsonObject = (JSONObject) args;
            String name = jsonObject.getString("name").trim();
            String namespace = "";
            int pos = name.lastIndexOf('.');
            if (pos != -1) {
                namespace = name.substring(0, pos);
                name = name.substring(pos + 1);
            }
            Object jsb = javaScriptNamespaceInterfaces.get(namespace);
            if (jsb == null) {
                return false;
            }
            Method method = findMethod(jsb.getClass(), name, Object.class, CompletionHandler.class);
            if (method == null) {
                method = findMethod(jsb.getClass(), name, Object.class);
            }
            return method != null && method.getAnnotation(JavascriptInterface.class) != null;
        }

        @JavascriptInterface
        public void returnValue(Object args) throws JSONException {
            JSONObject jsonObject = (JSONObject) args;
            final int id = jsonObject.getInt("id");
            final boolean complete = jsonObject.optBoolean("complete", true);
            final OnReturnValue handler = handlerMap.get(id);
            final Object data = jsonObject.has("data") ? jsonObject.get("data") : null;
            if (complete) {
                handlerMap.remove(id);
            }
            if (handler != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        handler.onValue(data);
                    }
                });
            }
        }

        @JavascriptInterface
        public void dsinit(Object args) {
        }
    }
}
