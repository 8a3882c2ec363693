package com.welnotix.android.framework.utils.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.welnotix.android.host.BackendSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * The H5 offline cache serves a page resource from disk only when it is a script, style sheet or
 * .jpg/.avatar image on one of the app's own H5 hosts; anything else (another host, a .png, an
 * HTML page) is left to the web view (null) even when the cache holds it. The MIME type comes
 * from the URL path alone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class H5ResourceManagerTest {
    private static final String HOST = "https://app.live-studio.example/2339/h5/_next/static/";

    @After
    public void dropCache() {
        H5ResourceManager.INSTANCE.clearCache();
    }

    /** Test-only: puts a resource into the disk cache under the key the cache uses (MD5 hex of the URL). */
    private static void seed(String url, String body) throws Exception {
        WebViewCache.INSTANCE.hasResource(url); // opens the disk cache
        String key = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5")
                .digest(url.getBytes(StandardCharsets.UTF_8))));
        DiskLruCache.Editor editor = WebViewCache.INSTANCE.getDiskCache().edit(key);
        try (OutputStream out = editor.newOutputStream(0)) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        editor.commit();
    }

    private static String read(InputStream in) throws Exception {
        try (InputStream s = in) {
            return new String(s.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void servesOnlyTheAppHostsScriptsStylesAndPhotosFromTheCache() throws Exception {
        BackendSession.init();
        H5ResourceManager.initCache(androidx.test.core.app.ApplicationProvider.getApplicationContext());
        String js = HOST + "chunks/main.js?v=2";
        String png = HOST + "media/logo.png";
        String page = "https://app.live-studio.example/2339/h5/index.html";
        String otherHost = "https://cdn.other.example/2339/h5/main.js";
        for (String url : new String[] {js, png, page, otherHost}) {
            seed(url, "cached " + url);
        }

        InputStream hit = H5ResourceManager.INSTANCE.openCachedStream(js);
        assertNotNull(hit);
        assertEquals("cached " + js, read(hit));
        assertNull(H5ResourceManager.INSTANCE.openCachedStream(png));
        assertNull(H5ResourceManager.INSTANCE.openCachedStream(page));
        assertNull(H5ResourceManager.INSTANCE.openCachedStream(otherHost));
        // a relative address has no host
        assertNull(H5ResourceManager.INSTANCE.openCachedStream("/2339/h5/main.js"));

        assertEquals("text/javascript", H5ResourceManager.INSTANCE.getMimeType(js));
        assertEquals("image/jpeg", H5ResourceManager.INSTANCE.getMimeType(png));
        assertEquals("text", H5ResourceManager.INSTANCE.getMimeType(page));
    }
}
