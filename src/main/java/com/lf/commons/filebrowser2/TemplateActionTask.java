/*
 * Runs one action of a TemplateSelector; the selector builds a task per ActionEvent and queues it
 * with invokeLater. The event source is compared by identity with the selector's components. Add,
 * delete and rename each open a modal dialog, announce it through CommonsContext.fireEvent under a
 * listener key, and remove that key once the dialog closes. On confirmation they update the
 * selector and pass a code to every MessageHandler in changeListeners: 1 for add, 2 for delete, 3
 * for rename. Combobox and sort events refresh the buttons or rebuild the list unless the
 * selector's updating flag is set.
 */
package com.lf.commons.filebrowser2;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.dialogs.ChoiceDialog;
import com.lf.commons.dialogs.ConfirmPanelDialog;
import com.lf.commons.dialogs.InputDialog;
import com.lf.commons.text.validator.ExcludedValuesValidator;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Enumeration;
import java.util.regex.Matcher;

import javax.swing.JDialog;

/**
 * Task for handling the actions of the template selector's
 * buttons and combobox.
 */
class TemplateActionTask implements Runnable
{

    final ActionEvent event;
    final TemplateSelector panel;

    TemplateActionTask(TemplateSelector arg_panel, ActionEvent e)
    {
      this.panel = arg_panel;
      this.event = e;
    }

    public
    void run()
    {
      Object source = event.getSource();

      if (source==this.panel.buttonAdd_I18N)
      {
        String title = CommonsContext.getTextForClass(TemplateSelector.class, "DIALOG_TITLE");
        String borderTitle = CommonsContext.getTextForClass(TemplateSelector.class, "DIALOG_BORDER_TITLE");

        ConfirmPanelDialog templateDialog = ConfirmPanelDialog.create(this.panel, title, borderTitle);

        templateDialog.setHelpId(
          CommonsContext.getSinkMessage("COMMONS_HELP_ID_NEW_TEMPLATE_DIALOG")
        );
        templateDialog.bindEscapeKey(KeyEvent.VK_ESCAPE);
        CommonsContext.getInstance().applyMenuToDialog(templateDialog);

        templateDialog.setSize(new Dimension(440, 220));

        // getTemplateIds builds a new array from the combo items, so swapping ids for display
        // names here leaves the selector unchanged; only the default key becomes its localized
        // text.
        String [] templates = this.panel.getTemplateIds();
        for (int i=0; i<templates.length; i++)
          templates[i] = TemplateSelector.resolveTemplateName(templates[i]);
        templateDialog.setChoices(
          templates, TemplateSelector.resolveTemplateName(this.panel.initialTemplate)
        );

        String listenerKey = "Commons_AddTemplate";
        CommonsContext.fireEvent(
          listenerKey, templateDialog
        );

        int result = templateDialog.showAndGetResult();

        // Runs for every dialog result, so the key never outlives the dialog.
        CommonsContext.removeListener(listenerKey);

        // Results 2 and -1 leave the selector untouched and notify no listener.
        if (result == 2 ||
            result == -1)
          return;

        String templateId = TemplateSelector.resolveTemplateName(templateDialog.getTemplateId());
        // addTemplate throws IllegalArgumentException for an id already present, which ends the
        // task before any listener is notified.
        this.panel.addTemplate(
          templateId, templateId
        );

        String templateName = TemplateSelector.resolveTemplateName(templateDialog.getTemplateName());

        /* fire the change */
        for (Enumeration e2 = this.panel.changeListeners.elements();
             e2.hasMoreElements(); )
        {
          ((MessageHandler)e2.nextElement()).handle(
            this.panel,  /* source */
            1,
            templateId, templateName
          );
        }

        // Selecting fires a combobox action, which queues another task that refreshes the buttons.
        this.panel.selectTemplate(templateId);

      }
      else if (source==this.panel.buttonDelete_I18N)
      {
        ChoiceDialog decide = ChoiceDialog.showWarning(this.panel);

        decide.setHelpId(CommonsContext.getSinkMessage("COMMONS_HELP_ID_CHOICE_DIALOG_TEMPLATE_DELETE"));

        // Read before the dialog opens, so the message and the removal name the same template.
        String templateId = this.panel.getSelectedTemplate();
        // The pattern is a regex and quoteReplacement keeps "$" and backslashes in the id literal,
        // e.g. id "a$1" is inserted as written.
        decide.setMessage(
          CommonsContext.getTextForClass(TemplateSelector.class, "ASK_DELETE_TEMPLATE").replaceAll(
            "(%id%)", Matcher.quoteReplacement(templateId)
          )
        );

        decide.bindCloseKey(KeyEvent.VK_ESCAPE);
        CommonsContext.getInstance().applyMenuToDialog((JDialog) decide);

        decide.setSize(new Dimension(440, 220));

        decide.addButton(
          CommonsContext.getTextForClass(TemplateSelector.class, "BUTTON_DELETE")
        );
        decide.addButton(
          CommonsContext.getTextForClass(TemplateSelector.class, "BUTTON_KEEP")
        );
        decide.createStandardButton(2);
        decide.focusButton(1);

        String listenerKey = "Commons_TemplateDelete";
        CommonsContext.fireEvent(
          listenerKey, decide
        );

        int result = decide.showAndGetResult();

        CommonsContext.removeListener(listenerKey);

        // Together with the next check, only a result other than 1, 2 and -1 removes the template.
        if (result == 1)
          return;

        if (result == 2 ||
            result == -1)
          return;

        // removeTemplate throws IllegalArgumentException for an unknown id, such as a null
        // selection.
        this.panel.removeTemplate(templateId);

        /* fire the change */
        for (Enumeration e2 = this.panel.changeListeners.elements();
             e2.hasMoreElements(); )
        {
          ((MessageHandler)e2.nextElement()).handle(
            this.panel,  /* source */
            2,
            templateId, null
          );
        }

      }
      else if (source==this.panel.buttonRename_I18N)
      {
        String title = CommonsContext.getTextForClass(TemplateSelector.class, "ASK_RENAME");
        String hint = CommonsContext.getTextForClass(TemplateSelector.class, "HINT_UNIQUE_NAME");

        InputDialog rename = InputDialog.create(
          this.panel,  this.panel.buttonRename_I18N.getIcon(), title, hint
        );

        rename.setHelpTopic(CommonsContext.getSinkMessage("COMMONS_HELP_ID_INPUT_DIALOG_TEMPLATE_RENAME"));

        String oldName = this.panel.getSelectedTemplate();

        /* make sure template name isn't already used */
        String [] tnames = this.panel.getTemplateIds();
        for (int i=0; i<tnames.length; i++)
        {
          if (tnames[i].equals(oldName))
          {
            tnames[i] = null;
            break;
          }
        }

        ExcludedValuesValidator validator =
          new ExcludedValuesValidator(tnames);
        rename.addValidator(validator);

        rename.setInputText(oldName, true);

        rename.bindEscapeKey(KeyEvent.VK_ESCAPE);
        CommonsContext.getInstance().applyMenuToDialog((JDialog) rename);

        rename.setSize(new Dimension(440, 220));

        String listenerKey = "Commons_TemplateDelete";
        CommonsContext.fireEvent(
          listenerKey, rename
        );

        int result = rename.showAndGetResult();

        CommonsContext.removeListener(listenerKey);

        if (result == 2 ||
            result == -1)
          return;

        String newTemplateName = rename.getInputText();

        // An unchanged name ends here without notifying listeners.
        if (newTemplateName.equals(oldName))
          return;

        /* fire the change */
        for (Enumeration e2 = this.panel.changeListeners.elements();
             e2.hasMoreElements(); )
        {
          ((MessageHandler)e2.nextElement()).handle(
            this.panel, /* source */
            3,
            oldName, newTemplateName
          );
        }

        // Listeners were called first, so during handle the selector still holds oldName;
        // renameTemplate then uses the new name as both id and visible text and keeps its place in
        // the creation order.
        this.panel.renameTemplate(oldName, newTemplateName);
      }

      // A separate if rather than else-if, so it is also checked after the branches above, where
      // the source cannot match.
      if (source==this.panel.comboBoxTemplates_I18N)
      {
        // rebuildTemplates sets updating while it refills the combobox; such events are skipped.
        if (this.panel.updating) return;
        this.panel.updateButtons();
      }

      else if (source==this.panel.toggleButtonSort_I18N)
      {
        if (this.panel.updating) return;
        // Refills the list sorted or in creation order, as the toggle now reads.
        this.panel.rebuildTemplates();
      }
    }
}
