/*
 * Holds the raw result code returned when a new phrase is added.
 */
package com.welnotix.android.cloudapi.data

/**
 * 新增口令响应原始返回数据
 */
class PhraseAddData {
    var result: Int? = null  //口令新增结果
}
