/*
 * Modal options dialog that hosts a set of ModulePanel units, each registered under a string id.
 * The user picks one unit from either a tree, whose nesting comes from parentIdByUnitId, or a
 * vertical list of toggle buttons, and the picked unit's component fills the right-hand panel. The
 * units table is the master list: nodesByUnitId, parentIdByUnitId and the buttons' action commands
 * all point back to it by id, and addUnit, removeUnitById and rebuildTree keep them in step. Every
 * selection change ends in updateSelectedUnitView, which closes the previous unit, activates the
 * new one and registers ProjectUnit instances with the AbstractProject when it does not yet
 * contain them. A search asks each unit to load matching items and prunes both views to the
 * matching units until it is cleared, while action events are handed to OptionsActionHandler
 * through invokeLater.
 */
package com.lf.commons.dialogs;

import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.download.ui.ModulePanel;
import com.lf.commons.model.AbstractProject;
import com.lf.commons.model.ComponentBinder;
import com.lf.commons.model.ProjectUnit;
import com.lf.commons.support.CommonUtils;
import com.lf.commons.support.PropertyTable;
import com.lf.commons.swing.DeferredRefresher;
import com.lf.commons.swing.GuiUtils;
import com.lf.commons.swing.IconCache;
import com.lf.commons.swing.MemoryMonitorPanel;
import com.lf.commons.swing.StatusBar;
import com.lf.commons.combo.ComboItem;
import com.lf.commons.filebrowser2.HeaderPanel;
import com.lf.commons.swing.message.MessageType;
import com.lf.commons.swing.search.SearchField;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyBoundsListener;
import java.awt.event.ItemListener;
import java.beans.Beans;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;
import java.util.logging.Level;
import java.util.regex.Matcher;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * The dialog is its own listener for its buttons, the symbol toggle buttons, the popup menu items
 * and the tree selection. It is also a ProjectUnit, so its layout, expansion state and selection
 * can be saved and restored like any other unit.
 */
public class OptionsDialog extends JDialog implements ProjectUnit, ActionListener, PopupMenuListener, TreeSelectionListener {

  /**
   * Public and not final, so other code can replace it. It is resolved through IconCache and used
   * as the button icon for every unit whose getIcon returns null, both in addUnit and in
   * rebuildTree.
   */
  public static URL magicWandIconUrl = OptionsDialog.class.getResource("/com/lf/commons/resource/magic-wand_32.png");

  /**
   * These two values are the only ones setViewMode accepts. They are also stored as the values of
   * the two combo box items, so a combo item can be matched to a mode.
   */
  public static final int     MODE_TREE              = 1;
  public static final int     MODE_SYMBOL_LIST       = 2;

  /**
   * The result starts as RESULT_OK, but setVisible(true) sets it back to RESULT_CANCEL every time
   * the dialog opens.
   */
  public static final int     RESULT_CANCEL          = 1;
  public static final int     RESULT_OK              = 2;

  // state/structural data
  protected int               viewMode               = MODE_TREE;
  /**
   * The two-argument constructors require this store to be non-null. The no-argument constructor
   * leaves it null, so code that registers units, unregisters units or reads settings needs a
   * store set by one of the other constructors.
   */
  protected AbstractProject   unitStore              = null;
  /**
   * This id is filled from CommonsContext in initialize. It only enables the help button when it
   * is set through setHelpId.
   */
  protected String            helpId                 = null;
  /**
   * Maps each unit id to its ModulePanel. Iteration follows the table's key enumeration, and that
   * order decides the order of search, validation, storing and the rebuilt tree.
   */
  protected PropertyTable     units                  = null;
  /**
   * Read by showDialog after the dialog closes.
   */
  protected int               result                 = RESULT_OK;

  // tree-related data
  protected DefaultMutableTreeNode rootNode          = null;
  /**
   * Maps each unit id to its tree node. While a search is active, rebuildTree removes the ids of
   * pruned nodes, so this map can hold fewer ids than units.
   */
  protected Hashtable         nodesByUnitId          = null;
  /**
   * Holds the unit last put into unitPanelHolder. The next updateSelectedUnitView calls onClose
   * and onReset on it before showing another unit.
   */
  protected ModulePanel       currentUnit            = null;
  protected DefaultTreeModel  treeModel              = null;

  // common data
  protected ButtonGroup       symbolButtonGroup;
  /**
   * Holds the units whose loadItems returned at least one match. A non-empty vector means both
   * views are filtered, and it also decides whether the reset button is enabled.
   */
  protected Vector            searchResults          = null;
  /**
   * The pattern handed to unloadItems when clearSearch runs.
   */
  protected String            searchPattern          = null;
  /**
   * Maps a child id to its parent id, for nested units only; top-level units have no entry.
   * rebuildTree uses it to recreate the nesting, and removeUnitById uses it to find children to
   * remove.
   */
  protected Hashtable         parentIdByUnitId       = null;

  // combo box-related data
  protected ComboItem         treeModeItem           = null;
  protected ComboItem         symbolModeItem         = null;

  /**
   * Non-null only while the dialog is visible. setVisible installs it once on show and removes it
   * on hide.
   */
  protected HierarchyBoundsListener hierarchyListener = null;

  protected JSplitPane splitPane;
  private JPanel      leftPanel;
  private JPanel      viewSelectorPanel;
  /**
   * This field is package-visible and holds the two ComboItem entries. The item listener on it is
   * detached while setViewMode changes the selection in code.
   */
  JComboBox<ComboItem> comboBoxViews_I18N;
  private JToolBar    expandCollapseToolBar;
  protected JButton   buttonExpandAll_I18N;
  protected JButton   buttonCollapseAll_I18N;
  private JPanel      cardPanel;
  private JTree       unitTree;
  private JToolBar    symbolToolBar;
  protected JPanel    searchPanel;
  protected SearchField searchField_I18N;
  private JToolBar    searchToolBar;
  protected JButton   buttonSearch_I18N;
  protected JButton   buttonSearchReset_I18N;
  private JLabel      labelMain_I18N;
  private JLabel      unitIconLabel;
  private JPanel      unitPanelHolder;
  /**
   * This status bar sits in the button row. It shows the search hints and counts and is cleared
   * each time the dialog is shown or hidden.
   */
  StatusBar     messageBar;
  JButton       buttonOK_I18N;
  JButton       buttonCancel_I18N;
  JButton       helpButton;

  /**
   * Builds a dialog with no owner and no store. At design time it stops after buildLayout, so a
   * GUI builder sees the components without texts, listeners or data tables.
   */
  public OptionsDialog() {
    super((Dialog)null);
    buildLayout();
    if (Beans.isDesignTime()) {
      return;
    }

    initialize();
  }

  /**
   * The dialog becomes modal only when a parent frame is given. The null store check runs after
   * the superclass constructor, so a null store still throws before any components are built.
   */
  public OptionsDialog(final Frame parent, final AbstractProject store) {
    super(parent);

    if (parent != null) {
      super.setModal(true);
    }

    if (store == null) {
      throw new NullPointerException();
    }

    this.unitStore = store;
    buildLayout();
    if (Beans.isDesignTime()) {
      return;
    }

    initialize();
  }

  /**
   * Same as the Frame variant but owned by a dialog. With a null parent the dialog stays modeless,
   * and with a null store it throws NullPointerException.
   */
  public OptionsDialog(final Dialog parent, final AbstractProject store) {
    super(parent);

    if (parent != null) {
      super.setModal(true);
    }

    if (store == null) {
      throw new NullPointerException();
    }

    this.unitStore = store;
    buildLayout();
    if (Beans.isDesignTime()) {
      return;
    }

    initialize();
  }

  /**
   * Runs after buildLayout because it wires listeners and data into the components built there. It
   * is skipped at design time, so none of the tables used by addUnit, search or selection exist in
   * that case.
   */
  private void initialize() {
    // initial setup
    CommonsContext.logObject(this, OptionsDialog.class);

    super.setTitle(CommonsContext.getTextForClass(OptionsDialog.class, "TITLE"));

    // These tables are created here and not where the fields are declared. So addUnit,
    // selectUnitById and the search methods only work on a dialog constructed outside design time.
    this.units = new PropertyTable(0);
    this.rootNode = new DefaultMutableTreeNode();
    this.nodesByUnitId = new Hashtable(0);
    this.searchResults = new Vector(0);
    this.parentIdByUnitId= new Hashtable(0);

    String lbl = CommonsContext.getTextForClass(OptionsDialog.class, "MODE_TREE");
    this.treeModeItem = new ComboItem(MODE_TREE, lbl);
    this.comboBoxViews_I18N.addItem(this.treeModeItem);

    lbl = CommonsContext.getTextForClass(OptionsDialog.class, "MODE_SYMBOL_LIST");
    this.symbolModeItem = new ComboItem(MODE_SYMBOL_LIST, lbl);
    this.comboBoxViews_I18N.addItem(this.symbolModeItem);

    // The listener is attached after both items are added. Adding the first item to an empty
    // JComboBox selects it and fires an item event, and the listener does not receive that event.
    this.comboBoxViews_I18N.addItemListener(new ViewSelectionListener(this));
    // viewMode already equals MODE_TREE, so this call returns at its first check. The tree card is
    // visible anyway because CardLayout initially shows the first card added, which is "cardTree".
    setViewMode(MODE_TREE);

    final MemoryMonitorPanel mmp = this.messageBar.getProgressPanel();
    mmp.setShowPercent(100);
    // Removes the garbage-collection button from the memory monitor's parent container, so the
    // button does not appear in this dialog's status bar.
    mmp.getGcButton().getParent().remove(mmp.getGcButton());

    // All buttons report to this dialog, and actionPerformed defers each event to
    // OptionsActionHandler.
    this.buttonOK_I18N.addActionListener(this);
    this.buttonCancel_I18N.addActionListener(this);
    this.helpButton.addActionListener(this);
    this.buttonExpandAll_I18N.addActionListener(this);
    this.buttonCollapseAll_I18N.addActionListener(this);
    this.buttonSearch_I18N.addActionListener(this);
    this.buttonSearchReset_I18N.addActionListener(this);

    // set up the tree
    this.unitTree.setShowsRootHandles(true);
    this.unitTree.addTreeSelectionListener(this);
    // Single selection guarantees that getSelectedUnit's selection[0] is the only selected path.
    this.unitTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    this.treeModel = new DefaultTreeModel(this.rootNode);
    // The root node carries no unit. Hiding it, together with showsRootHandles, makes the
    // top-level units appear as the first level, each with its own expand handle.
    this.unitTree.setRootVisible(false);
    this.unitTree.setModel(this.treeModel);
    this.unitTree.setCellRenderer(new TreeNodeRenderer(this));

    // set up the content panel
    this.labelMain_I18N.setText(" ");
    this.unitIconLabel.setIcon(null);

    // setup popup menu related components
    this.treePopupMenu = new JPopupMenu();
    this.treePopupMenu.addPopupMenuListener(this);
    GuiUtils.attachPopupMenu((Component)this.unitTree, this.treePopupMenu);
    // One group for all symbol buttons keeps at most one of them selected. getSelectedToggleButton
    // relies on this.
    this.symbolButtonGroup = new ButtonGroup();

    // search panel
    this.symbolToolBar.setLayout(new GridLayout(0, 1));
    this.searchField_I18N.addDocumentListener(new FilterDocumentListener(this));
    this.searchField_I18N.addKeyListener(new EnterKeyListener3(this));
    // searchResults is empty at this point, so the reset button starts disabled.
    updateResetButton();

    // post-initialize dialog compoents
    this.splitPane.setDividerLocation(190);

    // finally, help-related data
    this.helpId = CommonsContext.getSinkMessage("COMMONS_HELP_ID_OPTIONS_DIALOG");
  }

  /**
   * Empties the maps and vectors. It also detaches every tree node from its unit and its parent so
   * the node graph no longer holds on to the ModulePanel instances.
   */
  @Override protected void finalize() throws Throwable {
    super.finalize();

    if (this.units != null) {
      this.units.clear();
    }

    if (this.nodesByUnitId != null) {
      this.nodesByUnitId.clear();
    }

    if (this.searchResults != null) {
      this.searchResults.removeAllElements();
    }

    if (this.parentIdByUnitId != null) {
      this.parentIdByUnitId.clear();
    }

    // The nodes are collected first and unlinked afterwards, because setParent(null) on a node
    // while walking the live tree would change the structure being walked.
    Vector collector = new Vector(0);
    GuiUtils.collectTreeNodes(collector, this.rootNode);
    Iterator l = collector.iterator();
    while (l.hasNext()) {
      DefaultMutableTreeNode node = (DefaultMutableTreeNode)l.next();
      node.setUserObject(null);
      node.setParent(null);
    }
    collector.removeAllElements();
  }

  /**
   * Sets a new view mode for the options dialog to determine which component
   * to be displayed.
   * @param mode new view mode
   */
  public void setViewMode(final int mode) {
    // Asking for the current mode returns here before validation, without touching the combo box,
    // the cards or the right panel.
    if (mode == this.viewMode) {
      return;
    }

    if ((mode != MODE_TREE) && (mode != MODE_SYMBOL_LIST)) {
      throw new IllegalArgumentException("Parameter mode is invalid");
    }

    this.viewMode = mode;

    // Assumes each ComboItem holds an Integer value. When the combo box does not yet show the
    // requested mode, its item listeners are taken off while the selection is set in code, so that
    // change does not reach them, and they are put back in their original order afterwards.
    if (((Integer)((ComboItem)this.comboBoxViews_I18N.getSelectedItem()).getValue()).intValue() != mode) {
      ItemListener[] listeners = this.comboBoxViews_I18N.getItemListeners();
      for (ItemListener l : listeners) {
        this.comboBoxViews_I18N.removeItemListener(l);
      }

      if (mode == MODE_TREE) {
        this.comboBoxViews_I18N.setSelectedItem(this.treeModeItem);
      }
      else {
        this.comboBoxViews_I18N.setSelectedItem(this.symbolModeItem);
      }

      for (ItemListener l : listeners) {
        this.comboBoxViews_I18N.addItemListener(l);
      }
    }

    CardLayout layout = (CardLayout)this.cardPanel.getLayout();
    // Each branch clears the selection of the view being left. As a result, the newly shown view
    // keeps no selection from earlier, and updateSelectedUnitView then finds no unit. For example,
    // tree, then symbols, then tree again leaves the tree empty, because its selection was cleared
    // on the first switch.
    if (mode == MODE_TREE) {
      this.symbolButtonGroup.clearSelection();
      layout.show(this.cardPanel, "cardTree");
      this.expandCollapseToolBar.setVisible(true);
      expandAll();
    }
    else {
      this.unitTree.clearSelection();
      layout.show(this.cardPanel, "cardSymbols");
      this.expandCollapseToolBar.setVisible(false);
    }

    // Refreshes the right panel from whichever view is now active, since getSelectedUnit reads the
    // tree or the toggle buttons depending on viewMode.
    updateSelectedUnitView();
  }

  /**
   * Registers the key, with no modifiers, for the whole focused window. Pressing it calls
   * actionPerformed with the key event. The close box is also turned into a no-op and handled by
   * OptionsWindowCloseListener, so keyboard and window closing can be routed through the same
   * handling.
   */
  public void bindCloseKey(final int keycode) {
    // install keymapping based on given keycode
    KeyStroke keyStroke = KeyStroke.getKeyStroke(keycode, 0);
    JRootPane root = super.getRootPane();
    root.registerKeyboardAction(this, keyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

    // block default window closing and install a window listener instead
    super.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    super.addWindowListener(new OptionsWindowCloseListener(this));
  }

  // *************************************************************************
  // implementation of interface ProjectUnit
  // *************************************************************************

  @Override
  public void configureUnit(final String code, final PropertyConfiguration props) {
    // restore the dialog and component states
    ComponentBinder.restoreDialog(code, props, this, "this");
    ComponentBinder.restoreSplitPane(code, props, this.splitPane, "splitPane");
    ComponentBinder.restoreComboBox(code, props, this.comboBoxViews_I18N, "comboBoxViews");
    ComponentBinder.restoreItemList(code, props, this.searchField_I18N, "searchField");

    // expand units as given in the configuration
    if (props.containsKey(code + ":expanded")) {
      // The loop is 1-based to match storeUnit. For example, a stored count of 2 reads
      // ":expanded.1" and ":expanded.2".
      int s = props.getIntOrDefault(code + ":expanded", 0);
      for (int k = 0; k < s; k++)  {
        String id = (String)props.getValue(code + ":expanded." + (k+1), String.class);
        if ((id != null) && this.nodesByUnitId.containsKey(id)) {
          DefaultMutableTreeNode node = (DefaultMutableTreeNode)this.nodesByUnitId.get(id);
          TreePath path = new TreePath(node.getPath());
          this.unitTree.expandPath(path);
        }
      }
    }
    else {
      // When no expansion state was ever stored, the whole tree is expanded.
      expandAll();
    }

    // select unit which was configured
    String s = (String)props.getValueOrDefault(code + ":selection", String.class, null);
    if (s != null) {
      selectUnitById(s);
    }
  }

  @Override
  public void storeUnit(final String code, final PropertyConfiguration props) {
    // store the dialog and component states
    ComponentBinder.saveDialog(code, props, this, "this");
    ComponentBinder.saveSplitPane(code, props, this.splitPane, "splitPane");
    ComponentBinder.saveComboBox(code, props, this.comboBoxViews_I18N, "comboBoxViews");
    ComponentBinder.saveItemList(code, props, this.searchField_I18N, "searchField");

    // store the selected element by id
    ModulePanel unit = getSelectedUnit();
    // Stores null when nothing is selected. configureUnit then skips selectUnitById.
    props.setObject(code + ":selection", unit != null ? getUnitId(unit) : null);

    // store expansion state
    Vector collector = new Vector(0);
    GuiUtils.collectExpandedNodes(collector, this.rootNode, this.unitTree);
    // The invisible root carries no unit and has no id, so it is dropped before the ids are
    // written.
    collector.remove(this.rootNode);

    final int s = collector.size();
    props.setObject(code + ":expanded", s);

    for (int k = 0; k < s; k++) {
      DefaultMutableTreeNode node = (DefaultMutableTreeNode)collector.elementAt(k);
      ModulePanel u = (ModulePanel)node.getUserObject();

      // The index is 1-based, so the first expanded node is stored under ":expanded.1".
      props.setObject(code + ":expanded." + (k+1), getUnitId(u));
    }

    // delete any surplus expansion path entries if the tree was reduced
    ComponentBinder.removeIndexedKeys(props, code + ":expanded.", s + 1);

    collector.removeAllElements();
  }

  /**
   * Called on unit registration. Ignored.
   */
  @Override
  public void unitRegistered(final AbstractProject store, final String id) {
    // nothing to do
  }

  /**
   * Called on unit deregistration. Ignored.
   */
  @Override
  public void unitUnregistered(final AbstractProject store, final String id) {
    // nothing to do
  }

  // *************************************************************************
  // public methods controlling the dialog
  // *************************************************************************

  public void setHelpId(final String helpId) {
    // A null id disables the help button, and any other value enables it.
    this.helpId = helpId;
    this.helpButton.setEnabled(this.helpId != null);
  }

  public int getResult() {
    return this.result;
  }

  /**
   * Opens the dialog. The method takes care that the dialog is always shown
   * within the event dispatching thread.
   * @return the result value stored for the dialog
   */
  public int showDialog() {

    OptionsShowTask task = new OptionsShowTask(this);
    if (!SwingUtilities.isEventDispatchThread()) {
      try {
        SwingUtilities.invokeAndWait(task);
      }
      catch (Exception ignored) {
        ignored.printStackTrace();
      }
    }
    else {
      setVisible(true);
    }

    return this.result;
  }

  /**
   * The result is set back to cancel each time the dialog opens; only OK changes it.
   */
  @Override public void setVisible(final boolean yes) {
    if (yes) {
      // Any way of closing other than the OK path therefore reports RESULT_CANCEL.
      this.result = RESULT_CANCEL;

      // let the OK button receive the focus
      new DeferredRefresher(this.buttonOK_I18N);
    }

    // clear the message bar
    this.messageBar.showMessage("", MessageType.INFO);

    // install or remove the hierarchy bounds listener
    if (yes && (this.hierarchyListener == null)) {
      // Installed only when none is present, so showing the dialog twice without hiding it does
      // not add a second listener.
      this.hierarchyListener = GuiUtils.addDialogResizeListener(this.messageBar, this);
    }
    else if (!yes && (this.hierarchyListener != null)) {
      GuiUtils.removeDialogResizeListener(this, this.hierarchyListener);
      this.hierarchyListener = null;
    }

    // Runs last, so the result, the message bar and the listener are ready before a modal dialog
    // starts blocking here.
    super.setVisible(yes);
  }

  // *************************************************************************
  // methods that support navigation within the options dialog
  // *************************************************************************

  public ModulePanel getSelectedUnit() {
    // In tree mode the unit is the user object of the first selected path. In symbol mode the unit
    // is looked up in units by the selected button's action command, which is the unit id.
    ModulePanel unit = null;
    if (this.viewMode == MODE_TREE) {
      TreePath[] selection = this.unitTree.getSelectionPaths();
      if (selection == null) {
        return null;
      }

      // perform cast through try/catch ignoring exceptions
      try {
        // A node whose user object is not a ModulePanel, such as the unit-less root, fails the
        // cast. The catch turns that failure into a null result.
        Object obj = ((DefaultMutableTreeNode)selection[0].getLastPathComponent()).getUserObject();
        unit = (ModulePanel)obj;
      }
      catch (Exception ignored) {
        // no valid unit selected
      }
    }
    else {
      JToggleButton selection = getSelectedToggleButton();
      if (selection != null) {
        unit = (ModulePanel)this.units.get(selection.getActionCommand());
      }
    }

    return unit;
  }

  public void selectUnit(final ModulePanel unit) {
    // A unit that is not in the table gets a null id from getUnitId, so this clears the selection
    // instead of failing.
    selectUnitById(getUnitId(unit));
  }

  public void selectUnitById(final String code) {
    // A null code clears the selection of the active view only.
    if (code == null) {
      if (this.viewMode == MODE_TREE) {
        this.unitTree.clearSelection();
      }
      else {
        this.symbolButtonGroup.clearSelection();
      }
    }
    else if (this.units.containsKey(code)) {
      if (this.viewMode == MODE_TREE) {
        // The node can be missing while a search has pruned this unit from the tree, and then
        // nothing is selected.
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)this.nodesByUnitId.get(code);
        if (node != null) {
          TreePath path = new TreePath(node.getPath());
          // makeVisible expands all ancestors first, so a unit nested in collapsed nodes can be
          // scrolled to and selected.
          this.unitTree.makeVisible(path);
          this.unitTree.scrollPathToVisible(path);
          // This fires valueChanged, which already calls updateSelectedUnitView. The call at the
          // end of this method then runs it a second time, so the unit's onClose, onReset,
          // activate and onOpen callbacks run twice.
          this.unitTree.setSelectionPath(path);
        }
      }
      else {
        JToggleButton b = findToggleButton(code);
        if (b != null) {
          b.setSelected(true);
          b.scrollRectToVisible(b.getBounds());
        }
      }
    }

    // ensure that the view is updated
    updateSelectedUnitView();
  }

  protected void updateResetButton() {
    // The reset button is enabled exactly while search results are shown.
    this.buttonSearchReset_I18N.setEnabled(!this.searchResults.isEmpty());
  }

  // *************************************************************************
  // methods that maintain options units
  // *************************************************************************

  public void addUnit(final String code, final ModulePanel unit, final String nestedBelow) {
    // The parent must have been added before its children, because its node is looked up in
    // nodesByUnitId. While a search has pruned that parent, the lookup fails as well.
    if (code == null) {
      throw new NullPointerException();
    }

    if (unit == null) {
      throw new NullPointerException();
    }

    // The id and the panel must both be new. One ModulePanel cannot be listed under two ids, which
    // getUnitId relies on to return a single id.
    if (this.units.containsKey(code)) {
      throw new IllegalArgumentException("Unit ID " + code + " does already exist");
    }

    if (this.units.contains(unit)) {
      throw new IllegalArgumentException("Unit " + unit + " does already exist");
    }

    if ((nestedBelow != null) && (!this.nodesByUnitId.containsKey(nestedBelow))) {
      throw new IllegalArgumentException("Parent unit does not exist");
    }

    // create an hold required references that maps the unit to the tree node
    this.units.put(code, unit);
    DefaultMutableTreeNode node = new DefaultMutableTreeNode();
    node.setUserObject(unit);
    this.nodesByUnitId.put(code, node);

    // add node to main root node or the specified parent node
    if (nestedBelow == null) {
      this.rootNode.add(node);
      // The structure-change notice makes the JTree reload the affected subtree. Without it the
      // new node would not show.
      this.treeModel.nodeStructureChanged(this.rootNode);
    }
    else {
      DefaultMutableTreeNode parent = (DefaultMutableTreeNode)this.nodesByUnitId.get(nestedBelow);
      parent.add(node);
      this.treeModel.nodeStructureChanged(parent);
      // Only nested units get an entry here. rebuildTree and removeUnitById read it to find
      // parents and children.
      this.parentIdByUnitId.put(code, nestedBelow);
    }

    // add to tool bar if a component is shown
    if (unit.getComponent() != null) {
      JToggleButton button = new JToggleButton();
      ImageIcon unitIcon = unit.getIcon();
      ImageIcon defaultIcon = (ImageIcon)IconCache.getInstance().request(OptionsDialog.magicWandIconUrl.toString());
      button.setIcon(unitIcon != null ? unitIcon : defaultIcon);
      button.setText(unit.getTitle());
      button.setToolTipText(unit.getText());
      button.setActionCommand(code);
      button.addActionListener(this);
      button.setHorizontalAlignment(SwingConstants.LEFT);

      GuiUtils.attachPopupMenu((Component)button, this.treePopupMenu);
      this.symbolButtonGroup.add(button);

      // relayout the toolbar in order to  ensure to expand all tool bar
      // entries vertically
      this.symbolToolBar.setLayout(new GridLayout(this.symbolToolBar.getComponentCount() + 1, 1));
      this.symbolToolBar.add(button);
    }

    // attach to unit and update interface
    unit.attach(this, code);

    // The first unit expands the invisible root so the top level shows. From the second unit on,
    // every addition collapses the whole tree.
    if (this.units.size() == 1) {
      TreePath path = new TreePath(this.rootNode.getPath());
      this.unitTree.expandPath(path);
    }
    else if (this.units.size() >= 2) {
      collapseAll();
    }
  }

  public ModulePanel removeUnit(final ModulePanel unit) {
    // A unit that is not in the table yields a null id, and removeUnitById then throws
    // NullPointerException.
    return removeUnitById(getUnitId(unit));
  }

  /**
   * An unknown id is ignored. For a known id, the steps are: unregister from the store, drop from
   * units, remove the children recursively, remove the tree node and parent link, remove the
   * button, and finally detach. For example, removing A with children B and C, where B has child
   * D, also removes B, D and C.
   */
  public ModulePanel removeUnitById(final String code) {
    if (code == null) {
      throw new NullPointerException();
    }

    if (this.units.containsKey(code)) {
      ModulePanel unit = (ModulePanel)this.units.get(code);

      // de-register from unit store
      if (unit instanceof ProjectUnit) {
        this.unitStore.unregisterUnit((ProjectUnit)unit);
      }

      // remove from unit list
      this.units.remove(code);

      // Children of the removed node are removed along with it, including their entries in units.
      Vector childIds = new Vector(0);
      Enumeration ids = this.parentIdByUnitId.keys();
      while (ids.hasMoreElements()) {
        String childId = (String)ids.nextElement();
        if (code.equals(this.parentIdByUnitId.get(childId))) {
          childIds.addElement(childId);
        }
      }
      Iterator c = childIds.iterator();
      while (c.hasNext()) {
        removeUnitById((String)c.next());
      }

      // remove from tree list; a node pruned by an active search is no longer mapped
      DefaultMutableTreeNode node = (DefaultMutableTreeNode)this.nodesByUnitId.get(code);
      if (node != null) {
        TreeNode parent = node.getParent();
        node.removeFromParent();
        // The parent is notified, not the removed node, because the parent is the part of the tree
        // that changed.
        this.treeModel.nodeStructureChanged(parent);
      }
      this.parentIdByUnitId.remove(code);

      // remove from symbol view list; units without a component have no button
      JToggleButton button = findToggleButton(code);
      if (button != null) {
        button.removeActionListener(this);
        this.symbolButtonGroup.remove(button);
        // relayout the toolbar in order to  ensure to expand all tool bar
        // entries vertically
        this.symbolToolBar.setLayout(new GridLayout(this.symbolToolBar.getComponentCount() - 1, 1));
        this.symbolToolBar.remove(button);
      }

      // detach unit from owning dialog
      unit.detach(this, code);
    }

    return null;
  }

  /*
   * Updates the view so that the content pane is identical to the
   * selected unit.
   */
  protected void updateSelectedUnitView() {
    // for callback function: beforeHide
    if (this.currentUnit != null) {
      this.currentUnit.onClose();
    }

    // clear the unit panel holder
    this.unitPanelHolder.removeAll();

    // for callback function: afterHide
    if (this.currentUnit != null) {
      this.currentUnit.onReset();
    }

    // with new unit as current unit for callback function: beforeShow
    ModulePanel unit = getSelectedUnit();
    if (unit != null) {
      this.labelMain_I18N.setText(unit.getText());
      ImageIcon icon = unit.getIcon();
      if (icon != null) {
        icon = GuiUtils.getIconAtSize(icon, 16);
      }

      this.unitIconLabel.setIcon(icon);

      String code = getUnitId(unit);

      unit.activate();

      if (unit instanceof ProjectUnit) {
        ProjectUnit pu = (ProjectUnit)unit;
        // The registration happens on first display under the unit's id, so an unopened
        // ProjectUnit is not in the store until it is shown.
        if (!this.unitStore.containsUnit(pu)) {
          this.unitStore.registerUnit(code, pu);
        }
      }

      // display unit component if it is present
      java.awt.Component component = unit.getComponent();
      if (component != null) {
        // The holder uses BorderLayout, so "Center" makes the unit's component fill the whole
        // right panel.
        this.unitPanelHolder.add("Center", component);
      }

      this.unitPanelHolder.repaint();

      // for callback function: afterShow
      unit.onOpen();
    }
    else {
      // A single space, rather than an empty string, keeps the header label at its text height
      // when no unit is shown.
      this.labelMain_I18N.setText(" ");
      this.unitIconLabel.setIcon(null);
    }

    // store unit
    this.currentUnit = unit;
  }

  /**
   * Expands the path of every node collected from the root, root included.
   */
  public void expandAll() {
    if (!SwingUtilities.isEventDispatchThread()) {
      SwingUtilities.invokeLater(new ExpandAllTask(this));
    }

    Vector stack = new Vector(0);
    GuiUtils.collectTreeNodes(stack, this.rootNode);

    Iterator l = stack.iterator();
    while (l.hasNext()) {
      DefaultMutableTreeNode node = (DefaultMutableTreeNode)l.next();
      TreePath path = new TreePath(node.getPath());
      this.unitTree.expandPath(path);
    }
    stack.removeAllElements();
  }

  /**
   * Walks the collected nodes from the end of the list, so nodes collected later are collapsed
   * before earlier ones. The root is left out so that the top-level units stay listed.
   */
  public void collapseAll() {
    if (!SwingUtilities.isEventDispatchThread()) {
      SwingUtilities.invokeLater(new CollapseAllTask(this));
    }

    Vector stack = new Vector(0);
    GuiUtils.collectTreeNodes(stack, this.rootNode);

    for (int k = stack.size() - 1; k >= 0; k--) {
      DefaultMutableTreeNode node = (DefaultMutableTreeNode)stack.elementAt(k);
      if (node != this.rootNode) {
        TreePath path = new TreePath(node.getPath());
        this.unitTree.collapsePath(path);
      }
    }

    stack.removeAllElements();
  }

  // *************************************************************************
  // private block of methods
  // *************************************************************************

  /**
   * Asks all options units that have settings to store them in the settings
   * of the unit store.
   * @return <code>true</code> if all units were stored; <code>false</code>
   * if an error occurred.
   */
  protected boolean saveUnits() {
    // Only initialized ProjectUnits write their settings, each under its own unit id. The first
    // exception stops the loop and makes the result false, while units written before it keep
    // their stored settings.
    PropertyConfiguration settings = this.unitStore.getSettings();
    boolean result = true;
    try {
      Enumeration l = this.units.keys();
      while (l.hasMoreElements()) {
        String id = (String)l.nextElement();
        ModulePanel unit = (ModulePanel)this.units.get(id);
        if (unit.isInitialized() && (unit instanceof ProjectUnit)) {
          ((ProjectUnit)unit).storeUnit(id, settings);
        }
      }
    }
    catch (Exception ignored) {
      result = false;
    }

    return result;
  }

  /**
   * Asks all options units that have settings to configure themselves from
   * the settings of the unit store.
   * @return <code>true</code> if all units were configured; <code>false</code>
   * if an error occurred.
   */
  public boolean loadUnits() {
    // This mirrors saveUnits. Each initialized ProjectUnit configures itself from the store's
    // settings under its unit id, and the first exception ends the loop with false.
    PropertyConfiguration settings = this.unitStore.getSettings();
    boolean result = true;
    try {
      Enumeration l = this.units.keys();
      while (l.hasMoreElements()) {
        String id = (String)l.nextElement();
        ModulePanel unit = (ModulePanel)this.units.get(id);
        if (unit.isInitialized() && (unit instanceof ProjectUnit)) {
          ((ProjectUnit)unit).configureUnit(id, settings);
        }
      }
    }
    catch (Exception ignored) {
      result = false;
    }

    return result;
  }

  /**
   * Validates all settings in all options units. If a unit reports invalid
   * state for its components, the unit (and the page in the dialog) will be
   * made visible to the user.
   * @return <code>true</code> if no invalid settings were found; otherwise,
   * <code>false</code> is returned.
   */
  protected boolean validateUnits() {
    // Uninitialized units are skipped. The first initialized unit reporting invalid input is
    // logged and selected so the user sees its page, and the method returns false without checking
    // the rest.
    boolean result = true;
    try {
      Enumeration l = this.units.keys();
      while (l.hasMoreElements()) {
        String code = (String)l.nextElement();
        ModulePanel unit = (ModulePanel)this.units.get(code);
        if (unit.isInitialized() && !unit.isInputValid()) {
          CommonsContext.logMessage(Level.CONFIG, "Options are invalid: " + unit.getClass().getSimpleName());
          selectUnit(unit);
          return false;
        }
      }
    }
    catch (Exception ignored) {
      result = false;
    }

    return result;
  }

  /**
   * Re-registers all options units that have settings at the unit store.
   * @return <code>true</code> if all units were registered; <code>false</code>
   * if an error occurred.
   */
  protected boolean applyUnits() {
    // Each initialized ProjectUnit is unregistered from the store if it is present and then
    // registered again under its id. An exception ends the loop with false.
    boolean result = true;
    try {
      Enumeration l = this.units.keys();
      while (l.hasMoreElements()) {
        String code = (String)l.nextElement();
        ModulePanel unit = (ModulePanel)this.units.get(code);
        if (unit.isInitialized() && (unit instanceof ProjectUnit)) {
          ProjectUnit pu = (ProjectUnit)unit;
          // A unit already in the store is taken out first, then registered again under its id, so
          // it is configured again from the settings stored last.
          if (this.unitStore.containsUnit(pu)) {
            this.unitStore.unregisterUnit(pu, false);
          }

          // The id is found by searching units for this panel, which gives the same key as the
          // loop variable code because a panel can only be listed under one id.
          String id = (String)CommonUtils.findKeyByValue(this.units, unit);
          this.unitStore.registerUnit(id, pu);
        }
      }
    }
    catch (Exception ignored) {
      result = false;
    }

    return result;
  }

  /**
   * Returns an identifier for the specified unit installed to this options
   * dialog.
   * @param unit the unit to retrieve an identifier for
   * @return the string identifier of the specified unit, or <code>null</code>
   * if the unit could not be found in the list of installed units.
   */
  public String getUnitId(final ModulePanel unit) {
    // This is a linear scan that compares by identity, so each call costs one pass over all units.
    // A null unit or an unknown unit yields null, because every stored value is non-null.
    try {
      Enumeration l = this.units.keys();
      while (l.hasMoreElements()) {
        String id = (String)l.nextElement();
        if (this.units.get(id) == unit) {
          return id;
        }
      }

      return null;
    }
    catch (Exception ignored) {
      return null;
    }
  }

  /**
   * Returns the symbol tool bar button with the given action command, or
   * <code>null</code> if there is none.
   */
  public JToggleButton findToggleButton(final String code) {
    // Casts every toolbar component to JToggleButton, so the toolbar must only ever hold the unit
    // buttons. A null code matches no button and yields null.
    int max = this.symbolToolBar.getComponentCount();
    for (int k = 0; k < max; k++) {
      JToggleButton button = (JToggleButton)this.symbolToolBar.getComponentAtIndex(k);
      if (button.getActionCommand().equals(code)) {
        return button;
      }
    }

    return null;
  }

  public JToggleButton getSelectedToggleButton() {
    // Returns the first selected button. The shared ButtonGroup keeps that to at most one.
    int max = this.symbolToolBar.getComponentCount();
    for (int k = 0; k < max; k++) {
      JToggleButton button = (JToggleButton)this.symbolToolBar.getComponentAtIndex(k);
      if (button.isSelected()) {
        return button;
      }
    }

    return null;
  }

  protected void search() {
    // A blank pattern, after trimming, only shows a hint for 5000 ms and sends focus back to the
    // search field. Any earlier search results stay in place.
    String pattern = this.searchField_I18N.getSearchText().trim();
    if (pattern.length() == 0) {
      String msg = CommonsContext.getTextForClass(OptionsDialog.class, "PATTERN_INFO");
      this.messageBar.showMessageFor(msg, MessageType.INFO, 5000);
      new DeferredRefresher(this.searchField_I18N);
      return;
    }

    this.searchPattern = pattern;
    int overall = 0;

    // begin new search
    clearSearch();

    // search for the pattern
    Enumeration l = this.units.keys();
    while (l.hasMoreElements()) {
      String code = (String)l.nextElement();
      ModulePanel mp = (ModulePanel)this.units.get(code);

      // prepare the unit before counting matches
      mp.activate();
      try {
        // A unit counts as a hit when it reports at least one match. A unit that throws is printed
        // and skipped, and the search continues with the others.
        int count = mp.loadItems(pattern);
        if (count >= 1) {
          this.searchResults.addElement(mp);
        }

        overall += count;
      }
      catch (Exception boom) {
        boom.printStackTrace();
      }
    }

    updateResetButton();
    if (this.searchResults.isEmpty()) {
      String msg = CommonsContext.getTextForClass(OptionsDialog.class, "SEARCH_NOITEMS");
      this.messageBar.showMessageFor(msg, MessageType.INFO, 5000);
      new DeferredRefresher(this.searchField_I18N);
      // With no hits, the dialog stays in full mode and forgets the pattern.
      this.searchPattern = null;
    }
    else {
      String msg = CommonsContext.getTextForClass(OptionsDialog.class, "SEARCH_MATCHES_SINGLE");
      // The single-match text is used only when the total is exactly 1. For example, counts of 2
      // and 1 give 3, which picks the multi text with %count% replaced by "3".
      if ((overall == 0) || (overall >= 2)) {
        msg = CommonsContext.getTextForClass(OptionsDialog.class, "SEARCH_MATCHES_MULTI").
              replaceAll("(%count%)", String.valueOf(overall));
      }

      // quoteReplacement makes characters such as $ or \ in the user's pattern be inserted
      // literally instead of being read as group references by replaceAll.
      msg = msg.replaceAll("(%pattern%)", Matcher.quoteReplacement(pattern));
      this.messageBar.showMessage(msg, MessageType.INFO);
      // Switches both views to the filtered set of units.
      rebuildTree();
    }
  }

  /**
   * Helper method that clears a search and resets the search result to the
   * initial state.
   */
  protected void clearSearch() {
    // With no active results there is nothing to unload, so the message bar and the views are left
    // as they are.
    if (this.searchResults.isEmpty()) {
      return;
    }

    // clear the message bar
    this.messageBar.showMessage("");

    Enumeration l = this.searchResults.elements();
    while (l.hasMoreElements()) {
      ModulePanel mp = (ModulePanel)l.nextElement();

      try {
        // Each matched unit is asked to drop its search items. A failure in one unit is printed
        // and does not stop the others.
        mp.unloadItems(this.searchPattern);
      }
      catch (Exception boom) {
        boom.printStackTrace();
      }
    }

    // clear searched data and reset buttons
    this.searchResults.removeAllElements();
    this.searchPattern = null;
    updateResetButton();
    // Rebuilding with empty results restores the full tree and the full button list.
    rebuildTree();
  }

  /**
   * The whole tree is rebuilt from all units. When results exist, non-matching branches are then
   * pruned, and the symbol buttons are recreated for the matches only. The previous selection is
   * restored if it is still visible; otherwise, in filtered mode, the first match is selected.
   */
  protected void rebuildTree() {
    // In filtered mode this local list is searchResults itself. In full mode it is replaced below
    // by a temporary copy of all units.
    Vector units = this.searchResults;
    boolean filtered = !this.searchResults.isEmpty();

    ModulePanel selection = getSelectedUnit();

    if (!filtered) {
      int s = this.units.size();
      units = new Vector(s);

      Enumeration l = this.units.keys();
      while (l.hasMoreElements()) {
        String code = (String)l.nextElement();
        ModulePanel unit = (ModulePanel)this.units.get(code);
        units.addElement(unit);
      }
    }

    // re-add all nodes to the tree
    this.rootNode.removeAllChildren();
    this.treeModel.nodeStructureChanged(this.rootNode);
    this.nodesByUnitId.clear();

    Enumeration l = this.units.keys();
    while (l.hasMoreElements()) {
      String id = (String)l.nextElement();
      ModulePanel unit = (ModulePanel)this.units.get(id);
      String code = getUnitId(unit);

      // create an hold required references that maps the unit to the tree node
      DefaultMutableTreeNode node = new DefaultMutableTreeNode();
      node.setUserObject(unit);

      // add node to main root node or the specified parent node
      String parentId = (String)this.parentIdByUnitId.get(code);
      if (parentId == null) {
        this.rootNode.add(node);
        this.treeModel.nodeStructureChanged(this.rootNode);
      }
      else {
        // The parent's node is looked up in nodesByUnitId as filled so far in this same pass, so
        // it depends on where the parent comes in the key enumeration.
        DefaultMutableTreeNode parent = (DefaultMutableTreeNode)this.nodesByUnitId.get(parentId);
        parent.add(node);
        this.treeModel.nodeStructureChanged(parent);
      }

      this.nodesByUnitId.put(code, node);
    }

    // remove every node that neither matches nor has a matching descendant
    if (filtered) {
      Vector search = new Vector(0);
      GuiUtils.collectTreeNodes(search, this.rootNode);

      for (int k = search.size()-1; k >= 0; k--) {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)search.elementAt(k);
        ModulePanel unit = (ModulePanel)node.getUserObject();
        if ((unit != null) && !this.searchResults.contains(unit)) {
          // check whether this node has found any matching children
          Vector children = new Vector(0);
          GuiUtils.collectTreeNodes(children, node);
          children.removeElement(node);

          int count = 0;
          Iterator k2 = children.iterator();
          while (k2.hasNext()) {
            DefaultMutableTreeNode child = (DefaultMutableTreeNode)k2.next();
            ModulePanel u2 = (ModulePanel)child.getUserObject();
            if ((u2 != null) && this.searchResults.contains(u2)) {
              count++;
            }
          }

          children.removeAllElements();
          if (count == 0) {
            // remove this from the nodes as it holds no matching node
            TreeNode parent = node.getParent();
            if (parent != null) {
              node.removeFromParent();
              this.treeModel.nodeStructureChanged(parent);
              this.nodesByUnitId.remove(getUnitId(unit));
            }
          }
        }
      }
      search.removeAllElements();
    }

    expandAll();

    // rebuild the symbol tab view
    this.symbolToolBar.removeAll();
    Iterator l2 = units.iterator();
    while (l2.hasNext()) {
      ModulePanel unit = (ModulePanel)l2.next();
      if (unit.getComponent() == null) {
        continue;
      }

      JToggleButton button = new JToggleButton();
      ImageIcon unitIcon = unit.getIcon();
      ImageIcon defaultIcon = (ImageIcon)IconCache.getInstance().request(OptionsDialog.magicWandIconUrl.toString());
      button.setIcon(unitIcon != null ? unitIcon : defaultIcon);
      button.setText(unit.getTitle());
      button.setToolTipText(unit.getText());
      button.setActionCommand(getUnitId(unit));
      button.addActionListener(this);
      button.setHorizontalAlignment(SwingConstants.LEFT);

      GuiUtils.attachPopupMenu((Component)button, this.treePopupMenu);
      this.symbolButtonGroup.add(button);

      // relayout the toolbar in order to  ensure to expand all tool bar
      // entries vertically
      this.symbolToolBar.setLayout(new GridLayout(this.symbolToolBar.getComponentCount() + 1, 1));
      this.symbolToolBar.add(button);
    }

    // release the temporary unit list
    if (!filtered) {
      units.removeAllElements();
    }

    // reset selection within the tree/symbol panel
    if ((selection != null) && (!filtered || this.searchResults.contains(selection))) {
      selectUnit(selection);
    }

    if (getSelectedUnit() == null) {
      // The first match is selected only in filtered mode and only if nothing else is selected. In
      // full mode the temporary list is already empty here.
      if (filtered && !units.isEmpty()) {
        selectUnit((ModulePanel)units.elementAt(0));
      }
    }

    updateSelectedUnitView();
  }

  /**
   * Creates and nests every component. It runs before initialize and also at design time. The
   * tooltip and label texts set here are fixed defaults, and the labels the user finally sees are
   * set by initialize and by updateSelectedUnitView.
   */
  private void buildLayout() {
    JPanel mainPanel = new JPanel();
    this.splitPane = new JSplitPane();
    this.leftPanel = new JPanel();
    this.viewSelectorPanel = new JPanel();
    this.comboBoxViews_I18N = new JComboBox<>();
    this.expandCollapseToolBar = new JToolBar();
    this.buttonExpandAll_I18N = new JButton();
    this.buttonCollapseAll_I18N = new JButton();
    this.cardPanel = new JPanel();
    JScrollPane treeScrollPane = new JScrollPane();
    this.unitTree = new JTree();
    JScrollPane symbolScrollPane = new JScrollPane();
    JPanel symbolPanel = new JPanel();
    this.symbolToolBar = new JToolBar();
    this.searchPanel = new JPanel();
    this.searchField_I18N = new SearchField();
    this.searchToolBar = new JToolBar();
    this.buttonSearch_I18N = new JButton();
    this.buttonSearchReset_I18N = new JButton();
    JPanel rightPanel = new JPanel();
    HeaderPanel headerPanel = new HeaderPanel();
    this.labelMain_I18N = new JLabel();
    this.unitIconLabel = new JLabel();
    this.unitPanelHolder = new JPanel();
    JPanel bottomPanel = new JPanel();
    JPanel buttonPanel = new JPanel();
    this.messageBar = new StatusBar();
    this.buttonOK_I18N = new JButton();
    this.buttonCancel_I18N = new JButton();
    JToolBar helpToolBar = new JToolBar();
    this.helpButton = new JButton();

    //======== this ========
    setTitle("Options Dialog");
    setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    Container contentPane = getContentPane();
    contentPane.setLayout(new BorderLayout());

    //======== mainPanel ========
    {
      mainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
      mainPanel.setLayout(new BorderLayout());

      //======== splitPane ========
      {
        this.splitPane.setContinuousLayout(true);
        this.splitPane.setResizeWeight(0.5);

        //======== leftPanel ========
        {
          // One column with three rows: the view selector, the card panel that takes all remaining
          // height, and the search panel.
          this.leftPanel.setLayout(new TableLayout(new double[][] {
          { TableLayout.FILL },
          { TableLayout.PREFERRED,
          TableLayout.FILL,
          TableLayout.PREFERRED }
          }));
          ((TableLayout)this.leftPanel.getLayout()).setVGap(3);

          //======== viewSelectorPanel ========
          {
            this.viewSelectorPanel.setBorder(new EmptyBorder(3, 0, 0, 0));
            this.viewSelectorPanel.setLayout(new TableLayout(new double[][] {
            { 3, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.FILL },
            { TableLayout.PREFERRED }
            }));
            ((TableLayout)this.viewSelectorPanel.getLayout()).setVGap(5);

            //---- comboBoxViews_I18N ----
            this.comboBoxViews_I18N.setToolTipText("Please chooose one of the possible option views");
            this.viewSelectorPanel.add(this.comboBoxViews_I18N, new TableLayoutConstraints(1, 0, 1, 0, TableLayout.FULL, TableLayout.CENTER));

            //======== expandCollapseToolBar ========
            {
              this.expandCollapseToolBar.setFloatable(false);

              //---- buttonExpandAll_I18N ----
              this.buttonExpandAll_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/navigate_up2_16.png")));
              this.buttonExpandAll_I18N.setToolTipText("Expand all units in the tree");
              this.buttonExpandAll_I18N.setActionCommand("search");
              this.expandCollapseToolBar.add(this.buttonExpandAll_I18N);

              //---- buttonCollapseAll_I18N ----
              this.buttonCollapseAll_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/navigate_down2_16.png")));
              this.buttonCollapseAll_I18N.setToolTipText("Collapse all units in the tree");
              this.buttonCollapseAll_I18N.setActionCommand("searchreset");
              this.expandCollapseToolBar.add(this.buttonCollapseAll_I18N);
            }
            this.viewSelectorPanel.add(this.expandCollapseToolBar, new TableLayoutConstraints(2, 0, 2, 0, TableLayout.FULL, TableLayout.CENTER));
          }
          this.leftPanel.add(this.viewSelectorPanel, new TableLayoutConstraints(0, 0, 0, 0, TableLayout.FULL, TableLayout.FULL));

          //======== cardPanel ========
          {
            // The card names "cardTree" and "cardSymbols" must match the names setViewMode passes
            // to CardLayout.show.
            this.cardPanel.setLayout(new CardLayout());

            //======== treeScrollPane ========
            {
              treeScrollPane.setOpaque(false);

              //---- unitTree ----
              this.unitTree.setLargeModel(true);
              treeScrollPane.setViewportView(this.unitTree);
            }
            this.cardPanel.add(treeScrollPane, "cardTree");

            //======== symbolScrollPane ========
            {
              symbolScrollPane.setOpaque(false);
              symbolScrollPane.setEnabled(false);

              //======== symbolPanel ========
              {
                symbolPanel.setLayout(new BorderLayout());

                //======== symbolToolBar ========
                {
                  // Vertical and not floatable. Its layout is later replaced by a one-column
                  // GridLayout so every button spans the full width.
                  this.symbolToolBar.setOrientation(SwingConstants.VERTICAL);
                  this.symbolToolBar.setFloatable(false);
                }
                symbolPanel.add(this.symbolToolBar, BorderLayout.NORTH);
              }
              symbolScrollPane.setViewportView(symbolPanel);
            }
            this.cardPanel.add(symbolScrollPane, "cardSymbols");
          }
          this.leftPanel.add(this.cardPanel, new TableLayoutConstraints(0, 1, 0, 1, TableLayout.FULL, TableLayout.FULL));

          //======== searchPanel ========
          {
            this.searchPanel.setMinimumSize(new Dimension(0, 28));
            this.searchPanel.setBorder(new EmptyBorder(0, 3, 3, 0));
            this.searchPanel.setLayout(new TableLayout(new double[][] {
            { TableLayout.FILL, TableLayout.PREFERRED },
            { TableLayout.PREFERRED }
            }));

            //---- searchField_I18N ----
            this.searchField_I18N.setToolTipText("Please enter a pattern to search the installed option units");
            this.searchPanel.add(this.searchField_I18N, new TableLayoutConstraints(0, 0, 0, 0, TableLayout.FULL, TableLayout.CENTER));

            //======== searchToolBar ========
            {
              this.searchToolBar.setFloatable(false);

              //---- buttonSearch_I18N ----
              this.buttonSearch_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/view_16.png")));
              this.buttonSearch_I18N.setToolTipText("Start searching for the given pattern");
              this.buttonSearch_I18N.setActionCommand("search");
              this.searchToolBar.add(this.buttonSearch_I18N);

              //---- buttonSearchReset_I18N ----
              this.buttonSearchReset_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/close_14.png")));
              this.buttonSearchReset_I18N.setToolTipText("Reset the list to full data mode if a search subset is being displayed");
              this.buttonSearchReset_I18N.setActionCommand("searchreset");
              this.searchToolBar.add(this.buttonSearchReset_I18N);
            }
            this.searchPanel.add(this.searchToolBar, new TableLayoutConstraints(1, 0, 1, 0, TableLayout.LEFT, TableLayout.TOP));
          }
          this.leftPanel.add(this.searchPanel, new TableLayoutConstraints(0, 2, 0, 2, TableLayout.FULL, TableLayout.FULL));
        }
        this.splitPane.setLeftComponent(this.leftPanel);

        //======== rightPanel ========
        {
          rightPanel.setLayout(new BorderLayout(0, 5));

          //======== headerPanel ========
          {
            headerPanel.setBackground(Color.white);
            headerPanel.setBorder(new EtchedBorder());
            headerPanel.setAccentColor(new Color(223, 245, 37));
            headerPanel.setLayout(new TableLayout(new double[][] {
            { 3, TableLayout.FILL, TableLayout.PREFERRED },
            { TableLayout.PREFERRED }
            }));

            //---- labelMain_I18N ----
            this.labelMain_I18N.setText("Unit Title");
            this.labelMain_I18N.setFont(new Font("Tahoma", Font.BOLD, 12));
            this.labelMain_I18N.setBorder(new EmptyBorder(3, 3, 3, 3));
            headerPanel.add(this.labelMain_I18N, new TableLayoutConstraints(1, 0, 1, 0, TableLayout.FULL, TableLayout.CENTER));

            //---- unitIconLabel ----
            this.unitIconLabel.setBorder(new EmptyBorder(3, 3, 3, 3));
            this.unitIconLabel.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/cut_16.png")));
            headerPanel.add(this.unitIconLabel, new TableLayoutConstraints(2, 0, 2, 0, TableLayout.FULL, TableLayout.CENTER));
          }
          rightPanel.add(headerPanel, BorderLayout.NORTH);

          //======== unitPanelHolder ========
          {
            this.unitPanelHolder.setBorder(new EtchedBorder());
            this.unitPanelHolder.setLayout(new BorderLayout());
          }
          rightPanel.add(this.unitPanelHolder, BorderLayout.CENTER);
        }
        this.splitPane.setRightComponent(rightPanel);
      }
      mainPanel.add(this.splitPane, BorderLayout.CENTER);

      //======== bottomPanel ========
      {
        bottomPanel.setBorder(new EmptyBorder(10, 0, 5, 0));
        bottomPanel.setLayout(new BorderLayout());

        //======== buttonPanel ========
        {
          // The columns are: the message bar taking the free width, a 20-pixel gap, OK, Cancel and
          // the help toolbar.
          buttonPanel.setLayout(new TableLayout(new double[][] {
          { TableLayout.FILL, 20, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED },
          { TableLayout.PREFERRED }
          }));
          ((TableLayout)buttonPanel.getLayout()).setHGap(5);

          //---- messageBar ----
          this.messageBar.setTimeVisible(false);
          this.messageBar.setBordered(false);
          buttonPanel.add(this.messageBar, new TableLayoutConstraints(0, 0, 0, 0, TableLayout.FULL, TableLayout.FULL));

          //---- buttonOK_I18N ----
          this.buttonOK_I18N.setText("OK");
          buttonPanel.add(this.buttonOK_I18N, new TableLayoutConstraints(2, 0, 2, 0, TableLayout.FULL, TableLayout.CENTER));

          //---- buttonCancel_I18N ----
          this.buttonCancel_I18N.setText("Cancel");
          buttonPanel.add(this.buttonCancel_I18N, new TableLayoutConstraints(3, 0, 3, 0, TableLayout.FULL, TableLayout.CENTER));

          //======== helpToolBar ========
          {
            helpToolBar.setFloatable(false);

            //---- helpButton ----
            this.helpButton.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/help2_16.png")));
            // Disabled here until setHelpId is given a non-null id.
            this.helpButton.setEnabled(false);
            helpToolBar.add(this.helpButton);
          }
          buttonPanel.add(helpToolBar, new TableLayoutConstraints(4, 0, 4, 0, TableLayout.FULL, TableLayout.CENTER));
        }
        bottomPanel.add(buttonPanel, BorderLayout.CENTER);
      }
      mainPanel.add(bottomPanel, BorderLayout.SOUTH);
    }
    contentPane.add(mainPanel, BorderLayout.CENTER);
    // The dialog has a fixed starting size and is placed relative to its owner, or centered on
    // screen when there is no owner.
    setSize(615, 460);
    setLocationRelativeTo(getOwner());
  }

  // *************************************************************************
  // implementation of interface ActionListener
  // *************************************************************************

  @Override
  public void actionPerformed(final ActionEvent event) {
    // Every event source, including buttons, popup items and the close key, ends up here. Handling
    // is deferred with invokeLater, so it runs after the current event has finished.
    SwingUtilities.invokeLater(new OptionsActionHandler(this, event));
  }

  // *************************************************************************
  // implementation of interface TreeSelectionListener
  // *************************************************************************

  @Override
  public void valueChanged(TreeSelectionEvent e) {
    // Every change of tree selection, including clearSelection called from code, refreshes the
    // right panel.
    updateSelectedUnitView();
  }

  // *************************************************************************
  // implementation of interface PopupMenuListener
  // *************************************************************************

  protected JPopupMenu treePopupMenu;

  @Override
  public void popupMenuCanceled(final PopupMenuEvent e) {
    // nothing to do
  }

  @Override
  public void popupMenuWillBecomeInvisible(final PopupMenuEvent e) {
    // nothing to do
  }

  @Override
  public void popupMenuWillBecomeVisible(final PopupMenuEvent e) {
    // build up the popup menu dynamically
    final ModulePanel unit = getSelectedUnit();
    // The menu is rebuilt each time it opens, so the enabled states match the current view mode
    // and selection.
    this.treePopupMenu.removeAll();

    JMenuItem menuItem = null;

    String cmd = CommonsContext.getTextForClass(OptionsDialog.class, "POPUP_EXPAND_ALL");
    menuItem = new JMenuItem(cmd);
    // The action command is the localized label, so the action handling must compare against the
    // same localized text.
    menuItem.setActionCommand(cmd);
    menuItem.addActionListener(this);
    // Expanding and collapsing only apply to the tree, so these two items are disabled in symbol
    // mode.
    menuItem.setEnabled(this.viewMode == MODE_TREE);
    this.treePopupMenu.add(menuItem);

    cmd = CommonsContext.getTextForClass(OptionsDialog.class, "POPUP_COLLAPSE_ALL");
    menuItem = new JMenuItem(cmd);
    menuItem.setActionCommand(cmd);
    menuItem.addActionListener(this);
    menuItem.setEnabled(this.viewMode == MODE_TREE);
    this.treePopupMenu.add(menuItem);

    this.treePopupMenu.addSeparator();

    cmd = CommonsContext.getTextForClass(OptionsDialog.class, "POPUP_RESET_UNIT");
    menuItem = new JMenuItem(cmd);
    menuItem.setActionCommand(cmd);
    menuItem.addActionListener(this);
    // Resetting a unit is offered only when a selected unit has a component. Resetting all units
    // stays enabled in every state.
    menuItem.setEnabled((unit != null) && (unit.getComponent() != null));
    this.treePopupMenu.add(menuItem);

    cmd = CommonsContext.getTextForClass(OptionsDialog.class, "POPUP_RESET_ALL");
    menuItem = new JMenuItem(cmd);
    menuItem.setActionCommand(cmd);
    menuItem.addActionListener(this);
    this.treePopupMenu.add(menuItem);
  }
}
