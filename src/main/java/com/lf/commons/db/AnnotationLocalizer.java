/*
 * Copies the query definitions of a class's DbQueries annotation into this inherited property
 * configuration, one entry per query id, and optionally adds per-query detail properties under
 * suffixed ids. Loading is synchronized and returns the number of non-blank query texts stored; a
 * failure on one query is logged and the rest still load.
 */
package com.lf.commons.db;

import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.core.CommonsContext;

import java.lang.annotation.Annotation;
import java.util.logging.Level;

public class AnnotationLocalizer extends PropertyConfiguration {

    public final static int MODE_CLASS_PREFIX   = 1;
    public final static int MODE_KEY_PREFIX     = 2;

    public AnnotationLocalizer() {
        super();
    }

    /**
     * Throws on a null class or on a mode other than the two constants; any other failure ends in
     * the logged summary and the count so far.
     */
    public synchronized int loadAnnotationProperties(Class clazz, int localizationPrefixMode, boolean details) {
    	if (clazz == null)
    		throw new NullPointerException("Target class must not be null");
    	if (!(localizationPrefixMode == MODE_CLASS_PREFIX 
    			|| localizationPrefixMode == MODE_KEY_PREFIX))
    		throw new IllegalArgumentException("Localization prefix mode is invalid");
    	int loaded = 0;
    	Object o = null;
    	String sID = null;
        try {
        	for (Annotation a: clazz.getAnnotations()) {
        		if (a instanceof DbQueries) {
	            	for (DbQuery qry: ((DbQueries )a).queries()) {
	            		// For class com.x.Foo and key "find", class-prefix mode gives
	            		// "com.x.Foo:find" and key-prefix mode gives "find".
	            		sID = localizationPrefixMode == MODE_CLASS_PREFIX ? 
	            				clazz.getName() + ':' + qry.key() : qry.key(); 
	            		try {
		            		// Blank or whitespace-only texts are neither stored nor counted, yet
		            		// the detail entries below are still written for that id.
		            		if ((o = qry.value()) != null 
		            				&& ((String )o).trim().length() > 0) {
			            		super.setObject(sID, o);
		            			loaded++;
		            		}
		            		if (details) {
			            		// Each detail uses the id plus a suffix, so "find" also yields
			            		// "find.type", "find.dbname" and so on.
			            		super.setObject(sID + ".type", (Object) qry.type());
			            		super.setObject(sID + ".test", (Object) qry.test());
			            		super.setObject(sID + ".prepared", (Object) qry.prepared());
			            		super.setObject(sID + ".pvalues", qry.pvalues());
			            		super.setObject(sID + ".replaced", (Object) qry.replaced());
			            		super.setObject(sID + ".rpatterns", qry.rpatterns());
			            		super.setObject(sID + ".rvalues", qry.rvalues());
			            		super.setObject(sID + ".dbname", (Object) qry.dbname());
			            		super.setObject(sID + ".dbnameregex", (Object) qry.dbnameRegex());
			            		super.setObject(sID + ".dbversion", (Object) qry.dbversion());
			            		super.setObject(sID + ".dbversionregex", (Object) qry.dbversionRegex());
		            		}
						} catch (Exception x) {
							CommonsContext.logFormattedMessage("COMMONS-0021", Level.WARNING, "(%id%)", sID);
						}
	            	}
        		}
        	}
    	} catch (Exception x) {
        	// ignored
		}
		// The summary message substitutes the count and the class name for its two placeholders,
		// in that order.
		String[] placeholders = new String[] { "(%count%)", "(%target%)" };
		String[] classname = new String[] { String.valueOf(loaded), clazz.getName() };
		CommonsContext.logFormattedMessageArrays("COMMONS-0022", Level.CONFIG, placeholders, classname);
		return loaded;
	}
}
