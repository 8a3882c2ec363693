/* Stand-in for the risk-control SDK's LogStore: the log files of one tag in the app's files dir (current and archived). */
package com.sdk.engine.log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

public class LogStore {
    private final File dir;
    private final File archiveDir;

    public LogStore(File dir) {
        this.dir = dir;
        this.archiveDir = new File(dir, "archive");
    }

    /** Up to max log files, oldest first. */
    public ArrayList<File> getFiles(int max) {
        ArrayList<File> out = new ArrayList<>();
        for (File d : new File[]{archiveDir, dir}) {
            File[] files = d.listFiles();
            if (files == null) {
                continue;
            }
            Arrays.sort(files);
            for (File f : files) {
                if (f.isFile() && out.size() < max) {
                    out.add(f);
                }
            }
        }
        return out;
    }

    public File getFile(String name) {
        return new File(dir, name);
    }

    public boolean isArchived(File file) {
        return file != null && archiveDir.equals(file.getParentFile());
    }

    public synchronized void append(String content) {
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        try (FileWriter w = new FileWriter(new File(dir, "current.log"), true)) {
            w.write(content);
            w.write('\n');
        } catch (IOException ignored) {
            // the record is dropped
        }
    }
}
