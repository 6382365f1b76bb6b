package com.lf.commons.s3ui;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * A FocusAdapter that applies the settings and updates the dialog controls
 * when one of the related fields loses the focus.
 *
 */
class ConnectionFocusAdapter extends FocusAdapter
{
	/** A reference to the owning panel. */
	final S3ConnectionPanel owner;

	/**
	 * Constructor.
	 * @param parent The owning panel.
	 */
	ConnectionFocusAdapter(final S3ConnectionPanel parent)
	{
		owner = parent;
	}

	@Override
	public void focusLost(FocusEvent e)
	{
		// Settings are applied before the controls are refreshed, so the refresh sees the values
		// just entered.
		owner.controller.applySettings();
		owner.controller.updateControls();
	}
}
