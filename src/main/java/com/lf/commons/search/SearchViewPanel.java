/*
 * Builds the panel for a table search: a check box for highlighting matches on-the-fly, a list of
 * field check boxes added at run time through addField, and a search button that starts disabled.
 * Changes to the highlight box or to any field box are forwarded, after the current event
 * finishes, to the registered SettingsListeners, and each listener receives a new configuration
 * from getOptions. getOptions fills the pattern keys with fixed values, so only the highlight flag
 * follows the panel. configureUnit and storeUnit keep the highlight flag and one selected flag per
 * field id, so fields must be added before a state is restored.
 */
package com.lf.commons.search;

import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.config.SettingsListener;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.model.AbstractProject;
import com.lf.commons.model.ComponentBinder;
import com.lf.commons.model.ProjectUnit;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.Beans;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

/**
 *
 * The panel shows the options of a table search: on-the-fly highlighting
 * and the fields that are included in the search.
 *
 */
public class SearchViewPanel extends javax.swing.JPanel implements ProjectUnit, ActionListener, ItemListener {

    /** Settings listeners */
    protected Vector listeners;

    /** Creates new form */
    public SearchViewPanel() {
        // In design mode the constructor returns after this, leaving listeners null; finalize
        // checks for that case.
        initComponents();

        // in design mode?!
        if (Beans.isDesignTime()) return;

        CommonsContext.logObject(this, SearchViewPanel.class);

        // Localized titles replace the placeholder borders created in initComponents.
        highlightPanel.setBorder( new TitledBorder(CommonsContext.getTextForClass(SearchViewPanel.class, "BORDER_TARGET")) );
        fieldPanel.setBorder( new TitledBorder(CommonsContext.getTextForClass(SearchViewPanel.class, "BORDER_FIELDS")) );

        // The highlight box reports through itemStateChanged, while field boxes added later use
        // actionPerformed; both paths end in a deferred listener notification.
        checkBoxHighlightOnTheFly_I18N.addItemListener(this);

        // initiliaze
        listeners = new Vector(0);
    }

    protected void finalize() throws Throwable {
        super.finalize();

        // release resources
        if (listeners != null) {
            listeners.removeAllElements();
        }
    }


    //-----------------------------------------------------------------
    //--- Methods
    //-----------------------------------------------------------------

    /** Adds a filter field and returns the check box that represents the field. */
    public JCheckBox addField(String fieldName, boolean selected, String fieldId) {
        // no duplicates
        int count = fieldPanel.getComponentCount();
        // Field ids must be unique because they name the stored keys. Every child of fieldPanel is
        // a check box created here, which is what lets the cast hold.
        for(int i = 0; i < count; i++)
            if ( ((JCheckBox)fieldPanel.getComponent(i)).getName().equals(fieldId) )
                throw new IllegalArgumentException("Search option field id must be unique: "+fieldId);

        // create
        JCheckBox box = new JCheckBox(fieldName);
        box.setSelected(selected);
        box.setName(fieldId);
        // A click on the box notifies the settings listeners through actionPerformed.
        box.addActionListener(this);

        // adjust layout
        TableLayout layout = (TableLayout)fieldPanel.getLayout();
        // The row array grows by one for each field. Example: with two fields already present,
        // count is 2, the layout gets three preferred rows, and the new box goes into row 2 of
        // column 1, right of the 10-pixel indent column.
        double[] heights = new double[count+1];
        for(int i = 0; i <= count; i++) heights[i] = TableLayout.PREFERRED;
        layout.setRow(heights);

        // add box
        fieldPanel.add(box, new TableLayoutConstraints(1, count, 1, count, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
        // Laying out and repainting right away shows the new box without waiting for a later
        // revalidation.
        layout.layoutContainer(fieldPanel);
        fieldPanel.repaint();

        return box;
    }

    /** Adds a settings listener. */
    public void addListener(SettingsListener l) {
        // Duplicates are not checked, so a listener added twice is notified twice, and
        // removeListener removes only one copy.
        listeners.addElement(l);
    }

    /** Removes a settings listener from the list. */
    public void removeListener(SettingsListener l) {
        listeners.remove(l);
    }

    /** Returns the current search options. */
    public PropertyConfiguration getOptions() {
        // The pattern keys get fixed values, simple mode with every flag off, and only the
        // highlight flag is read from the panel; field selections are not part of this
        // configuration.
        PropertyConfiguration config = new PropertyConfiguration();
        config.setBoolean("radioButtonSimple", true);
        config.setBoolean("radioButtonRegex", false);
        config.setBoolean("checkBoxCase", false);
        config.setBoolean("checkBoxWords", false);
        config.setBoolean("checkBoxOnTheFly", false);
        config.setBoolean("checkBoxInvisible", false);
        config.setBoolean("checkBoxHighlightOnTheFly", checkBoxHighlightOnTheFly_I18N.isSelected());

        return config;
    }

    /** Returns the search button. */
    public JButton getSearchButton() {
        return buttonSearch_I18N;
    }


    //=================================================================
    //--- ProjectUnit interface
    //=================================================================

    /**
     * Restores the state of the unit.
     *
     * @param prefix  will be used as prefix for a unique identifier key in the configuration
     * @param config  the configuration
     */
    public void configureUnit(String prefix, PropertyConfiguration config) {
        // A field with no stored key keeps its current selection, because that selection is the
        // default passed in.
        ComponentBinder.restoreCheckBox(prefix, config, checkBoxHighlightOnTheFly_I18N, "checkBoxHighlightOnTheFly");

        // restore selected fields
        int count = fieldPanel.getComponentCount();
        // Only fields already added are visited. Example: prefix search with field id name reads
        // the key search:field_name.selected.
        for(int i = 0; i < count; i++) {
            JCheckBox box = (JCheckBox)fieldPanel.getComponent(i);
            box.setSelected(
                config.getBooleanOrDefault(prefix+":field_"+box.getName()+".selected", box.isSelected()));
        }
    }

    /**
     * Stores the state of the unit.
     *
     * @param prefix  will be used as prefix for a unique identifier key in the configuration
     * @param config  the configuration
     */
    public void storeUnit(String prefix, PropertyConfiguration config) {
        ComponentBinder.saveCheckBox(prefix, config, checkBoxHighlightOnTheFly_I18N, "checkBoxHighlightOnTheFly");

        // save selected fields
        config.removeByPrefix(prefix+":field");
        // The removal above drops the keys of fields that no longer exist; each present field then
        // writes its flag under the same key form that configureUnit reads.
        int count = fieldPanel.getComponentCount();
        for(int i = 0; i < count; i++) {
            JCheckBox box = (JCheckBox)fieldPanel.getComponent(i);
            // Stored as a Boolean object, which configureUnit reads back with getBooleanOrDefault.
            config.setObject(prefix+":field_"+box.getName()+".selected", Boolean.valueOf(box.isSelected()));
        }
    }

    public void unitRegistered(AbstractProject root, String prefix) {}
    public void unitUnregistered(AbstractProject root, String prefix) {}


    //=================================================================
    //--- Internal methods
    //=================================================================

    public boolean hasSelectedField() {
        // Returns false when no field has been added, as well as when every field box is cleared.
        int count = fieldPanel.getComponentCount();
        for(int i = 0; i < count; i++) {
            JCheckBox box = (JCheckBox)fieldPanel.getComponent(i);
            if (box.isSelected()) return true;
        }
        return false;
    }


    //=================================================================
    //--- Event handling
    //=================================================================

    public void actionPerformed(ActionEvent e) {
        // Deferred with invokeLater so that listeners run after this event is handled and read the
        // updated selections.
        SwingUtilities.invokeLater(new ActionNotifier(this));
    }

    public void itemStateChanged(ItemEvent e) {
        // Sends the same notification as actionPerformed, through a separate runnable class.
        SwingUtilities.invokeLater(new ItemNotifier(this));
    }


    //=================================================================
    //=================================================================
    //=================================================================

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        highlightPanel = new javax.swing.JPanel();
        checkBoxHighlightOnTheFly_I18N = new javax.swing.JCheckBox();
        fieldPanel = new javax.swing.JPanel();
        JPanel2 = new javax.swing.JPanel();
        buttonSearch_I18N = new javax.swing.JButton();

        // Three rows: the highlight options, the field list taking the spare height, and the
        // search button.
        setLayout(new TableLayout(new double[][] {{TableLayout.FILL},
                                                  {TableLayout.PREFERRED, TableLayout.FILL, TableLayout.PREFERRED}}));
        ((TableLayout)getLayout()).setVGap(5);

        highlightPanel.setBorder(new javax.swing.border.TitledBorder(null, "Target Options", javax.swing.border.TitledBorder.LEADING, javax.swing.border.TitledBorder.TOP));
        highlightPanel.setLayout(new TableLayout(new double[][] {{10, TableLayout.FILL},
                                                                 {TableLayout.PREFERRED}}));

        checkBoxHighlightOnTheFly_I18N.setText("Highlight matches on-the-fly");
        checkBoxHighlightOnTheFly_I18N.setToolTipText("Matching cells are highlighted while the search pattern is typed");
        checkBoxHighlightOnTheFly_I18N.setSelected(true);
        highlightPanel.add(checkBoxHighlightOnTheFly_I18N, new TableLayoutConstraints(1, 0, 1, 0, TableLayoutConstraints.LEFT, TableLayoutConstraints.FULL));

        add(highlightPanel, new TableLayoutConstraints(0, 0, 0, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

        fieldPanel.setBorder(new javax.swing.border.TitledBorder("Included Fields"));
        // Starts with no rows; addField adds one preferred row per field, and column 0 is a
        // 10-pixel indent.
        fieldPanel.setLayout(new TableLayout(new double[][] {{10, TableLayout.FILL},
                                                             {}}));

        add(fieldPanel, new TableLayoutConstraints(0, 1, 0, 1, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

        // Alignment 0 is FlowLayout.LEFT.
        JPanel2.setLayout(new FlowLayout(0));

        buttonSearch_I18N.setText("Search");
        buttonSearch_I18N.setEnabled(false);
        buttonSearch_I18N.setToolTipText("Starts searching if a valid pattern is specified in the file system view");
        JPanel2.add(buttonSearch_I18N);

        add(JPanel2, new TableLayoutConstraints(0, 2, 0, 2, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

    }//GEN-END:initComponents


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JPanel JPanel2;
    private javax.swing.JButton buttonSearch_I18N;
    private javax.swing.JCheckBox checkBoxHighlightOnTheFly_I18N;
    /**
     * Holds only the field check boxes created by addField; their names are the field ids.
     */
    private javax.swing.JPanel fieldPanel;
    private javax.swing.JPanel highlightPanel;
    // End of variables declaration//GEN-END:variables

}
