package com.lf.commons.i18n;

/**
 * A class with localizable strings for the ResourceSyncTool test.
 */
public class SyncSample {
	public String title_I18N = "Sample title";
	public String I18N_hint = "Sample hint";
	public String plain = "not localizable";

	public SyncSample() {
	}
}
