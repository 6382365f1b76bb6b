/*
 * Carries out the reaction to one button, link or combo event of the table panel, choosing the
 * branch by the identity of the event source; search, filter and both resets also match on the
 * action command. The controller's reloadRequired flag links the branches: search and filter set
 * it when navigation reports not all selected, the row-state combo forces it, and the resets read
 * it to decide between fetching from the primary source again and restoring originalData. Button
 * states are refreshed after every event.
 */
package com.lf.commons.license2;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.options.ui.OptionsWindow;
import com.lf.commons.swing.message.MessageType;

import java.awt.event.ActionEvent;

/**
 * Handles one action event of the table panel's controls.
 */
class ActionTask implements Runnable {

   final ActionEvent event;
   final FilterController owner;

   ActionTask(FilterController owner, ActionEvent event) {
      this.owner = owner;
      this.event = event;
   }

   @Override
   public void run() {
      String actionCommand = event.getActionCommand();
      Object source = event.getSource();

      if (source == owner.owner.toggleButtonIndex_I18N) owner.applyIndexColumn(true);
      else if (source == owner.owner.toggleButtonAuto_I18N) owner.applyAutoAdjust(true);
      else if (source == owner.owner.buttonSelectNone_I18N) {
         // On an empty table the selection commands only report EMPTY_LIST; messages appear only
         // when the panel has a row filter.
         if (owner.owner.table.getRowCount() == 0) {
            String text = CommonsContext.getTextForClass(LicenseAgreementsPanel.class, "EMPTY_LIST");
            if (owner.owner.rowFilter != null) owner.owner.rowFilter.showMessage(text, MessageType.INFO, 3000);
         } else {
            owner.owner.deselectAll();
            if (owner.owner.rowFilter != null) {
               String text = CommonsContext.getTextForClass(LicenseAgreementsPanel.class, "CLEAR_SELECTION");
               owner.owner.rowFilter.showMessage(text, MessageType.INFO, 3000);
            }
         }
         // Only the deselect branch refreshes the expand panel, and it does so even when the table
         // is empty.
         owner.owner.expandPanel.updateEnabledState();
      } else if (source == owner.owner.buttonSelectAll_I18N) {
         if (owner.owner.table.getRowCount() == 0) {
            String text = CommonsContext.getTextForClass(LicenseAgreementsPanel.class, "EMPTY_LIST");
            if (owner.owner.rowFilter != null) owner.owner.rowFilter.showMessage(text, MessageType.INFO, 3000);
         } else {
            owner.owner.selectAll();
            if (owner.owner.rowFilter != null) {
               String text = CommonsContext.getTextForClass(LicenseAgreementsPanel.class, "SELECT_ALL");
               owner.owner.rowFilter.showMessage(text, MessageType.INFO, 3000);
            }
         }
      } else if (source == owner.owner.buttonSearch_I18N || actionCommand.equals(owner.owner.buttonSearch_I18N.getActionCommand())) {
         owner.reloadRequired = !owner.owner.navigation.isAllSelected();
         owner.owner.closeSearchDialog();
         // Invalid input ends the branch after the dialog has closed. With no active source the
         // search runs in memory; otherwise the secondary source becomes active and the data is
         // cleared and requested again, or a warning is shown if there is no secondary source.
         if (owner.validateSearchInput(true)) {
            if (owner.owner.activeSource != null) {
               if (owner.owner.secondarySource != null) {
                  owner.owner.activeSource = owner.owner.secondarySource;
                  owner.owner.clearData();
                  owner.owner.getSearchRequest();
               } else {
                  if (owner.owner.rowFilter != null) {
                     String text = CommonsContext.getTextForClass(FilterController.class, "SEARCH_NO_LOADER");
                     owner.owner.rowFilter.showMessage(text, MessageType.WARNING, 15000);
                  }
               }
            } else owner.startSearchTask();
         }
      } else if (source == owner.owner.buttonFilter_I18N || actionCommand.equals(owner.owner.buttonFilter_I18N.getActionCommand())) {
         owner.reloadRequired = !owner.owner.navigation.isAllSelected();
         owner.owner.closeFilterDialog();
         // Unlike search, filtering does not validate input and does nothing more when no source
         // is active.
         if (owner.owner.activeSource != null) {
            if (owner.owner.tertiarySource != null) {
               owner.owner.activeSource = owner.owner.tertiarySource;
               owner.owner.clearData();
               owner.owner.getSearchRequest();
            } else {
               if (owner.owner.rowFilter != null) {
                  String text = CommonsContext.getTextForClass(FilterController.class, "FILTER_NO_LOADER");
                  owner.owner.rowFilter.showMessage(text, MessageType.WARNING, 15000);
               }
            }
         }
      } else if (source == owner.owner.buttonSearchReset_I18N || actionCommand.equals(owner.owner.buttonSearchReset_I18N.getActionCommand())) {
         owner.owner.activeSource = owner.owner.primarySource;
         // The search reset also empties valueMap, which SearchTask fills with matched values; the
         // filter reset leaves valueMap as it is.
         owner.owner.valueMap.clear();
         if (owner.reloadRequired) {
            owner.owner.clearData();
            owner.owner.getSearchRequest();
         } else owner.owner.setData(owner.owner.originalData);
      } else if (source == owner.owner.buttonFilterReset_I18N || actionCommand.equals(owner.owner.buttonFilterReset_I18N.getActionCommand())) {
         owner.owner.activeSource = owner.owner.primarySource;
         if (owner.reloadRequired) {
            owner.owner.clearData();
            owner.owner.getSearchRequest();
         } else owner.owner.setData(owner.owner.originalData);
      } else if (source == owner.owner.hyperLinkSearch_I18N) {
         owner.owner.searchField.requestFocus();
      } else if (source == owner.owner.hyperLinkFilter_I18N) {
         try {
            // Any failure here, such as a provider owner that is not an OptionsWindow, is
            // swallowed.
            OptionsWindow window = (OptionsWindow)owner.owner.filterProvider.getOwner();
            if (!window.isShowing()) window.getModel().showWindow(window);
         }
         catch (Exception e) {
            //ignored
         }
      } else if (source == owner.owner.rowStatesCombo) owner.reloadRequired = true;
      owner.updateButtonStates();
   }

}
