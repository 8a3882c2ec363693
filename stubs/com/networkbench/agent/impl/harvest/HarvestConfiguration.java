/* Stand-in for the Tingyun (networkbench) harvest configuration: no ignore rules. */
package com.networkbench.agent.impl.harvest;

public class HarvestConfiguration {
    public String getIgnoreErrRules() {
        return null;
    }
}
