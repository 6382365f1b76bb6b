package com.lf.commons.swing.combo;

import com.lf.commons.license2.ComponentFilter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * A button with a popup menu of {@link PopupItem}s. A click fires the current action command;
 * pressing the mouse on the right end of the button (or the popup trigger) opens the menu. Picking
 * an entry makes its action command (and icon) the current one and fires it.
 */
public class ComboButton extends JButton {

  /** Width in pixels of the right end that opens the menu. */
  private static final int ARROW_WIDTH = 14;

  private final Vector<PopupItem> items = new Vector<PopupItem>();

  public ComboButton() {
    this("");
  }

  public ComboButton(String text) {
    super(text);
    addMouseListener(new MouseAdapter() {
      @Override
      public void mousePressed(MouseEvent e) {
        // The right ARROW_WIDTH pixels open the menu instead of clicking. For example, on a button
        // 100 pixels wide, presses at x 86 or more do so. Clearing armed and pressed keeps the
        // release from also firing the current command.
        if (e.isPopupTrigger() || e.getX() >= getWidth() - ARROW_WIDTH) {
          getModel().setArmed(false);
          getModel().setPressed(false);
          showPopup();
        }
      }

      @Override
      public void mouseReleased(MouseEvent e) {
        // Some platforms report the popup trigger on release rather than on press, so both are
        // checked.
        if (e.isPopupTrigger()) {
          showPopup();
        }
      }
    });
  }

  public void addPopupItem(PopupItem item) {
    items.addElement(item);
  }

  public void addItem(PopupItem item) {
    addPopupItem(item);
  }

  public PopupItem[] getItems() {
    // A copy, so callers cannot change the items through it.
    return items.toArray(new PopupItem[0]);
  }

  /**
   * Builds the popup menu of the items and shows it below the button.
   */
  public void showPopup() {
    // Nothing is shown without items or on a disabled button.
    if (items.isEmpty() || !isEnabled()) {
      return;
    }
    JPopupMenu menu = new JPopupMenu();
    for (final PopupItem item : items) {
      // Compared by identity: only the shared SEPARATOR instance makes a separator.
      if (item == PopupItem.SEPARATOR) {
        menu.addSeparator();
        continue;
      }
      JMenuItem menuItem = new JMenuItem(item.getText(), item.getIcon());
      menuItem.setActionCommand(item.getActionCommand());
      ComponentFilter filter = item.getFilter();
      // Without a filter an entry is enabled. The filter gets the item's component as it is when
      // the menu is built.
      menuItem.setEnabled(filter == null || filter.isApplicable(item.component));
      menuItem.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          select(item);
        }
      });
      menu.add(menuItem);
    }
    menu.show(this, 0, getHeight());
  }

  /**
   * Makes the item the current one and fires its action command.
   */
  public void select(PopupItem item) {
    // The picked item stays the current command, so a later plain click fires it again. An item
    // without an icon keeps the button's present icon.
    setActionCommand(item.getActionCommand());
    if (item.getIcon() != null) {
      setIcon(item.getIcon());
    }
    fireActionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, item.getActionCommand()));
  }
}
