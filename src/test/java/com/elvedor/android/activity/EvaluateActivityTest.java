package com.elvedor.android.activity;

import com.welnotix.android.host.ScreenText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.elvedor.android.PPConstant;
import com.elvedor.android.bean.PPLiveCommend;
import com.elvedor.android.manager.PPUIManager;
import com.welnotix.android.host.BackendSession;
import com.welnotix.android.hybrid.dsbridge.DX5WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The post-call rating page as PPUIManager.openEvaluate starts it (replacing the caller): it loads
 * the evaluation URL in its bridge web view, with the page's JsApi object attached, and closing
 * it clears the call's evaluate data.
 */
@RunWith(RobolectricTestRunner.class)
public class EvaluateActivityTest {

    @Test
    public void opensFromTheCallAndLoadsTheRatingPage() {
        BackendSession.init();
        FragmentActivity caller = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PPUIManager.INSTANCE.openEvaluate(caller);
        assertTrue(caller.isFinishing());
        Intent started = shadowOf(caller).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(EvaluateActivity.class.getName(), started.getComponent().getClassName());

        // created only: resuming reaches the analytics SDK (as in CommonWebActivityBridgeTest)
        ActivityController<EvaluateActivity> controller = Robolectric.buildActivity(EvaluateActivity.class, started).create();
        EvaluateActivity activity = controller.get();
        DX5WebView web = ScreenText.first(activity.findViewById(com.valmenix.yuanquan.R.id.mFMRoot), DX5WebView.class);
        assertNotNull(web);
        WebView page = (WebView) web.getView();
        // not in a voice room: the plain evaluation address, no "?from=family"
        assertEquals(PPConstant.EVALUATE_URL, shadowOf(page).getLastLoadedUrl());
        assertNotNull(shadowOf(page).getJavascriptInterface("_dsbridge"));

        PPLiveCommend.INSTANCE.setEvaluateData(new com.welnotix.android.cloudapi.data.PPPEndData());
        activity.finish();
        assertNull(PPLiveCommend.INSTANCE.getEvaluateData());
        controller.destroy();
    }

}
