package com.lf.commons.dialogs;

import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

import org.jdom.Element;

/**
 * The <code>EntryDateComparator</code> class is a comparator
 * for ordering <code>&lt;entry&gt;</code> elements by date, newest first.
 */
class EntryDateComparator implements Comparator {

  /**
   * Normal constructor with no special initialization.
   */
  EntryDateComparator( ReleaseNotes rn, SimpleDateFormat sdf, Date dt )
  {
    releaseNotes = rn;
    format = sdf;
    defaultDate = dt;
  }

  final ReleaseNotes releaseNotes;
  final SimpleDateFormat format;
  final Date defaultDate;

  /**
   * Compares two <code>&lt;entry&gt;</code> elements by their date attribute so
   * that newer entries come first.  Elements whose date cannot be parsed are
   * treated as having the default date.
   */
  public int compareDates( Element e1, Element e2 )
  {
    Date date1 = null;
    try{ date1 = format.parse(e1.getAttributeValue("date")); } catch (Exception ex) { date1 = null; } //$NON-NLS-1$
    // Entries whose date cannot be parsed compare as the date given at construction.
    if ( date1 == null ) date1 = defaultDate;
    Date date2 = null;
    try{ date2 = format.parse(e2.getAttributeValue("date")); } catch (Exception ex) { date2 = null; } //$NON-NLS-1$
    if ( date2 == null ) date2 = defaultDate;
    // The arguments are reversed to give newest-first order. For example, 2021-05-01 against
    // 2021-01-01 returns a negative value, so the May entry sorts first.
    return date2.compareTo(date1);
  }

  /**
   * Check whether the element is not <code>null</code>.
   * 
   * @param node <code>Element</code> to check against <code>null</code>
   */
  public boolean isPresent( Element node )
  {
    return (node != null);
  } 

  /**
   * Compare two <code>&lt;entry&gt;</code> elements.
   * @see java.util.Comparator#compare( Object obj1, Object obj2 )
   */
  @Override
  public int compare( Object obj1, Object obj2 )
  {
    return this.compareDates( (Element)obj1, (Element)obj2 );
  }

}
