package com.lf.commons.scheduler.event;

import com.lf.commons.web.UpdateResult;

/**
 * Receives the result of a background task that asks a web service (such as the update check).
 */
public interface TaskListener {

	/**
	 * Hands over the result of the task.
	 * @param result the reply message, or <code>null</code> if the service gave none
	 */
	void setResult(UpdateResult result);
}
