package com.lf.commons.swing;

import java.util.Date;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * A utility class that periodically updates aspects of a {@link StatusBar}.
 * 
 * <p>
 * This class runs in an endless loop, in a separate thread. At the end of each loop, it sleeps for 250 milliseconds.
 * </p>
 */
class ClockTask implements Runnable {
	final StatusBar host;

	ClockTask(StatusBar host) {
		this.host = host;
	}

	@Override
	public void run() {
		while (true) {
			final Date now = new Date();
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					host.clockLabel.setText(' ' + host.timeFormat.format(now) + ' ');
					host.clockLabel.setToolTipText(host.timeVisible ? host.dateFormat.format(now) : "");
					host.refreshButtons();
				}
			});
			try {
				synchronized (host.tasks) {
					// Tasks run under the lock on the task list, so adding or removing tasks
					// blocks until the whole pass finishes.
					for (Runnable task : (Vector<Runnable>) host.tasks) {
						task.run();
					}
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
			try {
				Thread.sleep(250);
			} catch (Exception e) {
				// An interrupt while sleeping ends the thread; this is the only way out of the
				// loop.
				return;
			}
		}
	}
}
