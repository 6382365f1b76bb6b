/*
 * Prints one image on the first page only, inside a 30-unit margin on every side, shrinking it
 * proportionally when it is wider or taller than that area. DialogHelper.printImage installs it as
 * a job's printable.
 */
package com.lf.commons.dialogs;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

/***************************************************************************/
/* The class which realizes the image print method.                        */
/***************************************************************************/
class ImagePrinter implements Printable {
  private BufferedImage image;
  
  /*************************************************************************/
  /* Constructor.                                                          */
  /*************************************************************************/
  public ImagePrinter(BufferedImage img){ image = img; }
  
  /*************************************************************************/
  /* Call this method to print the image.                                  */
  /*************************************************************************/
  public int print(Graphics g, PageFormat p, int pageIndex){
    // Only page 0 exists, which ends the job after one page.
    if ( pageIndex != 0 ) return NO_SUCH_PAGE;
    PageFormat pf = p;
    try{      
      int imgWidth = image.getWidth();
      int imgHeight = image.getHeight();
      // PageFormat sizes are in 1/72 inch. Subtracting 60 removes two 30-unit margins, so a
      // 612x792 page leaves 552x732.
      int paperWidth = (int) pf.getWidth() - 60;
      int paperHeight = (int) pf.getHeight() - 60;
      int printWidth = paperWidth;
      int printHeight = paperHeight;
      
      // Only images that are too large are shrunk, never enlarged. Example: 1104x600 on 552x732
      // gives ratios 0.5 and 1.0, and the smaller, 0.5, yields 552x300.
      if ( imgWidth > printWidth || imgHeight > printHeight ){
        double ratio1 = 1.0, ratio2 = 1.0;
        if ( imgWidth > printWidth )
          ratio1 = (double) printWidth / imgWidth;
        if ( imgHeight > printHeight )
          ratio2 = (double) printHeight / imgHeight;  
        double ratio = Math.min (ratio1, ratio2);
        printWidth = (int) (imgWidth * ratio);
        printHeight = (int) (imgHeight * ratio);
      }
      
  		// The whole source image is scaled into the target rectangle starting at (30,30), with
  		// transparent pixels painted white.
  		g.setClip(30, 30, paperWidth, paperHeight);
      g.drawImage
        (image, 30, 30, printWidth + 30, printHeight + 30, 0, 0, 
        imgWidth, imgHeight, Color.WHITE, null);
  		return PAGE_EXISTS;       
  	}
  	catch(Exception ex){ 
			ex.printStackTrace(); 
  	}
		// After an exception the method reports NO_SUCH_PAGE, so the page is not printed.
		return NO_SUCH_PAGE;
  }
}
