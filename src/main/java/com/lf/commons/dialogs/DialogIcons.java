package com.lf.commons.dialogs;

import com.lf.commons.swing.IconCache;

import java.net.URL;

/**
 * Icons shared by the dialogs.
 */
public class DialogIcons {

	/** Key icon of the key dialogs. */
	public final static URL KEY_ICON = IconCache.class.getResource("/com/lf/commons/resource/key1_16.png");

	/**
	 * Holds constants only; the private constructor keeps it from being instantiated.
	 */
	private DialogIcons() {
	}
}
