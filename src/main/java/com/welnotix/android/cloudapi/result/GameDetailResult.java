/*
 * Extends the list result for GameDetailInfo with flags from the same response: an on/off
 * "switch", two level thresholds and a guide id. All are plain parsed values.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.cloudapi.data.GameDetailInfo;

public class GameDetailResult extends DataListResult<GameDetailInfo> {

    /**
     * "switch" is a Java keyword, so the field is named switchX and read through isOpen.
     */
    @SerializedName("switch")
    private boolean switchX;

    public boolean isOpen() {
        return switchX;
    }

    /**
     * Read-only here; unlike showAreaLevel it has no setter.
     */
    @SerializedName("show_level")
    private int showLevel;

    public int getShowLevel() {
        return showLevel;
    }

    @SerializedName("show_area_level")
    private int showAreaLevel;

    public int getShowAreaLevel() {
        return showAreaLevel;
    }

    public void setShowAreaLevel(int showAreaLevel) {
        this.showAreaLevel = showAreaLevel;
    }

    /**
     * No annotation, so it binds to the JSON key "game_guide_id".
     */
    private int game_guide_id;

    public int getGame_guide_id() {
        return game_guide_id;
    }

    public void setGame_guide_id(int game_guide_id) {
        this.game_guide_id = game_guide_id;
    }
}
