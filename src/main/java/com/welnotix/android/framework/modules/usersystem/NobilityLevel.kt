/*
 * Enumerates three nobility tiers, each pairing a key string with a display description.
 */
package com.welnotix.android.framework.modules.usersystem

enum class NobilityLevel(var level: String, var levelDesc: String) {
    LEVEL_1("LEVEL_1", "子爵"),
    LEVEL_2("LEVEL_2", "伯爵"),
    LEVEL_3("LEVEL_3", "公爵");
}
