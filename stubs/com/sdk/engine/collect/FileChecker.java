/* Stand-in for the risk-control SDK's FileChecker: whether a collected file list holds any existing file. */
package com.sdk.engine.collect;

import java.io.File;
import java.util.List;

public class FileChecker {
    public static boolean hasFiles(List<?> files) {
        if (files == null) {
            return false;
        }
        for (Object f : files) {
            if (f instanceof File && ((File) f).exists()) {
                return true;
            }
        }
        return false;
    }
}
