package com.lf.commons.database.ui;

/**
 * A dialog panel composite for managing and adjusting the connection
 * parameters of a Java DB (Derby) network server: the fields of the MySQL
 * panel with Derby's default port.
 */
public class JavaDBClientPanel extends MySqlConnectionPanel {

    @Override
    protected String getDefaultPort() {
        // Java DB's network server listens on port 1527 by default.
        return "1527";
    }
}
