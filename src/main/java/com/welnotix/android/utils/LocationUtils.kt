/*
 * Turns two latitude/longitude points into a distance in meters and uses it to choose the location
 * label shown for another user, measured from the viewer position held in GlobalModule.
 * describeLocation calls calculateDistance only when both sides have coordinates and the viewer's
 * city is known.
 */
package com.welnotix.android.utils

import com.welnotix.android.cloudapi.data.Location
import com.welnotix.android.framework.modules.global.GlobalModule
import java.math.BigDecimal
import java.math.RoundingMode
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

object LocationUtils {
    /**
     * 地球平均半径
     */
    private const val EARTH_RADIUS_KM = 6378.137

    /**
     * 1. 计算两个经纬度之间的距离
     *
     * @param lat1  第一个点的纬度
     * @param lon1  第一个点的经度
     * @param lat2  第二个点的纬度
     * @param lon2  第二个点的经度
     * @return 返回距离(m)
     */
    fun calculateDistance(
        lat1: Double,
        lon1: Double,
        lat2: Double,
        lon2: Double
    ): Double {
        val radLat1: Double = toRadians(lat1)
        val radLat2: Double = toRadians(lat2)
        val a: Double = radLat1 - radLat2
        val b: Double = toRadians(lon1) - toRadians(lon2)
        // Haversine formula: finds the central angle between the two points, which is then scaled
        // by the radius in kilometers.
        var s = 2 * asin(
            sqrt(
                sin(a / 2).pow(2) +
                        cos(radLat1) * cos(radLat2) *
                        sin(b / 2).pow(2)
            )
        )
        s *= EARTH_RADIUS_KM
        // Rounds the kilometers to four decimals, then converts to meters. For example, 1.23456 km
        // becomes 1.2346, which gives about 1234.6 m.
        s = Math.round(s * 10000) / 10000.0 * 1000

        return s
    }

    /**
     * 2. 将角度换算为弧度
     *
     * @param degree 角度
     * @return 弧度
     */
    private fun toRadians(degree: Double): Double {
        return degree * Math.PI / 180.0
    }

    /**
     * 给定 location 得到地理位置文案
     */
    fun describeLocation(location: Location?): String {
        // Defaults to "保密" for a null location and for any branch that yields a null city.
        var showLocation = "保密"
        if (location == null) return showLocation

        with(location) {
            showLocation = when {
                // A viewer latitude or longitude of exactly 0.0, or an empty viewer city, counts
                // as unknown, so only the target's city is shown.
                GlobalModule.LOCATION_LAT == 0.0 ||
                        GlobalModule.LOCATION_LON == 0.0 ||
                        GlobalModule.LOCATION_CITY.isNullOrEmpty() -> {
                    // 无法获取用户位置时
                    city.takeUnless { it.isNullOrEmpty() } ?: "保密"
                }

                // The city may be null here; the trailing elvis turns that into "保密".
                latitude == null ||
                        longitude == null -> {
                    // 无经纬度信息, 则显示城市
                    city
                }

                else -> {
                    // 小于这个距离时显示具体公里数
                    val sameCityRange = 20_000.0
                    // 小于这个距离时显示"5km内"
                    val spaceInsideRange = 5_000.0
                    val distance: Double = calculateDistance(
                        latitude, longitude,
                        GlobalModule.LOCATION_LAT, GlobalModule.LOCATION_LON
                    )

                    when {
                        // Under 5 km gives "5km内". From 5 km up to 20 km the distance is shown
                        // with one decimal, so 12345 m shows as 12.3km. At 20 km or more the label
                        // falls back to comparing cities.
                        distance < spaceInsideRange -> {
                            "5km内"
                        }

                        distance in spaceInsideRange..<sameCityRange -> {
                            "${
                                BigDecimal(distance / 1000)
                                    .setScale(1, RoundingMode.HALF_UP).toDouble()
                            }km"
                        }

                        city.isNullOrEmpty() -> {
                            "保密"
                        }

                        // "Same city" is a substring test against the viewer's city, so a shorter
                        // target city name contained in it also counts.
                        GlobalModule.LOCATION_CITY.contains(city) -> {
                            "同城"
                        }

                        else -> {
                            city
                        }
                    }
                }
            } ?: "保密"
        }

        return showLocation
    }
}
