/*
 * Stand-in for the SMB provider of the commons-vfs2 sandbox (not served on Maven Central for 2.9.0).
 * Only what the project calls: new SmbFileProvider(), registered by VFSFileSystemManager when jcifs
 * is on the class path. The file operations hand on to jcifs (jcifs.smb.SmbFile).
 */
package org.apache.commons.vfs2.provider.smb;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

import org.apache.commons.vfs2.Capability;
import org.apache.commons.vfs2.FileName;
import org.apache.commons.vfs2.FileSystem;
import org.apache.commons.vfs2.FileSystemException;
import org.apache.commons.vfs2.FileSystemOptions;
import org.apache.commons.vfs2.provider.AbstractOriginatingFileProvider;
import org.apache.commons.vfs2.provider.GenericFileName;
import org.apache.commons.vfs2.provider.HostFileNameParser;

public class SmbFileProvider extends AbstractOriginatingFileProvider {

    static final Collection<Capability> CAPABILITIES = Collections.unmodifiableCollection(Arrays.asList(
            Capability.CREATE, Capability.DELETE, Capability.RENAME, Capability.GET_TYPE, Capability.GET_LAST_MODIFIED,
            Capability.SET_LAST_MODIFIED_FILE, Capability.LIST_CHILDREN, Capability.READ_CONTENT, Capability.WRITE_CONTENT,
            Capability.APPEND_CONTENT, Capability.URI));

    public SmbFileProvider() {
        // Port 445 and no share in the name, unlike the sandbox provider, whose SmbFileNameParser
        // uses port 139 and parses the share.
        setFileNameParser(new HostFileNameParser(445));
    }

    @Override
    protected FileSystem doCreateFileSystem(FileName name, FileSystemOptions fileSystemOptions) throws FileSystemException {
        return new SmbFileSystem((GenericFileName) name, fileSystemOptions);
    }

    @Override
    public Collection<Capability> getCapabilities() {
        return CAPABILITIES;
    }
}
