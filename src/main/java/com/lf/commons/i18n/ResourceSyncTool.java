/*
 * Command-line tool that loads classes on the classpath, collects their localizable strings into a
 * Localizer, and merges those entries into the given properties files. The constructor does all
 * the work in order. It sets the locale, handles -help, -? and -version (which exit), and
 * validates each option, keeping the default when a value is bad. It then filters and sorts class
 * names by the -classes and -excludes patterns and extracts strings from each class in design-time
 * mode. Finally it rewrites each file according to -unknown, -artifacts and -overwrite and exits.
 * Messages are looked up through CommonsContext, with LocalizationUtils as the fallback.
 */
package com.lf.commons.i18n;

import com.lf.commons.fileinfo.FileUtils;
import com.lf.commons.config.ConfigUtils;
import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.cache.MessageCatalog;
import com.lf.commons.support.ProductInfo;
import com.lf.commons.support.StringUtils;

import java.beans.Beans;
import java.io.File;
import java.lang.reflect.Modifier;
import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
* Tool for synchronizing resource data between resource files and classes
* containing localizable strings.
*/
public class ResourceSyncTool
{
	/**
	* Constructor used only by Java Beans design tools.
	* A desired way to construct an instance of this class is to
	* use the constructor which accepts an array of string parameters.
	*/
	public ResourceSyncTool() throws InstantiationException
	{
		// Returns quietly only when design time has been switched on, as the scan below does
		// before instantiating classes.
		if (Beans.isDesignTime()) return;
		else throw new InstantiationException("Do not use this constructor!");
	}

	public ResourceSyncTool(String args[])
	{
		CommonsContext context = CommonsContext.getInstance(); //get instance
		LocaleId defaultLocale = context.getDefaultLocale();
		MessageCatalog messageCodes = context.getMessageCodes(); //get the message code manager

		// Each option maps to the words that follow it, read back below as a String[].
		Hashtable parameters = new Hashtable (0);
		ConfigUtils.parseArgs(args, parameters, null);

		LocaleId locale = null;

		if (parameters.containsKey("-locale"))
		{
			try {
				// The -locale words are joined with spaces before parsing. If parsing fails,
				// locale stays null and a supported locale is chosen below. The key is removed
				// whatever the outcome.
				locale = LocaleId.parse(StringUtils.join((String[])(parameters.get("-locale")), " "));
			}
			catch (Exception ignore) {}
			finally {parameters.remove("-locale");}
		}

		boolean startupinvoked = false;

		if (locale != null) {
			try {context.setLocale(locale); startupinvoked = true;}
			catch (Exception ignore) {}
		}

		// Runs when no -locale was given or it could not be applied. A supported locale is picked,
		// with English/US passed as the preference.
		if (!startupinvoked) {
			try {
				context.setLocale(LocalizationUtils.chooseLocale(context.getSupportedLocales(true), new LocaleId("eng", "US")));
				startupinvoked = true;
			}
			catch (Exception ignore) {}
		}

		//These options terminate execution.
		printHelpOrVersion(parameters);
		// Reached only when neither -help, -? nor -version was given, since those options exit the
		// process.
		System.out.println();

		boolean overwrite = false;
		String overwriteOption = "";

		if (parameters.containsKey("-overwrite"))
		{
			try {
				overwriteOption = StringUtils.join((String[])parameters.get("-overwrite"), " ");
				// -overwrite is a plain flag. Any value after it is rejected, so overwrite stays
				// false and the value is shown in the warning.
				if (overwriteOption.length() == 0) overwrite = true;
				else {parameters.put(overwriteOption, new String[0]); throw (new IllegalArgumentException());}
			}
			catch (Exception ignore)
			{
				String message = messageCodes.getMessage("0016", defaultLocale, true);
				String emptyText;
				try {emptyText = CommonsContext.getTextForClass(ResourceSyncTool.class, "EMPTY");}
				catch (Exception x) {emptyText = LocalizationUtils.getLocalizedValue(ResourceSyncTool.class, "EMPTY");}
				// Message 0016 gets %value% set to the rejected value, or to the EMPTY text when
				// nothing followed the option. %option% is set to the option's name.
				System.out.println(message.replaceAll("(%value%)", (overwriteOption.length() == 0)?emptyText:overwriteOption).replaceAll("(%option%)", "-overwrite"));
			}
			finally {parameters.remove("-overwrite");}
		}

		// Artifacts are keys present in a file that no scanned class supplies. The default keeps
		// them under a comment-style key.
		String artifacts = "comment";
		String artifactsOption = "";

		if (parameters.containsKey("-artifacts"))
		{
			try {
				artifactsOption = StringUtils.join((String[])parameters.get("-artifacts"), " ");
				if (artifactsOption.equals("remove") || artifactsOption.equals("comment")) artifacts = artifactsOption;
				else throw (new IllegalArgumentException());
			}
			catch (Exception ignore)
			{
				String message = messageCodes.getMessage("0016", defaultLocale, true);
				String emptyText;
				try {emptyText = CommonsContext.getTextForClass(ResourceSyncTool.class, "EMPTY");}
				catch (Exception x) {emptyText = LocalizationUtils.getLocalizedValue(ResourceSyncTool.class, "EMPTY");}
				System.out.println(message.replaceAll("(%value%)", (artifactsOption.length() == 0)?emptyText:artifactsOption).replaceAll("(%option%)", "-artifacts"));
			}
			finally {parameters.remove("-artifacts");}
		}

		// Unknown entries are keys supplied by classes but missing from a file. They are either
		// added as-is or added under a prefixed key.
		String unknown = "comment";
		String unknownOption = "";

		if (parameters.containsKey("-unknown"))
		{
			try {
				unknownOption = StringUtils.join((String[])parameters.get("-unknown"), " ");
				if (unknownOption.equals("add") || unknownOption.equals("comment")) unknown = unknownOption;
				else throw (new IllegalArgumentException());
			}
			catch (Exception ignore)
			{
				String message = messageCodes.getMessage("0016", defaultLocale, true);
				String emptyText;
				try {emptyText = CommonsContext.getTextForClass(ResourceSyncTool.class, "EMPTY");}
				catch (Exception x) {emptyText = LocalizationUtils.getLocalizedValue(ResourceSyncTool.class, "EMPTY");}
				System.out.println(message.replaceAll("(%value%)", (unknownOption.length() == 0)?emptyText:unknownOption).replaceAll("(%option%)", "-unknown"));
			}
			finally {parameters.remove("-unknown");}
		}

		int format = 1; //1: class prefix, 2: no prefix
		String formatOption = "";

		if (parameters.containsKey("-prefix"))
		{
			try {
				formatOption = StringUtils.join((String[])parameters.get("-prefix"), " ");
				// "class" maps to format 1 and "none" to 2. The number is handed to the Localizer
				// for every class.
				if (formatOption.equals("class")) format = 1;
				else if (formatOption.equals("none")) format = 2;
				else throw (new IllegalArgumentException());
			}
			catch (Exception ignore)
			{
				String message = messageCodes.getMessage("0016", defaultLocale, true);
				String emptyText;
				try {emptyText = CommonsContext.getTextForClass(ResourceSyncTool.class, "EMPTY");}
				catch (Exception x) {emptyText = LocalizationUtils.getLocalizedValue(ResourceSyncTool.class, "EMPTY");}
				System.out.println(message.replaceAll("(%value%)", (formatOption.length() == 0)?emptyText:formatOption).replaceAll("(%option%)", "-prefix"));
			}
			finally {parameters.remove("-prefix");}
		}

		// A class is kept only when this pattern consumes its whole name. The default "()" removes
		// only empty matches, so no non-empty name passes unless -classes is given.
		String includes = "()";
		String includesOption = "";

		if (parameters.containsKey("-classes"))
		{
			try {
				includesOption = StringUtils.join((String[])parameters.get("-classes"), " ");
				if (includesOption.trim().length() == 0) throw (new IllegalArgumentException());
				// The pattern is compiled only to validate it. A syntax error lands in the catch,
				// and the default stays.
				Pattern.compile(includesOption);
				includes = includesOption;
			}
			catch (Exception ignore)
			{
				String message = messageCodes.getMessage("0016", defaultLocale, true);
				String emptyText;
				try {emptyText = CommonsContext.getTextForClass(ResourceSyncTool.class, "EMPTY");}
				catch (Exception x) {emptyText = LocalizationUtils.getLocalizedValue(ResourceSyncTool.class, "EMPTY");}
				System.out.println(message.replaceAll("(%value%)", (includesOption.length() == 0)?emptyText:includesOption).replaceAll("(%option%)", "-classes"));
			}
			finally {parameters.remove("-classes");}
		}

		String excludes = null;
		String excludesOption = "";

		if (parameters.containsKey("-excludes"))
		{
			try {
				excludesOption = StringUtils.join((String[])parameters.get("-excludes"), " ");
				// A blank value is rejected, so exclusion stays off.
				if (excludesOption.trim().length() == 0) throw (new IllegalArgumentException());
				Pattern.compile(excludesOption);
				excludes = excludesOption;
			}
			catch (Exception ignore)
			{
				String message = messageCodes.getMessage("0016", defaultLocale, true);
				String emptyText;
				try {emptyText = CommonsContext.getTextForClass(ResourceSyncTool.class, "EMPTY");}
				catch (Exception x) {emptyText = LocalizationUtils.getLocalizedValue(ResourceSyncTool.class, "EMPTY");}
				System.out.println(message.replaceAll("(%value%)", (excludesOption.length() == 0)?emptyText:excludesOption).replaceAll("(%option%)", "-excludes"));
			}
			finally {parameters.remove("-excludes");}
		}

		String filesOption = null;

		String files[] = null;

		if (parameters.containsKey("-files"))
		{
			try
			{
				filesOption = StringUtils.join((String[])parameters.get("-files"), " ");
				if (filesOption.length() == 0) throw (new IllegalArgumentException());
				// The raw word array is kept. Each word after -files is treated as a separate file
				// path.
				files = (String[])parameters.get("-files");
			}
			catch (Exception ignore)
			{
				String message = messageCodes.getMessage("0016", defaultLocale, true);
				String emptyText;
				try {emptyText = CommonsContext.getTextForClass(ResourceSyncTool.class, "EMPTY");}
				catch (Exception x) {emptyText = LocalizationUtils.getLocalizedValue(ResourceSyncTool.class, "EMPTY");}
				System.out.println(message.replaceAll("(%value%)", (filesOption == null || filesOption.length() == 0)?emptyText:filesOption).replaceAll("(%option%)", "-files"));
			}
			finally {parameters.remove("-files");}
		}

		// With no files the scan still runs, but the sync step is skipped and NO_SYNC is printed.
		if (files == null) files = new String[0];

		Vector objectNames = new Vector(0);

		try //Prepare a list of class names using optional exclusions
		{
			Hashtable classNames = new Hashtable (0);
			// Class names arrive as the keys of the table, and only the keys are used.
			FileUtils.findClassNames(classNames); //Retrieve the available class names

			Enumeration keys = classNames.keys();

			while (keys.hasMoreElements())
			{
				String currentClass = (String)(keys.nextElement());

				// For example, with -classes "com\.lf\..*" the name "com.lf.A" reduces to "" and
				// is selected. It is then dropped only if the exclude pattern also reduces it to
				// "".
				if (currentClass.replaceAll(includes, "").length() == 0)
				{
					if (excludes == null || currentClass.replaceAll(excludes, "").length() > 0)
					{
						objectNames.addElement(currentClass);
					}
				}
			}

			classNames.clear();

			// Names are sorted as strings, so classes are scanned and reported in alphabetical
			// order.
			Collections.sort(objectNames);

			int elements = objectNames.size();

			String text;
			try
			{
				// The singular message is used only for exactly one class; zero or several use the
				// plural form.
				text = CommonsContext.getTextForClass(ResourceSyncTool.class, (elements == 1)?"SCANNING_SINGLE":"SCANNING_MULTI");
			}
			catch (Exception x)
			{
				text = LocalizationUtils.getLocalizedValue(ResourceSyncTool.class, (elements == 1)?"SCANNING_SINGLE":"SCANNING_MULTI");
			}
			System.out.println(text.replaceAll("(%count%)", String.valueOf(elements)) + '\n');
		}
		catch (Exception e) {e.printStackTrace();}

		Localizer localizer = new Localizer(); //New localizer to hold temporary data
		int classes = 0; //number of classes with localizable fields
		int errors = 0;
		int elements = 0;

		// Instantiating this tool's own class then returns quietly instead of throwing. Design
		// time is never switched back, since the process exits at the end.
		Beans.setDesignTime(true); //switch to design time

		try
		{
			elements = objectNames.size();

			for (int increment = 0; increment < elements; increment++)
			{
				try
				{
					String text;

					try
					{
						text = CommonsContext.getTextForClass(ResourceSyncTool.class, "SCANNING_CLASS");
					}
					catch (Exception e)
					{e.printStackTrace(); text = LocalizationUtils.getLocalizedValue(ResourceSyncTool.class, "SCANNING_CLASS");}

					// quoteReplacement stops a '$' in nested class names such as Outer$Inner from
					// being read as a group reference.
					System.out.print(text.replaceAll("(%value%)", Matcher.quoteReplacement(String.valueOf(objectNames.elementAt(increment)))));

					// Loading failures, missing no-arg constructors and constructor exceptions all
					// fall to the catch below and count as errors.
					Class test = Class.forName((String)objectNames.elementAt(increment));

					// Interfaces are reported as ignored and skipped before any instantiation.
					if (test.isInterface())
					{
						try
						{
							text = CommonsContext.getTextForClass(ResourceSyncTool.class, "IGNORED");
						}
						catch (Exception e)
						{e.printStackTrace(); text = LocalizationUtils.getLocalizedValue(ResourceSyncTool.class, "IGNORED");}

						System.out.println(text);
						continue;
					}

					int count = localizer.loadFromAnnotations(test, format); //number of localizable fields extracted from an individual class

					// Abstract classes cannot be instantiated, so only their annotations are read.
					// Concrete classes also export strings from a new instance.
					if (!Modifier.isAbstract(test.getModifiers()))
					{
						count += localizer.exportStrings(test.newInstance(), format);
					}

					if (count == 0)
					{
						try
						{
							text = CommonsContext.getTextForClass(ResourceSyncTool.class, "DONE");
						}
						catch (Exception e)
						{e.printStackTrace(); text = LocalizationUtils.getLocalizedValue(ResourceSyncTool.class, "DONE");}

						System.out.println(text);
					}
					else
					{
						try
						{
							text = CommonsContext.getTextForClass(ResourceSyncTool.class, (count == 1)?"FOUND_SINGLE":"FOUND_MULTI");
						}
						catch (Exception e)
						{e.printStackTrace(); text = LocalizationUtils.getLocalizedValue(ResourceSyncTool.class, (count == 1)?"FOUND_SINGLE":"FOUND_MULTI");}

						System.out.println(text.replaceAll("(%count%)", String.valueOf(count)));

						// Counts only classes that contributed at least one field.
						classes++;
					}
				}
				catch (Exception e)
				{
					String errorText;

					try
					{
						// The padding places the error text on the same line as the SCANNING_CLASS
						// text printed without a newline.
						errorText = "                                                            " + CommonsContext.getTextForClass(ResourceSyncTool.class, "ERROR");
					}
					catch (Exception x)
					{x.printStackTrace(); errorText = "                                                            " + LocalizationUtils.getLocalizedValue(ResourceSyncTool.class, "ERROR");}

					System.out.println(errorText);

					errors++;
				}
			}

			String text;

			try
			{
				text = CommonsContext.getTextForClass(ResourceSyncTool.class, "EXTRACTED");
			}
			catch (Exception e)
			{e.printStackTrace(); text = LocalizationUtils.getLocalizedValue(ResourceSyncTool.class, "EXTRACTED");}

			// %fields% is the number of distinct keys collected in the Localizer, %classes% the
			// classes with fields, and %count% all classes scanned.
			System.out.println(StringUtils.replaceTokens(text, new String[] {"(%fields%)", "(%classes%)", "(%count%)"}, new String[] {String.valueOf(localizer.getEntries().size()), String.valueOf(classes), String.valueOf(elements)}));

			if (errors > 0)
			{
				try
				{
					text = CommonsContext.getTextForClass(ResourceSyncTool.class, (errors == 1)?"WARNING_ERRORS_SINGLE":"WARNING_ERRORS_MULTI");
				}
				catch (Exception e)
				{e.printStackTrace(); text = LocalizationUtils.getLocalizedValue(ResourceSyncTool.class, (errors == 1)?"WARNING_ERRORS_SINGLE":"WARNING_ERRORS_MULTI");}

				System.out.println(text.replaceAll("(%count%)", String.valueOf(errors)));
			}
		}
		catch (Exception e)
		{e.printStackTrace();}

		PropertyConfiguration classResource = new PropertyConfiguration();
		PropertyConfiguration fileResource = new PropertyConfiguration();

		// Files are touched only when at least one string was extracted and at least one file was
		// given.
		if (!localizer.getEntries().isEmpty() && files.length != 0)
		{
			for (int i = 0; i < files.length; i++)
			{
				File resource = new File(files[i]);

				// A missing file, or one that cannot be both read and written, is reported and
				// left unchanged.
				if (resource.exists() && resource.canRead() && resource.canWrite())
				{
					try
					{
						int unknownCount = 0;
						int overwriteCount = 0;

						classResource.clear();
						fileResource.clear();

						// The same file is loaded twice. classResource becomes the output, and
						// fileResource is whittled down to the keys no class supplies.
						classResource.loadFromFile(resource);
						fileResource.loadFromFile(resource);

						Enumeration enumeration = localizer.getEntries().keys();

						while (enumeration.hasMoreElements())
						{
							String key = (String)enumeration.nextElement();
							String value = (String)localizer.getValue(key, String.class);

							// For example, if the file has a and b and the classes supply b and c,
							// then c counts as unknown and a remains as an artifact.
							fileResource.remove(key); //Keys left in this structure identify 'artifacts'

							if (!classResource.containsKey(key))
							{
								unknownCount++;

								//New Element
								if (unknown.equals("add")) classResource.put(key, value);
								else if (unknown.equals("comment"))
								{
									String text;
									try {text = CommonsContext.getTextForClass(ResourceSyncTool.class, "NEW");}
									catch (Exception e) {e.printStackTrace(); text = LocalizationUtils.getLocalizedValue(ResourceSyncTool.class, "NEW");}
									classResource.put(text + ' ' + key, value);
								}
							}

							else if (overwrite) {overwriteCount++; classResource.put(key, value);}
						}

						enumeration = fileResource.getEntries().keys();

						while (enumeration.hasMoreElements())
						{
							String key = (String)enumeration.nextElement();
							String value = (String)fileResource.getValue(key, String.class);

							// In both modes the artifact key is dropped. With "comment", its file
							// value is put back under the OLD text, a space, and the key.
							if (artifacts.equals("remove")) classResource.getEntries().remove(key);
							else if (artifacts.equals("comment")) {
								classResource.getEntries().remove(key);
								String text;
								try {text = CommonsContext.getTextForClass(ResourceSyncTool.class, "OLD");}
								catch (Exception e) {e.printStackTrace(); text = LocalizationUtils.getLocalizedValue(ResourceSyncTool.class, "OLD");}
								classResource.put(text + ' ' + key, value);
							}
						}

						// Keys are sorted before the file is rewritten in place.
						classResource.setSortKeys(true);
						classResource.storeToFile(resource);

						String text;
						try {text = CommonsContext.getTextForClass(ResourceSyncTool.class, "FILE_SYNC");}
						catch (Exception e) {e.printStackTrace(); text = LocalizationUtils.getLocalizedValue(ResourceSyncTool.class, "FILE_SYNC");}
						// Backslashes in the path are shown as forward slashes.
						System.out.println('\n' + text.replaceAll("(%file%)", resource.toString().replaceAll("([\\\\])", "/")));

						try {text = CommonsContext.getTextForClass(ResourceSyncTool.class, "UNKNOWN_FIELDS");}
						catch (Exception e) {e.printStackTrace(); text = LocalizationUtils.getLocalizedValue(ResourceSyncTool.class, "UNKNOWN_FIELDS");}
						System.out.println(StringUtils.replaceTokens(text, new String[] {"(%count%)", "(%unknown%)"}, new String[] {String.valueOf(unknownCount), unknown}));

						try {text = CommonsContext.getTextForClass(ResourceSyncTool.class, "ARTIFACT_FIELDS");}
						catch (Exception e) {e.printStackTrace(); text = LocalizationUtils.getLocalizedValue(ResourceSyncTool.class, "ARTIFACT_FIELDS");}
						// Whatever is left in fileResource is the artifact count for this file.
						System.out.println(StringUtils.replaceTokens(text, new String[] {"(%count%)", "(%artifacts%)"}, new String[] {String.valueOf(fileResource.getEntryCount()), artifacts}));

						try {text = CommonsContext.getTextForClass(ResourceSyncTool.class, "OVERWRITTEN");}
						catch (Exception e) {e.printStackTrace(); text = LocalizationUtils.getLocalizedValue(ResourceSyncTool.class, "OVERWRITTEN");}
						System.out.println(text.replaceAll("(%count%)", String.valueOf(overwriteCount)));
					}
					catch (Exception e)
					{
						// A failure while syncing one file is reported, and the loop continues
						// with the next file.
						e.printStackTrace();
						String text;
						try {text = CommonsContext.getTextForClass(ResourceSyncTool.class, "FILE_SYNC_ERROR");}
						catch (Exception x) {x.printStackTrace(); text = LocalizationUtils.getLocalizedValue(ResourceSyncTool.class, "FILE_SYNC_ERROR");}
						System.out.println(text.replaceAll("(%file%)", resource.toString().replaceAll("([\\\\])", "/")));
					}
				}
				else
				{
					String text;
					try {text = CommonsContext.getTextForClass(ResourceSyncTool.class, "FILE_ERROR");}
					catch (Exception e) {e.printStackTrace(); text = LocalizationUtils.getLocalizedValue(ResourceSyncTool.class, "FILE_ERROR");}
					System.out.println(text.replaceAll("(%file%)", resource.toString().replaceAll("([\\\\])", "/")));
				}
			}

			System.out.println();
		}
		else
		{
			String text;
			try {text = CommonsContext.getTextForClass(ResourceSyncTool.class, "NO_SYNC");}
			catch (Exception e) {e.printStackTrace(); text = LocalizationUtils.getLocalizedValue(ResourceSyncTool.class, "NO_SYNC");}
			System.out.println(text);
		}

		localizer.clear();
		classResource.clear();
		fileResource.clear();
		objectNames.removeAllElements();

		// The process exits with status 0 even when classes or files reported errors.
		System.exit(0);
	}

	private static void printHelpOrVersion(Hashtable parameters)
	{
		if (parameters.containsKey("-help") || parameters.containsKey("-?"))
		{
			printUsage();
			printNotice();
			System.exit(0); //Quit by success signal.
		}

		if (parameters.containsKey("-version"))
		{
			System.out.println();
			printVersion();
			System.out.println();
			printNotice();
			System.exit(0); //Quit by success signal.
		}
	}

	private static void printVersion()
	{
		System.out.println(getVersionInfo());
	}

	/**
	* Gets the version identification string
	* for this copy of the tool.
	*/
	public static String getVersionInfo()
	{
		// The version, build number and release date come from the context's build properties.
		ProductInfo bi = CommonsContext.getInstance().getBuildProperties();

		String version = bi.getVersion();
		String buildnumber = bi.getBuild();

		Date date = bi.getReleaseDate();
		// The date is always written as year-month-day with an English locale, whatever the chosen
		// locale.
		SimpleDateFormat format = new SimpleDateFormat ("yyyy-MM-dd", new Locale("en"));
		StringBuffer buffer = new StringBuffer (0);
		FieldPosition position = new FieldPosition (0);
		buffer = format.format(date, buffer, position);
		String builddate = buffer.toString();

		// The result reads: simple class name, version, "Build", build number, then the date in
		// parentheses.
		return (ResourceSyncTool.class.getSimpleName() + ' ' + version + " Build " + buildnumber + " (" + builddate + ')');
	}

	public static void printNotice()
	{
		String text = CommonsContext.getInstance().getBuildProperties().getCopyright();
		System.out.println(text);
	}

	public static void printUsage()
	{
		System.out.println(getUsage());
	}

	/**
	* Gets the command line usage instructions for this tool.
	*/
	public static String getUsage() {
		String text;

		try {
			text = CommonsContext.getTextForClass(ResourceSyncTool.class, "USAGE");
		}
		catch (Exception ignore) {
			text = LocalizationUtils.getLocalizedValue(ResourceSyncTool.class, "USAGE");
		}

		// %name% in the usage text is replaced with the tool's simple class name.
		return (text.replaceAll("(%name%)", ResourceSyncTool.class.getSimpleName()));
	}

	public static void main(String[] args)
	{
		// All work happens in the constructor, which ends by exiting the process.
		new ResourceSyncTool (args);
	}
}
