// Stand-in for RongCloud's io.rong.imlib.common.SavePathUtils (not served): where media files are saved
// (the directory given, as a path).
package io.rong.imlib.common;

import java.io.File;

public class SavePathUtils {
    public static String getSavePath(String defaultPath) { return defaultPath; }

    public static String getSavePath(File defaultDir) { return defaultDir == null ? null : defaultDir.getAbsolutePath(); }
}
