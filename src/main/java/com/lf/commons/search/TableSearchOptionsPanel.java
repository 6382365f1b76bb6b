/*
 * Builds a Swing form for table search options and keeps it in step with its listeners and project
 * storage. Two radio buttons choose simple or regular-expression matching, and the checkboxes
 * under each are enabled only while their mode is selected. Each checkbox toggle or radio click
 * posts an update task to the event queue; the task recomputes enabled states and sends every
 * registered SettingsListener a fresh snapshot from getSettings. configureUnit and storeUnit move
 * the same seven component states to and from a PropertyConfiguration under fixed keys, and
 * getSettings reuses those keys. The help button passes the stored help id to
 * CommonsContext.notifySink.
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

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.Beans;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

/**
 * This class provides a user interface for entering table search options.
 */
public class TableSearchOptionsPanel extends javax.swing.JPanel implements ProjectUnit, ActionListener, ItemListener
{
  /** Use a simple search without regular expressions. */
  public static final int SEARCH_MODE_SIMPLE = 1;

  /** Use a regular expression for the pattern. */
  public static final int SEARCH_MODE_REGEX  = 2;

  /** The list of actual search setting listeners. */
  protected Vector<SettingsListener> listeners;

  /** The help id opened by the help button. */
  protected String pattern = null;

  private javax.swing.JPanel patternPanel;
  private javax.swing.JRadioButton radioButtonSimple_I18N;
  private javax.swing.JCheckBox checkBoxCase_I18N;
  private javax.swing.JCheckBox checkBoxWords_I18N;
  private javax.swing.JRadioButton radioButtonRegex_I18N;
  private javax.swing.JButton helpButton;
  private javax.swing.JCheckBox checkBoxOnTheFly_I18N;
  private javax.swing.JPanel targetPanel;
  private javax.swing.JCheckBox checkBoxInvisible_I18N;
  private javax.swing.JCheckBox checkBoxHighlightOnTheFly_I18N;
  private javax.swing.JButton buttonSearch_I18N;

  /**
   * Standard constructor.
   */
  public TableSearchOptionsPanel()
  {
    // Components are built before the design-time check, so a GUI builder gets a complete layout,
    // but no listeners, borders or help id, and the listeners Vector stays null.
    initComponents();
    if(Beans.isDesignTime())
    {
      return;
    } // if
    CommonsContext.logObject(this, TableSearchOptionsPanel.class);
    // Replaces the hard-coded English titled borders set in initComponents with localized text.
    patternPanel.setBorder(new TitledBorder(CommonsContext.getTextForClass(TableSearchOptionsPanel.class, "BORDER_PATTERN")));
    targetPanel.setBorder(new TitledBorder(CommonsContext.getTextForClass(TableSearchOptionsPanel.class, "BORDER_TARGET")));

    // Radio buttons get ActionListeners and checkboxes get ItemListeners; a click on either radio,
    // even the one already selected, produces one action event and one update task.
    radioButtonSimple_I18N.addActionListener(this);
    radioButtonRegex_I18N.addActionListener(this);
    checkBoxCase_I18N.addItemListener(this);
    checkBoxWords_I18N.addItemListener(this);
    checkBoxOnTheFly_I18N.addItemListener(this);
    checkBoxInvisible_I18N.addItemListener(this);
    checkBoxHighlightOnTheFly_I18N.addItemListener(this);
    // Created with capacity zero; it grows on the first addListener.
    listeners = new Vector<SettingsListener>(0);

    // set the help id for regular expressions
    setPattern(CommonsContext.getSinkMessage("COMMONS_HELP_ID_REGEX"));
    // Registered after setPattern so the help button only responds once its enabled state reflects
    // whether a help id exists.
    helpButton.addActionListener(this);
    // Sets the initial enabled states from the default selection: Simple is selected, so case and
    // words are enabled and on-the-fly is disabled.
    updateEnabledState();
  } // TableSearchOptionsPanel


  /*
   * Perform last minute cleanup.
   */
  @Override
  protected void finalize() throws Throwable
  {
    // The null check covers the design-time path, where the constructor returns before the Vector
    // is created.
    super.finalize();
    if (listeners != null)
    {
      listeners.removeAllElements();
    } // if
  } // finalize


  /**
   * Update the enabled state of the components to show the status depending on the search mode.
   */
  protected void updateEnabledState()
  {
    // disable the on-the-fly check if the regex is not selected
    checkBoxOnTheFly_I18N.setEnabled(radioButtonRegex_I18N.isSelected());

    // The ButtonGroup keeps the two radios exclusive, so the simple options and the on-the-fly
    // option are enabled in turn, never together.
    checkBoxCase_I18N.setEnabled(radioButtonSimple_I18N.isSelected());
    checkBoxWords_I18N.setEnabled(radioButtonSimple_I18N.isSelected());
  } // updateEnabledState


  /**
   * Add the given listener.
   * @param listener  The settings listener to add.
   */
  public void addListener(SettingsListener listener)
  {
    // Duplicates are not filtered; a listener added twice is notified twice per change.
    listeners.addElement(listener);
  } // addListener


  /**
   * Remove the given listener.
   * @param listener  The settings listener to remove.
   */
  public void removeListener(SettingsListener listener)
  {
    // Removes only the first matching entry; removing an unknown listener does nothing.
    listeners.remove(listener);
  } // removeListener


  /**
   * Get the actual settings.
   * @return The search setting properties.
   */
  public PropertyConfiguration getSettings()
  {
    // A new configuration is built on each call, so the update tasks hand every listener its own
    // instance; disabled checkboxes still report their selected state, e.g. on-the-fly stays true
    // while Simple is chosen.
    PropertyConfiguration config = new PropertyConfiguration();
    // These keys match those used by configureUnit and storeUnit; renaming one here without the
    // others splits the snapshot from the stored project values.
    config.setBoolean("radioButtonSimple", radioButtonSimple_I18N.isSelected());
    config.setBoolean("radioButtonRegex", radioButtonRegex_I18N.isSelected());
    config.setBoolean("checkBoxCase", checkBoxCase_I18N.isSelected());
    config.setBoolean("checkBoxWords", checkBoxWords_I18N.isSelected());
    config.setBoolean("checkBoxOnTheFly", checkBoxOnTheFly_I18N.isSelected());
    config.setBoolean("checkBoxInvisible", checkBoxInvisible_I18N.isSelected());
    config.setBoolean("checkBoxHighlightOnTheFly", checkBoxHighlightOnTheFly_I18N.isSelected());

    return config;
  } // getSettings


  /**
   * Get the search button.
   * @return The search button.
   */
  public JButton getSearchButton()
  {
    // Nothing in this class enables the button, which starts disabled; callers get it here to
    // enable it and handle its clicks.
    return buttonSearch_I18N;
  } // getSearchButton


  /*
   * @see com.lf.commons.model.ProjectUnit#configureUnit(java.lang.String, com.lf.commons.config.PropertyConfiguration)
   */
  @Override
  public void configureUnit(String id, PropertyConfiguration config)
  {
    // restore the simple search button and its options
    ComponentBinder.restoreComponent(id, config,   radioButtonSimple_I18N, "radioButtonSimple");
    ComponentBinder.restoreComponent(id, config, checkBoxCase_I18N,     "checkBoxCase");
    ComponentBinder.restoreComponent(id, config, checkBoxWords_I18N,    "checkBoxWords");

    // restore the regex search button and its options
    ComponentBinder.restoreComponent(id, config,   radioButtonRegex_I18N,  "radioButtonRegex");
    ComponentBinder.restoreComponent(id, config,    checkBoxOnTheFly_I18N, "checkBoxOnTheFly");

    // restore the table search options
    ComponentBinder.restoreComponent(id, config,    checkBoxInvisible_I18N, "checkBoxInvisible");

    // restore the highlighting checkbox
    ComponentBinder.restoreComponent(id, config,    checkBoxHighlightOnTheFly_I18N, "checkBoxHighlightOnTheFly");
    // Called directly so enabled states match the restored radio selection, whether or not the
    // restore fired any events.
    updateEnabledState();
  } // configureUnit


  /*
   * @see com.lf.commons.model.ProjectUnit#storeUnit(java.lang.String, com.lf.commons.config.PropertyConfiguration)
   */
  @Override
  public void storeUnit(String id, PropertyConfiguration config)
  {
    // store the state of the simple search button and its options
    ComponentBinder.saveComponent(id, config, radioButtonSimple_I18N, "radioButtonSimple");
    ComponentBinder.saveComponent(id, config, checkBoxCase_I18N,     "checkBoxCase");
    ComponentBinder.saveComponent(id, config, checkBoxWords_I18N,    "checkBoxWords");

    // store the state of the regex search button and its options
    ComponentBinder.saveComponent(id, config, radioButtonRegex_I18N,  "radioButtonRegex");
    ComponentBinder.saveComponent(id, config, checkBoxOnTheFly_I18N, "checkBoxOnTheFly");

    // store the table search options
    ComponentBinder.saveComponent(id, config, checkBoxInvisible_I18N, "checkBoxInvisible");

    // store the highlighting checkbox
    ComponentBinder.saveComponent(id, config, checkBoxHighlightOnTheFly_I18N, "checkBoxHighlightOnTheFly");
  } // storeUnit


  /*
   * @see com.lf.commons.model.ProjectUnit#unitRegistered(com.lf.commons.model.AbstractProject, java.lang.String)
   */
  @Override
  public void unitRegistered(AbstractProject model, String id)
  {
    // do nothing
  } // unitRegistered


  /*
   * @see com.lf.commons.model.ProjectUnit#unitUnregistered(com.lf.commons.model.AbstractProject, java.lang.String)
   */
  @Override
  public void unitUnregistered(AbstractProject model, String id)
  {
    // do nothing
  } // unitUnregistered


  /**
   * Set the help id; the help button is only enabled if one is given.
   * @param  pattern  The new help id.
   */
  public void setPattern(String pattern)
  {
    // The help button stays disabled when the id is null, so its handler only runs with a non-null
    // id.
    this.pattern = pattern;
    helpButton.setEnabled(this.pattern != null);
  } // setPattern


  private void initComponents()//GEN-BEGIN:initComponents
  {
    patternPanel = new javax.swing.JPanel();
    javax.swing.JPanel patternPanel1 = new javax.swing.JPanel();
    radioButtonSimple_I18N = new javax.swing.JRadioButton();
    javax.swing.JLabel jLabel3 = new javax.swing.JLabel();
    checkBoxCase_I18N = new javax.swing.JCheckBox();
    checkBoxWords_I18N = new javax.swing.JCheckBox();
    javax.swing.JPanel patternPanel2 = new javax.swing.JPanel();
    radioButtonRegex_I18N = new javax.swing.JRadioButton();
    javax.swing.JToolBar sinkToolBar = new javax.swing.JToolBar();
    helpButton = new javax.swing.JButton();
    checkBoxOnTheFly_I18N = new javax.swing.JCheckBox();
    targetPanel = new javax.swing.JPanel();
    javax.swing.JPanel targetPanel1 = new javax.swing.JPanel();
    checkBoxInvisible_I18N = new javax.swing.JCheckBox();
    checkBoxHighlightOnTheFly_I18N = new javax.swing.JCheckBox();
    javax.swing.JPanel jPanel1 = new javax.swing.JPanel();
    buttonSearch_I18N = new javax.swing.JButton();

    // One column filling the width and three rows: pattern options at their preferred height,
    // target options taking leftover height, and the search button row at the bottom.
    setLayout(new info.clearthought.layout.TableLayout(new double[][]{{TableLayout.FILL}, {TableLayout.PREFERRED, TableLayout.FILL, TableLayout.PREFERRED}}));

    ((info.clearthought.layout.TableLayout)getLayout()).setVGap(5);
    patternPanel.setBorder(new javax.swing.border.TitledBorder(null, "Pattern Options", javax.swing.border.TitledBorder.LEADING, javax.swing.border.TitledBorder.TOP));
    // Four columns and six rows; the ten-pixel row 3 separates the simple group in rows 0 to 2
    // from the regex group in rows 4 and 5.
    patternPanel.setLayout(new info.clearthought.layout.TableLayout(new double[][]{{TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.FILL, TableLayout.PREFERRED}, {TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, 10, TableLayout.PREFERRED, TableLayout.PREFERRED}}));

    patternPanel1.setBorder(new javax.swing.border.EmptyBorder(0, 3, 0, 3));
    patternPanel1.setLayout(new java.awt.BorderLayout());

    // Spans column 0 over all six rows as a left margin six pixels wide from its empty border.
    patternPanel.add(patternPanel1, new TableLayoutConstraints(0, 0, 0, 5, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

    radioButtonSimple_I18N.setText("Simple search");
    radioButtonSimple_I18N.setSelected(true);
    radioButtonSimple_I18N.setToolTipText("The pattern is searched directly (no wildcards)");
    // Spans columns 1 and 2 so the radio starts left of its indented sub-options.
    patternPanel.add(radioButtonSimple_I18N, new TableLayoutConstraints(1, 0, 2, 0, TableLayoutConstraints.LEFT, TableLayoutConstraints.FULL));

    // A blank label fixes the width of column 1, which indents the case and words options placed
    // in column 2.
    jLabel3.setText("      ");
    patternPanel.add(jLabel3, new TableLayoutConstraints(1, 1, 1, 1, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

    checkBoxCase_I18N.setText("Case sensitive");
    checkBoxCase_I18N.setToolTipText("The case of the search pattern elements matters");
    patternPanel.add(checkBoxCase_I18N, new TableLayoutConstraints(2, 1, 2, 1, TableLayoutConstraints.LEFT, TableLayoutConstraints.FULL));

    checkBoxWords_I18N.setText("Whole words only");
    checkBoxWords_I18N.setToolTipText("The search concentrates on the whole words of the pattern only (OR)");
    patternPanel.add(checkBoxWords_I18N, new TableLayoutConstraints(2, 2, 2, 2, TableLayoutConstraints.LEFT, TableLayoutConstraints.FULL));

    patternPanel2.setLayout(new info.clearthought.layout.TableLayout(new double[][]{{TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED}, {TableLayout.PREFERRED}}));

    radioButtonRegex_I18N.setText("Regular expressions");
    radioButtonRegex_I18N.setToolTipText("Search patterns must be valid regular expressions");
    // Spans columns 0 to 2 of the inner panel, so the help toolbar in column 3 sits directly to
    // its right.
    patternPanel2.add(radioButtonRegex_I18N, new TableLayoutConstraints(0, 0, 2, 0, TableLayoutConstraints.LEFT, TableLayoutConstraints.FULL));

    // A non-floatable toolbar keeps the help button from being dragged out of the panel.
    sinkToolBar.setFloatable(false);
    helpButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/lf/commons/resource/help2_16.png")));
    // Disabled until setPattern supplies a non-null help id.
    helpButton.setEnabled(false);
    sinkToolBar.add(helpButton);

    patternPanel2.add(sinkToolBar, new TableLayoutConstraints(3, 0, 3, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

    // Sits in columns 1 and 2 like the simple radio, so both mode buttons line up.
    patternPanel.add(patternPanel2, new TableLayoutConstraints(1, 4, 2, 4, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

    checkBoxOnTheFly_I18N.setText("Check on-the-fly");
    checkBoxOnTheFly_I18N.setToolTipText("The pattern is checked on-the-fly while it is entered");
    checkBoxOnTheFly_I18N.setSelected(true);
    // Placed in column 2 of row 5 to appear indented under the regex radio it depends on.
    patternPanel.add(checkBoxOnTheFly_I18N, new TableLayoutConstraints(2, 5, 2, 5, TableLayoutConstraints.LEFT, TableLayoutConstraints.FULL));

    add(patternPanel, new TableLayoutConstraints(0, 0, 0, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

    targetPanel.setBorder(new javax.swing.border.TitledBorder(null, "Target Options", javax.swing.border.TitledBorder.LEADING, javax.swing.border.TitledBorder.TOP));
    targetPanel.setLayout(new info.clearthought.layout.TableLayout(new double[][]{{TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.FILL}, {TableLayout.PREFERRED, TableLayout.PREFERRED}}));

    targetPanel1.setBorder(new javax.swing.border.EmptyBorder(0, 3, 0, 3));
    targetPanel1.setLayout(new java.awt.BorderLayout());

    targetPanel.add(targetPanel1, new TableLayoutConstraints(0, 0, 0, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

    checkBoxInvisible_I18N.setText("Include invisible columns");
    checkBoxInvisible_I18N.setToolTipText("Search the data in columns that are currently not visible?");
    // Defaults to including invisible columns; a restored project value may replace this.
    checkBoxInvisible_I18N.setSelected(true);
    targetPanel.add(checkBoxInvisible_I18N, new TableLayoutConstraints(1, 0, 1, 0, TableLayoutConstraints.LEFT, TableLayoutConstraints.FULL));

    checkBoxHighlightOnTheFly_I18N.setText("Highlight matches on-the-fly");
    checkBoxHighlightOnTheFly_I18N.setToolTipText("Matching cells are highlighted while the search pattern is typed");
    checkBoxHighlightOnTheFly_I18N.setSelected(true);
    targetPanel.add(checkBoxHighlightOnTheFly_I18N, new TableLayoutConstraints(1, 1, 1, 1, TableLayoutConstraints.LEFT, TableLayoutConstraints.FULL));

    add(targetPanel, new TableLayoutConstraints(0, 1, 0, 1, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

    jPanel1.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

    buttonSearch_I18N.setText("Search");
    // Starts disabled; enabling it is left to code that holds it through getSearchButton.
    buttonSearch_I18N.setEnabled(false);
    buttonSearch_I18N.setToolTipText("Starts searching if a valid pattern is specified in the file system view");
    jPanel1.add(buttonSearch_I18N);

    add(jPanel1, new TableLayoutConstraints(0, 2, 0, 2, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

    // The group is not stored in a field; Swing button models keep a reference to their group, so
    // exclusivity holds after this method returns.
    javax.swing.ButtonGroup searchModeGroup = new javax.swing.ButtonGroup();
    searchModeGroup.add(radioButtonSimple_I18N);
    searchModeGroup.add(radioButtonRegex_I18N);
  }//GEN-END:initComponents


  /*
   * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
   */
  @Override
  public void actionPerformed(ActionEvent evt)
  {
    // The only other action sources are the two radio buttons, which fall through to the update
    // below.
    if(evt.getSource() == helpButton)
    {
      CommonsContext.notifySink(pattern);
      return;
    } // if

    // Deferring the update lets the current event finish first, so updateEnabledState and each
    // listener's getSettings call see the settled selection.
    SwingUtilities.invokeLater(new ActionUpdateTask(this));
  } // actionPerformed


  /*
   * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
   */
  @Override
  public void itemStateChanged(ItemEvent evt)
  {
    // Fires on any checkbox change, including programmatic setSelected calls, so restoring a
    // checked value can also queue a listener update.
    SwingUtilities.invokeLater(new ItemUpdateTask(this));
  } // itemStateChanged


} // TableSearchOptionsPanel
