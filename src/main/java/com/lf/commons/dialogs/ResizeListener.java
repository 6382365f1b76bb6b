package com.lf.commons.dialogs;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * The <code>ResizeListener</code> class defines a ComponentAdapter that
 * calls the window's <code>onResized()</code> method whenever its
 * <code>ResizableWindow</code> is resized.
 */
class ResizeListener extends ComponentAdapter
{
  final ResizableWindow dialog;

  /**
   * Class constructor which instantiates an object that listens 
   * for resize operations on the specified window.
   * 
   * @param dlg window to monitor for resize operations
   */
  ResizeListener( ResizableWindow dlg )
  {
    dialog = dlg;
  }

  /**
   * Forward the resize to the window's <code>onResized()</code> method.
   */
  @Override
  public void componentResized( ComponentEvent evt )
  {
    // Called for every resize event, including resizes made by code.
    dialog.onResized();
  }

}
