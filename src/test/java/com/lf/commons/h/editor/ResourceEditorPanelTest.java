/*
 * Drives a ResourceEditorPanel through load, edit and save for three kinds of resource: an
 * in-memory text resource, a local file and a file in a size-limited RAM file system. Loading and
 * saving run on the panel's worker, so each step waits until the worker is gone and the editor
 * shows the expected text. The two failure tests check that a save that cannot complete leaves the
 * panel dirty.
 */
package com.lf.commons.h.editor;

import static com.lf.commons.docking.GuiSupport.onEdt;
import static com.lf.commons.docking.GuiSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;

import org.apache.commons.vfs2.FileObject;
import org.apache.commons.vfs2.FileSystemOptions;
import org.apache.commons.vfs2.VFS;
import org.apache.commons.vfs2.provider.ram.RamFileSystemConfigBuilder;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import com.lf.commons.content.FileResource;
import com.lf.commons.content.FileUnit;
import com.lf.commons.content.TextResource;

/**
 * Job 4: the resource editor panel loads a text resource and saves it.
 */
class ResourceEditorPanelTest {

	@Test
	@Timeout(60)
	void loadsEditsAndSavesTextResource() throws Exception {
		TextResource res = new TextResource("hello", "mem:hello", new Date(), "text/plain", "hello".toCharArray(), "UTF-8",
				null, null, 1);
		ResourceEditorPanel panel = onEdt(() -> new ResourceEditorPanel());
		assertTrue(panel.acceptsSource(res));
		// The object loadResource returns is started after the call leaves the event thread; the
		// wait then polls until the text shows and the worker is cleared.
		onEdt(() -> panel.loadResource(res, true)).start();
		waitFor("loaded text", () -> "hello".equals(panel.getEditor().getText()) && panel.getWorker() == null, 20000);
		assertFalse(panel.isDirty());

		onEdt(() -> panel.getEditor().setText("world"));
		assertTrue(panel.isDirty());
		onEdt(() -> panel.save()).awaitDone();
		waitFor("save finished", () -> panel.getWorker() == null, 20000);
		// A successful save writes back into the resource itself, so its chars now read world.
		assertEquals("world", new String(res.getChars()));
		assertFalse(panel.isDirty());
	}

	@Test
	@Timeout(60)
	void failedSaveKeepsChangesUnsaved(@TempDir Path tmp) throws Exception {
		File dir = tmp.resolve("dir").toFile();
		assertTrue(dir.mkdir());
		File file = new File(dir, "a.txt");
		Files.write(file.toPath(), "abc".getBytes("UTF-8"));
		FileUnit unit = new FileUnit("text/plain", file, 1);
		ResourceEditorPanel panel = onEdt(() -> new ResourceEditorPanel());
		onEdt(() -> panel.loadResource(unit, true)).start();
		waitFor("loaded text", () -> "abc".equals(panel.getEditor().getText()) && panel.getWorker() == null, 20000);

		onEdt(() -> panel.getEditor().setText("xyz"));
		// Deleting the file and then its folder leaves the save no place to write.
		assertTrue(file.delete() && dir.delete());
		onEdt(() -> panel.save()).awaitDone();
		waitFor("save finished", () -> panel.getWorker() == null, 20000);
		assertTrue(panel.isDirty());
		// The failed save must not recreate the file.
		assertFalse(file.exists());
	}

	@Test
	@Timeout(60)
	void failedCommitOfNetworkFileKeepsChangesUnsaved() throws Exception {
		FileSystemOptions opts = new FileSystemOptions();
		// The RAM file system is capped at 5 bytes: "abc" is 3 bytes and fits, while "too long" is
		// 8 bytes, so writing it back fails.
		RamFileSystemConfigBuilder.getInstance().setMaxSize(opts, 5L);
		FileObject file = VFS.getManager().resolveFile("ram:///full/a.txt", opts);
		try (OutputStream out = file.getContent().getOutputStream()) {
			out.write("abc".getBytes("UTF-8"));
		}
		FileResource res = new FileResource("text/plain", file, null, 1);
		ResourceEditorPanel panel = onEdt(() -> new ResourceEditorPanel());
		onEdt(() -> panel.loadResource(res, true)).start();
		waitFor("loaded text", () -> "abc".equals(panel.getEditor().getText()) && panel.getWorker() == null, 20000);

		onEdt(() -> panel.getEditor().setText("too long"));
		onEdt(() -> panel.save()).awaitDone();
		waitFor("save finished", () -> panel.getWorker() == null, 20000);
		assertTrue(panel.isDirty());
	}
}
