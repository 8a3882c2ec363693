/* Stand-in for the Tingyun (networkbench) agent holder: no agent runs, so getImpl answers null. */
package com.networkbench.agent.impl;

import com.networkbench.agent.impl.util.NBSAndroidAgentImpl;

public class NBSAgent {
    public static NBSAndroidAgentImpl getImpl() {
        return null;
    }
}
