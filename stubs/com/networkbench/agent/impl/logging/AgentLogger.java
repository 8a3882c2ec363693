/* Stand-in for the Tingyun (networkbench) agent logger: a no-op. */
package com.networkbench.agent.impl.logging;

public class AgentLogger {
    public void debug(String message) {
    }

    public void error(String message) {
    }
}
