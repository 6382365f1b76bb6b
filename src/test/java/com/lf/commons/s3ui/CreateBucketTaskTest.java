package com.lf.commons.s3ui;

import static org.junit.jupiter.api.Assertions.*;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.services.s3.AmazonS3Client;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.dialogs.VfsConnectionDialog;
import com.lf.vfslib.core.VFSLibSettings;
import com.lf.vfslib.s3.S3ClientFactory;

import java.awt.event.ActionEvent;
import java.net.ServerSocket;
import java.nio.file.Files;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import standins.vfs.LocalFileServers;

/**
 * "Create bucket" of the S3 connection panel, against the local S3 stand-in that the
 * vfslib.s3.endpoint setting points the client at.
 */
class CreateBucketTaskTest {

	@Test
	@Timeout(120)
	void createBucketMakesTheBucketOnceAndSaysSo() throws Exception {
		int port;
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		LocalFileServers servers = new LocalFileServers(Files.createTempDirectory("s3root").toFile(), 0, 0, port);
		servers.startS3();
		System.setProperty(S3ClientFactory.ENDPOINT_PROPERTY, "http://" + LocalFileServers.HOST + ":" + port);
		VfsConnectionDialog[] dialog = new VfsConnectionDialog[1];
		S3ConnectionPanel[] panel = new S3ConnectionPanel[1];
		try {
			SwingUtilities.invokeAndWait(() -> {
				dialog[0] = new VfsConnectionDialog(VFSLibSettings.getManagerNetwork());
				panel[0] = new S3ConnectionPanel();
				panel[0].controller = dialog[0];
				panel[0].textFieldAccessKeyID_I18N.setText(LocalFileServers.S3_ACCESS_KEY);
				panel[0].textFieldSecretKey_I18N.setText(LocalFileServers.S3_SECRET_KEY);
				panel[0].textFieldOptBucket_I18N.setText("session-bucket");
			});
			S3ConnectionPanel p = panel[0];
			new CreateBucketTask(p, new ActionEvent(p.buttonOptBucket_I18N, ActionEvent.ACTION_PERFORMED, "create")).run();

			AmazonS3Client client = S3ClientFactory.createClient(null, null, new BasicAWSCredentials(LocalFileServers.S3_ACCESS_KEY, LocalFileServers.S3_SECRET_KEY), null);
			assertTrue(client.doesBucketExistV2("session-bucket"));
			assertEquals(CommonsContext.getTextForClass(S3ConnectionPanel.class, "MSG_CREATE_SUCCESS"), dialog[0].getStatusBar().getMessage());

			// a second time the bucket is found, not created again
			new CreateBucketTask(p, new ActionEvent(p.buttonOptBucket_I18N, ActionEvent.ACTION_PERFORMED, "create")).run();
			assertEquals(CommonsContext.getTextForClass(S3ConnectionPanel.class, "MSG_CREATE_EXISTS"), dialog[0].getStatusBar().getMessage());
			assertEquals(1, client.listBuckets().size());
		} finally {
			System.clearProperty(S3ClientFactory.ENDPOINT_PROPERTY);
			SwingUtilities.invokeAndWait(() -> {
				if (dialog[0] != null) dialog[0].dispose();
			});
			servers.stopAll();
		}
	}
}
