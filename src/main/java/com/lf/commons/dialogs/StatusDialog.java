/*
 * Shows a modal dialog of StatusTab pages in a tabbed pane, with a memory monitor strip and
 * Refresh, Close and Help buttons. Every constructor first builds the components in buildLayout,
 * then, outside design time, initDialog wires the listeners, the F5 hotkey and the help id.
 * Showing the dialog clears refreshedTabs and forces a selection change, so stateChanged refreshes
 * each tab in a BackgroundWorker the first time it is selected during that showing. Hiding stops
 * the memory collector and deactivates only the tabs refreshed since the last show. All button and
 * close actions go through actionPerformed, which re-posts them to the event thread. The static
 * helpers build the ordered DataSource list and map a default title to a new tab instance.
 */
package com.lf.commons.dialogs;

import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.fileinfo.DataSource;
import com.lf.commons.info.panels.DiskTab;
import com.lf.commons.info.panels.EnvironmentPanel;
import com.lf.commons.info.panels.LookAndFeelPanel;
import com.lf.commons.info.panels.MemoryTab;
import com.lf.commons.info.panels.NetworkTab;
import com.lf.commons.info.panels.PeriodicTaskPanel;
import com.lf.commons.info.panels.PropertiesTab;
import com.lf.commons.info.panels.ServerTab;
import com.lf.commons.info.panels.SummaryTab;
import com.lf.commons.info.panels.SystemPropertiesPanel;
import com.lf.commons.info.panels.ThreadDumpPanel;
import com.lf.commons.info.panels.ThreadTab;
import com.lf.commons.info.panels.DefaultsPanel;
import com.lf.commons.info.panels.UpdateCheckPanel;
import com.lf.commons.model.AbstractProject;
import com.lf.commons.model.ComponentBinder;
import com.lf.commons.model.ProjectUnit;
import com.lf.commons.scheduler.CronTaskManager;
import com.lf.commons.scheduler.PeriodicTaskManager;
import com.lf.commons.support.CommonUtils;
import com.lf.commons.swing.BackgroundWorker;
import com.lf.commons.swing.DeferredRefresher;
import com.lf.commons.swing.MemoryMonitorPanel;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class StatusDialog extends JDialog implements ProjectUnit, ActionListener, ChangeListener
{
  /**
   * Tabs in the order they were added; addTab appends to this and to the tabbed pane together, so
   * a list index equals a tab index, which updateButtons, stateChanged and actionPerformed rely
   * on.
   */
  Vector tabs = new Vector( 0 );
  /**
   * Tabs refreshed since the dialog was last shown; it is cleared on show, so each tab is
   * refreshed at most once per showing on selection, and on hide only these tabs are deactivated.
   */
  private Vector refreshedTabs = new Vector( 0 );
  /**
   * Tab index selected when the dialog is next shown; it starts at the first tab.
   */
  private int selectedIndex = 0;
  /**
   * Id passed to CommonsContext.notifySink by the help button; setHelpId also enables the button
   * only for a non-null id.
   */
  String helpId = null;

  public StatusDialog()
  {
    // The cast picks the Dialog-owner constructor, since a bare null would match several JDialog
    // constructors; the dialog has no owner.
    super( (Dialog)null );

    buildLayout();
    // At design time only the layout is built, so the dialog can be rendered without the
    // CommonsContext calls made in initDialog.
    if( java.beans.Beans.isDesignTime() )
      return;

    initDialog();
  }

  public StatusDialog( Frame owner )
  {
    super( owner );

    if( owner != null )
      super.setModal( true );

    buildLayout();
    if( java.beans.Beans.isDesignTime() )
      return;

    initDialog();
  }

  public StatusDialog( Dialog owner )
  {
    super( owner );

    if( owner != null )
      super.setModal( true );

    buildLayout();
    if( java.beans.Beans.isDesignTime() )
      return;

    initDialog();
  }

  /**
   * Perform setup after UI has been built.
   */
  private void initDialog()
  {
    CommonsContext.logObject( this, StatusDialog.class );

    // Replaces the placeholder title set in buildLayout with the localized one.
    super.setTitle( CommonsContext.getTextForClass( StatusDialog.class, "TITLE" ) );
    // F5 clicks the Refresh button later on the event thread; because doClick fires nothing on a
    // disabled button, F5 does nothing while a refresh is running.
    KeyStroke keyStroke = KeyStroke.getKeyStroke( "F5" );
    super.getRootPane().registerKeyboardAction( new AbstractAction( "HotkeyF5" )
    {
      @Override
      public void actionPerformed( ActionEvent e )
      {
        SwingUtilities.invokeLater( new Runnable()
        {
          public void run()
          {
            buttonRefresh_I18N.doClick();
          }
        } );
      }
    }, keyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW );

    progressPanel.setShowPercent( 0 );
    // Removes the GC button from the monitor strip.
    progressPanel.getGcButton().getParent().remove( progressPanel.getGcButton() );
    // All three buttons share actionPerformed, which tells them apart by event source.
    buttonRefresh_I18N.addActionListener( this );
    buttonClose_I18N.addActionListener( this );
    helpButton.addActionListener( this );

    // The help button stays disabled from buildLayout even when this returns an id; only setHelpId
    // changes its enabled state.
    helpId = CommonsContext.getSinkMessage( "COMMONS_HELP_ID_STATUS_DIALOG" );
  }

  public void addTab( StatusTab tab )
  {
    // Both collections must grow together to keep the index match; a tab added while visible is
    // refreshed when first selected.
    tabs.addElement( tab );
    tabbedPane.add( tab.getTitle(), tab.getComponent() );
  }

  public StatusTab findTab( Class tabClass )
  {
    Enumeration enumer = tabs.elements();
    while( enumer.hasMoreElements() )
    {
      StatusTab tab = (StatusTab)enumer.nextElement();
      // Compares names, not Class objects, so a subclass does not match but a same-named class
      // from another class loader does; null means no match.
      if( tab.getClass().getName().equals( tabClass.getName() ) )
        return tab;
    }

    return null;
  }

  public StatusTab findTabByName( String className )
  {
    Enumeration enumer = tabs.elements();
    while( enumer.hasMoreElements() )
    {
      StatusTab tab = (StatusTab)enumer.nextElement();
      if( tab.getClass().getName().equals( className ) )
        return tab;
    }

    return null;
  }

  /** Select a tab using its class name */
  public void selectTabByName( String className )
  {
    int n = -1;

    // iterate up to the found element or the end

    for( int i = 0, max = tabs.size(); i < max; i++ )
    {
      StatusTab tab = (StatusTab)tabs.elementAt( i );
      if( tab.getClass().getName().equals( className ) )
      {
        n = i;
        break;
      }
    }

    // Unlike findTabByName, an unknown name is an error rather than a null result.
    if( n == -1 )
      throw new IllegalArgumentException( "Tab does not exist" );

    // Only records the choice; the tabbed pane's selection changes the next time the dialog is
    // shown.
    selectedIndex = n;
  }

  /** Select a tab using its index */
  public void selectTabIndex( int index )
  {
    // getComponentAt throws IndexOutOfBoundsException for an index outside 0 to tab count minus 1,
    // so this check covers only a tab with a null component.
    if( tabbedPane.getComponentAt( index ) == null )
      throw new IllegalArgumentException( "Index does not exist" );

    selectedIndex = index;
  }

  /** Show Dialog in a threadsafe manner */
  public void display()
  {
    // Off the event thread this waits for setVisible to run there and only prints a failure; since
    // setVisible defers the real show, display returns before the dialog appears and does not wait
    // on the modal dialog.
    if( !SwingUtilities.isEventDispatchThread() )
    {
      try
      {
        SwingUtilities.invokeAndWait( new Runnable()
        {
          public void run()
          {
            setVisible( true );
          }
        } );
      }
      catch( Exception ex )
      {
        ex.printStackTrace();
      }
    }
    else
      setVisible( true );
  }

  /** Show/hide Dialog */
  @Override
  public void setVisible( final boolean visible )
  {
    // Only a real transition does the work below; a repeated call with the same value just reaches
    // the deferred super call.
    if( visible && !super.isVisible() )
    {
      boolean addedListener = false;

      // add our change listener if it isn't already there

      ChangeListener[] listeners = tabbedPane.getChangeListeners();
      for( int i = 0; i < listeners.length; ++i )
      {
        if( listeners[i] == this )
        {
          addedListener = true;
          break;
        }
      }

      // Cleared so each tab is refreshed again on its first selection in this showing.
      refreshedTabs.removeAllElements();
      if( !addedListener )
        tabbedPane.addChangeListener( this );

      // reset the selection so that a change event is fired for the selected tab
      tabbedPane.setSelectedIndex( -1 );
      tabbedPane.setSelectedIndex( selectedIndex );

      progressPanel.startCollector();
    }
    else if( !visible && super.isVisible() )
    {
      progressPanel.stopCollector();
      // Tabs never selected during this showing are not deactivated.
      Enumeration enumer = refreshedTabs.elements();
      while( enumer.hasMoreElements() )
      {
        StatusTab tab = (StatusTab)enumer.nextElement();
        tab.deactivate();
      }
    }

    // The actual show or hide runs later on the event thread, so this method returns before the
    // change takes effect; for a modal dialog the queued call, not the caller, is what blocks.
    SwingUtilities.invokeLater( new Runnable()
    {
      public void run()
      {
        StatusDialog.super.setVisible( visible );
        if( visible )
          new DeferredRefresher( buttonClose_I18N );
      }
    } );
  }

  /**
   * Refresh specified tab.
   */
  private void refreshTab( final StatusTab tab )
  {
    CommonsContext.logCommonsMessage( Level.CONFIG, "StatusDialog.updateThreaded(" + tab.getTitle() + ')' );
    // Keeps the Refresh button's current state so beforeTask can restore it after the refresh.
    final boolean wasEnabled = buttonRefresh_I18N.isEnabled();
    buttonRefresh_I18N.setEnabled( false );

    progressPanel.resetButton();
    // An indeterminate bar signals a refresh in progress; updateButtons also clears it.
    progressPanel.getMemoryBar().setIndeterminate( true );

    new BackgroundWorker( 1 )
    {
      @Override
      public Object doInBackground()
      {
        try
        {
          // Exceptions from the tab are printed so the worker still returns normally.
          tab.refresh();
        }
        catch( Exception ex )
        {
          ex.printStackTrace();
        }

        return null;
      }

      @Override
      public void beforeTask()
      {
        // Puts back the button, bar and monitor button state changed at the start of refreshTab.
        buttonRefresh_I18N.setEnabled( wasEnabled );
        progressPanel.getMemoryBar().setIndeterminate( false );
        progressPanel.restoreButton();
      }
    }.start();
  }

  public MemoryMonitorPanel getProgressPanel()
  {
    return progressPanel;
  }

  public void setBusy( boolean b )
  {
    // Refresh, Close and the tabs are disabled whatever b is; b only adds the busy bar, and
    // updateButtons undoes both.
    buttonRefresh_I18N.setEnabled( false );
    buttonClose_I18N.setEnabled( false );
    tabbedPane.setEnabled( false );

    if( b )
    {
      progressPanel.getMemoryBar().setIndeterminate( true );
      progressPanel.resetButton();
    }
  }

  public void updateButtons()
  {
    int index = tabbedPane.getSelectedIndex();
    // -1 means no tab is selected; the controls stay as they are.
    if( index == -1 )
      return;

    StatusTab tab = (StatusTab)tabs.elementAt( index );
    buttonRefresh_I18N.setEnabled( tab.isRefreshEnabled() );
    buttonClose_I18N.setEnabled( true );
    tabbedPane.setEnabled( true );

    // Ends a busy display left by setBusy(true).
    if( progressPanel.getMemoryBar().isIndeterminate() )
    {
      progressPanel.getMemoryBar().setIndeterminate( false );
      progressPanel.restoreButton();
    }
  }

  public void setCloseKey( int i )
  {
    // Key code i with no modifiers closes the dialog: the keyboard action's event comes from the
    // root pane, which actionPerformed treats as close, and the window's close button is routed
    // the same way.
    KeyStroke stroke = KeyStroke.getKeyStroke( i, 0 );
    super.getRootPane().registerKeyboardAction( this, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW );
    super.setDefaultCloseOperation( DO_NOTHING_ON_CLOSE );
    super.addWindowListener( new WindowAdapter()
    {
      @Override
      public void windowClosing( WindowEvent we )
      {
        actionPerformed( new ActionEvent( getRootPane(), 0, "allowEscapeOnKeyStroke" ) );
      }
    } );
  }

  // ****************************************************************************************************************
  // ProjectUnit implementation
  // ****************************************************************************************************************

  public void configureUnit( String pf, PropertyConfiguration pc )
  {
    // Restores the dialog's saved settings under prefix pf and key "this"; storeUnit writes the
    // same entry.
    ComponentBinder.restoreDialog( pf, pc, this, "this" );
  }

  public void storeUnit( String pf, PropertyConfiguration pc )
  {
    ComponentBinder.saveDialog( pf, pc, this, "this" );
  }

  /**
   * Registration needs no work for this unit.
   */
  public void unitRegistered( AbstractProject project, String pf )
  {
  }

  public void unitUnregistered( AbstractProject project, String pf )
  {
  }

  /* ***************************************************************************************************************
  * Static utility methods
  * **************************************************************************************************************/

  public static DataSource[] buildTabs( Properties properties, CronTaskManager cronTasks, PeriodicTaskManager periodicTasks, String hostName, String[] macIds, String title, String message, ImageIcon icon, ImageIcon alternateIcon, String altTitle )
  {
    // Appends one entry per category in a fixed order, which is the order of the returned array;
    // createTab also knows UpdateCheckPanel, which is not built here.
    DataSource[] tabs = new DataSource[0];

    tabs = (DataSource[])CommonUtils.appendToArray( tabs, SummaryTab.create( title, message, icon, alternateIcon, altTitle ) );
    tabs = (DataSource[])CommonUtils.appendToArray( tabs, PropertiesTab.create( properties ) );
    tabs = (DataSource[])CommonUtils.appendToArray( tabs, ServerTab.create( hostName, macIds ) );
    tabs = (DataSource[])CommonUtils.appendToArray( tabs, ThreadTab.create( cronTasks ) );

    tabs = (DataSource[])CommonUtils.appendToArray( tabs, MemoryTab.create() );
    tabs = (DataSource[])CommonUtils.appendToArray( tabs, DiskTab.create() );
    tabs = (DataSource[])CommonUtils.appendToArray( tabs, NetworkTab.create() );
    tabs = (DataSource[])CommonUtils.appendToArray( tabs, SystemPropertiesPanel.createDataSource() );
    tabs = (DataSource[])CommonUtils.appendToArray( tabs, LookAndFeelPanel.createDataSource() );
    tabs = (DataSource[])CommonUtils.appendToArray( tabs, EnvironmentPanel.buildDataSource() );
    tabs = (DataSource[])CommonUtils.appendToArray( tabs, PeriodicTaskPanel.buildDataSource( periodicTasks ) );
    tabs = (DataSource[])CommonUtils.appendToArray( tabs, ThreadDumpPanel.buildDataSource() );
    tabs = (DataSource[])CommonUtils.appendToArray( tabs, DefaultsPanel.createDataSource() );

    return tabs;
  }

  public static StatusTab createTab( String title )
  {
    // Compares title with each tab class's default title text, first match wins; an unknown title
    // returns null, and title must not be null.
    if( title.equals( CommonsContext.getDefaultTextForClass( SummaryTab.class, "TITLE" ) ) )
      return new SummaryTab();
    else if( title.equals( CommonsContext.getDefaultTextForClass( PropertiesTab.class, "TITLE" ) ) )
      return new PropertiesTab();
    else if( title.equals( CommonsContext.getDefaultTextForClass( ServerTab.class, "TITLE" ) ) )
      return new ServerTab();
    else if( title.equals( CommonsContext.getDefaultTextForClass( ThreadTab.class, "TITLE" ) ) )
      return new ThreadTab();
    else if( title.equals( CommonsContext.getDefaultTextForClass( MemoryTab.class, "TITLE" ) ) )
      return new MemoryTab();
    else if( title.equals( CommonsContext.getDefaultTextForClass( DiskTab.class, "TITLE" ) ) )
      return new DiskTab();
    else if( title.equals( CommonsContext.getDefaultTextForClass( NetworkTab.class, "TITLE" ) ) )
      return new NetworkTab();
    else if( title.equals( CommonsContext.getDefaultTextForClass( SystemPropertiesPanel.class, "TITLE" ) ) )
      return new SystemPropertiesPanel();
    else if( title.equals( CommonsContext.getDefaultTextForClass( LookAndFeelPanel.class, "TITLE" ) ) )
      return new LookAndFeelPanel();
    else if( title.equals( CommonsContext.getDefaultTextForClass( EnvironmentPanel.class, "TITLE" ) ) )
      return new EnvironmentPanel();
    else if( title.equals( CommonsContext.getDefaultTextForClass( PeriodicTaskPanel.class, "TITLE" ) ) )
      return new PeriodicTaskPanel();
    else if( title.equals( CommonsContext.getDefaultTextForClass( ThreadDumpPanel.class, "TITLE" ) ) )
      return new ThreadDumpPanel();
    else if( title.equals( CommonsContext.getDefaultTextForClass( DefaultsPanel.class, "TITLE" ) ) )
      return new DefaultsPanel();
    else if( title.equals( CommonsContext.getDefaultTextForClass( UpdateCheckPanel.class, "TITLE" ) ) )
      return new UpdateCheckPanel();

    return null;
  }

  public void setHelpId( String helpId )
  {
    this.helpId = helpId;
    // A null id disables the help button; any other id enables it.
    helpButton.setEnabled( this.helpId != null );
  }

  public JButton getCloseButton()
  {
    return buttonClose_I18N;
  }

  /* ***************************************************************************************************************
   * ActionListener implementation
   */
  @Override
  public void actionPerformed( final ActionEvent e )
  {
    // Re-posted to the event thread, so key bindings, close adapters and buttons all run the
    // handling there; e is final so the runnable can read it.
    SwingUtilities.invokeLater( new Runnable()
    {
      public void run()
      {
        Object source = e.getSource();

        // The root pane is the source for the close key and the window close button set up in
        // setCloseKey.
        if( source == getRootPane() )
          setVisible( false );
        else if( source == buttonClose_I18N )
          setVisible( false );
        else if( source == buttonRefresh_I18N )
        {
          // Needs a selected tab; Refresh is always run for it, even if it was already refreshed
          // in this showing.
          StatusTab tab = (StatusTab)tabs.elementAt( tabbedPane.getSelectedIndex() );
          refreshTab( tab );
        }
        else if( source == helpButton )
          CommonsContext.notifySink( helpId );
      }
    } );
  }

  @Override
  public void stateChanged( ChangeEvent e )
  {
    // only react to changes of the tabbed pane

    if( e.getSource() != tabbedPane )
      return;

    int index = tabbedPane.getSelectedIndex();
    // -1 occurs during the selection reset in setVisible.
    if( index == -1 )
      return;

    StatusTab tab = (StatusTab)tabs.elementAt( index );
    // The Refresh button follows the tab's own setting even when the refresh below is skipped.
    buttonRefresh_I18N.setEnabled( tab.isRefreshEnabled() );

    // A tab is refreshed on selection at most once per showing; further refreshes need the Refresh
    // button or F5.
    if( refreshedTabs.contains( tab ) )
      return;

    refreshedTabs.addElement( tab );

    refreshTab( tab );
  }

  /*****************************************************************************************************************
   * UI generated code *
   ****************************************************************************************************************/

  /** Generate UI System generated code. */
  private void buildLayout()
  {
  	JPanel mainPanel = new JPanel();
  	tabbedPane = new JTabbedPane();
  	JPanel bottomPanel = new JPanel();
  	progressPanel = new MemoryMonitorPanel();
  	JPanel flowPanel = new JPanel();
  	JPanel buttonPanel = new JPanel();
  	buttonRefresh_I18N = new JButton();
  	buttonClose_I18N = new JButton();
  	JToolBar helpToolBar = new JToolBar();
  	helpButton = new JButton();

  	//======== this ========
  	setTitle("Status Dialog");
  	// Closing the window does nothing unless setCloseKey installs its listener.
  	setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
  	setModal(true);
  	// The dialog is always modal here, but other modal dialogs of the application do not block it.
  	setModalExclusionType(java.awt.Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
  	Container contentPane = getContentPane();
  	contentPane.setLayout(new BorderLayout());

  	//======== mainPanel ========
  	{
  		mainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
  		mainPanel.setLayout(new BorderLayout());

  		//---- tabbedPane ----
  		mainPanel.add(tabbedPane, BorderLayout.CENTER);

  		//======== bottomPanel ========
  		{
  			bottomPanel.setBorder(new EmptyBorder(5, 0, 0, 0));
  			// Three columns: the monitor at its preferred width, a filling gap, then the buttons
  			// at their preferred width.
  			bottomPanel.setLayout(new TableLayout(new double[][] {
  				{TableLayout.PREFERRED, TableLayout.FILL, TableLayout.PREFERRED},
  				{TableLayout.FILL}}));
  			((TableLayout)bottomPanel.getLayout()).setHGap(5);

  			//---- progressPanel ----
  			bottomPanel.add(progressPanel, new TableLayoutConstraints(0, 0, 0, 0, TableLayout.FULL, TableLayout.CENTER));

  			//======== flowPanel ========
  			{
  				flowPanel.setLayout(new FlowLayout());

  				//======== buttonPanel ========
  				{
  					buttonPanel.setLayout(new TableLayout(new double[][] {
  						{TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED},
  						{TableLayout.PREFERRED}}));
  					((TableLayout)buttonPanel.getLayout()).setHGap(5);

  					//---- buttonRefresh_I18N ----
  					buttonRefresh_I18N.setText("Refresh");
  					buttonPanel.add(buttonRefresh_I18N, new TableLayoutConstraints(0, 0, 0, 0, TableLayout.FULL, TableLayout.CENTER));

  					//---- buttonClose_I18N ----
  					buttonClose_I18N.setText("Close");
  					buttonPanel.add(buttonClose_I18N, new TableLayoutConstraints(1, 0, 1, 0, TableLayout.FULL, TableLayout.CENTER));

  					//======== helpToolBar ========
  					{
  						helpToolBar.setFloatable(false);

  						//---- helpButton ----
  						helpButton.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/help2_16.png")));
  						// Disabled until setHelpId receives a non-null id.
  						helpButton.setEnabled(false);
  						helpToolBar.add(helpButton);
  					}
  					buttonPanel.add(helpToolBar, new TableLayoutConstraints(2, 0, 2, 0, TableLayout.FULL, TableLayout.CENTER));
  				}
  				flowPanel.add(buttonPanel);
  			}
  			bottomPanel.add(flowPanel, new TableLayoutConstraints(2, 0, 2, 0, TableLayout.FULL, TableLayout.FULL));
  		}
  		mainPanel.add(bottomPanel, BorderLayout.SOUTH);
  	}
  	contentPane.add(mainPanel, BorderLayout.CENTER);
  	// Default size; configureUnit may restore a saved one.
  	setSize(555, 455);
  }

  /**
   * Created in buildLayout, which every constructor calls before anything else uses these fields.
   */
  JTabbedPane tabbedPane;
  MemoryMonitorPanel progressPanel;
  JButton buttonRefresh_I18N;
  JButton buttonClose_I18N;
  JButton helpButton;

}
