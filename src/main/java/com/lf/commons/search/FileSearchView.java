package com.lf.commons.search;

import java.net.URL;

import com.lf.commons.config.PropertyConfiguration;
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

/**
 * This class is an implementation of the {@link com.lf.commons.options.ui.OptionsView} framework. It is suitable for
 * the use with the {@link com.lf.commons.docking.WindowBar} classes.
 */
public class FileSearchView extends OptionsView implements NodeSource, ProjectUnit
{
  /** The actual panel implementation. */
  protected SearchOptionsPanel fileSearchPanel;


  /**
   * Create a view instance. This constructor is just for the use with GUI builders, it cannot be used in productive
   * code.
   * @throws InstantiationException Called outside a GUI builder.
   */
  public FileSearchView() throws InstantiationException
  {
    // Outside a GUI builder this constructor always fails, so productive code must use the title
    // constructor, which creates the panel; an instance built here has no panel and every
    // delegating method would dereference null.
    if(!Beans.isDesignTime())
    {
      throw new InstantiationException("Do not use this constructor!");
    }
  } // FileSearchView


  /**
   * Create a view instance with the given title.
   * @param title  The view title to use.
   */
  public FileSearchView(String title)
  {
    // The superclass is set up first so that the inherited fields assigned below (component, keys,
    // tooltip) are not overwritten by it.
    super(title);

    CommonsContext.logObject(this, FileSearchView.class);

    // create the file search panel
    fileSearchPanel = new SearchOptionsPanel();
    // The panel becomes the shown component, and the hide command later looks up the enclosing
    // window bar from this component.
    component = fileSearchPanel;

    // enable the hide and the help command
    keys = new String[] { "Hide Window",
      "Help" };

    // set the tooltip to point at the help info
    tooltip = CommonsContext.getSinkMessage("COMMONS_HELP_ID_FILE_SEARCH_VIEW");
  } // FileSearchView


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
    // The items are stored even when null, so a later call with null clears the previous set.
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
      // Help is only enabled when a help id was found, so a missing id leaves the command disabled
      // instead of opening nothing.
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
    // Items are matched by name, so these strings must stay equal to the entries put into keys in
    // the constructor.
    if(item.getName().equals("Hide Window"))
    {
      // If the component is not inside a window bar, hiding is silently skipped.
      WindowBar unit = WindowStateUtils.findContainer(component);
      if(unit != null)
      {
        // The cast assumes the window field holds a DockUnit; any other type throws
        // ClassCastException here.
        unit.hideWindow((DockUnit)window);
      } // if
    } // if
    else if(item.getName().equals("Help"))
    {
      if(tooltip != null)
      {
        // The help id is passed as a URL to open; the null check mirrors the enabling rule in
        // setItems.
        CommonUtils.browseUrl(tooltip);
      } // if
    } // if
  } // addItem


  /*
   * Get the current search options.
   */
  @Override
  public PropertyConfiguration createPanel()
  {
    // Despite the name, this returns the panel's current options rather than creating a panel.
    return fileSearchPanel.getOptions();
  } // createPanel


  /**
   * Get the location of the icon shown for this view.
   * @return The icon location.
   */
  public URL getIconUrl()
  {
    return FileSearchView.class.getResource("/com/lf/commons/resource/view_16.png");
  } // getIconUrl


  /**
   * Get the search options panel.
   * @return The search options panel implementation.
   */
  public SearchOptionsPanel getSearchPanel()
  {
    return fileSearchPanel;
  } // getSearchPanel


  /*
   * @see com.lf.commons.model.ProjectUnit#configureUnit(java.lang.String,
   * com.lf.commons.config.PropertyConfiguration)
   */
  @Override
  public void configureUnit(String id, PropertyConfiguration config)
  {
    // All project unit calls are handed to the panel, which owns the persisted search state.
    fileSearchPanel.configureUnit(id, config);
  } // configureUnit


  /*
   * @see com.lf.commons.model.ProjectUnit#storeUnit(java.lang.String,
   * com.lf.commons.config.PropertyConfiguration)
   */
  @Override
  public void storeUnit(String id, PropertyConfiguration config)
  {
    fileSearchPanel.storeUnit(id, config);
  } // storeUnit


  /*
   * @see com.lf.commons.model.ProjectUnit#unitRegistered(com.lf.commons.model.AbstractProject, java.lang.String)
   */
  @Override
  public void unitRegistered(AbstractProject model, String id)
  {
    fileSearchPanel.unitRegistered(model, id);
  } // unitRegistered


  /*
   * @see com.lf.commons.model.ProjectUnit#unitUnregistered(com.lf.commons.model.AbstractProject, java.lang.String)
   */
  @Override
  public void unitUnregistered(AbstractProject model, String id)
  {
    fileSearchPanel.unitUnregistered(model, id);
  } // unitUnregistered

} // FileSearchView
