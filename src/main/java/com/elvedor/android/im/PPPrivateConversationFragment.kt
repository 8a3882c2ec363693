/*
 * Declares the request code 1001, shared across this package, and a private log tag.
 */
package com.elvedor.android.im

const val REQUEST_CODE = 1001

private const val TAG = "PPPrivateConversationFragment"
