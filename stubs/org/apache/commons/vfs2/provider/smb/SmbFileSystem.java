/*
 * Stand-in (see SmbFileProvider): the SMB file system, handing on to jcifs.
 */
package org.apache.commons.vfs2.provider.smb;

import java.util.Collection;

import org.apache.commons.vfs2.Capability;
import org.apache.commons.vfs2.FileObject;
import org.apache.commons.vfs2.FileSystemException;
import org.apache.commons.vfs2.FileSystemOptions;
import org.apache.commons.vfs2.provider.AbstractFileName;
import org.apache.commons.vfs2.provider.AbstractFileSystem;
import org.apache.commons.vfs2.provider.GenericFileName;

class SmbFileSystem extends AbstractFileSystem {

    SmbFileSystem(GenericFileName rootName, FileSystemOptions fileSystemOptions) {
        super(rootName, null, fileSystemOptions);
    }

    @Override
    protected void addCapabilities(Collection<Capability> caps) {
        caps.addAll(SmbFileProvider.CAPABILITIES);
    }

    @Override
    protected FileObject createFile(AbstractFileName name) throws FileSystemException {
        return new SmbFileObject(name, this);
    }
}
