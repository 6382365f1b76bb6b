package com.lf.commons.search;

import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.config.SettingsListener;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.model.AbstractProject;
import com.lf.commons.model.ProjectUnit;
import com.lf.commons.swing.NodeSource;

import java.beans.Beans;

import javax.swing.JButton;

/**
 *
 * The SearchView can search a database table for a given text. It provides the means to limit the
 * search to some fields of the table and setup additional search options.
 *
 */
public class SearchView extends TableSearchView implements NodeSource, ProjectUnit {

    /**
     * Constructor.
     */
    public SearchView() throws InstantiationException {
        // in design mode?!
        if (!Beans.isDesignTime())
            throw new InstantiationException("Do not use this constructor!");
    }
    
    /**
     * Constructor.
     *
     * @param title   the initial view title
     */
    public SearchView(String title) {
        // The panel has to exist before component is set; the inherited fields are assigned here
        // instead of being passed to super.
        super(title);
        
        // Logging happens only here; the no-argument constructor throws outside design time.
        CommonsContext.logObject(this, SearchView.class);
        
        // tableSearchPanel is declared as a more general type, which is why every method below
        // casts it back.
        tableSearchPanel = new SearchViewPanel();
        component = tableSearchPanel;
        
        // node data
        keys = new String[] {"Hide Window", "Help"};
        
        // The help id (kept as the tooltip) is looked up through the application context once, when the view is built.
        tooltip = CommonsContext.getSinkMessage("COMMONS_HELP_ID_DB_TABLE_SEARCH_VIEW");
    }


    //=================================================================
    //--- Methods
    //=================================================================

    /** Returns the current search options of the panel. */
    public PropertyConfiguration createPanel() {
        // Despite its name this builds no panel; it only returns the options of the existing one.
        return ((SearchViewPanel)tableSearchPanel).getOptions();
    }

    /** Returns the table search panel. */
    public SearchViewPanel getSearchPanel() {
        // Returns the same panel for the whole life of the view, so fields added through it
        // persist.
        return (SearchViewPanel)tableSearchPanel;
    }

    /** Adds a settings listener. */
    public void addListener(SettingsListener l) {
        ((SearchViewPanel)tableSearchPanel).addListener(l);
    }

    /** Removes a settings listener from the list. */
    public void removeListener(SettingsListener l) {
        ((SearchViewPanel)tableSearchPanel).removeListener(l);
    }

    /** Returns the search button. */
    public JButton getSearchButton() {
        // Delegates to the panel so callers can get the button without reaching the panel.
        return ((SearchViewPanel)tableSearchPanel).getSearchButton();
    }


    //=================================================================
    //--- ProjectUnit interface
    //=================================================================

    /**
     * Restores the state of the unit.
     *
     * @param prefix  will be used as prefix for a unique identifier key in the configuration
     * @param config  the configuration
     */
    public void configureUnit(String prefix, PropertyConfiguration config) {
        ((SearchViewPanel)tableSearchPanel).configureUnit(prefix, config);
    }

    /**
     * Stores the state of the unit.
     *
     * @param prefix  will be used as prefix for a unique identifier key in the configuration
     * @param config  the configuration
     */
    public void storeUnit(String prefix, PropertyConfiguration config) {
        ((SearchViewPanel)tableSearchPanel).storeUnit(prefix, config);
    }

    /**
     * Forwards to the panel, whose implementation does nothing.
     */
    public void unitRegistered(AbstractProject root, String prefix) {
        ((SearchViewPanel)tableSearchPanel).unitRegistered(root, prefix);
    }

    /**
     * Forwards to the panel, whose implementation does nothing.
     */
    public void unitUnregistered(AbstractProject root, String prefix) {
        ((SearchViewPanel)tableSearchPanel).unitUnregistered(root, prefix);
    }
}
