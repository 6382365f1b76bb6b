/*
 * Task callback that, when the print task fires its event, takes the PrintingJob list from the
 * task's PrintSettings and can merge it into one job. It then opens the preview dialog through
 * PrintSupport, or the no-pages dialog when no page is left. PrintSupport.previewTask registers it
 * as a sub-task. Afterwards it queues a PreviewDialogCloser to close the task panels.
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

class PreviewRunner implements TaskCallback
{
	final Task2 task;
	final boolean merge;
	final javax.print.PrintService service;
	final java.awt.Component component;
	final boolean showPreview;
	final WindowBar dialog;
	final PrintSupport outer;
	
	PreviewRunner(PrintSupport outer,Task2 task,boolean merge,javax.print.PrintService service,java.awt.Component component,boolean showPreview,WindowBar dialog)
	{
		this.outer = outer;
		this.task = task;
		this.merge = merge;
		this.service = service;
		this.component = component;
		this.showPreview = showPreview;
		this.dialog = dialog;			
	}
	
	@Override
	public void onTaskEvent(Task2 obj)
	{
		// The cast assumes the runnable is a PrintSettings; previewTask checks this before it adds
		// the runner.
		Vector elements = ((PrintSettings)task.getRunnable()).getElements();
		// status 2 = successful
		if ((elements == null) || (elements.isEmpty() == true) || (task.getStatus() != 2))
		{
			CommonsContext.logMessage(Level.WARNING,"The printing job could not be generated due to errors");
		}
		// Sum over the unmerged jobs, used only for the warning; whether to preview is decided
		// from offset below.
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
				// Merging appends the pages of later jobs to the first job, so the first element
				// is changed in place; jobs of 2 and 3 pages become one job of 5.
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
	    // If merging throws, nothing is added to jobs when merge is true, so offset is 0 and the
	    // no-pages dialog appears.
	    if (offset >= 1)
	    {
	    	try
	    	{
	    		outer.showPreviewDialog(service,component,jobs,showPreview,task,merge,dialog);
	    	}
	    	catch(Exception e)
	    	{
				CommonsContext.logMessage(Level.WARNING,"Error: The printing job(s) could not be processed due to errors (preview)");
	    		e.printStackTrace();
	    	}	    			    			
	    }
	    else
	    {
	    	CommonsContext.logMessage(Level.INFO,"No printing pages available");
	    	outer.showNoPagesDialog(component);
	    }
	    
	    // shutdown timer
	    SwingUtilities.invokeLater(new PreviewDialogCloser(this));
	}		
}
