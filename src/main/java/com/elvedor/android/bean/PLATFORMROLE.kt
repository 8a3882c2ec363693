/*
 * Enum of four platform roles, each with a label and an integer type code. The declaration order
 * gives type codes 1, 0, 3, 2, so a constant's ordinal cannot stand in for its type.
 */
package com.elvedor.android.bean

enum class PLATFORMROLE(var desc: String, var type: Int) {
    ANCHOR("陪陪", 1),
    AUDIENCE("普通用户", 0),
    SOCIETY("推广员", 3),
    JOBBER("经纪人", 2),
}
