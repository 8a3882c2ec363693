/* Stand-in for the Tingyun (networkbench) logger factory: hands out a no-op logger. */
package com.networkbench.agent.impl.logging;

public class AgentLoggerFactory {
    private static final AgentLogger LOGGER = new AgentLogger();

    public static AgentLogger getLogger() {
        return LOGGER;
    }
}
