package com.lf.commons.report.condition;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.support.ReportStatus;
import com.lf.commons.support.ReportingCondition;

import java.beans.Beans;
import java.util.Date;

/**
 * Reporting condition that matches after a certain amount of time.
 * 
 */
public class TimeoutCondition implements ReportingCondition {

    /**
     * The number of minutes after which this condition will be true.
     */
    protected int minutes = 0;

    public TimeoutCondition() throws InstantiationException {
        if ( Beans.isDesignTime() == false ) {
            throw new InstantiationException("Do not use this constructor!");
        }
    }

    /**
     * Creates a new timeout reporting condition for the specified timeout (i.e. after how many minutes the reporting condition
     * becomes true).
     * 
     * @param minutes The timeout in minutes after which this reporting condition becomes true
     */
    public TimeoutCondition(final int minutes) {
        super();
        this.minutes = minutes;
    }

    @Override
    public boolean matches(ReportStatus status) {
        boolean result = false;
        // With no start date recorded the condition never matches.
        if ( status.startDate != null ) {
            long currentTime = new Date().getTime();
            long startTime = status.startDate.getTime();
            // Minutes are converted to milliseconds in int arithmetic. For example, 5 gives
            // 300000. Values above 35791 minutes overflow int.
            result = ( ( currentTime - startTime ) >= ( ( minutes * 60 ) * 1000 ) );
        }
        return result;
    }

    @Override
    public String toString() {
        // Replaces every %minutes% placeholder in the localized text with the timeout.
        return ( CommonsContext.getTextForClass(TimeoutCondition.class, "TIMEOUT").replaceAll("(%minutes%)", String.valueOf(minutes)) );
    }

    /**
     * Checks if this object has the same timeout as the specified object.
     *
     * @param condition the other reporting condition to be compared to this object
     * @return <code>true</code> if this object represents the same condition as
     *         the specified object; <code>false</code> otherwise
     */
    public boolean hasSameTimeout(final TimeoutCondition condition) {
        return ( this.minutes == condition.minutes );
    }

}
