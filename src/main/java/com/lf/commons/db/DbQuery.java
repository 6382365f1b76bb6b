package com.lf.commons.db;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/*
 * DbQuery annotation.
 * A single database query definition, grouped by the {@link DbQueries} annotation.
 */
@Retention(RetentionPolicy.RUNTIME) 
public @interface DbQuery {
    /**
     * These members have no defaults, so each DbQuery must set every one of them; key names the
     * entry and value holds the query text.
     */
    String key();
    String value();
    String type();
    String test();
    String prepared();
    String[] pvalues();
    String replaced();
    String[] rpatterns();
    String[] rvalues();
	String dbname();
	String dbnameRegex();
	String dbversion();    
	String dbversionRegex();   
}
