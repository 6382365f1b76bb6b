package com.lf.commons.xml;

import com.lf.commons.support.StringUtils;
import com.lf.commons.web.message.XmlMessage;

import java.beans.Beans;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.regex.Pattern;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.xpath.XPath;

public final class XmlUtils
{
	/**
	 * The constructor throws outside design time, so this class is used only through its static
	 * methods.
	 */
	public XmlUtils() throws InstantiationException
	{
		if (!java.beans.Beans.isDesignTime())
		{
			throw new InstantiationException("Do not use this constructor!");
		}
	}

	public static String toXmlName(String str)
	{
		StringBuffer name = new StringBuffer(10);
		// lastPos is 1 while the output ends with an inserted '_'. This collapses a run of illegal
		// characters into a single '_', so "a  b" becomes "a_b".
		int lastPos = 0;

		// Empty input is not handled: charAt(0) throws StringIndexOutOfBoundsException, so callers
		// must pass at least one character. A null string throws NullPointerException.
		if (str.charAt(0)=='_' ||
		    str.charAt(0)==':' ||
			  isXmlNameStartChar(str.charAt(0)))
		{
		  // A legal start character can still need a prefix, because names starting with "xml" in
		  // any case are reserved. For example, "XmlData" becomes "_XmlData".
		  if (str.length()>=3 && str.substring(0, 3).toLowerCase().equals("xml"))
		  {
		    name.append('_');
		    lastPos = 1;
		  }
		}
		else
		{
			// An illegal first character is not dropped here. A '_' is added in front, and the
			// loop below still copies that character if it is a valid name character. For example,
			// "1a b" becomes "_1a_b".
			name.append('_');
			lastPos = 1;
		}

		for(int i=0; i<str.length(); i++)
		{
			if (!isXmlNameChar(str.charAt(i)))
			{
				// An illegal last character is dropped instead of replaced, so "ab!" becomes "ab".
				// The lastPos check also stops a second '_' right after the prefix added above.
				if (lastPos==0 && i<str.length()-1)
				{
					name.append('_');
				  lastPos = 1;
				}
			}
			else
			{
				name.append(str.charAt(i));
				lastPos = 0;
			}
		}

		return name.toString();
	}

	/**
	 * Replaces the five markup characters with their predefined entities, for example "a<b"
	 * becomes "a&lt;b". Characters outside the XML character ranges are replaced by escapeStr, or
	 * dropped when escapeStr is null. Null and empty input are returned unchanged.
	 */
	public static String escapeText(String xml, String escapeStr)
	{
		if (xml == null)
		{
			return xml;
		}

		if (xml.length() == 0)
		{
			return xml;
		}

		StringBuilder sb = new StringBuilder(10);
		char[] chars = xml.toCharArray();

		for (int i = 0; i < chars.length; i++)
		{
			// Each char is tested on its own as a UTF-16 code unit. A supplementary character
			// arrives as two surrogate halves, and both fall outside the accepted ranges.
			if ((chars[i] == 0x9) ||
			    (chars[i] == 0xA) ||
			    (chars[i] == 0xD) ||
			    ((chars[i] >= 0x20) &&
			     (chars[i] <= 0xD7FF)) ||
			    ((chars[i] >= 0xE000) &&
			     (chars[i] <= 0xFFFD)) ||
			    ((chars[i] >= 0x10000) &&
			     (chars[i] <= 0x10FFFF)))
			{
				// Escaping happens only after the legality test, so a legal markup character is
				// always written as an entity and never passed to escapeStr.
				if (chars[i]=='<')
				{
					sb.append("&lt;");
				}
				else if (chars[i]=='>')
				{
					sb.append("&gt;");
				}
				else if (chars[i]=='&')
				{
					sb.append("&amp;");
				}
				else if (chars[i]=='\'')
				{
					sb.append("&apos;");
				}
				else if (chars[i]=='"')
				{
					sb.append("&quot;");
				}
				else
				{
					sb.append(chars[i]);
				}
			}
			else
			{
				if (escapeStr != null)
				{
					sb.append(escapeStr);
				}
			}
		}

		return sb.toString();
	}

  /**
   * Returns false on the first character outside the XML character ranges. When isEntity is false,
   * it also rejects the five characters that escapeText would turn into entities. Pass isEntity as
   * true for text that is already escaped. A null text throws NullPointerException.
   */
  public static boolean isLegalXmlText(String text, boolean isEntity)
  {
    char[] chars = text.toCharArray();

    for (int i=0; i<chars.length; i++)
    {
      if ((chars[i] != 0x9) &&
          (chars[i] != 0xA) &&
          (chars[i] != 0xD) &&
          ((chars[i] < 0x20) || (chars[i] > 0xD7FF)) &&
          ((chars[i] < 0xE000) || (chars[i] > 0xFFFD)) &&
          ((chars[i] < 0x10000) || (chars[i] > 0x10FFFF)))
      {
        return false;
      }

      if (!isEntity)
      {
        if (chars[i]=='<')
        {
          return false;
        }
        else if (chars[i]=='>')
        {
          return false;
        }
        else if (chars[i]=='&')
        {
          return false;
        }
        else if (chars[i]=='\'')
        {
          return false;
        }
        else if (chars[i]=='"')
        {
          return false;
        }
      }
    }

    return true;
  }

  /**
   * Letter ranges that may begin an XML name. '_' and ':' are not in this list, so toXmlName
   * checks them separately for the first character.
   */
  public static boolean isXmlNameStartChar(char ch)
  {
		if ((ch >= 'A' && ch <= 'Z') ||
		    (ch >= 'a' && ch <= 'z') ||
				(ch >= 0xC0 && ch <= 0xD6) ||
				(ch >= 0xD8 && ch <= 0xF6) ||
				(ch >= 0xF8 && ch <= 0xFF) ||
				(ch >= 0x0100 && ch <= 0x0131) ||
				(ch >= 0x0134 && ch <= 0x013E) ||
				(ch >= 0x0141 && ch <= 0x0148) ||
				(ch >= 0x014A && ch <= 0x017E) ||
				(ch >= 0x0180 && ch <= 0x01C3) ||
				(ch >= 0x01CD && ch <= 0x01F0) ||
				(ch >= 0x01F4 && ch <= 0x01F5) ||
				(ch >= 0x01FA && ch <= 0x0217) ||
				(ch >= 0x0250 && ch <= 0x02A8) ||
				(ch >= 0x02BB && ch <= 0x02C1) ||
				(ch == 0x0386) ||
				(ch >= 0x0388 && ch <= 0x038A) ||
				(ch == 0x038C) ||
				(ch >= 0x038E && ch <= 0x03A1) ||
				(ch >= 0x03A3 && ch <= 0x03CE) ||
				(ch >= 0x03D0 && ch <= 0x03D6) ||
				(ch == 0x03DA) ||
				(ch == 0x03DC) ||
				(ch == 0x03DE) ||
				(ch == 0x03E0) ||
				(ch >= 0x03E2 && ch <= 0x03F3) ||
				(ch >= 0x0401 && ch <= 0x040C) ||
				(ch >= 0x040E && ch <= 0x044F) ||
				(ch >= 0x0451 && ch <= 0x045C) ||
				(ch >= 0x045E && ch <= 0x0481) ||
				(ch >= 0x0490 && ch <= 0x04C4) ||
				(ch >= 0x04C7 && ch <= 0x04C8) ||
				(ch >= 0x04CB && ch <= 0x04CC) ||
				(ch >= 0x04D0 && ch <= 0x04EB) ||
				(ch >= 0x04EE && ch <= 0x04F5) ||
				(ch >= 0x04F8 && ch <= 0x04F9) ||
				(ch >= 0x0531 && ch <= 0x0556) ||
				(ch == 0x0559) ||
				(ch >= 0x0561 && ch <= 0x0586) ||
				(ch >= 0x05D0 && ch <= 0x05EA) ||
				(ch >= 0x05F0 && ch <= 0x05F2) ||
				(ch >= 0x0621 && ch <= 0x063A) ||
				(ch >= 0x0641 && ch <= 0x064A) ||
				(ch >= 0x0671 && ch <= 0x06B7) ||
				(ch >= 0x06BA && ch <= 0x06BE) ||
				(ch >= 0x06C0 && ch <= 0x06CE) ||
				(ch >= 0x06D0 && ch <= 0x06D3) ||
				(ch == 0x06D5) ||
				(ch >= 0x06E5 && ch <= 0x06E6) ||
				(ch >= 0x0905 && ch <= 0x0939) ||
				(ch == 0x093D) ||
				(ch >= 0x0958 && ch <= 0x0961) ||
				(ch >= 0x0985 && ch <= 0x098C) ||
				(ch >= 0x098F && ch <= 0x0990) ||
				(ch >= 0x0993 && ch <= 0x09A8) ||
				(ch >= 0x09AA && ch <= 0x09B0) ||
				(ch == 0x09B2) ||
				(ch >= 0x09B6 && ch <= 0x09B9) ||
				(ch >= 0x09DC && ch <= 0x09DD) ||
				(ch >= 0x09DF && ch <= 0x09E1) ||
				(ch >= 0x09F0 && ch <= 0x09F1) ||
				(ch >= 0x0A05 && ch <= 0x0A0A) ||
				(ch >= 0x0A0F && ch <= 0x0A10) ||
				(ch >= 0x0A13 && ch <= 0x0A28) ||
				(ch >= 0x0A2A && ch <= 0x0A30) ||
				(ch >= 0x0A32 && ch <= 0x0A33) ||
				(ch >= 0x0A35 && ch <= 0x0A36) ||
				(ch >= 0x0A38 && ch <= 0x0A39) ||
				(ch >= 0x0A59 && ch <= 0x0A5C) ||
				(ch == 0x0A5E) ||
				(ch >= 0x0A72 && ch <= 0x0A74) ||
				(ch >= 0x0A85 && ch <= 0x0A8B) ||
				(ch == 0x0A8D) ||
				(ch >= 0x0A8F && ch <= 0x0A91) ||
				(ch >= 0x0A93 && ch <= 0x0AA8) ||
				(ch >= 0x0AAA && ch <= 0x0AB0) ||
				(ch >= 0x0AB2 && ch <= 0x0AB3) ||
				(ch >= 0x0AB5 && ch <= 0x0AB9) ||
				(ch == 0x0ABD) ||
				(ch == 0x0AE0) ||
				(ch >= 0x0B05 && ch <= 0x0B0C) ||
				(ch >= 0x0B0F && ch <= 0x0B10) ||
				(ch >= 0x0B13 && ch <= 0x0B28) ||
				(ch >= 0x0B2A && ch <= 0x0B30) ||
				(ch >= 0x0B32 && ch <= 0x0B33) ||
				(ch >= 0x0B36 && ch <= 0x0B39) ||
				(ch == 0x0B3D) ||
				(ch >= 0x0B5C && ch <= 0x0B5D) ||
				(ch >= 0x0B5F && ch <= 0x0B61) ||
				(ch >= 0x0B85 && ch <= 0x0B8A) ||
				(ch >= 0x0B8E && ch <= 0x0B90) ||
				(ch >= 0x0B92 && ch <= 0x0B95) ||
				(ch >= 0x0B99 && ch <= 0x0B9A) ||
				(ch == 0x0B9C) ||
				(ch >= 0x0B9E && ch <= 0x0B9F) ||
				(ch >= 0x0BA3 && ch <= 0x0BA4) ||
				(ch >= 0x0BA8 && ch <= 0x0BAA) ||
				(ch >= 0x0BAE && ch <= 0x0BB5) ||
				(ch >= 0x0BB7 && ch <= 0x0BB9) ||
				(ch >= 0x0C05 && ch <= 0x0C0C) ||
				(ch >= 0x0C0E && ch <= 0x0C10) ||
				(ch >= 0x0C12 && ch <= 0x0C28) ||
				(ch >= 0x0C2A && ch <= 0x0C33) ||
				(ch >= 0x0C35 && ch <= 0x0C39) ||
				(ch >= 0x0C60 && ch <= 0x0C61) ||
				(ch >= 0x0C85 && ch <= 0x0C8C) ||
				(ch >= 0x0C8E && ch <= 0x0C90) ||
				(ch >= 0x0C92 && ch <= 0x0CA8) ||
				(ch >= 0x0CAA && ch <= 0x0CB3) ||
				(ch >= 0x0CB5 && ch <= 0x0CB9) ||
				(ch == 0x0CDE) ||
				(ch >= 0x0CE0 && ch <= 0x0CE1) ||
				(ch >= 0x0D05 && ch <= 0x0D0C) ||
				(ch >= 0x0D0E && ch <= 0x0D10) ||
				(ch >= 0x0D12 && ch <= 0x0D28) ||
				(ch >= 0x0D2A && ch <= 0x0D39) ||
				(ch >= 0x0D60 && ch <= 0x0D61) ||
				(ch >= 0x0E01 && ch <= 0x0E2E) ||
				(ch == 0x0E30) ||
				(ch >= 0x0E32 && ch <= 0x0E33) ||
				(ch >= 0x0E40 && ch <= 0x0E45) ||
				(ch >= 0x0E81 && ch <= 0x0E82) ||
				(ch == 0x0E84) ||
				(ch >= 0x0E87 && ch <= 0x0E88) ||
				(ch == 0x0E8A) ||
				(ch == 0x0E8D) ||
				(ch >= 0x0E94 && ch <= 0x0E97) ||
				(ch >= 0x0E99 && ch <= 0x0E9F) ||
				(ch >= 0x0EA1 && ch <= 0x0EA3) ||
				(ch == 0x0EA5) ||
				(ch == 0x0EA7) ||
				(ch >= 0x0EAA && ch <= 0x0EAB) ||
				(ch >= 0x0EAD && ch <= 0x0EAE) ||
				(ch == 0x0EB0) ||
				(ch >= 0x0EB2 && ch <= 0x0EB3) ||
				(ch == 0x0EBD) ||
				(ch >= 0x0EC0 && ch <= 0x0EC4) ||
				(ch >= 0x0F40 && ch <= 0x0F47) ||
				(ch >= 0x0F49 && ch <= 0x0F69) ||
				(ch >= 0x10A0 && ch <= 0x10C5) ||
				(ch >= 0x10D0 && ch <= 0x10F6) ||
				(ch == 0x1100) ||
				(ch >= 0x1102 && ch <= 0x1103) ||
				(ch >= 0x1105 && ch <= 0x1107) ||
				(ch == 0x1109) ||
				(ch >= 0x110B && ch <= 0x110C) ||
				(ch >= 0x110E && ch <= 0x1112) ||
				(ch == 0x113C) ||
				(ch == 0x113E) ||
				(ch == 0x1140) ||
				(ch == 0x114C) ||
				(ch == 0x114E) ||
				(ch == 0x1150) ||
				(ch >= 0x1154 && ch <= 0x1155) ||
				(ch == 0x1159) ||
				(ch >= 0x115F && ch <= 0x1161) ||
				(ch == 0x1163) ||
				(ch == 0x1165) ||
				(ch == 0x1167) ||
				(ch == 0x1169) ||
				(ch >= 0x116D && ch <= 0x116E) ||
				(ch >= 0x1172 && ch <= 0x1173) ||
				(ch == 0x1175) ||
				(ch == 0x119E) ||
				(ch == 0x11A8) ||
				(ch == 0x11AB) ||
				(ch >= 0x11AE && ch <= 0x11AF) ||
				(ch >= 0x11B7 && ch <= 0x11B8) ||
				(ch == 0x11BA) ||
				(ch >= 0x11BC && ch <= 0x11C2) ||
				(ch == 0x11EB) ||
				(ch == 0x11F0) ||
				(ch == 0x11F9) ||
				(ch >= 0x1E00 && ch <= 0x1E9B) ||
				(ch >= 0x1EA0 && ch <= 0x1EF9) ||
				(ch >= 0x1F00 && ch <= 0x1F15) ||
				(ch >= 0x1F18 && ch <= 0x1F1D) ||
				(ch >= 0x1F20 && ch <= 0x1F45) ||
				(ch >= 0x1F48 && ch <= 0x1F4D) ||
				(ch >= 0x1F50 && ch <= 0x1F57) ||
				(ch == 0x1F59) ||
				(ch == 0x1F5B) ||
				(ch == 0x1F5D) ||
				(ch >= 0x1F5F && ch <= 0x1F7D) ||
				(ch >= 0x1F80 && ch <= 0x1FB4) ||
				(ch >= 0x1FB6 && ch <= 0x1FBC) ||
				(ch == 0x1FBE) ||
				(ch >= 0x1FC2 && ch <= 0x1FC4) ||
				(ch >= 0x1FC6 && ch <= 0x1FCC) ||
				(ch >= 0x1FD0 && ch <= 0x1FD3) ||
				(ch >= 0x1FD6 && ch <= 0x1FDB) ||
				(ch >= 0x1FE0 && ch <= 0x1FEC) ||
				(ch >= 0x1FF2 && ch <= 0x1FF4) ||
				(ch >= 0x1FF6 && ch <= 0x1FFC) ||
				(ch == 0x2126) ||
				(ch >= 0x212A && ch <= 0x212B) ||
				(ch == 0x212E) ||
				(ch >= 0x2180 && ch <= 0x2182) ||
				(ch >= 0x3041 && ch <= 0x3094) ||
				(ch >= 0x30A1 && ch <= 0x30FA) ||
				(ch >= 0x3105 && ch <= 0x312C) ||
				(ch >= 0xAC00 && ch <= 0xD7A3) ||
				(ch == 0x3007) ||
				(ch >= 0x4E00 && ch <= 0x9FA5) ||
				(ch >= 0x3021 && ch <= 0x3029))
		{
		  return true;
		}
		else
		{
			return false;
		}
	}

  /**
   * A name character is any start character, plus digits, '.', '-', '_', ':', combining marks and
   * extenders.
   */
  public static boolean isXmlNameChar(char ch)
  {
		if (isXmlNameStartChar(ch)) {
			return true;
		}
		else if ((ch >= '0' && ch <= '9') ||
		         (ch >= 0x660 && ch <= 0x669) ||
				     (ch >= 0x6F0 && ch <= 0x6F9) ||
				     (ch >= 0x966 && ch <= 0x96F) ||
				     (ch >= 0x9E6 && ch <= 0x9EF) ||
				     (ch >= 0xA66 && ch <= 0xA6F) ||
				     (ch >= 0xAE6 && ch <= 0xAEF) ||
				     (ch >= 0xB66 && ch <= 0xB6F) ||
				     (ch >= 0xBE7 && ch <= 0xBEF) ||
				     (ch >= 0xC66 && ch <= 0xC6F) ||
				     (ch >= 0xCE6 && ch <= 0xCEF) ||
				     (ch >= 0xD66 && ch <= 0xD6F) ||
				     (ch >= 0xE50 && ch <= 0xE59) ||
				     (ch >= 0xED0 && ch <= 0xED9) ||
				     (ch >= 0xF20 && ch <= 0xF29))
		{
			return true;
		}
		else if ((ch == '.') ||
		         (ch == '-') ||
		         (ch == '_') ||
		         (ch == ':'))
		{
			return true;
		}
		else if ((ch >= 0x300 && ch <= 0x345) ||
				     (ch >= 0x360 && ch <= 0x361) ||
				     (ch >= 0x483 && ch <= 0x486) ||
				     (ch >= 0x591 && ch <= 0x5A1) ||
				     (ch >= 0x5A3 && ch <= 0x5B9) ||
				     (ch >= 0x5BB && ch <= 0x5BD) ||
				     (ch == 0x5BF) ||
				     (ch >= 0x5C1 && ch <= 0x5C2) ||
				     (ch == 0x5C4) ||
				     (ch >= 0x64B && ch <= 0x652) ||
				     (ch == 0x670) ||
				     (ch >= 0x6D6 && ch <= 0x6DC) ||
				     (ch >= 0x6DD && ch <= 0x6DF) ||
				     (ch >= 0x6E0 && ch <= 0x6E4) ||
				     (ch >= 0x6E7 && ch <= 0x6E8) ||
				     (ch >= 0x6EA && ch <= 0x6ED) ||
				     (ch >= 0x901 && ch <= 0x903) ||
				     (ch == 0x93C) ||
				     (ch >= 0x93E && ch <= 0x94C) ||
				     (ch == 0x94D) ||
				     (ch >= 0x951 && ch <= 0x954) ||
				     (ch >= 0x962 && ch <= 0x963) ||
				     (ch >= 0x981 && ch <= 0x983) ||
				     (ch == 0x9BC) ||
				     (ch == 0x9BE) ||
				     (ch == 0x9BF) ||
				     (ch >= 0x9C0 && ch <= 0x9C4) ||
				     (ch >= 0x9C7 && ch <= 0x9C8) ||
				     (ch >= 0x9CB && ch <= 0x9CD) ||
				     (ch == 0x9D7) ||
				     (ch >= 0x9E2 && ch <= 0x9E3) ||
				     (ch == 0xA02) ||
				     (ch == 0xA3C) ||
				     (ch == 0xA3E) ||
				     (ch == 0xA3F) ||
				     (ch >= 0xA40 && ch <= 0xA42) ||
				     (ch >= 0xA47 && ch <= 0xA48) ||
				     (ch >= 0xA4B && ch <= 0xA4D) ||
				     (ch >= 0xA70 && ch <= 0xA71) ||
				     (ch >= 0xA81 && ch <= 0xA83) ||
				     (ch == 0xABC) ||
				     (ch >= 0xABE && ch <= 0xAC5) ||
				     (ch >= 0xAC7 && ch <= 0xAC9) ||
				     (ch >= 0xACB && ch <= 0xACD) ||
				     (ch >= 0xB01 && ch <= 0xB03) ||
				     (ch == 0xB3C) ||
				     (ch >= 0xB3E && ch <= 0xB43) ||
				     (ch >= 0xB47 && ch <= 0xB48) ||
				     (ch >= 0xB4B && ch <= 0xB4D) ||
				     (ch >= 0xB56 && ch <= 0xB57) ||
				     (ch >= 0xB82 && ch <= 0xB83) ||
				     (ch >= 0xBBE && ch <= 0xBC2) ||
				     (ch >= 0xBC6 && ch <= 0xBC8) ||
				     (ch >= 0xBCA && ch <= 0xBCD) ||
				     (ch == 0xBD7) ||
				     (ch >= 0xC01 && ch <= 0xC03) ||
				     (ch >= 0xC3E && ch <= 0xC44) ||
				     (ch >= 0xC46 && ch <= 0xC48) ||
				     (ch >= 0xC4A && ch <= 0xC4D) ||
				     (ch >= 0xC55 && ch <= 0xC56) ||
				     (ch >= 0xC82 && ch <= 0xC83) ||
				     (ch >= 0xCBE && ch <= 0xCC4) ||
				     (ch >= 0xCC6 && ch <= 0xCC8) ||
				     (ch >= 0xCCA && ch <= 0xCCD) ||
				     (ch >= 0xCD5 && ch <= 0xCD6) ||
				     (ch >= 0xD02 && ch <= 0xD03) ||
				     (ch >= 0xD3E && ch <= 0xD43) ||
				     (ch >= 0xD46 && ch <= 0xD48) ||
				     (ch >= 0xD4A && ch <= 0xD4D) ||
				     (ch == 0xD57) ||
				     (ch == 0xE31) ||
				     (ch >= 0xE34 && ch <= 0xE3A) ||
				     (ch >= 0xE47 && ch <= 0xE4E) ||
				     (ch == 0xEB1) ||
				     (ch >= 0xEB4 && ch <= 0xEB9) ||
				     (ch >= 0xEBB && ch <= 0xEBC) ||
				     (ch >= 0xEC8 && ch <= 0xECD) ||
				     (ch >= 0xF18 && ch <= 0xF19) ||
				     (ch == 0xF35) ||
				     (ch == 0xF37) ||
				     (ch == 0xF39) ||
				     (ch == 0xF3E) ||
				     (ch == 0xF3F) ||
				     (ch >= 0xF71 && ch <= 0xF84) ||
				     (ch >= 0xF86 && ch <= 0xF8B) ||
				     (ch >= 0xF90 && ch <= 0xF95) ||
				     (ch == 0xF97) ||
				     (ch >= 0xF99 && ch <= 0xFAD) ||
				     (ch >= 0xFB1 && ch <= 0xFB7) ||
				     (ch == 0xFB9) ||
				     (ch >= 0x20D0 && ch <= 0x20DC) ||
				     (ch == 0x20E1) ||
				     (ch >= 0x302A && ch <= 0x302F) ||
				     (ch == 0x3099) ||
				     (ch == 0x309A))
		{
			return true;
		}
		else if ((ch == 0xB7) ||
				     (ch == 0x2D0) ||
				     (ch == 0x2D1) ||
				     (ch == 0x387) ||
				     (ch == 0x640) ||
				     (ch == 0xE46) ||
				     (ch == 0xEC6) ||
				     (ch == 0x3005) ||
				     (ch >= 0x3031 && ch <= 0x3035) ||
				     (ch >= 0x309D && ch <= 0x309E) ||
				     (ch >= 0x30FC && ch <= 0x30FE))
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	//
	// Input and output utilities
	//
  /**
   * XML to array of bytes.
   * @param inp message to write
   * @param encoding targeted character set supported by Java.io.
   * @return array of bytes or null on failure
   */
  public static byte[] toBytes(XmlMessage inp, String encoding)
  {
    // Any exception from writeTo is swallowed, so a null return means failure; it never means
    // empty output. An unsupported encoding also ends up as null.
    try
    {
      ByteArrayOutputStream buf = new ByteArrayOutputStream();

      inp.writeTo(buf, encoding);
      buf.flush();
      buf.close();

      return buf.toByteArray();
    }
    catch (Exception fail)
		{
  		return null;
		}
  }

  /**
   * Format JDom document into string.
   * @param inp input document
   * @param encoding character set supported by Java, UTF-8 if null
   * @param fmt output format, pretty format if null
   * @return XML text or null on failure
   */
  public static String formatDocument(Document inp, String encoding,
		Format fmt)
  {
    if (inp==null)
    {
      return null;
    }

    try
    {
      if (fmt==null)
      {
        fmt = Format.getPrettyFormat();
      }

      // The same encoding is written into the XML declaration and used below to decode the bytes,
      // so the returned text matches its own declaration. The Format passed in by the caller is
      // modified.
      fmt.setEncoding((encoding==null) ? "UTF-8" : encoding);

      ByteArrayOutputStream buf = new ByteArrayOutputStream();

      (new org.jdom.output.XMLOutputter(fmt)).output(inp, buf);

      buf.flush();
      buf.close();

      // Decoding uses fmt.getEncoding() rather than the parameter, so a null encoding decodes as
      // UTF-8.
      return new String(buf.toByteArray(), fmt.getEncoding());
		}
    catch (Exception fail)
		{
  		return null;
		}
  }

  /**
   * Formats JDom document into string.
   * @param inp input document
   * @param encoding character set supported by Java
   * @param fmt output format, pretty format if null
   * @return XML text or null on failure
   */
  public static String formatDocumentText(Document inp, String encoding,
		Format fmt)
  {
    return formatDocument(inp, encoding, fmt);
  }

  /**
   * Elements to XML string.
   * @param inp plain element
   * @param encoding character set supported by Java, UTF-8 if null
   * @param fmt output format, pretty format if null
   * @return XML string or null on failure
   */
  public static String formatElement(Element inp, String encoding,
		Format fmt)
  {
    if (inp==null)
    {
      return null;
    }

    try
    {
      if (fmt==null)
      {
        fmt = Format.getPrettyFormat();
      }

      // As in formatDocument, the caller's Format is changed in place, and the declared encoding
      // is reused for decoding.
      fmt.setEncoding((encoding==null) ? "UTF-8" : encoding);

      ByteArrayOutputStream buf = new ByteArrayOutputStream();

      (new org.jdom.output.XMLOutputter(fmt)).output(inp, buf);

      buf.flush();
      buf.close();

      return new String(buf.toByteArray(), fmt.getEncoding());
		}
    catch (Exception fail)
		{
  		return null;
		}
  }

  /**
   * Formats JDom element into string.
   * @param inp input element
   * @param encoding character set supported by Java
   * @param fmt output format, pretty format if null
   * @return XML string or null on failure
   */
  public static String formatElementText(Element inp, String encoding,
		Format fmt)
  {
    return formatElement(inp, encoding, fmt);
  }

  /**
   * Checks if element is present.
   * @param inp XML text
   * @param name element name to look for
   * @return true if element is found, false otherwise
   */
	public static boolean hasElement(String inp, String name)
	{
		try
		{
			// name is quoted before it is placed into a regular expression, and the tag name must
			// end right after it, so "a" is not found in "<abc>". Any exception counts as not found.
			return (StringUtils.findFirstMatch(
			  inp, "(<"+Pattern.quote(name)+")(?=[\\s/>])")!=null);
		}
		catch (Exception fail)
		{
			return false;
		}
	}

  /**
   * Extracts the encoding tag out of the supplied input stream.
   * The client might read the stream later from the beginning.
   * The stream has to support <code>mark</code> and <code>reset</code>
   * methods.
   * @param inp input stream of which encoding should be found out
   * @return encoding value or null
   */
	public static String detectEncoding(InputStream inp)
	{
		if (inp==null)
		{
			throw new NullPointerException();
		}

		try
		{
			// Only the first 1024 bytes are examined, which is enough for the XML declaration. The
			// mark limit equals the read size, so reset stays valid.
			int len = 1024;

			inp.mark(len);

			byte[] buf = new byte[len];

			// One read may return fewer bytes than requested. On an empty stream it returns -1,
			// which makes the String constructor throw, so the result is null.
			int n = inp.read(buf, 0, buf.length);

			// The stream is reset before decoding, so the caller can read it again from the start.
			// A stream without mark support fails at reset, and the result is null.
			inp.reset();

			// ISO-8859-1 maps every byte to one char, so any byte sequence decodes without error.
			// The ASCII declaration stays readable whatever the real encoding is.
			return extractEncoding(new String(buf, 0, n, "ISO-8859-1"));
		}
		catch (Exception fail)
		{
			return null;
		}
	}

  /**
   * Extracts the encoding tag out of the supplied string.
   * @param inp input string of which encoding should be found out
   * @return encoding value or null if it cannot be detected.
   */
	public static String extractEncoding(String inp)
	{
		if (inp==null)
		{
			throw new NullPointerException();
		}

		try
		{
			// The first match takes the first encoding attribute anywhere in the text, not only in
			// the declaration. The second pattern keeps just the quoted value, so encoding="UTF-8"
			// gives UTF-8. When nothing matches, the call on the null result throws, and the
			// method returns null.
			return StringUtils.findFirstMatch(inp,
				"(encoding=['\"][^'\"]*['\"])").replaceFirst(
				"(encoding=['\"])([^'\"]*)(['\"])", "$2");
		}
		catch (Exception fail)
		{
			return null;
		}
	}

  //
  // Output utilities
  //
  /**
   * Prints JDom document into std.out as a mean for debugging.
   * Like System.out.println()
   * @param inp JDom document
   */
	public static void printDocument(Document inp)
	{
    if (inp==null)
		{
			return;
		}

    try
    {
      ByteArrayOutputStream buf = new ByteArrayOutputStream();

      (new org.jdom.output.XMLOutputter(Format.getPrettyFormat())).output(inp, buf);
      buf.flush();
      buf.close();

      // The pretty format defaults to UTF-8, so the bytes are decoded the same way. Output errors
      // are ignored.
      System.out.println(new String(buf.toByteArray(), "UTF-8"));
		}
    catch (Exception ex)
		{
		}
	}

  /**
   * Collects all elements in a tree starting with the given element.
   * @param from passes an element on each recursive call
   * @param to elements gathers elements here
   */
	public static void collectElements(Element from, Vector to)
	{
		// Order is depth-first pre-order: a parent comes before its children. The recursion depth
		// equals the tree depth. Only child elements are visited; text and other content are not.
		to.addElement(from);

		List children = from.getChildren();

		for (Iterator it=children.iterator(); it.hasNext(); )
		{
			collectElements((Element) it.next(), to);
		}
	}

  /**
   * Finds out XPath of an element going back to the root.
   * @param of element to navigate from
   * @return XPath of the element
   */
	public static String elementPath(Element of)
	{
		// The result holds local names only, with no prefixes and no positions. Siblings with the
		// same name get the same path, for example "/root/a/b" for every b under a.
		String xpath = '/'+of.getName();

		// The loop stops at the root element, because a detached element or the root has no parent
		// element.
		for (Element parent=of.getParentElement(); parent!=null; )
		{
			xpath = '/'+parent.getName()+xpath;
			parent = parent.getParentElement();
		}

		return xpath;
	}

  /**
   * Selects by XPath the first available attribute.
   * @param of XmlDocument of JDom
   * @param xpath within the document
   * @return found JDom attribute component
   */
	public static Attribute selectAttribute(Document of, String xpath)
	{
		try
		{
			// Any failure gives null, including an invalid XPath, no match, or a match that is not
			// an Attribute, which makes the cast fail.
			return (Attribute) XPath.newInstance(xpath).selectSingleNode(of);
		}
		catch (Exception fail)
		{
			return null;
		}
	}

  /**
   * Selects by XPath the first available attribute and returns its value.
   * @param of XmlDocument
   * @param xpath within the document
   * @return value as first attribute
   */
	public static String selectAttributeValue(Document of, String xpath)
	{
		try
		{
			// If there is no match, calling getValue on null throws, so the result is null.
			return ((Attribute) XPath.newInstance(xpath).
				selectSingleNode(of)).getValue();
		}
		catch (Exception fail)
		{
			return null;
		}
	}

  /**
   * Selects by XPath the first available element.
   * @param of XmlDocument of JDom
   * @param xpath within the document
   * @return found JDom element component
   */
	public static Element selectElement(Document of, String xpath)
	{
		try
		{
			return (Element) XPath.newInstance(xpath).
				selectSingleNode(of);
		}
		catch (Exception fail)
		{
			return null;
		}
	}

  /**
   * Selects by XPath the first element and returns its value.
   * @param of XmlDocument
   * @param xpath within the document
   * @return value as first element
   */
	public static String selectElementValue(Document of, String xpath)
	{
		try
		{
			// getValue returns the text of the element and all its descendants joined together,
			// not only its direct text.
			return ((Element) XPath.newInstance(xpath).
				selectSingleNode(of)).getValue();
		}
		catch (Exception fail)
		{
			return null;
		}
	}

  /**
   * Selects by XPath several elements.
   * @param of from XmlDocument to select from
   * @param xpath to get the elements with
   * @return a <code>List</code> of elements found
   */
	public static List selectElements(Document of, String xpath)
	{
		try
		{
			// A failure returns null, while a query with no match returns an empty list. The list
			// items can be any node type the expression selects.
			return XPath.newInstance(xpath).selectNodes(of);
		}
		catch (Exception fail)
		{
			return null;
		}
	}
  // class XmlUtils
}
