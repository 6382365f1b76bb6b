/*
 * Collects the running JVM's memory figures as name/value rows: the Runtime totals and processor
 * count, heap and non-heap usage from the memory MXBean, and one row for each memory pool that
 * reports usage. Because loadRows returns these rows, each refresh in StatusTableTab reads fresh
 * figures. create puts the same rows into a DataSource. Every byte count passes through
 * formatBytes.
 */
package com.lf.commons.info.panels;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.fileinfo.DataSource;

import java.lang.management.ManagementFactory;
import java.lang.management.MemoryPoolMXBean;
import java.lang.management.MemoryUsage;
import java.util.Iterator;
import java.util.Vector;

/**
 * Status tab with the memory figures of the running JVM: heap, non-heap and each memory pool.
 */
public class MemoryTab extends StatusTableTab {

    Class getTitleClass() {
        return MemoryTab.class;
    }

    Object[][] loadRows() {
        return loadMemory();
    }

    static Object[][] loadMemory() {
        Runtime rt = Runtime.getRuntime();
        Vector list = new Vector();
        list.addElement(new Object[] { CommonsContext.getTextForClass(MemoryTab.class, "MAX_MEMORY"), formatBytes(rt.maxMemory()) });
        list.addElement(new Object[] { CommonsContext.getTextForClass(MemoryTab.class, "TOTAL_MEMORY"), formatBytes(rt.totalMemory()) });
        list.addElement(new Object[] { CommonsContext.getTextForClass(MemoryTab.class, "FREE_MEMORY"), formatBytes(rt.freeMemory()) });
        // Used memory is worked out here rather than read from the JVM; for example, 256 MiB total
        // and 100 MiB free gives 156 MiB.
        list.addElement(new Object[] { CommonsContext.getTextForClass(MemoryTab.class, "USED_MEMORY"), formatBytes(rt.totalMemory() - rt.freeMemory()) });
        list.addElement(new Object[] { CommonsContext.getTextForClass(MemoryTab.class, "PROCESSORS"), String.valueOf(rt.availableProcessors()) });
        MemoryUsage heap = ManagementFactory.getMemoryMXBean().getHeapMemoryUsage();
        // The heap and non-heap rows show "used / committed" and leave out the maximum.
        list.addElement(new Object[] { CommonsContext.getTextForClass(MemoryTab.class, "HEAP"), formatBytes(heap.getUsed()) + " / " + formatBytes(heap.getCommitted()) });
        MemoryUsage nonHeap = ManagementFactory.getMemoryMXBean().getNonHeapMemoryUsage();
        list.addElement(new Object[] { CommonsContext.getTextForClass(MemoryTab.class, "NON_HEAP"), formatBytes(nonHeap.getUsed()) + " / " + formatBytes(nonHeap.getCommitted()) });
        for (Iterator it = ManagementFactory.getMemoryPoolMXBeans().iterator(); it.hasNext();) {
            MemoryPoolMXBean pool = (MemoryPoolMXBean) it.next();
            MemoryUsage usage = pool.getUsage();
            // getUsage returns null for a pool that is no longer valid, so such a pool gets no row
            // and no NullPointerException is raised.
            if (usage != null)
                list.addElement(new Object[] { CommonsContext.getTextForClass(MemoryTab.class, "POOL") + " " + pool.getName(), formatBytes(usage.getUsed()) + " / " + formatBytes(usage.getCommitted()) });
        }
        // There are always at least seven rows, followed by zero or more pool rows.
        return (Object[][]) list.toArray(new Object[list.size()][]);
    }

    /** Bytes with their size in KiB/MiB/GiB, e.g. "1048576 (1.0 MiB)". */
    static String formatBytes(long bytes) {
        // A negative count has no size to show, so it prints as a dash instead of passing through
        // the unit loop.
        if (bytes < 0)
            return "-";
        String[] units = { "KiB", "MiB", "GiB", "TiB" };
        double v = bytes;
        int u = -1;
        // The loop divides by 1024 until the value is below 1024 or the largest unit is reached.
        // For 1048576: 1024 (KiB), then 1 (MiB), which prints as "1048576 (1.0 MiB)".
        while (v >= 1024 && u < units.length - 1) {
            v /= 1024;
            u++;
        }
        // Below 1024 bytes u stays at -1, so 512 prints as "512 B". String.format uses the default
        // locale, so the decimal mark may be a comma.
        return u < 0 ? bytes + " B" : bytes + " (" + String.format("%.1f", v) + " " + units[u] + ")";
    }

    public static DataSource create() {
        return createDataSource(MemoryTab.class, loadMemory());
    }
}
