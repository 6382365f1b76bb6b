package com.lf.commons.dialogs;

import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.fileinfo.PatternFileFilter;
import com.lf.commons.model.AbstractProject;
import com.lf.commons.model.ComponentBinder;
import com.lf.commons.model.ProjectUnit;
import com.lf.commons.swing.DeferredRefresher;
import com.lf.commons.swing.GuiUtils;
import com.lf.commons.swing.IconCache;
import com.lf.commons.swing.StatusBar;
import com.lf.commons.filebrowser2.VfsBrowserPanel;
import com.lf.commons.docking.WindowBar;
import com.lf.vfslib.net.VFSConnection;
import com.lf.vfslib.net.VFSUtils;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyBoundsListener;
import java.awt.event.KeyEvent;
import java.beans.Beans;
import java.net.URL;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.commons.vfs2.FileObject;

/**
 * Dialog for browsing through VFS file systems (Virtual File System, Apache commons).
 */
@SuppressWarnings("serial")
public class VfsFileDialog extends JDialog implements ProjectUnit, ActionListener, DocumentListener
{

	public static final URL networkIconUrl = IconCache.class.getResource( "/com/lf/commons/resource/client_network_16.png" );

	protected int result = JOptionPane.CANCEL_OPTION;

	protected FileObject selectedFile = null;

	protected boolean saveMode = false;
	
	protected String helpTopic = null;
	
	protected HierarchyBoundsListener hierarchyListener = null;
	
	/** Counts the approve checks started; a check that a newer one has followed sets no state. */
	protected volatile int approveChecks = 0;
	
	protected VfsBrowserPanel fileChooserPanel;

	private StatusBar connectionBar;
	protected JButton buttonApprove_I18N;
	protected JButton buttonCancel_I18N;
	protected JButton helpButton;

	/**
	 * Construct a VfsFileDialog with null parent dialog.
	 */
	public VfsFileDialog()
	{
		// A null owner makes the dialog modeless, because setModal is only called for a non-null
		// parent in the other constructors.
		super( (Dialog)null );
		buildLayout();
		// In a GUI builder only the components are built; listeners and defaults are skipped so
		// design-time rendering does not touch CommonsContext.
		if ( Beans.isDesignTime() )
			return;
		setUpDialog();
	}

	/**
	 * Construct a VfsFileDialog with the specified parent.
	 */
	public VfsFileDialog( Frame parentFrame )
	{
		super( parentFrame );
		if ( parentFrame != null )
			super.setModal( true );
		buildLayout();
		if ( Beans.isDesignTime() )
			return;
		setUpDialog();
	}

	/**
	 * Construct a VfsFileDialog with the specified parent.
	 */
	public VfsFileDialog( Dialog dialog )
	{
		super( dialog );
		if ( dialog != null )
			super.setModal( true );
		buildLayout();
		if ( Beans.isDesignTime() )
			return;
		setUpDialog();
	}

	/**
	 * Set up listeners and defaults of the dialog
	 */
	private void setUpDialog()
	{
		// Log ourselves
		CommonsContext.logObject( this, VfsFileDialog.class );

		// Set up dialog
		super.setTitle( CommonsContext.getTextForClass( VfsFileDialog.class, "TITLE" ) );
		// This listener only hides the window, so the same instance can be shown again and its
		// result read after close.
		super.addWindowListener( new HideOnCloseListener(this) );

		// Link up mouse listener to the table view
		TableDoubleClickListener l = new TableDoubleClickListener(this);
		// Double-clicking a row in the table view is handled by TableDoubleClickListener, which
		// holds this dialog.
		fileChooserPanel.getTableView().addMouseListener( l );

		// Set up defaults
		super.setSize( new Dimension( 590, 380 ) );

		// Listen to components
		buttonApprove_I18N.addActionListener( this );
		buttonCancel_I18N.addActionListener( this );
		helpButton.addActionListener( this );
		// Each edit of the selection text rechecks whether the approve button may be enabled.
		fileChooserPanel.getSelectionField().getDocument().addDocumentListener( this );
		fileChooserPanel.getSelectionField().addKeyListener( new EnterKeyListener5(this) );
		// The status bar is created in buildLayout, so this call must come after it; setUpDialog
		// always runs after buildLayout.
		fileChooserPanel.setStatusPanel( this.connectionBar );

		// Set up button states
		updateApproveState();
	}

	/**
	 * Show the dialog modally and return the result of the show.
	 * 
	 * @return the result (JOptionPane.CANCEL_OPTION or JOptionPane.OK_OPTION)
	 */
	public int showDialog()
	{
		final ShowDialogTask8 showTask = new ShowDialogTask8(this);

		// Off the dispatch thread the show is run synchronously on it, so result is read only
		// after the dialog has been shown and closed when modal.
		if ( !SwingUtilities.isEventDispatchThread() )
		{
			try
			{
				SwingUtilities.invokeAndWait( showTask );
			}
			catch ( Exception e )
			{
				// A failed or interrupted show is only printed; result then keeps its last value,
				// CANCEL_OPTION after a fresh construction.
				e.printStackTrace();
			}
		}
		else
		{
			setVisible( true );
		}

		// For a modal dialog this is the value set while it was open; for a modeless one the call
		// returns at once and this is still CANCEL_OPTION.
		return result;
	}

	/**
	 * Before showing, set our result to cancel.
	 */
	@Override
	public void setVisible( boolean b )
	{
		// Result is reset only on a hidden-to-shown transition, so a second setVisible(true) while
		// open keeps a result already set.
		if ( b && !super.isVisible() )
			result = JOptionPane.CANCEL_OPTION;
		// The resize listener lives only while the dialog is visible; the null check keeps
		// repeated shows from adding it twice.
		if ( b && hierarchyListener == null )
			hierarchyListener = GuiUtils.addDialogResizeListener(connectionBar, this);
		else if ( !b && hierarchyListener != null )
		{
			GuiUtils.removeDialogResizeListener(this, hierarchyListener);
			hierarchyListener = null;
		}
		super.setVisible( b );
	}

	/**
	 * Register the ESCAPE key to cancel the dialog.
	 * 
	 * @param keyCode
	 *            -- escape code (i.e., KeyEvent.VK_ESCAPE)
	 */
	public void registerEscapeKey( int keyCode )
	{
		KeyStroke escapeStroke = KeyStroke.getKeyStroke( keyCode, 0 );
		// The escape key is routed to actionPerformed with the root pane as source.
		super.getRootPane().registerKeyboardAction( this, escapeStroke, JComponent.WHEN_IN_FOCUSED_WINDOW );
		// Closing through the frame then does nothing by itself; the close is routed through
		// EscapeCloseAdapter instead, in addition to the hide listener already added.
		super.setDefaultCloseOperation( WindowConstants.DO_NOTHING_ON_CLOSE );
		super.addWindowListener( new EscapeCloseAdapter(this) );
	}

	// /////////////////////////////////////////////////////////////////////////
	// ProjectUnit implementation
	// /////////////////////////////////////////////////////////////////////////

	/**
	 * Add all the settings that we saved before.
	 * 
	 * @param unitName
	 * @param config
	 */
	@Override
	public void configureUnit( String unitName, PropertyConfiguration config )
	{
		fileChooserPanel.configureUnit( unitName, config );
		// The panel settings are restored before the dialog's own bounds, under the same unit
		// name.
		ComponentBinder.restoreDialog( unitName, config, this, "this" );
	}

	/**
	 * Store all the settings saved so far.
	 * 
	 * @param unitName
	 * @param config
	 */
	@Override
	public void storeUnit( String unitName, PropertyConfiguration config )
	{
		fileChooserPanel.storeUnit( unitName, config );
		// Saved in the same order as configureUnit restores them.
		ComponentBinder.saveDialog( unitName, config, this, "this" );
	}

	@Override
	public void unitRegistered(AbstractProject construct, String unitName)
	{
	}

	@Override
	public void unitUnregistered(AbstractProject construct, String unitName)
	{
	}

	// /////////////////////////////////////////////////////////////////////////
	// Accessors
	// /////////////////////////////////////////////////////////////////////////

	/**
	 * Retrieve the result of the show.
	 * 
	 * @return the result, an enumerated pseudo-boolean -- JOptionPane.CANCEL_OPTION or
	 *         JOptionPane.OK_OPTION)
	 */
	public int getResult()
	{
		return result;
	}

	/**
	 * Gets the selected items of this dialog.
	 */
	public PatternFileFilter[] getSelectedItems()
	{
		return fileChooserPanel.getSites();
	}

	/**
	 * Adds a filter item to the select list.
	 */
	public void addSelectedItem( PatternFileFilter item )
	{
		fileChooserPanel.addSite( item );
	}
	
	/**
	 * Checks for the existence of the given filter in the select list.
	 */
	public boolean containsItem( PatternFileFilter item )
	{
		return java.util.Arrays.asList( fileChooserPanel.getSites() ).contains( item );
	}

	/**
	 * Clears the all sites in our select list.
	 */
	public void clearSelection()
	{
		fileChooserPanel.clearSites();
	}

	/**
	 * Gets the currently-highlighted text field item.
	 */
	public PatternFileFilter getCurrentItem()
	{
		return fileChooserPanel.getDefaultSite();
	}

	/**
	 * Checks to see whether or not there is a selection.
	 */
	public boolean hasSelection()
	{
		return fileChooserPanel.containsDefaultSite();
	}

	/**
	 * Sets whether or not the default site is listed
	 */
	public void setFilesFiltered( boolean enabled )
	{
		fileChooserPanel.setDefaultSiteListed( enabled );
	}

	/**
	 * Removes the given filter from the select list
	 */
	public void removeSelectedItem( PatternFileFilter item )
	{
		fileChooserPanel.removeSite( item );
	}

	/**
	 * Gets the "lead" item in our filter list.
	 */
	public PatternFileFilter getLeadItem()
	{
		return fileChooserPanel.getSelectedSite();
	}

	/**
	 * Gets the current directory of the browser panel.
	 */
	public FileObject getCurrentDirectory()
	{
		return fileChooserPanel.getCurrentFolder();
	}

	/**
	 * Sets the current directory and remembers it if the panel accepted it.
	 */
	public void setCurrentDirectory( FileObject directory )
	{
		fileChooserPanel.navigateTo( directory );
		// The panel may refuse or change the directory; selectedFile is only updated when it now
		// equals the requested one.
		FileObject currentDirectory = getCurrentDirectory();
		if ( currentDirectory != null && currentDirectory.equals( directory ) )
			this.selectedFile = directory;
	}

	/**
	 * Sets whether or not multiple files may be selected.
	 */
	public void setMultiSelectionEnabled( boolean enabled )
	{
		fileChooserPanel.setSelectionMultiple( enabled );
	}

	/**
	 * Checks whether the browser panel allows multiple selection.
	 */
	public boolean isApprovable()
	{
		return fileChooserPanel.isMultipleSelection();
	}

	/**
	 * Gets all selected files.
	 */
	public FileObject[] getSelectedFiles()
	{
		return fileChooserPanel.resolveFileObjects();
	}

	/**
	 * Gets the selected file.
	 */
	public FileObject getSelectedFile()
	{
		return fileChooserPanel.getSelectedFileObject();
	}

	/**
	 * Sets the selected files; their parent is remembered if it is the current directory.
	 */
	public void setSelectedFiles( FileObject[] files )
	{
		fileChooserPanel.setSelectedFileObjects( files );
		// Only the first file's parent is compared; a null or empty array leaves selectedFile
		// unchanged.
		if ( files != null && files.length != 0 )
		{
			FileObject currentDirectory = getCurrentDirectory();
			FileObject parent = VFSUtils.getParent( files[0] );
			if ( currentDirectory != null && parent != null && currentDirectory.equals( parent ) )
				selectedFile = currentDirectory;
		}
	}

	/**
	 * Sets the selected file; its parent is remembered if it is the current directory.
	 */
	public void setSelectedFile( FileObject file )
	{
		fileChooserPanel.setSelectedFileObject2( file );
		FileObject currentDirectory = getCurrentDirectory();
		// A null parent, for example for a root, leaves selectedFile unchanged.
		FileObject parent = VFSUtils.getParent( file );
		if ( currentDirectory != null && parent != null && currentDirectory.equals( parent ) )
			selectedFile = currentDirectory;
	}

	/**
	 * Sets the text of the approve button.
	 */
	public void setApproveText( String text )
	{
		buttonApprove_I18N.setText( text );
	}

	/**
	 * Sets our selection mode.
	 */
	public void setFileSelectionMode( int mode )
	{
		fileChooserPanel.setMode( mode );
	}

	/**
	 * An "open" dialog.
	 */
	public void openDialog()
	{
		// Set button text
		this.setApproveText( CommonsContext.getTextForClass( VfsFileDialog.class, "OPEN" ) );

		// Synchronize icon + text
		this.saveMode = false;
		// The approve state depends on saveMode, so it is recomputed after the mode flag changes.
		this.updateApproveState();

		// Set up deferred focus thread
		if ( fileChooserPanel.getSelectionField().isEnabled() )
			new DeferredRefresher( fileChooserPanel.getSelectionField() );
		else
			new DeferredRefresher( buttonCancel_I18N );

		// Focus goes to the selection field when editable, otherwise to Cancel, before the dialog
		// blocks here.
		showDialog();
	}

	/**
	 * An accessor for our selection mode.
	 */
	public int getFileSelectionMode()
	{
		return fileChooserPanel.getMode();
	}

	/**
	 * Sets the saving mode of this dialog.
	 * 
	 * @param saveMode
	 *            -- whether this is a save-mode dialog.
	 */
	public void setSaveMode( boolean saveMode )
	{
		this.saveMode = saveMode;
	}

	/**
	 * Retrieves whether or not this dialog is operating in saving state.
	 */
	public boolean isSaveMode()
	{
		return saveMode;
	}

	/**
	 * A "save" dialog.
	 */
	public void saveDialog()
	{
		// Set button text
		this.setApproveText( CommonsContext.getTextForClass( VfsFileDialog.class, "SAVE" ) );

		// Synchronize icon + text
		this.saveMode = true;
		this.updateApproveState();

		// Set up deferred focus thread
		if ( fileChooserPanel.getSelectionField().isEnabled() )
			new DeferredRefresher( fileChooserPanel.getSelectionField() );
		else
			new DeferredRefresher( buttonCancel_I18N );

		showDialog();
	}

	/**
	 * An accessor for our help topic.
	 */
	public void setHelpTopic( String helpTopic )
	{
		this.helpTopic = helpTopic;
		helpButton.setEnabled( this.helpTopic != null );
	}

	/**
	 * An accessor to set our currently-included component.
	 */
	public void setComponentVisible( Component component, boolean visible )
	{
		fileChooserPanel.setCurrentComponent( component, visible );
	}

	/**
	 * An accessor for getting our file list view.
	 */
	public Component getFileListView()
	{
		return fileChooserPanel.getCurrentComponent();
	}

	/**
	 * An accessor to set our filter list.
	 */
	@SuppressWarnings("unchecked")
	public void setFilters( Vector filters )
	{
		fileChooserPanel.setComboItems( filters );
	}

	/**
	 * An accessor to get the filters of this file dialog.
	 */
	@SuppressWarnings("unchecked")
	public Vector getFilters()
	{
		return fileChooserPanel.getComboItems();
	}

	/**
	 * An accessor to set our connection info.
	 */
	public void setConnection( VFSConnection connection )
	{
		fileChooserPanel.selectConnection( connection );
	}

	/**
	 * An accessor to get our connection info.
	 */
	public VFSConnection getConnection()
	{
		return fileChooserPanel.getSelectedConnection();
	}

	/**
	 * Static method to show a file dialog synchronously.
	 */
	@SuppressWarnings("unchecked")
	public static FileObject[] showFileDialog( Component parent, String title, String helpID,
											 PatternFileFilter[] converterStorage, boolean usePropertyFiles,
											 PatternFileFilter defaultStorage,
											 int fileSelectionMode, boolean acceptMultipleSelection,
											 FileObject currentDirectory,
											 AbstractProject project,
											 String unitName, int dialogType,
											 String buttonText, Vector openDialogStack,
											 ComponentHolder dialogHolder,
											 Vector filterVector, VFSConnection connection,
											 WindowBar listeningComponent, boolean filesShown )
	{
		// Choose based on passed parent
		VfsFileDialog dialog = null;
		// The owner type picks the constructor; without a Frame or Dialog ancestor the dialog is
		// modeless and a warning is logged.
		Window window = DialogHelper.getWindowAncestor( parent );
		if ( window instanceof Frame )
			dialog = new VfsFileDialog( (Frame) window );
		else if ( window instanceof Dialog )
			dialog = new VfsFileDialog( (Dialog) window );
		else
		{
			dialog = new VfsFileDialog( (Dialog) null );
			CommonsContext.logCodedMessage( "COMMONS-0006", Level.WARNING );
		}

		// Hook up to the dialog stack, if necessary
		if ( openDialogStack != null )
			openDialogStack.addElement( dialog );

		// Make calls
		dialog.setTitle( title );
		// Assumes the icon resource resolves; a missing resource makes networkIconUrl null and
		// this call throws.
		dialog.setIconImage( IconCache.loadIcon( networkIconUrl.toString() ).getImage() );

		dialog.setFileChooserListener( listeningComponent );
		dialog.setHiddenFilesShown( filesShown );

		dialog.setFilters( filterVector );
		if ( connection != null )
			dialog.setConnection( connection );

		// Make standard calls
		Dimension size = dialog.getSize();
		// Centering uses the size set in setUpDialog, 590 by 380.
		if ( window != null )
			dialog.setLocation( DialogHelper.centerLocation( window, size.width, size.height ) );
		dialog.registerEscapeKey( KeyEvent.VK_ESCAPE );
		dialog.updateApproveState();
		if ( helpID != null )
			dialog.setHelpTopic( helpID );

		// Add previous selected items
		if ( converterStorage != null )
		{
			for ( PatternFileFilter aConverterStorage : converterStorage )
			{
				dialog.addSelectedItem( aConverterStorage );
			}
		}

		// Set up selection
		dialog.setFilesFiltered( usePropertyFiles );
		dialog.setFileSelectionMode( fileSelectionMode );
		dialog.setMultiSelectionEnabled( acceptMultipleSelection );

		// Set up unit
		if ( unitName != null )
		{
			// Without a project the unit is passed to CommonsContext instead of a project
			// registry.
			if ( project != null )
				project.registerUnit( unitName, dialog );
			else
				CommonsContext.getEventValueOrDefault( unitName, dialog );
		}

		// Hook up this dialog to the holder
		if ( dialogHolder != null )
			dialogHolder.attachComponent( dialog );

		// Remove the default item from the select list
		if ( defaultStorage != null )
			dialog.removeSelectedItem( defaultStorage );

		// Show dialog
		if ( dialogType == FileSystemDialog.SAVE_DIALOG_TYPE )
			dialog.saveDialog();
		else
			dialog.openDialog();
		// Read after the blocking show; with a modeless dialog this is CANCEL_OPTION and null is
		// returned.
		int result = dialog.getResult();

		// Remove unit
		if ( unitName != null )
		{
			if ( project != null )
				project.unregisterUnit( dialog );
			else
				CommonsContext.logObjectCode( (ProjectUnit) dialog );
		}

		// Test result
		if ( result == JOptionPane.CANCEL_OPTION )
		{
			// Null, not an empty array, signals cancellation.
			return null;
		}
		else
		{
			if ( acceptMultipleSelection )
				return dialog.getSelectedFiles();
			else
				return new FileObject[] { dialog.getSelectedFile() };
		}
	}

	
	/**
	 * Update the state of the "approve" and "save" buttons.
	 */
	protected void updateApproveState()
	{
		// On the dispatch thread the check is moved to a background thread, because the VFS
		// existence checks may block on remote file systems; the task is expected to call back
		// here from that thread.
		if ( SwingUtilities.isEventDispatchThread() )
		{
			approveChecks++;
			new Thread( new RefreshTask2(this), "[commons] VFS Dialog Displayer" )
				.start();
			return;
		}

		// Disable approve if selection mode fails
		final int check = approveChecks;
		FileObject[] sites = fileChooserPanel.resolveFileObjects();
		// Approve is disabled when nothing resolves from the selection.
		boolean approveResult = (sites.length > 0);
		String tooltipText = null;

		if ( saveMode )
		{
			// Check whether any site fails the selection mode restrictions
			if ( sites.length > 0 )
			{
				// If we have files-only, check for an existing directory
				if ( fileChooserPanel.getSelectionMode2() == JFileChooser.FILES_ONLY )
				{
					for ( FileObject site : sites )
					{
						// In save mode with files only, an existing directory blocks approval; a
						// new name is allowed.
						if ( VFSUtils.isDirectory( site, false ) )
						{
							if ( VFSUtils.exists( site, false ) )
							{
								approveResult = false;
								break;
							}
						}
					}
				}

				// If we have directories-only, check for an existing file
				else if ( fileChooserPanel.getSelectionMode2() == JFileChooser.DIRECTORIES_ONLY )
				{
					for ( FileObject site : sites )
					{
						// In save mode with directories only, an existing plain file blocks
						// approval.
						if ( VFSUtils.isFile( site, false ) )
						{
							if ( VFSUtils.exists( site, false ) )
							{
								approveResult = false;
								break;
							}
						}
					}
				}

				// Check tooltip text
				if ( !approveResult )
				{
					if ( fileChooserPanel.getSelectionMode2() == JFileChooser.FILES_ONLY )
						tooltipText = CommonsContext.getTextForClass( VfsFileDialog.class, "NO_APPROVE_FILES_SAVE" );
					else if ( fileChooserPanel.getSelectionMode2() == JFileChooser.DIRECTORIES_ONLY )
						tooltipText = CommonsContext.getTextForClass( VfsFileDialog.class, "NO_APPROVE_DIRS_SAVE" );
				}
			}
		}
		else
		{
			// Check whether any site fails the selection mode restrictions
			if ( sites.length > 0 )
			{
				// If we have files-only, check for a directory or a missing site
				if ( fileChooserPanel.getSelectionMode2() == JFileChooser.FILES_ONLY )
				{
					for ( FileObject site : sites )
					{
						// In open mode every selected site must exist and match the mode; one bad
						// site disables approve.
						if ( VFSUtils.isDirectory( site, false )
								|| VFSUtils.exists( site, false ) == false )
						{
							approveResult = false;
							break;
						}
					}
				}

				// If we have directories-only, check for a file or a missing site
				else if ( fileChooserPanel.getSelectionMode2() == JFileChooser.DIRECTORIES_ONLY )
				{
					for ( FileObject site : sites )
					{
						if ( VFSUtils.isFile( site, false )
								|| VFSUtils.exists( site, false ) == false )
						{
							approveResult = false;
							break;
						}
					}
				}
			}

			// Check tooltip text
			if ( !approveResult )
			{
				if ( fileChooserPanel.getSelectionMode2() == JFileChooser.FILES_ONLY )
					tooltipText = CommonsContext.getTextForClass( VfsFileDialog.class, "NO_APPROVE_FILES" );
				else if ( fileChooserPanel.getSelectionMode2() == JFileChooser.DIRECTORIES_ONLY )
					tooltipText = CommonsContext.getTextForClass( VfsFileDialog.class, "NO_APPROVE_DIRS" );
			}
		}

		// Set enabled state on the dispatch thread, unless a newer check has started meanwhile
		final boolean approve = approveResult;
		final String tooltip = tooltipText;
		SwingUtilities.invokeLater( () -> {
			if ( check == approveChecks )
			{
				buttonApprove_I18N.setEnabled( approve );
				buttonApprove_I18N.setToolTipText( tooltip );
			}
		} );
	}

	/**
	 * Set the listener of the browser panel.
	 */
	public void setFileChooserListener( WindowBar windowBar )
	{
		fileChooserPanel.setConnectionInfo( windowBar );
	}

	
	/**
	 * Mutator for installing whether or not hidden files are shown.
	 */
	public void setHiddenFilesShown( boolean filesShown )
	{
		fileChooserPanel.setEditEnabled( filesShown );
	}

	/**
	 * Create the components of the dialog and lay them out in the content pane.
	 */
	private void buildLayout()
	{
        JPanel jPanelContent = new JPanel();
        fileChooserPanel = new VfsBrowserPanel();
        JPanel jPanelButtons = new JPanel();
        connectionBar = new StatusBar();
        JPanel jPanelButtonContainer = new JPanel();
        buttonApprove_I18N = new JButton();
        buttonCancel_I18N = new JButton();
        JToolBar jToolBarHelp = new JToolBar();
        helpButton = new JButton();

        setTitle( "Network File Dialog" );
        // Closing is handled by the window listeners added in setUpDialog and registerEscapeKey.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        Container contentPane = getContentPane();
        contentPane.setLayout( new BorderLayout() );

        jPanelContent.setBorder( new EmptyBorder( 10, 10, 5, 10 ) );
        jPanelContent.setLayout( new BorderLayout() );
        jPanelContent.add( fileChooserPanel, BorderLayout.CENTER );

        jPanelButtons.setBorder( new EmptyBorder( 10, 0, 5, 0 ) );
        // Column 0 fills with the status bar; column 1 takes the buttons at preferred width.
        jPanelButtons.setLayout( new TableLayout( new double[][] {
            { TableLayout.FILL, TableLayout.PREFERRED },   // Columns.
            { TableLayout.FILL }}) );  // Rows.
        ((TableLayout)jPanelButtons.getLayout()).setHGap( 10 );
        connectionBar.setTimeVisible( false );
        connectionBar.setBordered( false );
        connectionBar.setBorder(null);

        jPanelButtons.add( connectionBar, new TableLayoutConstraints( 0, 0, 0, 0, TableLayout.FULL, TableLayout.FULL ) );

        jPanelButtonContainer.setLayout( new TableLayout( new double[][] {
            { TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED },   // Columns.
            { TableLayout.PREFERRED }}) );  // Rows.
        ((TableLayout)jPanelButtonContainer.getLayout()).setHGap( 5 );
        buttonApprove_I18N.setText( "Open" );

        jPanelButtonContainer.add( buttonApprove_I18N, new TableLayoutConstraints( 0, 0, 0, 0, TableLayout.FULL, TableLayout.CENTER ) );

        buttonCancel_I18N.setText( "Cancel" );

        jPanelButtonContainer.add( buttonCancel_I18N, new TableLayoutConstraints( 1, 0, 1, 0, TableLayout.FULL, TableLayout.CENTER ) );
        jToolBarHelp.setFloatable( false );
        helpButton.setIcon( new ImageIcon( getClass().getResource( "/com/lf/commons/resource/help2_16.png" ) ) );
        // Help stays disabled until setHelpTopic gets a non-null topic.
        helpButton.setEnabled( false );
        jToolBarHelp.add( helpButton );

        jPanelButtonContainer.add( jToolBarHelp, new TableLayoutConstraints( 2, 0, 2, 0, TableLayout.FULL, TableLayout.CENTER ) );

        jPanelButtons.add( jPanelButtonContainer, new TableLayoutConstraints( 1, 0, 1, 0, TableLayout.FULL, TableLayout.FULL ) );

        jPanelContent.add( jPanelButtons, BorderLayout.SOUTH );

        contentPane.add( jPanelContent, BorderLayout.CENTER );

        // This size is replaced by 590 by 380 in setUpDialog outside design time.
        setSize( 555, 440 );
        setLocationRelativeTo( getOwner() );
    }

	/**
	 * ActionListener implementation
	 */
	@Override
	public void actionPerformed( ActionEvent evt )
	{
		// Deferred so the button handling runs after the current event finishes.
		SwingUtilities.invokeLater( new ButtonActionTask3(this, evt) );
	}

	/**
	 * DocumentListener implementation
	 */
	@Override
	public void changedUpdate( DocumentEvent e )
	{
	}

	/**
	 * DocumentListener implementation
	 */
	@Override
	public void insertUpdate( DocumentEvent e )
	{
		// Both insertions and removals change the selection text, so both recheck approval.
		updateApproveState();
	}

	/**
	 * DocumentListener implementation
	 */
	@Override
	public void removeUpdate( DocumentEvent e )
	{
		updateApproveState();
	}

}
