/*
 * Checks that a running background task shows up with its progress and can be cancelled, first
 * from the docked task panel and then from the modal task dialog. Both tests build a task whose
 * body counts progress up and catches the interrupt that a stop causes. Each test then reads the
 * progress the UI shows and stops the task from the UI. Swing calls go through the event thread,
 * and a daemon robot thread drives the dialog while it blocks the test thread.
 */
package com.lf.commons.task.ui;

import static org.junit.jupiter.api.Assertions.*;

import com.lf.commons.dialogs.TaskDialog;
import com.lf.commons.docking.WindowBar;
import com.lf.commons.scheduler.Task2;

import java.awt.Component;
import java.awt.Window;
import java.awt.image.BufferedImage;
import com.lf.commons.swing.StatusBar;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import javax.swing.ImageIcon;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The task panel and the task dialog show a running background task's progress and stop it. */
class TaskPanelTest {

	/** A cancellable task that counts its progress up until it is interrupted. */
	private static Task2[] counting() {
		// The lambda must reach its own task to report progress, so the task goes into a one-slot
		// array that the lambda reads after construction.
		Task2[] holder = new Task2[1];
		holder[0] = new Task2(() -> {
			try {
				for (int i = 1; i <= 100; i++) {
					// Progress is capped at 95, so the counter never reports 100; with a 100 ms
					// sleep per step, progress reaches 3 after roughly 300 ms.
					holder[0].setProgress(Math.min(i, 95));
					Thread.sleep(100);
				}
			} catch (InterruptedException e) {
				// stopped
			}
		}, "Counting", "counts to 100", "test task", Thread.NORM_PRIORITY, true, false, 0, false, null, false, true,
				false, false, null, true);
		return holder;
	}

	/**
	 * Searches the component tree depth first and returns the value of the first progress bar it
	 * finds, or -1 if it finds none.
	 */
	private static int progressOf(java.awt.Container c) {
		for (Component child : c.getComponents()) {
			if (child instanceof JProgressBar)
				return ((JProgressBar) child).getValue();
			if (child instanceof java.awt.Container) {
				int v = progressOf((java.awt.Container) child);
				if (v >= 0)
					return v;
			}
		}
		return -1;
	}

	/**
	 * Polls every 50 ms for up to 15 s and returns quietly on timeout, so the caller's next
	 * assertion reports the failure.
	 */
	private static void waitFor(BooleanSupplier condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end)
			Thread.sleep(50);
	}

	@Test
	void taskPanelShowsTheRunningTasksProgressAndStopsIt() throws Exception {
		WindowBar bar = new WindowBar();
		bar.setDockingManager(new StatusBar());
		TaskPanel panel = new TaskPanel();
		Task2 task = counting()[0];
		// Docking and starting the task run together on the event thread, so the table row exists
		// by the time the next assertion runs.
		SwingUtilities.invokeAndWait(() -> {
			panel.dockTo(bar, 0);
			bar.getHistory().startTask(task);
		});
		assertEquals(1, panel.taskTable.getRowCount());
		assertSame(task, panel.taskTable.getValueAt(0, 0));
		waitFor(() -> task.getProgress() >= 3);
		int[] shown = new int[1];
		SwingUtilities.invokeAndWait(() -> {
			// The value argument passed is 0, so the assertion below only holds if the renderer
			// takes the progress from the row's task and not from that argument.
			Component c = panel.taskTable.getCellRenderer(0, 3).getTableCellRendererComponent(panel.taskTable, 0, false,
					false, 0, 3);
			shown[0] = ((JProgressBar) c).getValue();
		});
		assertTrue(shown[0] >= 3, "progress shown: " + shown[0]);
		boolean[] enabled = new boolean[1];
		SwingUtilities.invokeAndWait(() -> {
			// Selecting the row must enable Stop; the enabled state is read in the same
			// event-thread run, before the click.
			panel.taskTable.setRowSelectionInterval(0, 0);
			enabled[0] = panel.buttonStop_I18N.isEnabled();
			panel.buttonStop_I18N.doClick();
		});
		assertTrue(enabled[0], "stop enabled for the selected running task");
		// The 20 s preemptive limit wraps waitFor, which gives up at 15 s; the lazy message below
		// then reports the task's state if it never reached cancelled.
		assertTimeoutPreemptively(Duration.ofSeconds(20), () -> waitFor(() -> task.getStatus() == Task2.STATUS_CANCELLED));
		assertEquals(Task2.STATUS_CANCELLED, task.getStatus(), () -> "dismissed=" + task.isDismissed() + " running="
				+ bar.getHistory().isRunning(task) + " progress=" + task.getProgress() + " selected=" + panel.getSelectedTasks().length);
		assertFalse(bar.getHistory().isRunning(task));
	}

	@Test
	void taskDialogShowsTheRunningTasksProgressAndCancelStopsIt() throws Exception {
		WindowBar bar = new WindowBar();
		bar.setDockingManager(new StatusBar());
		Task2 task = counting()[0];
		int[] shown = new int[1];
		// showTaskDialog blocks the test thread, so this daemon thread waits for a showing dialog,
		// waits for progress 3, pauses 600 ms, reads the bar and clicks Cancel on the event
		// thread.
		Thread robot = new Thread(() -> {
			try {
				waitFor(() -> Arrays.stream(Window.getWindows()).anyMatch(w -> w instanceof TaskDialog && w.isShowing()));
				waitFor(() -> task.getProgress() >= 3);
				Thread.sleep(600);
				SwingUtilities.invokeAndWait(() -> {
					TaskDialog dialog = (TaskDialog) Arrays.stream(Window.getWindows())
							.filter(w -> w instanceof TaskDialog && w.isShowing()).findFirst().get();
					shown[0] = progressOf(dialog);
					dialog.getButton(TaskDialog.RESULT_CANCEL).doClick();
				});
			} catch (Exception e) {
				// Errors are only printed here; they then surface as a timeout or as a shown
				// progress of 0.
				e.printStackTrace();
			}
		});
		robot.setDaemon(true);
		robot.start();
		TaskDialog dialog = assertTimeoutPreemptively(Duration.ofSeconds(30), () -> bar.showTaskDialog(task,
				new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB)), "test", null));
		assertTimeoutPreemptively(Duration.ofSeconds(20), () -> waitFor(() -> task.getStatus() == Task2.STATUS_CANCELLED));
		assertEquals(Task2.STATUS_CANCELLED, task.getStatus());
		assertTrue(shown[0] >= 3, "progress shown: " + shown[0]);
		dialog.dispose();
	}
}
