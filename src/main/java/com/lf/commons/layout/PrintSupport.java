package com.lf.commons.layout;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.dialogs.ChoiceDialog;
import com.lf.commons.dialogs.CustomDialog;
import com.lf.commons.dialogs.DialogHelper;
import com.lf.commons.e.printpreview.PrintPreviewPanel;
import com.lf.commons.docking.WindowBar;
import com.lf.commons.scheduler.BackgroundTaskManager;
import com.lf.commons.scheduler.Task2;
import com.lf.commons.scheduler.TaskCallback;
import com.lf.commons.support.CommonUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.print.PrinterJob;
import java.io.File;
import java.util.Vector;
import java.util.logging.Level;

import javax.print.PrintService;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.util.JRProperties;

/**
 * The printing manager, which is responsible for printing and previewing printing jobs.
 */
public class PrintSupport 
{
	public PrintSupport()
	{
		// font directory
		if (hasJasperReports() == true)
		{
			// The font directory is only set when the JasperReports classes are present, because
			// it is stored through JRProperties.
			configureFontDirectory();			
		}
		// checks for the PDF library, the result is not used
		if (hasPdfLibrary() == true)
		{
		}
	}
	
	@Override
	protected void finalize() throws Throwable
	{
		super.finalize();
	}
	
	//---------//
	// METHODS //
	//---------//	
	
	/**
	 * Checks if the JasperReports engine classes are present.
	 * 
	 * @return true / false
	 */
	public boolean hasJasperReports()
	{
		// Checks for the class by name, so this class can still load when the library is missing.
		// A missing class throws ClassNotFoundException, which is caught here.
		try
		{
			Class.forName("net.sf.jasperreports.engine.util.JRProperties");
			return true;
		}
		catch(Exception e)
		{
			return false;
		}
	}

	/**
	 * Checks if the iText PDF classes are present.
	 * 
	 * @return true / false
	 */
	public boolean hasPdfLibrary()
	{
		try
		{
			// Same presence check for the iText PdfReader class.
			Class.forName("com.lowagie.text.pdf.PdfReader");
			return true;
		}
		catch(Exception e)
		{
			return false;
		}
	}
	

	/**
	 * Returns the list of current printers.
	 * 
	 * @return The printers.
	 */
	public static PrintService[] getPrintServices()
	{		
	    // Asks the Java print system each time, so the list reflects printers added or removed
	    // since the last call.
	    PrintService[] pservices = PrinterJob.lookupPrintServices();
	    return(pservices);
	}
	
	/**
	 * Returns whether a printer is present with a specific name.
	 * 
	 * @param name The printer name.
	 * @param accepting_jobs Whether accepting a job is also required.
	 * @return The result.
	 */
	public static boolean isPrinterAvailable(String name,boolean accepting_jobs)
	{
		// iterate through printers
		PrintService[] pservices = getPrintServices();
        for (int i=0;i<pservices.length;i++)
        {
        	// Printer names must match exactly, including case; the first printer with that name
        	// decides the result.
        	if (pservices[i].getName().equals(name) == true)
        	{
        		if (accepting_jobs == true)
        		{
            		javax.print.attribute.Attribute[] attributes = pservices[i].getAttributes().toArray();
            		for (int j=0;j<attributes.length;j++)
            		{
            			// The attribute is matched by its name and text value; a printer that does
            			// not report this attribute counts as not accepting jobs.
            			if (attributes[j].getName().equals("printer-is-accepting-jobs") && (attributes[j].toString().equals("accepting-jobs")))
            			{
            				return true;
            			} 
            		}            			
            		return false;
        		}
        		else
        		{
        			return true;
        		}        			
        	}
        }
        return false;
	}
	
	/**
	 * Returns a printer service by its exact name.
	 * 
	 * @param printerName The printer name to look for.
	 * @return The service, or null if not found.
	 */
	public static PrintService findPrintService(String printerName) 
	{
		PrintService printService = null;
		// Returns the first exact name match, or null if there is none.
		for (PrintService service : getPrintServices()) {
			if (service.getName().equals(printerName)) {
				printService = service;
				break;
			}
		}
		return printService;
	}
    
    /**
     * Configures the font directory for the PDF export, and also returns it.
     * 
     * @return The directory containing the fonts, or null if not available.
     */
    public static String configureFontDirectory()
    {
        String fontDir = null;
        String os = System.getProperty("os.name");
        // On Windows the fonts folder is taken from the windir environment variable; this fails if
        // that variable is not set.
        if (os.toUpperCase().startsWith("WINDOWS"))
        {
            fontDir = System.getenv("windir");
            if (!fontDir.endsWith("\\"))
            {
                fontDir = fontDir + "\\";
            }
            fontDir = fontDir + "Fonts";
        }
        // unixoid path
        else
        {
            // On other systems a single fixed path is tried; if it is missing, the font directory
            // is left unset.
            fontDir = "/usr/X11/lib/X11/fonts/truetype";
        }
        File f = new File(fontDir);
        if (!f.exists() || !f.isDirectory())
        {
            fontDir = null;
        }
        if (fontDir == null)
        {
            CommonsContext.logMessage(Level.WARNING,"Font directory for printing engine not available (os="+os+')');
        }
        else
        {
            CommonsContext.logMessage(Level.CONFIG,"Font directory for printing engine set to "+fontDir);
            // Sets only the first font directory slot, overwriting whatever was there before.
            JRProperties.setProperty("net.sf.jasperreports.export.pdf.fontdir.1",fontDir);
        }
        return(fontDir);
    }
	
	/**
	 * Prints a vector of jobs automatically, without showing a dialog.
	 * 
	 * @param merge Whether you want to merge the jobs into one (if multiple).
	 * @param service The print service.
	 * @param jobs The vector of printing jobs.
	 * @return true / false
	 */
	public boolean printJobs(boolean merge,PrintService service,Vector jobs)
	{
		CommonsContext.logMessage(Level.CONFIG,CommonUtils.getCallerName(false));
		if (hasJasperReports() == false)
		{
			CommonsContext.logMessage(Level.WARNING,"Printing is not supported");
			return false;			
		}
	    
	    boolean success = true;
	    
	    // merge the jobs (or not)
		Vector vec = new Vector(0);		
		try
		{
			if (merge == true)
			{
				// Merging changes the first job in the vector. If merging throws, vec may stay
				// empty or partly filled, and only the jobs already added are printed.
				PrintingJob job = PrintingJob.mergePrintingJobs(jobs);
				if (job != null)
				{
					vec.addElement(job);
				}
			}
			else
			{
				// An element that is not a PrintingJob makes this cast fail; the exception is
				// caught below and counted as a merge error.
				for (PrintingJob job : (Vector<PrintingJob>)jobs)
				{
					vec.addElement(job);
				}
			}
		}
		catch(Exception e)
		{
			success = false;
			CommonsContext.logMessage(Level.WARNING,"Error: The printing job(s) could not be processed due to errors (merge)");
			e.printStackTrace();
		}
	    
	    int count = 0;
	    for (PrintingJob job : (Vector<PrintingJob>)vec)
	    {
	    	count = count + job.getPageCount();
	    }
	    // Nothing is sent to the printer when there are no pages at all; this still counts as
	    // success.
	    if (count >= 1)
	    {
	    	try
	    	{
	    		for (PrintingJob job : (Vector<PrintingJob>)vec)
	    		{
	    			// The jobs are printed one after another; the first failure stops the
	    			// remaining jobs from printing.
	    			PrintUtils.printReport(job,service);	    		    
	    		}
	    	}
	    	catch(Exception e)
	    	{
				success = false;
				CommonsContext.logMessage(Level.WARNING,"Error: The printing job(s) could not be processed due to errors (print)");
	    		e.printStackTrace();
	    	}	    			    			
	    }
	    else
	    {
	    	CommonsContext.logMessage(Level.INFO,"No printing pages available");
	    }
	    vec.removeAllElements(); 
	    
	    return success;
	}    
	
	/**
	 * Runs a printing task, showing the status dialog.
	 * 
	 * @param merge Whether you want to merge the jobs into one (if multiple).
	 * @param service The print service (null for the default printer).
	 * @param dialog The task dialog to bind to.
	 * @param task The task object to run.
	 * @return true / false
	 */
	public boolean printTask(boolean merge,PrintService service,WindowBar dialog,Task2 task)
	{
		CommonsContext.logMessage(Level.CONFIG,CommonUtils.getCallerName(false));
		if (hasJasperReports() == false)
		{
			CommonsContext.logMessage(Level.WARNING,"Printing is not supported");
			return false;			
		}
		// The task's runnable must be a PrintSettings, because the runner reads the finished jobs
		// from it with getElements.
		if ((task.getRunnable() instanceof PrintSettings) == false)
		{
			CommonsContext.logMessage(Level.WARNING,"Invalid printing task, must implement the PrintingTask interface");
			return false;
		}
	
		PrintTaskRunner newfunction = new PrintTaskRunner(this,task,merge,service,dialog);
	    // The runner is added to the task and fires when the task ends; this method returns true
	    // as soon as the dialog is shown, before anything is printed.
	    task.addSubTask(newfunction);
	    dialog.showTaskDialog(task,task.getIcon(),"Commons_TablePrinterTaskDialog",null);	    
	    	    
		return true;		
	}
	
	/**
	 * Prints a vector of jobs, showing the preview dialog.
	 * 
	 * @param merge Whether you want to merge the jobs into one (if multiple).
	 * @param service The print service (null for the default printer).
	 * @param dialog The dialog to bind to (null if not present).
	 * @param openAfterSave Whether the document should be opened (in PDF viewer) after saving.
	 * @param jobs The vector of printing jobs.
	 * @param task The task passed to the preview.
	 * @return true / false
	 */
	public boolean previewJobs(boolean merge,PrintService service,Component dialog,boolean openAfterSave,Vector jobs,Task2 task)
	{	
		CommonsContext.logMessage(Level.CONFIG,CommonUtils.getCallerName(false));
		if (hasJasperReports() == false)
		{
			CommonsContext.logMessage(Level.WARNING,"Printing is not supported");
			return false;			
		}
	    boolean success = true;
	    
	    // merge the jobs (or not)
		Vector vec = new Vector(0);		
		try
		{
			if (merge == true)
			{
				PrintingJob job = PrintingJob.mergePrintingJobs(jobs);
				if (job != null)
				{
					vec.addElement(job);
				}
			}
			else
			{
				for (PrintingJob job : (Vector<PrintingJob>)jobs)
				{
					vec.addElement(job);
				}
			}
		}
		catch(Exception e)
		{
			success = false;
			CommonsContext.logMessage(Level.WARNING,"Error: The printing job(s) could not be processed due to errors (merge)");
			e.printStackTrace();
		}
	    
	    int count = 0;
	    for (PrintingJob job : (Vector<PrintingJob>)vec)
	    {
	    	count = count + job.getPageCount();
	    }
	    if (count >= 1)
	    {
	    	try
	    	{
	    		// The dialog runs modally, so this call returns only after the preview is closed.
	    		this.showPreviewDialog(service,dialog,vec,openAfterSave,task,merge,null);
	    	}
	    	catch(Exception e)
	    	{
				success = false;
				CommonsContext.logMessage(Level.WARNING,"Error: The printing job(s) could not be processed due to errors (preview)");
	    		e.printStackTrace();
	    	}	    			    			
	    }
	    else
	    {
	    	CommonsContext.logMessage(Level.INFO,"No printing pages available");
	    	// With no pages, the user gets an information dialog instead of a preview, and the
	    	// method still returns true.
	    	this.showNoPagesDialog(dialog);	    	
	    }
	    
	    return success;
	}
	

	/**
	 * Previews a printing task, showing the preview dialog.
	 * 
	 * @param merge The merging strategy (if false, separate pages).
	 * @param service The print service (null for the default printer).
	 * @param dialog The parent dialog.
	 * @param host The task panel window bar.
	 * @param task The task object to run.
	 * @param showPreview The flag to set "Show preview after document creation".
	 * @return true / false
	 */
	public boolean previewTask(boolean merge,PrintService service,Component dialog,WindowBar host,Task2 task,boolean showPreview)
	{	
		CommonsContext.logMessage(Level.CONFIG,CommonUtils.getCallerName(false));
		if (hasJasperReports() == false)
		{
			CommonsContext.logMessage(Level.WARNING,"Printing is not supported");
			return false;			
		}
		if ((task.getRunnable() instanceof PrintSettings) == false)
		{
			CommonsContext.logMessage(Level.WARNING,"Invalid printing task, must implement the PrintingTask interface");
			return false;
		}

		boolean isPrinting = false;
		TaskCallback[] functions = task.getSubTasks();
		for (int i=0;i<functions.length;i++)
		{
			// If a print or preview runner is already registered, no preview runner is added,
			// so the task is not previewed as well.
			if ((functions[i] instanceof PrintTaskRunner) || (functions[i] instanceof PreviewRunner))
			{
				isPrinting = true;
				break;
			}
		}
		if (isPrinting == false)
		{
			// Only one runner is added per task, so a restarted task does not collect duplicates.
			PreviewRunner newfunction = new PreviewRunner(this,task,merge,service,dialog,showPreview,host);		
			task.addSubTask(newfunction);
		}
		BackgroundTaskManager taskman = host.getHistory();
	    // A task that is already in the history is restarted instead of being shown again in a new
	    // dialog.
	    if (taskman.containsTask(task) == true)
	    {
	    	taskman.restartTask(task);
	    }
	    else
	    {
	    	host.showTaskDialog(task,task.getIcon(),"Commons_TablePrinterTaskDialog",null);
	    }
		
		return true;
	}	
	
	/**
	 * Shortcut method for printing or previewing a task.
	 * 
	 * @param merge Whether you want to merge the jobs into one (if multiple).
	 * @param service The print service (null for the default printer).
	 * @param dialog The parent dialog.
	 * @param host The task panel window bar.
	 * @param task The task object to run.
	 * @param preview Whether you want to have the preview (true), or direct printing (false).
	 * @param showPreview Whether you want to set the "Show preview after document creation" flag.
	 * @return true / false
	 */
	public boolean printOrPreviewTask(boolean merge,PrintService service,Component dialog,WindowBar host,Task2 task,boolean preview,boolean showPreview)
	{
		CommonsContext.logMessage(Level.CONFIG,CommonUtils.getCallerName(false));
		if (hasJasperReports() == false)
		{
			CommonsContext.logMessage(Level.WARNING,"Printing is not supported");
			return false;			
		}
		// The check is repeated in previewTask and printTask; doing it here gives the same false
		// result before any branching.
		if ((task.getRunnable() instanceof PrintSettings) == false)
		{
			CommonsContext.logMessage(Level.WARNING,"Invalid printing task, must implement the PrintingTask interface");
			return false;
		}
		if (preview == true)
		{
			return this.previewTask(merge,service,dialog,host,task,showPreview);
		}
		else
		{
			return this.printTask(merge,service,host,task);
		}		
	}
	
	/**
	 * Shows the empty printing dialog.
	 * 
	 * @param dialog The parent dialog.
	 */
	protected void showNoPagesDialog(Component dialog)
	{
		ChoiceDialog choice = ChoiceDialog.showInfo(dialog);
		choice.setSize(new Dimension(550,200));
		choice.setHelpId(CommonsContext.getSinkMessage("COMMONS_HELP_ID_CHOICE_DIALOG_EMPTY_PRINTING"));
		choice.setTitle(CommonsContext.getTextForClass(getClass(),"NO_PAGES_TITLE"));
		choice.setMessage(CommonsContext.getTextForClass(getClass(),"NO_PAGES_MSG"));	
		choice.bindCloseKey(KeyEvent.VK_ESCAPE);
		CommonsContext.getInstance().applyMenuToDialog((JDialog)choice);
		choice.createStandardButton(11);
		choice.focusButton(0);
		String name = "Commons_EmptyPrintingDialog";
		CommonsContext.fireEvent(name,choice);
		choice.showAndGetResult();
		// The listener is removed only after the modal dialog closes.
		CommonsContext.removeListener(name);
	}
	
	/**
	 * Displays the frame with the print preview.
	 * This call will run modally.
	 * 
	 * @param service The print service (null to use the default printer).
	 * @param parent The parent component used for location and icon (may be null).
	 * @param jobs Vector of printing jobs to preview.
	 * @param openAfterSave Whether the document should be opened (in PDF viewer) after saving.
	 * @param task The task passed to the preview (may be null).
	 * @param merged Whether this is a merged preview.
	 * @param taskwindow The task window bar (may be null).
	 */
	protected void showPreviewDialog(PrintService service,Component parent,Vector jobs,boolean openAfterSave,Task2 task,boolean merged,WindowBar taskwindow)
	{		
		String title = CommonsContext.getTextForClass(getClass(),"PREVIEW_TITLE");
		CustomDialog dialog = null;
		String logo_name = null;
		// The panel fills its combo boxes at once only on the event thread, so it is built there.
		final PrintPreviewPanel[] created = new PrintPreviewPanel[1];
		Runnable create = () -> created[0] = new PrintPreviewPanel(jobs,task);
		if (SwingUtilities.isEventDispatchThread()) create.run();
		else try { SwingUtilities.invokeAndWait(create); } catch (Exception e) { throw new IllegalStateException(e); }
		PrintPreviewPanel preview = created[0];
		// collect the print button listeners before the dialog is created
		ActionListener listeners[] = preview.getViewer().getButtonPrint().getActionListeners();
		dialog = CustomDialog.create(null,null,logo_name,null,preview);
		// Excluded from application modality, so the preview stays usable while other modal
		// dialogs are open.
		dialog.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
		preview.installPageKeys(dialog);
		preview.setOpenAfterSave(openAfterSave);
		preview.setPrintService(service);
		preview.setDialogMode(merged);
		preview.setPrintSettings(taskwindow);
		dialog.setTitle(title);
		Dimension final_dim = new Dimension(600,800);
		dialog.setSize(final_dim);
		try
		{	
			Dimension dim = final_dim;
			// Without a parent window the dialog keeps its default location and icon; any error
			// here, e.g. a window with no icons, is ignored.
			Window window = (parent != null)?DialogHelper.getWindowAncestor(parent):null;
			if (window != null)
			{
				dialog.setLocation(DialogHelper.centerLocation(window,dim.width,dim.height));
				dialog.setIconImage(window.getIconImages().get(0));
			}
		}
		catch(Exception e)
		{
		}
		dialog.bindKeyCode(KeyEvent.VK_ESCAPE);
		dialog.getOkButton().setText(CommonsContext.getTextForClass(getClass(),"PREVIEW_PRINT"));
		dialog.getCancelButton().setText(CommonsContext.getTextForClass(getClass(),"PREVIEW_CLOSE"));
		dialog.getOkButton().requestFocus();
		for (ActionListener l : listeners)
		{
			dialog.getOkButton().addActionListener(l);
		}
		CommonsContext.getInstance().applyMenuToDialog((JDialog)dialog);
		CommonsContext.fireEvent("Commons_PrintingDialog",dialog);
		dialog.showModal();
	}    	
	
	public static void main(String[] args)
	{
	PrintSupport manager = new PrintSupport();
	
	PrintingJob job = new PrintingJob((byte)1,1.0f,"TEST",6,72);
	System.out.println("pixelwidth="+job.getPixelWidth()+" pixelheight="+job.getPixelHeight());
	System.out.println("width="+job.getWidthCm()+" height="+job.getHeightCm());
	ReportPage page = job.newPage();
	System.out.println("rightpos="+PrintUtils.cmToPixels(page.getWidthCm(),page.getDpi()));
	page.drawRectangle(0.0,0.0,page.getWidthCm(),page.getHeightCm(),(byte)1,Color.BLACK,null);
	
	String title1 = "title title title title title title title title title title title title title title title title title title title title title title title title";
	
	String title2 = "subtitle subtitle subtitle subtitle subtitle subtitle subtitle subtitle subtitle subtitle subtitle subtitle subtitle subtitle subtitle subtitle";
	
	String name = "sampleuser";
		
	page.drawHeader(title1,title2,name,null,"(c) 2013 Example Vendor Ltd.","Commons 1.6.1 Build 187");	
	page.drawStruckText(5.0,1.0,"Durchgestrichen",new Font("Arial",Font.PLAIN,24),(byte)1,(byte)0,(byte)1,Color.BLACK,null);
	
	job.numberPages(true);
	Vector vec = new Vector(1);
	vec.addElement(job);
	manager.previewJobs(false,null,null,true,vec,null);
	// Disposing the windows instead of System.exit lets the printing thread of "Preview print"
	// finish its page; the program ends when it has.
	for (Window w : Window.getWindows()) w.dispose();
	}
}
