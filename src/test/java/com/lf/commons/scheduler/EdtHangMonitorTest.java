package com.lf.commons.scheduler;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import com.lf.commons.docking.GuiSupport;

@Timeout(30)
class EdtHangMonitorTest {

	/** Runs the monitor every 100 ms for the given time. */
	private static void sample(Runnable monitor, long millis) throws InterruptedException {
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(100))
			monitor.run();
	}

	@Test
	void onlyABlockedEventThreadIsReported() throws Exception {
		// an open window keeps the event thread alive while it waits for events
		JFrame frame = GuiSupport.onEdt(() -> {
			JFrame f = new JFrame("idle");
			f.setVisible(true);
			return f;
		});
		try {
			List<StackTraceElement[]> hangs = new CopyOnWriteArrayList<>();
			Runnable monitor = EdtHangMonitor.createMonitor((date, stack) -> hangs.add(stack), 500);
			sample(monitor, 1500);
			assertEquals(0, hangs.size(), "an idle event thread was reported");

			SwingUtilities.invokeLater(() -> {
				for (long end = System.currentTimeMillis() + 1500; System.currentTimeMillis() < end;)
					Thread.onSpinWait();
			});
			sample(monitor, 1500);
			assertFalse(hangs.isEmpty(), "a blocked event thread was not reported");
			assertTrue(hangs.get(0)[0].getClassName().startsWith(EdtHangMonitorTest.class.getName()), String.valueOf(hangs.get(0)[0]));
		} finally {
			GuiSupport.onEdt(frame::dispose);
		}
	}
}
