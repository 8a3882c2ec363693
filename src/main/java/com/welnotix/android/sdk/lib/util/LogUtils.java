/*
 * The app's log front: every level writes to logcat under the given tag (message formatted with
 * String.format when arguments are given, throwables appended), and, once init has named a
 * directory, appends the lines to a daily log file there that uploadLogsByDate can find.
 */
package com.welnotix.android.sdk.lib.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Logging settings sit in static volatile fields, so every thread sees a change at once; every
 * public level method goes through write.
 */
public final class LogUtils {

    private static final String DEFAULT_TAG = "Meme";

    /**
     * When false, verbose and debug lines are dropped; info and higher levels are always written.
     */
    private static volatile boolean debugEnabled = true;
    /**
     * Folder that holds the daily log files; while it is null, lines go only to logcat.
     */
    private static volatile String logDir;
    /**
     * Text put before every message, both in logcat and in the file.
     */
    private static volatile String logPrefix = "";

    private LogUtils() {
    }

    /**
     * Only the folder is stored, and the context is not used; a null dir turns file logging off.
     */
    public static void init(String dir, Context context) {
        logDir = dir;
    }

    public static void reopen(Context context) {
        // Sets a folder only when none is set yet, using the app's external files folder, or
        // internal files when external storage gives null.
        if (logDir == null && context != null) {
            File dir = context.getExternalFilesDir(null);
            if (dir == null) {
                dir = context.getFilesDir();
            }
            logDir = dir.getAbsolutePath();
        }
    }

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static void setLogPrefix(String prefix) {
        logPrefix = prefix == null ? "" : prefix;
    }

    /** The log file of a day ("yyyyMMdd" or "yyyy-MM-dd"), or null when none was written. */
    public static File getLogFile(String date) {
        if (logDir == null || date == null) {
            return null;
        }
        // The dashes are removed, so a yyyy-MM-dd date maps to the same yyyyMMdd file name that
        // write uses.
        File file = new File(logDir, "log_" + date.replace("-", "") + ".txt");
        // Null both when no folder is set and when nothing was logged on that day.
        return file.exists() ? file : null;
    }

    /** Reports the day's log file for the given requester; without a file nothing happens. */
    public static void uploadLogsByDate(String date, String id) {
        File file = getLogFile(date);
        // Logs only the date, the id and the file it found, at info level; the file is not sent
        // anywhere here.
        logInfo("LogUtils", "uploadLogsByDate date=" + date + " id=" + id + " file=" + file);
    }

    public static void logVerbose(String tag, Object msg, Object... args) {
        write(Log.VERBOSE, tag, msg, args);
    }

    public static void logDebug(String tag, Object msg, Object... args) {
        write(Log.DEBUG, tag, msg, args);
    }

    public static void logInfo(String tag, Object msg, Object... args) {
        write(Log.INFO, tag, msg, args);
    }

    public static void logWarn(String tag, Object msg, Object... args) {
        write(Log.WARN, tag, msg, args);
    }

    public static void logError(String tag, Object msg, Object... args) {
        write(Log.ERROR, tag, msg, args);
    }

    public static void verbose(String tag, Object msg, Object... args) {
        write(Log.VERBOSE, tag, msg, args);
    }

    public static void debug(String tag, Object msg, Object... args) {
        write(Log.DEBUG, tag, msg, args);
    }

    public static void info(String tag, Object msg, Object... args) {
        write(Log.INFO, tag, msg, args);
    }

    public static void error(String tag, Object msg, Object... args) {
        write(Log.ERROR, tag, msg, args);
    }

    public static void log(String tag, Object msg, Object... args) {
        write(Log.INFO, tag, msg, args);
    }

    public static void d(String tag, Object msg, Object... args) {
        write(Log.DEBUG, tag, msg, args);
    }

    public static void i(String tag, Object msg, Object... args) {
        write(Log.INFO, tag, msg, args);
    }

    public static void w(String tag, Object msg, Object... args) {
        write(Log.WARN, tag, msg, args);
    }

    public static void e(String tag, Object msg, Object... args) {
        write(Log.ERROR, tag, msg, args);
    }

    /** Info level, as written by callers under the short name. */
    public static void a(String tag, Object msg, Object... args) {
        write(Log.INFO, tag, msg, args);
    }

    /** Info level, as written by callers under the short name. */
    public static void c(String tag, Object msg, Object... args) {
        write(Log.INFO, tag, msg, args);
    }

    public static void reportError(Throwable t) {
        // The throwable is passed as an argument, so format adds its stack trace after the text.
        write(Log.ERROR, DEFAULT_TAG, "reportError", t);
    }

    static String format(Object msg, Object... args) {
        String text = String.valueOf(msg);
        StringBuilder tail = null;
        Object[] fmtArgs = args;
        // With no arguments the message is used as it is, so a stray '%' in it never reaches
        // String.format.
        if (args != null && args.length > 0) {
            int n = 0;
            Object[] plain = new Object[args.length];
            for (Object a : args) {
                if (a instanceof Throwable) {
                    if (tail == null) {
                        tail = new StringBuilder();
                    }
                    tail.append('\n').append(Log.getStackTraceString((Throwable) a));
                } else {
                    // plain is sized for the case where no argument is a throwable, then cut to
                    // the n arguments that are not throwables.
                    plain[n++] = a;
                }
            }
            fmtArgs = new Object[n];
            System.arraycopy(plain, 0, fmtArgs, 0, n);
            // When every argument is a throwable there is nothing to format, and the text keeps
            // any '%' signs as they are.
            if (n > 0) {
                try {
                    text = String.format(Locale.US, text, fmtArgs);
                } catch (RuntimeException ignored) {
                    // When the format and the arguments do not match, for example "%d" with "x",
                    // the raw text is kept with each argument added after a space, giving "%d x".
                    StringBuilder sb = new StringBuilder(text);
                    for (Object a : fmtArgs) {
                        sb.append(' ').append(a);
                    }
                    text = sb.toString();
                }
            }
        }
        return tail == null ? text : text + tail;
    }

    private static void write(int level, String tag, Object msg, Object... args) {
        // Log.VERBOSE and Log.DEBUG are the only levels ranked below Log.INFO, so they are the
        // only ones filtered.
        if (!debugEnabled && level < Log.INFO) {
            return;
        }
        String t = tag == null || tag.isEmpty() ? DEFAULT_TAG : tag;
        String text = logPrefix + format(msg, args);
        Log.println(level, t, text);
        // logDir is read once into a local, so a change from another thread cannot split the null
        // check from the file use.
        String dir = logDir;
        if (dir != null) {
            Date now = new Date();
            // The file name and the line's time stamp come from the same Date, so a line written
            // at midnight goes into the file of the day it is stamped with.
            File file = new File(dir, "log_" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(now) + ".txt");
            // The class lock keeps lines from different threads from mixing within the file; the
            // logcat write above runs outside the lock.
            synchronized (LogUtils.class) {
                // The file is opened in append mode and closed after each line, so every logged
                // line opens the file once.
                try (FileWriter w = new FileWriter(file, true)) {
                    w.write(new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now) + " " + t + ": " + text + "\n");
                } catch (IOException ignored) {
                    // logging never fails the caller
                }
            }
        }
    }
}
