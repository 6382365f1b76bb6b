package com.lf.commons.filebrowser2;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.swing.GuiUtils;
import com.lf.commons.combo.ComboItem;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.beans.Beans;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

/**
 * Panel with a template combo box plus add, delete, rename and sort buttons. The default template
 * is always the first entry. The combo box, the templates map and templateOrder are kept in step,
 * except that rebuildTemplates rebuilds only the combo box and the map from templateOrder.
 */
public
class TemplateSelector extends JPanel
                               implements ActionListener
{

    /**
     * Identifier of the default template. Its visible name comes from the localized text
     * DEFAULT_TEMPLATE, and it can never be deleted or renamed through the buttons.
     */
    public final static String DEFAULT_TEMPLATE_KEY = "<Default>";

    /**
     * Map of template ids to their combo items.
     */
    protected Hashtable templates = null;
    /**
     * When false, addTemplate and rebuildTemplates skip every template except the default one.
     */
    protected boolean   templatesEnabled = true;

    /**
     * Registered item listeners.
     */
    protected Vector itemListeners;

    /**
     * The initial template name.
     */
    protected String initialTemplate = null;

    /**
     * Vector for maintaining order list of id's as currently created for
     * internal use.
     */
    protected Vector templateOrder  = null;

    /**
     * flag indicating updating status, used only internally.
     */
    protected boolean updating = false;

    /**
     * Vector of MessageHandler objects.
     */
    protected Vector changeListeners;

    /**
     * Design-time instances stop after the collections are created, so no listeners get wired and
     * no default template is added.
     */
    public TemplateSelector()
    {
        initComponents();
        templates           = new Hashtable(0);
        itemListeners       = new Vector(0);
        templateOrder       = new Vector(0);
        changeListeners     = new Vector(0);

        if (Beans.isDesignTime())
          return;

        CommonsContext.logObject(this, TemplateSelector.class);

        buttonAdd_I18N.addActionListener(this);
        buttonDelete_I18N.addActionListener(this);
        buttonRename_I18N.addActionListener(this);
        // Clears any items the combo box may already hold, so the default template added below
        // ends up as the first entry.
        comboBoxTemplates_I18N.removeAllItems();
        comboBoxTemplates_I18N.addActionListener(this);
        comboBoxTemplates_I18N.addItemListener(new TemplateItemForwarder(this));
        toggleButtonSort_I18N.addActionListener(this);

        /* put default template into the combo */
        addTemplate(
          DEFAULT_TEMPLATE_KEY,
          CommonsContext.getTextForClass(TemplateSelector.class, "DEFAULT_TEMPLATE")
        );

        updateButtons();
    }

	/**
	 * Removes this panel as a listener from only the add and delete buttons, then empties the
	 * collections.
	 */
	protected void finalize() throws Throwable
    {
        super.finalize();
        buttonAdd_I18N.removeActionListener(this);
        buttonDelete_I18N.removeActionListener(this);
        if (templates != null)
          templates.clear();
        if (itemListeners != null)
          itemListeners.removeAllElements();
        if (templateOrder != null)
          templateOrder.removeAllElements();
        if (changeListeners != null)
          changeListeners.removeAllElements();
    }

    /**
     * Gets the combobox holding the templates.
     * @return the combobox.
     */
    public JComboBox getTemplateBox()
    {
        return comboBoxTemplates_I18N;
    }

    /**
     * Gets the button for adding templates.
     * @return the button.
     */
    public JButton getAddButton()
    {
        return buttonAdd_I18N;
    }

    /**
     * Gets the button for deleting templates.
     * @return the button.
     */
    public JButton getDeleteButton()
    {
        return buttonDelete_I18N;
    }

    /**
     * Gets the button for renaming templates.
     * @return the button.
     */
    public JButton getRenameButton()
    {
        return buttonRename_I18N;
    }

    /**
     * Gets the button for sorting templates.
     * @return the button.
     */
    public JToggleButton getSortButton()
    {
        return toggleButtonSort_I18N;
    }

    /**
     * Adds a template given the IDentifier and the visible name.
     * @param id the template identifier.
     * @param name the visible name.
     * @exception IllegalArgumentException in case the
     *            given identifier is already in use.
     * @exception NullPointerException in case <code>name</code>
     *            is \c null.
     */
    public void addTemplate(String id, String name)
    {
        // The duplicate check runs before the enabled check, so a duplicate id throws even when
        // templates are disabled.
        if (templates.containsKey(id))
          throw new IllegalArgumentException(
            "Template identifier already in use: "+id
          );
        if (name==null)
          throw new NullPointerException();

        // With templates disabled, non-default ids are dropped silently: they appear in neither
        // the combo box nor templateOrder.
        if (!templatesEnabled && !id.equals(DEFAULT_TEMPLATE_KEY))
          return;

        ComboItem item = new ComboItem(id,name);
        comboBoxTemplates_I18N.addItem(item);
        templates.put(id, item);
        // templateOrder records creation order and is the source rebuildTemplates works from.
        templateOrder.addElement(id);

        // In sort mode the new item is first appended to the end, and the whole list is then
        // rebuilt in sorted order.
        if (toggleButtonSort_I18N.isSelected())
          rebuildTemplates();

        updateButtons();
    }

    /**
     * Removes a template.
     * @param id the template identifier.
     * @exception IllegalArgumentException in case the
     *            given identifier did not exist.
     */
    public void removeTemplate(String id)
    {
        if (!templates.containsKey(id))
          throw new IllegalArgumentException(
            "Given template identifier does not exist: "+id
          );

        ComboItem item = (ComboItem)templates.get(id);
        // Removes the entry from templateOrder as well, so a later rebuild does not bring it back.
        comboBoxTemplates_I18N.removeItem(item);
        templates.remove(id);
        templateOrder.remove(id);

        updateButtons();
    }

    /**
     * Enables or disables templates other than the default one.
     * @param enabled if \c false, only the default template
     *        can be added.
     */
    public
    void setTemplatesEnabled(boolean enabled)
    {
        // Only the button states change here. Templates already listed stay in the combo box until
        // the next rebuild.
        templatesEnabled = enabled;
        updateButtons();
    }

    /**
     * Get all the template identifier.
     */
    public
    String [] getTemplateIds()
    {
        // Returns ids in the order currently shown in the combo box, which may be sorted, unlike
        // getTemplateOrder.
        int size = comboBoxTemplates_I18N.getItemCount();
        String [] result = new String[size];
        for (int i=0; i<size; i++)
          result[i] = (String)((ComboItem)comboBoxTemplates_I18N.getItemAt(i)).getId();
        return result;
    }

    /**
     * Gets the order in which templates were put in.
     * @return the given template identifier array.
     */
    public
    String [] getTemplateOrder()
    {
        int size = templateOrder.size();
        String [] result = new String[size];
        for (int i=0; i<size; i++)
          result[i] = (String)templateOrder.elementAt(i);
        return result;
    }

    /**
     * Sets the list of templates.
     * @param ids the template identifiers.
     */
    public
    void setTemplates(String [] ids)
    {
        // Only the default id gets a localized name; every other id is shown as its own text.
        // addTemplate still throws on duplicate ids and on a null element of ids.
        String name;
        comboBoxTemplates_I18N.removeAllItems();
        templates.clear();
        templateOrder.removeAllElements();
        for (int i=0; i<ids.length; i++)
        {
          if (ids[i].equals(DEFAULT_TEMPLATE_KEY))
          {
            name = CommonsContext.getTextForClass(TemplateSelector.class, "DEFAULT_TEMPLATE");
          }
          else
            name = ids[i];
          addTemplate(ids[i], name);
        }
    }

    /**
     * Resets the templates to default (that is, default item only).
     */
    public
    void resetTemplates()
    {
        comboBoxTemplates_I18N.removeAllItems();
        templates.clear();
        templateOrder.removeAllElements();

        /* put default template into the combo */
        addTemplate(
          DEFAULT_TEMPLATE_KEY,
          CommonsContext.getTextForClass(TemplateSelector.class, "DEFAULT_TEMPLATE")
        );
    }

    /**
     * Gets the selcted template identifier.
     * @return \c null in case of none selected (should
     *         not happen!).
     */
    public
    String getSelectedTemplate()
    {
        // Returns null when the combo box is empty, for example after removeAllItems.
        ComboItem result = (ComboItem)comboBoxTemplates_I18N.getSelectedItem();
        return (result == null) ? null :
          (String)result.getId();
    }

    /**
     * Selects a given template.
     * @param id the given template identifier.
     * @exception IllegalArgumentException in case the
     *            given identifier did not exist.
     */
    public
    void selectTemplate(String id)
    {
        if (!templates.containsKey(id))
          throw new IllegalArgumentException(
            "Given template identifier does not exist: "+id
          );
        ComboItem item = (ComboItem)templates.get(id);
        // Selects the exact item stored in the map. This fires the combo box's item and action
        // listeners.
        comboBoxTemplates_I18N.setSelectedItem(item);
    }

    /**
     * Adds a new listener to template changes.
     * @param l the listener.
     */
    public
    void addTemplateListener(ItemListener l)
    {
        itemListeners.addElement(l);
    }

    /**
     * Removes a listener to template changes.
     * @param l the listener to remove (if registered).
     */
    public
    void removeTemplateListener(ItemListener l)
    {
        // Removes only the first matching registration of the listener.
        itemListeners.remove(l);
    }


    public
    void addChangeListener(MessageHandler h)
    {
        changeListeners.addElement(h);
    }

    public
    void removeChangeListener(MessageHandler h)
    {
        changeListeners.remove(h);
    }

    /**
     * Sets the initially select template name.
     * @param templateName the template name.
     */
    public
    void setInitialTemplate(String templateName)
    {
        initialTemplate = templateName;
    }

    /**
     * Updates button state.
     */
    protected
    void updateButtons()
    {
        ComboItem item = (ComboItem)comboBoxTemplates_I18N.getSelectedItem();
        // The delete and rename buttons stay disabled while the default template, or nothing, is
        // selected.
        boolean isDefault = (item!=null && DEFAULT_TEMPLATE_KEY.equals(item.getId()));

        buttonAdd_I18N.setEnabled(templatesEnabled);
        buttonDelete_I18N.setEnabled((!isDefault)&&(templatesEnabled));
        buttonRename_I18N.setEnabled((!isDefault)&&(templatesEnabled));
        toggleButtonSort_I18N.setEnabled(templatesEnabled);
    }

    /**
     * Renames a template.
     * @param oldName
     * @param newName
     */
    final
    void renameTemplate(String oldName, String newName)
    {
        // No existence check: an unknown oldName makes indexOf return -1, and insertElementAt(-1)
        // then throws.
        ComboItem oldItem = (ComboItem)templates.get(oldName);
        templates.remove(oldName);

        // The renamed item uses newName both as its id and as its visible text.
        ComboItem newItem = new ComboItem(newName, newName);

        GuiUtils.replaceComboItem(
          comboBoxTemplates_I18N,
          oldItem,
          newItem
        );

        /* preserve order */
        templates.put(newName, newItem);
        int order = templateOrder.indexOf(oldName);
        // Inserting at the old index and then removing index+1 swaps the name in place. For
        // example, order [D, a, b] renaming a to c gives [D, c, a, b] and then [D, c, b].
        templateOrder.insertElementAt(newName, order);
        templateOrder.removeElementAt(order+1);

        updateButtons();

        /* re-sort if requested */
        if (toggleButtonSort_I18N.isSelected())
          rebuildTemplates();
    }

    public boolean isSortEnabled()
    {
        return toggleButtonSort_I18N.isSelected();
    }

    public void setSortEnabled(boolean sortEnabled)
    {
        // Changing the selection programmatically does not fire an ActionEvent, so the list is not
        // rebuilt here.
        if (toggleButtonSort_I18N.isSelected()==sortEnabled)
          return;
        toggleButtonSort_I18N.setSelected(sortEnabled);
    }

    /**
     * Rebuilds the choice list of available templates.
     */
    protected
    void rebuildTemplates()
    {
        // Suppresses the forwarding of item events and the action handling while the combo box is
        // being repopulated.
        updating = true;
        try
        {
          boolean sort = toggleButtonSort_I18N.isSelected();
          // Captured before the combo box is cleared so the selection can be restored below.
          String selectedTemplate = getSelectedTemplate();
          ComboItem selectedItem = null;
          ComboItem item;

          comboBoxTemplates_I18N.removeAllItems();
          templates.clear();

          // The default entry is always re-added first, no matter the sort mode.
          String defaultTemplate = CommonsContext.getTextForClass(TemplateSelector.class, "DEFAULT_TEMPLATE");

          item = new ComboItem(DEFAULT_TEMPLATE_KEY, defaultTemplate);
          comboBoxTemplates_I18N.addItem(item);
          templates.put(DEFAULT_TEMPLATE_KEY, item);

          Vector templateNames = null;

          /* sorting *or* order of creation? */
          if (sort)
          {
            /* namely sorting! */
            templateNames = new Vector(0);
            for (Enumeration e=templateOrder.elements(); e.hasMoreElements(); )
            {
              templateNames.addElement(e.nextElement());
            }
            // Natural String order, so it is ascending and case-sensitive; uppercase letters come
            // before lowercase.
            Collections.sort(templateNames);

            for (Enumeration e=templateNames.elements(); e.hasMoreElements(); )
            {
              String t = (String)e.nextElement();
              if (t.equals(DEFAULT_TEMPLATE_KEY))
                continue;

              if (!templatesEnabled)
                continue;

              // Rebuilt items use the id as the display name. This matches rename, but a name
              // given to addTemplate that differs from its id is lost.
              item = new ComboItem(t, t);
              comboBoxTemplates_I18N.addItem(item);
              if (t.equals(selectedTemplate))
                selectedItem = item;
              templates.put(t, item);
            }
            templateNames.removeAllElements();
          }
          else
          {
            /* put templates in order of creation */
            for (Enumeration e=templateOrder.elements(); e.hasMoreElements(); )
            {
              String t = (String)e.nextElement();
              if (t.equals(DEFAULT_TEMPLATE_KEY))
                continue;

              if (!templatesEnabled)
                continue;

              item = new ComboItem(t, t);
              comboBoxTemplates_I18N.addItem(item);
              if (t.equals(selectedTemplate))
                selectedItem = item;
              templates.put(t, item);
            }
          }

          /* keep selection */
          if (selectedItem != null)
            comboBoxTemplates_I18N.setSelectedItem(selectedItem);
        }
        catch (Exception ex)
        {
          // Failures are only printed. The finally block still clears updating, so events are not
          // left suppressed.
          ex.printStackTrace();
        }
        finally
        {
          updating = false;
        }
    }

    /**
     * Resolves the given template id and returns a
     * replacement name to use. Returns \c templateId argument
     * except if template name is #DEFAULT_TEMPLATE_KEY.
     * @param templateId the template id to resolve.
     * @return the resolved name.
     */
    public static
    String resolveTemplateName(String templateId)
    {
        // A null id is returned unchanged.
        if (templateId!=null &&
            templateId.equals(DEFAULT_TEMPLATE_KEY))
          return CommonsContext.getTextForClass(TemplateSelector.class, "DEFAULT_TEMPLATE");
        return templateId;
    }

    private void initComponents()
    {
        comboBoxTemplates_I18N = new JComboBox<>();
        JToolBar toolBar2 = new JToolBar();
        buttonAdd_I18N = new JButton();
        buttonDelete_I18N = new JButton();
        buttonRename_I18N = new JButton();
        toggleButtonSort_I18N = new JToggleButton();

        //======== this ========
        setLayout(new TableLayout(new double[][] {
            {TableLayout.PREFERRED, TableLayout.PREFERRED},
            {TableLayout.PREFERRED}}));
        ((TableLayout)getLayout()).setHGap(5);

        //---- comboBoxTemplates_I18N ----
        comboBoxTemplates_I18N.setToolTipText("Here you can select a template to be used");
        add(comboBoxTemplates_I18N, new TableLayoutConstraints(0, 0, 0, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.CENTER));

        //======== toolBar2 ========
        {
            toolBar2.setFloatable(false);

            //---- buttonAdd_I18N ----
            buttonAdd_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/add2_16.png")));
            buttonAdd_I18N.setToolTipText("Add a new template");
            buttonAdd_I18N.setActionCommand("Add");
            toolBar2.add(buttonAdd_I18N);

            //---- buttonDelete_I18N ----
            buttonDelete_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/delete2_16.png")));
            buttonDelete_I18N.setToolTipText("Delete the selected template");
            buttonDelete_I18N.setActionCommand("Delete");
            toolBar2.add(buttonDelete_I18N);

            //---- buttonRename_I18N ----
            buttonRename_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/pencil2_16.png")));
            buttonRename_I18N.setToolTipText("Rename the selected template");
            // The rename button shares the action command "Delete". Dispatching is done by event
            // source, not by command.
            buttonRename_I18N.setActionCommand("Delete");
            toolBar2.add(buttonRename_I18N);

            //---- toggleButtonSort_I18N ----
            toggleButtonSort_I18N.setIcon(new ImageIcon(getClass().getResource("/com/lf/commons/resource/sort_az_descending_16.png")));
            toggleButtonSort_I18N.setToolTipText("Sort the template list alphabetically (descending), show in order of creation otherwise");
            toolBar2.add(toggleButtonSort_I18N);
        }
        add(toolBar2, new TableLayoutConstraints(1, 0, 1, 0, TableLayoutConstraints.FULL, TableLayoutConstraints.FULL));
    }

    JComboBox comboBoxTemplates_I18N;
    JButton buttonAdd_I18N;
    JButton buttonDelete_I18N;
    JButton buttonRename_I18N;
    JToggleButton toggleButtonSort_I18N;

    @Override
    public
    void actionPerformed(ActionEvent e)
    {
        // The action is deferred to a later turn of the event queue, so it runs after the current
        // event has finished dispatching.
        SwingUtilities.invokeLater(new TemplateActionTask(this, e));
    }
}
