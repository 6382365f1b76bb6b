package com.lf.commons.filebrowser;

import java.io.File;

import javax.swing.JMenuItem;

import org.apache.commons.vfs2.FileObject;

/**
 * <font color='blue'>en:</font><font color='gray'>Interface for actions with local and virtual files</font>
 *
 */
public interface FileActionsProvider {

    /**
     * <font color='blue'>en:</font><font color='gray'>Creates menu items for the given files</font>
     *
     * @param files <font color='blue'>en:</font><font color='gray'>the files</font>
     * @return <font color='blue'>en:</font><font color='gray'>the menu items</font>
     */
    public abstract JMenuItem[] createFileMenuItems(File[] files);

    /**
     * <font color='blue'>en:</font><font color='gray'>Copies files</font>
     *
     * @param files <font color='blue'>en:</font><font color='gray'>the files to copy</font>
     * @return <font color='blue'>en:</font><font color='gray'>the resulting files</font>
     */
    public abstract File[] copyFiles(final File[] files, boolean paste);

    /**
     * <font color='blue'>en:</font><font color='gray'>Moves files</font>
     *
     * @param files <font color='blue'>en:</font><font color='gray'>the files to move</font>
     * @return <font color='blue'>en:</font><font color='gray'>the resulting files</font>
     */
    public abstract File[] moveFiles(final File[] files, boolean paste);

    /**
     * <font color='blue'>en:</font><font color='gray'>Gets files</font>
     *
     * @param src <font color='blue'>en:</font><font color='gray'>the source files</font>
     * @return <font color='blue'>en:</font><font color='gray'>the resulting files</font>
     */
    public abstract File[] getFiles(File[] src);

    /**
     * <font color='blue'>en:</font><font color='gray'>Creates menu items for the given file objects</font>
     *
     * @param files <font color='blue'>en:</font><font color='gray'>the file objects</font>
     * @return <font color='blue'>en:</font><font color='gray'>the menu items</font>
     */
    public abstract JMenuItem[] createFileObjectMenuItems(final FileObject[] files);

    /**
     * <font color='blue'>en:</font><font color='gray'>Copies FileObjects</font>
     *
     * @param   dst       <font color='blue'>en:</font><font color='gray'>the file objects to copy</font>
     * @return  <font color='blue'>en:</font><font color='gray'>the resulting file objects</font>
     */
    public abstract FileObject[] copyFileObjects(FileObject[] dst, boolean cancelBtn);

    /**
     * <font color='blue'>en:</font><font color='gray'>Moves FileObjects</font>
     *
     * @param   dst       <font color='blue'>en:</font><font color='gray'>the file objects to move</font>
     * @return  <font color='blue'>en:</font><font color='gray'>the resulting file objects</font>
     */
    public abstract FileObject[] moveFileObjects(FileObject[] dst, boolean cancelBtn);

    /**
     * <font color='blue'>en:</font><font color='gray'>Gets FileObjects</font>
     *
     * @param   src   <font color='blue'>en:</font><font color='gray'>the source file objects</font>
     * @return  <font color='blue'>en:</font><font color='gray'>the resulting file objects</font>
     */
    public abstract FileObject[] getFileObjects(FileObject[] src);
}
