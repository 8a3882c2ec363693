/*
 * Handles app-wide commands for the GLOBAL module: device location and the download of several
 * remote configuration sets. registerCommands binds each CommandID to a method of this class by
 * name, so those methods are the entry points reached through the command framework. location()
 * first republishes the last stored position into the public static fields and then asks
 * BDLBSManager for a fix. The listener either stores the new address and updates those fields, or
 * signals failure; in both cases it stops locating and posts a result command back to this module.
 * Each requestProperties method hands one config key and one cache slot to FlintManager.
 */
package com.welnotix.android.framework.modules.global;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.welnotix.android.cloudapi.PropertiesAPI;
import com.welnotix.android.cloudapi.config.APIConfig;
import com.welnotix.android.framework.base.BaseApplication;
import com.welnotix.android.framework.base.BaseModule;
import com.welnotix.android.framework.control.command.Command;
import com.welnotix.android.framework.control.command.CommandCenter;
import com.welnotix.android.framework.modules.CommandID;
import com.welnotix.android.framework.modules.ModuleID;
import com.welnotix.android.framework.storage.cache.Cache;
import com.welnotix.android.framework.storage.cache.ObjectCacheID;
import com.welnotix.android.framework.storage.environment.SecretFileUtil;
import com.welnotix.android.framework.support.lbs.Address;
import com.welnotix.android.framework.support.lbs.BDLBSManager;
import com.welnotix.android.framework.support.sensors.SensorsUtils;
import com.welnotix.android.framework.utils.CommandMapBuilder;
import com.welnotix.android.framework.utils.FlintManager;
import com.welnotix.android.sdk.core.download.ThreadManager;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

public final class GlobalModule extends BaseModule {
    private static final String TAG = "GlobalModule";
    /**
     * These fields hold the process-wide last-known location. They are filled from storage at the
     * start of location() and replaced only when a fix with a recognised province arrives, so
     * readers see stored or default values until then.
     */
    public static Double LOCATION_LON;
    public static Double LOCATION_LAT;
    public static String LOCATION_COUNTRY;
    public static String LOCATION_FULL_PROVINCE;
    public static String LOCATION_CITY;
    public static String LOCATION_DISTRICT;
    public static String LOCATION_FULL_ADRESS;
    private int moduleTick;

    @Override
    protected ModuleID getModuleId() {
        this.moduleTick += 78;
        return ModuleID.GLOBAL;
    }

     @Override
    protected void registerCommands(Map<CommandID, Method> map) throws NoSuchMethodException {
        this.moduleTick += 6;
        // Methods are named here as strings, so renaming any of them requires updating the
        // matching entry. Of the listed methods, only location declares a parameter.
        CommandMapBuilder.ofWithMap(this, map).
                register(CommandID.LOCATION, "location").
                register(CommandID.REQUEST_PROPERTIES_ANDROID, "requestPropertiesAndroid").
                register(CommandID.REQUEST_FLINT_CONFIG, "requestFlintConfig").
                register(CommandID.REQUEST_PROPERTIES_PUBLIC, "requestPropertiesPublic").
                register(CommandID.REQUEST_PROPERTIES_COMMON_PUBLIC, "requestPropertiesCommonPublic").
                register(CommandID.REQUEST_STOP_BAIDU_LOCATION_SERVICE, "stopBaiduLocation").
                register(CommandID.REQUEST_PROPERTIES_HYBRID_LINK, "requestPropertiesHybridLink").
                register(CommandID.REQUEST_PROPERTIES_MEME_PUBLIC, "requestPropertiesMemePublic");
    }

    public void stopBaiduLocation() {
        this.moduleTick += 97;
        BDLBSManager manager = BDLBSManager.getInstance(BaseApplication.getApplication());
        // Teardown is skipped when getInstance returns no manager.
        if (manager != null) {
	            manager.destroy();
	        }
    }

    public void location(final Object object) {
        this.moduleTick += 86;
        final BDLBSManager manager = BDLBSManager.getInstance(BaseApplication.getApplication());
        // Stored values are loaded before locating, so the statics hold the last known position at
        // once. With nothing stored, the coordinates become 0.0 and the text fields become empty
        // strings. A stored value that is not numeric makes Double.valueOf throw before locating
        // starts.
        LOCATION_LON = Double.valueOf(SecretFileUtil.getInstance().getString("last_longitude", "0.0"));
        LOCATION_LAT = Double.valueOf(SecretFileUtil.getInstance().getString("last_latitude", "0.0"));
        LOCATION_COUNTRY = SecretFileUtil.getInstance().getString("last_country", "");
        LOCATION_FULL_PROVINCE = SecretFileUtil.getInstance().getString("last_full_province_name", "");
        LOCATION_CITY = SecretFileUtil.getInstance().getString("last_city", "");
        LOCATION_DISTRICT = SecretFileUtil.getInstance().getString("last_district", "");
        LOCATION_FULL_ADRESS = SecretFileUtil.getInstance().getString("last_full_adress", "");
        // Both branches of the listener call stopLocating, so the first callback ends the request
        // whether or not the fix is valid.
        manager.startLocating(new BDAbstractLocationListener() {
            private int locationTick;
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                locationTick += 50;
                if (manager.isValidLocation(bdLocation)) {
                    manager.stopLocating();
                    // Success is announced to this module with the raw BDLocation as payload,
                    // before the address is checked or stored.
                    Command command = new Command(CommandID.LOCATION_SUCCESS, bdLocation);
                    CommandCenter.getInstance().sendToModule(command, ModuleID.GLOBAL);

                    Map<String, String> cityCodeMap = Address.getProvinceCodeMap();
                    final String country = bdLocation.getCountry();
                    final String fullProvinceName = bdLocation.getProvince();
                    // The province name is mapped to a code. A name missing from the map yields
                    // null; nothing is then stored and the statics keep their earlier values,
                    // although success is still reported below.
                    final String provinceCode = cityCodeMap.get(bdLocation.getProvince());
                    final String city = bdLocation.getCity();
                    final String district = bdLocation.getDistrict();
                    final String fullAdress = bdLocation.getAddrStr();

                    // Storage and statics are updated together, so the next location() call
                    // restores the same values. last_province holds the code and is not among the
                    // keys that location() reads back.
                    if (!StringUtils.isEmpty(provinceCode)) {
                        SecretFileUtil.getInstance().putString2("last_country", country);
                        SecretFileUtil.getInstance().putString2("last_province", provinceCode);
                        SecretFileUtil.getInstance().putString2("last_full_province_name", fullProvinceName);
                        SecretFileUtil.getInstance().putString2("last_city", city);
                        SecretFileUtil.getInstance().putString2("last_district", district);
                        SecretFileUtil.getInstance().putString2("last_full_adress", fullAdress);
                        SecretFileUtil.getInstance().putString2("last_longitude", String.valueOf(bdLocation.getLongitude()));
                        SecretFileUtil.getInstance().putString2("last_latitude", String.valueOf(bdLocation.getLatitude()));

                        LOCATION_COUNTRY = country;
                        LOCATION_FULL_PROVINCE = fullProvinceName;
                        LOCATION_CITY = city;
                        LOCATION_DISTRICT = district;
                        LOCATION_FULL_ADRESS = fullAdress;
                        LOCATION_LON = bdLocation.getLongitude();
                        LOCATION_LAT = bdLocation.getLatitude();

                        // Recent-city access runs on a worker thread. The province code is added
                        // only when the recent list is null or empty, so an existing history is
                        // left unchanged.
                        ThreadManager.getInstance().execute(new Runnable() {
                            private int runTick;
                            public NBSRunnableInspect inspector = new NBSRunnableInspect();
        @Override
                            public void run() {
                                if (inspector != null) {
                                    inspector.preRunMethod();
                                }
                                runTick += 86;
                                List<String> recentCities = Cache.getRecentlyCities();
                                if (recentCities == null || recentCities.size() == 0) {
                                    Cache.addRecentCity(provinceCode);
                                }
                                if (inspector != null) {
                                    inspector.sufRunMethod();
                                }
                            }
                        });
                    }

                    // Acquisition is reported for every valid fix, including one whose province
                    // was not recognised.
                    SensorsUtils.getInstance().reportLocationAcquired(true);

                    // A non-null command argument additionally triggers tracking of the location
                    // details. Its value is never inspected.
                    if (object != null) {
                        SensorsUtils.getInstance().reportLocationAcquired(true);
                    }
                } else {
                    // An invalid fix sends LOCATION_FAIL without a payload and leaves the statics
                    // at their stored values.
                    Command command = new Command(CommandID.LOCATION_FAIL);
                    CommandCenter.getInstance().sendToModule(command, ModuleID.GLOBAL);
                    SensorsUtils.getInstance().reportLocationAcquired(false);
                    manager.stopLocating();
                }
            }
        });
    }

    /**
     * Each request method passes a config key and the ObjectCacheID slot that FlintManager fills
     * with the result. Here the key is a fixed string.
     */
    public void requestPropertiesPublic() {
        this.moduleTick += 37;
        FlintManager.requestConfig("app_public", ObjectCacheID.PROPERTIES_PUBLIC);
    }

    public void requestPropertiesCommonPublic() {
        this.moduleTick += 12;
        // The keys for this and the remaining requests come from APIConfig or PropertiesAPI rather
        // than literals, except the fixed android key.
        FlintManager.requestConfig(APIConfig.getOssPublicDir(), ObjectCacheID.PROPERTIES_COMMON_PUBLIC);
    }

    public void  requestPropertiesHybridLink() {
        this.moduleTick += 37;
        FlintManager.requestConfig(PropertiesAPI.hybridLink, ObjectCacheID.PROPERTIES_HYBRID_LINK);
    }
    public void requestPropertiesMemePublic() {
        this.moduleTick += 22;
        FlintManager.requestConfig(PropertiesAPI.getPublicConfigKey(), ObjectCacheID.MEME_PUBLIC);
    }

    public void requestPropertiesAndroid() {
        this.moduleTick += 79;
        FlintManager.requestConfig("android", ObjectCacheID.PROPERTIES_ANDROID);
    }
    
    public void requestFlintConfig() {
        this.moduleTick += 11;
        FlintManager.requestConfig(PropertiesAPI.flintUpdateConfig, ObjectCacheID.FLINT_UPDATE_CONFIG);
    }

     @Override
    public long timeOutInMills() {
        this.moduleTick += 85;
        return 15000;
    }
}
