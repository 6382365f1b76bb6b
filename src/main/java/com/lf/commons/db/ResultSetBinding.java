package com.lf.commons.db;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.support.CommonUtils;
import com.lf.commons.support.PropertyTable;
import com.lf.commons.swing.GuiUtils;
import com.lf.commons.combo.ComboBoxes;
import com.lf.commons.combo.ComboItem;
import com.lf.commons.swing.search.SearchField;

import java.awt.Component;
import java.awt.Container;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.Hashtable;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.SwingUtilities;

/**
 * A helper class to bind GUI widgets (fields) to database ResultSet fields. 
 * Provides utility methods for saving and loading components to and from ResultSet.
 * <p>A field is matched to a component whose name consists of at least two
 * parts separated by '_', the last part being the name of the field.
 * Before matching, the prefix 'I18N_' and the suffix '_I18N' are stripped
 * from the component names.
 * </p>
 * 
 * <p>In this class the following abbreviations are used:
 * <ul>
 * <li>m = PropertyTable
 * <li>rs = ResultSet
 * <li>conn = DatabaseConnector
 * </ul>
 * </p>
 * @see AbstractDatabaseConnector
 */
public class ResultSetBinding {

	 /**
	 * The target window name; used for identification of this class in messages.
	 */
	protected String targetName = null;
	/**
	 * Map of field-to-widget tables (values) by (database) ResultSets (keys).
	 */
	protected Hashtable componentsByResultSet = null;
	/**
	 * Map of database-binders (values) by (database) ResultSets (keys).
	 */
	protected Hashtable bindingsByResultSet = null;
	/**
	 * The vector of database fields that could not be loaded properly.
	 */
	protected Vector loadLosers = null;
    /**
     * The vector of database fields that could not be written properly.
     */
    protected Vector writeLosers = null;


    /**
     * Only GUI builders at design time may use this constructor; at run time it always throws,
     * because a binding without a target name is not allowed.
     */
    public ResultSetBinding() throws InstantiationException {
        if (!java.beans.Beans.isDesignTime())
            throw new InstantiationException("Do not use this constructor!");
    }

	/**
	 * Instantiates a new <tt>com.lf.commons.db.ResultSetBinding</tt> for the specified
	 * GUI window.
	 * @param targetName the target Display Unit name
	 */
	public ResultSetBinding(String targetName) {
		this.targetName = targetName;
	}

	/**
	 * Called by the garbage collector on an object when garbage collection determines that there are no more references to the object.
	 * A subclass overrides the finalize method to dispose of system resources or to perform other cleanup.
	 * The general contract of finalize is that it is invoked if and when the Java<font size="-2">TM</font> 
	 * virtual machine has determined that there is no longer any means by which this object can be accessed by any thread that has not yet died,
	 * except as a result of an action taken by the finalization of some other object or class which is ready to be finalized.
	 * <p/>
	 * The finalize method may take any action, including making this object available again to other threads;
	 * the usual purpose of finalize, however,  is to perform cleanup actions before the object is irrevocably discarded.
	 * For example, the finalize method for an object that represents an input/output connection might perform explicit I/O transactions
	 * to break the connection before the object is permanently discarded.
	 * <p/>
	 * The finalize method of class Object performs no special action; it simply returns normally.
	 * Subclasses of Object may override this definition.
	 * <p/>
	 * The Java programming language does not guarantee which thread will invoke the finalize method for any given object.
	 * It is guaranteed, however, that the thread that invokes finalize will not be holding any user-visible synchronization locks when finalize is invoked.
	 * If an uncaught exception is thrown by the finalize method, the exception is ignored and finalization of that object terminates.
	 * <p/>
	 * After the finalize method has been invoked for an object, no further action is taken until the Java virtual machine has again determined that there is no means by which this object can be accessed by a thread that has not yet died, including possible actions by other objects or classes which are ready to be finalized, at which point the object may be discarded.
	 * <p/>
	 * The finalize method is never invoked more than once by a Java virtual machine for any given object.
	 * <p/>
	 * Any exception thrown by the finalize method causes the finalization of this object to be halted, but is otherwise ignored.
	 *
	 * @throws Throwable the <code>Exception</code> raised by this method
	 * @see java.lang.ref.WeakReference
	 * @see java.lang.ref.PhantomReference
	 */
	@Override
	protected void finalize() throws Throwable {
		// The maps and vectors are emptied only when they were created, since bind() allocates
		// them lazily and they stay null until the first binding.
		super.finalize();
		if (componentsByResultSet != null) {
			java.util.Enumeration e = componentsByResultSet.keys();
			while (e.hasMoreElements()) {
				((PropertyTable) componentsByResultSet.get(e.nextElement())).clear();
			}
			componentsByResultSet.clear();
		}
		if (bindingsByResultSet != null) {
			bindingsByResultSet.clear();
		}
		if (loadLosers != null) {
			loadLosers.removeAllElements();
		}
        if (writeLosers != null) {
            writeLosers.removeAllElements();
        }
	}

	/**
	 * Creates a database-binding (Properties object) between the specified ResultSet and the 
	 * specified GUI components.
	 * @param conn a derivative of a DatabaseConnector for performing read and write operations
	 * @param rs the ResultSet whose columns are bound to the widgets
	 * @param containers the one or more of containers holding the dedicated widgets.
	 * @return the table of widgets by database field name
	 */
    public synchronized PropertyTable bind(
			AbstractDatabaseConnector conn, ResultSet rs, Container ... containers) {
		/*
		 * Register the DBConnector for this result set
		 */
		if (componentsByResultSet == null) {
			// The check tests componentsByResultSet but creates bindingsByResultSet, so on the
			// first call both are still null and the second map is created below.
			bindingsByResultSet = new Hashtable(1);
		}
		// A later bind() with the same ResultSet replaces the earlier connector and field table
		// for that key.
		bindingsByResultSet.put(rs, conn);
		/*
		 * Bind all components found by component name
		 * to the column names in this result set
		 */
		if (containers.length == 0) {
			// This check runs only after the connector is registered, so a call with no containers
			// still leaves that registration in place.
			throw new IllegalArgumentException(
					"Parameter containers is invalid, specify at least one container");
		}
		// A fresh table is made on every call, so a rebinding never keeps widgets from an earlier
		// bind() of the same ResultSet.
		PropertyTable m = new PropertyTable(0);
		if (componentsByResultSet == null) {
			componentsByResultSet = new Hashtable(1);
		}
		componentsByResultSet.put(rs, m);
		if (loadLosers == null) {
			loadLosers = new Vector(0);
		}
		if (writeLosers == null) {
			writeLosers = new Vector(0);
		}
		
		// Components from all containers go into one list, so a field name is taken from the first
		// widget found across every container.
		Vector allComponents = new Vector(0);
		try {
			ResultSetMetaData rsmd = rs.getMetaData();
			int nColumnCount = rsmd.getColumnCount();
			String[] dbFields = new String[nColumnCount];
			for (int i = 1; i <= nColumnCount; i++) {
				// JDBC columns are numbered from 1; the array is indexed from 0.
				dbFields[i - (1)] = rsmd.getColumnName(i);
			}
			// With no columns, no components are collected and the returned table stays empty.
			if (dbFields.length >= 1) {
				for (Container target : containers) {
					GuiUtils.collectComponents(target, allComponents, null);
				}
				for (Component widget : (Vector<Component>) allComponents) {
					String widgetName = widget.getName();
					if (widgetName == null) {
						continue;
					}
					// The I18N markers are stripped before splitting, so "I18N_txt_NAME_I18N"
					// becomes "txt_NAME" and splits into ["txt", "NAME"], binding to column NAME.
					String[] nameParts = widgetName
							.replaceFirst("(^I18N_)", "")
							.replaceFirst("(_I18N$)", "")
							.split("[_]");
					// A name without '_' gives one part and is never bound; the field is always
					// the last part, so "a_b_CITY" binds to CITY.
					if (nameParts.length >= 2) { // name holds a field part
						String fieldName = nameParts[nameParts.length - 1];
						if (CommonUtils.arrayContains(fieldName, dbFields)) {
							// The first matching widget wins; later widgets with the same field
							// name are only logged, which keeps the field-to-widget mapping
							// one-to-one.
							if (!m.containsKey(fieldName)) {
								m.put(fieldName, widget);
		                        // Every bound field starts out as a loser and is removed from the
		                        // list only once it has been loaded or written successfully.
		                        loadLosers.addElement(fieldName);
		                        writeLosers.addElement(fieldName);
							} else { // Ambiguous fieldName
								CommonsContext.logFormattedMessageArrays(
										"COMMONS-0026", Level.WARNING, 
										new String[] { "(%field%)" }, 
										new String[] { fieldName });
							}
						}
					}
				}
			}
		} catch (Exception e) {
			// Metadata failures are only printed, so the caller gets the partial table built so
			// far rather than an exception.
			e.printStackTrace();
		} finally {
			allComponents.removeAllElements();
		}
		CommonsContext.logFormattedMessageArrays(
				"COMMONS-0027", Level.CONFIG, 
				new String[] {"(%count%)", "(%target%)"}, 
				new String[] {String.valueOf(m.size()), targetName != null ? targetName : "?"});
		return m;
	}

	/**
	 * Loads widget values for text components and check boxes matched to the 
	 * database fields in the specified ResultSet. Must not be called from the EDT.
	 * Note that it is upto the programmer to ensure that only valid database fields 
	 * read at any time
	 * @see com.lf.commons.db.AbstractDatabaseConnector
	 * @param rs the ResultSet
	 * @return true on success, false if a field could not be loaded
	 */
	public boolean loadComponents(ResultSet rs) {
		// Text components and check boxes are filled here, off the EDT; combo boxes and search
		// fields need loadComponentsOnEdt, so a full load takes both calls.
		if (SwingUtilities.isEventDispatchThread()) {
			throw new IllegalStateException("Do not call from EDT");
		}
		// The ResultSet must be the same object that was passed to bind(); the Hashtable looks it
		// up with that object's equals/hashCode.
		if (componentsByResultSet == null || !componentsByResultSet.containsKey(rs)) {
			throw new IllegalArgumentException("Parameter rs is invalid, add the binding first");
		}
		PropertyTable m = (PropertyTable )componentsByResultSet.get(rs);
        String fieldName = null;
        try {
			ResultSetMetaData rsmd = rs.getMetaData();
			int nColumnCount = rsmd.getColumnCount();
			String[] dbFields = new String[nColumnCount];
			for (int i = 1; i <= nColumnCount; i++) {
				dbFields[i - 1] = rsmd.getColumnName(i);
			}
			AbstractDatabaseConnector conn = (AbstractDatabaseConnector )bindingsByResultSet.get(rs);
            for (int i = 0; i < dbFields.length; i++) {
            	fieldName = dbFields[i];
                Component widget = (Component) m.get(fieldName);
                // Columns with no bound widget are skipped, so unbound columns are never read.
                if (widget == null) {
                	continue;
                }
                // A value that is only whitespace is shown as an empty field; null is passed to
                // setText as it is.
                if (widget instanceof javax.swing.text.JTextComponent) {
                    String value = conn.readString(rs, fieldName);
                    ((javax.swing.text.JTextComponent)widget).setText(
                    		value != null && value.trim().isEmpty() ? "" : value);
                    loadLosers.removeElement(fieldName);
                } else if (widget instanceof javax.swing.JCheckBox) {
                    ((javax.swing.JCheckBox)widget).setSelected(
                    		"Y".equals(conn.readString(rs, fieldName)));
                    loadLosers.removeElement(fieldName);
                }
            }
        } catch(Exception e) {
			CommonsContext.logMessage(Level.WARNING, 
					CommonUtils.getCallerName(true) + ": dbfield=" + fieldName);
            e.printStackTrace();
        	return false;
        }
        return true;
	}

	/**
	 * Loads widget values for combo boxes and search fields matched to the 
	 * database fields in the specified ResultSet. Must be called from the EDT.
	 * Note that it is upto the programmer to ensure that only valid database fields 
	 * read at any time
	 * @see com.lf.commons.db.AbstractDatabaseConnector
	 * @param rs the ResultSet
	 * @return true on success, false if a field could not be loaded
	 */
	public boolean loadComponentsOnEdt(ResultSet rs) {
		if (!SwingUtilities.isEventDispatchThread()) {
			throw new IllegalStateException("Do not call from thread");
		}
		if (componentsByResultSet == null || !componentsByResultSet.containsKey(rs)) {
			throw new IllegalArgumentException("Parameter rs is invalid, add the binding first");
		}
		PropertyTable m = (PropertyTable )componentsByResultSet.get(rs);
        String fieldName = null;
        try {
			ResultSetMetaData rsmd = rs.getMetaData();
			int nColumnCount = rsmd.getColumnCount();
			String[] dbFields = new String[nColumnCount];
			for (int i = 1; i <= nColumnCount; i++) {
				dbFields[i - 1] = rsmd.getColumnName(i);
			}
			AbstractDatabaseConnector conn = (AbstractDatabaseConnector )bindingsByResultSet.get(rs);
            for (int i = 0; i < dbFields.length; i++) {
            	fieldName = dbFields[i];
                Component widget = (Component) m.get(fieldName);
                if (widget == null) {
                	continue;
                }
                // A value with no matching item leaves the current selection as it is, but the
                // field still counts as loaded.
                if (widget instanceof javax.swing.JComboBox) {
                	javax.swing.JComboBox cmb = (javax.swing.JComboBox)widget;
                    String value = conn.readString(rs, fieldName);
                    if (value != null) {
                    	ComboItem ci = ComboBoxes.findByValueString(cmb, value);
                    	if (ci != null) {
                    		cmb.setSelectedItem(ci);
                    	}
                    }
                    loadLosers.removeElement(fieldName);
                } else if (widget instanceof SearchField) {
                	SearchField sfld = (SearchField)widget;
                    String value = conn.readString(rs, fieldName);
                    sfld.setValue(value != null && value.trim().isEmpty() ? "" : value);
                    loadLosers.removeElement(fieldName);
                }
            }
        } catch(Exception e) {
			CommonsContext.logMessage(Level.WARNING, 
					CommonUtils.getCallerName(true) + ": dbfield=" + fieldName);
            e.printStackTrace();
        	return false;
        }
        return true;
	}

	/**
	 * A Debug utility; prints the current Load-Losers to the console.
	 */
	public void debugPrintLoadLosers() {
		// Entries are numbered from 1 and padded to three digits, for example "001. dbfield =
		// NAME".
		if (loadLosers == null || loadLosers.isEmpty()) return;
		String msg = "\n\n  ";
        java.text.NumberFormat fmt = new java.text.DecimalFormat("000");
        try {
        	int elements = loadLosers.size();
            for (int i = 1; i <= elements; i++) {
            	String dbfield = (String) loadLosers.elementAt(i - 1);
            	msg += ( fmt.format(i) + ". dbfield = " + dbfield + "\n  " );
            }
        } catch(Exception e) {
            msg += ("\n  ResultSetBinding.debugPrintLoadLosers: " + e.getMessage());
            e.printStackTrace();
        }
        System.out.println(CommonUtils.getCallerName(false) + msg);
	}

	/**
	 * Saves the current widget values to the linked fields in the specified ResultSet.
	 * Validations of all widget values must be performed before committing to the database.
	 * Note that it is upto the programmer to ensure that only database fields get written 
	 * at any time and that it is he that must commit the changes to the database.
	 * @param rs the ResultSet holding the matching database fields
	 * @return true on success, false if a field could not be written
	 */
	public boolean saveComponents(ResultSet rs) {
		// Writing is done off the EDT, yet widget values are read here directly; the caller
		// decides when to commit.
		if (SwingUtilities.isEventDispatchThread()) {
			throw new IllegalStateException("Do not call from EDT");
		}
		if (componentsByResultSet == null || !componentsByResultSet.containsKey(rs)) {
			throw new IllegalArgumentException("Parameter rs is invalid, add the binding first");
		}
		PropertyTable m = (PropertyTable )componentsByResultSet.get(rs);
        String fieldName = null;
        try {
			ResultSetMetaData rsmd = rs.getMetaData();
			int nColumnCount = rsmd.getColumnCount();
			String[] dbFields = new String[nColumnCount];
			for (int i = 1; i <= nColumnCount; i++) {
				dbFields[i - 1] = rsmd.getColumnName(i);
			}
			AbstractDatabaseConnector conn = (AbstractDatabaseConnector) bindingsByResultSet.get(rs);
            for (int i = 0; i < dbFields.length; i++) {
            	fieldName = dbFields[i];
                Component widget = (Component) m.get(fieldName);
                if (widget == null) {
                	continue;
                }
                if (widget instanceof javax.swing.text.JTextComponent) {
                    conn.writeField(rs, fieldName, ((javax.swing.text.JTextComponent)widget).getText());
                    writeLosers.removeElement(fieldName);
                } else if (widget instanceof javax.swing.JComboBox) {
                	// A ComboItem is written as its value, not its display text; any other
                	// selection is written through String.valueOf, and no selection is
                	// written as null.
                	Object o = ((javax.swing.JComboBox )widget).getSelectedItem();
                    conn.writeField(rs, fieldName, o == null ? null : o instanceof ComboItem ? 
                    		String.valueOf(((ComboItem )o).getValue()) : String.valueOf(o));
                    writeLosers.removeElement(fieldName);
                } else if (widget instanceof SearchField) {
                    conn.writeField(rs, fieldName, ((SearchField)widget).getValue());
                    writeLosers.removeElement(fieldName);
                } else if (widget instanceof javax.swing.JCheckBox) {
                    // Check boxes are always stored as "Y" or "N", the same form loadComponents
                    // reads back.
                    conn.writeField(rs, fieldName, 
                    		((javax.swing.JCheckBox)widget).isSelected() ? "Y" : "N");
                    writeLosers.removeElement(fieldName);
                } 
            }
        } catch(Exception e) {
			CommonsContext.logMessage(Level.WARNING, 
					CommonUtils.getCallerName(true) + ": dbfield=" + fieldName);
            e.printStackTrace();
        	return false;
        }
        return true;
	}

	/**
	 * A Debug utility; prints the current write-losers to the console.
	 */
	public void debugPrintWriteLosers() {
		if (writeLosers == null || writeLosers.isEmpty()) return;
		String msg = "\n\n  ";
        java.text.NumberFormat fmt = new java.text.DecimalFormat("000");
        try {
        	int elements = writeLosers.size();
            for (int i = 1; i <= elements; i++) {
            	String dbfield = (String) writeLosers.elementAt(i - 1);
            	msg += ( fmt.format(i) + ". dbfield = " + dbfield + "\n  " );
            }
        } catch(Exception e) {
            msg += ("\n  ResultSetBinding.debugPrintWriteLosers: " + e.getMessage());
            e.printStackTrace();
        }
        System.out.println(CommonUtils.getCallerName(false) + msg);
	}

	/**
	 * A Debug utility; prints the specified PropertyTable ({@literal <database field> = <widget class>}) 
	 * to the console.
	 * @param m the map of database-field to widget-class.
	 */
	public static void debugPrint(PropertyTable m) {
		String msg = "\n\n  ";
        java.text.NumberFormat fmt = new java.text.DecimalFormat("000");
        try {
        	int i = 1;
        	java.util.Enumeration e = m.keys();
        	while (e.hasMoreElements()) {
        		String dbfield = (String )e.nextElement();
        		Component widget = (Component )m.get(dbfield);
        		// A null widget would throw here; the catch then adds the message, and only the
        		// entries up to that point are printed.
        		msg += ( fmt.format(i++) + ". dbfield = " + dbfield + ", comp = " + widget.getClass().getSimpleName() + "\n  " );
        	}
        } catch(Exception e) {
            msg += ("\n  ResultSetBinding.debugPrint: " + e.getMessage());
            e.printStackTrace();
        }
        System.out.println(CommonUtils.getCallerName(false) + msg);
	}
}
