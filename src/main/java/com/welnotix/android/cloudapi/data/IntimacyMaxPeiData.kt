/*
 * Wrapper whose items field holds a single IntimacyMaxPei, not a list.
 */
package com.welnotix.android.cloudapi.data

class IntimacyMaxPeiData {

    var items: IntimacyMaxPei? = null
}
