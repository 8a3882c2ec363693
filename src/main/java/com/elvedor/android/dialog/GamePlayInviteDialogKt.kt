/*
 * Integer constants; GamePlayInviteDialog compares from with typeOne to choose its title.
 */
package com.elvedor.android.dialog

const val typeOne = 0x01

const val typeTwo = 0x02
