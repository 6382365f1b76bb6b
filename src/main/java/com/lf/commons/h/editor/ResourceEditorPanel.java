package com.lf.commons.h.editor;

import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.docking.WindowBar;
import com.lf.commons.docking.WindowStateUtils;
import com.lf.commons.vfs.session.VFSSessionsUnit;
import com.lf.commons.fileinfo.DataSource;
import com.lf.commons.fileinfo.PatternFileFilter;
import com.lf.commons.content.FileResource;
import com.lf.commons.model.AbstractProject;
import com.lf.commons.model.ProjectUnit;
import com.lf.commons.support.CommonUtils;
import com.lf.commons.swing.BackgroundWorker;
import com.lf.commons.swing.CommandSet;
import com.lf.commons.swing.MemoryMonitorPanel;
import com.lf.commons.swing.NodeSource;
import com.lf.commons.swing.StatusBar;
import com.lf.commons.filebrowser2.ResourcePropertiesPanel;
import com.lf.vfslib.net.VFSUtils;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.beans.Beans;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentListener;

import org.apache.commons.vfs2.FileObject;
import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rsyntaxtextarea.SyntaxConstants;
import org.fife.ui.rtextarea.RTextScrollPane;

/**
 * Generic resource editor for text resources.
 * 
 */
public class ResourceEditorPanel extends JPanel
		implements NodeSource,ResourceEditor,ProjectUnit
{
	// Ops ---------------------------------------------------------------
	/**
	 * Our data source, or null if unloaded.
	 **/
	protected DataSource dataSource = null;

	/**
	 * Whether saving is allowed; false while loading asynchronously.
	 **/
	protected boolean saveAllowed = true;

	/**
	 * Contents buffer.
	 **/
	protected char[] buffer = null;

	/**
	 * External status panel holder (if any). Initially null. After
	 * construction, an external holder may be set, and our own status
	 * panel is removed.
	 **/
	protected StatusBar customHolder = null;
	
	/**
	 * Our unit name if our features are materialized.
	 **/
	protected String unitName = null;

	/**
	 * Our host if any.
	 **/
	protected AbstractProject unitHost = null;

	/**
	 * Our listener that monitors editor document's modifications.
	 **/
	protected DocumentListener documentListener = null;

	/**
	 * Whether user has modified the resource.
	 **/
	protected boolean dirty = false;

	/**
	 * Whether editing of our resource is disabled.
	 **/
	protected boolean readOnly = false;

	/**
	 * Save/save as labels array to act as commands list.
	 **/
	protected String[] saveLabels = {"Save","Save As",
			"Save As Network File"};

	/**
	 * Command items set by the host; null until set, so use null-checks.
	 **/
	protected CommandSet[] actions = null;

	/**
	 * Set of filters to let other features such as file pickers display.
	 **/
	protected PatternFileFilter[] options = null;

	/**
	 * Default option filter.
	 **/
	protected PatternFileFilter defaultOption = null;

	/**
	 * List of LoadListener.
	 **/
	protected Vector listeners;

	/**
	 * The task performing a background operation (IO, encoding, etc),
	 * we're connected to for UI updates if any.
	 **/
	protected BackgroundWorker backgroundTask = null;
	// Construction ------------------------------------------------------

	/**
	 * Create empty text file editor.
	 **/
	public ResourceEditorPanel()
	{
		// Setup UI
		initComponents();

		// If design-time, jump away
		if (Beans.isDesignTime())
			return;

		// Register with context and setup listener list
		CommonsContext.logObject(this,ResourceEditorPanel.class);
		// Not created at design time, so the load listener methods would fail on a design-time
		// instance.
		this.listeners = new Vector(0);

		// Apply toolbar listener
		ToolBarListener listener = new ToolBarListener(this);
		// One shared listener tells the buttons apart by event source.
		this.buttonSave_I18N.addActionListener(listener);
		this.buttonSaveAs_I18N.addActionListener(listener);
		this.buttonSaveAsURL_I18N.addActionListener(listener);
		this.buttonProperties_I18N.addActionListener(listener);

		// Apply editor defaults
		this.editorScroll.getVerticalScrollBar().setUnitIncrement(10);
		this.editorScroll.getHorizontalScrollBar().setUnitIncrement(10);
		this.documentListener = new DocumentChangeListener(this);
		// Any later insert or remove in the editor document marks the panel dirty.
		this.editor.getDocument().addDocumentListener(this.documentListener);

		// Show contents editor
		CardLayout cl = (CardLayout) this.cardPanel.getLayout();
		cl.show(this.cardPanel,"content");

		// Setup progress panel -------------------------------------
		MemoryMonitorPanel handle = this.progressPanel.getProgressPanel();
		handle.setShowPercent(100);
		// The GC button is removed from the progress panel, leaving only the progress display.
		handle.getGcButton().getParent().remove(handle.getGcButton());
		this.progressPanel.setTimeVisible(false);
	}

	// Lifecycle ----------------------------------------------------------
	@Override
	protected void finalize () throws java.lang.Throwable
	{
		super.finalize();
		// listeners is null for instances built at design time.
		if (this.listeners != null)
		{
			this.listeners.removeAllElements();
		}
	}



	// Data source guarded ops ------------------------------------------------
	@Override
	public BackgroundWorker loadResource (DataSource resource,
			boolean asynchronous)
	{
		// Remember resource
		this.dataSource = resource;

		// If synchronous, nothing more to do here
		if (!asynchronous)
		{
			// Remember load flags
			this.saveAllowed = true;

			// In synchronous mode the caller loads the content itself; no task is created.
			return null;
		}

		// Else, forget save capability for a while
		this.saveAllowed = false;

		// Create a task that loads the resource and gets called back when loaded
		MemoryMonitorPanel handle
		= getActiveHolder().getProgressPanel();
		// The worker is returned without being started, unlike startSave, which starts it itself;
		// the caller is expected to start it.
		this.backgroundTask = BackgroundWorker.createTimed( 1,
				new LoadingTask(this,handle,resource),
				0,
				new ContentLoader(this,resource),
				new ContentApplier(this,handle));
		return this.backgroundTask;
	}

	@Override
	public BackgroundWorker getWorker()
	{
		return this.backgroundTask;
	}

	@Override
	public boolean isSaveAllowed()
	{
		return this.saveAllowed;
	}

	@Override
	public DataSource getSource ()
	{
		return this.dataSource;
	}

	// NodeSource --------------------------------------------------------
	@Override
	public Component getComponent ()
	{
		return this;
	}

	// Status panel holders ------------------------------------------------
	@Override
	public void setCustomHolder(StatusBar holder)
	{
		// With an external status bar attached, our own status panel is removed and progress goes
		// to the holder from then on; null is rejected.
		if (holder != null)
		{
			// Remove status panel and set holder
			super.remove(this.statusPanel);
			this.customHolder = holder;
		}
		else
			throw new NullPointerException();
	}

	/**
	 * @return Current active holder for status panel; if we have a custom
	 *         holder attached, we'll return that, else we'll return our own
	 *         progress holder.
	 **/
	protected StatusBar getActiveHolder()
	{
		return (this.customHolder != null)
		? this.customHolder
				: this.progressPanel;
	}

	// Unit materialization --------------------------------------------------
	@Override
	public void configureUnit(String fileName, PropertyConfiguration config)
	{
	}

	@Override
	public void storeUnit (String fileName, PropertyConfiguration config)
	{
	}

	@Override
	public void unitRegistered(AbstractProject host,String unitName)
	{
		// Remember
		this.unitName = unitName;
		this.unitHost = host;
	}

	@Override
	public void unitUnregistered (AbstractProject host,String unitName)
	{
		// Clear
		this.unitName = null;
		this.unitHost = null;
	}

	public RSyntaxTextArea getEditor ()
	{
		return this.editor;
	}

	@Override
	public boolean isDirty ()
	{
		return this.dirty;
	}

	@Override
	public void clearDirty ()
	{
		this.dirty = false;
		refreshButtonStates();
	}

	@Override
	public boolean isReadOnly ()
	{
		return this.readOnly;
	}

	@Override
	public void setReadOnly (boolean readOnly)
	{
		this.readOnly = readOnly;
		refreshButtonStates();
	}

	@Override
	public String getUnitName ()
	{
		return (this.dataSource != null)
		? this.dataSource.getName()
				: "";
	}


	// Resource info -------------------------------------------------------
	@Override
	public String getPath ()
	{
		return (this.dataSource != null)
		? this.dataSource.getPath()
				: "";
	}

	@Override
	public Icon getIcon ()
	{
		return (this.dataSource != null)
		? this.dataSource.getIcon()
				: null;
	}



	// Save filters --------------------------------------------------------
	@Override
	public void setFilters (PatternFileFilter[] options, PatternFileFilter def)
	{
		this.options = options;
		this.defaultOption = def;
	}

	@Override
	public PatternFileFilter[] getOptions ()
	{
		return this.options;
	}

	@Override
	public PatternFileFilter getDefaultOption ()
	{
		return this.defaultOption;
	}



	// Commands ------------------------------------------------------------
	@Override
	public String[] getNames ()
	{
		return this.saveLabels;
	}

	@Override
	public void setItems (CommandSet[] items)
	{
		// Remember
		this.actions = items;
		// A null item array clears the commands and skips the sync, since there is nothing to
		// enable.
		if (this.actions == null)
			return;

		// Refresh our buttons
		refreshButtonStates();

		// Sync buttons with items
		CommandSet sa = CommandSet.findByName(items,"Save");
		// Host commands copy the enabled state of the matching toolbar buttons, which
		// refreshButtonStates has just updated.
		if (sa != null)
			sa.setEnabled(this.buttonSave_I18N.isEnabled());
		sa = CommandSet.findByName(items,"Save As");
		if (sa != null)
			sa.setEnabled(this.buttonSaveAs_I18N.isEnabled());
		sa = CommandSet.findByName(items,"Save As Network File");
		if (sa != null)
			sa.setEnabled(this.buttonSaveAsURL_I18N.isEnabled());
	}

	@Override
	public void addItem (CommandSet action)
	{
		// If this is save, execute
		if (action.getName().equals("Save"))
		{
			startSave(1);
		}
		else if (action.getName().equals("Save As"))
		{
			startSave(3);
		}
		else if (action.getName().equals("Save As Network File"))
		{
			startSave(4);
		}
	}

	@Override
	public void clear ()
	{
		this.actions = null;
	}

	// Util --------------------------------------------------------------
	protected BackgroundWorker startSave (int type)
	{
		MemoryMonitorPanel mon = getActiveHolder()
		.getProgressPanel();
		this.backgroundTask = BackgroundWorker.createTimed( 1,
				new SaveStarter(this, mon, type),
				0,
				new ActionRunner(this, type),
				new SaveFinisher(this, mon));
		// Unlike loadResource, save starts the worker immediately.
		this.backgroundTask.start();
		return this.backgroundTask;
	}

	protected void refreshButtonStates ()
	{
		// If a background task is running, quit
		if (this.backgroundTask != null)
			return;

		// Check whether the resource can be overwritten
		boolean canWrite = false;
		// VFS-backed resources are checked through their FileObject, other sources as local paths;
		// any failure leaves canWrite false.
		if (this.dataSource instanceof FileResource)
		{
			try
			{
				FileObject fo = ((FileResource) this.dataSource).getFile();
				canWrite = VFSUtils.exists(fo, false)
				&& VFSUtils.isFile(fo, false)
				&& VFSUtils.canWrite(fo,false);
			}
			catch (Exception ex)
			{
				// nop
			}
		}
		else
		{
			try
			{
				File f = new File(this.dataSource.getPath());
				canWrite = f.exists() && f.isFile() && f.canWrite();
			}
			catch (Exception ex)
			{
				// nop
			}
		}
		this.editor.setEditable(!this.readOnly);
		this.buttonSave_I18N.setEnabled(this.saveAllowed
				&& !this.readOnly && canWrite);
		// Save As does not depend on the current target being writable or on readOnly.
		this.buttonSaveAs_I18N.setEnabled(this.saveAllowed);

		// Save as URL is only available if a client VFS session unit is present
		// in hosts' window list
		boolean hasVFS = false;
		// Saving to a network target needs a VFS sessions window in the enclosing container.
		WindowBar mw = WindowStateUtils.findContainer(this);
		if (mw != null)
		{
			VFSSessionsUnit panel = (VFSSessionsUnit)
			((WindowBar) mw).getWindowOfClass( VFSSessionsUnit.class);
			hasVFS = (panel != null);
		}
		this.buttonSaveAsURL_I18N.setEnabled(this.saveAllowed && hasVFS);

		this.buttonProperties_I18N.setEnabled(true);
	}

	// Editor contents -----------------------------------------------------
	@Override
	public InputStream getContentStream ()
	{
		try
		{
			String s = this.editor.getText();
			byte[] buffer;
			// The source's encoding is used when it has one; otherwise getBytes uses the platform
			// default charset.
			String charSet = this.dataSource.getEncoding();
			if (charSet != null)
			{
				buffer = s.getBytes(charSet);
			}
			else
			{
				buffer = s.getBytes();
			}
			return new ByteArrayInputStream(buffer);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			// Null is returned when encoding fails, for example with an unknown charset name.
			return null;
		}
	}

	// Focus ---------------------------------------------------------------
	@Override
	public void requestEditorFocus ()
	{
		// Focus is requested later on the EDT so it runs after pending layout and events.
		SwingUtilities.invokeLater(new FocusRequester(this));
	}


	@Override
	public BackgroundWorker save ()
	{
		return startSave(2);
	}


	/**
	 * Accepts sources whose content type is one of the supported syntax
	 * styles.
	 *
	 * @param source the source to check
	 **/
	@Override
	public boolean acceptsSource (DataSource source)
	{
		String s = source.getContentType();
		// Sources without a content type are never accepted.
		if (s != null)
		{
			return CommonUtils.arrayContains(s,
					getSyntaxStyleKeys());
		}
		else
			return false;
	}

	// Our syntax styles
	public static String[] getSyntaxStyleKeys()
	{
		String[] result = new String[0];
		try
		{
			// Every field declared on SyntaxConstants is read statically and cast to a String
			// array, so the constants are taken to be the accepted content types.
			Field[] fields = SyntaxConstants.class
			.getDeclaredFields();
			for (int i = 0; i < fields.length; i++)
			{
				result = (String[]) CommonUtils.appendToArray(result,
						fields[i].get(null));
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return result;
	}

	@Override
	public void addLoadListener(LoadListener listener)
	{
		this.listeners.addElement(listener);
	}

	@Override
	public void removeLoadListener(LoadListener listener)
	{
		this.listeners.removeElement(listener);
	}

	// Naming --------------------------------------------------------------
	@Override
	public String getDisplayName()
	{
		return CommonsContext.getTextForClass(getClass(),"DISPLAY_NAME");
	}


	private void initComponents()
	{
		this.toolBarPanel = new JPanel();
		this.toolBar = new JToolBar();
		this.buttonSave_I18N = new JButton();
		this.buttonSaveAs_I18N = new JButton();
		this.buttonSaveAsURL_I18N = new JButton();
		this.buttonProperties_I18N = new JToggleButton();
		this.cardPanel = new JPanel();
		this.editorScroll = new RTextScrollPane();
		this.editor = new RSyntaxTextArea();
		this.propertiesScroll = new JScrollPane();
		this.propertiesPanel = new ResourcePropertiesPanel();
		this.statusPanel = new JPanel();
		this.progressPanel = new StatusBar();

		setLayout(new BorderLayout());

		this.toolBarPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		// In TableLayout, -2.0 is preferred size and -1.0 fills the remaining space.
		this.toolBarPanel.setLayout(new TableLayout(new double[][] {{-2.0, -1.0}, {-2.0}}));
		((TableLayout)this.toolBarPanel.getLayout()).setHGap(5);
		((TableLayout)this.toolBarPanel.getLayout()).setVGap(5);

		this.toolBar.setFloatable(false);

		this.buttonSave_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/disk_blue_16.png")));
		this.buttonSave_I18N.setToolTipText("Save...");
		this.buttonSave_I18N.setActionCommand("save");
		this.toolBar.add(this.buttonSave_I18N);

		this.buttonSaveAs_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/folder_into_16.png")));
		this.buttonSaveAs_I18N.setToolTipText("Save as...");
		this.buttonSaveAs_I18N.setActionCommand("saveas");
		this.toolBar.add(this.buttonSaveAs_I18N);

		this.buttonSaveAsURL_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/client_network_into_16.png")));
		this.buttonSaveAsURL_I18N.setToolTipText("Save as network file...");
		this.buttonSaveAsURL_I18N.setActionCommand("saveasurl");
		this.toolBar.add(this.buttonSaveAsURL_I18N);

		this.toolBar.addSeparator();

		this.buttonProperties_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/about_16.png")));
		this.buttonProperties_I18N.setToolTipText("Show resource properties");
		this.buttonProperties_I18N.setActionCommand("props");
		this.toolBar.add(this.buttonProperties_I18N);

		this.toolBarPanel.add(this.toolBar, new TableLayoutConstraints(0, 0, 0, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

		add(this.toolBarPanel, BorderLayout.NORTH);

		this.cardPanel.setLayout(new CardLayout());

		this.editor.setFont(new Font("Monospaced", 0, 12));
		this.editor.setCurrentLineHighlightColor(new Color(255, 255, 215));
		this.editor.setBorder(null);
		this.editor.setPopupMenu(null);
		this.editorScroll.setViewportView(this.editor);

		// Card names "content" and "properties" are the keys the constructor and the toolbar
		// listener switch between.
		this.cardPanel.add(this.editorScroll, "content");

		this.propertiesPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
		this.propertiesScroll.setViewportView(this.propertiesPanel);

		this.cardPanel.add(this.propertiesScroll, "properties");

		add(this.cardPanel, BorderLayout.CENTER);

		this.statusPanel.setBorder(new EmptyBorder(2, 5, 0, 5));
		this.statusPanel.setLayout(new TableLayout(new double[][] {{-1.0}, {-1.0}}));

		this.progressPanel.setTimeVisible(false);
		this.progressPanel.setBordered(false);
		// Passed as 100, the same value the constructor gives setShowPercent.
		this.progressPanel.setVisibilityThreshold(100);
		this.progressPanel.setBorder(null);
		this.statusPanel.add(this.progressPanel, new TableLayoutConstraints(0, 0, 0, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));

		add(this.statusPanel, BorderLayout.SOUTH);

	}

	// UI ------------------------------------------------------------------
	private JPanel toolBarPanel;
	private JToolBar toolBar;
	JButton buttonSave_I18N;
	JButton buttonSaveAs_I18N;
	JButton buttonSaveAsURL_I18N;
	JToggleButton buttonProperties_I18N;
	JPanel cardPanel;
	private RTextScrollPane editorScroll;
	RSyntaxTextArea editor;
	protected JScrollPane propertiesScroll;
	ResourcePropertiesPanel propertiesPanel;
	protected JPanel statusPanel;
	protected StatusBar progressPanel;
}
