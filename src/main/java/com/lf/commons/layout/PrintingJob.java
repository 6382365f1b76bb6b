package com.lf.commons.layout;

import com.lf.commons.core.CommonsContext;

import java.awt.Dimension;
import java.awt.Font;
import java.beans.Beans;
import java.util.Iterator;
import java.util.Vector;
import java.util.logging.Level;

import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JRReportFont;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.design.JRDesignReportFont;
import net.sf.jasperreports.engine.design.JRDesignStyle;
import net.sf.jasperreports.engine.type.OrientationEnum;

/**
 * A subclass of a standard JasperReports JasperPrint object.
 */
public class PrintingJob extends JasperPrint
{
	/**
	 * Courier font, registered as the default font of every job.
	 */
    public static final JRDesignReportFont COURIER_FONT = new JRDesignReportFont();
    /**
     * Initialize static stuff.
     */
    static
    {
    	// The name is the key other report elements use to refer to this font; setDefault(true)
    	// makes it apply wherever no font is given.
    	COURIER_FONT.setName("Courier_Normal");
    	COURIER_FONT.setDefault(true);
    	COURIER_FONT.setFontName("Courier New");
    	COURIER_FONT.setFontSize(12);
    	COURIER_FONT.setPdfFontName("Courier New");
    	// Cp1252 is the PDF encoding; the font is embedded so the exported PDF does not depend on
    	// fonts installed on the viewing machine.
    	COURIER_FONT.setPdfEncoding("Cp1252");
    	COURIER_FONT.setPdfEmbedded(true);    	
    }   
	
    //------------------//
    // INSTANCE MEMBERS //
    //------------------//	
    
	/**
     * The paper format (6 = A4, 17 = Letter).
     * This is used to verify if new pages match the paper size.
     */
    protected int paper;	    
    
    /**
     * The DPI setting of the job.
     */
    protected int dpi;

    /**
     * The print scale of the job (&gt; 0, 1 = 100%).
     */
    protected float printScale;
    
	//--------------//
	// CONSTRUCTORS //
	//--------------//	
	
	/**
	 * This is a design-time only constructor, it fails at runtime.
	 */
	public PrintingJob()
	{
		// Bean tools may call the no-argument constructor at design time; everywhere else it must
		// fail, because no paper, dpi or page size would be set.
		try
		{
			// prevent usage of this constructor at runtime
			if (Beans.isDesignTime() == false)
			{
				throw new InstantiationException("Do not use this constructor!");
			}
		}
		catch(Throwable th)
		{
			// Rethrows the checked InstantiationException unchanged without declaring it on the
			// constructor.
			throw sneakyThrow(th);
		}
	}
    
	/**
	 * Creates a new printing job.
	 * 
	 * @param orientation 1 = portrait, 2 = landscape.
	 * @param scale The print scale (&gt; 0).
	 * @param name The job name (null for "Commons").
	 * @param paper 6 = A4, 17 = Letter.
	 * @param dpi The DPI setting (&gt; 0).
	 */
	public PrintingJob(
			byte orientation,
			float scale,
			String name,
			int paper,
			int dpi)
	{
		// Logged before validation, so rejected arguments still show up in the log.
		CommonsContext.logMessage(Level.CONFIG,"PrintingJob: orientation="+orientation+", scale="+scale+", name="+name+", paper="+paper+", dpi="+dpi);

		// Only 1 (portrait) and 2 (landscape) are accepted; PrintUtils.paperDimension and the
		// auto-rotation in addPrintingPage rely on these two values.
		if ((orientation != 1) &&
			(orientation != 2))
		{
			throw new IllegalArgumentException("Parameter orientation is invalid, must be ORIENTATION_PORTRAIT or ORIENTATION_LANDSCAPE");
		}				
		if (scale <= 0)
		{
			throw new IllegalArgumentException("Parameter scale is invalid, must be > 0, is "+scale);
		}
		// Only 6 (A4) and 17 (Letter) are accepted; the size names in addPrintingPage's error
		// message assume one of the two.
		if ((paper != ReportPage.PAPER_A4) &&
			(paper != ReportPage.PAPER_LETTER))
		{
			throw new IllegalArgumentException("Parameter paper is invalid, must be PAPER_A4 or PAPER_LETTER");
		}
		if (dpi <= 0)
		{
			throw new IllegalArgumentException("Parameter dpi is invalid, must be > 0");
		}

		// Orientation must be set before the page size is computed, because the dimensions below
		// depend on it.
		// JasperReports 3.7.6 reads the orientation from its enum form; setOrientation(byte) only keeps a legacy field.
		setOrientation(OrientationEnum.getByValue(orientation));
		setPrintScale(scale);
		// A null name falls back to "Commons".
		setName(name!=null?name:"Commons");
		
		this.paper = paper;
		this.dpi = dpi;
		// The page size is stored in pixels at this dpi, so width and height change with both the
		// dpi and the orientation.
		Dimension dim = PrintUtils.paperDimension(paper,dpi,orientation);
		setPageWidth(dim.width);
		setPageHeight(dim.height);
		
		try
		{
			// A failure to register the font is only printed; the job is still created, without
			// its default font.
			addFont(COURIER_FONT);
		}
	    catch(Exception e)
	    {
	        e.printStackTrace();
	    }		
	}

	/**
	 * Finalizer.
	 */
	@Override
	protected void finalize()
	{
		try
		{
			super.finalize();
		}
		catch(Throwable th) 
		{
			// Rethrows the Throwable from the superclass finalizer without declaring it.
			throw sneakyThrow(th);
		}
	}

	//---------//
	// METHODS //
	//---------//	
	
	/**
	 * Not supported, pages must be added with {@link #addPrintingPage(ReportPage)}
	 * which rotates them to the job orientation.
     *
	 * @param page The page object.
	 */
	@Override
	public void addPage(JRPrintPage page)
	{
		// Blocks the inherited method so that every page goes through the paper, dpi and rotation
		// checks in addPrintingPage.
		throw new IllegalArgumentException("New printing pages must be added using addPrintingPage() due to auto-rotation");		
	}	
	
	/**
	 * Adds a page, rotating it to the job orientation if needed.
     *
	 * @param page The page object (must not be null).
	 * @return The page object that was actually added.
	 */
	public ReportPage addPrintingPage(ReportPage page)
	{
		if (page == null)
		{
			throw new NullPointerException();
		}
		// Pages of a different paper or dpi are rejected, because their pixel size would not match
		// the job's page size.
		if (page.getPaper() != paper)
		{
			String size1 = paper==ReportPage.PAPER_A4?"A4":"Letter";
			String size2 = page.getPaper()==ReportPage.PAPER_A4?"A4":"Letter";			
			throw new IllegalArgumentException("Parameter page is invalid, paper size is "+size2+", must be "+size1);
		}
		if (page.getDpi() != dpi)
		{
			throw new IllegalArgumentException("Parameter page is invalid, dpi is "+page.getDpi()+", must be "+dpi);
		}
		
		// If rotation throws, the exception is only printed and the unrotated page is added
		// anyway.
		ReportPage result = page;
		try
		{
			// auto-rotate the page (1 = portrait, 2 = landscape)
			if ((page.getOrientation() == 1) &&
				(getOrientation() == 2))
			{
				// The rotated page is a separate object; callers must keep drawing on the returned
				// page, not on the one passed in.
				result = PrintUtils.toLandscape(page);
			}
			else if ((page.getOrientation() == 2) &&
				(getOrientation() == 1))
			{
				result = PrintUtils.toPortrait(page);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		// Calls the superclass directly, because the overridden addPage always throws.
		super.addPage(result);
		return result;
	}
	
    /**
     * Creates the new page, with parameters taken from the current print job (orientation, paper, dpi),
     * and adds it in the form of a {@link ReportPage} object, which will be returned.
     * 
     * @return The new printing page.
     */
    public ReportPage newPage()
    {
    	// A new page always matches the job's orientation, so addPrintingPage never rotates it.
    	ReportPage page = new ReportPage(super.getOrientation(),paper,dpi);
    	return(addPrintingPage(page));    	
    }
    
    /**
     * Returns the paper format (6 = A4, 17 = Letter).
     * 
     * @return The paper.
     */
    public int getPaper()
    {
    	return paper;
    }
    
    /**
     * Returns the DPI setting of the job.
     * 
     * @return The DPI.
     */
    public int getDpi()
    {
        return dpi;    	
    }
    
    /**
     * Returns the print scale of the job.
     * 
     * @return The print scale (1 = 100%).
     */
    public float getPrintScale()
    {
        return printScale;
    }
    
    /**
     * Sets the print scale of the job.
     * 
     * @param printScale The print scale (&gt; 0, 1 = 100%).
     */
    public void setPrintScale(float printScale)
    {
        this.printScale = printScale;
    }
    
    /**
     * Recomputed on each call from the current orientation, so it follows a later setOrientation
     * call.
     */
    public int getPixelWidth()
    {
    	return PrintUtils.paperDimension(paper,dpi,getOrientation()).width;
    }
    
    public int getPixelHeight()
    {
    	return PrintUtils.paperDimension(paper,dpi,getOrientation()).height;    	
    }   

    public double getWidthCm()
    {
    	return PrintUtils.paperSizeCm(paper,getOrientation())[0];
    }
    
    public double getHeightCm()
    {
        return PrintUtils.paperSizeCm(paper,getOrientation())[1];
    }    
    
    /**
     * Clears all pages.
     */
    public void clearPages()
    {
    	// Works on the list returned by getPages directly, so this relies on that list being the
    	// live page list.
    	getPages().clear();    	
    }
    
    /**
     * Returns the number of pages.
     * 
     * @return The page count.
     */
    public int getPageCount()
    {
    	return getPages().size();
    }
    
    /**
     * Returns the printing page at the specified position.
     * 
     * @param pageIndex Page number (0,1,2,...).
     * @return The printing page, or null if out of bounds.
     */
    public ReportPage getPage(int pageIndex)
    {
        ReportPage page = null;
    	try
    	{
    		// Any exception, whether an out-of-range index or a page that is not a ReportPage,
    		// gives null.
    		page = (ReportPage)getPages().get(pageIndex);
    	}
        catch(Exception e)
        {        	
        }
    	return page;
    }    
    
    public JRDesignReportFont getCourierFont()
    {
    	return COURIER_FONT;
    } 
    
    public JRReportFont getDefaultFont()
    {
    	return(getCourierFont());
    }    
    
    /**
     * Returns the Jasper style object for the specified Java font,
     * optionally registers it with the report.
     * 
     * @param font The Java font.
     * @param addStyle Whether you want to have that style added in addition.
     * @return The Jasper style.
     */
    public JRDesignStyle getFontStyle(Font font,boolean addStyle)
    {
    	// Styles come from a shared cache keyed by font, so equal fonts share one style object.
    	JRDesignStyle style = (JRDesignStyle)StyleCache.getInstance().request(PrintUtils.fontKey(font));
    	if (addStyle == true)
    	{
            try
            {
            	// A failure to add the style, such as a duplicate, is only printed; the style is
            	// still returned.
            	addStyle(style,true);
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }   		    		
    	}
    	return style;
    }
    
    /**
     * Merges the pages of all jobs into the first job of the vector.
     * 
     * @param jobs The vector with all the jobs.
     * @return The merged PrintingJob object (null if none provided).
     */
    public static PrintingJob mergePrintingJobs(Vector jobs)
    {
		// The first job in the vector is modified and returned; the other jobs keep their own
		// pages. An empty vector gives null.
		PrintingJob job = null;
		Iterator it = jobs.iterator();
		while(it.hasNext() == true)
		{
			PrintingJob current = (PrintingJob)it.next();
			// the first job collects all pages
			if (job == null)
			{
				job = current;
			}
			else
			{
				int count = current.getPageCount();
				for (int i=0;i<count;i++)
				{
	    			// Every page goes through addPrintingPage, so a job with a different paper or
	    			// dpi throws partway through, leaving the first job partly merged. A page
	    			// rotated into the first job's orientation is added as a new object.
	    			job.addPrintingPage(current.getPage(i));
				}
			}			
		}    
		return job;
    }

    /**
     * Numbers all pages, either without total or with the page count as total.
     * 
     * @param withTotal Whether you want to have a total in addition to the page count.
     */
    public void numberPages(boolean withTotal)
    {
    	int size = getPageCount();
    	for (int i=0;i<size;i++)
    	{
    		ReportPage page = getPage(i);    		
    		// Page numbers start at 1; -1 means no total is printed. Example: with 3 pages and a
    		// total, the third page gets (3, 3).
    		page.drawPageIndex(i+1,withTotal?size:-1);    		
    	}
    }
    
	public static void main(String[] args)
	{
		PrintingJob job = new PrintingJob((byte)1,1.0f,"Test",6,72);
		job.clearPages();

		// Only prints the degree-to-radian values used for rotation, e.g. 90 degrees gives about
		// 1.5708.
		System.out.println("radians(0 degrees) = "+Math.toRadians(0));
		System.out.println("radians(90 degrees) = "+Math.toRadians(90));
		System.out.println("radians(180 degrees) = "+Math.toRadians(180));
		System.out.println("radians(270 degrees) = "+Math.toRadians(270));
		System.out.println("radians(360 degrees) = "+Math.toRadians(360));
		System.exit(0);
	}	

	/**
	 * Rethrows a checked exception without declaring it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		// Because of generic erasure, the cast is unchecked, so any Throwable leaves without being
		// wrapped. The return type only lets callers write "throw sneakyThrow(...)".
		throw (T)thrown;
	}
}
