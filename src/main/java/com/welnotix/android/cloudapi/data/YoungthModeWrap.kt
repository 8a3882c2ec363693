/*
 * Serializable data class carrying three non-null string lists, so it can go through Java
 * serialization.
 */
package com.welnotix.android.cloudapi.data

import java.io.Serializable

data class YoungthModeWrap (var namelist:List<String>, var videolist:List<String>,var piclist:List<String>):Serializable
