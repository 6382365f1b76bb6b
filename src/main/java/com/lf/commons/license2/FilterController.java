package com.lf.commons.license2;

import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.license2.renderer.IndexRenderer;
import com.lf.commons.search.SearchView;
import com.lf.commons.support.CommonUtils;
import com.lf.commons.support.StringUtils;
import com.lf.commons.swing.BackgroundWorker;
import com.lf.commons.swing.GuiUtils;
import com.lf.commons.swing.RepeatingTask;
import com.lf.commons.swing.message.MessageType;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.table.TableColumnModel;

/**
 * The filter controller handles the search and filter buttons, the table selection, the popup menu
 * and the paging of the data displayed in the {@link LicenseAgreementsPanel} class.
 * <p>
 * @see com.lf.commons.license2.LicenseAgreementsPanel
 */
public class FilterController implements PageChangeListener, ActionListener, ListSelectionListener, PopupMenuListener {
  
  /**
   * Holds the selection, search and paging state for one panel; anchorIndex -1 is used below to
   * mean no anchor, in which case page loads always fetch.
   */
  protected LicenseAgreementsPanel owner = null;
  protected Component listComponent = null;
  protected boolean suppressSelection = false;
  protected int anchorIndex = -1;
  protected boolean pendingRefresh = false;
  /** Set when a reset must load the data again instead of showing the rows already held. */
  protected boolean reloadRequired = false;
  
  public FilterController() throws InstantiationException {
    super(); // only allowed at design time (JavaBeans)
    
    if (!Beans.isDesignTime()) {
      throw new InstantiationException("Do not use this constructor!");
    }
  }
  
  /**
   * Constructor that sets the given owner.
   * @param owner a valid {@link LicenseAgreementsPanel} panel instance
   */
  public FilterController(LicenseAgreementsPanel owner) {
    super();
    
    this.owner = owner;
  }
  
  /**
   * The search button needs a provider, a visible search panel holding valid input, the panel's
   * enabled state, and for a SearchView a search panel with a selected field.
   */
  protected void updateButtonStates() {
    // Searching requires two conditions: active provider and a valid search
    // text in the showing search panel. The latter is checked in
    // validateSearchInput(boolean) below.
    boolean enable = owner.searchProvider != null;
    boolean shown = false;
    
    if (owner.searchPanel.isShowing()) {
      shown = validateSearchInput(true);
    }
    
    if (enable && shown) {
      enable = true;
    } else {
      enable = false;
    }
    boolean enableSearchBtn = true;
    
    if (owner.searchProvider instanceof SearchView) {
      SearchView view = (SearchView) owner.searchProvider;
      
      enableSearchBtn = view.getSearchPanel().hasSelectedField();
    }
    owner.buttonSearch_I18N.setEnabled(enable && owner.enabledState && enableSearchBtn);
    
    // The reset buttons are active only while filtered or search data exists; an etched, opaque
    // border marks that a filter or search is in effect.
    owner.buttonSearchReset_I18N.setEnabled(owner.searchData != null && owner.enabledState);
    if (owner.buttonSearchReset_I18N.isEnabled()) {
      owner.searchPanel.setOpaque(true);
      owner.searchPanel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    } else {
      owner.searchPanel.setOpaque(false);
      owner.searchPanel.setBorder(new EmptyBorder(0, 0, 0, 3));
    }
    if (owner.searchProvider != null) {
      boolean searchDialogVisible = owner.searchPanel.isShowing();
      
      // the provider's own search button follows the panel's search button
      JButton defaultSearchButton = owner.searchProvider.getSearchButton();
      if (defaultSearchButton != null) {
        defaultSearchButton.setEnabled(owner.buttonSearch_I18N.isEnabled() && searchDialogVisible);
      }
    }
    
    owner.buttonFilterReset_I18N.setEnabled(owner.filteredData != null && owner.enabledState);
    if (owner.buttonFilterReset_I18N.isEnabled()) {
      owner.filterPanel.setOpaque(true);
      owner.filterPanel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    } else {
      owner.filterPanel.setOpaque(false);
      owner.filterPanel.setBorder(new EmptyBorder(2, 2, 2, 2));
    }
    
  }
  
  /**
   * Returns whether the current text can be searched. In regex mode a non-empty pattern is checked
   * while typing, and an invalid one turns the field pink, sets a tooltip and returns false.
   */
  protected boolean validateSearchInput(boolean onTheFly) {
    if (owner.searchProvider == null) {
      return false;
    }
    
    String text = owner.searchField.getSearchText();
    PropertyConfiguration settings = owner.searchProvider.createPanel();
    if (settings == null) {
      // Without settings, any text that is not blank counts as valid.
      return !text.trim().isEmpty(); // no settings to consider, return not empty instead
    }
    int searchMode = 1;
    boolean simpleSearch = settings.getBooleanOrDefault("radioButtonSimple", true);
    if (!simpleSearch) {
      searchMode = 2;
    }
    boolean searchOnTypeState = settings.getBooleanOrDefault("checkBoxOnTheFly", true);
    
    Color defaultBackground = UIManager.getDefaults().getColor("TextField.background");
    
    // only a non empty regular expression pattern needs to be validated
    if (searchMode == 2) {
      if (text.length() > 0) {
        if (onTheFly || searchOnTypeState) {
          boolean valid = StringUtils.isValidRegex(text);
          if (!valid) {
            owner.searchField.getTextComponent().setOpaque(true);
            owner.searchField.getTextComponent().setBackground(Color.PINK);
            String msg = CommonsContext.getTextForClass(FilterController.class, "PATTERN_INVALID");
            owner.searchField.setToolTipText(msg);
            
            return false;
          }
          owner.searchField.getTextComponent().setBackground(defaultBackground);
          owner.searchField.setToolTipText(null);
          
          return true;
        }
      }
    }
    owner.searchField.getTextComponent().setBackground(defaultBackground);
    owner.searchField.setToolTipText(null);
    
    return owner.searchField.getSearchText().length() > 0 ? true : false;
  }
  
  @Override
  public void valueChanged(ListSelectionEvent e) {
    // ignore the state of the list selection events while populating the list
    if (!e.getValueIsAdjusting() && !suppressSelection) {
      // Navigation indexes are 1-based, so they are turned into 0-based positions in the selected
      // array; the view row is i minus start.
      int start = owner.navigation.getFirstIndex() - 1;
      int end = owner.navigation.getLastIndex() - 1;
      
      // Indexes of 0 become -1 here, which means an empty page with no selection to copy.
      if (start != -1 && end != -1) {
        for (int i = start; i <= end; i++) {
          owner.selected[i] = owner.table.isRowSelected(i - start);
        }
      }
      
      owner.updateStatus();
      
      owner.closeSearchDialog();
      owner.closeFilterDialog();
    }
  }
  
  @Override
  public void actionPerformed(ActionEvent e) {
    // The action is handled later on the event dispatch thread, after the current event has
    // finished.
    SwingUtilities.invokeLater(new ActionTask(this, e));
  }
  
  protected void applyIndexColumn(boolean visual) {
    String statusMessage = CommonsContext.getTextForClass(LicenseAgreementsPanel.class, "INDEX_COLUMN_OFF");
    
    if (owner.toggleButtonIndex_I18N.isSelected()) {
      statusMessage = CommonsContext.getTextForClass(LicenseAgreementsPanel.class, "INDEX_COLUMN_ON");
      Hashtable widths = GuiUtils.getColumnPreferredWidths(owner.table);
      
      // re-create the columns array to include the new column for the index as the
      // first column
      String indexName = CommonsContext.getTextForClass(LicenseAgreementsPanel.class, "INDEX_COLUMN_NAME");
      // The index column is put first under the key "_NO_", which the index renderer is registered
      // under.
      NamedOption[] indexColumn = new NamedOption[] { new NamedOption(indexName, "_NO_", true) };
      for (int i = 0; i < owner.columns.length; i++) {
        indexColumn = (NamedOption[]) CommonUtils.appendToArray(indexColumn, owner.columns[i]);
      }
      owner.columns = indexColumn;
      
      // shift the mapping of all columns by one (the first column gets the value -1
      // as it is not associated to a column of the data)
      Hashtable newIndexMapping = new Hashtable(0);
      newIndexMapping.put(0, -1);
      // Each column's mapping moves up by one, and 0 maps to -1 for the index column; for example
      // 0→2 becomes 1→2.
      for (int i = owner.indexMap.size() - 1; i >= 0; i--) {
        int value = (Integer) owner.indexMap.get(i);
        newIndexMapping.put(i + 1, value);
      }
      
      owner.indexMap = newIndexMapping;
      
      // the renderer for the index column is only created and registered once
      if (owner.optionsModel == null) {
        owner.optionsModel = new IndexRenderer();
        owner.setColumnRenderer("_NO_", owner.optionsModel);
      }
      
      owner.reloadData();
      
      // refresh the table with the current data to show the added column
      owner.refreshTable();
      
      // restore the column widths
      TableColumnModel tcm = owner.table.getColumnModel();
      // The index column gets the width that was stored in preferredHeight when it was last
      // hidden.
      tcm.getColumn(0).setPreferredWidth(owner.preferredHeight);
      
      Enumeration keys = widths.keys();
      while (keys.hasMoreElements()) {
        Integer oldCol = (Integer) keys.nextElement();
        Integer width = (Integer) widths.get(oldCol);
        
        // shift by one column to the right as introduced by inserting the index column
        tcm.getColumn(oldCol + 1).setPreferredWidth(width);
      }
      widths.clear();
    } else {
      if (owner.columns.length >= 1) {
        Hashtable widths = GuiUtils.getColumnPreferredWidths(owner.table);
        // remember the preferred width of the index column
        owner.preferredHeight = ((Integer) widths.get(0)).intValue();
        
        NamedOption[] realColumns = new NamedOption[0];
        for (int i = 1; i < owner.columns.length; i++) { // skip the first column (index column)
          realColumns = (NamedOption[]) CommonUtils.appendToArray(realColumns, owner.columns[i]);
        }
        owner.columns = realColumns;
        
        Hashtable newIndexMapping = new Hashtable(0);
        newIndexMapping.remove(0);
        // Entry 0, the index column, is dropped and the rest move down by one, e.g. 1→2 becomes
        // 0→2.
        for (int i = owner.indexMap.size() - 1; i >= 1; i--) {
          int value = (Integer) owner.indexMap.get(i);
          newIndexMapping.put(i - 1, value); // one below as we removed the index column
        }
        
        owner.indexMap = newIndexMapping;
        
        owner.reloadData();
        
        // same as the code above for adding the index column
        owner.refreshTable();
        
        // restore the column widths
        TableColumnModel tcm = owner.table.getColumnModel();
        
        Enumeration keys = widths.keys();
        while (keys.hasMoreElements()) {
          Integer oldCol = (Integer) keys.nextElement();
          // Skips the width of the removed index column; every other width moves one column to the
          // left.
          if ((oldCol - 1) < 0) {
            continue; // skip the removed index column
          }
          
          Integer width = (Integer) widths.get(oldCol);
          
          // shift by one column to the left as introduced by removing the index column
          tcm.getColumn(oldCol - 1).setPreferredWidth(width);
        }
        widths.clear();
      }
    }
    
    if (visual && owner.rowFilter != null) {
      // The status message stays visible for 3000 ms.
      owner.rowFilter.showMessage(statusMessage, MessageType.INFO, 3000);
    }
  }
  
  protected void applyAutoAdjust(boolean visual) {
    String statusMessage = CommonsContext.getTextForClass(LicenseAgreementsPanel.class, "AUTO_ADJUST_OFF");
    
    if (owner.toggleButtonAuto_I18N.isSelected()) {
      GuiUtils.autoResizeColumns(owner.table, owner.margin);
      
      statusMessage = CommonsContext.getTextForClass(LicenseAgreementsPanel.class, "AUTO_ADJUST_ON");
    }
    
    if (visual && owner.rowFilter != null) {
      owner.rowFilter.showMessage(statusMessage, MessageType.INFO, 3000);
    }
  }
  
  @Override
  public void popupMenuCanceled(PopupMenuEvent e) {
    if (owner.popupMenuListener != null) {
      owner.popupMenuListener.popupMenuCanceled(e);
    }
  }
  
  @Override
  public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
    if (owner.popupMenuListener != null) {
      owner.popupMenuListener.popupMenuWillBecomeInvisible(e);
    }
  }
  
  @Override
  public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
    owner.popupMenu.removeAll();
    
    GuiUtils.populatePopupFromToolBar(owner.popupMenu, owner.expandPanel.toolBar, true);
    
    if (owner.popupMenuListener != null) {
      owner.popupMenuListener.popupMenuWillBecomeVisible(e);
    }
  }
  
  /**
   * After a page change, decides whether rows must be loaded from the active source or whether the
   * data already held covers the new page, in which case the table is only refreshed.
   */
  @Override
  public void onStateChanged(int state) {
    if (owner.activeSource != null) {
      // determine if we need to search for additional data using the source instance
      boolean fetch = true;
      int oldStart = owner.navigation.getFirstIndex();
      int oldEnd = owner.navigation.getLastIndex();
      int oldTotalRowsCount = owner.navigation.getTotalCount();
      
      // The held rows are those of the active source: the original, filtered or search data.
      Object[][] rawData = owner.originalData;
      if (owner.activeSource == owner.secondarySource) {
        rawData = owner.filteredData;
      } else if (owner.activeSource == owner.tertiarySource) {
        rawData = owner.searchData;
      }
      
      // State 1 cuts the held data back to at most one page and writes it back into the active
      // source's array, so nothing needs to be fetched.
      if (state == 1) {
        owner.navigation.setEndOfData(false);
        if (rawData.length >= 1) {
          // keep at most one page of the data
          int bound = Math.min(rawData.length, owner.navigation.getPageSize());
          // The column count is taken from the first row, so this copy needs at least one row,
          // which the length check above ensures.
          Object[][] current = new Object[bound][rawData[0].length];
          System.arraycopy(rawData, 0, current, 0, current.length);
          
          owner.data = current;
        } else {
          owner.data = new Object[0][0];
        }
        if (owner.activeSource == owner.primarySource) {
          owner.originalData = owner.data;
        } else if (owner.activeSource == owner.secondarySource) {
          owner.filteredData = owner.data;
        } else if (owner.activeSource == owner.tertiarySource) {
          owner.searchData = owner.data;
        }
        fetch = false;
      } else if (state == 2) {
        owner.navigation.setEndOfData(false);
        if (anchorIndex == -1) {
          fetch = true;
        } else if (rawData.length == oldTotalRowsCount) {
          fetch = false;
        } else {
          fetch = true;
        }
        
      } else if (state == 3) {
        if (anchorIndex == -1) {
          fetch = true;
        } else if (rawData.length == oldTotalRowsCount) {
          fetch = false;
        } else if (oldStart <= rawData.length) {
          if (oldEnd <= rawData.length) {
            fetch = false;
          }
        }
      } else if (state == 4) {
        if (anchorIndex == -1) {
          if (oldEnd != -1) {
            if (oldStart <= rawData.length) {
              if (oldEnd <= rawData.length) {
                fetch = false;
              }
            }
          } else {
            fetch = true;
          }
        } else if (rawData.length == oldTotalRowsCount) {
          fetch = false;
        } else if (oldStart <= rawData.length) {
          if (oldEnd <= rawData.length) {
            fetch = false;
          }
        }
      }
      
      // only spawn the update task if necessary, otherwise simply
      // refresh the table with the retrieved data
      if (fetch) {
        startFilterTask();
      } else {
        owner.refreshTable();
        owner.updateStatus();
      }
    } else {
      // still refresh the table
      owner.refreshTable();
      owner.updateStatus();
    }
  }
  
  protected BackgroundWorker runTask(RepeatingTask task) {
    task.setEnabled(false);
    
    // The task is disabled before the worker starts, and the worker receives it as its job.
    BackgroundWorker worker = new LoadTask(this, 1, task);
    worker.start();
    
    return worker;
  }
  
  /**
   * Marks whether a search waits to be run.
   */
  void setSearchPending(boolean pending) {
    pendingRefresh = pending;
  }
  
  /**
   * Applies the changed search text: updates the buttons and, when the text is valid and the
   * search runs while typing, searches.
   */
  void applySearch() {
    updateButtonStates();
    if (owner.searchProvider == null || !validateSearchInput(false))
      return;
    PropertyConfiguration settings = owner.searchProvider.createPanel();
    if (settings != null && settings.getBooleanOrDefault("checkBoxOnTheFly", true))
      startSearchTask();
    else
      pendingRefresh = true;
  }
  
  final BackgroundWorker startSearchTask() {
    PropertyConfiguration settings = owner.searchProvider.createPanel();
    if (settings == null) { // no properties to configure the search
      return null;
    }
    
    // A maximum of 0 leaves the progress bar without a known range until the task sets one.
    owner.progressBar.setMaximum(0);
    SearchTask task = new SearchTask(this, settings);
    return runTask(task);
  }
  
  protected BackgroundWorker startFilterTask() {
    if (owner.activeSource == null) {
      // we need to have a valid source instance!
      return null;
    }
    
    owner.progressBar.setMaximum(0);
    PageLoadTask task = new PageLoadTask(this);
    return runTask(task);
  }
  
  /**
   * Returns the 1-based rows still to load as {first, last}. The range starts just after the held
   * rows; without an anchor it ends one page after the old first row, or at -1 when there is no
   * old end.
   */
  final int[] computeSearchRange() {
    int[] range = new int[2];
    
    int oldStart = owner.navigation.getFirstIndex();
    int oldEnd = owner.navigation.getLastIndex();
    
    Object[][] rawData = owner.originalData;
    if (owner.activeSource == owner.secondarySource) {
      rawData = owner.filteredData;
    } else if (owner.activeSource == owner.tertiarySource) {
      rawData = owner.searchData;
    }
    
    // the range starts behind the rows already present in the current data set
    int start = rawData.length + 1;
    
    if (anchorIndex == -1) {
      range[0] = start;
      if (oldEnd == -1) {
        range[1] = oldEnd;
      } else {
        range[1] = oldStart + owner.navigation.getPageSize() - 1; // first row + page size - 1
      }
    } else {
      // The start is never below the old first row: for example 51 held rows give 52, and an old
      // first row of 61 raises it to 61.
      if (start < oldStart) {
        range[0] = start;
      } else {
        if (start > oldStart) {
          range[0] = start;
        } else {
          range[0] = oldStart;
        }
      }
      range[1] = oldEnd;
    }
    
    return range;
  }
  
  /**
   * The start is the row after the held ones, at least 1; the end is -1 without an anchor, and
   * otherwise currentLength.
   */
  final int[] computeFilterRange(int currentLength) {
    int[] range = new int[2];
    int oldStart = 1;
    
    Object[][] rawData = owner.originalData;
    if (owner.activeSource == owner.secondarySource) {
      rawData = owner.filteredData;
    } else if (owner.activeSource == owner.tertiarySource) {
      rawData = owner.searchData;
    }
    
    // the range starts behind the rows already present in the current data set
    int start = rawData.length + 1;
    
    if (start < oldStart) {
      range[0] = start;
    } else {
      if (start > oldStart) {
        range[0] = start;
      } else {
        range[0] = oldStart;
      }
    }
    range[1] = anchorIndex == -1 ? -1 : currentLength;
    
    return range;
  }
}
