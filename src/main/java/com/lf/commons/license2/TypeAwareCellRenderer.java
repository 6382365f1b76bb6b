/*
 * Picks a renderer for each table cell and draws the cell with it. A renderer registered for the
 * visible column key comes first. Otherwise one is chosen by the exact runtime class name of the
 * value, created once and cached, and a String renderer is used for class names not in the list.
 * If neither yields a renderer, this component draws the value as plain text. Renderers that
 * implement Appearance take the search provider's settings and the current search text, and
 * applySettings and setSearchText pass later changes to every cached and custom renderer.
 */
package com.lf.commons.license2;

import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.license2.renderer.BooleanRenderer;
import com.lf.commons.license2.renderer.ByteArrayRenderer;
import com.lf.commons.license2.renderer.ByteRenderer;
import com.lf.commons.license2.renderer.CharArrayRenderer;
import com.lf.commons.license2.renderer.CharacterRenderer;
import com.lf.commons.license2.renderer.ColorRenderer;
import com.lf.commons.license2.renderer.DateCellRenderer;
import com.lf.commons.license2.renderer.DoubleRenderer;
import com.lf.commons.license2.renderer.FloatRenderer;
import com.lf.commons.license2.renderer.IntegerRenderer;
import com.lf.commons.license2.renderer.LongRenderer;
import com.lf.commons.license2.renderer.ShortRenderer;
import com.lf.commons.license2.renderer.StringArrayRenderer;
import com.lf.commons.license2.renderer.StringCellRenderer;

import java.awt.Color;
import java.awt.Component;
import java.beans.Beans;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * One instance serves the whole table, and it hands most cells to other renderers.
 */
public class TypeAwareCellRenderer extends DefaultTableCellRenderer {
  
  /**
   * Gives the column key lookup, the search provider, the search field, and the listener passed to
   * highlighters.
   */
  protected LicenseAgreementsPanel owner = null;
  /**
   * Maps a fully qualified class name such as "java.lang.Integer" to its renderer instance, so
   * each type's renderer is built only once.
   */
  protected Hashtable rendererCache = null;
  /**
   * Maps a visible column key to a renderer registered for that column. These renderers take
   * precedence over the type-based ones.
   */
  protected Hashtable customRenderers = null;
  
  /**
   * Throws outside design time, and leaves the owner and both tables null.
   */
  public TypeAwareCellRenderer() throws InstantiationException {
    super(); // only allowed at design time (JavaBeans)
    
    if (!Beans.isDesignTime()) {
      throw new InstantiationException("Do not use this constructor!");
    }
  }
  
  public TypeAwareCellRenderer(LicenseAgreementsPanel owner) {
    super();
    
    this.owner = owner;
    rendererCache = new Hashtable(0);
    customRenderers = new Hashtable(0);
  }
  
  /**
   * Both tables are checked for null because the design-time constructor never creates them.
   */
  @Override
  protected void finalize() throws Throwable {
    super.finalize();
    
    if (rendererCache != null) {
      rendererCache.clear();
    }
    
    if (customRenderers != null) {
      customRenderers.clear();
    }
  }
  
  @Override
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
    TableCellRenderer renderer = null;
    
    // A null key skips all lookups, and the cell is drawn by the default code below.
    String key = owner.getVisibleColumnKey(column);
    if (key != null) {
      // Returns null when there is no custom renderer for the key and the value is null, so null
      // cells fall through to the default.
      renderer = resolveRenderer(key, value);
      if (renderer != null) {
        Component associatedRenderer = renderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        return associatedRenderer;
      }
    }
    
    // no joy, return the default
    super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    
    // in case we do have a regular representable value we don't want to put
    // any icon on it!
    super.setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 0));
    // A null value shows empty text and no tooltip. Any other value shows its toString() in both.
    super.setText((value != null) ? value.toString() : "");
    super.setToolTipText((value != null) ? value.toString() : null);
    super.setIcon(null);
    
    return this;
  }
  
  protected TableCellRenderer findRendererByName(String type) {
    // A hit returns the cached instance. A miss for a name not in the chain below stays null and
    // is not cached, so that name is checked again on every call.
    TableCellRenderer result = (TableCellRenderer) rendererCache.get(type);
    
    if (result == null) {
      if (type.equals(String.class.getName())) {
        result = new StringCellRenderer();
      } else if (type.equals(byte[].class.getName())) {
        result = new ByteArrayRenderer();
      } else if (type.equals(String[].class.getName())) {
        result = new StringArrayRenderer();
      } else if (type.equals(Integer.class.getName())) {
        result = new IntegerRenderer();
      } else if (type.equals(Long.class.getName())) {
        result = new LongRenderer();
      } else if (type.equals(Short.class.getName())) {
        result = new ShortRenderer();
      } else if (type.equals(Byte.class.getName())) {
        result = new ByteRenderer();
      } else if (type.equals(Double.class.getName())) {
        result = new DoubleRenderer();
      } else if (type.equals(Float.class.getName())) {
        result = new FloatRenderer();
      } else if (type.equals(Boolean.class.getName())) {
        result = new BooleanRenderer();
      } else if (type.equals(Character.class.getName())) {
        result = new CharacterRenderer();
      } else if (type.equals(char[].class.getName())) {
        result = new CharArrayRenderer();
      } else if (type.equals(Date.class.getName())) {
        result = new DateCellRenderer();
      } else if (type.equals(Color.class.getName())) {
        result = new ColorRenderer();
      }
      
      // A new renderer is configured only if it implements Appearance and the provider supplies
      // settings. Later settings changes reach it through applySettings.
      if (result != null) {
        rendererCache.put(type, result);
        if (owner.searchProvider != null) {
          if (result instanceof Appearance) {
            PropertyConfiguration settings = owner.searchProvider.createPanel();
            if (settings != null) { // may be null
              configureHighlighter((Appearance) result, settings);
            }
          }
        }
      }
    }
    
    return result;
  }
  
  /**
   * Matches the exact runtime class, not supertypes. For example, a java.sql.Timestamp value has a
   * different name from java.util.Date, so it finds no renderer here and resolveRenderer falls
   * back to the String renderer.
   */
  protected TableCellRenderer findRenderer(Class cls) {
    return findRendererByName(cls.getName());
  }
  
  protected void clearRendererCache() {
    rendererCache.clear();
  }
  
  protected boolean hasRenderer(String type) {
    return rendererCache.containsKey(type);
  }
  
  protected boolean hasRendererFor(Class cls) {
    return rendererCache.containsKey(cls.getName());
  }
  
  /**
   * Null settings leave every renderer unchanged. Otherwise both the type cache and the custom
   * table are walked, and only Appearance renderers are touched.
   */
  protected void applySettings(PropertyConfiguration settings) {
    if (settings == null) {
      return;
    }
    
    Enumeration keys = rendererCache.keys();
    while (keys.hasMoreElements()) {
      Object key = keys.nextElement();
      TableCellRenderer value = (TableCellRenderer) rendererCache.get(key);
      if (value instanceof Appearance) {
        Appearance highlighter = (Appearance) value;
        
        configureHighlighter(highlighter, settings);
      }
    }
    
    keys = customRenderers.keys();
    while (keys.hasMoreElements()) {
      Object key = keys.nextElement();
      TableCellRenderer value = (TableCellRenderer) customRenderers.get(key);
      if (value instanceof Appearance) {
        Appearance highlighter = (Appearance) value;
        
        configureHighlighter(highlighter, settings);
      }
    }
  }
  
  /**
   * Gives the search text to every renderer that marks found values.
   */
  protected void setSearchText(String text) {
    // Both tables are covered, so custom column renderers and cached type renderers show the same
    // search text.
    Enumeration renderers = rendererCache.elements();
    while (renderers.hasMoreElements()) {
      Object renderer = renderers.nextElement();
      if (renderer instanceof Appearance)
        ((Appearance) renderer).setText(text);
    }
    renderers = customRenderers.elements();
    while (renderers.hasMoreElements()) {
      Object renderer = renderers.nextElement();
      if (renderer instanceof Appearance)
        ((Appearance) renderer).setText(text);
    }
  }
  
  protected void configureHighlighter(Appearance highlighter, PropertyConfiguration settings) {
    // Locks the renderer so that its settings are all changed within one synchronized block.
    synchronized (highlighter) {
      highlighter.setListener(owner);
      highlighter.setBackground(Color.YELLOW);
      // Padding is 1 by default and 2 when the "radioButtonRegex" setting is true.
      int padding = 1;
      boolean radioButtonPatternSet = settings.getBoolean("radioButtonRegex");
      if (radioButtonPatternSet) {
        padding = 2;
      }
      
      highlighter.setPadding(padding);
      highlighter.setEditable(settings.getBoolean("checkBoxCase"));
      highlighter.setSelectable(settings.getBoolean("checkBoxWords"));
      highlighter.setBold(settings.getBoolean("checkBoxHighlightOnTheFly"));
      // Takes the search text from the search field at the moment of configuring. After that,
      // setSearchText keeps it current.
      highlighter.setText(owner.searchField.getSearchText());
    }
  }
  
  /**
   * A second call with the same key replaces the earlier renderer for that column.
   */
  protected void registerCustomRenderer(String key, TableCellRenderer renderer) {
    customRenderers.put(key, renderer);
    
    if (owner.searchProvider != null) {
      if (renderer instanceof Appearance) {
        PropertyConfiguration settings = owner.searchProvider.createPanel();
        if (settings != null) { // may be null
          configureHighlighter((Appearance) renderer, settings);
        }
      }
    }
  }
  
  protected void clearCustomRenderers() {
    customRenderers.clear();
  }
  
  protected boolean hasCustomRenderer(String key) {
    return customRenderers.containsKey(key);
  }
  
  protected TableCellRenderer getCustomRenderer(String key) {
    return (TableCellRenderer) customRenderers.get(key);
  }
  
  /**
   * A custom renderer wins even for a null value. With no custom renderer, a value of an unlisted
   * type, for example a Long[], gets the String renderer, and a null value yields null.
   */
  protected TableCellRenderer resolveRenderer(String key, Object value) {
    TableCellRenderer renderer = (TableCellRenderer) customRenderers.get(key);
    if (renderer == null && value != null) { // no user given renderer
      renderer = findRenderer(value.getClass());
      if (renderer == null) {
        renderer = findRenderer(String.class);
      }
    }
    
    return renderer;
  }
  
}
