/*
 * A no-argument callback that calls the fragment's onFollowClick, always passing true.
 */
package com.elvedor.android.fragment

internal class PPPersonalInfoFragmentInitClick4_2(private val fragment: PPPersonalInfoFragment) :
    () -> Unit {
    override fun invoke() = fragment.onFollowClick(true)
}
