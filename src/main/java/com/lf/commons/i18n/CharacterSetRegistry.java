package com.lf.commons.i18n;

import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.support.CommonUtils;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Entry point for character set handling.
 *
 * <p>The <code>CharacterSetRegistry</code> is a common entry point
 * for cooperated tools to create unique and verifiable mappings of known
 * character sets.</p>
 *
 * <p>The mime type as a standard way of naming most of the character sets
 * is used as clamp to collect information of a character
 * set in a standard way. This is read from a resource file called
 * <code>character-sets.conf</code>, located in the package of
 * <code>com.lf.commons.resource.ResourceLocator</code>.</p>
 */
public class CharacterSetRegistry
{
  /**
   * Maps upper case character set names to their mime types.
   */
  protected Hashtable mimeTypes;

  /**
   * Maps upper case mime types to character set names, built on demand.
   */
  protected Hashtable namesByMimeType;

  /**
   * Hashtable to hold character set aliases.
   */
  protected Hashtable aliases;

  /**
   * Hashtable to hold available character set by their aliases.
   */
  protected Hashtable aliasIndex;

  /**
   * Maps upper case character set names to their names as configured.
   */
  protected Hashtable names;

  /**
   * Holds the path of configuration resource file to read.
   */
  protected String resourcePath = "character-sets.conf";

  /**
   * Creates a new object of type <code>CharacterSetRegistry</code>.
   *
   * <p>Constructs a registry for character set imformation
   * by detection of character sets through standard mime types.
   * The mime types are stored in a resource file at default location.</p>
   *
   * @exception RuntimeException if resource could not be imported.
   */
  public CharacterSetRegistry()
  {
    super();

    load();
  }

  /**
   * Initialize the character sets information from the resource file.
   *
   * @exception RuntimeException if resource could not be imported.
   */
  protected void load()
  {
    // init the hashtables previously
    aliases = new Hashtable(0);
    // The alias and mime indexes are rebuilt lazily from these tables, so a reload must reset them
    // as well, or they may keep answering from old data.
    mimeTypes = new Hashtable(0);
    names = new Hashtable(0);

    String in, name, val;
    String[] list;
    PropertyConfiguration prop;
    int i=1, n=-1;
    boolean done = false;

    try {
      prop = new PropertyConfiguration();
      prop.load(com.lf.commons.resource.ResourceLocator.
        class.getResourceAsStream(resourcePath));
    } catch (Exception e) {
      throw new RuntimeException("Resource file could not be imported!");
    }

    // go on as long as
    while (!done) {
      // set defaults for current page...
      n = 1;
      list = null;

      // check if page available
      try { name =
          (String)prop.getTypedValue("CS_"+i+"_NAME",
            String.class.getName());
        // Keys are upper-cased so lookups ignore case, while names keeps the spelling from the
        // configuration file for output.
        val = name.toUpperCase();
      } catch (Exception e) {done = true; continue;}

      // get first alias
      try { in = (String)prop.getTypedValue("CS_"+i+"_AKA_"+n,
          String.class.getName());
        // Aliases are read as CS_i_AKA_1, CS_i_AKA_2 and so on until the first missing index. A
        // set with no AKA_1 has no entry in the alias table.
        list = new String[1];
        list[0] = in;
        n++;
      } catch (Exception e) {n = -1;}

      while (n != -1) {
        try { list = (String[])CommonUtils.appendToArray(list,
            (String)prop.getTypedValue("CS_"+i+"_AKA_"+n,
              String.class.getName()));
          n++;
      } catch (Exception e) {n = -1;}
      }

      // add to hashtable too
      if (list != null) {
        aliases.put(val, list);
      }

      // get defaults if possible
      try { in = (String)prop.getTypedValue("CS_"+i+"_MIME",
        String.class.getName());
      // but if not, just switch to the name given above
      } catch (Exception e) { in = name;}

      mimeTypes.put(val, in);
      names.put(val, name);

      // increase page counter and try next page
      i++;
    }
  }

  /**
   * Clears the held tables if this object is no more used.
   */
  @Override
  protected void finalize() throws Throwable
  {
    super.finalize();

    if (mimeTypes != null) {
      mimeTypes.clear();
    }

    if (namesByMimeType != null) {
      namesByMimeType.clear();
    }

    if (aliases != null) {
      aliases.clear();
    }

    if (aliasIndex != null) {
      aliasIndex.clear();
    }

    if (names != null) {
      names.clear();
    }
  }

  /**
   * Return related mimetype to passed character set name.
   *
   * <p>The mime type is a standard way within the internet
   * community to name character sets. This method returns
   * the MIME string for passed character set name if available.
   * The character set name is not case sensitive.</p>
   *
   * @return A reference to a mime type string or <code>null</code> if not
   * defined.
   */
  public String getMimeType(String burl)
  {
    return (String)mimeTypes.get(burl.toUpperCase());
  }

  /**
   * Return the character set name for the related MIME
   * string passed.
   *
   * <p>The mime type is a standard way within the internet
   * community to name character sets. This method returns
   * the MIME information for passed character set to the 
   * initial name implying which character set is assigned
   * to the passed mime type.</p>
   *
   * @return A character set name object (see the practice
   * of naming character sets) or <code>null</code> if no related
   * entry available.
   */
  public String getNameByMimeType(String url)
  {
    try {
      // The first call throws a NullPointerException here because the table is not built yet. The
      // catch then falls through to build it.
      return (String)namesByMimeType.get(url.toUpperCase());
    } catch (Exception e) {;}

    Enumeration keys;
    String key, val;

    // We don't get an answer through the hashtable so
    // create the hashtable now and try again
    if (namesByMimeType == null) {
      namesByMimeType = new Hashtable(0);

      // build up new table
      keys = mimeTypes.keys();
      while (keys.hasMoreElements()) {
        key = (String)keys.nextElement();
        // If two character sets share a mime type, the one enumerated last wins, and Hashtable
        // order is not defined.
        val = ((String)mimeTypes.get(key)).toUpperCase();

        namesByMimeType.put(val, names.get(key));
      }
    }

    // again, get an answer
    return (String)namesByMimeType.get(url.toUpperCase());
  }

  /**
   * Return a list of aliases knwon for the passed
   * character set.
   *
   * <p>The aliases are related to the
   * character set names passed and can be used
   * in the same manner as character sets are used.</p>
   *
   * @return A list of alias string objects representing the
   * known aliases by name to the character set name passed
   * or <code>null</code> if no aliases supported for the parameter set
   * passed.
   */
  public String[] getAliases(String burl)
  {
    return (String[])aliases.get(burl.toUpperCase());
  }

  /**
   * Return the character set name for the related aliases
   * string passed.
   *
   * <p>This method returns the correct name for the character
   * set which is known by the given alias name.</p>
   *
   * @return A character set name object (see the practice
   * of naming character sets) or <code>null</code> if no related
   * entry available.
   */
  public String getNameByAlias(String url)
  {
    try {
      // This lookup works like getNameByMimeType: the index is built on the first failed lookup,
      // and it never changes after that even if an alias is added later.
      return (String)aliasIndex.get(url.toUpperCase());
    } catch (Exception e) {;}

    Enumeration keys;
    String key, val;

    // We don't get an answer through the hashtable so
    // create the hashtable now and try again
    if (aliasIndex == null) {
      aliasIndex = new Hashtable(0);

      // build up new table
      keys = aliases.keys();
      while (keys.hasMoreElements()) {
        key = (String)keys.nextElement();
        String kvals[] = (String[])aliases.get(key);

        for (int i=0; i < kvals.length; i++) {
          val = kvals[i].toUpperCase();
          // An alias shared by two sets maps to whichever set is enumerated last.
          aliasIndex.put(val, names.get(key));
        }
      }
    }

    // again, get an answer
    return (String)aliasIndex.get(url.toUpperCase());
  }

  /**
   * Returns the list of defined known mimetypes.
   *
   * <p>Thelist of known mimetypes can be used to 
   * seek for related character sets.</p>
   *
   * @return A sorted vector of string objects representing known
   * mimetypes.
   */
  public Vector getMimeTypes()
  {
    // Values are not de-duplicated, so a mime type shared by several sets appears once per set.
    Vector mimes = new Vector(0);

    Enumeration values = mimeTypes.elements();
    while (values.hasMoreElements()) {
      mimes.addElement((String)values.nextElement());
    }

    // Give back the sorted list
    java.util.Collections.sort(mimes);
    return mimes;
  }

  /**
   * Returns the list of known character sets.
   *
   * <p>The list of known names can be used to 
   * seek for related character sets. The character
   * set name can be used as standard name in most of
   * the component and tool details.</p>
   *
   * @return A sorted vector of string objects representing known
   * character sets.
   */
  public Vector getNames()
  {
    Vector nms = new Vector(0);

    Enumeration keys = mimeTypes.keys();
    while (keys.hasMoreElements()) {
      // Iterating over the mimeTypes keys gives one name per loaded entry, because load() always
      // fills mimeTypes and names together.
      nms.addElement(names.get(keys.nextElement()));
    }

    // Give back the sorted list
    java.util.Collections.sort(nms);
    return nms;
  }

}
