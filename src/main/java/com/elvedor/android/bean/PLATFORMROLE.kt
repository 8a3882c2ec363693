/*
 * Enum of four platform roles, each with a label and an integer type code. The declaration order
 * gives type codes 1, 0, 3, 2, so a constant's ordinal cannot stand in for its type.
 */
package com.elvedor.android.bean

import com.welnotix.android.framework.modules.usersystem.FamilyMemberRole
import com.welnotix.android.framework.utils.UserUtils

enum class PLATFORMROLE(var desc: String, var type: Int) {
    ANCHOR("陪陪", 1),
    AUDIENCE("普通用户", 0),
    SOCIETY("推广员", 3),
    JOBBER("经纪人", 2),
}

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
