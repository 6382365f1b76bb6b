package com.lf.commons.s3ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * ActionListener to update the URI display when the related <em>useBucketUri</em> checkbox
 * is changed.
 *
 */
class UriRefreshListener implements ActionListener
{
	/** A reference to the owning panel. */
	final S3ConnectionPanel owner;

	/**
	 * Constructor.
	 * @param parent The owning S3ConnectionPanel.
	 */
	UriRefreshListener(final S3ConnectionPanel parent)
	{
		owner = parent;
	}

	///
	/// ActionListener implementation
	///

	@Override
	public void actionPerformed(ActionEvent e)
	{
		// Rebuilds the cached parameters, which switches PARAM_HOST between host and bucket, and
		// then updates the URI display.
		owner.updateUri();
	}
}
