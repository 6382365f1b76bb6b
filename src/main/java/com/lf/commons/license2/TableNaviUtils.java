package com.lf.commons.license2;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.support.CommonUtils;
import com.lf.commons.swing.GuiUtils;
import com.lf.commons.filesystem.node.FileNode;
import com.lf.commons.swing.combo.ComboButton;
import com.lf.commons.swing.combo.PopupItem;

import java.awt.Component;
import java.beans.Beans;
import java.util.Hashtable;

import javax.swing.JTable;
import javax.swing.JToggleButton;

/**
 * Class offering some common methods for the use in LicenseAgreementsPanel.
 * Includes all methods that can safely be placed outside, and some constants.
 */
public class TableNaviUtils {
    /**
     * Constant for grouping the primary switch buttons of a set of LicenseAgreementsPanels
     */
    public static final int GROUP_PRIMARY_BUTTONS = 1;
    /**
     * Constant for grouping the secondary switch buttons of a set of LicenseAgreementsPanels
     */
    public static final int GROUP_SECONDARY_BUTTONS = 2;
    /**
     * Constant for synchronizing the items count of a set of LicenseAgreementsPanels
     */
    public static final int LINK_ITEMS = 4;
    /**
     * Constant for synchronizing the columns of a set of LicenseAgreementsPanels
     */
    public static final int LINK_COLUMNS = 8;

    public static final String PORTRAIT_CMD = "printPortrait";
    public static final String LANDSCAPE_CMD = "printLandscape";

    /**
     * Throws an exception unless called at design time.
     */
    public TableNaviUtils() throws InstantiationException {
        if (! Beans.isDesignTime()) {
            throw new InstantiationException("Do not use this constructor!");
        }
    }

    /**
     * Determines which class is the correct type for cells in the passed column.
     * This version checks only the classes of all involved cells and returns the
     * class if they are all identical.<br>
     * <b>Note:</b> This is a performance critical operation when dealing with large
     * amounts of data. Method may return null even if there is a
     * valid common class if the data are of different types for any reason.
     * @param model the data of a TableModel object
     * @param col column to be investigated
     * @return Class of the elements in the column or null if there is no common class
     */
    public static Class getColumnClass(Object[][] model, int col) {
        Class lastElem = null;
        try {
            // determine the class of the non-null elements in the column
            for (int i = 0; i < model.length; i++) {
                if (model[i][col] != null) {
                    if (lastElem == null) {
                        lastElem = model[i][col].getClass();
                    } else {
                        if (!model[i][col].getClass().equals(lastElem)) {
                            return null;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // the class found so far is returned
        }
        return lastElem;
    }

    /**
     * Arranges a number of rows of data into a scheme defined by the pagesize.
     * Will always return a two-dimensional array of integers starting with 1 and
     * ending with rows.<br>
     * <br>
     * <i>Example:</i> pageRanges(10, 4) will return a scheme [1,4], [5,8], [9,10].
     * @param rows number of rows to split
     * @param pagesize number of rows in a 'full set' to be split, must be >=1
     * @return two-dimensional integer array
     */
    public static int[][] pageRanges(int rows, int pagesize) {
        if (rows < 0) {
            throw new IllegalArgumentException("Parameter rows must be >= 0");
        } else if (pagesize <= 0) {
            throw new IllegalArgumentException("Parameter pagesize must be >= 1");
        }
        // Number of pages, rounded up; for 10 rows and page size 4 this is ceil(2.5) = 3, and 0
        // rows give an empty array.
        int maxidx = (int) Math.ceil((double) rows / pagesize);
        int[][] ranges = new int[0][0];
        for (int i = 0; i < maxidx; i++) {
            int[] subrange = new int[2];
            subrange[0] = i * pagesize + 1;
            // The last range is cut at rows, so the third page for 10 rows of size 4 is [9, 10].
            subrange[1] = Math.min(subrange[0] + (pagesize - 1), rows);
            ranges = (int[][]) CommonUtils.appendToArray(ranges, subrange);
        }
        return ranges;
    }

    /**
     * Converts a table row represented as object array and an array of corresponding
     * column descriptions to a hashtable with the column descriptions as keys.
     * @param data one row of the table data to convert
     * @param cols definitions of the columns of the row
     * @return hashtable connecting column description with their values
     */
    public static Hashtable rowToHashtable(Object[] data, NamedOption[] cols) {
        if (data.length != cols.length) {
            throw new IllegalArgumentException("Row data and column definition arrays need to have the same lengths");
        }
        Hashtable ht = new Hashtable(0);
        for (int i = 0; i < data.length; i++) {
            // Null cells are left out, because a Hashtable rejects null values.
            if (data[i] != null) {
                ht.put(cols[i].description, data[i]);
            }
        }
        return ht;
    }

    /**
     * Returns a copy of the matrix without the rows that contain the passed value,
     * either in any column or in one specific column.<br>
     * <b>Note:</b> Equality is determined not by the results of the .equals method, but
     * by identity of the objects!
     * @param tab the table whose column count is used for the result
     * @param matrix the data to be filtered
     * @param pat the value to filter
     * @param i column in which to search (-1 for all columns)
     * @return filtered matrix, or null if no row was removed
     */
    public static Object[][] filterRows(JTable tab, Object[][] matrix, Object pat, int i) {
        if (pat == null) {
            throw new NullPointerException();
        } else if (i < -1) {
            throw new IllegalArgumentException("Column must be a value >= 0 or -1 (all)");
        }
        int colcount = tab.getModel().getColumnCount();
        // The result width comes from the table model, but the rows themselves are appended
        // unchanged, so the rows keep the width they had in the matrix.
        Object[][] res = new Object[0][colcount];
        Object[] row;
        for (int j = 0; j < matrix.length; j++) {
            row = matrix[j];
            if (i == -1) {
                boolean found = false;
                Object obj;
                for (int k = 0; k < row.length; k++) {
                    obj = row[k];
                    // A FileNode is compared by its user object, so a row matches when its node
                    // wraps the very same object as pat.
                    if (obj instanceof FileNode) {
                        obj = ((FileNode) obj).userObject;
                    }
                    if (obj == pat) {
                        found = true;
                        break;
                    }
                }
                if (found) {
                    continue;
                }
            } else {
                Object obj = row[i];
                if (obj instanceof FileNode) {
                    obj = ((FileNode) obj).userObject;
                }
                if (obj == pat) {
                    continue;
                }
            }
            res = (Object[][]) CommonUtils.appendToArray(res, row);
        }
        // Returns null rather than an equal copy when no row matched, so callers can tell that
        // nothing was removed.
        return res.length < matrix.length ? res : null;
    }

    /**
     * Determines if the selected row in a JTable can be moved up.
     * @param tab the table to be scanned
     * @return true if a user can move the row up, false for empty selection, selection of > 1 rows or the first row
     */
    public static boolean canMoveUp(JTable tab) {
        int[] selected = tab.getSelectedRows();
        return selected.length == 1 && selected[0] != 0;
    }

    /**
     * Determines if the selected row in a JTable can be moved down.
     * @param tab the table to be scanned
     * @return true if a user can move the row down, false for empty selection, selection of > 1 rows or the last row
     */
    public static boolean canMoveDown(JTable tab) {
        int[] selected = tab.getSelectedRows();
        // For an empty table getRowCount() - 1 is -1, which no selected index can equal, though
        // such a table has no selection anyway.
        return selected.length == 1 && selected[0] != tab.getRowCount() - 1;
    }

    /**
     * Returns the index of the first row with the specified value in one column or all columns
     * in a 2D object array. Column counting starts with 0.<br>
     * <b>Note:</b> Equality is determined not by the results of the .equals method, but
     * by identity of the objects!
     * @param matrix the data to be searched
     * @param pat the value to search for
     * @param i column in which to search (-1 for all columns)
     * @return index of the first matching row, or -1 if there is none
     */
    public static int indexOfValue(Object[][] matrix, Object pat, int i) {
        if (pat == null) {
            throw new NullPointerException();
        } else if (i < -1) {
            throw new IllegalArgumentException("Column must be a value >= 0 or -1 (all)");
        }
        Object[] row;
        for (int j = 0; j < matrix.length; j++) {
            row = matrix[j];
            if (i == -1) {
                for (Object obj : row) {
                    if (obj == pat) {
                        return j;
                    }
                }
            } else {
                if (row[i] == pat) {
                    return j;
                }
            }
        }
        return -1;
    }

    /**
     * Swaps the contents of a row with those of another row at the given offset. The swap is
     * performed inside the object array by copying the values, no new array is returned.
     * Lengths of the rows have to be identical for this method to work!
     * @param matrix the data containing the rows
     * @param row index of the row in the object array
     * @param offset offset to the row to swap with, must not be 0
     */
    public static void swapRows(Object[][] matrix, int row, int offset) {
        if (row < 0) {
            throw new IllegalArgumentException("Row must be a value >= 0");
        } else if (offset == 0) {
            throw new IllegalArgumentException("Offset must be a value >= 1 or <= 1");
        }
        Object[] swaprow = new Object[matrix[row].length];
        // row + offset is not range-checked here; an index outside the matrix raises
        // ArrayIndexOutOfBoundsException before any row has changed.
        System.arraycopy(matrix[row + offset], 0, swaprow, 0, swaprow.length);
        System.arraycopy(matrix[row], 0, matrix[row + offset], 0, swaprow.length);
        System.arraycopy(swaprow, 0, matrix[row], 0, swaprow.length);
    }

    /**
     * Links components based on the constants defined in this class. Unknown flags have no effect.
     * Components will <i>not</i> be de-linked. Nothing is done if fewer than two panels are passed.
     * @param panels array of panels to be linked
     * @param cmd combination of the link constants
     */
    public static void linkComponents(final LicenseAgreementsPanel[] panels, int cmd) {
        // Linking needs at least two panels; one panel or none is left as it is.
        if (panels.length < 2) {
            return ;
        }
        // linking of button groups
        if ((cmd & GROUP_PRIMARY_BUTTONS) == GROUP_PRIMARY_BUTTONS) {
            final JToggleButton[] buttons = new JToggleButton[panels.length];
            for (int i = 0; i < panels.length; i++) {
                buttons[i] = panels[i].getIndexToggle();
            }
            GuiUtils.groupToggleButtons(buttons);
        }
        if ((cmd & GROUP_SECONDARY_BUTTONS) == GROUP_SECONDARY_BUTTONS) {
            final JToggleButton[] buttons = new JToggleButton[panels.length];
            for (int i = 0; i < panels.length; i++) {
                buttons[i] = panels[i].getAutoToggle();
            }
            GuiUtils.groupToggleButtons(buttons);
        }
        // linking of items
        if ((cmd & LINK_ITEMS) == LINK_ITEMS) {
            ItemLinkListener ill = new ItemLinkListener(panels);
            for (int i = 0; i < panels.length; i++) {
                panels[i].getNavigation().getCountComboBox().addItemListener(ill);
            }
        }
        // linking of columns
        if ((cmd & LINK_COLUMNS) == LINK_COLUMNS) {
            ColumnLinkListener cll = new ColumnLinkListener(panels);
            for (int i = 0; i < panels.length; i++) {
                panels[i].getTable().getColumnModel().addColumnModelListener(cll);
            }
        }
    }

    /**
     * Creates print commands for attaching to a ComboButton or some other element.
     * @param invoker an invoker for the popup, may be null
     * @return array with the portrait and landscape PopupItems
     */
    public static PopupItem[] createPrintCommands(Component invoker) {
        return new PopupItem[]{new PopupItem(CommonsContext.getTextForClass(TableNaviUtils.class, "POPUP_PRINT_PORTRAIT"), PORTRAIT_CMD, null, null, invoker), new PopupItem(CommonsContext.getTextForClass(TableNaviUtils.class, "POPUP_PRINT_LANDSCAPE"), LANDSCAPE_CMD, null, null, invoker)};
    }

    /**
     * Adds the portrait and landscape print commands to a ComboButton.
     * @param button the combo button to which the commands are added
     * @param defaultcmd determines which item will be the default one, must be one of the command constants or null
     */
    public static void addPrintCommands(ComboButton button, String defaultcmd) {
        // Only the two command constants or null are accepted, and the check runs before any item
        // is added to the button.
        if (defaultcmd != null && !defaultcmd.equals(PORTRAIT_CMD) && !defaultcmd.equals(LANDSCAPE_CMD)) {
            throw new IllegalArgumentException("Parameter defaultcmd is invalid");
        }
        PopupItem[] items = createPrintCommands(null);
        for (PopupItem item : items) {
            button.addItem(item);
        }
        if (defaultcmd != null) {
            button.setActionCommand(defaultcmd);
        }
    }

    /**
     * A single listener is shared by every navigator, so a change in any count combo box reaches
     * all of them.
     */
    public static void addSyncListeners(PageNavigator... panels) {
        ComboSyncListener listener = new ComboSyncListener(panels);
        for (PageNavigator navi : panels) {
            navi.getCountComboBox().addActionListener(listener);
        }
    }

}
