/* Stand-in for the risk-control SDK's ReportListener: receives log records. */
package com.sdk.engine.log;

import com.sdk.engine.log.report.Report;

public interface ReportListener {
    void report(Report report);
}
