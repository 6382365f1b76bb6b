/*
 * Handles one ActionEvent, captured at construction, by running the matching OptionsDialog
 * operation when this Runnable runs. The event source is compared by identity with the dialog's
 * root pane and buttons in a fixed order. A JMenuItem source is instead dispatched by its action
 * command, compared with localized popup labels. Any unmatched source refreshes the selected
 * unit's view. OK hides the dialog only when the units both validate and save, while Cancel calls
 * applyUnits and then always hides it.
 */
package com.lf.commons.dialogs;

import com.lf.commons.config.LocaleSettings;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.download.ui.ModulePanel;
import com.lf.commons.model.ProjectUnit;
import com.lf.commons.swing.message.MessageType;

import java.awt.event.ActionEvent;
import java.util.Enumeration;

import javax.swing.JMenuItem;

class OptionsActionHandler implements Runnable
{
  final ActionEvent ev;
  final OptionsDialog dialog;

  OptionsActionHandler(OptionsDialog dialog, ActionEvent ev)
  {
    this.dialog = dialog;
    this.ev = ev;
  }

  @Override
  public void run()
  {
    Object source = ev.getSource();
    // A root-pane source hides the dialog without setting result, so the result keeps whatever
    // value it had before.
    if ( source == dialog.getRootPane() ) dialog.setVisible(false);
    else if ( source == dialog.buttonOK_I18N )
    {
      dialog.clearSearch(); // clear any searching going on
      // Validation runs first, so saveUnits is never attempted for invalid units; on failure the
      // dialog stays open with the ERROR_INVALID message.
      if ( dialog.validateUnits() )
      {
        if ( dialog.saveUnits() )
        {
          // result is set to OK only when the units both validate and save. Otherwise the dialog
          // stays open and shows an error for 10 seconds.
          dialog.result = OptionsDialog.RESULT_OK;
          dialog.setVisible(false); // closes the window if no problems.
        }
        else
        {
          String msg = CommonsContext.getTextForClass(OptionsDialog.class,"ERROR_APPLY"); //$NON-NLS-1$
          dialog.messageBar.showMessage(msg,MessageType.ERROR,10000);
        }
      }
      else
      {
        String msg = CommonsContext.getTextForClass(OptionsDialog.class,"ERROR_INVALID"); //$NON-NLS-1$
        dialog.messageBar.showMessage(msg,MessageType.ERROR,10000);
      }
    }
    else if ( source == dialog.buttonCancel_I18N )
    {
      dialog.clearSearch(); // clear any searching going on
      // Cancel hides the dialog at the end of this branch even when applyUnits fails, so the
      // ERROR_RESET message is shown on a dialog that is being hidden.
      if ( !dialog.applyUnits() ) // rollback changes
      {
        String msg = CommonsContext.getTextForClass(OptionsDialog.class,"ERROR_RESET"); //$NON-NLS-1$
        dialog.messageBar.showMessage(msg,MessageType.ERROR,10000);
      }
      dialog.setVisible(false);
    }
    else if ( source == dialog.helpButton )
    {
      // Help is delegated entirely to CommonsContext, keyed by the dialog's helpId.
      CommonsContext.notifySink(dialog.helpId);
    }
    else if ( source == dialog.buttonExpandAll_I18N) dialog.expandAll();
    else if ( source == dialog.buttonCollapseAll_I18N) dialog.collapseAll();
    else if ( source instanceof JMenuItem )
    {
      ModulePanel selected_unit = null;
      // The locale is read once here and reused for both the single-unit reset and the reset of
      // all units.
      LocaleSettings locale = dialog.unitStore.getLocale();
      String cmd = ((JMenuItem)source).getActionCommand();
      // Popup commands act only while a unit is selected; with no selection even the expand and
      // collapse items do nothing.
      if ( (selected_unit = dialog.getSelectedUnit()) != null )
      {
        // Commands are matched against localized resource text, so each menu item's action command
        // must equal the corresponding POPUP_ string.
        if ( cmd.equals(CommonsContext.getTextForClass(OptionsDialog.class,"POPUP_RESET_UNIT"))) //$NON-NLS-1$
        {
          // Only ProjectUnit selections can be reset; other ModulePanel types are ignored.
          if ( selected_unit instanceof ProjectUnit ) ((ProjectUnit)selected_unit).configureUnit(dialog.getUnitId(selected_unit),locale);
        }
        else if ( cmd.equals(CommonsContext.getTextForClass(OptionsDialog.class,"POPUP_RESET_ALL"))) //$NON-NLS-1$
        {
          try
          {
            // Walks every unit id in dialog.units, reusing selected_unit as the loop variable; any
            // exception ends the loop quietly.
            for ( Enumeration units = dialog.units.keys(); units.hasMoreElements(); )
            {
              String unit_id = (String)units.nextElement();
              selected_unit = (ModulePanel)dialog.units.get(unit_id);
              // Units that are not ProjectUnit instances are skipped.
              if ( !(selected_unit instanceof ProjectUnit) ) continue;
              ((ProjectUnit)selected_unit).configureUnit(unit_id,locale);
            }
          }
          catch(Exception ex) {}
        }
        else if ( cmd.equals(CommonsContext.getTextForClass(OptionsDialog.class,"POPUP_EXPAND_ALL"))) //$NON-NLS-1$
        {
          dialog.expandAll();
        }
        else if ( cmd.equals(CommonsContext.getTextForClass(OptionsDialog.class,"POPUP_COLLAPSE_ALL"))) //$NON-NLS-1$
        {
          dialog.collapseAll();
        }
      }
    }
    else if ( source == dialog.buttonSearch_I18N )
      dialog.search();
    else if ( source == dialog.buttonSearchReset_I18N )
      dialog.clearSearch();
    else
    {
      // Any other source: refresh the selected unit's view.
      dialog.updateSelectedUnitView();
    }
  }
}
