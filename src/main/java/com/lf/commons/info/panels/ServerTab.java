/*
 * Shows the machine identity: a host name row followed by one numbered row per distinct MAC
 * address. loadRows reads these from the local machine on each refresh, and create builds the same
 * rows from given values. Both paths use buildRows.
 */
package com.lf.commons.info.panels;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.fileinfo.DataSource;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Status tab with the identity of the machine: its host name and MAC addresses.
 */
public class ServerTab extends StatusTableTab {

    Class getTitleClass() {
        return ServerTab.class;
    }

    Object[][] loadRows() {
        String hostName;
        try {
            hostName = InetAddress.getLocalHost().getHostName();
        } catch (Exception e) {
            // If the local host cannot be resolved, the name stays null and buildRows shows an
            // empty value.
            hostName = null;
        }
        Vector macs = new Vector();
        try {
            // The enumeration can be null when there are no interfaces, so the loop checks for
            // null before asking for elements.
            for (Enumeration nets = NetworkInterface.getNetworkInterfaces(); nets != null && nets.hasMoreElements();) {
                byte[] mac = ((NetworkInterface) nets.nextElement()).getHardwareAddress();
                // Interfaces without a hardware address, such as loopback, return null or an empty
                // array and are skipped.
                if (mac == null || mac.length == 0)
                    continue;
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < mac.length; i++)
                    sb.append(i > 0 ? "-" : "").append(String.format("%02X", mac[i] & 0xff));
                // Two interfaces can share one hardware address; only the first is kept, and the
                // order of first appearance stays the same.
                if (!macs.contains(sb.toString()))
                    macs.addElement(sb.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return buildRows(hostName, (String[]) macs.toArray(new String[macs.size()]));
    }

    static Object[][] buildRows(String hostName, String[] macIds) {
        int n = macIds == null ? 0 : macIds.length;
        // One extra slot holds the host name row at index 0. A null or empty macIds array gives
        // just that row.
        Object[][] rows = new Object[n + 1][];
        rows[0] = new Object[] { CommonsContext.getTextForClass(ServerTab.class, "HOST_NAME"), hostName != null ? hostName : "" };
        for (int i = 0; i < n; i++)
            rows[i + 1] = new Object[] { CommonsContext.getTextForClass(ServerTab.class, "MAC_ADDRESS") + " " + (i + 1), macIds[i] };
        return rows;
    }

    public static DataSource create(String hostName, String[] macIds) {
        return createDataSource(ServerTab.class, buildRows(hostName, macIds));
    }
}
