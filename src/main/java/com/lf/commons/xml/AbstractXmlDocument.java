/*
 * Base for XML documents bound to a DTD and a root element name; subclasses implement write using
 * the indented element helpers and the write settings that applyProperties may override. The read
 * entry points buffer the whole source in memory and open a StAX reader. Subclasses then pull
 * elements one at a time with readElement and readStartElement, which share the pendingStart flag
 * so that a start tag met by one call is handled by the next. Writing to a path or file opens a
 * stream, calls write and closes the stream.
 */
package com.lf.commons.xml;

import com.lf.vfslib.net.VFSUtils;

import java.beans.Beans;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Properties;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

import org.apache.commons.vfs2.FileObject;
import org.jdom.Attribute;
import org.jdom.Element;

public abstract class AbstractXmlDocument {
  /**
   * Keys accepted by applyProperties; initReader also reads the encoding key, directly from its
   * own parameters.
   */
  public static final String ENCODING_KEY        = "PARAM_ENCODING";
  public static final String LINE_SEPARATOR_KEY  = "PARAM_WRITE_LINE_SEPARATOR";
  public static final String INDENTATION_KEY     = "PARAM_WRITE_INDENTATION";
  public static final String COMMENT_KEY         = "PARAM_WRITE_COMMENT";

  //-------------
  // I-VARIABLES
  //-------------
  
  // DTD of this document
  protected URL dtdUrl = null;
  
  // and a specific root element name
  protected String rootName = null;
  
  // write settings
  protected String encoding = "UTF-8";
  /**
   * Uses the platform line separator unless LINE_SEPARATOR_KEY overrides it.
   */
  protected String lineSeparator = System.getProperty("line.separator");
  protected String indentation = "    ";

  protected String comment = null;
  
  // used only in read mode
  protected XMLStreamReader reader = null;
  // the reader stands on a start tag that an earlier read met in place of its (optional) element
  protected boolean pendingStart = false;
  
  //---------------
  // C-TORS & INIT
  //---------------
  public AbstractXmlDocument() throws InstantiationException {
    // Throws outside design time, so runtime subclasses must call the two-argument constructor.
    if (!Beans.isDesignTime()) {
      throw new InstantiationException("Do not use this constructor!");
    }
  }
  
  public AbstractXmlDocument(URL dtdUrl, String rootName) {
    super();
    // Both arguments are mandatory; a null raises NullPointerException before any field is set.
    if (dtdUrl == null) {
      throw new NullPointerException("DTD must be specified");
    }
    if (rootName == null) {
      throw new NullPointerException("Document root name must be specified");
    }
    this.dtdUrl = dtdUrl;
    this.rootName = rootName;
  }
  
  //-------------
  // I-FUNCTIONS
  //-------------
  public boolean hasMatchingDoctype(InputStream input) {
    // A null stream is rejected up front; every other failure, such as a stream that cannot be
    // reset, yields false.
    if (input == null) {
      throw new NullPointerException();
    }
    
    try {
      // Marking before the read and resetting after it lets the caller parse the same stream from
      // its start. The check sees at most the first 1024 bytes, so a root element that starts
      // later is not found.
      int bufferSize = 1024;
      input.mark(bufferSize);  
      byte[] buffer = new byte[bufferSize];
      // An empty stream returns -1 here, which makes the String constructor throw and the method
      // return false.
      int read = input.read(buffer, 0, buffer.length);
      input.reset();
      // ISO-8859-1 maps every byte to one character, so ASCII markup in any ASCII-compatible
      // encoding decodes unchanged for the name check.
      String startLine = new String(buffer, 0, read, "ISO-8859-1");
      return XmlUtils.hasElement(startLine, rootName);
    } catch (Exception ex) {
      return false;
    }
  }
  
  //------------------
  // GET/SET ACCESORS
  //------------------
  public URL getDtdUrl() {
    return dtdUrl;
  }
  
  //---------------------
  // READ-WRITE CONTROL 
  //---------------------
  protected void applyProperties(Properties properties) {
    // Null properties keep all current settings, and only keys that are present change a setting.
    if (properties == null) {
      return;
    }
    
    if (properties.containsKey(ENCODING_KEY)) {
      String enc = properties.getProperty(ENCODING_KEY);
      // An unsupported charset throws IllegalArgumentException before any other key is applied.
      if (Charset.isSupported(enc)) {
        this.encoding = enc;
      } else { 
        throw new IllegalArgumentException("Encoding " + enc + " is not supported");
      }
    }
    if (properties.containsKey(LINE_SEPARATOR_KEY)) {
      // Values are taken as given; for example, an empty separator writes all elements on one
      // line.
      this.lineSeparator = properties.getProperty(LINE_SEPARATOR_KEY);
    }
    if (properties.containsKey(INDENTATION_KEY)) {
      this.indentation = properties.getProperty(INDENTATION_KEY);
    }
    if (properties.containsKey(COMMENT_KEY)) {
      this.comment = properties.getProperty(COMMENT_KEY);
    }
  }
  
  //-----------------------------
  // R-FUNCTIONS, FILE ACCESSORS
  //-----------------------------
  public void readFromPath(String path, Properties parameters) throws IOException, XMLStreamException {
    InputStream input = new FileInputStream(new File(path));
    initReader(loadInMemory(input), parameters);
    // The content is loaded into memory before the stream is closed, so the reader never reads
    // from the closed stream.
    input.close();
  }
  public void readFromFile(File file, Properties parameters) throws IOException, XMLStreamException {
    InputStream input = new FileInputStream(file);
    initReader(loadInMemory(input), parameters);
    input.close();
  }
  /**
   * VFS failures, checked ones included, propagate unchanged through rethrow, although this method
   * declares none.
   */
  public void readFromFileObject(FileObject fo, Properties parameters) {
    try {
      InputStream input = fo.getContent().getInputStream();
      initReader(loadInMemory(input), parameters);
      input.close();
    } catch (Throwable th) {throw rethrow(th);}
  }

  public void initReader(InputStream input, Properties parameters) throws XMLStreamException {
    XMLInputFactory inputFactory = XMLInputFactory.newInstance();
    // External parsed entities are not resolved by the reader.
    inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
    // The encoding comes from the parameters, not from the encoding field. Without it, the parser
    // detects the encoding itself.
    String encoding = (parameters != null) ? parameters.getProperty(ENCODING_KEY, null) : null;
    if (encoding != null) {
      reader = inputFactory.createXMLStreamReader(input, encoding);
    } else {
      reader = inputFactory.createXMLStreamReader(input);
    }
  }
  public void closeReader() throws XMLStreamException {
    // A reader must first be opened by one of the read methods; otherwise this throws
    // NullPointerException.
    reader.close();
  }
  
  // reads the element with the given name together with its attributes, children and text
  protected Element readElement(XMLStreamReader reader, String parentName) {
    // result is the element returned. current is the element that children and text attach to; it
    // moves down on start tags and back up on end tags.
    Element result = null;
    Element current = null;
    try {
      // A start tag left by the previous call is handled first, using the reader's current event
      // instead of advancing past it.
      boolean pending = pendingStart;
      pendingStart = false;
      while (pending || reader.hasNext()) {
        int nextTag = pending ? reader.getEventType() : reader.next();
        pending = false;
        if (nextTag == XMLStreamConstants.START_ELEMENT) {
          String elementName = reader.getLocalName();
          // Before the wanted element opens, only that element or the document root may appear.
          // For example, reading "item" while the reader meets "other" leaves "other" pending and
          // returns null.
          if (current == null && !elementName.equals(parentName) && !elementName.equals(rootName)) {
            // another element stands where this one is missing: it is left for the next read
            pendingStart = true;
            break;
          }
          if (elementName.equals(parentName)) {
            if (result == null) {
              result = new Element(elementName);
              current = result;
              for (int i=0; i<reader.getAttributeCount(); i++) {
                current.setAttribute(new Attribute(reader.getAttributeLocalName(i), reader.getAttributeValue(i)));
              }
            } else {  // got another parent element
              // The reader stays on this second same-named tag without setting pendingStart, so
              // the next call advances past it.
              break;
            }
          } else {
            // Children are built only after the wanted element has opened; earlier start tags,
            // such as the root, are skipped.
            if (current != null) {
              Element newElement = new Element(elementName);
              current.addContent(newElement);
              current = newElement;
              for (int i=0; i<reader.getAttributeCount(); i++) {
                current.setAttribute(new Attribute(reader.getAttributeLocalName(i), reader.getAttributeValue(i)));
              }
            }
          }
        } else if (nextTag == XMLStreamConstants.END_ELEMENT) {
          String elementName = reader.getLocalName();
          if (current != null) {
            // At the wanted element's end tag, current becomes null because result has no parent
            // element.
            current = current.getParentElement();
          }
          if (elementName.equals(parentName)) {
            break;
          }
        } else if (nextTag == XMLStreamConstants.CHARACTERS || nextTag == XMLStreamConstants.ENTITY_REFERENCE) {
          // Text is kept only while current has no child elements, so text before the first child
          // survives and text between child tags is dropped. Text split over several events is
          // appended.
          if (current != null && current.getChildren().isEmpty()) {
            String value = new String(reader.getTextCharacters(), reader.getTextStart(), reader.getTextLength());
            String elementValue = current.getText();
            if (value != null) {
              current.setText(elementValue + value);
            }
          }
        }
      }
    } catch (Throwable th) {
      // A parse failure is printed and turns the result into null, the same value returned for a
      // missing element.
      th.printStackTrace();
      result = null;
    }
    return result;
  }
  
  // reads the next start or end tag and returns it as an element if it has the given name
  protected Element readStartElement(XMLStreamReader reader, String parentName) {
    Element result = null;
    try {
      // As in readElement, a start tag left pending is examined first, without advancing the
      // reader.
      boolean pending = pendingStart;
      pendingStart = false;
      while (pending || reader.hasNext()) {
        int nextTag = pending ? reader.getEventType() : reader.next();
        pending = false;
        // Only the first start or end tag is examined, and the loop stops there whatever its name;
        // text and other events before it are skipped.
        if (nextTag == XMLStreamConstants.START_ELEMENT || nextTag == XMLStreamConstants.END_ELEMENT) {
          String elementName = reader.getLocalName();
          // A tag with another name gives null and is consumed rather than left pending. A
          // matching end tag also yields an element, without attributes, so the result alone does
          // not tell a start tag from an end tag.
          if (elementName.equals(parentName)) {
            result = new Element(elementName);
            if (nextTag == XMLStreamConstants.START_ELEMENT) {
              for (int i=0; i<reader.getAttributeCount(); i++) {
                result.setAttribute(new Attribute(reader.getAttributeLocalName(i), reader.getAttributeValue(i)));
              }
            }
          }
          break;
        }
      }
    } catch (Throwable th) {
      th.printStackTrace();
      result = null;
    }
    return result;
  }
  
  //------------------------------------
  // W-FUNCTIONS (place your logic here)
  //------------------------------------
  public void writeToPath(String path, Properties parameters) throws IOException, XMLStreamException {
    // The file is created or truncated before write runs, so a write that fails leaves a partial
    // file.
    OutputStream output = new FileOutputStream(new File(path));
    write(output, parameters);
    output.close();
  }
  public void writeToFile(File file, Properties parameters) throws IOException, XMLStreamException {
    OutputStream output = new FileOutputStream(file);
    write(output, parameters);
    output.close();
  }
  /**
   * Writes the document twice: first into memory to measure its size, then to the VFS output
   * stream.
   */
  public void writeToFileObject(FileObject fo, Properties parameters) {
    try {
      try {
        // The in-memory run only serves to set a Content-Length attribute when the target requires
        // one. Any failure there is ignored, and the real write still happens.
        ByteArrayOutputStream outputCache = new ByteArrayOutputStream();
        write(outputCache, parameters);
        outputCache.flush();
        if (VFSUtils.isContentLengthRequired(fo)) {
          // For example, a document of 2048 bytes sets Content-Length to 2048 before the output
          // stream is opened.
          fo.getContent().setAttribute("Content-Length", outputCache.size());
        }
      } catch (Exception ex) {}
      OutputStream output = fo.getContent().getOutputStream();
      write(output, parameters);
      output.close();
    } catch (Throwable th) {throw rethrow(th);}
  }
  /**
   * Subclasses serialize the document here. Because writeToFileObject calls this twice and reports
   * the size of the first run, repeated calls must produce the same bytes.
   */
  public abstract void write(OutputStream output, Properties parameters) throws XMLStreamException;
  
  // write an indented start element, closed only when a value is given
  protected void writeElement(XMLStreamWriter writer, String name, int level, String value, String[][] attributes) throws XMLStreamException {
    // Indentation is repeated level times; level 0 or below writes none.
    for (int i=1; i<=level; i++) {
      writer.writeCharacters(indentation);
    }
    writer.writeStartElement(name);
    if (attributes != null) {
      for (String[] attribute : attributes) {
        // Each pair is a name and then a value; pairs with a null name are skipped.
        if (attribute[0] != null) {
          writer.writeAttribute(attribute[0], attribute[1]);
        }
      }
    }
    // Without a value the element stays open. For example, level 1 and name "list" write four
    // spaces, "<list>" and a line break, and the caller must close it later with writeEndElement.
    if (value != null) {
      writer.writeCharacters(value);
      writer.writeEndElement();
    }
    // The separator follows the element in both cases, so the next element starts on a new line.
    writer.writeCharacters(lineSeparator);
  }

  // write an indented empty element
  protected void writeEmptyElement(XMLStreamWriter writer, String name, int level, String[][] attributes) throws XMLStreamException {
    for (int i=1; i<=level; i++) {
      writer.writeCharacters(indentation);
    }
    // StAX allows attributes right after writeEmptyElement, because they still belong to that tag.
    writer.writeEmptyElement(name);
    if (attributes != null) {
      for (String[] attribute : attributes) {
        if (attribute[0] != null) {
          writer.writeAttribute(attribute[0], attribute[1]);
        }
      }
    }
    writer.writeCharacters(lineSeparator);
  }

  // write an indented end element
  protected void writeEndElement(XMLStreamWriter writer, int level) throws XMLStreamException {
    for (int i=1; i<=level; i++) {
      writer.writeCharacters(indentation);
    }
    // Closes the innermost element the writer still has open, so calls must mirror the earlier
    // open calls.
    writer.writeEndElement();
    writer.writeCharacters(lineSeparator);
  }

  // reads the whole stream into memory and closes it
  private static InputStream loadInMemory(InputStream input) throws IOException {
    try {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      // Copies in 8 KB chunks, so the whole content must fit in memory.
      byte[] chunk = new byte[8192];
      int n;
      while ((n = input.read(chunk)) != -1) {
        bytes.write(chunk, 0, n);
      }
      return new ByteArrayInputStream(bytes.toByteArray());
    } finally {
      // The source stream is closed here even if reading fails.
      input.close();
    }
  }

  // rethrows the given throwable unchanged without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // The unchecked cast lets any Throwable, checked ones included, leave a method that declares
    // none. The return type only lets callers write "throw rethrow(th)".
    throw (T) thrown;
  }

}
