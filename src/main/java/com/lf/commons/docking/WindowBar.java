/*
 * Surrounds a central content area with four button bars (top, left, bottom, right) and gives each
 * docked unit one toggle button, rendered from the unit's icon and title. Each bar has a stack of
 * pressed buttons whose top is the one shown as pressed, and idStack records unit ids in press
 * order across all bars. addWindow places a button, installs focus tracking and notifies the unit
 * and its observers. The show, hide and close methods push or pop buttons on these stacks and call
 * updateSelection to keep one pressed button per bar. setSelectedWindow tracks the active unit and
 * fires activation callbacks; a popup menu, a task-dialog launcher and per-unit observer lists
 * share the same DockMenuHandler and maps.
 */
package com.lf.commons.docking;

import com.jgoodies.uif_lite.panel.SimpleInternalFrame;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.dialogs.DialogHelper;
import com.lf.commons.dialogs.TaskDialog;
import com.lf.commons.dialogs.TaskDialogPanel;
import com.lf.commons.e.printpreview.ExpandCallback;
import com.lf.commons.download.ui.DockingPrefsPanel;
import com.lf.commons.task.ui.TaskPanel;
import com.lf.commons.lookandfeel.LookAndFeelRegistry;
import com.lf.commons.scheduler.BackgroundTaskManager;
import com.lf.commons.scheduler.Task2;
import com.lf.commons.support.CommonUtils;
import com.lf.commons.support.StringUtils;
import com.lf.commons.swing.GuiUtils;
import com.lf.commons.swing.NodeSource;
import com.lf.commons.swing.StatusBar;
import com.lf.commons.swing.ToggleGroup;
import com.lf.commons.filebrowser2.CollapsiblePanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.FocusListener;
import java.awt.event.MouseListener;
import java.awt.event.WindowFocusListener;
import java.awt.event.WindowListener;
import java.awt.image.BufferedImage;
import java.beans.Beans;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

/**
 * Location codes are 1 top, 2 left, 3 bottom and 4 right; the right bar is compared against the
 * literal 4 throughout. Field initializers run before the constructor, so the maps and stacks
 * exist when initComponents and the constructor use them.
 */
public class WindowBar extends JPanel {

	public WindowBar() {
		// initComponents must run first because the constructor and every bar method rely on
		// topPanel, leftPanel, rightPanel and bottomPanel. In a design tool the constructor stops
		// after it, leaving only the empty bar layout with no handler, popup menu or content
		// panel.
		initComponents();
		if (Beans.isDesignTime()) {
			return;
		}
		// A single DockMenuHandler receives the actions of every popup item and every bar button,
		// and also listens to popup and window-menu events, so menu state and button clicks go
		// through one object.
		menuHandler = new DockMenuHandler(this);
		LookAndFeelRegistry.getMenu().addListener(menuHandler);

		// Compose the popup menu
		popupMenu = new JPopupMenu();
		// As a popup menu listener, the handler is told when the popup opens or closes.
		popupMenu.addPopupMenuListener(menuHandler);

		// The docking-mode submenu holds the pinned, unpinned, exclusive and window check items;
		// automatic sits directly in the popup. All labels come from CommonsContext text keyed by
		// this class.
		JMenu subMenu = new JMenu(CommonsContext.getTextForClass(WindowBar.class, "MENU_DOCKING_MODE"));
		popupMenu.add(subMenu);

		pinnedItem = new JCheckBoxMenuItem(CommonsContext.getTextForClass(WindowBar.class, "MENU_PINNED"));
		pinnedItem.addActionListener(menuHandler);
		subMenu.add(pinnedItem);
		unpinnedItem = new JCheckBoxMenuItem(CommonsContext.getTextForClass(WindowBar.class, "MENU_UNPINNED"));
		unpinnedItem.addActionListener(menuHandler);
		subMenu.add(unpinnedItem);

		exclusiveItem = new JCheckBoxMenuItem(CommonsContext.getTextForClass(WindowBar.class, "MENU_EXCLUSIVE"));
		exclusiveItem.addActionListener(menuHandler);
		subMenu.add(exclusiveItem);

		subMenu.addSeparator();

		windowItem = new JCheckBoxMenuItem(CommonsContext.getTextForClass(WindowBar.class, "MENU_WINDOW"));
		windowItem.addActionListener(menuHandler);
		subMenu.add(windowItem);

		automaticItem = new JCheckBoxMenuItem(CommonsContext.getTextForClass(WindowBar.class, "MENU_AUTOMATIC"));
		automaticItem.addActionListener(menuHandler);
		popupMenu.add(automaticItem);

		popupMenu.addSeparator();

		moveUpMenuItem = new JMenuItem(CommonsContext.getTextForClass(WindowBar.class, "MENU_MOVE_UP"));
		moveUpMenuItem.addActionListener(menuHandler);
		popupMenu.add(moveUpMenuItem);
		moveDownMenuItem = new JMenuItem(CommonsContext.getTextForClass(WindowBar.class, "MENU_MOVE_DOWN"));
		moveDownMenuItem.addActionListener(menuHandler);
		popupMenu.add(moveDownMenuItem);
		moveLeftMenuItem = new JMenuItem(CommonsContext.getTextForClass(WindowBar.class, "MENU_MOVE_LEFT"));
		moveLeftMenuItem.addActionListener(menuHandler);
		popupMenu.add(moveLeftMenuItem);
		moveRightMenuItem = new JMenuItem(CommonsContext.getTextForClass(WindowBar.class, "MENU_MOVE_RIGHT"));
		moveRightMenuItem.addActionListener(menuHandler);
		popupMenu.add(moveRightMenuItem);
		moveToMenu = new JMenu(CommonsContext.getTextForClass(WindowBar.class, "MENU_MOVE_TO"));
		popupMenu.add(moveToMenu);

		popupMenu.addSeparator();

		showMenuItem = new JMenuItem(CommonsContext.getTextForClass(WindowBar.class, "MENU_SHOW"));
		showMenuItem.addActionListener(menuHandler);
		popupMenu.add(showMenuItem);

		hideMenuItem = new JMenuItem(CommonsContext.getTextForClass(WindowBar.class, "MENU_HIDE"));
		hideMenuItem.addActionListener(menuHandler);
		popupMenu.add(hideMenuItem);

		closeMenuItem = new JMenuItem(CommonsContext.getTextForClass(WindowBar.class, "MENU_CLOSE"));
		closeMenuItem.addActionListener(menuHandler);
		popupMenu.add(closeMenuItem);

		// The four bar-target items get the shared handler as listener but are not added to
		// popupMenu here; they stay reachable through their fields.
		topBarMenuItem = new JMenuItem(CommonsContext.getTextForClass(WindowBar.class, "MENU_TOP_BAR"));
		topBarMenuItem.addActionListener(menuHandler);
		bottomBarMenuItem = new JMenuItem(CommonsContext.getTextForClass(WindowBar.class, "MENU_BOTTOM_BAR"));
		bottomBarMenuItem.addActionListener(menuHandler);
		leftBarMenuItem = new JMenuItem(CommonsContext.getTextForClass(WindowBar.class, "MENU_LEFT_BAR"));
		leftBarMenuItem.addActionListener(menuHandler);
		rightBarMenuItem = new JMenuItem(CommonsContext.getTextForClass(WindowBar.class, "MENU_RIGHT_BAR"));
		rightBarMenuItem.addActionListener(menuHandler);

		// The three listeners take this bar as their argument, so they can call back into it, for
		// example for focus-driven hiding of auto-hide units.
		buttonMouseListener = new PopupTriggerListener(this);
		focusListener = new FocusTracker(this);
		windowFocusListener = new WindowFocusTracker(this);

		// Default center content
		defaultContent = new DockPanel();
		// The default panel fills the BorderLayout center and becomes activeContent;
		// setCenterComponent(null) later restores this same instance.
		add("Center", defaultContent);
		activeContent = defaultContent;
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		if (buttonsByWindow != null) {
			buttonsByWindow.clear();
		}
		if (topStack != null) {
			topStack.clear();
		}
		if (bottomStack != null) {
			bottomStack.clear();
		}
		if (leftStack != null) {
			leftStack.clear();
		}
		if (rightStack != null) {
			rightStack.clear();
		}
		if (toggleCache != null) {
			toggleCache.clear();
		}
		if (closeListeners != null) {
			closeListeners.removeAllElements();
		}
		if (windowObservers != null) {
			Enumeration en = windowObservers.keys();
			while (en.hasMoreElements()) {
				Vector v = (Vector) windowObservers.get(en.nextElement());
				v.removeAllElements();
			}
			windowObservers.clear();
		}
	}

	/** Add a window to the bar at the given location and create its button */
	public synchronized JToggleButton addWindow(DockUnit unit, int xView) {
		// The button is decorated before it is placed, so its preferred size already fits the
		// rendered label. The unit is stored in buttonsByWindow before dockTo and the observer
		// calls, so any callback that asks getLocation or findButton already sees it on its bar.
		JToggleButton button = new JToggleButton();
		button.setName(unit.getTitle());
		button.setRolloverEnabled(true);
		button.addActionListener(menuHandler);
		button.addMouseListener(buttonMouseListener);
		decorateButton(button, unit, xView);
		if (xView == LOCATION_TOP) {
			placeButton(button, topPanel);
		} else if (xView == LOCATION_BOTTOM) {
			placeButton(button, bottomPanel);
		} else if (xView == LOCATION_LEFT) {
			placeButton(button, leftPanel);
		} else if (xView == 4) {
			placeButton(button, rightPanel);
		} else {
			// An unknown code throws before the button is stored or attached to a bar, so nothing
			// about the unit is registered.
			throw new IllegalArgumentException("Unknown window location");
		}
		// Visibility is set after placeButton because placeButton always leaves the button
		// visible; a unit that is not maximizable starts with a hidden button.
		button.setVisible(unit.isMaximizable());
		buttonsByWindow.put(button, unit);

		addFocusListeners(unit);

		unit.dockTo(this, xView);

		// Each observer runs inside its own try block, so an exception in one does not stop the
		// others or the rest of addWindow.
		Vector observers = getWindowObservers(unit);
		if (observers != null) {
			for (Object object : observers) {
				DockUnitListener lis = (DockUnitListener) object;
				try {
					lis.dockTo(this, xView);
				} catch (Exception e) {
				}
			}
		}

		// Press the button if the unit asks for it
		if (unit.isMinimizable()) {
			// The button is pressed only after docking and observer notification, so handlers
			// reacting to the press already see the unit at its location.
			WindowStateUtils.clickToggleButton(button);
		}

		// Track task dialog views for closing
		if (unit instanceof TaskDialogView) {
			// Task dialog views join closeListeners, which notifyClosing and canCloseAll iterate;
			// removeWindow takes them out again.
			TaskDialogView eu = (TaskDialogView) unit;
			addCloseListener(eu);
		}

		return button;
	}

	/** Add the focus listener to all components of the unit */
	public void addFocusListeners(DockUnit unit) {
		// Works on the unit's root component, which addFocusListenersTo expands to its whole
		// component tree.
		addFocusListenersTo(unit.getComponent());
	}

	/** Add a listener that will intercept focus gain events */
	public void addFocusListenersTo(Component c) {
		// Collects the component tree under c and gives each collected component the shared focus
		// tracker. JButtons are skipped, and a component that already has the tracker is skipped
		// too, so calling this again on the same tree adds no duplicates.
		Vector allComponents = new Vector(0);
		GuiUtils.collectComponents(c, allComponents, null);
		int size = allComponents.size();
		for (int i = 0; i < size; i++) {
			Component child = (Component) allComponents.elementAt(i);
			if (!(child instanceof JButton)
					&& !CommonUtils.arrayContains(focusListener, child.getFocusListeners())) {
				((Component) allComponents.elementAt(i)).addFocusListener(focusListener);
			}
		}
		// The scratch vector is local, so emptying it only drops the references it held.
		allComponents.removeAllElements();
	}

	/** Remove the focus listener from all components of the unit */
	public void removeFocusListeners(DockUnit unit) {
		// Mirrors addFocusListeners for the unit's root component.
		removeFocusListenersFrom(unit.getComponent());
	}

	/** Remove a listener that will intercept focus gain events */
	public void removeFocusListenersFrom(Component c) {
		// Removes the tracker from every collected component, buttons included; AWT ignores
		// removal of a listener that was never added.
		Vector allComponents = new Vector(0);
		GuiUtils.collectComponents(c, allComponents, null);
		int size = allComponents.size();
		for (int i = 0; i < size; i++) {
			((Component) allComponents.elementAt(i)).removeFocusListener(focusListener);
		}
		allComponents.removeAllElements();
	}

	private void placeButton(JToggleButton button, JPanel bar) {
		// The new button takes the next free grid cell, counted from the bar's current component
		// count. Horizontal bars grow by column with a 2px gap on the right, and vertical bars
		// grow by row with a 2px gap below. For example, the third button on the left bar gets
		// gridx 0, gridy 2.
		GridBagLayout layout = (GridBagLayout) bar.getLayout();
		GridBagConstraints c = new GridBagConstraints();
		if (bar == topPanel) {
			c.gridx = bar.getComponentCount();
			c.gridy = 0;
			c.insets = new Insets(0, 0, 0, 2);
		} else if (bar == bottomPanel) {
			c.gridx = bar.getComponentCount();
			c.gridy = 0;
			c.insets = new Insets(0, 0, 0, 2);
		} else if (bar == leftPanel) {
			c.gridx = 0;
			c.gridy = bar.getComponentCount();
			c.insets = new Insets(0, 0, 2, 0);
		} else if (bar == rightPanel) {
			c.gridx = 0;
			c.gridy = bar.getComponentCount();
			c.insets = new Insets(0, 0, 2, 0);
		}
		layout.setConstraints(button, c);
		bar.add(button);
		// Hiding and showing again makes Swing revalidate and repaint the bar with the new button;
		// the button always ends visible here.
		button.setVisible(false);
		button.setVisible(true);
	}

	/* ************** *
	 * Stack handling *
	 * ************** */

	/** Get all windows currently docked in the given bar, in order of docking */
	public DockUnit[] getWindowsAt(int xView) {
		// Order follows the bar's container order, which is insertion order unless reorderButtons
		// has swapped entries. Every component of a bar is expected to be a registered toggle
		// button.
		Component[] comps;
		if (xView == LOCATION_TOP) {
			comps = topPanel.getComponents();
		} else if (xView == LOCATION_BOTTOM) {
			comps = bottomPanel.getComponents();
		} else if (xView == LOCATION_LEFT) {
			comps = leftPanel.getComponents();
		} else if (xView == 4) {
			comps = rightPanel.getComponents();
		} else {
			throw new IllegalArgumentException("Unknown window location");
		}
		DockUnit[] windows = new DockUnit[comps.length];
		for (int i = 0; i < comps.length; i++) {
			JToggleButton button = (JToggleButton) comps[i];
			windows[i] = (DockUnit) buttonsByWindow.get(button);
		}
		return windows;
	}

	/** Reorder buttons according to the given id sequence */
	public void reorderButtons(String[] seq, int xView) {
		// Each requested id is logged at CONFIG with its location code before reordering.
		for (String c : seq) {
			CommonsContext.logCommonsMessage(Level.CONFIG, "location=" + xView + ", id=" + c);
		}
		JPanel bar;
		if (xView == LOCATION_TOP) {
			bar = topPanel;
		} else if (xView == LOCATION_BOTTOM) {
			bar = bottomPanel;
		} else if (xView == LOCATION_LEFT) {
			bar = leftPanel;
		} else if (xView == 4) {
			bar = rightPanel;
		} else {
			throw new IllegalArgumentException("Unknown window location");
		}
		// j marks the first bar position not yet settled. If the button at j already has id
		// seq[i], j advances. Otherwise a later sibling with that id is swapped into place, comps
		// is re-read and j advances. If no button has the id, j stays put for the next id. For
		// example, bar [B, A, C] and seq [A, B, C]: A is swapped forward, then B and C match in
		// place.
		Component[] comps = bar.getComponents();
		int j = 0;
		for (int i = 0; i < seq.length; i++) {
			if (j >= comps.length) {
				// A sequence longer than the bar stops once all positions are settled.
				return;
			}
			JToggleButton button = (JToggleButton) comps[j];
			if (!((DockUnit) buttonsByWindow.get(button)).getName2().equals(seq[i])) {
				for (int k = j + 1; k < comps.length; k++) {
					JToggleButton sibling = (JToggleButton) comps[k];
					if (((DockUnit) buttonsByWindow.get(sibling)).getName2().equals(seq[i])) {
						menuHandler.swapButtons(button, sibling);
						comps = bar.getComponents();
						j++;
						break;
					}
				}
			} else {
				j++;
			}
		}
	}

	/** Find a button by window */
	private JToggleButton findButton(DockUnit u) {
		// Scans the table by identity because it is keyed by button, not by unit; returns null
		// when the unit has no button on this bar.
		Enumeration buttonEnum = buttonsByWindow.keys();
		while (buttonEnum.hasMoreElements()) {
			JToggleButton b = (JToggleButton) buttonEnum.nextElement();
			if ((DockUnit) buttonsByWindow.get(b) == u) {
				return b;
			}
		}
		return null;
	}

	public synchronized void removeWindow(DockUnit unit) {
		// Remove the button if it exists
		JToggleButton button = findButton(unit);
		// A unit that is not on this bar is ignored.
		if (button == null) {
			return;
		}
		// The location must be read now: getLocation derives it from the button's parent, and once
		// the bar is rebuilt without the button it would return -1.
		int xView = getLocation(unit);
		// A pressed button is released first, so the normal release handling runs while the unit
		// is still fully registered.
		if (button.isSelected()) {
			// Deselect button
			WindowStateUtils.clickToggleButton(button);
		}
		// A released button may still sit in its stack below the pressed one.
		topStack.remove(button);
		// Removal from all four stacks and from idStack keeps updateSelection and later hide or
		// close calls from re-pressing or reselecting a unit that is gone.
		bottomStack.remove(button);
		leftStack.remove(button);
		rightStack.remove(button);
		idStack.remove(unit.getName2());
		// The bar is rebuilt because placeButton derives each grid index from the component count.
		// Removing a button alone would let the next added button collide with an existing cell.
		// For example, after removing B from [A, B, C], a new button would get row 2, which C
		// still holds. Visibility is recorded first because placeButton leaves every re-added
		// button visible.
		JPanel pane = (JPanel) button.getParent();
		Component[] comps = pane.getComponents();
		Hashtable statuses = new Hashtable(comps.length);
		for (int i = 0; i < comps.length; i++) {
			statuses.put(comps[i], comps[i].isVisible());
		}
		pane.removeAll();
		pane.setLayout(new GridBagLayout());
		for (int i = 0; i < comps.length; i++) {
			if (comps[i] != button) {
				JToggleButton next = (JToggleButton) comps[i];
				placeButton(next, pane);
				next.setVisible((Boolean) statuses.get(next));
			}
		}
		statuses.clear();

		// Remove the button from the bar structure
		buttonsByWindow.remove(button);

		// Stop tracking task dialog views
		if (unit instanceof TaskDialogView) {
			TaskDialogView eu = (TaskDialogView) unit;
			removeCloseListener(eu);
		}

		// Undock the window
		if (xView != -1) {
			unit.undockFrom(this, xView);

			Vector observers = getWindowObservers(unit);
			if (observers != null) {
				for (Object object : observers) {
					DockUnitListener lis = (DockUnitListener) object;
					try {
						lis.undockFrom(this, xView);
					} catch (Exception e) {
					}
				}
			}
		}

		// The unit's observer list is discarded even when undocking was skipped, so a unit added
		// again must register its observers anew.
		Vector observers = getWindowObservers(unit);
		if (observers != null) {
			observers.removeAllElements();
			windowObservers.remove(unit);
		}
	}

	/* ********************* *
	 * Pinned window content *
	 * ********************* */

	/** The currently active main area */
	protected DockContent activeContent;
	/**
	 * dialogContent is created lazily by setCenterComponent. frozen makes getAutoHideWindows
	 * return nothing.
	 */
	protected ContentPanel dialogContent;
	protected DockPanel defaultContent;
	protected boolean frozen = false;

	protected DockUnit pendingWindow = null;

	/** Set the current main content component */
	public void setCenterComponent(Component c) {
		// With null, the center goes back to defaultContent only if something else is active;
		// defaultContent is closed before re-adding, and the visibility toggle forces a relayout.
		// With a component, an already active dialogContent just takes the new component.
		// Otherwise dialogContent is created or closed, filled and swapped into the BorderLayout
		// center in place of whatever was there, and becomes activeContent.
		if (c == null) {
			if (activeContent != defaultContent) {
				// Go back to default panel
				Component old = ((BorderLayout) getLayout()).getLayoutComponent("Center");
				if (old != null) {
					remove(old);
				}
				defaultContent.close();
				add("Center", defaultContent);
				defaultContent.setVisible(false);
				defaultContent.setVisible(true);
				activeContent = defaultContent;
			}
		} else {
			// Use the dialog content
			if (activeContent == dialogContent) {
				dialogContent.setComponent(c);
			} else {
				if (dialogContent == null) {
					dialogContent = new ContentPanel();
				} else {
					dialogContent.close();
				}
				dialogContent.setComponent(c);
				Component old = ((BorderLayout) getLayout()).getLayoutComponent("Center");
				if (old != null) {
					remove(old);
				}
				add("Center", dialogContent);
				dialogContent.setVisible(false);
				dialogContent.setVisible(true);
				activeContent = dialogContent;
			}
		}
	}

	/** Set the default component */
	public void setContentComponent(Component c) {
		// Changes only the default panel's component, even while dialogContent is active, so the
		// change shows once the center returns to the default.
		defaultContent.setComponent(c);
	}

	/**
	 * The menu must not be null, because the handler is added to it right away.
	 */
	public void setWindowMenu(JMenu windowMenu) {
		this.windowMenu = windowMenu;
		this.windowMenu.addMenuListener(menuHandler);
	}

	/** Update the window bar to keep only one button pressed */
	public void updateSelection(Stack stack) {
		// Maps the stack to its bar and location code by identity; any other stack is ignored.
		int xPos;
		JPanel buttonPanel;
		if (stack == topStack) {
			buttonPanel = topPanel;
			xPos = LOCATION_TOP;
		} else if (stack == bottomStack) {
			buttonPanel = bottomPanel;
			xPos = LOCATION_BOTTOM;
		} else if (stack == leftStack) {
			buttonPanel = leftPanel;
			xPos = LOCATION_LEFT;
		} else if (stack == rightStack) {
			buttonPanel = rightPanel;
			xPos = 4;
		} else {
			return;
		}

		// selected is set directly, so no action events fire. With a non-empty stack only the top
		// button stays pressed, and if that button is visible the active content gets the bar's
		// mode and the unit's task state. For example, leftStack [A, C] with C on top presses C,
		// releases A, and calls setMode(2) and setTaskState(C, 2). With an empty stack all buttons
		// are released and only the mode is set.
		Component[] comps = buttonPanel.getComponents();
		JToggleButton presel = ! stack.isEmpty() ? (JToggleButton) stack.peek() : null;
		if (presel != null) {
			// One button is selected - release all others
			for (int i = 0; i < comps.length; i++) {
				JToggleButton button = (JToggleButton) comps[i];
				button.setSelected(button == presel);
				if (button.isSelected() && button.isVisible()) {
					DockUnit unit = (DockUnit) buttonsByWindow.get(button);
					activeContent.setMode(xPos);
					activeContent.setTaskState(unit, xPos);
				}
			}
		} else {
			// No button is selected - release all
			for (int i = 0; i < comps.length; i++) {
				((JToggleButton) comps[i]).setSelected(false);
			}
			activeContent.setMode(xPos);
		}
	}

	/**
	 * Used by doLayout to decide whether the corner fillers next to a side bar are shown.
	 */
	private static boolean hasVisibleButtons(JPanel bar) {
		Component[] comps = bar.getComponents();
		for (int i = 0; i < comps.length; i++) {
			if (comps[i].isVisible()) {
				return true;
			}
		}
		return false;
	}

	/** Pass the given location to the active content */
	public void selectLocation(int location) {
		// The location code is handed to the active content unchanged.
		activeContent.setState(location);
	}

	/** Get the most recently pressed units of each bar whose docking mode is 2 */
	private DockUnit[] getAutoHideWindows() {
		// While frozen, no unit is treated as auto-hide.
		if (frozen) {
			return new DockUnit[] {};
		}
		// Each stack is walked from its top down and collects units while getUnitX() returns 2,
		// stopping at the first unit with another value, so only the run at the top counts. For
		// example, left stack bottom-to-top [X(1), Y(2), Z(2)] yields Z then Y. Bars are visited
		// in the order top, bottom, left, right.
		Vector hideList = new Vector(0);
		for (int i = topStack.size() - 1; i >= 0; i--) {
			JToggleButton b = (JToggleButton) topStack.elementAt(i);
			DockUnit u = (DockUnit) buttonsByWindow.get(b);
			if (u.getUnitX() != 2) {
				break;
			}
			hideList.addElement(u);
		}
		for (int i = bottomStack.size() - 1; i >= 0; i--) {
			JToggleButton b = (JToggleButton) bottomStack.elementAt(i);
			DockUnit u = (DockUnit) buttonsByWindow.get(b);
			if (u.getUnitX() != 2) {
				break;
			}
			hideList.addElement(u);
		}
		for (int i = leftStack.size() - 1; i >= 0; i--) {
			JToggleButton b = (JToggleButton) leftStack.elementAt(i);
			DockUnit u = (DockUnit) buttonsByWindow.get(b);
			if (u.getUnitX() != 2) {
				break;
			}
			hideList.addElement(u);
		}
		for (int i = rightStack.size() - 1; i >= 0; i--) {
			JToggleButton b = (JToggleButton) rightStack.elementAt(i);
			DockUnit u = (DockUnit) buttonsByWindow.get(b);
			if (u.getUnitX() != 2) {
				break;
			}
			hideList.addElement(u);
		}
		int count = hideList.size();
		DockUnit[] unitList = new DockUnit[count];
		for (int i = 0; i < count; i++) {
			unitList[i] = (DockUnit) hideList.elementAt(i);
		}
		hideList.removeAllElements();
		return unitList;
	}

	/** Get the list of windows currently pressed in this bar */
	final DockUnit[] getSelectedWindows() {
		// Only buttons that sit on a stack are considered, top entry first within each bar, in the
		// bar order top, bottom, left, right. After updateSelection, at most the top of each stack
		// is selected.
		Vector selected = new Vector(0);
		for (int i = topStack.size() - 1; i >= 0; i--) {
			JToggleButton b = (JToggleButton) topStack.elementAt(i);
			DockUnit u = (DockUnit) buttonsByWindow.get(b);
			if (b.isSelected()) {
				selected.addElement(u);
			}
		}
		for (int i = bottomStack.size() - 1; i >= 0; i--) {
			JToggleButton b = (JToggleButton) bottomStack.elementAt(i);
			DockUnit u = (DockUnit) buttonsByWindow.get(b);
			if (b.isSelected()) {
				selected.addElement(u);
			}
		}
		for (int i = leftStack.size() - 1; i >= 0; i--) {
			JToggleButton b = (JToggleButton) leftStack.elementAt(i);
			DockUnit u = (DockUnit) buttonsByWindow.get(b);
			if (b.isSelected()) {
				selected.addElement(u);
			}
		}
		for (int i = rightStack.size() - 1; i >= 0; i--) {
			JToggleButton b = (JToggleButton) rightStack.elementAt(i);
			DockUnit u = (DockUnit) buttonsByWindow.get(b);
			if (b.isSelected()) {
				selected.addElement(u);
			}
		}
		int count = selected.size();
		DockUnit[] unitList = new DockUnit[count];
		for (int i = 0; i < count; i++) {
			unitList[i] = (DockUnit) selected.elementAt(i);
		}
		selected.removeAllElements();
		return unitList;
	}

	/** Get all windows (visible or not) */
	public DockUnit[] getAllWindows() {
		// Hashtable enumeration order is unspecified, so callers must not rely on the order of the
		// result.
		Vector current = new Vector(0);
		Enumeration buttonEnum = buttonsByWindow.elements();
		while (buttonEnum.hasMoreElements()) {
			current.addElement(buttonEnum.nextElement());
		}
		int count = current.size();
		DockUnit[] all = new DockUnit[count];
		for (int i = 0; i < count; i++) {
			all[i] = (DockUnit) current.elementAt(i);
		}
		current.removeAllElements();
		return all;
	}

	public DockUnit[] getFloatingWindows() {
		// Keeps units whose isDockable() is true, which the show, hide and close methods treat as
		// floating in their own frame. The array grows by one per match.
		DockUnit[] units = new DockUnit[] {};
		for (DockUnit unit : getAllWindows()) {
			if (unit.isDockable()) {
				units = (DockUnit[]) CommonUtils.appendToArray(units, unit);
			}
		}
		return units;
	}

	/** Get the position (1 top, 2 left, 3 bottom, 4 right) of the given window, or -1 */
	public int getLocation(DockUnit unit) {
		// The location comes from the button's current parent. A button found outside all four
		// bars, such as during a removeWindow rebuild, stops the search and yields -1, as does a
		// unit with no button.
		Enumeration buttonEnum = buttonsByWindow.keys();
		while (buttonEnum.hasMoreElements()) {
			JToggleButton b = (JToggleButton) buttonEnum.nextElement();
			if (buttonsByWindow.get(b) == unit) {
				Container cnt = b.getParent();
				if (cnt == topPanel) {
					return LOCATION_TOP;
				} else if (cnt == bottomPanel) {
					return LOCATION_BOTTOM;
				} else if (cnt == leftPanel) {
					return LOCATION_LEFT;
				} else if (cnt == rightPanel) {
					return 4;
				}
				break;
			}
		}
		return -1;
	}

	/* Internal closing */
	protected int closeAction = DockingPrefsPanel.DOCK_SHOW;
	protected Vector closeListeners = null;

	/** Close the given unit */
	public boolean closeWindowDefault(DockUnit unit) {
		// The configured close action is passed as closeWindowAt's second argument, which only the
		// floating branch uses, forwarding it to dockFloatingItem.
		return closeWindowAt(unit, closeAction, true);
	}

	/** Close the given unit */
	public boolean closeWindow(DockUnit unit, boolean notify) {
		return closeWindowAt(unit, closeAction, notify);
	}

	/** Close the given unit at the specified location */
	public boolean closeWindowAt(DockUnit unit, int xView, boolean notify) {
		try {
			// The old location is read before anything moves, so onMoved reports where the unit
			// was.
			int oldLocation = getLocation(unit);
			// A floating unit is handed to the handler to be docked and always reports true. Its
			// onMoved and observer calls run only when notify is set.
			if (unit.isDockable()) {
				// Dock a currently floating item
				menuHandler.dockFloatingItem(unit, xView);
				if (notify) {
					try {
						unit.onMoved(oldLocation);
					} catch (Exception ex) {
					}
					Vector observers = getWindowObservers(unit);
					if (observers != null) {
						for (Object object : observers) {
							DockUnitListener listener = (DockUnitListener) object;
							try {
								listener.onMoved(oldLocation);
							} catch (Exception e) {
							}
						}
					}
				}
				return true;
			} else {
				// A unit with no button makes the next line throw, which the outer catch turns
				// into false.
				JToggleButton button = findButton(unit);
				if (button.isVisible()) {
					// Pop down the window
					if (button.isSelected()) {
						WindowStateUtils.clickToggleButton(button);
					} else {
						// A visible button that is not pressed can still sit lower in its stack.
						// Removing it there and from idStack keeps it from being pressed again
						// when a later hide pops the stack; the newest remaining id is then
						// reselected.
						Stack relevantStack = null;
						if (button.getParent() == topPanel) {
							relevantStack = topStack;
						} else if (button.getParent() == bottomPanel) {
							relevantStack = bottomStack;
						} else if (button.getParent() == leftPanel) {
							relevantStack = leftStack;
						} else if (button.getParent() == rightPanel) {
							relevantStack = rightStack;
						}
						if (relevantStack != null) {
							relevantStack.remove(button);
							idStack.remove(unit.getName2());
							updateSelection(relevantStack);
							if (!idStack.isEmpty()) {
								selectWindow((String) idStack.peek());
							}
						}
					}
					// Closing hides the button as well, unlike hideWindow, and clears maximizable
					// so isWindowOpen reports the unit as closed. A button that is already hidden
					// skips all of this and still returns true.
					button.setVisible(false);
					unit.setMaximizable(false);
					if (unit == selectedWindow) {
						setSelectedWindow(null);
					}
					if (notify) {
						try {
							unit.onMoved(oldLocation);
						} catch (Exception ex) {
						}
						Vector observers = getWindowObservers(unit);
						if (observers != null) {
							for (Object object : observers) {
								DockUnitListener listener = (DockUnitListener) object;
								try {
									listener.onMoved(oldLocation);
								} catch (Exception e) {
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/** Show the given unit */
	public boolean showWindow(DockUnit unit) {
		// Equivalent to showWindowSelecting with selection requested.
		return showWindowSelecting(unit, true);
	}

	/** Show the given unit, selecting it if necessary */
	public boolean showWindowSelecting(DockUnit unit, boolean select) {
		// A floating unit's frame is created through the handler if it has none, then restored and
		// brought to front; this branch returns false, so showAllOf counts only docked units. A
		// docked unit gets a visible button, is marked maximizable, and is clicked when select is
		// true and it is not pressed. Any exception, including a unit with no button, gives false.
		try {
			if (unit.isDockable()) {
				// Use the floating representation
				JFrame frame = (JFrame) DialogHelper.getWindowAncestor(unit.getComponent());
				if (frame == null) {
					frame = menuHandler.floatItem(unit);
				}
				frame.setState(Frame.NORMAL);
				frame.toFront();
				return false;
			} else {
				// Pop out the window
				JToggleButton button = findButton(unit);
				if (! button.isVisible()) {
					button.setVisible(true);
				}
				unit.setMaximizable(true);
				if (select && ! button.isSelected()) {
					WindowStateUtils.clickToggleButton(button);
				}
			}
		} catch (Exception e) {
			return false;
		}

		return true;
	}

	/** Show the given unit without making it active */
	public boolean showWindowNonActive(DockUnit unit) {
		// A floating frame is restored now, while its bring-to-front is deferred to the event
		// queue through a ToFrontRunnable built on this bar.
		CommonsContext.logCommonsMessage(Level.CONFIG, "showWindowNonActive(): " + unit.getTitle());
		try {
			if (unit.isDockable()) {
				// Use the floating representation
				JFrame frame = (JFrame) DialogHelper.getWindowAncestor(unit.getComponent());
				if (frame == null) {
					frame = menuHandler.floatItem(unit);
				}
				frame.setState(Frame.NORMAL);
				SwingUtilities.invokeLater(new ToFrontRunnable(this));
				return false;
			} else {
				// Pop out the window
				JToggleButton button = findButton(unit);
				// Only a button that is not already pressed is processed. It is selected directly
				// instead of clicked, so no action event reaches the handler, and
				// setSelectedWindow is never called, leaving the active unit unchanged.
				if (!button.isVisible()) {
					button.setVisible(true);
				}
				if (!button.isSelected()) {
					button.setSelected(true);
					// A unit whose getUnitX() is 3 is passed to the handler's moveToCenter and
					// bypasses the stack handling.
					if (unit.getUnitX() == 3) {
						menuHandler.moveToCenter(unit);
					} else {
						Stack relevantStack;
						if (button.getParent() == topPanel) {
							relevantStack = topStack;
						} else if (button.getParent() == bottomPanel) {
							relevantStack = bottomStack;
						} else if (button.getParent() == leftPanel) {
							relevantStack = leftStack;
						} else if (button.getParent() == rightPanel) {
							relevantStack = rightStack;
						} else {
							// A button outside all four bars returns false without touching any
							// stack.
							return false;
						}

						// Callbacks run in a fixed order, each followed by its observers: the
						// previous top gets onClosed with its state and the new unit gets
						// onResized with its location. After the stacks change, the previous top
						// gets onMinimized and the new unit gets onOpened.
						JToggleButton oldSelected = !relevantStack.isEmpty() ? (JToggleButton) relevantStack.peek() : null;
						DockUnit oldWindow = oldSelected != null ? (DockUnit) buttonsByWindow.get(oldSelected) : null;
						if (oldWindow != null) {
							try {
								oldWindow.onClosed(oldWindow.getState());
							} catch (Exception e) {
							}
						}
						if (oldWindow != null) {
							Vector observers = getWindowObservers(oldWindow);
							if (observers != null) {
								for (Object object : observers) {
									DockUnitListener listener = (DockUnitListener) object;
									try {
										listener.onClosed(oldWindow.getState());
									} catch (Exception e) {
									}
								}
							}
						}

						try {
							unit.onResized(getLocation(unit));
						} catch (Exception e) {
						}
						if (unit != null) {
							Vector observers = getWindowObservers(unit);
							if (observers != null) {
								for (Object object : observers) {
									DockUnitListener listener = (DockUnitListener) object;
									try {
										listener.onResized(getLocation(unit));
									} catch (Exception e) {
									}
								}
							}
						}

						// Activate the button
						relevantStack.remove(button);
						relevantStack.push(button);
						idStack.remove(unit.getName2());
						idStack.push(unit.getName2());
						updateSelection(relevantStack);

						if (oldWindow != null) {
							try {
								oldWindow.onMinimized(oldWindow.getState());
							} catch (Exception e) {
							}
							if (oldWindow != null) {
								Vector observers = getWindowObservers(oldWindow);
								if (observers != null) {
									for (Object object : observers) {
										DockUnitListener listener = (DockUnitListener) object;
										try {
											listener.onMinimized(oldWindow.getState());
										} catch (Exception e) {
										}
									}
								}
							}
						}

						try {
							unit.onOpened(unit.getState());
						} catch (Exception e) {
						}
						if (unit != null) {
							Vector observers = getWindowObservers(unit);
							if (observers != null) {
								for (Object object : observers) {
									DockUnitListener listener = (DockUnitListener) object;
									try {
										listener.onOpened(unit.getState());
									} catch (Exception e) {
									}
								}
							}
						}
					}

					// Only reached for a button that was not pressed; an already pressed unit is
					// left exactly as it was.
					unit.setPressed(true);
					unit.setMaximizable(true);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	/** Hide the given unit */
	public boolean hideWindow(DockUnit unit) {
		// A floating unit's frame is iconified and false is returned; a unit with no button throws
		// and also gives false.
		try {
			if (unit.isDockable()) {
				// Iconify the floating frame
				((JFrame) DialogHelper.getWindowAncestor(unit.getComponent())).setState(Frame.ICONIFIED);
				return false;
			} else {
				JToggleButton button = findButton(unit);
				// Hiding keeps the button on its bar, unlike closing, so the unit can be pressed
				// again later. A button that is not pressed is left alone and reports true.
				if (! button.isVisible()) {
					// Can't hide what's already hidden
					return true;
				}
				if (button.isSelected()) {
					// A unit whose getUnitX() is 3 is only released and marked not maximizable,
					// with no stack or callback work here.
					if (unit.getUnitX() == 3) {
						// Just release the button
						WindowStateUtils.clickToggleButton(button);
						unit.setMaximizable(false);
					} else {
						// Pop the unit from the stack of its bar
						Stack relevantStack;
						if (button.getParent() == topPanel) {
							relevantStack = topStack;
						} else if (button.getParent() == bottomPanel) {
							relevantStack = bottomStack;
						} else if (button.getParent() == leftPanel) {
							relevantStack = leftStack;
						} else if (button.getParent() == rightPanel) {
							relevantStack = rightStack;
						} else {
							return false;
						}

						try {
							// The hidden unit gets onClosed with its location before the stack
							// changes.
							unit.onClosed(getLocation(unit));
						} catch (Exception e) {
						}
						Vector observers = getWindowObservers(unit);
						if (observers != null) {
							for (Object object : observers) {
								DockUnitListener listener = (DockUnitListener) object;
								try {
									listener.onClosed(getLocation(unit));
								} catch (Exception e) {
								}
							}
						}

						// Pop down
						relevantStack.pop();
						idStack.remove(unit.getName2());
						JToggleButton oldSelected = !relevantStack.isEmpty() ? (JToggleButton) relevantStack.peek() : null;
						DockUnit oldWindow = oldSelected != null ? (DockUnit) buttonsByWindow.get(oldSelected) : null;

						if (oldWindow != null) {
							try {
								oldWindow.onResized(oldWindow.getState());
							} catch (Exception e) {
							}
							observers = getWindowObservers(oldWindow);
							if (observers != null) {
								for (Object object : observers) {
									DockUnitListener listener = (DockUnitListener) object;
									try {
										listener.onResized(oldWindow.getState());
									} catch (Exception e) {
									}
								}
							}
						}

						// Update the visible selection
						updateSelection(relevantStack);
						if (unit == selectedWindow) {
							setSelectedWindow(null);
						}
						// After unpressing and minimizing, the previously pressed unit gets
						// onOpened and the newest id left in idStack becomes the selected window.
						unit.setPressed(false);

						try {
							unit.onMinimized(getLocation(unit));
						} catch (Exception e) {
						}
						observers = getWindowObservers(unit);
						if (observers != null) {
							for (Object object : observers) {
								DockUnitListener listener = (DockUnitListener) object;
								try {
									listener.onMinimized(getLocation(unit));
								} catch (Exception e) {
								}
							}
						}

						if (oldWindow != null) {
							try {
								oldWindow.onOpened(oldWindow.getState());
							} catch (Exception e) {
							}
							observers = getWindowObservers(oldWindow);
							if (observers != null) {
								for (Object object : observers) {
									DockUnitListener listener = (DockUnitListener) object;
									try {
										listener.onOpened(oldWindow.getState());
									} catch (Exception e) {
									}
								}
							}
						}

						// Select the previous window
						if (! idStack.isEmpty()) {
							selectWindow((String) idStack.peek());
						}
					}
				}
			}
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	public void refreshSelected() {
		// Does nothing when no unit is selected.
		if (selectedWindow != null) {
			selectedWindow.refresh();
		}
	}

	protected DockUnit findWindow(String id) {
		// Matches on getName2 and returns the first hit in the table's unspecified order, or null.
		DockUnit[] units = getAllWindows();
		for (DockUnit u : units) {
			if (u.getName2().equals(id)) {
				return u;
			}
		}
		return null;
	}

	/** Select the window with the given id */
	protected void selectWindow(String pur) {
		// An id with no unit clears the selection, because setSelectedWindow receives null.
		DockUnit unit = findWindow(pur);
		setSelectedWindow(unit);
	}

	/* ****************** *
	 * Window sequencing  *
	 * ****************** */

	protected Stack idStack = new Stack();

	/** Press the buttons of the units with the given ids, in order */
	public void setPressedSequence(String[] pur) {
		// For each id, the first button whose unit has that id is clicked; ids with no unit are
		// skipped. The finally block selects the last unit the scan looked at. That is the last
		// id's unit only when that id matched; otherwise it is whatever unit the final enumeration
		// ended on, or null for an empty array.
		CommonsContext.logCommonsMessage(Level.CONFIG, "setPressedSequence(): " + StringUtils.join(pur, ", "));
		DockUnit unit = null;
		try {
			for (String p : pur) {
				Enumeration keyEnum = buttonsByWindow.keys();
				while (keyEnum.hasMoreElements()) {
					JToggleButton b = (JToggleButton) keyEnum.nextElement();
					unit = (DockUnit) buttonsByWindow.get(b);
					if (unit.getName2().equals(p)) {
						try {
							WindowStateUtils.clickToggleButton(b);
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					}
				}
			}
		} catch (Exception e) {
			return;
		} finally {
			// Select the last unit looked at
			setSelectedWindow(unit);
		}
	}

	public String[] getIdSequence() {
		// Stack.toArray lists entries from bottom to top, so index 0 is the oldest press and the
		// last element is the most recent, which getLastWindow uses.
		Object[] objs = idStack.toArray();
		String[] ids = new String[objs.length];
		for (int i = 0; i < objs.length; i++) {
			ids[i] = (String) objs[i];
		}
		CommonsContext.logCommonsMessage(Level.FINE, CommonUtils.getCallerName(false) + ": " + StringUtils.join(ids, ", "));
		return ids;
	}

	/** Refresh the visuals of the given unit (if available) */
	public void refreshButton(DockUnit p) {
		// Redraws at the unit's current location; a unit with no button is ignored, and a location
		// of -1 makes decorateButton throw.
		JToggleButton b = findButton(p);
		if (b != null) {
			decorateButton(b, p, getLocation(p));
		}
	}

	private void decorateButton(JToggleButton button, DockUnit u, int xPosition) {
		// The label is never added to a container. It is sized by hand and painted into an image,
		// and that image becomes the button icon.
		JLabel rend = new JLabel();

		// Maybe get the JFrame if floating
		JFrame dockFrame = null;
		// A floating unit's frame is updated with the same icon and title as its button.
		if (u.isDockable()) {
			Window w = DialogHelper.getWindowAncestor(u.getComponent());
			if (w != null && w instanceof JFrame) {
				dockFrame = (JFrame) w;
			}
		}

		// Render the icon
		int minHeight = 22;
		ImageIcon imageIcon = u.getIcon();
		if (imageIcon != null) {
			// Side bars rotate the whole rendered label later, so the icon is first rotated the
			// opposite way. Left turns the icon clockwise and the label counter-clockwise; right
			// does the reverse, leaving the icon upright.
			if (xPosition == LOCATION_LEFT) {
				BufferedImage bi = new BufferedImage(imageIcon.getIconHeight(), imageIcon.getIconWidth(), BufferedImage.TYPE_INT_ARGB);
				bi.createGraphics().drawImage(imageIcon.getImage(), 0, 0, this);
				rend.setIcon(new ImageIcon(GuiUtils.rotateImageClockwise(bi)));
			} else if (xPosition == 4) {
				BufferedImage bi = new BufferedImage(imageIcon.getIconHeight(), imageIcon.getIconWidth(), BufferedImage.TYPE_INT_ARGB);
				bi.createGraphics().drawImage(imageIcon.getImage(), 0, 0, this);
				rend.setIcon(new ImageIcon(GuiUtils.rotateImageCounterClockwise(bi)));
			} else {
				rend.setIcon(imageIcon);
			}
			rend.setIconTextGap(4);
			minHeight = Math.max(minHeight, imageIcon.getIconHeight() + 6);

			if (dockFrame != null) {
				dockFrame.setIconImage(imageIcon.getImage());
			}
		}

		// Render the title and compute the dimensions
		String title = u.getTitle();
		if (title != null) {
			rend.setText(title);

			if (dockFrame != null) {
				dockFrame.setTitle(title);
			}
		}

		// setSize is needed as well as the preferred size, because paint draws within the label's
		// actual bounds and the label is never laid out.
		rend.setPreferredSize(new Dimension(rend.getPreferredSize().width, minHeight));
		rend.setSize(new Dimension(rend.getPreferredSize().width, minHeight));
		Dimension d = rend.getPreferredSize();
		// Paint the label into an image used as the button icon
		BufferedImage bi = new BufferedImage(d.width, d.height, BufferedImage.TYPE_INT_ARGB);
		rend.paint(bi.createGraphics());

		// Horizontal bars get the label width plus the button's left and right insets by the label
		// height. Vertical bars swap the two. For example, an 80x22 label with 2px side insets
		// gives 84x22 on the top bar and 22x84 on the left bar.
		Insets insets = button.getInsets();
		if (xPosition == LOCATION_TOP) {
			button.setIcon(new ImageIcon(bi));
			button.setPreferredSize(new Dimension(d.width + insets.left + insets.right, d.height));
		} else if (xPosition == LOCATION_BOTTOM) {
			button.setIcon(new ImageIcon(bi));
			button.setPreferredSize(new Dimension(d.width + insets.left + insets.right, d.height));
		} else if (xPosition == LOCATION_LEFT) {
			button.setIcon(new ImageIcon(GuiUtils.rotateImageCounterClockwise(bi)));
			button.setPreferredSize(new Dimension(d.height + 1 - 1, d.width + insets.left + insets.right));
		} else if (xPosition == 4) {
			button.setIcon(new ImageIcon(GuiUtils.rotateImageClockwise(bi)));
			button.setPreferredSize(new Dimension(d.height + 1 - 1, d.width + insets.left + insets.right));
		} else {
			throw new IllegalArgumentException("Unknown window location " + xPosition);
		}
		// A null tooltip leaves any earlier tooltip on the button in place.
		String tooltip = u.getTooltip();
		if (tooltip != null) {
			button.setToolTipText(tooltip);
		}
	}

	/** Get the pinned state of the given unit */
	public static boolean isPinned(DockUnit unit) {
		// Pinned means the unit's isUnitVisible() is true; showTaskDialog uses this to decide
		// whether to show the task panel.
		return unit.isUnitVisible();
	}

	/* ************** *
	 * Menu items API *
	 * ************** */

	public void setExtraMenuItems(JMenuItem[] extraMenuItems) {
		this.extraMenuItems = extraMenuItems;
	}

	/** Bind the accelerators of the extra menu items to the given frame */
	public void attachMenuItems(JFrame f) {
		// Accelerators are bound only when at least one extra item was set.
		if (extraMenuItems != null && extraMenuItems.length >= 1) {
			GuiUtils.bindMenuAccelerators(f, extraMenuItems);
		}
	}

	/* *********** *
	 * Focus event *
	 * *********** */

	public void addWindowFocusHandler(Window w) {
		// Each call adds a new ActivationListener, so calling it twice for the same window
		// registers two.
		w.addWindowFocusListener(new ActivationListener(this));
	}

	/** Hide the auto-hide units that are pressed, not selected and do not contain the given component */
	void hideAutoHideWindows(Component focused) {
		// Only auto-hide candidates count: units that are pressed and are not the selected window.
		// Such a unit is hidden when the focused component is neither its root component nor
		// inside it; a non-container root is compared by identity only.
		for (DockUnit unit : getAutoHideWindows()) {
			if (findButton(unit).isSelected() && unit != selectedWindow) {
				Component unitComponent = unit.getComponent();
				if (unitComponent instanceof Container) {
					if (!GuiUtils.isDescendantOf(focused, (Container) unitComponent) && focused != unitComponent) {
						try {
							hideWindow(unit);
						} catch (Exception e) {
						}
					}
				} else if (focused != unitComponent) {
					try {
						hideWindow(unit);
					} catch (Exception e) {
					}
				}
			}
		}
	}

	/* ************ *
	 * Tools toggle *
	 * ************ */

	protected boolean toolsVisible = true;

	public void setToolsVisible(boolean b) {
		// Only the flag is stored here.
		toolsVisible = b;
	}

	/* ******* *
	 * Closing *
	 * ******* */

	/** Notify all registered task dialog views that the bar is closing */
	public void notifyClosing() {
		// Calls refresh on every registered task dialog view. Throwables are caught per view, so
		// one failure does not skip the remaining views.
		if (closeListeners == null) {
			return;
		}
		for (Object object : closeListeners) {
			TaskDialogView view = (TaskDialogView) object;
			try {
				view.refresh();
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
	}

	/** Set the internal close behavior */
	protected boolean hideOnClose = true;
	/**
	 * Both flags default to true and are replaced together by setCloseBehavior.
	 */
	protected boolean disposeOnClose = true;

	/** Set the close behavior and install a window listener on the parent frame */
	public synchronized void setCloseBehavior(boolean hideOnClose, boolean disposeOnClose) {
		// The bar must already sit inside a JFrame. The frame listener is installed only on the
		// first call, while later calls just update the two flags.
		JFrame jf = (JFrame) DialogHelper.getWindowAncestor(this);
		this.hideOnClose = hideOnClose;
		this.disposeOnClose = disposeOnClose;
		if (closeWindowListener == null) {
			closeWindowListener = new IconifyListener(this, jf);
			jf.addWindowListener(closeWindowListener);
		}
	}

	/** Window listener installed on the parent frame */
	protected WindowListener closeWindowListener;

	/** Set the action taken when a unit is closed */
	public void setCloseAction(int closeAction) {
		// Any value other than DOCK_SHOW, DOCK_HIDE or CLOSE_WINDOW is rejected before the field
		// changes.
		if ((closeAction != DockingPrefsPanel.DOCK_SHOW)
				&& (closeAction != DockingPrefsPanel.DOCK_HIDE)
				&& (closeAction != DockingPrefsPanel.CLOSE_WINDOW)) {
			throw new IllegalArgumentException("Parameter closeaction is invalid");
		}
		this.closeAction = closeAction;
	}

	/** Register a task dialog view */
	public synchronized void addCloseListener(TaskDialogView detachable) {
		// The vector is created on first use; the same view added twice is stored twice.
		if (closeListeners == null) {
			closeListeners = new Vector(0);
		}
		closeListeners.addElement(detachable);
	}

	/** Unregister a task dialog view */
	public void removeCloseListener(TaskDialogView detachable) {
		if (closeListeners != null) {
			// Vector.remove drops only the first matching entry.
			closeListeners.remove(detachable);
		}
	}

	/** Check whether all windows can close */
	public boolean canCloseAll() {
		// With no views registered, closing is allowed. Otherwise one view that reports isActive()
		// false blocks it.
		if (closeListeners == null) {
			return true;
		}
		for (Object object : closeListeners) {
			TaskDialogView detachable = (TaskDialogView) object;
			if (!detachable.isActive()) {
				return false;
			}
		}
		return true;
	}

	/** Hide all visible instances of windows of the given class */
	public boolean closeAllOf(Class class1) {
		// Only units whose isUnitVisible() is true are hidden. The result is true when at least
		// one hideWindow call returned true, so floating units, which make hideWindow return
		// false, are not counted.
		int count = 0;
		DockUnit[] euList = getWindowsOfClass(class1);
		if (euList != null) {
			for (DockUnit unit : euList) {
				if (unit.isUnitVisible()) {
					if (hideWindow(unit)) {
						count++;
					}
				}
			}
		}
		return count >= 1;
	}

	/** Show all visible instances of windows of the given class */
	public boolean showAllOf(Class class1) {
		// Same selection and counting as closeAllOf, but through showWindow, which also returns
		// false for floating units.
		int count = 0;
		DockUnit[] euList = getWindowsOfClass(class1);
		if (euList != null) {
			for (DockUnit unit : euList) {
				if (unit.isUnitVisible()) {
					if (showWindow(unit)) {
						count++;
					}
				}
			}
		}
		return count >= 1;
	}

	/* ********************* *
	 * Window lists accessor *
	 * ********************* */

	/** Get all units whose class has the given name */
	public DockUnit[] getWindowsByClassName(String name) {
		// Matches the exact runtime class name, so subclass instances are not included.
		Vector current = new Vector(0);
		Enumeration buttonEnum = buttonsByWindow.elements();
		while (buttonEnum.hasMoreElements()) {
			DockUnit unit2 = (DockUnit) buttonEnum.nextElement();
			if (unit2.getClass().getName().equals(name)) {
				current.addElement(unit2);
			}
		}
		int count = current.size();
		DockUnit[] euList = new DockUnit[current.size()];
		for (int i = 0; i < count; i++) {
			euList[i] = (DockUnit) current.elementAt(i);
		}
		current.removeAllElements();
		return euList;
	}
	
	/** Return the first unit that matches the given classname, if any */
	public DockUnit getWindowByClassName(String name) {
		DockUnit[] units = getWindowsByClassName(name);
		// Returns the first match in the table's unspecified order, or null when nothing matches.
		return units.length >= 1 ? units[0] : null;
	}


	/** Get all units of the given class */
	public DockUnit[] getWindowsOfClass(Class clazz) {
		// Uses the class name, so it matches exact class only, like getWindowsByClassName.
		return getWindowsByClassName(clazz.getName());
	}
	
	/** Return the first unit that matches the given class, if any */
	public DockUnit getWindowOfClass(Class clazz) {
		DockUnit[] units = getWindowsOfClass(clazz);
		return units.length >= 1 ? units[0] : null;
	}

	/** Find the window bar in the scope of the given component, then search for all entries of the
	 * specified class name
	 * 
	 * @return the found entries, or an empty array if no entries or windowbar is in scope */
	public static DockUnit[] getWindowsOf(Component component, String className) {
		// The bar is located from the component through WindowStateUtils; with no bar in scope the
		// result is an empty array, never null.
		WindowBar bar = WindowStateUtils.findContainer(component);
		if (bar != null) {
			return bar.getWindowsByClassName(className);
		}
		return new DockUnit[0];
	}

	/** Find the window bar in the scope of the given component, then search for all entries of
	 * the specified class
	 * 
	 * @return the found entries, or an empty array if no entries or windowbar is in scope */
	public static DockUnit[] getWindowsOfType(Component component, Class clazz) {
		return getWindowsOf(component, clazz.getName());
	}

	/* *********** *
	 * Task dialog *
	 * *********** */

	/** Show a task dialog. If the task panel is open and the task runs automatically in the background,
	 * the task is started, the task panel is refreshed and null is returned */
	public TaskDialog showTaskDialog(Task2 ownerTask, Icon taskIcon, String actionCommand, TaskDialogPanel contentPanel) {
		// A task panel is used only when exactly one TaskPanel unit is on the bar.
		DockUnit[] taskWindows = getWindowsOfClass(TaskPanel.class);
		TaskPanel taskPanel = taskWindows.length == 1 ? (TaskPanel) taskWindows[0] : null;
		boolean dialogAutoClose = ownerTask.isAutoClose();
		boolean dialogAutoBackground = ownerTask.isAutoBackground();

		// If the task panel is shown and we use the autobackground, do the work in background and forget the dialog
		if ((taskPanel != null) && dialogAutoBackground) {
			getHistory().startTask(ownerTask);

			// Refresh the task panel and show it if it is pinned
			try {
				taskPanel.refresh();
				if (isPinned(taskPanel)) {
					showWindow(taskPanel);
				}
			} catch (Exception ex) {
			}
			return null;
		}

		Window frame = DialogHelper.getActiveWindow(this);
		TaskDialog dialog = TaskDialog.createForWindow(frame, taskIcon, ownerTask.getTitle(), ownerTask.getSubtitle());
		ownerTask.setOwner(dialog);
		CommonsContext.getInstance().applyMenuToDialog((JDialog) dialog);

		// Size the dialog to its content
		Dimension originalSize = dialog.getSize();
		if (contentPanel != null) {
			dialog.setContentPanel(contentPanel);
			Dimension newSize = dialog.getSize();
			try {
				Dimension compactSize = contentPanel.getComponent().getPreferredSize();
				dialog.setSize(compactSize.width, newSize.height + compactSize.height);
				
				// Center the dialog regardless
				Dimension dialogSize = dialog.getSize();
				if (frame != null) {
					dialog.setLocation(DialogHelper.centerLocation(frame, dialogSize.width, dialogSize.height));
				}
			} catch (Exception ex) {
			}
		} else {
			// Without a content panel, any output lines are shown in an expanded collapsible
			// panel. The dialog grows by 145px and is recentered, and a ResizeCallback keeps the
			// original size for later resizing.
			Vector outputLines = ownerTask.getOutputLines();
			if (outputLines != null) {
				ExpandCallback callback = new ExpandCallback(outputLines);
				CollapsiblePanel panel = callback.getPanel();
				panel.expand();
				panel.addListener(new ResizeCallback(this, dialog, originalSize, callback));
				dialog.setContentPanel(callback);

				// Make room for the output lines and recenter the dialog
				Dimension ss = dialog.getSize();
				dialog.setSize(ss.width, ss.height + 145);
				Dimension size2 = dialog.getSize();
				if (frame != null) {
					dialog.setLocation(DialogHelper.centerLocation(frame, size2.width, size2.height));
				}
			}
		}

		// Adjust the checkboxes
		dialog.getAutoCloseCheckBox().setSelected(dialogAutoClose);
		// The auto-background box and button 1 are shown only when a task panel exists. The box's
		// state is written back to the task only when it was visible, so without a task panel
		// auto-background is stored as false.
		JCheckBox box = dialog.getAutoBackgroundCheckBox();
		box.setVisible(taskPanel != null);
		if (box.isVisible()) {
			box.setSelected(dialogAutoBackground);
		}
		dialog.getButton(1).setVisible(taskPanel != null);
		dialog.focusComponent(0);
		dialog.setTask(ownerTask);
		// The history id returned here is what the result handling below uses to remove or
		// interrupt the task.
		String id = getHistory().startTask(ownerTask);

		// Start the task updater before displaying the dialog. Fork this process in the background
		TaskDialogUpdater dialogUpdater = new TaskDialogUpdater(this, ownerTask, dialog);
		Thread thread = new Thread(dialogUpdater, "[commons] Task Dialog Updater");
		thread.setPriority(Thread.MIN_PRIORITY);
		thread.start();
		requestFocus();

		// Register the dialog under its key while it is shown
		String dialogKey = actionCommand != null ? actionCommand : "Commons_TaskDialog";
		CommonsContext.fireEvent(dialogKey, dialog);
		int c = dialog.showModal();
		CommonsContext.removeListener(dialogKey);
		try {
			thread.interrupt();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// Store the checkbox states in the task
		ownerTask.setAutoClose(dialog.getAutoCloseCheckBox().isSelected());
		ownerTask.setAutoBackground(box.isVisible() && box.isSelected());
		// Result 1 refreshes the task panel and shows it if pinned. Result 2 drops the task from
		// the history unless it shows an icon. Result 3 runs InterruptTask directly off the event
		// thread but on a new low-priority thread when on it, so the event thread is not blocked.
		if (c == 1) {
			try {
				if (taskPanel != null) {
					taskPanel.refresh();
					if (isPinned(taskPanel)) {
						showWindow(taskPanel);
					}
				}
			} catch (Exception ex) {
			}
		} else if (c == 2) {
			// Forget the task unless it shows an icon
			if (!ownerTask.isShowIcon() && (id != null)) {
				getHistory().removeTask(id);
			}
		} else if (c == 3) {
			// Stop the task on a separate thread when called on the event dispatch thread
			Runnable interrupter = new InterruptTask(this, dialog, id, taskPanel);
			if (!SwingUtilities.isEventDispatchThread()) {
				interrupter.run();
			} else {
				Thread interrupted = new Thread(interrupter, "[commons] Task Stopper");
				interrupted.setPriority(Thread.MIN_PRIORITY);
				interrupted.start();
			}
		}
		return dialog;
	}

	/**
	 * Each bar owns its own task manager, so tasks started through one bar are not in another
	 * bar's history.
	 */
	protected BackgroundTaskManager historyStack = new BackgroundTaskManager();

	/** Get the task manager used to display running actions in a dialog box */
	public BackgroundTaskManager getHistory() {
		return historyStack;
	}

	@Override
	public void doLayout() {
		// Corner fillers take the side bar's width and the top or bottom bar's height, so
		// horizontal buttons start where the side bars end. For example, a 24px-wide left bar and
		// a 22px-high top bar give a 24x22 top-left filler. They are hidden when the side bar has
		// no visible button and are set before super.doLayout lays out the anchors.
		Dimension leftSize = leftPanel.getPreferredSize();
		Dimension rightSize = rightPanel.getPreferredSize();
		Dimension topSize = topPanel.getPreferredSize();
		Dimension bottomSize = bottomPanel.getPreferredSize();
		topLeftFiller.setPreferredSize(new Dimension(leftSize.width, topSize.height));
		topRightFiller.setPreferredSize(new Dimension(rightSize.width, topSize.height));
		bottomLeftFiller.setPreferredSize(new Dimension(leftSize.width, bottomSize.height));
		bottomRightFiller.setPreferredSize(new Dimension(rightSize.width, bottomSize.height));
		// Corner fillers are only shown when the side bar has visible buttons
		boolean leftVisible = hasVisibleButtons(leftPanel);
		topLeftFiller.setVisible(leftVisible);
		bottomLeftFiller.setVisible(leftVisible);
		boolean rightVisible = hasVisibleButtons(rightPanel);
		topRightFiller.setVisible(rightVisible);
		bottomRightFiller.setVisible(rightVisible);
		super.doLayout();
	}

	/* ******************* *
	 * Selection handling  *
	 * ******************* */

	protected FocusListener focusListener;
	/**
	 * selectedWindow is the active unit; it is changed only through setSelectedWindow.
	 */
	protected WindowFocusListener windowFocusListener;
	protected DockUnit selectedWindow = null;

	/** Set the selected window and notify the previous and the new one */
	public void setSelectedWindow(DockUnit w) {
		// Nothing is notified when w is already selected. Otherwise the old unit gets
		// onDeactivated and then the new one gets onActivated, each with its current location and
		// followed by its observers, and the state listener is switched to the new unit's handler
		// or cleared.
		if (selectedWindow != w) {
			String title = w != null ? w.getTitle() : "null";
			CommonsContext.logCommonsMessage(Level.CONFIG, CommonUtils.getCallerName(false) + ": " + title);

			// Notify the previously selected window
			if (selectedWindow != null) {
				try {
					selectedWindow.onDeactivated(getLocation(selectedWindow));
				} catch (Exception e) {
				}
				Vector observers = getWindowObservers(selectedWindow);
				if (observers != null) {
					for (Object object : observers) {
						DockUnitListener listener = (DockUnitListener) object;
						try {
							listener.onDeactivated(getLocation(selectedWindow));
						} catch (Exception e) {
						}
					}
				}
			}

			selectedWindow = w;

			// Update the state listener
			if (stateListener != null) {
				if (w != null) {
					stateListener.setListener(w.getHandler());
				} else {
					stateListener.setListener((NodeSource) null);
				}
			}

			if (selectedWindow != null) {
				// Notify the newly selected window
				try {
					selectedWindow.onActivated(getLocation(selectedWindow));
				} catch (Exception e) {
				}
				Vector observers = getWindowObservers(selectedWindow);
				if (observers != null) {
					for (Object object : observers) {
						DockUnitListener listener = (DockUnitListener) object;
						try {
							listener.onActivated(getLocation(selectedWindow));
						} catch (Exception e) {
						}
					}
				}
			}
		}

		// Adjust all headers
		for (DockUnit selected : getSelectedWindows()) {
			SimpleInternalFrame header = getHeaderOf(selected);
			if (header != null) {
				header.setSelected(selected == w);
			}
		}
	}

	public DockUnit getSelectedWindow() {
		return selectedWindow;
	}

	public DockUnit getLastWindow() {
		// The most recent id in idStack decides the result, and null comes back when nothing has
		// been pressed.
		DockUnit last = null;
		String[] ids = getIdSequence();
		if ((ids != null) && (ids.length >= 1)) {
			last = findWindow(ids[ids.length - 1]);
		}
		return last;
	}

	public void updateSelectedStatus(DockUnit source) {
		// Only the selected unit can push its handler again, for example after it changed, to the
		// state listener.
		if (source != selectedWindow) {
			return;
		}
		if(stateListener != null) {
			if(selectedWindow != null) {
				stateListener.setListener(selectedWindow.getHandler());
			} else {
				stateListener.setListener((NodeSource) null);
			}
		}
	}
	public NodeSource getSelectedStatus() {
		// Returns null whenever no state listener is set, even if a unit is selected.
		if (stateListener != null && selectedWindow != null) {
			return selectedWindow.getHandler();
		}
		return null;
	}

	/* ******** *
	 * Headers  *
	 * ******** */

	/** Return the header of the given unit */
	public static SimpleInternalFrame getHeaderOf(DockUnit unit) {
		// The header is the North component of the unit component's parent, which must use
		// BorderLayout. An unparented component or a North slot without a SimpleInternalFrame
		// gives null.
		Component component = unit.getComponent();
		Container cnt = component.getParent();
		if (cnt != null) {
			BorderLayout layout = (BorderLayout) cnt.getLayout();
			Component c = layout.getLayoutComponent("North");
			if ((c != null) && (c instanceof SimpleInternalFrame)) {
				return (SimpleInternalFrame) c;
			}
		}
		return null;
	}

	/* ********** *
	 * Popup menu *
	 * ********** */

	/** Mouse listener of the bar buttons */
	protected MouseListener buttonMouseListener;
	protected JPopupMenu popupMenu;
	protected JCheckBoxMenuItem pinnedItem;
	protected JCheckBoxMenuItem unpinnedItem;
	protected JCheckBoxMenuItem exclusiveItem;
	protected JCheckBoxMenuItem windowItem;
	protected JCheckBoxMenuItem automaticItem;

	/** The window menu */
	protected JMenu windowMenu;

	/** Host menu items */
	protected JMenuItem[] extraMenuItems = null;

	// Position button
	protected JMenuItem topBarMenuItem;
	protected JMenuItem bottomBarMenuItem;
	protected JMenuItem leftBarMenuItem;
	protected JMenuItem rightBarMenuItem;
	protected JMenu moveToMenu;

	// Moving and resizing buttons
	protected JMenuItem closeMenuItem;
	protected JMenuItem hideMenuItem;
	protected JMenuItem showMenuItem;
	protected JMenuItem moveUpMenuItem;
	protected JMenuItem moveDownMenuItem;
	protected JMenuItem moveLeftMenuItem;
	protected JMenuItem moveRightMenuItem;

	protected StatusBar dockingManager;

	/**
	 * The status bar is only stored and returned here.
	 */
	public void setDockingManager(StatusBar dockingManager) {
		this.dockingManager = dockingManager;
	}

	public StatusBar getDockingManager() {
		return dockingManager;
	}

	/* ************** *
	 * State listener *
	 * ************** */

	protected DockMenuHandler menuHandler = null;

	/** The state listener for the component selection */
	protected ToggleGroup stateListener = null;
	protected Window owner = null;

	/**
	 * A null listener makes setSelectedWindow, updateSelectedStatus and getSelectedStatus skip
	 * their listener updates.
	 */
	public void setStateListener(ToggleGroup stateListener) {
		this.stateListener = stateListener;
	}

	/** Observers registered per unit */
	protected Hashtable windowObservers = null;

	/**
	 * The map and each per-unit vector are created on first use; the same listener added twice is
	 * notified twice.
	 */
	public synchronized void addWindowObserver(DockUnit unit, DockUnitListener listener) {
		if (windowObservers == null) {
			windowObservers = new Hashtable(1);
		}
		Vector vector = (Vector) windowObservers.get(unit);
		if (vector == null) {
			vector = new Vector(1);
			windowObservers.put(unit, vector);
		}
		vector.addElement(listener);
	}

	/**
	 * Removes one occurrence and leaves the unit's vector in the map, even when it becomes empty.
	 */
	public void removeWindowObserver(DockUnit unit, DockUnitListener listener) {
		if (windowObservers == null) {
			return;
		}
		Vector vector = (Vector) windowObservers.get(unit);
		if (vector != null) {
			vector.removeElement(listener);
		}
	}

	/**
	 * Returns null both before any observer was added and for units without one; callers check for
	 * null.
	 */
	protected Vector getWindowObservers(DockUnit unit) {
		if (windowObservers == null) {
			return null;
		}
		return (Vector) windowObservers.get(unit);
	}

	/** Check whether the given unit is open */
	public boolean isWindowOpen(DockUnit unit) {
		// A docked unit is open while its button is visible. A floating unit is open while its
		// component has a frame ancestor.
		JToggleButton button = findButton(unit);
		Frame f = DialogHelper.getFrameAncestor(unit.getComponent());
		return ((button != null) && button.isVisible()) || (unit.isDockable() && (f != null));
	}

	/** Build the four button bars around the content area */
	private void initComponents() {
		// Builds the frame of four anchors around the BorderLayout center: north and south hold a
		// filler, the bar and a filler, and west and east hold their bars at the top. Each bar
		// sits in a WEST or NORTH slot, so its buttons pack from the start instead of stretching.
		// The constructor then fills the center with content.
		JPanel topAnchor = new JPanel();
		topLeftFiller = new JLabel();
		JPanel topWrap = new JPanel();
		topPanel = new JPanel();
		topRightFiller = new JLabel();
		JPanel leftAnchor = new JPanel();
		leftPanel = new JPanel();
		JPanel rightAnchor = new JPanel();
		rightPanel = new JPanel();
		JPanel bottomAnchor = new JPanel();
		bottomLeftFiller = new JLabel();
		JPanel bottomWrap = new JPanel();
		bottomPanel = new JPanel();
		bottomRightFiller = new JLabel();
		frameHolder = new JPanel();
		frameHeader = new SimpleInternalFrame();

		//======== this ========
		setBorder(new EmptyBorder(2, 2, 2, 2));
		setLayout(new BorderLayout());

		//======== topAnchor ========
		{
			topAnchor.setLayout(new BorderLayout());

			//---- topLeftFiller ----
			topLeftFiller.setPreferredSize(new Dimension(14, 0));
			topAnchor.add(topLeftFiller, BorderLayout.WEST);

			//======== topWrap ========
			{
				topWrap.setLayout(new BorderLayout());

				//======== topPanel ========
				{
					// Each bar has a 2px border on the side facing the content, and tiny grid
					// weights keep buttons at their preferred size.
					topPanel.setBorder(new EmptyBorder(0, 0, 2, 0));
					topPanel.setOpaque(false);
					topPanel.setLayout(new GridBagLayout());
					((GridBagLayout)topPanel.getLayout()).columnWidths = new int[] {0};
					((GridBagLayout)topPanel.getLayout()).rowHeights = new int[] {0};
					((GridBagLayout)topPanel.getLayout()).columnWeights = new double[] {1.0E-4};
					((GridBagLayout)topPanel.getLayout()).rowWeights = new double[] {1.0E-4};
				}
				topWrap.add(topPanel, BorderLayout.WEST);
			}
			topAnchor.add(topWrap, BorderLayout.CENTER);

			//---- topRightFiller ----
			topRightFiller.setPreferredSize(new Dimension(14, 0));
			topAnchor.add(topRightFiller, BorderLayout.EAST);
		}
		add(topAnchor, BorderLayout.NORTH);

		//======== leftAnchor ========
		{
			leftAnchor.setLayout(new BorderLayout());

			//======== leftPanel ========
			{
				leftPanel.setBorder(new EmptyBorder(0, 0, 0, 2));
				leftPanel.setOpaque(false);
				leftPanel.setLayout(new GridBagLayout());
				((GridBagLayout)leftPanel.getLayout()).columnWidths = new int[] {0};
				((GridBagLayout)leftPanel.getLayout()).rowHeights = new int[] {0};
				((GridBagLayout)leftPanel.getLayout()).columnWeights = new double[] {1.0E-4};
				((GridBagLayout)leftPanel.getLayout()).rowWeights = new double[] {1.0E-4};
			}
			leftAnchor.add(leftPanel, BorderLayout.NORTH);
		}
		add(leftAnchor, BorderLayout.WEST);

		//======== rightAnchor ========
		{
			rightAnchor.setBorder(new EmptyBorder(0, 1, 0, 0));
			rightAnchor.setLayout(new BorderLayout());

			//======== rightPanel ========
			{
				rightPanel.setBorder(new EmptyBorder(0, 2, 0, 0));
				rightPanel.setOpaque(false);
				rightPanel.setLayout(new GridBagLayout());
				((GridBagLayout)rightPanel.getLayout()).columnWidths = new int[] {0};
				((GridBagLayout)rightPanel.getLayout()).rowHeights = new int[] {0};
				((GridBagLayout)rightPanel.getLayout()).columnWeights = new double[] {1.0E-4};
				((GridBagLayout)rightPanel.getLayout()).rowWeights = new double[] {1.0E-4};
			}
			rightAnchor.add(rightPanel, BorderLayout.NORTH);
		}
		add(rightAnchor, BorderLayout.EAST);

		//======== bottomAnchor ========
		{
			bottomAnchor.setLayout(new BorderLayout());

			//---- bottomLeftFiller ----
			bottomLeftFiller.setPreferredSize(new Dimension(14, 0));
			bottomAnchor.add(bottomLeftFiller, BorderLayout.WEST);

			//======== bottomWrap ========
			{
				bottomWrap.setBorder(new EmptyBorder(1, 0, 0, 0));
				bottomWrap.setLayout(new BorderLayout());

				//======== bottomPanel ========
				{
					bottomPanel.setBorder(new EmptyBorder(2, 0, 0, 0));
					bottomPanel.setOpaque(false);
					bottomPanel.setLayout(new GridBagLayout());
					((GridBagLayout)bottomPanel.getLayout()).columnWidths = new int[] {0};
					((GridBagLayout)bottomPanel.getLayout()).rowHeights = new int[] {0};
					((GridBagLayout)bottomPanel.getLayout()).columnWeights = new double[] {1.0E-4};
					((GridBagLayout)bottomPanel.getLayout()).rowWeights = new double[] {1.0E-4};
				}
				bottomWrap.add(bottomPanel, BorderLayout.WEST);
			}
			bottomAnchor.add(bottomWrap, BorderLayout.CENTER);

			//---- bottomRightFiller ----
			bottomRightFiller.setPreferredSize(new Dimension(14, 0));
			bottomAnchor.add(bottomRightFiller, BorderLayout.EAST);
		}
		add(bottomAnchor, BorderLayout.SOUTH);

		//======== frameHolder ========
		{
			frameHolder.setBorder(new EmptyBorder(2, 0, 0, 0));
			frameHolder.setLayout(new BorderLayout());

			//---- frameHeader ----
			frameHeader.getContentPane().setLayout(new BorderLayout());
			frameHolder.add(frameHeader, BorderLayout.NORTH);
		}
	}

	/**
	 * Location codes shared by placement, lookup and decoration; the right bar's code 4 is used as
	 * a literal.
	 */
	public static final int LOCATION_TOP = 1;
	public static final int LOCATION_LEFT = 2;
	public static final int LOCATION_BOTTOM = 3;

	/**
	 * Keys are buttons and values are units, so looking up a unit's button means a linear scan.
	 */
	protected Hashtable buttonsByWindow = new Hashtable(0);
	/**
	 * Per-bar stacks of pressed buttons whose top is the one shown pressed; a released button may
	 * stay lower in a stack until it is removed.
	 */
	protected Stack topStack = new Stack();
	protected Stack bottomStack = new Stack();
	protected Stack leftStack = new Stack();
	protected Stack rightStack = new Stack();
	protected Hashtable toggleCache = new Hashtable(0);

	/**
	 * The four corner fillers are resized and shown or hidden by doLayout.
	 */
	private JLabel topLeftFiller;
	/**
	 * The four button bars are identified by reference in placement, lookup and stack mapping.
	 */
	protected JPanel topPanel;
	private JLabel topRightFiller;
	protected JPanel leftPanel;
	protected JPanel rightPanel;
	private JLabel bottomLeftFiller;
	protected JPanel bottomPanel;
	private JLabel bottomRightFiller;

	protected JPanel frameHolder;
	protected SimpleInternalFrame frameHeader;
}
