/*
 * Holds a show's title, description and id, all required at construction.
 */
package com.welnotix.android.cloudapi.data

data class Program(var title: String, var desc: String, var show_id: Long)
