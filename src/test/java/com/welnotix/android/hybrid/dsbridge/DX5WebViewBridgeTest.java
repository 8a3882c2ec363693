/*
 * Drives the _dsbridge object DX5WebView adds, without loading a page. setUp builds a DX5WebView
 * in a Robolectric activity and registers PageApi without a namespace. call() fetches the
 * interface that Robolectric's WebView shadow recorded under _dsbridge, invokes its call(method,
 * args) and parses the returned string as JSON. The tests read the code field: 0 plus data for a
 * sync method, 0 plus a script evaluated on the WebView for an async one, and -1 for the calls the
 * bridge refuses.
 */
package com.welnotix.android.hybrid.dsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;

/**
 * A page's calls through window._dsbridge, the object DX5WebView adds to the page: answers come
 * back as the call's return value or, for asynchronous methods, as the script handed to the WebView.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DX5WebViewBridgeTest {
    /** A native object as pages see it: one sync and one async method. */
    public static class PageApi {
        /**
         * Only annotated methods are reachable from the page; notExported below lacks the
         * annotation and its call answers -1.
         */
        @JavascriptInterface
        public String echo(Object arg) {
            // With args {"data":"hi"} the arg is the string hi, so the answer's data is echo:hi.
            return "echo:" + arg;
        }

        @JavascriptInterface
        public void later(Object arg, CompletionHandler<String> handler) {
            // Completes at once inside the call, yet the result still reaches the page as a
            // script, which the test reads after idling the main looper.
            handler.complete("done:" + arg);
        }

        public String notExported(Object arg) {
            return "no";
        }
    }

    private DX5WebView webView;
    private android.webkit.WebView systemView;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        webView = new DX5WebView(activity);
        // With a null namespace, methods are called by bare name; other.echo names a namespace
        // never added and is refused.
        webView.addJavascriptObject(new PageApi(), null);
        // The cast lets the tests use Robolectric's WebView shadow to see the added interfaces and
        // the evaluated scripts.
        systemView = (android.webkit.WebView) webView.getView();
    }

    private JSONObject call(String method, String args) throws Exception {
        // The bridge is looked up by the name the page uses, and its call method is reached
        // through reflection, with no compile-time type.
        Object bridge = shadowOf(systemView).getJavascriptInterface("_dsbridge");
        Method m = bridge.getClass().getMethod("call", String.class, String.class);
        return new JSONObject((String) m.invoke(bridge, method, args));
    }

    @Test
    public void syncCallAnswersWithCode0AndTheReturnValue() throws Exception {
        JSONObject ret = call("echo", "{\"data\":\"hi\"}");
        assertEquals(0, ret.getInt("code"));
        assertEquals("echo:hi", ret.getString("data"));
    }

    @Test
    public void asyncCallAnswersThroughThePageCallback() throws Exception {
        // _dscbstub names the page's callback dscb1; the immediate answer only carries code 0, and
        // the result follows as script.
        assertEquals(0, call("later", "{\"data\":\"x\",\"_dscbstub\":\"dscb1\"}").getInt("code"));
        shadowOf(Looper.getMainLooper()).idle();
        String script = shadowOf(systemView).getLastEvaluatedJavascript();
        // The script passes the result object's data to dscb1 and then removes window.dscb1.
        assertTrue(script, script.contains("dscb1({\"code\":0,\"data\":\"done:x\"}.data)"));
        assertTrue(script, script.contains("delete window.dscb1"));
    }

    @Test
    public void unknownMethodNotExportedMethodAndBadArgumentsAnswerCodeMinus1() throws Exception {
        assertEquals(-1, call("noSuchMethod", "{\"data\":1}").getInt("code"));
        assertEquals(-1, call("notExported", "{\"data\":1}").getInt("code"));
        assertEquals(-1, call("other.echo", "{\"data\":1}").getInt("code"));
        assertEquals(-1, call("echo", "not json").getInt("code"));
    }
}
