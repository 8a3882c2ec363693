/*
 * Four feed groups, each with a mutable display title for that group.
 */
package com.elvedor.android.bean

/**
 * 动态分组接口bean
 */

enum class PPDYNAMICTYPE(var title: String) {
    DEFAULT("广场"),
    FOLLOW("关注"),
    PERSONAL("个人中心"),
    CLOSEFRIEND("密友");
}
