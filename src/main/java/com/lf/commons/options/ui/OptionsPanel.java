package com.lf.commons.options.ui;

import com.lf.commons.config.ConfigUtils;
import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.model.AbstractProject;
import com.lf.commons.model.ComponentBinder;
import com.lf.commons.model.ProjectUnit;
import com.lf.commons.support.CommonUtils;
import com.lf.commons.support.PropertyTable;
import com.lf.commons.swing.GuiUtils;
import com.lf.commons.swing.TableColumnSpec;
import com.lf.commons.combo.ComboBoxes;
import com.lf.commons.combo.ComboItem;
import com.lf.commons.filebrowser2.HeaderPanel;
import com.lf.commons.filebrowser2.MessageHandler;
import com.lf.commons.filebrowser2.TemplateSelector;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.Beans;
import java.util.Enumeration;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JToolBar;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

/**
 * Encapsulates an ordered list of {@link CollapsiblePanel} objects,
 * including an array of tool buttons.
 */
public class OptionsPanel extends JPanel implements MessageHandler, ProjectUnit, ActionListener, ItemListener, MouseListener {

	// constants
    /** Logic operator AND. */
	public static final String AND_OPERATOR     = "AND";
    /** Logic operator OR. */
    public static final String OR_OPERATOR      = "OR";
    /** Logic operator XOR. */
    public static final String XOR_OPERATOR     = "XOR";
	
    // members
    /** Holds the selected unit. */
	protected CollapsiblePanel selectedUnit     = null;
	
    // Popup menu
	/** Holds the popup. */
	protected JPopupMenu popupMenu              = null;
    /** Holds menu item. */
    protected JMenuItem resetUnitItem           = null;
    /** Holds menu item. */
    protected JSeparator separator              = null;
	/** Holds menu item. */
	protected JMenuItem resetAllItem            = null;
    /** Holds menu item. */
	protected JMenuItem refreshAllItem          = null;
    /** Holds menu item. */
	protected JMenuItem expandAllItem           = null;
    /** Holds menu item. */
	protected JMenuItem collapseAllItem         = null;
    
    // templates
    /** Holds property table with templates. */
    protected PropertyTable templates           = null;
    /** Holds the selected template id. */
    protected String selectedTemplate           = null;
	
	/**
	 * Constructs <code>OptionsPanel</code>. 
	 */
	public OptionsPanel() {
        super();
        
        initComponents();

        // Components exist even at design time so a GUI builder can render the panel; listeners,
        // menus and templates are only wired at run time.
        if (Beans.isDesignTime()) return;
        
        // register object to manage its lifetime
        CommonsContext.logObject(this, OptionsPanel.class);

        // hook up listeners
	    buttonReset_I18N.addActionListener(this);
	    buttonRefresh_I18N.addActionListener(this);
	    buttonExpand_I18N.addActionListener(this);
	    buttonCollapse_I18N.addActionListener(this);
        buttonApply_I18N.addActionListener(this);           

        // setup popup menu
        popupMenu = new JPopupMenu();
        resetUnitItem = new JMenuItem(CommonsContext.getTextForClass(OptionsPanel.class, "ITEM_RESET_UNIT"));
        separator = new JSeparator();
        resetAllItem = new JMenuItem(CommonsContext.getTextForClass(OptionsPanel.class, "ITEM_RESET_ALL"));
        refreshAllItem = new JMenuItem(CommonsContext.getTextForClass(OptionsPanel.class, "ITEM_REFRESH_ALL"));
        expandAllItem = new JMenuItem(CommonsContext.getTextForClass(OptionsPanel.class, "ITEM_EXPAND_ALL"));
        collapseAllItem = new JMenuItem(CommonsContext.getTextForClass(OptionsPanel.class, "ITEM_COLLAPSE_ALL"));
        // add listeners to menu items
        resetUnitItem.addActionListener(this);
        resetAllItem.addActionListener(this);
        refreshAllItem.addActionListener(this);
        expandAllItem.addActionListener(this);
        collapseAllItem.addActionListener(this);

        // setup combos
        comboBoxLogic_I18N.addItem(new ComboItem(AND_OPERATOR, AND_OPERATOR));
        comboBoxLogic_I18N.addItem(new ComboItem(OR_OPERATOR, OR_OPERATOR));
        comboBoxLogic_I18N.addItem(new ComboItem(XOR_OPERATOR, XOR_OPERATOR));
        // AND is selected first and becomes the default logic operator.
        comboBoxLogic_I18N.setSelectedIndex(0);
        
        // setup templates
        selectedTemplate = "<Default>";
        // The panel starts with no templates; the default one is built by addUnit.
        templates = new PropertyTable(0);
        templateSelector.setInitialTemplate("<Default>");
        templateSelector.setSortEnabled(true);
        templateSelector.addTemplateListener(this);
        templateSelector.addChangeListener(this);
        templateSelector.setTemplatesEnabled(true);
        
        // With no units yet, every count-based button ends up disabled.
        updateButtons();
	}

	/**
	 * Destructor and helper method. Clears hashtable. 
	 */
	@Override
	protected void finalize() throws Throwable {
        // call superclass
		super.finalize();
        // Clearing the table on finalization releases the captured configurations held by the
        // templates.
        if (templates != null) templates.clear();
	}

    /**
     * Helper getter.
     * 
     * @return the refresh button
     */
    protected JButton getRefreshButton() {
        return buttonRefresh_I18N;
    }
    /**
     * Helper getter.
     *
     * @return the apply button
     */
    public JButton getApplyButton() {
        return buttonApply_I18N;
    }

    // METHODS ----------------------------------------------

    /**
     * Adds unit.
     * 
     * @param unit the unit to be added
     */
    protected void addUnit(CollapsiblePanel unit) {
        // add unit
        TableLayout layout = (TableLayout) unitsPanel.getLayout();
        int rows = unitsPanel.getComponentCount();
        // The row spec is rebuilt with one PREFERRED row per unit plus one for the new unit; three
        // existing units give a four-entry spec.
        double[] spec = new double[rows+1];
        for (int i = 0; i <=rows; i++) spec[i] = TableLayout.PREFERRED;
        layout.setRow(spec);
        // The new unit takes the row index equal to the old component count, so units stay in
        // insertion order, one per row.
        unitsPanel.add(unit, new TableLayoutConstraints(0, rows, 0, rows, TableLayout.FULL, TableLayout.FULL));
        layout.layoutContainer(unitsPanel);
        unitsPanel.repaint();
        // register a listener
        unit.setListener(this);
        // configure refresh button
        buttonRefresh_I18N.setEnabled(buttonRefresh_I18N.isEnabled() || unit.hasAction());
        // configure popup
        addUnitMenuItems(unit);
        // update button selection
        updateButtons();
        // build default template
        templates.put("<Default>", captureState());
    }

    /**
     * Expands all units.
     */
    public void expandAll() {
        // expand
        int count = unitsPanel.getComponentCount();
        for (int i = 0; i < count; i++) {
            CollapsiblePanel unit = (CollapsiblePanel) unitsPanel.getComponent(i);
            unit.expand();
        }
        // update
        updateButtons();
    }

    /**
     * Apply template.
     */
    public void applyTemplateToUnits() {
        // collapse available units, expand the others
        int count = unitsPanel.getComponentCount();
        for (int i = 0; i < count; i++) {
            CollapsiblePanel unit = (CollapsiblePanel) unitsPanel.getComponent(i);
            if (unit.isAvailable()) {
                unit.collapse();
            }
            else unit.expand();
        }
        // update
        updateButtons();
    }

    /**
     * Collapses all units.
     */
    public void collapseAll() {
        // collapse
        int count = unitsPanel.getComponentCount();
        for (int i = 0; i < count; i++) {
            CollapsiblePanel unit = (CollapsiblePanel) unitsPanel.getComponent(i);
            unit.collapse();
        }
        // update
        updateButtons();
    }

    /**
     * Helper. Adds menu items whenever a unit is added.
     * 
     * @param unit the unit the menu items refer to
     */
    protected void addUnitMenuItems(CollapsiblePanel unit) {
        // add menu items
        popupMenu.add(resetUnitItem);
        // These shared items are added again for every unit; Swing moves an item that is already
        // in the menu.
        popupMenu.add(separator);
        popupMenu.add(resetAllItem);
        popupMenu.add(refreshAllItem);
        popupMenu.add(expandAllItem);
        popupMenu.add(collapseAllItem);
        // add listeners to units
        unit.getHeaderPanel().addMouseListener(this);
    }

    /**
     * Resets all of the units.
     */
    public void resetAll() {
        // reset
        int count = unitsPanel.getComponentCount();
        for (int i = 0; i < count; i++) {
            CollapsiblePanel unit = (CollapsiblePanel) unitsPanel.getComponent(i);
            unit.initContent();
        }
        // update
        updateButtons();
    }

    /**
     * Refresh appropriate units. Re-runs the action.
     */
    public void refreshAll() {
        // refresh
        int count = unitsPanel.getComponentCount();
        for (int i = 0; i < count; i++) {
            CollapsiblePanel p = (CollapsiblePanel) unitsPanel.getComponent(i);
            if (p.hasAction()) p.runAction();
        }
        // update
        updateButtons();
    }

    /**
     * Updates buttons. Calculates if all of the boxes are selected.
     */
    public void updateButtons() {
        // iterate
        boolean allSet = true;
        boolean allRunnable = true;
        CollapsiblePanel p  = null;
        int expanded        = 0;
        int sets            = unitsPanel.getComponentCount();
        for (int i = 0; i < sets; i++) {
            p = (CollapsiblePanel) unitsPanel.getComponent(i);
            HeaderPanel header = p.getHeaderPanel();
            // Units that are not available clear their header modes and count as not set, which
            // enables the reset action.
            if (p.isAvailable()) {
                header.setMode(header.getMode());
                header.setDefaultMode(header.getMode());
            }
            else {
    		    allSet = false;
                header.setMode(null);
                header.setDefaultMode(null);
            }
    		if (p.isExpanded()) expanded++;
            if (!p.isSelectable()) allRunnable = false;
	    }
        // enable/disable buttons
        buttonReset_I18N.setEnabled(!allSet && sets >= 1);
        buttonExpand_I18N.setEnabled(!(expanded == sets) && sets >= 1);
        buttonCollapse_I18N.setEnabled(!(expanded < 1) && sets >= 1);
        // Apply needs every unit to be selectable and at least one unit to differ from its initial
        // state, as reflected by the reset button.
        buttonApply_I18N.setEnabled(allRunnable && sets >= 1 && buttonReset_I18N.isEnabled());
        // set menu items
        resetUnitItem.setEnabled(true);
        resetAllItem.setEnabled(buttonExpand_I18N.isEnabled());
        refreshAllItem.setEnabled(buttonExpand_I18N.isEnabled());
        expandAllItem.setEnabled(buttonExpand_I18N.isEnabled());
        collapseAllItem.setEnabled(buttonCollapse_I18N.isEnabled());
    }

    /**
     * Harmonizes the table layouts of all units.
     * Collects the column alignment definitions of the units and equalizes them.
     */
    public void applyAlignments() {
        // gather column specification patterns
        TableColumnSpec[] specs = new TableColumnSpec[0];
        int count = unitsPanel.getComponentCount();
        for (int i = 0; i < count; i++) {
            CollapsiblePanel unit = (CollapsiblePanel) unitsPanel.getComponent(i);
            TableColumnSpec spec = unit.getSettings();
            // Units without a column spec are logged and left out of the equalization.
            if (spec != null) specs = (TableColumnSpec[]) CommonUtils.appendToArray(specs, spec);
            else {
                String msg = "Unit " + unit.getClass().getName() + " does not provide alignment definition";
                CommonsContext.logCommonsMessage(Level.CONFIG, msg);
            }
        }
        // update layouts
        if (specs.length >= 1) GuiUtils.equalizeTableLayouts(specs);
    }

    /**
     * Configures a unit.
     * 
     * @param name the unique name of the unit
     * @param config the configuration
     */
    @Override
    public void configureUnit(String name, PropertyConfiguration config) {
        // templates
        int templatecount = config.getIntOrDefault(name + ":templates", 0);
        for (int i = 1; i <= templatecount; i++) {
            try {
                String id = (String) config.getValue(name + ":template_" + i + ".id", String.class);
                // A stored default template is ignored so the one built from the live units is
                // kept.
                if (! id.equals("<Default>")) {
                    PropertyConfiguration t = (PropertyConfiguration) config.getValue(name + ":template_" + i, PropertyConfiguration.class);
                    templates.put(id, t);
                }
            }
            catch (Exception e) {
                // A broken template entry is skipped and the rest are still loaded.
                e.printStackTrace();
            }
        }
        // The selection is reset before populating so switching saves nothing under the previous
        // id.
        selectedTemplate = "<Default>";
        populateTemplates((String) config.getValueOrDefault(name + ":templates.selection", String.class, "<Default>"));
    }

    /**
     * Stores a unit.
     * 
     * @param name the unique name of the unit
     * @param config the configuration
     */
    @Override
    public void storeUnit(String name, PropertyConfiguration config) {
        // store template
        saveTemplate(templateSelector.getSelectedTemplate());
        // Old template entries are removed first; otherwise a shrunken table would leave stale
        // higher-numbered entries behind.
        config.removeByPrefix(name + ":template");
        config.setInt(name + ":templates", templates.size());
        int i = 1;
        for (Enumeration enumeration = templates.keys(); enumeration.hasMoreElements();) {
            String id = (String) enumeration.nextElement();
            // Numbering follows the table's enumeration order, so indexes can differ between
            // saves; only the ids identify templates.
            config.put(name + ":template_" + i + ".id", id);
            PropertyConfiguration t = (PropertyConfiguration) templates.get(id);
            config.setObject(name + ":template_" + i, t);
            i++;
        }
        config.put(name + ":templates.selection", selectedTemplate);
    }
    @Override
    public void unitRegistered(AbstractProject project, String name) {
    }

    @Override
    public void unitUnregistered(AbstractProject project, String name) {
    }

    // PROPERTIES ------------------------------------------------

    /**
     * Set logic operator.
     * 
     * @param logic the logic operator
     */
    public void setLogicOperator(String logic) {
        // Only AND, OR and XOR are accepted; a null argument throws a NullPointerException before
        // the check.
        if (! (logic.equals(AND_OPERATOR) || logic.equals(OR_OPERATOR) || logic.equals(XOR_OPERATOR))) throw new IllegalArgumentException("Unknown logic operator " + logic);
        // set
        comboBoxLogic_I18N.setSelectedItem(ComboBoxes.findByValue(comboBoxLogic_I18N, (Object) logic));
    }
    /**
     * Get logic operator.
     * 
     * @return logic the logic operator
     */
    public String getLogicOperator() {
        // get
        return (String) ((ComboItem) comboBoxLogic_I18N.getSelectedItem()).getValue();
    }

    /**
     * set border title.
     * 
     * @param title the title
     */
    public void setBorderTitle(String title) {
        unitsPanel.setBorder(new TitledBorder(title));
    }

    /**
     * Remove logic operator.
     * 
     * @param logic the logic operator
     */
    public void removeLogicOperator(String logic) {
        // Same check as setLogicOperator; removing an operator narrows the choices offered by the
        // combo box.
        if (! (logic.equals(AND_OPERATOR) || logic.equals(OR_OPERATOR) || logic.equals(XOR_OPERATOR))) throw new IllegalArgumentException("Unknown logic operator " + logic);
        // remove selected item
        comboBoxLogic_I18N.removeItem(ComboBoxes.findByValue(comboBoxLogic_I18N, (Object) logic));
    }
    /**
     * Gets the template selector.
     *  
     * @return the template selector
     */
    public TemplateSelector getTemplateSelector() {
        return templateSelector;
    }
    
    /**
     * Captures the state.
     * 
     * @return the state configuration
     */
    protected PropertyConfiguration captureState() {
        PropertyConfiguration config = new PropertyConfiguration();
        // The combo box goes under the fixed prefix "global"; units use their titles, so a unit
        // titled "global" would share the key space.
        ComponentBinder.saveComboBox("global", config, comboBoxLogic_I18N, "comboBoxLogic");
        // store units data
        int sets = unitsPanel.getComponentCount();
        for (int i = 0; i < sets; i++) {
            CollapsiblePanel unit = (CollapsiblePanel) unitsPanel.getComponent(i);
            // Each unit stores under its title, so two units with the same title overwrite each
            // other's values.
            unit.storeUnit(unit.getTitle(), config);
        }
        return config;
    }

    /**
     * Restores the state.
     * 
     * @param config the state configuration
     */
    public void restoreState(PropertyConfiguration config) {
        ComponentBinder.restoreComboBox("global", config, comboBoxLogic_I18N, "comboBoxLogic");
        // configure units data
        int sets = unitsPanel.getComponentCount();
        for (int i = 0; i < sets; i++) {
            CollapsiblePanel unit = (CollapsiblePanel) unitsPanel.getComponent(i);
            unit.configureUnit(unit.getTitle(), config);
        }
    }

    /**
     * Prints templates.
     * Debug method.
     */
    protected void printTemplates() {
        for (Enumeration enumeration = templates.keys(); enumeration.hasMoreElements();) {
            String id = (String) enumeration.nextElement();
            PropertyConfiguration c = (PropertyConfiguration) templates.get(id);
            System.out.println("Template: " + id);
            System.out.println(ConfigUtils.formatConfig(c));
        }
    }


    /**
     * Switch template. Only called while manually changing the template. 
     */
    protected void switchTemplate() {
        String template = templateSelector.getSelectedTemplate();
        // The template being left is saved before the switch so its edits are not lost;
        // reselecting the same id skips saving.
        if (selectedTemplate != null && ! selectedTemplate.equals(template)) {
            saveTemplate(selectedTemplate);
        }
        selectedTemplate = template;
        // switch now
        PropertyConfiguration config = (PropertyConfiguration) templates.get(selectedTemplate);
        // The configuration is looked up by id; the selector is expected to offer only ids present
        // in the table.
        restoreState(config);
        // After restoring, available units collapse and the others expand, showing which units the
        // template changed.
        applyTemplateToUnits();
    }

    /**
     * Stores template. The default template is never overwritten.
     * 
     * @param template template id
     */
    protected void saveTemplate(String template) {
        // The default template is never overwritten, so it always holds the state captured in
        // addUnit.
        if (template.equals("<Default>")) return;
        PropertyConfiguration config = captureState();
        templates.put(template, config);
    }

    /**
     * Creates selector box contents from templates associated with this options panel.
     * The item listener is detached while the selector is filled.
     * 
     * @param selectedtemplate the template id to be selected
     */
    protected void populateTemplates(String selectedtemplate) {
        // The listener is removed while filling so clearing and adding entries do not trigger
        // template switches.
        templateSelector.removeTemplateListener(this);
        // clear
        templateSelector.resetTemplates();
        // populate
        for (String template : (Vector<String>) templates.getKeys()) {
            // The default entry is left out of the list; it is the selector's initial template
            // instead.
            if (! template.equals("<Default>")) {
                templateSelector.addTemplate(template, template);
            }
        }
        // reset selection
        templateSelector.getTemplateBox().setSelectedIndex(-1);
        templateSelector.addTemplateListener(this);
        templateSelector.selectTemplate(selectedtemplate);
    }




	private void initComponents() {
		JPanel toolbarPanel = new JPanel();
		toolBar = new JToolBar();
		buttonReset_I18N = new JButton();
		buttonRefresh_I18N = new JButton();
		buttonExpand_I18N = new JButton();
		buttonCollapse_I18N = new JButton();
		comboBoxLogic_I18N = new JComboBox();
		JScrollPane scrollPane1 = new JScrollPane();
		unitsPanel = new JPanel();
		templatePanel = new JPanel();
		templateSelector = new TemplateSelector();
		JPanel buttonPanel = new JPanel();
		buttonApply_I18N = new JButton();

		//======== this ========
		setLayout(new TableLayout(new double[][] {
			{TableLayout.FILL},
			{TableLayout.PREFERRED, TableLayout.FILL, TableLayout.PREFERRED, TableLayout.PREFERRED}}));

		//======== toolbarPanel ========
		{
			toolbarPanel.setLayout(new TableLayout(new double[][] {
				{TableLayout.PREFERRED, 10, TableLayout.PREFERRED, TableLayout.FILL},
				{TableLayout.PREFERRED}}));

			//======== toolBar ========
			{
				toolBar.setFloatable(false);
				toolBar.setRollover(true);

				//---- buttonReset_I18N ----
				buttonReset_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/eraser_16.png")));
				buttonReset_I18N.setToolTipText("Reset all option units to their initial values");
				buttonReset_I18N.setActionCommand("closeAllTabs");
				toolBar.add(buttonReset_I18N);

				//---- buttonRefresh_I18N ----
				buttonRefresh_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/refresh_16.png")));
				buttonRefresh_I18N.setToolTipText("Refresh the collapsible units");
				buttonRefresh_I18N.setActionCommand("closeAllTabs");
				buttonRefresh_I18N.setEnabled(false);
				toolBar.add(buttonRefresh_I18N);

				//---- buttonExpand_I18N ----
				buttonExpand_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/navigate_up2_16.png")));
				buttonExpand_I18N.setToolTipText("Expand all collapsible units");
				buttonExpand_I18N.setActionCommand("closeAllTabs");
				toolBar.add(buttonExpand_I18N);

				//---- buttonCollapse_I18N ----
				buttonCollapse_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/navigate_down2_16.png")));
				buttonCollapse_I18N.setToolTipText("Collapse all collapsible units");
				buttonCollapse_I18N.setActionCommand("closeAllTabs");
				toolBar.add(buttonCollapse_I18N);
			}
			toolbarPanel.add(toolBar, new TableLayoutConstraints(0, 0, 0, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

			//---- comboBoxLogic_I18N ----
			comboBoxLogic_I18N.setToolTipText("Please choose the logical operator type when options are applied");
			toolbarPanel.add(comboBoxLogic_I18N, new TableLayoutConstraints(2, 0, 2, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.CENTER));
		}
		add(toolbarPanel, new TableLayoutConstraints(0, 0, 0, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

		//======== scrollPane1 ========
		{
			scrollPane1.setBorder(null);

			//======== unitsPanel ========
			{
				unitsPanel.setBorder(new TitledBorder(""));
				// The units panel starts with no rows; addUnit adds one row per unit.
				unitsPanel.setLayout(new TableLayout(new double[][] {
					{TableLayout.FILL},
					{}}));
			}
			scrollPane1.setViewportView(unitsPanel);
		}
		add(scrollPane1, new TableLayoutConstraints(0, 1, 0, 1, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

		//======== templatePanel ========
		{
			templatePanel.setBorder(new EmptyBorder(10, 5, 5, 5));
			templatePanel.setLayout(new TableLayout(new double[][] {
				{TableLayout.FILL},
				{TableLayout.PREFERRED}}));
			((TableLayout)templatePanel.getLayout()).setHGap(5);
			templatePanel.add(templateSelector, new TableLayoutConstraints(0, 0, 0, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
		}
		add(templatePanel, new TableLayoutConstraints(0, 2, 0, 2, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

		//======== buttonPanel ========
		{
			buttonPanel.setLayout(new FlowLayout(FlowLayout.LEFT));

			//---- buttonApply_I18N ----
			buttonApply_I18N.setText("Apply");
			buttonApply_I18N.setToolTipText("Apply the current options");
			buttonPanel.add(buttonApply_I18N);
		}
		add(buttonPanel, new TableLayoutConstraints(0, 3, 0, 3, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
	}

	/**
	 * Handles the tool buttons and the popup menu items.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
        // do the job
		if (source == resetUnitItem) {
            if (selectedUnit != null) selectedUnit.initContent();
        }
        else if (source == resetAllItem || source == buttonReset_I18N) resetAll();
        else if (source == refreshAllItem || source == buttonRefresh_I18N) refreshAll();
        else if (source == expandAllItem || source == buttonExpand_I18N) expandAll();
        else if (source == collapseAllItem || source == buttonCollapse_I18N) collapseAll();
    }
    
    /**
     * Mouse clicked. Mouse listener.
     * 
     * @param e the event
     */
    @Override
    public void mouseClicked(MouseEvent e) {
        // intentionally does nothing
    }
    
    /**
     * Mouse entered. Mouse listener.
     * 
     * @param e the event
     */
    @Override
    public void mouseEntered(MouseEvent e) {
        // intentionally does nothing
    }
    
    /**
     * Mouse exited. Mouse listener.
     * 
     * @param e the event
     */
    @Override
    public void mouseExited(MouseEvent e) {
        // intentionally does nothing
    }
    
    /**
     * Mouse pressed. Shows popup menu.
     * 
     * @param e the event
     */
    @Override
    public void mousePressed(MouseEvent e) {
        // Popups are checked on both press and release because platforms differ in which event is
        // the popup trigger.
        showPopup(e);
    }
    
    /**
     * Mouse released. Shows popup menu.
     * 
     * @param e the event
     */
    @Override
    public void mouseReleased(MouseEvent e) {
        showPopup(e);
    }

    /**
     * Shows the popup.
     * 
     * @param e the mouse event
     */
    protected void showPopup(MouseEvent e) {
        // show popup
        if (e.isPopupTrigger()) {
            HeaderPanel source = (HeaderPanel) e.getSource();
            // get selected unit
            CollapsiblePanel p = null;
            // The clicked header is matched to its unit to remember which unit the single-unit
            // reset acts on.
            int sets = unitsPanel.getComponentCount();
            for (int i = 0; i < sets; i++) {
                p = (CollapsiblePanel) unitsPanel.getComponent(i);
                if (p.getHeaderPanel() == source) {
                    selectedUnit = p;
                    break;
                }
            }
            // setup menu items
            if (p != null) resetUnitItem.setEnabled(!p.isAvailable());
            resetAllItem.setEnabled(buttonReset_I18N.isEnabled());
            refreshAllItem.setEnabled(buttonRefresh_I18N.isEnabled());
            expandAllItem.setEnabled(buttonExpand_I18N.isEnabled());
            collapseAllItem.setEnabled(buttonCollapse_I18N.isEnabled());
            // show menu
            popupMenu.show(e.getComponent(), e.getX(), e.getY());
        }
    }
    
    // Item Listener Methods--------------------------------

	/**
	 * Change handler for combo boxes.
	 * 
	 * @param e the item event
	 */
	@Override
	public void itemStateChanged(ItemEvent e) {
        // A combo change fires a deselect and a select; only the select switches templates.
        if (e.getStateChange() == ItemEvent.DESELECTED) return;
		// switch templates
        switchTemplate();
    }

    /**
     * Event handler for template stuff. 
     */
    @Override
    public void handle(TemplateSelector selector, int changeCode, String template, String newTemplate) {
        // store current
        saveTemplate(templateSelector.getSelectedTemplate());
        // new
        if (changeCode == 1) {
            PropertyConfiguration conf = new PropertyConfiguration();
            // A new template copies the named source template or, when none is given, the default
            // one, so it never shares an instance with them. The source comes by its display name,
            // and the default template's display name is no key of the table.
            if (newTemplate != null && templates.get(newTemplate) != null) ConfigUtils.copyConfig((PropertyConfiguration) templates.get(newTemplate), conf);
            else ConfigUtils.copyConfig((PropertyConfiguration) templates.get("<Default>"), conf);
            templates.put(template, conf);
        } 
        // delete
        else if (changeCode == 2) {
            templates.remove(template);
        } 
        // rename
        else if (changeCode == 3) {
            // Rename moves the stored configuration to the new id and makes it the current
            // template.
            PropertyConfiguration conf = (PropertyConfiguration) templates.remove(template);
            templates.put(newTemplate, conf);
            // set "new" current template
            this.selectedTemplate = newTemplate;
        }
    }


	private JToolBar toolBar;
	private JButton buttonReset_I18N;
	private JButton buttonRefresh_I18N;
	private JButton buttonExpand_I18N;
	private JButton buttonCollapse_I18N;
	private JComboBox comboBoxLogic_I18N;
	private JPanel unitsPanel;
	private JPanel templatePanel;
	private TemplateSelector templateSelector;
	private JButton buttonApply_I18N;
}
