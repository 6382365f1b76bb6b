/*
 * Builds every status tab's data item in one call, gives each item to a tab that the dialog
 * creates from the item's name, and checks that the memory, disk, network and server tabs hold
 * figures read from this JVM and machine. It then checks that a support data chooser accepts all
 * the items. A second test checks two things: a tab restored from saved data keeps that data when
 * refresh is off, and a fresh memory tab reads live values.
 */
package com.lf.commons.dialogs;

import static org.junit.jupiter.api.Assertions.*;

import com.lf.commons.config.ConfigUtils;
import com.lf.commons.content.ArchiveUnit;
import com.lf.commons.fileinfo.DataSource;
import com.lf.commons.info.panels.DiskTab;
import com.lf.commons.info.panels.MemoryTab;
import com.lf.commons.info.panels.NetworkTab;
import com.lf.commons.info.panels.ServerTab;
import com.lf.commons.scheduler.CronTaskManager;
import com.lf.commons.scheduler.PeriodicTaskManager;

import java.io.File;
import java.util.Arrays;
import java.util.Properties;

import org.junit.jupiter.api.Test;

/** The status dialog shows all its tabs with this machine's figures; its content saves as support data. */
class StatusDialogTest {

	/**
	 * Reads the item's archive back as a table with two string columns and flattens it with
	 * deepToString, so the assertions can search all rows as one string. The cast requires every
	 * tab item to be an ArchiveUnit.
	 */
	private static String text(DataSource item) {
		Object[][] rows = ConfigUtils.loadTable(((ArchiveUnit) item).getArchive(), new Class[] { String.class, String.class });
		return Arrays.deepToString(rows);
	}

	@Test
	void statusDialogShowsAllTabsWithThisMachinesFiguresAndSavesThemAsSupportData() {
		Properties product = new Properties();
		product.setProperty("product.name", "Commons");
		// The host name and the address array passed here are what the server tab must show later;
		// the call must yield exactly 13 items.
		DataSource[] items = StatusDialog.buildTabs(product, new CronTaskManager("cron"), new PeriodicTaskManager("periodic"),
				"testhost", new String[] { "00-11-22-33-44-55" }, "Commons", "About Commons", null, null, "Alt");
		StatusDialog dialog = new StatusDialog();
		for (DataSource item : items) {
			assertNotNull(item);
			// The tab class is chosen from the item's name, so a null tab means a name from
			// buildTabs has no matching tab.
			StatusTab tab = StatusDialog.createTab(item.getName());
			assertNotNull(tab, item.getName());
			tab.setItem(item);
			dialog.addTab(tab);
		}
		assertEquals(13, items.length);
		assertNotNull(dialog.findTab(MemoryTab.class));
		assertNotNull(dialog.findTab(NetworkTab.class));

		String memory = text(dialog.findTab(MemoryTab.class).getItem());
		// The figure must equal Runtime.maxMemory exactly, because the tab reads it from the same
		// JVM.
		assertTrue(memory.contains("Max memory") && memory.contains(String.valueOf(Runtime.getRuntime().maxMemory())), memory);
		String disks = text(dialog.findTab(DiskTab.class).getItem());
		assertTrue(disks.contains(File.listRoots()[0].getPath()), disks);
		assertTrue(text(dialog.findTab(NetworkTab.class).getItem()).contains("127.0.0.1"));
		assertTrue(text(dialog.findTab(ServerTab.class).getItem()).contains("00-11-22-33-44-55"));

		SupportDataChooser chooser = SupportDataChooser.create(null, null, "Support");
		for (DataSource item : items)
			chooser.addStatusInfo(item);
		assertEquals(items.length, chooser.getSelectedStatusInfo().length);
		chooser.dispose();
		dialog.dispose();
	}

	@Test
	void aRestoredTabKeepsItsDataWhenRefreshIsOffAndALiveTabReadsThisMachine() {
		DataSource saved = ServerTab.create("savedhost", new String[0]);
		ServerTab restored = (ServerTab) StatusDialog.createTab(saved.getName());
		restored.setItem(saved);
		// With refresh off, refresh must leave the saved item as it is, so "savedhost" stays
		// instead of being replaced by this machine's figures.
		restored.setRefreshEnabled(false);
		restored.refresh();
		assertTrue(text(restored.getItem()).contains("savedhost"));
		MemoryTab live = new MemoryTab();
		live.refresh();
		assertTrue(text(live.getItem()).contains("Processors"));
	}
}
