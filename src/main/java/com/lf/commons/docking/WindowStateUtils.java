/*
 * Static helpers for docked windows: finding the WindowBar or DockUnit model that encloses a
 * component, saving and restoring a DockUnit's settings as per-window keys in a
 * PropertyConfiguration, and small utilities for printing a unit, firing a toggle button's
 * listeners and finding the first sessions window. Each key is the window name, a colon and a key
 * word, so a window named files stores its width under files:width. saveWindowSettings writes the
 * keys that loadWindowSettings and loadLocation read back.
 */
package com.lf.commons.docking;

import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.dialogs.DialogHelper;
import com.lf.commons.vfs.session.VFSSessionsUnit;
import com.lf.commons.swing.GuiUtils;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;

import javax.swing.JFrame;
import javax.swing.JToggleButton;

public class WindowStateUtils {
   protected static final String KEY_WIDTH = "width";
   protected static final String KEY_HEIGHT = "height";
   protected static final String KEY_MODE = "mode";
   protected static final String KEY_AUTOMATIC = "automatic";
   protected static final String KEY_BUTTON_VISIBLE = "buttonVisible";
   protected static final String KEY_LOCATION = "location";
   protected static final String KEY_WINDOW_MODE = "windowmode";
   protected static final String KEY_WINDOW_WIDTH = "windowwidth";
   protected static final String KEY_WINDOW_HEIGHT = "windowheight";
   protected static final String KEY_WINDOW_LOC_X = "windowlocx";
   protected static final String KEY_WINDOW_LOC_Y = "windowlocy";
   protected static final String KEY_WINDOW_STATE = "windowstate";
   protected static final String KEY_WINDOW_VISIBLE = "windowvisible";

   /**
    * Every member is static, so any instantiation outside design time throws
    * InstantiationException.
    */
   public WindowStateUtils() throws InstantiationException {
      if (!Beans.isDesignTime()) {
         throw new InstantiationException("Do not use this constructor!");
      }
   }

   /**
    * Prefers the first WindowBar ancestor returned by DialogHelper; failing that, scans the
    * ancestors returned for a null class name and returns the model of the first DockUnit among
    * them, or null if none is found.
    */
   public static WindowBar findContainer(Component component) {
      Container[] windows = DialogHelper.getAncestorsByClassName(component, WindowBar.class.getName());
      if (windows.length >= 1) {
         return (WindowBar)windows[0];
      } else {
         windows = DialogHelper.getAncestorsByClassName(component, (String)null);
         Container[] ancestors = windows;
         int count = windows.length;

         for(int index = 0; index < count; ++index) {
            Container window = ancestors[index];
            if (window instanceof DockUnit) {
               return ((DockUnit)window).getModel();
            }
         }

         return null;
      }
   }

   /**
    * Each setting sits in its own try, so a key whose read throws leaves only that property of the
    * unit as it was while the rest still load. The location key is not read here; loadLocation
    * reads it.
    */
   public static void loadWindowSettings(String windowName, PropertyConfiguration properties, DockUnit unit) {
      try {
         unit.setUnitWidth(properties.getInt(windowName + ':' + "width"));
      } catch (Exception ignored) {
      }

      try {
         unit.setUnitHeight(properties.getInt(windowName + ':' + "height"));
      } catch (Exception ignored) {
      }

      try {
         int window = properties.getInt(windowName + ':' + "mode");
         // A stored mode of 4 is loaded as 1; every other value is passed through unchanged.
         boolean invalidMode = window == 4;
         if (!invalidMode) {
            unit.setUnitX(window);
         } else {
            unit.setUnitX(1);
         }
      } catch (Exception ignored) {
      }

      try {
         unit.setUnitVisible(properties.getBoolean(windowName + ':' + "automatic"));
      } catch (Exception ignored) {
      }

      try {
         unit.setMaximizable(properties.getBoolean(windowName + ':' + "buttonVisible"));
      } catch (Exception ignored) {
      }

      // Pairs match saveWindowSettings: windowmode is dockable, windowvisible floating, windowlocx
      // and windowlocy dock row and column, windowwidth and windowheight dock weight and index,
      // windowstate dock level.
      try {
         unit.setDockable(properties.getBoolean(windowName + ':' + "windowmode"));
      } catch (Exception ignored) {
      }

      try {
         unit.setFloating(properties.getBoolean(windowName + ':' + "windowvisible"));
      } catch (Exception ignored) {
      }

      try {
         unit.setDockRow(properties.getInt(windowName + ':' + "windowlocx"));
      } catch (Exception ignored) {
      }

      try {
         unit.setDockColumn(properties.getInt(windowName + ':' + "windowlocy"));
      } catch (Exception ignored) {
      }

      try {
         unit.setDockWeight(properties.getInt(windowName + ':' + "windowwidth"));
      } catch (Exception ignored) {
      }

      try {
         unit.setDockIndex(properties.getInt(windowName + ':' + "windowheight"));
      } catch (Exception ignored) {
      }

      try {
         unit.setDockLevel(properties.getInt(windowName + ':' + "windowstate"));
      } catch (Exception ignored) {
      }

   }

   /**
    * Writes the keys loadWindowSettings reads, plus location from getState for loadLocation.
    * Before the dock values are written, a dockable unit inside a window has them refreshed from
    * that window's screen position, its component's size and the frame's state, so the stored
    * values describe where it is now.
    */
   public static void saveWindowSettings(String windowName, PropertyConfiguration properties, DockUnit window) {
      properties.setInt(windowName + ':' + "width", window.getUnitWidth());
      properties.setInt(windowName + ':' + "height", window.getUnitHeight());
      properties.setInt(windowName + ':' + "mode", window.getUnitX());
      properties.setBoolean(windowName + ':' + "automatic", window.isUnitVisible());
      properties.setBoolean(windowName + ':' + "buttonVisible", window.isMaximizable());
      properties.setInt(windowName + ':' + "location", window.getState());
      properties.setBoolean(windowName + ':' + "windowmode", window.isDockable());
      properties.setBoolean(windowName + ':' + "windowvisible", window.isFloating());
      Window windowAncestor = DialogHelper.getWindowAncestor(window.getComponent());
      if (window.isDockable() && windowAncestor != null) {
         window.setDockRow(windowAncestor.getLocation().x);
         window.setDockColumn(windowAncestor.getLocation().y);
         window.setDockWeight(window.getComponent().getSize().width);
         window.setDockIndex(window.getComponent().getSize().height);
         JFrame frameAncestor = (JFrame)DialogHelper.getWindowAncestor(window.getComponent());
         if (frameAncestor != null) {
            window.setDockLevel(frameAncestor.getState());
         }
      }

      properties.setInt(windowName + ':' + "windowlocx", window.getDockRow());
      properties.setInt(windowName + ':' + "windowlocy", window.getDockColumn());
      properties.setInt(windowName + ':' + "windowwidth", window.getDockWeight());
      properties.setInt(windowName + ':' + "windowheight", window.getDockIndex());
      properties.setInt(windowName + ':' + "windowstate", window.getDockLevel());
   }

   /**
    * Returns the stored location only when it is 1 to 4; any other value, or a read that throws,
    * yields defaultValue, so a stored 7 returns defaultValue.
    */
   public static int loadLocation(String windowName, PropertyConfiguration properties, int defaultValue) {
      try {
         int location = properties.getInt(windowName + ':' + "location");
         if (location == 1 || location == 3 || location == 2 || location == 4) {
            return location;
         }
      } catch (Exception ignored) {
      }

      return defaultValue;
   }

   /**
    * Names only codes 1 to 3; any other code, 4 included, gives null.
    */
   public static String locationName(int locationID) {
      if (locationID == 1) {
         return "PINNED";
      } else if (locationID == 2) {
         return "UNPINNED";
      } else {
         return locationID == 3 ? "EXCLUSIVE" : null;
      }
   }

   /**
    * Prints a two-column table of the unit's identity, stored size and flags to standard output
    * after a newline; the mode row goes through locationName, so codes it does not name show as
    * null.
    */
   public static void printWindowInfo(DockUnit unit) {
      String text = com.lf.commons.support.StringUtils.formatTable(new Object[][]{{"window id:", unit.getName2()}, {"title:", unit.getTitle()}, {"tooltip:", unit.getTooltip()}, {"component:", unit.getComponent().getClass()}, {"preferred width:", unit.getUnitWidth()}, {"preferred height:", unit.getUnitHeight()}, {"mode:", locationName(unit.getUnitX())}, {"automatic:", unit.isUnitVisible()}, {"button visible:", unit.isMaximizable()}, {"button pressed:", unit.isMinimizable()}, {"location:", GuiUtils.getAlignmentName(unit.getState())}}, 5, (Character)null);
      System.out.print('\n' + text);
   }

   /**
    * Imitates a click by hand: flips the selection, then calls each registered ActionListener
    * directly with one event whose id is 0 and whose command is the button's. An exception from
    * any listener ends the loop, skipping later listeners, and is swallowed.
    */
   public static void clickToggleButton(JToggleButton toggle) {
      try {
         toggle.setSelected(!toggle.isSelected());
         ActionListener[] listeners = toggle.getListeners(ActionListener.class);
         ActionEvent event = new ActionEvent(toggle, 0, toggle.getActionCommand());
         ActionListener[] targets = listeners;
         int count = listeners.length;

         for(int index = 0; index < count; ++index) {
            ActionListener listener = targets[index];
            listener.actionPerformed(event);
         }
      } catch (Exception ignored) {
      }

   }

   /**
    * Returns the first window the bar reports for VFSSessionsUnit, cast to that type, or null when
    * the bar is null or reports none.
    */
   public static VFSSessionsUnit findFirstWindow(WindowBar container) {
      if (container != null) {
         DockUnit[] networkWindows = container.getWindowsOfClass(VFSSessionsUnit.class);
         if (networkWindows.length >= 1) {
            return (VFSSessionsUnit)networkWindows[0];
         }
      }

      return null;
   }
}
