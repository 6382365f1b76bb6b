/*
 * Polls a task's output lines every 500 ms on its own thread. Whenever their count changes, it
 * rebuilds the whole text and hands it to the event thread for the view. It stops once its thread
 * is interrupted.
 */
package com.lf.commons.task.ui;

import com.lf.commons.scheduler.Task2;

import java.util.Vector;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Copies the task's output lines into the details view twice a second until interrupted.
 */
class MessageUpdater implements Runnable {

	final TaskPanel panel;
	final Task2 task;
	final JTextArea view;

	MessageUpdater(TaskPanel panel, Task2 task, JTextArea view) {
		this.panel = panel;
		this.task = task;
		this.view = view;
	}

	@Override
	public void run() {
		// Starting at -1 makes the first pass always set the text, even when there are zero lines.
		int shown = -1;
		try {
			while (!Thread.currentThread().isInterrupted()) {
				Vector lines = task.getOutputLines();
				final int count = lines != null ? lines.size() : 0;
				if (count != shown) {
					final StringBuffer text = new StringBuffer();
					for (int i = 0; i < count; i++)
						text.append(lines.elementAt(i)).append('\n');
					shown = count;
					// The text is final and built before the hand-off, so the event thread only
					// reads a finished buffer.
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							view.setText(text.toString());
						}
					});
				}
				Thread.sleep(500);
			}
		} catch (InterruptedException e) {
			// the details dialog was closed
		}
	}
}
