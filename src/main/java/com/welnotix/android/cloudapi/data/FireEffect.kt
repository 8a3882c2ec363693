/*
 * Single mutable flag in a data class, so equality compares only effect.
 */
package com.welnotix.android.cloudapi.data

data class FireEffect(var effect: Boolean)
