/*
 * Lays out named string tables as numbered report pages, and reports progress and the result to a
 * Task2. createTask copies the print settings into a new runner. run() then checks them and places
 * each column from the widest cell in the column before it. Page headers, optional key/value
 * details, table title bars and rows are drawn through ReportPage, and a new page starts whenever
 * the cursor passes the last data line. run, startNewPage and printRows share the page geometry
 * through cursorY, yMax and columnPositions, in the units of getWidthCm and getHeightCm. The
 * PrintSettings setters accept only orientation 1 or 2 and paper 6 or 17.
 */
package com.lf.commons.scheduler;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.layout.PrintSettings;
import com.lf.commons.layout.PrintUtils;
import com.lf.commons.layout.PrintingJob;
import com.lf.commons.layout.ReportPage;
import com.lf.commons.support.CommonUtils;
import com.lf.commons.support.PropertyTable;
import com.lf.commons.support.StringUtils;
import com.lf.commons.swing.IconCache;

import java.awt.Color;
import java.awt.Font;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.Enumeration;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.Icon;

public class TablePrinterTask2 implements PrintSettings, Runnable
{
	/** Default 16x16 icon of the task. */
	public static final URL printerIcon =
		TablePrinterTask2.class.getResource(
			"/com/lf/commons/resource/printer_16.png");
	
	/**
	 * Maps table titles to String[][] rows. A title equal to the string "null" prints its rows
	 * without a title bar.
	 */
	@SuppressWarnings("rawtypes")
	private PropertyTable rowData = null;
	private Task2 progress = null;
	/**
	 * Valid values are 1 and 2, enforced by validateInput and setPen.
	 */
	private byte orientation;
	private float scale;
	private String headerText = null;
	/**
	 * Valid values are 6 and 17, enforced by validateInput and setMode.
	 */
	private int paper;
	private int dpi = 72;
	
	private String jobName = null;
	private String subject = null;
	private String author = null;
	private BufferedImage logo = null;
	private String keywords = null;
	private String footer = null;
	private boolean alternateRows;
	
	private PrintingJob document = null;
	private ReportPage pageWriter;
	private Font dataFont = new Font("Arial", Font.PLAIN, 8);
	private Font headerFont = dataFont.deriveFont(Font.BOLD);
	private Color textColor = Color.BLACK;
	private Color stripeColor = Color.LIGHT_GRAY;
	/**
	 * Key/value strings drawn at the top of every page. The same table is cleared in run's finally
	 * block.
	 */
	private PropertyTable detailData = null;
	/**
	 * Vertical step per line; each detail line, title and row moves cursorY down by this much.
	 */
	private double lineHeight = 0.42333;
	private double columnGap = 0.2;
	private double margin = 1.0;
	/**
	 * Set once when the object is built, from the defaults: 1.0 + 0.2 = 1.2. A columnGap passed to
	 * createTask later changes only the spacing between columns, not this start.
	 */
	private double firstColumnX = margin + columnGap;
	private double topY = margin;
	private double textRightEdge;
	/**
	 * Baseline of the next line on the current page. startNewPage resets it, and each drawn line
	 * advances it.
	 */
	private double cursorY;
	/**
	 * Bottom limit of the current page's data area, set by startNewPage.
	 */
	private double yMax;
	/**
	 * Left x of each column, built in run from the maximum widths.
	 */
	private double[] columnPositions = null;
	/**
	 * processedCount is divided against totalCount to give progress; both are counted in rows
	 * across all tables.
	 */
	private long processedCount = 0;
	private long totalCount = 0;

	/**
	 * Prints the table.
	 * @see Runnable
	 */
	@Override
	public void run()
	{
		// Invalid settings end the run with a FAILED status before the try block. Progress is
		// therefore not set to 100 in that case.
		if(!validateInput()) return;
		try {
			if(jobName != null) logMessage(jobName);
			document = new PrintingJob(orientation, scale, headerText, paper, dpi);
			// Adds topY (equal to margin) to the printable width, giving the x where text ends: with
			// the 1.0 margin on a page 21 cm wide this gives 1.0 + 21 - 2.0 = 20.
			textRightEdge = topY + document.getWidthCm() - 2.0 * margin;
			processedCount = 0;
			
			// count all rows for the progress
			Enumeration<?> tables = rowData.keys();
			// Adds up the row counts of all tables so progress can cover every row. A value that
			// is not a String[][] makes the cast throw, which ends as an unexpected error.
			while(tables.hasMoreElements())
			{
				Object next = tables.nextElement();
				String rows[][] = (String[][]) rowData.get(next);
				totalCount += rows.length;
			}
			
			double[] maxLengths = PrintUtils.maxColumnWidths(rowData, dataFont, dpi);
			columnPositions = new double[maxLengths.length];
			// Each column starts after the widest cell of the previous column plus columnGap. For
			// example, widths 3.0 and 2.5 with a gap of 0.2 give positions 1.2, 4.4 and 7.1.
			for(int i = 0; i < maxLengths.length; i ++)
			{
				if(i == 0) columnPositions[0] = firstColumnX;
				else columnPositions[i] = columnPositions[i - 1] + maxLengths[i - 1] + columnGap;
			}
			CommonsContext.logMessage(Level.CONFIG, "maxwidths=");
			for(double m : maxLengths) CommonsContext.logMessage(Level.CONFIG, "   -> " + m);
			CommonsContext.logMessage(Level.CONFIG, "columnPositions=");
			for(double p : columnPositions) CommonsContext.logMessage(Level.CONFIG, "   -> " + p);

			// Must run before printRows, because it creates pageWriter and sets the cursorY and
			// yMax that printRows reads.
			startNewPage();
			// print all rows:
			printRows();
			// Page numbers are added only after every page exists.
			document.numberPages(true);
			if(document == null || document.getPageCount() == 0)
			{
				reportStatus(Task2.STATUS_INFO, CommonsContext.getTextForClass(TablePrinterTask2.class, "NOT_AVAILABLE"));
			}
			else
			{
				// SUCCESSFUL_SINGLE or SUCCESSFUL_MULTI is chosen by the page count, and (%count%)
				// is replaced with that count.
				reportStatus(Task2.STATUS_SUCCESS, CommonsContext.getDefaultTextWithReplacements(TablePrinterTask2.class,
						document.getPageCount() == 1 ? "SUCCESSFUL_SINGLE" : "SUCCESSFUL_MULTI",
						new String[] { "(%count%)" }, new String[] { String.valueOf(document.getPageCount()) }));
			}
		}
		catch(Exception e) {
			// Only an exact InterruptedException counts as a cancellation; every other exception
			// is reported as unexpected.
			if(e.getClass().getName().equals("java.lang.InterruptedException")) {
				reportStatus(Task2.STATUS_CANCELLED, CommonsContext.getTextForClass(TablePrinterTask2.class, "CANCELLED"));
			}
			else {
				reportStatus(Task2.STATUS_ERROR, CommonsContext.getTextForClass(TablePrinterTask2.class, "UNEXPECTED_ERROR"));
				e.printStackTrace();
			}
		}
		finally {
			// Clearing detailData empties the caller's own PropertyTable, because createTask
			// stores that reference.
			progress.setProgress(100.0f);
			if(detailData != null) detailData.clear();
		}
	}

	@SuppressWarnings("rawtypes")
	private void startNewPage()
	{
		// The page is added before counting, so getPageCount already includes it and the logged
		// index starts at 1.
		pageWriter = new ReportPage(orientation, paper, dpi);
		document.addPrintingPage(pageWriter);
		int pageIndex = document.getPageCount();
		logMessage(CommonsContext.getDefaultTextWithReplacements(
				TablePrinterTask2.class, "NEW_PAGE", new String[] { "(%index%)" },
				new String[] { String.valueOf(pageIndex) }));
		pageWriter.drawHeader(jobName, subject, author, logo, keywords, footer,
				margin, margin, margin);
		// Fixed start position below the header block drawn by drawHeader.
		cursorY = 3.4;
		// Each entry draws the key and a colon at firstColumnX and the value 1.8 further right,
		// then moves down one line. Keys and values are cast to String.
		if(detailData != null) {
			Enumeration<?> detailKeys = detailData.keys();
			while(detailKeys.hasMoreElements()) {
				String key = (String) detailKeys.nextElement();
				String value = (String) detailData.get(key);
				pageWriter.drawWrappedText(cursorY, firstColumnX,
						key + ':', dataFont, textRightEdge, (byte) 0,
						(byte) 1, Color.BLACK, null);
				pageWriter.drawWrappedText(cursorY, firstColumnX + 1.8,
						value, dataFont, textRightEdge, (byte) 0,
						(byte) 1, Color.BLACK, null);
				cursorY += lineHeight;
			}
		}
		cursorY += lineHeight; // leave space for table header
		// Counts how many whole lines fit between cursorY and the bottom margin. For a height of
		// 29.7, margin 1.0 and cursorY 3.82, that is floor(24.88 / 0.42333) = 58.
		int dataLineCount = (int) Math.floor(
				(document.getHeightCm() - margin - cursorY) / lineHeight);
		// Places yMax one line below the last whole line. Following the example above, that is
		// 3.82 + 59 × 0.42333 ≈ 28.80.
		yMax = cursorY + (double) (dataLineCount + 1) * lineHeight;
		CommonsContext.logMessage(Level.CONFIG, "datalinecount=" + dataLineCount + ", yPosMax=" + yMax);
		// draw background rectangle:
		double wid = document.getWidthCm() - 2d * margin;
		double ht = yMax - cursorY;
		// The background box starts one line above cursorY, plus 0.1, so it also covers the title
		// row. It spans the page width minus both margins.
		pageWriter.drawRectangle(cursorY - lineHeight + 0.1, topY, wid, ht,
			(byte) 5, textColor, null);

	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void printRows()
	{
		// Width of the title bar and stripe lines: the page width minus both margins.
		double lfouter = document.getWidthCm() - 2d * margin;
		double offset = 0.05;
		Enumeration<?> tables = rowData.keys();
		while(tables.hasMoreElements())
		{
			String next = (String) tables.nextElement();
			String rows[][] = (String[][]) rowData.get(next);
			if(cursorY > yMax - lineHeight) startNewPage();
			if(!next.equals("null"))
			{
				// table header:
				pageWriter.drawRectangle(cursorY - lineHeight + 0.08, margin + 0.04, lfouter - 0.06, lineHeight,
					(byte) 5, Color.LIGHT_GRAY, Color.LIGHT_GRAY);
				pageWriter.drawWrappedText(cursorY, columnPositions[0],
						next, headerFont, textRightEdge, (byte) 0,
						(byte) 1, textColor, null);
				// With alternateRows set, a line is drawn 0.05 below the baseline under the title
				// and under each row, but only while another line still fits above yMax.
				if(alternateRows && cursorY + lineHeight < yMax) pageWriter.drawLine(cursorY + offset,
						margin, lfouter, ReportPage.ANGLE_0, (byte) 5, stripeColor);
				cursorY += lineHeight;
			}
			
			// rows:
			for(int rowIndex = 0; rowIndex < rows.length; rowIndex ++)
			{
				if(cursorY > yMax - lineHeight) startNewPage();
				for(int columnIndex = 0; columnIndex < rows[rowIndex].length; columnIndex ++)
				{
					String text = rows[rowIndex][columnIndex];
					// Null cells are left blank, but the column still keeps its position.
					if(text != null)
					{
						// Every cell wraps against the same textRightEdge, not against the start
						// of the next column.
						double performWordwrap = columnPositions[columnIndex];
						pageWriter.drawWrappedText(cursorY, performWordwrap, text, dataFont,
							textRightEdge, (byte) 0, (byte) 1, textColor, null);
					}
				}
				if(alternateRows && cursorY + lineHeight < yMax) pageWriter.drawLine(
						cursorY + offset, margin, lfouter, ReportPage.ANGLE_0, (byte) 5, stripeColor);
				cursorY += lineHeight;
				processedCount ++;
				// Progress is updated after every row, from the rows done so far against the total
				// counted in run.
				progress.setProgress(Task2.percentOf(0, totalCount, processedCount));
			}
		}
	}

	/**
	 * Adds the platform line separator to the status text; without a Task2 nothing is reported.
	 */
	private void reportStatus(int status, String s)
	{
		if(progress != null) {
			progress.reportStatus(status, s + CommonUtils.lineSeparator);
		}
	}
	
	/**
	 * Adds the platform line separator before passing the line to the task; without a Task2
	 * nothing is logged.
	 */
	private void logMessage(String s)
	{
		if(progress != null) {
			progress.appendLine(s + CommonUtils.lineSeparator);
		}
	}

	/**
	 * Checks rowData, orientation, scale and paper in that order and reports the first failure as
	 * STATUS_FAILED. Only paper codes 6 and 17 pass, the same ones setMode accepts. An exception
	 * here prints its stack trace and returns false without reporting a status.
	 */
	private boolean validateInput()
	{
		try {
			if(rowData == null) {
				reportStatus(Task2.STATUS_FAILED, CommonsContext.getTextForClass(TablePrinterTask2.class, "ROWDATA_INVALID"));
				return false;
			}
			else if(orientation != 1 &&
					orientation != 2) {
				reportStatus(Task2.STATUS_FAILED, CommonsContext.getTextForClass(TablePrinterTask2.class, "ORIENTATION_INVALID"));
				return false;
			}
			else if(scale <= 0.0) {
				reportStatus(Task2.STATUS_FAILED, CommonsContext.getTextForClass(TablePrinterTask2.class, "SCALE_INVALID"));
				return false;
			}
			else if(paper == 6 || paper == 17) {
				return true;
			}
			else {
				reportStatus(Task2.STATUS_FAILED, CommonsContext.getTextForClass(TablePrinterTask2.class, "PAPER_INVALID"));
				return false;
			}
		}
		catch(Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	@Override
	public Vector getElements()
	{
		// Holds the PrintingJob only after run has created it, and is empty before that.
		Vector retval = new Vector(0);
		if(document != null) retval.addElement(document);
		return retval;
	}

	@Override
	public int getCount()
	{
		// A fixed 11, whatever the data.
		return 11;
	}

	@Override
	public void setPen(byte p)
	{
		// Only 1 and 2 are stored; any other value throws and leaves the orientation unchanged.
		if (p == 1 || p == 2) {
			orientation = p;
		}
		else {
			throw new IllegalArgumentException(
					"Parameter orientation is invalid, must be ORIENTATION_PORTRAIT or ORIENTATION_LANDSCAPE");
		}
	}

	@Override
	public void setMode(int m)
	{
		// Only 6 and 17 are stored; any other value throws and leaves the paper unchanged.
		if (m == 6 || m == 17) {
			paper = m;
		}
		else {
			throw new IllegalArgumentException(
					"Parameter paper is invalid, must be PAPER_A4 or PAPER_LETTER");
		}
	}

	@Override
	public void setSpacing(int s) { /* no-op */ }

	@Override
	public void setScale(float s)
	{
		// Zero and negative scales are rejected; a valid one replaces the stored scale.
		if (s <= 0.0f)
			throw new IllegalArgumentException(
					"Parameter scale is invalid, must be > 0, is " + s);
		scale = s;
	}

	/**
	 * Unlike the setters, this stores orientation, paper and scale without checks, and
	 * validateInput rejects bad values when the task runs. A non-null jobName replaces (%jobname%)
	 * in the title. The title is passed as both of the first two text arguments of Task2, and this
	 * task sets isFirstRun and autoHide to true. The Commons_TablePrinterTask event is fired with
	 * the task before it is returned.
	 */
	public static Task2 createTask(@SuppressWarnings("rawtypes") PropertyTable rowData,
		byte orientation, float scale, String headerText, int paper, String jobName,
		String subject, String author, BufferedImage logo, String keywords, String footer,
		boolean alternateRows, PropertyTable detailData, Double columnGap, Icon surrogateIcon,
		String groupId, boolean silentMode)
	{
		final int priority = 1;
		String title = CommonsContext.getTextForClass(TablePrinterTask2.class, "PROCESSING");
		if(jobName != null) title = StringUtils.replace(title, "(%jobname%)", jobName);
		final String action = "[commons] Form Printer";
		final boolean canBackground = true;
		final boolean promptForRunIf = false;
		final int optionToShowReadyNotification = -1;
		final boolean alwaysOpenLastOutput = false;
		final boolean readOnly = false;
		final boolean allowCancel = true;
		final boolean isFirstRun = true;
		final boolean autoHide = true;
		
		Icon icon = surrogateIcon;
		if(icon == null) icon = IconCache.loadIcon(printerIcon.toString()); // 16x16
		
		TablePrinterTask2 printer = new TablePrinterTask2();
		Task2 task = new Task2(printer, title, title, action, priority, canBackground, promptForRunIf,
			optionToShowReadyNotification, alwaysOpenLastOutput, icon, readOnly, allowCancel, isFirstRun,
			autoHide, groupId, silentMode);
		printer.rowData = rowData;
		printer.progress = task;
		printer.orientation = orientation;
		printer.scale = scale;
		printer.headerText = headerText;
		printer.paper = paper;
		printer.jobName = jobName;
		printer.subject = subject;
		printer.author = author;
		printer.logo = logo;
		printer.keywords = keywords;
		printer.footer = footer;
		printer.alternateRows = alternateRows;
		printer.detailData = detailData;
		// A null columnGap keeps the default of 0.2. firstColumnX was already computed from that
		// default, so only the space between columns changes.
		if(columnGap != null) printer.columnGap = columnGap.doubleValue();
		CommonsContext.fireEvent("Commons_TablePrinterTask", task);
		return task;
	}
}
