/*
 * Lists each network interface of this machine as one row. The name column holds the interface
 * name with its display name. The value column holds the up/down state, a loopback flag and the
 * comma-separated addresses.
 */
package com.lf.commons.info.panels;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.fileinfo.DataSource;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

/**
 * Status tab with the network interfaces of this machine, their state and IP addresses.
 */
public class NetworkTab extends StatusTableTab {

    Class getTitleClass() {
        return NetworkTab.class;
    }

    Object[][] loadRows() {
        return loadInterfaces();
    }

    static Object[][] loadInterfaces() {
        Vector list = new Vector();
        try {
            Enumeration nets = NetworkInterface.getNetworkInterfaces();
            // getNetworkInterfaces returns null when the machine has no interfaces, so an empty
            // iterator stands in and the table stays empty.
            for (Iterator it = nets == null ? Collections.emptyIterator() : Collections.list(nets).iterator(); it.hasNext();) {
                NetworkInterface ni = (NetworkInterface) it.next();
                StringBuffer addrs = new StringBuffer();
                for (Enumeration e = ni.getInetAddresses(); e.hasMoreElements();) {
                    if (addrs.length() > 0)
                        addrs.append(", ");
                    addrs.append(((InetAddress) e.nextElement()).getHostAddress());
                }
                // A loopback interface that is up shows its state text, then the loopback text,
                // then "; " and the addresses.
                list.addElement(new Object[] { ni.getName() + " (" + ni.getDisplayName() + ")",
                        CommonsContext.getTextForClass(NetworkTab.class, ni.isUp() ? "UP" : "DOWN")
                        + (ni.isLoopback() ? ", " + CommonsContext.getTextForClass(NetworkTab.class, "LOOPBACK") : "") + "; " + addrs });
            }
        } catch (Exception e) {
            // An exception ends the loop, but the rows built before it are still returned.
            e.printStackTrace();
        }
        return (Object[][]) list.toArray(new Object[list.size()][]);
    }

    public static DataSource create() {
        return createDataSource(NetworkTab.class, loadInterfaces());
    }
}
