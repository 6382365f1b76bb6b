package com.lf.commons.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * A group of command action sets, keyed by name.
 */
public class ToggleGroup implements ActionListener {

	/**
	 * Maps each action set's name to the set. A second set added under the same name replaces the
	 * first one in the map.
	 */
	protected Hashtable items = new Hashtable(0);

	protected NodeSource	listener = null;

	protected CommandSet[]	buttons = null;

	/**
	 * Empties the map when the group is collected. Nothing else is released here.
	 */
	protected void finalize() throws Throwable {
		super.finalize();
		if (items != null) items.clear();
	}

	/**
	 * Add an action set to the group
	 * @param commandSet the action set to add
	 */
	public synchronized void addButton(CommandSet commandSet) {
		// Adding starts the set disabled. It only becomes active through the listener's own
		// handling.
		items.put(commandSet.getName(), commandSet);
		commandSet.addActionListener(this);
		commandSet.setEnabled(false);
	}

	/* --------------------
	   Removal
	   -------------------- */

	/**
	 * Remove an action set from the group
	 * @param key the name of the action set to remove
	 * @return the removed action set, or null if none was found
	 */
	public synchronized CommandSet removeButtonByKey(String key) {
		CommandSet commandSet = (CommandSet)items.remove(key);
		if (commandSet == null) return null;
		commandSet.removeActionListener(this);
		return commandSet;
	}

	/**
	 * Remove an action set from the group
	 * @param commandSet the action set to remove
	 * @return the removed action set, or null if none was found
	 */
	public synchronized CommandSet removeButton(CommandSet commandSet) {
		// Looks up by identity rather than equality, so only the exact instance is removed.
		String key;
		Enumeration enumeration = items.keys();
		while (enumeration.hasMoreElements()) {
			key = (String)enumeration.nextElement();
			if ((CommandSet)items.get(key) == commandSet) {
				return removeButtonByKey(key);
			}
		}
		return null;
	}

	/* -------------------
	   Access operations
	   ------------------- */

	/**
	 * Get an action set with a specific name
	 * @param name the name of the action set to get
	 * @return the action set
	 */
	public CommandSet getButton(String name) {
		return (CommandSet)items.get(name);
	}

	/* -------------
	   Listener
	   ------------- */

	public synchronized void setListener(NodeSource anticipator) {
		// The old listener is cleared before being replaced, so it drops the items it was given.
		if (listener != null) listener.clear();
		listener = anticipator;
		if (listener != null) {
			// Collect the action sets named by the listener, disable the rest
			Vector exclusions = new Vector(0);
			String key;
			CommandSet commandSet;
			Enumeration enumeration = items.keys();
			while (enumeration.hasMoreElements()) {
				key = (String)enumeration.nextElement();
				commandSet = (CommandSet)items.get(key);
				// Sets named by the listener are kept, in map order, as the clickable buttons. All
				// others are disabled.
				if (isExcluded(commandSet)) {
					exclusions.addElement(commandSet);
					continue;
				}
				commandSet.setEnabled(false);
			}
			int dim = exclusions.size();
			buttons = new CommandSet[dim];
			for (int i = 0; i < dim; ++i) {
				buttons[i] = (CommandSet)exclusions.elementAt(i);
			}
			exclusions.removeAllElements();
			// The listener receives the same array that ToggleSelectTask later scans for clicks.
			listener.setItems(buttons);
		} else {
			// With no listener, every set is disabled and the button array is dropped.
			buttons = null;
			String key;
			Enumeration enumeration = items.keys();
			while (enumeration.hasMoreElements()) {
				key = (String)enumeration.nextElement();
				((CommandSet)items.get(key)).setEnabled(false);
			}
		}
	}

	/**
	 * Checks whether the listener names the given action set
	 */
	private boolean isExcluded(CommandSet commandSet) {
		String name = commandSet.getName();
		String[] instanceNames = listener.getNames();
		// A listener that names nothing excludes every set.
		if (instanceNames == null) return false;
		for (int i = 0; i < instanceNames.length; ++i) {
			if (name.equals(instanceNames[i])) return true;
		}
		return false;
	}

	/* --------------
	   ACTIONLISTENER
	   -------------- */

	public void actionPerformed(ActionEvent event){
		// Selection is deferred to the event dispatch thread. It reads the group's listener at
		// that time, not at click time.
		SwingUtilities.invokeLater(new ToggleSelectTask(this, event));
	}

}
