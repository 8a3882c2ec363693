/* Stand-in for the Tingyun (networkbench) log holder: the web view logger, a no-op. */
package com.networkbench.agent.impl.util;

import com.networkbench.agent.impl.logging.AgentLogger;

public class AgentLog {
    public static final AgentLogger webviewLogger = new AgentLogger();
}
