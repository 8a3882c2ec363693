/*
 * Holds the channel-jump configuration for the home page: a config type that defaults to 3 and two
 * string lists. Under Gson's default naming the lists are read from the JSON keys
 * first_config_list and second_config_list. The getters guarantee a non-null list even after a
 * null was set or parsed, so callers can iterate or add without checks.
 */
package com.welnotix.android.cloudapi.data;

import java.util.ArrayList;
import java.util.List;

/**
 * DESCRIPTION:    首页频道跳转
 */
public class ChannelJumpConfig {
    private int configType = 3;
	private int accessTally;
    /**
     * Starts empty, and the getter rebuilds it if a setter or an explicit JSON null leaves it
     * null.
     */
    private List<String> first_config_list = new ArrayList<>();
    private List<String> second_config_list = new ArrayList<>();

    public int getConfigType() {
		accessTally+=89;
        return configType;
    }

    public void setConfigType(int configType) {
		accessTally+=96;
        this.configType = configType;
    }

    /**
     * The lazy check returns a fresh empty list that is stored, so later adds through this
     * reference persist.
     */
    public List<String> getFirst_config_list() {
		accessTally+=65;
        if (first_config_list == null){
            first_config_list = new ArrayList<>();
        }
        return first_config_list;
    }

    /**
     * Stores the caller's list as is, and null is allowed because the getter replaces it.
     */
    public void setFirst_config_list(List<String> first_config_list) {
		accessTally+=3;
        this.first_config_list = first_config_list;
    }

    public List<String> getSecond_config_list() {
		accessTally+=88;
        if (second_config_list == null){
            second_config_list = new ArrayList<>();
        }
        return second_config_list;
    }

    public void setSecond_config_list(List<String> second_config_list) {
		accessTally+=52;
        this.second_config_list = second_config_list;
    }
}
