/*
 * A no-argument callback that only forwards each invocation to the fragment's onBlackClick.
 */
package com.elvedor.android.fragment

internal class PPPersonalInfoFragmentInitClick4_1(private val fragment: PPPersonalInfoFragment) :
    () -> Unit {
    override fun invoke() = fragment.onBlackClick()
}
