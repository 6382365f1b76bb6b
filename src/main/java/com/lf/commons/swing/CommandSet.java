package com.lf.commons.swing;

import com.lf.commons.support.CommonUtils;

import java.awt.event.ActionListener;

import javax.swing.AbstractButton;

/**
 * Provides a name that identifies a set of identical functions
 * and an array of components to drive those functions.
 */
public class CommandSet {
	public static final String SAVE              = "Save";
	public static final String SAVE_AS           = "Save As";
	public static final String SAVE_AS_NETWORK_FILE = "Save As Network File";
	public static final String PRINT             = "Print";
	public static final String REFRESH           = "Refresh";
	public static final String FIND              = "Find";
	public static final String HELP              = "Help";
	public static final String CLOSE_TAB         = "Close Tab";
	public static final String DELETE            = "Delete";
	public static final String RENAME            = "Rename";
	public static final String CUT               = "Cut";
	public static final String COPY              = "Copy";
	public static final String PASTE             = "Paste";
	public static final String HIDE_WINDOW       = "Hide Window";
	// ---- Database commands 
	public static final String DB_CONNECT        = "DB Connect";
	public static final String DB_DISCONNECT     = "DB Disconnect";
	public static final String DB_RECONNECT      = "DB Reconnect";
	public static final String IMPORT_DATA       = "Import Data";
	public static final String EXPORT_DATA       = "Export Data";
	// ---- VFS commands 
	public static final String VFS_CONNECT       = "VFS Connect";
	public static final String VFS_DISCONNECT    = "VFS Disconnect";


    private String name;
    private AbstractButton[] buttons;

    public CommandSet() throws InstantiationException {
        // Outside design time this constructor always throws, so name and buttons can be null only
        // in a design-time instance.
        if (!java.beans.Beans.isDesignTime()) { // only allowed at design time
			throw new InstantiationException("Do not use this constructor!");
		}
    }

	/**
	 * @param name the name of the set: checked for nonNull.
	 * @param buttons the array of components for that set: checked for nonNull and nonIllegal.
	 * @throws NullPointerException if either argument is null.
	 * @throws IllegalArgumentException if the array contains a null component.
	 */
	public CommandSet(String name, AbstractButton[] buttons) {
		// The name is assigned before the buttons are checked, but a failed check throws, so no
		// half-built object ever reaches the caller.
		if (name == null) throw new NullPointerException();
		this.name = name;
		if (buttons == null) throw new NullPointerException();
		// Every entry is checked up front, so later loops over the buttons can call them without
		// null checks.
		for (AbstractButton button: buttons) {
			if (button == null) throw new IllegalArgumentException("Component array is invalid");
		}
		// The caller's array is stored as it is, so the set and the caller share one array.
		this.buttons = buttons;
	}
    /**
     * @return The name of the set, or an empty string if there is none.
     */
    public String toString() {
       // The name is null only for an instance made by the design-time constructor.
       return (this.getName() == null)? "" : this.getName();
    }
	/**
	 * Sets match when their names are equal and their button arrays match under
	 * CommonUtils.arrayEquals. A null argument throws NullPointerException.
	 */
	public boolean isSameAs(CommandSet commandSet) {
		if (! CommonUtils.equalsNullSafe(this.getName(), commandSet.getName())) {
			return false;
		}
		return CommonUtils.arrayEquals(this.getButtons(), commandSet.getButtons());
	}
	/**
	 * @return the name of the set.
	 */
	public String getName() {
		return name;
	}
	/**
	 * @return the array of components for that set.
	 */
	public AbstractButton[] getButtons() {
		return buttons;
	}
	/**
	 * @param enabled
	 *
	 *  Sets enabled/disabled status by iterating the array invoking <tt>setEnabled(enabled)</tt> for each entry.
	 */
	public void setEnabled(boolean enabled) {
		// A set built by the design-time constructor has a null array and throws here. The same
		// holds for both listener methods.
		for (AbstractButton button: buttons) {
			button.setEnabled(enabled);
		}
	}
    /**
     * Adds an actionListener to all the components in the set.
     */
	public void addActionListener(ActionListener listener) {
		// A listener added to several buttons runs once for each button that fires, not once per
		// set.
		for (AbstractButton button: buttons) {
			button.addActionListener(listener);
		}
	}
    /**
     * Remove an actionListener from all the components in the set.
     */
	public void removeActionListener(ActionListener listener) {
		for (AbstractButton button: buttons) {
			button.removeActionListener(listener);
		}
	}

	/**
	 * Returns the first set whose name matches, so a duplicate name later in the array is never
	 * found. A null array gives null, but a null entry throws.
	 */
	public static CommandSet findByName(CommandSet[] commands, String name) {
		if (commands == null) return null;
		for (CommandSet commandSet: commands) {
			// The match is exact and case-sensitive. A null name never matches, so the result is
			// null.
			if (commandSet.getName().equals(name)) {
				return commandSet;
			}
		}
		return null;
	}

	/**
	 * Unlike findByName, a null array throws NullPointerException here instead of returning null.
	 */
	public static AbstractButton[] getButtonsByName(CommandSet[] commands, String name) {
		for (CommandSet commandSet: commands) {
			if (commandSet.getName().equals(name)) {
				return commandSet.getButtons();
			}
		}
		// Null here means no set has that name, not an empty button list.
		return null;
	}

	/**
	 * Keeps the first occurrence of each string, in the order met, and drops the rest. For
	 * example, {"Save","Cut"} and {"Cut","Copy"} give {"Save","Cut","Copy"}.
	 */
	public static String[] unionStrings(String[] ... stringArrays) {
		if (stringArrays == null) return null;
		// Starts empty, so passing no arrays at all gives an empty array rather than null.
		String[] result = new String[0];
		for (String[] stringArray: stringArrays) {
			// A null inner array throws NullPointerException.
			for (String element: stringArray) {
				if (! CommonUtils.arrayContains(element, result)) {
					// The array grows by one element for each new string, so each append costs
					// time in proportion to the result so far.
					result = (String[]) CommonUtils.appendToArray(result, element);
				}
			}
		}
		return result;
	}
	/**
	 * @param buttons
	 * @return A CommandSet with the SAVE name.
	 */
	public static CommandSet createSave(AbstractButton[] buttons) {
		// Each factory passes a fixed name to the checking constructor, so the null and null-entry
		// checks still apply to the buttons.
		return new CommandSet(SAVE, buttons);
	}

	/**
	 * @param buttons
	 * @return A CommandSet with the SAVE_AS name.
	 */
	public static CommandSet createSaveAs(AbstractButton[] buttons) {
		return new CommandSet(SAVE_AS, buttons);
	}

	/**
	 * @param buttons
	 * @return A CommandSet with the SAVE_AS_NETWORK_FILE name.
	 */
	public static CommandSet createSaveAsNetworkFile(AbstractButton[] buttons) {
		return new CommandSet(SAVE_AS_NETWORK_FILE, buttons);
	}

	/**
	 * @param buttons
	 * @return A CommandSet with the PRINT name.
	 */
	public static CommandSet createPrint(AbstractButton[] buttons) {
		return new CommandSet(PRINT, buttons);
	}

	/**
	 * @param buttons
	 * @return A CommandSet with the REFRESH name.
	 */
	public static CommandSet createRefresh(AbstractButton[] buttons) {
		return new CommandSet(REFRESH, buttons);
	}

	/**
	 * @param buttons
	 * @return A CommandSet with the FIND name.
	 */
	public static CommandSet createFind(AbstractButton[] buttons) {
		return new CommandSet(FIND, buttons);
	}

	/**
	 * @param buttons
	 * @return A CommandSet with the HELP name.
	 */
	public static CommandSet createHelp(AbstractButton[] buttons) {
		return new CommandSet(HELP, buttons);
	}

	/**
	 * @param buttons
	 * @return A CommandSet with the CLOSE_TAB name.
	 */
	public static CommandSet createCloseTab(AbstractButton[] buttons) {
		return new CommandSet(CLOSE_TAB, buttons);
	}

	/**
	 * @param buttons
	 * @return A CommandSet with the DELETE name.
	 */
	public static CommandSet createDelete(AbstractButton[] buttons) {
		return new CommandSet(DELETE, buttons);
	}

	/**
	 * @param buttons
	 * @return A CommandSet with the RENAME name.
	 */
	public static CommandSet createRename(AbstractButton[] buttons) {
		return new CommandSet(RENAME, buttons);
	}

	/**
	 * @param buttons
	 * @return A CommandSet with the CUT name.
	 */
	public static CommandSet createCut(AbstractButton[] buttons) {
		return new CommandSet(CUT, buttons);
	}

	/**
	 * @param buttons
	 * @return A CommandSet with the COPY name.
	 */
	public static CommandSet createCopy(AbstractButton[] buttons) {
		return new CommandSet(COPY, buttons);
	}

	/**
	 * @param buttons
	 * @return A CommandSet with the PASTE name.
	 */
	public static CommandSet createPaste(AbstractButton[] buttons) {
		return new CommandSet(PASTE, buttons);
	}

	/**
	 * @param buttons
	 * @return A CommandSet with the HIDE_WINDOW name.
	 */
	public static CommandSet createHideWindow(AbstractButton[] buttons) {
		return new CommandSet(HIDE_WINDOW, buttons);
	}

	/**
	 * @param buttons
	 * @return A CommandSet with the DB_CONNECT name.
	 */
	public static CommandSet createDbConnect(AbstractButton[] buttons) {
		return new CommandSet(DB_CONNECT, buttons);
	}

	/**
	 * @param buttons
	 * @return A CommandSet with the DB_DISCONNECT name.
	 */
	public static CommandSet createDbDisconnect(AbstractButton[] buttons) {
		return new CommandSet(DB_DISCONNECT, buttons);
	}

	/**
	 * @param buttons
	 * @return A CommandSet with the DB_RECONNECT name.
	 */
	public static CommandSet createDbReconnect(AbstractButton[] buttons) {
		return new CommandSet(DB_RECONNECT, buttons);
	}

	/**
	 * @param buttons
	 * @return A CommandSet with the IMPORT_DATA name.
	 */
	public static CommandSet createImportData(AbstractButton[] buttons) {
		return new CommandSet(IMPORT_DATA, buttons);
	}

	/**
	 * @param buttons
	 * @return A CommandSet with the EXPORT_DATA name.
	 */
	public static CommandSet createExportData(AbstractButton[] buttons) {
		return new CommandSet(EXPORT_DATA, buttons);
	}

	/**
	 * @param buttons
	 * @return A CommandSet with the VFS_CONNECT name.
	 */
	public static CommandSet createVfsConnect(AbstractButton[] buttons) {
		return new CommandSet(VFS_CONNECT, buttons);
	}

	/**
	 * @param buttons
	 * @return A CommandSet with the VFS_DISCONNECT name.
	 */
	public static CommandSet createVfsDisconnect(AbstractButton[] buttons) {
		return new CommandSet(VFS_DISCONNECT, buttons);
	}
}
