package com.lf.commons.swing;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.dialogs.DialogHelper;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.beans.Beans;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.event.ChangeListener;

/**
 * A tab with a close button on the right. Can be used in a tabbed panel component via the method
 * JTabbedPane.setTabComponentAt().
 *
 */
public class CloseableTab extends JPanel implements ActionListener {

	/**
	 * Decides whether the close button is shown and given width in updateCloseButton.
	 */
	private boolean closable;

	/**
	 * Created lazily by the first addTabListener. Until then, close clicks reach no
	 * TabCloseListener.
	 */
	private Vector listeners;

	private JLabel labelTitle_I18N;
	private JButton buttonClose_I18N;

	/**
	 * Only usable at design time.
	 *
	 * @throws InstantiationException If not in design mode.
	 */
	public CloseableTab() throws InstantiationException {
		// Outside a bean builder this constructor always throws.
		if(!Beans.isDesignTime()) throw new InstantiationException("Do not use this constructor!");
		initComponents();
	}

	/**
	 * Creates a new CloseableTab instance.
	 *
	 * @param title The title string.
	 * @param titleIcon The title string icon. Can be null.
	 * @param titleTip A tooltip for the tab title. Can be null.
	 * @param closable True to allow the calling class to close the tab.
	 */
	public CloseableTab(String title, Icon titleIcon, String titleTip, boolean closable){
		// Components must exist before localize runs. Passed values then override the localized
		// title and tooltip.
		initComponents();
		// Apply the localized texts
		CommonsContext.localize(this, getClass());
		// Set the title string
		if (title != null) labelTitle_I18N.setText(title);
		// Set the icon
		labelTitle_I18N.setIcon(titleIcon);
		// Set the title tool tip
		if (titleTip != null) labelTitle_I18N.setToolTipText(titleTip);

		this.closable = closable;

		// Add a listener for mouse clicks on this panel
		TabClickListener clickListener = new TabClickListener(this);
		// The click listener is added to the label and the button, because clicks on those
		// children don't reach this panel.
		labelTitle_I18N.addMouseListener(clickListener);
		buttonClose_I18N.addMouseListener(clickListener);
	}

	/**
	 * Clears the listener list.
	 */
	protected void finalize() throws Throwable {
		super.finalize();
		if(listeners != null) listeners.removeAllElements();
	}

	/**
	 * Adds a listener for action events fired when the button is pressed.
	 *
	 * @param actionListener The listener to add.
	 */
	public void addCloseListener(ActionListener actionListener) {
		// Close listeners go straight to the button. They receive the button's action event, not
		// onClose.
		buttonClose_I18N.addActionListener(actionListener);
	}

	/**
	 * Removes a listener for action events fired when the button is pressed.
	 *
	 * @param actionListener The listener to remove.
	 */
	public void removeCloseListener(ActionListener actionListener) {
		buttonClose_I18N.removeActionListener(actionListener);
	}

	/**
	 * Adds a listener for mouse events fired when the tab is clicked.
	 *
	 * @param mouseListener The listener to add.
	 */
	public void addMouseListener(MouseListener mouseListener) {
		// Overridden to forward to the children instead of registering on the panel itself.
		labelTitle_I18N.addMouseListener(mouseListener);
		buttonClose_I18N.addMouseListener(mouseListener);
	}

	/**
	 * Removes a listener for mouse events fired when the tab is clicked.
	 *
	 * @param mouseListener The listener to remove.
	 */
	public void removeMouseListener(MouseListener mouseListener) {
		labelTitle_I18N.removeMouseListener(mouseListener);
		buttonClose_I18N.removeMouseListener(mouseListener);
	}

	/**
	 * Gets the action command of the close button.
	 *
	 * @return The close command string.
	 */
	public static String getCloseCommand() {return "Close Tab";}

	/**
	 * Update the panel state.
	 */
	public void updateCloseButton() {
		// Needs a JTabbedPane ancestor. Without one the method returns and nothing changes.
		boolean  selected = false;
		int foundIndex = -1;

		// Get the ancestor which is a JTabbedPane
		Container panes[] = DialogHelper.getAncestorsByClass(this, JTabbedPane.class);
		if (panes.length == 0) return;

		JTabbedPane tabbedPane = (JTabbedPane)panes[0];

		// Find the index
		int tabCount = tabbedPane.getTabCount();
		// The last matching index wins. If this tab is absent foundIndex stays -1, which matches a
		// pane with no selection.
		for (int i = 0; i < tabCount; i++) {
			if (tabbedPane.getTabComponentAt(i) == this) foundIndex = i;
		}

		// Set selected true if it is
		if (tabbedPane.getSelectedIndex() == foundIndex) selected=true;
		else selected=false;

		// Does the calling object have it closable
		buttonClose_I18N.setVisible(closable);
		// The close column gets 18 pixels when closable and 0 otherwise, so a hidden button takes
		// no space.
		if(closable) ((TableLayout)this.getLayout()).setColumn(1,18);
		else ((TableLayout)this.getLayout()).setColumn(1,0);


		// If not closable, then no action
		if (closable){
			// A selected tab shows the dark icon and an unselected tab shows the grey one. Both
			// use the dark icon on rollover.
			if (selected) { // Is it selected or not
				buttonClose_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/close_14.png")));
				buttonClose_I18N.setRolloverIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/close_14.png")));
			} else{
				buttonClose_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/close_gray_14.png")));
				buttonClose_I18N.setRolloverIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/close_14.png")));
			}
		}
	}

	/**
	 * Sets the tab icon.
	 *
	 * @param titleIcon The tab icon. Can be null.
	 */
	public void setTabIcon(Icon titleIcon) {labelTitle_I18N.setIcon(titleIcon);}

	/**
	 * Sets the tab title.
	 *
	 * @param titleString The tab title.
	 */
	public void setTabTitle(String titleString) {labelTitle_I18N.setText(titleString);}

	/**
	 * Sets the tab tooltip.
	 *
	 * @param tooltip The tab tooltip.
	 */
	public void setTabTooltip(String tooltip) {labelTitle_I18N.setToolTipText(tooltip);}

	/**
	 * A static method to get the parent Tab of a button
	 */
	public static CloseableTab findTab(JButton button) {
		// Get closest parent
		Container[] tabs = DialogHelper.getAncestorsByClass(button, CloseableTab.class);
		// Get first tab
		CloseableTab tab;
		// Returns the nearest CloseableTab ancestor of the button, or null if it has none.
		if(tabs.length >= 1) tab = (CloseableTab)tabs[0];
		else tab = null;
		return tab;
	}

	/**
	 * TABLISTENER
	 */

	public synchronized void addTabListener(TabCloseListener listener) {
		// The panel registers itself on the button only once, together with creating the list.
		if (listeners == null) {
			listeners = new Vector(0);
			buttonClose_I18N.addActionListener(this);
		}
		listeners.addElement(listener);
	}

	public void removeTabListener(TabCloseListener listener) {
		// Throws NullPointerException if no tab listener was ever added.
		listeners.remove(listener);
	}

	/**
	 * Notifies the tab listeners without a button click. It does nothing if none were added.
	 */
	public void fireTabClosing() {
		if (listeners == null) return;
		for (Iterator iterator = new Vector(listeners).iterator(); iterator.hasNext(); ) {
			((TabCloseListener)iterator.next()).onClose(this);
		}
	}

	/**
	 * CONVENIENCE
	 */

	/**
	 * Attach a change listener to a tabbed pane so that every time a tab is selected or unselected on
	 * the tabbed pane all the close buttons on the tabs will be set to active or inactive.
	 */
	public static ChangeListener attachChangeListener(JTabbedPane tabbedPane) {
		// The returned listener lets the caller remove it from the pane later.
		TabChangeListener tabChangeListener = new TabChangeListener();
		tabbedPane.addChangeListener(tabChangeListener);
		return tabChangeListener;
	}

	/*---------------------------------------------------------------------------------------------
	 * COMPONENT SETUP
	 *-------------------------------------------------------------------------------------------*/

	private void initComponents() {
		labelTitle_I18N = new JLabel();
		JToolBar toolBar = new JToolBar();
		buttonClose_I18N = new JButton();

		setBorder(null);
		setOpaque(false);
		// Two columns, title then close button. Column 1 is later resized by updateCloseButton.
		setLayout(new TableLayout(new double[][] {{TableLayout.FILL, TableLayout.PREFERRED},{TableLayout.FILL}}));
		((TableLayout)getLayout()).setHGap(5);
		((TableLayout)getLayout()).setVGap(5);

		labelTitle_I18N.setText("This is the tab title");
		labelTitle_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/recycle_blue_16.png")));
		add(labelTitle_I18N, new TableLayoutConstraints(0, 0, 0, 0, 2, 1));

		toolBar.setFloatable(false);
		toolBar.setOpaque(false);
		buttonClose_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/close_gray_14.png")));
		buttonClose_I18N.setToolTipText("Close tab");
		buttonClose_I18N.setActionCommand(getCloseCommand());
		buttonClose_I18N.setRolloverIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/close_14.png")));
		buttonClose_I18N.setPressedIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/close_pressed_14.png")));
		buttonClose_I18N.setBorder(BorderFactory.createEmptyBorder());
		// Minimum, preferred and maximum are all pinned to 14x14 to match the 14-pixel icons.
		buttonClose_I18N.setMaximumSize(new Dimension(14, 14));
		buttonClose_I18N.setMinimumSize(new Dimension(14, 14));
		buttonClose_I18N.setPreferredSize(new Dimension(14, 14));
		buttonClose_I18N.setOpaque(false);
		toolBar.add(buttonClose_I18N);

		add(toolBar, new TableLayoutConstraints(1, 0, 1, 0, 2, 2));

	}

	/*---------------------------------------------------------------------------------------------
	 * LISTENER[S]
	 *-------------------------------------------------------------------------------------------*/

	public void actionPerformed(ActionEvent actionEvent) {
		// Relays the close button's action to each TabCloseListener as an onClose call.
		if(listeners == null) return;
		// Fire manually
		for (Iterator iterator = new Vector(listeners).iterator(); iterator.hasNext(); ) {
			((TabCloseListener)iterator.next()).onClose(this);
		}
	}

}//end CloseableTab
