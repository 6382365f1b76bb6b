package com.lf.commons.swing;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.swing.message.MessageType;

import java.awt.event.HierarchyBoundsAdapter;
import java.awt.event.HierarchyEvent;

import javax.swing.JFrame;

/**
 * Listens for size changes in a frame and displays the dimensions in a status bar.
 * <p>
 * When the visible frame is resized, the new dimensions are shown in the
 * {@link StatusBar} for three seconds.
 * 
 * @see JFrame
 * @see StatusBar
 */
final class FrameSizeListener extends HierarchyBoundsAdapter
{
  final JFrame frame;
  final StatusBar sink;
  
  FrameSizeListener(JFrame frame, StatusBar sink)
  {
    this.frame = frame;
    this.sink = sink;
  }
  
  public void ancestorResized(HierarchyEvent event)
  {
    if(frame.isShowing()){
      if(frame.isVisible()){
        // Unlike the dialog listener, every resize of a visible frame is reported, even back to an
        // earlier size.
        String windowSize =
          CommonsContext.getDefaultTextWithReplacements(GuiUtils.class,
                         "WINDOW_SIZE",
                         new String[]{"(%width%)", "(%height%)"},
                         new String[]{String.valueOf(frame.getWidth()),
                                        String.valueOf(frame.getHeight())});
        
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
