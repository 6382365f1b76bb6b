/*
 * Keeps a list of Web Start resource files in step between builds through a plain-text map file,
 * with the mode attribute choosing the action. Ant sets mapfile, mode, failonerror and the nested
 * filesets before it calls execute. Execute scans every fileset and then does one of three things:
 * it writes the absolute path of each included file to the map, compares included file names with
 * the names in the map, or renames each included jar so its trailing numeric version becomes x.
 * The failOnError flag decides throughout whether a problem stops the build or is only reported.
 */
package com.lf.commons.ant;

import com.lf.commons.fileinfo.FileUtils;
import com.lf.commons.support.StringUtils;

import java.io.File;
import java.util.Iterator;
import java.util.Vector;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DirectoryScanner;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.types.FileSet;

/**
 * Ant task that checks, writes or renames Web Start resource files against a map file.
 */
public class JWSResourceTask extends Task {

    /**
     * Path of the map file, already resolved against the working directory by resolveMapFile;
     * stays null when the attribute is absent.
     */
    private String mapFile = null;
    /**
     * Empty by default, so a task without a mode attribute matches none of the branches in execute
     * and does nothing unless failOnError rejects it.
     */
    private String mode = "";
    /**
     * Filesets in the order Ant added them; execute and printSettings scan them in that order.
     */
    private Vector fileSets = new Vector(0);
    private boolean failOnError = false;

    public void setMapfile(String mapFileName) {
        // Resolution happens when the attribute is set, against the JVM working directory rather
        // than the project base directory.
        mapFile = resolveMapFile(mapFileName);
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void addConfiguredFileset(FileSet fileSet) {
        // A null fileset is skipped, so every element of fileSets can be cast and scanned without
        // a null test.
        if (fileSet != null) {
            fileSets.addElement(fileSet);
        }
    }

    public void setFailOnError(boolean failOnError) {
        this.failOnError = failOnError;
    }

    public void execute() {
        // The same charset encodes the map in write mode and decodes it in check mode, so a map
        // written by this task reads back with the same paths.
        String encoding = "UTF-8";
        if (!mode.equals("check") && !mode.equals("write") && !mode.equals("rename") && failOnError) {
            throw new BuildException("Unkown task mode " + mode, getLocation());
        }
        // Map file checks run before any work; without failOnError a bad map file is not rejected
        // here and the failure surfaces later inside the try.
        if (mode.equals("check") || mode.equals("write")) {
            File f = mapFile != null ? new File(mapFile) : null;
            if (mode.equals("check") && f != null && (!f.isFile() || !f.exists()) && failOnError) {
                throw new BuildException("Map file " + mapFile + " does not exist", getLocation());
            }
            // Only check mode reaches this test, since write is excluded; a null map file in check
            // mode without failOnError ends in an exception while reading, which is only logged.
            if (!mode.equals("write") && mapFile == null && failOnError) {
                throw new BuildException("Map file not specified", getLocation());
            }
        }
        Vector mapFileContents = null;
        Vector filesToVerify = null;
        try {
            if (mode.equals("check")) {
                byte[] data = FileUtils.readFileBytes(new File(mapFile));
                // The map file is split into lines; each line is reduced to its file name.
                String[] lines = StringUtils.splitLines(new String(data, encoding), encoding);
                mapFileContents = new Vector(lines.length);
                for (String s : lines) {
                    // Only the last path segment is kept, so entries match across directories:
                    // /a/lib/x.jar in the map and b/x.jar in a fileset both become x.jar.
                    mapFileContents.addElement((new File(s)).getName());
                }
                filesToVerify = new Vector(0);
                for (Iterator it = fileSets.iterator(); it.hasNext();) {
                    FileSet fileSet = (FileSet) it.next();
                    DirectoryScanner scanner = fileSet.getDirectoryScanner(getProject());
                    File rootDir = scanner.getBasedir();
                    String[] tempStrings = scanner.getIncludedFiles();
                    for (int i = 0; i < tempStrings.length; i++) {
                        filesToVerify.addElement((new File(rootDir, tempStrings[i])).getName());
                    }
                }
                // Counts included files whose names do not appear in the map.
                int x = 0;
                for (String s : (Vector<String>) filesToVerify) {
                    if (mapFileContents.contains(s)) {
                        // Each match removes one occurrence, so whatever remains afterwards is a
                        // map entry with no included file; a name listed twice in the map needs
                        // two included files of that name.
                        mapFileContents.remove(s);

                    } else {
                        System.err.println("New resource file " + s + ", not included in previous release (ignored)");
                        x++;
                    }
                }
                if (x >= 1 && failOnError) {
                    throw new BuildException("New Web Start resource file(s), exiting", getLocation());
                }
                if (!mapFileContents.isEmpty()) {
                    for (String s : (Vector<String>) mapFileContents) {
                        System.err.println("Missing resource file " + s + ", not included in previous release (critical)");
                    }
                    if (failOnError) {
                        throw new BuildException("Missing Web Start resource file(s), exiting", getLocation());
                    }
                }
                System.out.println("Checked Web Start resource file(s), all in place");
            } else if (mode.equals("write")) {
                StringBuilder sb = new StringBuilder(0);
                for (Iterator it = fileSets.iterator(); it.hasNext();) {
                    FileSet fileSet = (FileSet) it.next();
                    DirectoryScanner scanner = fileSet.getDirectoryScanner(getProject());
                    File rootDir = scanner.getBasedir();
                    String[] tempStrings = scanner.getIncludedFiles();
                    for (int i = 0; i < tempStrings.length; i++) {
                        File f = new File(rootDir, tempStrings[i]);
                        // One absolute path per newline-terminated line, the format the check
                        // branch splits and reduces to names.
                        sb.append(f.getAbsolutePath() + '\n');
                    }
                }
                // A false return from writeBytes stops the build only under failOnError; otherwise
                // it passes silently.
                if (!FileUtils.writeBytes(mapFile, sb.toString().getBytes(encoding))) {
                    if (failOnError) {
                        throw new BuildException("Web Start resource map file " + mapFile + " could not be written", getLocation());
                    }
                }
            } else if (mode.equals("rename")) {
                for (Iterator it = fileSets.iterator(); it.hasNext();) {
                    FileSet fileSet = (FileSet) it.next();
                    DirectoryScanner scanner = fileSet.getDirectoryScanner(getProject());
                    File rootDir = scanner.getBasedir();
                    String[] tempStrings = scanner.getIncludedFiles();
                    for (int i = 0; i < tempStrings.length; i++) {
                        File f = new File(rootDir, tempStrings[i]);
                        // replace the numeric version before ".jar" with ".x"
                        File newF = new File(f.getAbsolutePath().replaceAll("(^.*)([\\.][0-9]+[\\.]jar$)", "$1.x.jar"));
                        if (f.renameTo(newF)) {
                            System.out.println("Renamed resource file " + f + " to " + newF.getName());
                        } else {
                            if (failOnError) {
                                throw new BuildException("Web Start resource file " + f + " could not be renamed", getLocation());
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // Under failOnError any failure, including the BuildExceptions thrown above, ends up
            // rethrown as a new BuildException without the task location; otherwise it is logged.
            if (failOnError) {
                ex.printStackTrace();
                throw new BuildException(ex.toString());
            }
            // Without failOnError the exception text goes to the Ant log at error level and the
            // task returns normally.
            log(ex.toString(), org.apache.tools.ant.Project.MSG_ERR);
        } finally {
            // The vectors are cleared whether the branch finished or threw.
            if (mapFileContents != null) {
                mapFileContents.removeAllElements();
            }
            if (filesToVerify != null) {
                filesToVerify.removeAllElements();
            }
        }
    }

    private static String resolveMapFile(String mapFile) {
        try {
            // Example: with working directory /build and attribute map.txt the candidate is
            // /build/map.txt; if it exists its canonical path is returned, otherwise the name
            // exactly as given.
            File f = new File(System.getProperty("user.dir") + File.separator + mapFile);
            if (!f.exists()) {
                return mapFile;
            }
            return f.getCanonicalFile().toString();
        } catch (Exception ex) {
            // fall back to the name as given
        }
        return mapFile;
    }

    /**
     * Prints the map file, the failOnError flag and the absolute path of every file each fileset
     * currently includes, scanning the filesets anew.
     */
    private void printSettings() {
        System.out.println("\n");
        System.out.println("mapfile=" + mapFile);
        System.out.println("failonerror=" + failOnError);
        System.out.println("filesets (" + fileSets.size() + ")=");
        for (Iterator it = fileSets.iterator(); it.hasNext();) {
            FileSet fileSet = (FileSet) it.next();

            DirectoryScanner scanner = fileSet.getDirectoryScanner(getProject());
            File rootDir = scanner.getBasedir();
            String[] tempStrings = scanner.getIncludedFiles();
            for (int i = 0; i < tempStrings.length; i++) {
                File f = new File(rootDir, tempStrings[i]);
                System.out.println("    " + f.getAbsolutePath());
            }
        }
        System.out.println("\n");
    }
}
