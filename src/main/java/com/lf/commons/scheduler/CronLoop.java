package com.lf.commons.scheduler;

import java.util.Enumeration;
import java.util.GregorianCalendar;

/**
 * Represents the main middleware loop for the task manager.
 */
class CronLoop implements Runnable {


	/** TRUE IF THE LOOP SHOULD BE REPEATED */
	final boolean repeat;


	/** INSTANCE OF THE MANAGER */
	final CronTaskManager manager;


	/**
	* Constructs with the given settings.
	*/
	CronLoop( CronTaskManager manager, boolean repeat) {
		this.manager = manager;
		this.repeat  = repeat;
	}


	/**
	* Performs the cron loop. Each new minute all plans are checked and
	* due tasks are started. If repeated the loop sleeps for the poll
	* interval of the manager between checks.
	*/
	public void run()  {
		// INITIALIZE
		if ( manager.lastMinute == -1) {
			// The start minute counts as already checked, so a freshly started loop fires nothing
			// until the next minute boundary.
			manager.lastMinute = new GregorianCalendar().get( GregorianCalendar.MINUTE);
		}

		// THE CORE LOOP
		while ( true) {
			try {
				GregorianCalendar now_calendar	= new GregorianCalendar();
				int now_minute								= now_calendar.get( GregorianCalendar.MINUTE);

				// MAKE SURE THIS IS A DIFFERENT MINUTE THAN LAST TIME
				if ( now_minute != manager.lastMinute) {

					// RUN THROUGH EACH JOB AND SEE IF IT NEEDS TO BE RUN THIS TIME
					Enumeration keys = manager.plans.keys();

					// The plans are read without the manager's lock; a Hashtable enumeration does
					// not fail fast when plans change at the same time.
					while ( keys.hasMoreElements()) {
						String id 		 = (String) keys.nextElement();
						CronPlan plan = (CronPlan) manager.plans.get( id);

						// CHECK IF THIS TASK NEEDS RUN
						if ( plan.isDue( now_calendar.getTime())) {

							// KEEP TRACK OF RUNS
							plan.setLastRun( now_calendar.getTime());
							plan.setExecutionCount( plan.getExecutionCount() + 1);

							// KEEP THREAD PRIORITY BETWEEN LEGAL VALUES
							// AND SOMEWHERE DEFAULT IF NOT
							int priority = plan.getPriority();
							if ( ( priority < Thread.MIN_PRIORITY) || ( priority > Thread.MAX_PRIORITY)) {
								priority = Thread.MIN_PRIORITY;
							}

							// RUN THIS JOB IN A SEPARATE THREAD
							try {
								String threadname = "[commons] Cron Task " + id;
								Thread thread = new Thread( plan.getTask(), threadname);
								thread.setPriority( priority);
								// Each due plan gets a fresh thread every time it fires, even if
								// its previous run is still going.
								thread.start();
							} catch ( Exception e) {
							}

						}
					}

					// UPDATE THE MINUTE
					manager.lastMinute = now_minute;
				}

				// QUIT DEPENDING ON THE 'repeat' FLAG
				if ( repeat) {
					// An interrupt during the sleep lands in the outer catch, which ends the loop.
					Thread.sleep( manager.pollIntervalMillis);
				} else {
					break;
				}
			} catch ( Exception e) {
				// Any exception, including an interrupt, clears the manager's thread so start can
				// launch a new loop.
				manager.thread			= null;
				manager.lastMinute	= -1;
				break;
			}
		}
	}


}
