/*
 * Role checks for the current user and for family members. The no-argument functions read
 * UserUtils.getPickStar() and compare it with PLATFORMROLE type codes, and a null value fails
 * every check. The family functions compare role strings from FamilyMemberRole.
 */
package com.elvedor.android.bean

import com.welnotix.android.framework.modules.usersystem.FamilyMemberRole
import com.welnotix.android.framework.utils.UserUtils

/**
 * Checks a role passed in by the caller instead of the stored one, and returns false when it is
 * null.
 */
fun isPeiPei(role: Int?): Boolean {
    return role != null && role == PLATFORMROLE.ANCHOR.type
}

fun isPeiPei(): Boolean {
    val role = UserUtils.getPickStar()
    return role != null && role == PLATFORMROLE.ANCHOR.type
}

fun isAudience(): Boolean {
    val role = UserUtils.getPickStar()
    return role != null && role == PLATFORMROLE.AUDIENCE.type
}

fun isManager(): Boolean {
    val role = UserUtils.getPickStar()
    // Two role types pass here, SOCIETY or JOBBER.
    return (role != null && role == PLATFORMROLE.SOCIETY.type) || (role != null && role == PLATFORMROLE.JOBBER.type)
}

fun isFamilyManager(familyMemberRole: String): Boolean {
    return familyMemberRole == FamilyMemberRole.DEPUTY.getRole() || familyMemberRole == FamilyMemberRole.PATRIARCH.getRole()
            ||familyMemberRole == FamilyMemberRole.ELDERS.getRole()
}

/**
 * PATRIARCH may act on anyone, DEPUTY on anyone except PATRIARCH, and ELDERS on anyone except
 * PATRIARCH and DEPUTY. Any other current role gets false, so DEPUTY acting on ELDERS gives true.
 */
fun hasOperationAuthority(currentFamilyMemberRole: String, targetRole: String): Boolean {
    if (currentFamilyMemberRole == FamilyMemberRole.PATRIARCH.getRole()) return true//只有当前是族长才具有最高权限
    else if (currentFamilyMemberRole == FamilyMemberRole.DEPUTY.getRole()) {
        return targetRole != FamilyMemberRole.PATRIARCH.getRole()
    } else if (currentFamilyMemberRole == FamilyMemberRole.ELDERS.getRole()) {
        return !(targetRole == FamilyMemberRole.PATRIARCH.getRole() || targetRole == FamilyMemberRole.DEPUTY.getRole())
    } else {
        return false
    }
}

fun getUserStar():Int {
    // Returns 0 when nothing is stored.
    return UserUtils.getPickStar()?:0
}
