package com.lf.commons.ui.chooser;

import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.model.AbstractProject;
import com.lf.commons.model.ComponentBinder;
import com.lf.commons.model.ProjectUnit;
import com.lf.commons.swing.DeferredRefresher;
import com.lf.commons.swing.GuiUtils;
import com.lf.commons.swing.IconCache;
import com.lf.commons.wizard.ButtonBar;
import com.lf.commons.wizard.WizardPage;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.Beans;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

/**
 * Wizard page for selecting from a fixed list of options.
 */

public class CheckBoxChooser extends JPanel implements ProjectUnit, WizardPage, ItemListener
{
    /** Name of the selected children from the list of boxes*/
    public static final String SELECTION_KEY = "SELECTION_ARRAY";

    /**
     * Resolved once per class load; getIcon passes its string form to the icon cache, so a missing
     * resource fails there rather than here.
     */
    private static final URL checksIconUrl = CheckBoxChooser.class.getResource("/com/lf/commons/resource/checks_16.png");

    private String title = null;
    private String overview = null;
    private ImageIcon icon = null;
    private ButtonBar listener = null;

    /** Bind list against check box */
    private Hashtable boxes = new Hashtable(0);
    /** Next wizard page, may be null */
    private WizardPage nestedChooser = null;
    /** Vertical gap at the box layout */
    private int gap = 10;
    /** Buffered first check box */
    private JCheckBox firstBox = null;
    /** Minimum number of selections to activate the following button */
    private int minSelection = 0;
    /** Custom layout for the vertical grid of selectable boxes */
    private GridLayout boxLayout = null;

    /**
     * Ctor
     */
    public CheckBoxChooser()
    {
        // Layout is built before the design-time check so the panel renders in a GUI builder even
        // without localized texts.
        buildLayout();

        // In a bean builder the context texts are not loaded, so title and overview stay null
        // until set explicitly.
        if (Beans.isDesignTime())
        {
            return;
        }

        // set texts, when no bean
        this.title = CommonsContext.getTextForClass(CheckBoxChooser.class, "TITLE");
        this.overview = CommonsContext.getTextForClass(CheckBoxChooser.class, "OVERVIEW_TEXT");
    }

    /**
     * Clearing the table drops the box references early; the super call runs first so the clear
     * happens even if nothing else is freed.
     */
    protected void finalize() throws Throwable
    {
        super.finalize();
        if (boxes != null)
        {
            // allows immediate gc on references
            boxes.clear();
        }
    }

    /**
     * @see com.lf.commons.wizard.WizardPage#getTitle()
     */
    public String getTitle()
    {
        return title;
    }

    /**
     * @see com.lf.commons.wizard.WizardPage#getOverviewText()
     */
    public String getOverviewText()
    {
        return overview;
    }

    /**
     * @see com.lf.commons.wizard.WizardPage#getIcon()
     */
    public ImageIcon getIcon()
    {
        // is a custom icon set?
        if (icon != null)
        {
            return icon;
        }
        
        // get loaded icon
        return (ImageIcon) IconCache.getInstance().request(checksIconUrl.toString());
    }

    /**
     * @see com.lf.commons.wizard.WizardPage#getView()
     */
    public Component getView()
    {
        return this;
    }

    /**
     * @see com.lf.commons.wizard.WizardPage#setWizard(com.lf.commons.wizard.ButtonBar)
     */
    public void setWizard(ButtonBar wizard)
    {
        this.listener = wizard;
    }

    /**
     * @see com.lf.commons.wizard.WizardPage#reset()
     */
    public void reset()
    {
        // update the state of the wizard buttons
        updateBoxes();
    }

    /**
     * Update the state of the wizard buttons
     */
    private void updateBoxes()
    {
        // wizard not yet set
        if (listener == null)
        {
            // Without a button bar there is nothing to enable, so selection changes before
            // setWizard are ignored here and picked up again by reset.
            return;
        }

        // check that enough selections have been done
        Vector selectedBoxes = getSelectedBoxes();
        // The table enumeration order is unspecified, so "first selected" below is any selected
        // box, not the topmost one.
        int count = selectedBoxes.size();

        // Exactly one of Next and Finish can be enabled: Next when a following page exists, Finish
        // when this is the last page. With minSelection 0 an empty selection still enables one of
        // them.
        listener.setNextEnabled(count >= minSelection && nestedChooser != null);
        listener.setFinishEnabled(count >= minSelection && nestedChooser == null);

        // refresh the first selected box, else the first box
        if (!selectedBoxes.isEmpty())
        {
            // The refresh is deferred rather than immediate because this runs inside the item
            // listener of a box.
            new DeferredRefresher((JComponent)selectedBoxes.elementAt(0));
        }
        else if (firstBox != null)
        {
            new DeferredRefresher(firstBox);
        }

        // The vector is a fresh local copy, so emptying it only drops references to the boxes, not
        // the boxes themselves.
        selectedBoxes.removeAllElements();
    }

    /**
     * @see com.lf.commons.wizard.WizardPage#onShow()
     */
    public void onShow()
    {
    }

    /**
     * @see com.lf.commons.wizard.WizardPage#startCheck()
     */
    public void startCheck()
    {
    }

    /**
     * @see com.lf.commons.wizard.WizardPage#onHide()
     */
    public void onHide()
    {
    }

    /**
     * @see com.lf.commons.wizard.WizardPage#getNextPage()
     */
    public WizardPage getNextPage()
    {
        return nestedChooser;
    }

    /**
     * @see com.lf.commons.wizard.WizardPage#getSubPages()
     */
    public WizardPage[] getSubPages()
    {
        // Returns null rather than an empty array when no following page is registered.
        return nestedChooser != null ? new WizardPage[]{nestedChooser} : null;
    }

    /**
     * @see com.lf.commons.wizard.WizardPage#getSettings()
     */
    public PropertyConfiguration getSettings()
    {
        // Stays null when nothing is selected, so callers get no configuration instead of an empty
        // selection array.
        PropertyConfiguration config = null;
        Vector selectedBoxes = getSelectedBoxes();
        int count = selectedBoxes.size();

        // store data
        if (!selectedBoxes.isEmpty())
        {
            // Order follows the table enumeration, not the order the choices were added; use
            // contains() rather than an index to test entries.
            String[] array = new String[count];
            for (int i = 0; i < count; i++)
            {
                // key of list entry is stored as the action command
                array[i] = ((JCheckBox)selectedBoxes.elementAt(i)).getActionCommand();
            }

            config = new PropertyConfiguration();
            config.setObject(SELECTION_KEY, array);
        }

        selectedBoxes.removeAllElements();
        return config;
    }

    /**
     * Set overriding title.
     *
     * @param title title string
     */
    public void setTitle(String title)
    {
        this.title = title;
    }

    /**
     * Set overriding overview text
     *
     * @param overview overview text
     */
    public void setOverview(String overview)
    {
        this.overview = overview;
    }

    /**
     * Set overriding icon.
     *
     * @param icon custom icon
     */
    public void setIcon(ImageIcon icon)
    {
        this.icon = icon;
    }

    /**
     * Add check box.
     *
     * @param id unique key of the choice
     * @param label small description
     * @return new check box
     */
    public JCheckBox addChoice(String id, String label)
    {
        // Ids must be unique because they key the table and are written back as the selection
        // values; a duplicate would lose the first box.
        if (boxes.containsKey(id))
        {
            throw new IllegalArgumentException("Choice id does already exist");
        }

        // prepare with layout stuff
        if (boxLayout != null)
        {
            // A custom grid takes precedence; otherwise the grid grows by one row for the box
            // about to be added, e.g. the third box gives a 3 x 1 grid.
            boxPanel.setLayout(boxLayout);
        }
        else
        {
            boxPanel.setLayout(new GridLayout(boxes.size() + 1, 1, 0, gap));
        }

        JCheckBox box = new JCheckBox(label);
        // allows to identify the check box
        box.setActionCommand(id);
        // The name doubles as the key for project storage in configureUnit and storeUnit.
        box.setName(id);
        // listener and box registry
        box.addItemListener(this);

        // append into panel
        boxPanel.add(box);
        if (boxes.isEmpty())
        {
            // Remembered so updateBoxes has a box to refresh when nothing is selected.
            firstBox = box;
        }
        boxes.put(id, box);

        return box;
    }

    /**
     * Register the following wizard panel.
     *
     * @param fallback next page
     */
    public void setNextPage(WizardPage fallback)
    {
        this.nestedChooser = fallback;
    }

    /**
     * Check the choice box given by its key.
     *
     * @param id box key
     */
    public void select(String id)
    {
        JCheckBox box = (JCheckBox) boxes.get(id);
        if (box != null)
        {
            // Triggers itemStateChanged, which updates the wizard buttons. Unknown ids are ignored
            // silently.
            box.setSelected(true);
        }
    }

    /**
     * Set the border around the check boxes.
     * 
     * @param b new border of the inner panel
     */
    public void setContentBorder(EmptyBorder b)
    {
        wrapperPanel.setBorder(b);
    }

    /**
     * Set vertical gap between check box rows
     *
     * @param gap amount of pixels for gap
     */
    public void setGap(int gap)
    {
        this.gap = gap;
        // Replaces any custom grid set by setBoxLayout, though the field keeps it and addChoice
        // will reapply it on the next added box.
        boxPanel.setLayout(new GridLayout(boxes.size(), 1, 0, this.gap));
    }

    /**
     * Set grid layout for check boxes.
     *
     * @param boxLayout custom grid
     */
    public void setBoxLayout(GridLayout boxLayout)
    {
        this.boxLayout = boxLayout;
        if (boxLayout != null)
        {
            boxPanel.setLayout(this.boxLayout);
        }
        else
        {
            // Clearing the custom grid falls back to one row per existing box with the current
            // gap.
            boxPanel.setLayout(new GridLayout(boxes.size(), 1, 0, gap));
        }
    }

    /**
     * Collect all selections.
     *
     * @return selected options
     */
    private Vector getSelectedBoxes()
    {
        Vector result = new Vector(0);
        Enumeration keys = boxes.keys();

        while (keys.hasMoreElements())
        {
            JCheckBox box = (JCheckBox) boxes.get(keys.nextElement());
            if (box.isSelected())
            {
                // collect all selected items
                result.addElement(box);
            }
        }

        return result;
    }

    /**
     * Define the required count of selections.
     *
     * @param choices minimum choices, not negative
     */
    public void setMinSelection(int choices)
    {
        // Zero means the page may be left without any selection.
        if (choices < 0)
        {
            throw new IllegalArgumentException("Minimum selection must be >= 0");
        }
        minSelection = choices;
    }

    /**
     * Utility method for enquiring {@link #SELECTION_KEY}.
     *
     * @param array selection array
     * @param entry given key
     * @return true if the given key is part of the selection array
     */
    public static boolean contains(String[] array, String entry)
    {
        // Null entries are skipped; a null array throws.
        for (int i = 0; i < array.length; i++)
        {
            if (array[i] != null && array[i].equals(entry))
            {
                return true;
            }
        }

        return false;
    }

    /**
     * @see com.lf.commons.model.ProjectUnit#configureUnit(java.lang.String, com.lf.commons.config.PropertyConfiguration)
     */
    public void configureUnit(String key, PropertyConfiguration data)
    {
        // get all configured boxes from panel
        Component[] comps = boxPanel.getComponents();

        // set selection for all boxes, panel holds only contained boxes
        for (int i = 0; i < comps.length; i++)
        {
            // The cast assumes the panel holds only check boxes added by addChoice; anything else
            // added to it fails here.
            ComponentBinder.restoreCheckBox(key, data, (JCheckBox) comps[i], comps[i].getName());
        }
    }

    /**
     * @see com.lf.commons.model.ProjectUnit#storeUnit(java.lang.String, com.lf.commons.config.PropertyConfiguration)
     */
    public void storeUnit(String key, PropertyConfiguration data)
    {
        // get all configured boxes from panel
        Component[] comps = boxPanel.getComponents();

        // store selection for all boxes, panel holds only contained boxes
        for (int i = 0; i < comps.length; i++)
        {
            ComponentBinder.saveCheckBox(key, data, (JCheckBox) comps[i], comps[i].getName());
        }
    }

    /**
     * @see com.lf.commons.model.ProjectUnit#unitRegistered(com.lf.commons.model.AbstractProject, java.lang.String)
     */
    public void unitRegistered(AbstractProject project, String key)
    {
    }

    /**
     * @see com.lf.commons.model.ProjectUnit#unitUnregistered(com.lf.commons.model.AbstractProject, java.lang.String)
     */
    public void unitUnregistered(AbstractProject project, String key)
    {
    }

    /**
     * Adds the check box selection menu to every box in the panel, found by class name.
     */
    public void dispose()
    {
        // collect all check boxes
        Vector collection = new Vector(0);
        GuiUtils.collectComponents(boxPanel, collection, JCheckBox.class.getName());

        // add selection menu to the collected check boxes
        GuiUtils.addCheckBoxSelectionMenu(collection);
    }

    ///////////// PLAIN GUI PART ////////////////

    private JPanel wrapperPanel;
    private JPanel boxPanel;

    /**
     * Build panel.
     */
    private void buildLayout()
    {
        JScrollPane scroller = new JScrollPane();
        wrapperPanel = new JPanel();
        boxPanel = new JPanel();

        setBorder(null);
        setLayout(new BorderLayout());

        scroller.setViewportBorder(null);
        scroller.setBorder(null);

        wrapperPanel.setBorder(new EmptyBorder(15, 15, 15, 15));
        wrapperPanel.setLayout(new BorderLayout());

        boxPanel.setBorder(null);
        // Placeholder grid of ten rows until the first addChoice replaces it with one sized to the
        // boxes.
        boxPanel.setLayout(new GridLayout(10, 1, 0, 10));
        // North placement keeps the boxes at their preferred height instead of stretching them
        // over the scroll view.
        wrapperPanel.add(boxPanel, BorderLayout.NORTH);

        scroller.setViewportView(wrapperPanel);
        add(scroller, BorderLayout.CENTER);
    }

    /**
     * Check box selected or unselected.
     *
     * @param e change event
     */
    public void itemStateChanged(ItemEvent e)
    {
        // Any check or uncheck re-evaluates the minimum selection against the wizard buttons.
        updateBoxes();
    }
}
