/*
 * Pairs an ItemType with an arbitrary data object, both fixed at construction.
 */
package com.welnotix.android.utils

class TypeViewData  constructor(val type: ItemType, val data:Any)
