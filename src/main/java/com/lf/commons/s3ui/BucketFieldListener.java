package com.lf.commons.s3ui;

import com.lf.commons.swing.GuiUtils;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Listens for bucket name field changes.
 *
 */
class BucketFieldListener implements DocumentListener
{
	/** A reference to the owning panel. */
	final S3ConnectionPanel owner;

	/**
	 * Constructor.
	 * @param parent The owner panel.
	 */
	BucketFieldListener(final S3ConnectionPanel parent)
	{
		owner = parent;
	}

	///
	/// DocumentListener implementation
	///

	@Override
	public void insertUpdate(DocumentEvent e)
	{
		changedUpdate(e);
	}

	@Override
	public void removeUpdate(DocumentEvent e)
	{
		changedUpdate(e);
	}

	@Override
	public void changedUpdate(DocumentEvent e)
	{
		// The validator runs on every edit, including those made by setText during loading.
		boolean valid = owner.validator.accept(owner.textFieldOptBucket_I18N);
		
		// An empty field gets no error mark, but any state set earlier is kept as it was.
		if (!owner.textFieldOptBucket_I18N.getText().isEmpty())
			GuiUtils.setFieldErrorState(owner.textFieldOptBucket_I18N, !valid);
		
		// Create is enabled only for a valid name that is not blank.
		owner.buttonOptBucket_I18N.setEnabled(valid && !owner.textFieldOptBucket_I18N.getText().trim().isEmpty());
	}
}
