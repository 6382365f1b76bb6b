package com.lf.commons.combo;

import com.lf.commons.db.AbstractDatabaseManager;
import com.lf.commons.db.ConnectorDef;
import com.lf.commons.swing.GuiUtils;
import com.lf.commons.swing.IconCache;

import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.beans.Beans;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

/**
 * Dynamic, resource-driven combo box
 * 
 */
public class ResourceComboBox extends JComboBox
{
    // Instance data  ------------------------------------------------------
    
    /**
     * The resource registry of which we observe tables from.
     **/
    protected AbstractDatabaseManager database = null;
    
    /**
     * Whether tables are filtered on the 'isAvailable()' flag.
     **/
    protected boolean filterActive = false;
    
    /**
     * Whether this component is read-only.
     **/
    protected boolean readOnly = false;
    
    /**
     * Whether we format labels to appear individually in accordance with
     * the table's icon.
     **/
    protected boolean formatLabels = true;
    
    /**
     * Whether we have an empty item at our head.
     **/
    protected boolean emptyItemEnabled = true;
    
    /**
     * The extra item we may have at our head to provide user with the
     * "nothing selected" option.
     **/
    protected ComboItem emptyItem = null;
    
    // Construction -------------------------------------------------------
    
    /**
     * Create a simple combo box with no entries.
     **/
    public ResourceComboBox()
    {
    }
    
    // Init ---------------------------------------------------------------
    
    /**
     * Rebuild item list of this combo box based on current registry entries
     * and filtering settings. This should be invoked whenever the list of
     * displayed entries has potentially been altered by registry, but not
     * so often as to hit performance since the entire model would be rebuilt.
     **/
    private void rebuildItems()
    {
        // Without a database there is nothing to list; the current items are left as they are,
        // including any selection.
        if (this.database == null)
            return;
        
        // Remember currently selected entry, if any
        ComboItem oldSelection = (ComboItem) super.getSelectedItem();
        // The old selection is carried across the rebuild by matching descriptor names, since the
        // rebuilt items are new ComboItem instances and an identity match would always fail.
        ConnectorDef oldEntry = null;
        if (oldSelection != null)
            oldEntry = (ConnectorDef) oldSelection.getValue();
        
        // Empty combo box
        super.removeAllItems();
        
        // Maintain index mapping and remember selected entry
        int selected = -1;
        int index = 0;
        
        // Create empty item if enabled
        if (this.emptyItemEnabled)
        {
            // The empty item is created once and reused, so identity checks against emptyItem in
            // the getters stay valid across rebuilds.
            if (this.emptyItem == null)
            {
                ImageIcon icon = IconCache.loadIcon(IconCache.emptyIconUrl.toString());
                this.emptyItem = ComboItem.forValue(
                        new ConnectorDef("", "", icon, false));
            }
            super.addItem(this.emptyItem);
            // With the empty item at index 0, registry entries start at index 1; index must track
            // the actual model position for setSelectedIndex to land correctly.
            index++;
        }
        
        // Loop thru registry entries
        String title;
        ConnectorDef entry;
        // Each type is looked up again by its key, so descriptors the registry no longer resolves,
        // or whose type is null, are skipped rather than shown.
        ConnectorDef[] types = this.database.getTableDescriptors();
        for (int i = 0; i < types.length; i++)
        {
            title = types[i].getType();
            if (title == null)
                continue;
            entry = this.database.getTableDescriptor(title);
            if (entry == null)
                continue;
            if (this.filterActive && !entry.isAvailable())
                continue;    // filter activated and entry not active
            
            // The plain name becomes the label unless formatting is on, in which case the name is
            // wrapped together with the entry's icon.
            title = entry.getName();
            if (this.formatLabels)
            {
                title = GuiUtils.createLabelHtml(
                        entry.getName(), entry.getIcon());
            }
            super.addItem(new ComboItem(entry, title));
            
            // Remember selected item, if any
            if (oldEntry != null)
            {
                // If several entries share a name, the last match wins because selected is
                // overwritten on each hit.
                if (entry.getName().equals(oldEntry.getName()))
                    selected = index;
            }
            
            index++;
        }
        
        // Restore selected item if any
        if (selected != -1)
            super.setSelectedIndex(selected);
    }
    
    // Registry entry list guarded ops ---------------------------------------
    
    public void setDatabase(AbstractDatabaseManager db)
    {
        // A null database is rejected rather than treated as a reset, because rebuildItems would
        // otherwise keep showing stale items.
        if (db == null)
            throw new NullPointerException();
        this.database = db;
        rebuildItems();
    }
    
    public AbstractDatabaseManager getDatabase()
    {
        return this.database;
    }
    
    public void setFilterActive(boolean active)
    {
        // Every setter returns early when the value is unchanged so an unchanged value does not
        // trigger a full model rebuild.
        if (active == this.filterActive)
            return;    // no change
        this.filterActive = active;
        rebuildItems();
    }
    
    public boolean getFilterActive()
    {
        return this.filterActive;
    }
    
    public void setFormatLabels(boolean active)
    {
        if (active == this.formatLabels)
            return;    // no change
        this.formatLabels = active;
        rebuildItems();
    }
    
    public boolean getFormatLabels()
    {
        return this.formatLabels;
    }
    
    public void setReadOnly(boolean readOnly)
    {
        if (readOnly == this.readOnly)
            return;    // no change
        this.readOnly = readOnly;
        // readOnly is not read during rebuildItems, so this rebuild changes nothing besides the
        // selection being carried over by name.
        rebuildItems();
    }
    
    public boolean isReadOnly()
    {
        return this.readOnly;
    }
    
    public void setEmptyItemEnabled(boolean enabled)
    {
        if (enabled == this.emptyItemEnabled)
            return;    // no change
        this.emptyItemEnabled = enabled;
        rebuildItems();
    }
    
    public boolean getEmptyItemEnabled()
    {
        return this.emptyItemEnabled;
    }
    
    public void removeEntry(ConnectorDef entry)
    {
        if (entry == null)
            throw new NullPointerException();

        for (int i = 0, count = super.getItemCount(); i < count; i++)
        {
            ComboItem item = (ComboItem) super.getItemAt(i);
            // Matching here uses equals on the descriptor, unlike selectEntry, which compares
            // identity; only the first match is removed.
            if (item.getValue().equals(entry))
            {
                super.removeItemAt(i);
                return;
            }
        }
    }
    
    /**
     * Remove our item by searching for its registry entry's title.
     **/
    public void removeEntryByTitle(String title)
    {
        if (title == null)
            throw new NullPointerException();

        for (int i = 0, count = super.getItemCount(); i < count; i++)
        {
            ConnectorDef entry = (ConnectorDef)
                    ((ComboItem) super.getItemAt(i)).getValue();
            String itemTitle = entry.getName();
            // Items with a null name are skipped, so a null-named item can never be matched by
            // title.
            if (itemTitle == null)
                continue;
            
            if (itemTitle.equals(title))
            {
                super.removeItemAt(i);
                return;
            }
        }
    }
    
    /**
     * Select given entry (if exists in our item list).
     **/
    public void selectEntry(ConnectorDef entry)
    {
        // At design time the items are not populated from a registry, so selection is a no-op
        // there.
        if (Beans.isDesignTime())
            return;
        
        if (entry == null)
            throw new NullPointerException();

        // NOP if we dont have this entry
        for (int i = 0, count = super.getItemCount(); i < count; i++)
        {
            ConnectorDef e = (ConnectorDef)
                    ((ComboItem) super.getItemAt(i)).getValue();
            // Identity comparison: a descriptor equal to, but not the same instance as, the stored
            // one is not found.
            if (e == entry)
            {
                super.setSelectedIndex(i);
                return;
            }
        }
    }
    
    /**
     * @return ConnectorDef currently selected in combo box. This may be
     *         null.
     **/
    public ConnectorDef getSelectedEntry()
    {
        if (Beans.isDesignTime())
            return null;

        // Check selected item
        ComboItem item = (ComboItem) super.getSelectedItem();
        // The empty item is reported as no selection, so callers get null rather than the
        // placeholder descriptor with empty name.
        if (this.emptyItemEnabled
            && item == this.emptyItem)
            item = null;
        
        if (item != null)
            return (ConnectorDef) item.getValue();
        else
            return null;
    }
    
    /**
     * @return Title of the ConnectorDef currently selected in combo box.
     *         This may be null.
     **/
    public String getSelectedTitle()
    {
        if (Beans.isDesignTime())
            return null;

        // Check selected item
        ComboItem item = (ComboItem) super.getSelectedItem();
        if (this.emptyItemEnabled
            && item == this.emptyItem)
            item = null;
        
        if (item == null)
            return null;
        ConnectorDef entry = (ConnectorDef) item.getValue();
        // The empty item was already mapped to null above; this covers any other item with no
        // value.
        if (entry == null)
            return null;
        return entry.getName();
    }
    
    /**
     * Signal selection of a particular registry entry, finding it by the
     * given title. We (re)select the found first entry if it exists.
     *
     * @param title  title of the item to select.
     *               Item's title can be null, so we upgrade to NPE here.
     **/
    public void selectEntryByTitle(String title)
    {
        if (Beans.isDesignTime())
            return;
        
        if (title == null)
            throw new NullPointerException();

        // NOP if we have no such entry
        for (int i = 0, count = super.getItemCount(); i < count; i++)
        {
            ConnectorDef entry = (ConnectorDef)
                    ((ComboItem) super.getItemAt(i)).getValue();
            String itemTitle = entry.getName();
            if (itemTitle == null)
                continue;
            
            if (itemTitle.equals(title))
            {
                super.setSelectedIndex(i);
                return;
            }
        }
    }
    
    /**
     * @return Key of the ConnectorDef currently selected in combo box.
     *         This may be null.
     **/
    public String getSelectedKey()
    {
        if (Beans.isDesignTime())
            return null;

        // Check selected item
        ComboItem item = (ComboItem) super.getSelectedItem();
        if (this.emptyItemEnabled
            && item == this.emptyItem)
            item = null;
        
        if (item == null)
            return null;
        ConnectorDef entry = (ConnectorDef) item.getValue();
        if (entry == null)
            return null;
        return entry.getType();
    }
    
    /**
     * Signal selection of a particular registry entry, finding it by the
     * given key. We (re)select the found first entry if it exists.
     *
     * @param key  key of the item to select.
     * @param notifyListeners  whether action listeners get notified of the
     *                         selection.
     **/
    public void selectEntryByKey(String key, boolean notifyListeners)
    {
        if (Beans.isDesignTime())
            return;
        
        if (key == null)
            throw new NullPointerException();

        // If not on the EDT, reschedule the call on it.
        if (!SwingUtilities.isEventDispatchThread())
        {
            SwingUtilities.invokeLater(new SelectionTask(this, key, notifyListeners));
            return;
        }

        // NOP if we have no such entry
        for (int i = 0, count = super.getItemCount(); i < count; i++)
        {
            ConnectorDef entry = (ConnectorDef)
                    ((ComboItem) super.getItemAt(i)).getValue();
            String itemKey = entry.getType();
            if (itemKey == null)
                continue;
            
            if (itemKey.equals(key))
            {
                // Suspend listeners
                ActionListener[] listeners = super.getActionListeners();
                // Action listeners are detached around setSelectedIndex so a programmatic
                // selection fires no action events; the finally block reattaches them even if
                // selection throws.
                if (!notifyListeners)
                    for (ActionListener l : listeners)
                        removeActionListener(l);
                try
                {
                    // Select item
                    super.setSelectedIndex(i);
                }
                catch (Exception ex)
                {
                    // Nothing
                }
                finally
                {
                    // Resume listeners
                    if (!notifyListeners)
                        for (ActionListener l : listeners)
                            addActionListener(l);
                }
                // Only the first item with this key is selected.
                return;
            }
        }
    }
    
    /**
     * Select our empty item if we have one.
     **/
    public void selectEmptyItem(boolean notifyListeners)
    {
        // Without an empty item, nothing is selected or queued and the call returns at once.
        if (!this.emptyItemEnabled)
            return;

        // If not on the EDT, reschedule the call on it.
        if (!SwingUtilities.isEventDispatchThread())
        {
            SwingUtilities.invokeLater(new EmptyItemSelectionTask(this, notifyListeners));
            return;
        }

        // NOP if we have no such item -------------------------------------
        for (int i = 0, count = super.getItemCount(); i < count; i++)
        {
            ComboItem item = (ComboItem) super.getItemAt(i);
            if (item == this.emptyItem)
            {
                // Suspend listeners
                ActionListener[] listeners = super.getActionListeners();
                if (!notifyListeners)
                    for (ActionListener l : listeners)
                        removeActionListener(l);
                try
                {
                    // Select item
                    super.setSelectedIndex(i);
                }
                catch (Exception ex)
                {
                    // Nothing
                }
                finally
                {
                    // Resume listeners
                    if (!notifyListeners)
                        for (ActionListener l : listeners)
                            addActionListener(l);
                }
                return;
            }
        }
    }
    
    /**
     * @return Whether the empty item is currently selected. If no empty
     *         item exists, false will be returned.
     **/
    public boolean isEmptyItemSelected()
    {
        // Checking emptyItemEnabled first keeps a cached emptyItem from counting as selected after
        // the empty item has been disabled.
        return this.emptyItemEnabled
            && super.getSelectedItem() == this.emptyItem;
    }
    
    public ComboItem getEmptyItem()
    {
        return this.emptyItem;
    }
    
    /**
     * Refresh widget. This will scan entire registry again.
     * This does not affect property settings such as 'formatLabels'.
     **/
    public void refresh()
    {
        // Preferred size is reset to the minimum after a rebuild so the box resizes to fit the new
        // labels.
        rebuildItems();
        
        Dimension d = super.getMinimumSize();
        super.setPreferredSize(d);
    }
    
    /**
     * Try to find renderer item whose associated key matches given
     * string argument.
     *
     * @return The ComboItem from our items list based on given key,
     *         or null of not found.
     **/
    public ComboItem findItemByKey(String key)
    {
        if (key == null)
            throw new NullPointerException();
        
        // Only the first item with a matching type key is returned.
        for (int i = 0, count = super.getItemCount(); i < count; i++)
        {
            ComboItem item = (ComboItem) super.getItemAt(i);
            ConnectorDef entry = (ConnectorDef) item.getValue();
            String itemKey = entry.getType();
            if (itemKey == null)
                continue;
            if (itemKey.equals(key))
                return item;
        }
        
        return null;
    }
}
