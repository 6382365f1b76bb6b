/*
 * Wizard page that lists the open sessions of a database manager and reports the chosen ones.
 * setFilter fills the list. Each selection change, reset or show calls updateNavigator, which
 * enables Next or Finish depending on whether a page follows. getSettings maps the chosen sessions
 * to connection ids through the same manager.
 */
package com.lf.commons.ui.chooser;

import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.db.AbstractDatabaseConnector;
import com.lf.commons.db.AbstractDatabaseManager;
import com.lf.commons.db.DatabaseConnection;
import com.lf.commons.swing.IconCache;
import com.lf.commons.wizard.ButtonBar;
import com.lf.commons.wizard.WizardPage;

import java.awt.BorderLayout;
import java.awt.Component;
import java.net.URL;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;

/**
 * Wizard page to choose one (or several) of the open database sessions of a
 * {@link AbstractDatabaseManager}, e.g. the database to back up or to restore into.
 */
public class ConnectorPanel extends JPanel implements WizardPage {

	protected static final URL iconUrl = ConnectorPanel.class.getResource("/com/lf/commons/resource/data_16.png");

	protected DefaultListModel<AbstractDatabaseConnector> model = new DefaultListModel<AbstractDatabaseConnector>();
	protected JList<AbstractDatabaseConnector> list = new JList<AbstractDatabaseConnector>(model);
	protected ButtonBar wizard = null;
	protected WizardPage nextPage = null;
	/**
	 * Set by setFilter and used for display names and connection ids; when null, the renderer
	 * falls back to the URL and getSettings to empty ids.
	 */
	protected AbstractDatabaseManager provider = null;

	public ConnectorPanel() {
		super(new BorderLayout());
		setBorder(new EmptyBorder(10, 10, 10, 10));
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.setCellRenderer(new DefaultListCellRenderer() {
			@Override
			public Component getListCellRendererComponent(JList<?> l, Object value, int index, boolean selected, boolean focus) {
				super.getListCellRendererComponent(l, value, index, selected, focus);
				// The list holds only connectors added by setFilter, so the cast holds; the
				// manager's name is preferred, with the connector URL as fallback.
				AbstractDatabaseConnector connector = (AbstractDatabaseConnector) value;
				String name = provider != null ? provider.getConnectionName(connector) : null;
				setText(name != null ? name : connector.getUrl());
				setIcon(connector.getIcon());
				return this;
			}
		});
		list.addListSelectionListener(e -> updateNavigator());
		add(new JScrollPane(list), BorderLayout.CENTER);
	}

	/** Allows choosing several sessions at once. */
	public void setMultiple(boolean multiple) {
		list.setSelectionMode(multiple ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION : ListSelectionModel.SINGLE_SELECTION);
	}

	/** Lists the open sessions of the manager. */
	public void setFilter(AbstractDatabaseManager provider) {
		this.provider = provider;
		// Clearing first makes a repeated call replace the entries rather than append; with a null
		// manager the list stays empty.
		model.clear();
		if (provider != null) {
			for (AbstractDatabaseConnector connector : provider.getSessions())
				model.addElement(connector);
		}
		// A lone session is preselected, so Next or Finish is enabled without a click; the
		// selection event runs updateNavigator.
		if (model.size() == 1)
			list.setSelectedIndex(0);
	}

	/** Takes the given sessions out of the list. */
	public void removeConnectors(AbstractDatabaseConnector[] connectors) {
		if (connectors == null)
			return;
		// Each given connector removes its first equal entry; connectors not in the list are
		// ignored.
		for (AbstractDatabaseConnector connector : connectors)
			model.removeElement(connector);
	}

	/** Sets the page following this one. */
	public void addConnector(WizardPage page) {
		// Only replaces the next page; the session list is not touched.
		setNextPage(page);
	}

	/** The chosen sessions. */
	public AbstractDatabaseConnector[] getDatabases() {
		List<AbstractDatabaseConnector> selected = list.getSelectedValuesList();
		// The order follows the list indexes, and an empty selection gives an empty array, not
		// null.
		return selected.toArray(new AbstractDatabaseConnector[selected.size()]);
	}

	@Override
	public String getTitle() {
		return CommonsContext.getTextForClass(ConnectorPanel.class, "TITLE");
	}

	@Override
	public String getOverviewText() {
		return CommonsContext.getTextForClass(ConnectorPanel.class, "OVERVIEW_TEXT");
	}

	@Override
	public ImageIcon getIcon() {
		return (ImageIcon) IconCache.getInstance().request(iconUrl.toString());
	}

	@Override
	public Component getView() {
		return this;
	}

	@Override
	public void setWizard(ButtonBar wizard) {
		this.wizard = wizard;
	}

	@Override
	public void reset() {
		updateNavigator();
	}

	@Override
	public void onShow() {
		updateNavigator();
	}

	@Override
	public void startCheck() {
	}

	@Override
	public void onHide() {
	}

	@Override
	public void setNextPage(WizardPage page) {
		this.nextPage = page;
	}

	@Override
	public WizardPage getNextPage() {
		return nextPage;
	}

	@Override
	public WizardPage[] getSubPages() {
		return nextPage != null ? new WizardPage[] { nextPage } : null;
	}

	/** CONNECTIONS: the connection ids of the chosen sessions. */
	@Override
	public PropertyConfiguration getSettings() {
		PropertyConfiguration settings = new PropertyConfiguration();
		AbstractDatabaseConnector[] databases = getDatabases();
		// One id per chosen session, in list order; a session with no manager or no connection
		// yields an empty string, so the array length always matches the selection.
		String[] ids = new String[databases.length];
		for (int i = 0; i < databases.length; i++) {
			DatabaseConnection connection = provider != null ? provider.getConnectionForSession(databases[i]) : null;
			ids[i] = connection != null ? connection.getConnectionId("") : "";
		}
		settings.setObject("CONNECTIONS", ids);
		return settings;
	}

	protected void updateNavigator() {
		// Until setWizard has been called there are no buttons to update.
		if (wizard == null)
			return;
		boolean chosen = !list.isSelectionEmpty();
		// At most one of Next and Finish is on: Next when a page follows, Finish when this page is
		// the last; with no selection both are off.
		wizard.setNextEnabled(chosen && nextPage != null);
		wizard.setFinishEnabled(chosen && nextPage == null);
	}
}
