package com.lf.commons.info.panels;

import com.lf.commons.fileinfo.DataSource;

import java.util.Collections;
import java.util.Properties;
import java.util.Vector;

/**
 * Status tab with the properties of the product and its licence, sorted by name. It shows the
 * properties it was created with; refreshing keeps them.
 */
public class PropertiesTab extends StatusTableTab {

    Class getTitleClass() {
        return PropertiesTab.class;
    }

    /**
     * Returning null makes refresh keep the rows given at creation or by setItem.
     */
    Object[][] loadRows() {
        return null;
    }

    static Object[][] buildRows(Properties properties) {
        // Missing properties give an empty two-column table rather than null.
        if (properties == null)
            return new Object[0][2];
        // stringPropertyNames includes defaults and leaves out non-String keys and values. Sorting
        // gives a stable row order.
        Vector keys = new Vector(properties.stringPropertyNames());
        Collections.sort(keys);
        Object[][] rows = new Object[keys.size()][];
        for (int i = 0; i < rows.length; i++)
            rows[i] = new Object[] { keys.elementAt(i), properties.getProperty((String) keys.elementAt(i)) };
        return rows;
    }

    public static DataSource create(Properties properties) {
        return createDataSource(PropertiesTab.class, buildRows(properties));
    }
}
