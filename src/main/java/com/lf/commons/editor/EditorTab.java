/*
 * Wraps a resource editor as a tab inside a tabbed panel and adds its commands to the shared menu.
 * The constructor rejects files over the configured size limit. It then loads the resource, either
 * in a background worker followed by a waiting thread or directly, and ends by registering a load
 * listener. Title, tooltip, icon and component all come from the resource editor. Menu handling
 * merges three default commands with the editor's own when the editor is a NodeSource. The editor
 * claims any name it lists, and this class handles the rest.
 */
package com.lf.commons.editor;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.dialogs.settings.SizeLimitSettings;
import com.lf.commons.fileinfo.DataSource;
import com.lf.commons.model.AbstractProject;
import com.lf.commons.support.CommonUtils;
import com.lf.commons.swing.BackgroundWorker;
import com.lf.commons.swing.CommandSet;
import com.lf.commons.swing.LabeledIcon;
import com.lf.commons.swing.NodeSource;
import com.lf.commons.swing.StatusBar;
import com.lf.commons.h.editor.ResourceEditor;
import com.lf.commons.docking.DockUnit;
import com.lf.commons.docking.WindowBar;
import com.lf.commons.docking.WindowStateUtils;
import com.lf.commons.tabs.TabComponent;
import com.lf.commons.tabs.TabbedPanel;

import java.awt.Component;
import java.beans.Beans;

import javax.swing.Icon;
import javax.swing.SwingUtilities;

public class EditorTab implements TabComponent, NodeSource{
	// codes for menu items
	protected String[] defaultMenuItems =
		new String[]{ "Close Tab", "Hide Window", "Help"};

	protected TabbedPanel container = null;
	protected boolean closable = false;
	protected ResourceEditor source = null;
	protected boolean hidden = false;
	
	/**
	 * Command sets last passed to setItems; clear resets this to null.
	 */
	protected CommandSet[] menuItems = null;
	protected String helpTarget = null;
	
	// do not use, this is just for design-time support
	public EditorTab() throws InstantiationException{
		if(!Beans.isDesignTime())
			throw new InstantiationException("Do not use this constructor!");
	}
	
	public EditorTab(
			DataSource fileInfo,
			ResourceEditor source,
			boolean closable,
			StatusBar statusBarRef
	){
		// Both arguments are required, and the check runs before any logging or loading.
		if(fileInfo == null || source == null)
			throw new NullPointerException();
		CommonsContext.logObject(this, EditorTab.class);
		
		AbstractProject project = CommonsContext.getInstance().getEventRegistry().getProject();
		long length = -1;
		// Any failure while reading or parsing the setting leaves length at -1, which turns the
		// size check off.
		try{
			length = CommonUtils.parseSize(SizeLimitSettings.getSettingValue(
				project.findOptionUnitId(SizeLimitSettings.class),
				project.getSettings(), "5M"
			));
		}catch(Exception ex){}
		// An oversized file is reported through the status bar, if one is given, on the event
		// thread. The constructor returns before source, closable or loading are set.
		if(length != -1 && fileInfo.getSize() > length){
			if(statusBarRef != null)
				SwingUtilities.invokeLater(new MaxLengthNotifier(
					this, statusBarRef
				));
			return;
		}
		
		this.source = source;
		this.closable = closable;
		
		// The init runnable registers the load listener. With a worker it runs only after the
		// worker finishes or the wait fails; otherwise it runs at once on this thread.
		Runnable r = new TabInitRunnable(this);
		BackgroundWorker loader = source.loadResource(fileInfo, true);
		if(loader != null){
			loader.start();
			new Thread(new TabCreatorTask(this, loader, r),
				"[commons] Editor Tab Creator"
			).start();
		}
		else r.run();
	}	
	
	/*-------------------------------------------------------------------------
		TabComponent implementation
	-------------------------------------------------------------------------*/
	@Override
	public String getTitle(){
		return source.getUnitName();
	}
	
	@Override
	public String getTooltip(){
		return source.getPath();
	}
	
	@Override
	public Icon getIcon(){
		return source.getIcon();
	}
	
	@Override
	public Component getComponent(){
		return source.getComponent();
	}
	
	@Override
	public LabeledIcon getFileHandle(){
		return null;
	}
	
	@Override
	public boolean isClosable(){
		return closable;
	}
	
	@Override
	public void attach(TabbedPanel p, String key){
		container = p;
	}
	
	@Override
	public void detach(TabbedPanel p, String key){
		// not needed
	}
	
	@Override
	public void onShow(){
		// not needed
	}

	@Override
	public void close(){
		// The hidden state is pushed to the container before the menu items are cleared.
		refreshHidden();
		clear();
	}
	
	// focus subscription
	@Override
	public void onFocusGained(){
		// not needed
	}
			
	@Override
	public void onFocusLost(){
		// not needed
	}
	
	@Override
	public void onLayout(){
		// not needed
	}
	
	@Override
	public TabbedPanel getContainer(){
		return container;
	}
	
	@Override
	public void refreshHidden(){
		// container is used with no null check, so attach must have run first.
		if(hidden)
			container.setHidden(this, true);
		else
			container.setHidden(this, false);
	}
	
	@Override
	public NodeSource asTab(){
		return this;
	}
	
	/*-------------------------------------------------------------------------
		NodeSource implementation
	-------------------------------------------------------------------------*/
	@Override
	public String[] getNames(){
		// When the editor provides commands of its own, they are merged with the default names.
		if(source instanceof NodeSource)
			return CommandSet.unionStrings(
				defaultMenuItems, ((NodeSource)source).getNames()
			);
		
		return defaultMenuItems;
	}
	
	@Override
	public void setItems(CommandSet[] items){
		menuItems = items;
		if(menuItems == null)
			return;
		String[] names = null;
		CommandSet dst;
		
		// The editor receives the items first. Any default name it also lists is left for it to
		// enable.
		if(source instanceof NodeSource){
			((NodeSource)source).setItems(menuItems);
			names = ((NodeSource)source).getNames();
		}
		
		// close tab
		if(names == null || !CommonUtils.arrayContains("Close Tab", names)){
			if((dst = CommandSet.findByName(items, "Close Tab")) != null)
				dst.setEnabled(true);
		}
		
		// hide window
		if(names == null || !CommonUtils.arrayContains("Hide Window", names)){
			if((dst = CommandSet.findByName(items, "Hide Window")) != null)
				dst.setEnabled(true);
		}
		
		// help
		if(names == null || !CommonUtils.arrayContains("Help", names)){
			dst = CommandSet.findByName(items, "Help");
			// Help is enabled only when there is somewhere to go: an explicit help target or a
			// help id from the container.
			String ref = (container != null) ? container.getHelpId() : null;
			if(dst != null && (helpTarget != null || ref != null))
				dst.setEnabled(true);
		}
	}
	
	@Override
	public void addItem(CommandSet src){
		boolean done = false;
		
		// A command whose name the editor lists is forwarded to it, and only unclaimed commands
		// are handled below.
		if(source instanceof NodeSource){
			String[] names = ((NodeSource)source).getNames();
			if(CommonUtils.arrayContains(src.getName(), names)){
				done = true;
				((NodeSource)source).addItem(src);
			}
		}
		
		if(!done){
			if(src.getName().equals("Close Tab") )
				container.closeSelectedTab();
				
			else if(src.getName().equals("Hide Window") ){
				// Hiding needs the window bar that holds this tab's component. The container is
				// cast to DockUnit, so it must be one.
				WindowBar bar = WindowStateUtils.findContainer(getComponent());
				if(bar != null)
					bar.hideWindow((DockUnit)container);
			}
			
			else if(src.getName().equals("Help") ){
				String ref = (container != null) ? container.getHelpId() : null;
				
				// An explicit help target wins over the container's help id; with neither, nothing
				// is opened.
				if(helpTarget != null)
					CommonUtils.browseUrl(helpTarget);
				else if(ref != null)
					CommonUtils.browseUrl(ref);
			}
		}
	}
	
	@Override
	public void clear(){
		// Clears the editor's items before dropping the stored array.
		if(source instanceof NodeSource)
			((NodeSource)source).clear();
		
		menuItems = null;
	}
	
	public void setHelpTarget(String x){
		helpTarget = x;
	}
	
	public DataSource getInfo(){
		return source.getSource();
	}
	
	public ResourceEditor getSource(){
		return source;
	}
}
