/*
 * Builds a Swing panel in which the user picks a search mode (simple text or regular expressions),
 * pattern flags and the kinds of filesystem entries to search, and reports those choices through
 * getters, through a fresh PropertyConfiguration from getOptions, and through the ProjectUnit
 * store and restore calls. The constructor lays out the widgets first; outside design mode it then
 * swaps in localized border titles and registers the panel as its own listener. A mode change
 * schedules updateCheckBoxStates on the event queue so that only the flags of the chosen mode stay
 * enabled, while stateChanged keeps at least one of the three target boxes selected. getOptions
 * and both persistence methods use the same key names.
 */
package com.lf.commons.search;

import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.model.AbstractProject;
import com.lf.commons.model.ComponentBinder;
import com.lf.commons.model.ProjectUnit;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The panel shows several search pattern options: Simple,
 * REGEX search, case sensitive, whole words and search for files, directories
 * and hidden entries.
 *
 */
public class SearchOptionsPanel extends javax.swing.JPanel implements ProjectUnit, ActionListener, ChangeListener {

    /** Simple mode */
    public static final int MODE_SIMPLE = 1;
    /** REGEX mode */
    public static final int MODE_REGEX = 2;

    /** Help id if specified */
    protected String helpId = null;


    /** Creates new form */
    public SearchOptionsPanel() {
        // The widgets must exist before anything below touches them. In design mode the
        // constructor returns right after this, so the designer sees the hard-coded English border
        // titles and no listeners are attached.
        initComponents();

        // in design mode?!
        if (Beans.isDesignTime()) return;

        CommonsContext.logObject(this, SearchOptionsPanel.class);

        // These titled borders replace the ones set in initComponents with texts looked up for
        // this class under the given keys.
        patternPanel.setBorder( new TitledBorder(CommonsContext.getTextForClass(SearchOptionsPanel.class, "BORDER_PATTERN")) );
        targetPanel.setBorder( new TitledBorder(CommonsContext.getTextForClass(SearchOptionsPanel.class, "BORDER_TARGET")) );

        // register listeners:
        radioButtonSimple_I18N.addActionListener(this);
        // Selecting either mode fires actionPerformed, which defers updateCheckBoxStates so the
        // enabled flags follow the mode.
        radioButtonRegex_I18N.addActionListener(this);

        // don't allow searching nothing:
        checkBoxFiles_I18N.addChangeListener(this);
        // A ChangeEvent fires on every change to a box's button model, not only on selection, so
        // stateChanged tests the full selection each time and acts only when all three boxes are
        // clear.
        checkBoxHidden_I18N.addChangeListener(this);
        checkBoxDirectories_I18N.addChangeListener(this);

        // The help id comes from the application context; if it is null, setHelpId leaves the help
        // button disabled.
        setHelpId(CommonsContext.getSinkMessage("COMMONS_HELP_ID_REGEX"));

        // register action listeners manually
        helpButton.addActionListener(this);

        // Runs once directly so that the initial Simple selection disables the on-the-fly box and
        // enables the case and word boxes before the panel is shown.
        updateCheckBoxStates();
    }


    //-----------------------------------------------------------------
    //--- Methods
    //-----------------------------------------------------------------

    /** Returns the current search mode which is either 1 (simple mode) or 2 (REGEX), or -1 if none is selected. */
    public int getSearchMode() {
        // Stays -1 only when neither mode button is selected; the ButtonGroup allows at most one,
        // and initComponents selects Simple.
        int mode = -1;
        if (radioButtonSimple_I18N.isSelected())
            mode = MODE_SIMPLE;
        else if (radioButtonRegex_I18N.isSelected())
            mode = MODE_REGEX;

        return mode;
    }

    /** Returns true, if the pattern should be checked on-the-fly while it is entered. */
    public boolean isOnTheFly() {
        // Reports the selection even while the box is disabled in Simple mode, so callers that
        // care must pair it with getSearchMode.
        return checkBoxOnTheFly_I18N.isSelected();
    }

    /** Enables the check boxes that apply to the selected search mode. */
    protected void updateCheckBoxStates() {
        // Enabling follows the mode, but selections are left as they are. With Regex selected,
        // on-the-fly becomes enabled while case and whole words are disabled yet keep their
        // checked state, which isCaseSensitive, isWholeWords and getOptions still report.
        checkBoxOnTheFly_I18N.setEnabled(radioButtonRegex_I18N.isSelected());
        checkBoxCase_I18N.setEnabled(radioButtonSimple_I18N.isSelected());
        checkBoxWords_I18N.setEnabled(radioButtonSimple_I18N.isSelected());
    }

    /**
     * Adds an <CODE>ActionListener</CODE> to the search mode buttons and the
     * on-the-fly check box.
     */
    public void addActionListener(ActionListener l) {
        // These listeners sit beside the panel's own, so a mode click reaches both the external
        // listener and actionPerformed; the three target boxes and the help button do not notify
        // listeners added here.
        radioButtonSimple_I18N.addActionListener(l);
        radioButtonRegex_I18N.addActionListener(l);
        checkBoxOnTheFly_I18N.addActionListener(l);
    }

    /** Returns <code>true</code> if a case sensitive search was requested. */
    public boolean isCaseSensitive() {
        return checkBoxCase_I18N.isSelected();
    }

    /** Returns <code>true</code> if a whole word search was requested. */
    public boolean isWholeWords() {
        return checkBoxWords_I18N.isSelected();
    }

    /** Returns <code>true</code> if the filesystem should be searched for files. */
    public boolean isSearchFiles() {
        return checkBoxFiles_I18N.isSelected();
    }

    /** Returns <code>true</code> if the filesystem should be searched for hidden entries. */
    public boolean isSearchHidden() {
        return checkBoxHidden_I18N.isSelected();
    }

    /** Returns <code>true</code> if the filesystem should be searched for directories. */
    public boolean isSearchDirectories() {
        return checkBoxDirectories_I18N.isSelected();
    }

    /** Returns the current search options. */
    public PropertyConfiguration getOptions() {
        // A new configuration is built on every call and filled from the current selections, using
        // the same names that storeUnit and configureUnit hand to the binder; later widget changes
        // do not alter a returned object.
        PropertyConfiguration config = new PropertyConfiguration();
        config.setBoolean("radioButtonSimple", radioButtonSimple_I18N.isSelected());
        config.setBoolean("radioButtonRegex", radioButtonRegex_I18N.isSelected());
        config.setBoolean("checkBoxCase", checkBoxCase_I18N.isSelected());
        config.setBoolean("checkBoxWords", checkBoxWords_I18N.isSelected());
        config.setBoolean("checkBoxOnTheFly", checkBoxOnTheFly_I18N.isSelected());
        config.setBoolean("checkBoxFiles", checkBoxFiles_I18N.isSelected());
        config.setBoolean("checkBoxDirectories", checkBoxDirectories_I18N.isSelected());
        config.setBoolean("checkBoxHidden", checkBoxHidden_I18N.isSelected());

        return config;
    }

    /** Returns the search button. */
    public JButton getSearchButton() {
        // The button starts disabled in initComponents and nothing in this class enables it, so
        // whoever obtains it here decides when searching is possible.
        return buttonSearch_I18N;
    }


    //=================================================================
    //--- ProjectUnit interface
    //=================================================================

    /**
     * Loads the state of the unit.
     *
     * @param prefix  will be used as prefix for a unique identifier key in the configuration
     * @param config  the configuration
     */
    public void configureUnit(String prefix, PropertyConfiguration config) {
        // set main panel
        ComponentBinder.restoreRadioButton(prefix, config, radioButtonSimple_I18N, "radioButtonSimple");
        // Each restore uses the same name that storeUnit saves under; keep the two lists in step
        // when adding a widget.
        ComponentBinder.restoreCheckBox(prefix, config, checkBoxCase_I18N, "checkBoxCase");
        ComponentBinder.restoreCheckBox(prefix, config, checkBoxWords_I18N, "checkBoxWords");
        ComponentBinder.restoreRadioButton(prefix, config, radioButtonRegex_I18N, "radioButtonRegex");
        ComponentBinder.restoreCheckBox(prefix, config, checkBoxOnTheFly_I18N, "checkBoxOnTheFly");

        // set target panel
        ComponentBinder.restoreCheckBox(prefix, config, checkBoxFiles_I18N, "checkBoxFiles");
        ComponentBinder.restoreCheckBox(prefix, config, checkBoxDirectories_I18N, "checkBoxDirectories");
        // If the binder sets selection through setSelected, stateChanged runs for each target box
        // as it is restored. A configuration with all three false therefore ends with the last
        // restored box, Hidden, selected again.
        ComponentBinder.restoreCheckBox(prefix, config, checkBoxHidden_I18N, "checkBoxHidden");

        // Restoring a radio button need not fire an action event, so the enabled states are
        // refreshed here directly to match the restored mode.
        updateCheckBoxStates();
    }

    /**
     * Stores the state of the unit.
     *
     * @param prefix  will be used as prefix for a unique identifier key in the configuration
     * @param config  the configuration
     */
    public void storeUnit(String prefix, PropertyConfiguration config) {
        // set main panel
        ComponentBinder.saveRadioButton(prefix, config, radioButtonSimple_I18N, "radioButtonSimple");
        // Mirrors configureUnit name for name, so a stored state can be read back unchanged.
        ComponentBinder.saveCheckBox(prefix, config, checkBoxCase_I18N, "checkBoxCase");
        ComponentBinder.saveCheckBox(prefix, config, checkBoxWords_I18N, "checkBoxWords");
        ComponentBinder.saveRadioButton(prefix, config, radioButtonRegex_I18N, "radioButtonRegex");
        ComponentBinder.saveCheckBox(prefix, config, checkBoxOnTheFly_I18N, "checkBoxOnTheFly");

        // set target panel
        ComponentBinder.saveCheckBox(prefix, config, checkBoxFiles_I18N, "checkBoxFiles");
        ComponentBinder.saveCheckBox(prefix, config, checkBoxDirectories_I18N, "checkBoxDirectories");
        ComponentBinder.saveCheckBox(prefix, config, checkBoxHidden_I18N, "checkBoxHidden");
    }

    /**
     * Registration with a project needs no work here; state moves only through configureUnit and
     * storeUnit.
     */
    public void unitRegistered(AbstractProject root, String prefix) {}
    public void unitUnregistered(AbstractProject root, String prefix) {}


    //=================================================================
    //--- Internal methods
    //=================================================================

    /** Sets the help id of the help button; the button is enabled only if an id is given. */
    public void setHelpId(String id) {
        this.helpId = id;
        // The button is clickable only while an id is set, so a click handled in actionPerformed
        // normally sends a non-null id.
        helpButton.setEnabled(this.helpId != null);
    }


    //=================================================================
    //--- Event handling
    //=================================================================

    public void actionPerformed(ActionEvent e) {
        // toolbar help button triggered?
        if (e.getSource() == helpButton) {
            // Passes the help id to the application context. Every other source handled here is a
            // mode radio button, and for those updateCheckBoxStates is queued with invokeLater so
            // it runs after the click has finished updating the group.
            CommonsContext.notifySink(helpId);
        }
        else {
            // update the check box states for the selected mode:
            SwingUtilities.invokeLater(new CheckBoxStateUpdater(this));
        }
    }

    /**
     * Keeps at least one target kind selected by putting back the box that was just cleared.
     * Example: with Files and Directories off, unticking Hidden leaves all three clear, so the
     * third branch reselects Hidden; unticking it while Files is on fails every test and nothing
     * happens.
     */
    public void stateChanged(ChangeEvent e) {
        Object source = e.getSource();

        // ensure any search option is selected
        if (source == checkBoxFiles_I18N
            && !checkBoxFiles_I18N.isSelected()
            && !checkBoxHidden_I18N.isSelected()
            && !checkBoxDirectories_I18N.isSelected()) {
            // Setting the box again fires another ChangeEvent, but the box is then selected and no
            // branch matches, so the handler does not loop.
            checkBoxFiles_I18N.setSelected(true);
        }
        // ensure any search option is selected
        else if (source == checkBoxHidden_I18N
                 && !checkBoxHidden_I18N.isSelected()
                 && !checkBoxFiles_I18N.isSelected()
                 && !checkBoxDirectories_I18N.isSelected()) {
            checkBoxHidden_I18N.setSelected(true);
        }
        // ensure any search option is selected
        else if (source == checkBoxDirectories_I18N
                 && !checkBoxDirectories_I18N.isSelected()
                 && !checkBoxFiles_I18N.isSelected()
                 && !checkBoxHidden_I18N.isSelected()) {
            checkBoxDirectories_I18N.setSelected(true);
        }
    }


    //=================================================================
    //=================================================================
    //=================================================================

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        patternPanel = new javax.swing.JPanel();
        JPanel1 = new javax.swing.JPanel();
        radioButtonSimple_I18N = new javax.swing.JRadioButton();
        JLabel1 = new javax.swing.JLabel();
        checkBoxCase_I18N = new javax.swing.JCheckBox();
        checkBoxWords_I18N = new javax.swing.JCheckBox();
        JPanel3 = new javax.swing.JPanel();
        radioButtonRegex_I18N = new javax.swing.JRadioButton();
        jToolBar1 = new javax.swing.JToolBar();
        helpButton = new javax.swing.JButton();
        checkBoxOnTheFly_I18N = new javax.swing.JCheckBox();
        targetPanel = new javax.swing.JPanel();
        JPanel2 = new javax.swing.JPanel();
        checkBoxFiles_I18N = new javax.swing.JCheckBox();
        checkBoxDirectories_I18N = new javax.swing.JCheckBox();
        checkBoxHidden_I18N = new javax.swing.JCheckBox();
        JPanel4 = new javax.swing.JPanel();
        buttonSearch_I18N = new javax.swing.JButton();

        // The outer grid has one column filling the width and four rows: pattern options, target
        // options, an empty filling row 2 and the search button row, so extra height goes to the
        // empty row and the button stays at the bottom.
        setLayout(new TableLayout(new double[][] {{TableLayout.FILL},
                                                  {TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.FILL, TableLayout.PREFERRED}}));
        ((TableLayout)getLayout()).setVGap(5);

        // Placeholder title; outside design mode the constructor replaces this border with a
        // localized one.
        patternPanel.setBorder(new javax.swing.border.TitledBorder(null, "Pattern Options", javax.swing.border.TitledBorder.LEADING, javax.swing.border.TitledBorder.TOP));
        // In the pattern grid, column 0 is a narrow edge strip, column 1 is as wide as the blank
        // label, column 2 takes the remaining width and holds the indented flags, and row 3 is a
        // fixed 10-pixel gap between the simple and regex groups.
        patternPanel.setLayout(new TableLayout(new double[][] {{TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.FILL, TableLayout.PREFERRED},
                                                               {TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, 10, TableLayout.PREFERRED, TableLayout.PREFERRED}}));

        // An empty panel whose 3-pixel left and right insets give column 0 its small width; it
        // spans all six rows.
        JPanel1.setBorder(new javax.swing.border.EmptyBorder(new java.awt.Insets(0, 3, 0, 3)));
        JPanel1.setLayout(new java.awt.BorderLayout());

        patternPanel.add(JPanel1, new TableLayoutConstraints(0, 0, 0, 5, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

        radioButtonSimple_I18N.setText("Simple search");
        radioButtonSimple_I18N.setSelected(true);
        radioButtonSimple_I18N.setToolTipText("The pattern is searched directly (no wildcards)");
        // Spans columns 1 and 2 so the radio text starts left of the indented flags below it.
        patternPanel.add(radioButtonSimple_I18N, new TableLayoutConstraints(1, 0, 2, 0, TableLayoutConstraints.LEFT, TableLayoutConstraints.FULL));

        // The blank text only sizes column 1, creating the indent for the case and whole-word
        // boxes.
        JLabel1.setText("      ");
        patternPanel.add(JLabel1, new TableLayoutConstraints(1, 1, 1, 1, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

        checkBoxCase_I18N.setText("Case sensitive");
        checkBoxCase_I18N.setToolTipText("The case of the search pattern elements matters");
        patternPanel.add(checkBoxCase_I18N, new TableLayoutConstraints(2, 1, 2, 1, TableLayoutConstraints.LEFT, TableLayoutConstraints.FULL));

        checkBoxWords_I18N.setText("Whole words only");
        checkBoxWords_I18N.setToolTipText("The search concentrates on the whole words of the pattern only (OR)");
        patternPanel.add(checkBoxWords_I18N, new TableLayoutConstraints(2, 2, 2, 2, TableLayoutConstraints.LEFT, TableLayoutConstraints.FULL));

        JPanel3.setLayout(new TableLayout(new double[][] {{TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED},
                                                          {TableLayout.PREFERRED}}));

        radioButtonRegex_I18N.setText("Regular expressions");
        radioButtonRegex_I18N.setToolTipText("Search patterns must be valid regular expressions");
        // Inside its own grid the regex button spans columns 0 and 1, with the help toolbar in
        // column 2.
        JPanel3.add(radioButtonRegex_I18N, new TableLayoutConstraints(0, 0, 1, 0, TableLayoutConstraints.LEFT, TableLayoutConstraints.FULL));

        jToolBar1.setFloatable(false);
        helpButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/lf/commons/resource/help2_16.png")));
        // Stays disabled until setHelpId receives a non-null id.
        helpButton.setEnabled(false);
        jToolBar1.add(helpButton);

        JPanel3.add(jToolBar1, new TableLayoutConstraints(2, 0, 2, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

        // This row spans columns 1 to 3, so the regex button lines up with the simple one, while
        // on-the-fly in column 2 of row 5 sits indented beneath it.
        patternPanel.add(JPanel3, new TableLayoutConstraints(1, 4, 3, 4, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

        checkBoxOnTheFly_I18N.setText("Check on-the-fly");
        checkBoxOnTheFly_I18N.setToolTipText("The pattern is checked on-the-fly while it is entered");
        // Selected by default but enabled only in Regex mode; see updateCheckBoxStates.
        checkBoxOnTheFly_I18N.setSelected(true);
        patternPanel.add(checkBoxOnTheFly_I18N, new TableLayoutConstraints(2, 5, 2, 5, TableLayoutConstraints.LEFT, TableLayoutConstraints.FULL));

        add(patternPanel, new TableLayoutConstraints(0, 0, 0, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

        targetPanel.setBorder(new javax.swing.border.TitledBorder(null, "Target Options", javax.swing.border.TitledBorder.LEADING, javax.swing.border.TitledBorder.TOP));
        targetPanel.setLayout(new TableLayout(new double[][] {{TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.FILL, TableLayout.PREFERRED},
                                                              {TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED}}));

        JPanel2.setBorder(new javax.swing.border.EmptyBorder(new java.awt.Insets(0, 3, 0, 3)));
        JPanel2.setLayout(new java.awt.BorderLayout());

        targetPanel.add(JPanel2, new TableLayoutConstraints(0, 0, 0, 2, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

        checkBoxFiles_I18N.setText("Files");
        checkBoxFiles_I18N.setToolTipText("Search for files?");
        // All three targets start selected; stateChanged later prevents clearing the last one.
        checkBoxFiles_I18N.setSelected(true);
        targetPanel.add(checkBoxFiles_I18N, new TableLayoutConstraints(1, 0, 1, 0, TableLayoutConstraints.LEFT, TableLayoutConstraints.FULL));

        checkBoxDirectories_I18N.setText("Directories");
        checkBoxDirectories_I18N.setToolTipText("Search for directories?");
        checkBoxDirectories_I18N.setSelected(true);
        targetPanel.add(checkBoxDirectories_I18N, new TableLayoutConstraints(1, 1, 1, 1, TableLayoutConstraints.LEFT, TableLayoutConstraints.FULL));

        checkBoxHidden_I18N.setText("Hidden entries");
        checkBoxHidden_I18N.setToolTipText("Search for hidden entries?");
        checkBoxHidden_I18N.setSelected(true);
        targetPanel.add(checkBoxHidden_I18N, new TableLayoutConstraints(1, 2, 1, 2, TableLayoutConstraints.LEFT, TableLayoutConstraints.FULL));

        add(targetPanel, new TableLayoutConstraints(0, 1, 0, 1, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

        // FlowLayout alignment 0 is FlowLayout.LEFT, so the search button sits at the left edge.
        JPanel4.setLayout(new FlowLayout(0));

        buttonSearch_I18N.setText("Search");
        buttonSearch_I18N.setEnabled(false);
        buttonSearch_I18N.setToolTipText("Starts searching if a valid pattern is specified in the file system view");
        JPanel4.add(buttonSearch_I18N);

        add(JPanel4, new TableLayoutConstraints(0, 3, 0, 3, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

        // the button group to maintain mutual exclusiveness
        ButtonGroup group = new ButtonGroup();
        // Grouping the radio buttons makes selecting one clear the other; the buttons' models keep
        // the group reachable after this local variable goes out of scope.
        group.add(radioButtonSimple_I18N);
        group.add(radioButtonRegex_I18N);

    }//GEN-END:initComponents


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JPanel JPanel1;
    private javax.swing.JPanel JPanel2;
    private javax.swing.JPanel JPanel3;
    private javax.swing.JLabel JLabel1;
    private javax.swing.JPanel JPanel4;
    /**
     * Exposed through getSearchButton; the panel itself never adds a listener to it.
     */
    private javax.swing.JButton buttonSearch_I18N;
    private javax.swing.JCheckBox checkBoxCase_I18N;
    private javax.swing.JCheckBox checkBoxDirectories_I18N;
    private javax.swing.JCheckBox checkBoxFiles_I18N;
    private javax.swing.JCheckBox checkBoxHidden_I18N;
    private javax.swing.JCheckBox checkBoxOnTheFly_I18N;
    private javax.swing.JCheckBox checkBoxWords_I18N;
    /**
     * The only action source that actionPerformed treats differently from the mode buttons.
     */
    private javax.swing.JButton helpButton;
    private javax.swing.JToolBar jToolBar1;
    private javax.swing.JPanel patternPanel;
    private javax.swing.JRadioButton radioButtonRegex_I18N;
    private javax.swing.JRadioButton radioButtonSimple_I18N;
    private javax.swing.JPanel targetPanel;
    // End of variables declaration//GEN-END:variables

}
