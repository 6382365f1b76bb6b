package com.lf.commons.ui.chooser;

import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.model.AbstractProject;
import com.lf.commons.model.ComponentBinder;
import com.lf.commons.model.ProjectUnit;
import com.lf.commons.swing.DeferredRefresher;
import com.lf.commons.swing.IconCache;
import com.lf.commons.wizard.ButtonBar;
import com.lf.commons.wizard.WizardPage;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.Beans;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

/**
 * Supports a simple choice message.
 * Applications should join mutually exclusive panels in combination with this panel to realize a decision maker within an assistant.
 * <p>The generic parameter of the index must be defined by {@code SELECTION_KEY} to support {@code ProjectUnit}
 */

public class RadioChoicePanel extends JPanel implements ProjectUnit, WizardPage, ItemListener {
	/**
	 * Defines the index for the current selection.
	 *
	 * @see ProjectUnit
	 */
	public static final String SELECTION_KEY = "SELECTION";

	private static final URL BRANCH_ICON = RadioChoicePanel.class.getResource("/com/lf/commons/resource/branch_element_16.png");

	private String title = null, overview = null;
	private ImageIcon icon = null;

	private ButtonBar listener = null;

	/**
	 * Maps each choice id to its JRadioButton; keys are unique because addChoice rejects
	 * duplicates.
	 */
	private Hashtable buttons = new Hashtable(0);
	private ButtonGroup group = new ButtonGroup();
	/**
	 * Holds only choices that have a following page; ids added with a null page are absent, which
	 * marks them as finishing choices.
	 */
	private Hashtable choices = new Hashtable(0);

	private int gap = 10;
	private JRadioButton defaultButton = null;
	private GridLayout choiceLayout = null;
	private JPanel outerPanel;
	private JPanel buttonPanel;

	public RadioChoicePanel() {
		buildUi();

		// check if in design-time
		if (Beans.isDesignTime())
			return;

		this.title = CommonsContext.getTextForClass(RadioChoicePanel.class, "TITLE");
		this.overview = CommonsContext.getTextForClass(RadioChoicePanel.class, "OVERVIEW_TEXT");
	}

	protected void finalize() throws Throwable {
		super.finalize();

		if (group != null) {
			for (Enumeration e = buttons.keys(); e.hasMoreElements(); )
				group.remove((AbstractButton) buttons.get(e.nextElement()));
		}
		if (buttons != null)
			buttons.clear();
		if (choices != null)
			choices.clear();
	}

	public String getTitle() {
		return this.title;
	}

	public String getOverviewText() {
		return this.overview;
	}

	public ImageIcon getIcon() {
		if (this.icon != null)
			return this.icon;

		return (ImageIcon) IconCache.getInstance().request(BRANCH_ICON.toString());
	}

	public Component getView() {
		return this;
	}

	public void setWizard(ButtonBar listener) {
		this.listener = listener;
	}

	public void reset() {
		updateSelectionState();
	}

	/**
	 * Checks if a right path is possible
	 */
	private void updateSelectionState() {
		// Without a button bar there is nothing to enable, so the method does nothing before
		// setWizard is called.
		if (listener == null)
			return;

		// No button is selected until the user clicks one or select is called, so both Next and
		// Finish start disabled.
		ButtonModel selected = group.getSelection();
		if (selected == null) {
			listener.setNextEnabled(false);
			listener.setFinishEnabled(false);
		}
		else {
			// A missing entry means the choice was added without a next page, so Finish is enabled
			// instead of Next.
			WizardPage selection = (WizardPage) choices.get(selected.getActionCommand());
			listener.setNextEnabled(selection != null);
			listener.setFinishEnabled(selection == null);
		}

		// perform a validation
		if (selected != null)
			new DeferredRefresher((JComponent) buttons.get(selected.getActionCommand()));
		else if (defaultButton != null)
			new DeferredRefresher(defaultButton);
	}

	public void onShow() {
	}

	public void startCheck() {
	}

	public void onHide() {
	}

	public WizardPage getNextPage() {
		// Throws NullPointerException if no button is selected, so callers must only ask for the
		// next page after a selection exists.
		return (WizardPage) choices.get(group.getSelection().getActionCommand());
	}

	public void setNextPage(WizardPage choice) {
	}

	/**
	 * Collects the distinct next pages, so a page shared by several choices is returned once; ids
	 * without a page add nothing.
	 */
	public WizardPage[] getSubPages() {
		Vector pages = new Vector(0);
		for (Enumeration e = choices.keys(); e.hasMoreElements(); ) {
			WizardPage nextPage = (WizardPage) choices.get(e.nextElement());
			if (!pages.contains(nextPage))
				pages.addElement(nextPage);
		}

		// vector to array
		int tooMuch = pages.size();
		// The array length equals the number of distinct pages and may be zero.
		WizardPage[] subPages = new WizardPage[tooMuch];
		for (int i = 0; i < tooMuch; i++)
			subPages[i] = (WizardPage) pages.elementAt(i);

		// clear the resource
		pages.removeAllElements();
		return subPages;
	}

	/**
	 * Returns null rather than an empty configuration when nothing is selected.
	 */
	public PropertyConfiguration getSettings() {
		ButtonModel model = group.getSelection();
		if (model != null) {
			PropertyConfiguration config = new PropertyConfiguration();
			config.setObject(SELECTION_KEY, model.getActionCommand());
			return config;
		}
		return null;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setOverview(String overview) {
		this.overview = overview;
	}

	public void setIcon(ImageIcon icon) {
		this.icon = icon;
	}

	/**
	 * Creates a button and adds it into the internal panel. The layout of the button panel is updated with each new choice.
	 * <p>While adding the next {@code WizardPage} is allowed to be {@code null}.
	 * <p>
	 *
	 * @param id     the unique button identification
	 * @param title  the pleasant button title
	 * @param choice the wizard page which follows this choice
	 */
	public void addChoice(String id, String title, WizardPage choice) {
		// Ids must be unique because they serve as action command, component name and map key.
		if (buttons.containsKey(id))
			throw new IllegalArgumentException("Choice id does exist");

		// register the stuff
		if (choice != null)
			choices.put(id, choice);

		// An explicit choice layout wins; otherwise the grid grows by one row per button, e.g. the
		// third choice gives three rows with the current gap.
		if (choiceLayout != null)
			buttonPanel.setLayout(choiceLayout);
		else
			buttonPanel.setLayout(new GridLayout(buttons.size() + 1, 1, 0, gap));

		// create a new button and register it
		JRadioButton button = new JRadioButton(title);
		// The action command is what getNextPage and getSettings look up, so it must equal the id
		// used in the choices map.
		button.setActionCommand(id);
		button.addItemListener(this);
		// The name is the key used when saving and restoring the button state.
		button.setName(id);

		// add it into the parent item group
		group.add(button);
		buttonPanel.add(button);

		// if this is the first button, set it as default
		if (buttons.isEmpty())
			defaultButton = button;

		// Registered last so that isEmpty above still sees the state from before this button.
		buttons.put(id, button);
	}

	/**
	 * Select the radio button with the given id. If no one exists, this method refuses the operation silently.
	 * <p>
	 *
	 * @param id the unique identification of the button
	 */
	public void select(String id) {
		JRadioButton button = (JRadioButton) buttons.get(id);
		if (button != null) {
			button.setSelected(true);
		}
	}

	public void setOuterBorder(EmptyBorder border) {
		this.outerPanel.setBorder(border);
	}

	public void setGap(int gap) {
		this.gap = gap;
		// Rebuilds the grid with one row per existing button, dropping any custom choice layout
		// that was set before.
		buttonPanel.setLayout(new GridLayout(buttons.size(), 1, 0, this.gap));
	}

	public void setChoiceLayout(GridLayout layout) {
		this.choiceLayout = layout;
		if (this.choiceLayout != null)
			buttonPanel.setLayout(this.choiceLayout);
		else
			buttonPanel.setLayout(new GridLayout(buttons.size(), 1, 0, gap));
	}

	/**
	 * Calls {@link ComponentBinder#restoreRadioButton(String, PropertyConfiguration, JRadioButton, String)} to restore the stored setting, if exists
	 *
	 * @param name  the unit name
	 * @param facts the settings for the document
	 */
	public void configureUnit(String name, PropertyConfiguration facts) {
		Component[] components = buttonPanel.getComponents();
		// Assumes buttonPanel holds only radio buttons, as addChoice ensures; any other component
		// would fail the cast.
		for (Component nextC : components)
			ComponentBinder.restoreRadioButton(name, facts, (JRadioButton) nextC, nextC.getName());
	}

	/**
	 * Calls {@link ComponentBinder#saveRadioButton(String, PropertyConfiguration, JRadioButton, String)} to save the state of each radio button
	 *
	 * @param name  the unit name
	 * @param facts the settings for the document
	 */
	public void storeUnit(String name, PropertyConfiguration facts) {
		Component[] components = buttonPanel.getComponents();
		for (Component nextC : components)
			ComponentBinder.saveRadioButton(name, facts, (JRadioButton) nextC, nextC.getName());
	}

	public void unitRegistered(AbstractProject project, String name) {
	}

	public void unitUnregistered(AbstractProject project, String name) {
	}

	private void buildUi() {

		JScrollPane jScrollPane1 = new JScrollPane();
		outerPanel = new JPanel();
		buttonPanel = new JPanel();

		setBorder(null);
		setLayout(new BorderLayout());

		jScrollPane1.setViewportBorder(null);
		jScrollPane1.setBorder(null);
		outerPanel.setBorder(new EmptyBorder(15, 15, 15, 15));
		outerPanel.setLayout(new BorderLayout());

		buttonPanel.setBorder(null);
		// Initial ten-row grid, replaced as soon as the first choice is added.
		buttonPanel.setLayout(new GridLayout(10, 1, 0, 10));
		outerPanel.add(buttonPanel, BorderLayout.NORTH);

		jScrollPane1.setViewportView(outerPanel);

		add(jScrollPane1, BorderLayout.CENTER);
	}

	/**
	 * Is invoked when one of the radiobuttons is selected (including buttons which are getting unselected).
	 *
	 * @param e the event expressing the selection change
	 */
	public void itemStateChanged(ItemEvent e) {
		// Runs for both the deselected and the newly selected button, so the state is refreshed
		// twice per change.
		updateSelectionState();
	}
}
