package com.lf.commons.layout;

import java.util.Hashtable;

import net.sf.jasperreports.engine.design.JRDesignStyle;

/**
 * Shared cache of the Jasper text styles of {@link ReportPage} and {@link PrintingJob}, one
 * style per font key as built by {@link PrintUtils#fontKey(java.awt.Font)}
 * (name with underscores, size, then <code>_BOLD</code> and/or <code>_ITALIC</code>).
 */
public class StyleCache {

	/** the shared instance */
	private static StyleCache instance = null;

	/** styles by font key */
	protected Hashtable styles = new Hashtable(0);

	private StyleCache() {
	}

	/**
	 * Returns the shared instance.
	 * @return the cache
	 */
	public static synchronized StyleCache getInstance() {
		// Synchronized so concurrent first calls share one instance.
		if (instance == null) instance = new StyleCache();
		return instance;
	}

	/**
	 * Returns the style for a font key, creating it on the first request.
	 * @param key the font key, e.g. "Dialog_Input_12_BOLD"
	 * @return the style named after the key
	 */
	public synchronized Object request(Object key) {
		// The key must be a String font key, otherwise the first request throws
		// ClassCastException.
		Object style = styles.get(key);
		if (style == null) {
			style = createStyle((String) key);
			styles.put(key, style);
		}
		return style;
	}

	/**
	 * Builds a style from a font key.
	 */
	protected static JRDesignStyle createStyle(String key) {
		String rest = key;
		// ITALIC is stripped before BOLD, matching the order "_BOLD_ITALIC". For example,
		// "Dialog_Input_12_BOLD_ITALIC" gives the name "Dialog Input", size 12, bold and italic.
		boolean italic = rest.endsWith("_ITALIC");
		if (italic) rest = rest.substring(0, rest.length() - "_ITALIC".length());
		boolean bold = rest.endsWith("_BOLD");
		if (bold) rest = rest.substring(0, rest.length() - "_BOLD".length());
		// The size follows the last underscore. A key without one, or with a non-numeric size,
		// throws, and nothing is cached.
		int sep = rest.lastIndexOf('_');
		String name = rest.substring(0, sep).replace('_', ' ');
		int size = Integer.parseInt(rest.substring(sep + 1));

		JRDesignStyle style = new JRDesignStyle();
		style.setName(key);
		style.setFontName(name);
		style.setFontSize(size);
		style.setBold(bold);
		style.setItalic(italic);
		return style;
	}
}
