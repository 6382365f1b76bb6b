package com.lf.commons.core;

import com.lf.commons.db.AbstractDatabaseConnector;
import com.lf.commons.db.AnnotationLocalizer;
import com.lf.commons.db.DatabaseHelper;
import com.lf.commons.dialogs.ReleaseNotes;
import com.lf.commons.i18n.LocaleId;
import com.lf.commons.i18n.LocalizationUtils;
import com.lf.commons.i18n.Localizer;
import com.lf.commons.cache.MessageCatalog;
import com.lf.commons.cache.MessageCatalogFactory;
import com.lf.commons.model.ProjectUnit;
import com.lf.commons.model.Settings;
import com.lf.commons.resource.ResourceLocator;
import com.lf.commons.support.CommonUtils;
import com.lf.commons.support.ProductInfo;
import com.lf.commons.support.StringUtils;
import com.lf.commons.swing.GuiUtils;
import com.lf.vfslib.net.VFSFileSystemManager;

import java.beans.Beans;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuItem;

import org.apache.commons.vfs2.FileObject;

/**
 * A class to provide the framework with commonly needed features: the module
 * logger, message codes, internationalized texts and build properties.  If no
 * object was created yet, the {@code getInstance} static method instantiates
 * one on the spot.
 */

public class CommonsContext {
	
	/** An instance of this class. */
	protected static CommonsContext instance = null;
	/** The name of the module. */
	public static final String MODULE_NAME = "COMMONS";
	/** Prefix of all log entries. */
	public static final String LOG_PREFIX = "[commons] ";
	/** Name of the base package for commons. */
	public static final String BASE_PACKAGE = "com.lf.commons";
	
	/** The path used to locate internationalized resources. */
	private String i18nPath;
	/** A catalog of failure messages. */
	private MessageCatalog messageCodes;
	/** The common module logger object that will
	 * handles log requests.  This logger may be re-directed by external code. */
	private Logger logger;
	/** The locale for the current selection.  <code>null</code> if no locale has
	 * been establised. */
	private LocaleId locale;
	/** The default locale; English US. */
	private LocaleId defaultLocale;
	/** The internationalized texts for the current locale. */
	private Localizer localizedTexts;
	/** The internationalized texts as provided for the default locale. */
	private Localizer defaultTexts;
	/** General information about this product, read from the deploy properties. */
	private ProductInfo buildProperties;
    /** The common module registry object that will respond to event 
     * queries. */
	private Settings eventRegistry;
	/** An object that handles help requests. */
	private HelpSupport messageSink;
	/** Messages that are obtained from SQL configuration files, if available.  If not available, lookups 
	 * are done from resources as an alternative. */
	private AnnotationLocalizer sqlConfig;
	
	/** The menu actions for this module. */
	protected JMenuItem[] menuItems = null;
	
	/** Access to the Apache commons VFS library. */
	protected static VFSFileSystemManager vfsManager = null;
	/** Release notes for this locale, if provided; <code>null</code> otherwise. */
	private FileObject releaseNotesFile;
    
	/**
	 * Constructor; initializes and populates the private 
	 * fields.
	 */
	public CommonsContext() {

			// The first constructed context becomes the shared instance; later constructions still
			// initialize fully but never replace it, so getInstance keeps returning the first one.
			if (instance == null) {
				instance = this;
			}
			
			// prevent problems where the logger may attempt to default to Apache commons log classes, resulting in an error
			System.setProperty("org.apache.commons.logging.Log", "org.apache.commons.logging.impl.NoOpLog");
			
			// set defaults - US English
			defaultLocale = new LocaleId("eng", "US");
			
			// determine build properties
			buildProperties = new ProductInfo(
					ResourceLocator.class.getResourceAsStream("deploy.properties"));

	    	// get the logger - if not initialized it will resolve to whatever the logger defaults to
			// override so there's no output
			Logger logger = Logger.getLogger(getClass().getName());
			logger.setLevel(Level.OFF);
			this.logger = logger;

			// set the path to internationalized resources
			try {
				StringBuilder sb = new StringBuilder();
				sb.append(BASE_PACKAGE);
				sb.append(".");
				sb.append("core");
				sb.append(".i18n");
				this.i18nPath = sb.toString();
			} catch (Exception e) { 
				// failed
			}
			
			// load up message codes
			try {
				messageCodes = MessageCatalogFactory.create(MODULE_NAME, i18nPath, this);
			} catch (Exception e) {
				// failed
			}

			// set up default locale
			try {
				// Runs last because setLocale needs i18nPath, messageCodes, defaultLocale and
				// logger already set; any failure here leaves locale null and localizedTexts
				// possibly empty, so static text helpers may fall back to their lookup path.
				this.setLocale(new LocaleId("eng", "US"));
				
			} catch (Exception e) {
				e.printStackTrace();
			}
	}
	
    /**
     * Obtain an instance of the virtual file system manager {@code VFSFileSystemManager}.  
     * The class maintains it's own singleton instance of the file system manager.  A 
     * subsequent call will return the previous instance.
     * 
     * @return a file system manager
     */
    public static synchronized VFSFileSystemManager getVfsManager () {
        // Shared across all contexts; synchronized so concurrent first calls create only one
        // manager.
        if (vfsManager == null) {
        	vfsManager = new VFSFileSystemManager();
        }
        return vfsManager;
    }
    
	/** Logs the status of this context when invoked. */
	public void logStartupStatus() {
		
		if (this.i18nPath != null)
			this.logger.log(Level.CONFIG, LOG_PREFIX + "Internationalization path is present");
		else
			this.logger.log(Level.SEVERE, MODULE_NAME + "-0005: Internationalization path could not be found");
		
		// messageCodes may still be null when its creation failed in the constructor; this check
		// then throws instead of logging.
		if (this.messageCodes.getMessage("0000", this.defaultLocale, true) != null)
			this.logger.log(Level.CONFIG, LOG_PREFIX + "Message codes successfully loaded");
		else
			this.logger.log(Level.SEVERE, MODULE_NAME + "-0002: Message codes not available");
		
		if (this.buildProperties.getVersion() != null)
			this.logger.log(Level.CONFIG, LOG_PREFIX + "Build properties successfully loaded");
		else
			this.logger.log(Level.SEVERE, MODULE_NAME + "-0003: Build properties not available");
	
	}

	/**
	 * Get the path to internationalized resources.
	 * 
	 * @return	the path
	 */
	public String getI18nPath() {
		return this.i18nPath;
	}

	/**
	 * Get an internationalized texts container, loaded for the
	 * current locale given by {@code this.locale}.
	 * 
	 * @return	an object of type {@code Localizer}
	 */
	public Localizer getLocalizedTexts() {
		return this.localizedTexts;
	}
	
	/**
	 * Obtain a container that holds localization strings assigned to the default
	 * locale.  The container is loaded on first use.
	 * 
	 * @return	a <code>Localizer</code> object
	 */
	public synchronized Localizer getDefaultTexts() {
		
		// Loaded once and cached even when empty, so a failed load is not retried on later calls.
		if (this.defaultTexts != null)
			return this.defaultTexts;
		
		this.defaultTexts = new Localizer();
		String file = "texts.conf";
		
		try {
			
			InputStream is = null;
			FileObject dir = LocalizationUtils.resolveLocalizationFile(this.i18nPath, 
																this.defaultLocale, this); 
			is = dir.getChild(file).getContent().getInputStream();
			
			this.defaultTexts.load(is);
			is.close();
			
		} catch (Exception ffe) {
			// failed
		}
		
		// Message code "0001" is always resolved in the default locale, independent of the current
		// one.
		if (this.defaultTexts.getEntries().isEmpty())
			logger.log(Level.WARNING, LOG_PREFIX + messageCodes.getMessage("0001", 
				defaultLocale, true, "(%file%)", file));
		return this.defaultTexts;
	}

	/**
	 * Localize the given {@code Object} using its annotations and the
	 * current locale data.  Does nothing at design time.
	 * 
	 * @param o		an object
	 * @param c		a class type	
	 */
	public static void logObject(Object o, Class c) {
		CommonsContext context = CommonsContext.getInstance();
		// The instance is obtained before the design-time check, so the context is still created
		// in a designer.
		if (Beans.isDesignTime())
			return;
		context.getLocalizedTexts().localizeObject(o, c, 1);
	}

	/**
	 * Export the strings of the given {@code Object} using the current
	 * locale data and return the result of the export.  Returns 0 at
	 * design time.
	 * 
	 * @param o		an object	
	 * @return		an integer.
	 */
	public static int logObjectCode(Object o) {
		CommonsContext context = CommonsContext.getInstance();
		if (Beans.isDesignTime())
			return 0;
		return context.getLocalizedTexts().exportStrings(o, 1);
	}

	/**
	 * Get the object that will handle any non-success code (message code table).
	 * 
	 * @return	the message catalog
	 */
	public MessageCatalog getMessageCodes() {
		return this.messageCodes;
	}
	
    /**
    * Get the common logger object.
    * 
    * @return		the log handler
    */
	public Logger getLogger() {
		return this.logger;
	}
	
    /**
     * Set the common logger object.
     * 
     * @param logger object to apply
     * @throws NullPointerException if the logger is <code>null</code>
     */
	public void setLogger(Logger logger) {
		if (logger != null) { 
			this.logger = logger;
			this.logger.log(Level.CONFIG, LOG_PREFIX + "Setting new logger with log level " 
						+ logger.getLevel());
		} else {
			throw new NullPointerException("Invalid logger");
		}
	}

	/**
	 * Get the current locale for this session.
	 * 
	 * @return		the locale
	 */
	public LocaleId getLocale() {
		return this.locale;
	}
	
	/**
	 * Set the current locale for this session.  Reset all internationalized
	 * strings relative to the given locale.
	 * 
	 * @param locale the locale to apply
	 * @throws IllegalArgumentException if the locale is not supported or the
	 * 				internationalized texts are not present
	 */
	public void setLocale(LocaleId locale) {
		
		// Membership is checked against the list with variants so that a variant is accepted here
		// and then mapped to its base locale below.
		if (getSupportedLocales(true).contains(locale) == false)
			throw new IllegalArgumentException("Unsupported locale " + locale);
		
		/* If the locale itself holds no texts, use the supported locale whose
		 * variants include it. */
		Vector locales = getSupportedLocales(false);
		// A locale only present as a variant is replaced by the first supported base locale whose
		// variants contain it; if none does, the original locale is kept and its texts are loaded
		// directly.
		if (locales.contains(locale) == false) {
			for (Iterator i = locales.iterator(); i.hasNext(); ) {
				LocaleId lid = (LocaleId) i.next();
				Vector variants = LocaleId.getVariants(lid);
				if (variants.contains(locale)) {
					locale = lid;
					break;
				}
			} // for
		}
		
		// Reselecting the current locale is a no-op, so texts and release notes are not reloaded.
		if (locale.equals(this.locale))
			return;
		
		String file = "texts.conf";
		Localizer loaded = new Localizer();
		
		try {
			
			InputStream is = null;
			FileObject dir = LocalizationUtils.resolveLocalizationFile(this.i18nPath, locale, this);
			
			is = dir.getChild(file).getContent().getInputStream(); 
			
			loaded.load(is);
			is.close();
		} catch (Exception ffe) {
			// failed
		}
		
		// An empty texts container is treated as failure; the current texts and this.locale are
		// left untouched when the exception is thrown.
		if (loaded.getEntries().isEmpty()) {
			logger.log(Level.WARNING, LOG_PREFIX + messageCodes.getMessage("0001", defaultLocale, true, 
				"(%file%)", file));
			throw new IllegalArgumentException("No texts for locale " + locale);
		}
		
		// refresh the locale if we already had an internationalized texts file installed
		if (this.localizedTexts == null) {
			this.localizedTexts = loaded;
		} else {
			// The existing Localizer is cleared in place rather than replaced, so callers holding
			// the object from getLocalizedTexts see the new locale's texts.
			this.localizedTexts.clear();
			this.localizedTexts.getEntries().putAll(loaded.getEntries());
		}
			
		logger.log(Level.CONFIG, LOG_PREFIX + "Loaded internationalized texts " + file);
		// The locale is committed only after texts loaded, so a thrown IllegalArgumentException
		// never changes getLocale.
		this.locale = locale;
		
		// attempt to load the release notes; sometimes not found
		file = "release_notes.xml";
		try {
			// releaseNotesFile is not reset first, so if resolution throws, the file from the
			// previously selected locale stays in place and the warning below is skipped.
			this.releaseNotesFile = LocalizationUtils.resolveLocalizationFile(this.i18nPath, locale, this)
					.getChild(file);
		} catch (Exception e) {
			// NOP
		}
		if (this.releaseNotesFile == null) {
			logger.log(Level.WARNING, LOG_PREFIX + messageCodes.getMessage("0028", this.defaultLocale, true, 
				"(%file%)", file));
		}
	}

	/**
	 * Get a list of available locales in this system.
	 * 
	 * @param includeVars			flag used to add variants, or not.  Use {@code true} to 
	 * 									add variants, {@code false} to strip them.	
	 * @return				a list of {@code LocaleId} obejcts in this system
	 */
	public Vector getSupportedLocales(boolean includeVars) {
		return LocalizationUtils.findAvailableLocales(this.i18nPath, this, includeVars);
	}

    /**
     * Get the default locale.
     * 
     * @return	the default locale.
     */
	public LocaleId getDefaultLocale() {
		return defaultLocale;
	}

    /**
     * Get the build time properties.
     * 
     * @return the build time properties
     */
	public ProductInfo getBuildProperties () {
		return buildProperties;
	}
	
	/**
	 * Obtain an instance of this type.
	 * 
	 * @return		this type
	 */
	public static synchronized CommonsContext getInstance() {
		
		// Synchronized on the class so only one context is created lazily; construction done
		// directly elsewhere is not guarded by this lock.
		if (instance == null) {
			instance = new CommonsContext();
		}
		
		return instance;
	}
	
	/**
	 * Log a text message.
	 * 
	 * @param	lev	severity of the message
	 * @param message simple message
	 */
	public static void logMessage(Level lev, String message) {
		getInstance().getLogger().log(lev, LOG_PREFIX + message);
	}

	/**
	 * Log a text message.
	 * 
	 * @param 	lev	severity of the message
	 * @param	message		a text message to log
	 */
	public static void logCommonsMessage(Level lev, String message) {
		getInstance().getLogger().log(lev, LOG_PREFIX + message);
	}

	/**
	 * Log a message from the module given by a message code.  The meaning of the
	 * code is resolved in the default locale.
	 * 
	 * @param	messageCode	a known message code for this context
	 * @param	lev	severity of the message
	 */
	public static void logCodedMessage(String messageCode, Level lev) {
		CommonsContext context = CommonsContext.getInstance();
		String message = context.getMessageCodes().getMessage(messageCode, 
				context.getDefaultLocale(), true);
		context.getLogger().log(lev, message);
	}
	
	/**
	 * Log a message given by a message code in the default locale, with
	 * the given format specifier replaced.
	 * 
	 * @param messageCode		a known message code for this context
	 * @param lev	severity of the message
	 * @param format			a format specifier, such as {@code (%file%)}
	 * @param replacement		the replacement
	 */
	public static void logFormattedMessage(String messageCode, Level lev,
				String format, String replacement) {
		CommonsContext context = CommonsContext.getInstance();
		String message = context.getMessageCodes().getMessage(messageCode, 
				context.getDefaultLocale(), true, format, replacement);
		context.getLogger().log(lev, message);
	}

	/**
	 * Log a message given by a message code in the default locale using
	 * a list of formats.  These lists occur in pairs.
	 * 
	 * @param messageCode	a known message code for this context
	 * @param lev		severity of the message
	 * @param replacements	list of replacements
	 * @param macros		a list of macros
	 */
	public static void logFormattedMessageArrays(String messageCode, Level lev,
					String[] replacements, String[] macros) {
		CommonsContext context = CommonsContext.getInstance();
		String message = context.getMessageCodes().getMessage(messageCode, 
				context.getDefaultLocale(), true, replacements, macros);
		context.getLogger().log(lev, message);
	}
	
	/**
	 * Get a localized message from the message codes, invoked with
	 * a known code.  The text will be in the current locale.
	 * 
	 * @param	messageCode		a known message code for this context
	 * @return				a message
	 */
	public static String getLocalizedMessage(String messageCode) {
		CommonsContext context = CommonsContext.getInstance();
		return context.getMessageCodes().getMessage(messageCode, 
				context.getLocale(), true);
	}

	/**
	 * Get a default (United States) message from the message codes, 
	 * invoked with a known code.
	 * 
	 * @param	messageCode		a known message code for this context
	 * @return				a message
	 */
	public static String getDefaultMessage(String messageCode) {
		CommonsContext context = CommonsContext.getInstance();
		return context.getMessageCodes().getMessage(messageCode, 
				context.getDefaultLocale(), true);
	}

	/**
	 * Get a localized message from the message code set, invoked with a
	 * known code, but with a 'logged' notation embedded in the message.
	 * 
	 * @param messageCode		a known message code for this context
	 * @param notateLog			set to {@code true} to note that the
	 * 								event is logged
	 * @return				a message
	 */
	public static String getMessageFlagged(String messageCode, boolean notateLog) {
		CommonsContext context = CommonsContext.getInstance();
		return context.getMessageCodes().getMessage(messageCode, 
				context.getLocale(), notateLog);
	}

	/**
	 * Get a message in the current locale from the message code set, invoked with 
	 * a known code, and replacements given in format style.
	 * 
	 * @param messageCode			a known message code for this context
	 * @param replacements			list of replacements
	 * @param macros				a list of macros
	 * @param noteLog flag to note that the message has been logged
	 * @return						a message
	 */
	public static String getMessageWithReplacements(String messageCode, String[] replacements,
				String[] macros, boolean noteLog) {
		CommonsContext context = CommonsContext.getInstance();
		return context.getMessageCodes().getMessage(messageCode, 
				context.getLocale(), noteLog, replacements, macros);
	}

    /**
     * Get a text string as defined by the invoking class and key, in the
     * current locale.
     * <p>
     * No substitutions are made.  The text is looked up as {@code className:key};
     * if that fails, the class's own localized resources are used.  If nothing
     * is found, the lookup path is returned.
     * 
     * @param c		the calling class.
     * @param key    key used to locate the text.
     * @return		a text
     */
   public static String getTextForClass(Class c, String key) {
		String result = null;
		String refpath = null;
		
		// Callers outside the commons package print a stack trace but the lookup still proceeds
		// normally.
		if (c.getName().startsWith("com.lf.commons") == false) {
			Thread.dumpStack();
		}

		try {
			CommonsContext ic = CommonsContext.getInstance();
			refpath = c.getName() + ':' + key;
			// A missing key is expected to show up as an exception, which switches to the class's
			// own resources; a null return does not trigger the fallback.
			result = ic.getLocalizedTexts().getValue(refpath, String.class);
		} catch (Exception e) {
			try {
				result = LocalizationUtils.getLocalizedValue(c, key);
			} catch (Exception e2) {
				// failed
			}
		}
		
		// When nothing is found the "className:key" path is returned, so callers can never get
		// null unless the first lookup threw before refpath was set.
		return (result != null) ? result : refpath;
	}

	/**
	 * Get a default text string as defined by the invoking class and key.
	 * The lookup uses the texts of the default locale (English-US).
	 * <p>
	 * No substitutions are made.  The text is looked up as {@code className:key};
	 * if that fails, the class's own localized resources are used.  If nothing
	 * is found, the lookup path is returned.
	 * 
	 * @param c		the calling class
	 * @param key   key used to locate the text
	 * @return		a text
	 */
	public static String getDefaultTextForClass(Class c, String key) {
		String result = null;
		String refpath = null;

		if (c.getName().startsWith("com.lf.commons") == false) {
			Thread.dumpStack();
		}
		
		CommonsContext ic = CommonsContext.getInstance();
		try {
			refpath = c.getName() + ':' + key;
			result = ic.getDefaultTexts().getValue(refpath, String.class);
		} catch (Exception e) {
			try {
				result = LocalizationUtils.getLocalizedValue(c, key);
			} catch (Exception e2) {
				// failed
			}
		}
		
		return (result != null) ? result : refpath;
	}
	
    /**
     * Get a text string as defined by the invoking class and key, looked up in the
     * current locale texts. Replacements are made as given in an array of keys and
     * values.  For example, tokens <pre>TOKEN1</pre> and <pre>TOKEN2</pre> would be
     * given in the {@code keys} array and their replacement values in {@code values}.
     * If the lookup fails, the key is returned.
     * 
     * @param c		the calling class
     * @param key   key used to locate the text
     * @param keys An array of keys
     * @param values An array of values
     * @return a text
     */
    public static String getTextWithReplacements(Class c, String key, String[] keys, String[] values) {

		if (c.getName().startsWith("com.lf.commons") == false) {
			Thread.dumpStack();
		}

		try {
			String text = getTextForClass(c, key);
			if (text == null)
				return key;
			// keys and values are paired by index; a values array shorter than keys throws and the
			// raw key is returned.
			for (int i = 0; i < keys.length; i++)
				text = StringUtils.replace(text, keys[i], values[i]);
			return text;
		} catch (Exception cce) {
			cce.printStackTrace();
			return key;
		}
    }
	
    /**
     * Get a text string as defined by the invoking class and key, looked up in the
     * default locale texts. Replacements are made as given in an array of keys and
     * values.  For example, tokens <pre>TOKEN1</pre> and <pre>TOKEN2</pre> would be
     * given in the {@code keys} array and their replacement values in {@code values}.
     * If the lookup fails, the key is returned.
     * 
     * @param c		the calling class.
     * @param key   key used to locate the text.
     * @param keys An array of keys
     * @param values An array of values
     * @return a text
     */
    public static String getDefaultTextWithReplacements(Class c, String key, String[] keys, String[] values) {
		if (c.getName().startsWith("com.lf.commons") == false) {
			Thread.dumpStack();
		}

		try {
			String text = getDefaultTextForClass(c, key);
			if (text == null)
				return key;
			for (int i = 0; i < keys.length; i++)
				text = StringUtils.replace(text, keys[i], values[i]);
			return text;
		} catch (Exception cce) {
			cce.printStackTrace();
			return key;
		}
    }
	
    /** Get the event registry for use throughout the module.
     * @return object holding registered events by the module
     * */
    public Settings getEventRegistry () {
    	return eventRegistry;
    }
    
    /** Set the event registry for use throughout the module.
     */
    public void setEventRegistry(Settings registry) {
    		this.eventRegistry = registry;
    }

    /** Register a section of listeners for the given unit from the given path,
     * if an event registry is set.
     * @see Settings
     * 
     * @param path			path to the properties file holding the events
     * @param unit			the unit to load events for
     */
    public static void loadSection(String path, ProjectUnit unit) {
    	Settings rgx = CommonsContext.getInstance().getEventRegistry();
    	if (rgx != null) {
    		rgx.loadSection(path, unit);
    	}
    }
    
    /** Load all event references associated with the unit given.
     * @param unit		the unit to load events for
     * */
    public static void loadAll(ProjectUnit unit) {
    	Settings rgx = CommonsContext.getInstance().getEventRegistry();
        if (rgx != null) {
   			rgx.loadAll(unit);
   		}
    	
    }

    /** Register the unit with the running project, if an event registry is set.
     * @param id		the unit's id
     * @param unit		the unit
     */
    public static void registerUnit(String id, ProjectUnit unit) {
    	Settings rgx = CommonsContext.getInstance().getEventRegistry();
    	if ((rgx != null) && (rgx.getProject() != null)) {
    		rgx.getProject().registerUnit(id, unit);
    	}
    }

    /** Unregister the unit from the running project, if an event registry is set.
     * @param unit		the unit
     */
    public static void unregisterUnit(ProjectUnit unit) {
    	Settings rgx = CommonsContext.getInstance().getEventRegistry();
    	if ((rgx != null) && (rgx.getProject() != null)) {
    		rgx.getProject().unregisterUnit(unit);
    	}
    }

    /** Register a dialog under the given event ID while it is shown; the same as {@link #fireEvent(String, Object)}.
     * @param id		human readable name (note: case sensitive) of the event
     * @param dialog	the dialog
     */
    public static void showDialog(String id, Object dialog) {
    	fireEvent(id, dialog);
    }

    /** The same as {@link #showDialog(String, Object)}, for hint dialogs. */
    public static void registerHintDialog(String id, Object dialog) {
    	fireEvent(id, dialog);
    }

    /** The same as {@link #logObject(Object, Class)}. */
    public static void localize(Object o, Class c) {
    	logObject(o, c);
    }

    /** Remove a referenced event listener from the registry.
     * @param eventId		 human readable name (note: case sensitive) of the event
     */
    public static void removeListener (String eventId) {
    	Settings rgx = CommonsContext.getInstance().getEventRegistry();
    	if (rgx != null) {
    		rgx.remove(eventId);
    	}
    }
    
    /**
     * Determine the value bound to the given event ID.
     * 
     * @param id			human readable name (note: case sensitive) of the event
     * @param defValue		the value to return if not found
     * @return	the value of the passed event, or default if not contained
     */
	public static Object getEventValueOrDefault(String id, Object defValue) {
    	Settings rgx = CommonsContext.getInstance().getEventRegistry();
		if (rgx != null) {
			return rgx.getValue(id, defValue);
		}
		return defValue;
	}
    
    /**
     * Fire an event with the given ID.
     * 
     * @param id			human readable name (note: case sensitive) of the event
     * @param value			the associated value
     */
    public static void fireEvent(String id, Object value) {
    	Settings rgx = CommonsContext.getInstance().getEventRegistry();
    	if (rgx != null) {
    		rgx.setValue(id, value);
    	}
    }

	public HelpSupport getMessageSink() {
		return messageSink;
	}

	public void setMessageSink(HelpSupport messageSink) {
		this.messageSink = messageSink;
	}

   /**
     * Notify an externally bound application of an embedded key (given).
     * @param key to report
     */
    public static void notifySink(String key) {
    		HelpSupport tracker = CommonsContext.getInstance().getMessageSink();
    		if (tracker != null) {
    			tracker.showHelp(key);
    		}
    }
    
    /**
     * Get an additional message that is beyond what would be expected
     * to be in the catalog.
     * <p>
     * This method accesses the MessageSink.  Blank results and failures
     * give <code>null</code>.
     * 
     * @param message 		message code to lookup
     * @return		a message found in the sink
     */
    public static String getSinkMessage(String message) {
    	try {
    		// A missing sink makes this call throw, which is caught and reported as null like any
    		// other failure.
    		message = CommonsContext.getInstance().getMessageSink().getHelpUrl(message);
    		// Whitespace-only results are normalized to null so callers test a single condition.
    		if ((message != null) && (message.trim().length() == 0))
    			message = null;
    		return message;
    	} catch (Exception ne) {
    	}
    	return null;
    }
    
    /** Get the map of messages obtained from static SQL configuration files.  May be empty 
     * but not <code>null</code>.
     * @return		the SQL configuration
     */
    public AnnotationLocalizer getSqlConfig() {
    	// Loaded lazily on first use; loadSqlConfig always assigns a non-null map, so later calls
    	// skip loading even if the map is empty.
    	if (sqlConfig == null) {
    		loadSqlConfig();
    	}
    	return sqlConfig;
    }
    
    /**
     * Obtain a static annotation value given by the class type and
     * base key.  The {@code CommonsContext} holds static SQL configuration 
     * files which are checked first for values here, unless running portable.  
     * If unsuccessful, the {@code DatabaseHelper} is asked.
     * 
     * @param instance			the instance or type to derive from
     * @param key			fragment to obtain
     * @param holder optional connector provided to resolve macros in the annotation.  
     * 			May be {@code null}.
     * @return		the annotation, or the lookup path if not found
    */
   public static String getAnnotationValue(Class instance, String key, AbstractDatabaseConnector holder) {
		String result = null;
		String refpath = null;
		
		if (instance.getName().startsWith("com.lf.commons") == false) {
			Thread.dumpStack();
		}

		// In portable mode the SQL configuration is skipped entirely and refpath stays null, so a
		// failed DatabaseHelper lookup returns null here.
		if (! CommonUtils.isPortable()) {
			try {
				CommonsContext ic = CommonsContext.getInstance();
				refpath = instance.getName() + ':' + key;
				result = ic.getSqlConfig().getValue(refpath, String.class);
			} catch (Exception e) {
				// failed
			}
		}
		if (result == null) {
			result = DatabaseHelper.getAnnotationValue(instance, key, holder);
		}
		
		return (result != null) ? result : refpath;
	}
   
    /** Obtain a string representing the annotation given by the
     * reference identified by the given {@code instance} and {@code path}.  
     * If a connector is given and the applyProgramSubstitution flag is on,
     * the connector resolves the parameters of the result.
     * 
     * @param instance the class to reference 
     * @param path just the localized path used to identify the method (for use in raw queries)
     * @param holder optional connector provided to resolve macros in the annotation or <code>null</code>
     * 		to ignore
     * @param applyProgramSubstitution if {@code true} the result
     * 					is resolved by the database connector
     * @return a SQL statement
     * @see DatabaseHelper
     * */
	public static String getTextForClassDbFlag(Class instance, String path, 
			AbstractDatabaseConnector holder, boolean applyProgramSubstitution) {
		if (instance.getName().startsWith("com.lf.commons") == false) {
			Thread.dumpStack();
		}
		String val = getAnnotationValue(instance, path, holder);
		// Parameters are resolved only when both a connector and the flag are given; otherwise the
		// annotation is returned as found.
		if ((holder != null) && (applyProgramSubstitution == true)) {
			val = holder.resolveParams(val);
		}
		return val;
	}
	
	/**
	 * Load the static SQL configuration map from the sql.conf resource.
	 */
	private synchronized void loadSqlConfig() {
		
		// The map is created before loading, so a missing sql.conf still leaves an empty non-null
		// map.
		sqlConfig = new AnnotationLocalizer();
		String file = "sql.conf";
		
		try {
			
			InputStream is = null;
			is = ResourceLocator.class.getResourceAsStream(file);
			
			sqlConfig.load(is);
			is.close();
			
		} catch (Exception fe) {
			// failed
		}
		
		if (sqlConfig.getEntries().isEmpty()) {
			// Unlike the other lookups, this code includes the module prefix.
			String message = messageCodes.getMessage("COMMONS-0023", defaultLocale, true, "(%file%)", file);
			logger.log(Level.WARNING, LOG_PREFIX + message);
		}
	}	

    /**
     * Set the menu items to use with this context.  The accelerators
     * for the JMenuItems will be applied to Swing Dialogs and Frames that
     * have references to this object.
     * 
     * @param items option commands bound to the context
     */
    public void setMenuItems (JMenuItem [] items) {    	
    	menuItems = items;
	}

    /**
     * Apply menu accelerators from the menuItems internal list.
     * 
     * @param dialog the dialog to apply commands
     */
    public void applyMenuToDialog(JDialog dialog) {
    	// Null or empty menus leave the window untouched.
    	if ((menuItems == null) || (menuItems.length < 1))
    		return;
    	GuiUtils.bindMenuAccelerators(dialog, menuItems);
    }

    /**
     * Apply menu accelerators from the menuItems internal list.
     * 
     * @param frame the frame to apply commands
     */
    public void applyMenuToFrame(JFrame frame) {
    	if ((menuItems == null) || (menuItems.length < 1))
    		return;
    	GuiUtils.bindMenuAccelerators(frame, menuItems);
    }

	/** Get the release notes file, if provided.  Note that
	 * this data is derived from a locale-specific resource. */
	public FileObject getReleaseNotesFile() {
		return releaseNotesFile;
	}
	
	/** Get the release notes, if provided.  Note that
	 * this data is derived from a locale-specific resource and is a product of the 
	 * current locale as determined by this context. */
	public ReleaseNotes getReleaseNotes() {
		// Returns a new empty ReleaseNotes when loading fails after construction; null only if
		// construction itself throws.
		ReleaseNotes rn = null;
		try {
			rn = new ReleaseNotes();
			// releaseNotesFile is null until a locale with release notes was set; the resulting
			// exception is swallowed.
			InputStream is = this.releaseNotesFile.getContent().getInputStream();
	        rn.load(is);
	        is.close();
		} catch (Exception e) {
			// failed
		}
		return rn;
	}

}
