package com.lf.commons.report.condition;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.support.ReportStatus;
import com.lf.commons.support.ReportingCondition;

import java.beans.Beans;

/**
 * Reporting condition that matches after a certain number of requests.
 * 
 */
public class RequestCountCondition implements ReportingCondition {

    protected int threshold;

    public RequestCountCondition() throws InstantiationException {
        if ( Beans.isDesignTime() == false ) {
            throw new InstantiationException("Do not use this constructor!");
        }
    }

    /**
     * Creates a new request count reporting condition for the specified number of requests (i.e. after how many requests the
     * reporting condition becomes true).
     * 
     * @param threshold The threshold number of requests after which this reporting condition becomes true
     */
    public RequestCountCondition(final int threshold) {
        super();
        this.threshold = threshold;
    }

    @Override
    public boolean matches(ReportStatus status) {
        // Matches from the threshold onward, so a threshold of 0 or below matches at once. A null
        // status throws.
        return ( status.requestCount >= threshold );
    }

    @Override
    public String toString() {
        // Replaces every %count% placeholder in the localized text with the threshold.
        return ( CommonsContext.getTextForClass(RequestCountCondition.class, "REQUESTS").replaceAll("(%count%)", String.valueOf(threshold)) );
    }

    /**
     * Checks if this object has the same threshold as the specified object.
     *
     * @param condition the other reporting condition to be compared to this object
     * @return <code>true</code> if this object represents the same condition as
     *         the specified object; <code>false</code> otherwise
     */
    public boolean hasSameThreshold(final RequestCountCondition condition) {
        // A null condition throws NullPointerException.
        return ( this.threshold == condition.threshold );
    }

}
