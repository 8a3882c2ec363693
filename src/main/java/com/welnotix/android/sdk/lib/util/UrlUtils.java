/*
 * Builds and rewrites URL query strings and fills runtime values into URLs. removeParam and
 * removeParams chain the other helpers: stripQuery keeps the text before the first '?',
 * parseParams reads the pairs after it into an insertion-ordered map, the named keys are dropped,
 * and appendParams writes the remaining pairs back. replacePlaceholders substitutes the
 * brace-wrapped constants with session, room, profile, clock and platform values, and
 * applyReplacements does the same for a map the caller supplies.
 */
package com.welnotix.android.sdk.lib.util;

import android.text.TextUtils;

import com.welnotix.android.cloudapi.result.UserProfileResult;
import com.welnotix.android.framework.modules.live.LiveCommonData;
import com.welnotix.android.framework.storage.cache.Cache;
import com.welnotix.android.framework.utils.UserUtils;
import com.tencent.smtt.utils.Md5Utils;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class UrlUtils {

    public static final String accessTokenPlaceholder = "{access_token}";
    public static final String roomIdPlaceholder = "{room_id}";
    public static final String gonghuiIdPlaceholder = "{gonghui_id}";
    public static final String uidPlaceholder = "{uid}";
    public static final String timePlaceholder = "{t}";
    public static final String actKeyPlaceholder = "{actKey}";
    public static final String platformPlaceholder = "{platform}";

    /** The last path segment of a url or file path, without query ("" for null). */
    public static String getFileName(String url) {
        if (url == null) return "";
        String path = stripQuery(url);
        int slash = path.lastIndexOf('/');
        return slash >= 0 ? path.substring(slash + 1) : path;
    }

    public static String appendParams(String url, Map<String, Object> params) {
        if (params == null || params.size() == 0) {
            return url;
        }
        StringBuilder sb = new StringBuilder();
        Iterator<String> iterator = params.keySet().iterator();
        boolean first = true;
        while (iterator.hasNext()) {
            String key = iterator.next();
            if (!first) {
                sb.append("&");
            } else {
                first = false;
            }
            String value = "";
            try {
                // The three keys named here are written as given, and every other value is
                // URL-encoded as UTF-8. If encoding throws, the key is still written, with an
                // empty value.
                if (!"geetest_seccode".equals(key) && !"geetest_challenge".equals(key) && !"geetest_validate".equals(key)) {
                    value = String.valueOf(URLEncoder.encode(String.valueOf(params.get(key)), "UTF-8"));
                } else {
                    value = String.valueOf(params.get(key));
                }
            } catch (Exception e) {
            }
            sb.append(String.format("%s=%s", key, value));
        }

        StringBuilder fullUrl = new StringBuilder(url);
        if (sb.length() > 0) {
            fullUrl.append(fullUrl.indexOf("?") == -1 ? "?" : "&");
            fullUrl.append(sb.toString());
        }
        return fullUrl.toString();
    }

    /**
     * Returns an empty map, never null, when url is empty or has no '?'. Values are URL-decoded
     * (kept as they appear when that fails), so appendParams encodes them only once, and a
     * repeated key keeps its last value. Example: ?a=1&b&c= gives {a=1}, because b has no '=' and
     * c= has an empty value.
     */
    public static Map<String, Object> parseParams(String url) {
        Map<String, Object> params = new LinkedHashMap<>();
        if (!StringUtils.isEmpty(url)) {
            int start = url.indexOf('?');
            if (start != -1) {
                String right = url.substring(start + 1);
                String[] kvs = right.split("&");
                for (String kv : kvs) {
                    String[] k = kv.split("=", 2);
                    // pairs without a value are skipped
                    if (k.length > 1 && k[1].length() > 0) {
                        try {
                            params.put(k[0], URLDecoder.decode(k[1], "UTF-8"));
                        } catch (Exception e) {
                            params.put(k[0], k[1]);
                        }
                    }
                }
            }
        }
        return params;
    }

    public static String stripQuery(String url) {
        if (!StringUtils.isEmpty(url)) {
            int i = url.indexOf('?');
            // Only a '?' after the first character cuts the url. A url that starts with '?' is
            // returned unchanged.
            if (i > 0 && i <= url.length()) {
                url = url.substring(0, i);
            }
        }
        return url;
    }



    /**
     * Joins the MD5 of the whole url, query included, to the extension FileUtils takes from it,
     * with an underscore between them.
     */
    public static String cacheKey(String url) {
        return Md5Utils.getMD5(url) + "_" + FileUtils.getFileExtension(url);
    }

    /**
     * Remaining pairs keep their order because parseParams returns a LinkedHashMap. If no pairs
     * are left, the url comes back without a '?'.
     */
    public static String removeParam(String url, String param) {
        String baseUrl = stripQuery(url);
        Map<String, Object> params = parseParams(url);
        params.remove(param);
        return appendParams(baseUrl, params);
    }

    public static String removeParams(String url, Set<String> paramArray) {
        String baseUrl = stripQuery(url);
        Map<String, Object> params = parseParams(url);
        for (String param : paramArray) {
            params.remove(param);
        }
        return appendParams(baseUrl, params);
    }

    /**
     * Each placeholder is replaced wherever it occurs. The access token and the gonghui id are
     * filled in only when a non-empty token or a cached profile exists, and otherwise the
     * placeholder stays in the url. The time placeholder gets the current time in MMddHHmm form at
     * the moment of the call.
     */
    public static String replacePlaceholders(String rawUrl) {
        if (TextUtils.isEmpty(rawUrl)) {
            return rawUrl;
        }

        String url = rawUrl;
        if (url.contains(accessTokenPlaceholder)) {
            if (!TextUtils.isEmpty(UserUtils.getAccessToken())) {
                url = url.replace(accessTokenPlaceholder, UserUtils.getAccessToken());
            }
        }
        if (url.contains(roomIdPlaceholder)) {
            url = url.replace(roomIdPlaceholder, "" + LiveCommonData.getRoomId());
        }
        if (url.contains(gonghuiIdPlaceholder)) {
            UserProfileResult userProfile = Cache.getUserProfile();
            if (userProfile != null) {
                url = url.replace(gonghuiIdPlaceholder, "" + userProfile.getmSocietyData().getId());
            }
        }
        if (url.contains(uidPlaceholder)) {
            url = url.replace(uidPlaceholder, UserUtils.getUserId() + "");
        }
        if (url.contains(timePlaceholder)) {
            url = url.replace(timePlaceholder, TimeUtils.format(
                    System.currentTimeMillis(), TimeUtils.DateFormat.MMddHHmm));
        }
        if (url.contains(platformPlaceholder)) {
            url = url.replace(platformPlaceholder, "android");
        }
        return url;
    }

    public static String ensureQuery(String url) {
        if (url.contains("?")) {
            return url;
        } else {
            return url + "?";
        }
    }

    /**
     * Replaces each key found in url with its value. A key whose value is null or empty is left in
     * place, and a null map or an empty url returns url unchanged.
     */
    public static String applyReplacements(String url, Map<String, String> replacements) {
        if (replacements != null && !TextUtils.isEmpty(url)) {
            for (String placeholder : replacements.keySet()) {
                if (url.contains(placeholder)) {
                    String value = replacements.get(placeholder);
                    if (!TextUtils.isEmpty(value)) {
                        url = url.replace(placeholder, value);
                    }
                }
            }
        }
        return url;
    }
}
