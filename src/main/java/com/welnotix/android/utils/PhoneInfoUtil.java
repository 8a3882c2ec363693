/*
 * Reads phone details through TelephonyManager. The constructor loads a country prefix table from
 * the cached "telephone_prefix_code" property. parsePhoneInfo then splits the SIM's line number
 * into country code and local number using the first matching entry. readSubscriberId and
 * getDeviceInfo read further telephony fields directly, and without phone-state permission
 * TelephonyManager may throw SecurityException.
 */
package com.welnotix.android.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.google.gson.reflect.TypeToken;
import com.welnotix.android.framework.storage.cache.Cache;
import com.welnotix.android.sdk.lib.util.JSONUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhoneInfoUtil {

    public static final String COUNTRY_CODE_KEY = "country_code";
    public static final String PHONE_NUMBER_KEY = "phone_number";
    public static final String COUNTRY_NAME_KEY = "country_name";
    public static final String COUNTRY_LENGTH_KEY = "country_length";

    /**
     * Entries from the property's "list" array, each expected to carry prefixcode, country and
     * length. It stays null if the property is missing, which makes parsePhoneInfo return null.
     */
    List<Map<String, Object>> countryList = null;
    private TelephonyManager telephonyManager = null;
    private Context context = null;
    private String subscriberId;

    public PhoneInfoUtil(Context context) {
        this.context = context;
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        loadCountryList();
    }

    /**
     * Returns a map keyed by the *_KEY constants. It returns null when there is no manager, no
     * table, no matching entry, or a number shorter than 11 characters.
     */
    public Map<String, String> parsePhoneInfo() {

        if (telephonyManager == null || countryList == null) return null;

        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String phone = telephonyManager.getLine1Number();
        if (phone == null || phone.isEmpty()) return null;
        if (phone.length() < 11) return null;

        // Only the first four characters are compared, so an entry can match only if "+" plus its
        // code fits in them, that is, codes of up to three digits.
        String prefix = phone.substring(0, 4);
        String code = null;
        String number = null;
        String country = null;

        String item_length = null;
        Map<String, String> countryInfo = null;

        // Entries are tried in list order and the first match wins; an entry missing any of the
        // three keys makes toString throw NullPointerException.
        for (int i = 0; i < countryList.size(); i++) {
            code = countryList.get(i).get("prefixcode").toString();
            country = countryList.get(i).get("country").toString();
            item_length = countryList.get(i).get("length").toString();
            code = "+" + code;
            // Example: a number "+86" followed by eleven digits gives the prefix "+86" plus one
            // digit. An entry whose prefixcode text is 86 builds "+86", found at index 0, so
            // number is the eleven digits and code is "86". A number without a leading '+' never
            // matches.
            if (code.isEmpty() || prefix.indexOf(code) != 0) continue;

            // the number follows the "+code" prefix
            number = phone.substring(code.length());
            code = code.substring(1);

            countryInfo = new HashMap<>();
            countryInfo.put(COUNTRY_CODE_KEY, code);
            countryInfo.put(PHONE_NUMBER_KEY, number);
            countryInfo.put(COUNTRY_NAME_KEY, country);
            countryInfo.put(COUNTRY_LENGTH_KEY, item_length);
            break;
        }

        return countryInfo;
    }

    private void loadCountryList() {
        Map<String, String> config = Cache.getProperties();
        if (config == null) return;

        String mapString = config.get("telephone_prefix_code");
        if (mapString == null) return;

        Type type = new TypeToken<Map<String, Object>>() {
        }.getType();
        Map<String, Object> result = (Map<String, Object>) JSONUtils.fromJson(mapString, type);
        if (result != null) {
            // Assumes "list" is an array of objects; any other shape makes the cast throw
            // ClassCastException.
            countryList = (ArrayList<Map<String, Object>>) result.get("list");
        }
    }


    /**
     * Returns the fresh ID, or null when the manager returns null, since startsWith then throws
     * and is caught. If getSubscriberId itself throws, the previously stored value is returned.
     */
    public String readSubscriberId() {

        try {
            subscriberId = telephonyManager.getSubscriberId();
            System.out.println(subscriberId);
            if (!subscriberId.startsWith("46000") && !subscriberId.startsWith("46002")
                    && !subscriberId.startsWith("46001")) {
                subscriberId.startsWith("46003");
            }
        } catch (Exception e) {

            e.printStackTrace();
        }

        return subscriberId;
    }

    /**
     * Builds one newline-prefixed "name = value" line per field, where null values appear as the
     * text "null". Unlike readSubscriberId, nothing here catches a SecurityException.
     */
    public String getDeviceInfo() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        StringBuilder sb = new StringBuilder();
        sb.append("\nDeviceId(IMEI) = " + tm.getDeviceId());
        sb.append("\nDeviceSoftwareVersion = " + tm.getDeviceSoftwareVersion());
        sb.append("\nLine1Number = " + tm.getLine1Number());
        sb.append("\nNetworkCountryIso = " + tm.getNetworkCountryIso());
        sb.append("\nNetworkOperator = " + tm.getNetworkOperator());
        sb.append("\nNetworkOperatorName = " + tm.getNetworkOperatorName());
        sb.append("\nNetworkType = " + tm.getNetworkType());
        sb.append("\nPhoneType = " + tm.getPhoneType());
        sb.append("\nSimCountryIso = " + tm.getSimCountryIso());
        sb.append("\nSimOperator = " + tm.getSimOperator());
        sb.append("\nSimOperatorName = " + tm.getSimOperatorName());
        sb.append("\nSimSerialNumber = " + tm.getSimSerialNumber());
        sb.append("\nSimState = " + tm.getSimState());
        sb.append("\nSubscriberId(IMSI) = " + tm.getSubscriberId());
        sb.append("\nVoiceMailNumber = " + tm.getVoiceMailNumber());

        return sb.toString();
    }
}
