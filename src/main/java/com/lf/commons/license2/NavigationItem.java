package com.lf.commons.license2;

import java.beans.Beans;

import javax.swing.ImageIcon;

import com.lf.commons.support.CommonUtils;
import com.lf.commons.support.StringUtils;
import com.lf.commons.swing.combo.PopupItem;

/**
 * Class to implement a navigation item to be added to a PageNavigator object.
 * An item is identified by its name, which also serves as action command, and may
 * carry a text, a tooltip, an icon, a rule for enabling it, sub-commands and a help id.
 */
public class NavigationItem {
    /**
     * Name/Action command of the item, is also used to identify it.
     */
    public String name = null;
    /**
     * Text displayed on a navigation button.
     */
    public String text = null;
    /**
     * Tooltip of the navigation button.
     */
    public String tooltip = null;
    /**
     * Icon associated with the desired action.
     */
    public ImageIcon icon = null;
    /**
     * Pattern matched against the number of selected rows to enable this button.
     * Valid values are "?" (nothing or one item selected), "*" or "always", "never", "+" (at least one item),
     * "n" (exactly n items), "n," (at least n items) and "n,m" (between n and m items).
     */
    public String autoEnablePattern = null;
    /**
     * Flexible component that determines whether the button is enabled, based on the selected items of the table and/or
     * the input field values.
     */
    public ComponentFilter enabler = null;

    public PopupItem[] subCommands = null;

    public String helpId = null;

    /**
     * Throws an exception unless called at design time.
     */
    public NavigationItem() throws InstantiationException {
        if (! Beans.isDesignTime()) {
            throw new InstantiationException("Do not use this constructor!");
        }
    }

    /**
     * Creates a new button with a defined name and no icon.
     * @param name the name of the button, will also be the action command
     */
    public NavigationItem(String name) {
        // Every constructor except the design-time one rejects a null name, so name is never null
        // for items made through them.
        if (name == null) {
            throw new NullPointerException();
        }
        this.name = name;
    }

    /**
     * Creates a navigation button with text, but no icon.
     * @param name the name of the button, will also be the action command
     * @param text the text displayed on the button
     */
    public NavigationItem(String name, String text) {
        if (name == null) {
            throw new NullPointerException();
        }
        this.name = name;
        this.text = text;
    }

    /**
     * Creates a button with text and icon.
     * @param name the name of the button, will also be the action command
     * @param text the text displayed on the button
     * @param icon the icon of the button
     */
    public NavigationItem(String name, String text, ImageIcon icon) {
        if (name == null) {
            throw new NullPointerException();
        }
        this.name = name;
        this.text = text;
        this.icon = icon;
    }

    /**
     * Creates a button with text and tooltip.
     * @param name the name of the button, will also be the action command
     * @param text the text displayed on the button
     * @param tooltip the tooltip of the button
     */
    public NavigationItem(String name, String text, String tooltip) {
        if (name == null) {
            throw new NullPointerException();
        }
        this.name = name;
        this.text = text;
        this.tooltip = tooltip;
    }

    /**
     * Creates a navigation item with a pattern parameter, no filter.
     * @param name the name or action command of the button
     * @param text the text displayed on the button, or null if there isn't one available
     * @param icon the icon for the button, or null if there isn't one available
     * @param match auto-enable parameter
     * @param tooltip the tooltip for the button, may be null
     */
    public NavigationItem(String name, String text, ImageIcon icon, String match, String tooltip) {
        if (name == null) {
            throw new NullPointerException();
        } else if (match != null && !isValidPattern(match)) {
            throw new IllegalArgumentException("Auto-enable pattern is invalid");
        }
        this.name = name;
        this.text = text;
        this.icon = icon;
        this.autoEnablePattern = match;
        this.tooltip = tooltip;
    }

    /**
     * Creates a navigation item with a filter parameter, no pattern.
     * @param name the name or action command of the button
     * @param text the text displayed on the button, or null if there isn't one available
     * @param icon the icon for the button, or null if there isn't one available
     * @param enabler a special filter controlling enabling/disabling of the button
     * @param tooltip the tooltip for the button, may be null
     */
    public NavigationItem(String name, String text, ImageIcon icon, ComponentFilter enabler, String tooltip) {
        if (name == null) {
            throw new NullPointerException();
        }
        this.name = name;
        this.text = text;
        this.icon = icon;
        this.enabler = enabler;
        this.tooltip = tooltip;
    }

    /**
     * The pattern is not set here; a filter and a pattern are set through separate constructors or
     * setters.
     */
    public NavigationItem(String name, String text, ImageIcon icon, ComponentFilter enabler, String tooltip, PopupItem[] items, String helpId) {
        if (name == null) {
            throw new NullPointerException();
        }
        this.name = name;
        this.text = text;
        this.icon = icon;
        this.enabler = enabler;
        this.tooltip = tooltip;
        this.subCommands = items;
        this.helpId = helpId;
    }

    public NavigationItem(String name, String text, ImageIcon icon, String tooltip, PopupItem[] items, String helpId, String autoPattern) {
        if (name == null) {
            throw new NullPointerException();
        } else if (autoPattern != null && !isValidPattern(autoPattern)) {
            throw new IllegalArgumentException("Auto-enable pattern is invalid");
        }
        this.name = name;
        this.text = text;
        this.icon = icon;
        this.autoEnablePattern = autoPattern;
        this.tooltip = tooltip;
        this.subCommands = items;
        this.helpId = helpId;
    }

    public NavigationItem(String name, PopupItem[] items, String helpId) {
        if (name == null) {
            throw new NullPointerException();
        }
        this.name = name;
        this.subCommands = items;
        this.helpId = helpId;
    }

    /**
     * Overwritten toString method. Always returns the name.
     * @return name of the object, null if object was not initialized correctly
     */
    @Override
    public String toString() {
        return name;
    }

    /**
     * Tests whether this item has the same values as another one.
     * @param item the item to test
     * @return true if the other has the same values as this one
     */
    public boolean sameAs(NavigationItem item) {
        // Compares field by field; icon and enabler go through equalsNullSafe, and the
        // sub-commands are compared as arrays.
        if (!CommonUtils.equalsNullSafe(name, item.name)) {
            return false;
        }
        if (!CommonUtils.equalsNullSafe(text, item.text)) {
            return false;
        }
        if (!CommonUtils.equalsNullSafe(icon, item.icon)) {
            return false;
        }
        if (!CommonUtils.equalsNullSafe(autoEnablePattern, item.autoEnablePattern)) {
            return false;
        }
        if (!CommonUtils.equalsNullSafe(enabler, item.enabler)) {
            return false;
        }
        if (!CommonUtils.equalsNullSafe(tooltip, item.tooltip)) {
            return false;
        }
        if (!CommonUtils.arrayEquals(subCommands, item.subCommands)) {
            return false;
        }
        if (!CommonUtils.equalsNullSafe(helpId, item.helpId)) {
            return false;
        }
        return true;
    }

    /**
     * Checks if a pattern to be assigned for a navigation item is valid or not. Valid patterns are
     * "?", "*", "+", "never", "always" and those matching "([0-9+])", "([0-9+][,])" or "([0-9+][,][0-9+])";
     * for the latter the left value must be smaller or equal to the right value. The pattern must not be null.
     * @param pat the pattern to be checked
     * @return true if the pattern is valid, false otherwise
     */
    public static boolean isValidPattern(String pat) {
        // check if the pattern has one of the allowed forms
        if (!(pat.equals("?") || pat.equals("*") || pat.equals("+") || StringUtils.matches(pat, "([0-9+])") || StringUtils.matches(pat, "([0-9+][,])") || StringUtils.matches(pat, "([0-9+][,][0-9+])") || pat.equals("never") || pat.equals("always"))) {
            return false;
        }
        // check if minimum value is <= maximum value, if pattern matches
        if (StringUtils.matches(pat, "([0-9+][,][0-9+])")) {
            int min = -1;
            int max = -1;
            try {
                // Parse errors leave -1, which then fails the check; "+,5" is rejected this way.
                min = Integer.parseInt(pat.substring(0, pat.indexOf(',')));
            } catch (Exception ex) {
            }
            try {
                max = Integer.parseInt(pat.substring(pat.indexOf(',') + 1));
            } catch (Exception ex) {
            }
            // A minimum larger than the maximum is invalid, so "3,1" is rejected while "1,3"
            // passes.
            if (min == -1 || max == -1 || min > max) {
                return false;
            }
        }
        return true;
    }

    /**
     * Tests if a value matches a navigation item pattern.
     * @param pat a pattern of the NavigationItem or PopupItem class
     * @param value an integer value, has to be >=0
     * @return true if the value matched the pattern
     */
    public static boolean matchesPattern(String pat, int value) {
        // The pattern is validated on every call, so an invalid or null pattern fails here as well
        // and never reaches the match rules.
        if (!isValidPattern(pat)) {
            throw new IllegalArgumentException("Auto-enable pattern is invalid");
        } else if (pat.equals("?")) {
            return value == 0 || value == 1;
        } else if (pat.equals("*") || pat.equals("always")) {
            return true;
        } else if (pat.equals("never")) {
            return false;
        } else if (pat.equals("+")) {
            return value >= 1;
        } else if (StringUtils.matches(pat, "([0-9+])")) {
            // A single-character pattern "+" is caught by the earlier branch, so only a digit
            // reaches this parse.
            return value == Integer.parseInt(pat);
        } else if (StringUtils.matches(pat, "([0-9+][,])")) {
            // Open range: "2," matches every value of 2 or more.
            return value >= Integer.parseInt(pat.substring(0, pat.indexOf(',')));
        } else if (StringUtils.matches(pat, "([0-9+][,][0-9+])")) {
            // Closed range with both ends included: "1,3" matches 1, 2 and 3.
            return value >= Integer.parseInt(pat.substring(0, pat.indexOf(','))) && value <= Integer.parseInt(pat.substring(pat.indexOf(',') + 1));
        } else {
            return false;
        }
    }

    /**
     * Sets an auto-enable pattern to enable the button depending on the number of selected rows.
     * See {@link #isValidPattern(String)} for the allowed patterns; null removes the pattern.
     * @param pattern the pattern for enabling the button
     * @return this object, after changes have been applied
     */
    public NavigationItem setAutoEnablePattern(String pattern) {
        if (pattern != null && !isValidPattern(pattern)) {
            throw new IllegalArgumentException("Auto-enable pattern is invalid");
        }
        this.autoEnablePattern = pattern;
        return this;
    }

    /**
     * Sets a filter to determine if the button is to be enabled in consideration to the panel settings.
     * @param enabler the filter to be used for determining the buttons state
     * @return this object, after changes have been applied
     */
    public NavigationItem setEnabler(ComponentFilter enabler) {
        this.enabler = enabler;
        return this;
    }

}
