package com.lf.commons.filebrowser2;

import com.didisoft.pgp.KeyPairInformation;
import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.license.AesCipher;
import com.lf.commons.license2.renderer.DateCellRenderer;
import com.lf.commons.license2.renderer.StringCellRenderer;
import com.lf.commons.model.AbstractProject;
import com.lf.commons.model.ComponentBinder;
import com.lf.commons.model.ProjectUnit;
import com.lf.commons.swing.DeferredRefresher;
import com.lf.commons.swing.GuiUtils;
import com.lf.commons.swing.StatusBar;
import com.lf.commons.combo.ComboItem;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.Beans;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.DefaultTreeModel;

/**
 * Panel that shows a set of pgp key rows.
 * <p>
 * It is possible to register multiple key sets so that is easy to select any available key set.
 * </p>
 */
public class KeySetPanel extends JPanel implements ProjectUnit, ItemListener {
  
  // --- members -------------------------------------------------------------
  
  protected String[] columnNames = null;
  /**
   * Column classes decide the renderers: the fourth column holds Date values for the
   * DateCellRenderer registered in the constructor.
   */
  protected Class[] columnClasses = new Class[] { String.class, String.class, String.class,
      Date.class };
  /**
   * Replaced as a whole by refreshTable; ArrayTableModel reads this field directly on every call.
   */
  protected Object[][] rows = (Object[][])null;
  
  protected DefaultTreeModel treeModel;
  /**
   * Maps a set id to its KeyPairInformation array; keySetItemsById maps the same ids to their
   * combo items and both must be changed together.
   */
  protected Hashtable keySetsById;
  protected Hashtable keySetItemsById;
  
  private JLabel labelKeySet_I18N;
  private JComboBox comboBoxKeySet_I18N;
  protected JTable keyTable;
  
  // --- public entry points -------------------------------------------------

  public KeySetPanel() {
    // create components first
    initComponents();
    
    // At design time the maps, column names and rows stay null, so most public methods would fail
    // if called there.
    if (Beans.isDesignTime()) {
      // nothing more to do at design time
      return;
    }
    
    CommonsContext.logObject(this, KeySetPanel.class);
    
    // create structures for set of key sets
    keySetsById = new Hashtable(0);
    keySetItemsById = new Hashtable(0);
    
    // create internal arrays
    columnNames = new String[] { 
        CommonsContext.getTextForClass(KeySetPanel.class, "COLUMN_KEYID"), 
        CommonsContext.getTextForClass(KeySetPanel.class, "COLUMN_NAME"), 
        CommonsContext.getTextForClass(KeySetPanel.class, "COLUMN_EMAIL"),
        CommonsContext.getTextForClass(KeySetPanel.class, "COLUMN_CREATED") };
    // Starts with zero rows so the table model is valid before any key set is selected.
    rows = new Object[0][columnNames.length];

    // set the table model on the event dispatch thread
    ArrayTableModel model = new ArrayTableModel(this);
    // The model is installed on the event dispatch thread, waiting if called from elsewhere so the
    // column setup below sees it; any failure here is ignored.
    try {
      Runnable setter = new TableModelSetter(this, model);
      if (SwingUtilities.isEventDispatchThread()) {
        setter.run();
      } else {
        SwingUtilities.invokeAndWait(setter);
      }
    } catch (Exception ignore) { }
    
    // customize table
    keyTable.getColumnModel().getColumn(0).setPreferredWidth(140);
    keyTable.getColumnModel().getColumn(1).setPreferredWidth(140);
    keyTable.getColumnModel().getColumn(2).setPreferredWidth(140);
    keyTable.getColumnModel().getColumn(3).setPreferredWidth(120);
    keyTable.setShowGrid(false);
    keyTable.setIntercellSpacing(new Dimension(0, 0));
    keyTable.getTableHeader().setReorderingAllowed(false);
    
    // add renderer to be able to render date instances in nice way
    Locale locale = new Locale(CommonsContext.getTextForClass(StatusBar.class, "DATE_TIME_LOCALE"));
    // Two spaces between date and time are part of the pattern, e.g. 2020-01-31  14:05.
    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd  HH:mm");
    DateFormat tf = DateFormat.getDateInstance(DateFormat.FULL, locale);
    keyTable.setDefaultRenderer(Date.class, new DateCellRenderer(df, tf));
    keyTable.setDefaultRenderer(String.class, new StringCellRenderer());
    
    // add internal event handler
    comboBoxKeySet_I18N.addItemListener(this);
  }
  
  @Override
  protected void finalize() throws Throwable {
    // Only clears the maps; this does not release the combo items or the table.
    super.finalize();
    
    if (keySetsById != null) {
      keySetsById.clear();
    }
    if (keySetItemsById != null) {
      keySetItemsById.clear();
    }
  }
  
  /**
   * Sets whether multiple selection shall be enabled or disabled within this keys panel.
   * 
   * @param multiSelection enable multi selection or not
   */
  public void setMultipleSelection(boolean multiSelection) {
    // unselect rows first
    keyTable.clearSelection();
    
    // choose the selection mode of the table
    int selectionMode = ListSelectionModel.MULTIPLE_INTERVAL_SELECTION; 
    if (!multiSelection) {
      selectionMode = ListSelectionModel.SINGLE_SELECTION; 
    }
    keyTable.getSelectionModel().setSelectionMode(selectionMode);
  }
  
  /**
   * Returns whether multiple selection is enabled within table.
   * 
   * @return multi selection enabled or not
   */
  public boolean isMultipleSelection() {
    return keyTable.getSelectionModel().getSelectionMode() == 
        ListSelectionModel.MULTIPLE_INTERVAL_SELECTION; 
  }

  /**
   * Obtains the currently selected keys within the key table.
   * 
   * @return currently selected keys
   */
  public KeyPairInformation[] getSelectedKeys() {
    // obtain currently selected keys from table
    int[] selection = keyTable.getSelectedRows();
    KeyPairInformation[] keys = new KeyPairInformation[selection.length];
    
    // map back selected rows to pgp key pairs
    KeyPairInformation[] currentKeys = getCurrentKeys();
    for (int i = 0; i < selection.length; i++) {
      // Rows are matched back to keys through the formatted id in column 0, so two keys with the
      // same id map to the first one found.
      long currentId = AesCipher.parseKeyId((String)keyTable.getValueAt(selection[i], 0));
      
      // look-up right pgp key pair
      for (KeyPairInformation currentKey: currentKeys) {
        // A row with no matching key leaves a null entry in the returned array.
        if (currentKey.getKeyID() == currentId) {
          keys[i] = currentKey;
          break;
        }
      }
    }
    
    // return selected keys
    return keys;
  }
  
  /**
   * Obtains the currently only selected key within the key table. If more than one key is selected
   * or not any, this method returns <code>null</code>.
   * 
   * @return currently only selected key
   */
  public KeyPairInformation getSelectedKey() {
    if (Beans.isDesignTime()) {
      return null;
    }
    
    // ensure that single selection is enabled only
    if (isMultipleSelection()) {
      String error = "Multiple selection is enabled, so use getSelectedKeys() instead!";
      CommonsContext.logCommonsMessage(Level.WARNING, error);
      // Logged and thrown here, whereas setSelectedKeys only logs and returns in the mirrored
      // case.
      throw new IllegalArgumentException(error);
    }
    
    KeyPairInformation[] key = getSelectedKeys();
    // Returns null both when nothing is selected and when the single row has no matching key.
    return (key.length == 1) ? key[0] : null;
  }

  /**
   * Preselects the rows within the table for the given set of keys within the actual context of the
   * currently held key set.
   * 
   * @param keys set of pgp keys, <code>null</code> or empty leaves the selection as it is
   */
  public void setSelectedKeys(KeyPairInformation[] keys) {
    if (Beans.isDesignTime()) {
      // nothing to do at design time
      return;
    }
    
    // ensure that multi selection is enabled only
    if (!isMultipleSelection()) {
      String error = "Multiple selection is disabled, so use setSelectedKey() instead!";
      CommonsContext.logCommonsMessage(Level.WARNING, error);
      return;
    }
    
    if (keys == null || keys.length == 0) {
      return;
    }
    
    // select each row
    keyTable.getSelectionModel().clearSelection();
    for (KeyPairInformation key: keys) {
      int index = indexOfKey(key);
      if (index != -1) {
        keyTable.getSelectionModel().addSelectionInterval(index, index);
        GuiUtils.scrollTableRowVisible(keyTable, index);
      }
    }
    
    // refresh UI so that user can recognize the rows selection
    new DeferredRefresher(keyTable);
  }
  
  /**
   * Preselects the row within the table for the given key within the actual context of the
   * currently held key set.
   * 
   * @param key pgp keys pair
   */
  public void setSelectedKey(KeyPairInformation key) {
    // look-up the row of the given key
    int index = indexOfKey(key);
    if (index == -1) {
      return;
    }
    
    // select over selection interval the new row
    keyTable.getSelectionModel().setSelectionInterval(index, index);
    try {
      GuiUtils.scrollTableRowVisible(keyTable, index);
    } catch (Exception ignore) { /* ignore view positioning */ }
    
    // refresh UI so that user can recognize the rows selection
    new DeferredRefresher(keyTable);
  }

  // --- internals -----------------------------------------------------------
  
  private KeyPairInformation[] getCurrentKeys() {
    // obtain currently selected key set identifier
    ComboItem selectedItem = (ComboItem)comboBoxKeySet_I18N.getSelectedItem();
    // With no combo selection an empty array is returned instead of null.
    String currentKeySetId = (selectedItem != null) ? (String)selectedItem.getId() : null;
    // receive set of keys in actual context
    return (currentKeySetId != null) ? 
        (KeyPairInformation[])keySetsById.get(currentKeySetId) : new KeyPairInformation[0];
  }
  
  private int indexOfKey(KeyPairInformation key) {
    KeyPairInformation[] currentKeys = getCurrentKeys();
    for (int i = 0; i < currentKeys.length; i++) {
      // Identity comparison: only the same KeyPairInformation instances registered with addKeySet
      // are found, not equal copies.
      if (currentKeys[i] == key) {
        return i;
      }
    }
    return -1;
  }
  
  /**
   * Returns the key table used within this panel.
   * 
   * @return key table, never <code>null</code>
   */
  public JTable getKeyTable() {
    return keyTable;
  }
  
  /**
   * Returns the combo box used to select key sets.
   * 
   * @return combo box, never <code>null</code>
   */
  public JComboBox getKeySetComboBox() {
    return comboBoxKeySet_I18N;
  }
  
  @Override
  public void configureUnit(String unitId, PropertyConfiguration layouts) {
    ComponentBinder.restoreTable(unitId, layouts, keyTable, "tableKeys");
  }
  
  @Override
  public void storeUnit(String unitId, PropertyConfiguration layouts) {
    ComponentBinder.saveTable(unitId, layouts, keyTable, "tableKeys");
  }
  
  @Override
  public void unitRegistered(AbstractProject project, String unitId) {
    // do nothing
  }

  @Override
  public void unitUnregistered(AbstractProject project, String unitId) {
    // do nothing
  }

  /**
   * Adds a new set of keys that can be reused to select one of the listed keys.
   * <p>
   * The identified shall be unique to avoid overriding of existing key set. Keys shall be not null
   * and uniquely identified so that it is possible to map individual row back to a key within this
   * set!
   * </p>
   * 
   * @param setId key set identifier, must be <code>unique</code>
   * @param setLabel displayed label
   * @param setIcon optional icon shown to describe the key set
   * @param keys associated set of keys
   */
  public void addKeySet(String setId, String setLabel, ImageIcon setIcon, 
      KeyPairInformation[] keys) {
    // Duplicate ids are rejected before any key is checked, and nothing is stored if a check
    // fails.
    if (keySetsById.containsKey(setId)) {
      throw new IllegalArgumentException("Key set identifier requires to be unique");
    }
    
    // early checks for valid keys
    for (KeyPairInformation k: keys) {
      if (k == null) {
        throw new NullPointerException();
      }
    }
    if (setLabel == null) {
      throw new NullPointerException();
    }
    
    // store set of keys under given identifier
    keySetsById.put(setId, keys);
    
    // add label to combo box
    String itemLabel = (setIcon != null) ? GuiUtils.createLabelHtml(setLabel, setIcon) : setLabel;
    ComboItem item = new ComboItem(setId, itemLabel);
    keySetItemsById.put(setId, item);
    // Adding the first item to an empty combo box selects it and fires the item listener, which
    // fills the table.
    comboBoxKeySet_I18N.addItem(item);
  }
  
  /**
   * Sets the key set panel's label within this panel.
   * 
   * @param keyLabel key set label value
   */
  public void setKeySetLabel(String keyLabel) {
    labelKeySet_I18N.setText(keyLabel);
  }
  
  /**
   * Removes a registered key set; an unknown identifier changes nothing.
   * 
   * @param setId key set identifier to remove
   */
  public void removeKeySet(String setId) {
    keySetsById.remove(setId);
    comboBoxKeySet_I18N.removeItem(keySetItemsById.remove(setId));
    refreshTable();
  }
  
  /**
   * Clears the current list of registered key sets.
   */
  public void clearKeySets() {
    keySetsById.clear();
    keySetItemsById.clear();
    comboBoxKeySet_I18N.removeAllItems();
    
    // changed sets -> ensure that table as no selection
    refreshTable();
  }
  
  /**
   * Fully updates the bound key table with the new set of keys that are held in the currently
   * selected key set.
   */
  public void refreshTable() {
    // obtain currently selected key set identifier
    ComboItem selectedItem = (ComboItem)comboBoxKeySet_I18N.getSelectedItem();
    String currentKeySetId = (selectedItem != null) ? (String)selectedItem.getId() : null;
    // receive set of keys in actual context
    KeyPairInformation[] currentKeys = (currentKeySetId != null) ? 
        (KeyPairInformation[])keySetsById.get(currentKeySetId) : new KeyPairInformation[0];
    
    // create new rows bound within combo box
    Object[][] rows = new Object[currentKeys.length][columnNames.length];
    for (int i = 0; i < currentKeys.length; i++) {
      // Only the first user id is shown; a key with no user ids would throw here.
      String userId = currentKeys[i].getUserIDs()[0];
      rows[i] = new Object[] { AesCipher.formatKeyId(currentKeys[i].getKeyID()), 
          AesCipher.extractName(userId), AesCipher.extractEmail(userId), 
          currentKeys[i].getCreationTime() };
    }
    
    // now bind new rows to table
    this.rows = rows;
    ((AbstractTableModel)keyTable.getModel()).fireTableDataChanged();

    // refresh table grid and header
    keyTable.invalidate();
    keyTable.repaint();
  }
  
  /**
   * Selects a previously registered key set so that it is possible to choose keys from there.
   * 
   * @param setId key set identifier to choose
   */
  public void selectKeySet(String setId) {
    if (!keySetsById.containsKey(setId)) {
      throw new IllegalArgumentException("Unknown key set identifier");
    }
    
    // look-up related combo box item
    ComboItem item = (ComboItem)keySetItemsById.get(setId);
    // The listener is detached so setting the item does not refresh twice; refreshTable runs
    // explicitly instead.
    comboBoxKeySet_I18N.removeItemListener(this);
    comboBoxKeySet_I18N.setSelectedItem(item);
    refreshTable();
    comboBoxKeySet_I18N.addItemListener(this);
  }
  
  /**
   * Obtains the currently selected key set identifier.
   * 
   * @return currently selected identifier
   */
  public String getSelectedKeySetId() {
    ComboItem selectedItem = (ComboItem)comboBoxKeySet_I18N.getSelectedItem();
    return (selectedItem != null) ? (String)selectedItem.getId() : null;
  }
  
  /**
   * Checks whether a particular key set identifier is held within this panel.
   * 
   * @param setId key set identifier to check
   * @return key set is known or not
   */
  public boolean hasKeySet(String setId) {
    return keySetsById.containsKey(setId);
  }
  
  /**
   * Returns the number of registered key sets held within this panel.
   * 
   * @return number of key sets
   */
  public int getKeySetCount() {
    return keySetsById.size();
  }
  
  private void initComponents() {
    JPanel panel1 = new JPanel();
    labelKeySet_I18N = new JLabel();
    comboBoxKeySet_I18N = new JComboBox();
    JScrollPane scrollPane1 = new JScrollPane();
    keyTable = new JTable();

    //======== this ========
    setBorder(BorderFactory.createEmptyBorder());
    setLayout(new BorderLayout(10, 10));

    //======== panel1 ========
    {
      panel1.setLayout(new TableLayout(new double[][] {
        {TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.FILL},
        {TableLayout.PREFERRED}}));
      ((TableLayout)panel1.getLayout()).setHGap(5);
      ((TableLayout)panel1.getLayout()).setVGap(5);

      //---- labelKeySet_I18N ----
      labelKeySet_I18N.setText("Key set:");
      panel1.add(labelKeySet_I18N, new TableLayoutConstraints(0, 0, 0, 0, TableLayout.FULL, TableLayout.FULL));

      //---- comboBoxKeySet_I18N ----
      comboBoxKeySet_I18N.setToolTipText("Please choose from the list of available key sets");
      panel1.add(comboBoxKeySet_I18N, new TableLayoutConstraints(1, 0, 1, 0, TableLayout.FULL, TableLayout.FULL));
    }
    add(panel1, BorderLayout.NORTH);

    //---- keyTable ----
    keyTable.setModel(new EditableTableModel(this,
      new Object[][] {
      },
      new String[] {
        "Key ID", "Name", "eMail", "Created"
      }
    ));
    {
      TableColumnModel cm = keyTable.getColumnModel();
      cm.getColumn(1).setPreferredWidth(100);
      cm.getColumn(2).setPreferredWidth(100);
      cm.getColumn(3).setPreferredWidth(80);
    }
    keyTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    keyTable.setPreferredScrollableViewportSize(new Dimension(0, 0));
    scrollPane1.setViewportView(keyTable);
    add(scrollPane1, BorderLayout.CENTER);
  }

  /**
   * Action handler that reacts onto the state changes of the key set combo box's choice.
   */
  @Override
  public void itemStateChanged(ItemEvent ev) {
    // Each combo change fires a deselect and a select event; only the select triggers a refresh.
    if (ev.getStateChange() == ItemEvent.DESELECTED) {
      return;
    }
    
    if (ev.getSource() == comboBoxKeySet_I18N) {
      refreshTable();
    }
  }
  
}
