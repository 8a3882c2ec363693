/*
 * Drives CommonWebActivity end to end from a plain caller Activity. The caller's launch intent is
 * replayed into a Robolectric controller, and the page's DX5WebView is found in the decor view.
 * The bridge registered as _dsbridge is then called reflectively, the way page script would call
 * it. Two picture downloads go through the same getJsCallNative action. For each one, the test
 * waits for its toast and then checks the yuanquan subfolder of the public pictures directory. The
 * two @After methods restore the static decoder setting and tear the screen down.
 */
package com.elvedor.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.webkit.WebView;

import com.elvedor.android.bean.H5Type;
import com.valmenix.yuanquan.R;
import com.welnotix.android.host.BackendSession;
import com.welnotix.android.host.ScreenText;
import com.welnotix.android.hybrid.dsbridge.DX5WebView;
import com.welnotix.android.stub.backend.BackendStub;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.awt.image.BufferedImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

/**
 * A page saves a picture by its URL (system.download): the app downloads it, puts it in the
 * picture folder and says so; a file that is no picture is reported as not saved.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonWebDownloadTest {

    /**
     * Held as a field so close() can destroy the screen even when an assertion fails midway; it is
     * still null if the test failed before the launch.
     */
    private ActivityController<CommonWebActivity> screen;

    @After
    public void decoderAsBefore() {
        // Undoes the strict decoding the test switched on, because the setting is static and would
        // otherwise carry into later tests.
        ShadowBitmapFactory.setAllowInvalidImageData(true);
    }

    @After
    public void close() {
        // closed as the app closes it: it stops observing, so a later test's page notice is not its
        if (screen != null) screen.pause().stop().destroy();
    }

    @Test
    public void aPictureByUrlIsSavedAndSomethingElseIsReportedNotSaved() throws Exception {
        // the decoder answers null for bytes that are no picture, as a device's does
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // Started before the launch so the screen and the h5_static_url property read below both
        // come from this session.
        BackendStub backend = BackendSession.start();
        // A real 16x16 JPEG encoded by ImageIO, so card.jpg decodes while note.jpg's text bytes do
        // not; the two cases differ only in content, not in URL form.
        BufferedImage picture = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(picture, "jpg", jpeg);
        backend.store().putH5File("img/card.jpg", jpeg.toByteArray());
        backend.store().putH5File("img/note.jpg", "not a picture".getBytes(StandardCharsets.UTF_8));
        // The static host prefix is joined with each stored path to build the URL the page passes
        // as file.
        String host = backend.appProperties().get("h5_static_url");

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        CommonWebActivity.launch(caller, "http://localhost/h5/card.html", H5Type.DEFAULT, false, R.color.white);
        // The intent that CommonWebActivity.launch started is taken from the caller's shadow;
        // setup() runs create through resume, so the web view and its bridge exist.
        screen = Robolectric.buildActivity(CommonWebActivity.class, shadowOf(caller).getNextStartedActivity()).setup();
        CommonWebActivity activity = screen.get();
        WebView page = (WebView) ScreenText.first(activity.getWindow().getDecorView(), DX5WebView.class).getView();
        Object bridge = shadowOf(page).getJavascriptInterface("_dsbridge");
        // Looked up by reflection because the bridge's class is reached only through the
        // registered interface object.
        Method call = bridge.getClass().getMethod("call", String.class, String.class);
        File pictures = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "yuanquan");

        call.invoke(bridge, "getJsCallNative", "{\"data\":{\"action\":\"system.download\",\"data\":{\"fileType\":\"url\",\"file\":\""
                + host + "img/card.jpg\",\"filename\":\"card.jpg\",\"successToast\":\"已保存到相册\",\"errorToast\":\"保存失败\"}}}");
        // The download finishes off the test thread, so the test polls until the toast named by
        // successToast appears, and only then checks the file.
        BackendSession.waitFor(() -> "已保存到相册".equals(BackendSession.toastText()));
        assertEquals("已保存到相册", BackendSession.toastText());
        assertTrue(new File(pictures, "card.jpg").length() > 0);

        call.invoke(bridge, "getJsCallNative", "{\"data\":{\"action\":\"system.download\",\"data\":{\"fileType\":\"url\",\"file\":\""
                + host + "img/note.jpg\",\"filename\":\"note.jpg\",\"successToast\":\"已保存到相册\",\"errorToast\":\"保存失败\"}}}");
        BackendSession.waitFor(() -> "保存失败".equals(BackendSession.toastText()));
        assertEquals("保存失败", BackendSession.toastText());
        // A failed decode must leave no file at all, not merely an empty one.
        assertFalse(new File(pictures, "note.jpg").exists());
    }
}
