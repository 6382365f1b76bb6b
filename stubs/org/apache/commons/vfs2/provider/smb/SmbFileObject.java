/*
 * Stand-in (see SmbFileProvider): one SMB file, handing on to jcifs.smb.SmbFile.
 */
package org.apache.commons.vfs2.provider.smb;

import java.io.InputStream;
import java.io.OutputStream;

import jcifs.smb.NtlmPasswordAuthentication;
import jcifs.smb.SmbFile;
import jcifs.smb.SmbFileInputStream;
import jcifs.smb.SmbFileOutputStream;

import org.apache.commons.vfs2.FileObject;
import org.apache.commons.vfs2.FileType;
import org.apache.commons.vfs2.provider.AbstractFileName;
import org.apache.commons.vfs2.provider.AbstractFileObject;
import org.apache.commons.vfs2.provider.GenericFileName;
import org.apache.commons.vfs2.provider.UriParser;

class SmbFileObject extends AbstractFileObject<SmbFileSystem> {

    private SmbFile file;

    SmbFileObject(AbstractFileName name, SmbFileSystem fileSystem) {
        super(name, fileSystem);
    }

    private SmbFile getSmbFile() throws Exception {
        if (file == null) {
            GenericFileName name = (GenericFileName) getName();
            String path = UriParser.decode(name.getPath());
            String url = "smb://" + name.getHostName() + (name.getPort() > 0 ? ":" + name.getPort() : "") + path;
            if (path.equals("/")) {
                url = url.endsWith("/") ? url : url + "/";
            }
            NtlmPasswordAuthentication auth = name.getUserName() == null ? null
                    : new NtlmPasswordAuthentication(null, name.getUserName(), name.getPassword());
            file = auth == null ? new SmbFile(url) : new SmbFile(url, auth);
            if (file.isDirectory() && !url.endsWith("/")) {
                file = auth == null ? new SmbFile(url + "/") : new SmbFile(url + "/", auth);
            }
        }
        return file;
    }

    @Override
    protected void doDetach() {
        file = null;
    }

    @Override
    protected FileType doGetType() throws Exception {
        SmbFile f = getSmbFile();
        if (!f.exists()) {
            return FileType.IMAGINARY;
        }
        // Anything that exists and is not a directory counts as a file here, while the sandbox SMB
        // provider also checks isFile and throws a FileSystemException when neither test holds.
        return f.isDirectory() ? FileType.FOLDER : FileType.FILE;
    }

    @Override
    protected String[] doListChildren() throws Exception {
        String[] names = getSmbFile().list();
        for (int i = 0; i < names.length; i++) {
            names[i] = UriParser.encode(names[i]);
        }
        return names;
    }

    @Override
    protected long doGetContentSize() throws Exception {
        return getSmbFile().length();
    }

    @Override
    protected long doGetLastModifiedTime() throws Exception {
        return getSmbFile().lastModified();
    }

    @Override
    protected boolean doSetLastModifiedTime(long modtime) throws Exception {
        getSmbFile().setLastModified(modtime);
        return true;
    }

    @Override
    protected InputStream doGetInputStream(int bufferSize) throws Exception {
        return new SmbFileInputStream(getSmbFile());
    }

    @Override
    protected OutputStream doGetOutputStream(boolean append) throws Exception {
        return new SmbFileOutputStream(getSmbFile(), append);
    }

    @Override
    protected void doCreateFolder() throws Exception {
        getSmbFile().mkdir();
    }

    @Override
    protected void doDelete() throws Exception {
        getSmbFile().delete();
    }

    @Override
    protected void doRename(FileObject newFile) throws Exception {
        getSmbFile().renameTo(((SmbFileObject) newFile).getSmbFile());
    }
}
