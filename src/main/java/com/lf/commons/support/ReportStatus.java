package com.lf.commons.support;

import java.util.Date;

/**
 * The state of a cached object that a {@link ReportingCondition} judges: since when it is
 * held (or last used) and how often it was requested.
 */
public class ReportStatus {
    public Date startDate;
    public int requestCount;

    /**
     * Leaves startDate null and requestCount 0.
     */
    public ReportStatus() {
    }

    public ReportStatus(Date startDate, int requestCount) {
        this.startDate = startDate;
        this.requestCount = requestCount;
    }
}
