/*
 * Holds a key selection for a ResourceComboBox; selectEntryByKey posts one through invokeLater
 * when called off the event thread.
 */
package com.lf.commons.combo;

class SelectionTask
        implements Runnable
{
    // Instance data -----------------------------------------------------
    final String name;

    final boolean notifyListeners;

    final ResourceComboBox combo;

    // Construction ------------------------------------------------------
    SelectionTask(ResourceComboBox cb, String name, boolean notifyListeners)
    {
        this.combo = cb;
        this.name = name;
        this.notifyListeners = notifyListeners;
    }

    // Runnable ----------------------------------------------------------
    @Override
    public void run()
    {
        // On the event thread, the call passes its thread check and selects the item matching the
        // key.
        this.combo.selectEntryByKey(this.name, this.notifyListeners);
    }
}
