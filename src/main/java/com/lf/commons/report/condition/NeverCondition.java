package com.lf.commons.report.condition;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.support.ReportStatus;
import com.lf.commons.support.ReportingCondition;

/**
 * Dummy condition that is never true.
 * 
 */
public class NeverCondition implements ReportingCondition {

    public NeverCondition() { }

    @Override
    public boolean matches(ReportStatus status) {
        // Never matches, whatever the status, including null.
        return false;
    }

    @Override
    public String toString() {
        return ( CommonsContext.getTextForClass(NeverCondition.class, "NEVER") );
    }

    /**
     * Checks if this object represents the same condition as the specified object.
     * All never conditions are alike, so this is always true.
     *
     * @param condition the other reporting condition to be compared to this object
     * @return always <tt>true</tt>
     */
    public boolean sameAs(final NeverCondition condition) {
        // Ignores the argument and always returns true, even for null.
        return ( this == this );
    }

}
