package com.lf.commons.scheduler;

import com.lf.commons.support.CommonUtils;

import java.beans.Beans;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Represents an execution plan that can be used to schedule tasks (runnables,
 * threads). All parts of the plan must be specified (no omitting parts).
 *<br>The execution plan uses the following format<br>
 *<pre>
 *	Min Hrs DoM Mon WeD
 *
 *	 .--------------------> minute (0-59) or *
 *	 |  .-----------------> hour (0-23) or *
 *	 |  |  .--------------> day of month (1-31) or *
 *	 |  |  |  .-----------> month (1-12) or *
 *	 |  |  |  |  .--------> day of week (0-6) or * [7 = 0 = Sunday]
 *	 |  |  |  |  |
 *	 |  |  |  |  |
 *</pre>
 *<br>Number fields can specify a number or a range (start-end/step) of numbers.
 *<br>A comma separates values in a list.
 *<br>The asterisk (*) means all possible values.
 *<br>For months and days of the week names can be used in place of numeric values.
 */
public class CronPlan {


	/** The task to be executed */
	private Runnable task;


	/** An optional description for the plan */
	private String description;


	/** An optional thread name */
	private String threadName;


	/** The cron expression or plan */
	private String expression;


	/** Date of last execution or null if none has ever been executed */
	private Date lastRun;


	/** Keeps track of how many times the task has been executed */
	private int executionCount;


	/** Holds the thread priority to use (between 1 and 10 inclusive) */
	private int priority;


	/** Allowed minutes */
	private int[] minutes;


	/** Allowed hours */
	private int[] hours;


	/** Allowed days of month */
	private int[] daysOfMonth;


	/** Allowed months */
	private int[] months;


	/** Allowed days of week */
	private int[] daysOfWeek;


	/**
	* This Bean is for design-time use only.
	*/
	public CronPlan()
	throws InstantiationException {
		// Instantiation outside a design-time environment always fails, so runtime code must use
		// the full constructor.
		super();
		if ( !Beans.isDesignTime()) {
			throw new InstantiationException("Do not use this constructor!");
		}
	}


	/**
	* Constructs a given execution plan. When the task manager runs the
	* schedule loop the task will be executed in a new thread.
	* @param	task			the threaded task to execute (may not be null)
	* @param	description	an optional description for the plan
	* @param	threadName	an optional thread name
	* @param	expression	a cron style expression (or plan, may not be null)
	* @param	lastRun		the date of the last run (or null if never run)
	* @param	count			number of times this plan has already been executed
	* @param priority		the Thread priority of the task (1-10 inclusive)
	* @throws <code>NullPointerException</code> if the specified task is null
	* @throws <code>IllegalArgumentException</code> if the execution count
	* 			is negative or the priority is < 1 or > 10
	*/
	public CronPlan(Runnable task, String description,
						 String threadName, String expression,
						 Date lastRun, int count, int priority) {
		super();

		// The task is required up front because the loop hands it straight to a new Thread when
		// the plan is due.
		if ( task == null) throw new NullPointerException();
		this.task = task;

		// A negative count is rejected here, but setExecutionCount itself does not check, so later
		// callers can still store any value.
		if ( count < 0) {
			throw new IllegalArgumentException(
				"Execution count must be >= 0"
			);
		} else {
			setExecutionCount( count);
		}

		// Thread.MIN_PRIORITY and Thread.MAX_PRIORITY are 1 and 10, matching the documented range;
		// an out-of-range value fails construction.
		if ( (priority < Thread.MIN_PRIORITY) || (priority > Thread.MAX_PRIORITY)) {
			throw new IllegalArgumentException("Thread priority is invalid");
		}
		this.priority = priority;

		this.description	= description;
		this.threadName	= threadName;
		setLastRun( lastRun);
		// The expression must be assigned before parsing, since parseExpression reads it through
		// getExpression and its error messages quote it.
		this.expression	= expression;
		// Parsing runs last so that an invalid expression throws IllegalArgumentException before
		// the object is ever used; a null expression fails inside the tokenizer.
		parseExpression();
	}


	/**
	* Returns the plan description, or "" if none.
	* @return	String
	*/
	public String toString() {
		return getDescription() == null ? "" : getDescription();
	}


	/**
	* Performs an equality check with the specified plan. Plans are
	* semantically equal if all fields (and tasks) are equal, except for
	* the priority.
	*/
	public boolean equalsPlan( CronPlan plan) {
		// Priority is left out on purpose, so two plans that differ only in thread priority
		// compare as equal.
		if ( !CommonUtils.equalsNullSafe( getTask(), plan.getTask())) return false;
		if ( !CommonUtils.equalsNullSafe( getDescription(), plan.getDescription())) return false;
		if ( !CommonUtils.equalsNullSafe( getExpression(), plan.getExpression())) return false;
		if ( !CommonUtils.equalsNullSafe( getLastRun(), plan.getLastRun())) return false;
		if ( !CommonUtils.equalsNullSafe( getThreadName(), plan.getThreadName())) return false;
		if ( getExecutionCount() != plan.getExecutionCount()) return false;
		return true;
	}


	/**
	* Parses the internal execution plan and fills the internal structures
	* accordingly. This method can handle plans using the following format<br>
	*<pre>
	*	Min Hrs DoM Mon WeD
	*
	*	 .------------------> minute (0-59)
	*	 |  .---------------> hour (0-23)
	*	 |  |  .------------> day of month (1-31)
	*	 |  |  |  .--------> month (1-12)
	*	 |  |  |  |  .-----> day of week (0-6) [7 = 0 = Sunday]
	*	 |  |  |  |  |
	*	 |  |  |  |  |
	*</pre>
	*/
	private void parseExpression()
	{
		// CHECK PLAN
		StringTokenizer st = new StringTokenizer( getExpression(), " ");
		// Splitting is on single spaces only; a tab between fields leaves fewer tokens and the
		// plan is rejected.
		if ( st.countTokens() != 5) {
			String msg = "Execution plan " + getExpression()
				+ " is invalid (wrong number of parts)";
			throw new IllegalArgumentException( msg);
		}

		String min	= st.nextToken();
		String hrs	= st.nextToken();
		String dom	= st.nextToken();
		String mon	= st.nextToken();
		String dow	= st.nextToken();

		// CONVERT ALL STARS INTO RANGES
		min	= min.replaceAll( "([\\*])", "0-59");
		hrs	= hrs.replaceAll( "([\\*])", "0-23");
		dom	= dom.replaceAll( "([\\*])", "1-31");
		mon	= mon.replaceAll( "([\\*])", "1-12");
		dow	= dow.replaceAll( "([\\*])", "0-6");

		// CONVERT MONTH NAMES INTO MONTH NUMBERS (JAN = 1 - DEC = 12)
		mon	= mon.replaceAll( "([Jj][Aa][Nn])", "1");
		mon	= mon.replaceAll( "([Ff][Ee][Bb])", "2");
		mon	= mon.replaceAll( "([Mm][Aa][Rr])", "3");
		mon	= mon.replaceAll( "([Aa][Pp][Rr])", "4");
		mon	= mon.replaceAll( "([Mm][Aa][Yy])", "5");
		mon	= mon.replaceAll( "([Jj][Uu][Nn])", "6");
		mon	= mon.replaceAll( "([Jj][Uu][Ll])", "7");
		mon	= mon.replaceAll( "([Aa][Uu][Gg])", "8");
		mon	= mon.replaceAll( "([Ss][Ee][Pp])", "9");
		mon	= mon.replaceAll( "([Oo][Cc][Tt])", "10");
		mon	= mon.replaceAll( "([Nn][Oo][Vv])", "11");
		mon	= mon.replaceAll( "([Dd][Ee][Cc])", "12");

		// CONVERT WEEKDAY NAMES INTO WEEKDAY NUMBERS (SUN = 0 - SAT = 6)
		dow = dow.replaceAll( "([Ss][Uu][Nn])", "0");
		dow = dow.replaceAll( "([Mm][Oo][Nn])", "1");
		dow = dow.replaceAll( "([Tt][Uu][Ee])", "2");
		dow = dow.replaceAll( "([Ww][Ee][Dd])", "3");
		dow = dow.replaceAll( "([Tt][Hh][Uu])", "4");
		dow = dow.replaceAll( "([Ff][Rr][Ii])", "5");
		dow = dow.replaceAll( "([Ss][Aa][Tt])", "6");
		// A single value of 7 is rewritten to 0 (Sunday), while a 7 in a range is kept; this runs
		// after the name rules so their outputs are already final.
		dow = dow.replaceAll( "(?<![-/])\\b7\\b(?!-)", "0");

		// SCAN AND CHECK EACH PART OF THE EXPRESSION
		this.minutes		= parseField( min, 0, 59);
		this.hours			= parseField( hrs, 0, 23);
		this.daysOfMonth	= parseField( dom, 1, 31);
		this.months			= parseField( mon, 1, 12);
		// The upper bound is 7 so that a range may end on Sunday as 7; isDue treats a stored 7 as
		// Sunday.
		this.daysOfWeek	= parseField( dow, 0, 7);
	}


	/**
	* Parses a single field (part) of the execution plan. The field may
	* be one of the following<br>
	*<pre>
	*	1. Atomic number i.e. 2
	*	2. Range of numbers i.e. 1-10
	*	3. Range of numbers with step i.e. 0-30/5
	*	4. List of values separated by commas i.e. 1,3,5-7
	*	5. * (handled elsewhere)
	*</pre>
	*/
	private int[] parseField( String field, int min, int max)
	{
		int values[]			= null;
		Vector vector_values	= new Vector(0);

		// FIRST CHECK FOR LISTS
		StringTokenizer st_list	= new StringTokenizer( field, ",");
		while ( st_list.hasMoreTokens()) {
			String token_list = st_list.nextToken();

			// CHECK FOR A DASH (WITHOUT ONE THIS IS A SINGLE VALUE)
			if ( token_list.indexOf( '-') == -1) {
				// Seeded just below the minimum so an unparsed value would fail the range check;
				// in practice parsing failures throw first.
				int checked_part = min - 1;
				try {
					checked_part = Integer.parseInt( token_list);
				} catch ( Exception e) {
					String msg = "Execution plan " + getExpression() + " is invalid (part "
						+ token_list + " is no proper value)";
					throw new IllegalArgumentException( msg);
				}

				if (( checked_part >= min) && ( checked_part <= max)) {
					// Duplicates are dropped, so "5,5,1-10" stores 5 only once.
					if ( !vector_values.contains( checked_part)) {
						vector_values.addElement( checked_part);
					}
				} else {
					String msg = "Execution plan " + getExpression() + " is invalid (part "
						+ token_list + " is out of range)";
					throw new IllegalArgumentException( msg);
				}
			} else {

				// FROM HERE ON WE HAVE RANGES
				int range_start = min - 1;
				int range_end	 = min - 1;
				int range_step	 = -1;

				try {
					// Both '-' and '/' act as separators, so "0-30/5" yields start 0, end 30, step
					// 5; extra tokens after the third are ignored.
					StringTokenizer st		 = new StringTokenizer( token_list, "-/");
					String sub_token_list1 = st.nextToken();
					range_start				 = Integer.parseInt( sub_token_list1);
					String sub_token_list2 = st.nextToken();
					range_end				= Integer.parseInt( sub_token_list2);
					try {
						String sub_token_list3 = st.nextToken();
						range_step	 = Integer.parseInt( sub_token_list3);
					} catch ( Exception ee) {
						range_step	 = -1;
					}
				} catch ( Exception e) {
					String msg = "Execution plan " + getExpression() + " is invalid (part "
						+ token_list + " is no range)";
					throw new IllegalArgumentException( msg);
				}

				// CONVERT THIS RANGE TO ATOMIC VALUES
				if (( range_start < min) || ( range_start > max)) {
					String msg = "Execution plan " + getExpression() + " is invalid (part "
						+ token_list + " is out of range)";
					throw new IllegalArgumentException( msg);
				} else if (( range_end < min) || ( range_end > max)) {
					String msg = "Execution plan " + getExpression() + " is invalid (part "
						+ token_list + " is out of range)";
					throw new IllegalArgumentException( msg);
				} else if ( range_start > range_end) {
					String msg = "Execution plan " + getExpression() + " is invalid (part "
						+ token_list + " is invalid)";
					throw new IllegalArgumentException( msg);
				}

				// ATOMIZE THE RANGE
				for ( int x = range_start; x <= range_end; x++) {
					// A step counts from the range's start: "1-10/3" gives 1, 4, 7, 10.
					if (( ( range_step != -1) && ( ( ( x - range_start) % range_step) == 0)) || ( range_step == -1)) {
						if ( !vector_values.contains( x)) {
							vector_values.addElement( x);
						}
					}
				}
			}
		}

		// SORT VECTOR AND FILL VALUES ARRAY
		Collections.sort( vector_values);
		values = new int[ vector_values.size()];
		for ( int x = 0; x < values.length; x++) {
			values[ x] = ((Integer) vector_values.elementAt( x)).intValue();
		}
		vector_values.removeAllElements();
		return values;
	}


	public void print() {
		System.out.println( "Plan:          " + getExpression());
		if ( getDescription() != null) {
			System.out.println( "Description:   " + getDescription());
		}

		System.out.print( "\nMinutes:       ");
		for ( int x = 0; x < minutes.length; x++) {
			System.out.print( minutes[ x]);
			if ( x + 1 < minutes.length) System.out.print( ',');
		}

		System.out.print( "\nHours:         ");
		for ( int x = 0; x < hours.length; x++) {
			System.out.print( hours[ x]);
			if ( x + 1 < hours.length) System.out.print( ',');
		}

		System.out.print( "\nDays of Month: ");
		for ( int x = 0; x < daysOfMonth.length; x++) {
			System.out.print( daysOfMonth[ x]);
			if ( x + 1 < daysOfMonth.length) System.out.print( ',');
		}

		System.out.print( "\nMonths:        ");
		for ( int x = 0; x < months.length; x++) {
			System.out.print( months[ x]);
			if ( x + 1 < months.length) System.out.print( ',');
		}

		System.out.print( "\nDays of Week:  ");
		for ( int x = 0; x < daysOfWeek.length; x++) {
			System.out.print( daysOfWeek[ x]);
			if ( x + 1 < daysOfWeek.length) System.out.print( ',');
		}
	}


	/**
	* Checks a given date and time to see whether this execution plan applies.
	* For example to check whether a plan applies to the current
	* date and time we would call <code>plan.isDue( new Date())</code>.
	*<br>If the plan applies to the specified date this method will return
	* <code>true</code> otherwise <code>false</code> is returned.
	* @param	date		The date to check for compliance
	* @return	boolean	<code>true</code> if the plan applies to the
	*							specified date otherwise <code>false</code>
	*/
	public boolean isDue( Date date) {

		// The default time zone and locale apply, so the same instant can be due on one machine
		// and not on another.
		GregorianCalendar calendar = new GregorianCalendar();
		calendar.clear();
		calendar.setTime( date);

		// CHECK MINUTES
		if ( !containsValue( minutes, calendar.get( GregorianCalendar.MINUTE))) return false;
		// CHECK HOURS
		if ( !containsValue( hours, calendar.get( GregorianCalendar.HOUR_OF_DAY))) return false;

		// CHECK DAYS OF MONTH
		if ( !containsValue( daysOfMonth, calendar.get( GregorianCalendar.DAY_OF_MONTH))) return false;

		// CHECK MONTH
		if ( !containsValue( months, ( calendar.get( GregorianCalendar.MONTH) + 1))) return false;

		// CHECK DAY OF WEEK:
		int day_of_week = calendar.get( GregorianCalendar.DAY_OF_WEEK);
		// Calendar days run from SUNDAY as 1 to SATURDAY as 7; this remaps them to the plan's 0-6
		// values.
		if ( day_of_week == GregorianCalendar.SUNDAY)			day_of_week = 0;
		else if ( day_of_week == GregorianCalendar.MONDAY)		day_of_week = 1;
		else if ( day_of_week == GregorianCalendar.TUESDAY)	day_of_week = 2;
		else if ( day_of_week == GregorianCalendar.WEDNESDAY)	day_of_week = 3;
		else if ( day_of_week == GregorianCalendar.THURSDAY)	day_of_week = 4;
		else if ( day_of_week == GregorianCalendar.FRIDAY)		day_of_week = 5;
		else if ( day_of_week == GregorianCalendar.SATURDAY)	day_of_week = 6;
		// Both day of month and day of week must match, so "0 0 13 * 5" fires only on a Friday the
		// 13th.
		if ( !containsValue( daysOfWeek, day_of_week)
			&& !( day_of_week == 0 && containsValue( daysOfWeek, 7))) return false;

		return true;
	}


	/** CHECK IF AN INT ARRAY CONTAINS A GIVEN VALUE */
	private static boolean containsValue( int[] values, int value)
	{
		for ( int val : values) {
			if ( value == val) return true;
		}
		return false;
	}


	/**
	* Used to test the cron plan classes
	*/
	public static void main( String[] args) {

		NoOpTask noop					= new NoOpTask();
		// The trailing 7 stands for Sunday and is normalised to 0 during parsing.
		String testplan				= "38 18 * * 7";
		CronPlan plan					= new CronPlan( noop, "Test execution plan", "Test Thread", testplan, null, 0, Thread.MIN_PRIORITY + 4);
		plan.print();

		Date now = new Date();
		System.out.println( "\n\nExecute " + now + "? "
			+ plan.isDue( now));
	}


	/**
	* Returns the internal task.
	* @return Runnable
	*/
	public Runnable getTask() {
		return task;
	}


	/**
	* Returns the description set during construction (optional).
	* @return String
	*/
	public String getDescription() {
		return description;
	}


	/**
	* Returns the thread name set during construction (optional).
	* @return String
	*/
	public String getThreadName() {
		return threadName;
	}


	/**
	* Returns the plan set during construction.
	* @return String
	*/
	public String getExpression() {
		return expression;
	}


	/**
	* Returns the date the last run or null if this plan has not run yet.
	* @return Date
	*/
	public Date getLastRun() {
		return lastRun;
	}


	/**
	* Sets the date of the last run.
	* @param date
	*/
	public void setLastRun( Date date) {
		this.lastRun = date;
	}


	/**
	* Returns the actual number of times this plan has been executed.
	* @return int
	*/
	public int getExecutionCount() {
		return executionCount;
	}


	/**
	* Sets the actual number of times this plan has been executed.
	* @param count
	*/
	public void setExecutionCount( int count) {
		this.executionCount = count;
	}


	/**
	* Returns the priority of the thread which will run the task.
	* @return int
	*/
	public int getPriority() {
		return priority;
	}


	/**
	* Converts the specified date into a cron expression. Note that the
	* date must not be in the past as a cron expression cannot be
	* scheduled in the past.
	* @param date			the date to convert (may not be null)
	* @return String		the corresponding cron expression (or null
	*							in case of error)
	* @throws <code>NullPointerException</code> if the specified date is null
	* @throws <code>IllegalArgumentException</code> if the specified date
	* 			is in the past
	*/
	public static String toCronExpression( Date date) {
		// A date earlier than the current time is rejected, but the same minute can still be past
		// by the time the loop polls.
		if ( date == null) {
			throw new NullPointerException();
		} else if ( date.getTime() < new Date().getTime()) {
			throw new IllegalArgumentException(
				"Date is in the past"
			);
		}

		try {
			GregorianCalendar calendar = new GregorianCalendar();
			calendar.clear();
			calendar.setTime( date);

			String expression = "";

			// MINUTE
			expression += String.valueOf(
				calendar.get( GregorianCalendar.MINUTE)
			);
			expression += " ";

			// HOUR
			expression += String.valueOf(
				calendar.get( GregorianCalendar.HOUR_OF_DAY)
			);
			expression += " ";

			// DAY
			expression += String.valueOf(
				calendar.get( GregorianCalendar.DAY_OF_MONTH)
			);
			expression += " ";

			// MONTH
			expression += String.valueOf(
				( calendar.get( GregorianCalendar.MONTH) + 1)
			);
			// The day of week is left as a star, so the result fires every year on that month, day
			// and time, not just once.
			expression += " *";

			return expression;
		} catch ( Exception e) {
			// Any failure while building the expression gives null instead of an exception, so
			// callers must check for it.
			return null;
		}
	}


}
