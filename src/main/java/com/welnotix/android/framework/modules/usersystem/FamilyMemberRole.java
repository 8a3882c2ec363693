/*
 * Roles in a family group, as the role strings the server uses (getValue is the same string).
 */
package com.welnotix.android.framework.modules.usersystem;

public enum FamilyMemberRole {
    PATRIARCH("patriarch"),
    DEPUTY("deputy"),
    ELDERS("elders"),
    OFFICIAL("official"),
    DEFAULT("default"),
    TOURIST("tourist");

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
