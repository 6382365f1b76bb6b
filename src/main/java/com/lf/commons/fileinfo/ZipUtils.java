package com.lf.commons.fileinfo;

import com.lf.commons.support.CommonUtils;

import java.beans.Beans;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Provides some utility methods for reading and extracting zip files.
 */
public class ZipUtils {
    
    /**
     * Noarg-Constructor. Throws an <em>InstantiationException</em>, if not
     * executed in the Bean design-time context (e.g. in a GUI Builder).
     *
     * @exception InstantiationException
     *            if <em>Beans.isDesignTime</em> returns false
     */
    public ZipUtils() throws InstantiationException {
        // Only static helpers are meant for use. Instances are allowed only at design time for
        // bean tools.
        if (Beans.isDesignTime() == false) {
            throw new InstantiationException("Do not use this constructor!");
        }
    }
    
    /**
     * Collects all zip entries that match the given file suffixes
     *
     * @param zipPath the path to the zip file
     * @param suffixes the suffixes that are matched
     * @param result the Hashtable to store the zip entrys' String names in
     */
    public static void collectMatchingEntries(String zipPath, String[] suffixes, Hashtable result) {
        
        // Any null argument makes the method return silently and leave result unchanged.
        if (result == null) return;
        if (suffixes == null) return;
        if (zipPath == null) return;
        
        // --- Open the zip file for reading, return in case of failure
        
        ZipFile zipFile = null;
        // If the file cannot be opened, the exception is swallowed and result stays unchanged. The
        // opened ZipFile is closed once its entries are scanned.
        try { zipFile = new ZipFile(zipPath); } catch (Exception e) {}
        
        if (zipFile != null) {
            
            // Directory entries are skipped. The extension is the last dot-separated token of the
            // full entry path, matched ignoring case.
            Enumeration enumeration = zipFile.entries();
            while (enumeration.hasMoreElements() == true) {
                ZipEntry entry = (ZipEntry)enumeration.nextElement();
                if (entry.isDirectory() == true) continue;
                
                // --- Fetch the relative path name from the entry
                
                String relPath = entry.getName();
                
                // --- Extract the last substring, hopefully the extension
                
                StringTokenizer strTokenizer = new StringTokenizer(relPath, ".");
                // The path is tokenized in full, so for "dir.v2/readme" the token is "v2/readme",
                // and an entry with no dot uses the whole path.
                String strExtension = null;
                while (strTokenizer.hasMoreElements() == true)
                    strExtension = (String)strTokenizer.nextElement();
                
                // Each matching path is stored as both key and value, so duplicate suffixes only
                // overwrite the same entry.
                if (strExtension != null) {
                    for (int i=0; i < suffixes.length; i++) {
                        String strEnding = suffixes[i];
                        if (strEnding != null)
                            if (strExtension.toLowerCase().equals(strEnding.toLowerCase()))
                                result.put(relPath, relPath);
                    }
                }
            }
            try { zipFile.close(); } catch (Exception e) {}
        }
    }
    
    /**
     * Fetches a zip entry and return its content
     *
     * @param zipPath path to the zip file
     * @param relPath the relative path within the zip file
     *
     * @return the content read from the zip entry, null on failure
     */
    public static byte[] readZipEntry(String zipPath, String relPath) {
        
        // This starts empty, so a zero-length entry returns an empty array rather than null.
        byte[] content = new byte[0];
        // Reading uses 1024-byte chunks. Each chunk reallocates the whole array, so the copy cost
        // grows quadratically with the entry size.
        byte[] tempBuf = new byte[1024];
        
        // Any failure, including a missing entry, turns the result into null.
        ZipFile zipFile = null;
        try {
            // --- Open the zip file for reading
            
            zipFile = new ZipFile(zipPath);
            // getEntry returns null for an unknown path, and getInputStream then throws, which
            // reaches the catch.
            ZipEntry zipEntry = zipFile.getEntry(relPath);
            
            // --- Read the file in smaller chunks
            
            int numBytesRead = 0;
            
            // Closing the ZipFile below also closes this stream if a read fails.
            InputStream inputStream = zipFile.getInputStream(zipEntry);
            while (numBytesRead != -1) {
                numBytesRead = inputStream.read(tempBuf);
                if (numBytesRead != -1) {
                    byte[] buffer = new byte[content.length+numBytesRead];
                    System.arraycopy(content, 0, buffer, 0, content.length);
                    System.arraycopy(tempBuf, 0, buffer, content.length, numBytesRead);
                    content = buffer;
                }
            }
            
            // --- Close the input stream
            
            inputStream.close();
            
        } catch (Exception e) { content = null; }
        finally { if (zipFile != null) try { zipFile.close(); } catch (Exception e) {} }
        
        return content;
    }
    
    /**
     * Opens an input stream to a zip file's zip entry and return it
     *
     * @param zipPath path to the zip file
     * @param relPath the relative path within the zip file
     *
     * @return the input stream to the zip file's zip entry, null on failure
     */
    public static InputStream openZipEntryStream(String zipPath, String relPath) {
        // The returned stream depends on the ZipFile, which is not kept here; closing the
        // stream also closes the ZipFile.
        InputStream iStream = null;
        ZipFile zipFile = null;
        try {
            // --- Open the zip file for reading
            zipFile = new ZipFile(zipPath);
            // An unknown relPath makes getInputStream fail, and null is returned.
            ZipEntry zipEntry = zipFile.getEntry(relPath);
            final ZipFile archive = zipFile;
            iStream = new FilterInputStream(zipFile.getInputStream(zipEntry)) {
                public void close() throws IOException {
                    try { super.close(); } finally { archive.close(); }
                }
            };
        } catch (Exception e) {
            iStream = null;
            if (zipFile != null) try { zipFile.close(); } catch (Exception ex) {}
        }
        return iStream;
    }
    
    /**
     * All ZipEntry objects residing directly or indirectly in the given
     * directory zip entry are put into the provided Vector if the given
     * ZipFile contains them.
     * 
     * @param targetVector the vector to store the ZipEntry objects in
     * @param archive the zip file in which the zip entry is located
     * @param entry the zip entry for which all zip file zip entry objects are collected
     */
    public static void collectDirectoryEntries(Vector targetVector, ZipFile archive, ZipEntry entry) {
        
        // --- Do nothing if the given args are not valid
        
        if (targetVector == null) return;
        // Null arguments and non-directory entries add nothing.
        if (archive == null) return;
        if (entry == null) return;
        if (entry.isDirectory() == false) return;
        
        // --- Get the name prefix for the ZipEntrys to be found
        
        String zipEntryDirName = entry.getName();
        
        // Every archive entry is scanned with a plain name-prefix test. Directory names end in
        // "/", so "a/" matches "a/b" and "a/c/d" but not "ab".
        Enumeration enumeration = archive.entries();
        while (enumeration.hasMoreElements() == true) {
            ZipEntry candidate = (ZipEntry)enumeration.nextElement();
            String strZipEntryName = candidate.getName();
            
            // --- Candidate is matched if the zip entry's name starts with
            // --- the given dir name, but is not equal to that name
            
            if (strZipEntryName.startsWith(zipEntryDirName))
                if (strZipEntryName.length() > zipEntryDirName.length())
                    targetVector.add(candidate);
        }
    }
    
    /**
     * Extracts the data of a ZipEntry into a File. Returns whether no
     * error occurred; if one of the args is null, nothing is done and
     * true is returned.
     * 
     * @param archive the zip file containing the zip entry
     * @param entry the zip entry whose data is to be restored
     * @param target the file to restore the zip entry in
     * 
     * @return whether no error occurred
     */
    public static boolean extractEntry(ZipFile archive, ZipEntry entry, File target) {
        
        // If any argument is null, error stays false, so true is returned without doing anything.
        boolean error = false;
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        byte[] buffer = new byte[1024];
        
        // --- Do nothing if the given args are not valid
        
        if ((archive != null) && (entry != null) && (target != null)) {
            
            // --- Retrieve an input stream for the entry
            
            try { inputStream = archive.getInputStream(entry); }
            catch (Exception e) { error = true; }
            
            if (error == false) {
                
                // --- Create a file output stream for the file
                
                try { outputStream = new FileOutputStream(target); }
                catch (Exception e) { error = true; }
                
                if (error == false) {
                    // Starting at 1 lets the loop run at least once. It stops at end of stream
                    // (-1), on a zero read, or on the first error.
                    int bufferSize = 1;
                    while ((bufferSize > 0) && (error == false)) {
                        
                        // --- Read the entry's data into the buffer
                        
                        try { bufferSize = inputStream.read(buffer); }
                        catch (Exception e) { error = true; }
                        
                        // --- Write in case of success
                        
                        if ((error == false) && (bufferSize > 0)) {
                            // Only the bytes actually read are written, so the last partial chunk
                            // is not padded.
                            try { outputStream.write(buffer, 0, bufferSize); }
                            catch (Exception e) { error = true; }
                        }
                    }
                    
                    // --- Close the input stream
                    
                    try { inputStream.close(); }
                    catch (Exception e) {}
                    
                    // --- Close the output stream
                    
                    try { outputStream.close(); }
                    catch (Exception e) {}
                    
                    // --- Try to delete the exported file if there was an error
                    
                    if (error == true) {
                        // A partly written target is removed when an error occurred, so a failure
                        // never leaves a truncated file.
                        try { target.delete(); }
                        catch (Exception e) {}
                    }
                }
            }
        }
        
        // This is also true when nothing was done because of null arguments.
        return !error;
    }
    
    /**
     * Tries to extract the zip file pointed to by the given URL into the target
     * directory defined by the destDir parameter.
     *
     * @param archiveUrl the URL to the zip file to be extracted
     * @param destDir the directory name (absolute path) to store the entries of the zip file under
     *
     * @return whether the archive file has been clearly extracted into the given directory
     */
    public static boolean extractUrlToDirectory(URL archiveUrl, String destDir) {
        
        // --- Return false immediately if one of the given args is null
        
        if (archiveUrl == null) return false;
        // CommonUtils.getInstallDir must not return null here, or endsWith throws.
        if (destDir == null) return false;
        
        File localarchiveFile = null;
        
        // --- Determine the name of the local file that will be created from the
        // --- archive URL
        
        String baseDir = CommonUtils.getInstallDir();
        // A separator is ensured, so the downloaded name is appended as a child of the install
        // directory.
        if (baseDir.endsWith(File.separator) == false)
            baseDir += File.separator;
        
        // --- Name of the local file is derived from the last part of the Url
        // --- after the last '/' and it is stored in the installation directory
        
        StringTokenizer tokenizer = new StringTokenizer(archiveUrl.toString(), "/");
        // The last "/"-separated segment of the URL becomes the local name. For a URL ending in
        // "/pkg/data.zip" the local name is installDir + "data.zip". Any query string stays in the
        // name.
        while (tokenizer.hasMoreTokens() == true)
            localarchiveFile = new File(baseDir + tokenizer.nextToken());
        
        // --- Download the file and return false if transfer was not successful
        
        if (localarchiveFile != null) {
            // If no segment exists, the download is skipped and extractArchive gets null and
            // returns false.
            if (FileUtils.downloadFile(archiveUrl.toString(), localarchiveFile.toString()) == false)
                return false;
        }
        
        // --- Extract the archive file to the given dir and delete the
        // --- local file afterwards
        
        try { return extractArchive(localarchiveFile, new File(destDir)); }
        catch (Exception e) {}
        finally { if (localarchiveFile != null) localarchiveFile.delete(); }
        
        // --- We return false if an exception has been caught at this point
        
        return false;
    }
    
    /**
     * Tries to extract the given zip file into the target directory defined
     * by the destDir parameter.
     *
     * @param archieveSource the zip file to be extracted
     * @param destDir the base directory to store the contents of the zip file in
     *
     * @return whether the zip file has been clearly extracted
     */
    public static boolean extractArchive(File archieveSource, File destDir) {
        
        // --- Return false immediately if one of the given args is null
        
        if (archieveSource == null) return false;
        // The extraction is not atomic: entries written before a failure stay in destDir.
        if (destDir == null) return false;
        
        try {
            // On any exception the ZipFile is left open, because close is only reached on success.
            ZipFile zipFile = new ZipFile(archieveSource);
            Enumeration enumeration = zipFile.entries();
            // The trailing separator keeps "/dest" from accepting a sibling such as "/dest2". The
            // canonical check below rejects entries like "../x" that would escape destDir.
            String destPath = destDir.getCanonicalPath() + File.separator;
            
            while (enumeration.hasMoreElements() == true) {
                ZipEntry zipEntry = (ZipEntry)enumeration.nextElement();
                // The entry name is joined to destDir rather than to destPath. Parent directories
                // of files are created before the file is extracted.
                File entryFile = new File(destDir + File.separator + zipEntry.getName());
                
                // --- Refuse entries that would be placed outside the target directory
                
                if (entryFile.getCanonicalPath().startsWith(destPath) == false)
                    throw new Exception();
                
                // --- Exception if directories cannot be created for an entry
                
                if (zipEntry.isDirectory() == true) {
                    // Directory entries are created and then skipped. A failure to create one
                    // aborts the whole extraction.
                    if (FileUtils.ensureDirectory(entryFile) == false)
                        throw new Exception();
                    else continue;
                }
                
                // --- It is now a "normal" file we deal with, extract
                
                File parentDir = entryFile.getParentFile();
                if (parentDir != null) parentDir.mkdirs();
                if (extractEntry(zipFile, zipEntry, entryFile) == false)
                    throw new Exception();
            }
            // The ZipFile is closed only on the success path.
            zipFile.close();
            
            // --- Extraction done
            
            return true;
            
        } catch (Exception exc) { return false; }
    }
}
