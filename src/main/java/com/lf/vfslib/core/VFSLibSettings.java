package com.lf.vfslib.core;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.support.ProductInfo;
import com.lf.vfslib.net.VFSFileSystemManager;

import java.io.InputStream;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Shared settings of the VFS library: the network file system manager, the user texts and
 * messages (from vfslib.properties beside this class), logging and the deploy properties.
 */
public final class VFSLibSettings
{
	private static VFSLibSettings sharedInstance = null;

	private static final Logger logger = Logger.getLogger("com.lf.vfslib");

	private static Properties texts = null;

	private VFSLibSettings()
	{
	}

	public static synchronized VFSLibSettings getSharedInstance()
	{
		// Lazily created under the class lock; the instance holds no state of its own.
		if (sharedInstance == null)
			sharedInstance = new VFSLibSettings();
		return sharedInstance;
	}

	/**
	 * @return the file system manager shared by all network connections
	 */
	public static VFSFileSystemManager getManagerNetwork()
	{
		return CommonsContext.getVfsManager();
	}

	/**
	 * @return the deploy properties of the product
	 */
	public ProductInfo getDeployProps()
	{
		return CommonsContext.getInstance().getBuildProperties();
	}

	private static synchronized Properties getTexts()
	{
		if (texts == null)
		{
			texts = new Properties();
			// The resource is resolved in the package of this class.
			try (InputStream in = VFSLibSettings.class.getResourceAsStream("vfslib.properties"))
			{
				// A missing file leaves the texts empty without a warning. A failed read is logged
				// once and never retried, since texts is no longer null.
				if (in != null) texts.load(in);
			}
			catch (Exception e)
			{
				logger.log(Level.WARNING, "vfslib.properties could not be read", e);
			}
		}
		return texts;
	}

	/**
	 * Looks up the text stored as <i>SimpleClassName.KEY</i>.
	 * 
	 * @return the text, or the lookup path when there is none
	 */
	public static String getUserText(Class c, String key)
	{
		String path = c.getSimpleName() + '.' + key;
		// A missing key returns the lookup path, e.g. "DbxClientWrapper.CONNECT_ERROR".
		return getTexts().getProperty(path, path);
	}

	/**
	 * Looks up a text and puts each value in place of its key, e.g. (%scheme%).
	 */
	public static String getUserText(Class c, String key, String[] keys, String[] values)
	{
		String text = getUserText(c, key);
		// Stops at the shorter of keys and values; replacement is literal, and a null value
		// becomes "null".
		for (int i = 0; keys != null && i < keys.length && i < values.length; i++)
			text = text.replace(keys[i], String.valueOf(values[i]));
		return text;
	}

	/**
	 * @return the message for the given code, led by the code
	 */
	public static String getUserMessage(String code)
	{
		// A missing code still yields "CODE: " with an empty message.
		return code + ": " + getTexts().getProperty(code, "");
	}

	public static void logMessage(String code, Level level)
	{
		logger.log(level, getUserMessage(code));
	}

	public static void log(Level level, String message)
	{
		logger.log(level, message);
	}
}
