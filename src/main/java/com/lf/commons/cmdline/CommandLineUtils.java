package com.lf.commons.cmdline;

import com.lf.commons.support.StringUtils;

import java.beans.Beans;
import java.util.Hashtable;
import java.util.Vector;

public class CommandLineUtils{
	public CommandLineUtils()  throws InstantiationException {
		if( !Beans.isDesignTime()) throw new InstantiationException( "Do not use this constructor!");
	}

	// pass 'my arg' as single arg
	public static String[] regroupQuotedArgs(String[] input) {
		// groups quoted arguments and removes quotes
		// !! if there are multiple adjacent quoted args on a cmdline, it can not detect the border and combines them !
		Vector result= new Vector(0);
		boolean quoteOpen= false; //indicates that we are stepping inside a large parameter, that got broken up by whitespace
		String sbuff= null;
		for( String arg : input) {
			if( quoteOpen) {
				sbuff= sbuff + ' ' + arg; //re-append the separating space
				if( arg.endsWith( "'")) { // swallows trailing quote too.
					result.addElement( sbuff.replaceAll( "(^[']|[']$)", "")); //unquote dir-arg
					quoteOpen= false;
				}
			} else if( arg.startsWith( "'")) {
				// A token like 'x' that opens and closes alone is closed at once and never opens
				// a group.
				if( arg.length() > 1 && arg.endsWith( "'")) {
					result.addElement( arg.replaceAll( "(^[']|[']$)", "")); //unquote dir-arg
				} else {
					sbuff= arg;
					quoteOpen= true;
				}
			} else {
				result.addElement( arg);
			}
		}
		// An unclosed group is kept with its leading quote, since the quote stripping runs only on
		// close.
		if( quoteOpen) { // the last arg is open, no trailing quote found
			result.addElement( sbuff);
		}
		
		input= new String[ result.size()];
		for( int i= 0; i < input.length; i++)
			input[ i]= (String)result.elementAt(i);
		return input;
	}

	public static String quoteIfNeeded( String arg) {
		arg= StringUtils.trim( arg, StringUtils.DEFAULT_TRIM_CHARS);
		// Values with a double quote get single quotes, values with whitespace or a single quote
		// double quotes, and an empty value becomes "" so it still counts as an argument.
		if( arg.indexOf( '"') >= 0) return '\'' + arg + '\'';
		return StringUtils.findMatch( arg, "([\\s'])") != null ? '"' + arg + '"' : (arg.length() == 0 ? "\"\"" : arg);
	}

	/**
	 * With remove set, the key is removed even when the lookup throws; the result is false then.
	 */
	public static boolean hasKey( Hashtable ht, String key, boolean remove) {
		boolean result= false;
		try	{
			result= ht.containsKey( key);
		} catch( Exception ex) {}
		finally { if( remove) ht.remove( key); }
		return result;
	}

	public static String getValue(Hashtable ht, String key, boolean remove){
		return getValueOrDefault( ht, key, "", remove);
	}

	public static String getValueOrDefault( Hashtable ht, String key, String defaultVal, boolean remove){
		String result= defaultVal;
		try	{
			if(  ((String[])ht.get( key)) != null)
				result= StringUtils.join( (String[])ht.get( key), " ");
			// The joined values are unwrapped of quotes on return, but the default only reaches
			// this line when the key is missing.
			return StringUtils.unwrapQuotes( result);
		} catch( Exception ex) {
			ex.printStackTrace();
		}
		finally { if( remove) ht.remove( key); }
		return result;
	}

    /**
     * Returns the token right after the first exact match of arg, or null if arg is absent or
     * last.
     */
    public static String valueAfter( String[] args, String arg){
  		int i= 0;
		while( i < args.length) {
			if( args[i].equals( arg)) {
				if( i+1 < args.length)
					return args[i+1]; // value following arg
				break;
			}
			i++;
		}
		return null;
	}
}
