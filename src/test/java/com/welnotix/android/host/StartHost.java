package com.welnotix.android.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import com.welnotix.android.stub.backend.BackendStub;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.junit.runner.notification.RunNotifier;
import org.junit.runners.model.InitializationError;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The start host: Robolectric creates the manifest's Application, this launches the launcher
 * activity (or the one named by -Dstart.activity, with string extras from
 * -Dstart.extras=key=value;key=value), follows the activities it starts, runs the main looper
 * (with -Dstart.agree=true it taps 同意 on the consent dialog as a user would and follows on),
 * prints the activity showing and the texts on screen, and saves a PNG of the window under
 * target/start/. The app runs as its main process (HostApplication). Run it with the README's start command; the normal test run leaves it out.
 */
@RunWith(StartHost.Runner.class)
@Config(application = HostApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartHost {
    private static final int MAX_HOPS = 5;
    /** Tap 同意 on a showing dialog and wait (bounded) for the screen it leads to. */
    private static final boolean AGREE = Boolean.getBoolean("start.agree");
    private static final String APPLICATION = "com.welnotix.android.Application";
    private static final String CACHE = "com.welnotix.android.framework.storage.cache.Cache";

    /** Runs under the manifest's Application; while that class is not in the build, says so and stops. */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        public void run(RunNotifier notifier) {
            try {
                Class.forName(APPLICATION, false, StartHost.class.getClassLoader());
                super.run(notifier);
            } catch (ClassNotFoundException e) {
                System.out.println("[start] not in the build yet: " + APPLICATION + " (see build-excludes.txt)");
                notifier.fireTestIgnored(getDescription());
            }
        }
    }

    @Test
    public void start() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        System.out.println("[start] application: " + context.getClass().getName());
        // the device's external storage is mounted (the launcher refuses to go on without it)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        BackendSession.androidId(context);
        pointAtBackend(BackendStub.start());
        Intent intent = firstIntent(context);
        Activity activity = null;
        for (int hop = 0; hop < MAX_HOPS && intent != null; hop++) {
            Class<? extends Activity> cls;
            try {
                cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                System.out.println("[start] not in the build yet: " + intent.getComponent().getClassName());
                break;
            }
            System.out.println("[start] launching " + cls.getName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
            activity = controller.setup().visible().get();
            shadowOf(Looper.getMainLooper()).idle();
            intent = shadowOf(activity).getNextStartedActivity();
            if (intent == null && AGREE && tap(ShadowDialog.getLatestDialog(), "同意")) {
                intent = waitForNext(activity);
            }
            if (intent != null && intent.getComponent() == null) {
                intent = null;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        report(activity);
    }

    /** A user's tap on the dialog's visible view showing this text; false when there is none. */
    private static boolean tap(Dialog dialog, String text) {
        if (dialog == null || !dialog.isShowing()) {
            return false;
        }
        View button = shown(dialog.getWindow().getDecorView(), text);
        if (button == null) {
            return false;
        }
        System.out.println("[start] tapping " + text);
        button.performClick();
        return true;
    }

    private static View shown(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shown(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The start's requests answer on background threads: run the main looper until the next screen is asked for (at most 30 s). */
    private static Intent waitForNext(Activity activity) throws InterruptedException {
        for (int i = 0; i < 1200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(25);
        }
        return null;
    }

    /** The app's own setting: the cached pp_new_api_url property names the stand-in's hosts. */
    private static void pointAtBackend(BackendStub backend) {
        System.out.println("[start] backend stand-in: " + backend.baseUrl());
        try {
            Class.forName(CACHE).getMethod("setProperties", java.util.Map.class)
                    .invoke(null, backend.appProperties());
        } catch (ReflectiveOperationException e) {
            System.out.println("[start] not in the build yet: " + CACHE);
        }
    }

    private static Intent firstIntent(Context context) throws ClassNotFoundException {
        String name = System.getProperty("start.activity", "");
        Intent intent;
        if (name.isEmpty()) {
            intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        } else {
            intent = new Intent(context, Class.forName(name));
        }
        String extras = System.getProperty("start.extras", "");
        for (String pair : extras.split(";")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return intent;
    }

    private static void report(Activity activity) throws Exception {
        if (activity == null) {
            System.out.println("[start] no activity is showing");
            return;
        }
        String name = activity.getClass().getSimpleName();
        System.out.println("[start] showing: " + activity.getClass().getName()
                + (activity.isFinishing() ? " (finishing)" : ""));
        View decor = activity.getWindow().getDecorView();
        printTexts(decor, "screen");
        save(decor, name);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View dialogDecor = dialog.getWindow().getDecorView();
            System.out.println("[start] dialog: " + dialog.getClass().getName());
            printTexts(dialogDecor, "dialog");
            save(dialogDecor, name + "-dialog");
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("[start] toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private static void printTexts(View view, String where) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                System.out.println("[start] " + where + " text: " + text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i), where);
            }
        }
    }

    private static void save(View view, String name) throws Exception {
        int width = view.getWidth() > 0 ? view.getWidth() : 480;
        int height = view.getHeight() > 0 ? view.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File("target/start");
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[start] saved " + file.getPath());
    }
}
