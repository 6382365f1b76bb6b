package com.lf.commons.dialogs;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.i18n.LocaleId;
import com.lf.commons.resource.ResourceLocator;
import com.lf.commons.support.CommonUtils;
import com.lf.commons.support.StringUtils;
import com.lf.commons.web.message.XmlMessage;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Level;

import org.jdom.Attribute;
import org.jdom.Element;

/**
 * The <code>ReleaseNotes</code> class provides a simplified way for reading
 * and writing <code>release_notes.xml</code> release notes files.
 * <p>
 * It also has methods that will be useful for Release Notes
 * Dialogs and other apps that need to parse <code>release_notes.xml</code>.
 * 
 */
public class ReleaseNotes extends XmlMessage {

  /**
   * Report schema file name.
   */
  public static final String DTD_FILE              = "release_notes.dtd";                                                                //$NON-NLS-1$

  /**
   * XML root element name.
   */
  public static final String ROOT_TAG              = "release_notes";                                                                    //$NON-NLS-1$

  /**
   * New Feature entry type (for {@link #getTypes()})
   */
  public static final String TYPE_NEW              = "new";                                                                              //$NON-NLS-1$

  /**
   * Enhancement entry type (for {@link #getTypes()})
   */
  public static final String TYPE_ENHANCEMENT      = "enhancement";                                                                      //$NON-NLS-1$

  /**
   * Bug Fix entry type (for {@link #getTypes()})
   */
  public static final String TYPE_BUGFIX           = "bugfix";                                                                           //$NON-NLS-1$

  /**
   * Security entry type (for {@link #getTypes()})
   */
  public static final String TYPE_SECURITY         = "security";                                                                         //$NON-NLS-1$

  /**
   * Miscellaneous entry type (for {@link #getTypes()})
   */
  public static final String TYPE_MISC             = "misc";                                                                             //$NON-NLS-1$

  /**
   * Class constructor.
   */
  public ReleaseNotes() {
    super(ResourceLocator.class.getResource(DTD_FILE), ROOT_TAG);
  }

  /**
   * Moves dated, titled entries from r_n into the matching product of this document and returns
   * how many were added. It returns 0 when this object has no document loaded.
   */
  public int importReleaseNotes( ReleaseNotes r_n, Date start_date, Date end_date, String category_id, String category_name, String[] save_ids)
  {
    if ( !hasDocument() ) return 0;
    int num_entries = 0;
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");   //$NON-NLS-1$
    if ( category_id != null && category_name != null )
    {
      // Add this category to the list of all categories.
      Element xml_root = this.getDocument().getRootElement();
      // Each call with both category arguments appends a new category element. Nothing checks for
      // an existing category with the same id.
      xml_root.addContent(new Element("category").setAttribute("id",category_id).setText(category_name));  //$NON-NLS-1$//$NON-NLS-2$
    }

    Vector entry_list = null;
    Vector in_product = new Vector(0);
    try
    {
      // A null product id selects entries from every product. true skips entries marked
      // active="false".
      entry_list = r_n.getEntries((String)null,true);
      for ( Enumeration entries = entry_list.elements(); entries.hasMoreElements(); )
      {
        Properties entry = (Properties)entries.nextElement();
        String entry_id = entry.getProperty("id","");  //$NON-NLS-1$//$NON-NLS-2$
        String title = entry.getProperty("title",""); //$NON-NLS-1$//$NON-NLS-2$
        if ( title.trim().length() == 0 )
        {
          String msg = "Library release note " + entry_id + " (" + category_id + ") filtered (empty title)";       //$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$//$NON-NLS-4$//$NON-NLS-5$//$NON-NLS-6$
          CommonsContext.logMessage(Level.CONFIG,msg);
          continue;
        }
        // Entries whose id appears in save_ids are left out of the import.
        if ( save_ids != null && CommonUtils.arrayContains(entry_id,save_ids) ) 
        {
          String msg = "Library release note " + entry_id + " (" + category_id + ") filtered (excludes)";       //$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$//$NON-NLS-4$//$NON-NLS-5$//$NON-NLS-6$
          CommonsContext.logMessage(Level.CONFIG,msg);
          continue;
        }
        Date entry_date = null;
        try {
          // Dates must use the yyyy-MM-dd pattern. A missing date makes parse fail, and the entry
          // is then filtered out as having no date.
          entry_date = sdf.parse(entry.getProperty("date"));  //$NON-NLS-1$
        } catch (Exception dex ) { entry_date = null; }
        if ( entry_date == null )
        {
          String msg = "Library release note " + entry_id + " (" + category_id + ") filtered (no date)";       //$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$//$NON-NLS-4$//$NON-NLS-5$//$NON-NLS-6$
          CommonsContext.logMessage(Level.CONFIG,msg);
          continue;
        }
        try {
        if ( start_date != null )
        {
          // An entry dated exactly on start_date is kept, because only strictly earlier dates are
          // filtered.
          if ( entry_date.before(start_date) )
          {
            String msg = "Library release note " + entry_id + " (" + category_id + ") filtered (before start " + start_date + ')';       //$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$//$NON-NLS-4$//$NON-NLS-5$//$NON-NLS-6$
            CommonsContext.logMessage(Level.CONFIG,msg);
            continue;
          }
        }
        }
        catch (Exception ex)
        { 
          ;
        }
        try
        {
        if ( end_date != null )
        {
          // An entry dated exactly on end_date is kept, because only strictly later dates are
          // filtered.
          if ( entry_date.after(end_date) )
          {
            String msg = "Library release note " + entry_id + " (" + category_id + ") filtered (after end " + end_date + ')';       //$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$//$NON-NLS-4$//$NON-NLS-5$//$NON-NLS-6$
            CommonsContext.logMessage(Level.CONFIG,msg);
            continue;
          }
        }
        }
        catch (Exception ex)
        {
          ;
        }
        // Walk the products from last to first and take the first one whose
        // date is not before the entry's date.
        Element product = null;
        Vector products = this.getProducts();
        // The result depends on document order. With products [A 2021-01-01, B 2021-03-01], an
        // entry dated 2021-02-01 is tested against B first and goes to B. With the order [B, A],
        // it goes to A.
        for ( int i=products.size()-1; i >= 0; --i )
        {
          Properties prop = (Properties)products.elementAt(i);
          Date prop_date = null;
          try{ prop_date = sdf.parse(prop.getProperty("date")); } catch (Exception dex ) { prop_date = null; }  //$NON-NLS-1$
          if ( prop_date == null ) 
          {
            // An undated product is used only if it is first in the document and no later product
            // matched.
            if ( i == 0 ) product = this.findProduct(prop.getProperty("id",""));  //$NON-NLS-1$//$NON-NLS-2$
            continue; 
          }
          if ( entry_date.before(prop_date) || entry_date.equals(prop_date) )
          {
            product = this.findProduct(prop.getProperty("id",""));  //$NON-NLS-1$//$NON-NLS-2$
            break;
          }
        }
        if ( product == null ) 
        {
          String msg = "Library release note " + entry_id + " (" + category_id + ") filtered (no product found)";       //$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$//$NON-NLS-4$//$NON-NLS-5$//$NON-NLS-6$
          CommonsContext.logMessage(Level.CONFIG,msg);
          continue; 
        }
        if ( this.addEntry(r_n,product,entry,category_id) )
        {
          ++num_entries;
          // Products touched by the import are recorded so that only those are re-sorted below.
          if ( !in_product.contains(product) ) in_product.addElement(product);
        }
      }
      // Sort all affected entries in products by date.
      for ( Enumeration products = in_product.elements(); products.hasMoreElements(); )
      {
        Element product = (Element)products.nextElement();
        this.sortEntries(product,sdf);
      }
    }
    catch (Exception ex) { ex.printStackTrace(); }
    finally
    {
      if (in_product != null) in_product.removeAllElements();
    }
    return num_entries;
  }

  /**
   * Detaches the entry from r_n, so a second import with the same id finds no element. The
   * editions attribute is reset to empty.
   */
  private boolean addEntry( ReleaseNotes r_n, Element product, Properties entry, String category_id )
  {
    String entry_id = entry.getProperty("id",""); //$NON-NLS-1$//$NON-NLS-2$
    try
    {
      Element xml_entry = r_n.findEntry(entry_id);
      if ( xml_entry == null ) 
      {
        String msg = "Library release note " + entry_id + " (" + category_id + ") filtered (no element found)";       //$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$//$NON-NLS-4$//$NON-NLS-5$//$NON-NLS-6$
        CommonsContext.logMessage(Level.CONFIG,msg);
        return false;
      }
      // A JDOM element can have only one parent, so the entry must be detached before the
      // product.addContent call below.
      xml_entry.getParentElement().removeContent(xml_entry);
      xml_entry.setAttribute(new org.jdom.Attribute("editions","")); //$NON-NLS-1$//$NON-NLS-2$
      // Get entry's current list of category codes.
      Vector category_codes = StringUtils.findAllMatches(xml_entry.getAttributeValue("categories"),"([a-zA-Z0-9]+)"); //$NON-NLS-1$ //$NON-NLS-2$
      // Add category to entry's categories attribute.
      if ( category_id != null )
      {
        String categories = xml_entry.getAttributeValue("categories"); //$NON-NLS-1$
        // If the entry has no categories attribute at all, category_id is not recorded on it.
        if ( categories != null )
        {
          if ( categories.trim().length() == 0 ) xml_entry.setAttribute("categories",category_id); //$NON-NLS-1$
          else xml_entry.setAttribute("categories",categories + ',' + category_id); //$NON-NLS-1$
        }
      }
      // Add the entry's categories to the list of known categories.
      Hashtable category_names = r_n.getCategoryNames();
      for ( Enumeration codes = category_codes.elements(); codes.hasMoreElements(); )
      {
        String code = (String)codes.nextElement();
        // The category names are looked up again on each pass, so codes added earlier in this loop
        // are not duplicated. When the source has no name for a code, the code itself is used as
        // the name.
        if ( !this.getCategoryNames().containsKey(code) ) 
        {
          String name = (String)category_names.get(code);
          Element xml_root = this.getDocument().getRootElement();
          xml_root.addContent(new Element("category").setAttribute("id",code).setText(name != null ? name : code));  //$NON-NLS-1$//$NON-NLS-2$
        }
      }
      product.addContent(xml_entry);
    }
    catch (Exception ex) 
    { 
      ex.printStackTrace(); 
      String msg = "Library release note " + entry_id + " (" + category_id + ") filtered (unknown reason)";       //$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$//$NON-NLS-4$//$NON-NLS-5$//$NON-NLS-6$
      CommonsContext.logMessage(Level.CONFIG,msg);
      return false; 
    }
    return true;
  }

  /**
   * Re-orders a product's entry children newest first. They are re-added after any other children
   * of the product, and the method returns false on any error.
   */
  private boolean sortEntries( Element product, SimpleDateFormat sdf )
  {
    Vector entry_list = new Vector(0);
    Element xml_entry = null;
    boolean success = false;
    try
    {
      // The entries are copied first, so removing them does not change the list being iterated.
      for ( Iterator nodes = product.getChildren("entry").iterator(); nodes.hasNext(); )   //$NON-NLS-1$
      {
        entry_list.addElement( (Element)nodes.next() );
      }
      // Remove all entries from the product.
      for ( Enumeration en = entry_list.elements(); en.hasMoreElements(); )
      {
        xml_entry = (Element)en.nextElement();
        product.removeContent(xml_entry);
      }
      // Sort this Vector of entries by date, newest first.
      Date now = new Date();
      Collections.sort(entry_list, new EntryDateComparator(this,sdf,now));
      // Put all entries back into the product.
      for ( Enumeration en = entry_list.elements(); en.hasMoreElements(); ) 
      {
        xml_entry = (Element)en.nextElement();
        product.addContent(xml_entry);
      }
      success = true;
    }
    catch (Exception ex) { ex.printStackTrace(); }
    finally
    {
      entry_list.removeAllElements();
    }
    return success;
  }


  //***********************
  // PRODUCT*
  //***********************

  /**
   * Get IDs, names and dates of all products represented in the 
   * ReleaseNotes.
   * 
   * @return <code>Vector</code> object containing <code>Properties</code> elements,
   * with the "id", "name" and "date" properties taken from the attributes of the
   * corresponding <code>&lt;product&gt;</code> element.  If method fails for
   * some reason, then null is returned.
   */
  public Vector getProducts()
  {
    // A missing id, name or date attribute becomes an empty string. The method returns null when
    // no document is loaded or the query fails.
    if ( !this.hasDocument() ) return null;
    Vector products = new Vector(0);
    try
    {
      List product_list = this.selectNodes2("/release_notes/product"); //$NON-NLS-1$
      if ( product_list == null ) return null;
      for ( Iterator products_it = product_list.iterator(); products_it.hasNext(); )
      {
        Element product = (Element)products_it.next();
        Properties prop = new Properties();
        Attribute attr = product.getAttribute("id"); //$NON-NLS-1$
        prop.setProperty("id",attr != null ? attr.getValue() : ""); //$NON-NLS-1$//$NON-NLS-2$
        attr = product.getAttribute("name"); //$NON-NLS-1$
        prop.setProperty("name",attr != null ? attr.getValue() : ""); //$NON-NLS-1$//$NON-NLS-2$
        attr = product.getAttribute("date"); //$NON-NLS-1$
        prop.setProperty("date",attr != null ? attr.getValue() : ""); //$NON-NLS-1$//$NON-NLS-2$
        products.addElement(prop);
      }
    }
    catch (Exception ex) 
    {
      products.removeAllElements();
      products = null; 
    }
    return products;
  }

  /**
   * Find the specified product in the <code>ReleaseNotes</code> XML tree.
   * 
   * @param id String (product element <code>@id</code> attribute 
   * value) identifying the product <code>Element</code> object to return.
   * 
   * @return Element corresponding to specified product, or 
   * null if no such product ID exists.
   */
  public Element findProduct( String id )
  {
    // Only an exact, case-sensitive id match is returned, and the first match in document order
    // wins.
    if ( !this.hasDocument() ) return null;
    try
    {
      String xpath = "/release_notes/product";  //$NON-NLS-1$
      List product_list = this.selectNodes2(xpath);
      if ( product_list == null ) return null;
      for ( Iterator products = product_list.iterator(); products.hasNext(); )
      {
        Element product = (Element)products.next();
        String prod_id = product.getAttributeValue("id"); //$NON-NLS-1$
        if ( prod_id != null )
          if ( prod_id.equals(id) ) return product;
      }
    }
    catch (Exception ex) { return null; }
    return null;
  }

  /**
   * Find the specified release note entry in the <code>ReleaseNotes</code> XML tree.
   * 
   * @param id String (release note entry <code>@id</code> attribute 
   * value for a <code>&lt;entry&gt;</code> element) identifying the 
   * entry <code>Element</code> object to return.
   * 
   * @return Element corresponding to specified entry, or 
   * null if no such entry ID exists.
   */
  public Element findEntry( String id )
  {
    // The search runs across all products and returns the first entry with an exact id match.
    if ( !this.hasDocument() ) return null;
    try
    {
      String xpath = "/release_notes/product/entry";  //$NON-NLS-1$
      List entry_list = this.selectNodes2(xpath);
      if ( entry_list == null ) return null;
      for ( Iterator entries = entry_list.iterator(); entries.hasNext(); )
      {
        Element entry = (Element)entries.next();
        String entry_id = entry.getAttributeValue("id"); //$NON-NLS-1$
        if ( entry_id != null )
          if ( entry_id.equals(id) ) return entry;
      }
    }
    catch (Exception ex) { return null; }
    return null;
  }

  /**
   * Get array of all release note entries associated with a particular product
   * named in the ReleaseNotes.
   * 
   * @param prod_id String (ID for product for which to return note 
   * entries, or <code>null</code> for all products) that is associated with a
   * <code>&lt;product&gt;</code> element's <code>@id</code> attribute value
   * @param act_only boolean (set to <code>true</code> to skip entries 
   * that have <code>@active="false"</code>)
   * 
   * @return <code>Vector</code> object containing all the <code>Properties</code> 
   * entry elements associated with the specified <code>prod_id</code> product, 
   * where each 
   * <code>Properties</code> element represents an entry with the following 
   * properties:
   * <ol><li><code>@id</code> value from the <code>&lt;entry&gt;</code> element (<code>id</code>)</li>
   * <li><code>@date</code> value from the <code>&lt;entry&gt;</code> element (<code>date</code>)</li>
   * <li><code>@active</code> value from the <code>&lt;entry&gt;</code> element (<code>active</code>)</li>
   * <li><code>@change</code> value from the <code>&lt;entry&gt;</code> element (<code>change</code>)</li>
   * <li><code>@categories</code> value from the <code>&lt;entry&gt;</code> element (<code>categories</code>),
   * a comma-separated list of category IDs that this entry is associated with</li>
   * <li><code>@editions</code> value from the <code>&lt;entry&gt;</code> element (<code>editions</code>),
   * a comma-separated list of edition IDs that this entry is associated with</li>
   * <li>the entry's <code>&lt;title&gt;</code> element value (<code>title</code>)</li>
   * <li>the entry's <code>&lt;text&gt;</code> sub-element's <code>&lt;line&gt;</code>
   * values (<code>text</code>), where a newline character is appended to 
   * each line</li>
   * <li>the text of each <code>&lt;link&gt;</code> element, as
   * property <code>link_name_N</code> (where <code>N</code> is the 
   * 1-based position of the link)</li>
   * <li>the <code>@url</code> of each <code>&lt;link&gt;</code> element, as
   * property <code>link_url_N</code> (where <code>N</code> is the 
   * 1-based position of the link)</li></ol>
   * If returns <code>null</code>, then the ReleaseNotes XML tree has not yet
   * been loaded or it somehow got broken.
   * <p>
   * Note that it is not necessary for there to be at least one 
   * element in the returned <code>Vector</code> object, since 
   * it is possible for a product to have no notes associated
   * with it.
   */
  public Vector getEntries( String prod_id, boolean act_only )
  {
    if ( !this.hasDocument() ) return null;
    Vector entries = new Vector(0);
    try
    {
      String xpath = "/release_notes/product/entry"; //$NON-NLS-1$ // assume we want to get all entries for all products
      if ( prod_id != null ) xpath = "/release_notes/product[@id=\"" + prod_id + "\"]/entry"; //$NON-NLS-1$ //$NON-NLS-2$ // select entries for this product
      List nodes = this.selectNodes2(xpath); // perform selection
      if ( nodes == null ) return null;
      for ( Iterator products = nodes.iterator(); products.hasNext(); ) // loop over array of nodes
      {
        Element element = (Element)products.next(); // grab single <entry> element
        Properties prop = new Properties(); // empty properties for storing entry attributes, title, description
        // get <entry> element's attribute values
        Attribute attr = element.getAttribute("id"); //$NON-NLS-1$ // get <entry> element's id value
        prop.setProperty("id",attr != null ? attr.getValue() : ""); //$NON-NLS-1$ //$NON-NLS-2$ // add id to properties object
        attr = element.getAttribute("date"); //$NON-NLS-1$
        prop.setProperty("date",attr != null ? attr.getValue() : ""); //$NON-NLS-1$ //$NON-NLS-2$
        attr = element.getAttribute("active"); //$NON-NLS-1$
        // Only the exact value "false" hides an entry, and only when act_only is true. Any other
        // value, or a missing attribute, keeps it.
        if ( act_only && attr != null )
          if ( attr.getValue().equals("false") ) continue; //$NON-NLS-1$
        prop.setProperty("active",attr != null ? attr.getValue() : ""); //$NON-NLS-1$ //$NON-NLS-2$
        attr = element.getAttribute("change"); //$NON-NLS-1$
        prop.setProperty("change",attr != null ? attr.getValue() : ""); //$NON-NLS-1$ //$NON-NLS-2$
        // categories
        attr = element.getAttribute("categories"); //$NON-NLS-1$
        prop.setProperty("categories",attr != null ? attr.getValue() : ""); //$NON-NLS-1$ //$NON-NLS-2$
        // editions
        attr = element.getAttribute("editions"); //$NON-NLS-1$
        prop.setProperty("editions",attr != null ? attr.getValue() : ""); //$NON-NLS-1$ //$NON-NLS-2$
        // get <entry> element's sub-element values, mostly text
        String temp = element.getChildText("title"); //$NON-NLS-1$ // grab entry title as String
        prop.setProperty("title",temp != null ? temp : ""); //$NON-NLS-1$ //$NON-NLS-2$ // add title to properties object
        StringBuilder sb1 = new StringBuilder(0); // we'll use a StringBuilder to append all the lines in the <text> sub-element for this entry
        Element xml_text = element.getChild("text"); // get <text> sub-element for this entry. //$NON-NLS-1$
        if ( xml_text != null )
          if ( xml_text.getChildren("line") != null ) // access <text> sub-element children array
          {
            for ( Iterator text_lines = xml_text.getChildren("line").iterator(); text_lines.hasNext(); ) // loop over children
            {
              temp = ((Element)text_lines.next()).getText(); // grab next <line> child element as String
              // Every line, the last one included, is followed by '\n'. For example, lines "a" and
              // "b" produce "a\nb\n".
              if ( temp != null ) sb1.append(temp + '\n'); // add <line> element text to StringBuilder followed by newline
            }
          }
        prop.setProperty("text",sb1.toString()); //$NON-NLS-1$ // add entire entry description text to properties object
        if ( element.getChildren("link") != null ) // access <link> children array
        {
          int count = 0;
          for ( Iterator links_it = element.getChildren("link").iterator(); links_it.hasNext(); ) // loop over children
          {
            Element link = (Element)links_it.next();
            // The count starts at 1, so the first link is stored as link_name_1 and link_url_1.
            ++count;
            String line = link.getText();
            prop.setProperty("link_name_" + count,line != null ? line : "");  //$NON-NLS-1$ //$NON-NLS-2$
            Attribute url = link.getAttribute("url"); //$NON-NLS-1$
            prop.setProperty("link_url_" + count,url != null ? url.getValue() : ""); //$NON-NLS-1$//$NON-NLS-2$
          }
        }
        entries.addElement(prop); // add the Properties object to our entries array
      }
    }
    catch (Exception ex) 
    {
      entries.removeAllElements();
      entries = null; 
    }
    return entries;
  }


  //***********************
  // CATEGORIES/CATEGORY
  //***********************

  /**
   * Get code and name of all defined categories.
   * 
   * @return Vector storing all known category <code>String</code> pair arrays, where each 
   * array's first slot (i.e., <code>[0]</code>) contains the category code and 
   * each array's second slot (i.e., <code>[1]</code>) contains the corresponding textual
   * category name.  If method fails for some reason, then null is returned.
   */
  public Vector getCategories()
  {
    if ( !this.hasDocument() ) return null;
    Vector all_cats = new Vector(0);
    try
    {
      List categories = this.selectNodes2("/release_notes/category");
      if ( categories == null ) return null;
      String[] code_name = null;
      Attribute attr = null;
      for ( Iterator cats = categories.iterator(); cats.hasNext(); )
      {
        Element category = (Element)cats.next();
        attr = category.getAttribute("id"); //$NON-NLS-1$
        String code = (attr != null) ? attr.getValue() : ""; //$NON-NLS-1$
        // A category with no text gets an empty name rather than null.
        String name = category.getText(); if ( name == null ) name = ""; //$NON-NLS-1$
        code_name = new String[]{ code, name }; // code first, name second
        all_cats.addElement(code_name);
      }
    }
    catch (Exception ex) 
    {
      all_cats.removeAllElements();
      all_cats = null; 
    }
    return all_cats;
  }


  /**
   * Get Hashtable of all defined categories (code to name).
   */
  public Hashtable getCategoryNames()
  {
    Vector v1 = this.getCategories();
    if ( v1 == null ) return null;
    Hashtable ht = new Hashtable(0);
    for ( Iterator cats = v1.iterator(); cats.hasNext(); )
    {
      String[] code_name = (String[])cats.next();
      // When two categories share a code, the later one's name replaces the earlier one.
      ht.put(code_name[0],code_name[1]);
    }
    return ht;
  }


  //***********************
  // EDITIONS/EDITION
  //***********************

  /**
   * Get code and name of all defined editions.
   * 
   * @return <code>Vector</code> storing all known edition <code>String</code> pair arrays, where each 
   * array's first slot (i.e., <code>[0]</code>) contains the edition code and 
   * each array's second slot (i.e., <code>[1]</code>) contains the textual 
   * edition name.  If method fails for some reason, then null is returned.
   */
  public Vector getEditions()
  {
    if ( !this.hasDocument() ) return null;
    Vector all_services = new Vector(0);
    try
    {
      List ed_list = this.selectNodes2("/release_notes/edition");
      if ( ed_list == null ) return null;
      String[] code_name = null;
      Attribute attr = null;
      for ( Iterator eds = ed_list.iterator(); eds.hasNext(); )
      {
        Element edition = (Element)eds.next();
        attr = edition.getAttribute(("id")); //$NON-NLS-1$
        String code = (attr != null) ? attr.getValue() : ""; //$NON-NLS-1$
        String name = edition.getText(); if ( name == null ) name = ""; //$NON-NLS-1$
        code_name = new String[]{ code, name }; // code first, name second
        all_services.addElement(code_name);
      }
    }
    catch (Exception ex) 
    {
      all_services.removeAllElements();
      all_services = null; 
    }
    return all_services;
  }

  /**
   * Get Hashtable of all defined editions (code to name).
   */
  public Hashtable getEditionNames()
  {
    Vector v1 = this.getEditions();
    if ( v1 == null ) return null;
    Hashtable ht = new Hashtable(0);
    for ( Iterator eds = v1.iterator(); eds.hasNext(); )
    {
      String[] code_name = (String[])eds.next();
      // When two editions share a code, the later one's name replaces the earlier one.
      ht.put(code_name[0],code_name[1]);
    }
    return ht;
  }


  //***********************
  // LOCALE
  //***********************

  /**
   * Get locale code for this ReleaseNotes.
   * 
   * @return <code>LocaleId</code> matching locale of this <code>ReleaseNotes</code>, or <code>null</code> if
   * XML tree not loaded or broken.
   */
  public LocaleId getLocale()
  {
    // Returns null if the locale attribute is missing or cannot be converted.
    try{ return LocaleId.fromString(this.selectAttributeValue("/release_notes/@locale")); } catch (Exception ex) { return null; }
  }


  //***********************
  // TRANSLATE (codes ==> names)
  //***********************

  /**
   * Translate the specified comma-delimited list (products, categories, 
   * and editions are possible values) into a list of names 
   * matching codes.
   * 
   * @param list String (comma-delimited list of codes whose names to 
   * return) containing codes
   * @param ht_entries Hashtable containing key (entry code) and value 
   * (entry name) pairs (get value for specified key using <code>get(Object key)</code>)
   * @return <code>String</code> containing translated comma-delimited list
   */
  public String translateList( String list, Hashtable ht_entries )
  {
    String names = ""; //$NON-NLS-1$
    // Both commas and spaces separate codes. Unknown codes pass through unchanged, so "bug,sec"
    // with only bug mapped to "Bug" yields "Bug, sec".
    StringTokenizer st = new StringTokenizer(list,", "); //$NON-NLS-1$
    while ( st.hasMoreTokens() )
    {
      String code = st.nextToken();
      String name = (String)ht_entries.get(code);
      if ( name == null ) name = code;
      names += name;
      if ( st.hasMoreTokens() ) names += ", "; //$NON-NLS-1$
    }
    return names;
  }


  //***********************
  // TYPES
  //***********************

  /**
   * Get hard-coded list of available entry types.
   * 
   * @return Vector storing all known entry type <code>String</code> pair arrays, where each 
   * array's first slot (i.e., <code>[0]</code>) contains the entry type 
   * constant (e.g,. {@link #TYPE_BUGFIX}) and each array's second slot 
   * (i.e., <code>[1]</code>) contains the textual entry type name.
   */
  public Vector getTypes()
  {
    Vector types = new Vector(0);
    // Types appear in this fixed order. Their labels come from ReleaseNotesDialog's localized
    // texts.
    String[] code_name = new String[]{ ReleaseNotes.TYPE_NEW, CommonsContext.getTextForClass(ReleaseNotesDialog.class,"TYPE_NEW") }; //$NON-NLS-1$ // code first, name second
    types.addElement(code_name);
    code_name = new String[]{ ReleaseNotes.TYPE_ENHANCEMENT, CommonsContext.getTextForClass(ReleaseNotesDialog.class,"TYPE_ENHANCEMENT") }; //$NON-NLS-1$ // code first, name second
    types.addElement(code_name);
    code_name = new String[]{ ReleaseNotes.TYPE_BUGFIX, CommonsContext.getTextForClass(ReleaseNotesDialog.class,"TYPE_BUGFIX") }; //$NON-NLS-1$ // code first, name second
    types.addElement(code_name);
    code_name = new String[]{ ReleaseNotes.TYPE_SECURITY, CommonsContext.getTextForClass(ReleaseNotesDialog.class,"TYPE_SECURITY") }; //$NON-NLS-1$ // code first, name second
    types.addElement(code_name);
    code_name = new String[]{ ReleaseNotes.TYPE_MISC, CommonsContext.getTextForClass(ReleaseNotesDialog.class,"TYPE_MISC") }; //$NON-NLS-1$ // code first, name second
    types.addElement(code_name);
    return types;
  }

  /**
   * Get Hashtable of available entry types (code to name).
   */
  public Hashtable getTypeNames()
  {
    Vector types = this.getTypes();
    if ( types == null ) return null;
    Hashtable ht = new Hashtable(0);
    for ( Iterator iterator = types.iterator(); iterator.hasNext(); )
    {
      String[] code_name = (String[])iterator.next();
      ht.put(code_name[0],code_name[1]);
    }
    return ht;
  }

}
