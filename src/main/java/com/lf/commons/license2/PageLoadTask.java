/*
 * Loads the next block of rows from whichever of three sources is active, appends it to that
 * source's buffer and publishes the combined rows. All load state lives on owner.owner: the
 * per-source buffers originalData, filteredData and searchData, the per-source loaded flags, the
 * navigation counts, the progress bar and the selection array. The first load of a source starts
 * at row 1. Later loads take a range from the owner: computeFilterRange when all rows are
 * selected, computeSearchRange otherwise. After a non-empty block, ResultNotifier refreshes the
 * view on the event thread and the change listeners are called on this thread.
 */
package com.lf.commons.license2;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.swing.RepeatingTask;
import com.lf.commons.swing.message.MessageType;

import java.util.Iterator;

import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class PageLoadTask extends RepeatingTask {
    PageLoadTask(FilterController owner) {
        this.owner = owner;
    }

    @Override
public void run() {
    ChangeListener listener;
    boolean nav_selection_enabled = false; // whether the active source has already been loaded
    int nav_total; // total count reported by the navigation
    int nav_selected = 0; // number of rows requested, -1 if unknown
    Object[][] olddata = null, newdata = null, alldata; // loaded data, newly fetched data and both combined
    boolean flag_refill_selection; // do the navigation counts have to be reset
        // take the data buffer and the load state belonging to the current source
        olddata = owner.owner.originalData;
        // If the active source matches none of the three, the loaded flag stays false and
        // originalData is still used as the old buffer.
        if (owner.owner.activeSource == owner.owner.primarySource) {
            nav_selection_enabled = owner.owner.primaryEnabled;
        } else {
            if (owner.owner.activeSource == owner.owner.secondarySource) {
                nav_selection_enabled = owner.owner.secondaryEnabled;
                olddata = owner.owner.filteredData;
            } else {
                if (owner.owner.activeSource == owner.owner.tertiarySource) {
                    nav_selection_enabled = owner.owner.tertiaryEnabled;
                    olddata = owner.owner.searchData;
                }
            }
        }
        try {
            if (owner.owner.rowFilter != null) {
                owner.owner.rowFilter.showMessage(CommonsContext.getTextForClass(FilterController.class, "LOAD_RUNNING"), MessageType.PROGRESS);
            }
        boolean nav_all_selected = owner.owner.navigation.isAllSelected();
        // Counts are reset when all rows are requested or on the first load of a source. For
        // example, choosing "all" after a partial load still resets them to 0, 0 first.
        flag_refill_selection = nav_all_selected || !nav_selection_enabled;
        // The total is read before the reset below, so computeFilterRange still receives the old
        // total.
        nav_total = owner.owner.navigation.getTotalCount();
            if (flag_refill_selection) {
                owner.owner.navigation.setCounts(0, 0);
            }
        if (nav_all_selected) {
            if (!nav_selection_enabled) {
                // load all rows of the source
                owner.anchorIndex = owner.owner.activeSource.getRowCount();
                owner.owner.navigation.setAlwaysEnabled(owner.anchorIndex == -1);
                // the source has no rows, nothing to load
                if (owner.anchorIndex == 0) {
                    if (owner.owner.rowFilter != null) {
                        owner.owner.rowFilter.showMessage(CommonsContext.getTextForClass(FilterController.class, "LOAD_NO_ROWS"), MessageType.INFO, 5000);
                    }
                    // An empty source is still marked loaded, so the next run takes the branch for
                    // an already loaded source.
                    if (owner.owner.activeSource == owner.owner.primarySource) {
                        owner.owner.primaryEnabled = true;
                    } else {
                        if (owner.owner.activeSource == owner.owner.secondarySource) {
                            owner.owner.secondaryEnabled = true;
                        } else {
                            if (owner.owner.activeSource == owner.owner.tertiarySource) {
                                owner.owner.tertiaryEnabled = true;
                            }
                        }
                    }
                    return ;
                }
                // With an unknown count the progress maximum is left unchanged, and getData
                // receives -1 as its upper bound.
                if (owner.anchorIndex != -1) {
                    owner.owner.progressBar.setMaximum(owner.anchorIndex);
                }
                newdata = owner.owner.activeSource.getData(1, owner.anchorIndex);
                nav_selected = owner.anchorIndex;
            } else {
                // take the range following the rows already loaded
                int[] rs = owner.computeFilterRange(nav_total);
                owner.owner.progressBar.setMaximum(rs[1] - rs[0] + 1);
                newdata = owner.owner.activeSource.getData(rs[0], rs[1]);
                nav_selected = rs[1] == -1 ? -1 : (rs[1] - rs[0]) + 1;
            }
        } else {
            // take a partial range as it has been selected in the current page length component
            if (!nav_selection_enabled) {
                owner.anchorIndex = owner.owner.activeSource.getRowCount();
                owner.owner.navigation.setAlwaysEnabled(owner.anchorIndex == -1);
                // the source has no rows, nothing to load
                if (owner.anchorIndex == 0) {
                    if (owner.owner.rowFilter != null) {
                        owner.owner.rowFilter.showMessage(CommonsContext.getTextForClass(FilterController.class, "LOAD_NO_ROWS"), MessageType.INFO, 5000);
                    }
                    if (owner.owner.activeSource == owner.owner.primarySource) {
                        owner.owner.primaryEnabled = true;
                    } else {
                        if (owner.owner.activeSource == owner.owner.secondarySource) {
                            owner.owner.secondaryEnabled = true;
                        } else {
                            if (owner.owner.activeSource == owner.owner.tertiarySource) {
                                owner.owner.tertiaryEnabled = true;
                            }
                        }
                    }
                    return ;
                }
                // The page length is capped by a known row count. A page length of 100 with 40
                // rows loads rows 1 to 40; with -1 the page length is used unchanged.
                nav_selected = owner.owner.navigation.getSelectedCount();
                if (owner.anchorIndex != -1) {
                    nav_selected = Math.min(nav_selected, owner.anchorIndex);
                }
                owner.owner.progressBar.setMaximum(nav_selected);
                newdata = owner.owner.activeSource.getData(1, nav_selected);
            } else {
                // take the next range of the current page length
                int[] rs = owner.computeSearchRange();
                // Unlike the all-rows branch, the progress maximum is set only when the upper
                // bound is known.
                if (rs[1] != -1) {
                    // the upper limit of the load and therefore the maximum of the progress bar is known
                    owner.owner.progressBar.setMaximum(rs[1] - rs[0] + 1);
                }
                newdata = owner.owner.activeSource.getData(rs[0], rs[1]);
                nav_selected = rs[1] == -1 ? -1 : (rs[1] - rs[0]) + 1;
            }
        }
        // mark the active source as loaded
        if (owner.owner.activeSource == owner.owner.primarySource) {
            owner.owner.primaryEnabled = true;
        } else {
            if (owner.owner.activeSource == owner.owner.secondarySource) {
                owner.owner.secondaryEnabled = true;
            } else {
                if (owner.owner.activeSource == owner.owner.tertiarySource) {
                    owner.owner.tertiaryEnabled = true;
                }
            }
        }
        // A set enabled flag is treated as a cancel request. The InterruptedException lands in the
        // catch below, which shows LOAD_CANCELLED and leaves the buffers unchanged.
        if (super.getEnabled()) {
            throw new InterruptedException();
        }
        // if newdata is null, something went wrong during load
        if (newdata == null) {
            // A null block leaves the buffers as they were, though the counts may already have
            // been reset above.
            if (owner.owner.rowFilter != null) {
                owner.owner.rowFilter.showMessage(CommonsContext.getTextForClass(FilterController.class, "LOAD_ERROR"), MessageType.ERROR, 10000);
            }
        } else {
            if (newdata.length == 0) {
                // For a page request on a source of unknown size that returned nothing, the
                // always-enabled state is switched off.
                if (!owner.owner.navigation.isAllSelected() && owner.anchorIndex == -1 && (newdata.length < nav_selected || nav_selected == -1)) {
                    owner.owner.navigation.setAlwaysEnabled(false);
                }
                // anchorIndex becomes the number of rows already held; for example, 120 old rows
                // and an empty block set it to 120.
                owner.anchorIndex = olddata.length;
                if (owner.owner.rowFilter != null) {
                    owner.owner.rowFilter.showMessage(CommonsContext.getTextForClass(FilterController.class, "LOAD_NO_ROWS"), MessageType.INFO, 5000);
                }
            } else {
                // The width comes from the first new row. arraycopy then places the old and new
                // row references into the outer array, so 100 old rows plus 50 new rows give 150.
                alldata = new Object[olddata.length + newdata.length][newdata[0].length];
                System.arraycopy(olddata, 0, alldata, 0, olddata.length);
                System.arraycopy(newdata, 0, alldata, olddata.length, newdata.length);
                // set the combined data in the appropriate buffer
                if (owner.owner.activeSource == owner.owner.primarySource) {
                    owner.owner.originalData = alldata;
                } else {
                    if (owner.owner.activeSource == owner.owner.secondarySource) {
                        owner.owner.filteredData = alldata;
                    } else {
                        if (owner.owner.activeSource == owner.owner.tertiarySource) {
                            owner.owner.searchData = alldata;
                        }
                    }
                }
                // data is pointed at the same combined array as the active source's buffer.
                owner.owner.data = alldata;
                // row count of the source is unknown
                if (owner.anchorIndex == -1) {
                    // With an unknown size, a block whose length differs from the request, or an
                    // unknown request, ends the always-enabled state and fixes anchorIndex at the
                    // loaded total. For example, 50 requested and 30 returned sets it to the
                    // combined length.
                    if (newdata.length > nav_selected || newdata.length < nav_selected || nav_selected == -1) {
                        owner.owner.navigation.setAlwaysEnabled(false);
                        owner.anchorIndex = alldata.length;
                    }
                    // Both counts are set to the number of rows loaded so far.
                    owner.owner.navigation.setCounts(alldata.length, alldata.length);
                    // skip to the last page
                    if (newdata.length < nav_selected || nav_selected == -1) {
                        // A short block, such as 30 of 50, or an unknown request jumps to the last
                        // page.
                        owner.owner.navigation.setCurrentPage(owner.owner.navigation.getPageCount());
                    }
                } else {
                    // With a known size the counts use the source's row count rather than the
                    // loaded count, and are set only if they were reset above.
                    if (flag_refill_selection) {
                        owner.owner.navigation.setCounts(owner.anchorIndex, owner.anchorIndex);
                    }
                }
                // The selection array is recreated at the new length, so earlier selections are
                // dropped.
                owner.owner.selected = new boolean[alldata.length];
                // View updates are handed to the event thread, while the listeners below are
                // called on this thread.
                SwingUtilities.invokeLater(new ResultNotifier(this));
                if (owner.owner.rowFilter != null) {
                    owner.owner.rowFilter.setMessage("");
                }
                // notify the change listeners
                synchronized (owner.owner.changeListeners) {
                    for (Iterator it = owner.owner.changeListeners.iterator(); it.hasNext();) {
                        listener = (ChangeListener) it.next();
                        listener.stateChanged(new ChangeEvent(owner));
                    }
                }
            }
        }
    } catch (Exception ex) {
        // Cancellation is recognised by exact class name. Every other exception shows
        // UNEXPECTED_ERROR, and its stack trace is printed only when rowFilter exists.
        if (ex.getClass().getName().equals("java.lang.InterruptedException")) {
            if (owner.owner.rowFilter != null) {
                owner.owner.rowFilter.showMessage(CommonsContext.getTextForClass(FilterController.class, "LOAD_CANCELLED"), MessageType.INFO, 5000);
            }
        } else {
            if (owner.owner.rowFilter != null) {
                owner.owner.rowFilter.showMessage(CommonsContext.getTextForClass(FilterController.class, "UNEXPECTED_ERROR"), MessageType.ERROR, 10000);
                ex.printStackTrace();
            }
        }
    }
}

    @Override
    public int getInterval() {
        return owner.owner.activeSource.getColumnCount();
    }

    @Override
    public boolean execute() {
        return !owner.owner.activeSource.isSortable();
    }

    /**
     * The value run checks for cancellation is also passed on as the active source's read-only
     * state.
     */
    @Override
    public void setEnabled(boolean arg) {
        super.setEnabled(arg);
        owner.owner.activeSource.setReadOnly(arg);
    }

    /**
     * Controller whose owner holds all load state; ResultNotifier reaches the panel through this
     * field.
     */
    final FilterController owner;

}
