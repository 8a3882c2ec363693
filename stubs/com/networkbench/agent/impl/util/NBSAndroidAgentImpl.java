/* Stand-in for the Tingyun (networkbench) agent implementation: only the harvest configuration read. */
package com.networkbench.agent.impl.util;

import com.networkbench.agent.impl.harvest.HarvestConfiguration;

public class NBSAndroidAgentImpl {
    public HarvestConfiguration getHarvestConfiguration() {
        return null;
    }
}
