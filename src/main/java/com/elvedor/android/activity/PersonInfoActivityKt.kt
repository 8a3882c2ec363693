/*
 * Holds the intent extra keys shared by the profile screens, plus a map from zodiac index to its
 * Chinese display name, where 0 means the sign is kept private.
 */
@file:JvmName("PersonInfoActivityKt")

package com.elvedor.android.activity

const val POSITION_EXTRA = "POSITION"//资料页列表加载的当前对单个用户
const val LIST_TOP_IS_AD_EXTRA = "LIST_TOP_IS_AD"
const val USER_ID_EXTRA = "EXTRA_USER_ID"
const val USER_FROM_EXTRA = "EXTRA_USER_FROM"


val ZODIAC_NAMES = mapOf(
    0 to "保密",
    1 to "白羊座",
    2 to "金牛座",
    3 to "双子座",
    4 to "巨蟹座",
    5 to "狮子座",
    6 to "处女座",
    7 to "天秤座",
    8 to "天蝎座",
    9 to "射手座",
    10 to "魔蝎座",
    11 to "水瓶座",
    12 to "双鱼座"
)

/** The zodiac names by index, as the list screens read them. */
fun getZodiacNames(): Map<Int, String> = ZODIAC_NAMES
