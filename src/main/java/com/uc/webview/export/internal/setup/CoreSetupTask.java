/*
 * Setup task that looks for a decompressed core archive and, when one exists, hands it to a new
 * UcmZipSetupTask set up as its child. run() first requires the process_private_data_dir_suffix
 * option to equal "0". It then registers four event callbacks on itself, gets the archive path
 * from the application context, adjusts the verify policy from the sc_vrfplc parameter and starts
 * the child. The stage variable records how far run() got, and the finally block logs it on every
 * exit.
 */
package com.uc.webview.export.internal.setup;

import com.android.tools.r8.GeneratedOutlineSupport;
import com.uc.webview.export.extension.UCCore;
import com.uc.webview.export.internal.interfaces.IWaStat;
import com.uc.webview.export.internal.utility.CorePathUtils;
import com.uc.webview.export.internal.utility.Log;
import com.uc.webview.export.internal.utility.TextUtil;

public class CoreSetupTask extends SetupTask {

    // Stage codes logged when run() finishes.
    public static String TAG = "ap";
    public static long STAGE_NOT_FOUND = 8;
    public static long STAGE_PREPARE = 2;
    public static long STAGE_SKIPPED = 16;
    public static long STAGE_START = 1;
    public static long STAGE_VERIFY = 4;

    public static String getTag() {
        return TAG;
    }

    @Override
    public void run() {
        final String sdCoreDecFilePath;
        long stage = STAGE_PREPARE;
        try {
            IWaStat.WaStat.stat("csc_scftc");
            // Any value other than "0", including null, takes the skip path and logs stage 16.
            if (!"0".equals((String) UCCore.getGlobalOption("process_private_data_dir_suffix"))) {
                stage = STAGE_SKIPPED;
                return;
            }
            ((SetupListener) ((SetupListener) ((SetupListener) onEvent("success", new SdCoreSuccessCallback(this))).onEvent("exception", new SdCoreExceptionCallback(this))).onEvent("setup", new SdCoreSetupCallback(this))).onEvent("switch", new SdCoreSwitchCallback(this));
            sdCoreDecFilePath = CorePathUtils.getSdCoreDecFilePath(getContext().getApplicationContext());
            Log.d(TAG, ".run sdCoreDecFilePath: " + sdCoreDecFilePath);
            // An empty path counts as not found and falls through to stage 8.
            if (!TextUtil.isEmpty(sdCoreDecFilePath)) {
                stage = STAGE_VERIFY;
                Integer verifyPolicy = (Integer) this.mOptions.get("VERIFY_POLICY");
                String paramsString = UCCore.getParam("sc_vrfplc");
                if ("sc_vrfaha".equals(paramsString)) {
                    // Worked bits: a policy of 0 becomes 0xc000007f, which sets the top two bits
                    // and the low seven bits.
                    verifyPolicy = Integer.valueOf(verifyPolicy.intValue() | 0xc000007f);
                } else if ("sc_vrfahs".equals(paramsString)) {
                    // ORing with 0xc000007f and then ANDing with Integer.MAX_VALUE clears the sign
                    // bit, so a policy of 0 becomes 0x4000007f.
                    verifyPolicy = Integer.valueOf(Integer.valueOf(verifyPolicy.intValue() | 0xc000007f).intValue() & Integer.MAX_VALUE);
                }
                IWaStat.WaStat.stat("csc_scfd");
                // The child takes this task's callbacks and options. The dex, so, res, cfg and
                // kernel-dir entries are set to null, and ucmZipFile carries the archive path.
                UCSetupTask setupTask = (SetupListener) ((SetupListener) ((SetupListener) ((SetupListener) ((SetupListener) ((SetupListener) ((SetupListener) ((SetupListener) ((SetupListener) ((SetupListener) new UcmZipSetupTask().setParent(this)).setCallbacks(this.mCallbacks)).setOptions(this.mOptions).setup("VERIFY_POLICY", verifyPolicy).setup("dexFilePath", null)).setup("soFilePath", null)).setup("resFilePath", null)).setup("ucmCfgFile", null)).setup("ucmKrlDir", null)).setup("ucmZipFile", sdCoreDecFilePath)).setup("scst_flag", true)).setup("bo_enable_load_class", false);
                // This task drops its reference to the callbacks after passing them to the child.
                this.mCallbacks = null;
                resetCrashFlag();
                setupTask.start();
                return;
            }
            stage = STAGE_NOT_FOUND;
            IWaStat.WaStat.stat("csc_scfe");
            // The catch below records this exception on the task, so run() returns normally after
            // logging stage 8 and the task then reports "exception" to its callbacks.
            throw new UCSetupException(3036, TAG + " not found uc core");
        } catch (Throwable t) {
            t.printStackTrace();
            setException(t instanceof UCSetupException ? (UCSetupException) t : new UCSetupException(t));
        } finally {
            // This runs on every exit, including the early returns. A logged stage of 2 means
            // run() stopped before the path check.
            Log.d(TAG, ".run stat: " + stage);
        }
    }
}
