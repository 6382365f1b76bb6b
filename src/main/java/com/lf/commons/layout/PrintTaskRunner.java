/*
 * Task callback that prints a finished print task's PrintingJob list without a preview. It
 * collects the jobs from the task's PrintSettings and can merge them into one. It sends each job
 * to the given print service, then queues a TaskDialogCloser to close the task panels.
 * PrintSupport.printTask registers it as a sub-task before it shows the task dialog.
 */
package com.lf.commons.layout;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.docking.WindowBar;
import com.lf.commons.scheduler.Task2;
import com.lf.commons.scheduler.TaskCallback;

import java.util.Iterator;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.SwingUtilities;

import net.sf.jasperreports.engine.JasperPrintManager;

class PrintTaskRunner implements TaskCallback
{
	final Task2 task;
	final boolean merge;
	final javax.print.PrintService service;
	final WindowBar dialog;
	final PrintSupport outer;
	
	PrintTaskRunner(PrintSupport outer,Task2 task,boolean merge,javax.print.PrintService service,WindowBar dialog)
	{
		this.outer = outer;
		this.task = task;
		this.merge = merge;
		this.service = service;
		this.dialog = dialog;			
	}
	
	@Override
	public void onTaskEvent(Task2 obj)
	{
		// printTask has already checked that the runnable is a PrintSettings, so this cast holds
		// for runners it creates.
		Vector elements = ((PrintSettings)task.getRunnable()).getElements();
		// status 2 = successful
		if ((elements == null) || (elements.isEmpty() == true) || (task.getStatus() != 2))
		{
			CommonsContext.logMessage(Level.WARNING,"The printing job could not be generated due to errors");
		}
		// Pages are counted before merging only to log a warning; printing goes on regardless.
		int count = 0;
		if (elements != null)
		{
			Iterator it = elements.iterator();
			while(it.hasNext() == true)
			{
				PrintingJob job = (PrintingJob)it.next();
				count = count + job.getPageCount();				
			}
		}
		if (count == 0)
		{
			CommonsContext.logMessage(Level.WARNING,"No printing pages available");
		}

	    // merge the jobs (or not)
		Vector jobs = new Vector(0);		
		try
		{
			if (merge == true)
			{
				// With merge, the pages of later jobs are appended to the first job, which is then
				// printed as a single job.
				PrintingJob job = PrintingJob.mergePrintingJobs(elements);
				if (job != null)
				{
					jobs.addElement(job);
				}
			}
			else if (elements != null)
			{
				for (PrintingJob job : (Vector<PrintingJob>)elements)
				{
					jobs.addElement(job);
				}
			}
		}
		catch(Exception e)
		{
			CommonsContext.logMessage(Level.WARNING,"Error: The printing job(s) could not be processed due to errors (merge)");
			e.printStackTrace();
		}
	    
	    int offset = 0;
	    for (PrintingJob job : (Vector<PrintingJob>)jobs)
	    {
	    	offset = offset + job.getPageCount();
	    }
	    if (offset >= 1)
	    {
	    	try
	    	{
	    		// One try covers the whole loop, so an exception in one job stops the remaining
	    		// jobs from printing.
	    		for (PrintingJob job : (Vector<PrintingJob>)jobs)
	    		{
	    			PrintUtils.printReport(job,service);	    		    
	    		}
	    	}
	    	catch(Exception e)
	    	{
				CommonsContext.logMessage(Level.WARNING,"Error: The printing job(s) could not be processed due to errors (print)");
	    		e.printStackTrace();
	    	}	    			    			
	    }
	    else
	    {
	    	CommonsContext.logMessage(Level.INFO,"No printing pages available");
	    }
	    jobs.removeAllElements(); 	
	    
	    // shutdown timer
	    SwingUtilities.invokeLater(new TaskDialogCloser(this));
	}	
}
