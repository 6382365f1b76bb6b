/*
 * Builds a JasperReports print page by adding image, line, rectangle and text elements whose
 * positions are given in centimetres and converted to pixels through PrintUtils at the page's dpi.
 * Each public draw method converts its arguments and hands them to a private overload or to
 * createTextElement, which builds the element and appends it with addElement; exceptions are
 * printed and reported as a false return rather than thrown. drawHeader composes a boxed header
 * from these primitives and records its position in headerY, headerX and headerMargin.
 * drawPageIndex reads that state, so it needs a successful drawHeader first, and a second
 * drawHeader after a successful one throws.
 */
package com.lf.commons.layout;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.support.StringUtils;
import com.lf.commons.swing.GuiUtils;
import com.lf.commons.swing.IconCache;

import java.awt.Color;
import java.awt.Font;
import java.awt.image.BufferedImage;
import java.beans.Beans;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.sf.jasperreports.engine.JRImageRenderer;
import net.sf.jasperreports.engine.base.JRBasePrintImage;
import net.sf.jasperreports.engine.base.JRBasePrintLine;
import net.sf.jasperreports.engine.base.JRBasePrintPage;
import net.sf.jasperreports.engine.base.JRBasePrintRectangle;
import net.sf.jasperreports.engine.base.JRBasePrintText;
import net.sf.jasperreports.engine.base.JRBaseStyle;
import net.sf.jasperreports.engine.design.JRDesignStyle;
import net.sf.jasperreports.engine.util.JRImageLoader;

/**
 * ReportPage is a JRBasePrintPage extension with helpers to draw images, lines, rectangles and text
 * for a given paper, orientation and resolution.
 *
 * Positions and sizes given as doubles are converted to pixels using the page's dpi.
 */
public class ReportPage extends JRBasePrintPage {

    /**
     * Paper codes accepted by the constructor; they are passed to PrintUtils to look up paper
     * sizes in pixels and centimetres.
     */
    public static final int PAPER_A4         = 6;
    public static final int PAPER_LETTER     =17;
    /**
     * POINTS_PER_INCH and DPI_300 are used together in drawImage to shrink an image's own size,
     * for example 600 px wide becomes 600*72/300 = 144.
     */
    public static final int POINTS_PER_INCH  =72;
    public static final int DPI_150          =150;
    public static final int DPI_300          =300;
    public static final int DPI_600          =600;
    public static final int DPI_1200         =1200;
    /**
     * Angles in radians for drawLine: ANGLE_0 gives a horizontal line because sin 0 is 0, and
     * ANGLE_90 a vertical one.
     */
    public static final double ANGLE_0       =Math.toRadians(0);
    public static final double ANGLE_90      =Math.toRadians(90);
    /**
     * Default logo drawn by drawHeader when no image is passed; resolved from the classpath when
     * the class loads, and null if the resource is absent.
     */
    public static final URL LOGO_URL         =ReportPage.class.getResource("/com/lf/commons/resource/cubes_128.png");

    /**
     * Public, mutable fields set by the constructor; dpi feeds every centimetre-to-pixel
     * conversion on this page.
     */
    public byte orientation;
    public int paper;
    public int dpi;

    /**
     * Null until drawHeader succeeds; headerY doubles as the flag both drawHeader and
     * drawPageIndex test, and headerMargin is the right margin that drawPageIndex reuses to line
     * up with the header's right edge.
     */
    public Double headerY=null;
    public Double headerX=null;
    public Double headerMargin=null;

    /**
     * Only for use at design time (Do NOT use this constructor).
     */
    public ReportPage(){
        // Outside a bean design tool this constructor always fails; the checked
        // InstantiationException is rethrown unwrapped through sneakyThrow, although the
        // constructor declares no checked exception.
        try{
            if(!Beans.isDesignTime()){
                throw new InstantiationException("Do not use this constructor!");
            }
        }catch(Throwable t){
            throw sneakyThrow(t);
        }
    }

    /**
     * Orientation must be 1 or 2, paper one of the two paper codes and dpi positive; any other
     * value throws IllegalArgumentException.
     */
    public ReportPage(byte orientation,int paper,int dpi){

        // 1 = portrait, 2 = landscape
        if((orientation!=1)
          &&(orientation!=2)){
            throw new IllegalArgumentException("Parameter orientation is invalid, " +
                "must be ORIENTATION_PORTRAIT or ORIENTATION_LANDSCAPE");
        }

        if((paper!=PAPER_A4)&&(paper!=PAPER_LETTER)){
            throw new IllegalArgumentException("Parameter paper is invalid, must be PAPER_A4 or PAPER_LETTER");
        }

        if(dpi<=0){
            throw new IllegalArgumentException("Parameter dpi is invalid, must be > 0");
        }

        this.orientation=orientation;
        this.paper=paper;
        this.dpi=dpi;
    }

    /**
     * When both pixel sizes are 0, the image's own size is scaled from 300 dpi down to 72 dpi.
     */
    public boolean drawImage(double yCm,double xCm,URL resourceUrl,int pixelWidth,int pixelHeight){

        // Note the argument order used throughout this class: y comes before x.
        int y=PrintUtils.cmToPixels(yCm,dpi);
        int x=PrintUtils.cmToPixels(xCm,dpi);

        return drawImage(y,x,resourceUrl,pixelWidth,pixelHeight);
    }

    private boolean drawImage(int y,int x,URL resourceUrl,int pixelWidth,int pixelHeight){

        try{

            JRBasePrintImage image=new JRBasePrintImage(new JRBaseStyle().getDefaultStyleProvider());
            image.setX(x);
            image.setY(y);

            // An unreadable URL throws here and is turned into a false return by the catch below.
            JRImageRenderer renderer=JRImageRenderer.getInstance(JRImageLoader.loadImageDataFromURL(resourceUrl));

            // The natural size is used only when both sizes are 0; if just one is 0, that
            // dimension is set to 0 as given.
            if((pixelWidth==0)&&(pixelHeight==0)){
                // Example: a 300 by 150 px image becomes 72 by 36 (300*72/300 = 72); the int cast
                // truncates any fraction.
                image.setWidth((int)(renderer.getDimension().getWidth()*POINTS_PER_INCH/DPI_300));
                image.setHeight((int)(renderer.getDimension().getHeight()*POINTS_PER_INCH/DPI_300));
            }else{
                image.setWidth(pixelWidth);
                image.setHeight(pixelHeight);
            }
            image.setRenderer(renderer);
            super.addElement(image);
            return true;
        }catch(Exception e){
            e.printStackTrace();
            return false;
        }
    }

    /**
     * When both pixel sizes are 0, the image's own size is scaled from 300 dpi down to 72 dpi.
     */
    public boolean drawImage(double yCm,double xCm,BufferedImage image,int pixelWidth,int pixelHeight){

        int y=PrintUtils.cmToPixels(yCm,dpi);
        int x=PrintUtils.cmToPixels(xCm,dpi);

        return drawImage(y,x,image,pixelWidth,pixelHeight);
    }

    /**
     * Same steps as the URL variant, but the image data is taken from an AWT image.
     */
    private boolean drawImage(int y,int x,BufferedImage bufferedImage,int pixelWidth,int pixelHeight){

        try{

            JRBasePrintImage image=new JRBasePrintImage(new JRBaseStyle().getDefaultStyleProvider());
            image.setX(x);
            image.setY(y);

            JRImageRenderer renderer=JRImageRenderer.getInstance(JRImageLoader.loadImageDataFromAWTImage(bufferedImage));

            if((pixelWidth==0)&&(pixelHeight==0)){
                image.setWidth((int)(renderer.getDimension().getWidth()*POINTS_PER_INCH/DPI_300));
                image.setHeight((int)(renderer.getDimension().getHeight()*POINTS_PER_INCH/DPI_300));
            }else{
                image.setWidth(pixelWidth);
                image.setHeight(pixelHeight);
            }
            image.setRenderer(renderer);
            super.addElement(image);
            return true;
        }catch(Exception e){
            e.printStackTrace();
            return false;
        }
    }

    public boolean drawLine(double yCm,double xCm,double lengthCm,double angle,byte pen,Color color){

        int y=PrintUtils.cmToPixels(yCm,dpi);
        int x=PrintUtils.cmToPixels(xCm,dpi);
        int length=PrintUtils.cmToPixels(lengthCm,dpi);

        return drawLine(y,x,length,angle,pen,color);
    }

    /**
     * Length and angle are turned into a width and height box rather than two end points.
     */
    private boolean drawLine(int y,int x,int length,double angle,byte pen,Color color){

        try{
            JRBasePrintLine line=new JRBasePrintLine(new JRBaseStyle().getDefaultStyleProvider());
            line.setX(x);
            line.setY(y);
            line.setForecolor(color);
            line.setPen(pen);
            // Adding 0.5 before the int cast rounds: length 100 at ANGLE_90 gives height
            // (int)(100+0.5) = 100 and width (int)(about 0+0.5) = 0; at ANGLE_0 the two swap.
            line.setHeight((int)((length)*Math.sin(angle)+0.5));
            line.setWidth((int)((length)*Math.cos(angle)+0.5));
            super.addElement(line);
            return true;
        }catch(Exception e){
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The width comes before the height here, and the private overload takes them in the same
     * order.
     */
    public boolean drawRectangle(double yCm,double xCm,double widthCm,double heightCm,
                              byte pen,Color color,Color backcolor){

        int y=PrintUtils.cmToPixels(yCm,dpi);
        int x=PrintUtils.cmToPixels(xCm,dpi);
        int height=PrintUtils.cmToPixels(heightCm,dpi);
        int width=PrintUtils.cmToPixels(widthCm,dpi);

        return drawRectangle(y,x,width,height,pen,color,backcolor);
    }

    private boolean drawRectangle(int y,int x,int width,int height,byte pen,Color color,Color backcolor){

        try{
            JRBasePrintRectangle rectangle=new JRBasePrintRectangle(new JRBaseStyle().getDefaultStyleProvider());
            rectangle.setX(x);
            rectangle.setY(y);
            rectangle.setForecolor(color);

            // A null backcolor leaves only the outline visible; otherwise the fill uses backcolor.
            if(backcolor==null){
                // transparent
                rectangle.setMode((byte)2);
            }else{
                rectangle.setBackcolor(backcolor);
            }
            rectangle.setPen(pen);
            rectangle.setHeight(height);
            rectangle.setWidth(width);
            super.addElement(rectangle);
            return true;
        }catch(Exception e){
            e.printStackTrace();
            return false;
        }
    }

    /**
     * align can be ROTATION_NONE, ROTATION_RIGHT or ROTATION_LEFT
     * valign can be HORIZONTAL_ALIGN_LEFT, HORIZONTAL_ALIGN_RIGHT, HORIZONTAL_ALIGN_CENTER or HORIZONTAL_ALIGN_JUSTIFIED
     **/
     public boolean drawText(double yCm,double xCm,String message,Font font,
                             byte align,byte valign,Color color,Color backcolor){

         try{

             // The style is requested from StyleCache under a key made by PrintUtils.fontKey; the
             // cast needs the cache to return a JRDesignStyle, and a ClassCastException is caught
             // and reported as false.
             String key=PrintUtils.fontKey(font);
             JRDesignStyle style=(JRDesignStyle)StyleCache.getInstance().request(key);
             super.addElement(createTextElement(yCm,xCm,message,font,style,align,valign,color,backcolor));
             return true;
         }catch(Exception e){
             e.printStackTrace();
             return false;
         }
     }

    public boolean drawStruckText(double yCm,double xCm,String message,Font font,byte pen,
                                  byte align,byte valign,Color color,Color backcolor){
        try{

            // The text is drawn first, then a horizontal line of the text's measured width
            // starting at xCm; if the line fails, the already added text stays on the page while
            // false is returned.
            boolean result=drawText(yCm,xCm,message,font,align,valign,color,backcolor);
            double textLengthCm=PrintUtils.textWidthCm(message,font,dpi);
            double fontHeightCm=PrintUtils.fontHeightCm(font,dpi);

            // The line sits a third of the font height above yCm: for a font 0.6 cm high at yCm
            // 5.0 it is drawn at 4.8 cm.
            return result&&drawLine(yCm-fontHeightCm/3,xCm,textLengthCm,ANGLE_0,
                                    pen,color);

        }catch(Exception e){
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Same output as drawText but cuts characters off the end of the text until it ends before rightMarginCm.
     * A text starting with an HTML strike tag is drawn without the tags and with a line through it.
     */
    public boolean drawWrappedText(double yCm,double xCm,String message,Font font,double rightMarginCm,
            byte align,byte valign,Color color,Color backcolor){

        try{

            // Case-insensitive prefix test; only a text beginning with both tags counts, and then
            // stripHtml removes the markup before any measuring.
            boolean runFromStart=message.toLowerCase().startsWith("<html><strike>");
            String runFromStartMessage=null;

            if(runFromStart){
                runFromStartMessage=StringUtils.stripHtml(message);
                message=runFromStartMessage;
            }

            double length=PrintUtils.textWidthCm(message,font,dpi);

            // Drops one character per pass and remeasures until the text ends at or before
            // rightMarginCm; for xCm 1.0 and margin 5.0 it shortens until the width is at most 4.0
            // cm, and it stops at an empty string if nothing fits.
            while((xCm+length)>rightMarginCm&&message.length()>=1){
                message=message.substring(0,(message.length()-1));
                length=PrintUtils.textWidthCm(message,font,dpi);
            }

            if(runFromStart){
                // A struck text goes through drawStruckText, whose line crosses the text, with
                // pen 1.
                return drawStruckText(yCm,xCm,message,font,(byte)1,align,valign,color,backcolor);
            }

            return drawText(yCm,xCm,message,font,align,valign,color,backcolor);
        }catch(Exception e){
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Builds the element without adding it; the position is converted with dpi, but the box size
     * comes from PrintUtils pixel measurements of text and font.
     */
    protected JRBasePrintText createTextElement(double yCm,double xCm,String text,Font font,JRDesignStyle style,
                                                byte align,byte valign,Color color,Color backcolor){

        JRBasePrintText textElement=new JRBasePrintText(new JRBaseStyle().getDefaultStyleProvider());

        int length=PrintUtils.textWidthPixels(text,font);
        int height=PrintUtils.fontHeightPixels(font);

        textElement.setX(PrintUtils.cmToPixels(xCm,dpi));
        textElement.setY(PrintUtils.cmToPixels(yCm,dpi));

        // 0 = no rotation, 1 = left, 2 = right
        if(align==0){
            textElement.setWidth(length);
            textElement.setHeight(height);
        }else{
            textElement.setWidth(height);
            textElement.setHeight(length);
        }

        // When valign is 3 the position is nudged: unrotated text moves 3 px left, align 2 moves 7
        // px up and align 1 moves 7 px down.
        if(valign==3){
            if(align==0){
                int offset=3;
                textElement.setX(textElement.getX()-offset);
            }else if(align==2){
                int offset=7;
                textElement.setY(textElement.getY()-offset);
            }else if(align==1){
                int offset=7;
                textElement.setY(textElement.getY()+offset);
            }
        }

        // Uses the final box height, so for rotated text this is the measured text length.
        textElement.setTextHeight(textElement.getHeight());
        // valign, not align, becomes the horizontal alignment; align only sets the rotation.
        textElement.setHorizontalAlignment(valign);
        textElement.setForecolor(color);

        if(backcolor!=null){
            textElement.setBackcolor(backcolor);
        }else{
            // transparent
            textElement.setMode((byte)2);
        }

        textElement.setLeftPadding(0);
        textElement.setRightPadding(0);

        textElement.setStyle(style);

        // Name, size, bold and italic are copied onto the element on top of the cached style; a
        // plain font leaves bold and italic unset rather than setting them to false.
        textElement.setFontName(font.getName());
        textElement.setFontSize(font.getSize());

        if(font.isBold()){
            textElement.setBold(true);
        }

        if(font.isItalic()){
            textElement.setItalic(true);
        }

        // The align byte itself is passed as the rotation value, and only when it is non-zero.
        if(align!=0){
            textElement.setRotation(align);
        }

        textElement.setText(text);
        return textElement;
    }

    public boolean drawHeader(String caption,String subCaption,String operator,BufferedImage image,
            String originator,String report){
        // Default margins of 1 cm at top, left and right.
        return drawHeader(caption,subCaption,operator,image,originator,report,1.0d,1.0d,1.0d);
    }

    public boolean drawHeader(String caption,String subCaption,String operator,BufferedImage image,
            String originator,String report,double marginTopCm,double marginLeftCm,double marginRightCm){

        // A failed attempt leaves headerY null, so drawHeader can be called again, though elements
        // added by the failed attempt remain on the page.
        if(headerY!=null){
            throw new IllegalArgumentException("Method drawHeader() must not be called twice (overpainting)");
        }

        try{

            final Date date=new Date();
            final double top=marginTopCm;
            double left=marginLeftCm;
            // width holds the right edge in centimetres, not a width: for a 21.0 cm paper and a
            // 1.0 cm margin it is 20.0, and the box spans 1.0 to 20.0, that is 19.0 cm.
            double width=getWidthCm()-marginRightCm;
            double height=1.85d;
            String headerLeft;

            // The left info text is CREATED, or CREATED_BY with the operator put in place of
            // "(%username%)", followed by the date and, when a report is given, WITH and the
            // report name, all joined by single spaces.
            if(operator==null||operator.trim().isEmpty()){
                headerLeft=CommonsContext.getTextForClass(getClass(),"CREATED");
            }else{
                headerLeft=CommonsContext.getDefaultTextWithReplacements(
                    getClass(),"CREATED_BY",new String[]{"(%username%)"},new String[]{operator});
            }

            String headerDateFormat=CommonsContext.getTextForClass(getClass(),"DATE_FORMAT");
            // The date pattern comes from localized text; an invalid pattern throws
            // IllegalArgumentException, which the catch turns into false.
            SimpleDateFormat dateFormat=new SimpleDateFormat(headerDateFormat);
            headerLeft+=' ';
            headerLeft+=dateFormat.format(date);

            if(report!=null){
                headerLeft+=' ';
                headerLeft+=CommonsContext.getTextForClass(getClass(),"WITH");
                headerLeft+=' ';
                headerLeft+=report;
            }

            String headerRight=originator;
            if(headerRight==null){
                headerRight=CommonsContext.getInstance().getBuildProperties().getCopyright()
                    .replaceAll("(^[(][cC][)][ ]*)","\u00a9 ");
            }

            Color black=Color.BLACK;
            boolean success=true;
            // each drawing step only runs while all previous ones succeeded
            success=success&&drawRectangle(top,left,width-left,height,(byte)1,black,null);
            success=success&&drawLine(top+1.35,left,width-left-2.9,ANGLE_0,(byte)1,black);
            success=success&&drawLine(top,width-2.9,height,ANGLE_90,(byte)1,black);

            if(image==null){
                image=GuiUtils.toBufferedImage(IconCache.loadIcon(LOGO_URL.toString()));
            }

            // The logo is fixed at 80 by 40 px, 0.1 cm below the top and 2.75 cm left of the right
            // edge, inside the right cell.
            success=success&&drawImage(top+0.1,width-2.75,image,80,40);

            if(caption!=null){
                // Captions are cut to end before the vertical divider at width - 2.9; each y is
                // written as an offset from top minus 0.4 cm.
                success=success&&drawWrappedText(top+1.0-0.4,left+0.2,caption,new Font("Arial",Font.BOLD,14),width-2.9,
                                  (byte)0,(byte)1,black,null);
            }

            if(subCaption!=null){
                success=success&&drawWrappedText(top+1.6-0.4,left+0.2,subCaption,new Font("Arial",Font.PLAIN,11),width-2.9,
                                  (byte)0,(byte)1,black,null);
            }

            // Unlike the captions, the left info text goes through drawText and is not shortened.
            success=success&&drawText(top+2.1-0.4,left+0.2,headerLeft,new Font("Arial",Font.PLAIN,8),
                              (byte)0,(byte)1,black,null);

            // The right text starts 2.8 cm left of the right edge and is cut at the right edge
            // itself.
            success=success&&drawWrappedText(top+2.1-0.4,width-2.8,headerRight,new Font("Arial",Font.PLAIN,6),width,
                              (byte)0,(byte)1,black,null);

            // The header state is recorded only when every step succeeded, which is what lets
            // drawPageIndex run afterwards.
            if(success){
                headerY=top;
                headerX=left;
                headerMargin=marginRightCm;
            }

            return success;

        }catch(Exception e){
            e.printStackTrace();
            return false;
        }
    }

    /**
     * maxOrMinusOne = -1 draws only the index
     * maxOrMinusOne >= index draws the index together with the total
     */
    public boolean drawPageIndex(int index,int maxOrMinusOne){

        // Page numbers start at 1.
        if(index<=0){
            throw new IllegalArgumentException("Parameter index is invalid, must be >= 1");
        }

        // Accepts maxOrMinusOne equal to -1 or at least index; 0, other negatives, and totals
        // below index all throw.
        if((maxOrMinusOne==0)||((maxOrMinusOne!=-1)&&(maxOrMinusOne<index))){
            throw new IllegalArgumentException("Parameter totalpages is invalid, must be >= 1 and >= index");
        }

        {
            // The position is derived from headerY and headerMargin, so a successful drawHeader is
            // required first.
            if(headerY==null){
                throw new IllegalArgumentException("Method drawHeader() must be called first");
            }

            try{

                String indexMessage;

                // With a total, INDEX_OF fills both placeholders; otherwise INDEX fills only the
                // index.
                if(maxOrMinusOne>=1){
                    indexMessage=CommonsContext.getDefaultTextWithReplacements(
                        getClass(),"INDEX_OF",new String[]{"(%index%)","(%totalpages%)"},
                        new String[]{String.valueOf(index),String.valueOf(maxOrMinusOne)});
                }else{
                    indexMessage=CommonsContext.getDefaultTextWithReplacements(
                        getClass(),"INDEX",new String[]{"(%index%)"},new String[]{String.valueOf(index)});
                }

                Color black=Color.BLACK;
                Font font=new Font("Arial",Font.PLAIN,8);
                double textWidth=PrintUtils.textWidthCm(indexMessage,font,dpi);
                // The text ends 0.2 cm before the vertical divider, in the header's info row: for
                // a right edge of 20.0 and text 1.5 cm wide, x = 20.0-2.9-1.5-0.2 = 15.4.
                final double width=getWidthCm()-headerMargin;
                boolean success;
                success=drawText(headerY.doubleValue()+2.1-0.4,width-2.9-textWidth-0.2,indexMessage,font,
                                  (byte)0,(byte)1,black,null);
                return success;

            }catch(Exception e){
                e.printStackTrace();
                return false;
            }
        }
    }

    /**
     * Returns ORIENTATION_PORTRAIT or ORIENTATION_LANDSCAPE.
     */
    public byte getOrientation(){
        return orientation;
    }

    /**
     * Returns PAPER_LETTER or PAPER_A4.
     */
    public int getPaper(){
        return paper;
    }

    public int getDpi(){
        return dpi;
    }

    /**
     * Returns paper width in pixels depending on orientation and resolution.
     */
    public int getPixelWidth(){
        // Computed by PrintUtils from paper, dpi and orientation on each call.
        return PrintUtils.paperDimension(paper,dpi,orientation).width;
    }

    /**
     * Returns paper height in pixels depending on orientation and resolution.
     */
    public int getPixelHeight(){
        return PrintUtils.paperDimension(paper,dpi,orientation).height;
    }

    /**
     * Returns paper width depending on orientation.
     */
    public double getWidthCm(){
        // The header code uses it directly as centimetres against its margins.
        return PrintUtils.paperSizeCm(paper,orientation)[0];
    }

    /**
     * Returns paper height depending on orientation.
     */
    public double getHeightCm(){
        return PrintUtils.paperSizeCm(paper,orientation)[1];
    }

    /**
     * Rethrows a checked exception without wrapping it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T{
        // The cast to T is erased, so the original throwable is thrown unchanged; the
        // RuntimeException return type only lets callers write "throw sneakyThrow(t)", and nothing
        // is ever returned.
        throw (T)thrown;
    }
}
