/*
 * Models a user's location (province, city, district and coordinates) as Gson reads it from JSON,
 * and formats it into a short "A-B" label for display. The label drops a trailing 省 or 市 from the
 * province and a 市 from the city. For the listed municipalities and Hong Kong it shows city and
 * district, and for every other place it shows province and city.
 */
package com.welnotix.android.cloudapi.data;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Location implements Serializable {
    private static final long serialVersionUID = -7674091275173200707L;
    @SerializedName("province")
    private String mProvince;
    @SerializedName("city")
    private String mCity;
    @SerializedName("region")
    private String mDistrict;
    /**
     * Boxed Double, so a missing coordinate stays null instead of becoming 0.0.
     */
    @SerializedName("coordinate_x")
    private Double mLongitude;
    @SerializedName("coordinate_y")
    private Double mLatitude;

    public String getProvince() {
        return mProvince;
    }

    public void setProvince(String province) {
        this.mProvince = province;
    }

    public String getCity() {
        return mCity;
    }

    public void setCity(String city) {
        this.mCity = city;
    }

    public String getDistrict() {
        return mDistrict;
    }

    public void setDistrict(String district) {
        this.mDistrict = district;
    }

    public Double getLongitude() {
        return mLongitude;
    }

    public void setLongitude(Double longitude) {
        this.mLongitude = longitude;
    }

    public Double getLatitude() {
        return mLatitude;
    }

    public void setLatitude(Double latitude) {
        this.mLatitude = latitude;
    }

    /**
     * Same as getLocation(location, true): with no usable province the result is "保密".
     */
    public static String getLocation(Location location) {
        return getLocation(location, true);
    }

    public static String getLocation(Location location, boolean hide) {
        // This is the fallback label: "保密" when hide is true, otherwise "". It is returned
        // unchanged when location is null, has an empty province or has no city.
        String location_str = hide ? "保密" : "";

        if (location != null) {
            String p = location.getProvince();
            if (!TextUtils.isEmpty(p)) {
                //格式化省份和城市
                String c = location.getCity();
                if (c == null) return location_str;
                String region = location.getDistrict() ;

                if(p.endsWith("省")) {
                    // replace removes every 省 in the string, not only the last one; e.g. "广东省"
                    // becomes "广东".
                    p = p.replace("省", "");
                } else if(p.endsWith("市")) {
                    p = p.replace("市", "");
                }
                if(c.endsWith("市")) {
                    c = c.replace("市", "");
                }

                // Here the province names the city itself, so the district carries the detail.
                // E.g. p "北京市"→"北京", c "北京市"→"北京", region "朝阳区" gives "北京-朝阳区".
                if (p.contains("北京") || p.contains("天津") || p.contains("上海") || p.contains("重庆") || p.contains("香港")) {//直辖市要展示区域信息
                    location_str = String.format("%s-%s", c, region);
                } else {
                    // E.g. "广东省"/"深圳市" becomes "广东-深圳".
                    location_str = String.format("%s-%s", p, c);
                }
            }
        }
        return location_str;
    }

}
