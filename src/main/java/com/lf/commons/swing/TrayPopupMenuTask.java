/*
 * Builds and shows the status bar's power menu with six items. Each item takes its text from
 * StatusBar's localized keys, sends its action to the status bar as ActionListener, and carries
 * its own action command. The status bar's flags enable or disable standby, logoff, reboot and
 * shutdown. The menu is then attached to the power button and opened over it.
 */
package com.lf.commons.swing;

import com.lf.commons.core.CommonsContext;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

class TrayPopupMenuTask implements Runnable {

	final PowerButtonListener powerListener;

	/**
	 * A new menu is built on every run, so the enabled states match the status bar's flags at the
	 * moment it opens.
	 */
	public void run() {
		JPopupMenu popupPower = new JPopupMenu();
		// Normal and exit get no setEnabled call, so they are always enabled, and normal is the
		// only item without an icon.
		JMenuItem normal = new JMenuItem(CommonsContext.getTextForClass(
				StatusBar.class, "POPUP_NORMAL"));
		// The status bar handles every item and tells them apart by the action command each one is
		// given.
		normal.addActionListener(powerListener.statusBar);
		normal.setActionCommand("normal");
		popupPower.add(normal);
		JMenuItem exit = new JMenuItem(CommonsContext.getTextForClass(
				StatusBar.class, "POPUP_EXIT"));
		exit.setIcon(IconCache.loadIcon(StatusBar.exitIcon.toString()));
		exit.addActionListener(powerListener.statusBar);
		exit.setActionCommand("exit");
		popupPower.add(exit);
		JMenuItem standby = new JMenuItem(CommonsContext.getTextForClass(
				StatusBar.class, "POPUP_STANDBY"));
		standby
				.setIcon(IconCache
						.loadIcon(StatusBar.standbyIcon.toString()));
		// Each system action is enabled only while the matching status bar check returns true.
		standby.setEnabled(powerListener.statusBar.isStandbyEnabled());
		standby.addActionListener(powerListener.statusBar);
		standby.setActionCommand("standby");
		popupPower.add(standby);
		JMenuItem logoff = new JMenuItem(CommonsContext.getTextForClass(
				StatusBar.class, "POPUP_LOGOFF"));
		logoff
				.setIcon(IconCache
						.loadIcon(StatusBar.logoffIcon.toString()));
		logoff.setEnabled(powerListener.statusBar.isLogoffEnabled());
		logoff.addActionListener(powerListener.statusBar);
		logoff.setActionCommand("logoff");
		popupPower.add(logoff);
		JMenuItem reboot = new JMenuItem(CommonsContext.getTextForClass(
				StatusBar.class, "POPUP_REBOOT"));
		reboot
				.setIcon(IconCache
						.loadIcon(StatusBar.rebootIcon.toString()));
		reboot.setEnabled(powerListener.statusBar.isRebootEnabled());
		reboot.addActionListener(powerListener.statusBar);
		reboot.setActionCommand("reboot");
		popupPower.add(reboot);
		JMenuItem shutdown = new JMenuItem(CommonsContext
				.getTextForClass(StatusBar.class, "POPUP_SHUTDOWN"));
		shutdown.setIcon(IconCache.loadIcon(StatusBar.shutdownIcon
				.toString()));
		shutdown.setEnabled(powerListener.statusBar.isShutdownEnabled());
		shutdown.addActionListener(powerListener.statusBar);
		shutdown.setActionCommand("shutdown");
		popupPower.add(shutdown);
		GuiUtils.attachPopupMenu(powerListener.statusBar.powerButton, popupPower);
		// The show coordinates are relative to the button itself, so the menu opens at the
		// button's centre.
		popupPower.show(powerListener.statusBar.powerButton,
				powerListener.statusBar.powerButton.getWidth() / 2,
				powerListener.statusBar.powerButton.getHeight() / 2);
	}

	TrayPopupMenuTask(final PowerButtonListener powerListener) {
		super();
		this.powerListener = powerListener;
	}
}
