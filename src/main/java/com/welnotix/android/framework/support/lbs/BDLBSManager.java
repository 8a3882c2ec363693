/*
 * Keeps one process-wide location client, created on first use from the application context and
 * configured once: high accuracy, gcj02 coordinates, a 10-second interval, no address data, GPS
 * enabled. startLocating puts the caller's listener in place and starts the client. stopLocating
 * and destroy stop it and drop the listener field. isValidLocation lets callers keep only fixes
 * whose code is one of the two accepted values.
 */
package com.welnotix.android.framework.support.lbs;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 百度定位管理器
 */
public final class BDLBSManager {
    private static final String logTag = "BDLBSManager";

    private LocationClient locationClient;
    private BDLocation lastLocation;

    private static final int GPS_LOCATION_CODE = 61;//GPS定位定位编号
    private static final int NETWORK_LOCATION_CODE = 161;//定位成功
    private static final String COORD_TYPE_GCJ02 = "gcj02";//火星坐标系
    private static final String COORD_TYPE_BD09LL = "bd09ll";//百度坐标系
    private static final String COORD_TYPE_BD09 = "bd09";//百度墨卡托坐标系
    private static final int SCAN_SPAN_MS = 10000;//定位间隔

    /**
     * Uses the application context because the single instance is static and lives as long as the
     * process.
     */
    private BDLBSManager(Context context) {
        //定位服务的客户端
        try {
            // If construction throws, locationClient stays null. Every later use checks for null
            // and then does nothing, so locating fails silently.
            locationClient = new LocationClient(context.getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        LocationClientOption locationClientOption = new LocationClientOption();

        //设置定位模式(高精度)
        locationClientOption.a(LocationClientOption.LocationMode.Hight_Accuracy);

        //设置返回经纬度坐标类型
        locationClientOption.a(COORD_TYPE_GCJ02);

        //设置定位间隔(毫秒)
        locationClientOption.b(SCAN_SPAN_MS);

        //设置是否需要地址信息
        locationClientOption.g(false);

        //设置是否使用gps
        locationClientOption.a(true);

        //设置是否当GPS有效时按照1S/1次频率输出GPS结果
        locationClientOption.d(true);

        if (locationClient != null)
            locationClient.a(locationClientOption);
    }

    /**
     * Double-checked locking on a volatile field. Only the first caller's context is used, and
     * contexts passed later are ignored.
     */
    private volatile static BDLBSManager instance = null;

    public static BDLBSManager getInstance(Context context) {
        if (instance == null) {
            synchronized (BDLBSManager.class) {
                if (instance == null) {
                    instance = new BDLBSManager(context);
                }
            }
        }

        return instance;
    }

    /**
     * 设置合规
     */
    public static void setPrivacyAgreed(boolean isSuccess) {
        // Static, so it can be called before any instance exists.
        LocationClient.b(isSuccess);
    }

    public boolean isValidLocation(BDLocation bdLocation) {
        // A null location is invalid. Otherwise J() must equal 61 or 161, so for example 161
        // passes and any other code fails.
        return bdLocation != null && (bdLocation.J() == GPS_LOCATION_CODE || bdLocation.J() == NETWORK_LOCATION_CODE);
    }

    /**
     * The default listener keeps the most recent non-null fix in lastLocation. startLocating
     * replaces it with the caller's listener.
     */
    private BDAbstractLocationListener locationListener = new BDAbstractLocationListener() {
        @Override
        public void a(BDLocation bdLocation) {
            //Receive Location
            if (bdLocation == null) {
                return;
            }
            lastLocation = bdLocation;
        }
    };

    public void startLocating(BDAbstractLocationListener listener) {
        // The earlier listener is removed before the new one replaces the field, so the one
        // stopLocating later removes is this caller's listener.
        if (locationClient != null && locationListener != null)
            locationClient.b(locationListener);
        locationListener = listener;

        if (locationClient != null) {
            //注册监听函数
            locationClient.a(locationListener);
            if (!locationClient.c()) {
                locationClient.h();
            }

            locationClient.b();//重启定位服务
        }
    }

    public void stopLocating() {
        if (locationClient != null) {
            locationClient.i();//停止定位服务
            if (locationListener != null)//注销掉监听
                locationClient.b(locationListener);
        }

        // Cleared after removal, so a second stopLocating call skips the removal step.
        locationListener = null;
    }

    public void destroy() {
        stopLocating();
    }

}
