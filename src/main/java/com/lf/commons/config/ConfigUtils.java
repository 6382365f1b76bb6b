/*
 * Static helpers that move settings between command-line argument arrays, object fields,
 * PropertyConfiguration instances, java.util.Properties, byte arrays and VFS FileSystemOptions.
 * The field save and load pair first collects each declared field whose modifiers equal the given
 * mask into a FieldEntry in a Hashtable. Each entry is removed once its transfer succeeds, so the
 * returned table holds the fields left behind, which printNonSynchronizables can list. The copy
 * and prefix helpers read the raw getEntries table and write through put. FileSystemOptions are
 * flattened into name, type, value and class keys and rebuilt through a reflected setOption.
 */
package com.lf.commons.config;

import com.dropbox.core.DbxEntry;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.support.ClassUtils;
import com.lf.commons.support.CommonUtils;
import com.lf.commons.support.OptionSpec;
import com.lf.vfslib.dropbox.DbxFileSystemConfigBuilder;
import com.lf.vfslib.net.VFSUtils;

import java.beans.Beans;
import java.io.ByteArrayOutputStream;
import java.io.LineNumberReader;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Level;

import org.apache.commons.vfs2.FileSystemOptions;

public class ConfigUtils
{
	/**
	 * Throws unless Beans reports design time, so outside bean builders the class is used only
	 * through its static methods.
	 */
	public ConfigUtils() throws InstantiationException
	{
		if (!Beans.isDesignTime())
			throw new InstantiationException("Do not use this constructor!");
	}
	
	/**
	 * Removes all options from the given arguments array, leaving only the free text.
	 * The options must contain a dash (-) character in order to be taken out properly.
	 */
	public static String[] extractArgs(String[] args, OptionSpec[] params)
	{
		// Collects the words after the last dash argument, scanning backwards and inserting at the
		// front so they keep their original order.
		Vector v = new Vector(0);
		String[] text = new String[0];
		
		String opt = null;
		for (int i = args.length - 1; i >= 0; i--)
		{
			String arg = args[i];
			if (arg.startsWith("-"))
			{
				opt = arg;
				break;
			}
			else v.insertElementAt(arg, 0);
		}
		if (!v.isEmpty())
		{
			int n = v.size();
			// When a dash argument precedes the trailing words, that option's declared value count
			// decides how many of the words belong to it.
			if (opt != null)
			{
				String k = null;
				for (int i = 0; i < params.length; i++)
				{
					OptionSpec param = params[i];
					String key = '-' + param.getName();
					if (key.equals(opt))
					{
						k = param.getValueCount();
						break;
					}
				}
				// k is the value count text of the matching OptionSpec: the first k trailing words
				// are taken as its values and the rest are free text. Example: args -o a b c with
				// a count of "1" collect a, b, c, drop a, and return {b, c}.
				if (k != null)
				{
					try
					{
						// A count that is not an integer makes parseInt throw; the exception is
						// swallowed and the result stays empty.
						int declNum = Integer.parseInt(k);
						for (int i = 0; i < declNum; i++)
						{
							if (!v.isEmpty())
								v.removeElementAt(0);
						}
						if (!v.isEmpty())
						{
							int size = v.size();
							for (int i = 0; i < size; i++)
								text = (String[])CommonUtils.appendToArray(text, v.elementAt
										(i));
						}
					}
					catch (Exception e)
					{}
				}
				else
				{
					// An option not found in params, or one with a null count, claims no words, so
					// every trailing word is free text.
					for (int i = 0; i < n; i++)
						text = (String[])CommonUtils.appendToArray(text, v.elementAt(i));
				}
			}
			else
			{
				// With no dash argument at all, every argument is free text.
				for (int i = 0; i < n; i++)
					text = (String[])CommonUtils.appendToArray(text, v.elementAt(i));
			}
			v.removeAllElements();
		}
		return(text);
	}
	
	public static void parseArgs(String[] args, Hashtable cliArgs, String[] freeTextKeys)
	{
		parseArgsFiltered(args, cliArgs, freeTextKeys, null, null);
	}
	
	/**
	 * CLI argument parser. Arguments not in allowedKeys will not appear in the filtered table, but are still in the regular table. 
	 */
	public static void parseArgsFiltered(String[] args, Hashtable cliArgs, String[] freeTextKeys, Hashtable cliArgsFiltered, String[] allowedKeys)
	{
		// The last freeTextKeys.length arguments are reserved as positional values and are never
		// parsed as options.
		int endFor = 0;
		if (freeTextKeys != null)
			endFor = args.length - freeTextKeys.length;
		else
			endFor = args.length;
		int i = 0;
		while (i < endFor)
		{
			String arg1 = args[i];
			if (arg1.startsWith("-"))
			{
				String[] vals = new String[0];
				// Consumes each following non-dash argument before endFor as a value of this
				// option. The loop leaves i on the next option, so this branch needs no separate
				// increment.
				for (i++; i < endFor && !args[i].startsWith("-"); i++)
				{
					if (vals.length == 0)
						vals = new String[] {args[i]};
					else
						vals = (String[])CommonUtils.appendToArray(vals, args[i]);
				}
				// A repeated option overwrites its earlier values in cliArgs, while the filtered
				// table keeps every occurrence as a Vector of value arrays. Example: -v a -v b
				// leaves cliArgs with -v={b} and the filtered table with -v=[{a},{b}].
				cliArgs.put(arg1, vals);
				// A null allowedKeys admits every option into the filtered table.
				if (cliArgsFiltered != null && (allowedKeys == null || CommonUtils.arrayContains(arg1, allowedKeys)))
				{
					Vector dupes = (Vector)cliArgsFiltered.get(arg1);
					if (dupes == null)
					{
						dupes = new Vector(1);
						cliArgsFiltered.put(arg1, dupes);
					}
					dupes.addElement(vals);
				}
			}
			else
			{
				// A non-dash word reaches this branch only before the first option, because later
				// words are consumed as option values; it is stored as a key with an empty value
				// array.
				String[] vals = new String[0];
				cliArgs.put(arg1, vals);
				if (cliArgsFiltered != null && (allowedKeys == null || CommonUtils.arrayContains(arg1, allowedKeys)))
				{
					Vector dupes = (Vector)cliArgsFiltered.get(arg1);
					if (dupes == null)
					{
						dupes = new Vector(1);
						cliArgsFiltered.put(arg1, dupes);
					}
					dupes.addElement(vals);
				}
				i++;
			}
		}
		// endFor is negative when there are more free-text keys than arguments, and then no
		// positional values are assigned. Otherwise key j maps to args[endFor + j] as a
		// one-element array.
		if (freeTextKeys != null && endFor >= 0)
		{
			for (int j = 0; j < freeTextKeys.length; j++)
				cliArgs.put(freeTextKeys[j], new String[] {args[endFor + j]});
		}
	}
	
	/**
	 * Clear all target's object reference fields with the specified modifiers.
	 */
	public static void clearFieldsByModifiers(Object target, int modifiers)
	{
		if (target == null)
			return;
		// getDeclaredFields covers only the runtime class itself, not inherited fields.
		Field[] fields = target.getClass().getDeclaredFields();
		for (int i = 0; i < fields.length; i++)
		{
			// The mask must match exactly: a private static field is skipped when only
			// Modifier.PRIVATE is passed.
			if (fields[i].getModifiers() == modifiers)
			{
				fields[i].setAccessible(true);
				try
				{
					// Primitive fields reject null, so they stay unchanged through the swallowed
					// exception.
					fields[i].set(target, null);
				}
				catch (Exception e)
				{
					//Okay to fail
				}
			}
		}
	}
	
	/**
	 * Extract the fields of "target" with exactly the given modifiers and put them into config.
	 * Returns any non-synchronizable, unlinked fields in a Hashtable.
	 */
	public static Hashtable saveFieldsToConfig(PropertyConfiguration config, Object target, int modifiers)
	{
		// Every matching field is listed first, and each one whose value the config accepts is
		// then deleted; whatever remains is returned.
		Hashtable nonSynch = new Hashtable(0);
		if (target == null)
			return(nonSynch);
		
		Field[] fields = target.getClass().getDeclaredFields();
		for (int i = 0; i < fields.length; i++)
		{
			if (fields[i].getModifiers() == modifiers)
			{
				fields[i].setAccessible(true);
				// The type text comes from Class.getName, which gives plain words such as int for
				// primitives; the dispatch below compares against them.
				FieldEntry entry = new FieldEntry(
						fields[i].getName(), 
						fields[i].getType().getName(), 
						fields[i]);
				nonSynch.put(fields[i].getName(), entry);
			}
		}
		// Holding the config's lock keeps other code that locks on it from interleaving with this
		// batch of writes.
		synchronized (config)
		{
			for (Enumeration e1 = nonSynch.keys(); e1.hasMoreElements(); )
			{
				String key = (String)e1.nextElement();
				FieldEntry entry = (FieldEntry)nonSynch.get(key);
				String type = entry.typeName;
				Field field = entry.field;
				// Primitive types go to typed setters. A setter returning false, or any reflection
				// or conversion error, leaves the field in nonSynch.
				if (type.equals("byte"))
				{
					try
					{
						if (config.setByte(key, field.getByte(target)))
							nonSynch.remove(key);
					}
					catch (Exception e)
					{}
				}
				else if (type.equals("short"))
				{
					try
					{
						if (config.setShort(key, field.getShort(target)))
							nonSynch.remove(key);
					}
					catch (Exception e)
					{}
				}
				else if (type.equals("int"))
				{
					try
					{
						if (config.setInt(key, field.getInt(target)))
							nonSynch.remove(key);
					}
					catch (Exception e)
					{}
				}
				else if (type.equals("long"))
				{
					try
					{
						if (config.setLong(key, field.getLong(target)))
							nonSynch.remove(key);
					}
					catch (Exception e)
					{}
				}
				else if (type.equals("char"))
				{
					try
					{
						if (config.setChar(key, field.getChar(target)))
							nonSynch.remove(key);
					}
					catch (Exception e)
					{}
				}
				else if (type.equals("float"))
				{
					try
					{
						if (config.setFloat(key, field.getFloat(target)))
							nonSynch.remove(key);
					}
					catch (Exception e)
					{}
				}
				else if (type.equals("double"))
				{
					try
					{
						if (config.setDouble(key, field.getDouble(target)))
							nonSynch.remove(key);
					}
					catch (Exception e)
					{}
				}
				else if (type.equals("boolean"))
				{
					try
					{
						if (config.setBoolean(key, field.getBoolean(target)))
							nonSynch.remove(key);
					}
					catch (Exception e)
					{}
				}
				else // All others treated as Object 
				{
					try
					{
						// Every non-primitive field value, null included, is handed to setObject
						// as it is.
						if (config.setObject(key, field.get(target)))
							nonSynch.remove(key);
					}
					catch (Exception e)
					{}
				}
			}
		}
		return(nonSynch);
	}
	
	/**
	 * Load the fields of "target" with exactly the given modifiers from config.
	 * Returns any non-synchronizable, unlinked fields in a Hashtable.
	 */
	public static Hashtable loadFieldsFromConfig(PropertyConfiguration config, Object target, int modifiers)
	{
		Hashtable nonSynch = new Hashtable(0);
		if (target == null)
			return(nonSynch);
		Field[] fields = target.getClass().getDeclaredFields();
		for (int i = 0; i < fields.length; i++)
		{
			if (fields[i].getModifiers() == modifiers)
			{
				fields[i].setAccessible(true);
				FieldEntry entry = new FieldEntry(
						fields[i].getName(), 
						fields[i].getType().getName(), 
						fields[i]);
				nonSynch.put(fields[i].getName(), entry);
			}
		}
		synchronized (config)
		{
			for (Enumeration e1 = nonSynch.keys(); e1.hasMoreElements(); )
			{
				String key = (String)e1.nextElement();
				FieldEntry entry = (FieldEntry)nonSynch.get(key);
				String type = entry.typeName;
				Field field = entry.field;
				// Unlike saving, removal depends only on the getter and the field setter not
				// throwing; an exception leaves the field untouched and listed.
				if (type.equals("byte"))
				{
					try
					{
						field.setByte(target, config.getByte(key));
						nonSynch.remove(key);
					}
					catch (Exception e)
					{}
				}
				else if (type.equals("short"))
				{
					try
					{
						field.setShort(target, config.getShort(key));
						nonSynch.remove(key);
					}
					catch (Exception e)
					{}
				}
				else if (type.equals("int"))
				{
					try
					{
						field.setInt(target, config.getInt(key));
						nonSynch.remove(key);
					}
					catch (Exception e)
					{}
				}
				else if (type.equals("long"))
				{
					try
					{
						field.setLong(target, config.getLong(key));
						nonSynch.remove(key);
					}
					catch (Exception e)
					{}
				}
				else if (type.equals("char"))
				{
					try
					{
						field.setChar(target, config.getChar(key));
						nonSynch.remove(key);
					}
					catch (Exception e)
					{}
				}
				else if (type.equals("float"))
				{
					try
					{
						field.setFloat(target, config.getFloat(key));
						nonSynch.remove(key);
					}
					catch (Exception e)
					{}
				}
				else if (type.equals("double"))
				{
					try
					{
						field.setDouble(target, config.getDouble(key));
						nonSynch.remove(key);
					}
					catch (Exception e)
					{}
				}
				else if (type.equals("boolean"))
				{
					try
					{
						field.setBoolean(target, config.getBoolean(key));
						nonSynch.remove(key);
					}
					catch (Exception e)
					{}
				}
				else
				{
					try
					{
						// Reference fields are converted by getTypedValue, with the field's type
						// name as the target type.
						field.set(target, config.getTypedValue(key, type));
						nonSynch.remove(key);
					}
					catch (Exception e)
					{}
				}
			}
		}
		return(nonSynch);
	}
	
	public static void printNonSynchronizables(Hashtable nonSynch)
	{
		if (nonSynch == null)
			return;
		// The header names the configuration class rather than the target object's class.
		String className = PropertyConfiguration.class.getName();
		System.out.println("\nNon-synchronizables (" + className + "): " + nonSynch.size() + "\n");
		for (Enumeration e = nonSynch.elements(); e.hasMoreElements(); )
		{
			try
			{
				// An element that is not a FieldEntry fails the cast and is skipped.
				FieldEntry fe = (FieldEntry)e.nextElement();
				System.out.println("   " + fe.name + "   " + fe.typeName);
			}
			catch (Exception e1)
			{}
		}
		System.out.println("");
	}
	
	public static void printConfig(PropertyConfiguration config)
	{
		System.out.println(formatConfig(config));
	}
	
	/**
	 * Useful for debugging purposes. Values longer than 500 characters are truncated.
	 */
	public static String formatConfig(PropertyConfiguration config)
	{
		return formatConfigPrefix(config, null);
	}
	
	public static String formatConfigPrefix(PropertyConfiguration config, String prefixFilter)
	{
		StringBuilder buffer = new StringBuilder(0);
		String className = config.getClass().getName();
		
		// size supplies the total count, which ignores prefixFilter.
		buffer.append("\nTotal variable count (" + className + "): " + config.size() + "\n\n");
		Vector keys = new Vector(0);
		for (Enumeration e1 = config.keys(); e1.hasMoreElements(); )
		{
			keys.addElement(e1.nextElement());
		}
		// Sorting the keys gives stable output regardless of hashtable order.
		Collections.sort(keys);
		int keyNo = keys.size();
		for (int i = 0; i < keyNo; i++)
		{
			String key = (String)keys.elementAt(i);
			if (prefixFilter != null)
			{
				if (!key.startsWith(prefixFilter))
					continue;
			}
			// Every value is rendered as a String; one longer than 500 characters is cut to its
			// first 500 plus an ellipsis, so a 600-character value prints as 503 characters.
			String value = (String)config.getTypedValue((String)keys.elementAt(i), String.class.getName());
			if (value != null )
				if (value.length() > 500)
					value = value.substring(0, 500) + "...";
			buffer.append(key + '=' + value + '\n');
		}
		keys.removeAllElements();
		buffer.append('\n');
		return(buffer.toString());
	}
	
	public static void copyConfig(PropertyConfiguration source, PropertyConfiguration destination)
	{
		copyConfigWithPrefix(source, destination, null);
	}
	
	public static void copyConfigWithPrefix(PropertyConfiguration source, PropertyConfiguration destination, String prefix)
	{
		// Copies raw entry strings. A null prefix keeps keys as they are; prefix db. turns key url
		// into db.url.
		Hashtable sourceEntries = source.getEntries();
		for (Enumeration e1 = sourceEntries.keys(); e1.hasMoreElements(); )
		{
			String key = (String)e1.nextElement();
			String value = (String)sourceEntries.get(key);
			if (prefix == null)
				destination.put(key, value);
			else
				destination.put(prefix + key, value);
		}
	}
	
	public static void copyConfigStripPrefix(PropertyConfiguration source, PropertyConfiguration destination, String prefix, boolean moveKey)
	{
		Hashtable sourceEntries = source.getEntries();
		for (Enumeration e1 = sourceEntries.keys(); e1.hasMoreElements(); )
		{
			String key = (String)e1.nextElement();
			// Keys without the prefix are skipped, and with moveKey false matching keys are copied
			// unchanged. When moving, prefix db. turns db.url into url, and a key equal to the
			// prefix becomes the empty string.
			if (!key.startsWith(prefix))
				continue;
			String value = (String)sourceEntries.get(key);
			if (moveKey)
			{
				if (key.length() == prefix.length())
					key = "";
				else
					key = key.substring(prefix.length());
			}
			destination.put(key, value);
		}
	}
	
	public static void copyConfigRenamePrefix(PropertyConfiguration source, PropertyConfiguration destination, String oldPrefix, 
			String newPrefix)
	{
		Hashtable sourceEntries = source.getEntries();
		for (Enumeration e1 = sourceEntries.keys(); e1.hasMoreElements(); )
		{
			String key = (String)e1.nextElement();
			if (!key.startsWith(oldPrefix))
				continue;
			String value = (String)sourceEntries.get(key);
			String newKey = null;
			// The old prefix is always removed and newPrefix, if not null, takes its place: old
			// db. and new store. turn db.url into store.url.
			if (key.length() == oldPrefix.length())
				newKey = "";
			else
				newKey = key.substring(oldPrefix.length());
			if (newPrefix != null)
				newKey = newPrefix + newKey;
			destination.put(newKey, value);
		}
	}
	
	public static void stripKeyPrefix(PropertyConfiguration config, String prefix)
	{
		Hashtable original = config.getEntries();
		// Builds the renamed table first, then refills the original table in place, so the config
		// keeps using the same entries object. Keys without the prefix keep their names.
		Hashtable copy = new Hashtable(original.size());
		for (Enumeration e1 = original.keys(); e1.hasMoreElements(); )
		{
			String key = (String)e1.nextElement();
			String value = (String)original.get(key);
			if (key.startsWith(prefix))
				key = key.substring(prefix.length());
			// If a stripped key equals an existing unprefixed key, the one enumerated later
			// overwrites the other.
			copy.put(key, value);
		}
		original.clear();
		for (Enumeration e1 = copy.keys(); e1.hasMoreElements(); )
		{
			String key = (String)e1.nextElement();
			original.put(key, (String)copy.get(key));
		}
	}
	
	public static Properties toProperties(PropertyConfiguration config)
	{
		Properties p = new Properties();
		Hashtable entries = config.getEntries();
		for (Enumeration e1 = entries.keys(); e1.hasMoreElements(); )
		{
			String key = (String)e1.nextElement();
			// Each entry value is cast to String before it is copied into the Properties.
			p.setProperty(key, (String)entries.get(key));
		}
		return(p);
	}
	
	public static PropertyConfiguration fromProperties(Properties properties)
	{
		PropertyConfiguration config = new PropertyConfiguration();
		for (Enumeration e1 = properties.keys(); e1.hasMoreElements(); )
		{
			String key = (String)e1.nextElement();
			config.setObject(key, (Object)properties.getProperty(key));
		}
		return(config);
	}
	
	public static void saveTable(PropertyConfiguration config, Object[][] arr)
	{
		// A cols value of -1 means no row has been seen yet; the first row's length then fixes the
		// width that every later row must match.
		int cols = -1;
		config.setInt("count", arr.length);
		for (int i = 0; i < arr.length; i++)
		{
			Object[] row = arr[i];
			if (cols == -1)
				cols = row.length;
			else if (row.length != cols)
				throw new IllegalArgumentException("Columns should be " + cols + " but found " + row.length);
			for (int j = 0; j < cols; j++)
				config.setObject(i + "_" + j, row[j]);
		}
	}
	
	public static Object[][] loadTable(PropertyConfiguration config, Class[] clazz)
	{
		// Reads back what saveTable wrote; clazz gives the type of each column, and its length
		// sets the column count.
		int count = config.getIntOrDefault("count", -1);
		Object[][] arr = new Object[count][clazz.length];
		for (int i = 0; i < count; i++)
			for (int j = 0; j < clazz.length; j++)
				arr[i][j] = config.getValue(i + "_" + j, clazz[j]);
		return(arr);
	}
	
	public static Vector sortedKeys(PropertyConfiguration config)
	{
		int numKeys = config.size();
		// Presized to the config size; Collections.sort uses natural order, so the keys must be
		// mutually comparable.
		Vector keys = new Vector(numKeys);
		for (Enumeration e1 = config.keys(); e1.hasMoreElements(); )
			keys.addElement(e1.nextElement());
		Collections.sort(keys);
		return(keys);
	}
	
	public static byte[] toBytes(PropertyConfiguration config)
	{
		try
		{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// Serializes with the config's own store format; any failure returns null instead of
			// throwing.
			config.store(baos);
			baos.flush();
			baos.close();
			return(baos.toByteArray());
		}
		catch (Exception e)
		{	
			return(null);
		}
	}
	
	public static byte[] propertiesToBytes(Properties properties, String comments)
	{
		try
		{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// Properties.store writes ISO 8859-1 text, with the comments as a header line followed
			// by a timestamp comment.
			properties.store(baos, comments);
			baos.flush();
			baos.close();
			return(baos.toByteArray());
		}
		catch (Exception e)
		{
			return(null);
		}
	}
	
	@SuppressWarnings("unchecked")
	public static FileSystemOptions toFileSystemOptions(PropertyConfiguration config)
	{
		FileSystemOptions fsOptions = new FileSystemOptions();
		try
		{
			// The declared setOption(Class, String, Object) is found and made accessible so
			// options can be added by name; if it cannot be found, the outer catch returns empty
			// options.
			Method meth = fsOptions.getClass().getDeclaredMethod("setOption", Class.class, String.class, Object.class);
			meth.setAccessible(true);
			Hashtable entries = config.getEntries();
			for (Enumeration e1 = entries.keys(); e1.hasMoreElements(); )
			{
				// Each option fails on its own: its stack trace is printed and the remaining
				// options are still processed.
				try
				{
					String key = (String)e1.nextElement();
					// Only the .name keys drive the loop; each names an option whose .type, .value
					// and .class keys, in the layout fromFileSystemOptions writes, are then read.
					if (!key.endsWith(".name"))
						continue;
					String optionName = (String)entries.get(key);
					String optionTypeNameType = (String)entries.get(optionName + ".type");
					String optionTypeNameClass = (String)entries.get(optionName + ".class");
					Object optionValue = null;
					// A type that is missing or the text null leaves the value null, so a null
					// option round-trips.
					if (optionTypeNameType != null && !optionTypeNameType.equals("null"))
						optionValue = config.getValue(optionName + ".value", Class.forName(optionTypeNameType));
					// Without a .class entry the option is skipped, since setOption needs the file
					// system class.
					if (optionTypeNameClass == null || optionTypeNameClass.equals("null"))
						continue;
					Class clazz = Class.forName(optionTypeNameClass);
					meth.invoke(fsOptions, clazz, optionName, optionValue);
				}
				catch (Exception e2)
				{
					e2.printStackTrace();
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return(fsOptions);
	}
	
	@SuppressWarnings("unchecked")
	public static PropertyConfiguration fromFileSystemOptions(FileSystemOptions fsOptions)
	{
		PropertyConfiguration config = new PropertyConfiguration();
		try
		{
			// Reads the options map, and then each key's name and fileSystemClass, through
			// ClassUtils.getFieldValue, so this relies on those field names inside the VFS
			// classes.
			Map options = (Map)ClassUtils.getFieldValue(fsOptions, "options");
			Iterator iter = options.keySet().iterator();
			while (iter.hasNext())
			{
				try
				{
					Object key = iter.next();
					String keyName = (String)ClassUtils.getFieldValue(key, "name");
					config.setObject(keyName + ".name", (Object)keyName);
					Object keyObject = options.get(key);
					// A value whose class has no converter is logged and left with only its .name
					// key, which toFileSystemOptions then skips because no .class key exists.
					if (keyObject != null && !config.containsConverterClass(keyObject.getClass()))
					{
						CommonsContext.logCommonsMessage(Level.WARNING, "File system option type " + keyObject.getClass().getName() + 
								" not supported!");
						continue;
					}
					else
					{
						// A null value is written as the text null for both type and value.
						// Example: an option n holding Integer 1024 yields n.name=n,
						// n.type=java.lang.Integer, n.value=1024 and n.class set to its file
						// system class name.
						config.setObject(keyName + ".type", keyObject != null ? (Object)keyObject.getClass().getName() : "null");
						config.setObject(keyName + ".value", keyObject != null ? (Object)String.valueOf(keyObject) : "null");
						Class fsOptionClass = (Class)ClassUtils.getFieldValue(key, "fileSystemClass");
						config.setObject(keyName + ".class", (Object)fsOptionClass.getName());
					}
				}
				catch (Exception e1)
				{
					e1.printStackTrace();
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return(config);
	}
	
	public static Properties dbxEntryToProperties(DbxEntry entry)
	{
		Properties p = new Properties();
		try
		{
			StringBuilder sb = new StringBuilder(0);
			// Renders the entry as multiline key=value text and parses it back one line at a time;
			// lines without an equals sign are ignored.
			entry.toStringMultiline(sb, 0, true);
			LineNumberReader lnr = new LineNumberReader(new StringReader(sb.toString()));
			String line = null;
			while ((line = lnr.readLine()) != null)
			{
				line = line.trim();
				if (line.isEmpty())
					continue;
				// Escapes are undone before splitting, so the split happens at the first equals
				// sign of the unescaped line.
				line = unescapeProperty(line);
				int index = line.indexOf('=');
				if (index > -1)
				{
					String key = line.substring(0, index).trim();
					String value = line.substring(index + 1).trim();
					// Removes one leading and one trailing double quote, so "abc" becomes abc.
					value = value.replaceAll("(^[\"]|[\"]$)", "");
					p.setProperty(key, value);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return(p);
	}
	
	private static String unescapeProperty(String theString)
	{
		int len = theString.length();
		// Capacity is twice the length, clamped to Integer.MAX_VALUE when the shift overflows to a
		// negative number.
		int bufLen = len << 1;
		if (bufLen < 0)
			bufLen = Integer.MAX_VALUE;
		StringBuilder sb = new StringBuilder(bufLen);
		
		for (int x = 0; x < len; x++)
		{
			char aChar = theString.charAt(x);
			// Only the escapes for backslash, equals, n, r and # are decoded. Any other backslash
			// is kept and the next character is handled normally, so backslash-t stays as two
			// characters; a lone trailing backslash is copied as well.
			if (aChar == '\\' && x + 1 < len)
			{
				switch (theString.charAt(x + 1))
				{
					case ('\\'):
						sb.append('\\');
						x++;
						break;
					case ('='):
						sb.append('=');
						x++;
						break;
					case ('n'):
						sb.append('\n');
						x++;
						break;
					case ('r'):
						sb.append('\r');
						x++;
						break;
					case ('#'):
						sb.append('#');
						x++;
						break;
					default:
						sb.append(aChar);
				}
			}
			else
				sb.append(aChar);
		}
		return(sb.toString());
	}
	
	/**
	 * FileSystemOptions tests.
	 */
	public static void main(String[] args)
	{  
		try
		{
			// Builds options through the Dropbox builder, then converts them to a config and back
			// twice, printing each step so the round trip can be compared.
			FileSystemOptions fsOptions = new FileSystemOptions();
			DbxFileSystemConfigBuilder.getSharedInstance().setAccessToken(fsOptions, "1234567890abcdef");
			DbxFileSystemConfigBuilder.getSharedInstance().setAccountDisplayName(fsOptions, "Test User");
			DbxFileSystemConfigBuilder.getSharedInstance().setChunkSize(fsOptions, 1024);
			PropertyConfiguration config = fromFileSystemOptions(fsOptions);
			System.out.println(formatConfig(config));
			FileSystemOptions newOptions = toFileSystemOptions(config);
			System.out.println(VFSUtils.debugPrint(newOptions));

			PropertyConfiguration config2 = fromFileSystemOptions(newOptions);
			System.out.println(formatConfig(config2));
			FileSystemOptions newOptions3 = toFileSystemOptions(config2);
			System.out.println(VFSUtils.debugPrint(newOptions3));
		}
		catch (Exception e)
		{
			System.out.println("\nUsage: ConfigUtils [config file] [encoding]");
		}
	}
}
