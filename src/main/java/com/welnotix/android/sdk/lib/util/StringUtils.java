/*
 * String helpers shared by the whole app: null-safe emptiness and equality, cutting names to a
 * length, number formatting for counters ("1.2w" for ten-thousands, zero-padded tracking
 * positions), HTML unescaping of server text, URL parameter editing and stream reading.
 */
package com.welnotix.android.sdk.lib.util;

import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.util.Locale;

/**
 * Null-safe string checks, text cleanup, URL parameter edits, stream reading and number
 * formatting, all static and stateless apart from the ellipsis constant. Most public methods are
 * aliases that forward to a few core methods (isEmpty, unescapeHtml, truncate, formatNumber with a
 * pattern, formatTenThousands and formatCount), so changing a core method changes every alias with
 * it. Counter formatting runs from formatNumber(long) to formatCount to formatTenThousands, and
 * the three-digit position formats go through a DecimalFormat pattern. Most helpers treat null as
 * empty text instead of throwing.
 */
public final class StringUtils {

    /**
     * Appended by truncate after the kept prefix, so a cut result is max + 3 characters long.
     */
    private static final String ELLIPSIS = "...";

    private StringUtils() {
    }

    // ---- emptiness and equality ----

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence s) {
        return !isEmpty(s);
    }

    public static boolean isNullOrEmpty(CharSequence s) {
        return isEmpty(s);
    }

    /**
     * trim removes every char up to ' ', so " \t" counts as blank, while isEmpty would call it
     * non-empty.
     */
    public static boolean isBlank(CharSequence s) {
        return s == null || s.toString().trim().length() == 0;
    }

    /** Short name for isEmpty. */
    public static boolean b(CharSequence s) {
        return isEmpty(s);
    }

    public static boolean isEqual(CharSequence a, CharSequence b) {
        // Two nulls are equal, but null and "" are not, because TextUtils.equals compares contents
        // only when both are non-null.
        return TextUtils.equals(a, b);
    }

    public static boolean equals(CharSequence a, CharSequence b) {
        return TextUtils.equals(a, b);
    }

    // ---- null to empty, unescaping ----

    public static String emptyIfNull(String s) {
        return s == null ? "" : s;
    }

    public static String nonNull(String s) {
        return s == null ? "" : s;
    }

    public static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    public static String toSafeString(Object o) {
        return o == null ? "" : o.toString();
    }

    /** HTML entities of server text decoded ("&amp;" to "&"); null gives "". */
    public static String unescapeHtml(String s) {
        if (isEmpty(s)) {
            return "";
        }
        // Skipping Html.fromHtml when there is no '&' returns plain text as it is, since fromHtml
        // would also treat any markup and line breaks as HTML.
        if (s.indexOf('&') < 0) {
            return s;
        }
        return Html.fromHtml(s, Html.FROM_HTML_MODE_LEGACY).toString();
    }

    public static String unescape(String s) {
        return unescapeHtml(s);
    }

    public static String decodeString(String s) {
        return unescapeHtml(s);
    }

    public static String sanitize(String s) {
        return unescapeHtml(s);
    }

    public static String toDisplayString(String s) {
        return unescapeHtml(s);
    }

    /** Short name for unescapeHtml. */
    public static String a(String s) {
        return unescapeHtml(s);
    }

    // ---- lengths ----

    /** The first max characters followed by "..." when s is longer; null gives "". */
    public static String truncate(String s, int max) {
        if (s == null) {
            return "";
        }
        // A negative max turns cutting off, and max 0 on "abc" gives "...".
        if (max < 0 || s.length() <= max) {
            return s;
        }
        return s.substring(0, max) + ELLIPSIS;
    }

    public static String limitLength(String s, int max) {
        return truncate(s, max);
    }

    public static String cutString(String s, int max) {
        return truncate(s, max);
    }

    public static String ellipsize(String s, int max) {
        return truncate(s, max);
    }

    public static boolean isLengthInRange(String s, int min, int max) {
        // Null counts as length 0, so it passes whenever min is 0 or below.
        int len = s == null ? 0 : s.length();
        return len >= min && len <= max;
    }

    /** A phone number of exactly maxLength digits. */
    public static boolean isPhoneNumber(String s, int maxLength) {
        // isLengthValid runs first, which also keeps null away from TextUtils.isDigitsOnly;
        // "13800" with maxLength 5 gives true.
        return isLengthValid(s, maxLength) && TextUtils.isDigitsOnly(s);
    }

    public static boolean isLengthValid(String s, int maxLength) {
        return s != null && s.length() == maxLength;
    }

    /** True when s holds only letters, digits, CJK characters, '_' and spaces. */
    public static boolean hasNoSpecialChar(String s) {
        if (s == null) {
            // Null passes as having no special characters.
            return true;
        }
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // Character.isLetterOrDigit accepts any Unicode letter or digit, so CJK and accented
            // letters pass, while '-' or a tab fails.
            if (!(Character.isLetterOrDigit(c) || c == '_' || c == ' ')) {
                return false;
            }
        }
        return true;
    }

    /** Number of latin letters a-z / A-Z in s. */
    public static int getLetterCount(String s) {
        int n = 0;
        if (s != null) {
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                // Only the ASCII ranges count, so accented or full-width letters are not counted.
                if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
                    n++;
                }
            }
        }
        return n;
    }

    // ---- joining, urls, streams ----

    /** Non-empty parts joined with sep: join("/", "a", "b") gives "a/b". */
    public static String join(String sep, Object... parts) {
        StringBuilder sb = new StringBuilder();
        if (parts != null) {
            for (Object p : parts) {
                // Null and empty parts are skipped before the separator is written, so join("/",
                // "a", "", "b") gives "a/b" with no doubled separator.
                if (p == null || p.toString().isEmpty()) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append(sep);
                }
                sb.append(p);
            }
        }
        return sb.toString();
    }

    public static String removeQueryParameter(String url, String key) {
        if (isEmpty(url) || isEmpty(key)) {
            return url;
        }
        Uri uri = Uri.parse(url);
        // When the key is absent the original string comes back untouched instead of being
        // rebuilt.
        if (uri.getQueryParameter(key) == null) {
            return url;
        }
        // clearQuery keeps the scheme, host, path and fragment; every other parameter is then
        // re-added with all of its values, so repeated keys survive.
        Uri.Builder builder = uri.buildUpon().clearQuery();
        for (String name : uri.getQueryParameterNames()) {
            if (name.equals(key)) {
                continue;
            }
            for (String value : uri.getQueryParameters(name)) {
                builder.appendQueryParameter(name, value);
            }
        }
        return builder.build().toString();
    }

    public static String removeParam(String url, String key) {
        return removeQueryParameter(url, key);
    }

    /** Adds "key=" (empty value) to url unless the parameter is already there. */
    public static String appendUrlParam(String url, String key) {
        // The checks only match the key followed by '=', so a bare "?key" with no '=' counts as
        // absent.
        if (isEmpty(url) || isEmpty(key) || url.contains("?" + key + "=") || url.contains("&" + key + "=")) {
            return url;
        }
        // "a?x=1" with key "t" gives "a?x=1&t=", and "a" gives "a?t=".
        return url + (url.contains("?") ? "&" : "?") + key + "=";
    }

    public static String streamToString(InputStream in) {
        if (in == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        // try-with-resources closes the reader and with it in; on an IOException the lines read so
        // far are still returned.
        try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = r.readLine()) != null) {
                // Lines are rejoined with '\n', so "\r\n" endings become "\n" and a final newline
                // is dropped.
                if (sb.length() > 0) {
                    sb.append('\n');
                }
                sb.append(line);
            }
        } catch (IOException e) {
            LogUtils.logError("StringUtils", "streamToString", e);
        }
        return sb.toString();
    }

    // ---- numbers ----

    public static String formatNumber(String pattern, long value) {
        // A new DecimalFormat is built on each call, using the default locale's symbols.
        return new DecimalFormat(pattern).format(value);
    }

    /** A number for display: up to 10000 as it is, larger as ten-thousands with "w". */
    public static String formatNumber(long value) {
        return formatCount(value);
    }

    public static String format(String pattern, long value) {
        return formatNumber(pattern, value);
    }

    public static String formatPattern(String pattern, long value) {
        return formatNumber(pattern, value);
    }

    /** Zero-padded three-digit position used in tracking ids: 7 gives "007". */
    public static String formatPosition(int position) {
        // The pattern "000" pads to at least three digits but never cuts, so 1234 gives "1234" and
        // -7 gives "-007".
        return formatNumber("000", position);
    }

    public static String formatIndex(int position) {
        return formatNumber("000", position);
    }

    public static String intToString(int position) {
        return formatNumber("000", position);
    }

    public static String fromLong(long value) {
        return String.valueOf(value);
    }

    /** value / 10000 with one decimal, trailing ".0" dropped: 123456 gives "12.3". */
    public static String formatTenThousands(long value) {
        // "0.#" keeps at most one decimal and drops a zero one, and RoundingMode.DOWN truncates
        // toward zero, so 129999 gives "12.9", not "13"; the separator follows the default locale.
        DecimalFormat df = new DecimalFormat("0.#");
        df.setRoundingMode(RoundingMode.DOWN);
        return df.format(value / 10000d);
    }

    public static String toTenThousandString(long value) {
        return formatTenThousands(value);
    }

    public static String formatInTenThousands(long value) {
        return formatTenThousands(value);
    }

    public static String formatInTenThousands(int value) {
        return formatTenThousands(value);
    }

    /** Counts up to 10000 as they are, larger ones as ten-thousands with a "w": 12000 gives "1.2w". */
    public static String formatCount(long value) {
        // The boundary is exclusive: 10000 stays "10000", while 10001 gives "1w" (1.0001
        // truncated, ".0" dropped); negative values never take the "w" path.
        if (value > 10000) {
            return formatTenThousands(value) + "w";
        }
        return String.valueOf(value);
    }

    public static String formatRankLemon(long value) {
        return formatCount(value);
    }

    public static String formatScore(long value) {
        return formatCount(value);
    }

    public static String formatScore(int value) {
        return formatCount(value);
    }

    /** Ranks 1-99 as they are, larger or unranked (<= 0) as "99+". */
    public static String formatRank(int rank) {
        // Zero and negatives mean unranked and share the "99+" label with ranks above 99.
        if (rank <= 0 || rank > 99) {
            return "99+";
        }
        return String.valueOf(rank);
    }

    public static String formatDouble(double value) {
        // Locale.US fixes '.' as the decimal point, and %.1f rounds half up, so 1.25 gives "1.3".
        return String.format(Locale.US, "%.1f", value);
    }

    public static String formatDouble(float value) {
        return formatDouble((double) value);
    }

    public static String formatDistance(double km) {
        return formatDouble(km);
    }

    public static String formatDistance(float km) {
        return formatDouble((double) km);
    }
}
