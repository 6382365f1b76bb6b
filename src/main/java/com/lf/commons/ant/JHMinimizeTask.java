package com.lf.commons.ant;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.OutputStreamWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageWriter;
import javax.imageio.stream.FileImageInputStream;
import javax.imageio.stream.FileImageOutputStream;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DirectoryScanner;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.types.DirSet;

/**
 * This task minimizes Java help set resources 
 * (mapfile and html files). <p>
 * 
 * The idea is to convert given PNG images
 * into GIF format. Links within help set
 * resources are updated, such that 
 * hyperlinks and navigation resources 
 * still keep working. <p>
 * 
 * Images can be shrinked in proportion
 * to a given factor of 100. 
 * 
 * 
 *<pre>
 * Examples using the &lt;jhminimize&gt; task
 * 
 * &lt;jhminimize mapfile="C:/Help/MyHelp.jhm" shrink="50" failonerror="true"&gt;
 *   &lt;dirset dir="C:/Help"&gt;
 *     &lt;include name="**&#47;"&gt;
 *   &lt;/dirset&gt;
 * &lt;/jhminimize&gt;
 *       
 * Attributes:
 *
 * mapfile		 Name and path of the mapfile.
 * 		 		 May be absolute or relative.
 * 		 		 Required.  
 * shrink		 Factor to shrink the images by 
 *               in an interval between 1 and 100.
 *               All PNGs will at least be 
 *               converted to GIF format.  
 * include		 Regular expression to match PNG
 *               files.
 * encoding      The output encoding. 
 * failonerror   Whether or not the task shall 
 * 				 fail on error.   			     
 *      					   
 * Nested elements:
 *
 * &lt;dirset&gt;		 Set of folders to process. Thus
 *               may be a single folder or a set 
 *               of folders using the wildcard
 *               file set pattern matching.
 *
 *</pre>
 *
 */
public class JHMinimizeTask extends Task {

	/** The mapfile. */
	private String mapFile = null;

	/** The dirsets. */
	private Vector dirSets = new Vector(0);	
	
	/** The shrink factor. */
	private String shrink = null;	

	/** The encoding. */
	private String encoding = null;
	
	/** The regular expression to process only certain files. */
	private String include = null;	
	
	/** The failonerror flag. */
	private boolean failOnError = false;

	/**
	 * Assigns the mapfile.
	 *
	 * @param as_MapFile the mapfile
	 */
	public void setMapFile(String as_MapFile) {
		mapFile = JHMinimizeTask.resolvePath(as_MapFile);
	}

	/**
	 * Assigns the shrink factor.
	 *
	 * @param as_Shrink the shrink factor
	 */
	public void setShrink(String as_Shrink) {
		shrink = as_Shrink;
	}

	/**
	 * Assigns the output encoding.
	 *
	 * @param as_Encoding the encoding
	 */
	public void setEncoding(String as_Encoding) {
		encoding = as_Encoding;
	}
	
	/**
	 * Assigns the regular expression to process only certain files.
	 * 
	 * @param as_Include the regular expression
	 */
	public void setInclude(String as_Include) {
		include = as_Include;
	}	

	/**
	 * Assigns the failonerror flag.
	 *
	 * @param ab_FailOnError the failonerror flag
	 */
	public void setFailOnError(boolean ab_FailOnError) {
		failOnError = ab_FailOnError;
	}

	/**
	 * Adds the dirset.
	 *
	 * @param ao_DirSet the dirset
	 */
	public void addConfiguredDirset(DirSet ao_DirSet) {
		if (ao_DirSet != null) {
			dirSets.addElement(ao_DirSet);
		}
	}

	/**
	 * Executes the task.
	 *
	 * @see org.apache.tools.ant.Task#execute()
	 */
	public void execute() {

		// check parameters
		int li_ShrinkFactor = 100;
		if (shrink != null) {
			try {
				// An invalid value with failOnError false keeps whatever was parsed: an
				// out-of-range number such as 0 or 150 stays in use, and only a parse failure
				// leaves the default 100.
				li_ShrinkFactor = Integer.parseInt(shrink);
				if ((li_ShrinkFactor < 1) ||
					(li_ShrinkFactor > 100)) {
					throw new IllegalArgumentException();			
				}
			} catch (Exception ex) {
				if (failOnError) {
					throw new BuildException("Shrink factor " + shrink + " is not valid", getLocation());
				}
			}
		}
		
		if (include != null) {
			try {
				// Only validates; an invalid pattern with failOnError false still reaches
				// replaceAll and throws there.
				Pattern.compile(include);
			} catch (Exception ex) {
				if (failOnError) {
					throw new BuildException("Regular expression " + include + " is not valid", getLocation());
				}
			}
		}
		
		// determine if mapfile exists
		File loMapFile = new File((mapFile == null) ? "" : mapFile);
		if (((!loMapFile.isFile()) ||
			(!loMapFile.exists())) &&
			(failOnError)) {
			throw new BuildException("Map file " + mapFile + " does not exist", getLocation());
		}
		
		try {
								
			// prepare the mapfile object              
			MapMessage loHelpSet = new MapMessage();
              
			// open the specified mapfile
			FileInputStream loMapFileIS = new FileInputStream(mapFile);
			loHelpSet.parseStream(loMapFileIS);
			loMapFileIS.close();				
			
			// A name is included only if the whole name matches, because replacing the match must
			// leave an empty string.
			String ls_RegEx = include != null ? include : "(^.*[\\.](png|PNG)$)";
			
			// resolve .PNG file URLs from the mapfile
			Hashtable loURLs = loHelpSet.findFilesByPattern(ls_RegEx);
			
			File loMapFileDir = new File(mapFile).getParentFile();
			
			// now find matching files in the specified directories
			Vector loPNGFileCandidates = new Vector(0);
			
			if (!dirSets.isEmpty()) {

				// process all dir sets
				for (DirSet loDirSet : (Vector<DirSet>)dirSets) {

					// resolve directories
					DirectoryScanner loDirs = loDirSet.getDirectoryScanner(getProject());
					File loBaseDir = loDirs.getBasedir();
					String[] laDirs = loDirs.getIncludedDirectories();		

					// process files
					for (int li_DirIx = 0; li_DirIx < laDirs.length; li_DirIx++) {
						
						// get directory
						File loDir = new File(loBaseDir, laDirs[li_DirIx]);
						
						// get eligible files within the directory
						File[] loFiles = loDir.listFiles();
						// listFiles returns null when the directory cannot be read, and the loop
						// then throws.
						for (File loFile : loFiles) {
							if (loFile.getName().replaceAll(ls_RegEx, "").length() == 0) {
								loPNGFileCandidates.addElement(loFile);
							}
						}						
					}
				}	
			}
				
			// Takes the first registered reader and writer; if none is found each stays null and
			// the first image fails.
			ImageReader loPNGImageReader = null;
			Iterator<ImageReader> loPNGReaderIter = ImageIO.getImageReadersBySuffix("png");
			if (loPNGReaderIter.hasNext()) {
				loPNGImageReader = loPNGReaderIter.next();
			}
			
			ImageWriter loGIFImageWriter = null;
			Iterator<ImageWriter> loGIFWriterIter = ImageIO.getImageWritersBySuffix("gif");
			if (loGIFWriterIter.hasNext()) {
				loGIFImageWriter = loGIFWriterIter.next();
			}
			
			// process all PNG files and convert them into .GIF format
			Enumeration loKeys = loURLs.keys();
			while (loKeys.hasMoreElements()) {
				
				String ls_OldURL = (String)loKeys.nextElement();
				// The map value, not the key, is the file path relative to the mapfile folder; the
				// key is the URL that gets rewritten.
				File loOldPNGFile = new File(loMapFileDir.toString() + File.separator + loURLs.get(ls_OldURL));
				
				if (!loOldPNGFile.exists()) {
					// Uses print with no newline and no space before "does", so the next message
					// runs on the same line.
					System.err.print("Warning: PNG file " + loOldPNGFile + "does not exist!");
				} else {
					
					System.out.print("Processing PNG file " + loOldPNGFile + " (mapfile candidate)... ");
					
					// create image input stream from file
					FileImageInputStream loPNGInputStream = new FileImageInputStream(loOldPNGFile);
					
					// read image from input stream
					loPNGImageReader.setInput(loPNGInputStream);
					BufferedImage loImage = loPNGImageReader.read(0);
					loPNGInputStream.close();
					
					// scale image
					if (li_ShrinkFactor < 100) {
					
						// compute new dimensions
						int li_NewWidth = Math.max(1, (int)((double)loImage.getWidth() / 100 * li_ShrinkFactor)); 
						int li_NewHeight = Math.max(1, (int)((double)loImage.getHeight() / 100 * li_ShrinkFactor));
						
						// generate new image with calculated dimensions
						BufferedImage loScaledImage = new BufferedImage(li_NewWidth, li_NewHeight, BufferedImage.TYPE_INT_RGB);
						
						// draw old image into new image					
						Graphics2D loGraphics = loScaledImage.createGraphics();
						
						// scale image
						AffineTransform loTransform = AffineTransform.getScaleInstance((double)li_NewWidth / loImage.getWidth(),
								(double)li_NewHeight / loImage.getHeight());
						
						// set transform
						loGraphics.drawRenderedImage(loImage, loTransform);
						loImage = loScaledImage;
					}
					
					// prepare new GIF file
					File loNewGIFFile = new File(loOldPNGFile.toString().replaceAll("([\\.](png|PNG)$)", ".gif"));
					FileImageOutputStream loGIFOutputStream = new FileImageOutputStream(loNewGIFFile);
					
					// write file
					loGIFImageWriter.setOutput(loGIFOutputStream);
					loGIFImageWriter.write(loImage);
					loGIFOutputStream.close();
				
					// delete old PNG file
					loOldPNGFile.delete();
					
					// replace old URL with new URL
					String ls_NewURL = ls_OldURL.replaceAll("([\\.](png|PNG)$)", ".gif");
					loHelpSet.replaceUrl(ls_OldURL, ls_NewURL);
					
					System.out.println("done");
				}	
			}
			
			// Direct candidates are converted after the mapfile ones; a file listed in both is
			// gone by now and is skipped.
			for (File loPNGFile : (Vector<File>)loPNGFileCandidates) {
				if (!loPNGFile.exists()) {
					continue;
				}
			
				System.out.print("Processing PNG file " + loPNGFile + " (direct candidate)... ");
				
				// create image input stream from file
				FileImageInputStream loPNGInputStream = new FileImageInputStream(loPNGFile);
				
				// read image from input stream
				loPNGImageReader.setInput(loPNGInputStream);
				BufferedImage loImage = loPNGImageReader.read(0);
				loPNGInputStream.close();
				
				// scale image
				if (li_ShrinkFactor < 100) {
				
					// compute new dimensions
					int li_NewWidth = Math.max(1, (int)((double)loImage.getWidth() / 100 * li_ShrinkFactor)); 
					int li_NewHeight = Math.max(1, (int)((double)loImage.getHeight() / 100 * li_ShrinkFactor));
					
					// generate new image with calculated dimensions
					BufferedImage loScaledImage = new BufferedImage(li_NewWidth, li_NewHeight, BufferedImage.TYPE_INT_RGB);
					
					// draw old image into new image					
					Graphics2D loGraphics = loScaledImage.createGraphics();
					
					// scale image
					AffineTransform loTransform = AffineTransform.getScaleInstance((double)li_NewWidth / loImage.getWidth(),
							(double)li_NewHeight / loImage.getHeight());
										
					// set transform
					loGraphics.drawRenderedImage(loImage, loTransform);
					loImage = loScaledImage;
				}
				
				// prepare new GIF file
				File loNewGIFFile = new File(loPNGFile.toString().replaceAll("([\\.](png|PNG)$)", ".gif"));
				FileImageOutputStream loGIFOutputStream = new FileImageOutputStream(loNewGIFFile);
				
				// write file
				loGIFImageWriter.setOutput(loGIFOutputStream);
				loGIFImageWriter.write(loImage);
				loGIFOutputStream.close();
			
				// delete old PNG file
				loPNGFile.delete();
								
				System.out.println("done");		
			}						
			
			// save the new mapfile
			Hashtable loHTMLFiles = null;
			// The mapfile and HTML files are rewritten only if something was found to convert.
			if ((!loURLs.isEmpty()) ||
				(!loPNGFileCandidates.isEmpty())) {						
			
				FileOutputStream loNewMapFileOS = new FileOutputStream(mapFile);
				// ISO-8859-1 is the default for both the mapfile and the HTML files.
				loHelpSet.save(loNewMapFileOS, encoding != null ? encoding : "ISO-8859-1");
				loNewMapFileOS.close();
							
				String ls_HTMLRegEx = "(^.*[\\.](html|HTML)$)";
				
				loHTMLFiles = loHelpSet.findFilesByPattern(ls_HTMLRegEx);			
				
				// process all HTML files and replace URL
				String ls_HTMLEncoding = encoding != null ? encoding : "ISO-8859-1";
				
				Enumeration loHTMLKeys = loHTMLFiles.keys();
				while (loHTMLKeys.hasMoreElements()) {				
					
					String ls_HTMLFileName = (String)loHTMLKeys.nextElement();
					File loHTMLFile = new File(loMapFileDir.toString() + File.separator + loHTMLFiles.get(ls_HTMLFileName));
					
					System.out.print("Processing HTML file " + loHTMLFile + "... ");
					
					FileInputStream loHTMLFileIS = new FileInputStream(loHTMLFile);
					
					// instantiate line number reader
					LineNumberReader loHTMLFileReader = new LineNumberReader(new InputStreamReader(loHTMLFileIS, ls_HTMLEncoding));
					StringBuilder loHTMLFileBuf = new StringBuilder(0);
					
					String ls_CurrLine;
					while ((ls_CurrLine = loHTMLFileReader.readLine()) != null) {
						
						// now replace all PNG references with GIF references
						Enumeration loURLKeys = loURLs.keys();
						while (loURLKeys.hasMoreElements()) {
							
							String ls_OldURL = (String)loURLKeys.nextElement();
							String ls_NewURL = ls_OldURL.replaceAll("([\\.](png|PNG)$)", ".gif");							
							// Plain substring replacement applies to the whole line, so any text
							// that contains an old URL is changed too.
							ls_CurrLine = ls_CurrLine.replace(ls_OldURL, ls_NewURL);
						}
						
						for (File loPNGFile : (Vector<File>)loPNGFileCandidates) {
							
							// Direct candidates are matched by bare file name only, so any
							// occurrence of that name is rewritten.
							String ls_OldURL = loPNGFile.getName();
							String ls_NewURL = ls_OldURL.replaceAll("([\\.](png|PNG)$)", ".gif");
							ls_CurrLine = ls_CurrLine.replace(ls_OldURL, ls_NewURL);
						}
						
						// Every line is rewritten with CRLF endings, whatever the file had before.
						loHTMLFileBuf.append(ls_CurrLine + "\r\n");
					}
					loHTMLFileIS.close();
										
					FileOutputStream loNewHTMLFileOS = new FileOutputStream(loHTMLFile);
					BufferedWriter loNewHTMLFileBW = new BufferedWriter(new OutputStreamWriter(loNewHTMLFileOS, ls_HTMLEncoding));
					loNewHTMLFileBW.write(loHTMLFileBuf.toString());				
					loNewHTMLFileBW.flush();
					loNewHTMLFileBW.close();
					
					System.out.println("done");
				}
			}
			
			// done
			int li_ProcessedPNGs = loURLs.size();
			int li_ProcessedCandidates = loPNGFileCandidates.size();
			int li_ProcessedHTMLs = loHTMLFiles == null ? 0 : loHTMLFiles.size();
			
			System.out.println("Minimizing done. Processed " + li_ProcessedPNGs + " PNG mapfile resources and " 
					+ li_ProcessedCandidates + " PNG direct candidates in " + li_ProcessedHTMLs + " HTML resources.");
			
			// clean up
			loURLs.clear();
			loPNGFileCandidates.removeAllElements();
			if (loHTMLFiles != null) {
				loHTMLFiles.clear();			
			}
		
		} catch (Exception e) {
			if (failOnError) {
				e.printStackTrace();
				// With failOnError the cause is printed and the task fails; without it only
				// the exception text is logged.
				throw new BuildException("Help set resources could not be minimized", getLocation());
			} else {
				log("Help set resources could not be minimized: " + e, org.apache.tools.ant.Project.MSG_ERR);
			}
		}
				
	}
	
	/**
	 * Resolves the specified path if relative to the user directory.
	 * 
	 * @param as_Path the path to be resolved
	 * 
	 * @return the resolved path (if no resolving occured then
	 * 		   the initial path is returned)
	 */
	private static String resolvePath(String as_Path) {
		try {
			// Prefers the path relative to user.dir when it exists; otherwise the path is kept as
			// given and may resolve against a different base.
			File loFile = new File(System.getProperty("user.dir") + File.separator + as_Path);
			if (!loFile.exists()) {
				return as_Path; // possible no resolving
			}
			return loFile.getCanonicalFile().toString();
		} catch (Exception e) {
			return as_Path;
		}		
	}
	
	/**
	 * Prints the task configuration to the console.
	 * 
	 * For debugging purposes only.
	 */
	@SuppressWarnings("unused")
	private void printConfig() {
		System.out.println("\n");
		System.out.println("mapfile=" + mapFile);
		System.out.println("shrink=" + shrink);
		System.out.println("encoding=" + encoding);
		System.out.println("failonerror=" + failOnError);				
		System.out.println("\n");		
	}
 
}
