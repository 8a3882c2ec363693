package com.welnotix.android.sdk.lib.request;

/**
 * Result carrying an invite code, a nickname, a promoter flag and an integer status. The fields
 * keep their snake_case names: invite_code is exposed as getInviteCode and setInviteCode, while
 * the others use plain getters and setters. Unset values default to null, false or 0.
 */
public class InviteCodeResult extends BaseResult {
    private String invite_code;
    private String nickname;
    private boolean promoter;
    private int status;

    public boolean isPromoter() {
        return promoter;
    }

    public void setPromoter(boolean promoter) {
        this.promoter = promoter;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getInviteCode() {
        return invite_code;
    }

    public void setInviteCode(String invite_code) {
        this.invite_code = invite_code;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
