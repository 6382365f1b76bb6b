package com.lf.commons.docking;

import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.db.AbstractDatabaseConnector;
import com.lf.commons.db.AbstractDatabaseManager;
import com.lf.commons.db.DatabaseConnection;
import com.lf.commons.db.DatabaseHelper;
import com.lf.commons.db.DefaultDialect;
import com.lf.commons.db.javadb.JavaDBEmbeddedConnector;
import com.lf.commons.db.mysql.MySQLConnector;
import com.lf.commons.db.export.DatabaseDataDocument;
import com.lf.commons.db.postgresql.PostgreSQLConnector;
import com.lf.commons.crypto.ui.FileInfo;
import com.lf.commons.dialogs.ChoiceDialog;
import com.lf.commons.dialogs.DecryptDialog;
import com.lf.commons.dialogs.DownloadDialog;
import com.lf.commons.dialogs.InputDialog;
import com.lf.commons.db.update.SchemaProps;
import com.lf.commons.dialogs.ConnectionDialog;
import com.lf.commons.dialogs.EvaluationDialog;
import com.lf.commons.dialogs.FileSystemDialog;
import com.lf.commons.dialogs.HelpDialogBroker;
import com.lf.commons.dialogs.OptionsDialog;
import com.lf.commons.dialogs.PasswordDialog;
import com.lf.commons.dialogs.PgpKeyDialog;
import com.lf.commons.dialogs.PgpKeyManager;
import com.lf.commons.dialogs.RegisterDialog;
import com.lf.commons.dialogs.ReleaseNotes;
import com.lf.commons.dialogs.ReleaseNotesDialog;
import com.lf.commons.dialogs.ResizableWindow;
import com.lf.commons.dialogs.StatusDialog;
import com.lf.commons.dialogs.StatusTab;
import com.lf.commons.dialogs.SupportDataChooser;
import com.lf.commons.download.ui.*;
import com.lf.commons.fileinfo.DataSource;
import com.lf.commons.fileinfo.PatternFileFilter;
import com.lf.commons.info.panels.MemoryTab;
import com.didisoft.pgp.KeyPairInformation;
import com.lf.commons.fileinfo.FileUtils;
import com.lf.commons.info.panels.DiskTab;
import com.lf.commons.info.panels.NetworkTab;
import com.lf.commons.info.panels.PeriodicTaskPanel;
import com.lf.commons.info.panels.UpdateCheckPanel;
import com.lf.commons.config.ConfigUtils;
import com.lf.commons.content.ArchiveUnit;
import com.lf.commons.layout.PrintSupport;
import com.lf.commons.scheduler.TablePrinterTask2;
import com.lf.commons.support.PropertyTable;
import com.lf.commons.license.License;
import com.lf.commons.license.PgpEngine;
import com.lf.commons.license.RandomFileWriter;
import com.lf.commons.license.SecureStore;
import com.lf.commons.license.StaticKeyProvider;
import com.lf.commons.scheduler.BackupCreateTask;
import com.lf.commons.scheduler.BackupImportTask;
import com.lf.commons.scheduler.CronTaskManager;
import com.lf.commons.scheduler.PGPDecryptorTask;
import com.lf.commons.scheduler.PGPEncryptorTask;
import com.lf.commons.scheduler.DatabaseSessionTask;
import com.lf.commons.scheduler.DownloadTask;
import com.lf.commons.scheduler.Task2;
import com.lf.commons.e.printpreview.DatasetTablesTab;
import com.lf.commons.editor.EditorWindow;
import com.lf.commons.f.tabs.SessionTabPane;
import com.lf.commons.filebrowser.FileOpenHandler;
import com.lf.commons.filebrowser.FileSystemWindow;
import com.lf.commons.options.ui.OptionsWindow;
import com.lf.commons.scheduler.PeriodicTaskManager;
import com.lf.commons.scheduler.Task2;
import com.lf.commons.search.FileSearchView;
import com.lf.commons.search.FindWindow;
import com.lf.commons.search.TableSearchView;
import com.lf.commons.tabs.SearchCallback;
import com.lf.commons.tabs.TabbedPanel;
import com.lf.commons.ui.chooser.CheckBoxChooser;
import com.lf.commons.ui.chooser.FilePanel;
import com.lf.commons.backup.ui.ArchiveOptionsPanel;
import com.lf.commons.backup.ui.SummaryPage;
import com.lf.commons.wizard.ButtonBar;
import com.lf.commons.wizard.DataExportWizard;
import com.lf.commons.wizard.DataImportWizard;
import com.lf.commons.wizard.DbConnectionWizard;
import com.lf.commons.wizard.EncryptWizard;
import com.lf.commons.wizard.JoomlaAccessWizard;
import com.lf.commons.wizard.keyexport.KeySetPanel;
import com.lf.commons.task.ui.TaskPanel;
import com.lf.commons.vfs.session.VFSSessionsUnit;
import com.lf.commons.lookandfeel.LookAndFeelMenu;
import com.lf.commons.lookandfeel.LookAndFeelRegistry;
import com.lf.commons.model.ProjectUnit;
import com.lf.commons.model.Settings;
import com.lf.commons.swing.IconCache;
import com.lf.commons.swing.StatusBar;
import com.lf.commons.swing.toolbar.ToolBarItem;
import com.lf.commons.web.WebUtils;
import com.lf.vfslib.core.VFSLibSettings;
import com.lf.vfslib.net.VFSUtils;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Enumeration;
import java.util.Vector;

import javax.help.HelpSet;
import javax.help.HelpSetException;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import org.apache.commons.vfs2.FileObject;

/**
 * The program's start: a frame whose content is a WindowBar with the dockable units, the
 * StatusBar as docking manager, a tool bar and a menu bar (file, edit, network, window, look and
 * feel, tools). Settings and
 * the layout are stored in a PropertyConfiguration file, by default
 * ~/.lfcommons/settings.properties; the system property lf.settings names another file.
 */
public class Main {

	/** Unit id of the window bar's own layout (bars, order, pressed and active windows) */
	public static final String UNIT_LAYOUT = "WindowBar";
	/** Settings key prefix of the frame bounds */
	public static final String KEY_FRAME = "MainFrame";
	/** Unit id of the file types that the file browser opens in the editor */
	public static final String UNIT_FILE_TYPES = "FileTypes";
	/** The file type of text files (settings FileTypes:text.*) */
	public static final String FILE_TYPE_TEXT = "text";
	/** Settings key prefix of the kept database connections (count, then one configuration each, as the VFS manager keeps its connections) */
	public static final String KEY_DB_CONNECTIONS = "Databases:connections";
	/** The settings used when there is no settings file yet */
	public static final String DEFAULT_SETTINGS = "/com/lf/commons/docking/settings.properties";
	/** Unit id of the PGP key store (its saved passphrases) */
	public static final String UNIT_PGP = "PgpKeys";
	/** Unit id of the kept network connections */
	public static final String UNIT_CONNECTIONS = "VFSConnections";
	/** The random bytes in the settings folder that the saved passphrases are encrypted with */
	public static final String PASSPHRASE_KEY_FILE = "keys.random";

	protected MainProject project;
	protected JFrame frame;
	protected WindowBar windowBar;
	protected StatusBar statusBar;
	protected JMenu toolsMenu;
	protected JMenu editMenu;
	protected JToolBar toolBar;
	/**
	 * Started in start() and stopped by close().
	 */
	protected PeriodicTaskManager keepAlive;
	protected CronTaskManager cronTasks;
	/**
	 * Created on first use by databaseManager(). The methods that read this field directly run
	 * only after that call.
	 */
	protected AbstractDatabaseManager databaseManager;
	/** The PGP key store, once opened */
	protected PgpEngine pgpEngine;
	protected SessionTabPane sessionsUnit;

	/** The settings file: the lf.settings system property, else ~/.lfcommons/settings.properties */
	public static File getSettingsFile() {
		String path = System.getProperty("lf.settings");
		if (path != null) {
			return new File(path);
		}
		return new File(new File(System.getProperty("user.home"), ".lfcommons"), "settings.properties");
	}

	public static void main(String[] args) {
		// Everything runs on the event thread, as start requires.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					Main main = new Main();
					main.start(getSettingsFile());
					// This is added after start returns. The close button goes through close()
					// under DO_NOTHING_ON_CLOSE, so only a disposed frame reaches windowClosed.
					main.frame.addWindowListener(new WindowAdapter() {
						@Override
						public void windowClosed(WindowEvent e) {
							System.exit(0);
						}
					});
				} catch (Exception e) {
					// Any failure while building exits with 1.
					e.printStackTrace();
					System.exit(1);
				}
			}
		});
	}

	/**
	 * Builds and shows the frame; must run on the event thread.
	 */
	public JFrame start(File settingsFile) throws Exception {
		CommonsContext context = CommonsContext.getInstance();
		// The project and its settings exist before any unit, because dock() registers each unit
		// there and reads its saved side.
		project = new MainProject(settingsFile);
		context.setEventRegistry(project);

		frame = new JFrame("Commons Workbench");
		// The window bar must exist before createMenuBar, which gives it the window menu.
		windowBar = new WindowBar();
		statusBar = new StatusBar();
		windowBar.setDockingManager(statusBar);
		toolBar = new JToolBar();
		toolBar.setFloatable(false);
		frame.getContentPane().add(toolBar, BorderLayout.NORTH);
		frame.getContentPane().add(windowBar, BorderLayout.CENTER);
		frame.getContentPane().add(statusBar, BorderLayout.SOUTH);
		// This must precede the units, because editor.addMenuItems fills editMenu, which
		// createMenuBar creates.
		frame.setJMenuBar(createMenuBar());

		// The units. A unit docks on its saved side, else on the side given here; a new unit is
		// added by one dock(...) line.
		// ----- units -----
		FileSystemWindow files = new FileSystemWindow();
		FindWindow find = new FindWindow();
		FileSearchView fileSearch = new FileSearchView(CommonsContext.getTextForClass(FileSystemWindow.class, "TITLE"));
		files.setSearchOptions(fileSearch);
		SearchCallback results = new SearchCallback();
		files.setSearchCallback(results);
		EditorWindow editor = new EditorWindow();
		FileTypesPanel fileTypes = new FileTypesPanel();
		fileTypes.putTypeName(FILE_TYPE_TEXT, CommonsContext.getTextForClass(Main.class, "FILE_TYPE_TEXT"));
		FileOpenHandler opener = new FileOpenHandler(project, UNIT_FILE_TYPES, fileTypes, editor, null, null, null);
		files.addFileListener(opener);
		editor.addEditorListener(opener);
		editor.addMenuItems(editMenu, null, opener);
		dock(files, WindowBar.LOCATION_LEFT);
		dock(find, WindowBar.LOCATION_LEFT);
		// The file search page is shown; the session search page added later stays behind it.
		find.showPanel(find.addPanel(fileSearch));
		dock(editor, WindowBar.LOCATION_BOTTOM);
		dock(results, WindowBar.LOCATION_BOTTOM);
		dock(new TaskPanel(), WindowBar.LOCATION_BOTTOM);
		// the options unit holds the editor's table search view
		OptionsWindow options = new OptionsWindow();
		TableSearchView editorSearch = new TableSearchView(CommonsContext.getTextForClass(EditorWindow.class, "TITLE_"));
		editor.setEditorProvider(editorSearch);
		dock(options, 4);
		options.showPanel(options.addPanel(editorSearch));
		project.registerUnit(TableSearchView.class.getSimpleName(), editorSearch);
		// the sessions unit reopens the saved sessions when the options' connection page says so
		CommonsContext.fireEvent(Settings.vfsUnitMode, Integer.valueOf(ConnectionSettingsPanel.readMode(
				ConnectionSettingsPanel.class.getSimpleName(), project.getSettings(), ConnectionSettingsPanel.MODE_NONE)));
		// the print preview and the print buttons find the printing manager under this name
		CommonsContext.fireEvent(Settings.printingManager, new PrintSupport());
		// the sessions unit lists the kept connections (settings VFSConnections:connections.*)
		project.registerUnit(UNIT_CONNECTIONS, VFSLibSettings.getManagerNetwork());
		VFSSessionsUnit network = new VFSSessionsUnit();
		FileSearchView sessionSearch = new FileSearchView(CommonsContext.getTextForClass(VFSSessionsUnit.class, "TITLE_"));
		network.setTabFactory(sessionSearch);
		find.addPanel(sessionSearch);
		JMenu networkMenu = new JMenu(CommonsContext.getTextForClass(Main.class, "MENU_NETWORK"));
		// Index 2 puts the network menu after File and Edit, before Window.
		frame.getJMenuBar().add(networkMenu, 2);
		network.addMenuItems(networkMenu);
		for (ToolBarItem item : network.createToolBarItems(toolBar, 16, true)) {
			toolBar.add(item.getPanel());
		}
		// keepAlive is handed to the network unit before it starts. The status dialog's periodic
		// task tab shows it too.
		keepAlive = new PeriodicTaskManager("VFS keep alive");
		network.setStore(keepAlive);
		keepAlive.start();
		cronTasks = new CronTaskManager("Commons cron");
		cronTasks.start();
		dock(network, WindowBar.LOCATION_TOP);
		sessionsUnit = new SessionTabPane();
		dock(sessionsUnit, WindowBar.LOCATION_TOP);
		// the editor's menu items by the units now there (its save items stay with the editor tabs)
		editor.updateMenuState();
		// ----- end of units -----

		// The layout of the bars (order, pressed and active windows) is restored last.
		project.registerUnit(UNIT_LAYOUT, new UnitConfigurer(windowBar));

		// These are the saved bounds, else 50,50 and 1000 by 700. close() writes the same four
		// keys back.
		PropertyConfiguration config = project.getSettings();
		frame.setBounds(config.getIntOrDefault(KEY_FRAME + ":x", 50), config.getIntOrDefault(KEY_FRAME + ":y", 50),
				config.getIntOrDefault(KEY_FRAME + ":width", 1000), config.getIntOrDefault(KEY_FRAME + ":height", 700));
		// The close button only calls close(), which may refuse.
		frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		frame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				close();
			}
		});
		windowBar.addWindowFocusHandler(frame);
		windowBar.attachMenuItems(frame);
		frame.setVisible(true);
		return frame;
	}

	/**
	 * Registers the unit in the project (which configures it from the settings) and docks it on
	 * its saved side, or on the given side when none is saved.
	 */
	public void dock(DockUnit unit, int location) {
		// The name is the id under which the unit's settings and saved side are read.
		String id = unit.getName2();
		project.registerUnit(id, (ProjectUnit) unit);
		windowBar.addWindow(unit, WindowStateUtils.loadLocation(id, project.getSettings(), location));
	}

	/**
	 * Stores the settings of all units and the frame, then disposes the frame. Nothing happens if
	 * a window refuses to close.
	 */
	public boolean close() {
		// If a window refuses, this returns with nothing stored or stopped and the frame still
		// open.
		if (!windowBar.canCloseAll()) {
			return false;
		}
		windowBar.notifyClosing();
		// The bounds are written into the settings before checkState, so they are part of what is
		// stored.
		PropertyConfiguration config = project.getSettings();
		config.setInt(KEY_FRAME + ":x", frame.getX());
		config.setInt(KEY_FRAME + ":y", frame.getY());
		config.setInt(KEY_FRAME + ":width", frame.getWidth());
		config.setInt(KEY_FRAME + ":height", frame.getHeight());
		project.checkState(false, true);
		// These are null when start failed before creating them.
		if (keepAlive != null) {
			keepAlive.stop();
		}
		if (cronTasks != null) {
			cronTasks.stop();
		}
		// Disposing fires windowClosed, where main exits the process with 0.
		frame.dispose();
		return true;
	}

	/**
	 * This fills editMenu and toolsMenu and gives windowBar its window menu. It must run after
	 * windowBar exists and before the units add items to editMenu.
	 */
	protected JMenuBar createMenuBar() {
		JMenuBar bar = new JMenuBar();

		JMenu fileMenu = new JMenu(CommonsContext.getTextForClass(Main.class, "MENU_FILE"));
		JMenuItem exitItem = new JMenuItem(CommonsContext.getTextForClass(Main.class, "ITEM_EXIT"));
		exitItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				close();
			}
		});
		fileMenu.add(exitItem);
		bar.add(fileMenu);

		editMenu = new JMenu(CommonsContext.getTextForClass(Main.class, "MENU_EDIT"));
		bar.add(editMenu);

		JMenu windowMenu = new JMenu(CommonsContext.getTextForClass(Main.class, "MENU_WINDOW"));
		windowBar.setWindowMenu(windowMenu);
		bar.add(windowMenu);

		JMenu lafMenu = new JMenu(CommonsContext.getTextForClass(Main.class, "MENU_LOOK_AND_FEEL"));
		LookAndFeelRegistry.getMenu().attachMenu(lafMenu, true, LookAndFeelMenu.POSITION_TOP);
		bar.add(lafMenu);

		// Dialogs and wizards that nothing else opens get an item here, one line each.
		toolsMenu = new JMenu(CommonsContext.getTextForClass(Main.class, "MENU_TOOLS"));
		// ----- tools -----
		addTool("ITEM_STATUS", e -> showStatus());
		addTool("ITEM_SUPPORT_DATA", e -> showSupportData());
		addTool("ITEM_SCREENSHOT", e -> ResizableWindow.create(frame, project).showDialog());
		addTool("ITEM_RELEASE_NOTES", e -> showReleaseNotes());
		addTool("ITEM_HELP", e -> showHelp());
		addTool("ITEM_OPTIONS", e -> showOptions());
		JMenu pgpMenu = new JMenu(CommonsContext.getTextForClass(Main.class, "MENU_PGP"));
		JMenuItem keysItem = new JMenuItem(CommonsContext.getTextForClass(Main.class, "ITEM_KEY_STORE"));
		keysItem.addActionListener(e -> openKeyStore(pgpMenu, keysItem));
		pgpMenu.add(keysItem);
		toolsMenu.add(pgpMenu);
		addTool("ITEM_REGISTER", e -> {
			RegisterDialog d = new RegisterDialog(frame);
			d.setLicense(new License("Commons Workbench", new Date(), System.getProperty("user.name"), null, null, null, null));
			d.showDialog();
		});
		addTool("ITEM_EVALUATE", e -> showEvaluation());
		addTool("ITEM_DATA_EXPORT", e -> exportData());
		addTool("ITEM_DATA_IMPORT", e -> importData());
		addTool("ITEM_DATABASE_CONNECTION", e -> createDatabase());
		addTool("ITEM_DATABASE_CONNECTIONS", e -> editConnections());
		addTool("ITEM_ENCRYPT", e -> encryptFiles(pgpMenu, keysItem));
		addTool("ITEM_DECRYPT", e -> decryptFiles(pgpMenu, keysItem));
		addTool("ITEM_JOOMLA_ACCESS", e -> JoomlaAccessWizard.show(frame, windowBar));
		addTool("ITEM_PRINT_PREVIEW", e -> printStatus());
		addTool("ITEM_DOWNLOAD", e -> downloadFiles());
		// ----- end of tools -----
		bar.add(toolsMenu);
		return bar;
	}

	/**
	 * Shows the status dialog with its tabs (system properties, the program's cron plans and
	 * periodic tasks, host) and the update check, which asks the service URL setting
	 */
	protected void showStatus() {
		StatusDialog d = new StatusDialog(frame);
		try {
			// If the host name cannot be read, no status tab is added, but the update check tab
			// below still is.
			for (DataSource ds : StatusDialog.buildTabs(System.getProperties(), cronTasks, keepAlive,
					InetAddress.getLocalHost().getHostName(), new String[0], "Commons", CommonsContext.getTextForClass(Main.class, "SUMMARY_MESSAGE"), null, null, null)) {
				StatusTab t = StatusDialog.createTab(ds.getName());
				t.setItem(ds);
				// The periodic task tab shows keepAlive, not the cron tasks.
				if (t instanceof PeriodicTaskPanel) {
					((PeriodicTaskPanel) t).setTaskManager(keepAlive);
				}
				d.addTab(t);
			}
		} catch (UnknownHostException ex) {
			ex.printStackTrace();
		}
		UpdateCheckPanel update = new UpdateCheckPanel();
		update.setAppId(project.getProductInfo().getId());
		d.addTab(update);
		d.setSize(700, 500);
		d.display();
	}

	/**
	 * Shows the support data chooser: Save writes the selected data to a chosen zip file, Submit
	 * posts it to the web service (system property com.lf.commons.web.service.url).
	 */
	protected void showSupportData() {
		SupportDataChooser c = SupportDataChooser.create(frame, null, CommonsContext.getTextForClass(Main.class, "DIALOG_TITLE_SUPPORT_DATA"));
		c.addStatusInfo(MemoryTab.create());
		int result = c.showModal();
		try {
			if (result == SupportDataChooser.RESULT_SAVE) {
				PatternFileFilter zip = new PatternFileFilter(new String[] { "zip" }, CommonsContext.getTextForClass(Main.class, "FILTER_SUPPORT_DATA"), true, "zip");
				File[] files = FileSystemDialog.chooseFiles(frame, CommonsContext.getTextForClass(Main.class, "DIALOG_TITLE_SAVE_SUPPORT_DATA"), null, new PatternFileFilter[] { zip }, true,
						zip, 0, false, null, project, "SupportData", FileSystemDialog.SAVE_DIALOG_TYPE, "support-data.zip", null, null, null);
				if (files != null) {
					// Only the first chosen file is written.
					try (FileOutputStream out = new FileOutputStream(files[0])) {
						c.writeData(out);
					}
					statusBar.showMessage(CommonsContext.getDefaultTextWithReplacements(Main.class, "MESSAGE_SUPPORT_DATA_SAVED", new String[] { "(%file%)" }, new String[] { files[0].getPath() }));
				}
			} else if (result == SupportDataChooser.RESULT_SUBMIT) {
				statusBar.showMessage(CommonsContext.getTextForClass(Main.class, c.submitData(WebUtils.getServiceUrl()) ? "MESSAGE_SUPPORT_DATA_SUBMITTED" : "MESSAGE_SUPPORT_DATA_NOT_SUBMITTED"));
			}
		} catch (IOException ex) {
			// A failed write is only printed, and no message reaches the status bar.
			ex.printStackTrace();
		}
	}

	/**
	 * Prints the memory, disk and network tables of the status through the printing manager's
	 * preview, whose print button sends them to the default printer
	 */
	protected void printStatus() {
		PropertyTable tables = new PropertyTable();
		for (DataSource ds : new DataSource[] { MemoryTab.create(), DiskTab.create(), NetworkTab.create() }) {
			// Each table is read as two string columns and copied into plain rows for the printer.
			Object[][] rows = ConfigUtils.loadTable(((ArchiveUnit) ds).getArchive(), new Class[] { String.class, String.class });
			String[][] texts = new String[rows.length][];
			for (int i = 0; i < rows.length; i++) {
				texts[i] = new String[] { (String) rows[i][0], (String) rows[i][1] };
			}
			tables.put(ds.getName(), texts);
		}
		Task2 task = TablePrinterTask2.createTask(tables, (byte) 1, 1.0f, "Commons Workbench", 6, CommonsContext.getTextForClass(Main.class, "PRINT_JOB"), null,
				System.getProperty("user.name"), null, null, null, true, null, null, null, null, false);
		// in the task dialog, whose end runs the preview (a task moved to the task panel ends unseen)
		task.setAutoBackground(false);
		((PrintSupport) CommonsContext.getEventValueOrDefault(Settings.printingManager, null)).previewTask(false, null, frame,
				windowBar, task, true);
	}

	/** Shows the release notes of the commons */
	protected void showReleaseNotes() {
		ReleaseNotes rn = new ReleaseNotes();
		rn.parseStream(ReleaseNotes.class.getResourceAsStream("/com/lf/commons/core/i18n/eng_US/release_notes.xml"));
		ReleaseNotesDialog d = new ReleaseNotesDialog(frame);
		d.load(rn, "commons", "Commons", null);
		d.showDialog();
	}

	/** Shows the help of the commons at its introduction */
	protected void showHelp() {
		try {
			HelpDialogBroker b = new HelpDialogBroker(new HelpSet(null, HelpDialogBroker.class.getResource("/com/lf/commons/dialogs/help/commons.hs")));
			b.setCurrentID("intro");
			b.setDisplayed(true);
		} catch (HelpSetException ex) {
			ex.printStackTrace();
		}
	}

	/** Shows the options dialog with the download option pages */
	protected void showOptions() {
		OptionsDialog d = new OptionsDialog(frame, project);
		ModulePanel[] pages = { new MemoryOptionsPanel(), new PrintSettingsPanel(), new NetworkFilePanel(),
				new ConnectionSettingsPanel(), new DockingPrefsPanel(), new FileChooserPrefsPanel(), new InitialConnectionsPanel(),
				new InitialDirPanel(), new DownloadOptionsPanel(), new CategoryPanel(), new DialogPanel(),
				new DragDropSettingsPanel(), new FileTypesPanel() };
		for (int i = 0; i < pages.length; i++) {
			// Each page is registered under its class's simple name. start reads the connection
			// mode under ConnectionSettingsPanel's simple name, the same key.
			d.addUnit(pages[i].getClass().getSimpleName(), pages[i], null);
		}
		d.showDialog();
	}

	/**
	 * Asks for the password of the key store ~/.lfcommons/keys.keystore and replaces the item by
	 * the PGP key manager's items. The saved passphrases of its keys are kept in the settings,
	 * encrypted with the random file keys.random of the settings folder (made at the first open).
	 */
	protected void openKeyStore(JMenu pgpMenu, JMenuItem keysItem) {
		PasswordDialog p = PasswordDialog.createOldPasswordDialog(frame, CommonsContext.getTextForClass(Main.class, "DIALOG_TITLE_KEY_STORE"), CommonsContext.getTextForClass(Main.class, "DIALOG_TEXT_KEY_STORE"));
		if (p.showDialog() != PasswordDialog.OK_RESULT) {
			return;
		}
		File keys = new File(System.getProperty("user.home"), ".lfcommons/keys.keystore");
		// The store's folder is made before the engine opens the store path.
		keys.getParentFile().mkdirs();
		File random = new File(project.getSettingsFile().getAbsoluteFile().getParentFile(), PASSPHRASE_KEY_FILE);
		try {
			// The random file is written only when missing. Replacing it would change the bytes
			// the saved passphrases were encrypted with.
			if (!random.exists()) {
				random.getParentFile().mkdirs();
				new RandomFileWriter().writeRandom(random, 1024);
			}
			pgpEngine = new PgpEngine(keys.getPath(), p.getNewPassword(), new File(System.getProperty("java.io.tmpdir")),
					new SecureStore(new StaticKeyProvider("commons", Files.readAllBytes(random.toPath()), 32), "commons"));
		} catch (Exception ex) {
			// On any failure pgpEngine keeps its old value and the menu item stays, so the store
			// can be opened again.
			showError(ex.getMessage());
			return;
		}
		project.registerUnit(UNIT_PGP, pgpEngine);
		PgpKeyManager m = new PgpKeyManager(pgpEngine);
		m.setHost(windowBar);
		// After a successful open the item gives way to the key manager's items, so this menu asks
		// for the password once per run.
		pgpMenu.remove(keysItem);
		m.addToMenu(pgpMenu);
	}

	/**
	 * Encrypts the files picked in the encrypt wizard to a key of the key store (PGP), with a
	 * passphrase (AES) or as ZIP, as a task; its results show in the results window. Asks for the
	 * key store first.
	 */
	protected void encryptFiles(JMenu pgpMenu, JMenuItem keysItem) {
		// The second check catches a cancelled or failed open, both of which leave pgpEngine null.
		if (pgpEngine == null) {
			openKeyStore(pgpMenu, keysItem);
			if (pgpEngine == null) {
				return;
			}
		}
		EncryptWizard w = new EncryptWizard(frame);
		w.setKeyProvider(pgpEngine);
		// the task encrypts to one recipient and signs with no key
		w.setRecipientMode(false);
		w.setSigningEnabled(false);
		w.chainPages();
		w.setVisible(true);
		PropertyConfiguration config = w.buildConfig();
		// null when the wizard was not finished.
		if (config == null) {
			return;
		}
		List<String> formats = Arrays.asList(config.getValue("pageFormats." + CheckBoxChooser.SELECTION_KEY, String[].class));
		// Only the first selected recipient is read, and only the PGP items use it.
		KeyPairInformation recipient = pgpEngine.getKeyById(config.getValue("pageRecipients.selection.0", String.class));
		String aesPassphrase = null;
		// The AES passphrase is asked for, with confirmation, before any file is collected.
		// Cancelling it ends the encryption.
		if (formats.contains("checkBoxAES") && (aesPassphrase = askAesPassphrase(true)) == null) {
			return;
		}
		Vector<FileInfo> files = new Vector<FileInfo>();
		// Each selected format gives its own item with its extension appended, so "a.txt" with all
		// three becomes a.txt.pgp, a.txt.aes and a.txt.zip. Modes 1 (PGP) and 2 (AES) are the ones
		// decryptFiles uses too.
		for (String path : config.getValue("pageFileSystem." + FilePanel.SELECTION_KEY, String[].class)) {
			if (formats.contains("checkBoxPGP")) {
				FileInfo item = new FileInfo(new File(path), new File(path + ".pgp"), 1);
				item.setCryptKeys(new KeyPairInformation[] { recipient });
				files.add(item);
			}
			if (formats.contains("checkBoxAES")) {
				files.add(new FileInfo(new File(path), new File(path + ".aes"), 2));
			}
			if (formats.contains("checkBoxZIP")) {
				files.add(new FileInfo(new File(path), new File(path + ".zip"), 4));
			}
		}
		ImageIcon icon = new ImageIcon(Main.class.getResource("/com/lf/commons/resource/key1_16.png"));
		windowBar.showTaskDialog(PGPEncryptorTask.createTask(icon, "PGP", statusBar, files, (TabbedPanel) windowBar.getWindowOfClass(SearchCallback.class),
				pgpEngine, null, aesPassphrase, null, null, null, null, false), icon, null, null);
	}

	/**
	 * Decrypts the picked files as a task: a PGP file with the key and passphrase chosen in the
	 * decrypt dialog, another (AES) file with the passphrase asked for; the results show in the
	 * results window. Asks for the key store first.
	 */
	protected void decryptFiles(JMenu pgpMenu, JMenuItem keysItem) {
		if (pgpEngine == null) {
			openKeyStore(pgpMenu, keysItem);
			if (pgpEngine == null) {
				return;
			}
		}
		JFileChooser chooser = new JFileChooser();
		chooser.setMultiSelectionEnabled(true);
		if (chooser.showOpenDialog(frame) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		// the task gets a copy of the key store, so a passphrase typed here is not saved
		PgpEngine session = new PgpEngine("", "", new File(System.getProperty("java.io.tmpdir")), pgpEngine.getKeyProvider().copy());
		// The copy is filled with the opened store's keys before any passphrase is stored in it.
		session.importKeyStore(pgpEngine);
		KeyPairInformation[] keys = pgpEngine.getPrivateKeysByUserId(null);
		Vector<FileInfo> files = new Vector<FileInfo>();
		String aesPassphrase = null;
		for (File file : chooser.getSelectedFiles()) {
			// The target is picked before the dialog. A file that is skipped adds nothing to
			// files, so it reserves no name for the later ones.
			File target = decryptedFile(file, files);
			// the encrypt item names AES files *.aes; AES data cannot be told from PGP data
			if (file.getName().endsWith(".aes")) {
				// One AES passphrase is asked for at the first .aes file and used for every AES
				// file of the selection. Cancelling it drops the whole run, including the files
				// already collected.
				if (aesPassphrase == null && (aesPassphrase = askAesPassphrase(false)) == null) {
					return;
				}
				files.add(new FileInfo(file, target, 2));
				continue;
			}
			// Each PGP file gets a new dialog listing all the private keys, with the first one
			// preselected when there is any.
			DecryptDialog d = new DecryptDialog(frame, pgpEngine);
			d.populateKeys(KeySetPanel.KEYSET_ALL, CommonsContext.getTextForClass(KeySetPanel.class, "KEYSET_ALL"), null, keys);
			d.selectKeyById(KeySetPanel.KEYSET_ALL);
			if (keys.length > 0) {
				d.setKey(keys[0]);
			}
			d.setFileName(target.getPath());
			// The dialog is published under this name only while it is shown; the name is removed
			// as soon as showDialog returns.
			CommonsContext.fireEvent("Commons_DecryptDialog", d);
			int result = d.showDialog();
			CommonsContext.removeListener("Commons_DecryptDialog");
			// Cancel ends the whole run, so no task starts, even for files already collected. A
			// result other than OK or cancel skips just this file.
			if (result == DecryptDialog.RESULT_CANCEL) {
				return;
			}
			if (result == DecryptDialog.RESULT_OK) {
				// The passphrase is stored under the key's first user id, in the session copy
				// only.
				session.storePassphraseForUser(d.getSelectedKey().getUserIDs()[0], d.getPassword());
				FileInfo item = new FileInfo(file, target, 1);
				item.setCryptKeys(new KeyPairInformation[] { d.getSelectedKey() });
				files.add(item);
			}
		}
		// Nothing is decrypted when every file was skipped.
		if (files.isEmpty()) {
			return;
		}
		ImageIcon icon = new ImageIcon(Main.class.getResource("/com/lf/commons/resource/key1_16.png"));
		windowBar.showTaskDialog(PGPDecryptorTask.createTask(icon, "PGP", statusBar, files, (TabbedPanel) windowBar.getWindowOfClass(SearchCallback.class),
				session, false, aesPassphrase, null, null, null, null, false), icon, null, null);
	}

	/**
	 * The file that a file decrypts to: its name without the last extension, numbered while such a
	 * file exists or another file of the run decrypts to it.
	 */
	protected static File decryptedFile(File source, Vector<FileInfo> run) {
		// Only the last extension is dropped: for "report.txt.pgp" the name is "report.txt", and
		// the base drops one more to "report". The numbered candidates keep the inner extension,
		// giving "report-1.txt", "report-2.txt" and so on.
		String name = FileUtils.stripExtension(source.getName());
		String base = FileUtils.stripExtension(name);
		for (int i = 0;; i++) {
			// Index 0 tries the plain name. From 1 on, the number goes between the base and
			// name.substring(base.length()), which is the inner extension with its dot.
			File target = new File(source.getParentFile(), (i == 0) ? name : base + "-" + i + name.substring(base.length()));
			boolean taken = target.exists();
			// Targets already chosen in this run count as taken. So a.txt.pgp and a.txt.aes in one
			// selection decrypt to a.txt and a-1.txt, even before either exists on disk.
			for (FileInfo f : run) {
				taken |= target.equals(f.getTargetFile());
			}
			if (!taken) {
				return target;
			}
		}
	}

	/** Asks for the passphrase of AES files, to confirm when encrypting; null when cancelled */
	protected String askAesPassphrase(boolean confirm) {
		PasswordDialog p = PasswordDialog.createOldPasswordDialog(frame, CommonsContext.getTextForClass(Main.class, "DIALOG_TITLE_AES"), CommonsContext.getTextForClass(Main.class, "DIALOG_TEXT_AES"));
		p.setNewPasswordLabel(CommonsContext.getTextForClass(PgpKeyDialog.class, "PASSWORD_PASSPHRASE"));
		p.hideLogin();
		// The confirm field shows only when encrypting, so a mistyped passphrase is caught before
		// data is encrypted with it.
		if (!confirm) {
			p.hideConfirm();
		}
		return (p.showDialog() == PasswordDialog.OK_RESULT) ? p.getNewPassword() : null;
	}

	/** Shows an error the way the dialogs do, in an error choice dialog */
	protected void showError(String message) {
		ChoiceDialog d = ChoiceDialog.showError(frame);
		// html lets a long message wrap
		d.setMessage("<html>" + message + "</html>");
		d.bindCloseKey(KeyEvent.VK_ESCAPE);
		d.createStandardButton(ChoiceDialog.CLOSE_BUTTON);
		CommonsContext.fireEvent("Commons_MainError", d);
		d.showAndGetResult();
		CommonsContext.removeListener("Commons_MainError");
	}

	/** Shows the evaluation form; the system property com.lf.commons.trial.url names the server */
	protected void showEvaluation() {
		EvaluationDialog d = EvaluationDialog.create(frame, CommonsContext.getTextForClass(Main.class, "DIALOG_TITLE_EVALUATION"), CommonsContext.getTextForClass(Main.class, "DIALOG_TEXT_EVALUATION"));
		String url = System.getProperty("com.lf.commons.trial.url");
		if (url != null) {
			try {
				d.setSubmitUrl(new URL(url));
			} catch (MalformedURLException ex) {
				ex.printStackTrace();
			}
		}
		d.addEdition("Basic Edition", CommonsContext.getTextForClass(Main.class, "EDITION_BASIC"), true);
		d.showDialog();
	}

	/**
	 * The database manager of the wizards and the connections dialog: MySQL, PostgreSQL and
	 * embedded Java DB, with the connections kept in the settings, each with an open session.
	 */
	protected AbstractDatabaseManager databaseManager() {
		// Created once, on first use. createDatabase and editConnections call this before reading
		// the field directly.
		if (databaseManager == null) {
			databaseManager = new DefaultDialect() {
				@Override
				public SchemaProps readSchema(AbstractDatabaseConnector connector, java.sql.Connection connection) {
					// the databases of this program carry its schema version (compared by the data import)
					SchemaProps props = super.readSchema(connector, connection);
					// The build's schema version replaces whatever readSchema found.
					props.getProperties().setProperty(SchemaProps.SCHEMA_VERSION_KEY, CommonsContext.getInstance().getBuildProperties().getSchemaVersion());
					return props;
				}
			};
			databaseManager.addTableDescriptor(DatabaseHelper.getConnector(MySQLConnector.class.getName()));
			databaseManager.addTableDescriptor(DatabaseHelper.getConnector(PostgreSQLConnector.class.getName()));
			databaseManager.addTableDescriptor(DatabaseHelper.getConnector(JavaDBEmbeddedConnector.class.getName()));
			PropertyConfiguration config = project.getSettings();
			// Connections are numbered from 1, as storeConnections writes them (i + 1). A missing
			// number is skipped, and a connection without a stored id gets a new one.
			int count = config.getIntOrDefault(KEY_DB_CONNECTIONS + ".count", 0);
			for (int i = 1; i <= count; i++) {
				PropertyConfiguration c = config.getValueOrDefault(KEY_DB_CONNECTIONS + '.' + i + '.', PropertyConfiguration.class, null);
				if (c != null) {
					keepConnection(new DatabaseConnection(c.getValueOrDefault(DatabaseConnection.CONNECTION_ID, String.class, databaseManager.newConnectionId()), c, databaseManager));
				}
			}
		}
		return databaseManager;
	}

	/**
	 * Keeps the connection in the database manager and opens its session: the schema mappings of
	 * the connection become the session's schema aliases, and each alias is registered (all its
	 * tables) and inspected by the backups and the session tabs.
	 */
	protected AbstractDatabaseConnector keepConnection(DatabaseConnection connection) {
		// The connection is saved in the manager before its session opens.
		databaseManager.saveConnection(connection);
		AbstractDatabaseConnector session = databaseManager.openSession(connection, false);
		PropertyConfiguration schemas = connection.getSettings().getValueOrDefault(DatabaseConnection.DB_SCHEMAS, PropertyConfiguration.class, null);
		// A connection with no schema mappings adds no aliases of its own.
		for (Enumeration e = schemas != null ? schemas.keys() : new Vector().elements(); e.hasMoreElements();) {
			String alias = (String) e.nextElement();
			// An alias without a schema name maps to itself.
			session.addSchemaAlias(alias, (String) schemas.getValueOrDefault(alias, String.class, alias));
			// An alias is registered only once across all connections. A second connection with
			// the same alias only adds its own mapping.
			if (!Arrays.asList(databaseManager.getConnectionNames()).contains(alias)) {
				databaseManager.addRegistration(alias, null, null);
				databaseManager.addConnectionName(alias);
			}
		}
		// every session resolves every registered alias; one its connection does not map names the schema of that name
		for (String alias : databaseManager.getConnectionNames()) {
			// Example: connection A maps _DATA to APP and B maps nothing. Once A is kept, B's
			// session also gets _DATA mapped to _DATA.
			for (AbstractDatabaseConnector s : databaseManager.getSessions()) {
				if (s.resolveSchemaAlias(alias) == null) {
					s.addSchemaAlias(alias, alias);
				}
			}
		}
		databaseManager.configureSession(session, true, null, true);
		return session;
	}

	/** Stores the kept connections into the settings file, in the form the VFS manager stores its connections */
	protected void storeConnections() throws IOException {
		PropertyConfiguration config = project.getSettings();
		DatabaseConnection[] connections = databaseManager.getConnections();
		config.setInt(KEY_DB_CONNECTIONS + ".count", connections.length);
		// Numbering restarts at 1, in the order of the manager's current list.
		for (int i = 0; i < connections.length; i++) {
			config.setObject(KEY_DB_CONNECTIONS + '.' + (i + 1) + '.', connections[i].getSettings());
		}
		project.save();
	}

	/** Opens a tab in the database sessions unit for the session of each connection */
	protected void openSessions(DatabaseConnection[] connections) {
		// The two lists run in parallel: the session at each index belongs to the connection at
		// the same index.
		Vector list = new Vector();
		Vector sessions = new Vector();
		for (DatabaseConnection c : connections) {
			list.add(c);
			sessions.add(databaseManager.getActiveSession(c.getConnectionId(null)));
		}
		Task2 task = DatabaseSessionTask.create(list, sessions, null, (p, c, s, title, tooltip, hidden) -> new DatasetTablesTab(s, title, tooltip, hidden),
				true, null, sessionsUnit, null, false, 0);
		windowBar.showTaskDialog(task, task.getIcon(), "Commons_DatabaseSessionTaskDialog", null);
	}

	/**
	 * The database connection wizard: an embedded database below the settings folder, checked,
	 * kept and, when the wizard's check box says so, opened as a session.
	 */
	protected void createDatabase() {
		// databaseManager() runs here first, so the field is set for the lines below.
		DbConnectionWizard w = new DbConnectionWizard(frame, databaseManager(), null);
		PropertyConfiguration settings = new PropertyConfiguration();
		File folder = project.getSettingsFile().getAbsoluteFile().getParentFile();
		DatabaseConnection embedded = new DatabaseConnection(databaseManager.newConnectionId(), settings, databaseManager);
		embedded.setConnectionName(CommonsContext.getTextForClass(Main.class, "NAME_EMBEDDED_DATABASE"));
		embedded.setConnectorType(JavaDBEmbeddedConnector.class.getName());
		// The preset puts the embedded database in the folder "database" beside the settings file,
		// with "app" as user and admin; the wizard may change all of it.
		settings.setObject(DatabaseConnection.DB_NAME, new File(folder, "database").getPath());
		settings.setObject(DatabaseConnection.DB_ADMIN, "app");
		settings.setObject(DatabaseConnection.DB_ADMIN_PWD, "");
		settings.setObject(DatabaseConnection.DB_USER, "app");
		settings.setObject(DatabaseConnection.DB_USER_PWD, "");
		settings.setObject(DatabaseConnection.DB_CREATE, "true");
		// the tables of the user's schema are listed and backed up
		PropertyConfiguration schemas = new PropertyConfiguration();
		schemas.put("_DATA", "APP");
		settings.setObject(DatabaseConnection.DB_SCHEMAS, schemas);
		w.setConnection(embedded);
		w.setVisible(true);
		if (w.getResult() == ButtonBar.RESULT_FINISH) {
			// What is kept is the settings page's connection, not the preset one.
			keepConnection(w.getSettingsPage().getConnection());
			try {
				storeConnections();
			} catch (IOException ex) {
				// A failed store is only printed, and the connection stays kept for this run.
				ex.printStackTrace();
			}
			if (w.getSettingsPage().isCreateSession()) {
				openSessions(new DatabaseConnection[] { w.getSettingsPage().getConnection() });
			}
		}
	}

	/**
	 * The connections dialog: the connections it returns are kept and stored; its connect button
	 * opens the sessions of the chosen ones.
	 */
	protected void editConnections() {
		ConnectionDialog d = new ConnectionDialog(frame);
		// databaseManager() must run before the field is read on the next line.
		d.setDatabase(databaseManager());
		d.setConnections(databaseManager.getSortedConnections());
		d.setCheckListener(windowBar);
		d.setSize(760, 560);
		d.setLocationRelativeTo(frame);
		// OK gives 1, the connect button 2
		int result = d.showModal();
		// Any other result leaves the connections and sessions as they were.
		if (result != 1 && result != 2) {
			return;
		}
		// the sessions of removed or changed connections are closed with their tabs, the others stay open
		for (AbstractDatabaseConnector session : databaseManager.getSessions()) {
			DatabaseConnection kept = databaseManager.getConnectionForSession(session);
			DatabaseConnection edited = null;
			for (Object c : d.getConnections()) {
				if (((DatabaseConnection) c).getConnectionId(null).equals(kept.getConnectionId(null))) {
					edited = (DatabaseConnection) c;
				}
			}
			// Connections are matched by id. One with the same id but other settings counts as
			// changed, and its session and tab are closed.
			if (edited == null || !edited.getSettings().equals(kept.getSettings())) {
				sessionsUnit.removeTab(sessionsUnit.findTab(session));
				session.disconnect();
				databaseManager.closeSession(session);
			}
		}
		// The dialog's list replaces the kept one. Every connection left without a session,
		// whether new or just closed above, is kept again and gets a session.
		databaseManager.setConnections(d.getConnections());
		for (DatabaseConnection c : databaseManager.getConnections()) {
			if (databaseManager.getSessionsForConnection(c.getConnectionId(null)).length == 0) {
				keepConnection(c);
			}
		}
		try {
			storeConnections();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		if (result == 2) {
			DatabaseConnection[] selected = d.getSelectedConnections();
			for (int i = 0; i < selected.length; i++) {
				// The dialog's selected objects are swapped for the manager's connections with the
				// same id, whose active sessions openSessions looks up.
				selected[i] = databaseManager.getConnection(selected[i].getConnectionId(null));
			}
			openSessions(selected);
		}
	}

	/** The data export wizard; its configuration drives the backup task of the chosen database */
	protected void exportData() {
		DataExportWizard w = new DataExportWizard(frame, databaseManager(), null);
		w.setVisible(true);
		PropertyConfiguration config = w.buildConfig();
		if (config == null) {
			return;
		}
		// Only the first selected file, and below the first chosen database, are used.
		String[] files = config.getValue("SELECTION", String[].class);
		// the chosen archive format, by the flags of the options page
		int format = config.getBooleanOrDefault("radioButtonZIP", false) ? ArchiveOptionsPanel.zipFlag
				: config.getBooleanOrDefault("radioButtonZIPPassword", false) ? ArchiveOptionsPanel.zipPasswordFlag
				: config.getBooleanOrDefault("radioButtonPGP", false) ? ArchiveOptionsPanel.pgpFlag : ArchiveOptionsPanel.xmlFlag;
		// With no radio flag set the format above falls back to XML. ZIP is checked first, then
		// ZIP with password, then PGP.
		Task2 task = BackupCreateTask.createBackupTask(IconCache.loadIcon(Main.class.getResource("/com/lf/commons/resource/data_out_16.png").toString()), "Commons_CreateBackupTask", statusBar, new File(files[0]),
				DatabaseDataDocument.createBackupProperties(), w.getDataPage().getDatabases()[0], databaseManager.getRegistrations(),
				databaseManager.getConnectionNames(), CommonsContext.getInstance().getBuildProperties(), null, format, null, null, null, false, null, true);
		windowBar.showTaskDialog(task, task.getIcon(), "Commons_CreateBackupTaskDialog", null);
	}

	/** The data import wizard; the archive its summary page read is imported into the chosen database */
	protected void importData() {
		DataImportWizard w = new DataImportWizard(frame, databaseManager(), null);
		// the summary accepts archives of this program
		w.getOptionsPage().setSource(CommonsContext.getInstance().getBuildProperties());
		w.getOptionsPage().setArchiveName(CommonsContext.getInstance().getBuildProperties().getId());
		w.setVisible(true);
		if (w.buildConfig() == null) {
			return;
		}
		SummaryPage summary = w.getOptionsPage();
		// Only the first chosen file and the first chosen database are used.
		Task2 task = BackupImportTask.createImportTask(IconCache.loadIcon(Main.class.getResource("/com/lf/commons/resource/data_into_16.png").toString()), "Commons_ImportBackupTask", statusBar, w.getFilePage().getFiles()[0].getName(),
				w.getDataPage().getDatabases()[0], summary.getDatabaseInfo(), summary.getArchiveElement(), true);
		windowBar.showTaskDialog(task, task.getIcon(), "Commons_ImportBackupTaskDialog", null);
	}

	/**
	 * Checks the URLs the user gives (separated by spaces) in the download dialog; each file picked
	 * there is downloaded into a chosen folder as a task
	 */
	protected void downloadFiles() {
		InputDialog input = InputDialog.create(frame, null, CommonsContext.getTextForClass(Main.class, "DIALOG_TITLE_DOWNLOAD"), null);
		if (input.showAndGetResult() != InputDialog.RESULT_OK) {
			return;
		}
		DownloadDialog d = DownloadDialog.createDialog(frame, null, null);
		// Blanks are trimmed first, so "  a  b " gives the two URLs a and b rather than an empty
		// first one.
		d.setUrls(input.getInputText().trim().split("\\s+"), true);
		d.registerEscapeKey(KeyEvent.VK_ESCAPE);
		if (d.showModal() != DownloadDialog.OK_OPTION) {
			return;
		}
		JFileChooser chooser = new JFileChooser();
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		if (chooser.showOpenDialog(frame) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		// One download task is started per picked file, each into the chosen folder.
		for (FileObject file : d.getSelectedFiles()) {
			Task2 task = DownloadTask.create(file.getName().getURI(), null, VFSUtils.getDownloadFile(chooser.getSelectedFile(), file), null, true);
			windowBar.showTaskDialog(task, task.getIcon(), null, null);
		}
	}

	/** Adds an item to the tools menu that runs the action; its text is the one of the key in texts.conf */
	protected void addTool(String key, ActionListener action) {
		// toolsMenu must already exist; createMenuBar sets it before the tools block.
		JMenuItem item = new JMenuItem(CommonsContext.getTextForClass(Main.class, key));
		item.addActionListener(action);
		toolsMenu.add(item);
	}

	public MainProject getProject() {
		return project;
	}

	public JFrame getFrame() {
		return frame;
	}

	public WindowBar getWindowBar() {
		return windowBar;
	}

	public StatusBar getStatusBar() {
		return statusBar;
	}
}
