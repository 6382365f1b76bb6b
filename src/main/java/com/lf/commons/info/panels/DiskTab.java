/*
 * Builds two-column rows: a name, and text of the form "free X, total Y". Rows come first for each
 * root from File.listRoots, then for each file store of the default file system whose total space
 * is not zero. StatusTableTab takes them through loadRows. The static create wraps the same rows
 * in a DataSource without needing an instance.
 */
package com.lf.commons.info.panels;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.fileinfo.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileStore;
import java.nio.file.FileSystems;
import java.util.Iterator;
import java.util.Vector;

/**
 * Status tab with the file roots and file stores of this machine and their free and total space.
 */
public class DiskTab extends StatusTableTab {

    Class getTitleClass() {
        return DiskTab.class;
    }

    Object[][] loadRows() {
        return loadDisks();
    }

    static Object[][] loadDisks() {
        Vector list = new Vector();
        File[] roots = File.listRoots();
        // A null from listRoots simply gives no root rows.
        for (int i = 0; roots != null && i < roots.length; i++) {
            // Usable space is used as the free figure, which can be less than the unallocated
            // space on the root.
            list.addElement(new Object[] { roots[i].getPath(), CommonsContext.getTextForClass(DiskTab.class, "FREE") + " " + MemoryTab.formatBytes(roots[i].getUsableSpace())
                    + ", " + CommonsContext.getTextForClass(DiskTab.class, "TOTAL") + " " + MemoryTab.formatBytes(roots[i].getTotalSpace()) });
        }
        for (Iterator it = FileSystems.getDefault().getFileStores().iterator(); it.hasNext();) {
            FileStore store = (FileStore) it.next();
            try {
                // Stores that report zero total space are skipped, and a store whose figures throw
                // IOException is left out as well.
                if (store.getTotalSpace() == 0)
                    continue;
                list.addElement(new Object[] { store.toString() + " [" + store.type() + "]", CommonsContext.getTextForClass(DiskTab.class, "FREE") + " "
                        + MemoryTab.formatBytes(store.getUsableSpace()) + ", " + CommonsContext.getTextForClass(DiskTab.class, "TOTAL") + " " + MemoryTab.formatBytes(store.getTotalSpace()) });
            } catch (IOException e) {
                // a store that can not be read is left out
            }
        }
        // Passing an Object[n][] lets toArray return a typed Object[][], where each element is one
        // two-cell row.
        return (Object[][]) list.toArray(new Object[list.size()][]);
    }

    public static DataSource create() {
        return createDataSource(DiskTab.class, loadDisks());
    }
}
