/*
 * The DSBridge protocol shared by DX5WebView (X5) and DWebView (system WebView): dispatches a
 * page's window._dsbridge.call(method, '{"data":..,"_dscbstub":cb}') to the @JavascriptInterface
 * methods of the objects added under a namespace and answers '{"code":0,"data":..}' (code -1 and a
 * message on error), or later through the page callback for methods taking a CompletionHandler;
 * callHandler calls page handlers and hands their return values to OnReturnValue.
 */
package com.welnotix.android.hybrid.dsbridge;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;

/**
 * Holds one WebView's bridge state: the page calls in through bridge, and outgoing script goes
 * through scriptRunner, so a WebView subclass only supplies how script is run and where bridge is
 * added.
 */
public class DSBridgeCore {
    private static final String TAG = "DSBridge";
    /** Name of the object the page calls into. */
    static final String BRIDGE_NAME = "_dsbridge";

    /** Runs script in the page; called on the main thread. */
    interface ScriptRunner {
        void run(String script);
    }

    /**
     * Namespace to exposed object; "" is the namespace of method names without a dot. A
     * ConcurrentHashMap refuses null keys and values, which is why addJavascriptObject maps a null
     * namespace to "" and skips a null object. Page calls may reach this map on a thread other
     * than the one adding objects.
     */
    private final Map<String, Object> javaScriptNamespaceInterfaces = new ConcurrentHashMap<>();
    /**
     * Handlers of callHandler calls still waiting for the page's answer, keyed by callbackId;
     * returnValue removes an entry once the page marks its answer complete.
     */
    private final Map<Integer, OnReturnValue> handlerMap = new ConcurrentHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ScriptRunner scriptRunner;
    /**
     * Next callbackId; callHandler reads and bumps it under the instance lock, so two native
     * callers never share an id.
     */
    private int callID = 0;
    /** The object to add to the page under BRIDGE_NAME. */
    final Bridge bridge = new Bridge();

    DSBridgeCore(ScriptRunner scriptRunner) {
        this.scriptRunner = scriptRunner;
        // Registers the bridge's own methods under "_dsb", so the page reaches
        // "_dsb.hasNativeMethod" and "_dsb.returnValue" through the same call path as app methods.
        addJavascriptObject(new InnerJavascriptInterface(), "_dsb");
    }

    /**
     * An object added under a namespace already in use replaces the earlier one.
     */
    void addJavascriptObject(Object object, String namespace) {
        if (namespace == null) {
            namespace = "";
        }
        if (object != null) {
            javaScriptNamespaceInterfaces.put(namespace, object);
        }
    }

    void removeJavascriptObject(String namespace) {
        javaScriptNamespaceInterfaces.remove(namespace == null ? "" : namespace);
    }

    /**
     * Also drops the "_dsb" object, so afterwards the page's hasNativeMethod and returnValue calls
     * get a namespace error, and waiting handlers never get a value.
     */
    void clear() {
        handlerMap.clear();
        javaScriptNamespaceInterfaces.clear();
    }

    /**
     * Sends {"method":..,"callbackId":id,"data":"[..]"} to the page's
     * window._handleMessageFromNative; data is the args as a JSON array in string form, "[]" when
     * args is null. For example, the first call with args {1,"a"} sends callbackId 0 and data
     * "[1,\"a\"]".
     */
    void callHandler(String method, Object[] args, OnReturnValue handler) {
        int id;
        synchronized (this) {
            id = callID++;
        }
        JSONObject info = new JSONObject();
        try {
            info.put("method", method);
            info.put("callbackId", id);
            info.put("data", new JSONArray(args == null ? Arrays.asList() : Arrays.asList(args)).toString());
        } catch (JSONException e) {
            Log.e(TAG, "callHandler " + method, e);
            return;
        }
        // Without a handler no entry is kept, so whatever the page returns for this id finds
        // nothing in returnValue and is dropped.
        if (handler != null) {
            handlerMap.put(id, handler);
        }
        evaluateJavascript("window._handleMessageFromNative(" + info + ")");
    }

    /** Runs script in the page, on the main thread. */
    void evaluateJavascript(final String script) {
        // Page calls and async completions may arrive on any thread; script runs inline only on
        // the main thread and is otherwise posted to it.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            scriptRunner.run(script);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    scriptRunner.run(script);
                }
            });
        }
    }

    /** Sends an async method's result to the page callback cb; complete removes the callback. */
    private void sendCallback(String cb, Object value, boolean complete) {
        // A page call made without _dscbstub has no callback name, so async results and progress
        // for it are dropped here.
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
        // The script calls cb with the data; on complete it also deletes window.cb, while progress
        // calls leave it in place for more values. The try/catch keeps a missing or throwing
        // callback from raising an error in the page.
        String script = "try{" + cb + "(" + ret + ".data);" + (complete ? "delete window." + cb + ";" : "") + "}catch(e){};";
        evaluateJavascript(script);
    }

    /**
     * Resolves "ns.method" to an object and method and invokes it. The answer is JSON text with
     * code 0 and data on success, or code -1 with a message in data; ret starts at -1 so every
     * early error return keeps it. For an async method code 0 only means the call began, and the
     * value arrives later through sendCallback.
     */
    private String call(String methodName, String argStr) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("code", -1);
            String name = methodName == null ? "" : methodName.trim();
            String namespace = "";
            // The last dot splits namespace and method: "a.b.c" looks up namespace "a.b" and
            // method "c", while "c" alone uses namespace "".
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
                // argStr must be a JSON object; "data" may hold any JSON value and is passed on as
                // parsed, a nested object as a JSONObject, and a missing "data" passes null.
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
            // getMethod finds only public methods, inherited ones included. The (Object,
            // CompletionHandler) form is tried first, so a class with both forms is called async.
            Method method = findMethod(cls, name, Object.class, CompletionHandler.class);
            if (method != null) {
                async = true;
            } else {
                method = findMethod(cls, name, Object.class);
            }
            // Only methods annotated @JavascriptInterface are callable, so other public methods of
            // an exposed object stay out of reach.
            if (method == null || method.getAnnotation(JavascriptInterface.class) == null) {
                return error(ret, "Not find method \"" + methodName + "\" implementation");
            }
            method.setAccessible(true);
            try {
                if (async) {
                    final String cb = callback;
                    // Each CompletionHandler is bound to this call's callback name;
                    // setProgressData may send any number of values before complete ends the page
                    // callback.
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
                    // A null return becomes JSONObject.NULL so the answer still carries data, as
                    // null.
                    Object retData = method.invoke(jsb, arg);
                    ret.put("code", 0);
                    ret.put("data", retData == null ? JSONObject.NULL : retData);
                }
            } catch (Exception e) {
                Log.e(TAG, "call " + methodName, e);
                // Any exception from invoke lands here, whether a wrong argument type or an
                // exception thrown inside the called method.
                return error(ret, "Call failed: the parameter of \"" + methodName + "\" in Java is invalid");
            }
        } catch (JSONException e) {
            // Reached only if putting into ret fails; the answer then keeps code -1 with no
            // message.
            Log.e(TAG, "call " + methodName, e);
        }
        return ret.toString();
    }

    /**
     * Sets data to the message and returns ret, whose code the caller set to -1 beforehand.
     */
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
            return DSBridgeCore.this.call(methodName, argStr);
        }
    }

    /** Bridge-internal methods the page script calls under the "_dsb" namespace. */
    public class InnerJavascriptInterface {
        @JavascriptInterface
        public boolean hasNativeMethod(Object args) throws JSONException {
            // Expects {"name":"ns.method"}; a bad argument makes the cast or getString throw, and
            // call turns that into its invalid-parameter error.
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
            // Uses the same lookup and annotation rule as call, so true means a call to that name
            // would find a method.
            return method != null && method.getAnnotation(JavascriptInterface.class) != null;
        }

        @JavascriptInterface
        public void returnValue(Object args) throws JSONException {
            JSONObject jsonObject = (JSONObject) args;
            // The page answers a callHandler with {"id":..,"data":..,"complete":..}; a missing
            // "complete" counts as true, so a plain answer ends the call, while false keeps the
            // handler for more values under the same id.
            final int id = jsonObject.getInt("id");
            final boolean complete = jsonObject.optBoolean("complete", true);
            final OnReturnValue handler = handlerMap.get(id);
            final Object data = jsonObject.has("data") ? jsonObject.get("data") : null;
            if (complete) {
                handlerMap.remove(id);
            }
            if (handler != null) {
                // onValue always runs on the main thread, whatever thread delivered the answer.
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
