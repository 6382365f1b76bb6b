package com.lf.commons.scheduler;

/**
 * A task that reports its progress and output while it runs.
 * {@link Task2} is the implementation.
 */
public interface ProgressTask extends Task {

	/**
	 * Sets the progress from a value in a range.
	 * @param min the absolute zero limit
	 * @param max the absolute maximum limit
	 * @param value the current value
	 */
	void updateProgress(long min, long max, long value);

	/** @param newProgress the progress, 0 to 100 */
	void setProgress(float newProgress);

	/**
	 * Sets the status and appends a line to the output.
	 * @param newStatus the new status
	 * @param line the line to append
	 */
	void reportStatus(int newStatus, String line);

	/** @param line the informative line to append */
	void appendLine(String line);
}
