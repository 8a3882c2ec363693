/*
 * Roles in a family group, as the role strings the server uses (getValue is the same string): the
 * upper-case names that a member's family_role carries.
 */
package com.welnotix.android.framework.modules.usersystem;

public enum FamilyMemberRole {
    PATRIARCH("PATRIARCH"),
    DEPUTY("DEPUTY"),
    ELDERS("ELDERS"),
    OFFICIAL("OFFICIAL"),
    DEFAULT("DEFAULT"),
    TOURIST("TOURIST");

    private final String role;

    FamilyMemberRole(String role) {
        this.role = role;
    }

    public String getRole() {
        return role;
    }

    public String getValue() {
        return role;
    }
}
