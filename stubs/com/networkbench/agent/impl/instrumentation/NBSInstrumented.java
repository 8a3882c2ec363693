/* Stand-in for the Tingyun (networkbench) APM agent class of this name: instrumentation hook, a no-op here. */
package com.networkbench.agent.impl.instrumentation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface NBSInstrumented {
}
