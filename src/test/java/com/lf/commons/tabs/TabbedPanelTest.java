package com.lf.commons.tabs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.lf.commons.swing.LabeledIcon;
import com.lf.commons.swing.NodeSource;

import java.awt.Component;
import java.util.List;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

@Timeout(60)
class TabbedPanelTest {

  /** Records the calls the panel makes on a tab. */
  static class Tab implements TabComponent {
    final List<String> calls;
    final String title;
    final JLabel component;
    TabbedPanel container;

    Tab(String title, List<String> calls) {
      this.title = title;
      this.calls = calls;
      this.component = new JLabel(title);
    }

    public String getTitle() { return title; }
    public String getTooltip() { return title; }
    public Icon getIcon() { return null; }
    public Component getComponent() { return component; }
    public LabeledIcon getFileHandle() { return null; }
    public boolean isClosable() { return true; }
    public void attach(TabbedPanel p, String key) { container = p; calls.add(title + " attach"); }
    public void detach(TabbedPanel p, String key) { calls.add(title + " detach"); }
    public void onShow() { calls.add(title + " show"); }
    public void close() { calls.add(title + " close"); }
    public void onFocusGained() { calls.add(title + " gained"); }
    public void onFocusLost() { calls.add(title + " lost"); }
    public void onLayout() { }
    public TabbedPanel getContainer() { return container; }
    public void refreshHidden() { }
    public NodeSource asTab() { return null; }
  }

  @Test
  void addSelectAndCloseTellTabsAndListeners() throws Exception {
    List<String> calls = new Vector<String>();
    List<String> events = new Vector<String>();
    SwingUtilities.invokeAndWait(() -> {
      TabbedPanel panel = new TabbedPanel();
      panel.addTabListener(new TabListener() {
        public void onTabAdded(TabbedPanel p, String key, TabComponent tab) { events.add("added " + tab.getTitle()); }
        public void onTabSelected(TabComponent tab) { events.add("selected " + tab.getTitle()); }
        public void onTabRemoved(TabbedPanel p, String key, TabComponent tab) { events.add("removed " + tab.getTitle()); }
        public void onTabClosed(TabComponent tab) { events.add("closed " + tab.getTitle()); }
        public void onTabMoved(TabComponent tab) { }
        public void onTabDocked(TabComponent tab) { }
        public void onTabUndocked(TabComponent tab) { }
      });
      Tab a = new Tab("A", calls);
      Tab b = new Tab("B", calls);
      String keyA = panel.addContent(a);
      String keyB = panel.addTab(b);
      assertSame(b, panel.getSelectedContent());
      assertEquals(keyB, panel.getSelectedId());
      panel.selectContentById(keyA);
      assertSame(a, panel.getSelectedContent());
      panel.closeSelectedTab();
      assertSame(b, panel.getSelectedContent());
      assertNull(panel.removeContentById(keyA));
      panel.closeAllTabs();
      assertNull(panel.getSelectedContent());
    });
    // Closing the selected tab selects the next one before the closed tab is detached.
    assertEquals(List.of("A attach", "A show", "A gained", "B attach", "A lost", "B show", "B gained",
        "B lost", "A show", "A gained", "B show", "B gained", "A detach", "A close", "B detach", "B close"), calls);
    assertEquals(List.of("added A", "selected A", "added B", "selected B", "selected A", "selected B",
        "removed A", "closed A", "removed B", "closed B"), events);
  }
}
