package com.lf.commons.lookandfeel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.MenuEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

@Timeout(60)
class LookAndFeelMenuTest {

  private static final String METAL = "javax.swing.plaf.metal.MetalLookAndFeel";

  private static final String ACRYL = "com.jtattoo.plaf.acryl.AcrylLookAndFeel";

  private static final String ALLOY = "com.incors.plaf.alloy.AlloyLookAndFeel";

  private final javax.swing.LookAndFeel original = UIManager.getLookAndFeel();

  @AfterEach
  void restoreLookAndFeel() throws Exception {
    SwingUtilities.invokeAndWait(() -> {
      try {
        UIManager.setLookAndFeel(original);
      }
      catch (Exception e) {
        throw new IllegalStateException(e);
      }
    });
  }

  @Test
  void switchesJdkAndJTattooThemeAndTellsListener() throws Exception {
    final List<String> events = new Vector<String>();
    final LookAndFeelMenu menu = new LookAndFeelMenu();
    menu.addListener(new ThemeChangeListener() {
      @Override
      public void onLookAndFeelActivated(String className, String theme) {
        events.add(className + ':' + theme);
      }

      @Override
      public void onFontScaled() {
        events.add("scaled");
      }
    });
    String[] themes = menu.getThemes(ACRYL);
    assertTrue(themes.length > 1);
    String theme = themes[1];
    SwingUtilities.invokeAndWait(() -> {
      assertTrue(menu.activateLookAndFeel(METAL, null));
      assertEquals(METAL, UIManager.getLookAndFeel().getClass().getName());
      assertTrue(menu.activateLookAndFeel(ACRYL, theme));
      assertEquals(ACRYL, UIManager.getLookAndFeel().getClass().getName());
      // Not on the class path: refused, the UI stays, nobody is told.
      assertFalse(menu.activateLookAndFeel(ALLOY, null));
      assertEquals(ACRYL, UIManager.getLookAndFeel().getClass().getName());
    });
    assertEquals(Arrays.asList(METAL + ":null", ACRYL + ':' + theme), events);
    ThemeEntry active = menu.getSupportedLookAndFeel();
    assertEquals(ACRYL, active.getClassName());
    assertTrue(active.isThemeActive(theme));
    assertFalse(active.isThemeActive(themes[0]));
    assertFalse(menu.getLookAndFeel(ALLOY).isSupported());
  }

  @Test
  void menuOffersAvailableLookAndFeelsOnly() throws Exception {
    final LookAndFeelMenu menu = new LookAndFeelMenu();
    List<String> available = Arrays.asList(menu.getAvailableLookAndFeels());
    assertTrue(available.contains(METAL));
    assertTrue(available.contains(ACRYL));
    assertTrue(available.contains("com.jgoodies.looks.plastic.PlasticXPLookAndFeel"));
    assertFalse(available.contains(ALLOY));
    assertFalse(available.contains("com.birosoft.liquid.LiquidLookAndFeel"));
    assertFalse(available.contains("com.apple.laf.AquaLookAndFeel"));
    final List<String> commands = new Vector<String>();
    SwingUtilities.invokeAndWait(() -> {
      JMenu swingMenu = new JMenu("Look & Feel");
      menu.attachMenu(swingMenu, true, LookAndFeelMenu.POSITION_TOP);
      menu.menuSelected(new MenuEvent(swingMenu));
      collect(swingMenu, commands);
    });
    assertTrue(commands.contains(METAL + ':'));
    assertTrue(commands.stream().anyMatch(c -> c.startsWith(ACRYL + ':')));
    assertFalse(commands.stream().anyMatch(c -> c.startsWith(ALLOY)));
  }

  @Test
  void failedSwitchKeepsTheFontScale() throws Exception {
    final LookAndFeelMenu menu = new LookAndFeelMenu();
    SwingUtilities.invokeAndWait(() -> {
      assertTrue(menu.activateLookAndFeel(METAL, null));
      float size = UIManager.getFont("Label.font").getSize2D();
      menu.setFontScale(150, false);
      try {
        assertFalse(menu.activateLookAndFeel(ALLOY, null));
        assertEquals(size * 1.5f, UIManager.getFont("Label.font").getSize2D(), 0.01f);
      }
      finally {
        menu.setFontScale(100, false);
      }
    });
  }

  private static void collect(JMenu menu, List<String> commands) {
    for (Component c : menu.getMenuComponents()) {
      if (c instanceof JMenu) collect((JMenu) c, commands);
      else if (c instanceof JMenuItem) commands.add(((JMenuItem) c).getActionCommand());
    }
  }
}
