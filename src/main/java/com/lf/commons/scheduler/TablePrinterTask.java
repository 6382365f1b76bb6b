/*
 * Prints the rows of a JTable or LicenseAgreementsPanel as a paged table report and reports
 * progress and outcome through a Task2 holder. createTablePrinterTask builds the holder and fills
 * the fields directly. run then validates them, picks the rows and columns, and derives column
 * positions from measured widths. It then calls printHeader and printRows to fill a PrintingJob.
 * printHeader and printRows share the cursor yPos and the page limit yPosMax: every page starts
 * with printHeader, and printRows opens a new page when the next row would pass yPosMax.
 */
package com.lf.commons.scheduler;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.layout.PrintSettings;
import com.lf.commons.layout.PrintUtils;
import com.lf.commons.layout.PrintingJob;
import com.lf.commons.layout.ReportPage;
import com.lf.commons.license2.LicenseAgreementsPanel;
import com.lf.commons.support.CommonUtils;
import com.lf.commons.support.PropertyTable;
import com.lf.commons.support.StringUtils;
import com.lf.commons.swing.IconCache;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.Enumeration;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.Icon;
import javax.swing.JTable;

/**
 * Prints the data of the given <code>JTable</code> or <code>LicenseAgreementsPanel</code>.
 * The task can either be launched directly (executable) using its <code>run</code> method,
 * or indirectly by scheduling through the convenience method <code>createTablePrinterTask</code>.
 * @see Task2
 * @see ReportPage
 * @see PrintingJob
 */
public class TablePrinterTask implements PrintSettings, Runnable {

	/**
	 * Classpath location of the printer icon; createTablePrinterTask loads it when no icon is
	 * passed in.
	 */
	public static final URL PRINTER_ICON = TablePrinterTask.class.getResource("/com/lf/commons/resource/printer_16.png");
	
	/**
	 * Receives status lines, log lines and progress; the report helpers skip reporting while it is
	 * null, but run calls setProgress on it in its finally block, so run needs it set.
	 */
	private Task2 task = null;
    /**
     * Source of the data; validate accepts only a LicenseAgreementsPanel or a JTable, and run and
     * printRows branch on which of the two it is.
     */
    private Component component = null;
    private byte orientation;
    private float scale;
    private String header = null;
    private int paper;
    private int dpi = 72;
    // the following parameters control the attributes for the report page
    private String jobName = null;
    private String subtitle = null;
    private String creator = null;
    private BufferedImage logo = null;
    private String keywords = null;
    private String footer = null;
    // parameters controlling the appearance of the table
    private boolean striped;
    private boolean selectedRowsOnly;

    /**
     * Created anew by each run; collects one ReportPage for each page opened by printHeader.
     */
    private PrintingJob document = null;
    /**
     * Page currently being written; printHeader replaces it, and printRows writes to whichever
     * page is current.
     */
    private ReportPage pageWriter;


    // columns to be excluded from output
    private String[] excludedColumns = null;

    /**
     * Column keys, filled only for a LicenseAgreementsPanel; for a JTable run sets this to null
     * and columns are found by name instead.
     */
    private String[] columnIds = null;
    private String[] columnNames = null;
    private Font font = new Font("Arial", Font.PLAIN, 8);
    private Font boldFont = font.deriveFont(Font.BOLD);
    private Color textColor = Color.BLACK;
    private Color stripeColor = Color.LIGHT_GRAY;
    private PropertyTable labels = null;

    /**
     * Row indexes to print, in print order, as the source component numbers them; filled by run
     * before printRows reads them.
     */
    private int[] rowIndexes = null;


    // Document layout parameters (inches)
    private double lineHeight = 0.42333;
    private double columnSpacing = 0.2;


    private double margin = 1.0;

    /**
     * Left edge of the first column, 0.2 inside the margin; with margin 1.0 this is 1.2.
     */
    private double leftX = margin + 0.2;
    private double topY = margin;
    private double textRightEdge; // will be set later
    /**
     * yPos is the position of the next text line on the current page; yPosMax is the bound set by
     * printHeader, past which printRows starts a new page.
     */
    private double yPos;
    private double yPosMax;
    /**
     * Start of each printed column, indexed like columnNames.
     */
    private double[] columnPositions = null;


    /**
     * Creates a new TablePrinterTask object.
     */
    public TablePrinterTask() {
    }


    @Override
    public void run() {
        // validate has already reported the failure status, so nothing is printed and no document
        // is created.
        if (!validate()) return;
        try {
            if (jobName != null)
                reportMessage(jobName);
            // A fresh job per run, so a second run does not append to the pages of an earlier one.
            document = new PrintingJob(orientation, scale, header, paper, dpi);
            // This adds topY, which equals margin, so the text ends one margin before the page's
            // right edge. For example, a 21 cm page gives 20.
            textRightEdge = topY + document.getWidthCm() - 2 * margin;
            // Reset so that progress in printRows counts from zero on each run.
            rowsPrinted = 0;

            double[] maxwidths;

            // Both branches produce rowIndexes, columnNames and maxwidths; only this branch fills
            // columnIds.
            if (component instanceof LicenseAgreementsPanel) {
			    LicenseAgreementsPanel lap = (LicenseAgreementsPanel)component;

                // Determine rows to print
                int[] tableSelectedRowIndices = lap.getSelectedIndices();
                // With selectedRowsOnly set but nothing selected, every row is printed rather than
                // none.
                if (selectedRowsOnly && (tableSelectedRowIndices.length !=0)) {
                    rowIndexes = tableSelectedRowIndices;
                } else {
                    // print all rows
                    int len = lap.getData().length;
                    rowIndexes = new int[len];
                    for (int i=0; i<len; i++)
                        rowIndexes[i] = i;
                }

                // determine columns to print
                if (excludedColumns == null || (excludedColumns.length < 1)) {
                    // Key and header are read together for each visible index, so both arrays stay
                    // aligned: index i names the same column in each.
                    int vis = lap.getVisibleColumnCount();
                    columnIds = new String[vis];
                    columnNames = new String[vis];
                    for (int i=0; i<vis; i++) {
                        columnIds[i] = lap.getVisibleColumnKey(i);
                        columnNames[i] = lap.getVisibleColumnHeader(i);
                    }
                } else {
                    // we need to exclude specific columns from output
                    columnIds = new String[0];
                    // Both arrays start empty and grow by one for each kept column; ids and names
                    // are appended together so they stay aligned by index.
                    columnNames = new String[0];
                    int vis = lap.getVisibleColumnCount();

                    String[] cnames = new String[vis];
                    String[] ccolnames = new String[vis];
                    for (int i=0; i<vis; i++) {
                        cnames[i] = lap.getVisibleColumnKey(i);
                        ccolnames[i] = lap.getVisibleColumnHeader(i);
                    }
                    for (int i=0; i<cnames.length; i++) {
                        // Exclusion is matched against the column keys here, not the headers, so a
                        // column is dropped when its key is listed, whatever its header says.
                        if (CommonUtils.arrayContains(cnames[i], excludedColumns) == false) {
                            // include
                            columnIds = (String[])CommonUtils.appendToArray(columnIds, cnames[i]);
                            columnNames = (String[])CommonUtils.appendToArray(columnNames, ccolnames[i]);
                        }
                    }
                }


                 // determine maximum col widths in inches
				maxwidths = PrintUtils.columnWidths(rowIndexes, columnIds, columnNames,
                  font, dpi, lap);
            } else {
                // JTable
                JTable table = (JTable)component;
                // Determine rows to print
                int[] tableSelectedRowIndices = table.getSelectedRows();
                // Same row choice as for the panel: an empty selection prints every row.
                if (selectedRowsOnly && (tableSelectedRowIndices.length !=0)) {
                    rowIndexes = tableSelectedRowIndices;
                } else {
                    // print all rows
                    int len = table.getRowCount();
                    rowIndexes = new int[len];
                    for (int i=0; i<len; i++)
                        rowIndexes[i] = i;
                }

                // determine columns to print
                if (excludedColumns == null || (excludedColumns.length < 1)) {
                    // JTable column count and names are those of the view, so columns print in
                    // their displayed order.
                    int vis = table.getColumnCount();
                    // The JTable path has no column keys; printRows finds each column through the
                    // column model by name.
                    columnIds = null;
                    columnNames = new String[vis];
                    for (int i=0; i<vis; i++) {
                        columnNames[i] = table.getColumnName(i);
                    }
                } else {
                    // we need to exclude specific columns from output
                    columnIds = null;
                    columnNames = new String[0];
                    int vis = table.getColumnCount();

                    String[] ccolnames = new String[vis];
                    for (int i=0; i<vis; i++) {
                        ccolnames[i] = table.getColumnName(i);
                    }
                    for (int i=0; i<ccolnames.length; i++) {
                        // For a JTable, exclusion is matched against the column names, since this
                        // path has no keys.
                        if (CommonUtils.arrayContains(ccolnames[i], excludedColumns) == false) {
                            // include
                            columnNames = (String[])CommonUtils.appendToArray(columnNames, ccolnames[i]);
                        }
                    }
                }

                 // determine maximum col widths in inches
				maxwidths = PrintUtils.columnWidths(rowIndexes, columnNames,
                  font, dpi, table);
            }

            // set column positions based on maxwidths
            columnPositions = new double[maxwidths.length];
            // Each column starts after the previous one's width plus columnSpacing; for example
            // with leftX 1.2, spacing 0.2 and widths 2.0 and 3.5, the positions are 1.2 and 3.4.
            // columnPositions is sized by maxwidths, so maxwidths must hold one width per printed
            // column for printHeader and printRows to index it without running past its end.
            for (int i=0; i<maxwidths.length; i++) {
                if (i == 0)
                    columnPositions[0] = leftX;
                else
                    columnPositions[i] = columnPositions[i-1] + maxwidths[i-1] + columnSpacing;
            }

            CommonsContext.logMessage(Level.CONFIG, "columnIDs=  "+StringUtils.join(columnIds, ","));
            CommonsContext.logMessage(Level.CONFIG, "columnNames="+StringUtils.join(columnNames, ","));

            CommonsContext.logMessage(Level.CONFIG, "maxwidths=");
            for (double maxxw : maxwidths) {
                CommonsContext.logMessage(Level.CONFIG, "   -> "+ maxxw);
            }
            CommonsContext.logMessage(Level.CONFIG, "columnPositions=");
            for (double maxxw : columnPositions) {
                CommonsContext.logMessage(Level.CONFIG, "   -> "+ maxxw);
            }



            // The first page has to exist before printRows, which writes into pageWriter and
            // compares yPos with the yPosMax set here.
            printHeader();
            // print all rows - repeat header on new pages
            printRows();
            document.numberPages(true);
            // A page count of zero reports the NOT_AVAILABLE text as INFO; otherwise the singular
            // text is used for exactly one page and the plural one for more, with (%count%)
            // replaced by the page count.
            if ((document != null) && (document.getPageCount() != 0)) {
                // something was printed
                reportStatus(Task2.STATUS_SUCCESS, CommonsContext.getDefaultTextWithReplacements(TablePrinterTask.class, (document.getPageCount()==1)?"SUCCESSFUL_SINGLE":"SUCCESSFUL_MULTI",
                  new String[] {"(%count%)"}, new String[] {String.valueOf(document.getPageCount())}));
            } else {
                reportStatus(Task2.STATUS_INFO, CommonsContext.getTextForClass(TablePrinterTask.class, "NOT_AVAILABLE"));
            }
        } catch (Exception e) {
            // Compares the exact class name, so only InterruptedException itself, not a subclass,
            // is reported as cancelled; any other exception reports an error and prints its stack
            // trace.
            if (e.getClass().getName().equals("java.lang.InterruptedException")) {
                // the task has been interrupted
                reportStatus(Task2.STATUS_CANCELLED, CommonsContext.getTextForClass(TablePrinterTask.class, "CANCELLED"));
            } else {
                reportStatus(Task2.STATUS_ERROR, CommonsContext.getTextForClass(TablePrinterTask.class, "UNEXPECTED_ERROR"));
                e.printStackTrace();
            }
        } finally {
            // Progress ends at 100 whatever the outcome, and the label table is emptied; since
            // createTablePrinterTask stores the caller's PropertyTable without copying it, the
            // caller's table is cleared as well.
            task.setProgress(100.0F);
            if (labels != null)
                labels.clear();
        }
    }


    /**
     * Opens a new page and draws the report header, the label lines, the table frame and the
     * column headings, leaving yPos at the first data row. yPos is reset to 3.4 on every page, so
     * the labels repeat on each page.
     */
    private void printHeader() {
        // create new page
        pageWriter = new ReportPage(orientation, paper, dpi);
		// The page is added before the message so that getPageCount already includes it, making
		// (%index%) the 1-based number of this page.
		document.addPrintingPage(pageWriter);
		int pageCount = document.getPageCount();
		reportMessage(CommonsContext.getDefaultTextWithReplacements(TablePrinterTask.class, "NEW_PAGE", new String[] {"(%index%)"}, new String[] {String.valueOf(pageCount)}));
		pageWriter.drawHeader(jobName, subtitle, creator, logo, keywords, footer,
          margin, margin, margin);

        // print main labels and values
        yPos = 3.4;
        // Each label is drawn at leftX and its value 1.8 further right, one line per entry, in the
        // order labels.keys() yields them.
        if (labels != null) {
            Enumeration keys = labels.keys();
            while (keys.hasMoreElements()) {
                String label = (String)keys.nextElement();
                String value = (String)labels.get(label);
                pageWriter.drawWrappedText(yPos, leftX, label + ':', font, textRightEdge, (byte) 0, (byte) 1, Color.BLACK, null);
                pageWriter.drawWrappedText(yPos, leftX + 1.8, value, font, textRightEdge, (byte) 0, (byte) 1, Color.BLACK, null);
                yPos += lineHeight;
            }
        }
        // add line of space
        yPos += lineHeight;

        // draw rectangle for table area; yPos for text is always the row top,
        // thus subtract line spacing in drawRectangle
        int dataLineCount = (int)Math.floor((document.getHeightCm() - margin - yPos) / lineHeight);
        // dataLineCount lines fit between yPos and the bottom margin; for example with no labels
        // yPos is 3.4 + 0.42333 = 3.82333 here, and a page height of 29.7 gives floor(24.87667 /
        // 0.42333) = 58. Data rows start one line below the headings and printRows accepts a row
        // while yPos is at most yPosMax - lineHeight, so a page takes dataLineCount data rows, up
        // to rounding at the boundary.
        yPosMax = yPos + (dataLineCount + 1) * lineHeight; // because row top

        CommonsContext.logMessage(Level.CONFIG, "datalinecount="+dataLineCount+", yPosMax="+yPosMax);
        // The frame spans the page width between both margins; h covers the heading row and all
        // data rows.
        double w = document.getWidthCm() - 2 * margin;
        double h = yPosMax - yPos;
        // drawRectangle takes the vertical position first; the horizontal start is topY, which
        // equals margin.
        pageWriter.drawRectangle(yPos - lineHeight + 0.1, topY, w, h, (byte) 5, textColor, null);

        // draw vertical lines and headings
        for (int i=0; i<columnNames.length; i++) {
            String colname = columnNames[i];
            pageWriter.drawWrappedText(yPos, columnPositions[i], colname, boldFont, textRightEdge, (byte) 0, (byte) 1, textColor, null);
            // Separator lines sit 0.1 left of each column start, the middle of the default 0.2
            // spacing.
            double x =  columnPositions[i] - 0.1;
            // The first column gets no line on its left, since the rectangle edge is there. Lines
            // at or past textRightEdge are skipped.
            if (striped && (i >= 1) && (x < textRightEdge)) {
                pageWriter.drawLine(yPos - lineHeight  + 0.1, x, h, ReportPage.ANGLE_90, (byte) 5, stripeColor);
            }
        }
        yPos += lineHeight;
        // After the advance above, this rule lies 0.05 below the heading row's position, the same
        // offset dy that printRows uses for its row separators.
        pageWriter.drawLine(yPos - lineHeight + 0.05, margin, w, ReportPage.ANGLE_0, (byte) 5, textColor);
    }


    /**
     * Counts rows written across all pages of one run; run resets it before printing.
     */
    private long rowsPrinted = 0; // needed for progress indication

    /**
     * Writes each selected row at yPos and then moves yPos down one line; before a row it calls
     * printHeader when the row would pass yPosMax, which opens a new page with the headings
     * repeated. Null cells are skipped but their row still takes a line.
     */
    private void printRows() {
        double w = document.getWidthCm() - 2 * margin;
        // print rows
        double h;
        final double dy = 0.05;
        if (component instanceof LicenseAgreementsPanel) {
            LicenseAgreementsPanel lap = (LicenseAgreementsPanel)component;
            for (int j : rowIndexes) {
                if (yPos > yPosMax - lineHeight)
                    printHeader();
                // write actual rows
                for (int i=0; i<columnIds.length; i++) {
                    // vcol is the column's visible index, passed with the key to
                    // PrintUtils.cellText to produce the printed text.
                    int vcol = lap.visibleColumnIndex(columnIds[i]);
                    Object cell = lap.getValueAt2(j, columnIds[i]);
                    if (cell == null) continue; // nothing to print
                    String text = PrintUtils.cellText(cell, j, vcol, columnIds[i], lap);
                    pageWriter.drawWrappedText(yPos, columnPositions[i], text, font, textRightEdge, (byte) 0, (byte) 1, textColor, null);
                    // A separator is drawn only while another row still fits above yPosMax, so the
                    // last row on a page gets none; it is drawn inside the column loop, once for
                    // each non-null cell of the row.
                    if (striped  && (yPos + lineHeight < yPosMax)) {
                        h = yPos + dy;
                        pageWriter.drawLine(h, margin, w, ReportPage.ANGLE_0, (byte) 5, stripeColor);
                    }
                }
                yPos += lineHeight;
                rowsPrinted++;
                // Progress is passed as 0, the total number of rows and the rows done so far.
                task.setProgress(Task2.percentOf(0L, rowIndexes.length, rowsPrinted));
            }
        } else {
            JTable table = (JTable)component;
            // print from current table model
            for (int j : rowIndexes) {
                if (yPos > yPosMax - lineHeight)
                    printHeader();
                // write actual rows
                for (int i=0; i<columnNames.length; i++) {
                    // The printed name is used as the identifier for the column model lookup; a
                    // name that matches no column identifier makes getColumnIndex throw, which run
                    // reports as an unexpected error.
                    int vcol = table.getColumnModel().getColumnIndex(columnNames[i]);
                    // JTable.getValueAt takes view row and column indexes, matching the view
                    // indexes gathered in run.
                    Object cell = table.getValueAt(j, vcol);
                    if (cell == null) continue; // nothing to print
                    String text = PrintUtils.cellText(cell, j, vcol, table);
                    pageWriter.drawWrappedText(yPos, columnPositions[i], text, font, textRightEdge, (byte) 0, (byte) 1, textColor, null);
                    if (striped  && (yPos + lineHeight < yPosMax)) {
                        h = yPos + dy;
                        pageWriter.drawLine(h, margin, w, ReportPage.ANGLE_0, (byte) 5, stripeColor);
                    }
                }
                yPos += lineHeight;
                rowsPrinted++;
                task.setProgress(Task2.percentOf(0L, rowIndexes.length, rowsPrinted));
            }
        }
    }


    /**
     * Convenience method for reporting a status only.
     * Appends the line separator automatically, no need to pass it
     */
    private void reportStatus(int status, String line) {
        // With no holder the status is dropped; otherwise the platform line separator is appended
        // to each status line.
        if (task != null)
        	task.reportStatus(status, line + CommonUtils.lineSeparator);
    }


	/**
	 * Appends a line to the detail log. For internal use ONLY!
	 * Line separator always appended.
	 */
	private void reportMessage(String text) {
		if (task != null)
			task.appendLine(text + CommonUtils.lineSeparator);
	}


    /**
     * Checks the fields that createTablePrinterTask assigns without the setters, reporting the
     * first failing one with status FAILED and returning false.
     */
    private boolean validate() {
        try {
            if ((component == null) || (!(component instanceof LicenseAgreementsPanel) && !(component instanceof JTable))) {
                reportStatus(Task2.STATUS_FAILED, CommonsContext.getTextForClass(TablePrinterTask.class, "TABLE_INVALID"));
                return false;
            }

          	// Orientation and paper (below) accept the same values as setPen and setMode, checked
          	// again here because createTablePrinterTask bypasses those setters.
          	if ((orientation != 1) && (orientation != 2)) {
				reportStatus(Task2.STATUS_FAILED, CommonsContext.getTextForClass(TablePrinterTask.class, "ORIENTATION_INVALID"));
				return false;
			}

            if (scale <= 0) {
                reportStatus(Task2.STATUS_FAILED, CommonsContext.getTextForClass(TablePrinterTask.class, "SCALE_INVALID"));
                return false;
            }

            if ((paper != 6) && (paper != 17)) {
                reportStatus(Task2.STATUS_FAILED, CommonsContext.getTextForClass(TablePrinterTask.class, "PAPER_INVALID"));
                return false;
            }


        } catch (Exception e) {
            // An exception while checking or reporting, such as from text lookup, also counts as
            // invalid.
            e.printStackTrace();
            return false;
        }
        return true;
    }


    /**
     * Empty until run has created a document; afterwards holds that single PrintingJob.
     */
    @Override
    public Vector getElements() {
        Vector v = new Vector(0);
        if (document != null)
			v.addElement(document);
		return v;
    }


    @Override
    public int getCount() {
        return 11;
    }


    @Override
    public void setPen(byte orientation) {
        if ((orientation != 1) && (orientation != 2))
            throw new IllegalArgumentException("Parameter orientation is invalid, must be ORIENTATION_PORTRAIT or ORIENTATION_LANDSCAPE");
        this.orientation = orientation;
    }


    @Override
    public void setMode(int paper) {
        if ((paper != 6) && (paper != 17))
            throw new IllegalArgumentException("Parameter paper is invalid, must be PAPER_A4 or PAPER_LETTER");
        this.paper = paper;
    }


    @Override
    public void setSpacing(int dpi) {
		// dummy
    }


    /**
     * Zero and negative scales are rejected, the same rule validate applies.
     */
    @Override
    public void setScale(float scale) {
        if (scale <= 0)
            throw new IllegalArgumentException("Parameter scale is invalid, must be > 0, is " + scale);
        this.scale = scale;
    }


	/**
	 * Creates the TablePrinterTask and its Task2 holder, copies the print settings into the task's
	 * fields without range checks, fires the Commons_TablePrinterTask event with the holder and
	 * returns it without calling run. The holder is modal, not auto-closing, and shows progress
	 * and details; dpi stays at 72.
	 */
	public static Task2 createTablePrinterTask(Component table,
	  byte orientation, float scale, String header, int paper,
	  String jobName, String subtitle, String creator, BufferedImage logo,
	  String keywords, String footer,
      boolean striped, boolean selectedRowsOnly,
	  PropertyTable labels, String[] excludedColumns, Double columnSpacing, Icon icon,
	  String groupName, boolean group) {

		int priority = Thread.MIN_PRIORITY;
		String defaultTitle = CommonsContext.getTextForClass(TablePrinterTask.class, "PROCESSING");
        // (%jobname%) is replaced only when a job name is given; the same text also serves as the
        // detail title.
        if (jobName != null)
            defaultTitle = StringUtils.replace(defaultTitle, "(%jobname%)", jobName);
		String detailTitle = defaultTitle;
		String name = "[commons] Table Printer";
		boolean modal = true; // modal task by default
		boolean autoclose = false;
		int autocloseDelay = -1;

		// init other settings
		boolean autodispose = false;
		boolean observable = false;
		boolean showProgress = true;
		boolean showDetails = true;
        boolean storeProcessing = true;
        // A missing icon falls back to the one at PRINTER_ICON.
        if (icon == null)
			icon = IconCache.loadIcon(PRINTER_ICON.toString());

		// The task gets a back reference to its holder in task.task, which its report helpers and
		// progress updates use.
		TablePrinterTask task = new TablePrinterTask();
		Task2 holder = new Task2(task, defaultTitle, detailTitle,
          name, priority, modal, autoclose, autocloseDelay, autodispose,
          icon, observable, showProgress, showDetails, storeProcessing, groupName, group);

		// Take care of initialization
		task.task = holder;
		task.component = table;

        task.orientation = orientation;
        task.scale = scale;
        task.header = header;
        task.paper = paper;
        task.jobName = jobName;
        task.subtitle = subtitle;
        task.creator = creator;
        task.logo = logo;
        task.keywords = keywords;
        task.footer = footer;
        task.striped = striped;
        task.selectedRowsOnly = selectedRowsOnly;
        task.labels = labels; // not cloned

        // columns to be excluded from output
        task.excludedColumns = excludedColumns;

        // Applied only when given; otherwise the field keeps its default of 0.2.
        if (columnSpacing != null) {
            task.columnSpacing = columnSpacing;
        }

		CommonsContext.fireEvent("Commons_TablePrinterTask", holder);
		return holder;
	}


}
