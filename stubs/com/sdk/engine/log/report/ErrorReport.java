/* Stand-in for the risk-control SDK's ErrorReport: a record of an exception. */
package com.sdk.engine.log.report;

public class ErrorReport extends Report {
    private Exception exception;

    public void setException(Exception exception) {
        this.exception = exception;
    }

    @Override
    public String getContent() {
        return super.getContent() + (exception == null ? "" : "|" + exception);
    }
}
