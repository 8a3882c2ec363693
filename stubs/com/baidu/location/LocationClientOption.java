/* Stand-in for Baidu location's LocationClientOption, with the one-letter setters callers use. */
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode {
        Hight_Accuracy, Battery_Saving, Device_Sensors
    }

    LocationMode mode = LocationMode.Hight_Accuracy;
    String coorType;
    int scanSpan;
    boolean needAddress;
    boolean openGps;
    boolean gpsFrequency;

    /** Location mode. */
    public void a(LocationMode mode) {
        this.mode = mode;
    }

    /** Coordinate type. */
    public void a(String coorType) {
        this.coorType = coorType;
    }

    /** Scan interval in ms. */
    public void b(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    /** Whether address data is wanted. */
    public void g(boolean needAddress) {
        this.needAddress = needAddress;
    }

    /** Whether GPS is used. */
    public void a(boolean openGps) {
        this.openGps = openGps;
    }

    /** Whether GPS results come once a second. */
    public void d(boolean gpsFrequency) {
        this.gpsFrequency = gpsFrequency;
    }
}
