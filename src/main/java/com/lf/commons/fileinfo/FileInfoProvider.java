package com.lf.commons.fileinfo;

import java.util.Hashtable;

import javax.swing.Icon;

/**
 * Provides the display name, type description, icon and properties
 * of a given unit.
 */
public interface FileInfoProvider {
    
    /**
     * These are key names under which a provider's information may be stored.
     */
    public static final String DISPLAY_NAME_KEY = "KEY_DISPLAY_NAME";
    
    public static final String TYPE_DESCRIPTION_KEY = "KEY_TYPE_DESCRIPTION";
    
    public static final String ICON_KEY = "KEY_ICON";
    
    /**
     * The display name for the provided unit.
     * 
     * @param unit the unit whose display name is given
     * @return the display name
     */
    public String getDisplayName(Object unit);
    
    /**
     * The type description for the provided unit.
     * 
     * @param unit the unit whose type description is given
     * @return the type description
     */
    public String getTypeDescription(Object unit);
    
    /**
     * The icon for the provided unit.
     * 
     * @param unit the unit whose icon is given
     * @return the icon
     */
    public Icon getIcon(Object unit);
    
    /**
     * A Hashtable with String|Object pairs that represent a property
     * name and a propert value.
     * 
     * @param unit the unit whose information is asked for
     * @return the properties
     */
    public Hashtable getProperties(Object unit);
}
