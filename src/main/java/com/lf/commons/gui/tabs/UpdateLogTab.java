/*
 * Presents an UpdateLog as a closable tab. The constructor only stores the log and the display
 * data. getComponent builds the panel on its first call: a header label with the times, user and
 * versions above a read-only table filled by createModel. attach and detach keep track of the
 * containing TabbedPanel. The other lifecycle callbacks do nothing, and getFileHandle and asTab
 * return null.
 */
package com.lf.commons.gui.tabs;

import com.lf.commons.db.AbstractDatabaseConnector;
import com.lf.commons.db.update.UpdateLog;
import com.lf.commons.db.update.UpdateLogEntry;
import com.lf.commons.swing.LabeledIcon;
import com.lf.commons.swing.NodeSource;
import com.lf.commons.tabs.TabComponent;
import com.lf.commons.tabs.TabbedPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Iterator;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableModel;

/**
 * A tab showing the {@link UpdateLog} of a database update: start and end, user and versions,
 * and one row per update step with its status.
 */
public class UpdateLogTab implements TabComponent {

	protected String title;
	protected Icon icon;
	protected String tooltip;
	protected UpdateLog updateLog;
	protected AbstractDatabaseConnector connector;
	protected TabbedPanel container = null;
	protected JPanel panel = null;

	public UpdateLogTab(String title, Icon icon, String tooltip, UpdateLog updateLog, AbstractDatabaseConnector connector) {
		this.title = title;
		this.icon = icon;
		// A null tooltip falls back to the title, so getTooltip returns null only when both are
		// null.
		this.tooltip = tooltip != null ? tooltip : title;
		this.updateLog = updateLog;
		this.connector = connector;
	}

	/** The step table: action no, action type, version, group no, step type, step, status. */
	public DefaultTableModel createModel() {
		// The model starts with zero rows, and its anonymous subclass makes every cell read-only.
		// Rows are then added in the order the log's entries iterate, one row per entry.
		DefaultTableModel model = new DefaultTableModel(new Object[] { "Action", "Type", "Version", "Group", "Step type", "Step", "Status" }, 0) {
			@Override
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};
		// The raw iterator's items are cast to UpdateLogEntry, so a log holding anything else
		// throws ClassCastException here.
		for (Iterator it = updateLog.getEntries().iterator(); it.hasNext();) {
			UpdateLogEntry entry = (UpdateLogEntry) it.next();
			model.addRow(new Object[] { entry.getActionNo(), entry.getActionType(), entry.getActionVersionId(), entry.getGroupNo(),
					entry.getStepType(), entry.getStepDesc(), entry.getStatus() });
		}
		return model;
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public String getTooltip() {
		return tooltip;
	}

	@Override
	public Icon getIcon() {
		return icon;
	}

	@Override
	public Component getComponent() {
		// The panel is built once and cached. Later calls return the same panel, so changes made
		// to the log after the first call are not shown.
		if (panel == null) {
			panel = new JPanel(new BorderLayout(0, 5));
			panel.setBorder(new EmptyBorder(5, 5, 5, 5));
			// The html wrapper makes the br tag split the header into two lines, and &rarr; draws
			// an arrow from schema version to app version. A null value is shown as the text
			// "null".
			panel.add(new JLabel("<html>" + updateLog.getStartTime() + " - " + updateLog.getEndTime() + ", " + updateLog.getUserId()
					+ "<br>" + updateLog.getSchemaVersion() + " &rarr; " + updateLog.getAppVersion() + "</html>"), BorderLayout.NORTH);
			panel.add(new JScrollPane(new JTable(createModel())), BorderLayout.CENTER);
		}
		return panel;
	}

	@Override
	public LabeledIcon getFileHandle() {
		return null;
	}

	@Override
	public boolean isClosable() {
		return true;
	}

	@Override
	public void attach(TabbedPanel panel, String key) {
		// The key is ignored; only the panel is kept, for getContainer.
		this.container = panel;
	}

	@Override
	public void detach(TabbedPanel panel, String key) {
		// Cleared on detach, so getContainer returns null once the tab has been removed.
		this.container = null;
	}

	@Override
	public void onShow() {
	}

	@Override
	public void close() {
	}

	@Override
	public void onFocusGained() {
	}

	@Override
	public void onFocusLost() {
	}

	@Override
	public void onLayout() {
	}

	@Override
	public TabbedPanel getContainer() {
		return container;
	}

	@Override
	public void refreshHidden() {
	}

	@Override
	public NodeSource asTab() {
		return null;
	}
}
