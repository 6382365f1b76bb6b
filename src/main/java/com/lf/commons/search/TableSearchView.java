package com.lf.commons.search;

import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.config.SettingsListener;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.docking.DockUnit;
import com.lf.commons.docking.WindowBar;
import com.lf.commons.docking.WindowStateUtils;
import com.lf.commons.docking.options.OptionsPanel;
import com.lf.commons.options.ui.OptionsView;
import com.lf.commons.model.AbstractProject;
import com.lf.commons.model.ProjectUnit;
import com.lf.commons.support.CommonUtils;
import com.lf.commons.swing.CommandSet;
import com.lf.commons.swing.LabeledIcon;
import com.lf.commons.swing.NodeSource;

import java.beans.Beans;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * This class is an implementation of the {@link com.lf.commons.options.ui.OptionsView} framework. It is suitable for
 * the use with the {@link com.lf.commons.docking.WindowBar} classes.
 */
public class TableSearchView extends OptionsView implements NodeSource, ProjectUnit
{
  /** The actual panel implementation. */
  protected JPanel tableSearchPanel;


  /**
   * Create a view instance. This constructor is just for the use with GUI builders, it cannot be used in productive
   * code.
   * @throws InstantiationException Called outside a GUI builder.
   */
  public TableSearchView() throws InstantiationException
  {
    // Outside a GUI builder this constructor always fails, so productive code must use the title
    // constructor.
    if(!Beans.isDesignTime())
    {
      throw new InstantiationException("Do not use this constructor!");
    } // if
  } // TableSearchView


  /**
   * Create a view instance with the given title.
   * @param title  The view title to use.
   */
  public TableSearchView(String title)
  {
    // The superclass is set up first so the inherited fields assigned below are not overwritten.
    super(title);

    // only continue if we are the view
    if(!getClass().getSimpleName().equals(TableSearchView.class.getSimpleName()))
    {
      // Subclasses stop here and must create their own panel and fields; tableSearchPanel stays
      // null for them, so inherited methods that cast it fail until they do.
      return;
    } // if

    CommonsContext.logObject(this, TableSearchView.class);

    // create the table search panel
    tableSearchPanel = new TableSearchOptionsPanel();
    // The panel becomes the shown component, and hiding looks up the window bar from it.
    component = tableSearchPanel;

    // enable the hide and the help command
    keys = new String[] { "Hide Window",
      "Help" };

    // set the tooltip to point at the help info
    tooltip = CommonsContext.getSinkMessage("COMMONS_HELP_ID_TABLE_SEARCH_VIEW");
  } // TableSearchView


  /*
   * This view has no attributes.
   */
  @Override
  public LabeledIcon getAttributes()
  {
    // Null means no attributes; callers must accept a null result.
    return null;
  } // getAttributes


  /*
   * Called when a panel is removed.
   */
  @Override
  public void onRemoved(OptionsPanel pan, String key)
  {
    // do nothing
  } // onRemoved


  /*
   * Called when the view is activated.
   */
  @Override
  public void onActivate()
  {
    // do nothing
  } // onActivate


  /*
   * Called when the view is deactivated.
   */
  @Override
  public void onDeactivate()
  {
    // do nothing
  } // onDeactivate


  /*
   * Called when the view is reset.
   */
  @Override
  public void onReset()
  {
    // do nothing
  } // onReset


  /*
   * Called when the view is closed.
   */
  @Override
  public void onClose()
  {
    // do nothing
  } // onClose


  /*
   * Called when the view is disposed.
   */
  @Override
  public void onDispose()
  {
    // do nothing
  } // onDispose


  /*
   * Set the command items and enable the hide and the help command.
   */
  @Override
  public void setItems(CommandSet[] items)
  {
    // The items are stored even when null, so a later null clears the previous set.
    this.children = items;

    // get out if the array is empty
    if(children == null)
    {
      // With no command items there is nothing to enable.
      return;
    } // if

    // enable the hide command
    CommandSet set = CommandSet.findByName(items, "Hide Window");
    if(set != null)
    {
      // Hide is always enabled when the item exists.
      set.setEnabled(true);
    } // if

    // enable the help command
    set  = CommandSet.findByName(items, "Help");
    if(set != null)
    {
      // Help is enabled only when a help id was found.
      if(tooltip != null)
      {
        set.setEnabled(true);
      } // if
    } // if
  } // setItems


  /*
   * Handle the given command item.
   */
  @Override
  public void addItem(CommandSet item)
  {
    // Items are matched by name, so these strings must match the keys set in the constructor.
    if(item.getName().equals("Hide Window"))
    {
      // If the component is not inside a window bar, hiding is silently skipped.
      WindowBar unit = WindowStateUtils.findContainer(component);
      if(unit != null)
      {
        // The cast assumes the window field holds a DockUnit; any other type throws
        // ClassCastException.
        unit.hideWindow((DockUnit)window);
      } // if
    } // if
    else if(item.getName().equals("Help"))
    {
      if(tooltip != null)
      {
        // The help id is passed as a URL to open; the null check mirrors setItems.
        CommonUtils.browseUrl(tooltip);
      } // if
    } // if
  } // addItem


  /*
   * Get the current search settings.
   */
  @Override
  public PropertyConfiguration createPanel()
  {
    // Despite the name, this returns a settings snapshot; the cast requires the panel built by
    // this class's constructor.
    return ((TableSearchOptionsPanel)tableSearchPanel).getSettings();
  } // createPanel


  /**
   * Add the given listener.
   * @param listener  The settings listener to add.
   */
  public void addListener(SettingsListener listener)
  {
    ((TableSearchOptionsPanel)tableSearchPanel).addListener(listener);
  } // addListener


  /**
   * Remove the given listener.
   * @param listener  The settings listener to remove.
   */
  public void removeListener(SettingsListener listener)
  {
    ((TableSearchOptionsPanel)tableSearchPanel).removeListener(listener);
  } // removeListener


  /**
   * Get the search button.
   * @return The search button.
   */
  public JButton getSearchButton()
  {
    // Callers decide when the initially disabled button becomes enabled.
    return ((TableSearchOptionsPanel)tableSearchPanel).getSearchButton();
  } // getSearchButton


  /*
   * @see com.lf.commons.model.ProjectUnit#configureUnit(java.lang.String,
   * com.lf.commons.config.PropertyConfiguration)
   */
  @Override
  public void configureUnit(String id, PropertyConfiguration config)
  {
    ((TableSearchOptionsPanel)tableSearchPanel).configureUnit(id, config);
  } // configureUnit


  /*
   * @see com.lf.commons.model.ProjectUnit#storeUnit(java.lang.String,
   * com.lf.commons.config.PropertyConfiguration)
   */
  @Override
  public void storeUnit(String id, PropertyConfiguration config)
  {
    ((TableSearchOptionsPanel)tableSearchPanel).storeUnit(id, config);
  } // storeUnit


  /*
   * @see com.lf.commons.model.ProjectUnit#unitRegistered(com.lf.commons.model.AbstractProject, java.lang.String)
   */
  @Override
  public void unitRegistered(AbstractProject model, String id)
  {
    ((TableSearchOptionsPanel)tableSearchPanel).unitRegistered(model, id);
  } // unitRegistered


  /*
   * @see com.lf.commons.model.ProjectUnit#unitUnregistered(com.lf.commons.model.AbstractProject, java.lang.String)
   */
  @Override
  public void unitUnregistered(AbstractProject model, String id)
  {
    ((TableSearchOptionsPanel)tableSearchPanel).unitUnregistered(model, id);
  } // unitUnregistered

} // TableSearchView
