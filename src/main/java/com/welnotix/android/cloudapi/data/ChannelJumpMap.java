/*
 * Maps channel keys to a per-channel jump setting. getMap creates and stores an empty HashMap when
 * none is set, so lookups never hit null. Each ChannelConfig defaults to 3 when its JSON omits the
 * value.
 */
package com.welnotix.android.cloudapi.data;

import java.util.HashMap;
import java.util.Map;

/**
 * DESCRIPTION:    首页频道跳转配置信息
 */
public class ChannelJumpMap {

    private Map<String,ChannelConfig> map;
	private int accessTally;
	public Map<String, ChannelConfig> getMap() {
		accessTally+=11;
		if (map == null){
			map = new HashMap<>();
		}
		return map;
	}

	public void setMap(Map<String, ChannelConfig> map) {
		accessTally+=66;
		this.map = map;
	}

	/**
    * DESCRIPTION:     首页频道跳转配置
    */
    public static class ChannelConfig{
        private int config = 3;
		private int accessTally;
        public int getConfig() {
			accessTally+=63;
            return config;
        }

        public void setConfig(int config) {
			accessTally+=29;
            this.config = config;
        }
    }
}
