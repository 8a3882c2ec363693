/*
 * Carries the state of one linked-mic PK match between two hosts: the id of the inviting host, the
 * id of the opponent, and an integer juice count for each side. It is a plain mutable holder with
 * paired getters and setters and no logic, and it is Serializable so it can be stored or handed
 * between components.
 */
package com.welnotix.android.cloudapi.data;

import java.io.Serializable;

public class LianmaiPKInfo implements Serializable {
    /**
     * Fixed serialization id, so stored copies stay readable.
     */
    private static final long serialVersionUID = -2864689024433827268L;

    private long inviteStarId;
    private long vsStarId;
    private int inviteStarJuice;
    private int vsStarJuice;
    public long getInviteStarId() {
        return inviteStarId;
    }

    public void setInviteStarId(long inviteStarId) {
        this.inviteStarId = inviteStarId;
    }

    public long getVsStarId() {
        return vsStarId;
    }

    public void setVsStarId(long vsStarId) {
        this.vsStarId = vsStarId;
    }

    public int getInviteStarJuice() {
        return inviteStarJuice;
    }

    public void setInviteStarJuice(int inviteStarJuice) {
        this.inviteStarJuice = inviteStarJuice;
    }

    public int getVsStarJuice() {
        return vsStarJuice;
    }

    public void setVsStarJuice(int vsStarJuice) {
        this.vsStarJuice = vsStarJuice;
    }
}
