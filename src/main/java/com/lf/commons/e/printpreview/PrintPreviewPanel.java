/*
 * Displays a print preview for a vector of printing jobs. With one job the viewer fills the panel;
 * with several, a job list in a split pane picks which job the viewer shows. refreshView builds a
 * new PreviewViewer for the current job and copies the job's orientation, paper, dpi and scale
 * into the settings controls. It enables only the controls allowed by the flag bits of the page
 * source's PrintSettings. Clicks from the viewer buttons and the refresh button pass through
 * actionPerformed to a ButtonHandler on the event dispatch thread. savePdf and refresh stay inert
 * until installPageKeys has stored a hosting dialog.
 */
package com.lf.commons.e.printpreview;

import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.dialogs.ChoiceDialog;
import com.lf.commons.dialogs.CustomDialog;
import com.lf.commons.dialogs.FileSystemDialog;
import com.lf.commons.docking.WindowBar;
import com.lf.commons.combo.ComboBoxes;
import com.lf.commons.combo.ComboItem;
import com.lf.commons.filebrowser2.HeaderPanel;
import com.lf.commons.fileinfo.PatternFileFilter;
import com.lf.commons.swing.message.MessageType;
import com.lf.commons.i18n.LocaleId;
import com.lf.commons.layout.PrintSettings;
import com.lf.commons.layout.PrintSupport;
import com.lf.commons.layout.PrintingJob;
import com.lf.commons.layout.ReportPage;
import com.lf.commons.model.AbstractProject;
import com.lf.commons.model.ComponentBinder;
import com.lf.commons.model.ProjectUnit;
import com.lf.commons.scheduler.Task2;
import com.lf.commons.support.CommonUtils;
import com.lf.commons.swing.GuiUtils;
import com.lf.commons.swing.TextComponentFilter;
import com.lf.commons.text.validator.IntegerValidator;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.Beans;
import java.io.File;
import java.util.Locale;
import java.util.Vector;
import java.util.logging.Level;

import javax.print.PrintService;
import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultListSelectionModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;


/**
 * Print preview panel showing the printing jobs together with their page settings.
 */
public class PrintPreviewPanel extends JPanel implements ProjectUnit, ActionListener, ListSelectionListener {
    /**
     * Replaced with a new instance by every refreshView; null while no job is selected.
     */
    protected PreviewViewer viewer = null;
    /**
     * Stored by reference from the constructor, also handed to the job list as its data, and
     * emptied in finalize.
     */
    protected Vector pages = null;
    /**
     * The job being shown; set to the first element by setPages, then by list selection, and read
     * by PrintRunnable when printing.
     */
    protected PrintingJob job = null;
    /**
     * Stored by installPageKeys; while null, savePdf returns at once, refresh clicks are ignored
     * and no messages are shown.
     */
    protected CustomDialog host = null;
    protected boolean openAfterSave = false;
    /**
     * Handed to PrintUtils.printReport together with the current job.
     */
    protected PrintService printService = null;
    /**
     * When its runnable is a PrintSettings, that object decides which controls are editable and
     * receives the edited values on refresh.
     */
    protected Task2 pageSource = null;
    /**
     * Only passed on to previewTask when the pages are recreated.
     */
    protected boolean dialogMode = false;
    protected WindowBar printSettings = null;
    /**
     * Set in the page constructor and used by validateScale on every call.
     */
    protected TextComponentFilter scaleValidator = null;

    /**
     * Please do not use this constructor!
     * 
     * @exception InstantiationException outside of design time
     */
    public PrintPreviewPanel() throws InstantiationException {
        // not allowed to instantiate
        if (!Beans.isDesignTime())
            throw new InstantiationException("Do not use this constructor!");
        // Builds the components only; no pages, validator or combo contents are set up.
        initComponents();
    }

    /**
     * Creates a new print preview panel.
     * 
     * @param pages the printing jobs
     * @param pageSource the task creating the pages
     */
    public PrintPreviewPanel(Vector pages, Task2 pageSource) {
        // Must run first, because every following statement uses controls that initComponents
        // creates.
        initComponents();
        this.pageSource = pageSource;
        CommonsContext.logObject(this, this.getClass());

        GuiUtils.addTextFieldKeyHandler(this.textFieldScale_I18N, false);
        this.scaleValidator = new IntegerValidator();
        ScaleDocumentListener f = new ScaleDocumentListener(this);
        this.textFieldScale_I18N.getDocument().addDocumentListener(f);

        // The default values are a Byte and two Integers, matching the types ButtonHandler casts
        // the selected ComboItem values to.
        ComboBoxes.fillOrientations(this.orientationBox, Byte.valueOf((byte) 1), false);
        ComboBoxes.fillPaperSizes(this.paperBox, Integer.valueOf(6), false);
        ComboBoxes.fillResolutions(this.dpiBox, Integer.valueOf(150), false);
        ((JTextField) this.dpiBox.getEditor().getEditorComponent()).setColumns(3);
        // The refresh button goes through actionPerformed, like the viewer buttons, so its
        // handling is deferred to a ButtonHandler.
        this.buttonRefresh_I18N.addActionListener(this);
        // Kept last, because setPages calls refreshView, which needs the validator and the filled
        // combo boxes.
        this.setPages(pages);
    }

    /**
     * Destructor.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();

        // Empties the vector the caller passed in, since setPages kept the reference rather than a
        // copy.
        if (this.pages != null)
            this.pages.removeAllElements();
    }

    /**
     * Sets the page up and page down keys.
     * 
     * @param host the dialog hosting this panel
     */
    public void installPageKeys(CustomDialog host) {
        // The host is stored even when null, so savePdf and the refresh handler see that no dialog
        // is present.
        this.host = host;
        if (host == null)
            return;

        // register the page up key
        JMenuItem pageUp = new JMenuItem();
        pageUp.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, 0));
        pageUp.setActionCommand("actionPageUp");

        // register the page down key
        JMenuItem pageDown = new JMenuItem();
        pageDown.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, 0));
        pageDown.setActionCommand("actionPageDown");

        // determine the previous button
        ActionListener[] previous = this.viewer.getButtonPrevious().getActionListeners();
        // The page-up item gets the listeners of the viewer's previous button, so the accelerator
        // acts like a click on that button.
        for (ActionListener p : previous) {
            pageUp.addActionListener(p);
        }

        // determine the next button
        ActionListener[] next = this.viewer.getButtonNext().getActionListeners();
        for (ActionListener n : next) {
            pageDown.addActionListener(n);
        }

        // bind the page up and page down keys to the component
        GuiUtils.bindMenuAccelerators(host, new JMenuItem[] { pageUp, pageDown });

        // bind the action to the page down key of the input key
        this.jobList.getInputMap().remove(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, 0));
        this.jobList.getInputMap().remove(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, 0));

        String pageDownKey = "pageDown";
        // refreshView calls this method again for each new viewer. Putting under the same key
        // replaces the action built for the previous viewer's buttons.
        AbstractAction pageDownAction = new PageDownAction(this, pageDownKey, next, pageDown);
        this.jobList.getActionMap().put(pageDownKey, pageDownAction);
        this.jobList.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, 0), pageDownKey);

        // bind the action to the page up key of the input key
        String pageUpKey = "pageUp";
        AbstractAction pageUpAction = new PageUpAction(this, pageUpKey, previous, pageUp);
        this.jobList.getActionMap().put(pageUpKey, pageUpAction);
        this.jobList.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, 0), pageUpKey);
    }

    public void setOpenAfterSave(boolean openAfterSave) {
        this.openAfterSave = openAfterSave;
    }

    /**
     * Sets the print service used for printing.
     * 
     * @param printService the print service
     */
    public void setPrintService(PrintService printService) {
        this.printService = printService;
    }

    /**
     * The viewer.
     * 
     * @return the viewer
     */
    public PreviewViewer getViewer() {
        return this.viewer;
    }

    // implements com.lf.commons.model.ProjectUnit
    @Override
    public void configureUnit(String unitName, PropertyConfiguration configuration) {
        // Restores the split pane state saved under the same "splitPane" key by storeUnit.
        ComponentBinder.restoreSplitPane(unitName, configuration, this.splitPane, "splitPane");
    }

    // implements com.lf.commons.model.ProjectUnit
    @Override
    public void storeUnit(String unitName, PropertyConfiguration configuration) {
        ComponentBinder.saveSplitPane(unitName, configuration, this.splitPane, "splitPane");
    }

    // implements com.lf.commons.model.ProjectUnit
    @Override
    public void unitRegistered(AbstractProject project, String unitName) {
        // do nothing
    }

    // implements com.lf.commons.model.ProjectUnit
    @Override
    public void unitUnregistered(AbstractProject project, String unitName) {
        // do nothing
    }

    /**
     * Saves the pdf.
     */
    protected void savePdf() {
        // Every outcome is reported through the host's progress panel, so without a host nothing
        // is attempted.
        if (this.host == null)
            return;

        try {
            String eventName = "Commons_SavePrintingPDF";
            AbstractProject project = CommonsContext.getInstance().getEventRegistry().getCurrentProject();

            String label = CommonsContext.getTextForClass(GuiUtils.class, "IMAGE_PDF");
            // A filter registered as "FilterPDF" takes precedence; otherwise a new filter for the
            // "pdf" extension is built.
            PatternFileFilter pdfFilter = (PatternFileFilter) CommonsContext.getEventValueOrDefault("FilterPDF",
                    new PatternFileFilter(new String[] { "pdf" }, label, true, "FilterPDF"));

            String title = CommonsContext.getTextForClass(this.getClass(), "SAVE_PDF_TITLE");
            String helpId = CommonsContext.getSinkMessage("COMMONS_HELP_ID_SAVE_PRINTING_PDF");
            File[] files = FileSystemDialog.chooseFiles(this, title, helpId, new PatternFileFilter[] { pdfFilter },
                    true, pdfFilter, JFileChooser.FILES_ONLY, false, null, project, eventName,
                    FileSystemDialog.SAVE_DIALOG_TYPE, null, null, null, null);
            // A null result means the user cancelled the file dialog; this is reported as an info
            // message for 5000 ms.
            if (files == null) {
                // cancel
                String s = CommonsContext.getTextForClass(this.getClass(), "CANCEL_SAVE_PDF");
                this.host.getProgressPanel().showMessage(s, MessageType.INFO, 5000);
                return;
            }

            // Only the first chosen file is used.
            File pdf = files[0];
            String choiceId = CommonsContext.getSinkMessage("COMMONS_HELP_ID_CHOICE_DIALOG_OVERWRITE");
            // An existing file is written only after the user confirms the overwrite; a refusal is
            // reported like a cancel.
            if (pdf.exists() && !ChoiceDialog.confirmOverwrite(this, pdf, choiceId)) {
                // cancel
                String s = CommonsContext.getTextForClass(this.getClass(), "CANCEL_SAVE_PDF");
                this.host.getProgressPanel().showMessage(s, MessageType.INFO, 5000);
                return;
            }

            // save pdf
            boolean success = this.viewer.savePDF(pdf);
            if (!success) {
                String s = CommonsContext.getTextForClass(this.getClass(), "ERROR_SAVE_PDF");
                // Failures stay visible for 15000 ms, three times as long as the info messages.
                this.host.getProgressPanel().showMessage(s, MessageType.ERROR, 15000);
            } else {
                String s = CommonsContext.getTextForClass(this.getClass(), "SUCCESS_SAVE_PDF");
                this.host.getProgressPanel().showMessage(s, MessageType.INFO, 5000);
                if (this.openAfterSave)
                    GuiUtils.openFile(pdf, this.host, this.host.getProgressPanel());
            }
        } catch (Exception ex) {
            // Exceptions are only printed; the user gets no message for them.
            ex.printStackTrace();
        }
    }

    /**
     * Refreshes the view.
     */
    private void refreshView() {
        CommonsContext.logMessage(Level.CONFIG,
                CommonUtils.getCallerName(false) + " currentJob=" + (this.job != null ? this.job.getName() : "null"));
        // remove the view before everything else
        if (this.viewer != null) {
            // The old viewer is detached before anything else, so a missing job leaves an empty
            // viewer area.
            this.viewerPanel.remove(this.viewer);
            this.viewer = null;
        }

        // reset the select boxes
        this.orientationBox.setSelectedIndex(0);
        this.paperBox.setSelectedIndex(0);
        this.dpiBox.setSelectedIndex(0);
        this.textFieldScale_I18N.setText("");

        if (this.job != null) {
            // create a new viewer
            Locale locale = LocaleId.normalizeLocale(CommonsContext.getInstance().getLocale());
            // Each job gets its own viewer, built with the normalized context locale.
            this.viewer = new PreviewViewer(this.job, locale);
            // The page keys are rebound because the new viewer has new previous and next buttons.
            this.installPageKeys(this.host);
            this.viewer.getButtonReload().getParent().remove(this.viewer.getButtonReload());

            // enable/disable the buttons for pdf functions
            PrintSupport ps = (PrintSupport) CommonsContext.getEventValueOrDefault("PrintingManager", null);
            boolean hasPdf = ps != null && ps.hasPdfLibrary();
            this.viewer.getButtonSave().setEnabled(hasPdf);
            // The viewer's own print listeners are replaced by this panel, so a print click
            // reaches ButtonHandler and then PrintRunnable.
            for (ActionListener l : this.viewer.getButtonPrint().getActionListeners()) {
                this.viewer.getButtonPrint().removeActionListener(l);
            }
            this.viewer.getButtonPrint().addActionListener(this);

            // Save listeners are replaced only when a PDF library is present; otherwise the button
            // is just disabled.
            if (hasPdf) {
                for (ActionListener l : this.viewer.getButtonSave().getActionListeners()) {
                    this.viewer.getButtonSave().removeActionListener(l);
                }
                this.viewer.getButtonSave().addActionListener(this);
            }

            // select orientation
            byte pen = this.job.getOrientation();
            Object value = Byte.valueOf(pen);
            // If no combo entry carries the job's value, the selection stays at index 0 from the
            // reset above.
            ComboItem pen_combo = ComboBoxes.findByValue(this.orientationBox, value);
            if (pen_combo != null)
                this.orientationBox.setSelectedItem(pen_combo);

            // select paper size
            int paper = this.job.getPaper();
            Object paper_value = Integer.valueOf(paper);
            ComboItem paper_combo = ComboBoxes.findByValue(this.paperBox, paper_value);
            if (paper_combo != null)
                this.paperBox.setSelectedItem(paper_combo);

            // display the paper tooltip
            String paper_tip = null;
            // A4 paper gets the A4 tooltips and every other value the letter tooltips;
            // orientation value 1 is portrait.
            if (paper == ReportPage.PAPER_A4) {
                // For example, A4 paper with an orientation value of 2 falls into the else branch
                // and gets the A4 landscape tooltip.
                if (pen == 1)
                    paper_tip = CommonsContext.getTextForClass(this.getClass(), "TOOLTIP_A4_PORTRAIT");
                else
                    paper_tip = CommonsContext.getTextForClass(this.getClass(), "TOOLTIP_A4_LANDSCAPE");
            } else {
                if (pen == 1)
                    paper_tip = CommonsContext.getTextForClass(this.getClass(), "TOOLTIP_LETTER_PORTRAIT");
                else
                    paper_tip = CommonsContext.getTextForClass(this.getClass(), "TOOLTIP_LETTER_LANDSCAPE");
            }
            this.paperBox.setToolTipText(paper_tip);

            // select resolution
            int dpi = this.job.getDpi();
            ((JTextField) this.dpiBox.getEditor().getEditorComponent()).setText(String.valueOf(dpi));

            // select scale
            double scale = this.job.getPrintScale();
            // The scale fraction is shown as a truncated percentage; e.g. 0.955 gives (int) 95.5 =
            // "95".
            this.textFieldScale_I18N.setText(String.valueOf((int) (scale * 100)));

            // set pixel size of the page(s)
            String[] holds = new String[] { "(%width%)", "(%height%)" };
            // These values replace the "(%width%)" and "(%height%)" placeholders of the
            // TOOLTIP_PIXEL_SIZE text.
            String[] values = new String[] { String.valueOf(this.job.getPageWidth()),
                    String.valueOf(this.job.getPageHeight()) };
            String tooltip = CommonsContext.getDefaultTextWithReplacements(this.getClass(), "TOOLTIP_PIXEL_SIZE",
                    holds, values);
            this.textFieldScale_I18N.setToolTipText(tooltip);

            // adjust enabled/disabled
            if (this.pageSource != null && this.pageSource.getRunnable() instanceof PrintSettings) {
                // Each bit enables one control; e.g. a count of 5 (1 | 4) makes only orientation
                // and dpi editable.
                int values2 = ((PrintSettings) this.pageSource.getRunnable()).getCount();
                this.orientationBox.setEnabled((values2 & 1) == 1);
                this.paperBox.setEnabled((values2 & 2) == 2);
                this.dpiBox.setEnabled((values2 & 4) == 4);
                this.textFieldScale_I18N
                        .setEnabled((values2 & 8) == 8);
            } else {
                // A page source whose runnable is not a PrintSettings cannot take new settings, so
                // every control is disabled.
                this.orientationBox.setEnabled(false);
                this.paperBox.setEnabled(false);
                this.dpiBox.setEnabled(false);
                this.textFieldScale_I18N.setEnabled(false);
            }
        }

        // The settings row is hidden when no job is selected.
        this.settingsPanel.setVisible(this.job != null);

        // initialize the viewer
        if (this.viewer != null) {
            this.viewerPanel.add("Center", this.viewer);
            this.viewerPanel.repaint();
            this.splitPane.setDividerLocation(this.splitPane.getDividerLocation());
        } else {
            this.viewerPanel.repaint();
            this.splitPane.setDividerLocation(this.splitPane.getDividerLocation());
        }

        // Runs after the enabled states are set, because the refresh button depends on them.
        this.updateRefreshButton();
    }

    /**
     * Enables or disables the refresh button.
     */
    final void updateRefreshButton() {
        // Calls validateScale first, which also recolours the field. The button is enabled only
        // when at least one setting is editable and the scale text is valid.
        boolean valid = this.validateScale();
        this.buttonRefresh_I18N.setEnabled((this.orientationBox.isEnabled() || this.paperBox.isEnabled()
                || this.dpiBox.isEnabled() || this.textFieldScale_I18N.isEnabled()) && valid);
    }

    /**
     * Sets the pages.
     * 
     * @param pages the printing jobs
     */
    private void setPages(Vector pages) {
        // A null vector leaves pages and job unset; refreshView still runs, so the panel shows its
        // empty state.
        if (pages == null) {
            // display an error message
            if (this.host != null) {
                String message = CommonsContext.getTextForClass(this.getClass(), "MSG_NULL_PAGES");
                this.host.getProgressPanel().showMessage(message, 15000);
            }

            this.refreshView();
            return;
        }

        this.pages = pages;

        // nothing
        if (this.pages.isEmpty())
            ;
        else if (this.pages.size() < 2)
            this.job = (PrintingJob) this.pages.elementAt(0);
        else {
            // replace view panel component
            this.job = (PrintingJob) this.pages.elementAt(0);
            // With two or more jobs, the viewer panel moves into the right side of the split pane
            // and the job list fills the left side.
            super.remove(this.viewerPanel);
            super.add("Center", this.splitPane);
            this.splitPane.setRightComponent(this.viewerPanel);

            // initialize the page list
            this.jobList.setCellRenderer(new JobCellRenderer());
            this.jobList.removeAll();
            this.jobList.setListData(this.pages);
            this.jobList.setSelectedIndex(0);
            // The listener is added after the first row is selected, so that selection does not
            // trigger a refresh; refreshView below runs once for it.
            this.jobList.addListSelectionListener(this);
        }

        this.refreshView();
    }

    /**
     * Sets the print preview panel in dialog or normal panel mode.
     * 
     * @param dialogMode
     */
    public void setDialogMode(boolean dialogMode) {
        this.dialogMode = dialogMode;
    }

    /**
     * Sets the print settings passed on when the pages are recreated.
     * 
     * @param printSettings
     */
    public void setPrintSettings(WindowBar printSettings) {
        this.printSettings = printSettings;
    }

    /**
     * Validates the pixel scale inside the text field.
     * 
     * @return true if the scale is valid
     */
    public boolean validateScale() {
        // reset the background to the default
        Color bg = UIManager.getDefaults().getColor("TextField.background");
        // The default background is restored on every call, so a corrected value loses the pink
        // marking.
        this.textFieldScale_I18N.setBackground(bg);

        boolean valid = this.scaleValidator.accept(this.textFieldScale_I18N);
        if (!valid) {
            // Opaque is set so the pink background is actually painted.
            this.textFieldScale_I18N.setOpaque(true);
            this.textFieldScale_I18N.setBackground(Color.PINK);
        }

        return valid;
    }

    /**
     * This method initializes the components.
     */
    private void initComponents() {
        this.viewerPanel = new JPanel();
        this.settingsPanel = new JPanel();
        this.labelOrientation_I18N = new JLabel();
        this.orientationBox = new JComboBox();
        this.labelPaper_I18N = new JLabel();
        this.paperBox = new JComboBox();
        this.labelPixelDensity_I18N = new JLabel();
        this.dpiBox = new JComboBox();
        this.labelScale_I18N = new JLabel();
        this.textFieldScale_I18N = new JTextField();
        this.labelScaleSuffix_I18N = new JLabel();
        this.toolBar = new JToolBar();
        this.buttonRefresh_I18N = new JButton();
        this.splitPane = new JSplitPane();
        JPanel l = new JPanel();
        this.scrollPane = new JScrollPane();
        this.jobList = new JList();
        HeaderPanel jobHeader = new HeaderPanel();
        this.labelMain_I18N = new JLabel();

        this.setBorder(BorderFactory.createEmptyBorder());
        this.setLayout(new BorderLayout(0, 5));

        this.viewerPanel.setLayout(new BorderLayout(0, 5));

        // ======== settingsPanel ========
        {
            // There are 11 columns in one row. Column 8 is a fixed 20 pixels and holds the "%"
            // label, column 9 stays empty, and column 10 holds the toolbar.
            this.settingsPanel.setLayout(new TableLayout(new double[][] {
                    // columns
                    { TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED,
                            TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED,
                            20, TableLayout.PREFERRED, TableLayout.PREFERRED },
                    // rows
                    { TableLayout.PREFERRED, } }));

            // ---- labelOrientation_I18N ----
            this.labelOrientation_I18N.setText("Orientation");
            this.labelOrientation_I18N.setBorder(new EmptyBorder(0, 5, 0, 5));
            this.settingsPanel.add(this.labelOrientation_I18N,
                    new TableLayoutConstraints(0, 0, 0, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

            // ---- orientationBox ----
            this.orientationBox.setEnabled(false);
            this.settingsPanel.add(this.orientationBox,
                    new TableLayoutConstraints(1, 0, 1, 0, TableLayoutConstraints.LEFT, TableLayoutConstraints.FULL));

            // ---- labelPaper_I18N ----
            this.labelPaper_I18N.setText("Paper");
            this.labelPaper_I18N.setBorder(new EmptyBorder(0, 15, 0, 5));
            this.settingsPanel.add(this.labelPaper_I18N,
                    new TableLayoutConstraints(2, 0, 2, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

            // ---- paperBox ----
            this.paperBox.setEnabled(false);
            this.settingsPanel.add(this.paperBox,
                    new TableLayoutConstraints(3, 0, 3, 0, TableLayoutConstraints.LEFT, TableLayoutConstraints.FULL));

            // ---- labelPixelDensity_I18N ----
            this.labelPixelDensity_I18N.setText("DPI");
            this.labelPixelDensity_I18N.setBorder(new EmptyBorder(0, 15, 0, 5));
            this.settingsPanel.add(this.labelPixelDensity_I18N, new TableLayoutConstraints(4, 0, 4, 0,
                    TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

            // ---- dpiBox ----
            this.dpiBox.setEditable(true);
            this.dpiBox.setEnabled(false);
            this.settingsPanel.add(this.dpiBox,
                    new TableLayoutConstraints(5, 0, 5, 0, TableLayoutConstraints.LEFT, TableLayoutConstraints.FULL));

            // ---- labelScale_I18N ----
            this.labelScale_I18N.setText("Scale");
            this.labelScale_I18N.setBorder(new EmptyBorder(0, 15, 0, 5));
            this.settingsPanel.add(this.labelScale_I18N,
                    new TableLayoutConstraints(6, 0, 6, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

            // ---- textFieldScale_I18N ----
            this.textFieldScale_I18N
                    .setToolTipText("Scale printing pages with a certain factor e.g. 95% for smaller size (default: 100%)");
            this.textFieldScale_I18N.setColumns(4);
            this.textFieldScale_I18N.setText("100");
            this.textFieldScale_I18N.setEnabled(false);
            this.settingsPanel.add(this.textFieldScale_I18N,
                    new TableLayoutConstraints(7, 0, 7, 0, TableLayoutConstraints.LEFT, TableLayoutConstraints.FULL));

            // ---- labelScaleSuffix_I18N ----
            this.labelScaleSuffix_I18N.setText("%");
            this.settingsPanel.add(this.labelScaleSuffix_I18N,
                    new TableLayoutConstraints(8, 0, 8, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

            // ======== toolBar ========
            {
                this.toolBar.setFloatable(false);

                // ---- buttonRefresh_I18N ----
                this.buttonRefresh_I18N
                        .setToolTipText("Adjust the settings and click here to recreate the printing pages (may not be supported)");
                this.buttonRefresh_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/refresh_16.png")));
                // Stays disabled until updateRefreshButton finds an editable setting and a valid
                // scale.
                this.buttonRefresh_I18N.setEnabled(false);
                this.toolBar.add(this.buttonRefresh_I18N);
            }
            this.settingsPanel.add(this.toolBar, new TableLayoutConstraints(10, 0, 10, 0,
                    TableLayoutConstraints.FULL, TableLayoutConstraints.CENTER));
        }
        // Because the settings row sits inside the viewer panel, it moves along when setPages puts
        // that panel into the split pane.
        this.viewerPanel.add(this.settingsPanel, BorderLayout.SOUTH);
        // The viewer panel is the direct center child until setPages finds more than one job.
        this.add(this.viewerPanel, BorderLayout.CENTER);

        // ======== splitPane ========
        {
            // The job list initially gets 170 pixels; configureUnit can restore a stored divider
            // position.
            this.splitPane.setDividerLocation(170);

            // ======== job list panel ========
            {
                // The header row takes its preferred height and the job list fills the rest.
                l.setLayout(new TableLayout(new double[][] {
                        // columns
                        { TableLayout.FILL },
                        // rows
                        { TableLayout.PREFERRED, TableLayout.FILL, } }));

                // ======== scrollPane ========
                {
                    // ---- jobList ----
                    this.jobList.setSelectionMode(DefaultListSelectionModel.SINGLE_SELECTION);
                    this.scrollPane.setViewportView(this.jobList);
                }
                l.add(this.scrollPane, new TableLayoutConstraints(0, 1, 0, 1, TableLayoutConstraints.FULL,
                        TableLayoutConstraints.FULL));
                
                jobHeader.setBackground(Color.WHITE);
                jobHeader.setBorder(new EtchedBorder());
                jobHeader.setHeaderColor(new Color(223, 245, 37));
                // The header is a single 35-pixel row with a 3-pixel left indent column.
                jobHeader.setLayout(new TableLayout(new double[][] {
                        // columns
                        { 3, TableLayout.FILL},
                        // rows
                        { 35} }));
                {
                    // ---- labelMain_I18N ----
                    this.labelMain_I18N.setText("Jobs");
                    this.labelMain_I18N.setFont(new Font("Tahoma", Font.BOLD, 12));
                    this.labelMain_I18N.setBorder(new EmptyBorder(3, 3, 3, 3));
                    jobHeader.add(this.labelMain_I18N, new TableLayoutConstraints(1, 0, 1, 0, TableLayoutConstraints.FULL,
                    TableLayoutConstraints.CENTER));
                }
                l.add(jobHeader,
                        new TableLayoutConstraints(0, 0, 0, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
            }
            this.splitPane.setLeftComponent(l);
        }
    }

    private JPanel viewerPanel;
    private JPanel settingsPanel;
    private JLabel labelOrientation_I18N;
    /**
     * Package-visible, because ButtonHandler reads this and the other non-private controls when
     * refreshing.
     */
    JComboBox orientationBox;
    private JLabel labelPaper_I18N;
    JComboBox paperBox;
    private JLabel labelPixelDensity_I18N;
    JComboBox dpiBox;
    private JLabel labelScale_I18N;
    JTextField textFieldScale_I18N;
    private JLabel labelScaleSuffix_I18N;
    private JToolBar toolBar;
    JButton buttonRefresh_I18N;
    private JSplitPane splitPane;
    private JScrollPane scrollPane;
    private JList jobList;
    private JLabel labelMain_I18N;
    
    // handle the button actions later on the event dispatch thread
    @Override
    public void actionPerformed(ActionEvent e) {
        // The work is queued on the event dispatch thread and runs after the current event has
        // been processed.
        SwingUtilities.invokeLater(new ButtonHandler(this, e));
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        if (e.getSource() == this.jobList) {
            JList l = (JList) e.getSource();
            // Intermediate selection events are skipped, so each user selection rebuilds the
            // viewer only once.
            if (e.getValueIsAdjusting())
                return;

            Object[] selection = l.getSelectedValues();
            // Exactly one selected job is shown; an empty selection sets job to null and clears
            // the viewer.
            if (selection.length == 1)
                this.job = (PrintingJob) selection[0];
            else
                this.job = null;
            this.refreshView();
        }
    }
}
