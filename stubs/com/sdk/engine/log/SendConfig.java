/* Stand-in for the risk-control SDK's SendConfig: upload options read from the SDK's send options. */
package com.sdk.engine.log;

import java.util.Map;

public class SendConfig {
    private final int batchSize;

    public SendConfig(Map<String, Object> options) {
        Object v = options == null ? null : options.get("batch_size");
        batchSize = v instanceof Number ? ((Number) v).intValue() : 0;
    }

    public int getBatchSize() {
        return batchSize;
    }
}
