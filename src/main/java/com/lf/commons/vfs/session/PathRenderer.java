/*
 * Supplies the session tab's current location as display text for a component tag. The location is
 * read from the tab's status listener and rendered without credentials.
 */
package com.lf.commons.vfs.session;

import com.lf.commons.swing.ComponentTag;
import com.lf.vfslib.net.VFSUtils;

import java.awt.Component;

import org.apache.commons.vfs2.FileObject;

class PathRenderer extends ComponentTag {
    final VFSSessionTab owner;

    /** Transparent constructor. */
    PathRenderer(VFSSessionTab fb) {
        super();
        owner = fb;
    }

    /** Returns the current path as text. */
    @Override
    public String nameOf(Component component) {
        try {
            Object c = owner.statusListener.getValue();
            // No current value gives null, and so does any exception, including a value that is
            // not a FileObject.
            if (c == null) {
                return null;
            } else {
                return VFSUtils.getDisplayURIWithoutCredentials((FileObject) c, owner.connection);
            }
        } catch (Exception e) {
            return null;
        }
    }
}
