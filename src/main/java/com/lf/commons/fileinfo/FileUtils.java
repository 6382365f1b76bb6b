package com.lf.commons.fileinfo;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.support.CommonUtils;
import com.lf.commons.support.StringUtils;
import com.lf.vfslib.net.VFSURI;
import com.lf.vfslib.net.VFSUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.UUID;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.SwingUtilities;

import org.apache.commons.vfs2.FileObject;

/** Various file manipulation methods
*/
public class FileUtils
{
  /**
  * This class cannot be instantiated.
  * @throws InstantiationException
  */
  public FileUtils() throws InstantiationException
  {
    // Prevent class from being instantiated. Design-time instantiation okay.
    if(!java.beans.Beans.isDesignTime())
      throw new InstantiationException("Do not use this constructor!");
  }
  
  /** Cuts off everything after and including the first dot encountered in name.
  @param name the string to truncate if it contains a dot
  @return a truncated string or <em>name</em> without ".*"
  */
  public static String beforeFirstDot(String name)
  {
    // Returns null for null; otherwise everything before the first dot, e.g. "a.b.c" gives "a" and
    // ".x" gives "".
    String result=null;
    int k;
    int first;
    boolean dotFound=false;
    int dotIndex=0;
      
    if(name!=null)
    {
      for(k=0;k<name.length();k++)
      {
        if(name.charAt(k)=='.')
        {
          dotFound=true;
          dotIndex=k;
          break;
        }
      }
      if(dotFound==true)
        first=dotFound?dotIndex:name.length();
      else
        first=name.length();
      result=name.substring(0,first);
    }
    return result;
  }
  
  /**
  * Remove the extension as well as the dot preceding it from a String and return
  * the string if no extension exists.
  * @param name
  * @return the name without ".*" extension
  */
  public static String stripExtension(String name)
  {
    String result=null;
    int k;
    boolean dotFound=false;
    int dotIndex=0;
      
    if(name!=null)
    {
      // Keeps the last dot found, so "a.b.c" gives "a.b"; a name with no dot is returned as is.
      for(k=0;k<name.length();k++)
      {
        if(name.charAt(k)=='.')
        {
          dotFound=true;
          dotIndex=k;
        }
      }
      if(dotFound==true)
        result=name.substring(0,dotIndex);
      else
        result=name;
    }
    return result;
  }
  
  /**
  * Builds a hashtable consisting of the object names found in the java classpath that can be used by
  * java.lang.reflect.Class.forName().  The hashtable will contain key/value pairs of
  * object names and class paths.
  * @return true if successful, false for bad parameters
  */
  public static boolean findClassNames(Hashtable p_classNames)
  {
    if(p_classNames==null)
    {
      return false;
    }

    Vector p_classPath=new Vector(0);
    {
      {
        String l_classPath=System.getProperty("java.class.path");
        {
          String l_pathSeparator=System.getProperty("path.separator");
          StringTokenizer l_tokenizer=new StringTokenizer(l_classPath,l_pathSeparator);
          while(l_tokenizer.hasMoreTokens()==true)
          {
            p_classPath.addElement(l_tokenizer.nextToken());
          }
        }
      }
    }

    int k;
    
    {
      String l_suffixes[]={"class","CLASS"};
      for(k=0;k<p_classPath.size();k++)
      {
        Hashtable l_fileList=new Hashtable(0);
        String p_classPathElement=(String)p_classPath.elementAt(k);
        FileUtils.collectFilesBySuffix(p_classPathElement,l_suffixes,l_fileList);
        {
          for(Enumeration e=l_fileList.elements();e.hasMoreElements();) 
          {
            String l_className=(String)e.nextElement();
            // Cuts off the extension only, so a directory with a dot in its path is kept.
            l_className=FileUtils.stripExtension(l_className);
            {
              // Any '$' in the name marks a nested class; those are left out of the table.
              boolean l_isInnerClass=false;
              for(int n=0;n<l_className.length();n++)
              {
                if(l_className.charAt(n)=='$')
                {
                  l_isInnerClass=true;
                }
              }
              if(l_isInnerClass==false)
              {
                String fileSeparator=File.separator;
                String pathSeparator=p_classPathElement;
                // Strips the classpath entry prefix so only the package path is left, e.g.
                // "/cp/a/B" under "/cp" gives "/a/B", then "a.B".
                l_className=l_className.substring(pathSeparator.length());
                // Names from a multi-character separator platform are dropped, since only
                // single-char separators can be replaced by dots.
                if(l_className.length()>0 && fileSeparator.length()==1)
                {
                  if(l_className.charAt(0)==fileSeparator.charAt(0))
                    l_className=l_className.substring(1);
                  l_className=l_className.replace(fileSeparator.charAt(0),'.');
                  p_classNames.put(l_className,p_classPathElement);
                }
              }
            }
          }
        }

        // Check in archives
        Hashtable l_archiveList=new Hashtable(0);
        // Each entry is also scanned as an archive, so directory entries and jar entries both
        // contribute.
        ZipUtils.collectMatchingEntries(p_classPathElement,l_suffixes,l_archiveList);
        {
          for(Enumeration e=l_archiveList.elements();e.hasMoreElements();) 
          {
            String l_className=(String)e.nextElement();
            l_className=FileUtils.stripExtension(l_className);
            {
              boolean l_isInnerClass=false;
              for(int n=0;n<l_className.length();n++)
              {
                if(l_className.charAt(n)=='$')
                {
                  l_isInnerClass=true;
                }
              }
              if(l_isInnerClass==false)
              {
                // Archive entries always use '/', independent of File.separator.
                l_className=l_className.replace('/','.');
                p_classNames.put(l_className,p_classPathElement);
              }
            }
          }
        }
      }
    }

    p_classPath.removeAllElements();
    return true;
  }

  /**
  * Fills a hashtable with all files with a given extension recursively from a directory.
  * @param directoryPath a String naming a structure of directories containing desired files
  * @param suffixes a String array containing file extensions that will be searched for
  * @param out outputs data from the search into a hash table
  */
  public static void collectFilesBySuffix(String directoryPath, String[] suffixes, Hashtable out)
  {
    java.io.File directory;
    int k;
   
    if(out==null || suffixes==null || directoryPath==null)
      return;
    directory=new java.io.File(directoryPath);
    if(directory.isDirectory()==false)
      return;

    // Only files whose names match one of the suffixes are recorded; the second listing below
    // walks every subdirectory whether or not it matches.
    java.io.File[] contents = FileUtils.listFilesSafeFiltered(directory,new PatternFileFilter(suffixes,"",true,null));
    if(contents==null)
      return;

    for(k=0;k<contents.length;k++)
    {
      // Key and value are both the full path, so a file found twice is stored once.
      if(contents[k].isFile())
        out.put(contents[k].toString(),contents[k].toString());
    }
    //Recursive call by directory
    contents=FileUtils.listFilesSafe(directory);
    if(contents==null)
      return;
    for(k=0;k<contents.length;k++)
    {
      if(contents[k].isDirectory())
        collectFilesBySuffix(contents[k].toString(),suffixes,out);
    }
  }
  
  /**
  * Fills a hashtable with all files with a given filename recursively from a directory.
  * @param directoryPath a String naming a structure of directories containing desired files
  * @param fileName a String naming a single file that will be searched for 
  * @param out outputs data from the search into a hash table
  */
  public static void collectFilesByName(String directoryPath, String fileName, Hashtable out)
  {
    java.io.File directory;
    int k;
   
    if(out==null || fileName==null || directoryPath==null)
      return;
    directory=new java.io.File(directoryPath);
    if(directory.isDirectory()==false)
      return;

    java.io.File[] contents = FileUtils.listFilesSafe(directory);
    if(contents==null)
      return;
    for(k=0;k<contents.length;k++)
    {
      if(contents[k].isFile() && contents[k].getName().equals(fileName))
        out.put(contents[k].toString(),contents[k].toString());
    }
    //Recursive call by directory
    contents=FileUtils.listFilesSafe(directory);
    if(contents==null)
      return;
    for(k=0;k<contents.length;k++)
    {
      if(contents[k].isDirectory())
        collectFilesByName(contents[k].toString(),fileName,out);
    }
  }
  
  /**
  * Appends to 'out' the absolute paths of all files within a particular directory, recursively.
  * If 'out' is empty, the absolute path of the directory itself is added first.  It doesn't really fail.
  * @param out -OUT-
  * @param directoryPath the absolute path of the directory whose contents are added
  */
  public static void addFilesRecursiveByPath(Vector out, String directoryPath)
  {
    java.io.File directory, contents[];
    int k;
   
    if(out==null || directoryPath==null)
      return;
    directory=new java.io.File(directoryPath);
    // The start directory is added only when out is empty, so a caller's nonempty vector never
    // gets the root.
    if(out.isEmpty()==true)
      out.add(directory.getAbsolutePath());
    if(directory.exists()==false)
      return;
    if(directory.isDirectory()==false)
      return;

    contents = FileUtils.listFilesSafe(directory);
    if(contents==null)
      return;
    for(k=0;k<contents.length;k++)
    {
      // Each entry is added before descending, so a directory always precedes its contents
      // (pre-order).
      out.add(contents[k].getAbsolutePath());
      if(contents[k].isDirectory()==true)
        addFilesRecursiveByPath(out,contents[k].getAbsolutePath());
    }
  }

  /**
  * Appends to 'out' the abstract pathnames of files within a particular directory.
  * If the file exists in multiple subdirectories, abstract paths of all of them 
  * will be appended to the vector.  It doesn't really fail.
  * @param out -OUT-
  * @param p_directory the directory that contains the files to be added
  */
  public static void addFilesRecursive(Vector out, File p_directory)
  {
    File l_contents[];
    int k;
   
    if(p_directory==null || out==null)
    {
      return;
    }
    if(out.isEmpty()==true)
    {
      out.add(p_directory);
    }
    // A missing or non-directory start is still added when out was empty, before this return.
    if(!(p_directory.exists()==true && p_directory.isDirectory()==true))
    {
      return;
    }

    l_contents=FileUtils.listFilesSafe(p_directory);
    if(l_contents==null)
      return;
    for(k=0;k<l_contents.length;k++)
    {
      out.add(l_contents[k]);
      if(l_contents[k].isDirectory()==true)
      {
        addFilesRecursive(out,l_contents[k]);
      }
    }
  }

  /**
  * Appends to 'out' the abstract pathnames of all subdirectories within a particular directory,
  * recursively.  It doesn't really fail.
  * @param out -OUT-
  * @param p_directory the directory whose subdirectories are to be added
  */
  public static void addDirectoriesRecursive(Vector out, File p_directory)
  {
    File l_contents[];
    int k;
   
    if(p_directory==null || out==null)
      return;
    // Unlike addFilesRecursive the start directory itself is never added.
    if(!(p_directory.exists()==true && p_directory.isDirectory()==true))
      return;

    l_contents=FileUtils.listFilesSafe(p_directory);
    if(l_contents==null)
      return;
    for(k=0;k<l_contents.length;k++)
    {
      if(l_contents[k].isDirectory()==true)
      {
        out.add(l_contents[k]);
        addDirectoriesRecursive(out,l_contents[k]);
      }
    }
  }
  
  /**
  * Reads all bytes from a URL into an array
  * @param p_url the URL object from which to read the bytes
  * @return a byte array containing the bytes read
  * @throws IOException
  */
  public static byte[] readUrlBytes(URL p_url) throws IOException
  {
    byte[] l_byteArray=null;
    
    Vector byteList=new Vector(0);
    if(p_url!=null)
    {
      int a=0;
      
      InputStream istream=p_url.openStream();
      
      // Reads one byte per call and boxes each into the Vector; the stream is not closed if a read
      // throws.
      while(a!=-1)
      {
        a=istream.read();
        if(a!=-1)
          byteList.addElement(Integer.valueOf(a));
      }
      istream.close();
      // Returns null for a null URL, otherwise an array that may be empty.
      l_byteArray=new byte[byteList.size()];
      for(int k=0;k<l_byteArray.length;k++)
        l_byteArray[k]=((Integer)(byteList.elementAt(k))).byteValue();
      byteList.removeAllElements();
    }
    
    return l_byteArray;
  }
  
  /**
  * Reads a specified number of bytes from a URL into an array
  * @param p_url the URL object from which to read the bytes
  * @param p_byteLimit the limit of bytes to read from the URL
  * @return a byte array containing the bytes read
  * @throws IOException
  */
  public static byte[] readUrlBytesLimited(URL p_url, int p_byteLimit) throws IOException
  {
    byte[] l_byteArray=null;
    
    Vector byteList=new Vector(0);
    if(p_url!=null)
    {
      int l_byte=0;
      int l_byteCount=0;
      
      InputStream istream=p_url.openStream();
      
      // The count rises even on the -1 read, so at most p_byteLimit bytes are kept; a limit of 0
      // or less reads nothing.
      while(l_byte!=-1 && l_byteCount<p_byteLimit)
      {
        l_byte=istream.read();
        l_byteCount++;
        if(l_byte!=-1)
          byteList.addElement(Integer.valueOf(l_byte));
      }
      istream.close();
      l_byteArray=new byte[byteList.size()];
      for(int k=0;k<l_byteArray.length;k++)
        l_byteArray[k]=((Integer)(byteList.elementAt(k))).byteValue();
      byteList.removeAllElements();
    }
    
    return l_byteArray;
  }
  
  /**
  * Downloads a file at the specified URL and writes it to the location specified by outFilename
  * @param url a String representing the URL where the file to download is located
  * @param outFilename a String representing the filename/path where the downloaded file is to be written
  * @return true if the file downloaded and was successfully written to disk, false if an error occurred
  */
  public static boolean downloadFile(String url, String outFilename)
  {
    // Every step sets fail instead of throwing; later steps run only while fail is still false.
    boolean fail=false;
    InputStream istream=null;
    FileOutputStream ostream=null;
    URL u=null;
    byte[] buffer=new byte[1024];
    int bytesRead;
    File outfile=null;
    
    if(url==null || outFilename==null)
      return false;
    
    try
    {
      u=new URL(url);
    }
    catch(Exception ex)
    {
      fail=true;
    }
    if(fail==false)
    {
      try
      {
        istream=u.openStream();
      }
      catch(Exception ex)
      {
        fail=true;
      }
      if(fail==false)
      {
        try
        {
          ostream=new FileOutputStream(outFilename);
        }
        catch(Exception ex)
        {
          fail=true;
        }
        if(fail==false)
        {
          bytesRead=1;
          // Starts at 1 so the loop runs once; ends on a read of 0 or -1, or on any error.
          while(bytesRead>0 && fail==false)
          {
            try
            {
              bytesRead=istream.read(buffer);
            }
            catch(Exception ex)
            {
              fail=true;
            }
            if(fail==false)
            {
              if(bytesRead>0)
              {
                try
                { 
                  ostream.write(buffer,0,bytesRead);
                }
                catch(Exception ex)
                {  
                  fail=true;
                }
              }
            }
          }
          try
          {
            istream.close();
          }
          catch(Exception ex)
          {
          }
          try
          {
            ostream.close();
          }
          catch(Exception ex)
          {
          }
          // Remove the partially written file when the download failed
          if(fail==true)
          {
            try
            {
              outfile=new File(outFilename);
            }
            catch(Exception ex){}
            if(outfile!=null)
            {
              try
              {
                outfile.delete();
              }
              catch(Exception ex){}
            }
          }
        }
      }
    }
    return fail?false:true;
  }
  
  /** Reads all lines from an URL into a vector.  One line per index.
  * @param p_charLimit Maximum number of bytes per line.  If a line exceeds this limit, null is returned.  -1 turns this limit off.
  */
  public static Vector readUrlLines(URL p_url, int p_lineLimit, int p_charLimit)
  {
    // Returns a Vector of char[] lines, one byte per char with no charset decoding, or null on
    // null URL, any exception or an over-long line.
    Vector l_arrays=new Vector(0);
    boolean l_lastSegmentWasCR=false;
    if(p_url==null)
    {
      return null;
    }
    else
    {
      try
      {
        // The connection is opened and connected, but the bytes are read from a second stream
        // opened by openStream.
        URLConnection l_connection=p_url.openConnection();
        l_connection.connect();
        InputStream l_instream=new BufferedInputStream(p_url.openStream());
        Vector l_characters=new Vector(0);
        // Reads until the end of the stream, peeking one byte ahead so a stream ending in a line
        // break adds no extra empty line.
        while(hasMoreBytes(l_instream) && (p_lineLimit==-1 || (p_lineLimit!=-1 && l_arrays.size()<p_lineLimit)))
        {
          boolean l_lineIsEnded=false;
          while(l_lineIsEnded==false)
          {
            int l_byte=(int)l_instream.read();
            if(l_byte==(int)(byte)'\n' || l_byte==(int)(byte)'\r' || l_byte==-1)
            {
              // This has to catch the double-crlf tolerance...     
              l_lineIsEnded=true;
              // A '\n' directly after '\r' closes nothing, so "\r\n" yields one line break; a
              // second '\r' or a lone '\n' still emits a line, even an empty one.
              if((l_byte==(int)(byte)'\r' || l_byte==-1) || (l_byte==(int)(byte)'\n' && l_lastSegmentWasCR==false))
              {
                // The limit is tested after the whole line is gathered; a line of exactly
                // p_charLimit characters is accepted, one more returns null for the entire read.
                if(p_charLimit!=-1 && l_characters.size()>p_charLimit)
                {
                  return null;
                }
                char[] l_charArray=new char[l_characters.size()];
                for(int k=0;k<l_charArray.length;k++)
                {
                  l_charArray[k]=((char[])(l_characters.elementAt(k)))[0];
                }
                l_arrays.addElement(l_charArray);
                l_characters.removeAllElements();
              }
              // Only a '\r' terminator arms the skip, so "\n\r" produces two line ends.
              l_lastSegmentWasCR=(l_byte=='\r')?true:false;
            }
            else
            {
              l_lastSegmentWasCR=false;
              int sum=l_byte;
              // Convert the byte to an unsigned char value
              char[] lastEntry=new char[1];
              {
                // Maps the byte to 0..255; e.g. a read of 200 gives x=-56, w=-256, x stays -56,
                // and the char becomes -56+256=200.
                byte x=(byte)sum;
                byte w=(byte)(Math.floor(x/128f)*256f);
                x=(byte)(x-w);
                lastEntry[0]=(char)(x+ Math.floor(x/128f)*256f*-1);
              }
              l_characters.add(lastEntry);
            }
          }
        }
        l_instream.close();
      }
      catch(Exception ex)
      {
        return null;
      }
      return l_arrays;
    }
  }
  
  /** Returns true if another byte can be read from a stream that supports mark. */
  private static boolean hasMoreBytes(InputStream p_stream) throws IOException
  {
    p_stream.mark(1);
    int l_byte=p_stream.read();
    p_stream.reset();
    return l_byte!=-1;
  }

  /**
   * Splits a byte array into char[] lines, one byte per char, with the same CR/LF rules and limits
   * as readUrlLines; returns null on null data or an over-long line.
   */
  public static Vector readByteLines(byte[] p_data, int p_lineLimit, int p_charLimit)
  {
    Vector l_arrays=new Vector(0);
    boolean l_lastSegmentWasCR=false;
    if(p_data==null)
    {
      return null;
    }
    else
    {
      InputStream l_instream=null;
      try
      {
        l_instream=new ByteArrayInputStream(p_data);
        Vector l_characters=new Vector(0);
        // Every byte is already buffered here, so this reads until the array is used up or
        // p_lineLimit lines are stored; -1 means no line limit.
        while(l_instream.available()>0 && (p_lineLimit==-1 || (p_lineLimit!=-1 && l_arrays.size()<p_lineLimit)))
        {
          boolean l_lineIsEnded=false;
          while(l_lineIsEnded==false)
          {
            int l_byte=(int)l_instream.read();
            if(l_byte==(int)(byte)'\n' || l_byte==(int)(byte)'\r' || l_byte==-1)
            {
              // This has to catch the double-crlf tolerance...     
              l_lineIsEnded=true;
              // Same line rules as readUrlLines: "\r\n" is one break, a trailing unterminated line
              // is emitted when -1 is read.
              if((l_byte==(int)(byte)'\r' || l_byte==-1) || (l_byte==(int)(byte)'\n' && l_lastSegmentWasCR==false))
              {
                if(p_charLimit!=-1 && l_characters.size()>p_charLimit)
                {
                  return null;
                }
                char[] l_charArray=new char[l_characters.size()];
                for(int k=0;k<l_charArray.length;k++)
                  l_charArray[k]=((char[])(l_characters.elementAt(k)))[0];
                l_arrays.addElement(l_charArray);
                l_characters.removeAllElements();
              }
              l_lastSegmentWasCR=(l_byte=='\r')?true:false;
            }
            else
            {
              l_lastSegmentWasCR=false;
              int sum=l_byte;
              // Convert the byte to an unsigned char value
              char[] lastEntry=new char[1];
              {
                byte x=(byte)sum;
                byte w=(byte)(Math.floor(x/128f)*256f);
                x=(byte)(x-w);
                lastEntry[0]=(char)(x+ Math.floor(x/128f)*256f*-1);
              }
              l_characters.add(lastEntry);
            }
          }
        }
        l_instream.close();
      }
      catch(Exception ex)
      {
        return null;
      }
      return l_arrays;
    }
  }


  /**
  * Copy an entire directory structure to a destination.  Creates a new directory if target doesn't exist.
  * @param source the directory to be copied
  * @param target the destination pathname.  If the target exists, nothing is copied and false is returned
  * @return true if the directory was copied, false for failure
  */
  public static boolean copyDirectory(String source, String target)
  {
    File src, dest;
   
    if(source==null || target==null)
      return false;
    src=new File(source);
    if(src.exists()==false || src.isDirectory()==false)
      return false;
    dest=new File(target);
    // Refuses an existing target, so copies never merge into or overwrite a directory.
    if(dest.exists()==true)
      return false;
    if(dest.mkdir()==false)
      return false;

    Vector subFiles=new Vector(0);
    // collectAllFiles lists parents before children, so each target directory exists before its
    // files are copied.
    collectAllFiles(src,subFiles);

    File curFile,targetFile;
    int k;
    String componentPath;
    boolean success;

    for(k=0;k<subFiles.size();k++)
    {
      curFile=(File)subFiles.elementAt(k);
      {
        String separator=dest.toString().endsWith(File.separator)?"":File.separator;
        // Rebuilds the path by replacing the source prefix, e.g. source "/s", file "/s/a/b",
        // target "/t" gives "/t/a/b".
        componentPath=dest.toString() + separator + curFile.toString().substring(src.toString().length());
      }
      targetFile=new File(componentPath);
      if(curFile.isDirectory()==true)
      {
        success=targetFile.mkdir();
        if(success==false)
          return false;
      }
      else
      {
        success=false;
        try
        {
          // Files are copied through a file: URL using downloadFile, which deletes a partial copy
          // on failure.
          success=downloadFile(curFile.toURI().toURL().toString(),targetFile.toString());
        }
        catch(Exception ex)
        {
          return false;
        }
        if(success==false)
          return false;
      }
    }
    subFiles.removeAllElements();
    return true;
  }

  /**
  * Adds all of the subfiles and subdirectories of a directory to the end passed vector
  * @param directory -IN-
  * @param out -OUT-
  */
  public static void collectAllFiles(File directory, Vector out)
  {
    java.io.File contents[];
    int k;
   
    if(directory==null || out==null)
      return;
    if(directory.isDirectory()==false)
      return;

    contents=FileUtils.listFilesSafe(directory);
    if(contents==null)
      return;
    for(k=0;k<contents.length;k++)
    {
      out.addElement(contents[k]);
      //Recursive call by directory
      if(contents[k].isDirectory()==true)
        collectAllFiles(contents[k],out);
    }
  }

  /**
  * Appends the absolute paths of all files and directories below a directory
  * to a passed Vector.
  * @param in -IN-
  * @param out -OUT-
  */
  public static void collectAllPaths(File in, Vector out)
  {
    if(in==null || out==null)
      return;
    if(in.isDirectory()==false)
      return;

    File[] contents=FileUtils.listFilesSafe(in);
    if(contents==null)
      return;
    for(int k=0;k<contents.length;k++)
    {
      out.addElement(contents[k].getAbsolutePath());
      //Recursive call by directory
      if(contents[k].isDirectory()==true)
        collectAllPaths(contents[k],out);
    }
  }

  /**
  * Deletes all files and directories below the directory represented by a File object
  * @param objToDelete the File object whose contents are to be deleted
  * @param deleteOnExit pass true to schedule the deletion for when the virtual machine exits instead of deleting now
  * @exception NullPointerException if objToDelete is null
  */
  public static void deleteRecursively(File objToDelete, boolean deleteOnExit)
  {
    if(objToDelete==null)
      throw new NullPointerException();
    // On the EDT the work is handed to a new thread and this call returns before anything is
    // deleted.
    if(SwingUtilities.isEventDispatchThread()==true)
    {
      // Run on a separate thread so the EDT is not blocked
      Thread deletionThread=new Thread(new DeferredFileAction(objToDelete,deleteOnExit),"[commons] I/O Utils Cleaner");
      deletionThread.start();
    }
    else
    {
      Vector allFilesInSubtree=new Vector(0);
      collectAllPaths(objToDelete,allFilesInSubtree);
      // Paths are listed parent-first, so walking backwards empties each directory before deleting
      // it. The root itself is not in the list and is kept.
      for(int k=allFilesInSubtree.size()-1;k>=0;k--) //cleans down first, then up
      {
        File curTarget=new File((String)allFilesInSubtree.elementAt(k));
        if(deleteOnExit==true)
        {
          curTarget.deleteOnExit();
        }
        else
        {
          curTarget.delete();
        }
      }
      allFilesInSubtree.removeAllElements();
    }
  }
  
  /**
  * Creates a directory in parentDirectoryPath with a random name and returns a File object representing that directory
  * @param parentDirectoryPath an absolute path in which to create a directory with a random name
  * @return a File object representing the newly created directory, null if it couldn't be created
  */
  public static File createTempDirectory(String parentDirectoryPath)
  {
    File tmpDir=null;
    
    if(parentDirectoryPath==null)
      return null;
    
    do
    {
      // Loops until a fresh UUID name is unused; another process can still create it between the
      // check and mkdir.
      tmpDir=new File(parentDirectoryPath+File.separator+UUID.randomUUID());
    }
    while(tmpDir.exists());
    
    if(tmpDir.mkdir()!=false)
    {
      return tmpDir;
    }
    
    return null;
  }
  
  /**
  * Creates a file in tmpDir with a random name and the extension specified by suffix, copies the InputStream passed in to the file
  * and returns a File object representing the newly created file
  * @param tmpDir a File object representing a directory in which to create a tmp file
  * @param istream an InputStream object from which to copy data
  * @param suffix the extension string (with or without the dot .) that a new file will be extended to
  * @return a File object representing the newly created file, null if it couldn't be created
  */
  public static File createTempFile(File tmpDir, InputStream istream, String suffix)
  {
    return createTempFileWithSuffix(tmpDir,istream,null,suffix);
  }
  
  /**
  * Creates a file in tmpDir with a random name and the extension specified by suffix, copies the InputStream passed in to the file
  * and returns a File object representing the newly created file
  * @param tmpDir a File object representing a directory in which to create a tmp file
  * @param istream an InputStream object from which to copy data
  * @param prefix the file name prepended to the random part of the temp filename
  * @param suffix the extension string (with or without the dot .) that a new file will be extended to
  * @return a File object representing the newly created file, null if it couldn't be created
  */
  public static File createTempFileWithSuffix(File tmpDir, InputStream istream, String prefix, String suffix)
  {
    File tmpFile=null;
    FileOutputStream ostream=null;
    byte[] buffer=new byte[1024];
    int bytesRead;
   
    if(tmpDir==null)
      return null;
    if(prefix==null)
      prefix="";
    if(suffix==null)
      suffix="";
    else if(suffix.startsWith(".")==false)
      suffix='.'+suffix;
    
    // Pick a random name that is not in use yet
    do
    {
      // Name is tmpDir, separator, prefix, UUID, then suffix, e.g. prefix "x" and suffix "txt"
      // give "x<uuid>.txt".
      tmpFile=new File(tmpDir+File.separator+prefix+UUID.randomUUID()+suffix);
    }
    while(tmpFile.exists());
    
    try
    {
      ostream=new FileOutputStream(tmpFile);
      // A null stream leaves an empty file; the input stream is never closed here.
      if(istream!=null)
      {
        while((bytesRead=istream.read(buffer))!=-1)
          ostream.write(buffer,0,bytesRead);
      }
      ostream.close();
    }
    catch(Exception ex)
    {
      // On failure the output stream may stay open and a partial file is left in place.
      return null;
    }
    
    return tmpFile;
  }
  
  /**
  * Retrieves the files in a given directory whose names contain a match for a given pattern
  * @param directory the directory containing the desired files
  * @param regex a String naming a regular expression pattern to match with possible files
  * @return a File[] containing all matches for the regex pattern.  The array may contain zero elements
  */
  public static File[] listFilesMatching(File directory, String regex)
  {
    Vector out;
    int k;
   
    // A null directory throws NullPointerException.
    if(directory.isDirectory()==false)
      return new File[0];
    out=new Vector(10);

    java.io.File[] contents = FileUtils.listFilesSafe(directory);
    if(contents==null)
      return new File[0];

    for(k=0;k<contents.length;k++)
    {
      String d=contents[k].getName();
      // A name matches when removing every regex hit changes its length, so the regex need only
      // occur somewhere in the name.
      if(contents[k].isFile() && d.replaceAll(regex,"").length()!=d.length())
        out.addElement(contents[k]);
    }
    File[] retVal=new File[out.size()];
    for(k=0;k<retVal.length;k++)
    {
      retVal[k]=(File)out.elementAt(k);
    }
    out.removeAllElements();
    return retVal;
  }
  
  /** Returns a workable string of permissions for local file systems.
  * @param in -IN-
  */
  public static String permissionString(File in)
  {
    char readChar=in.canRead()?'r':'-';
    char writeChar=in.canWrite()?'w':'-';
    char executeChar=in.canExecute()?'x':'-';
    return ""+readChar + writeChar + executeChar;
  }
  
  /** Describe permissions as a "drwx" style string.
  * @param in -IN-
  */
  public static String describePermissions(File in)
  {
    char directoryChar=in.isDirectory()?'d':'-';
    char readChar=in.canRead()?'r':'-';
    char writeChar=in.canWrite()?'w':'-';
    char executeChar=in.canExecute()?'x':'-';
    return ""+directoryChar + readChar + writeChar + executeChar;
  }

  /**
  * Sort an array of java.io.File objects by the pathnames they represent
  * @param in the File objects to sort.  If null is passed, an empty array is returned
  * @param ignoreCase true to sort in a case-insensitive fashion, false for case-sensitive order
  * @return a sorted array of File objects
  */
  public static File[] sortFiles(File[] in, boolean ignoreCase)
  {
    if(in==null)
      in=new File[0];
    Vector sortedFiles=new Vector(in.length);
    for(File inFile : in)
    {
      sortedFiles.addElement(inFile);
    }
    if(ignoreCase==true)
      Collections.sort(sortedFiles,new FileNameComparator());
    else
      Collections.sort(sortedFiles);
    // Sorts in place and returns the same array the caller passed.
    for(int n=0;n<in.length;n++)
    {
      in[n]=(File)sortedFiles.elementAt(n);
    }
    sortedFiles.removeAllElements();
    return in;
  }
  
  /**
  * Sort an array of java.io.File objects by the pathnames they represent and ensure directories appear before regular files
  * @param in the File objects to sort.  If null is passed, an empty array is returned
  * @param ignoreCase true to sort in a case-insensitive fashion, false for case-sensitive order
  * @return a sorted array of File objects
  */
  public static File[] sortFilesDirectoriesFirst(File[] in, boolean ignoreCase)
  {
    if(in==null)
      in=new File[0];
    Vector directories=new Vector(0);
    Vector files=new Vector(0);
    for(File inFile : in)
    {
      if(inFile.isDirectory()==true)
        directories.addElement(inFile);
      else
        files.addElement(inFile);
    }
    if(ignoreCase==true)
    {
      FileNameSortComparator fc=new FileNameSortComparator();
      Collections.sort(directories,fc);
      Collections.sort(files,fc);
    }
    else
    {
      Collections.sort(directories);
      Collections.sort(files);
    }
    // Directories fill the front of the array and files follow, reusing the caller's array.
    int n=0;
    for(Iterator i=directories.iterator();i.hasNext();n++)
    {
      in[n]=(File)i.next();
    }
    for(Iterator i=files.iterator();i.hasNext();n++)
    {
      in[n]=(File)i.next();
    }
    directories.removeAllElements();
    files.removeAllElements();
    return in;
  }

  /**
  * Sort an array of org.apache.commons.vfs2.FileObject objects by name, directories first
  * @param in the FileObject objects to sort
  * @param ignoreCase true to sort in a case-insensitive fashion, false for case-sensitive order
  * @return a sorted array of FileObject objects
  */
  public static FileObject[] sortFileObjects(FileObject[] in, boolean ignoreCase)
  {
    // A null array throws; otherwise sorted in place with directories first.
    Vector directories=new Vector(0);
    Vector files=new Vector(0);
    for(FileObject inFile : in)
    {
      if(VFSUtils.isDirectory(inFile,false)==true)
        directories.addElement(inFile);
      else
        files.addElement(inFile);
    }
    if(ignoreCase==true)
    {
      FileObjectBaseNameComparator fc=new FileObjectBaseNameComparator();
      Collections.sort(directories,fc);
      Collections.sort(files,fc);
    }
    else
    {
      FileObjectNameComparator fc=new FileObjectNameComparator();
      Collections.sort(directories,fc);
      Collections.sort(files,fc);
    }
    int n=0;
    for(Iterator i=directories.iterator();i.hasNext();n++)
    {
      in[n]=(FileObject)i.next();
    }
    for(Iterator i=files.iterator();i.hasNext();n++)
    {
      in[n]=(FileObject)i.next();
    }
    directories.removeAllElements();
    files.removeAllElements();
    return in;
  }
  
  public static boolean isRoot(File in)
  {
    // Compares against the roots of FileSystemView, which may differ from File.listRoots.
    File[] roots=javax.swing.filechooser.FileSystemView.getFileSystemView().getRoots();
    for(int k=0;k<roots.length;k++)
    {
      if(roots[k].equals(in)==true)
        return true;
    }
    return false;
  }
  
  /** This method supports either paths or files.
   @param in a path, e.g. "////foo///bar"
   @return hierarchical-sorted root-last Vector of ancestors */
  public static Vector getAncestors(String in)
  {
    // Collects each parent up to the top, nearest first, so the root comes last; the path itself
    // is not included.
    Vector result=new Vector(0);
    File f1=null;
    javax.swing.filechooser.FileSystemView fsv=javax.swing.filechooser.FileSystemView.getFileSystemView();
    f1=new File(in);
    f1=fsv.getParentDirectory(f1);
    while(f1!=null)
    {
      result.addElement(f1);
      f1=fsv.getParentDirectory(f1);
    }
    return result;
  }
  
  /** @returns a table with keys representing parents and values representing collections of children.  Old file objects are passed back.*/
  public static Hashtable groupByParent(Vector<File> children)
  {
    Hashtable<java.io.File,Vector<File>> result=new Hashtable<java.io.File,Vector<File>>(0);
    javax.swing.filechooser.FileSystemView fsv=javax.swing.filechooser.FileSystemView.getFileSystemView();
    for(File child : children)
    {
      File parent=fsv.getParentDirectory(child);
      // Children with no parent are left out of the result.
      if(parent!=null)
      {
        Vector<File> tmpVec=result.get(parent);
        if(tmpVec==null)
        {
          tmpVec=new Vector<File>(1);
          tmpVec.addElement(child);
          result.put(parent,tmpVec);
        }
        else
        {
          tmpVec.addElement(child);
        }
      }
    }
    return result;
  }

  /** @returns a table with keys representing parents and values representing collections of children.  Old file object instances are passed back.*/
  public static TreeMap groupFileObjectsByParent(Vector<FileObject> children)
  {
    // Parents are keyed through the VFS comparator rather than FileObject equality.
    TreeMap<FileObject,Vector<FileObject>> result=new TreeMap(VFSUtils.getFileObjectComparator());
    for(FileObject child : children)
    {
      FileObject parent=null;
      try
      {
        parent=child.getParent();
      }
      catch(Exception ex){}
      // A child whose getParent fails or returns null is left out.
      if(parent!=null)
      {
        Vector<FileObject> tmpVec=result.get(parent);
        if(tmpVec==null)
        {
          tmpVec=new Vector<FileObject>(1);
          tmpVec.addElement(child);
          result.put(parent,tmpVec);
        }
        else
        {
          tmpVec.addElement(child);
        }
      }
    }
    return result;
  }

  /** @returns a table with keys representing parents and values representing collections of children.  Old file objects are passed back.*/
  public static Hashtable groupCharArraysByParent(Vector<char[]> children)
  {
    Hashtable<char[],Vector<char[]>> result=new Hashtable<char[],Vector<char[]>>(0);
    Hashtable<String,Vector<char[]>> byPath=new Hashtable<String,Vector<char[]>>(0);
    javax.swing.filechooser.FileSystemView fsv=javax.swing.filechooser.FileSystemView.getFileSystemView();
    for(char[] child : children)
    {
      File parent=fsv.getParentDirectory(new File(new String(child)));
      // char[] keys use identity, so groups are looked up by the parent path string; a child with
      // no parent throws.
      Vector<char[]> tmpVec=byPath.get(parent.toString());
      if(tmpVec==null)
      {
        tmpVec=new Vector<char[]>(1);
        tmpVec.addElement(child);
        result.put(parent.toString().toCharArray(),tmpVec);
        byPath.put(parent.toString(),tmpVec);
      }
      else
      {
        tmpVec.addElement(child);
      }
    }
    return result;
  }

  /** Strips a single leading dot "." and returns the affected string
  * @param in -IN-
  */
  public static String stripLeadingDot(String in)
  {
    // Removes only one dot and only at the start: "..a" gives ".a".
    return in.replaceFirst("^[\\.]","");
  }

  /** Extract the extension from a file name and return it
  * @ param in -IN-
  */
  public static String getExtensionOfFile(File in)
  {
    return getExtension(in.toString());
  }
  
  /** Extract the extension from a file object name and return it 
  */
  public static String getExtensionOfFileObject(org.apache.commons.vfs2.FileObject fileobj)
  {
    return getExtension(fileobj.toString());
  }
  
  /** Extract everything after the last dot and return it. There must be a full stop (dot) present in the file name to
    be extracted from.
  * @param in -IN-
  */
  public static String getExtension(String in)
  {
    // Takes text after the last dot of the last name in the path; null when that name has no dot.
    String out=in.replaceFirst("^.*[\\.](?=[^\\\\/]*$)","");
    return in.equals(out)?null:out;
  }
  public static String removeFirstSegment(String in)
  {
    // Drops up to and including the first dot, e.g. "a.b.c" gives "b.c"; null when there is no
    // dot.
    String out=in.replaceFirst("^[^\\.]*[\\.]","");
    return in.equals(out)?null:out;
  }

  /** Returns false if it fails.
  * @param filePath -IN-
  * @param dataBytes -IN-
  */
  public static boolean writeBytes(String filePath, byte[] dataBytes)
  {
    boolean retVal=false;
    FileOutputStream ostream=null;
    try
    {
      ostream=new java.io.FileOutputStream(new File(filePath));
      ostream.write(dataBytes);
      ostream.flush();
      // Closing again in finally is harmless after a successful close and releases the stream when
      // write fails.
      ostream.close();
      retVal=true;
    }
    catch(Exception ex)
    {
    }
    finally
    {
      try
      {
        if(ostream!=null)
          ostream.close();
      }
      catch(Exception ex)
      {
      }
    }
    return retVal;
  }
  
  /** Returns false if it fails.  Writes the entire input stream.  Does not close the stream.
  * @param filePath -IN-
  * @param dataStream -IN-
  */
  public static boolean writeStream(String filePath, InputStream dataStream)
  {
    return writeStreamAppend(filePath,dataStream,false);
  }

  /** Returns false if it fails.  Writes the entire input stream.  Does not close the stream.
  * @param filePath -IN-
  * @param dataStream -IN-
  * @param append -IN-
  */
  public static boolean writeStreamAppend(String filePath, InputStream dataStream, boolean append)
  {
    boolean retVal=false;
    FileOutputStream ostream=null;
    try
    {
      ostream=new FileOutputStream(new File(filePath),append);
      int a;
      byte[] buf=new byte[1024];
      // The input stream is left open; the output is not closed if a read or write throws.
      while((a=dataStream.read(buf))!=-1)
        ostream.write(buf,0,a);
      try
      {
        ostream.flush();
      }
      catch(Exception ex){}
      ostream.close();
      retVal=true;
    }
    catch(Exception ex)
    {
    }
    return retVal;
  }

  public static boolean ensureDirectory(File p_file)
  {
    try
    {
      if(p_file.exists()==true)
      {
        return true;
      }
      // Success is judged by existence, so an existing plain file also returns true.
      p_file.mkdirs();
      if(p_file.exists()==true)
      {
        return true;
      }
      return false;
    }
    catch(Exception ex)
    {
      return false;
    }
  }
  /**
  * Does not create the file - just modifies its name if it finds a file that already exists. If it uses a
  * number, it concatenates it before the first dot.
  * @param destFile -IN-
  */
  public static File uniqueFile(File destFile)
  {
    int fileNum=0;
    File retVal=destFile;
    // Each try starts from the original name: "a.txt" becomes "a0.txt", then "a1.txt".
    while(retVal.exists()==true)
    {
      String fileStr=destFile.toString();
      int dotIndex=fileStr.indexOf('.',fileStr.length()-destFile.getName().length());
      if(dotIndex==-1)
      {
        retVal=new File(fileStr+fileNum);
      }
      else
      {
        // Splits at the first dot of the file name, so the directory part stays as it is.
        String firstPart=fileStr.substring(0,dotIndex);
        String lastPart=fileStr.substring(dotIndex);
        retVal=new File(firstPart+fileNum+lastPart);
      }
      fileNum++;
    }
    return retVal;
  }

  public static boolean isDescendantOf(File desc, File ancestor)
  {
    javax.swing.filechooser.FileSystemView fsv=javax.swing.filechooser.FileSystemView.getFileSystemView();
    File parentOfCurrentFile=desc;
    parentOfCurrentFile=fsv.getParentDirectory(desc);
    // Walks strict ancestors only; a file is never its own descendant.
    while(parentOfCurrentFile!=null)
    {
      if(parentOfCurrentFile.equals(ancestor)==true)
      {
        return true;
      }
      parentOfCurrentFile=fsv.getParentDirectory(parentOfCurrentFile);
    }
    return false;
  }
  
  /**
   * Same walk as isDescendantOf with the arguments swapped.
   */
  public static boolean isAncestorOf(File ancestor, File desc)
  {
    javax.swing.filechooser.FileSystemView fsv=javax.swing.filechooser.FileSystemView.getFileSystemView();
    File parentOfCurrentFile=desc;
    parentOfCurrentFile=fsv.getParentDirectory(desc);
    while(parentOfCurrentFile!=null)
    {
      if(parentOfCurrentFile.equals(ancestor)==true)
      {
        return true;
      }
      parentOfCurrentFile=fsv.getParentDirectory(parentOfCurrentFile);
    }
    return false;
  }
  
  /* Returns null if desc is not a descendant of base */
  public static String relativePath(File base, File desc)
  {
    javax.swing.filechooser.FileSystemView fsv=javax.swing.filechooser.FileSystemView.getFileSystemView();
    String result=desc.getName(); //works like an accumulator
    File parentOfCurrentFile=desc;
    parentOfCurrentFile=fsv.getParentDirectory(desc);
    while(parentOfCurrentFile!=null)
    {
      if(parentOfCurrentFile.equals(base)==true)
      {
        return result;
      }
      else
      {
        // Builds with '/' regardless of platform, e.g. base "/b", desc "/b/c/d" gives "c/d".
        result=parentOfCurrentFile.getName()+'/'+result;
      }
      parentOfCurrentFile=fsv.getParentDirectory(parentOfCurrentFile);
    }
    return null;
  }
  
  /* Returns null if desc is not a descendant of base */
  public static String relativePathOfFileObject(org.apache.commons.vfs2.FileObject base, org.apache.commons.vfs2.FileObject desc)
  {
    String result=desc.getName().getBaseName();
    try
    {
      org.apache.commons.vfs2.FileObject parentOfCurrentFile=desc;
      parentOfCurrentFile=desc.getParent();
      while(parentOfCurrentFile!=null)
      {
        // Compares string forms, since FileObject instances for one path need not be equal.
        if((""+parentOfCurrentFile).equals(""+base)==true)
        {
          return result;
        }
        else
        {
          result=parentOfCurrentFile.getName().getBaseName()+'/'+result;
          System.out.println("result="+parentOfCurrentFile.getName().getBaseName()+'/'+result);
        }
        parentOfCurrentFile=parentOfCurrentFile.getParent();
      }
    }
    catch(Exception ex)
    {
      return null;
    }
    return null;
  }
  
  /* Attempts to get the content length from the host specified by 'url'.
  @param url URL in String format that must resolve.
  @returns true if the content length could be requested without an error.
  @throws NullPointerException
  */
  public static boolean isUrlReachable(String url)
  {
    if(url==null)
      throw new NullPointerException();
    try
    {
      (new URL(url)).openConnection().getContentLength();
    }
    catch(Exception ex)
    {
      return false;
    }
    return true;
  }
  
  public static boolean urlMatchesFileLength(String url,File in)
  {
    if(url==null)
      throw new NullPointerException();
    if(in==null)
      throw new NullPointerException();
    long contentLength;
    try
    {
      // A length of -1 (unknown) matches no existing file, and a 0-byte file needs a
      // server-reported length of 0.
      contentLength=(new URL(url)).openConnection().getContentLength();
    }
    catch(Exception ex)
    {
      return false;
    }
    if(in.length()==contentLength)
      return true;
    return false;
  }
  
  public static byte[] readFileObjectBytes(FileObject in) throws IOException
  {
    InputStream is=null;
    is=in.getContent().getInputStream();
    byte[] result=readAllBytes(is);
    is.close();
    return result;
  }
  
  public static int readFileObjectInto(FileObject fo, byte[] buf) throws IOException
  {
    InputStream fstream=fo.getContent().getInputStream();
    // A single read: may fill only part of buf even when more data exists; returns -1 for empty
    // content.
    int retVal=fstream.read(buf);
    fstream.close();
    return retVal;
  }
  
  /** Read a file into a byte array.
  @param p_file -IN-
  @return array containing all of the bytes read from the file.
  */
  public static byte[] readFileBytes(File p_file) throws IOException 
  {
    FileInputStream is=new FileInputStream(p_file);
    byte[] result=readAllBytes(is);
    is.close();
    return result;
  }

  /** Read an input stream into a byte array.  This method does not close the stream, although the type of stream used may not alow future reads.
  @param istream -IN-
  @return array containing all of the bytes read from the stream
  */
  public static byte[] readAllBytes(InputStream istream) throws IOException
  {
    byte[] bytearray=new byte[1024];
    int a;
    ByteArrayOutputStream baos=new ByteArrayOutputStream();
    // Reads until end of stream; the caller closes the stream.
    while((a=istream.read(bytearray))!=-1)
      baos.write(bytearray,0,a);
    baos.flush();
    return baos.toByteArray();
  }
  
  public static int readFileInto(File inputFile, byte[] buf) throws IOException
  {
    FileInputStream fstream=new FileInputStream(inputFile);
    int retVal=fstream.read(buf);
    fstream.close();
    return retVal;
  }

  public static byte[] readAllBytesFromSource(DataSource dsource) throws IOException
  {
    InputStream is=dsource.getInputStream();
    byte[] result=readAllBytes(is);
    is.close();
    return result;
  }
  
  public static char[] readChars(InputStream in, String p_enc) throws IOException
  {
    InputStreamReader ir;
    // A null encoding falls back to the platform default charset.
    if(p_enc!=null)
      ir=new InputStreamReader(in,p_enc);
    else
      ir=new InputStreamReader(in);
    char[] charArray=new char[1024];
    StringBuilder sb=new StringBuilder(0);
    int a;
    while((a=ir.read(charArray))!=-1)
      sb.append(charArray,0,a);
    // Closing the reader also closes the passed stream.
    ir.close();
    return (sb.toString()).toCharArray();
  }
  
  public static char[] readCharsFromSource(DataSource dsource, String p_enc) throws IOException
  {
    InputStream is=dsource.getInputStream();
    char[] result=readChars(is,p_enc);
    is.close();
    return result;
  }
  
  /**
  * Read a File and return its bytes as a char array using specified encoding.
  * @param source -IN-
  * @param enc -IN-
  */
  public static char[] readFileChars(File source, String enc) throws IOException
  {
    FileInputStream fis=new FileInputStream(source);
    char[] result=readChars(fis,enc);
    fis.close();
    return result;
  }
  
  /**
  * Returns the first filter in an array which accepts the path specified.
  */
  public static PatternFileFilter findAcceptingFilter(PatternFileFilter[] filters, String inPath)
  {
    File in=new File(inPath);
    for(int k=0;k<filters.length;k++)
    {
      if(filters[k].accept(in)==true)
        return filters[k];
    }
    return null;
  }

  /**
  * Tests the File passed to see if it's a UNC root or not.
  */
  public static boolean isUncRoot(File inFile)
  {
    // Whole path removed by the pattern means a bare \\host\share form.
    return (StringUtils.replacePattern(inFile.getAbsolutePath(),"([\\\\]{2}[^\\\\]+[\\\\][^\\\\]+)","") //matches
      .length()==0); // if length==0, that means that it is a match
  }

  /** Escapes backslashes in a pathstring so that they may be fed to formatters and what have you.
  */
  public static String escapeBackslashes(String pathstring)
  {
    // Doubles each backslash, e.g. "a\b" becomes "a\\b".
    return pathstring.replaceAll("([\\\\])","\\\\\\\\");
  }
  public static String escapeFileBackslashes(File file)
  {
    return (""+file).replaceAll("([\\\\])","\\\\\\\\");
  }

  public static boolean isRegularFile(File f)
  {
    return (f.exists()==true && f.isFile()==true)?true:false;
  }

  /**
   @returns a vector of file objects representing the parent directories of the files contained in the supplied array.
   @param filesToBeProcessed array of file objects which you want to find the parent directory paths of
   */
  public static Vector parentDirectories(File[] filesToBeProcessed)
  {
    Vector result=new Vector(0);
    File[] filesToBeProcessedCopy=null;
    if(filesToBeProcessed==null)
    {
      return result;
    }
    else
    {
      filesToBeProcessedCopy=filesToBeProcessed;
    }
    for(File f : filesToBeProcessedCopy)
    {
      // Files map to their parent, directories to themselves, each listed once in input order.
      if(f.isFile()==true)
      {
        if(result.contains(f.getParentFile())==false)
        {
          result.addElement(f.getParentFile());
        }
      }
      else if(f.isDirectory()==true && result.contains(f)==false)
      {
        result.addElement(f);
      }
    }
    return result;
  }

  /**
   @returns a vector of file objects representing the parent directories of the files contained in the supplied array.
   @param filesToBeProcessed array of file objects which you want to find the parent directory paths of
   */
  public static Vector parentFileObjects(org.apache.commons.vfs2.FileObject[] filesToBeProcessed)
  {
    Vector result=new Vector(0);
    org.apache.commons.vfs2.FileObject[] filesToBeProcessedCopy=null;
    if(filesToBeProcessed==null)
    {
      return result;
    }
    else
    {
      filesToBeProcessedCopy=filesToBeProcessed;
    }
    for(org.apache.commons.vfs2.FileObject f : filesToBeProcessedCopy)
    {
      // Parents that throw during lookup are skipped silently.
      if(VFSUtils.isFile(f,false)==true)
      {
        try
        {
          if(result.contains(f.getParent())==false)
          {
            result.addElement(f.getParent());
          }
        }
        catch(Exception ex){}
      }
      else if(VFSUtils.isDirectory(f,false)==true && result.contains(f)==false)
      {
        result.addElement(f);
      }
    }
    return result;
  }
  
  public static boolean isNested(Object o1, Object o2)
  {
    if(o1 instanceof File && o2 instanceof File)
    {
      return FileUtils.isNestedEitherWay((File)o1,(File)o2);
    }
    else if(o1 instanceof org.apache.commons.vfs2.FileObject && o2 instanceof org.apache.commons.vfs2.FileObject)
    {
      return FileUtils.isNestedEitherWayFileObject((FileObject)o1,(FileObject)o2);
    }
    else if(o1 instanceof VFSURI && o2 instanceof VFSURI)
    {
      return FileUtils.isNestedVfsUri((VFSURI)o1,(VFSURI)o2);
    }
    return false;
  }
  public static boolean isNestedEitherWay(File f1, File f2)
  {
    return FileUtils.isDescendantOf(f1,f2) || FileUtils.isDescendantOf(f2,f1);
  }
  public static boolean isNestedEitherWayFileObject(org.apache.commons.vfs2.FileObject f1, org.apache.commons.vfs2.FileObject f2)
  {
    return VFSUtils.isChildOf(f1,f2)
      || VFSUtils.isChildOf(f2,f1);
  }
  public static boolean isNestedVfsUri(VFSURI u1, VFSURI u2)
  {
    return VFSUtils.isChildOf(u1,u2)
      || VFSUtils.isChildOf(u2,u1);
  }
  
  public static java.io.File[] listFilesSafe(java.io.File d)
  {
    // Only warns on the EDT; the listing still runs there. Returns null if d is not a readable
    // directory.
    if(SwingUtilities.isEventDispatchThread()==true)
    {
      CommonsContext.logMessage(Level.WARNING,"Unsafe: Do not call listFiles() from the EDT (may block the GUI)!");
      Thread.dumpStack();
    }
    return d.listFiles();
  }
  
  public static java.io.File[] listFilesSafeFiltered(java.io.File d, java.io.FileFilter ff)
  {
    if(SwingUtilities.isEventDispatchThread()==true)
    {
      CommonsContext.logMessage(Level.WARNING,"Unsafe: Do not call listFiles() from the EDT (may block the GUI)!");
      Thread.dumpStack();
    }
    return d.listFiles(ff);
  }

  public static String getMimeType(String fileName, String defaultType)
  {
    String f=null;
    try
    {
      // Checks the activation type map first, then the URLConnection name map, and falls back to
      // defaultType.
      javax.activation.MimetypesFileTypeMap mm=new javax.activation.MimetypesFileTypeMap();
      f=mm.getContentType(fileName);
      if(f==null)
      {
          f=URLConnection.getFileNameMap().getContentTypeFor(fileName);
      }
    }
    catch(Exception ex){}
    if(f==null)
    {
        return defaultType;
    }
    return f;
  }

  public static int[] indexesOfByte(byte[] bytes,byte targetByte)
  {
    int[] results=new int[0];
    for(int k=0;k<bytes.length;k++)
    {
      if(bytes[k]==targetByte)
      {
        // Grows the result one element per match.
        results=(int[])CommonUtils.appendToArray(results,k);
      }
    }
    return results;
  }
}
