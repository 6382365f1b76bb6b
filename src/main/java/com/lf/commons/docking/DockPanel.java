/*
 * Hosts up to four docked windows around the edges of a 4x4 TableLayout and lets the user resize
 * them by dragging handles. Each edge area has an inner BorderLayout container with a
 * SimpleInternalFrame header at North and, while a window is docked, that window's component at
 * Center; windowMap ties each such component to its DockUnit. setTaskState docks a unit, setMode
 * and select undock one, and close empties all areas; whenever the docked set changes they call
 * updateLayout, which rebuilds row and column sizes from what is docked and whether it is
 * exclusive. Drag events write new sizes back into the DockUnits so later layouts keep them.
 */
package com.lf.commons.docking;

import com.jgoodies.uif_lite.panel.SimpleInternalFrame;
import com.lf.commons.gui.filebrowser2.BasePanel;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.beans.Beans;
import java.util.Hashtable;

import javax.swing.JPanel;

public class DockPanel extends BasePanel implements TaskDialogListener, MouseMotionListener {
   /**
    * Maps each component currently in an area's center to the DockUnit that supplied it.
    * updateLayout and getWindowAt look units up here, so a component placed in a center without an
    * entry makes updateLayout fail with a NullPointerException.
    */
   private Hashtable windowMap = new Hashtable(0);
   /**
    * Thickness in pixels of all four drag handles; dragging also keeps an edge at least this far
    * from the panel border and from the opposite handle.
    */
   private int handleSize = 6;
   protected Component component;
   /**
    * For each area an outer panel sits in the grid and holds the inner container plus a handle;
    * for the north area topPanel is the outer panel and northPanel the inner one.
    */
   private JPanel topPanel;
   private JPanel northPanel;
   private SimpleInternalFrame northFrame;
   private JPanel northHandle;
   private JPanel eastPanel;
   private JPanel eastContainer;
   private SimpleInternalFrame eastFrame;
   private JPanel eastHandle;
   private JPanel westPanel;
   private JPanel westContainer;
   private SimpleInternalFrame westFrame;
   private JPanel westHandle;
   private JPanel bottomPanel;
   private JPanel bottomContainer;
   private SimpleInternalFrame bottomFrame;
   private JPanel bottomHandle;

   /**
    * At design time only the component tree is built. At run time the handles are sized, the
    * layout is computed with nothing docked, so every edge row and column collapses to zero, and
    * this panel becomes each handle's drag listener.
    */
   public DockPanel() {
      this.initComponents();
      if (!Beans.isDesignTime()) {
         this.setState(this.handleSize);
         this.setState(this.handleSize);
         this.updateLayout();
         this.northHandle.addMouseMotionListener(this);
         this.bottomHandle.addMouseMotionListener(this);
         this.eastHandle.addMouseMotionListener(this);
         this.westHandle.addMouseMotionListener(this);
      }

   }

   @Override
   protected void finalize() throws Throwable {
      super.finalize();
      if (this.windowMap != null) {
         this.windowMap.clear();
      }
   }

   /**
    * Drops every docked component by emptying each inner container and putting only its header
    * frame back at North. Because the map is cleared first and no center remains, updateLayout
    * consults no units and hides all four edge areas.
    */
   @Override
   public void close() {
      this.windowMap.clear();
      this.northPanel.removeAll();
      this.northPanel.add("North", this.northFrame);
      this.bottomContainer.removeAll();
      this.bottomContainer.add("North", this.bottomFrame);
      this.eastContainer.removeAll();
      this.eastContainer.add("North", this.eastFrame);
      this.westContainer.removeAll();
      this.westContainer.add("North", this.westFrame);
      this.updateLayout();
   }

   /**
    * Treats the argument as the new handle thickness: horizontal handles take it as height and
    * vertical handles as width, keeping each handle's current other dimension, which is zero
    * before the panel is first laid out.
    */
   @Override
   public void setState(int state) {
      this.handleSize = state;
      Dimension horizontalHandleDimension = new Dimension(this.northHandle.getWidth(), this.handleSize);
      this.northHandle.setPreferredSize(horizontalHandleDimension);
      this.bottomHandle.setPreferredSize(horizontalHandleDimension);
      Dimension verticalHandleDimension = new Dimension(this.handleSize, this.eastHandle.getHeight());
      this.eastHandle.setPreferredSize(verticalHandleDimension);
      this.westHandle.setPreferredSize(verticalHandleDimension);
   }

   /**
    * Derives the grid from the four center components. Rows and columns start as zero, fill, fill,
    * zero (in TableLayout -1 is fill and -2 preferred), so an empty edge takes no space. A
    * non-exclusive window gets a preferred-size edge row or column sized from its DockUnit, with
    * its handle shown. An exclusive window gets a fill row or column and spans into the middle
    * cells; north and south count as exclusive only while no side window is docked.
    */
   private void updateLayout() {
      Component northComponent = ((BorderLayout)this.northPanel.getLayout()).getLayoutComponent("Center");
      Component southComponent = ((BorderLayout)this.bottomContainer.getLayout()).getLayoutComponent("Center");
      Component eastComponent = ((BorderLayout)this.eastContainer.getLayout()).getLayoutComponent("Center");
      Component westComponent = ((BorderLayout)this.westContainer.getLayout()).getLayoutComponent("Center");
      boolean isSideDocked = eastComponent != null || westComponent != null;
      this.topPanel.setVisible(northComponent != null);
      this.bottomPanel.setVisible(southComponent != null);
      this.eastPanel.setVisible(eastComponent != null);
      this.westPanel.setVisible(westComponent != null);
      TableLayout layout = (TableLayout)this.getLayout();
      double[] row = new double[]{0.0D, -1.0D, -1.0D, 0.0D};
      double[] column = new double[]{0.0D, -1.0D, -1.0D, 0.0D};
      // An empty area counts as not exclusive, so the map is only read for areas that hold a
      // component.
      boolean northStatic = northComponent != null && ((DockUnit)this.windowMap.get(northComponent)).isExclusive();
      boolean southStatic = southComponent != null && ((DockUnit)this.windowMap.get(southComponent)).isExclusive();
      boolean eastStatic = eastComponent != null && ((DockUnit)this.windowMap.get(eastComponent)).isExclusive();
      boolean westStatic = westComponent != null && ((DockUnit)this.windowMap.get(westComponent)).isExclusive();
      if (northComponent != null) {
         row[0] = northStatic && !isSideDocked ? -1.0D : -2.0D;
      }

      if (southComponent != null) {
         row[3] = southStatic && !isSideDocked ? -1.0D : -2.0D;
      }

      if (eastComponent != null) {
         column[0] = eastStatic ? -1.0D : -2.0D;
      }

      if (westComponent != null) {
         column[3] = westStatic ? -1.0D : -2.0D;
      }

      layout.setRow(row);
      layout.setColumn(column);
      Dimension size = this.getSize();
      if (eastComponent != null) {
         DockUnit unit = (DockUnit)this.windowMap.get(eastComponent);
         if (eastStatic) {
            // When both side windows are exclusive, all four columns are fill, so east takes
            // columns 0-1 and west 2-3, each half the width. Otherwise an exclusive east spans
            // columns 0-2 and leaves column 3 to the west area.
            layout.setConstraints(this.eastPanel, this.cellConstraints(0, 1, westStatic ? 1 : 2, 2));
         } else {
            layout.setConstraints(this.eastPanel, this.cellConstraints(0, 1, 0, 2));
            // A non-exclusive east stays in its preferred-width column 0; its width comes from the
            // unit's stored width, so a size set by dragging survives the next relayout.
            this.eastContainer.setPreferredSize(new Dimension(unit.getUnitWidth(), size.height));
         }
      }

      if (westComponent != null) {
         DockUnit unit = (DockUnit)this.windowMap.get(westComponent);
         if (westStatic) {
            // Mirrors the east case: an exclusive west starts at column 2 when east is also
            // exclusive, otherwise at column 1.
            layout.setConstraints(this.westPanel, this.cellConstraints(eastStatic ? 2 : 1, 1, 3, 2));
         } else {
            layout.setConstraints(this.westPanel, this.cellConstraints(3, 1, 3, 2));
            this.westContainer.setPreferredSize(new Dimension(unit.getUnitWidth(), size.height));
         }
      }

      // Only non-exclusive windows get a handle, because an exclusive window's size comes from
      // fill cells rather than from a preferred size a drag could change.
      this.eastHandle.setVisible(eastComponent != null && !eastStatic);
      this.westHandle.setVisible(westComponent != null && !westStatic);
      if (northComponent != null) {
         DockUnit unit = (DockUnit)this.windowMap.get(northComponent);
         // With a side window docked, an exclusive north still gets a single preferred row and a
         // handle, exactly like a non-exclusive one.
         if (northStatic && !isSideDocked) {
            // Example: north exclusive, south docked non-exclusive, no side windows: rows become
            // fill, fill, fill, preferred, and north spans rows 0 to 2 above the bottom area.
            layout.setConstraints(this.topPanel, this.cellConstraints(0, 0, 3, southStatic ? 1 : 2));
         } else {
            layout.setConstraints(this.topPanel, this.cellConstraints(0, 0, 3, 0));
            this.northPanel.setPreferredSize(new Dimension(size.width, unit.getUnitHeight()));
         }
      }

      if (southComponent != null) {
         DockUnit unit = (DockUnit)this.windowMap.get(southComponent);
         if (southStatic && !isSideDocked) {
            // Mirrors the north case: an exclusive south starts at row 2 when north is also
            // exclusive, splitting the height in half, otherwise at row 1.
            layout.setConstraints(this.bottomPanel, this.cellConstraints(0, northStatic ? 2 : 1, 3, 3));
         } else {
            layout.setConstraints(this.bottomPanel, this.cellConstraints(0, 3, 3, 3));
            this.bottomContainer.setPreferredSize(new Dimension(size.width, unit.getUnitHeight()));
         }
      }

      this.northHandle.setVisible(northComponent != null && (!northStatic || isSideDocked));
      this.bottomHandle.setVisible(southComponent != null && (!southStatic || isSideDocked));
      // Applies the new grid to this panel immediately.
      this.doLayout();
   }

   /**
    * Spans columns minX to maxX and rows minY to maxY; both justifications are 2, TableLayout's
    * full alignment, so the component fills the whole span.
    */
   private TableLayoutConstraints cellConstraints(int minX, int minY, int maxX, int maxY) {
      return new TableLayoutConstraints(minX, minY, maxX, maxY, 2, 2);
   }

   /**
    * Docks the unit's component into the area coded by state (1 north, 3 bottom, 2 east, 4 west;
    * any other code throws IllegalArgumentException), replacing whatever that area showed.
    */
   @Override
   public synchronized void setTaskState(DockUnit unit, int state) {
      if (state == 1) {
         Component northComponent = ((BorderLayout)this.northPanel.getLayout()).getLayoutComponent("Center");
         if (northComponent != null) {
            this.northPanel.remove(northComponent);
         }

         this.northPanel.add("Center", unit.getComponent());
         this.northFrame.setSelected(false);
      } else if (state == 3) {
         Component bottomComponent = ((BorderLayout)this.bottomContainer.getLayout()).getLayoutComponent("Center");
         if (bottomComponent != null) {
            this.bottomContainer.remove(bottomComponent);
         }

         this.bottomContainer.add("Center", unit.getComponent());
         this.bottomFrame.setSelected(false);
      } else if (state == 2) {
         Component eastComponent = ((BorderLayout)this.eastContainer.getLayout()).getLayoutComponent("Center");
         if (eastComponent != null) {
            this.eastContainer.remove(eastComponent);
         }

         this.eastContainer.add("Center", unit.getComponent());
         this.eastFrame.setSelected(false);
      } else {
         if (state != 4) {
            throw new IllegalArgumentException("Unknown window location");
         }

         Component westComponent = ((BorderLayout)this.westContainer.getLayout()).getLayoutComponent("Center");
         if (westComponent != null) {
            this.westContainer.remove(westComponent);
         }

         this.westContainer.add("Center", unit.getComponent());
         this.westFrame.setSelected(false);
      }

      // The entry must exist before updateLayout runs, since updateLayout reads the unit's
      // exclusivity and stored size through this map.
      this.windowMap.put(unit.getComponent(), unit);
      this.updateLayout();
   }

   /**
    * Undocks the unit: finds by identity which area currently shows its component and passes that
    * area's code to setMode, which removes it. A unit docked in no area raises
    * IllegalArgumentException.
    */
   @Override
   public void select(DockUnit unit) {
      Component window = unit.getComponent();
      Component northComponent = ((BorderLayout)this.northPanel.getLayout()).getLayoutComponent("Center");
      Component bottomComponent = ((BorderLayout)this.bottomContainer.getLayout()).getLayoutComponent("Center");
      Component eastComponent = ((BorderLayout)this.eastContainer.getLayout()).getLayoutComponent("Center");
      Component westComponent = ((BorderLayout)this.westContainer.getLayout()).getLayoutComponent("Center");
      if (window == northComponent) {
         this.setMode(1);
      } else if (window == bottomComponent) {
         this.setMode(3);
      } else if (window == eastComponent) {
         this.setMode(2);
      } else {
         if (window != westComponent) {
            throw new IllegalArgumentException("Unknown window");
         }

         this.setMode(4);
      }

   }

   /**
    * Removes the coded area's center component and its map entry, then relayouts; the header frame
    * stays at North. An empty area returns without relayout, and an unknown code throws.
    */
   @Override
   public synchronized void setMode(int state) {
      Component temp;
      if (state == 1) {
         BorderLayout layout = (BorderLayout)this.northPanel.getLayout();
         temp = layout.getLayoutComponent("Center");
         if (temp == null) {
            return;
         }

         this.northPanel.remove(layout.getLayoutComponent("Center"));
      } else if (state == 3) {
         BorderLayout layout = (BorderLayout)this.bottomContainer.getLayout();
         temp = layout.getLayoutComponent("Center");
         if (temp == null) {
            return;
         }

         this.bottomContainer.remove(layout.getLayoutComponent("Center"));
      } else if (state == 2) {
         BorderLayout layout = (BorderLayout)this.eastContainer.getLayout();
         temp = layout.getLayoutComponent("Center");
         if (temp == null) {
            return;
         }

         this.eastContainer.remove(layout.getLayoutComponent("Center"));
      } else {
         if (state != 4) {
            throw new IllegalArgumentException("Unknown window location");
         }

         BorderLayout layout = (BorderLayout)this.westContainer.getLayout();
         temp = layout.getLayoutComponent("Center");
         if (temp == null) {
            return;
         }

         this.westContainer.remove(layout.getLayoutComponent("Center"));
      }

      this.windowMap.remove(temp);
      this.updateLayout();
   }

   public void setComponent(Component component) {
      this.component = component;
      this.setMainComponent(component);
   }

   /**
    * Returns the DockUnit shown in the coded area, or null when the area is empty or the code is
    * not 1 to 4.
    */
   private synchronized DockUnit getWindowAt(int state) {
      BorderLayout layout = null;
      if (state == 1) {
         layout = (BorderLayout)this.northPanel.getLayout();
      } else if (state == 3) {
         layout = (BorderLayout)this.bottomContainer.getLayout();
      } else if (state == 2) {
         layout = (BorderLayout)this.eastContainer.getLayout();
      } else if (state == 4) {
         layout = (BorderLayout)this.westContainer.getLayout();
      }

      if (layout != null) {
         Component temp = layout.getLayoutComponent("Center");
         if (temp != null) {
            return (DockUnit)this.windowMap.get(temp);
         }
      }

      return null;
   }

   /**
    * Builds the component tree. The initial grid is preferred, fill, fill, preferred both ways;
    * updateLayout replaces it. The east area goes into column 0 with its handle on its East side
    * and the west area into column 3 with its handle on its West side, so each handle faces the
    * middle; the bottom area puts its container at South and its handle at North for the same
    * reason.
    */
   private void initComponents() {
      this.topPanel = new JPanel();
      this.northPanel = new JPanel();
      this.northFrame = new SimpleInternalFrame();
      this.northHandle = new JPanel();
      this.eastPanel = new JPanel();
      this.eastContainer = new JPanel();
      this.eastFrame = new SimpleInternalFrame();
      this.eastHandle = new JPanel();
      this.westPanel = new JPanel();
      this.westContainer = new JPanel();
      this.westFrame = new SimpleInternalFrame();
      this.westHandle = new JPanel();
      this.bottomPanel = new JPanel();
      this.bottomContainer = new JPanel();
      this.bottomFrame = new SimpleInternalFrame();
      this.bottomHandle = new JPanel();
      this.setLayout(new TableLayout(new double[][]{{-2.0D, -1.0D, -1.0D, -2.0D}, {-2.0D, -1.0D, -1.0D, -2.0D}}));
      this.topPanel.setLayout(new BorderLayout());
      this.northPanel.setLayout(new BorderLayout());
      this.northFrame.getContentPane().setLayout(new BorderLayout());
      this.northPanel.add(this.northFrame, "North");
      this.topPanel.add(this.northPanel, "Center");
      // Matches the default handleSize of 6; setState later resizes the handles.
      this.northHandle.setPreferredSize(new Dimension(0, 6));
      this.northHandle.setCursor(Cursor.getPredefinedCursor(8));
      this.northHandle.setLayout(new BorderLayout());
      this.topPanel.add(this.northHandle, "South");
      this.add(this.topPanel, new TableLayoutConstraints(0, 0, 3, 0, 2, 2));
      this.eastPanel.setLayout(new BorderLayout());
      this.eastContainer.setLayout(new BorderLayout());
      this.eastFrame.getContentPane().setLayout(new BorderLayout());
      this.eastContainer.add(this.eastFrame, "North");
      this.eastPanel.add(this.eastContainer, "Center");
      this.eastHandle.setPreferredSize(new Dimension(6, 0));
      this.eastHandle.setCursor(Cursor.getPredefinedCursor(10));
      this.eastHandle.setLayout(new BorderLayout());
      this.eastPanel.add(this.eastHandle, "East");
      this.add(this.eastPanel, new TableLayoutConstraints(0, 1, 2, 2, 2, 2));
      this.westPanel.setLayout(new BorderLayout());
      this.westContainer.setLayout(new BorderLayout());
      this.westFrame.getContentPane().setLayout(new BorderLayout());
      this.westContainer.add(this.westFrame, "North");
      this.westPanel.add(this.westContainer, "Center");
      this.westHandle.setPreferredSize(new Dimension(6, 0));
      this.westHandle.setCursor(Cursor.getPredefinedCursor(11));
      this.westHandle.setLayout(new BorderLayout());
      this.westPanel.add(this.westHandle, "West");
      this.add(this.westPanel, new TableLayoutConstraints(3, 1, 3, 2, 2, 2));
      this.bottomPanel.setLayout(new BorderLayout());
      this.bottomContainer.setLayout(new BorderLayout());
      this.bottomFrame.getContentPane().setLayout(new BorderLayout());
      this.bottomContainer.add(this.bottomFrame, "North");
      this.bottomPanel.add(this.bottomContainer, "South");
      this.bottomHandle.setPreferredSize(new Dimension(0, 6));
      this.bottomHandle.setCursor(Cursor.getPredefinedCursor(9));
      this.bottomHandle.setLayout(new BorderLayout());
      this.bottomPanel.add(this.bottomHandle, "North");
      this.add(this.bottomPanel, new TableLayoutConstraints(0, 3, 3, 3, 2, 2));
   }

   /**
    * Resizes the area whose handle is dragged, in screen coordinates. The pointer is clamped
    * between this panel's origin and its far edge less one handle. North and east sizes run from
    * the area's leading edge to the pointer; bottom and west sizes run from the pointer to the far
    * limit. Each new size is stored in that area's DockUnit and applied at once.
    */
   @Override
   public void mouseDragged(MouseEvent e) {
      int mouseX = e.getXOnScreen();
      int mouseY = e.getYOnScreen();
      Point rootLocation = this.getLocationOnScreen();
      int lowX = rootLocation.x;
      int highX = rootLocation.x + this.getWidth() - this.handleSize;
      int lowY = rootLocation.y;
      int highY = rootLocation.y + this.getHeight() - this.handleSize;
      Object component = e.getSource();
      int compensation;
      if (component == this.northHandle) {
         Dimension size = this.northPanel.getSize();
         Point exclusiveLocation = this.northPanel.getLocationOnScreen();
         // Records whether the bottom handle's position could be read; only then is there a bottom
         // window to squeeze.
         boolean checkForBottomWindow = false;

         // the opposite handle limits the drag range; it throws if that handle is not on screen
         try {
            highY = Math.min(highY, this.bottomHandle.getLocationOnScreen().y - this.handleSize);
            checkForBottomWindow = true;
         } catch (Exception ignored) {
         }

         if (mouseY < lowY) {
            mouseY = lowY;
         } else if (mouseY > highY) {
            // dragging against the opposite window shrinks it step by step
            if (checkForBottomWindow && highY < rootLocation.y + this.getHeight() - (this.handleSize << 1)) {
               // The guard stops squeezing once the limit reaches the bottom edge less two handle
               // thicknesses, leaving room for both handles. A visible bottom handle implies a
               // docked bottom window, so getWindowAt(3) has a unit to update.
               compensation = 2;
               Dimension bottomSize1 = this.bottomContainer.getPreferredSize();
               this.bottomContainer.setPreferredSize(new Dimension(bottomSize1.width, bottomSize1.height - compensation));
               this.getWindowAt(3).setUnitHeight(this.bottomContainer.getPreferredSize().height);
               this.bottomContainer.setSize(this.bottomContainer.getPreferredSize());
               // Hiding and reshowing forces a revalidate and repaint of the resized container.
               this.bottomContainer.setVisible(false);
               this.bottomContainer.setVisible(true);
               highY += compensation;
            }

            mouseY = highY;
         }

         // Example: panel top at screen y 100, height 500, handle 6: highY starts at 594, and a
         // bottom handle at 400 lowers it to 394. Dragging to 450 passes it; since 394 < 588 the
         // bottom window shrinks by 2 and highY becomes 396, giving a north height of 296.
         this.northPanel.setPreferredSize(new Dimension(size.width, mouseY - exclusiveLocation.y));
         // updateLayout sizes the north panel from getUnitHeight, so storing it here keeps the
         // dragged height across relayouts.
         this.getWindowAt(1).setUnitHeight(this.northPanel.getPreferredSize().height);
         this.northPanel.setSize(this.northPanel.getPreferredSize());
         this.northPanel.setVisible(false);
         this.northPanel.setVisible(true);
      } else if (component == this.bottomHandle) {
         // Only the lower bound is narrowed, to just below the north handle; with the numbers
         // above, a pointer at 500 gives a bottom height of 594 - 500 = 94.
         Dimension size = this.bottomContainer.getSize();
         boolean checkForTopWindow = false;

         try {
            lowY = Math.max(lowY, this.northHandle.getLocationOnScreen().y + this.handleSize);
            checkForTopWindow = true;
         } catch (Exception ignored) {
         }

         if (mouseY < lowY) {
            // Mirrors the north case: the north window loses 2 pixels per event while the lower
            // limit is still more than one handle below the panel top.
            if (checkForTopWindow && lowY > rootLocation.y + this.handleSize) {
               compensation = 2;
               Dimension northPreviousSize = this.northPanel.getPreferredSize();
               this.northPanel.setPreferredSize(new Dimension(northPreviousSize.width, northPreviousSize.height - compensation));
               this.getWindowAt(1).setUnitHeight(this.northPanel.getPreferredSize().height);
               this.northPanel.setSize(this.northPanel.getPreferredSize());
               this.northPanel.setVisible(false);
               this.northPanel.setVisible(true);
               lowY -= compensation;
            }

            mouseY = lowY;
         } else if (mouseY > highY) {
            mouseY = highY;
         }

         this.bottomContainer.setPreferredSize(new Dimension(size.width, highY - mouseY));
         this.getWindowAt(3).setUnitHeight(this.bottomContainer.getPreferredSize().height);
         this.bottomContainer.setSize(this.bottomContainer.getPreferredSize());
         this.bottomContainer.setVisible(false);
         this.bottomContainer.setVisible(true);
      } else if (component == this.eastHandle) {
         // Same as the north branch along x: width runs from the east container's left edge to the
         // pointer, capped one handle short of the west handle.
         Dimension size = this.eastContainer.getSize();
         Point exclusiveLocation = this.eastContainer.getLocationOnScreen();
         boolean checkForWestWindow = false;

         try {
            highX = Math.min(highX, this.westHandle.getLocationOnScreen().x - this.handleSize);
            checkForWestWindow = true;
         } catch (Exception ignored) {
         }

         if (mouseX < lowX) {
            mouseX = lowX;
         } else if (mouseX > highX) {
            // The same bound applies as in the north branch: the right edge less two handle
            // widths.
            if (checkForWestWindow && highX < rootLocation.x + this.getWidth() - (this.handleSize << 1)) {
               compensation = 2;
               Dimension westPreviousSize = this.westContainer.getPreferredSize();
               this.westContainer.setPreferredSize(new Dimension(westPreviousSize.width - compensation, westPreviousSize.height));
               this.getWindowAt(4).setUnitWidth(this.westContainer.getPreferredSize().width);
               this.westContainer.setSize(this.westContainer.getPreferredSize());
               this.westContainer.setVisible(false);
               this.westContainer.setVisible(true);
               highX += compensation;
            }

            mouseX = highX;
         }

         this.eastContainer.setPreferredSize(new Dimension(mouseX - exclusiveLocation.x, size.height));
         this.getWindowAt(2).setUnitWidth(this.eastContainer.getPreferredSize().width);
         this.eastContainer.setSize(this.eastContainer.getPreferredSize());
         this.eastContainer.setVisible(false);
         this.eastContainer.setVisible(true);
      } else if (component == this.westHandle) {
         // Width is highX minus the pointer; the east window is squeezed by 2 pixels per event
         // when the pointer passes the east handle.
         Dimension size = this.westContainer.getSize();
         boolean checkForEastWindow = false;

         try {
            lowX = Math.max(lowX, this.eastHandle.getLocationOnScreen().x + this.handleSize);
            checkForEastWindow = true;
         } catch (Exception ignored) {
         }

         if (mouseX < lowX) {
            if (checkForEastWindow && lowX > rootLocation.x + this.handleSize) {
               compensation = 2;
               Dimension eastPreviousSize = this.eastContainer.getPreferredSize();
               this.eastContainer.setPreferredSize(new Dimension(eastPreviousSize.width - compensation, eastPreviousSize.height));
               this.getWindowAt(2).setUnitWidth(this.eastContainer.getPreferredSize().width);
               this.eastContainer.setSize(this.eastContainer.getPreferredSize());
               this.eastContainer.setVisible(false);
               this.eastContainer.setVisible(true);
               lowX -= compensation;
            }

            mouseX = lowX;
         } else if (mouseX > highX) {
            mouseX = highX;
         }

         this.westContainer.setPreferredSize(new Dimension(highX - mouseX, size.height));
         this.getWindowAt(4).setUnitWidth(this.westContainer.getPreferredSize().width);
         this.westContainer.setSize(this.westContainer.getPreferredSize());
         this.westContainer.setVisible(false);
         this.westContainer.setVisible(true);
      }

   }

   /**
    * Plain pointer motion needs no action; only drags resize.
    */
   @Override
   public void mouseMoved(MouseEvent e) {
   }
}
