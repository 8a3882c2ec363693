/* Stand-in for the risk-control SDK's PackageFiles: the files collected for packages (none are collected here). */
package com.sdk.engine.collect;

import com.sdk.engine.model.PackageInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PackageFiles {
    public static PackageInfo findPackage(String packageName) {
        return packageName == null ? null : new PackageInfo(packageName);
    }

    public static boolean contains(List<?> packages, PackageInfo info) {
        return packages != null && packages.contains(info);
    }

    public static List<File> collectFiles(List<?> packages) {
        return new ArrayList<>();
    }
}
