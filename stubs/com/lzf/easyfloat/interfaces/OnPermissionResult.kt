/* Stand-in for EasyFloat's overlay-permission result callback. */
package com.lzf.easyfloat.interfaces

interface OnPermissionResult {
    fun permissionResult(isOpen: Boolean)
}
