/*
 * Shows purchase items in a single-selection list above a right-aligned button. setItems refills
 * the list and preselects its first entry. Pressing the button hands the selected item's first
 * field to CommonUtils.browseUrl and, when a status bar has been set, shows the item's name there.
 */
package com.lf.commons.gui.printpreview;

import com.lf.commons.shop.purchase.PurchaseItem;
import com.lf.commons.support.CommonUtils;
import com.lf.commons.swing.StatusBar;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Lists the products offered for purchase; the button opens the selected product's first shop
 * link in the browser.
 */
public class ProductListPanel extends JPanel implements ActionListener {

	/**
	 * The raw model only ever receives PurchaseItem objects from setItems, which is what lets
	 * actionPerformed cast the selected value back.
	 */
	private final DefaultListModel model = new DefaultListModel();
	private final JList list = new JList(model);
	private final JButton buttonOpen = new JButton("Open shop page");
	private StatusBar statusBar;

	public ProductListPanel() {
		super(new BorderLayout(0, 5));
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		add(new JScrollPane(list), BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(buttonOpen);
		add(buttons, BorderLayout.SOUTH);
		buttonOpen.addActionListener(this);
	}

	public void setItems(PurchaseItem[] items) {
		model.clear();
		// A null array counts as empty: the guard is checked on every pass, so the model just
		// stays cleared.
		for (int i = 0; items != null && i < items.length; i++)
			model.addElement(items[i]);
		// Preselecting the first item lets the button act at once; an empty list has no selection,
		// so a click does nothing.
		if (!model.isEmpty())
			list.setSelectedIndex(0);
	}

	public void setStatusBar(StatusBar statusBar) {
		this.statusBar = statusBar;
	}

	public void actionPerformed(ActionEvent e) {
		PurchaseItem item = (PurchaseItem) list.getSelectedValue();
		// With no selection, no fields or a null first field, the click is ignored and the status
		// bar is not touched.
		if (item == null || item.getFields().length == 0 || item.getFields()[0] == null)
			return;
		CommonUtils.browseUrl(item.getFields()[0]);
		// The status bar is optional, since setStatusBar may never be called.
		if (statusBar != null)
			statusBar.showStatus(item.getName());
	}
}
