package com.lf.commons.scheduler;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lf.commons.crypto.ui.FileInfo;
import com.lf.commons.tabs.TabbedPanel;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A file of the encryptor that cannot be read fails the whole run, as in the decryptor.
 */
class PGPEncryptorTaskTest {

	@Test
	void aFileThatCannotBeReadFailsTheRun(@TempDir Path dir) throws Exception {
		File readable = dir.resolve("a.txt").toFile();
		Files.writeString(readable.toPath(), "text");
		Vector<FileInfo> files = new Vector<FileInfo>();
		files.add(new FileInfo(readable, dir.resolve("a.txt.aes").toFile(), 2));
		files.add(new FileInfo(dir.resolve("missing.txt").toFile(), dir.resolve("missing.txt.aes").toFile(), 2));
		// Both files are set up the same way; only the second source is never written, so it is
		// the only one that cannot be read.
		Task2 task = PGPEncryptorTask.createTask(null, "test", null, files, new TabbedPanel(), null, null, "aes-passphrase", null, null, null, null, false);
		// The runnable is called on the test thread, so every status is final when run returns and
		// nothing has to be awaited.
		task.getRunnable().run();
		// The first file still ends OK, so one unreadable file does not stop the others from being
		// encrypted.
		assertEquals(FileInfo.FILE_STATUS_OK, files.get(0).getStatus());
		assertEquals(FileInfo.FILE_STATUS_ERROR, files.get(1).getStatus());
		assertEquals(Task2.STATUS_ERROR, task.getStatus());
	}
}
