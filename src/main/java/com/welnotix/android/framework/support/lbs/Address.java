/*
 * Province names as the location service reports them, mapped to their administrative codes
 * (the codes the server's city and room filters use).
 */
package com.welnotix.android.framework.support.lbs;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Address {

    /**
     * The LinkedHashMap keeps insertion order, so iteration follows the listing below. The
     * unmodifiable wrapper makes any put by a caller throw UnsupportedOperationException.
     */
    private static final Map<String, String> PROVINCE_CODES;

    static {
        Map<String, String> map = new LinkedHashMap<>();
        // Lookups need the full official name as the key: "北京市" gives "11", but the short form
        // "北京" gives null.
        map.put("北京市", "11");
        map.put("天津市", "12");
        map.put("河北省", "13");
        map.put("山西省", "14");
        map.put("内蒙古自治区", "15");
        map.put("辽宁省", "21");
        map.put("吉林省", "22");
        map.put("黑龙江省", "23");
        map.put("上海市", "31");
        map.put("江苏省", "32");
        map.put("浙江省", "33");
        map.put("安徽省", "34");
        map.put("福建省", "35");
        map.put("江西省", "36");
        map.put("山东省", "37");
        map.put("河南省", "41");
        map.put("湖北省", "42");
        map.put("湖南省", "43");
        map.put("广东省", "44");
        map.put("广西壮族自治区", "45");
        map.put("海南省", "46");
        map.put("重庆市", "50");
        map.put("四川省", "51");
        map.put("贵州省", "52");
        map.put("云南省", "53");
        map.put("西藏自治区", "54");
        map.put("陕西省", "61");
        map.put("甘肃省", "62");
        map.put("青海省", "63");
        map.put("宁夏回族自治区", "64");
        map.put("新疆维吾尔自治区", "65");
        map.put("台湾省", "71");
        map.put("香港特别行政区", "81");
        map.put("澳门特别行政区", "82");
        PROVINCE_CODES = Collections.unmodifiableMap(map);
    }

    private Address() {
    }

    /**
     * Every call returns the same shared read-only map, built once when the class loads.
     */
    public static Map<String, String> getProvinceCodeMap() {
        return PROVINCE_CODES;
    }
}
