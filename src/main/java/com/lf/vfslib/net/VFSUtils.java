/*
 * Static helpers around commons-vfs2 FileObjects and this library's VFSURI and VFSConnection
 * types; the class has no fields and keeps no state of its own. Most methods wrap one VFS call in
 * a try block and turn any exception into null, a caller-supplied default, false or the literal
 * string "null", so callers can query remote files without handling FileSystemException. Larger
 * helpers such as getEntryType, getDRWX, isRoot and clearDirectory are built from the small
 * existence, type and permission checks. The display helpers rewrite URL strings to drop or
 * shorten credentials before they reach logs or the UI. Resolution falls back to
 * VFSLibSettings.getManagerNetwork() when no manager is passed, and clearDirectory moves listing
 * work off the Swing event thread.
 */
package com.lf.vfslib.net;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.fileinfo.FileInfoProvider;
import com.lf.commons.fileinfo.FileUtils;
import com.lf.commons.fileinfo.SystemFileInfo;
import com.lf.commons.support.ClassUtils;
import com.lf.commons.support.CommonUtils;
import com.lf.vfslib.VFSLib;
import com.lf.vfslib.core.VFSLibSettings;

import java.beans.Beans;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.Icon;
import javax.swing.SwingUtilities;

import org.apache.commons.vfs2.Capability;
import org.apache.commons.vfs2.FileContent;
import org.apache.commons.vfs2.FileName;
import org.apache.commons.vfs2.FileObject;
import org.apache.commons.vfs2.FileSystemException;
import org.apache.commons.vfs2.FileSystemManager;
import org.apache.commons.vfs2.FileSystemOptions;
import org.apache.commons.vfs2.FileType;

public final class VFSUtils {

    /**
     * Public only so bean tools can create an instance at design time; at any other time the
     * constructor throws, so all use goes through the static methods.
     */
    public VFSUtils() throws InstantiationException {
        if (!Beans.isDesignTime()) {
            throw new InstantiationException("Do not use this constructor!");
        }
    }

    /**
     * Returns null when the size cannot be read, so callers can tell "unknown" from a real size of
     * 0; the overload below returns a caller-chosen default instead.
     */
    public static Long getLength(FileObject fileObject) {
        try {
            return Long.valueOf(fileObject.getContent().getSize());
        } catch (Exception ex) {
            return null;
        }
    }

    public static long getLength(FileObject fileObject, long defaultValue) {
        try {
            return fileObject.getContent().getSize();
        } catch (Exception ex) {
            return defaultValue;
        }
    }

    /**
     * Reads the last-modified time from the file content; null signals any failure, including a
     * missing file or a closed connection.
     */
    public static Long lastModified(FileObject fileObject) {
        try {
            return Long.valueOf(fileObject.getContent().getLastModifiedTime());
        } catch (Exception ex) {
            return null;
        }
    }

    public static long lastModified(FileObject fileObject, long defaultValue) {
        try {
            return fileObject.getContent().getLastModifiedTime();
        } catch (Exception ex) {
            return defaultValue;
        }
    }

    /**
     * Failures are swallowed, so the caller gets no sign whether the time was set; read it back
     * with lastModified to check.
     */
    public static void setLastModified(FileObject fileObject, long lastModifiedTime) {
        try {
            fileObject.getContent().setLastModifiedTime(lastModifiedTime);
        } catch (Exception ex) {
        }

    }

    /**
     * Anything whose type is not FILE counts as a directory, so FOLDER, FILE_OR_FOLDER and
     * IMAGINARY (a name that does not exist) all give true; null means the type could not be read.
     */
    public static Boolean isDirectory(FileObject fileObject) {
        try {
            return !fileObject.getType().equals(FileType.FILE);
        } catch (Exception ex) {
            return null;
        }
    }

    public static boolean isDirectory(FileObject fileObject, boolean defaultValue) {
        try {
            return !fileObject.getType().equals(FileType.FILE);
        } catch (Exception ex) {
            return defaultValue;
        }
    }

    /**
     * Same rule as the FileObject variant, but the type comes from the VFSURI itself.
     */
    public static boolean isDirectory(VFSURI vfsURI, boolean defaultValue) {
        try {
            return !vfsURI.getFileType().equals(FileType.FILE);
        } catch (Exception ex) {
            return defaultValue;
        }
    }

    /**
     * True only for type FILE; a missing entry (IMAGINARY) gives false, not null.
     */
    public static Boolean isFile(FileObject fileObject) {
        try {
            return fileObject.getType().equals(FileType.FILE);
        } catch (Exception ex) {
            return null;
        }
    }

    public static boolean isFile(FileObject fileObject, boolean defaultValue) {
        try {
            return fileObject.getType().equals(FileType.FILE);
        } catch (Exception ex) {
            return defaultValue;
        }
    }

    public static boolean isFile(VFSURI vfsURI, boolean defaultValue) {
        try {
            return vfsURI.getFileType().equals(FileType.FILE);
        } catch (Exception ex) {
            return defaultValue;
        }
    }

    /**
     * The Boolean variant returns null when the check throws, while the overload below and
     * available() map a failure to a default or false.
     */
    public static Boolean exists(FileObject fileObject) {
        try {
            return fileObject.exists();
        } catch (Exception ex) {
            return null;
        }
    }

    public static boolean exists(FileObject fileObject, boolean defaultValue) {
        try {
            return fileObject.exists();
        } catch (Exception ex) {
            return defaultValue;
        }
    }

    // canRead and canWrite lock the file system before the file, as getType does: commons-vfs2's
    // SFTP permission check locks the file first, which deadlocks against a listing on another thread.
    public static Boolean canRead(FileObject fileObject) {
        try {
            synchronized (fileObject.getFileSystem()) {
                return fileObject.isReadable();
            }
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Same locking as canRead above; a failure to get the file system or to check permission
     * yields defaultValue.
     */
    public static boolean canRead(FileObject fileObject, boolean defaultValue) {
        try {
            synchronized (fileObject.getFileSystem()) {
                return fileObject.isReadable();
            }
        } catch (Exception ex) {
            return defaultValue;
        }
    }

    public static Boolean canWrite(FileObject fileObject) {
        try {
            synchronized (fileObject.getFileSystem()) {
                return fileObject.isWriteable();
            }
        } catch (Exception ex) {
            return null;
        }
    }

    public static boolean canWrite(FileObject fileObject, boolean defaultValue) {
        try {
            synchronized (fileObject.getFileSystem()) {
                return fileObject.isWriteable();
            }
        } catch (Exception ex) {
            return defaultValue;
        }
    }

    /**
     * Asks the file system that owns the object, not the object, so the answer is the same for
     * every file on that file system.
     */
    public static Boolean hasCapability(FileObject fileObject, Capability capability) {
        try {
            return Boolean.valueOf(fileObject.getFileSystem().hasCapability(capability));
        } catch (Exception ex) {
            return null;
        }
    }

    public static boolean hasCapability(FileObject fileObject, Capability capability,
            boolean defaultValue) {
        try {
            return fileObject.getFileSystem().hasCapability(capability);
        } catch (Exception ex) {
            return defaultValue;
        }
    }

    /**
     * Null both for a root and for a failure, which isRoot relies on when it combines this with
     * isDirectory.
     */
    public static FileObject getParent(FileObject fileObject) {
        try {
            return fileObject.getParent();
        } catch (Exception ex) {
            return null;
        }
    }

    public static FileObject getRelativeFileURL(
            FileSystemManager manager,
            FileObject baseURL,
            String absoluteFileURL) {
        try {
            String s
                    = baseURL.toString()
                    + (baseURL.toString().endsWith("/") ? "" : '/')
                    + absoluteFileURL;
            FileSystemManager vfsm = manager;
            if (vfsm == null) {
                vfsm = VFSLibSettings.getManagerNetwork();
            }
            FileObject fo = vfsm.resolveFile(s);
            // Null is returned both for a missing target and for a folder, so a non-null result is
            // always an existing regular file.
            if (!fo.exists()) {
                return null;
            }
            if (!fo.getType().equals(FileType.FILE)) {
                return null;
            }
            return fo;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Builds the local path from the directory's absolute path and the remote base name: "/tmp"
     * and ".../reports/q1.pdf" give "/tmp/q1.pdf"; no file is created.
     */
    public static File getDownloadFile(
            File localDirectory,
            FileObject fileURL) {
        try {
            return new File(
                    localDirectory.getAbsoluteFile()
                    + File.separator + fileURL.getName().getBaseName());
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Serves a file's bytes from a caller-owned cache keyed by the FileObject; the map is filled
     * only here and never pruned, so its lifetime and size are the caller's.
     */
    public static InputStream openCachedURL(
            FileObject fo,
            TreeMap recycledHashtable,
            long maxCache) {
        try {
            // A null map turns caching off and every call opens a fresh stream.
            if (recycledHashtable == null) {
                return fo.getContent().getInputStream();
            }
            // On a hit the stored bytes are wrapped in a new stream, so no remote read happens and
            // each caller gets its own read position.
            byte[] bytes = (byte[]) recycledHashtable.get(fo);
            InputStream result;
            if (bytes != null) {
                result = new ByteArrayInputStream(bytes);
                CommonsContext.logMessage(
                        Level.CONFIG, "Recycled URL data for " + fo);
            } else {
                // With maxCache 1024, a 500-byte file is read fully, stored and served from
                // memory, while a 2000-byte file is streamed directly and not stored; maxCache 0
                // stores only empty files.
                if (fo.getContent().getSize() <= maxCache) {
                    bytes = FileUtils.readFileObjectBytes(fo);
                    recycledHashtable.put(fo, bytes);
                    result = new ByteArrayInputStream(bytes);
                } else {
                    result = fo.getContent().getInputStream();
                }
            }
            return result;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Resolves with the given manager, or the network manager when it is null; any resolution
     * error gives null.
     */
    public static FileObject getURL(FileSystemManager manager, String url) {
        try {
            FileSystemManager mgr = manager;
            if (mgr == null) {
                mgr = VFSLibSettings.getManagerNetwork();
            }
            return mgr.resolveFile(url);
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Variant that resolves through a VFSFileSystemManager together with a connection, with the
     * same null fallback for the manager.
     */
    public static FileObject getURL(
            VFSFileSystemManager manager,
            String absoluteFileURL,
            VFSConnection connection) {
        try {
            VFSFileSystemManager mgr = manager;
            if (mgr == null) {
                mgr = VFSLibSettings.getManagerNetwork();
            }
            return mgr.resolveFile(absoluteFileURL, connection);
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Reads the "KEY_ICON" entry from the provider's property table; a missing entry, a wrong
     * value type or a provider error all give null.
     */
    public static Icon getURLIcon(
            FileObject fileObject,
            FileInfoProvider provider) {
        try {
            return (Icon) provider.getProperties(fileObject).get(
                    "KEY_ICON");
        } catch (Exception ex) {
            return null;
        }
    }

    public static Icon getURLIcon(
            VFSURI vfsURI,
            FileInfoProvider provider) {
        try {
            return (Icon) provider.getProperties(vfsURI).get(
                    "KEY_ICON");
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Reads the "KEY_TYPE_DESCRIPTION" entry; getEntryType uses the same key with its own fallback
     * text.
     */
    public static String getURLType(
            FileObject fileObject,
            FileInfoProvider provider) {
        try {
            return (String) provider.getProperties(fileObject).get(
                    "KEY_TYPE_DESCRIPTION");
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Same result as exists(fo, false).
     */
    public static boolean available(FileObject fo) {
        try {
            return fo.exists();
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Walks up from the child's parent until getParent returns null, so an object is never its own
     * child; an error part-way through gives false.
     */
    public static boolean isChildOf(FileObject child, FileObject parent) {
        try {
            FileObject possibleParent = child.getParent();
            while (possibleParent != null) {
                if (possibleParent.equals(parent)) {
                    return true;
                }
                possibleParent = possibleParent.getParent();
            }
            return false;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Walks up with getParent(VFSURI), which trims the path one segment at a time, and compares
     * each ancestor with equals.
     */
    public static boolean isChildOf(VFSURI child, VFSURI parent) {
        try {
            VFSURI vfsURIParent = VFSUtils.getParent(child);
            while (vfsURIParent != null) {
                if (vfsURIParent.equals(parent)) {
                    return true;
                }
                vfsURIParent = VFSUtils.getParent(vfsURIParent);
            }
            return false;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Rebuilds the URI with the last path segment removed and every other component kept.
     */
    public static VFSURI getParent(VFSURI uri) {
        try {
            String path = uri.getPath();
            // Splits on both forward and back slashes; "/a/b" gives ["", "a", "b"], and the loop
            // below rebuilds "/a/".
            String[] tokens = path.split("[/\\\\]");
            // "/a" gives ["", "a"] and so parent "/", while "/" splits to an empty array and
            // yields null, which ends the walks in isChildOf.
            if (tokens.length < 2) {
                return null;
            }
            StringBuilder sb = new StringBuilder(0);
            for (int a = 0; a < tokens.length - 1; a++) {
                sb.append(tokens[a]);
                sb.append('/');
            }
            return new VFSURI(
                    uri.getScheme(),
                    uri.getUserInfo(),
                    uri.getHost(),
                    uri.getPort(),
                    sb.toString(),
                    uri.getQuery(),
                    uri.getFragment());
        } catch (Exception ex) {
            return null;
        }
    }

    public static FileObject getDummyURL() {
        return getDummyURL(null);
    }

    /**
     * Resolves the user's home folder, optionally extended by a sub-path, through the shared VFS
     * manager; the object is returned even if that folder does not exist.
     */
    public static FileObject getDummyURL(String downloadDirPathPart) {
        VFSFileSystemManager vfsMgr;
        vfsMgr = CommonsContext.getVfsManager();
        String url;
        try {
            url = System.getProperty("user.home");
            // With "downloads" the resolved string becomes the home path plus "/downloads"; null
            // or empty keeps the home folder.
            if (downloadDirPathPart != null && !downloadDirPathPart.isEmpty()) {
                url += '/' + downloadDirPathPart;
            }
            FileSystemManager fileSystemManager = vfsMgr;
            FileObject fo = fileSystemManager.resolveFile(url);
            return fo;
        } catch (Exception ex) {
            // A failure is logged as a localized message looked up by code, and null is returned.
            CommonsContext context = CommonsContext.getInstance();
            String msg
                    = context.getMessageCodes().getMessage(
                            "COMMONS-0024",
                            context.getDefaultLocale(),
                            true);
            context.getLogger().log(
                    Level.WARNING, "[commons] " + msg);
            return null;
        }
    }

    /**
     * Read and write come from canRead and canWrite with false on failure; the third character is
     * always 'x'.
     */
    public static String getRWX(FileObject fo) {
        return new StringBuilder(0)
                .append(canRead(fo, false) ? 'r' : '-')
                .append(canWrite(fo, false) ? 'w' : '-')
                .append('x')
                .toString();
    }

    /**
     * Prefixes 'd' when isDirectory is true, giving for example "drwx" or "-r-x".
     */
    public static String getDRWX(FileObject fo) {
        StringBuilder sb = new StringBuilder(0);
        sb.append(isDirectory(fo, false) ? 'd' : '-');
        sb.append(getRWX(fo));
        return sb.toString();
    }

    /**
     * Gives an empty string for entries that do not exist; otherwise the description comes from
     * the system file info, falling back to localized "FILE" or "DIRECTORY" text.
     */
    public static String getEntryType(
            FileObject file,
            SystemFileInfo sysFileInfo) {
        if (!exists(file, false)) {
            return "";
        }
        String type = null;
        if (sysFileInfo != null) {
            try {
                Hashtable vars;
                // Directories are described by the properties of the cache directory, so every
                // directory gets the same description as that local folder.
                if (isDirectory(file, false)) {
                    vars = sysFileInfo.getProperties(
                            (Object) sysFileInfo.getCacheDirectory());
                } else {
                    vars = sysFileInfo.getProperties(file);
                }
                type = (String) vars.get("KEY_TYPE_DESCRIPTION");
            } catch (Exception ex) {
            }
        }
        // A null or blank description falls back to the localized text; an entry that is neither
        // file nor directory by these checks gets "".
        if (type == null || type.trim().length() == 0) {
            if (isFile(file, false)) {
                type = VFSLibSettings.getUserText(
                        VFSUtils.class,
                        "FILE");
            } else if (isDirectory(file, false)) {
                type = VFSLibSettings.getUserText(
                        VFSUtils.class,
                        "DIRECTORY");
            } else {
                type = "";
            }
        }
        return type;
    }

    /**
     * Like the other display helpers, returns the literal text "null" on failure, so the result
     * can be concatenated without a null check.
     */
    public static String getDisplayBaseName(
            FileObject fo,
            VFSConnection conn) {
        try {
            return fo.getName().getBaseName();
        } catch (Exception ex) {
            return "null";
        }
    }

    public static String getDisplayPath(
            FileObject fo,
            VFSConnection conn) {
        try {
            return fo.getName().getPath();
        } catch (Exception ex) {
            return "null";
        }
    }

    /**
     * Returns the friendly URI from the commons-vfs2 FileName.
     */
    public static String getDisplayURIObfuscated(
            FileObject fo,
            VFSConnection conn) {
        try {
            return fo.getName().getFriendlyURI();
        } catch (Exception ex) {
            return "null";
        }
    }

    public static String getDisplayURIUsernameOnly(
            FileObject fo,
            VFSConnection conn) {
        return getDisplayURIUsernameOnly(String.valueOf(fo), conn);
    }

    public static String getDisplayURIUsernameOnly(
            VFSURI vfsURI,
            VFSConnection conn) {
        return getDisplayURIUsernameOnly(String.valueOf(vfsURI), conn);
    }

    public static String getDisplayURIUsernameOnly(
            String url,
            VFSConnection conn) {
        try {
            String s = url;
            String scheme = new VFSURI(url).getScheme();
            // The scheme is parsed first so the pattern is anchored to the start of this URL's own
            // scheme.
            s = s.replaceFirst("(^"
                    + scheme
                    + "://)([^:]+)(:[^@]+)(@.*$)", "$1$2$4");
            return s;
        } catch (Exception ex) {
            // the password part is masked before logging
            CommonsContext.logMessage(
                    Level.WARNING, "Malformed URL "
                    + String.valueOf(url).replaceFirst("://([^:@/]+):[^@]*@", "://$1@"));
            return "null";
        }
    }

    /**
     * Takes the URL text and scheme from the FileObject and delegates to the private string
     * version.
     */
    public static String getDisplayURIWithoutCredentials(
            FileObject fileObject,
            VFSConnection conn) {
        try {
            String url = fileObject.toString();
            String scheme = fileObject.getName().getScheme();
            return getDisplayURIWithoutCredentials(url, scheme, conn);
        } catch (Exception ex) {
            return "null";
        }
    }

    public static String getDisplayURIWithoutCredentials(
            VFSURI vfsURI,
            VFSConnection conn) {
        try {
            String url = vfsURI.toString();
            String scheme = vfsURI.getScheme();
            return getDisplayURIWithoutCredentials(url, scheme, conn);
        } catch (Exception ex) {
            return "null";
        }
    }

    private static String getDisplayURIWithoutCredentials(
            String url,
            String scheme,
            VFSConnection conn) {
        try {
            return url.replaceFirst("(^"
                    + scheme
                    + "://)([^:]+)(:[^@]+@)(.*$)", "$1$4");
        } catch (Exception ex) {
            return "null";
        }
    }

    /**
     * Builds a multi-line dump of the FileName parts; if one getter throws, the lines gathered
     * before it are still returned.
     */
    public static String debugPrintFileName(FileObject vfsFile) {
        StringBuilder sb = new StringBuilder(0);
        // Read outside the try block, so a null vfsFile throws a NullPointerException to the
        // caller.
        FileName name = vfsFile.getName();
        try {
            sb.append("Base name:    " + name.getBaseName() + '\n');
            sb.append("Depth:        " + name.getDepth() + '\n');
            sb.append("Extension:    " + name.getExtension() + '\n');
            sb.append("Friendly URL: " + name.getFriendlyURI() + '\n');
            sb.append("Path:         " + name.getPath() + '\n');
            sb.append("Path decoded: " + name.getPathDecoded() + '\n');
            sb.append("Parent:       " + name.getParent() + '\n');
            sb.append("Root:         " + name.getRoot() + '\n');
            sb.append("Root URI:     " + name.getRootURI() + '\n');
            sb.append("Scheme:       " + name.getScheme() + '\n');
            sb.append("Type:         " + name.getType() + '\n');
            sb.append("URI :         " + name.getURI() + '\n');
        } catch (Exception ex) {
        }
        return sb.toString();
    }

    /**
     * Same ancestor walk as isChildOf with the arguments swapped.
     */
    public static boolean isParentOf(FileObject parent, FileObject child) {
        try {
            FileObject possibleChild = child.getParent();
            while (possibleChild != null) {
                if (possibleChild.equals(parent)) {
                    return true;
                }
                possibleChild = possibleChild.getParent();
            }
            return false;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Lists ancestors from the nearest parent up to the root; on an error the ancestors found so
     * far are returned.
     */
    public static Vector getParents(FileObject fileObject) {
        Vector result = new Vector(0);
        try {
            FileObject possibleParent = fileObject.getParent();
            while (possibleParent != null) {
                result.addElement(possibleParent);
                possibleParent = possibleParent.getParent();
            }
        } catch (Exception ex) {
        }
        return result;
    }

    /**
     * Looks up localized text under "CAPA_" plus the capability's string form; null when the
     * lookup throws.
     */
    public static String getCapabilityDescription(Capability capa) {
        try {
            return VFSLibSettings.getUserText(
                    VFSUtils.class,
                    "CAPA_" + String.valueOf(capa));
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Listing may block on the network, so a call from the Swing event thread logs a warning and a
     * stack trace but still lists the children.
     */
    public static FileObject[] getChildren(FileObject fo) throws FileSystemException {
        if (SwingUtilities.isEventDispatchThread()) {
            CommonsContext.logMessage(
                    Level.WARNING,
                    "Unsafe: Do not call "
                    + "getChildren() from the EDT (may block the GUI)!");
            Thread.dumpStack();
        }
        return fo.getChildren();
    }

    /**
     * Lists without the event-thread check and returns defaultValue instead of throwing.
     */
    public static FileObject[] getChildren(
            FileObject fo,
            FileObject[] defaultValue) {
        try {
            return fo.getChildren();
        } catch (Exception ex) {
            return defaultValue;
        }
    }

    /**
     * True only for a directory whose parent is null, which covers a root as well as a directory
     * whose parent lookup failed.
     */
    public static boolean isRoot(FileObject fo) {
        return isDirectory(fo, false) && getParent(fo) == null;
    }

    /**
     * Deletes everything inside dir but not dir itself; failures on single entries are ignored and
     * the rest are still tried.
     */
    public static void clearDirectory(final FileObject dir) {
        if (dir == null) {
            throw new NullPointerException();
        }
        // On the event thread the work restarts on a new background thread and this call returns
        // at once, so the caller cannot tell when clearing has finished.
        if (SwingUtilities.isEventDispatchThread()) {
            new Thread(
                    new Runnable() {
                        public void run() {
                            clearDirectory(dir);
                        }
                    },
                    "[commons] VFS Utils Cleaner").start();
            return;
        }
        Vector collector = new Vector(0);
        collectEntries(dir, collector);
        // collectEntries adds each directory before its contents, so walking the list backwards
        // deletes children before the folders that hold them.
        for (int a = collector.size() - 1; a >= 0; a--) {
            try {
                FileObject entry = (FileObject) collector.elementAt(a);
                entry.delete();
            } catch (Exception ex) {
            }
        }
        collector.removeAllElements();
    }

    /**
     * Appends every entry below dir depth-first, each directory before its children; a listing
     * error stops collection at that point and keeps what was gathered.
     */
    public static void collectEntries(FileObject dir, Vector collector) {
        if (dir == null || collector == null) {
            return;
        }
        if (!isDirectory(dir, false)) {
            return;
        }
        FileObject[] children;
        try {
            children = getChildren(dir);
            for (int a = 0; a < children.length; a++) {
                collector.addElement(children[a]);
                if (isDirectory(children[a], false)) {
                    collectEntries(children[a], collector);
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * True only for an entry that exists and has type FILE; any failure counts as false.
     */
    public static boolean isExistingFile(FileObject fileObject) {
        return exists(fileObject, false) && isFile(fileObject, false);
    }

    /**
     * Copies input to the file in 1024-byte chunks and returns true once the output stream is
     * closed; the input stream is left open, so closing it is the caller's job.
     */
    public static boolean writeFile(
            FileObject fileObject,
            InputStream input,
            long length) {
        byte[] buf = new byte[1024];
        try {
            try {
                // A length of -1 means unknown and skips this step; otherwise the length is set as
                // a content attribute only for schemes that need it, and any error here is ignored
                // so the write still goes ahead.
                if (length != -1 && isContentLengthRequired(fileObject)) {
                    FileContent content = fileObject.getContent();
                    content.setAttribute("Content-Length", length);
                }
            } catch (Exception ex) {
            }
            FileContent content = fileObject.getContent();
            OutputStream fileOutput = content.getOutputStream();
            int read;
            try {
                while ((read = input.read(buf)) != -1) {
                    fileOutput.write(buf, 0, read);
                }
            } catch (Exception ex) {
                try {
                    fileOutput.close();
                } catch (Exception ex2) {
                }
                return false;
            }
            try {
                fileOutput.flush();
            } catch (Exception ex) {
            }
            // If a read or write throws, the output stream is closed and false is returned.
            fileOutput.close();
            // True means the stream was flushed and closed without error; a failing close lands in
            // the outer catch and gives false.
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Matches by string form rather than equals, so two objects with the same URL text count as
     * equal; a null vector or a non-FileObject element gives false.
     */
    public static boolean contains(Vector vector, FileObject fileObject) {
        try {
            for (Iterator iter = vector.iterator(); iter.hasNext();) {
                FileObject fo = (FileObject) iter.next();
                if ((String.valueOf(fo)).equals(String.valueOf(fileObject))) {
                    return true;
                }
            }
            return false;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * A null file throws at once; a failed delete gives false rather than an exception.
     */
    public static boolean delete(FileObject file) {
        if (file == null) {
            throw new NullPointerException();
        }
        try {
            return file.delete();
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Moves the file into a sibling folder named by path, "ARCHIVE" when path is null, keeping its
     * base name.
     */
    public static boolean moveToArchive(
            FileObject file,
            String path) {
        if (file == null) {
            throw new NullPointerException();
        }
        String s = path;
        if (s == null) {
            s = "ARCHIVE";
        }
        try {
            // For ".../in/a.txt" and the default folder the target is ".../in/ARCHIVE/a.txt"; it
            // is resolved through the network manager, whatever manager produced the file.
            String uri
                    = file.getParent().toString()
                    + '/'
                    + s
                    + '/'
                    + file.getName().getBaseName();
            FileSystemManager vfsMgr
                    = VFSLibSettings.getManagerNetwork();
            FileObject targetFO = vfsMgr.resolveFile(uri);
            // An existing target is kept and counts as success, so the source file stays where it
            // is.
            if (targetFO.exists()) {
                CommonsContext.logMessage(
                        Level.CONFIG,
                        "moveToArchive(): target="
                        + getDisplayURIUsernameOnly(targetFO, null)
                        + " exists (not overwritten)");
                return true;
            }
            CommonsContext.logMessage(
                    Level.CONFIG,
                    "moveToArchive(): target="
                    + getDisplayURIUsernameOnly(targetFO, null));
            if (!targetFO.exists()) {
                // The target is created as an empty file first, and the move runs only if it then
                // exists.
                targetFO.createFile();
            }
            if (targetFO.exists()) {
                CommonsContext.logMessage(
                        Level.CONFIG,
                        "moveToArchive(): move "
                        + getDisplayURIUsernameOnly(file, null)
                        + " to "
                        + getDisplayURIUsernameOnly(targetFO, null));
                file.moveTo(targetFO);
                return true;
            }
            return false;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Reads the private "options" map of the options object by reflection; an empty map or any
     * reflection failure gives false.
     */
    public static boolean hasFileSystemOptions(FileSystemOptions options) {
        try {
            Map vars
                    = (Map) ClassUtils.getFieldValue(options, "options");
            return !vars.isEmpty();
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Lists each option as "name=value" under a header with the option count; the output is empty
     * if reflection fails before the header.
     */
    public static String debugPrint(FileSystemOptions fso) {
        StringBuilder sb = new StringBuilder(0);
        try {
            Map vars
                    = (Map) ClassUtils.getFieldValue(fso, "options");
            String className = fso.getClass().getName();
            sb.append(
                    "\nTotal variable count ("
                    + className + "): " + vars.size());
            sb.append("\n\n");
            Vector rows = new Vector(0);
            for (Iterator it = vars.keySet().iterator(); it.hasNext();) {
                Object key = it.next();
                rows.addElement(key);
            }
            // Keys are sorted with VFSUtilsClosure2 so the listing order is stable between calls.
            Collections.sort(rows, new VFSUtilsClosure2());
            for (int a = 0, loopTo = rows.size(); a < loopTo; a++) {
                Object key = rows.elementAt(a);
                // Each key's display name is read from its "name" field by reflection.
                String varName = (String) ClassUtils.getFieldValue(key, "name");
                Object varValue = vars.get(key);
                String line = varName + '=' + varValue;
                sb.append(line);
                sb.append('\n');
            }
            rows.removeAllElements();
            sb.append('\n');
        } catch (Exception ex) {
        }
        return sb.toString();
    }

    /**
     * Returns the first connection whose ID, asked for with default "", equals connectionID
     * exactly, or null when none matches.
     */
    public static VFSConnection findVFSConnection(
            VFSFileSystemManager manager,
            String connectionID) {
        Vector v = manager.getConnections();
        for (Iterator iter = v.iterator(); iter.hasNext();) {
            VFSConnection conn = (VFSConnection) iter.next();
            if (conn.getID("").equals(connectionID)) {
                return conn;
            }
        }
        return null;
    }

    /**
     * Collects available connections in two passes: those applicable with the flag true come
     * first, then those applicable only with false, skipping any already collected.
     */
    public static VFSConnection[] findVFSConnections(
            VFSFileSystemManager manager,
            FileObject uri) {
        VFSConnection[] result = new VFSConnection[0];
        Vector v = manager.getConnections();
        for (Iterator iter = v.iterator(); iter.hasNext();) {
            VFSConnection conn = (VFSConnection) iter.next();
            if (conn.isAvailable()
                    && conn.isApplicable(String.valueOf(uri), true)) {
                result
                        = (VFSConnection[]) CommonUtils.appendToArray(result, conn);
            }
        }
        // The duplicate check keeps a connection that passed the first pass from appearing twice.
        for (Iterator iter = v.iterator(); iter.hasNext();) {
            VFSConnection conn = (VFSConnection) iter.next();
            if (conn.isAvailable()
                    && conn.isApplicable(String.valueOf(uri), false)) {
                if (!CommonUtils.arrayContains(conn, result)) {
                    result
                            = (VFSConnection[]) CommonUtils.appendToArray(result, conn);
                }
            }
        }
        return result;
    }

    /**
     * String variant with the same two-pass order; the FileObject variant compares the object's
     * string form instead.
     */
    public static VFSConnection[] findVFSConnections(
            VFSFileSystemManager manager,
            String uri) {
        VFSConnection[] result = new VFSConnection[0];
        Vector v = manager.getConnections();
        for (Iterator iter = v.iterator(); iter.hasNext();) {
            VFSConnection conn = (VFSConnection) iter.next();
            if (conn.isAvailable() && conn.isApplicable(uri, true)) {
                result
                        = (VFSConnection[]) CommonUtils.appendToArray(result, conn);
            }
        }
        for (Iterator iter = v.iterator(); iter.hasNext();) {
            VFSConnection conn = (VFSConnection) iter.next();
            if (conn.isAvailable() && conn.isApplicable(uri, false)) {
                if (!CommonUtils.arrayContains(conn, result)) {
                    result
                            = (VFSConnection[]) CommonUtils.appendToArray(result, conn);
                }
            }
        }
        return result;
    }

    /**
     * Puts the connection's user and password into a URL that has none; the input comes back
     * unchanged when conn is null, either credential is empty, or parsing fails.
     */
    public static String addMissingCredentials(
            String urlPromised,
            VFSConnection conn) {
        if (conn == null) {
            return urlPromised;
        }
        try {
            String url = urlPromised;
            String username = conn.getUser(null);
            String password = conn.getPassword(null);
            // Both credentials must be non-empty; a user without a password adds nothing.
            if (username == null || username.length() < 1
                    || password == null || password.length() < 1) {
                return urlPromised;
            }
            VFSURI uri = new VFSURI(url);
            String tmp = uri.getUserInfo();
            if (tmp == null || tmp.isEmpty() || tmp.indexOf(':') == -1) {
                tmp = username + ':' + password;
                uri = new VFSURI(
                        uri.getScheme(),
                        tmp,
                        uri.getHost(),
                        uri.getPort(),
                        uri.getPath(),
                        uri.getQuery(),
                        uri.getFragment());
                return String.valueOf(uri);
            }
            return url;
        } catch (Exception ex) {
            return urlPromised;
        }
    }

    /**
     * Compares only scheme, host and port: the URLs are rebuilt without user info, path, query and
     * fragment before their strings are compared.
     */
    public static boolean isSameServer(
            FileObject fileObject1,
            FileObject fileObject2) {
        try {
            VFSURI uri
                    = new VFSURI(fileObject1.toString());
            VFSURI u1
                    = new VFSURI(
                            uri.getScheme(),
                            null,
                            uri.getHost(),
                            uri.getPort(),
                            null,
                            null,
                            null);
            uri = new VFSURI(fileObject2.toString());
            VFSURI u2
                    = new VFSURI(
                            uri.getScheme(),
                            null,
                            uri.getHost(),
                            uri.getPort(),
                            null,
                            null,
                            null);
            return u1.toString().equals(u2.toString());
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * True for ftp, ftps, sftp, webdav and the scheme from getSchemeDropbox; a null protocol
     * throws a NullPointerException.
     */
    public static boolean isStateful(String protocol) {
        return protocol.equals("ftp")
                || protocol.equals("ftps")
                || protocol.equals("sftp")
                || protocol.equals("webdav")
                || protocol.equals(
                        VFSLib.getSharedInstance().getSchemeDropbox());
    }

    /**
     * Returns the scheme parsed by VFSURI, or null when the string cannot be parsed.
     */
    public static String getProtocol(String urlString) {
        try {
            VFSURI uri = new VFSURI(urlString);
            String scheme = uri.getScheme();
            return scheme;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Known ports: ftp and ftps 21, http and webdav 80, https 443, sftp 22; any other protocol
     * gives -1.
     */
    public static int getDefaultPort(String protocol) {
        if (protocol.equals("ftp")) {
            return 21;
        }
        if (protocol.equals("ftps")) {
            return 21;
        }
        if (protocol.equals("http") || protocol.equals("webdav")) {
            return 80;
        }
        if (protocol.equals("https")) {
            return 443;
        }
        if (protocol.equals("sftp")) {
            return 22;
        }
        return -1;
    }

    /**
     * Returns a new VFSUtilsClosure3 on each call.
     */
    public static Comparator getFileObjectComparator() {
        return new VFSUtilsClosure3();
    }

    /**
     * True only when the object's scheme equals getSchemeAmazonS3; writeFile uses this to decide
     * whether to set Content-Length before writing.
     */
    public static boolean isContentLengthRequired(FileObject fo) {
        if (fo == null) {
            throw new NullPointerException();
        }
        try {
            VFSURI uri = new VFSURI(String.valueOf(fo));
            String protocol = uri.getScheme();
            VFSLib lib = VFSLib.getSharedInstance();
            return protocol.equals(lib.getSchemeAmazonS3());
        } catch (Exception ex) {
            return false;
        }
    }
}
