/*
 * Runs one core setup task with no core archive present and checks the error code recorded on the
 * task. A global option is set before the run and reset to null after it, so it does not stay in
 * place.
 */
package com.uc.webview.export.internal.setup;

import static org.junit.Assert.assertEquals;

import com.uc.webview.export.extension.UCCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The sd-core setup task reports its failures on the task. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CoreSetupTaskTest {

    @Test
    public void missingCoreArchiveIsRecordedAsTheTasksException() {
        UCCore.setGlobalOption("process_private_data_dir_suffix", "0");
        CoreSetupTask task = new CoreSetupTask();
        task.setup("CONTEXT", RuntimeEnvironment.getApplication());
        task.run();
        UCCore.setGlobalOption("process_private_data_dir_suffix", null);
        // The failure is read from the task's mException field, not from an exception thrown by
        // run.
        assertEquals(3036, task.mException.errCode());
    }
}
