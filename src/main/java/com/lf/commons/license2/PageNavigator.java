/*
 * Shows a pager for a list of itemCount rows. A combo picks rows per page (fixed counts, or "all"
 * keyed -1), and First/Previous/Next/Last buttons plus a window of numbered HyperLinks move
 * between pages, while a label summarises page, page count and items. setCounts, setPageSize,
 * setCurrentPage and actionPerformed run the same chain: update currentPage and the
 * firstIndex/lastIndex row range, rebuild pageNumbers with computePageNumbers, then redraw with
 * updateView, which reads what the earlier steps set. Combo, button and link events all arrive in
 * actionPerformed. actionPerformed and setCurrentPage can then report a MODE to registered
 * PageChangeListeners; setCounts and setPageSize report none.
 */
package com.lf.commons.license2;

import com.lf.commons.combo.ComboItem;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.swing.link.HyperLink;
import com.lf.commons.swing.render.EntryCellRenderer;
import com.lf.vfslib.net.VFSURI;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import com.lf.commons.support.CommonUtils;
import com.lf.commons.swing.GuiUtils;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class PageNavigator extends javax.swing.JPanel implements ActionListener {
  
  /**
   * PageChangeListeners in registration order; the vector is also the lock shared by addListener,
   * removeListener and notifyListeners.
   */
  private final Vector listeners = new Vector(0);  
  
  /**
   * Maps an Integer rows-per-page value to its combo item, with -1 for the "all" item;
   * setSelectedCount, selectAllCount and the "all" identity checks look items up here.
   */
  private Hashtable itemsByCount     = new Hashtable(0);
  
  private int   totalCount          = 0;
  private int   itemCount           = 0;
  /**
   * firstIndex and lastIndex bound the current page's rows, 1-based and inclusive, and are both 0
   * when there are no items.
   */
  private int   firstIndex          = 0;
  private int   lastIndex           = 0;
  private int   currentPage         = 1;
  /**
   * Number of page links shown at once, not rows per page; rows per page come from the combo
   * selection.
   */
  private int   pageSize            = 10; 
  /**
   * Combo item selected before the latest combo event; updateRange reads it to detect a switch
   * away from the "all" item.
   */
  private ComboItem lastSelection   = null;
  /**
   * pageNumbers is the window of page numbers drawn as links; previousPageNumbers keeps the prior
   * window so updateView can decide whether existing links can be reused.
   */
  private int[] pageNumbers         = null;
  private int[] previousPageNumbers = null;
  private Color defaultColor; 
  /**
   * When true, Next and Last stay enabled even on the last page, in "all" mode or with zero items.
   */
  private boolean alwaysEnabled       = false;
  /** Set when the source has no rows beyond the ones held. */
  private boolean endOfData           = false;
  
  /** Creates new form PageNavigator */
  public PageNavigator() {
    
    initComponents();
    
    // In a GUI builder only the generated components are built, with no combo items, listeners or
    // logging.
    if ( Beans.isDesignTime() ) {
      return;
    }
    
    CommonsContext.logObject(this, PageNavigator.class);
    
    // The placeholder link, removed from the panel below, supplies the foreground color used for
    // inactive page links.
    defaultColor = templateButton.getForeground();
        
    String summary;
    
    // itemCount is still 0 here, so the label starts as the multi-item text for page 1 of 1.
    if ( itemCount == 1 ) {
      summary = CommonsContext.getDefaultTextWithReplacements(PageNavigator.class, "SUMMARY_TEXT_SINGLE", new String[]{ "(%index%)", "(%total%)", "(%items%)", "(%subset%)"}, new String[]{String.valueOf(1), String.valueOf(1), String.valueOf(itemCount), ""});
    }
    else {
      summary = CommonsContext.getDefaultTextWithReplacements(PageNavigator.class, "SUMMARY_TEXT_MULTI", new String[]{ "(%index%)", "(%total%)", "(%items%)", "(%subset%)"}, new String[]{String.valueOf(1), String.valueOf(1), String.valueOf(itemCount), ""});
    }
    
    labelSummary_I18N.setText(summary);
    labelSummary_I18N.setToolTipText(summary);
    
    comboBoxCount_I18N.removeAllItems();
    
    int[] countValues = new int[] { 5, 10, 15, 20, 25, 30, 35, 40, 45, 50, 75, 100, 250, 500};
    
    // Items are added before this panel registers as the combo's action listener, so the automatic
    // selection of the first item added, 5, raises no paging event and 5 rows per page is the
    // starting setting.
    for ( int idx = 0, len = countValues.length; idx < len; idx++ ) {
      
      ComboItem item = new ComboItem(Integer.valueOf(countValues[idx]), String.valueOf(countValues[idx]));
      
      comboBoxCount_I18N.addItem(item);
      itemsByCount.put(countValues[idx], item);
    }
    
    String allText = CommonsContext.getTextForClass(PageNavigator.class, "ITEM_ALL");
    
    // The "all" item is keyed -1, the value updateIndices and getPageRanges test for.
    ComboItem allItem = new ComboItem(Integer.valueOf(-1), allText);
    
    comboBoxCount_I18N.addItem(allItem);
    
    itemsByCount.put(-1, allItem);
    
    // right-aligned dropdown items with a small right padding
    EntryCellRenderer entryCellRenderer = new EntryCellRenderer();
    entryCellRenderer.setHorizontalAlignment(JTextField.RIGHT);
    
    entryCellRenderer.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 3));
    
    comboBoxCount_I18N.setRenderer(entryCellRenderer);
    
    // Drops the placeholder link; updateView fills this panel with real page links.
    pageButtonsPanel.removeAll();
    
    comboBoxCount_I18N.addActionListener(this);
    buttonFirst_I18N.addActionListener(this);
    buttonPrevious_I18N.addActionListener(this);
    buttonNext_I18N.addActionListener(this);
    buttonLast_I18N.addActionListener(this);
    
    // All stay disabled until setCounts or setPageSize runs updateView.
    buttonFirst_I18N.setEnabled(false);
    buttonPrevious_I18N.setEnabled(false);
    buttonNext_I18N.setEnabled(false);
    buttonLast_I18N.setEnabled(false);
    labelSummary_I18N.setEnabled(false);
  } 
  
  protected void finalize() throws Throwable {
    
    super.finalize();
    
    if ( listeners != null ) {
      listeners.removeAllElements();
    } 
    if ( this.itemsByCount != null ) {
      this.itemsByCount.clear();
    }
  }
  
  public int getComboCount() {
    
    try {
      return Integer.parseInt((String)comboBoxCount_I18N.getSelectedItem());
    }
    catch ( Exception exc ) {
      return -1;
    }
  }
  
  public void setSelectedCount(int count) {
    
    // Counts without a combo item are ignored, and reselecting the current item is skipped; a real
    // change fires the combo's action event into actionPerformed.
    ComboItem item = (ComboItem)itemsByCount.get(count);

    if ( (item != null) && (item != comboBoxCount_I18N.getSelectedItem()) ) {
      comboBoxCount_I18N.setSelectedItem(item);
    }
  }
  
  public void addListener(PageChangeListener listener) {
        
    synchronized (listeners) { 
      // A listener already registered is not added twice.
      if ( !listeners.contains(listener) ) {
        listeners.addElement(listener);
      } 
    } 
    
    
  }
  
  public void removeListener(PageChangeListener listener) {
    
    synchronized(listeners) { 
      listeners.removeElement(listener);
    } 
    
    
  }
  
  public void setCounts(int maxcount, int totalcount) {
        
    // maxcount is the number of rows being paged; totalcount is all rows at the source, and a
    // larger totalcount adds subset text to the summary.
    if ( maxcount < 0 ) {
      throw new IllegalArgumentException("Parameter maxcount must be >= 0");
    }
    
    if ( totalcount < 0 ) {
      throw new IllegalArgumentException("Parameter totalcount must be >= 0");
    }
    
    if ( totalcount < maxcount ) {
      throw new IllegalArgumentException("Parameter totalcount must be greater or equal maxcount");
    }
    
    this.itemCount = maxcount;
    this.totalCount = totalcount;
    
    // Resetting to page 1 and firstIndex 0 makes updateRange's paged branch land on rows 1 to
    // count; e.g. setCounts(283, 1000) at 10 per page gives rows 1 to 10, 29 pages and subset text
    // naming 1000.
    this.currentPage = 1;
    this.firstIndex = 0;
    
    // The mode updateRange returns is dropped, so no listener hears of new counts.
    updateRange();
        
    previousPageNumbers = pageNumbers;
    
    pageNumbers = computePageNumbers();
    
    updateView(true);
    
    
    
  }
  
  public int getItemCount() {
    
    return itemCount;
  }
  
  public int getTotalCount() {
    
    return totalCount;
  }
  
  public void setPageSize(int count) {
    
    if ( count < 0 ) {
      throw new IllegalArgumentException("Parameter count must be >= 0");
    }
    
    // Changes only how many page links form the window; updateRange keeps the current first row on
    // screen.
    this.pageSize = count;
    
    updateRange();
       
    previousPageNumbers = pageNumbers;
    
    pageNumbers = computePageNumbers();
    
    updateView(true);
    
    
  }
  
  public int getPageSize() {
    
    return pageSize;
  }
  
  public int getFirstIndex() {
   
    return firstIndex;
  }
  
  public int getLastIndex() {
   
    return lastIndex;
  }
  
  protected void updateView(boolean doUpdateNumbers) {
        
    // Rows per page, or -1 for "all".
    int count = ((Integer)((ComboItem)comboBoxCount_I18N.getSelectedItem()).getKey()).intValue();
    
    String allText = CommonsContext.getTextForClass(PageNavigator.class, "ITEM_ALL");
    
    // "All" is detected by comparing the displayed text with the localized ITEM_ALL text, not by
    // item identity as updateRange does.
    boolean showingAllItems = (comboBoxCount_I18N.getSelectedItem().toString().equals(allText));
       
    boolean zeroItems = (itemCount == 0);
    
    int pageCount = 1;
    
    if ( !showingAllItems ) {
      // E.g. 283 items at 25 per page gives ceil(11.32) = 12 pages; zero items gives 0, raised to
      // 1 below.
      pageCount = (int)Math.ceil((double)itemCount/(double)count);
    }
    
    if ( pageCount == 0 ) {
      pageCount = 1;
    }
    
    boolean areSubstItems = (totalCount > itemCount);
    
    String subsetText = "";
    
    if ( areSubstItems ) {
      // totalCount can only be 1 here when itemCount is 0.
      if ( totalCount == 1 ) {        
        subsetText = CommonsContext.getTextForClass(PageNavigator.class, "SUMMARY_SUBSET_SINGLE");
      }
      else {        
        subsetText = CommonsContext.getDefaultTextWithReplacements(PageNavigator.class, "SUMMARY_SUBSET_MULTI", new String[] { "(%items%)" }, new String[] { String.valueOf(totalCount)});
      }
    }
    
    String summaryText;
       
    if ( itemCount == 1 ) {
      summaryText = CommonsContext.getDefaultTextWithReplacements(PageNavigator.class, "SUMMARY_TEXT_SINGLE", new String[]{ "(%index%)", "(%total%)", "(%items%)", "(%subset%)"}, new String[]{String.valueOf(currentPage), String.valueOf(pageCount), String.valueOf(itemCount), subsetText});
    }
    else {      
      summaryText = CommonsContext.getDefaultTextWithReplacements(PageNavigator.class, "SUMMARY_TEXT_MULTI", new String[]{ "(%index%)", "(%total%)", "(%items%)", "(%subset%)"}, new String[]{String.valueOf(currentPage), String.valueOf(pageCount), String.valueOf(itemCount), subsetText});
    }
    
    labelSummary_I18N.setText(summaryText);
    labelSummary_I18N.setToolTipText(summaryText);
    
    int size = (this.pageNumbers != null) ? this.pageNumbers.length : 0;
    
    if ( !showingAllItems ) {
      if ( size == 0 ) {
        pageButtonsPanel.removeAll();
      }
      else {      
        
        // Existing links are kept only when the caller asked for no rebuild and the window holds
        // the same page numbers as before; actionPerformed asks for no rebuild when the combo
        // reselects the same item.
        boolean canReuse = !doUpdateNumbers && (previousPageNumbers != null) && CommonUtils.arrayEquals(pageNumbers, previousPageNumbers);
        
        if ( canReuse ) {          
          
          Vector components = new Vector(0);
          
          GuiUtils.collectComponents(pageButtonsPanel, components, HyperLink.class.getName());
          
          for ( Iterator iter = components.iterator(); iter.hasNext(); ) {
            
            HyperLink link = (HyperLink)iter.next();
            
            int pageNumber = Integer.parseInt(link.getPageNumber()); 
            
            boolean active = (pageNumber == currentPage);
            
            // The tooltip is read before setUrl and written back after it, keeping the row-range
            // text set when the link was built.
            String toolTip = link.getToolTipText();
            
            try {
              // The active page gets a null URL; a URL that cannot be built leaves the link as it
              // was.
              link.setUrl(active ? null : new VFSURI(String.valueOf(pageNumber)));
            }
            catch ( Exception exc ) {
            }
                    
            link.setToolTipText(toolTip);
            link.setForeground(active ? link.getSelectedColor() : defaultColor);
          }
          
          
          
        }
        else {        
          
          // Full rebuild: the layout set in initComponents is replaced with a left-aligned flow
          // without vertical gap.
          pageButtonsPanel.removeAll();
                

          pageButtonsPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 10, 0));
          
          for ( int idx = 0, pageCnt = pageNumbers.length; idx < pageCnt; idx++ ) {
            
            int pageNumber = pageNumbers[idx];
            
            HyperLink link = new HyperLink();
            
            link.setText(String.valueOf(pageNumber));
            link.setUnderlined(true);
            link.addActionListener(this);
            
            boolean active = (pageNumber == currentPage);
            
            try {
              link.setUrl(active ? null : new VFSURI(String.valueOf(pageNumber))); 
            }
            catch ( Exception exc ) {
              
            }
            
            link.setVerticalAlignment(JLabel.BOTTOM);
            
            
            link.setForeground(active ? link.getSelectedColor() : defaultColor);
            
            // Tooltip rows for this link; e.g. page 3 at 10 per page with 25 items shows rows 21
            // to 25.
            int firstIndex = ((pageNumber - 1) * count) + 1;
            int lastIndex = Math.min((pageNumber * count), itemCount);
            
            link.setToolTipText(CommonsContext.getDefaultTextWithReplacements(PageNavigator.class, "LINK_TOOLTIP", new String[] { "(%start%)", "(%end%)" }, new String[] { String.valueOf(firstIndex), String.valueOf(lastIndex)}));
            
            pageButtonsPanel.add(link);
            
            
            
          }
          
                  
        }  
          
      }
    }
    else {
      pageButtonsPanel.removeAll();
    }
    
    pageButtonsPanel.doLayout();
    pageButtonsPanel.repaint();
          
    // First and Previous turn off on page 1, Next and Last on the last page, and all four in "all"
    // mode or with zero items unless alwaysEnabled keeps Next and Last on.
    boolean first = (currentPage == 1);
    boolean last = (currentPage == pageCount);
    
    buttonFirst_I18N.setEnabled(!showingAllItems && !zeroItems && !first);
    buttonPrevious_I18N.setEnabled(!showingAllItems && !zeroItems && !first);
    buttonNext_I18N.setEnabled((!showingAllItems && !zeroItems && !last) || alwaysEnabled);
    buttonLast_I18N.setEnabled((!showingAllItems && !zeroItems && !last) || alwaysEnabled); 
    
    labelSummary_I18N.setEnabled(!showingAllItems && !zeroItems);
  }
  
  private int[] computePageNumbers() {
    
    int count = ((Integer)((ComboItem)comboBoxCount_I18N.getSelectedItem()).getKey()).intValue();
    
    // In "all" mode count is -1, so pageCount is negative and lastPage is forced to 1 below,
    // giving the single page [1].
    int pageCount = (int)Math.ceil((double)itemCount/(double)count);
    
    // Start of the window holding currentPage; e.g. currentPage 23, pageSize 10 and 29 pages give
    // firstPage 21 and lastPage 29, so links 21 to 29.
    int firstPage = ((int)Math.ceil((double)currentPage/(double)pageSize) - 1) * pageSize + 1; 
    int lastPage  = Math.min(firstPage + (pageSize-1), pageCount);
    
    if ( lastPage < 0 ) {
      lastPage = 1;
    }
    
    int idx = 0;
    
    // With zero items and a real count, lastPage is 0 and the array is empty, which makes
    // updateView clear the links.
    int[] pages = new int[lastPage - firstPage + 1];
    
    for ( int pageno = firstPage; pageno <= lastPage; pageno++ ) {
      pages[idx] = pageno; 
      idx++;
    }
    
    return pages;
  }
  
  private void updateIndices(int page) {
    
    int count = ((Integer)((ComboItem)comboBoxCount_I18N.getSelectedItem()).getKey()).intValue();
    
    if ( count == -1 ) {
      firstIndex = itemCount >= 1 ? 1 : 0;
      lastIndex  = itemCount;
    }
    else {
      // E.g. page 3 at 10 per page gives rows 21 to 30, cut to itemCount when fewer rows exist.
      firstIndex = ((page - 1) * count) + 1;
      lastIndex = Math.min((page * count), itemCount);
    }
  }
  
  public void setEndOfData(boolean endOfData) {
    this.endOfData = endOfData;
  }
  
  public void selectAllCount() {
    
    comboBoxCount_I18N.setSelectedItem(itemsByCount.get(-1));
  }
  
  public boolean isAllSelected() {
    
    String allText = CommonsContext.getTextForClass(PageNavigator.class, "ITEM_ALL");
    return (comboBoxCount_I18N.getSelectedItem().toString().equals(allText));
  }
  
  public int getCurrentPage() {
    
    return currentPage;
  }
  
  public JButton getFirstButton() {
    
    return buttonFirst_I18N;
  }
  
  public JButton getPreviousButton() {
    
    return buttonPrevious_I18N;
  }
  
  public JButton getNextButton() {
    
    return buttonNext_I18N;
  }
  
  public JButton getLastButton() {
    
    return buttonLast_I18N;
  }
  
  /**
   * Ranges are built from itemCount, the paged items; "all" mode gives no ranges.
   */
  public int[][] getPageRanges() {
     
    // The local pageSize is rows per page from the combo and shadows the field of the same name,
    // which counts page links.
    int pageSize = getSelectedCount();
    
    if ( pageSize == -1 ) {   
      return new int[0][0];
    }
    return TableNaviUtils.pageRanges(this.itemCount, pageSize);         
  }
  
  public int getPageCount() {
    
    int[][] ranges = getPageRanges();
    
    // Never below 1, even with zero items or in "all" mode.
    return (ranges.length >= 1) ? ranges.length : 1;    
  }
  
  public void setCurrentPage(int page) {
         
    int[][] ranges = getPageRanges();
    
    // Pages outside the computed ranges are ignored silently; in "all" mode the ranges are empty,
    // so every page is ignored.
    if ( page < 1 || page > ranges.length ) {
      return;
    }
    
    if ( pageNumbers.length >= 1 ) { 
            
      this.currentPage = page;
      
      updateIndices(currentPage); 
      
      previousPageNumbers = pageNumbers;
      
      pageNumbers = computePageNumbers();
      
      updateView(true);      
      
      // Unlike setCounts, an accepted page change is reported to listeners.
      notifyListeners(PageChangeListener.MODE_NAVIGATE);   
    }
  }
  
  public int getSelectedCount() {
    
    return ((Integer)((ComboItem)comboBoxCount_I18N.getSelectedItem()).getKey()).intValue();
  }
    
  /**
   * Rows per page from the combo, not the page-link window size that getPageSize returns.
   */
  public int getSelectedPageSize() {
    
    return this.getSelectedCount();
  }
  
  public void selectCount(int pageSize) {
    
    this.setSelectedCount(pageSize);
  }
  
  private void notifyListeners(int mode) {
    
    synchronized(listeners) {
      // Listeners run in registration order on the caller's thread while the list is locked.
      for ( Iterator iter = listeners.iterator(); iter.hasNext(); ) {
        ((PageChangeListener)iter.next()).onStateChanged(mode);
      }
    }
  }
  
  public void setAlwaysEnabled(boolean enabled) {
    
    this.alwaysEnabled = enabled;
    
    // Redraws first, then recomputes the row range for the current page; pageNumbers are not
    // rebuilt here.
    updateView(true);
    
    updateIndices(this.currentPage);
  }
  
  public boolean isAlwaysEnabled() {
    
    return this.alwaysEnabled;
  }
  
  private int updateRange() {
    
    // Returns the MODE the change amounts to, or -1 when there are no items; actionPerformed
    // passes it on to listeners.
    ComboItem selectedItem = (ComboItem)comboBoxCount_I18N.getSelectedItem();
    
    int count = ((Integer)selectedItem.getKey()).intValue();
    
    ComboItem allItem = (ComboItem)this.itemsByCount.get(-1);
                   
    // Identity with the mapped item, unlike the text comparison in updateView and isAllSelected.
    boolean showingAllItems = (selectedItem == allItem);    
    
    int mode = -1;
    
    if ( this.itemCount == 0 ) {
      
      firstIndex = 0;
      lastIndex  = 0;
      currentPage = 1;
      
    }
    else if ( showingAllItems ) {
      
      firstIndex = itemCount >= 1 ? 1 : 0;
      lastIndex  = itemCount;      
      currentPage = 1;

      mode = PageChangeListener.MODE_ALL; 
    }
    else if ( lastSelection == allItem ) {
       
       // Leaving "all" for a fixed count restarts at page 1, showing the first count rows.
       firstIndex = itemCount >= 1 ? 1 : 0;
       lastIndex  = Math.min(count, itemCount);
       
       currentPage = 1;
       
       mode = PageChangeListener.MODE_CAPPED; 
    }
    else {
      // Keeps the first visible row on screen across a count change; e.g. rows from 41 at 10 per
      // page switching to 25 gives page ceil(41/25) = 2, rows 26 to 50.
      currentPage = (int)Math.ceil((double)firstIndex/(double)count);
      
      if ( currentPage == 0 ) {
        currentPage = 1;
      }
      
      firstIndex = (currentPage - 1) * count + 1;
      lastIndex = Math.min(firstIndex + count - 1, itemCount);
      
      
      mode = PageChangeListener.MODE_PAGED;
    }
        
    return mode;
  }
  
  /**
   * Selecting on this combo directly still goes through actionPerformed.
   */
  public javax.swing.JComboBox getCountComboBox() {
    return comboBoxCount_I18N;
  }
  
  private void initComponents() {//GEN-BEGIN:initComponents
    this.labelCount_I18N = new javax.swing.JLabel();
    this.comboBoxCount_I18N = new javax.swing.JComboBox();
    this.toolBarFirst = new javax.swing.JToolBar();
    this.buttonFirst_I18N = new javax.swing.JButton();
    this.toolBarPrevious = new javax.swing.JToolBar();
    this.buttonPrevious_I18N = new javax.swing.JButton();
    this.toolBarNext = new javax.swing.JToolBar();
    this.buttonNext_I18N = new javax.swing.JButton();
    this.toolBarLast = new javax.swing.JToolBar();
    this.buttonLast_I18N = new javax.swing.JButton();
    this.pageButtonsPanel = new javax.swing.JPanel();
    this.templateButton = new com.lf.commons.swing.link.HyperLink();
    this.labelSummary_I18N = new javax.swing.JLabel();

    // Twelve columns: label, combo, a 15 px gap, the four navigation toolbars, a 5 px gap, the
    // page links, an empty preferred column, a 10 px gap and the summary, in one row.
    double[][] size = {{TableLayout.PREFERRED,TableLayout.PREFERRED,15,TableLayout.PREFERRED,TableLayout.PREFERRED,TableLayout.PREFERRED,TableLayout.PREFERRED,5,TableLayout.PREFERRED,TableLayout.PREFERRED,10,TableLayout.PREFERRED},{TableLayout.PREFERRED}};
    setLayout(new TableLayout(size));

      ((TableLayout)getLayout()).setHGap(3);
      this.labelCount_I18N.setText("Items");
      add(this.labelCount_I18N, new TableLayoutConstraints(0, 0, 0, 0, TableLayout.FULL, TableLayout.FULL));

      this.comboBoxCount_I18N.setToolTipText("Here you can adjust the number of items to be displayed");
      add(this.comboBoxCount_I18N, new TableLayoutConstraints(1, 0, 1, 0, TableLayout.FULL, TableLayout.CENTER));

      this.toolBarFirst.setFloatable(false);
      this.buttonFirst_I18N.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/lf/commons/resource/navigate_beginning_16.png")));
      this.buttonFirst_I18N.setToolTipText("Navigate to the first page");
      this.buttonFirst_I18N.setAlignmentX(0.5F);
      this.buttonFirst_I18N.setPreferredSize(new java.awt.Dimension(20, 20));
      this.toolBarFirst.add(this.buttonFirst_I18N);

      add(this.toolBarFirst, new TableLayoutConstraints(3, 0, 3, 0, TableLayout.FULL, TableLayout.FULL));

      this.toolBarPrevious.setFloatable(false);
      this.buttonPrevious_I18N.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/lf/commons/resource/navigate_left_16.png")));
      this.buttonPrevious_I18N.setToolTipText("Show the previous page");
      this.buttonPrevious_I18N.setAlignmentX(0.5F);
      this.buttonPrevious_I18N.setPreferredSize(new java.awt.Dimension(20, 20));
      this.toolBarPrevious.add(this.buttonPrevious_I18N);

      add(this.toolBarPrevious, new TableLayoutConstraints(4, 0, 4, 0, TableLayout.FULL, TableLayout.FULL));

      this.toolBarNext.setFloatable(false);
      this.buttonNext_I18N.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/lf/commons/resource/navigate_right_16.png")));
      this.buttonNext_I18N.setToolTipText("Show the next page");
      this.buttonNext_I18N.setAlignmentX(0.5F);
      this.buttonNext_I18N.setPreferredSize(new java.awt.Dimension(20, 20));
      this.toolBarNext.add(this.buttonNext_I18N);

      add(this.toolBarNext, new TableLayoutConstraints(5, 0, 5, 0, TableLayout.FULL, TableLayout.FULL));

      this.toolBarLast.setFloatable(false);
      this.buttonLast_I18N.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/lf/commons/resource/navigate_end_16.png")));
      this.buttonLast_I18N.setToolTipText("Navigate to the last page");
      this.buttonLast_I18N.setAlignmentX(0.5F);
      this.buttonLast_I18N.setPreferredSize(new java.awt.Dimension(20, 20));
      this.toolBarLast.add(this.buttonLast_I18N);

      add(this.toolBarLast, new TableLayoutConstraints(6, 0, 6, 0, TableLayout.FULL, TableLayout.FULL));

      this.pageButtonsPanel.setLayout(new java.awt.FlowLayout(FlowLayout.CENTER, 10, 5));

      this.templateButton.setText("1");
      this.templateButton.setVerticalAlignment(JLabel.BOTTOM);
      this.pageButtonsPanel.add(this.templateButton);

      add(this.pageButtonsPanel, new TableLayoutConstraints(8, 0, 8, 0, TableLayout.FULL, TableLayout.BOTTOM));

      this.labelSummary_I18N.setText("Page 1 of 1   (283 items)");
      add(this.labelSummary_I18N, new TableLayoutConstraints(11, 0, 11, 0, TableLayout.FULL, TableLayout.FULL));

  }//GEN-END:initComponents
  
  public void actionPerformed(ActionEvent event) {
    
    // Handles every combo, navigation button and page link event; pageCount computed here from the
    // current selection is used only by Last.
    ComboItem selectedItem = (ComboItem)comboBoxCount_I18N.getSelectedItem();
    
    int count = ((Integer)selectedItem.getKey()).intValue();
    
    ComboItem allItem = (ComboItem)itemsByCount.get(-1);
        
    boolean showingAllItems = (selectedItem == allItem);    
    
    boolean doRefresh = false;
    
    int mode = -1;
    
    int pageCount = 1;
    
    if ( !showingAllItems ) {
      pageCount = (int)Math.ceil((double)itemCount/(double)count);
    }
    
    if ( pageCount == 0 ) {
      pageCount = 1;
    }
        
    Object source = event.getSource();
    
    if ( source == comboBoxCount_I18N ) {
      
      // updateRange must run before lastSelection is updated so it still sees the previous item.
      mode = updateRange();      
      
      // Reselecting the same item redraws without rebuilding links and notifies nobody.
      doRefresh = (selectedItem != lastSelection);  
      
      lastSelection = selectedItem; 

    }
    else if ( source == buttonFirst_I18N ) {   
      
      currentPage = 1;   
      
      updateIndices(currentPage); 
      
      doRefresh = true;    

      mode = PageChangeListener.MODE_NAVIGATE; 
    }
    else if ( source == buttonPrevious_I18N ) {
      
      // Previous and Next only move when the page window is not empty.
      if ( pageNumbers.length >= 1 ) {
        
        currentPage--;
        
        updateIndices(currentPage);      
        
        doRefresh = true;
        
        mode = PageChangeListener.MODE_NAVIGATE; 
      }       
    }
    else if ( source == buttonNext_I18N ) { 
      
      if ( pageNumbers.length >= 1 ) {
        
        currentPage++;
        
        updateIndices(currentPage);
        
        doRefresh = true; 
        
        mode = PageChangeListener.MODE_NAVIGATE; 
      }       
    }
    else if ( source == buttonLast_I18N ) {
      
      currentPage = pageCount;
      
      updateIndices(currentPage);
      
      if ( alwaysEnabled ) {
        // With alwaysEnabled, Last reports lastIndex -1 instead of a row number.
        lastIndex = -1;
      }   
      
      doRefresh = true;
      
      mode = PageChangeListener.MODE_NAVIGATE; 
    }
    else if ( source instanceof HyperLink ) {
      
      HyperLink link = (HyperLink)source;
      
      currentPage = Integer.parseInt(link.getPageNumber());
      
      updateIndices(currentPage);
             
      doRefresh = true;    
      
      mode = PageChangeListener.MODE_NAVIGATE; 
    }    

    // The window and view are refreshed for every event, even when no listener is notified.
    previousPageNumbers = pageNumbers;
    
    pageNumbers = computePageNumbers();
    
    updateView(doRefresh);
    
    // Listeners hear only of real changes that produced a mode; an empty list from updateRange
    // gives -1 and stays silent.
    if ( doRefresh && (mode != -1)) {
      notifyListeners(mode);
    }
  }
  
  
  private javax.swing.JLabel labelCount_I18N;
  
  private javax.swing.JComboBox comboBoxCount_I18N;
  
  private javax.swing.JToolBar toolBarFirst;
  
  private javax.swing.JButton buttonFirst_I18N;
  
  private javax.swing.JToolBar toolBarPrevious;
  
  private javax.swing.JButton buttonPrevious_I18N;
  
  private javax.swing.JToolBar toolBarNext;
  
  private javax.swing.JButton buttonNext_I18N;
  
  private javax.swing.JToolBar toolBarLast;
  
  private javax.swing.JButton buttonLast_I18N;
  
  private javax.swing.JPanel pageButtonsPanel;
  
  private com.lf.commons.swing.link.HyperLink templateButton;
  
  private javax.swing.JLabel labelSummary_I18N;
  
  
}
