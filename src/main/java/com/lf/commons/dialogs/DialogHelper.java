/*
 * Static helpers for Swing dialogs: saving a captured image or an input stream to a file the user
 * picks through a local or virtual file system dialog, asking before overwriting; computing
 * centered positions and climbing a component's parent chain to find its dialog, frame or window;
 * capturing, printing and copying screen images; wrapping a component in a fixed-size dialog or
 * frame; and showing a trial expiry hint. captureScreen produces the images that saveScreenshot,
 * printImage and copyImageToClipboard consume, and printImage hands its image to ImagePrinter.
 * wrapFileChooser wraps a chooser in FileChooserSettings so that a project can store and restore
 * it. The methods keep no shared state, and their texts and help IDs come from CommonsContext.
 */
package com.lf.commons.dialogs;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.docking.WindowBar;
import com.lf.commons.fileinfo.FileUtils;
import com.lf.commons.fileinfo.PatternFileFilter;
import com.lf.commons.license.License;
import com.lf.commons.model.AbstractProject;
import com.lf.commons.model.ProjectUnit;
import com.lf.commons.support.CommonUtils;
import com.lf.commons.support.ProductInfo;
import com.lf.commons.swing.GuiUtils;
import com.lf.vfslib.net.VFSConnection;
import com.lf.vfslib.net.VFSUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.image.BufferedImage;
import java.awt.print.PrinterJob;
import java.beans.Beans;
import java.io.File;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.FileImageOutputStream;
import javax.print.PrintService;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.filechooser.FileFilter;

import org.apache.commons.vfs2.FileObject;

/***************************************************************************/
/* The dialog helper class.                                                */
/***************************************************************************/
public class DialogHelper {
  /************************************************************************/
  /* The constructor.                                                     */
  /************************************************************************/
  public DialogHelper() throws InstantiationException { 
    // The constructor succeeds only while Beans.isDesignTime() is true. At run time it always
    // throws, so callers use the static methods.
    if ( !Beans.isDesignTime() ) throw new InstantiationException("Do not use this constructor!"); 
  }
  
  /************************************************************************/
  /* Screenshot helper method.                                            */
  /************************************************************************/
  public static File saveScreenshot
    (BufferedImage image, Component parent, String name, AbstractProject project, String type){

		// The writer filters come as a Vector but the file dialog takes an array, so they are
		// copied across; they become the filter choices of the save dialog.
		Vector types = GuiUtils.getImageWriterFilters();			
		PatternFileFilter filters[] = new PatternFileFilter[types.size()];
		CommonUtils.copyToArray(types, filters);
		
		// When a type is given, the filter that accepts it is preselected. With no type, null is
		// passed and the dialog keeps its default filter.
		PatternFileFilter filter = null;	
		if ( type != null ) 
			filter = FileUtils.findAcceptingFilter(filters, type);		
    
		// This empty vector is handed to chooseFiles and read back below as element 0, which must
		// be either a FileSystemDialog or a JFileChooser, to learn which filter the user left
		// selected.
		Vector dialog = new Vector(0);
		File[] files = FileSystemDialog.chooseFiles
		  (parent, CommonsContext.getTextForClass
			 (DialogHelper.class, "SHOT_TITLE"), 	
			 CommonsContext.getSinkMessage
			   ("COMMONS_HELP_ID_FILE_SYSTEM_DIALOG_SCREENSHOT"), 
       filters, false, filter, JFileChooser.FILES_ONLY, false, 
       null, project, name, FileSystemDialog.SAVE_DIALOG_TYPE, 
       type, dialog, null, null);

		// A null result means the dialog was cancelled. Only the first returned file is used.
		if (files == null) return null;		
		File file = files[0];
    
    String extension = null;
    // The extension is taken from the chosen filter: its first listed extension or, if it lists
    // none, a suffix that GuiUtils derives from the filter's help text.
    if ( dialog.elementAt(0) instanceof FileSystemDialog ){
      FileSystemDialog dlg = (FileSystemDialog) dialog.elementAt(0);
      PatternFileFilter choosedFilter = dlg.getFilter();
      String[] exts = choosedFilter.getExtensions();
      extension = choosedFilter.hasExtensions() ? exts[0] : 
        GuiUtils.getFilterImageSuffix(choosedFilter.getHelpText());
    }
    else{
      // The same rule applies to a plain JFileChooser. A selected filter that is not a
      // PatternFileFilter leaves extension null, and the method then returns null further down.
      FileFilter ff = ((JFileChooser) dialog.elementAt(0)).getFileFilter();
      if ( ff instanceof PatternFileFilter ){
        PatternFileFilter pff = (PatternFileFilter) ff;
        String[] exts = pff.getExtensions();
        extension = pff.hasExtensions() ? exts[0] : 
          GuiUtils.getFilterImageSuffix(pff.getHelpText());
      }
    } 
    
    // The extension is appended only when the typed name has none. For example, "shot" with a
    // filter whose first extension is "png" becomes "shot.png", while a name that already carries
    // an extension is kept as typed.
    if ( FileUtils.getExtensionOfFile(file) == null && extension != null )
      file = new File(file.toString() + '.' + extension);

    String hintID = CommonsContext.getSinkMessage
      ("COMMONS_HELP_ID_CHOICE_DIALOG_OVERWRITE");

		// Overwriting is confirmed against the final name, including any appended extension, and a
		// refusal returns null before anything is written.
		if ( file.exists() ){
			if ( !ChoiceDialog.confirmOverwrite(parent, file, hintID) ) 
				return null;
		}
    
    // Without an extension no ImageIO writer can be looked up, so the method gives up even after
    // the overwrite question.
    if ( extension == null ) return null;
    // Only the first writer registered for the suffix is used. If the suffix has none, the method
    // falls through to return null.
    Iterator iter = ImageIO.getImageWritersBySuffix(extension);

    if ( iter.hasNext() ){
      ImageWriter writer = (ImageWriter) iter.next();
      try{
        // Any failure while writing is printed and turns into null. Null therefore covers cancel,
        // refusal, no extension, no writer and a write error alike.
        FileImageOutputStream output = new FileImageOutputStream(file);
        writer.setOutput(output);
        writer.write(image);
        output.close();
  	    return file;
      }
      catch(Exception ex){ ex.printStackTrace(); return null; }
    }    
  
    return null;         
  }
  
  /************************************************************************/
  /* Calculates the location where the dialog should be centered to.      */
  /************************************************************************/
  public static Point centerLocation(Window parent, int width, int height){
    // The dialog is centered on the parent's bounds, or on the full screen when no parent is
    // given. Example: a parent at (100,50) of size 800x600 and a 400x300 dialog give a center of
    // (500,350) and a location of (300,200). Each coordinate is clamped at 0, so a dialog larger
    // than the area never gets a negative position.
    Toolkit kit = Toolkit.getDefaultToolkit();
    final Dimension dim = ( parent != null ) ? parent.getSize() : kit.getScreenSize();
    final Point loc = ( parent != null ) ? parent.getLocation() : new Point(0, 0);
    loc.x += dim.width / 2;
    loc.y += dim.height / 2;
    loc.x = Math.max(0, loc.x - width / 2);
    loc.y = Math.max(0, loc.y - height / 2);
    return loc;
  }

  /************************************************************************/
  /* Calculates the location where the dialog should be centered to.      */
  /************************************************************************/
  public static Point centerLocation(int width, int height){ 
    // Passing a null parent makes the other overload center on the screen size. On a 1920x1080
    // screen a 400x300 dialog lands at (760,390).
    return centerLocation(null, width, height); 
  }

  /************************************************************************/
  /* Returns the dialog ancestor of the given component.                  */
  /************************************************************************/
  public static Dialog getDialogAncestor(Component comp){
    // The component itself counts first, then its parents are climbed until a Dialog is found;
    // null means none exists. comp must be non-null, because getParent is called on it directly.
    if ( comp instanceof Dialog )
      return (Dialog) comp;
    Container parent = comp.getParent();
    while( parent != null ){
      if ( parent instanceof Dialog ) 
        return (Dialog) parent;
      else
        parent = parent.getParent();
    }
    return null;
  }

  /************************************************************************/
  /* Returns the frame ancestor of the given component.                   */
  /************************************************************************/
  public static Frame getFrameAncestor(Component comp){
    // This has the same shape as getDialogAncestor but stops at the first Frame. A component
    // inside a Dialog owned by a frame is not found through this chain, because a window's
    // getParent does not return its owner.
    if ( comp instanceof Frame )
      return (Frame) comp;
    Container parent = comp.getParent();
    while( parent != null ){
      if ( parent instanceof Frame ) 
        return (Frame) parent;
      else
        parent = parent.getParent();
    }
    return null;
  }
  
  /************************************************************************/
  /* Returns the window that is currently active. If no active window is  */
  /* found, the caller's window will be returned.                         */  
  /************************************************************************/
  public static Window getActiveWindow(Component comp){
    // The fallback is worked out first. Then every window of the application is scanned and the
    // first one reporting isActive wins; if none does, the caller's own window is returned, which
    // can be null.
    Window window = ( comp instanceof Window ) 
      ? (Window) comp : getWindowAncestor(comp);

    Window[] windows = Window.getWindows();
    for ( int i = 0; i < windows.length; i++ )
      if ( windows[i].isActive() ) return windows[i];
    
    return window;
  }

  /************************************************************************/
  /* Returns the window ancestor of the given component.                  */
  /************************************************************************/
  public static Window getWindowAncestor(Component comp){
    // The Window test comes before the null test. instanceof is false for null, so a null comp
    // still reaches the null check and returns null.
    if ( comp instanceof Window )
      return (Window) comp;
    if ( comp == null )
      return null;
    Container parent = comp.getParent();
    while( parent != null ){
      if ( parent instanceof Window ) 
        return (Window) parent;
      else
        parent = parent.getParent();
    }
    return null;
  }
  
  /************************************************************************/
  /* Returns an array of containers that have the given class name above   */
  /* of the given start object.                                           */ 
  /************************************************************************/  
  public static Container[] getAncestorsByClassName
    (Component start, String name){
    
    // The walk starts at the start component's parent, so start itself is never included. Matching
    // uses the exact runtime class name, so subclasses do not match, and a null name collects
    // every ancestor from the nearest to the outermost.
    Vector vector = new Vector(0);
    Container parent = start.getParent();
    
    while( parent != null ){
      if ( name == null || parent.getClass().getName().equals(name) )
        vector.addElement(parent);
      parent = parent.getParent();
    }
    
    return (Container[]) CommonUtils.copyToArray
      (vector, new Container[vector.size()]);
  }

  /************************************************************************/
  /* Returns an array of containers that have the given class above of    */
  /* the given start object.                                              */ 
  /************************************************************************/  
  public static Container[] getAncestorsByClass(Component start, Class clazz){
    // The class is reduced to its name, so only containers of exactly that class are returned,
    // never its subclasses. clazz must not be null.
    return getAncestorsByClassName(start, clazz.getName());
  }
  
  /**************************************************************************/
  /* Performs a screen capture of the currently displayed screen. If given, */
  /* the returned image will have the same size as the given component and  */
  /* will capture only the component's area. The method tries out to run    */
  /* the capture.                                                           */
  /**************************************************************************/
  public static BufferedImage captureScreen(Component comp){
    // The vector holds the image only when the capture succeeds. Any exception, for example from
    // getLocationOnScreen on a component that is not showing or from creating the Robot, is
    // printed, and null is returned.
    final Vector v = new Vector(1);
    try{
      Rectangle area = null;
      // A given component is captured over its own on-screen rectangle. A null component means the
      // whole screen, starting at the origin, using the default toolkit's screen size.
      if ( comp != null ){
        Dimension size = comp.getSize();
        Point location = comp.getLocationOnScreen();
        area = new Rectangle(location.x, location.y, size.width, size.height);
      }
      else{
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        Dimension size = toolkit.getScreenSize();
        area = new Rectangle(0, 0, size.width, size.height);
      }
      Robot robot = new Robot();
      BufferedImage img = robot.createScreenCapture(area);
      if ( img != null ) v.addElement(img);
    }
    catch(Exception ex){ ex.printStackTrace(); }
    return ( v.size() == 1 ) ? (BufferedImage) v.elementAt(0) : null;
  }


  /**************************************************************************/
  /* Prints the image. A print dialog is shown. If the image is bigger than */
  /* the paper, it will be scaled to fit into paper.                        */
  /**************************************************************************/
  public static void printImage(BufferedImage img, String name){
    // A null print service makes the other overload show the print dialog.
    printImage(img, name, null);
  }  

  /**************************************************************************/
  /* Prints the image. If a print service is given, the image is printed    */
  /* there directly, otherwise a print dialog is shown. If the image is     */
  /* bigger than the paper, it will be scaled to fit into paper.            */
  /**************************************************************************/
  public static void printImage
    (BufferedImage img, String name, PrintService service){
    
    try{
      // The printable draws just the one image page. When no name is given, the job is named after
      // the calling method as reported by CommonUtils.
      PrinterJob pj = PrinterJob.getPrinterJob();
      pj.setPrintable(new ImagePrinter(img));
  		pj.setJobName
        ( name != null ? name : CommonUtils.getCallerName(true) );
  		
      // If setting the service fails, the error is printed and the job still prints on whatever
      // service it already had. Without a service, printing happens only if the user confirms the
      // dialog. All exceptions are swallowed, so callers cannot tell whether printing worked.
      if ( service != null ){
        try{ pj.setPrintService(service); }
        catch(Exception ex){ ex.printStackTrace(); }
        pj.print();
      }
      else{ if ( pj.printDialog() ) pj.print(); }
    }
    catch(Exception ex){ ex.printStackTrace(); }
  }

  /**************************************************************************/
  /* Copies an image to the system clipboard.                               */
  /**************************************************************************/
  public static void copyImageToClipboard(BufferedImage img){
    // The image is placed on the system clipboard with a null owner, so nothing is told when other
    // content later replaces it.
    ImageTransferable it = new ImageTransferable(img);
    Toolkit tk = Toolkit.getDefaultToolkit();
    Clipboard clipboard = tk.getSystemClipboard();
    clipboard.setContents(it, null);
  }

  /**************************************************************************/
  /* Saves the contents of a stream. The filename will be requested via a   */
  /* file system dialog. If successful, the fully qualified filename will   */
  /* be added to the given vector.                                          */
  /**************************************************************************/
	public static boolean saveStream(InputStream stream, Component parent, 
    String name, AbstractProject project, String type, Vector vec){
  
    // The defaults are no filter list, filters enabled and no preselected filter.
    return saveStream(stream, parent, name, project, type, null, true, null, vec);
	}
  
  /**************************************************************************/
  /* Saves the contents of a stream. The filename will be requested via a   */
  /* file system dialog. If successful, the fully qualified filename will   */
  /* be added to the given vector.                                          */
  /**************************************************************************/
	public static boolean saveStream(InputStream stream, Component parent, 
    String name, AbstractProject project, String type, PatternFileFilter[] filters, 
    boolean filterEnable, PatternFileFilter filter, Vector vec){
  
		// This returns false on cancel or on a refused overwrite. Otherwise the file is added to
		// vec before writing, so vec holds it even when writeStream reports failure; vec must
		// therefore be non-null.
		File[] files = FileSystemDialog.chooseFiles
		  (parent, CommonsContext.getTextForClass
			(DialogHelper.class, "DATA_TITLE"), 	
			CommonsContext.getSinkMessage
      ("COMMONS_HELP_ID_FILE_SYSTEM_DIALOG_DATA"), 
			filters, filterEnable, filter, JFileChooser.FILES_ONLY, 
      false, null, project, name, FileSystemDialog.SAVE_DIALOG_TYPE, 
      type, null, null, null);

		if (files == null) return false;		
		File file = files[0];

    String hintID = CommonsContext.getSinkMessage
      ("COMMONS_HELP_ID_CHOICE_DIALOG_OVERWRITE");

		if ( file.exists() ){
			if ( !ChoiceDialog.confirmOverwrite(parent, file, hintID) ) 
				return false;
		}
  
    vec.addElement(file);
    String filename = file.toString();
    return FileUtils.writeStream(filename, stream);
  }

  /**************************************************************************/
  /* Saves the contents of a stream. The URL will be requested via a        */
  /* connection dialog. If successful, the file object will be added to the */
  /* given vector.                                                          */
  /**************************************************************************/
	public static boolean saveStream(InputStream stream, Component parent, 
    String name, AbstractProject project, String type, Vector vec, 
    Vector dialog, VFSConnection connection, WindowBar window, 
    boolean excludeHiddenFiles){    

    // The defaults are the same as in the local overload: no filter list, filters enabled and no
    // preselected filter.
    return saveStream
      (stream, parent, name, project, type, null, true, 
      null, vec, dialog, connection, window, excludeHiddenFiles);
  }

  /**************************************************************************/
  /* Saves the contents of a stream. The URL will be requested via a        */
  /* connection dialog. If successful, the file object will be added to the */
  /* given vector.                                                          */
  /**************************************************************************/
	public static boolean saveStream(InputStream stream, Component parent, 
    String name, AbstractProject project, String type, PatternFileFilter[] filters, 
    boolean filterEnable, PatternFileFilter filter, Vector vec, Vector dialog, 
    VFSConnection connection, WindowBar window, boolean excludeHiddenFiles){    

		// This is the remote counterpart of the local saveStream. The dialog vector, connection,
		// window bar and hidden-file flag go straight to VfsFileDialog, and only the first
		// returned FileObject is used.
		FileObject[] files = VfsFileDialog.showFileDialog
		  (parent, CommonsContext.getTextForClass
			(DialogHelper.class, "DATA_TITLE_URL"), 	
			CommonsContext.getSinkMessage
      ("COMMONS_HELP_ID_FILE_SYSTEM_DIALOG_DATA"), 
			filters, filterEnable, filter, JFileChooser.FILES_ONLY, false, null,
      project, name, FileSystemDialog.SAVE_DIALOG_TYPE, type, null, 
      null, dialog, connection, window, excludeHiddenFiles);

		if (files == null) return false;		
		FileObject file = files[0];

    String hintID = CommonsContext.getSinkMessage
      ("COMMONS_HELP_ID_CHOICE_DIALOG_OVERWRITE");

		// Existence is checked through VFSUtils on the remote side, and the overwrite question is
		// asked together with the connection.
		if ( VFSUtils.exists(file, false) ){
			if ( !ChoiceDialog.confirmRemoteOverwrite
        (parent, file, connection, hintID) ) return false;
		}
  
    // As in the local version, the file object enters vec before the write, whatever its outcome.
    vec.addElement(file);
    return VFSUtils.writeFile(file, stream, -1L);
  }
  
  /**************************************************************************/
  /* Returns the dialog title of the given class.                           */
  /**************************************************************************/
  public static String getDialogTitle(Class clazz){
    // Each listed dialog class reads its own "TITLE" text, except DecryptDialog, which reads
    // "TITLE_COMMON". Any other class tries "TITLE" too and falls back to the generic
    // "DIALOG_TYPE" text of DialogHelper when that lookup returns null.
    if ( clazz.equals(ResizableWindow.class) )
      return CommonsContext.getTextForClass(clazz, "TITLE");
    if ( clazz.equals(ChoiceDialog.class) )
      return CommonsContext.getTextForClass(clazz, "TITLE");
    if ( clazz.equals(ConnectionDialog.class) )
      return CommonsContext.getTextForClass(clazz, "TITLE");
    if ( clazz.equals(DownloadDialog.class) )
      return CommonsContext.getTextForClass(clazz, "TITLE");
    if ( clazz.equals(FileSystemDialog.class) )
      return CommonsContext.getTextForClass(clazz, "TITLE");
    if ( clazz.equals(HelpDialogBroker.class) )
      return CommonsContext.getTextForClass(clazz, "TITLE");
    if ( clazz.equals(InputDialog.class) )
      return CommonsContext.getTextForClass(clazz, "TITLE");
    if ( clazz.equals(LoginDialog.class) )
      return CommonsContext.getTextForClass(clazz, "TITLE");
    if ( clazz.equals(ConfirmPanelDialog.class) )
      return CommonsContext.getTextForClass(clazz, "TITLE");
    if ( clazz.equals(OptionsDialog.class) )
      return CommonsContext.getTextForClass(clazz, "TITLE");
    if ( clazz.equals(PasswordDialog.class) )
      return CommonsContext.getTextForClass(clazz, "TITLE");
    if ( clazz.equals(DecryptDialog.class) )
      return CommonsContext.getTextForClass(clazz, "TITLE_COMMON");
    if ( clazz.equals(RegisterDialog.class) )
      return CommonsContext.getTextForClass(clazz, "TITLE");
    if ( clazz.equals(ReleaseNotesDialog.class) )
      return CommonsContext.getTextForClass(clazz, "TITLE");
    if ( clazz.equals(StatusDialog.class) )
      return CommonsContext.getTextForClass(clazz, "TITLE");
    if ( clazz.equals(StatusDialog.class) )
      return CommonsContext.getTextForClass(clazz, "TITLE");
    if ( clazz.equals(SupportDataChooser.class) )
      return CommonsContext.getTextForClass(clazz, "TITLE");
    if ( clazz.equals(TaskDialog.class) )
      return CommonsContext.getTextForClass(clazz, "TITLE");
    if ( clazz.equals(CustomDialog.class) )
      return CommonsContext.getTextForClass(clazz, "TITLE");

    String t = CommonsContext.getTextForClass(clazz, "TITLE");
    if ( t != null ) 
      return t;
    else
      return CommonsContext.getTextForClass
        (DialogHelper.class, "DIALOG_TYPE");
  }
  
  /**************************************************************************/
  /* Wraps a file chooser object into a project unit object.                */
  /**************************************************************************/
  public static ProjectUnit wrapFileChooser(JFileChooser fc){
    // The wrapper lets a project persist the chooser's last directory and selected filter through
    // storeUnit and configureUnit.
    return new FileChooserSettings(fc);
  }
  
  /**************************************************************************/
  /* Wraps a component into a new JDialog.                                  */
  /**************************************************************************/
  public static JDialog wrapInDialog
    (Component comp, Window parent, String title, ImageIcon icon){
    
    // Minimum, maximum and preferred sizes are fixed to the current size so that pack() keeps the
    // component exactly that size. The component therefore needs a real size before this call; a
    // 0x0 component packs into an empty content area.
    Dimension d = comp.getSize();
    comp.setMinimumSize(d);
    comp.setMaximumSize(d);
    comp.setPreferredSize(d);
    // The dialog has no owner. The parent argument is used only for positioning.
    JDialog dlg = new JDialog((Dialog) null);
    Container content = dlg.getContentPane();
    content.setLayout(new BorderLayout());
    content.add(comp, BorderLayout.CENTER);
    dlg.setTitle(title);
    if ( icon != null ) dlg.setIconImage(icon.getImage());
    dlg.pack();
    // After pack() the size includes the title bar and borders, so the centering uses the window's
    // real outer size.
    Dimension size = dlg.getSize();
    
    if ( parent != null ) 
      dlg.setLocation(centerLocation (parent, size.width, size.height));
    else
      dlg.setLocation(centerLocation (size.width, size.height));

    return dlg;
  }

  /**************************************************************************/
  /* Wraps a component into a new JFrame.                                   */
  /**************************************************************************/
  public static JFrame wrapInFrame
    (Component comp, Window parent, String title, ImageIcon icon){

    // The steps are the same as in wrapInDialog, producing a JFrame instead; the parent again only
    // positions it.
    Dimension d = comp.getSize();
    comp.setMinimumSize(d);
    comp.setMaximumSize(d);
    comp.setPreferredSize(d);
    JFrame frm = new JFrame();
    Container content = frm.getContentPane();
    content.setLayout(new BorderLayout());
    content.add(comp, BorderLayout.CENTER);
    frm.setTitle(title);
    if ( icon != null ) frm.setIconImage(icon.getImage());
    frm.pack();
    Dimension size = frm.getSize();
    
    if ( parent != null ) 
      frm.setLocation(centerLocation (parent, size.width, size.height));
    else
      frm.setLocation(centerLocation (size.width, size.height));

    return frm;
  }

  /************************************************************************/
  /* Shows the trial hint under the given window bar. This method is used */
  /* to display a hint after some time before a trial product expires.    */
  /* The method returns false, if the hint dialog was canceled, or true   */
  /* if the product should continue running.                              */
  /************************************************************************/
  public static boolean showTrialHint
    (WindowBar window, License license, ProductInfo product, String hintID){
    
    // The three buttons are relabelled as continue, buy and exit. The beep and the modal wait
    // follow, and the returned code decides the outcome: 1 opens the shop page and returns false,
    // 2 returns true, and anything else returns false.
    ChoiceDialog hintDialog = ChoiceDialog.showInfo(window);
    hintDialog.setTitle(CommonsContext.getTextForClass
      (DialogHelper.class, "TRIAL_HINT_TITLE"));
    hintDialog.createStandardButton(8).setText
      (CommonsContext.getTextForClass
      (DialogHelper.class, "TRIAL_HINT_CONTINUE"));
    hintDialog.createStandardButton(7).setText
      (CommonsContext.getTextForClass
      (DialogHelper.class, "TRIAL_HINT_BUY"));
    hintDialog.createStandardButton(11).setText
      (CommonsContext.getTextForClass
      (DialogHelper.class, "TRIAL_HINT_EXIT"));
    // The single-day text is chosen only when exactly 1 day remains. Every other count, including
    // 0, uses the multi-day text.
    int days = license.getDaysUntilExpiry();
    String text = ( days == 1 ) ? 
      CommonsContext.getTextForClass
        (DialogHelper.class, "TRIAL_HINT_SINGLE") : 
      CommonsContext.getTextForClass
        (DialogHelper.class, "TRIAL_HINT_MULTI");
    // The regex group matches the literal "%days%", and every occurrence is replaced by the count.
    // For example, 5 days puts "5" into the multi-day text.
    hintDialog.setMessage(text.replaceAll("(%days%)", String.valueOf(days)));
    hintDialog.focusButton(2);     
    hintDialog.setSize(550, 250);

    // The dialog is registered under hintID only while it is shown, and it is removed again once
    // showAndGetResult returns.
    CommonsContext.registerHintDialog(hintID, hintDialog);
    Toolkit tk = Toolkit.getDefaultToolkit();
    tk.beep();
    int result = hintDialog.showAndGetResult();
    CommonsContext.removeListener(hintID);

    // 1: buy, 2: continue
    if ( result == 1 ){
      // Buying opens the shop URL in a browser and still returns false, so the caller does not
      // continue. A browser failure is printed and ignored.
      String url = product.getShopUrl().toString();
      try{ CommonUtils.browseUrl(url); }
      catch(Exception ex){ ex.printStackTrace(); }
    }
    else if ( result == 2 )
      return true;

    return false;
  }

  /************************************************************************/
  /* Returns a size of the frame's header area, including frame's border. */
  /************************************************************************/
  public static int getFrameDecorationHeight(JFrame frame){
    // The frame height minus the content pane height and the menu bar height leaves the title bar
    // and borders. For example, 600 − 540 − 22 gives 38. The figure is meaningful only after the
    // frame has been laid out.
    JMenuBar mb = frame.getJMenuBar();
    int height = ( mb != null ) ? mb.getHeight() : 0;
    return frame.getHeight() - frame.getContentPane().getHeight() - height;
  }
}
