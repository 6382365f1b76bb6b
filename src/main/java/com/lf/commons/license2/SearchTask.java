/*
 * Scans originalData column by column, over all columns or only the visible ones as the
 * checkBoxInvisible parameter says, and tests each non-null cell with an Appearance renderer's
 * accepts. Matched values go into the panel's valueMap and matched row indexes into a local
 * Hashtable; the matching rows are then rebuilt in their original order and passed to
 * setFilteredData. interval counts scanned cells against a maximum of columns times rows, which
 * ProgressMonitor displays. Setting the enabled flag, as CancelListener does, stops the scan.
 */
package com.lf.commons.license2;

import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.license2.renderer.StringCellRenderer;
import com.lf.commons.swing.RepeatingTask;
import com.lf.commons.swing.message.MessageType;

import java.util.Hashtable;

import javax.swing.table.TableCellRenderer;

/**
 * Searches the table data for values accepted by the column renderers.
 */
class SearchTask extends RepeatingTask {

   final PropertyConfiguration params;
   final FilterController owner;

   SearchTask(FilterController owner, PropertyConfiguration params) {
      this.owner = owner;
      this.params = params;
   }

   @Override
   public void run() {
      String text = null;
      int count = 0, invisible = 0;
      NamedOption[] options = null;
      Hashtable table = new Hashtable(0);
      try {
         boolean includeInvisible = params.getBoolean("checkBoxInvisible");
         // Cleared first so that only matches from this run remain; after a cancel or an error,
         // the matches found so far stay here while the table data is not replaced.
         owner.owner.valueMap.clear();
         options = includeInvisible ? owner.owner.columns : owner.owner.visibleColumns;
         owner.owner.progressBar.setMaximum(options.length * owner.owner.originalData.length);
         for (NamedOption option : options) {
            int colindex = owner.owner.columnIndex(option.description);
            TableCellRenderer renderer = null;
            renderer = owner.owner.rendererRegistry.getCustomRenderer(option.description);
            if (renderer instanceof Appearance) {
               Appearance appearance = (Appearance)renderer;
               for (int j = 0; j < owner.owner.originalData.length; j++) {
                  Object value = owner.owner.originalData[j][colindex];
                  interval++;
                  if (value != null) {
                     if (appearance.accepts(value)) {
                        owner.owner.valueMap.put(value, value);
                        table.put(j, j);
                        count++;
                        // count counts matching cells, not rows: a row that matches in two columns
                        // adds 2 but appears once. invisible counts matches in columns whose
                        // option is not selected.
                        if (!option.selected) invisible++;
                     }
                     // The cancel flag is checked only after non-null cells.
                     if (super.getEnabled()) throw new InterruptedException();
                  }
               }
            } else if (renderer == null) {
               for (int j = 0; j < owner.owner.originalData.length; j++) {
                  Object value = owner.owner.originalData[j][colindex];
                  interval++;
                  if (value != null) {
                     // With no custom renderer, the renderer is looked up per value by its class
                     // name, with the String renderer as the fallback; a renderer that is found
                     // but is not an Appearance leaves the value unmatched.
                     renderer = owner.owner.rendererRegistry.findRendererByName(value.getClass().getName());
                     if (renderer instanceof Appearance) {
                        if (((Appearance)renderer).accepts(value)) {
                           owner.owner.valueMap.put(value, value);
                           table.put(j, j);
                           count++;
                           if (!option.selected) invisible++;
                        }
                     } else if (renderer == null) {
                        StringCellRenderer stringRenderer = (StringCellRenderer) owner.owner.rendererRegistry.findRenderer(String.class);
                        if (stringRenderer.accepts(value)) {
                           owner.owner.valueMap.put(value, value);
                           table.put(j, j);
                           count++;
                           if (!option.selected) invisible++;
                        }
                     }
                     if (super.getEnabled()) throw new InterruptedException();
                  }
               }
            }  else
               interval += owner.owner.originalData.length;
         }
         int i = 0;
         Object[][] content = new Object[table.size()][owner.owner.columns.length];
         for (int j = 0; j < owner.owner.originalData.length; j++) {
            if (table.containsKey(j)) {
               // Whole rows are copied with every column, even when only the visible columns were
               // searched.
               System.arraycopy(owner.owner.originalData[j], 0, content[i], 0, owner.owner.columns.length);
               i++;
            }
         }
         owner.owner.setFilteredData(content);
         if (owner.owner.rowFilter != null) {
            if (count == 0) text = CommonsContext.getTextForClass(FilterController.class, "FOUND_NONE");
            else {
               if (count == 1) {
                  text = CommonsContext.getTextForClass(FilterController.class, "FOUND_SINGLE");
                  if (invisible == 1) text += CommonsContext.getTextForClass(FilterController.class, "FOUND_INVISIBLE_SINGLE");
               } else {
                  text = CommonsContext.getTextForClass(FilterController.class, "FOUND_MULTI");
                  // Example: 3 matches, 1 of them in a hidden column, give FOUND_MULTI plus
                  // FOUND_INVISIBLE_MULTI, with %count% replaced by 3 and %invisible% by 1.
                  if (invisible >= 1) text += CommonsContext.getTextForClass(FilterController.class, "FOUND_INVISIBLE_MULTI");
               }
               text = text.replaceAll("(%count%)", String.valueOf(count)).replaceAll("(%invisible%)", String.valueOf(invisible));
            }
            owner.owner.rowFilter.showMessage(text, MessageType.INFO, 10000);
         }
      }
      catch (Exception e) {
         // The class name must match exactly, so only a plain InterruptedException, as thrown by
         // the cancel checks, counts as a cancel.
         if (e.getClass().getName().equals("java.lang.InterruptedException")) {
            if (owner.owner.rowFilter != null) {
               text = CommonsContext.getTextForClass(FilterController.class, "SEARCH_CANCELLED");
               owner.owner.rowFilter.showMessage(text, MessageType.INFO, 5000);
            }
        } else {
            if (owner.owner.rowFilter != null) {
               text = CommonsContext.getTextForClass(FilterController.class, "UNEXPECTED_ERROR");
               owner.owner.rowFilter.showMessage(text, MessageType.ERROR, 10000);
               e.printStackTrace();
            }
         }
      } finally {
         table.clear();
      }
   }

   @Override
   public boolean execute() {
      // Returning false marks progress as determinate, so LoadTask starts a ProgressMonitor and
      // beforeTask interrupts it.
      return false;
   }

}
