package com.lf.commons.s3ui;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.Bucket;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.swing.message.MessageType;

import java.awt.event.ActionEvent;
import java.util.List;

/**
 * Creates a new S3 bucket with the parameters specified in the fields of the owning
 * panel.
 *
 */
class CreateBucketTask implements Runnable
{
	/** The event that initially triggered the task (the <em>Create Bucket</em> - button is clicked). */
	final ActionEvent event;
	/** A reference to the owning panel. */
	final S3ConnectionPanel owner;
	
	/**
	 * Constructor.
	 * @param parent The owner panel.
	 * @param evt The triggering event.
	 */
	CreateBucketTask(final S3ConnectionPanel parent, final ActionEvent evt)
	{
		owner = parent;
		event = evt;
	}
	
	///
	/// Runnable implementation
	///

	@Override
	public void run()
	{
		// Runs only for events from the Create button. The panel is still put back into its
		// enabled state in every other case.
		if (this.event.getSource() == this.owner.buttonOptBucket_I18N)
		{
			boolean success = false;
			try
			{
				// get credentials
				String bucket = owner.textFieldOptBucket_I18N.getText();
				String key = owner.textFieldAccessKeyID_I18N.getText();
				String secret = new String(owner.textFieldSecretKey_I18N.getPassword());
				BasicAWSCredentials awsCreds = new BasicAWSCredentials(key, secret);
				AmazonS3Client s3 = new AmazonS3Client(awsCreds);
				
				// check bucket existence
				List<Bucket> buckets = s3.listBuckets();
				for (Bucket bkt : buckets)
				{
					if (bkt.getName().equals(bucket))
					{
						String exists = CommonsContext.getTextForClass(S3ConnectionPanel.class, "MSG_CREATE_EXISTS");
						owner.controller.getStatusBar().showMessage(exists, MessageType.INFO, 15000);
						this.owner.setReadOnly(false);
						return;
					}
				}
				
				// create the bucket
				success = s3.createBucket(bucket) != null;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			
			if (success)
			{
				String msg = CommonsContext.getTextForClass(S3ConnectionPanel.class, "MSG_CREATE_SUCCESS");
				owner.controller.getStatusBar().showMessage(msg, MessageType.INFO, 15000);
			}
			else
			{
				String msg = CommonsContext.getTextForClass(S3ConnectionPanel.class, "MSG_CREATE_ERROR");
				owner.controller.getStatusBar().showMessage(msg, MessageType.ERROR, 15000);
			}
		}
		this.owner.setReadOnly(false);
	}
}
