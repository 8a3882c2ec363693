/*
 * Installs ExceptionReporter with the default uncaught-exception handler cleared, calls that
 * handler directly on the test thread, and follows the resulting intent to ExceptionSendActivity
 * and its dialog. The handler that was set before is restored in finally whatever happens, so
 * later tests keep it.
 */
package com.welnotix.android.framework.modules.exception;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import com.valmenix.yuanquan.R;
import com.welnotix.android.framework.utils.PromptUtils;
import com.welnotix.android.host.BackendSession;
import com.welnotix.android.sdk.core.exception.ExceptionReporter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Crash report: an uncaught exception opens ExceptionSendActivity, whose dialog sends the report. */
@RunWith(RobolectricTestRunner.class)
public class ExceptionSendActivityTest {

    @Test
    public void anUncaughtExceptionOpensTheReportScreen() {
        Application app = ApplicationProvider.getApplicationContext();
        // PromptUtils gets the application context before the report screen runs; the check at the
        // end reads the toast it shows.
        PromptUtils.setContext(app);
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // The current default handler is saved for restoring and then cleared before init runs.
        Thread.setDefaultUncaughtExceptionHandler(null);
        try {
            // as Application's start-up registers it
            ExceptionReporter.init(app, ExceptionSendActivity.ACTIVITY_CLASS_NAME);
            // Calling the handler directly, instead of throwing, leaves the test thread running so
            // it can inspect what the handler started.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        // The report screen is started from the application context, so the intent is read from
        // the application's shadow.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(ExceptionSendActivity.class.getName(),
                started.resolveActivity(app.getPackageManager()).getClassName());
        // The report text in EXTRA_TEXT must include the exception message.
        assertTrue(started.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("boom"));

        ExceptionSendActivity screen = Robolectric.buildActivity(ExceptionSendActivity.class, started).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.exception_dialog_message),
                ((TextView) dialog.findViewById(R.id.txt_dialog_main_content_text)).getText().toString());
        // Confirming sends the report: the screen finishes and the send-success toast is shown.
        dialog.findViewById(R.id.btn_standard_dialog_confirm).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(app.getString(R.string.exception_send_success), BackendSession.toastText());
    }
}
