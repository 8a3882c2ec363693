/* Stand-in for Baidu location's BDLocation, with the one-letter getters callers use (J type code, w latitude, v longitude, T province, R/S city). */
package com.baidu.location;

public class BDLocation {
    /** Location type code meaning no fix could be made. */
    public static final int TypeServerError = 167;

    private int locType = TypeServerError;
    private double latitude;
    private double longitude;
    private String country;
    private String province;
    private String city;
    private String district;
    private String addrStr;

    public BDLocation() {
    }

    public BDLocation(int locType, double latitude, double longitude, String country, String province,
            String city, String district, String addrStr) {
        this.locType = locType;
        this.latitude = latitude;
        this.longitude = longitude;
        this.country = country;
        this.province = province;
        this.city = city;
        this.district = district;
        this.addrStr = addrStr;
    }

    /** Location type code. */
    public int J() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Latitude. */
    public double w() {
        return latitude;
    }

    /** Longitude. */
    public double v() {
        return longitude;
    }

    /** City. */
    public String R() {
        return city;
    }

    /** City. */
    public String S() {
        return city;
    }

    /** Province. */
    public String T() {
        return province;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getAddrStr() {
        return addrStr;
    }
}
