/*
 * Turns clicks on a WindowBar's dock buttons, their context popup and the window menu into layout
 * changes, moving each DockUnit between a side dock, the bar's center area and a floating frame.
 * Each change is reported first to the unit and then to every observer from
 * windowBar.getWindowObservers as an ordered run of onClosed, onResized, onMinimized and onOpened
 * calls, each wrapped on its own so one throwing listener does not stop the rest. The handler
 * keeps no state beyond windowBar and reads and writes the bar's fields directly: buttonsByWindow,
 * toggleCache, the four per-side stacks, idStack, frozen and pendingWindow. menuSelected and
 * popupMenuWillBecomeVisible prepare the menus whose items actionPerformed later resolves, with
 * menuSelected filling toggleCache for that lookup. Floating runs through floatItem, and docking
 * back runs from dockFloatingItem into redockItem.
 */
package com.lf.commons.docking;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.dialogs.DialogHelper;
import com.lf.commons.download.ui.DockingPrefsPanel;
import com.lf.commons.lookandfeel.ThemeChangeListener;
import com.lf.commons.swing.GuiUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Stack;
import java.util.Vector;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * The DockMenuHandler is responsible for monitoring the WindowBar
 * context. It listens for events on the main context menu, and
 * takes the appropriate action.
 */
public class DockMenuHandler
	implements ThemeChangeListener, ActionListener, MenuListener, PopupMenuListener
{
	/**
	 * Stays null only after the design-time constructor; every handler method dereferences it, so
	 * such an instance cannot process events.
	 */
	protected WindowBar windowBar = null;
	
	/**
	 * Only allowed while Beans.isDesignTime() is true; at run time it throws
	 * InstantiationException, so working code must pass a WindowBar.
	 */
	public DockMenuHandler() throws InstantiationException
	{
		if (!Beans.isDesignTime())
			throw new InstantiationException("Do not use this constructor!");
	}
	
	public DockMenuHandler(WindowBar windowBar)
	{
		this.windowBar = windowBar;
	}
	
    /**
     * Appends one menu entry for each child of dockPanel and returns the child count, which
     * menuSelected uses to decide on a separator. Every child must be a JToggleButton that has a
     * DockUnit in buttonsByWindow, because each one is cast and its unit dereferenced.
     */
    private int addDockItemsToMenu(JMenu menu, JPanel dockPanel)
    {
        Component[] bc = dockPanel.getComponents();
        for (int ct = 0; ct < bc.length; ct++)
        {
            JToggleButton button = (JToggleButton)bc[ct];
            DockUnit dockUnit = (DockUnit)windowBar.buttonsByWindow.get(button);
            Frame f = DialogHelper.getFrameAncestor(
                dockUnit.getComponent());
            // A unit counts as docked when its button is visible, or when it floats and already
            // sits inside a Frame; docked units get a checked checkbox item, the others a submenu
            // for docking or opening as a window.
            boolean dock = button.isVisible() ||
                (dockUnit.isFloating() && f != null);

            if (dock) //the component is docked
            {
                JCheckBoxMenuItem item =
                    new JCheckBoxMenuItem();
                item.setText(dockUnit.getTitle());
                item.setIcon(dockUnit.getIcon());
                item.setSelected(true);
                // The item copies the button's enabled state, so a button disabled by moveToCenter
                // also yields a disabled menu entry.
                item.setEnabled(button.isEnabled());
                item.addActionListener(this);
                // The command is the item count before this add, and JMenu counts separators too,
                // so it is unique within one rebuild; with two top entries and a separator already
                // present the new command is "3".
                String ac = String.valueOf(menu.getItemCount());
                item.setActionCommand(ac);
                menu.add(item);
                // toggleCache lets actionPerformed turn the command back into the button, since
                // the menu item itself holds no reference to it.
                windowBar.toggleCache.put(ac, button);
            } else //undocked
            {
                JMenu m = new JMenu();
                m.setText(dockUnit.getTitle());
                m.setIcon(dockUnit.getIcon());
                menu.add(m);
                JMenuItem dockItem = new JMenuItem();
                dockItem.setText(
                    CommonsContext.getTextForClass(getClass(), "SUBMENU_DOCK"));
                dockItem.addActionListener(this);
                // The count is read after the submenu was added, so a submenu that became the
                // fifth entry yields "5_DOCK"; the suffix is what actionPerformed tests with
                // endsWith.
                String ac = String.valueOf(menu.getItemCount()) + '_' + "DOCK";
                dockItem.setActionCommand(ac);
                m.add(dockItem);
                windowBar.toggleCache.put(ac, button);
                JMenuItem windowItem = new JMenuItem();
                windowItem.setText(
                    CommonsContext.getTextForClass(getClass(), "SUBMENU_WINDOW"));
                windowItem.addActionListener(this);
                // Nothing is added to menu between the two commands, since windowItem goes into
                // the submenu, so both share the same number, such as "5_WINDOW" next to "5_DOCK",
                // and differ only in their suffix.
                ac = String.valueOf(menu.getItemCount()) + '_' + "WINDOW";
                windowItem.setActionCommand(ac);
                m.add(windowItem);
                windowBar.toggleCache.put(ac, button);
            }
        }
        // Every child adds exactly one entry, either a checkbox or a submenu, so this equals the
        // number of entries added.
        return bc.length;
    }
    
	/**
	 * This method takes two toggle buttons and swaps their
     * positions in the same dock panel.
	 */
	protected void swapButtons(JToggleButton first, JToggleButton second)
	{
        // The first button's parent must be a JPanel with GridBagLayout that also holds the second
        // button. All children are removed and re-added in the same order except that the two
        // change places, and each gets fresh constraints built from its new index.
        JPanel dock = (JPanel)first.getParent();
        GridBagLayout gbag = (GridBagLayout)dock.getLayout();
        Component[] bc = dock.getComponents();
        dock.removeAll();
        for (int ct = 0; ct < bc.length; ct++)
        {
            Component d;
            // Identity checks pick the swapped partner at each slot; for buttons at indexes 1 and
            // 2 of [A,B,C], B and C trade places and the panel becomes [A,C,B].
            if (bc[ct] == first)
                d = second;
            else if (bc[ct] == second)
                d = first;
            else
                d = bc[ct];
            GridBagConstraints gbc = new GridBagConstraints();
            // Top and bottom docks lay buttons out in a row with a 2-pixel right gap, left and
            // right docks in a column with a 2-pixel bottom gap; a panel that is none of the four
            // keeps default constraints.
            if (dock == windowBar.topPanel)
            {
                gbc.gridx = ct;
                gbc.gridy = 0;
                gbc.insets = new Insets(0, 0, 0, 2);
            } else if (dock == windowBar.bottomPanel)
            {
                gbc.gridx = ct;
                gbc.gridy = 0;
                gbc.insets = new Insets(0, 0, 0, 2);
            } else if (dock == windowBar.leftPanel)
            {
                gbc.gridx = 0;
                gbc.gridy = ct;
                gbc.insets = new Insets(0, 0, 2, 0);
            } else if (dock == windowBar.rightPanel)
            {
                gbc.gridx = 0;
                gbc.gridy = ct;
                gbc.insets = new Insets(0, 0, 2, 0);
            }
            gbag.setConstraints(d, gbc);
            dock.add(d);
            // Turning visibility off and on again makes Swing lay out and repaint the re-added
            // button at its new position.
            d.setVisible(false);
            d.setVisible(true);
        }
	}
	
	/**
	 * Shows dockUnit alone in the bar's center area, disables every other registered dock button
	 * and sets the bar frozen until restoreFromCenter undoes it. Other units whose buttons are
	 * selected get onClosed first and onMinimized after the switch, while dockUnit gets onResized
	 * and then onOpened last.
	 */
	protected void moveToCenter(DockUnit dockUnit)
	{
		Component windowObject = dockUnit.getComponent();
        // The current selection is saved before setSelectedWindow overwrites it further down;
        // restoreFromCenter selects it again and clears it.
        windowBar.pendingWindow = windowBar.selectedWindow;
        Enumeration tools = windowBar.buttonsByWindow.keys();
        while (tools.hasMoreElements())
        {
            JToggleButton current = (JToggleButton)tools.nextElement();
            DockUnit window =
                (DockUnit)windowBar.buttonsByWindow.get(current);
            // Only other units whose buttons are selected are told they are closing; the unit
            // moving to the center and hidden units are skipped.
            if (window == dockUnit) //both the same
                continue;
            if (!current.isSelected())
                continue;
            Vector ws;
            try
            {
                // Other units pass their own getState() to the callbacks, whereas dockUnit is
                // given windowBar.getLocation(dockUnit).
                window.onClosed(window.getState());
            } catch (Exception ex)
            {}
            ws = windowBar.getWindowObservers(window);
            if (ws != null)
            {
                for (Iterator i = ws.iterator(); i.hasNext();)
                {
                    DockUnitListener listener =
                        (DockUnitListener)i.next();
                    try
                    {
                        listener.onClosed(window.getState());
                    } catch (Exception ex)
                    {}
                }
            }
        }
        try
        {
            dockUnit.onResized(windowBar.getLocation(dockUnit));
        } catch (Exception ex)
        {}
        Vector ws = windowBar.getWindowObservers(dockUnit);
        if (ws != null)
        {
            for (Iterator i = ws.iterator(); i.hasNext();)
            {
                DockUnitListener listener =
                    (DockUnitListener)i.next();
                try
                {
                    listener.onResized(windowBar.getLocation(dockUnit));
                } catch (Exception ex) {}
            }
        }

		BorderLayout mainLayout = (BorderLayout)
			windowBar.getLayout();
		// BorderLayout only swaps its region entry when a new component is added there, so the old
		// center component is removed first or it would stay a child of the bar.
		Component center = mainLayout.getLayoutComponent(BorderLayout.CENTER);
		if (center != null)
			windowBar.remove(center);
		windowBar.frameHolder.add(BorderLayout.CENTER, windowObject);
		windowBar.add(BorderLayout.CENTER, windowBar.frameHolder);
		// Hiding and then showing frameHolder makes Swing lay out and repaint it with the new
		// content.
		windowBar.frameHolder.setVisible(false);
		windowBar.frameHolder.setVisible(true);
		
		Vector v = new Vector(0);
		// collectComponents gathers every JToggleButton under the bar by class name; only those
		// registered in buttonsByWindow are disabled, and dockUnit's own button stays enabled so
		// it can be clicked to restore.
		GuiUtils.collectComponents(windowBar, v, JToggleButton.class.getName());
		int s = v.size();
		for (int i = 0; i < s; i++)
		{
			JToggleButton current = (JToggleButton)v.elementAt(i);
			if (windowBar.buttonsByWindow.containsKey(current))
			{
				if (windowBar.buttonsByWindow.get(current) != dockUnit)
					current.setEnabled(false);
			}
		}
		// The vector is only scratch space for this pass and is emptied once the buttons are
		// handled.
		v.removeAllElements();
		
		// frozen is set before setSelectedWindow runs and stays true until restoreFromCenter
		// clears it.
		windowBar.frozen = true;
		windowBar.setSelectedWindow(dockUnit);
        // A second pass over the same selected buttons sends onMinimized now that the center holds
        // dockUnit, completing the closed-then-minimized order for the other units.
        tools = windowBar.buttonsByWindow.keys();
        while (tools.hasMoreElements())
        {
            JToggleButton current = (JToggleButton)tools.nextElement();
            DockUnit window =
                (DockUnit)windowBar.buttonsByWindow.get(current);
            if (window == dockUnit) //both the same
                continue;
            if (!current.isSelected())
                continue;
            Vector ws2;
            try
            {
                window.onMinimized(window.getState());
            } catch (Exception ex)
            {}
            ws2 = windowBar.getWindowObservers(window);
            if (ws2 != null)
            {
                for (Iterator i = ws2.iterator(); i.hasNext();)
                {
                    DockUnitListener listener =
                        (DockUnitListener)i.next();
                    try
                    {
                        listener.onMinimized(window.getState());
                    } catch (Exception ex)
                    {}
                }
            }
        }

        try
        {
            // dockUnit is reported as opened only after the layout change and after the other
            // units are minimized, so its listeners see the center already in place.
            dockUnit.onOpened(windowBar.getLocation(dockUnit));
        } catch (Exception ex)
        {}
        ws = windowBar.getWindowObservers(dockUnit);
        if (ws != null)
        {
            for (Iterator i = ws.iterator(); i.hasNext();)
            {
                DockUnitListener listener =
                    (DockUnitListener)i.next();
                try
                {
                    listener.onOpened(windowBar.getLocation(dockUnit));
                } catch (Exception ex)
                {}
            }
        }
	}
	
	/**
	 * Reverses moveToCenter: other selected units get onResized and later onOpened, dockUnit gets
	 * onClosed and then onMinimized last, and the earlier center content, registered buttons,
	 * frozen flag and selection are put back.
	 */
	protected void restoreFromCenter(DockUnit dockUnit)
	{
        Component windowObject = dockUnit.getComponent();
        Enumeration tools = windowBar.buttonsByWindow.keys();
        while (tools.hasMoreElements())
        {
            JToggleButton current = (JToggleButton)tools.nextElement();
            DockUnit window =
                (DockUnit)windowBar.buttonsByWindow.get(current);
            if (window == dockUnit) //both the same
                continue;
            if (!current.isSelected())
                continue;
            Vector ws;
            try
            {
                window.onResized(window.getState());
            } catch (Exception ex)
            {}
            ws = windowBar.getWindowObservers(window);
            if (ws != null)
            {
                for (Iterator i = ws.iterator(); i.hasNext();)
                {
                    DockUnitListener listener =
                        (DockUnitListener)i.next();
                    try
                    {
                        listener.onResized(window.getState());
                    } catch (Exception ex)
                    {}
                }
            }
        }

        try
        {
            // The unit itself receives its location from the bar, while its observers receive
            // dockUnit.getState().
            dockUnit.onClosed(windowBar.getLocation(dockUnit));
        } catch (Exception ex)
        {}
        Vector ws = windowBar.getWindowObservers(dockUnit);
        if (ws != null)
        {
            for (Iterator i = ws.iterator(); i.hasNext();)
            {
                DockUnitListener listener =
                    (DockUnitListener)i.next();
                try
                {
                    listener.onClosed(dockUnit.getState());
                } catch (Exception ex)
                {}
            }
        }

		BorderLayout mainLayout = (BorderLayout)
			windowBar.getLayout();
		Component center = mainLayout.getLayoutComponent(BorderLayout.CENTER);
		if (center != null)
			windowBar.remove(center);
		// Only dialogContent or defaultContent can be put back; if activeContent is neither, the
		// center region is left empty.
		if (windowBar.activeContent == windowBar.dialogContent)
		{
			windowBar.add(BorderLayout.CENTER, windowBar.dialogContent);
			windowBar.dialogContent.setVisible(false);
			windowBar.dialogContent.setVisible(true);
		} else if (windowBar.activeContent == windowBar.defaultContent)
		{
			windowBar.add(BorderLayout.CENTER, windowBar.defaultContent);
			windowBar.defaultContent.setVisible(false);
			windowBar.defaultContent.setVisible(true);
		}
		
        // The current preferred width is kept and the height is set back to getUnitHeight(); for a
        // 500x900 preferred size and a unit height of 250 it becomes 500x250.
        windowObject.setPreferredSize(new Dimension(
            windowObject.getPreferredSize().width, dockUnit.getUnitHeight()));

		Vector v = new Vector(0);
		GuiUtils.collectComponents(windowBar, v, JToggleButton.class.getName());
		int s = v.size();
		for (int i = 0; i < s; i++)
		{
			JToggleButton current = (JToggleButton)v.elementAt(i);
			if (windowBar.buttonsByWindow.containsKey(current))
			{
				// Every registered button is enabled, including any that were disabled for another
				// reason before moveToCenter ran.
				current.setEnabled(true);
			}
		}
		v.removeAllElements();
		
		windowBar.frozen = false;
		// Selects again the window saved in moveToCenter, then clears the saved value so a later
		// restore starts fresh.
		windowBar.setSelectedWindow(windowBar.pendingWindow);
		windowBar.pendingWindow = null;

        tools = windowBar.buttonsByWindow.keys();
        while (tools.hasMoreElements())
        {
            JToggleButton current = (JToggleButton)tools.nextElement();
            DockUnit window =
                (DockUnit)windowBar.buttonsByWindow.get(current);
            if (window == dockUnit) //both the same
                continue;
            if (!current.isSelected())
                continue;
            Vector ws2;
            try
            {
                window.onOpened(window.getState());
            } catch (Exception ex)
            {}
            ws2 = windowBar.getWindowObservers(window);
            if (ws2 != null)
            {
                for (Iterator i = ws2.iterator(); i.hasNext();)
                {
                    DockUnitListener listener =
                        (DockUnitListener)i.next();
                    try
                    {
                        listener.onOpened(window.getState());
                    } catch (Exception ex)
                    {}
                }
            }
        }

        try
        {
            dockUnit.onMinimized(windowBar.getLocation(dockUnit));
        } catch (Exception ex)
        {}
        ws = windowBar.getWindowObservers(dockUnit);
        if (ws != null)
        {
            for (Iterator i = ws.iterator(); i.hasNext();)
            {
                DockUnitListener listener =
                    (DockUnitListener)i.next();
                try
                {
                    listener.onMinimized(windowBar.getLocation(dockUnit));
                } catch (Exception ex)
                {}
            }
        }
	}
	
	/**
	 * Dispatches on the event source: dock button clicks, checkbox items from the popup or window
	 * menu, and plain menu items. JCheckBoxMenuItem is tested before JMenuItem because it is a
	 * subclass and would otherwise fall into the plain item branch.
	 */
	@Override
	public void actionPerformed(ActionEvent e)
	{
		Object s = e.getSource();
		if (s instanceof JToggleButton) //they clicked on a tool button
		{
			JToggleButton button = (JToggleButton)s;
			DockUnit dockUnit = (DockUnit)windowBar.buttonsByWindow.get(button);
			// The button has already toggled when the event arrives, so a selected button means
			// the user wants the unit shown.
			boolean m = button.isSelected();
			// Mode 3 is the value set by the exclusive item; mode 1 comes from pinnedItem and mode
			// 2 from unpinnedItem.
			if (dockUnit.getUnitX() == 3) //exclusive (center) mode
			{
				if (m)
				{
					moveToCenter(dockUnit);
				} else
				{
					restoreFromCenter(dockUnit);
				}
				
			} else
			{
				// Each side keeps a stack of its opened buttons with the one shown on top; a
				// button outside the four panels leaves the method early, before setMinimizable
				// runs.
				Stack stack;
				
				if (button.getParent() == windowBar.topPanel)
				{
					stack = windowBar.topStack;
				} else if (button.getParent() == windowBar.bottomPanel)
				{
					stack = windowBar.bottomStack;
				} else if (button.getParent() == windowBar.leftPanel)
				{
					stack = windowBar.leftStack;
				} else if (button.getParent() == windowBar.rightPanel)
				{
					stack = windowBar.rightStack;
				} else
					return;

				JToggleButton oldSelButton;
				DockUnit old;
				if (m) //they want to show
				{
					/*
					Cancel current one:
					*/
					oldSelButton = (stack.isEmpty() ? null :
						(JToggleButton)stack.peek());
					// old is the unit currently shown on this side, or null when the side's stack
					// is empty.
					old = (oldSelButton != null ? (DockUnit)windowBar.buttonsByWindow
						.get(oldSelButton) : null);
					if (old != null)
					{
                        try
                        {
                            old.onClosed(old.getState());
                        } catch (Exception ex)
                        {}
						Vector ws = windowBar.getWindowObservers(old);
						if (ws != null)
						{
							for (Iterator i = ws.iterator(); i.hasNext();)
							{
								DockUnitListener listener =
									(DockUnitListener)i.next();
                                try
                                {
                                    listener.onClosed(old.getState());
                                } catch (Exception ex)
                                {}
							}
						}
					}
                    try
                    {
                        dockUnit.onResized(dockUnit.getState());
                    } catch (Exception ex)
                    {}
					Vector ws = windowBar.getWindowObservers(dockUnit);
					if (ws != null)
					{
						for (Iterator i = ws.iterator(); i.hasNext();)
						{
							DockUnitListener listener =
								(DockUnitListener)i.next();
                            try
                            {
                                listener.onResized(dockUnit.getState());
                            } catch (Exception ex)
                            {}
						}
					}

					// Removing before pushing keeps each button once in the stack and moves it to
					// the top; clicking C with [A,B] gives [A,B,C], and clicking A again gives
					// [B,C,A].
					stack.remove(button);
					stack.push(button);
					// idStack tracks unit names across all sides in the same most-recent-on-top
					// order, which the hide path below uses to choose the next selection.
					windowBar.idStack.remove(dockUnit.getName2());
                    windowBar.idStack.push(dockUnit.getName2());
					// updateSelection runs between the closing and minimizing of old, so old is
					// minimized only after the stack already shows the new top.
					windowBar.updateSelection(stack);
					if (old != null)
					{
                        try
                        {
                            old.onMinimized(old.getState());
                        } catch (Exception ex)
                        {}
						Vector ws2 = windowBar.getWindowObservers(old);
						if (ws2 != null)
						{
							for (Iterator i = ws2.iterator(); i.hasNext();)
							{
								DockUnitListener listener =
									(DockUnitListener)i.next();
                                try
                                {
                                    listener.onMinimized(old.getState());
                                } catch (Exception ex)
                                {}
							}
						}
					}
                    try
                    {
                        dockUnit.onOpened(dockUnit.getState());
                    } catch (Exception ex)
                    {}
					Vector ws3 = windowBar.getWindowObservers(dockUnit);
					if (ws3 != null)
					{
						for (Iterator i = ws3.iterator(); i.hasNext();)
						{
							DockUnitListener listener =
								(DockUnitListener)i.next();
                            try
                            {
                                listener.onOpened(dockUnit.getState());
                            } catch (Exception ex)
                            {}
						}
					}
				} else
				{
                    try
                    {
                        dockUnit.onClosed(dockUnit.getState());
                    } catch (Exception ex)
                    {}
                    Vector ws4 = windowBar.getWindowObservers(dockUnit);
					if (ws4 != null)
					{
						for (Iterator i = ws4.iterator(); i.hasNext();)
						{
							DockUnitListener listener =
								(DockUnitListener)i.next();
                            try
                            {
                                listener.onClosed(dockUnit.getState());
                            } catch (Exception ex)
                            {}
						}
					}

                    // pop removes whatever is on top, which is taken to be this button since only
                    // the top unit of a side is shown; the stack must not be empty here. The name
                    // is removed from idStack by value, so it may sit anywhere in that stack.
                    stack.pop();
                    windowBar.idStack.remove(dockUnit.getName2());
                    // After the pop, the next button down becomes the side's shown unit; with
                    // [A,B,C] and C hidden, B is resized, reselected and opened.
                    oldSelButton = (stack.isEmpty() ? null :
                        (JToggleButton)stack.peek());
                    old = (oldSelButton != null ? (DockUnit)windowBar.buttonsByWindow
                        .get(oldSelButton) : null);
                    if (old != null)
                    {
                        try
                        {
                            old.onResized(old.getState());
                        } catch (Exception ex)
                        {}
                        Vector ws = windowBar.getWindowObservers(old);
						if (ws != null)
						{
							for (Iterator i = ws.iterator(); i.hasNext();)
							{
								DockUnitListener listener =
									(DockUnitListener)i.next();
                                try
                                {    
                                    listener.onResized(old.getState());
                                } catch (Exception ex)
                                {}
							}
						}
                    }					
					windowBar.updateSelection(stack);

                    try
                    {
                        dockUnit.onMinimized(dockUnit.getState());
                    } catch (Exception ex)
                    {}
                    Vector ws5 = windowBar.getWindowObservers(dockUnit);
					if (ws5 != null)
					{
						for (Iterator i = ws5.iterator(); i.hasNext();)
						{
							DockUnitListener listener =
								(DockUnitListener)i.next();
                            try
                            {
                                listener.onMinimized(dockUnit.getState());
                            } catch (Exception ex)
                            {}
						}
					}
                    if (old != null)
                    {
                        try
                        {
                            old.onOpened(old.getState());
                        } catch (Exception ex)
                        {}
                        Vector ws = windowBar.getWindowObservers(old);
						if (ws != null)
						{
							for (Iterator i = ws.iterator(); i.hasNext();)
							{
								DockUnitListener listener =
									(DockUnitListener)i.next();
                                try
                                {    
                                    listener.onOpened(old.getState());
                                } catch (Exception ex)
                                {}
							}
						}
                    }					
				}
				// Hiding falls back to the most recently shown unit by name across all sides, and
				// only when idStack still holds one.
				if (m) //They are showing a dockUnit now
				{
					windowBar.setSelectedWindow(dockUnit);
				} else //they are hiding       
				{
					if (!windowBar.idStack.isEmpty())
						windowBar.selectWindow((String)windowBar.idStack.peek());
				}
			}
			// Runs for both the center and side modes, but not after the early return for a button
			// outside the four panels.
			dockUnit.setMinimizable(m);
		} else if (s instanceof JCheckBoxMenuItem) //they clicked on a checkbox item
		{
			// Both popup mode items act on the popup's invoker, the dock button the menu was
			// opened on.
			if (s == windowBar.pinnedItem) //docked item
			{
				JCheckBoxMenuItem item = (JCheckBoxMenuItem)s;
				JPopupMenu p = GuiUtils.getOwnerPopupMenu(item);
				JToggleButton button = (JToggleButton)p.getInvoker();

				DockUnit dockUnit = (DockUnit)windowBar.buttonsByWindow.get(button);
				// When the unit is shown in the center, the mode is changed between two
				// clickToggleButton calls, so the button is toggled once while still in mode 3 and
				// once under the new mode; otherwise only the mode value changes.
				if (button.isSelected() && dockUnit.getUnitX() == 3)
				{
					WindowStateUtils.clickToggleButton(button);
					dockUnit.setUnitX(1);
					WindowStateUtils.clickToggleButton(button);
				} else
				{
					dockUnit.setUnitX(1);
				}
			} else if (s == windowBar.unpinnedItem)
			{
				JCheckBoxMenuItem item = (JCheckBoxMenuItem)s;
				JPopupMenu p = GuiUtils.getOwnerPopupMenu(item);
				JToggleButton button = (JToggleButton)p.getInvoker();
				DockUnit dockUnit = (DockUnit)windowBar.buttonsByWindow.get(button);

				if (button.isSelected() && dockUnit.getUnitX() == 3)
				{
					WindowStateUtils.clickToggleButton(button);
					dockUnit.setUnitX(2);
					WindowStateUtils.clickToggleButton(button);
				} else
				{
					dockUnit.setUnitX(2);
				}
			} else if (s == windowBar.exclusiveItem)
			{
				JCheckBoxMenuItem item = (JCheckBoxMenuItem)s;
				JPopupMenu p = GuiUtils.getOwnerPopupMenu(item);
				JToggleButton button = (JToggleButton)p.getInvoker();
				DockUnit dockUnit = (DockUnit)windowBar.buttonsByWindow.get(button);
				// The mode is set before moveToCenter so later clicks take the center path; if the
				// button is not selected only the mode changes and the next click moves the unit
				// to the center.
				dockUnit.setUnitX(3);
				if (button.isSelected())
				{
					// activeContent is asked to select the unit only when its component is
					// currently visible.
					if (dockUnit.getComponent().isVisible())
					{
						windowBar.activeContent.select(dockUnit);
					}
					moveToCenter(dockUnit);
				}
			} else if (s == windowBar.windowItem)
			{
				JCheckBoxMenuItem item = (JCheckBoxMenuItem)s;
				JPopupMenu p = GuiUtils.getOwnerPopupMenu(item);
				JToggleButton button = (JToggleButton)p.getInvoker();
				DockUnit dockUnit = (DockUnit)windowBar.buttonsByWindow.get(button);
				//if we check it, then that frame needs to be created:
				JFrame frame = floatItem(dockUnit);
				// floatItem may restore a stored frame state, so the frame is set back to NORMAL
				// and brought in front here.
				frame.setState(JFrame.NORMAL);
				frame.toFront();
			} else if (s == windowBar.automaticItem)
            {
                JCheckBoxMenuItem item = (JCheckBoxMenuItem)s;
                JPopupMenu p = GuiUtils.getOwnerPopupMenu(item);
                JToggleButton button = (JToggleButton)p.getInvoker();
                DockUnit dockUnit = (DockUnit)windowBar.buttonsByWindow.get(button);
                // The unit's visible flag simply follows the checkbox's new checked state.
                dockUnit.setUnitVisible(item.isSelected());
            } else //they selected a window from the main menu
            {
                // Remaining checkboxes are the docked entries built by menuSelected, whose action
                // command is a key into toggleCache.
                JCheckBoxMenuItem item = (JCheckBoxMenuItem)s;
                JToggleButton button = (JToggleButton)windowBar.toggleCache.get(item.getActionCommand());
                DockUnit dockUnit = (DockUnit)windowBar.buttonsByWindow.get(button);
                /*unless we are docked and closing windows when we close, don't close the window right away*/
                boolean winClose =
                    !dockUnit.isFloating() ||
                    (dockUnit.isFloating() &&
                    windowBar.closeAction == DockingPrefsPanel.CLOSE_WINDOW);
                // winClose reduces to not floating or closeAction equal to CLOSE_WINDOW; a docked
                // unit always passes true, a floating one only under that preference.
                windowBar.closeWindow(dockUnit, winClose);
            }
		} else if (s instanceof JMenuItem) //popup menu items
		{
			// Items inside a popup act on its invoker button; a null owner popup sends the item to
			// the branch that decodes the action command from the window menu.
			JMenuItem item = (JMenuItem)s;
			JPopupMenu p = GuiUtils.getOwnerPopupMenu(item);
			if (p != null) //popup menu item click
            {
                JToggleButton invoker = (JToggleButton)p.getInvoker();
                // The selection is read before removeWindow and addWindow replace the button, so
                // the new button can be clicked to match it.
                boolean b_selected = invoker.isSelected();
                DockUnit dockUnit = (DockUnit)windowBar.buttonsByWindow.get(invoker);
                if (item == windowBar.closeMenuItem) //close the window
                {
                    windowBar.closeWindow(dockUnit, true);
                } else if (item == windowBar.hideMenuItem)
                {
                    // In center mode one click undoes moveToCenter through the button handler; the
                    // side branch repeats the side hide sequence directly.
                    if (dockUnit.getUnitX() == 3)
                        WindowStateUtils.clickToggleButton(invoker);
                    else
                    {
                        //We essentially have to do everything that would normally
                        //be done on toggleButton.deselect()
                        Stack stack;
                        if (invoker.getParent() == windowBar.topPanel)
                        {
                            stack = windowBar.topStack;
                        } else if (invoker.getParent() == windowBar.bottomPanel)
                        {
                            stack = windowBar.bottomStack;
                        } else if (invoker.getParent() == windowBar.leftPanel)
                        {
                            stack = windowBar.leftStack;
                        } else if (invoker.getParent() == windowBar.rightPanel)
                        {
                            stack = windowBar.rightStack;
                        } else
                            return;

                        try
                        {
                            dockUnit.onClosed(dockUnit.getState());
                        } catch (Exception ex)
                        {}
                        Vector ws = windowBar.getWindowObservers(dockUnit);
						if (ws != null)
						{
							for (Iterator i = ws.iterator(); i.hasNext();)
							{
								DockUnitListener listener =
									(DockUnitListener)i.next();
                                try
                                {
                                    listener.onClosed(dockUnit.getState());
                                } catch (Exception ex)
                                {}
							}
						}
                        // As in the button handler, the top entry is popped on the assumption that
                        // the invoker is the side's shown unit, and the stack must not be empty.
                        stack.pop(); //pop off top one
                        windowBar.idStack.remove(dockUnit.getName2());
                        JToggleButton oldSelButton = (stack.isEmpty() ? null :
                            (JToggleButton)stack.peek());
                        DockUnit old = (oldSelButton != null ? (DockUnit)windowBar.buttonsByWindow
                            .get(oldSelButton) : null);
                        if (old != null)
                        {
                            try
                            {
                                old.onResized(old.getState());
                            } catch (Exception ex)
                            {}
                            Vector ws3 = windowBar.getWindowObservers(old);
							if (ws3 != null)
							{
								for (Iterator i = ws3.iterator(); i.hasNext();)
								{
									DockUnitListener listener =
										(DockUnitListener)i.next();
                                    try
                                    {    
                                        listener.onResized(old.getState());
                                    } catch (Exception ex)
                                    {}
								}
							}
                        }
                        windowBar.updateSelection(stack);
                        // Unlike the button handler, no other unit is selected from idStack; the
                        // selection is only cleared, and only when it was this unit.
                        if (dockUnit == windowBar.selectedWindow)
                            windowBar.setSelectedWindow((DockUnit)null);

                        try
                        {
                            dockUnit.onMinimized(dockUnit.getState());
                        } catch (Exception ex)
                        {}
                        Vector ws5 = windowBar.getWindowObservers(dockUnit);
						if (ws5 != null)
						{
							for (Iterator i = ws5.iterator(); i.hasNext();)
							{
								DockUnitListener listener =
									(DockUnitListener)i.next();
                                try
                                {
                                    listener.onMinimized(dockUnit.getState());
                                } catch (Exception ex)
                                {}
							}
						}
                        if (old != null)
                        {
                            try
                            {
                                old.onOpened(old.getState());
                            } catch (Exception ex)
                            {}
                            Vector ws3 = windowBar.getWindowObservers(old);
							if (ws3 != null)
							{
								for (Iterator i = ws3.iterator(); i.hasNext();)
								{
									DockUnitListener listener =
										(DockUnitListener)i.next();
                                    try
                                    {    
                                        listener.onOpened(old.getState());
                                    } catch (Exception ex)
                                    {}
								}
							}
                        }
						
                    }
                } else if (item == windowBar.showMenuItem)
                {
                    WindowStateUtils.clickToggleButton(invoker);
                } else if (item == windowBar.topBarMenuItem)
                {               
                    // Side codes passed to addWindow are 1 for top, 2 for left, 4 for right and 3
                    // for bottom, matching the states floatItem treats as top or bottom versus
                    // side docks.
                    windowBar.removeWindow(dockUnit);
                    JToggleButton newer =
                        windowBar.addWindow(dockUnit, 1);
                    if (b_selected)
                        WindowStateUtils.clickToggleButton(newer);
                } else if (item == windowBar.leftBarMenuItem)
                {
                    windowBar.removeWindow(dockUnit);
                    JToggleButton newer =
                        windowBar.addWindow(dockUnit, 2);
                    if (b_selected)
                        WindowStateUtils.clickToggleButton(newer);
                } else if (item == windowBar.rightBarMenuItem)
                {
                    windowBar.removeWindow(dockUnit);
                    JToggleButton newer =
                        windowBar.addWindow(dockUnit, 4);
                    if (b_selected)
                        WindowStateUtils.clickToggleButton(newer);
                } else if (item == windowBar.bottomBarMenuItem)
                {
                    windowBar.removeWindow(dockUnit);
                    JToggleButton newer =
                        windowBar.addWindow(dockUnit, 3);
                    if (b_selected)
                        WindowStateUtils.clickToggleButton(newer);
                } else if ((item == windowBar.moveUpMenuItem) ||
                    (item == windowBar.moveLeftMenuItem)) /*move up or left*/
                {
                    // The neighbour at index minus one is the swap partner;
                    // popupMenuWillBecomeVisible enables these items only for index 1 or higher,
                    // keeping the index in range.
                    JPanel dock = (JPanel)invoker.getParent();
                    swapButtons(invoker, (JToggleButton)dock.getComponent(
                        GuiUtils.indexOfComponent(dock, invoker) - 1));                           
                } else if ((item == windowBar.moveDownMenuItem) ||
                    (item == windowBar.moveRightMenuItem)) /*move down or right*/
                {
                    // The neighbour at index plus one is the swap partner, enabled only while the
                    // button is not the last in its panel.
                    JPanel dock = (JPanel)invoker.getParent();
                    swapButtons(invoker, (JToggleButton)dock.getComponent(
                        GuiUtils.indexOfComponent(dock, invoker) + 1));
                }
            } else //a component was selected
            {
                // Commands here come from addDockItemsToMenu, a number followed by "_DOCK" or
                // "_WINDOW", and toggleCache maps the whole command to its button.
                String action = item.getActionCommand();
                JToggleButton button = (JToggleButton)windowBar.toggleCache.get(action);
                DockUnit dockUnit = (DockUnit)windowBar.buttonsByWindow.get(button);
                if (action.endsWith("DOCK")) //redock
                {
                    // Redocking makes the button visible again and clicks it when it is not
                    // selected, so the unit shows in its dock.
                    dockUnit.setDockable(false);
                    button.setVisible(true);
                    dockUnit.setMaximizable(true);
                    dockUnit.setMinimizable(button.isSelected());
                    if (!button.isSelected())
                        WindowStateUtils.clickToggleButton(button);
                } else if (action.endsWith("WINDOW"))
                {
                    /*They want to open it as a frame*/
                    JFrame frame = floatItem(dockUnit);
                    frame.setState(JFrame.NORMAL);
                    frame.toFront();
                }
            }
		}
	}

	
	@Override
	public void popupMenuCanceled(PopupMenuEvent e) {}
	@Override
	public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {}

	/**
	 * Occurs when they open a context menu on a toolbar button
	 */
	@Override
	public void popupMenuWillBecomeVisible(PopupMenuEvent e)
	{
		JToggleButton button = (JToggleButton)windowBar.popupMenu.getInvoker();
		DockUnit dockUnit = (DockUnit)windowBar.buttonsByWindow.get(button);
		boolean enabled = button.isEnabled();
		
        windowBar.showMenuItem.setEnabled(enabled && !button.isSelected());
		windowBar.hideMenuItem.setEnabled(enabled && button.isSelected());
		windowBar.closeMenuItem.setEnabled(enabled);
		// moveToMenu is emptied and refilled each time because the three sides it offers depend on
		// where the button sits.
		windowBar.moveToMenu.removeAll();
		
		JPanel dock = (JPanel)button.getParent();
		// index drives the move items; in a left dock of three buttons, index 0 gives up disabled
		// and down enabled, and index 2 the reverse.
		int index = GuiUtils.indexOfComponent(dock, button);
		
		if (dock == windowBar.topPanel)
		{
			windowBar.moveUpMenuItem.setVisible(false);
			windowBar.moveDownMenuItem.setVisible(false);
			windowBar.moveLeftMenuItem.setVisible(true);
			windowBar.moveRightMenuItem.setVisible(true);
			windowBar.moveLeftMenuItem.setEnabled(enabled && (index >= 1));
			windowBar.moveRightMenuItem.setEnabled(enabled &&
				(index < (dock.getComponentCount() - 1)));
			windowBar.leftBarMenuItem.setEnabled(enabled);
			windowBar.rightBarMenuItem.setEnabled(enabled);
			windowBar.bottomBarMenuItem.setEnabled(enabled);
			windowBar.moveToMenu.add(windowBar.leftBarMenuItem);
			windowBar.moveToMenu.add(windowBar.rightBarMenuItem);
			windowBar.moveToMenu.add(windowBar.bottomBarMenuItem);
		} else if (dock == windowBar.bottomPanel)
		{
			windowBar.moveUpMenuItem.setVisible(false);
			windowBar.moveDownMenuItem.setVisible(false);
			windowBar.moveLeftMenuItem.setVisible(true);
			windowBar.moveRightMenuItem.setVisible(true);
			windowBar.moveLeftMenuItem.setEnabled(enabled && (index >= 1));
			windowBar.moveRightMenuItem.setEnabled(enabled &&
				(index < (dock.getComponentCount() - 1)));
			windowBar.topBarMenuItem.setEnabled(enabled);
			windowBar.leftBarMenuItem.setEnabled(enabled);
			windowBar.rightBarMenuItem.setEnabled(enabled);
			windowBar.moveToMenu.add(windowBar.topBarMenuItem);
			windowBar.moveToMenu.add(windowBar.leftBarMenuItem);
			windowBar.moveToMenu.add(windowBar.rightBarMenuItem);
		} else if (dock == windowBar.leftPanel)
		{
			windowBar.moveUpMenuItem.setVisible(true);
			windowBar.moveDownMenuItem.setVisible(true);
			windowBar.moveUpMenuItem.setEnabled(enabled && (index >= 1));
			windowBar.moveDownMenuItem.setEnabled(enabled &&
				(index < (dock.getComponentCount() - 1)));
			windowBar.moveLeftMenuItem.setVisible(false);
			windowBar.moveRightMenuItem.setVisible(false);
			windowBar.topBarMenuItem.setEnabled(enabled);
			windowBar.rightBarMenuItem.setEnabled(enabled);
			windowBar.bottomBarMenuItem.setEnabled(enabled);
			windowBar.moveToMenu.add(windowBar.topBarMenuItem);
			windowBar.moveToMenu.add(windowBar.rightBarMenuItem);
			windowBar.moveToMenu.add(windowBar.bottomBarMenuItem);
		} else if (dock == windowBar.rightPanel)
		{
			windowBar.moveUpMenuItem.setVisible(true);
			windowBar.moveDownMenuItem.setVisible(true);
			windowBar.moveUpMenuItem.setEnabled(enabled && (index >= 1));
			windowBar.moveDownMenuItem.setEnabled(enabled &&
				(index < (dock.getComponentCount() - 1)));
			windowBar.moveLeftMenuItem.setVisible(false);
			windowBar.moveRightMenuItem.setVisible(false);
			windowBar.topBarMenuItem.setEnabled(enabled);
			windowBar.leftBarMenuItem.setEnabled(enabled);
			windowBar.bottomBarMenuItem.setEnabled(enabled);
			windowBar.moveToMenu.add(windowBar.topBarMenuItem);
			windowBar.moveToMenu.add(windowBar.leftBarMenuItem);
			windowBar.moveToMenu.add(windowBar.bottomBarMenuItem);
		}
		
		// The current mode's item is checked and disabled, so choosing the current mode again is
		// not possible; mode 2, for example, checks unpinnedItem and leaves pinned and exclusive
		// enabled.
		int mode = dockUnit.getUnitX();
		windowBar.pinnedItem.setSelected(mode == 1);
		windowBar.pinnedItem.setEnabled(enabled &&
			mode != 1);
		windowBar.unpinnedItem.setSelected(mode == 2);
		windowBar.unpinnedItem.setEnabled(enabled &&
			mode != 2);
		windowBar.exclusiveItem.setSelected(mode == 3);
		windowBar.exclusiveItem.setEnabled(enabled &&
			mode != 3);
        // The window item is always shown unchecked because choosing it opens a new frame rather
        // than toggling a state.
        windowBar.windowItem.setSelected(false);
		windowBar.windowItem.setEnabled(enabled);
        // automaticItem mirrors isUnitVisible; its enabled state is not changed here.
        boolean visible = dockUnit.isUnitVisible();
        windowBar.automaticItem.setSelected(visible);
		
	}

	@Override
	public void menuCanceled(MenuEvent e){}
	@Override
	public void menuDeselected(MenuEvent e){}
	/**
	 * Rebuilds the window menu each time it is opened.
	 */
	@Override
	public void menuSelected(MenuEvent e)
	{
		windowBar.windowMenu.removeAll();
		windowBar.toggleCache.clear();
			
		int top = addDockItemsToMenu(windowBar.windowMenu,
			windowBar.topPanel);
		// With two top units, no left units, one right unit and no bottom units, the menu reads
		// item, item, separator, item, separator.
		if (top > 0)
			windowBar.windowMenu.addSeparator();
		int inc = addDockItemsToMenu(windowBar.windowMenu,
			windowBar.leftPanel);
		if (inc > 0)
			windowBar.windowMenu.addSeparator();
		inc = addDockItemsToMenu(windowBar.windowMenu,
			windowBar.rightPanel);
		if (inc > 0)
			windowBar.windowMenu.addSeparator();
		addDockItemsToMenu(windowBar.windowMenu,
			windowBar.bottomPanel);

        //if we are empty, let them know:
		if (windowBar.windowMenu.getItemCount() <= 0)
		{
			JMenuItem none = new JMenuItem();
			none.setText(CommonsContext.getTextForClass(DockMenuHandler.class,
				"NOT_AVAILABLE"));
			none.setEnabled(false);
			windowBar.windowMenu.add(none);
		}
		
	}

	/**
	 * Calls updateComponentTreeUI only on components whose buttons are not selected; selected
	 * units are skipped, and any exception from the update is ignored.
	 */
	@Override
	public void onLookAndFeelActivated(String oldLaf, String newLaf)
	{
		Enumeration tools = windowBar.buttonsByWindow.keys();
		while (tools.hasMoreElements())
		{
			JToggleButton button = (JToggleButton)tools.nextElement();
			DockUnit unit = (DockUnit)windowBar.buttonsByWindow.
				get(button);
			Component tool = unit.getComponent();
			boolean m = !button.isSelected();
			if (m)
			{
				try
				{
					SwingUtilities.updateComponentTreeUI(tool);
				} catch (Exception exc) {}
				
			}
		}
	}
	
	@Override
	public void onFontScaled()
	{
		// Reuses the look-and-feel pass; both names are ignored by it, so null is fine.
		onLookAndFeelActivated(null, null);
	}

	/**
	 * Moves the unit's component into a new frame owned by the model's window and returns it
	 * visible. Stored bounds from dockFloatingItem are reused when present: dockWeight and
	 * dockIndex hold width and height, dockRow and dockColumn the location, dockLevel the frame
	 * state, with -1 meaning none stored.
	 */
	protected JFrame floatItem(DockUnit dockUnit)
	{
        Window w = DialogHelper.getWindowAncestor(dockUnit.getModel());
        // The unit is marked not dockable while it is detached, and dockable again only after
        // closeWindow has run below.
        dockUnit.setDockable(false);
		/*make sure it isn't in the main panel*/
		if (dockUnit.getComponent().isShowing())
			windowBar.hideWindow(dockUnit);
        Dimension d = null;
        // A stored width of 1 or more means the frame was floated before; for a component saved at
        // 300x400 that size is applied again.
        if (dockUnit.getDockWeight() >= 1)
        {
            d = new Dimension(dockUnit.getDockWeight(),
                dockUnit.getDockIndex());
        } else
        {
            Component windowObject = dockUnit.getComponent();
            // Without stored bounds, a component sized zero in either direction takes its size
            // from the dock; for state 2 with unit width 200 and a bar 600 high it becomes
            // 200x600.
            if (windowObject.getSize().width == 0 ||
                windowObject.getSize().height == 0)
            {
                int state = dockUnit.getState();
                //side docks take the bar's height, top and bottom its width
                if (state == 2 ||
                    state == 4)
                {
                    d = new Dimension(dockUnit.getUnitWidth(),
                        windowBar.getHeight());
                } else if (state == 1 ||
                    state == 3)
                {
                    d = new Dimension(windowBar.getWidth(),
                        dockUnit.getUnitHeight());
                }
            }
        }
        if (d != null)
            dockUnit.getComponent().setSize(d);
		JFrame frame = DialogHelper.wrapInFrame(dockUnit.
			getComponent(), w, dockUnit.getTitle(),
			dockUnit.getIcon());
		windowBar.removeFocusListeners(dockUnit);
        if (dockUnit.getDockRow() != -1)
            frame.setLocation(dockUnit.getDockRow(), dockUnit.getDockColumn());
        if (dockUnit.getDockLevel() != -1)
            frame.setState(dockUnit.getDockLevel());
        // The minimizable flag read before closeWindow is written back after it, so the value set
        // for the docked unit carries over to the frame.
        boolean min = dockUnit.isMinimizable();
		windowBar.closeWindow(dockUnit, false);
		dockUnit.setDockable(true);
        dockUnit.setFloating(true);
        dockUnit.setMinimizable(min);
        // HIDE_ON_CLOSE keeps the frame alive when closed; CloseListener, added below, is what
        // reacts to the close.
        frame.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
		windowBar.attachMenuItems(frame);
		CommonsContext.getInstance().applyMenuToFrame(frame);
		try
        {
            // onResized is sent before the frame is shown and onOpened after setVisible, so
            // listeners see the float in that order.
            dockUnit.onResized(windowBar.getLocation(dockUnit));
        } catch (Exception ex)
        {}
        Vector v3 = windowBar.getWindowObservers(dockUnit);
        if (v3 != null)
        {
            for (Iterator i = v3.iterator(); i.hasNext();)
            {
                DockUnitListener l =
                    (DockUnitListener)i.next();
                try
                {
                    l.onResized(windowBar.getLocation(dockUnit));
                }  catch (Exception ex)
                {}
            }
        }
		frame.addWindowListener(new CloseListener(this, dockUnit));
		frame.setVisible(true);

        try
        {
            dockUnit.onOpened(windowBar.getLocation(dockUnit));
        } catch (Exception ex)
        {}
        Vector v4 = windowBar.getWindowObservers(dockUnit);
        if (v4 != null)
        {
            for (Iterator i = v4.iterator(); i.hasNext();)
            {
                DockUnitListener l =
                    (DockUnitListener)i.next();
                try
                {
                    l.onOpened(windowBar.getLocation(dockUnit));
                } catch (Exception ex) {}
            }
        }
		// This focus listener is removed again in redockItem just before the frame is disposed.
		frame.addWindowFocusListener(windowBar.windowFocusListener);
		return frame;
	}
	
	/**
	 * Stores the floating frame's size, location and state, hides
	 * the frame and docks the dockUnit back into the main component.
	 */
	protected void dockFloatingItem(DockUnit dockUnit,
		int closeAction)
	{
		// Does nothing when the component has no frame or already sits in the bar's own frame, so
		// only a floating unit is docked back.
		Frame f = DialogHelper.getFrameAncestor(dockUnit.getComponent());
		if (f == null || f == DialogHelper.getFrameAncestor(windowBar))
			return;
        
        // Size is stored twice, as unit width and height for docking and as dockWeight and
        // dockIndex for the next floatItem; a 300x400 frame at x 120, y 80 stores weight 300,
        // index 400, row 120 and column 80.
        Dimension d = dockUnit.getComponent().getSize();
        dockUnit.setUnitWidth(d.width);
        dockUnit.setUnitHeight(d.height);
        dockUnit.setDockWeight(d.width);
        dockUnit.setDockIndex(d.height);
        dockUnit.setDockRow(f.getLocation().x);
        dockUnit.setDockColumn(f.getLocation().y);
        // The frame state is kept in dockLevel, which floatItem applies again when it is not -1.
        dockUnit.setDockLevel(f.getState());
        try
        {
            dockUnit.onClosed(windowBar.getLocation(dockUnit));
        } catch (Exception ex)
        {}
        Vector v = windowBar.getWindowObservers(dockUnit);
        if (v != null)
        {
            for (Iterator i = v.iterator(); i.hasNext();)
            {
                DockUnitListener l =
                    (DockUnitListener)i.next();
                try
                {
                    l.onClosed(dockUnit.getState());
                }  catch (Exception ex)
                {}
            }
        }
        // The frame is hidden between the closed and minimized notifications, before redockItem
        // disposes it.
        f.setVisible(false);
        try
        {
            dockUnit.onMinimized(windowBar.getLocation(dockUnit));
        } catch (Exception ex)
        {}
        Vector v2 = windowBar.getWindowObservers(dockUnit);
        if (v2 != null)
        {
            for (Iterator i = v2.iterator(); i.hasNext();)
            {
                DockUnitListener l =
                    (DockUnitListener)i.next();
                try
                {
                    l.onMinimized(windowBar.getLocation(dockUnit));
                } catch (Exception ex)
                {}
            }
        }
		// The same closeAction is passed on and decides whether the unit is shown again in its
		// dock.
		redockItem(dockUnit, closeAction);
	}
	
	/**
	 * Returns when the component is already in the bar's frame; unlike dockFloatingItem it
	 * continues when there is no frame at all.
	 */
	protected void redockItem(DockUnit dockUnit, int closeAction)
	{
		Component windowObject = dockUnit.getComponent();
		Frame f = DialogHelper.getFrameAncestor(windowObject);
		if (f == DialogHelper.getFrameAncestor(windowBar))
			return;

		//It is necessary to remove it from the hierarchy,
		//or re-adding will have no effect.
		Container parent = windowObject.getParent();
		if (parent != null)
			parent.remove(windowObject);

		// Disposing the frame also drops the focus listener that floatItem added to it.
		if (f != null)
		{
			f.removeWindowFocusListener(windowBar.windowFocusListener);
			f.dispose();
		}
		// Restores the focus listeners that floatItem removed before wrapping the component.
		windowBar.addFocusListeners(dockUnit); 
		dockUnit.setFloating(false);
		// Only DOCK_SHOW and DOCK_HIDE put the unit back into the bar, with DOCK_SHOW also
		// selecting it; other values leave it floating-free but not shown in a dock.
		if (closeAction == DockingPrefsPanel.DOCK_SHOW ||
			closeAction == DockingPrefsPanel.DOCK_HIDE)
		{ /*otherwise leave it in the 'window' state*/
			dockUnit.setDockable(false);
            dockUnit.setMinimizable(closeAction == DockingPrefsPanel.DOCK_SHOW);
			windowBar.showWindowSelecting(dockUnit,
				closeAction == DockingPrefsPanel.DOCK_SHOW);
		}
	}
	
}
