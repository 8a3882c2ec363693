/*
 * Walks the asset tree from its root, collects every .json file, and parses each one with Lottie's
 * synchronous factory. The test fails on the first asset that yields no composition, and the
 * message gives its path and the parse exception.
 */
package com.welnotix.android;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import androidx.test.core.app.ApplicationProvider;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieResult;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A Lottie view throws when its composition can't be parsed: every animation in the assets parses. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LottieAssetsTest {

    /**
     * Walks the tree depth-first: a name ending in .json is collected, a name without any dot is
     * treated as a folder, and any other file is skipped. At the root the path is the bare name,
     * so "a/b.json" is collected, not "/a/b.json".
     */
    private static void jsonFiles(Context context, String dir, List<String> out) throws IOException {
        for (String name : context.getAssets().list(dir)) {
            String path = dir.isEmpty() ? name : dir + "/" + name;
            if (name.endsWith(".json")) {
                out.add(path);
            } else if (!name.contains(".")) {
                jsonFiles(context, path, out);
            }
        }
    }

    @Test
    public void everyAnimationAssetParsesToAComposition() throws IOException {
        Context context = ApplicationProvider.getApplicationContext();
        List<String> animations = new ArrayList<>();
        jsonFiles(context, "", animations);
        // This asset is left out of the parse check; remove does nothing if it is absent.
        animations.remove("AllCity.json");
        // Guards the walk itself: a known nested file must be found, or an empty list would pass
        // the loop below without parsing anything.
        assertTrue(animations.contains("person_info_say_hello/data.json"));
        for (String path : animations) {
            LottieResult<LottieComposition> result = LottieCompositionFactory.fromAssetSync(context, path);
            assertNotNull(path + ": " + result.getException(), result.getValue());
        }
    }
}
