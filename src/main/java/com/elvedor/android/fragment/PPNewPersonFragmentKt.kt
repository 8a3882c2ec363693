/*
 * Maps constellation numbers 1 to 12 to names, with 0 meaning undisclosed.
 */
package com.elvedor.android.fragment

val constellationNames =
    mapOf(0 to "保密", 1 to "白羊座", 2 to "金牛座", 3 to "双子座",
            4 to "巨蟹座", 5 to "狮子座", 6 to "处女座", 7 to "天秤座", 8 to "天蝎座",
            9 to "射手座", 10 to "魔蝎座", 11 to "水瓶座", 12 to "双鱼座")
