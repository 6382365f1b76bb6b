package com.lf.commons.swing;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.swing.combo.ComboButton;
import com.lf.commons.swing.combo.PopupItem;
import com.lf.commons.swing.message.MessageType;
import com.lf.commons.swing.toolbar.ToolBarItemWrapper;
import com.lf.commons.fileinfo.FileUtils;
import com.lf.commons.fileinfo.PatternFileFilter;
import com.lf.commons.support.ClassUtils;
import com.lf.commons.support.CommonUtils;
import com.lf.commons.support.PropertyTable;
import com.lf.commons.support.StringUtils;
import com.lf.commons.support.TextJoiner;
import com.lf.commons.support.ThreadUtils;
import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.db.AbstractDatabaseConnector;
import com.lf.commons.db.DatabaseHelper;
import com.lf.commons.license2.ComponentFilter;

import info.clearthought.layout.TableLayout;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Transparency;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.HierarchyBoundsListener;
import java.awt.event.ItemListener;
import java.awt.image.BufferedImage;
import java.beans.Beans;
import java.beans.PropertyChangeListener;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;

import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.MemoryCacheImageOutputStream;
import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.ColorUIResource;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.apache.commons.vfs2.FileObject;
import org.jdom.Element;

/**
 * Contains static methods and constants for enhancing your Swing interfaces.
 */
public class GuiUtils
{

  public GuiUtils() throws InstantiationException
  {

    // Instances are refused at run time and allowed only in bean design tools, so everything is
    // meant to be used through the static members.
    if (!Beans.isDesignTime())
      throw new InstantiationException("Do not use this constructor!");

  }

  public static final Color LIME_YELLOW_COLOR = new Color(223, 245, 37);

  public static final Color LIGHT_BLUE_COLOR = new Color(90, 160, 254);

  public static final Color LIGHT_GREEN_COLOR = new ColorUIResource(197, 225, 113);

  public static final Color PALE_YELLOW_COLOR = new ColorUIResource(255, 255, 193);

  public static final Color SALMON_COLOR = new ColorUIResource(251, 132, 125);

  public static final Color SKY_BLUE_COLOR = new ColorUIResource(125, 178, 251);

  public static final Color LAVENDER_COLOR = new ColorUIResource(207, 164, 225);

  public static final Color LIGHT_GRAY_COLOR = new ColorUIResource(220, 220, 220);

  public static final URL EMPTY_ICON_URL = GuiUtils.class
      .getResource("/com/lf/commons/resource/empty_16.png");

  /**
   * The flavor is built from a MIME string that names java.util.List as its representation class.
   */
  public static final DataFlavor URL_LIST_FLAVOR = new DataFlavor("application/x-java-url-list;class=java.util.List", null);

  /**
   * Recursively walks a component hierarchy and pulls out all of the nested childrens into
   * a flattened list. Menus and tabbed panes are also supported; combo boxes are not
   * descended into. If a class name is specified, only components of that exact class
   * will be added.
   * 
   * @param component
   *          Root component.
   * @param components
   *          List which nested components will be added.
   * @param componentClassName
   *          Requires all components added be an exact match of the specified className.
   */
  public static void collectComponents(Component component, Vector components, String componentClassName)
  {

    // A null class name collects every component. Otherwise the match is on the exact runtime
    // class name, so subclasses are not included.
    if (componentClassName == null || component.getClass().getName().equals(componentClassName))
      components.addElement(component);

    // Combo boxes are treated as leaves, so their internal button and editor are never collected.
    if (component instanceof Container && !(component instanceof JComboBox))
    {
      Component[] children;
      // Menu items live in the JMenu's popup, not among its own children, so getMenuComponents is
      // used to reach them.
      if (component instanceof JMenu)
        children = ((JMenu) component).getMenuComponents();
      else if (component instanceof JTabbedPane)
        children = getTabComponents((JTabbedPane) component);
      else
        children = ((Container) component).getComponents();
      for (int i = 0; i < children.length; i++)
      {
        collectComponents(children[i], components, componentClassName);
      }
    }
  }

  /**
   * Produces an array of the components shown in the tabs of a JTabbedPane. Tabs without
   * a component are skipped.
   * 
   * @param pane
   *          JTabbedPane containing tabs.
   * @return Array of tab child components.
   */
  public static Component[] getTabComponents(JTabbedPane pane)
  {
    int tabCount = pane.getTabCount();
    Vector components = new Vector(tabCount);
    for (int i = 0; i < tabCount; i++)
    {
      Component comp = pane.getComponentAt(i);
      if (comp != null)
        components.addElement(comp);
    }

    int size = components.size();
    Component[] results = new Component[size];
    for (int i = 0; i < size; i++)
    {
      results[i] = (Component) components.elementAt(i);
    }

    components.removeAllElements();
    return results;
  }

  /**
   * Determines if given component is the component of one of the tabs of the specified
   * tabbed pane.
   * 
   * @param pane
   *          Tabbed pane to inspect.
   * @param component
   *          Component to inspect.
   * @return Boolean value indicating if a component is contained.
   */
  public static boolean containsTabComponent(JTabbedPane pane, Component component)
  {

    Component[] contents = getTabComponents(pane);
    for (Component comp : contents)
    {
      if (comp == component)
        return true;
    }

    return false;
  }

  /**
   * Scales an image to fit a constrained width and height on screen, while preserving
   * its original aspect ratio. Uses the getScaledInstance() method to resize the image.
   * 
   * @param image
   *          Image to scale.
   * @param component
   *          Any component to access the width and height.
   * @param maxWidth
   *          Maximum allowable width to fit.
   * @param maxHeight
   *          Maximum allowable height to fit.
   * @return Scaled image instance.
   */
  public static Image scaleImageToFit(Image image, Component component, int maxWidth, int maxHeight)
  {
    Dimension fit = computeFitDimension(image, component, maxWidth, maxHeight);
    return image.getScaledInstance(fit.width, fit.height, Image.SCALE_SMOOTH);
  }

  /**
   * Computes a dimension that encompasses a constrained fit over a given maximum width
   * and height. Aspect ratio is preserved during resize.
   * 
   * @param image
   *          Image to measure.
   * @param component
   *          Any component to access width and height.
   * @param maxWidth
   *          Maximum allowable width to fit.
   * @param maxHeight
   *          Maximum allowable height to fit.
   * @return Dimension to fit constrained range.
   */
  public static Dimension computeFitDimension(Image image, Component component, int maxWidth, int maxHeight)
  {

    // Returns -1 while the image is still loading; the ratios below then produce meaningless
    // sizes, so the image must already be loaded.
    int currentWidth = image.getWidth(component);
    int currentHeight = image.getHeight(component);

    if (currentWidth > maxWidth)
    {
      // Width is clamped first and height is scaled by the same ratio. For example, 800x600 with
      // maxWidth 400 becomes 400x300.
      currentHeight = (int) ((currentHeight * (double) maxWidth) / currentWidth);
      currentWidth = maxWidth;
    }
    // Checked again after the width step, so an image that is too tall after width scaling is
    // reduced further. For example, 400x300 with maxHeight 150 becomes 200x150.
    if (currentHeight > maxHeight)
    {
      currentWidth = (int) ((currentWidth * (double) maxHeight) / currentHeight);
      currentHeight = maxHeight;
    }

    return new Dimension(currentWidth, currentHeight);
  }

  /**
   * Shrinks an image by a specified percent value. Uses getScaledInstance() method to
   * resize the image.
   * 
   * @param image
   *          Original image to resize.
   * @param component
   *          Any component to access width and height.
   * @param percent
   *          Percent value between 1 and 100 (100 returns the original image).
   * @return Scaled image instance.
   */
  public static Image scaleImagePercent(Image image, Component component, int percent)
  {
    Image scaled = image;

    // Values outside 1..100 are rejected, so this method can only shrink an image, never enlarge
    // it.
    if (percent < 1 || percent > 100)
      throw new IllegalArgumentException("Shrink must be a value between 1 and 100%");
    else if (percent == 100)
      return scaled;

    // Each side is scaled by the percent and truncated. For example, 250 px at 33% gives
    // (250/100.0)*33 = 82.5, which becomes 82.
    scaled = scaled.getScaledInstance((int) ((scaled.getWidth(component) / 100.0) * percent),
        (int) ((scaled.getHeight(component) / 100.0) * percent), Image.SCALE_SMOOTH);

    return scaled;
  }

  /**
   * Loads an image from specified URL file path string, returns null if not found or
   * an exception occurs.
   * 
   * @param urlPath
   *          URL path identifying icon source.
   * @return Resulting icon instance or null.
   */
  public static ImageIcon loadIconFromString(String urlPath)
  {
    try
    {
      URL url = new URL(urlPath);
      return loadIconFromUrl(url);
    }
    catch (Exception e)
    {}

    return null;
  }

  /**
   * Loads an image from specified URL file path, returns null if not found or an exception
   * occurs.
   * 
   * @param url
   *          URL file path identifying icon source.
   * @return Resulting icon instance or null.
   */
  public static ImageIcon loadIconFromUrl(URL url)
  {
    try
    {
      ImageIcon icon = new ImageIcon(url);
      return icon;
    }
    catch (Exception e)
    {}

    return null;
  }

  /**
   * Loads an image from specified file object, returns null if not found or an exception
   * occurs.
   * 
   * @param fileObject
   *          File object identifying icon source.
   * @return Resulting icon instance or null.
   */
  public static ImageIcon loadIconFromFileObject(FileObject fileObject)
  {
    try
    {
      return loadIconFromStream(fileObject.getContent().getInputStream());
    }
    catch (Exception e)
    {}

    return null;
  }

  /**
   * Loads an image from the specified bytes, returns null if an exception occurs.
   * 
   * @param bytes
   *          Image data.
   * @return Resulting icon instance or null.
   */
  public static ImageIcon loadIconFromBytes(byte[] bytes)
  {
    return loadIconFromStream(new ByteArrayInputStream(bytes));
  }

  /**
   * Loads an image from stream, returns null if not found or an exception occurs.
   * 
   * @param stream
   *          Input stream to create icon from.
   * @return Resulting icon instance or null.
   */
  public static ImageIcon loadIconFromStream(InputStream stream)
  {
    try
    {
      byte[] buffer = new byte[1024];
      int numRead = -1;
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      while ((numRead = stream.read(buffer)) != -1)
        baos.write(buffer, 0, numRead);
      stream.close();
      baos.close();
      ImageIcon icon = new ImageIcon(baos.toByteArray());
      return icon;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    return null;
  }

  /**
   * Produces a Vector containing file filters for the supported image writer formats
   * among bitmaps, JPEG, wireless bitmaps, PNG and GIF.
   * 
   * @return Vector containing list of image filters.
   */
  public static Vector getImageWriterFilters()
  {
    PropertyTable table = new PropertyTable(0); // Keyed on suffix name
    String[] formats = ImageIO.getWriterFormatNames();

    for (int i = 0; i < formats.length; i++)
    {
      String suffix = formats[i].toLowerCase();
      // Suffixes come from ImageIO writer names, which can repeat in different cases ("png",
      // "PNG"). The containsKey guards keep one filter per format.
      if (suffix.equals("bmp"))
      {
        if (!table.containsKey("bmp"))
        {
          String input = CommonsContext.getTextForClass(GuiUtils.class, "IMAGE_BMP");
          // An event handler may supply a replacement filter; the built-in filter is used only
          // when none is returned.
          PatternFileFilter filter = (PatternFileFilter) CommonsContext.getEventValueOrDefault(
              "FilterImageBMP", new PatternFileFilter(new String[] { "bmp" }, input, true, "FilterImageBMP"));
          table.put(suffix, filter);
        }
      }
      else if (suffix.equals("jpeg") || suffix.equals("jpg"))
      {
        // "jpeg" and "jpg" share one filter, but it is stored under the suffix that was seen. If
        // the first key stored is "jpeg", this "jpg" check does not match, so a second JPEG filter
        // can be added.
        if (!table.containsKey("jpg"))
        {
          String input = CommonsContext.getTextForClass(GuiUtils.class, "IMAGE_JPEG");
          PatternFileFilter filter = (PatternFileFilter) CommonsContext.getEventValueOrDefault(
              "FilterImageJPEG", new PatternFileFilter(new String[] { "jpeg" }, input, true, "FilterImageJPEG"));
          table.put(suffix, filter);
        }
      }
      else if (suffix.equals("wbmp"))
      {
        if (!table.containsKey("wbmp"))
        {
          String input = CommonsContext.getTextForClass(GuiUtils.class, "IMAGE_WBMP");
          PatternFileFilter filter = (PatternFileFilter) CommonsContext.getEventValueOrDefault(
              "FilterImageWBMP", new PatternFileFilter(new String[] { "wbmp" }, input, true, "FilterImageWBMP"));
          table.put(suffix, filter);
        }
      }
      else if (suffix.equals("png"))
      {
        if (!table.containsKey("png"))
        {
          String input = CommonsContext.getTextForClass(GuiUtils.class, "IMAGE_PNG");
          PatternFileFilter filter = (PatternFileFilter) CommonsContext.getEventValueOrDefault(
              "FilterImagePNG", new PatternFileFilter(new String[] { "png" }, input, true, "FilterImagePNG"));
          table.put(suffix, filter);
        }
      }
      else if (suffix.equals("gif"))
      {
        if (!table.containsKey("gif"))
        {
          String input = CommonsContext.getTextForClass(GuiUtils.class, "IMAGE_GIF");
          PatternFileFilter filter = (PatternFileFilter) CommonsContext.getEventValueOrDefault(
              "FilterImageGIF", new PatternFileFilter(new String[] { "gif" }, input, true, "FilterImageGIF"));
          table.put(suffix, filter);
        }
      }
    }

    // The order comes from the table's key enumeration, not from the order of the writer formats.
    Vector list = new Vector(5);
    Enumeration e = table.keys();

    while (e.hasMoreElements())
    {
      Object key = e.nextElement();
      list.addElement(table.get(key));
    }

    table.clear();
    return list;
  }

  /**
   * Looks up image format from file chooser filter description.
   * 
   * @param description
   *          Filter description to inspect.
   * @return Suffix name as defined in ImageIO format.
   */
  public static String getFilterImageSuffix(String description)
  {

    if (description != null)
    {
      if (description.equals("FilterImageBMP"))
        return "bmp";
      else if (description.equals("FilterImageJPEG"))
        return "jpeg";
      else if (description.equals("FilterImageWBMP"))
        return "wbmp";
      else if (description.equals("FilterImagePNG"))
        return "png";
      else if (description.equals("FilterImageGIF"))
        return "gif";
    }

    return null;
  }

  /**
   * Looks up image MIME Content-type format for file chooser filter description.
   * 
   * @param description
   *          Filter description to inspect.
   * @return MIME content-type format (Content-type header value).
   */
  public static String getFilterImageMimeType(String description)
  {

    if (description != null)
    {
      if (description.equals("FilterImageBMP"))
        return "image/bmp";
      else if (description.equals("FilterImageJPEG"))
        return "image/jpeg";
      else if (description.equals("FilterImageWBMP"))
        return "image/vnd.wap.wbmp";
      else if (description.equals("FilterImagePNG"))
        return "image/png";
      else if (description.equals("FilterImageGIF"))
        return "image/gif";
    }

    return null;
  }

  /**
   * Performs a 90 degrees counter-clockwise rotation on the specified image.
   * 
   * @param img
   *          Image to rotate.
   * @return Rotated image.
   */
  public static BufferedImage rotateImageCounterClockwise(BufferedImage img)
  {
    int width = img.getWidth();
    int height = img.getHeight();

    // img.getType() may be TYPE_CUSTOM (0), which this BufferedImage constructor rejects, so
    // custom-type images cannot be rotated here.
    BufferedImage newImage = new BufferedImage(height, width, img.getType());

    for (int i = 0; i < width; i++)
    {
      for (int j = 0; j < height; j++)
      {
        // Pixel (i, j) moves to (j, width-1-i), which turns the image counter-clockwise. The new
        // image swaps width and height.
        newImage.setRGB(j, width - 1 - i, img.getRGB(i, j));
      }
    }

    return newImage;
  }

  /**
   * Performs a 90 degrees clockwise rotation on the specified image.
   * 
   * @param img
   *          Image to rotate.
   * @return Rotated image.
   */
  public static BufferedImage rotateImageClockwise(BufferedImage img)
  {
    int width = img.getWidth();
    int height = img.getHeight();

    BufferedImage newImage = new BufferedImage(height, width, img.getType());

    for (int i = 0; i < width; i++)
    {
      for (int j = 0; j < height; j++)
      {
        // Pixel (i, j) moves to (height-1-j, i), which turns the image clockwise.
        newImage.setRGB(height - 1 - j, i, img.getRGB(i, j));
      }
    }

    return newImage;
  }

  /**
   * Returns the owning popup menu of a recursive sub-menu.
   * 
   * @param item
   *          Menu item source component.
   * @return Null if item has no associated popup menu.
   */
  public static JPopupMenu getOwnerPopupMenu(JMenuItem item)
  {
    JPopupMenu popup = null;

    Component component = item;
    // Walks up the hierarchy. A popup that belongs to a JMenu is a submenu, so the walk continues
    // from that menu and only a top-level popup is kept.
    while (component.getParent() != null)
    {
      component = component.getParent();
      if (component instanceof JPopupMenu)
      {
        popup = (JPopupMenu) component;
        if (popup.getInvoker() instanceof JMenu)
        {
          component = popup.getInvoker();
          // Resetting to null means a chain made up only of submenus, with no top-level popup,
          // returns null.
          popup = null;
        }
      }
    }

    return popup;
  }

  /**
   * Returns the index of a component among the children of a container.
   * 
   * @param container
   *          Container to inspect.
   * @param component
   *          Component to locate in container.
   * @return Index inside the parent container, or -1 if not found.
   */
  public static int indexOfComponent(Container container, Component component)
  {
    Component[] children = container.getComponents();

    for (int i = 0; i < children.length; i++)
    {
      if (children[i] == component)
        return i;
    }

    return -1;
  }

  /**
   * Adds a check-box visibility toggle menu item for use in menu bar or popup menu. The
   * menu item triggers an action to show or hide the target component.
   * 
   * @param menu
   *          Menu to attach menu item to.
   * @param component
   *          Component which visibility will toggle.
   * @param itemName
   *          Text to set on menu item.
   */
  public static JCheckBoxMenuItem addVisibilityMenuItem(final JMenu menu, final Component component, final String itemName)
  {
    JCheckBoxMenuItem menuItem = new JCheckBoxMenuItem();
    menuItem.setText(itemName);
    menuItem.setSelected(component.isVisible());

    menuItem.addActionListener(new ComponentVisibilityListener(component));

    menu.add(menuItem);
    return menuItem;
  }

  /**
   * Expands all of the nodes in a JTree recursively from the given root node.
   * 
   * @param tree
   *          Tree to expand nodes.
   * @param root
   *          Root node where expansion will begin.
   */
  public static void expandTreeNodes(JTree tree, DefaultMutableTreeNode root)
  {
    Vector children = new Vector(0);
    collectTreeNodes(children, root);

    Iterator i = children.iterator();
    while (i.hasNext())
    {
      DefaultMutableTreeNode child = (DefaultMutableTreeNode) i.next();
      TreePath thisPath = new TreePath(child.getPath());
      tree.expandPath(thisPath);
      tree.makeVisible(thisPath);
    }
    children.removeAllElements();
  }

  /**
   * Collects all of the tree nodes for a given tree hierarchy.
   * 
   * @param vector
   *          Collection to add nodes to.
   * @param root
   *          Root node of hierarchy.
   */
  public static void collectTreeNodes(Vector vector, DefaultMutableTreeNode root)
  {
    vector.addElement(root);
    int numChildren = root.getChildCount();
    for (int i = 0; i < numChildren; i++)
    {
      DefaultMutableTreeNode child = (DefaultMutableTreeNode) root.getChildAt(i);
      collectTreeNodes(vector, child);
    }
  }

  /**
   * Compares all items in a JComboBox to see if it contains the given item using the
   * equals method. (Must match by value and not by reference)
   * 
   * @param box
   *          JComboBox to iterate.
   * @param item
   *          Item to match.
   * @return True if match is found.
   */
  public static boolean containsComboItem(JComboBox box, Object item)
  {
    int numItems = box.getItemCount();
    for (int i = 0; i < numItems; i++)
    {
      // Items are compared with equals on the stored item, so a null entry in the box throws
      // NullPointerException.
      if (box.getItemAt(i).equals(item))
        return true;
    }

    return false;
  }

  /**
   * Locates the given item in a JComboBox and replaces that item with another at the
   * same position.
   * 
   * @param box
   *          JComboBox to iterate.
   * @param oldItem
   *          Old item to find.
   * @param newItem
   *          New item to replace.
   * @return True if the replace was successful.
   */
  public static boolean replaceComboItem(JComboBox box, Object oldItem, Object newItem)
  {
    int numItems = box.getItemCount();
    for (int i = 0; i < numItems; i++)
    {
      if (box.getItemAt(i).equals(oldItem))
      {
        // The new item is inserted before the old one, and then the old one is removed by value.
        // If an earlier equal item exists, that one is removed instead.
        box.insertItemAt(newItem, i);
        box.removeItem(oldItem);
        return true;
      }
    }

    return false;
  }

  /**
   * Collects all expanded tree nodes starting with the root node. Descent stops at
   * collapsed nodes.
   * 
   * @param vector
   *          Where to collect expanded nodes.
   * @param root
   *          Root node of tree hierarchy.
   * @param tree
   *          JTree hierarchy to inspect.
   */
  public static void collectExpandedNodes(Vector vector, DefaultMutableTreeNode root, JTree tree)
  {

    // A collapsed root adds nothing. A leaf is never reported as expanded, so leaves are never
    // collected.
    if (!tree.isExpanded(new TreePath(root.getPath())))
      return;

    vector.addElement(root);
    int numChildren = root.getChildCount();

    for (int i = 0; i < numChildren; i++)
    {
      DefaultMutableTreeNode child = (DefaultMutableTreeNode) root.getChildAt(i);
      if (tree.isExpanded(new TreePath(child.getPath())))
        collectExpandedNodes(vector, child, tree);
    }
  }

  /**
   * Removes tree nodes from the deepest level up to the root node. This method does not
   * remove the root itself.
   * 
   * @param root
   *          Root node of hierarchy.
   * @return Number of removed nodes.
   */
  public static int pruneTreeNodes(DefaultMutableTreeNode root)
  {

    Vector children = new Vector(0);
    collectTreeNodes(children, root);
    // Root is dropped from the list so that it is neither counted nor removed.
    children.remove(root);

    int highestLevelIndex = -1;
    Iterator i = children.iterator();
    while (i.hasNext())
    {
      DefaultMutableTreeNode child = (DefaultMutableTreeNode) i.next();
      highestLevelIndex = Math.max(highestLevelIndex, child.getLevel());
    }

    // A root with no children yields no levels and nothing to remove.
    if (highestLevelIndex == -1)
      return 0;

    int removeCount = 0;
    // Removes the deepest level first so that each child leaves its parent before the parent
    // itself is detached. At level 0 every node is a direct child of root, so root is never
    // removed.
    for (int j = highestLevelIndex; j >= 0; j--)
    {
      for (int l = 0; l < children.size(); l++)
      {
        DefaultMutableTreeNode child = (DefaultMutableTreeNode) children.elementAt(l);
        // Nodes that already lost their parent are skipped, so each node is counted at most once.
        if (child.getLevel() == j && ((DefaultMutableTreeNode) child.getParent()) != null)
        {
          child.removeFromParent();
          removeCount++;

          // Removing from the list while iterating by index, so the index steps back by one to
          // avoid skipping the element that slides into this slot.
          children.remove(child);
          l--;
        }
      }
    }

    children.removeAllElements();
    return removeCount;
  }

  /**
   * Determines if a component is beneath a certain container in the hierarchy tree.
   * 
   * @param comp
   *          Component to locate.
   * @param section
   *          Container section to check for.
   * @return True if component is descendant of the given container.
   */
  public static boolean isDescendantOf(Component comp, Container section)
  {
    Container parent = comp.getParent();

    while (parent != null)
    {
      if (section == parent)
        return true;

      parent = parent.getParent();
    }

    return false;
  }

  /**
   * Locates a toolbar button for a given action command. Buttons wrapped in toolbar
   * items are also considered.
   * 
   * @param bar
   *          JToolBar containing button.
   * @param actionCommand
   *          Action command to match.
   * @return Toolbar button found.
   */
  public static AbstractButton findToolbarButton(JToolBar bar, String actionCommand)
  {
    for (int i = 0; i < bar.getComponentCount(); i++)
    {
      Component comp = bar.getComponentAtIndex(i);

      if (comp instanceof AbstractButton)
      {
        AbstractButton abs = (AbstractButton) comp;
        if (abs.getActionCommand().equals(actionCommand))
          return abs;
      }
      else if (comp instanceof ToolBarItemWrapper)
      {
        ToolBarItemWrapper wrapper = (ToolBarItemWrapper) comp;
        if (wrapper.getWrappedComponent() instanceof AbstractButton)
        {
          AbstractButton abs = (AbstractButton) wrapper.getWrappedComponent();
          if (abs.getActionCommand().equals(actionCommand))
            return (AbstractButton) wrapper.getWrappedComponent();
        }
      }
    }
    return null;
  }

  /**
   * Retrieves toolbar item from a toolbar by finding the toolbar item wrapper whose
   * wrapped component is an AbstractButton with the specified action command.
   * 
   * @param bar
   *          Where to look for toolbar item.
   * @param actionCommand
   *          Action command to match for target item.
   * @return Found component instance. (Null if not found)
   */
  public static ToolBarItemWrapper findToolbarItem(JToolBar bar, String actionCommand)
  {
    for (int i = 0; i < bar.getComponentCount(); i++)
    {
      Component comp = bar.getComponentAtIndex(i);

      if (comp instanceof ToolBarItemWrapper)
      {
        ToolBarItemWrapper wrapper = (ToolBarItemWrapper) comp;
        if (wrapper.getWrappedComponent() instanceof AbstractButton)
        {
          AbstractButton abs = (AbstractButton) wrapper.getWrappedComponent();
          if (abs.getActionCommand().equals(actionCommand))
            return wrapper;
        }
      }
    }
    return null;
  }

  /**
   * Sets the state of all toolbar item wrappers in a given toolbar.
   * 
   * @param bar
   *          JToolBar containing the items.
   * @param selected
   *          Boolean indicating the state.
   */
  public static void setToolbarItemsState(JToolBar bar, boolean selected)
  {
    for (int i = 0; i < bar.getComponentCount(); i++)
    {
      Component comp = bar.getComponentAtIndex(i);

      if (comp instanceof ToolBarItemWrapper)
      {
        ToolBarItemWrapper wrapper = (ToolBarItemWrapper) comp;
        wrapper.setState(selected);
      }
    }
  }

  /**
   * Puts the text field into right-justified mode and adds a key listener handling its
   * input.
   * 
   * @param field
   *          JTextField to bind this behavior.
   * @param beepOnReject
   *          Flag passed to the key listener.
   */
  public static void addTextFieldKeyHandler(final JTextField field, final boolean beepOnReject)
  {
    field.setHorizontalAlignment(SwingConstants.RIGHT);
    field.addKeyListener(new DigitsOnlyKeyListener(beepOnReject, field));
  }

  /**
   * Binds a popup menu to a component through a mouse listener.
   * 
   * @param component
   *          Component to bind.
   * @param popup
   *          Popup menu to bind.
   */
  public static void attachPopupMenu(Component component, final JPopupMenu popup)
  {
    component.addMouseListener(new PopupMouseAdapter(popup));
  }

  /**
   * Opens a file using the system registered file type handler if an associate is found.
   * 
   * @param file
   *          File object to open.
   * @param component
   *          Component to show wait cursor. (Can be null)
   * @param status
   *          Where to update status information on the opening of a file. (Can be null)
   */
  public static void openFile(File file, Component component, StatusBar status)
  {
    if (!Desktop.isDesktopSupported())
      return;

    Cursor cachedCursor = null;
    try
    {
      if (component != null)
      {
        cachedCursor = component.getCursor();
        component.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      }
      CommonsContext.logCommonsMessage(Level.CONFIG, "Opening target file " + file);

      if (status != null)
      {
        // Every backslash is doubled, for example "C:\a" becomes "C:\\a", presumably so that the
        // path survives a later regex-style replacement of the "(%file%)" token.
        String filePath = file.getAbsolutePath().replaceAll("([\\\\])", "\\\\\\\\");
        // The status message stays visible for 10000 ms, which is 10 seconds.
        status.showIconMessageFor(CommonsContext.getDefaultTextWithReplacements(GuiUtils.class, "MESSAGE_SYSTEM_OPEN", new String[] { "(%file%)" }, new String[] { filePath }), MessageType.INFO, 10000);
      }

      // Runs after the wait cursor is set; the finally block restores the cursor even when opening
      // fails or throws.
      Desktop.getDesktop().open(file);
    }
    catch (Exception e)
    {
      // Failures to open the file are ignored
    }
    finally
    {
      if (component != null)
      {
        component.setCursor(cachedCursor);
      }
    }
  }

  /**
   * Opens an embedded file using the system registered file type handler if an associate
   * is found.
   * 
   * @param forSpecification
   *          File used to create the temporary file.
   * @param input
   *          Stream with the file contents.
   * @param parentComponent
   *          Parent component to span waiting cursor. (Can be null)
   * @param deleteAfterOpen
   *          Boolean value to delete temporary file on exit.
   * @param namePrefix
   *          Temporary prefix to use for file name.
   */
  public static void openTempFile(File forSpecification, InputStream input, Component parentComponent, boolean deleteAfterOpen, String namePrefix)
  {
    File file = FileUtils.createTempFile(forSpecification, input, namePrefix);
    if (file != null)
    {
      openFile(file, parentComponent, null);
      // Marking the file for deletion on exit, not right away, leaves it in place while the
      // external application may still be reading it.
      if (deleteAfterOpen)
        file.deleteOnExit();
    }
  }

  /**
   * Edits an embedded file using the system registered file type handler if an associate
   * is found.
   * 
   * @param forSpecification
   *          File used to create the temporary file.
   * @param input
   *          Stream with the file contents.
   * @param parentComponent
   *          Parent component to span waiting cursor. (Can be null)
   * @param deleteAfterOpen
   *          Boolean value to delete temporary file on exit.
   * @param namePrefix
   *          Temporary prefix to use for file name.
   */
  public static void editTempFile(File forSpecification, InputStream input, Component parentComponent, boolean deleteAfterOpen, String namePrefix)
  {
    File file = FileUtils.createTempFile(forSpecification, input, namePrefix);
    if (file != null)
    {
      CommonsContext.logCommonsMessage(Level.CONFIG, "Opening target file " + file);
      editFile(file, parentComponent, null);
      if (deleteAfterOpen)
        file.deleteOnExit();
    }
  }

  /**
   * Edits a file using the system registered file type handler if an associate is found.
   * 
   * @param file
   *          File object to edit.
   * @param component
   *          Component to show wait cursor. (Can be null)
   * @param status
   *          Where to update status information on the editing of a file. (Can be null)
   */
  public static void editFile(File file, Component component, StatusBar status)
  {
    if (!Desktop.isDesktopSupported())
      return;

    Cursor cachedCursor = null;
    try
    {
      if (component != null)
      {
        cachedCursor = component.getCursor();
        component.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      }
      CommonsContext.logCommonsMessage(Level.CONFIG, "Editing target file " + file);

      if (status != null)
      {
        String filePath = file.getAbsolutePath().replaceAll("([\\\\])", "\\\\\\\\");
        status.showIconMessageFor(CommonsContext.getDefaultTextWithReplacements(GuiUtils.class, "MESSAGE_SYSTEM_EDIT", new String[] { "(%file%)" }, new String[] { filePath }), MessageType.INFO, 10000);
      }
      // Any failure, including an unsupported edit action, is swallowed by the catch below; the
      // cursor is still restored in finally.
      Desktop.getDesktop().edit(file);
    }
    catch (Exception e)
    {
      // Failures to edit the file are ignored
    }
    finally
    {
      if (component != null)
      {
        component.setCursor(cachedCursor);
      }
    }
  }

  /**
   * Checks desktop support for opening a file object; no further action is performed.
   * 
   * @param fileObject
   *          File object to open.
   * @param component
   *          Component to show wait cursor. (Can be null)
   * @param status
   *          Where to update status information. (Can be null)
   */
  public static void openFileObject(FileObject fileObject, Component component, StatusBar status)
  {
    if (!Desktop.isDesktopSupported())
      return;
  }

  /**
   * Checks desktop support for editing a file object; no further action is performed.
   * 
   * @param fileObject
   *          File object to edit.
   * @param component
   *          Component to show wait cursor. (Can be null)
   * @param status
   *          Where to update status information. (Can be null)
   */
  public static void editFileObject(FileObject fileObject, Component component, StatusBar status)
  {
    if (!Desktop.isDesktopSupported())
      return;
  }

  /**
   * Determines if the given thread is the AWT event queue thread by its name.
   * 
   * @param thread
   *          Thread to inspect.
   * @return True if AWT event queue handler found.
   */
  public static boolean isEventQueueThread(Thread thread)
  {
    // Matches names such as "AWT-EventQueue-0". This relies only on the thread name, so a renamed
    // dispatch thread is not recognized.
    return StringUtils.matches(thread.getName(), "(AWT[\\-]EventQueue[\\-][0-9]+)");
  }

  /**
   * Scans the application threads for the AWT-EventQueue thread.
   * 
   * @return The event queue thread, or null if not found.
   */
  public static Thread findEventQueueThread()
  {
    Vector threadSet = ThreadUtils.findThreads(null);
    for (Object element : threadSet)
    {
      Thread thread = (Thread) element;
      if (isEventQueueThread(thread))
        return thread;
    }

    return null;
  }

  /**
   * Creates a BufferedImage instance using a specified color, with integer RGB format
   * including an alpha transparency channel.
   * 
   * @param width
   *          Image width.
   * @param height
   *          Image height.
   * @param color
   *          Color flood to cover image.
   * @return Resulting image.
   */
  public static BufferedImage createSolidImage(int width, int height, Color color)
  {
    BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
    Graphics2D g2d = (Graphics2D) image.getGraphics();
    g2d.setColor(color);
    g2d.fillRect(0, 0, width, height);
    return image;
  }

  /**
   * Scrolls a JTable viewport to make the specified row visible.
   * 
   * @param table
   *          JTable table element.
   * @param row
   *          Row to make visible.
   */
  public static void scrollTableRowVisible(JTable table, int row)
  {
    Rectangle rect = table.getCellRect(row, 0, true);
    ((JViewport) table.getParent()).scrollRectToVisible(rect);
    // Repaints synchronously through the table's current Graphics. getGraphics returns null while
    // the table is not displayable.
    table.update(table.getGraphics());
  }

  /**
   * Adds a JPopupMenu to each JCheckBox in a Vector. Allows you to select/unselect any
   * of the check-boxes using a right-click popup menu.
   * 
   * @param checkBoxes
   *          Vector of JCheckBox elements.
   */
  public static void addCheckBoxSelectionMenu(final Vector checkBoxes)
  {
    final JPopupMenu popupMenu = new JPopupMenu();

    final JMenuItem allItem = new JMenuItem(CommonsContext.getTextForClass(GuiUtils.class, "ITEM_ALL"));
    final JMenuItem clearItem = new JMenuItem(CommonsContext.getTextForClass(GuiUtils.class, "ITEM_NONE"));
    final JMenuItem thisItem = new JMenuItem(CommonsContext.getTextForClass(GuiUtils.class, "ITEM_THIS"));

    popupMenu.add(allItem);
    popupMenu.add(clearItem);
    popupMenu.add(thisItem);

    SelectionItemListener menuListener = new SelectionItemListener(checkBoxes, allItem, thisItem);
    allItem.addActionListener(menuListener);
    clearItem.addActionListener(menuListener);
    thisItem.addActionListener(menuListener);

    MenuPopupMouseAdapter mouseListener = new MenuPopupMouseAdapter(checkBoxes, allItem, clearItem, thisItem, popupMenu);
    int numChecks = checkBoxes.size();
    for (int j = 0; j < numChecks; j++)
    {
      if (checkBoxes.elementAt(j) instanceof JCheckBox)
      {
        JCheckBox checkBox = (JCheckBox) checkBoxes.elementAt(j);
        checkBox.addMouseListener(mouseListener);
      }
    }
  }

  /**
   * Equalizes the preferred widths of all the specified components so they all appear
   * on the same size.
   * 
   * @param components
   *          Array of components to set.
   */
  public static void equalizePreferredWidths(Component... components)
  {
    // With an empty array both loops do nothing. Otherwise every component gets the widest
    // preferred width and keeps its own height.
    int trackWidth = -1;
    for (Component element : components)
    {
      trackWidth = Math.max(trackWidth, element.getPreferredSize().width);
    }

    for (Component element : components)
    {
      Dimension dim = element.getPreferredSize();
      dim = new Dimension(trackWidth, dim.height);
      element.setPreferredSize(dim);
    }
  }

  /**
   * Generates a hex string representing the given color. The hex string will appear in
   * the format "#FFFFFF".
   * 
   * @param color
   *          Color to generate.
   * @return Hex format of color.
   */
  public static String toHexString(Color color)
  {
    // Each channel is padded to two uppercase hex digits; for example, (10, 160, 254) becomes
    // "#0AA0FE". Alpha is ignored.
    String r = Integer.toHexString(color.getRed()).toUpperCase();
    if (r.length() == 1)
      r = '0' + r;
    String g = Integer.toHexString(color.getGreen()).toUpperCase();
    if (g.length() == 1)
      g = '0' + g;
    String b = Integer.toHexString(color.getBlue()).toUpperCase();
    if (b.length() == 1)
      b = '0' + b;
    return '#' + r + g + b;
  }

  /**
   * Auto resize table columns using the default renderers. All of the available labels
   * for header and cell values in the table will be measured and the maximum size will
   * be used to resize each column. The margin is added to each measured width, to allow
   * some space for the cell or header without trimming the string. Any forced spacing
   * can be removed by setting the margin to the value 0.
   * 
   * @param table
   *          Table instance.
   * @param margin
   *          Pixel margin to decorate.
   */
  public static void autoResizeColumns(JTable table, int margin)
  {
    // Negative margins are rejected, so a measured width is never reduced below the renderer's
    // preferred width.
    if (margin < 0)
      throw new IllegalArgumentException("Margin must be a value >= 0");

    // View counts and indices, so moved or hidden columns and filtered rows are measured as shown.
    int colCount = table.getColumnCount();
    int rowCount = table.getRowCount();

    JTableHeader header = table.getTableHeader();

    for (int i = 0; i < colCount; i++)
    {
      int width = 0;

      TableCellRenderer renderer = header.getDefaultRenderer();
      if (renderer != null)
      {
        // The header is measured with the header's default renderer, not the column's own header
        // renderer, and row 0 is passed as a placeholder.
        Component comp = renderer.getTableCellRendererComponent(table, table.getColumnName(i), false, false, 0, i);
        width = comp.getPreferredSize().width + margin;
      }

      TableCellRenderer cellRenderer = table.getDefaultRenderer(table.getColumnClass(i));
      if (cellRenderer != null)
      {
        for (int j = 0; j < rowCount; j++)
        {
          Object element = table.getValueAt(j, i);
          // Null cells are skipped, so they never widen the column.
          if (element == null)
            continue;
          Component comp = cellRenderer.getTableCellRendererComponent(table, element, false, false, j, i);
          width = Math.max(width, comp.getPreferredSize().width + margin);
        }
        // The width is applied only when a cell renderer exists. When none does, the header width
        // is computed but not used.
        table.getColumnModel().getColumn(i).setPreferredWidth(width);
      }
    }
  }

  /**
   * Populates a JPopupMenu from a given JToolBar while preserving ordering and adding
   * separators if requested. Combo buttons and plain buttons are turned into menu items;
   * toggle buttons are skipped.
   * 
   * @param popupMenu
   *          Where to put associated JMenuItems.
   * @param toolBar
   *          Where to inspect buttons.
   * @param addSeparators
   *          Create separators whenever JSeparator components are encountered.
   */
  public static void populatePopupFromToolBar(JPopupMenu popupMenu, JToolBar toolBar, boolean addSeparators)
  {
    for (int i = 0, len = toolBar.getComponentCount(); i < len; i++)
    {
      Component comp = toolBar.getComponentAtIndex(i);
      if (comp instanceof ComboButton)
      {
        ComboButton comboButton = (ComboButton) comp;
        for (PopupItem el : comboButton.getItems())
        {
          if (el == PopupItem.SEPARATOR)
          {
            popupMenu.addSeparator();
          }
          else
          {
            JMenuItem menuItem = new JMenuItem();
            menuItem.setText(el.getText());
            menuItem.setActionCommand(el.getActionCommand());

            ComponentFilter filter = el.getFilter();
            // An item filter decides enablement on its own; the combo button's enabled state is
            // used only when no filter is set.
            menuItem.setEnabled(filter != null ? filter.isApplicable(el.component) : comboButton.isEnabled());

            if (el.getIcon() != null)
            {
              menuItem.setIcon(getIconAtSize(el.getIcon(), 16));
            }
            // Attach all of the existing listeners for the combo button
            ActionListener[] listeners = comboButton.getActionListeners();
            for (ActionListener listener : listeners)
            {
              menuItem.addActionListener(listener);
            }
            popupMenu.add(menuItem);
          }
        }

      }
      else if (comp instanceof JButton)
      {
        JButton button = (JButton) comp;
        JMenuItem menuItem = new JMenuItem();
        // The button's component name is used as the menu text, not its label text, so unnamed
        // buttons produce items with no text.
        menuItem.setText(button.getName());
        menuItem.setEnabled(button.isEnabled());
        menuItem.setActionCommand(button.getActionCommand());

        if (button.getIcon() != null)
        {
          // The cast assumes toolbar icons are ImageIcons; any other Icon type throws
          // ClassCastException.
          menuItem.setIcon(getIconAtSize((ImageIcon) button.getIcon(), 16));
        }

        // Attach all of the existing listeners to the button
        ActionListener[] listeners = button.getActionListeners();
        for (ActionListener listener : listeners)
        {
          menuItem.addActionListener(listener);
        }
        popupMenu.add(menuItem);
      }
      else if (comp instanceof JToggleButton)
      {
        // Toggle buttons are skipped
      }
      else if (comp instanceof JSeparator && addSeparators)
      {
        popupMenu.addSeparator();
      }
    }
  }

  /**
   * Populates a JMenu from a given JToolBar while preserving ordering and adding
   * separators if requested. Combo buttons and plain buttons are turned into menu items;
   * toggle buttons are skipped.
   * 
   * @param menu
   *          Where to put associated JMenuItems.
   * @param toolBar
   *          Where to inspect buttons.
   * @param addSeparators
   *          Create separators whenever JSeparator components are encountered.
   */
  public static void populateMenuFromToolBar(JMenu menu, JToolBar toolBar, boolean addSeparators)
  {
    for (int i = 0, len = toolBar.getComponentCount(); i < len; i++)
    {
      Component comp = toolBar.getComponentAtIndex(i);
      if (comp instanceof ComboButton)
      {
        ComboButton comboButton = (ComboButton) comp;
        for (PopupItem el : comboButton.getItems())
        {
          if (el == PopupItem.SEPARATOR)
          {
            menu.addSeparator();
          }
          else
          {
            JMenuItem menuItem = new JMenuItem();
            menuItem.setText(el.getText());
            menuItem.setActionCommand(el.getActionCommand());

            ComponentFilter filter = el.getFilter();
            menuItem.setEnabled(filter != null ? filter.isApplicable(el.component) : comboButton.isEnabled());

            if (el.getIcon() != null)
            {
              menuItem.setIcon(getIconAtSize(el.getIcon(), 16));
            }

            ActionListener[] listeners = comboButton.getActionListeners();
            for (ActionListener listener : listeners)
            {
              menuItem.addActionListener(listener);
            }
            menu.add(menuItem);
          }
        }

      }
      else if (comp instanceof JButton)
      {
        JButton button = (JButton) comp;
        JMenuItem menuItem = new JMenuItem();
        menuItem.setText(button.getName());
        menuItem.setEnabled(button.isEnabled());

        menuItem.setActionCommand(button.getActionCommand());

        if (button.getIcon() != null)
        {
          menuItem.setIcon(getIconAtSize((ImageIcon) button.getIcon(), 16));
        }

        // Attach all of the existing listeners to the button
        ActionListener[] listeners = button.getActionListeners();
        for (ActionListener listener : listeners)
        {
          menuItem.addActionListener(listener);
        }
        menu.add(menuItem);
      }
      else if (comp instanceof JToggleButton)
      {
        // Toggle buttons are skipped
      }
      else if (comp instanceof JSeparator && addSeparators)
      {
        menu.addSeparator();
      }
    }
  }

  /**
   * Returns table columns as a Hashtable object, with keys as column index objects
   * and values as the preferred widths of each column.
   * 
   * @param table
   *          JTable instance.
   * @return Hashtable with column index keys.
   */
  public static Hashtable getColumnPreferredWidths(JTable table)
  {
    Hashtable results = new Hashtable(0);
    TableColumnModel columnModel = table.getColumnModel();

    for (int i = 0; i < columnModel.getColumnCount(); i++)
    {
      TableColumn column = columnModel.getColumn(i);
      int prefWidth = column.getPreferredWidth();
      // Keys and values are autoboxed Integers. Column indices follow the view order of the column
      // model.
      results.put(i, prefWidth);
    }

    return results;
  }

  /**
   * Enables or disables all of the components in a component hierarchy. Both containers
   * and components are considered during execution.
   * 
   * @param container
   *          Root level of hierarchy to enable.
   * @param setEnabled
   *          Indicator to enable or disable components.
   */
  public static void setEnabledRecursive(Container container, boolean setEnabled)
  {
    Vector children = new Vector(0);
    collectComponents(container, children, null);

    for (int i = 0, len = children.size(); i < len; i++)
    {
      Component temp = (Component) children.elementAt(i);
      temp.setEnabled(setEnabled);
    }
    children.removeAllElements();
  }

  /**
   * Enables or disables all of the components in a component hierarchy. Both containers
   * and components are considered during execution. Components of the classes supplied
   * in the bypass array will not be enabled or disabled.
   * 
   * @param container
   *          Root level of hierarchy to enable.
   * @param setEnabled
   *          Indicator to enable or disable components.
   * @param bypassComponents
   *          Classes of components to bypass.
   */
  public static void setEnabledRecursiveExcept(Container container, boolean setEnabled, Class[] bypassComponents)
  {
    Vector children = new Vector(0);
    collectComponents(container, children, null);

    for (int i = 0, len = children.size(); i < len; i++)
    {
      Component temp = (Component) children.elementAt(i);
      // Classes are compared for exact membership, so a subclass of a bypassed class is still
      // toggled.
      if (!CommonUtils.arrayContains(temp.getClass(), bypassComponents))
      {
        temp.setEnabled(setEnabled);
      }
    }
    children.removeAllElements();
  }

  /**
   * Returns the actual size of a TableLayout column, read from the layout's internal
   * "crSize" field.
   * 
   * @param tableLayout
   *          Reference to table layout manager.
   * @param columnIndex
   *          Column index for which to retrieve size.
   * @return Size of the column.
   */
  public static int getColumnSize(TableLayout tableLayout, int columnIndex)
  {
    if (tableLayout == null)
      throw new NullPointerException();

    // The index is checked against the declared column specification, which has the same length as
    // the computed size row.
    if (columnIndex < 0 || columnIndex >= tableLayout.getColumn().length)
      throw new IllegalArgumentException("Column index " + columnIndex + " is invalid");

    int columnSize = -1;

    try
    {
      // Reads the private computed size table of TableLayout by reflection. Row 0 holds column
      // sizes, so the values are only meaningful after layoutContainer has run.
      int[][] crSizes = (int[][]) ClassUtils.getFieldValue(tableLayout, "crSize");
      columnSize = crSizes[0][columnIndex];
    }
    catch (Exception e)
    {
      e.printStackTrace();
      throw new IllegalArgumentException("Column size could not be accessed");
    }

    return columnSize;
  }

  /**
   * Adjusts TableLayout managers for a set of containers so that the columns before the
   * alignment column span the same width in every layout. The difference is added to
   * the resize column of each layout.
   * 
   * @param tableLayoutElements
   *          Array of layout specifications to adjust.
   */
  public static void equalizeTableLayouts(TableColumnSpec[] tableLayoutElements)
  {
    int expandedWidth = 0;

    // Compute the current layout values
    for (TableColumnSpec tableElement : tableLayoutElements)
    {
      // Each layout has to be computed first so that getColumnSize returns real pixel widths
      // instead of stale or empty values.
      tableElement.layout.layoutContainer(tableElement.container);
    }

    // Find largest width given prior cell range in the cell column
    for (TableColumnSpec tableLayoutElement : tableLayoutElements)
    {
      int elementWidth = 0;

      // Sums the widths of the columns before columnAlign. When columnAlign is 0 the prefix width
      // is 0.
      for (int j = 0; j < tableLayoutElement.columnAlign; j++)
      {
        int size = getColumnSize(tableLayoutElement.layout, j);
        elementWidth += size;
      }

      expandedWidth = Math.max(expandedWidth, elementWidth);
    }

    // Resize each layout to match the largest element
    for (TableColumnSpec tableElement : tableLayoutElements)
    {
      int elementWidth = 0;

      for (int j = 0; j < tableElement.columnAlign; j++)
      {
        int size = getColumnSize(tableElement.layout, j);
        elementWidth += size;
      }

      double[] columns = tableElement.layout.getColumn();
      // The resize column absorbs the difference. For example, if the widest prefix is 120 and
      // this layout's prefix is 100 with a resize column of 40, that column becomes 60 so that the
      // alignment column starts at the same x.
      columns[tableElement.columnResize] = getColumnSize(tableElement.layout, tableElement.columnResize) + (expandedWidth - elementWidth);
      tableElement.layout.setColumn(columns);
    }

    // Force update calculations for changes
    for (TableColumnSpec tableElement : tableLayoutElements)
    {
      // The layout is run again so that the new column sizes take effect before repaint; repaint
      // is skipped for containers that are not on screen.
      tableElement.layout.layoutContainer(tableElement.container);
      if (tableElement.container.isShowing())
        tableElement.container.repaint();
    }
  }

  /**
   * Attaches a property change listener to a component and forces a matching enabled
   * property on a secondary component. When the primary component changes enable state,
   * the secondary will also do so. Returns a handle to the attached property listener.
   * 
   * @param primaryComponent
   *          Must be an instance of Component type.
   * @param secondaryComponent
   *          Component to enable.
   * @return Listener instance used on primary component.
   */
  public static PropertyChangeListener attachPropertyListener(final Component primaryComponent, final Component secondaryComponent)
  {
    EnabledSyncListener listener = new EnabledSyncListener(secondaryComponent, primaryComponent);
    primaryComponent.addPropertyChangeListener(listener);
    return listener;
  }

  /**
   * Attaches a key listener to a text component that triggers the given button.
   * 
   * @param field
   *          JTextField.
   * @param button
   *          JButton.
   */
  public static void enableEnterToButton(final JTextComponent field, AbstractButton button)
  {
    bindKeyToButton(button, field);
  }

  /**
   * Attaches one key listener triggering the given button to every text component.
   * 
   * @param button
   *          Button to trigger.
   * @param triggerKeyStrokes
   *          Text components to bind the key listener to.
   */
  public static void bindKeyToButton(AbstractButton button, JTextComponent... triggerKeyStrokes)
  {
    if (button == null)
      throw new NullPointerException();

    EnterKeyClickAdapter keyListener = new EnterKeyClickAdapter(button);

    for (JTextComponent element : triggerKeyStrokes)
    {
      element.addKeyListener(keyListener);
    }
  }

  /**
   * Attaches a key listener to a text component that executes the given runnable.
   * 
   * @param field
   *          JTextField.
   * @param runnable
   *          Runnable instance.
   */
  public static void bindRunnableToKey(final JTextComponent field, Runnable runnable)
  {
    bindRunnableToKeys(runnable, field);
  }

  /**
   * Attaches one key listener executing the given runnable to every text component.
   * 
   * @param runnable
   *          Runnable to execute.
   * @param triggerKeyStrokes
   *          Text components to bind the key listener to.
   */
  public static void bindRunnableToKeys(Runnable runnable, JTextComponent... triggerKeyStrokes)
  {
    if (runnable == null)
      throw new NullPointerException();

    EnterKeyRunAdapter keyListener = new EnterKeyRunAdapter(runnable);

    for (JTextComponent element : triggerKeyStrokes)
    {
      element.addKeyListener(keyListener);
    }
  }

  /**
   * Adds a focus handler for a field.
   * 
   * @param field
   *          Field to bind listener to.
   * @return Focus listener attached to field.
   */
  public static FocusListener addFocusHandler(final JTextComponent field)
  {
    SelectAllOnFocusListener focusListener = new SelectAllOnFocusListener(field);
    field.addFocusListener(focusListener);
    return focusListener;
  }

  /**
   * Adds a focus handler to place a placeholder on the text field.
   */
  public static FocusListener addPlaceholder(final JTextComponent component, final String defaultText)
  {
    // Placeholder state is encoded by the foreground being exactly Color.LIGHT_GRAY.
    // isPlaceholderShowing compares by identity, so an equal Color created elsewhere does not
    // count.
    component.setForeground(Color.LIGHT_GRAY);
    component.setText(defaultText);

    PlaceholderFocusListener placeListener = new PlaceholderFocusListener(component);
    component.addFocusListener(placeListener);
    return placeListener;
  }

  /**
   * Indicates if a placeholder is currently displayed.
   */
  public static boolean isPlaceholderShowing(final JTextComponent component)
  {
    return component.getForeground() == Color.LIGHT_GRAY;
  }

  /**
   * Locates an image instance for a resource of a different size, using this icon source
   * descriptor.
   */
  public static ImageIcon getIconAtSize(ImageIcon imageIcon, int iconSize)
  {
    try
    {
      String descriptor = imageIcon.getDescription();
      // Only a trailing "_16.png", "_24.png", "_32.png", "_48.png" or "_128.png" suffix is
      // rewritten, for example "open_16.png" at size 24 becomes "open_24.png". A description
      // without one of these suffixes is passed through unchanged, so the same resource is looked
      // up again.
      descriptor = descriptor.replaceFirst("(_(16|24|32|48|128)[\\.]png$)", "_" + iconSize + ".png");
      // Returns null when the resized resource cannot be found; a null description throws inside
      // the try and also yields null.
      ImageIcon icon = IconCache.loadIconOrDefault(descriptor, null);
      return icon;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Generates HTML to match the given label and icon source. This method is useful to
   * display the icon and label as both the same alignment. The empty icon is used if
   * the icon source cannot be read.
   */
  public static String createLabelHtml(String label, ImageIcon imageIcon)
  {

    // Falls back to the empty icon when the description cannot be read. A null description is not
    // an exception, so it produces src='null'.
    String imageSource = EMPTY_ICON_URL.toString();
    try
    {
      imageSource = imageIcon.getDescription();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    // The label is inserted without escaping, so markup in the label is rendered as HTML.
    String processedName = "<html><table border='0' cellspacing='0' cellpadding='0'><tr><td align='center'>&nbsp;<img src='" + imageSource + "'" + "/></td><td align='center'>&nbsp;" + label
        + "</td></tr></table></html>";

    return processedName;
  }

  /**
   * Prints the input maps of the JComponent.
   */
  public static void printInputMaps(JComponent component)
  {
    // Show WHEN_IN_FOCUSED_WINDOW bindings.
    InputMap ancestorMap = component.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
    KeyStroke[] strokes = ancestorMap.keys();

    if (strokes != null)
    {
      for (KeyStroke stroke : strokes)
      {
        System.out.println("WHEN_IN_FOCUSED_WINDOW: " + stroke.toString() + ' ' + ancestorMap.get(stroke));
      }
    }
    else
    {
      System.out.println("WHEN_IN_FOCUSED_WINDOW: none");
    }

    // Show WHEN_FOCUSED bindings.
    InputMap inputMap = component.getInputMap(JComponent.WHEN_FOCUSED);

    strokes = inputMap.keys();
    if (strokes != null)
    {
      for (KeyStroke stroke : strokes)
      {
        System.out.println("WHEN_FOCUSED: " + stroke.toString() + ' ' + inputMap.get(stroke));
      }
    }
    else
    {
      System.out.println("WHEN_FOCUSED: none");
    }

    // Show WHEN_ANCESTOR_OF_FOCUSED_COMPONENT bindings.
    InputMap parentMap = component.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

    strokes = parentMap.keys();
    if (strokes != null)
    {
      for (KeyStroke stroke : strokes)
      {
        System.out.println("WHEN_ANCESTOR_OF_FOCUSED_COMPONENT: " + stroke.toString() + ' ' + parentMap.get(stroke));
      }
    }
    else
    {
      System.out.println("WHEN_ANCESTOR_OF_FOCUSED_COMPONENT: none");
    }
  }

  /**
   * Selects list items by matching the given objects to their indices in the vector of
   * items.
   */
  public static void selectListItems(JList jList, Vector items, Object[] selectObjects)
  {
    // Starts as an empty array, so that with no matches setSelectedIndices is called with nothing
    // to select instead of null.
    int[] selectedIndices = new int[0]; // We want at least non-null array
    for (Object element : selectObjects)
    {
      int index = items.indexOf(element);
      if (index >= 0)
        selectedIndices = (int[]) CommonUtils.appendToArray(selectedIndices, index);
    }

    jList.setSelectedIndices(selectedIndices);
  }

  /**
   * Validates a text field to determine if text has been entered. Returns true and
   * shows the error state if an enabled, editable field is empty.
   * 
   * @param field
   *          Field to review.
   */
  public static boolean validateEmptyField(final JTextField field)
  {
    // Disabled or read-only fields never count as empty errors. Text that is only whitespace
    // counts as empty.
    boolean error = field.isEnabled() && field.isEditable() && field.getText().trim().length() == 0;
    setFieldErrorState(field, error);
    return error;
  }

  /**
   * Changes a text field to reflect an error state using the error colors of the UI
   * defaults.
   */
  public static void setFieldErrorState(final JTextField field, boolean errorState)
  {
    UIDefaults defaults = UIManager.getDefaults();
    Color background = defaults.getColor("TextField.background");
    Color foreground = defaults.getColor("TextField.foreground");

    if (errorState)
    {
      // Error colors are read from look-and-feel specific keys; if those keys are not defined, the
      // field gets null colors.
      background = UIManager.getDefaults().getColor("ui.lf.TextField.errorBackground");
      foreground = UIManager.getDefaults().getColor("ui.lf.TextField.errorForeground");
    }

    field.setBackground(background);
    field.setForeground(foreground);
  }

  /**
   * Changes an editor pane to reflect an error state using the error colors of the UI
   * defaults.
   */
  public static void setEditorPaneErrorState(final JEditorPane field, boolean errorState)
  {
    UIDefaults defaults = UIManager.getDefaults();
    Color background = defaults.getColor("EditorPane.background");
    Color foreground = defaults.getColor("EditorPane.foreground");

    if (errorState)
    {
      background = UIManager.getDefaults().getColor("ui.lf.TextField.errorBackground");
      foreground = UIManager.getDefaults().getColor("ui.lf.TextField.errorForeground");
    }

    field.setBackground(background);
    field.setForeground(foreground);
  }

  /**
   * Changes a text area to reflect an error state using the error colors of the UI
   * defaults.
   */
  public static void setTextAreaErrorState(final JTextArea field, boolean errorState)
  {
    UIDefaults defaults = UIManager.getDefaults();
    Color background = defaults.getColor("TextArea.background");
    Color foreground = defaults.getColor("TextArea.foreground");

    if (errorState)
    {
      background = UIManager.getDefaults().getColor("ui.lf.TextField.errorBackground");
      foreground = UIManager.getDefaults().getColor("ui.lf.TextField.errorForeground");
    }

    field.setBackground(background);
    field.setForeground(foreground);
  }

  /**
   * Prints the event masks matching the ID of the event to the standard output stream.
   */
  public static void printEventMask(AWTEvent event)
  {
    long eventID = event.getID();

    TextJoiner eventBuffer = new TextJoiner("|");

    // The event ID is an event type number, not a bit mask, so the matches printed here are bit
    // coincidences rather than real event categories.
    if ((eventID & AWTEvent.COMPONENT_EVENT_MASK) == AWTEvent.COMPONENT_EVENT_MASK)
      eventBuffer.append("COMPONENT_EVENT_MASK");
    if ((eventID & AWTEvent.CONTAINER_EVENT_MASK) == AWTEvent.CONTAINER_EVENT_MASK)
      eventBuffer.append("CONTAINER_EVENT_MASK");
    if ((eventID & AWTEvent.FOCUS_EVENT_MASK) == AWTEvent.FOCUS_EVENT_MASK)
      eventBuffer.append("FOCUS_EVENT_MASK");
    if ((eventID & AWTEvent.KEY_EVENT_MASK) == AWTEvent.KEY_EVENT_MASK)
      eventBuffer.append("KEY_EVENT_MASK");
    if ((eventID & AWTEvent.MOUSE_EVENT_MASK) == AWTEvent.MOUSE_EVENT_MASK)
      eventBuffer.append("MOUSE_EVENT_MASK");
    if ((eventID & AWTEvent.MOUSE_MOTION_EVENT_MASK) == AWTEvent.MOUSE_MOTION_EVENT_MASK)
      eventBuffer.append("MOUSE_MOTION_EVENT_MASK");
    if ((eventID & AWTEvent.WINDOW_EVENT_MASK) == AWTEvent.WINDOW_EVENT_MASK)
      eventBuffer.append("WINDOW_EVENT_MASK");
    if ((eventID & AWTEvent.ACTION_EVENT_MASK) == AWTEvent.ACTION_EVENT_MASK)
      eventBuffer.append("ACTION_EVENT_MASK");
    if ((eventID & AWTEvent.ADJUSTMENT_EVENT_MASK) == AWTEvent.ADJUSTMENT_EVENT_MASK)
      eventBuffer.append("ADJUSTMENT_EVENT_MASK");
    if ((eventID & AWTEvent.ITEM_EVENT_MASK) == AWTEvent.ITEM_EVENT_MASK)
      eventBuffer.append("ITEM_EVENT_MASK");
    if ((eventID & AWTEvent.TEXT_EVENT_MASK) == AWTEvent.TEXT_EVENT_MASK)
      eventBuffer.append("TEXT_EVENT_MASK");
    if ((eventID & AWTEvent.INPUT_METHOD_EVENT_MASK) == AWTEvent.INPUT_METHOD_EVENT_MASK)
      eventBuffer.append("INPUT_METHOD_EVENT_MASK");
    if ((eventID & AWTEvent.PAINT_EVENT_MASK) == AWTEvent.PAINT_EVENT_MASK)
      eventBuffer.append("PAINT_EVENT_MASK");
    if ((eventID & AWTEvent.INVOCATION_EVENT_MASK) == AWTEvent.INVOCATION_EVENT_MASK)
      eventBuffer.append("INVOCATION_EVENT_MASK");
    if ((eventID & AWTEvent.HIERARCHY_EVENT_MASK) == AWTEvent.HIERARCHY_EVENT_MASK)
      eventBuffer.append("HIERARCHY_EVENT_MASK");
    if ((eventID & AWTEvent.HIERARCHY_BOUNDS_EVENT_MASK) == AWTEvent.HIERARCHY_BOUNDS_EVENT_MASK)
      eventBuffer.append("HIERARCHY_BOUNDS_EVENT_MASK");
    if ((eventID & AWTEvent.MOUSE_WHEEL_EVENT_MASK) == AWTEvent.MOUSE_WHEEL_EVENT_MASK)
      eventBuffer.append("MOUSE_WHEEL_EVENT_MASK");
    if ((eventID & AWTEvent.WINDOW_STATE_EVENT_MASK) == AWTEvent.WINDOW_STATE_EVENT_MASK)
      eventBuffer.append("WINDOW_STATE_EVENT_MASK");
    if ((eventID & AWTEvent.WINDOW_FOCUS_EVENT_MASK) == AWTEvent.WINDOW_FOCUS_EVENT_MASK)
      eventBuffer.append("WINDOW_FOCUS_EVENT_MASK");

    System.out.println("Event type is (ID=" + eventID + "): " + eventBuffer.toString());
  }

  /**
   * Attach a checkbox event listener for the given target components. The listener is
   * triggered once immediately after it has been added.
   */
  public static ItemListener bindCheckBoxVisibility(JCheckBox checkBox, Component... target)
  {
    ItemListener listener = new CheckBoxEnableListener(target, checkBox);
    checkBox.addItemListener(listener);
    // Called once with a null event so that the targets start out matching the current check box
    // state; the listener must accept a null event.
    listener.itemStateChanged(null);
    return listener;
  }

  /**
   * Attach a radio button event listener for the given target components. The listener
   * is triggered once immediately after it has been added.
   */
  public static ItemListener bindRadioButtonVisibility(JRadioButton radioButton, Component... target)
  {
    ItemListener listener = new RadioEnableListener(target, radioButton);
    radioButton.addItemListener(listener);
    listener.itemStateChanged(null);
    return listener;
  }

  /**
   * Converts the specified ImageIcon object to a screen compatible buffered image by
   * drawing the icon's image on a white background.
   */
  public static BufferedImage toBufferedImage(ImageIcon imageIcon)
  {
    Image image = imageIcon.getImage();
    // A compatible screen image needs a screen device, so this fails in headless mode. An unloaded
    // image reports -1 sizes and makes creation throw.
    BufferedImage bufferedImage = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration().createCompatibleImage(image.getWidth(null), image.getHeight(null));
    Graphics g = bufferedImage.createGraphics();
    // Transparent pixels are painted white because the compatible image is opaque.
    g.drawImage(image, 0, 0, Color.WHITE, null);
    g.dispose();
    return bufferedImage;
  }

  /**
   * Adds a focus listener to the given text component.
   */
  public static FocusListener addFocusSelectHandler(final JTextComponent component)
  {
    ClearTextFocusListener listener = new ClearTextFocusListener();
    component.addFocusListener(listener);
    return listener;
  }

  /**
   * Determines the size in bytes of the file named by the icon description. If this
   * process fails for any reason, returns -1.
   */
  public static long getImageFileSize(ImageIcon imageIcon)
  {
    try
    {
      String url = imageIcon.getDescription();
      // The description is resolved as a VFS location, so icons built without a URL-style
      // description return -1.
      long size = CommonsContext.getVfsManager().resolveFile(url).getContent().getSize();

      return size;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    return -1;
  }

  /**
   * Converts an image icon to a byte array by compressing the embedded image to that
   * of the given image format such as "png" or "jpeg".
   */
  public static byte[] imageIconToBytes(ImageIcon imageIcon, String imageFormat)
  {

    BufferedImage bi = toBufferedImage(imageIcon);
    byte[] imageData = encodeImageBySuffix(bi, imageFormat);
    return imageData;
  }

  /**
   * Encodes a buffered image to a byte array using a given image format such as "png"
   * or "jpeg".
   */
  public static byte[] encodeImageBySuffix(BufferedImage image, String imageFormat)
  {
    try
    {
      // Build the byte array output stream overlay
      Iterator it = ImageIO.getImageWritersBySuffix(imageFormat);
      if (!it.hasNext())
        return null;

      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      MemoryCacheImageOutputStream ios = new MemoryCacheImageOutputStream(baos);

      ImageWriter writer = (ImageWriter) it.next();
      writer.setOutput(ios);
      writer.write(image);
      // The cache stream must be flushed and closed before the byte array is read; otherwise
      // trailing encoded bytes may still be buffered.
      ios.flush();
      ios.close();

      return baos.toByteArray();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    return null;
  }

  /**
   * Given an image type flag, this method returns the information as a string
   * identifying the type.
   */
  public static String getImageTypeName(int type)
  {
    if (type == BufferedImage.TYPE_INT_RGB)
      return "INT_RGB";
    else if (type == BufferedImage.TYPE_INT_ARGB)
      return "INT_ARGB";
    else if (type == BufferedImage.TYPE_INT_ARGB_PRE)
      return "INT_ARGB_PRE";
    else if (type == BufferedImage.TYPE_INT_BGR)
      return "INT_BGR";
    else if (type == BufferedImage.TYPE_3BYTE_BGR)
      return "3BYTE_BGR";
    else if (type == BufferedImage.TYPE_4BYTE_ABGR)
      return "4BYTE_ABGR";
    else if (type == BufferedImage.TYPE_4BYTE_ABGR_PRE)
      return "4BYTE_ABGR_PRE";
    else if (type == BufferedImage.TYPE_BYTE_GRAY)
      return "BYTE_GRAY";
    else if (type == BufferedImage.TYPE_BYTE_BINARY)
      return "BYTE_BINARY";
    else if (type == BufferedImage.TYPE_BYTE_INDEXED)
      return "BYTE_INDEXED";
    else if (type == BufferedImage.TYPE_USHORT_GRAY)
      return "USHORT_GRAY";
    else if (type == BufferedImage.TYPE_USHORT_565_RGB)
      return "USHORT_565_RGB";
    else if (type == BufferedImage.TYPE_USHORT_555_RGB)
      return "USHORT_555_RGB";
    else if (type == BufferedImage.TYPE_CUSTOM)
      return "CUSTOM";

    return null;
  }

  /**
   * Given an image transparency flag, this method returns the information as a string
   * identifying the type.
   */
  public static String getTransparencyName(int transType)
  {
    if (transType == Transparency.OPAQUE)
      return "OPAQUE";
    else if (transType == Transparency.BITMASK)
      return "BITMASK";
    else if (transType == Transparency.TRANSLUCENT)
      return "TRANSLUCENT";
    return null;
  }

  /**
   * Retrieves the textual representation of a given alignment.
   */
  public static String getAlignmentName(int align)
  {
    if (align == SwingConstants.BOTTOM)
      return "BOTTOM/EAST";
    else if (align == SwingConstants.CENTER)
      return "CENTER/HORIZONTAL";
    else if (align == SwingConstants.LEADING)
      return "LEADING";
    else if (align == SwingConstants.LEFT)
      return "LEFT/NORTH_EAST";
    else if (align == SwingConstants.NEXT)
      return "NEXT";
    else if (align == SwingConstants.NORTH)
      return "NORTH/TOP/VERTICAL";
    else if (align == SwingConstants.NORTH_WEST)
      return "NORTH_WEST";
    else if (align == SwingConstants.PREVIOUS)
      return "PREVIOUS";
    else if (align == SwingConstants.RIGHT)
      return "RIGHT/SOUTH_EAST";
    else if (align == SwingConstants.SOUTH)
      return "SOUTH";
    else if (align == SwingConstants.SOUTH_WEST)
      return "SOUTH_WEST";
    else if (align == SwingConstants.TRAILING)
      return "TRAILING";
    else if (align == SwingConstants.WEST)
      return "";

    return null;
  }

  /**
   * Adds a resize listener for a given dialog. When the dialog is resized, an event will
   * trigger to update a particular status interface.
   */
  public static HierarchyBoundsListener addDialogResizeListener(StatusBar statusBar, JDialog dialog)
  {
    if (statusBar == null)
      throw new NullPointerException();

    DialogSizeListener rizer = new DialogSizeListener(dialog, statusBar);
    dialog.getContentPane().addHierarchyBoundsListener(rizer);

    CommonsContext.logMessage(Level.CONFIG, "Added resize listener to dialog " + dialog.getTitle());
    return rizer;
  }

  /**
   * Removes a resize listener for a given dialog.
   */
  public static void removeDialogResizeListener(JDialog dialog, HierarchyBoundsListener listener)
  {
    dialog.getContentPane().removeHierarchyBoundsListener(listener);
    CommonsContext.logMessage(Level.CONFIG, "Removed resize listener from dialog " + dialog.getTitle());
  }

  /**
   * Adds a resize listener for a given frame. When the frame is resized, an event will
   * trigger to update a particular status interface.
   */
  public static HierarchyBoundsListener addFrameResizeListener(StatusBar status, JFrame frame)
  {
    if (status == null)
      throw new NullPointerException();

    FrameSizeListener rizer = new FrameSizeListener(frame, status);
    frame.getContentPane().addHierarchyBoundsListener(rizer);

    CommonsContext.logMessage(Level.CONFIG, "Added resize listener to dialog " + frame.getTitle());
    return rizer;
  }

  public static void addResolutionMenu(JMenu menu, final JFrame frame)
  {

    ResolutionMenuListener gridListener = new ResolutionMenuListener(frame);

    JMenuItem vgaItem = new JMenuItem(CommonsContext.getTextForClass(GuiUtils.class, "ITEM_RES_VGA"));
    vgaItem.setActionCommand("ITEM_RES_VGA");
    vgaItem.addActionListener(gridListener);
    menu.add(vgaItem);

    JMenuItem svgaItem = new JMenuItem(CommonsContext.getTextForClass(GuiUtils.class, "ITEM_RES_SVGA"));
    svgaItem.setActionCommand("ITEM_RES_SVGA");
    svgaItem.addActionListener(gridListener);
    menu.add(svgaItem);

    JMenuItem xgaItem = new JMenuItem(CommonsContext.getTextForClass(GuiUtils.class, "ITEM_RES_XGA"));
    xgaItem.setActionCommand("ITEM_RES_XGA");
    xgaItem.addActionListener(gridListener);
    menu.add(xgaItem);

    JMenuItem sxgaItem = new JMenuItem(CommonsContext.getTextForClass(GuiUtils.class, "ITEM_RES_SXGA"));
    sxgaItem.setActionCommand("ITEM_RES_SXGA");
    sxgaItem.addActionListener(gridListener);
    menu.add(sxgaItem);

    JMenuItem uxgaItem = new JMenuItem(CommonsContext.getTextForClass(GuiUtils.class, "ITEM_RES_UXGA"));
    uxgaItem.setActionCommand("ITEM_RES_UXGA");
    uxgaItem.addActionListener(gridListener);
    menu.add(uxgaItem);

    JMenuItem hd1080Item = new JMenuItem(CommonsContext.getTextForClass(GuiUtils.class, "ITEM_RES_HD1080"));
    hd1080Item.setActionCommand("ITEM_RES_HD1080");
    hd1080Item.addActionListener(gridListener);
    menu.add(hd1080Item);

    JMenuItem wuxgaItem = new JMenuItem(CommonsContext.getTextForClass(GuiUtils.class, "ITEM_RES_WUXGA"));
    wuxgaItem.setActionCommand("ITEM_RES_WUXGA");
    wuxgaItem.addActionListener(gridListener);
    menu.add(wuxgaItem);
  }

  /**
   * Converts an image icon to grayscale by drawing it into a gray byte image.
   */
  public static ImageIcon toGrayscaleIcon(ImageIcon imageIcon)
  {
    try
    {
      int width = imageIcon.getIconWidth();
      int height = imageIcon.getIconHeight();
      // A gray byte image drops both color and alpha. Transparent areas become white because of
      // the background passed to drawImage.
      BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_GRAY);
      Graphics g = image.getGraphics();
      g.drawImage(imageIcon.getImage(), 0, 0, Color.WHITE, null);
      g.dispose();
      return new ImageIcon(image);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    return null;
  }

  public static boolean containsScrollPane(Component component)
  {
    Vector children = new Vector(0);
    // Only components whose class is exactly JScrollPane count; subclasses are missed.
    collectComponents(component, children, JScrollPane.class.getName());
    if (!children.isEmpty())
    {
      children.removeAllElements();
      return true;
    }
    else
    {
      return false;
    }
  }

  /**
   * Moves the view of the nearest parent scroll pane (if one exists) to the location of
   * the given component.
   */
  public static void scrollParentToComponent(Component component)
  {
    Container parent = component.getParent();
    while (parent != null)
    {
      if (parent instanceof JScrollPane)
      {
        ((JScrollPane) parent).getViewport().setViewPosition(component.getLocation());
        return;
      }
      parent = parent.getParent();
    }
  }

  public static void bindMenuAccelerators(final JDialog dialog, final JMenuItem[] items)
  {
    for (JMenuItem item : items)
    {
      KeyStroke accelerator = item.getAccelerator();
      if (accelerator != null)
      {
        String actionCommand = item.getActionCommand();
        ActionListener[] actionListeners = (ActionListener[]) item.getListeners(ActionListener.class);
        // Items with an accelerator but no listeners are skipped, because the bound action would
        // have nothing to call.
        if (actionListeners == null || actionListeners.length == 0)
          continue;

        MenuAcceleratorAction action = new MenuAcceleratorAction(actionCommand, item, actionListeners, actionCommand);

        dialog.getRootPane().getActionMap().put(actionCommand, action);
        // The action command serves as the key in both maps, so items that share a command
        // overwrite each other's binding.
        dialog.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(accelerator, actionCommand);
      }
    }
  }

  public static void bindMenuAccelerators(final JFrame frame, final JMenuItem[] items)
  {
    for (JMenuItem item : items)
    {
      KeyStroke accelerator = item.getAccelerator();
      if (accelerator != null)
      {
        String actionCommand = item.getActionCommand();

        ActionListener[] actionListeners = (ActionListener[]) item.getListeners(ActionListener.class);
        if (actionListeners == null || actionListeners.length == 0)
          continue;

        MenuAcceleratorActionCopy action = new MenuAcceleratorActionCopy(actionCommand, item, actionListeners, actionCommand);

        frame.getRootPane().getActionMap().put(actionCommand, action);
        frame.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(accelerator, actionCommand);
      }
    }
  }

  /**
   * Manages a set of toggle buttons with one shared action listener. Nothing is done
   * for fewer than two buttons.
   */
  public static void groupToggleButtons(JToggleButton[] buttons)
  {
    // Fewer than two buttons are left untouched and no listener is attached.
    if (buttons.length < 2)
      return;

    ToggleButtonGroupListener buttonListener = new ToggleButtonGroupListener(buttons);

    // Add the action listener to each available button
    for (JToggleButton element : buttons)
    {
      element.addActionListener(buttonListener);
    }
  }

  /**
   * Synchronize the column models for all the table elements at once. If one column of
   * one tables changes column state, the other tables will also reflect the changes.
   */
  public static void syncTableColumnModels(JTable[] tableElements)
  {
    // Fewer than two tables leave nothing to synchronize; one listener instance is shared across
    // all column models.
    if (tableElements.length < 2)
      return;

    ColumnWidthSyncListener tableListener = new ColumnWidthSyncListener(tableElements);

    for (JTable element : tableElements)
    {
      element.getColumnModel().addColumnModelListener(tableListener);
    }
  }

  public static PropertyConfiguration createTextAreaPopup(final JTextArea textField, final boolean saveState, final boolean isWordWrap, final boolean enableClear, final boolean enableCopy)
  {
    JPopupMenu popupMenu = new JPopupMenu();

    final PropertyConfiguration popupSettings = new PropertyConfiguration();

    // Store the initial auto scroll setting
    popupSettings.setBoolean("autoscroll", saveState);

    // Attach a document listener to determine which state is selected
    TextAreaDocumentListener textDocListener = new TextAreaDocumentListener(popupSettings, textField);
    textField.getDocument().addDocumentListener(textDocListener);

    TextAreaPopupActionListener textActionListener = new TextAreaPopupActionListener(textField, popupSettings, textDocListener);

    TextAreaPopupMenuListener popupListener = new TextAreaPopupMenuListener(textField, popupMenu, popupSettings, isWordWrap, textActionListener, enableClear, enableCopy);

    popupMenu.addPopupMenuListener(popupListener);

    GuiUtils.attachPopupMenu(textField, popupMenu);

    return popupSettings;
  }

  /**
   * Adds tree nodes for the given XML elements and their children below the parent node.
   * 
   * @param parentNode
   *          Parent root node to add children from element.
   * @param attachObjects
   *          Attaches the XML element object to the user object of the node has been added.
   * @param filterByName
   *          Optional parameter may be null, if supplied, only element names that match
   *          the input filter may be added.
   * @param elements
   *          Array of root elements to attach.
   * @return Numerical count of the number of elements added, or -1 on error.
   */
  public static int addXmlElementsToTree(DefaultMutableTreeNode parentNode, boolean attachObjects, String filterByName, Element... elements)
  {
    int numAdded = 0;

    try
    {
      for (Element element : elements)
      {
        // The running count is passed through, so the total covers every element and all of their
        // descendants.
        numAdded = addXmlElementToTree(parentNode, element, numAdded, attachObjects, filterByName);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return -1;
    }

    return numAdded;
  }

  /**
   * Adds a tree node for the given XML element and recursively for its children below the
   * parent node.
   * 
   * @param parentNode
   *          Parent root node to add children from element.
   * @param element
   *          JDOM root element to attach.
   * @param numItems
   *          Count of the elements added so far.
   * @param attachObjects
   *          Attaches the XML element object to the user object of the node has been added.
   * @param filterByName
   *          Optional parameter may be null, if supplied, only element names that match
   *          the input filter may be added.
   * @return Numerical count of the number of elements added to the hierarchy so far.
   */
  @SuppressWarnings("unchecked")
  public static int addXmlElementToTree(DefaultMutableTreeNode parentNode, Element element, int numItems, boolean attachObjects, String filterByName)
  {

    // A filtered-out element is skipped together with its whole subtree, even if some children
    // would match.
    if (filterByName != null && !StringUtils.matches(element.getName(), filterByName))
    {
      return numItems;
    }

    DefaultMutableTreeNode node = new DefaultMutableTreeNode();
    if (attachObjects)
      node.setUserObject(element);
    parentNode.add(node);
    numItems++;

    List children = element.getChildren();
    if (children != null && !children.isEmpty())
    {
      Iterator i = children.iterator();
      while (i.hasNext())
      {
        Element child = (Element) i.next();
        numItems = addXmlElementToTree(node, child, numItems, attachObjects, filterByName);
      }
    }

    return numItems;
  }

  /**
   * Removes the change listeners on a given checkbox so that the state may be changed
   * without triggering an event to occur.
   * 
   * @return ChangeListener items which can be replaced.
   */
  public static ChangeListener[] removeChangeListeners(JCheckBox cb)
  {
    ChangeListener[] listeners = cb.getListeners(ChangeListener.class);

    for (ChangeListener listener : listeners)
    {
      cb.removeChangeListener(listener);
    }

    return listeners;
  }

  /**
   * Attaches a selection of listeners to a given check box.
   */
  public static void addChangeListeners(JCheckBox cb, ChangeListener[] listeners)
  {
    for (ChangeListener changeListener : listeners)
    {
      cb.addChangeListener(changeListener);
    }
  }

  /**
   * Removes the action listeners on a given checkbox so that the state may be changed
   * without triggering an event to occur.
   * 
   * @return ActionListener items which can be replaced.
   */
  public static ActionListener[] removeActionListeners(JCheckBox cb)
  {
    ActionListener[] listeners = cb.getListeners(ActionListener.class);

    for (ActionListener listener : listeners)
    {
      cb.removeActionListener(listener);
    }

    return listeners;
  }

  /**
   * Attaches a selection of listeners to a given check box.
   */
  public static void addActionListeners(JCheckBox cb, ActionListener[] listeners)
  {
    for (ActionListener changeListener : listeners)
    {
      cb.addActionListener(changeListener);
    }
  }

  /**
   * Wraps a string of text as a multi-line string wrapped in HTML, one word per line with
   * periods removed. The string will have pad lines appended up to maxLines, and words
   * beyond maxLines are dropped. A maximum value of -1 will indicate no line limitation.
   */
  public static String wrapHtmlLines(String st, int maxLines)
  {
    try
    {
      StringBuilder sb = new StringBuilder(0);
      sb.append("<html><table border='0' cellspacing='0' cellpadding='0'>");

      // Periods are removed and the text is split on single whitespace characters, so consecutive
      // spaces produce empty lines.
      String[] elements = st.replaceAll("([\\.]+)", "").split("[\\s]");
      int numLines = 0;
      for (int i = 0; i < elements.length; i++)
      {
        // Words beyond maxLines are skipped. For example, "a b c" with maxLines 2 shows two lines;
        // with maxLines 4 the third real line is followed by one blank pad line.
        if (maxLines != -1 && i >= maxLines)
          continue;

        sb.append("<tr><td valign='top' align='center'>");
        sb.append(elements[i]);
        sb.append("</td></tr>");
        numLines++;
      }

      while (maxLines != -1 && numLines < maxLines)
      {
        sb.append("<tr><td valign='top' align='center'>&nbsp;");
        sb.append("</td></tr>");
        numLines++;
      }

      sb.append("</table></html>");
      return sb.toString();
    }
    catch (Exception e)
    {}
    // The input is returned unchanged when building fails, for example on null input.
    return st;
  }

  /**
   * Creates a popup menu for the given toolbar instance with items to hide the toolbar
   * and to show or hide its labels, and attaches it to the toolbar.
   */
  public static JPopupMenu createToolBarPopup(JToolBar toolBar, JMenuItem hideOption, JMenuItem showLabels, boolean labelsHidden)
  {
    JPopupMenu popupMenu = new JPopupMenu();

    final JMenuItem hideItem = new JMenuItem(CommonsContext.getTextForClass(GuiUtils.class, "TOOLBAR_POPUP_HIDE"));
    hideItem.addActionListener(new ToolBarHideListener(toolBar, hideOption));
    popupMenu.add(hideItem);

    String labelStateText = labelsHidden ? "TOOLBAR_POPUP_HIDE_LABELS" : "TOOLBAR_POPUP_SHOW_LABELS";
    final JMenuItem labelItem = new JMenuItem(CommonsContext.getTextForClass(GuiUtils.class, labelStateText));
    labelItem.addActionListener(new ToolBarToggleLabelsListener(toolBar, showLabels));
    popupMenu.add(labelItem);

    GuiUtils.attachPopupMenu(toolBar, popupMenu);

    return popupMenu;
  }

  /**
   * Executes the given runnable instance on the Swing event dispatch thread. If you
   * call this method from the Swing thread, it will immediately execute. If you call
   * this method from a non-Swing thread, it will be invoked later.
   * 
   * @param runnable
   *          Runnable instance which will be executed.
   */
  public static void runOnEventThread(Runnable runnable)
  {

    // Work from other threads is queued, so it runs after the events already pending rather than
    // right away.
    if (!SwingUtilities.isEventDispatchThread())
    {
      SwingUtilities.invokeLater(runnable);
    }
    else
    {
      runnable.run();
    }
  }

  /**
   * If the caller of this method is executing on the AWT event queue thread, it will
   * return a handle to a thread which is running the given task in the background. If
   * the method is called from any other thread, it will execute the specified runnable
   * on that thread and return null.
   * 
   * @param runnable
   *          Task to execute on non-Swing thread.
   * @return Thread instance or null.
   */
  public static Thread runInBackground(Runnable runnable)
  {
    // Only the event dispatch thread hands the work off to a new thread. On any other thread the
    // work runs synchronously and null is returned.
    if (SwingUtilities.isEventDispatchThread())
    {
      Thread thread = new Thread(runnable, "[commons] GUI Utils Executor");
      thread.start();
      return thread;
    }
    else
    {
      runnable.run();
    }

    return null;
  }

  /**
   * Copies a string to the system clipboard.
   * 
   * @param data
   *          Data to copy.
   */
  public static void copyTextToClipboard(String data)
  {
    final StringSelection trans = new StringSelection(data);
    Toolkit.getDefaultToolkit().getSystemClipboard().setContents(trans, null);
  }

  /**
   * Copies the given file instances to the system clipboard.
   * 
   * @param files
   *          List of files to transfer.
   */
  public static void copyFilesToClipboard(File[] files)
  {
    final FileArrayTransferable trans = new FileArrayTransferable(files);
    Toolkit.getDefaultToolkit().getSystemClipboard().setContents(trans, null);
  }

  /**
   * Copies the given file objects to the system clipboard.
   */
  public static void copyFileObjectsToClipboard(FileObject[] fileObjects)
  {
    final FileTransferable trans = new FileTransferable(fileObjects);
    Toolkit.getDefaultToolkit().getSystemClipboard().setContents(trans, null);
  }

  /**
   * Replaces the contents of the clipboard, for example after reading its contents
   * failed with an OutOfMemoryError.
   */
  public static void clearClipboard(Clipboard clipboard)
  {
    ClearClipboardTransferable transferable = new ClearClipboardTransferable();
    clipboard.setContents(transferable, null);
  }

  /**
   * Returns true if the clipboard contains a flavor.
   * 
   * @return True if clipboard has data.
   */
  public static boolean hasClipboardContents(Clipboard clipboard)
  {
    try
    {
      // Reading clipboard contents can throw OutOfMemoryError when another application placed very
      // large data on it, so that case is handled separately below.
      Transferable transferable = clipboard.getContents(clipboard);
      if (transferable == null)
        return false;
      DataFlavor[] flavors = transferable.getTransferDataFlavors();
      return (flavors != null && flavors.length >= 1);
    }
    catch (OutOfMemoryError e)
    {
      try
      {
        // Replacing the contents keeps later reads from failing the same way. Any failure while
        // clearing is ignored so that the method still returns false.
        clearClipboard(clipboard);
        CommonsContext.logMessage(Level.SEVERE, "Cleared clipboard with overly large data to avoid application hang");
      }
      catch (Exception e1)
      {}
      e.printStackTrace();
    }
    catch (Throwable e)
    {
      // Ignore other throwable exceptions
    }

    return false;
  }

  /**
   * Returns the index which a menu item exists. The method will return
   * the default value if the item is null or cannot be located.
   * 
   * @param menu
   *          The menu to check for menu item location.
   * @param item
   *          The item to check.
   * @param defaultValue
   *          The index to return if the item does not exist.
   * @return The item index or the default parameter.
   */
  public static int indexOfMenuItem(JMenu menu, JMenuItem item, int defaultValue)
  {
    if (item != null)
    {
      for (int i = 0, len = menu.getItemCount(); i < len; i++)
      {
        if (menu.getItem(i) == item)
          return i;
      }
    }
    return defaultValue;
  }

  /**
   * Removes menu separators that directly follow another separator. (Separators are
   * reported as null items by the menu)
   * 
   * @param menu
   *          Menu to review.
   */
  static public void removeDoubleSeparators(JMenu menu)
  {
    for (int i = 0; i < menu.getItemCount(); i++)
    {
      if (menu.getItem(i) == null)
      {
        // Separators are reported as null items. Each time one is removed, i steps back so that a
        // run of three or more collapses down to one.
        if (i - 1 >= 0 && menu.getItem(i - 1) == null)
        {
          menu.remove(i);
          i--;
        }
      }
    }
  }

  /**
   * Attaches one shared action listener to a set of check boxes so that they behave as
   * a group. Nothing is done for fewer than two check boxes.
   * 
   * @param checkBoxes
   *          Check boxes to group.
   */
  public static void bindCheckBoxGroup(JCheckBox... checkBoxes)
  {
    if (checkBoxes.length < 2)
      return;

    ExclusiveCheckBoxListener exclusiveListener = new ExclusiveCheckBoxListener(checkBoxes);
    for (JCheckBox element : checkBoxes)
    {
      element.addActionListener(exclusiveListener);
    }
  }

  /**
   * Creates a new JPopupMenu for the component, whose contents are built by a popup menu
   * listener when the menu is shown, and attaches it to the component.
   * 
   * @param attachedComponent
   *          Component to bind menu.
   * @param componentTag
   *          Tag passed to the menu listeners.
   */
  public static void attachPopupMenuListener(final Component attachedComponent, final ComponentTag componentTag)
  {
    final JPopupMenu popupMenu = new JPopupMenu();

    CopyActionListener copyActionListener = new CopyActionListener(componentTag, attachedComponent);

    popupMenu.addPopupMenuListener(new CopyMenuPopupListener(componentTag, attachedComponent, popupMenu, copyActionListener));
    GuiUtils.attachPopupMenu(attachedComponent, popupMenu);
  }

  /**
   * Sets the java.awt.headless system property and optionally resets the cached
   * headless flag of GraphicsEnvironment so that it is computed again.
   * 
   * @param newHeadless
   *          Value for the system property java.awt.headless.
   * @param forceRecalc
   *          If true, the cached flag is cleared and recalculated. Failures are ignored.
   */
  public static void setHeadlessMode(boolean newHeadless, boolean forceRecalc)
  {

    System.setProperty("java.awt.headless", String.valueOf(newHeadless));

    // Clear out the flag so it can be reset
    if (forceRecalc)
    {
      try
      {
        Field headless = GraphicsEnvironment.class.getDeclaredField("headless");
        headless.setAccessible(true);
        // Setting the static field to null clears the cached value so that the next query reads
        // the system property again. Any reflection failure leaves the old cached value in place.
        headless.set(null, null);
        // Calling isHeadless here recomputes and stores the flag right away, instead of waiting
        // for the next caller to do it.
        GraphicsEnvironment.isHeadless();
      }
      catch (Exception e)
      {}
    }
  }

  /**
   * Retrieves data from a database query and adds a menu item for each row of the
   * result set, using the "TEXT" column as text and the "OBJECT" column as action
   * command.
   */
  public static void populateMenuFromDb(JMenu jMenu, AbstractDatabaseConnector db, Connection connection, String executeQuery, ActionListener listener)
  {
    if (jMenu == null || db == null || connection == null || executeQuery == null)
      throw new NullPointerException();
    
    ResultSet rs = null;
    
    try
    {
      // Assumes the query returns "OBJECT" and "TEXT" columns. A null OBJECT value becomes the
      // action command "null".
      rs = DatabaseHelper.query(connection, executeQuery, ResultSet.CONCUR_READ_ONLY);
      while (rs.next())
      {
        String rowID = String.valueOf(rs.getObject("OBJECT"));
        String text = rs.getString("TEXT");
        JMenuItem jMenuItem = new JMenuItem(text);
        jMenuItem.setActionCommand(rowID);
        if (listener != null)
          jMenuItem.addActionListener(listener);
        jMenu.add(jMenuItem);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    
    // Reached after both success and failure, since the catch does not rethrow; rs may still be
    // null if the query itself failed.
    DatabaseHelper.closeResultSetAndStatement(rs);
  }
  
  /**
   * Inserts a new document listener which applies the given filter to the contents of
   * the text field whenever they change.
   * 
   * @param field
   *          The field to observe.
   * @param textMatcher
   *          The matcher to apply.
   */
  public static void addFieldDocumentListener(final JTextField field, final TextComponentFilter textMatcher)
  {
    // The background color is captured once, at binding time, so a later change of look and feel
    // does not update the restore color.
    final Color defaultColor = UIManager.getDefaults().getColor("TextField.background");

    field.getDocument().addDocumentListener(new FilteredFieldDocumentListener(field, textMatcher, defaultColor));
  }

  /**
   * Binds a button and JList sources by adding one shared mouse listener to each list.
   */
  public static void bindButtonToLists(final AbstractButton button, JList... jLists)
  {
    if (button == null)
      throw new NullPointerException();

    // Wrap mouse adapters for the lists.
    DoubleClickAdapter mouseAdapter = new DoubleClickAdapter(button);

    for (JList jList : jLists)
    {
      jList.addMouseListener(mouseAdapter);
    }

  }

  /**
   * Retrieves the first text component in the hierarchy and creates a refresher for it.
   */
  public static JTextComponent findFirstTextComponent(Component root)
  {
    Vector children = new Vector(0);
    collectComponents(root, children, null);
    for (Object child : children)
    {
      if (child instanceof JTextComponent)
      {
        // A refresher is created for the first text component found in depth-first order; the rest
        // are ignored.
        new DeferredRefresher((JTextComponent) child);
        children.removeAllElements();
        return (JTextComponent) child;
      }
    }
    
    children.removeAllElements();
    return null;
  }
}
