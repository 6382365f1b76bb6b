/*
 * Static helpers that turn paper codes, dpi and orientation into page sizes in pixels or
 * centimetres, measure text and fonts to size table columns, and pass single pages or whole
 * reports to JasperReports renderers and print services. The page-based methods wrap their page in
 * a one-page report through toReport, which takes its size from paperDimension, so the paper and
 * orientation checks there apply to them too. The column-width methods get display text from
 * cellText and measure it with textWidthCm.
 */
package com.lf.commons.layout;

import com.lf.commons.license2.CellFormatter;
import com.lf.commons.license2.LicenseAgreementsPanel;
import com.lf.commons.support.CommonUtils;
import com.lf.commons.support.PropertyTable;
import com.lf.commons.swing.ImageTransforms;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Label;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.beans.Beans;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Enumeration;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import javax.print.PrintService;

import lombok.SneakyThrows;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.export.JRPrintServiceExporter;
import net.sf.jasperreports.engine.export.JRPrintServiceExporterParameter;
import net.sf.jasperreports.engine.export.JRGraphics2DExporter;
import net.sf.jasperreports.engine.export.JRGraphics2DExporterParameter;
import net.sf.jasperreports.engine.print.JRPrinterAWT;

/**
 * Klasse in der sich verschiedenen statische Utility-Methoden befinden, betreffend <i>JasperPrint</i>.
 */
public class PrintUtils {

   /**
    * Outside design time every instantiation throws, so in normal use the class is reached only
    * through its static methods.
    */
   public PrintUtils() throws InstantiationException {
      if (!Beans.isDesignTime()) throw new InstantiationException("Do not use this constructor!");
   }

   // orientation: 1 = portrait, 2 = landscape; paper: 6 = A4, 17 = letter
   public static Dimension paperDimension(int paper, int dpi, byte orientation) {
      if (orientation != 1 && orientation != 2) {
         throw new IllegalArgumentException("Parameter orientation is invalid, must be ORIENTATION_PORTRAIT or ORIENTATION_LANDSCAPE");
      }
      if (dpi <= 0) throw new IllegalArgumentException("Parameter dpi is invalid, must be > 0");
      if (paper == ReportPage.PAPER_A4) {
         // Millimetres become pixels as mm * dpi / 25.4, truncated by the long cast, plus 2
         // pixels. At 72 dpi, 210 mm gives 595.27, so 597, and 297 mm gives 841.89, so 843.
         Dimension dimension = new Dimension(Math.round(((long)(210.0 * dpi / 25.4))) + 2, Math.round(((long)(297.0 * dpi / 25.4))) + 2);
         if (orientation == 1) return dimension;
         // Landscape only swaps the sides, so A4 at 72 dpi becomes 843 by 597.
         return new Dimension(dimension.height, dimension.width);
      } else if (paper == ReportPage.PAPER_LETTER) {
         // Letter is 8.5 by 11 inches, so at 72 dpi this gives 612 + 2 = 614 by 792 + 2 = 794
         // pixels.
         Dimension dimension = new Dimension(Math.round(8.5f * dpi) + 2, 11 * dpi + 2);
         if (orientation == 1) return dimension;
         return new Dimension(dimension.height, dimension.width);
      } else {
         throw new IllegalArgumentException("Parameter paper is invalid, must be PAPER_A4 or PAPER_LETTER");
      }
   }

   // orientation: 1 = portrait, 2 = landscape; paper: 6 = A4, 17 = letter
   public static double[] paperSizeCm(int paper, byte orientation) {
      if (orientation != 1 && orientation != 2) {
         throw new IllegalArgumentException("Parameter orientation is invalid, must be ORIENTATION_PORTRAIT or ORIENTATION_LANDSCAPE");
      }
      if (paper == ReportPage.PAPER_A4) {
         // A4 is 21 by 29.7 cm.
         double[] dimension = new double[]{21, 29.7};
         if (orientation == 1) return dimension;
         // Each call returns a new array, so a caller can change it without affecting later calls.
         return new double[]{dimension[1], dimension[0]};
      } else if (paper == ReportPage.PAPER_LETTER) {
         double[] dimension = new double[]{21.59, 27.94};
         if (orientation == 1) return dimension;
         return new double[]{dimension[1], dimension[0]};
      } else {
         throw new IllegalArgumentException("Parameter paper is invalid, must be PAPER_A4 or PAPER_LETTER");
      }
   }

   // A report of the one page at its paper size, as the JasperReports renderers take it.
   private static JasperPrint toReport(ReportPage page) {
      JasperPrint report = new JasperPrint();
      // Throws IllegalArgumentException through paperDimension for an unknown paper code, a dpi of
      // zero or less, or an orientation other than 1 or 2.
      Dimension size = paperDimension(page.getPaper(), page.getDpi(), page.getOrientation());
      report.setPageWidth(size.width);
      report.setPageHeight(size.height);
      report.addPage(page);
      return report;
   }

   /**
    * Renders page 0 of the landscape page at zoom 1 to an image, rotates the image with
    * ImageTransforms and draws it at the origin of a new portrait page with the same paper and
    * dpi. Checked renderer exceptions pass through undeclared.
    */
   @SneakyThrows
   public static ReportPage toPortrait(ReportPage printpage) {
      if (printpage.getOrientation() != 2) {
         throw new IllegalArgumentException("Parameter printpage is invalid, must be in landscape format");
      }
      BufferedImage image = ImageTransforms.rotateImage((BufferedImage)JRPrinterAWT.printPageToImage(toReport(printpage), 0, 1F), 3);
      ReportPage printPage = new ReportPage((byte) 1, printpage.getPaper(), printpage.getDpi());
      printPage.drawImage(0.0, 0.0, image, 0, 0);
      return printPage;
   }

   /**
    * Same steps as toPortrait, except that it accepts only orientation 1 and builds an
    * orientation-2 page.
    */
   @SneakyThrows
   public static ReportPage toLandscape(ReportPage printpage) {
      if (printpage.getOrientation() != 1) {
         throw new IllegalArgumentException("Parameter printpage is invalid, must be in landscape format");
      }
      BufferedImage image = ImageTransforms.rotateImage((BufferedImage)JRPrinterAWT.printPageToImage(toReport(printpage), 0, 1F), 3);
      ReportPage printPage = new ReportPage((byte) 2, printpage.getPaper(), printpage.getDpi());
      printPage.drawImage(0.0, 0.0, image, 0, 0);
      return printPage;
   }

   /**
    * Paints the one page onto the destination image's graphics at zoom 1 with a 1-pixel offset. It
    * returns true whenever no exception escapes; renderer failures pass through undeclared.
    */
   @SneakyThrows
   public static boolean exportPage(BufferedImage destImage, ReportPage printPage) {
      if (destImage == null || printPage == null) throw new NullPointerException();
      Graphics2D g2d = destImage.createGraphics();
      JRGraphics2DExporter exporter = new JRGraphics2DExporter();
      exporter.setParameter(JRExporterParameter.JASPER_PRINT, toReport(printPage));
      exporter.setParameter(JRGraphics2DExporterParameter.GRAPHICS_2D, g2d);
      exporter.setParameter(JRExporterParameter.PAGE_INDEX, new Integer(0));
      exporter.setParameter(JRGraphics2DExporterParameter.ZOOM_RATIO, new Float(1));
      exporter.setParameter(JRExporterParameter.OFFSET_X, new Integer(1));
      exporter.setParameter(JRExporterParameter.OFFSET_Y, new Integer(1));
      exporter.exportReport();
      g2d.drawImage(destImage, new AffineTransformOp(new AffineTransform(), AffineTransformOp.TYPE_BILINEAR), 0, 0);
      return true;
   }

   /**
    * Prints the report on the given print service without showing a print or page dialog.
    * @param job the report to print
    * @param service the print service, or null for the default print service
    */
   public static void printReport(JasperPrint job, PrintService service) throws JRException {
      JRPrintServiceExporter exporter = new JRPrintServiceExporter();
      exporter.setParameter(JRExporterParameter.JASPER_PRINT, job);
      if (service != null) exporter.setParameter(JRPrintServiceExporterParameter.PRINT_SERVICE, service);
      exporter.setParameter(JRPrintServiceExporterParameter.DISPLAY_PAGE_DIALOG, Boolean.FALSE);
      exporter.setParameter(JRPrintServiceExporterParameter.DISPLAY_PRINT_DIALOG, Boolean.FALSE);
      exporter.exportReport();
   }

   public static String fontKey(Font f) {
      // Joins face name, size and style, with spaces replaced by underscores: a bold italic
      // 12-point "Dialog Input" gives Dialog_Input_12_BOLD_ITALIC. The suffix order is fixed, so
      // matching fonts give matching keys.
      String s = f.getFontName().replaceAll(" ", "_");
      s = (s + "_" + f.getSize());
      if (f.isBold()) s += "_BOLD";
      if (f.isItalic()) s += "_ITALIC";
      return s;
   }

   public static double textWidthCm(String text, Font font, int dpi) {
      if (dpi <= 0) throw new IllegalArgumentException("Parameter dpi is invalid, must be > 0");
      // Uses the screen metrics of a throwaway AWT Label; dpi only enters the conversion.
      FontMetrics fm = new Label().getFontMetrics(font);
      // Widens the text by 20 % and truncates it to whole pixels: 50 pixels become 60, which is 60
      // * 2.54 / 72 = 2.12 cm at 72 dpi. Null text measures 0.
      return pixelsToCm((int)(fm.stringWidth(text != null ? text : "") * 1.2), dpi);
   }

   public static int textWidthPixels(String text, Font font) {
      FontMetrics fm = new Label().getFontMetrics(font);
      return (int)(fm.stringWidth(text != null ? text : "") * 1.2);
   }

   public static double fontHeightCm(Font font, int dpi) {
      if (dpi <= 0) throw new IllegalArgumentException("Parameter dpi is invalid, must be > 0");
      // getHeight is the full line height (ascent, descent and leading), with no padding added.
      return pixelsToCm(new Label().getFontMetrics(font).getHeight(), dpi);
   }

   public static int fontHeightPixels(Font font) {
      return new Label().getFontMetrics(font).getHeight();
   }

   public static int cmToPixels(double cm, int dpi) {
      // Truncates toward zero instead of rounding: 2 cm at 96 dpi is 75.59, which gives 75. A NaN
      // or infinite product makes the BigDecimal constructor throw NumberFormatException.
      return new BigDecimal(cm * dpi / 2.54).setScale(0, RoundingMode.DOWN).intValue();
   }

   public static double pixelsToCm(int pixel, int dpi) {
      // This method does not check dpi; textWidthCm and fontHeightCm reject a dpi of zero or less
      // before they call it.
      return pixel * 2.54 / dpi;
   }

   /**
    * Returns, for each name in colnames, the widest of its header text and every non-null
    * formatted cell in the listed rows, in centimetres. header is matched by position and must not
    * be longer than colnames.
    */
   public static double[] columnWidths(int[] indexArray, String[] colnames, String[] header, Font font, int dpi, LicenseAgreementsPanel panel) {
      double[] maxtextlengths = new double[colnames.length];
      for (int i = 0; i < header.length; i++) {
         double textlength = textWidthCm(header[i], font, dpi);
         maxtextlengths[i] = Math.max(maxtextlengths[i], textlength);
      }
      for (int i: indexArray) {
         for (int j = 0; j < colnames.length; j++) {
            // The cell is read by column name; the visible index is only used for the renderer
            // lookup in cellText.
            int colindex = panel.visibleColumnIndex(colnames[j]);
            Object value = panel.getValueAt2(i, colnames[j]);
            if (value == null) continue;
            double textlength = textWidthCm(cellText(value, i, colindex, colnames[j], panel), font, dpi);
            maxtextlengths[j] = Math.max(maxtextlengths[j], textlength);
         }
      }
      return maxtextlengths;
   }

   public static double[] columnWidths(int[] indexArray, String[] colnames, Font font, int dpi, JTable table) {
      double[] maxtextlengths = new double[colnames.length];
      for (int j = 0; j < colnames.length; j++) {
         double textlength = textWidthCm(colnames[j], font, dpi);
         maxtextlengths[j] = Math.max(maxtextlengths[j], textlength);
      }
      for (int i: indexArray) {
         for (int j = 0; j < colnames.length; j++) {
            // getColumnIndex gives the view index and throws IllegalArgumentException when no
            // column has that identifier.
            int colindex = table.getColumnModel().getColumnIndex(colnames[j]);
            Object value = table.getValueAt(i, colindex);
            if (value == null) continue;
            double textlength = textWidthCm(cellText(value, i, colindex, table), font, dpi);
            maxtextlengths[j] = Math.max(maxtextlengths[j], textlength);
         }
      }
      return maxtextlengths;
   }

   public static String cellText(Object value, int row, int col, String colname, LicenseAgreementsPanel panel) {
      // A renderer that is also a CellFormatter supplies the text. A null result, or any other
      // renderer, falls back to String.valueOf, and a null value gives an empty string.
      TableCellRenderer renderer = panel.getColumnRenderer(colname);
      if (renderer != null && renderer instanceof CellFormatter) {
         CellFormatter formatter = (CellFormatter)renderer;
         String s = formatter.format(value, row, col, panel);
         if (s != null) return s;
      }
      return value != null ? String.valueOf(value) : "";
   }

   public static String cellText(Object value, int row, int col, JTable table) {
      TableCellRenderer renderer = table.getCellRenderer(row, col);
      if (renderer != null && renderer instanceof CellFormatter) {
         CellFormatter formatter = (CellFormatter)renderer;
         String s = formatter.format(value, row, col, table);
         if (s != null) return s;
      }
      return value != null ? String.valueOf(value) : "";
   }

   public static int encodeScale(float scale) {
      // Stores a scale as a whole percentage and truncates: 1.257f gives 125.
      return (int)(scale * 100);
   }

   public static float decodeScale(int scale) {
      // Reverses encodeScale (125 gives 1.25f), so a round trip keeps only two decimals.
      return (float)(scale / 100.0);
   }

   /**
    * Merges every String[][] in the property table into one array of maximum widths by column
    * position. Keys must be Strings and values String[][], or the casts throw. An empty table
    * gives an empty array.
    */
   public static double[] maxColumnWidths(PropertyTable table, Font font, int dpi) {
      double[] result = new double[0];
      for (Enumeration enumeration = table.keys(); enumeration.hasMoreElements(); ) {
         String[][] values = (String[][]) table.get((String)enumeration.nextElement());
         for (int i = 0; i < values.length; i++) {
            for (int j = 0; j < values[i].length; j++) {
               String s = values[i][j];
               if (s == null) continue;
               double textWidth = textWidthCm(s, font, dpi);
               // Example: with result [1.0], a cell at j = 3 pads the array to [1.0, 0, 0] and
               // then appends its width at index 3.
               if (j < result.length) {
                  result[j] = Math.max(result[j], textWidth);
               } else {
                  // Columns skipped by null cells are filled with zero widths first, so the new
                  // width lands at index j.
                  while (result.length < j) result = (double[])CommonUtils.appendToArray(result, 0.0);
                  result = (double[])CommonUtils.appendToArray(result, textWidth);
               }
            }
         }
      }
      return result;
   }

}
