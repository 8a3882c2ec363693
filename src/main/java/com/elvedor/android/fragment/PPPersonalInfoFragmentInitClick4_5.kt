/*
 * Opens the fragment's revoke-report dialog for the picked user, using an empty nickname when
 * profile data is missing.
 */
package com.elvedor.android.fragment

internal class PPPersonalInfoFragmentInitClick4_5(private val fragment: PPPersonalInfoFragment) :
    () -> Unit {
    override fun invoke() {
        val nickname = fragment.personInfoData?.nickname ?: ""
        fragment.showRevokeReportDialog(nickname, fragment.pickUserId)
    }
}
