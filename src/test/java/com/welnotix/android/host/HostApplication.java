package com.welnotix.android.host;

import java.io.IOException;
import org.robolectric.shadows.ShadowProcess;

/**
 * The app's Application as the device's main process sees it: Application picks its path from
 * /proc/<myPid()>/cmdline, and under Robolectric myPid() is 0. Before the app's onCreate this starts
 * one small helper OS process whose argv[0] is the package name (bash's exec -a; it ends when its
 * stdin closes, i.e. with this JVM, or by the shutdown hook) and points myPid() at it, so the
 * main-process set-up runs. Used via @Config(application = HostApplication.class) by the start
 * host and the tests of the main-process start.
 */
public class HostApplication extends com.welnotix.android.Application {
    private static Process mainProcessName;

    @Override
    public void onCreate() {
        ShadowProcess.setPid((int) mainProcessName().pid());
        super.onCreate();
    }

    private static synchronized Process mainProcessName() {
        if (mainProcessName == null || !mainProcessName.isAlive()) {
            try {
                mainProcessName = new ProcessBuilder("bash", "-c", "exec -a com.valmenix.yuanquan cat")
                        .redirectOutput(ProcessBuilder.Redirect.DISCARD)
                        .redirectError(ProcessBuilder.Redirect.DISCARD)
                        .start();
            } catch (IOException e) {
                throw new IllegalStateException("cannot start the main-process name helper", e);
            }
            Process started = mainProcessName;
            Runtime.getRuntime().addShutdownHook(new Thread(started::destroy));
            // bash replaces itself with cat; wait until /proc shows the new argv[0]
            for (int i = 0; i < 400 && !"com.valmenix.yuanquan".equals(readName(started.pid())); i++) {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }
        return mainProcessName;
    }

    private static String readName(long pid) {
        try {
            return new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("/proc/" + pid + "/cmdline"))).trim();
        } catch (IOException e) {
            return null;
        }
    }
}
