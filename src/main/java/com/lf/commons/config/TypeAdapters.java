/*
 * Maps a class name to a ValueConverter for that type, building each converter on first request
 * and keeping it in a static cache shared by all callers. Lookups compare against a fixed list of
 * fully qualified names, so java.util.Date and java.sql.Date get different converters. Names not
 * on the list produce null and are never stored. After the first request, only clearCache makes
 * later requests build new converter instances.
 */
package com.lf.commons.config;

import com.lf.commons.config.converters.BigDecimalConverter;
import com.lf.commons.config.converters.BooleanConverter;
import com.lf.commons.config.converters.ByteArrayConverter;
import com.lf.commons.config.converters.ByteConverter;
import com.lf.commons.config.converters.CharArrayConverter;
import com.lf.commons.config.converters.CharacterConverter;
import com.lf.commons.config.converters.ColorConverter;
import com.lf.commons.config.converters.DateConverter;
import com.lf.commons.config.converters.DoubleConverter;
import com.lf.commons.config.converters.FileSystemOptionsConverter;
import com.lf.commons.config.converters.FloatConverter;
import com.lf.commons.config.converters.ImageIconConverter;
import com.lf.commons.config.converters.IntegerConverter;
import com.lf.commons.config.converters.LocaleIdConverter;
import com.lf.commons.config.converters.LongConverter;
import com.lf.commons.config.converters.PropertyConfigurationConverter;
import com.lf.commons.config.converters.ShortConverter;
import com.lf.commons.config.converters.SqlDateConverter;
import com.lf.commons.config.converters.StringArrayConverter;
import com.lf.commons.config.converters.StringConverter;
import com.lf.commons.config.converters.TimeConverter;
import com.lf.commons.config.converters.TimestampConverter;
import com.lf.commons.config.ValueConverter;
import com.lf.commons.i18n.LocaleId;

import java.awt.Color;
import java.beans.Beans;
import java.math.BigDecimal;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Hashtable;

import javax.swing.ImageIcon;

import org.apache.commons.vfs2.FileSystemOptions;

public class TypeAdapters {
	/**
	 * Keyed by the Class.getName() string and holds only converters for recognised names; it is
	 * emptied only by clearCache.
	 */
	protected static Hashtable cache= new Hashtable(0);

	/**
	 * Throws unless java.beans reports design time; every member is static, so no instance is
	 * needed.
	 */
	public TypeAdapters()  throws InstantiationException {
		if( !Beans.isDesignTime()) throw new InstantiationException( "Do not use this constructor!");
	}

	/**
	 * Runs under the class lock, so two threads asking for the same new name receive the same
	 * instance. Array types must be named in JVM form, as Class.getName() returns them: byte[] is
	 * "[B" and String[] is "[Ljava.lang.String;". The text "byte[]" matches nothing and gives
	 * null. A null name throws NullPointerException from the Hashtable lookup.
	 */
	public static synchronized ValueConverter getAdapter( String className) {
		ValueConverter adapter= (ValueConverter)cache.get( className);
		if( adapter == null) {
			if( className.equals( String.class.getName()))
				adapter= new StringConverter();
			else if( className.equals( byte[].class.getName()))
				adapter= new ByteArrayConverter();
			else if( className.equals( PropertyConfiguration.class.getName()))
				adapter= new PropertyConfigurationConverter();
			else if( className.equals( String[].class.getName()))
				adapter= new StringArrayConverter();
			else if( className.equals( Integer.class.getName()))
				adapter= new IntegerConverter();
			else if( className.equals( Long.class.getName()))
				adapter= new LongConverter();
			else if( className.equals( Short.class.getName()))
				adapter= new ShortConverter();
			else if( className.equals( Byte.class.getName()))
				adapter= new ByteConverter();
			else if( className.equals( Double.class.getName()))
				adapter= new DoubleConverter();
			else if( className.equals( Float.class.getName()))
				adapter= new FloatConverter();
			else if( className.equals( Boolean.class.getName()))
				adapter= new BooleanConverter();
			else if( className.equals( Character.class.getName()))
				adapter= new CharacterConverter();
			else if( className.equals( char[].class.getName()))
				adapter= new CharArrayConverter();
			else if( className.equals( Date.class.getName()))
				adapter= new DateConverter();
			else if( className.equals( Color.class.getName()))
				adapter= new ColorConverter();
			else if( className.equals( LocaleId.class.getName()))
				adapter= new LocaleIdConverter();
			else if( className.equals( java.sql.Date.class.getName()))
				adapter= new SqlDateConverter();
			else if( className.equals( Time.class.getName()))
				adapter= new TimeConverter();
			else if( className.equals( Timestamp.class.getName()))
				adapter= new TimestampConverter();
			else if( className.equals( BigDecimal.class.getName()))
				adapter= new BigDecimalConverter();
			else if( className.equals( ImageIcon.class.getName()))
				adapter= new ImageIconConverter();
			else if( className.equals( FileSystemOptions.class.getName()))
				adapter= new FileSystemOptionsConverter();
			// An unknown name returns null every time and walks the whole comparison chain again
			// on each call.
			if( adapter != null)
				cache.put( className, adapter);
		} // do not cache unknown
		return adapter;
	}
	
	/**
	 * Delegates through getName, so passing byte[].class finds the byte array converter without
	 * the caller spelling "[B".
	 */
	public static synchronized ValueConverter getAdapter( Class clazz) {
		return getAdapter( clazz.getName());
	}

	/**
	 * Later getAdapter calls build fresh converters; instances handed out earlier remain with
	 * whoever holds them.
	 */
	public static void clearCache() {
		cache.clear();
	}
	
	/**
	 * Reports only converters already created, so a supported type that has not been requested yet
	 * gives false.
	 */
	public static boolean containsAdapter( String className) {
		return cache.containsKey( className);
	}
	
	public static boolean containsAdapter( Class clazz) {
		return cache.containsKey( clazz.getName());
	}

}
