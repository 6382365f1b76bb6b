package com.lf.commons.swing;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.swing.message.MessageType;

import java.awt.Dimension;
import java.awt.event.HierarchyBoundsAdapter;
import java.awt.event.HierarchyEvent;

import javax.swing.JDialog;

/**
 * Listens for size changes in a dialog and displays the dimensions in a status bar.
 * <p>
 * When the visible dialog's size differs from its size at construction time,
 * the new dimensions are shown in the {@link StatusBar} for three seconds.
 * 
 * @see JDialog
 * @see StatusBar
 */
final class DialogSizeListener extends HierarchyBoundsAdapter
{
  private Dimension originalSize;
  final JDialog dialog;
  final StatusBar sink;
  
  DialogSizeListener(JDialog dialog, StatusBar sink)
  {
    this.dialog = dialog;
    this.sink = sink;
    // Taken at construction; a later size equal to this one shows no message.
    originalSize = dialog.getSize();
  }
  
  public void ancestorResized(HierarchyEvent event)
  {
    // Events for a dialog not on screen are ignored.
    if(dialog.isShowing()){
      if(dialog.isVisible() && !originalSize.equals(dialog.getSize())){
        String windowSize
          = CommonsContext.getDefaultTextWithReplacements(GuiUtils.class,
                         "WINDOW_SIZE",
                         new String[]{"(%width%)", "(%height%)"},
                         new String[]{String.valueOf(dialog.getWidth()),
                                        String.valueOf(dialog.getHeight())});
        
        // Shows the message for 3000 milliseconds.
        sink.showIconMessageFor(
          windowSize, 
          MessageType.INFO, 
          3000
        );
      }
    } else {
      return;
    }
  }
}
