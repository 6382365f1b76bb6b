package com.lf.commons.support;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.fileinfo.FileUtils;
import com.lf.commons.i18n.LocaleId;
import java.awt.Desktop;
import java.beans.Beans;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.lang.reflect.Array;
import java.net.URI;
import java.text.DecimalFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Level;

/**
   This class provides static methods for a host of tasks, such as file size
   formatting, array and vector helpers, platform checks and application restarts.

   @see com.lf.commons.core.CommonsContext
   @see LocaleId
 */
public final class CommonUtils

{
    /**
       This String constant can be used as a replacement for
       System.getProperty ("line.separator", "\n");
     */

    public final static String lineSeparator = System.getProperty ("line.separator", "\n");

    public final static String restartUrlProperty = "com.lf.restart.url";
    public final static String localesProperty    = "com.lf.locales";
    public final static String baseUrlProperty    = "com.lf.base.url";
    public final static String deployIdProperty   = "com.lf.deploy.id";
    public final static String moduleNameProperty = "exe4j.moduleName";

    /**
       Constructor
       @exception InstantiationException Thrown unless running in design time.
     */

    public CommonUtils() throws InstantiationException
    {
        if ( !Beans.isDesignTime() )
        {
            throw new InstantiationException ( "Do not use this constructor!" );
        }
    }
    
    /**
       Makes a string unique in a given Hashtable by appending a number in
       parentheses:
       
       String + " (number)": e.g. "Insert new Item" becomes "Insert new Item (2)"
       if that key is not yet in the table.
       
       Counting starts at 2, or at the number already trailing the String in the
       form " (number)". The number is increased until a String is found that is
       no key of the Hashtable.

       @param str        The String to make unique
       @param table      The Hashtable to check against
       @return containedString The edited String, null if a parameter is null or
                               the trailing number cannot be parsed
     */

    public static String makeUniqueKey ( String      str,
                                         Hashtable   table )
    {
        if ( ( str == null ) || ( table == null ) )
        {
            return null;
        }

        // Counting starts at 2 when no trailing " (n)" is present, so "Item" first becomes "Item
        // (2)".
        int ctr = 2;
        String searchString      = null;
        String baseString        = null;
        String containedString   = null;
        StringTokenizer stok     = new StringTokenizer ( str, " " );

        // Only the last space-separated token is kept; it is the candidate for a trailing "(n)"
        // suffix.
        while ( stok.hasMoreTokens ( ) )
        {
            searchString = stok.nextToken ( );
        }

        // A string that is empty or holds only spaces yields no token, so an empty search string
        // is used and never matches the number pattern.
        if ( searchString == null )
        {
            searchString = "";
        }

        try
        {
            if ( searchString.matches ( "\\([0-9]+\\)" ) ) // ([0-9]+)  
            {
                // The extra minus one drops the space before the parenthesis: "Item (3)" gives
                // base "Item" and counter 3.
                baseString = str.substring ( 0, str.length ( ) - searchString.length ( ) - 1 );
                // The digits between the parentheses are parsed; a number too large for an int
                // throws, and the method then returns null.
                ctr = Integer.parseInt ( str.substring ( str.length ( ) - searchString.length ( ) + 1,
                                                         str.length ( ) - 1 ) );
            }
            else
            {
                baseString = str;
            }
        }
        catch ( Exception e )
        {
            return null;
        }

        // The counter is not reset, so "Item (3)" tries "Item (3)" first and returns it unchanged
        // if that key is free.
        while ( containedString == null )
        {
            String containedTry = baseString + " (" + ctr + ')';

            if ( !table.containsKey ( containedTry ) )
            {
                containedString = containedTry;
            }

            ctr++;
        }

        return containedString;
    }


   /**
       Returns a size string based on a byte size (of KBs, MBs, GBs or TBs)
       using the pattern "#.#" and the current locale.
       Examples:
           2096128
       would return 2 MB

       @param aSize Size of file to provide a string for
       @return The size as a printable string
     */

    public static String formatSize ( final long aSize )
    {
        return ( formatSizeWithPatternLocale ( aSize, "#.#",
                                               LocaleId.toJavaLocale ( CommonsContext.getInstance ( ).getLocale ( ) ) ) );
    }


    /**
       Returns a size string based on a byte size (of KBs, MBs, GBs or TBs)
       using the given number pattern and the current locale.

       @param aSize Size of file to provide a string for
       @param aPattern The DecimalFormat pattern to use
       @return Size as a (possibly formatted) string

       @see #formatSizeWithPatternLocale(long,String,Locale)
     */

    public static String formatSizeWithPattern ( final long   aSize,
                                                 final String aPattern )
    {
        return ( formatSizeWithPatternLocale ( aSize, aPattern,
                                               LocaleId.toJavaLocale ( CommonsContext.getInstance ( ).getLocale ( ) ) ) );
    }


    /**
       Returns a size string based on a byte size (of KBs, MBs, GBs or TBs) in a
       locale-dependent number format. Sizes of 1024 TB and more return null.

       @param aSize Size of file to provide a string for
       @param aPattern The DecimalFormat pattern to use
       @param aLocale The locale of the number format
       @return Size as a (possibly formatted) string

       @see DecimalFormat
       @see #formatSizeWithPattern(long,String)
     */

    public static String formatSizeWithPatternLocale ( final long   aSize,
                                                       final String aPattern,
                                                       final Locale aLocale )
    {
        DecimalFormat dFormat = (DecimalFormat) DecimalFormat.getInstance ( aLocale );
        dFormat.applyPattern ( aPattern );

        // Everything below one MB, including negative sizes down to -1 MB, is shown in KB.
        if ( Math.abs ( aSize ) < Math.pow ( 1024, 2 ) )
        {
            // For example, 512 bytes gives 0.5, which the "#.#" pattern shows as "0.5 KB".
            String k = dFormat.format ( aSize / Math.pow ( 1024, 1 ) );

            // A positive size must not be shown as 0 KB
            if ( k.equals ( "0" ) && ( aSize >= 1 ) )
            {
                // The "0.1" here is a fixed literal, so it does not follow the locale's decimal
                // separator.
                k = "0.1";
            }

            return ( k + " KB" );
        }
        else
        if ( Math.abs ( aSize ) < Math.pow ( 1024, 3 ) )
        {
            return ( dFormat.format ( aSize / Math.pow ( 1024, 2 ) ) + " MB" );
        }
        else
        if ( Math.abs ( aSize ) < Math.pow ( 1024, 4 ) )
        {
            return ( dFormat.format ( aSize / Math.pow ( 1024, 3 ) ) + " GB" );
        }
        else
        if ( Math.abs ( aSize ) < Math.pow ( 1024, 5 ) )
        {
            // Sizes of 1024 TB and more, or of that magnitude negatively, fall through to the null
            // result.
            return ( dFormat.format ( aSize / Math.pow ( 1024, 4 ) ) + " TB" );
        }
        else
        {
            return ( null );
        }
    }


    /**
       Returns a size string based on a byte size in whole KBs, rounded down.<BR>
       Examples:<BR>
           formatSizeKb (2096128) returns "2047 KB",
           formatSizeKb (256L) returns "1 KB".

       @param aSize Size of file to provide a string for
       @return Size as a string in KB
     */

    public static String formatSizeKb ( final long   aSize )
    {
        // The floor rounds toward negative infinity, so -100 bytes gives -1 rather than 0.
        int k = (int)Math.floor ( aSize / Math.pow ( 1024, 1 ) );
            
        // Only sizes from 0 to 1023 bytes reach this branch, because negative sizes already floor
        // to -1 or less.
        if ( k == 0 )
        {
            // Value in KB turned out to be 0: show at least 1 KB
            if ( aSize >= 0 )
            {
                k = 1;
            }
            else
            {
                k = -1;
            }
        }
            
        return ( k + " KB" );
    }


    /**
       Returns the <B>installation directory</b> of this application.
       First, property "lax.root.install.dir" is checked. If it is not set,
       the <i>user's home directory is returned</i>.

       @return The installation directory of this app
     */

    public static String getInstallDir ( )
    {
        String installDir = System.getProperty ( "lax.root.install.dir" );

        if ( installDir != null )
        {
            return ( installDir );
        }
        else
        {
            return ( System.getProperty ( "user.home" ) );
        }
    }


    /**
       Returns whether the given arrays are equal. Both must be arrays of the
       same class; arrays of arrays are compared recursively, other members by
       their equals()-method. The parameters must not be null.

       @param objArray1 The first array to check
       @param objArray2 The second array to check
       @return boolean  The value if both arrays are equal

       @see #nullSafeArrayEquals
     */

    public static boolean arrayEquals ( final Object  objArray1,
                                                final Object  objArray2 )
    {
        // The class names must match exactly, so an int[] and an Integer[] are never equal, even
        // with equal values.
        if ( objArray1.getClass ( ).getName ( ).equals ( objArray2.getClass ( ).getName ( ) ) &&
                                                      objArray1.getClass ( ).isArray ( ) )
        {
            // Does the array contain arrays? If yes, call this
            // method recursively
            if ( objArray1.getClass ( ).getName ( ).startsWith ( "[[" ) )
            {
                // The length check must come first, because the loop below indexes both arrays by
                // the first one's length.
                if ( Array.getLength ( objArray1 ) != Array.getLength ( objArray2 ) )
                {
                    return ( false );
                }
                else
                {
                    for ( int i = 0 ; i < Array.getLength ( objArray1 ) ; i++ )
                    {
                        // A null inner array throws NullPointerException here, because arrayEquals
                        // does not accept nulls.
                        if ( !CommonUtils.arrayEquals ( Array.get ( objArray1, i ), Array.get ( objArray2, i ) ) )
                        {
                            // At least one array is not equal, no need to go on
                            return ( false );
                        }
                    }

                    // Still here? Seems both arrays are equal
                    return ( true );
                }
            }
            else
            {
                if ( Array.getLength ( objArray1 ) != Array.getLength ( objArray2 ) )
                {
                    return ( false );
                }
                else
                {
                    for ( int i = 0 ; i < Array.getLength ( objArray1 ) ; i++ )
                    {
                        // A null element in the first array throws NullPointerException; primitive
                        // elements are boxed by Array.get before equals is called.
                        if ( !Array.get ( objArray1, i ).equals ( Array.get ( objArray2, i ) ) )
                        {
                            // At least one array is not equal, no need to go on
                            return ( false );
                        }
                    }

                    // Still here? Seems both arrays are equal
                    return ( true );
                }
            }
        }
        else
        {
            // Not the same type and/or class
            return ( false );
        }
    }


    /**
       Returns whether the given arrays are equal, like
       {@link #arrayEquals(Object,Object)}, but two null parameters are equal
       and a single null parameter is unequal.

       @param objArray1 The first array to check
       @param objArray2 The second array to check
       @return boolean  The value if both arrays are equal

       @see #arrayEquals(Object,Object)
     */

    public static boolean nullSafeArrayEquals ( final Object objArray1,
                                                final Object objArray2 )
    {
        if ( ( objArray1 == null ) && ( objArray2 == null ) )
        {
            // Both null
            return ( true );
        }
        else
        if ( ( ( objArray1 == null ) && ( objArray2 != null ) ) ||
             ( ( objArray1 != null ) && ( objArray2 == null ) ) )
        {
            // Just one is null
            return ( false );
        }
        else
        if ( objArray1.getClass ( ).getName ( ).equals ( objArray2.getClass ( ).getName ( ) ) &&
                                                     objArray1.getClass ( ).isArray ( ) )
        {
            // Does the array contain arrays? If yes, call this
            // method recursively
            if ( objArray1.getClass ( ).getName ( ).startsWith ( "[[" ) )
            {
                if ( Array.getLength ( objArray1 ) != Array.getLength ( objArray2 ) )
                {
                    return ( false );
                }
                else
                {
                    for ( int i = 0 ; i < Array.getLength ( objArray1 ) ; i++ )
                    {
                        // The recursion goes to arrayEquals and not to this method, so a null
                        // inner array still throws.
                        if ( !CommonUtils.arrayEquals ( Array.get ( objArray1, i ), Array.get ( objArray2, i ) ) )
                        {
                            // At least one array is not equal, no need to go on
                            return ( false );
                        }
                    }

                    // Still here? Seems both arrays are equal
                    return ( true );
                }
            }
            else
            {
                if ( Array.getLength ( objArray1 ) != Array.getLength ( objArray2 ) )
                {
                    return ( false );
                }
                else
                {
                    for ( int i = 0 ; i < Array.getLength ( objArray1 ) ; i++ )
                    {
                        // Elements are not null-safe; only the outer parameters are.
                        if ( !Array.get ( objArray1, i ).equals ( Array.get ( objArray2, i ) ) )
                        {
                            // At least one array is not equal, no need to go on
                            return ( false );
                        }
                    }

                    // Still here? Seems both arrays are equal
                    return ( true );
                }
            }
        }
        else
        {
            // Not the same type and/or class
           return ( false );
        }
    }


    /**
       Adds an element to an existing array, thus makes the array grow.

       @param array The array to which an element is added.
       @param element The element to add to the array.
       @return A new array with the appended element.
       @exception IllegalArgumentException The first parameter is no array or the
                                           element does not fit its component type

       @see #prependToArray
     */

    public static Object appendToArray ( final Object array,
                                         final Object element )
    {
        if ( !array.getClass ( ).isArray ( ) )
        {
            throw ( new IllegalArgumentException ( "First parameter must be an array" ) );
        }
        else
        {
            Class elemClass = array.getClass ( ).getComponentType ( );

            // A wrapper component type is turned into its primitive so that it matches the
            // unwrapped element class below; an Integer[] accepts an Integer.
            if ( !elemClass.isPrimitive ( ) )
            {
                elemClass = CommonUtils.unwrapPrimitiveClass ( elemClass );
            }

            // A null element skips the type check; Array.set then throws IllegalArgumentException
            // for a primitive array and stores null for an object array.
            if ( element != null )
            {
                Class argClass = element.getClass ( );

                if ( !argClass.isPrimitive ( ) )
                {
                    argClass = CommonUtils.unwrapPrimitiveClass ( argClass );
                }

                // For object arrays this is a subclass test, so a String can be added to an
                // Object[].
                if ( !elemClass.isAssignableFrom ( argClass ) &&
                     !elemClass.isAssignableFrom ( element.getClass ( ) ) )
                {
                    StringBuilder errorMessage = new StringBuilder ( "Incompatible data types: " );
                    errorMessage.append ( elemClass.getName ( ) );
                    errorMessage.append ( " != " );
                    errorMessage.append ( argClass.getName ( ) );
                    throw ( new IllegalArgumentException ( errorMessage.toString ( ) ) );
                }
            }

            // The array is created with the real component type, not the unwrapped one, so an
            // Integer[] stays an Integer[].
            Object appendedArray = Array.newInstance ( array.getClass ( ).getComponentType ( ),
                                                         Array.getLength ( array ) + 1 );
            System.arraycopy ( array, 0, appendedArray, 0, Array.getLength ( array ) );
            Array.set ( appendedArray, Array.getLength ( array ), element );
            return ( appendedArray );
        }
    }


    /**
       Prepends an element to an existing array, thus makes the array grow.

       @param array The array to which an element is prepended.
       @param element The element to prepend to the array.
       @return A new array with the prepended element.
       @exception IllegalArgumentException The first parameter is no array or the
                                           element does not fit its component type

       @see #appendToArray
     */

    public static Object prependToArray ( final Object array,
                                          final Object element )
    {
        if ( !array.getClass ( ).isArray ( ) )
        {
            throw ( new IllegalArgumentException ( "First parameter must be an array" ) );
        }
        else
        {
            Class elemClass = array.getClass ( ).getComponentType ( );

            if ( !elemClass.isPrimitive ( ) )
            {
                elemClass = CommonUtils.unwrapPrimitiveClass ( elemClass );
            }

            if ( element != null )
            {
                Class argClass = element.getClass ( );

                if ( !argClass.isPrimitive ( ) )
                {
                    argClass = CommonUtils.unwrapPrimitiveClass ( argClass );
                }

                if ( !elemClass.isAssignableFrom ( argClass ) )
                {
                    StringBuilder errorMessage = new StringBuilder ( "Incompatible data types: " );
                    errorMessage.append ( elemClass.getName ( ) );
                    errorMessage.append ( " != " );
                    errorMessage.append ( argClass.getName ( ) );
                    throw ( new IllegalArgumentException ( errorMessage.toString ( ) ) );
                }
            }

            Object appendedArray = Array.newInstance ( array.getClass ( ).getComponentType ( ),
                                                       Array.getLength ( array ) + 1 );
            // The old elements are shifted by one to free index 0 for the new element.
            System.arraycopy ( array, 0, appendedArray, 1, Array.getLength ( array ) );
            Array.set ( appendedArray, 0, element );
            return ( appendedArray );
        }
    }


    /**
       Tests if a specific element is contained in an <b>array</b>, using the
       equals()-method of the array members.
       @param element The element to check
       @param array   The array to check
       @return True if the element is contained in the array, False otherwise

       @see #indexOfElement
     */

    public static boolean arrayContains ( final Object element,
                                          final Object array )
    {
        if ( array.getClass ( ).isArray ( ) )
        {
            for ( int i = 0 ; i < Array.getLength ( array ) ; i++ )
            {
                Object elementAtLocation = Array.get ( array, i );

                // Null slots are skipped, so a null element is never reported as contained.
                if ( ( elementAtLocation != null ) && ( elementAtLocation.equals ( element ) ) )
                {
                    return ( true );
                }
            }
        }

        return ( false );
    }


    /**
       Returns the un-boxed form of a wrapper class.
       @param cls The wrapped class
       @return The class you entered if it stood not for a primitive, the primitive otherwise
     */

    public static Class unwrapPrimitiveClass ( final Class cls )
    {
        // Classes other than the eight wrappers and Void, including primitives, are returned
        // unchanged.
        if ( cls.equals ( Boolean.class ) )
        {
            return ( Boolean.TYPE );
        }
        else
        if ( cls.equals ( Byte.class ) )
        {
            return ( Byte.TYPE );
        }
        else
        if ( cls.equals ( Character.class ) )
        {
            return ( Character.TYPE );
        }
        else
        if ( cls.equals ( Short.class ) )
        {
            return ( Short.TYPE );
        }
        else
        if ( cls.equals ( Integer.class ) )
        {
            return ( Integer.TYPE );
        }
        else
        if ( cls.equals ( Long.class ) )
        {
            return ( Long.TYPE );
        }
        else
        if ( cls.equals ( Float.class ) )
        {
            return ( Float.TYPE );
        }
        else
        if ( cls.equals ( Double.class ) )
        {
            return ( Double.TYPE );
        }
        else
        if ( cls.equals ( Void.class ) )
        {
            return ( Void.TYPE );
        }
        else
        {
            return ( cls );
        }
    }


    /**
       Returns the class and method name of the first stack frame following
       the frames of this class, in the form "Class.method()".
       With a full name the class is given with its package, e.g.
       <ul>
       <li>javatool.tests.trace.FrameA.run()
       </ul>
       otherwise by its simple name, e.g.
       <ul>
       <li>FrameA.run()
       </ul>

       @param fullNameWithPackage Indicates the full binary name should be returned
       @return The caller name, null if none was found
     */

    public static String getCallerName ( final boolean fullNameWithPackage )
    {
        boolean foundMyClass = false;

        // The stack holds Thread.getStackTrace and then the frames of this class before the
        // caller's frame.
        StackTraceElement[] elements = Thread.currentThread ( ).getStackTrace ( );

        for ( int i = 0 ; i < elements.length ; i++ )
        {
            String callerName   = elements [ i ].getClassName ( );
            String methodName   = elements [ i ].getMethodName ( );

            if ( foundMyClass )
            {
                if ( fullNameWithPackage )
                {
                    // We're in the next stack element
                    return ( callerName + '.' + methodName + "()" );
                }
                else
                {
                    // The wanted method's simple name in our stack trace
                    return ( callerName.substring ( callerName.lastIndexOf ( '.' ) + 1 ) + '.' + methodName + "()" );
                }
            }
            else
            if ( callerName.equals ( CommonUtils.class.getName ( ) ) )
            {
                // We have to remember this class, so we can identify the caller
                // in the next stack element
                foundMyClass = true;
            }
        }

        // No caller found
        return ( null );
    }


    /**
       Determines if the current OS is Windows.
       @return boolean True if Windows, False otherwise
     */

    public static boolean isWindows ( )
    {
        final String osName = System.getProperty ( "os.name" );

        // The regex removes the whole name when it contains "windows" in any case, so a shorter
        // result means a match.
        return ( ( osName.replaceFirst ( "(.*[Ww][Ii][Nn][Dd][Oo][Ww][Ss].*)", "" ).length ( ) ) <
                 ( osName.length ( ) ) );
    }


    /**
       Determines if the current OS is Mac OS X.
       @return boolean True if OS X, False otherwise
     */

    public static boolean isMacOs ( )
    {
        final String osName = System.getProperty ( "os.name" );

        // Only "mac os x" in any case matches; the spaces must be single spaces.
        return ( ( osName.replaceFirst ( "([Mm][Aa][Cc][ ][Oo][Ss][ ][Xx])", "" ).length ( ) ) <
                 ( osName.length ( ) ) );
    }


    /**
       Determines if the current OS is Linux.
       @return boolean True if Linux, False otherwise
     */

    public static boolean isLinux ( )
    {
        final String osName = System.getProperty ( "os.name" );

        return ( ( osName.replaceFirst ( "([Ll][Ii][Nn][Uu][Xx])", "" ).length ( ) ) <
                 ( osName.length ( ) ) );
    }


    /**
       Determines if the current OS is Solaris.
       @return boolean True if Solaris, False otherwise
     */

    public static boolean isSolaris ( )
    {
        final String osName = System.getProperty ( "os.name" );

        return ( ( osName.replaceFirst ( "([Ss][Uu][Nn][Oo][Ss])", "" ).length ( ) ) <
                 ( osName.length ( ) ) );
    }


    /**
       Checks if the VM this Java program is running on has a restart URL and is
       running via Webstart.

       @return boolean True if this program is run via Webstart, False otherwise

       @see #isInstalled
     */

    public static boolean isWebStart ( )
    {
         boolean returnVal = false;

         // An unset or blank restart URL always means no Web Start, whatever the Web Start version
         // property says.
         String restartUrl   = System.getProperty ( restartUrlProperty, "" );

         if ( restartUrl.trim ( ).length ( ) == 0 )
         {
             // No restart URL
             returnVal = false;
         }
         else
         {
             // Launched via Java Web Start? => javawebstart.version
             String javawebfile  = System.getProperty ( "javawebstart.version", "" );

             returnVal = ( javawebfile.trim ( ).length ( ) != 0 );
         }

         return returnVal;
    }


    /**
       Checks if this Java program was started by an installed launcher, given
       by the system property "exe4j.moduleName".

       @return boolean True if this application is installed, False otherwise

       @see #isPortable
       @see #isWebStart
     */

    public static boolean isInstalled ( )
    {
        final String moduleName = System.getProperty ( moduleNameProperty, "" );

        // With the property unset the path is empty, and an empty path does not exist.
        File lFileObject = new File ( moduleName );

        // On Mac OS X only the existence of the launcher is checked
        if ( isMacOs ( ) )
        {
            return ( lFileObject.exists ( ) );
        }
        else
        {
            // On other systems the launcher must be a regular file that can be executed.
            return ( lFileObject.isFile ( ) && lFileObject.exists ( ) &&
                   lFileObject.canExecute ( ) );
        }
    }


    /**
       Checks if this Java program is portable, meaning it is neither
       installed nor run via Webstart.

       @see #isInstalled
       @see #isWebStart

       @return boolean True if portable, False otherwise
     */

    public static boolean isPortable ( )
    {
        boolean isInstalled   = CommonUtils.isInstalled ( );
        boolean isWebstart    = CommonUtils.isWebStart ( );

        if ( isInstalled || isWebstart )
        {
            return ( false );
        }
        else
        {
            return ( true );
        }
    }


    /**
       Returns an unsigned hexadecimal representation for the
       given byte.

       @param b The byte to display in hex notation
       @param forceUpper Force upper-case letters
       @return hexByteString The hex notation string
     */

    public static String toHexByte ( final byte b,
                                     final boolean forceUpper )
    {
        // The low seven bits plus 128 when the sign bit is set gives the unsigned value 0 to 255;
        // -1 becomes "ff".
        int i = b & 0x7F;
        i += b < 0 ? 128 : 0;  // if bit 7 is set add 128
        // A leading zero keeps every byte at two characters, so 10 gives "0a".
        final String str = ( i < 16 ? "0" : "" ) + ( forceUpper ? Integer.toHexString ( i ).toUpperCase ( ) :
                                                   Integer.toHexString ( i ) );

        return ( str );
    }


    /**
       Returns an unsigned hexadecimal string for any byte array.

       @param b The array of bytes to display in hex notation
       @param forceUpper Force upper-case letters
       @return hexString The hex notation string
     */

    public static String toHex ( final byte [] b,
                                 final boolean forceUpper )
    {
        StringBuilder hexString   = new StringBuilder ( b.length << 1 );

        for ( int i = 0 ; i< b.length ; i++ )
        {
            // Byte ordering is preserved anyway: eg. 0xABCD is "ABCD"
            hexString.append ( CommonUtils.toHexByte ( b [ i ], forceUpper ) );
        }

        return ( hexString.toString ( ) );
    }
    
    
    /**
       Returns an unsigned hexadecimal string for any byte array put in spaced string form.

       @param b The array of bytes to display in hex notation
       @param forceUpper Force upper-case letters
       @param spacesBetween Insert spaces between the hex bytes
       @return hexString The hex notation string

       @see #fromHex
     */

    public static String toHexSpaced ( final byte [] b,
                                       final boolean forceUpper,
                                       final boolean spacesBetween )
    {
        StringBuilder hexString   = new StringBuilder ( b.length << 1 );

        for ( int i = 0 ; i< b.length ; i++ )
        {
            // Masking with 0xFF gives the unsigned value, the same result toHexByte gets in two
            // steps.
            int    i2   = b [ i ] & 0xFF;

            // The separating space is only written before bytes after the first, so there is no
            // leading or trailing space.
            if ( spacesBetween && ( i != 0 ) )
            {
                hexString.append ( ' ' + ( i2 < 16 ? "0" : "" ) + ( forceUpper ? Integer.toHexString ( i2 ).toUpperCase ( ) :
                                            Integer.toHexString ( i2 ) ) );
             }
             else
             {
                 hexString.append ( ( i2 < 16 ? "0" : "" ) + ( forceUpper ? Integer.toHexString ( i2 ).toUpperCase ( ) :
                                            Integer.toHexString ( i2 ) ) );
             }

        }

        return ( hexString.toString ( ) );
    }


    /**
       Returns a byte array corresponding to the hex string parameter.

       @param hexString The hex notation string
       @return b The array of bytes created from the hex string, null on errors

       @see #toHexSpaced
       @see #toHex
     */

    public static byte[] fromHex ( final String hexString )
    {
        char [] cArray = hexString.toCharArray ( );

        try
        {
            // An odd trailing character is ignored, and spaces are not skipped, so spaced output
            // from toHexSpaced does not parse back correctly.
            int n = cArray.length / 2;
            byte [] b  = new byte [ n ];

            for ( int i = 0 ; i < n ; i++ )
            {
                // Character.digit returns -1 for a character that is not hex; this does not throw,
                // so such input returns null.
                int high = Character.digit ( cArray [ i << 1 ],       16 );
                int low  = Character.digit ( cArray [ ( i << 1 ) + 1 ], 16 );

                if ( ( high < 0 ) || ( low < 0 ) )
                {
                    return null;
                }
                int result = ( high << 4 ) | low;

                // convert to byte
                if ( result > 0x7F )
                {
                    result -= 256;
                }

                b [ i ] = (byte) (result);
            }

            return ( b );
        }
        catch ( Exception e )
        {
            return null;
        }
    }
    
    
    /**
       Converts a size String (a number, optionally followed by K, M, G or T,
       spaces allowed) into a long number of bytes.

       For example, it would convert "5 M" properly into 5MB aka 5242880 bytes.

       @param s The String to convert
       @return length The long size value
       @exception IllegalArgumentException The String is no valid size notation
     */

    public static long parseSize ( final String s )
    {
        long size = 0;

        String sizeRegex = "([ ]*[0-9]+[ ]*[KMGT]?[ ]*)";

        // The size pattern must consume the whole string; "5 MB" leaves "B" and is rejected, and
        // an empty string passes this check.
        if ( s.replaceFirst ( sizeRegex, "" ).length ( ) > 0 )
        {
            // Something besides the size notation is left
            throw ( new IllegalArgumentException ( "Wrong format, must apply to " + sizeRegex ) );
        }

        // All spaces are removed so the unit letter is the last character, and the number parses
        // without them.
        CharSequence inputString = s.replaceAll ( "([ ]+)", "" );

        if ( inputString.toString ( ).endsWith ( "K" ) )
        {
            // The shift multiplies by 1024, so "5 K" gives 5120; large numbers can overflow the
            // long without any error.
            size = Long.parseLong ( inputString.toString ( ).substring ( 0, inputString.length ( ) - 1 ) ) << 10;    // 2 power 10
        }
        else if ( inputString.toString ( ).endsWith ( "M" ) )
        {
            size = Long.parseLong ( inputString.toString ( ).substring ( 0, inputString.length ( ) - 1 ) ) << 20;    // 2 power 20
        }
        else if ( inputString.toString ( ).endsWith ( "G" ) )
        {
            size = Long.parseLong ( inputString.toString ( ).substring ( 0, inputString.length ( ) - 1 ) ) << 30;
        }
        else if ( inputString.toString ( ).endsWith ( "T" ) )
        {
            size = Long.parseLong ( inputString.toString ( ).substring ( 0, inputString.length ( ) - 1 ) ) << 40;
        }
        else
        {
            // An empty or blank input reaches this call and throws NumberFormatException.
            size = Long.parseLong ( inputString.toString ( ) );
        }

        return size;
   }


    /**
       Returns TRUE if we're either running as a Webstart or as an installed
       application.

       @return boolean True if this program is either run via Webstart or is a regularly-
                       installed program
       
       @see #isWebStart
       @see #isInstalled
     */

    public static boolean isDeployed ( )
    {
        return ( CommonUtils.isWebStart ( ) || CommonUtils.isInstalled ( ) );
    }


    /**
       Restarts a Webstart application. Does nothing unless running via Webstart.
       First the restart URL is downloaded into the JNLP file, waiting at most
       10 seconds. Then the JNLP file is started with javaws, or, if it cannot
       be read, the URL is browsed.

       @param myJnlpFile The JNLP file on filesystem for exec
       @param restartUrlAddr The restart URL

       @see #isWebStart
     */

    public static void restartWebStart ( final File   myJnlpFile,
                                         final String restartUrlAddr )
    {
        if ( !isWebStart ( ) )
        {
            return;
        }

        try
        {
            // The JNLP file is refreshed from the restart URL in its own thread, so a hanging
            // download cannot block the restart for long.
            Thread restartReady = new Thread (new UrlCheckTask ( restartUrlAddr, myJnlpFile ), "[commons] Restart URL Checker" );
            restartReady.setPriority ( Thread.MIN_PRIORITY );
            restartReady.start ( );

            try
            {
                // Join, but have this cancelled after at most 10 s
                // regardless to the outcome of the thread
                restartReady.join ( 10000 );
            }
            catch ( Exception e )
            {
                // To make sure we're not blocked after 10 s
            }
        }
        catch ( Exception e1 )
        {
            // Catch everything to make sure we execute the javaws anyway
        }

        String infoString = "Restarting Web Start application " + restartUrlAddr;
        CommonsContext.logCommonsMessage ( Level.CONFIG, infoString );

        try
        {
            // If the download left no readable file, the restart URL is opened in the browser
            // instead.
            if ( myJnlpFile.exists ( ) &&
                 myJnlpFile.isFile ( ) &&
                 myJnlpFile.canRead ( ) )
            {
                Runtime.getRuntime ( ).exec ( new String [ ] { "javaws", myJnlpFile.toString ( ) } );
            }
            else
            {
                CommonUtils.browseUrl ( restartUrlAddr );
            }
        }
        catch ( Exception e )
        {
            e.printStackTrace ( );
        }
    }


    /**
       Restarts an installed application, given by the system property
       "exe4j.moduleName". Does nothing unless the application is installed.
       On Mac OS X the application is opened with "open -a" after a
       three-second sleep.

       @see #isInstalled
     */

    public static void restartInstalledApp ( )
    {
        if ( !isInstalled ( ) )
        {
            return;
        }

        String lModuleName = System.getProperty ( moduleNameProperty, "" );
        final String infoMessage      = "Restarting installed application: ";

        if ( CommonUtils.isMacOs ( ) )
        {
            // The module name is passed as a positional parameter, not as part of the script
            final String [] cmdLine    = { "/bin/bash", "-c", "sleep 3;open -a \"$1\"", "bash", lModuleName };
            CommonsContext.logCommonsMessage ( Level.INFO, infoMessage + StringUtils.join ( cmdLine, " " ) );

            try
            {
                Runtime.getRuntime ( ).exec ( cmdLine );
            }
            catch ( Exception e )
            {
                e.printStackTrace ( );
            }
        }
        else
        {
            File launchFile = new File ( lModuleName );

            // A launcher name with a space is started by its bare name from its folder, because
            // exec with one string splits at spaces.
            if ( launchFile.getName ( ).indexOf ( ' ' ) != -1 )
            {
                // The file name has spaces: start it from its folder
                File launchFolder = launchFile.getParentFile ( );

                if ( CommonUtils.isWindows ( ) )
                {
                    String exeFileName = '"' + launchFile.getName ( ) + '"';
                    CommonsContext.logCommonsMessage ( Level.INFO,
                                                       infoMessage + exeFileName +
                                                               " (dir=" + launchFolder + ')' );

                    try
                    {
                        // The single-string exec still splits at the space, even though the name
                        // is quoted.
                        Runtime.getRuntime ( ).exec ( exeFileName,
                                                      null,
                                                      launchFolder );
                    }
                    catch ( Exception e )
                    {
                        e.printStackTrace ( );
                    }
                }
                else
                {
                    // Unixoids
                    final String [] cmdLine    = { "/bin/sh", launchFile.getName ( ) };
                    CommonsContext.logCommonsMessage ( Level.INFO,
                                    infoMessage + StringUtils.join ( cmdLine, " " ) +
                                    " (dir=" + launchFolder + ')' );

                    try
                    {
                        Runtime.getRuntime ( ).exec ( cmdLine,
                                                      null,
                                                      launchFolder );
                    }
                    catch ( Exception e )
                    {
                        e.printStackTrace ( );
                    }
                }
            }
            else
            {
                // On Windows, quote a module path containing spaces
                if ( ( lModuleName.indexOf ( ' ' ) != -1 ) &&
                     CommonUtils.isWindows ( ) )
                {
                    // The quotes are added for Windows only; exec with one string still splits the
                    // command at spaces.
                    lModuleName = '\"' + lModuleName + '\"';
                }

                CommonsContext.logCommonsMessage ( Level.INFO,
                                                   infoMessage + lModuleName );

                try
                {
                    Runtime.getRuntime ( ).exec ( lModuleName );
                }
                catch ( Exception e )
                {
                    e.printStackTrace ( );
                }
            }
        }
    }
    

    /**
       Formats a long into a grouped String, using the locale given by the
       text "NUMBER_LOCALE" of this class.
       
       @param aNumber The integral value to format
       @return The formatted number String
     */

    public static String formatNumber ( final long aNumber )
    {
        // The locale comes from a localized text of this class and not from the context locale
        // used by formatSize.
        return java.text.NumberFormat.getNumberInstance ( new Locale ( CommonsContext.getTextForClass ( CommonUtils.class, "NUMBER_LOCALE" ) ) ).format ( aNumber );
    }
    

    /**
       Returns the locales given by the space-separated system property
       "com.lf.locales". Entries that cannot be parsed are skipped.

       @return The vector of the Locales set (null if the property is not set)
     */

    public static Vector getLocales ( )
    {
        String localeSpaceSeparatedStr = null;
        Vector localeVec   = null;
        localeSpaceSeparatedStr = System.getProperty ( localesProperty );

        if ( localeSpaceSeparatedStr != null )
        {
            // An empty property gives an empty vector, not null; only an unset property gives
            // null.
            localeVec     = new Vector ( 0 );
            StringTokenizer st3 = new StringTokenizer ( localeSpaceSeparatedStr, " " );

            while ( st3.hasMoreTokens ( ) )
            {
                try
                {
                    localeVec.addElement ( LocaleId.parseLocaleId ( st3.nextToken ( ) ) );
                }
                catch ( Exception e )
                {
                    // Locale not known? No problem.
                }
            }
        }

        return ( localeVec );
    }
    

    /**
       Returns TRUE if the given method of the given class is part of the call stack.
       
       @param aCallerClass The class to search on the stack
       @param aMethod The method name to search on the stack frame
       @return callerIsOnStack TRUE if the given method is part of the stack trace
       
       @see #isClassOnStack
     */

    public static boolean isMethodOnStack ( final Class  aCallerClass,
                                            final String aMethod )
    {
        final String searchedCall = aCallerClass.getName ( ) + '.' + aMethod;

        final StackTraceElement[] cols = Thread.currentThread( ).getStackTrace ( );

        // The stack is scanned from the outermost frame inward; any frame that matches ends the
        // search.
        for ( int i = cols.length -1 ; i >= 0 ; i-- )
        {
            final String call = cols [ i ].getClassName ( ) + '.' + cols [ i ].getMethodName ( );

            if ( call.equals ( searchedCall ) )
            {
                return true;
            }
        }

        return false;
    }


    /**
       Returns TRUE if the given class is part of the call stack.
       
       @param aCallerClass The class to search on the stack
       @return callerIsOnStack TRUE if the given class is part of the stack trace
       
       @see #isMethodOnStack
     */

    public static boolean isClassOnStack ( final Class aCallerClass )
    {
        final String searchedClass = aCallerClass.getName ( );

        final StackTraceElement[ ] cols = Thread.currentThread( ).getStackTrace ( );

        for ( int i = cols.length - 1 ; i >= 0 ; i-- )
        {
            final String call = cols [ i ].getClassName ( );

            if ( call.equals ( searchedClass ) )
            {
                return true;
            }
        }

        return false;
    }

    
    /**
       Updates the max VM memory size (-Xmx) in the .vmoptions file of the
       installed launcher given by the system property "exe4j.moduleName".
       
       @param maxVmSizeMb The new VM max size in megabytes
       @return null on success, otherwise the .vmoptions file that could not be
               modified (a file "?" if it could not be determined)
     */

    public static File updateVmOptionsMemory ( final int maxVmSizeMb )
    {
        File lConfigFile  = null;

        try
        {
            final String moduleName = System.getProperty ( moduleNameProperty, "" );
            // The .vmoptions file is expected next to the launcher, with the same base name.
            final String vmOptionsName    = FileUtils.stripExtension ( moduleName ) + ".vmoptions";

            lConfigFile       = new File ( vmOptionsName );

            if ( lConfigFile.isFile ( ) &&
                 lConfigFile.exists ( ) &&
                 lConfigFile.canRead ( ) &&
                 lConfigFile.canWrite ( ) )
            {
                File oldFile  = new File ( lConfigFile.toString ( ) + ".temp" );

                // The original is renamed aside first, so the rewritten file can be created under
                // the original name.
                if ( lConfigFile.renameTo ( oldFile ) )
                {
                    // Now, with the old configuration file freed, we may proceed
                    StringBuilder stotBuf = new StringBuilder ( 0 );

                    FileInputStream fis = new FileInputStream ( oldFile );
                    // The file is read as ISO-8859-1 but written back in the platform default
                    // encoding.
                    InputStreamReader in = new InputStreamReader ( fis, "ISO-8859-1" );
                    LineNumberReader lin = new LineNumberReader ( in );

                    for ( String bunDef = lin.readLine ( ) ; bunDef != null ; bunDef = lin.readLine ( ) )
                    {
                        // Replace the max heap size option, e.g. -Xmx2000M
                        bunDef = bunDef.replaceAll ( "(-Xmx[0-9]+M)", "-Xmx" + maxVmSizeMb + 'M' );
                        stotBuf.append ( bunDef );

                        stotBuf.append ( System.getProperty ( "line.separator", "\n" ) );
                    }

                    lin.close ( );
                    fis.close ( );
                    FileOutputStream fos = new FileOutputStream ( lConfigFile );
                    OutputStreamWriter outw = new OutputStreamWriter ( fos );
                    outw.write ( stotBuf.toString ( ) );
                    outw.flush ( );
                    outw.close ( );
                    fos.close ( );
                    // If delete fails, deleteOnExit removes the temporary copy when the VM exits.
                    oldFile.delete ( );
                    oldFile.deleteOnExit ( );
                    return null;
                }
            }

             CommonsContext.logMessage ( Level.WARNING,
                                   "Sorry, installer file " + vmOptionsName + " could not be modified " +
                                   "for new memory size" );

             CommonsContext.logMessage ( Level.WARNING,
                                    "isfile=" + lConfigFile.isFile ( ) + ", exists=" + lConfigFile.exists ( ) +
                                    ", canread=" + lConfigFile.canRead ( ) + ", canwrite=" + lConfigFile.canWrite ( ) );
        }
        catch ( Exception e )
        {
            e.printStackTrace ( );
        }

        // The file could not be modified
        return lConfigFile != null ? lConfigFile : new File ( "?" );
    }
    

    /**
       Runs "javaws", passing the given String as argument if it is not null.

       @param searchedUrl The argument for javaws, may be null
     */

    public static void launchWebStart ( final String searchedUrl )
    {
        try
        {
            String appendStr = "";

            if ( searchedUrl != null )
            {
                appendStr = ' ' + searchedUrl;
            }

            // The string form of exec splits at spaces, so a URL with spaces becomes several
            // arguments.
            Runtime.getRuntime ( ).exec ( "javaws" + appendStr );
        }
        catch ( Exception e1 )
        {
            e1.printStackTrace ( );
        }
    }

    
    /**
       Checks if the given String is a valid Integer.

       @param theValue The String which might contain an Integer
       @return integerState True if the String is a valid Integer, False otherwise
     */

     public static boolean isInteger ( final String theValue )
     {

         try
         {
              Integer.parseInt ( theValue );
              return true;
         }
         catch ( Exception e )
         {
              return false;
         }
     }


    /**
       Checks if the given String is a valid Long.

       @param theValue The String which might contain a Long
       @return True if the String is a valid Long, False otherwise
     */

     public static boolean isLong ( final String theValue )
     {

         try
         {
              Long.parseLong ( theValue );
              return true;
         }
         catch ( Exception e )
         {
              return false;
         }
     }



   /**
       Tries to invoke a web browser to display the page with the specified
       address. "javahelp://" addresses are handed to the help system,
       "dummy://" addresses are ignored.

       @param aLocation URL to load into the web browser
     */

    public static void browseUrl ( final String aLocation )
    {
        // No URL? Log this as a problem
        if ( aLocation == null )
        {
            // A null location is logged and ignored.
            CommonsContext.logMessage ( Level.WARNING, "Desired URL " + aLocation + " is invalid and cannot be browsed" );
            return;
        }

        // May be a help system entry, which we hand over to the help system, maybe
        if ( aLocation.startsWith ( "javahelp://" ) )
        {
            try
            {
                // A help ID that the sink rejects is logged and then handed on to the browser
                // below.
                CommonsContext.notifySink ( aLocation );
                return;
            }
            catch ( Exception e )
            {
                // The URL seems to have an invalid form, so we need to warn
                CommonsContext.logMessage ( Level.WARNING, "Help system ID \"" + aLocation + "\" is invalid" );
            }
        }
        else
        if ( aLocation.startsWith ( "dummy://" ) )
        {
            // That's a dummy, we don't do a thing
            return;
        }

        // Default fall-through
        try
        {
            // Without desktop support, or when the URI is not valid, nothing happens and nothing
            // is logged.
            if ( Desktop.isDesktopSupported ( ) )
            {
                final java.awt.Desktop webView = java.awt.Desktop.getDesktop ( );
                webView.browse ( new URI ( aLocation ) );
            }
        }
        catch ( Exception lex )
        {
        }
    }

    
    /**
       Returns the first key of a hash table whose value is the given object
       (compared by identity).
       
       @param hash The mapped hash in which key-value pairs are stored
       @param value The value to search for
       @return key The key mapped to this value, null otherwise

       @see java.util.Hashtable
     */

    public static Object findKeyByValue ( final Hashtable hash,
                                          final Object    value )
    {
        for ( final Enumeration e = hash.keys ( ); e.hasMoreElements ( );  )
        {
            final Object key = e.nextElement ( );

            // Values are compared by identity, so an equal but distinct object is not found.
            if ( hash.get ( key ) == value )
            {
                return key;
            }
        }

        return null;
    }
    

    /**
       Compares two elements using {@link java.lang.Object#equals}() but handles
       nulls gracefully.
       
       @param elem1 First object to compare
       @param elem2 Second object to compare
       @return equal True if the elements are equal, False otherwise
     */

    public static boolean equalsNullSafe ( final Object elem1,
                                           final Object elem2 )
    {
        return ( ( ( elem1 != null ) && ( elem2 != null ) && elem1.equals ( elem2 ) ) ||
               ( ( elem1 == null ) && ( elem2 == null ) ) );
    }
    

   /**
       Moves the given object inside the given vector one position up - the
       opposite to {@link #moveElementDown moveElementDown}(). Nothing is done
       if it is already at the top of the vector or is not an element of it.

       @param theVec The Vector in which the moving shall take place
       @param theObj The Object as entry to locate for moving
       @see #moveElementDown
     */

    public static void moveElementUp ( final Vector  theVec,
                                       final Object  theObj )
    {
        if ( !theVec.contains ( theObj ) )
        {
            // Not an element of the vector
            return;
        }

        final int idx = theVec.indexOf ( theObj );

        // An index of 0 means the element is already at the top.
        if ( idx < 1 )
        {
            // We can't move it further up :-)
        }
        else
        {
            // removeElement removes the first equal element, which is the one found at idx.
            theVec.removeElement ( theObj );
            theVec.insertElementAt ( theObj, idx - 1 );
        }
    }
    

   /**
       Moves the given object inside the given vector one position down - the
       opposite to {@link #moveElementUp moveElementUp}(). Nothing is done if it
       is already at the end of the vector or is not an element of it.

        @param theVec The Vector in which the moving shall take place
        @param theObj The Object as entry to locate for moving
        @see #moveElementUp
     */

    public static void moveElementDown ( final Vector theVec,
                                         final Object theObj )
    {
        if ( !theVec.contains ( theObj ) )
        {
            // Not an element of the vector
            return;
        }

        final int idx = theVec.indexOf ( theObj );

        if ( idx < theVec.size ( ) - 1 )
        {
            // Move the following element up instead
            CommonUtils.moveElementUp ( theVec, theVec.elementAt ( idx + 1 ) );
        }
    }
    

    /**
       Returns a new array holding all elements of the given array except the
       <code>null</code> ones. Wrapper component types are turned into their
       primitive types.
       
       @param array The array to filter off null elements
       @return array The array object containing all elements but the null ones
       @exception IllegalArgumentException The parameter is not an array
     */

    public static Object removeNullElements ( final Object array )
    {
        if ( !array.getClass ( ).isArray ( ) )
        {
            throw ( new IllegalArgumentException ( "Parameter must be an array" ) );
        }
        else
        {
            Class elemClass = array.getClass ( ).getComponentType ( );

            if ( !elemClass.isPrimitive ( ) )
            {
                elemClass = CommonUtils.unwrapPrimitiveClass ( elemClass );
            }

            // Start with an empty array of the (unwrapped) component type
            Object returnObj = Array.newInstance ( elemClass, 0 );

            for ( int i = 0 ; i < Array.getLength ( array ) ; i++ )
            {
                final Object element = Array.get ( array, i );

                if ( element != null )
                {
                    // Each append copies the whole array, so the cost grows with the square of the
                    // element count.
                    returnObj = CommonUtils.appendToArray ( returnObj, element );
                }
            }

            return returnObj;
        }
    }
    
    
    /**
       Copies the given vector's elements into the given array.
       
       @param v The vector to read values from
       @param a The array to put values into (at least as long as the vector)
       @return a The array that has been filled
     */

    public static Object [ ] copyToArray ( final Vector    v,
                                           final Object [] a )
    {
        final int size = v.size ( );

        for ( int i = 0 ; i < size ; i++ )
        {
            // An array shorter than the vector throws ArrayIndexOutOfBoundsException after it has
            // been partly filled.
            a [ i ] = v.elementAt ( i );
        }

    return a;
    }

    
    /**
         Creates a vector containing all elements of the given array.
         @param array The array to convert
         @return vec Result as newly created vector containing all elements of the method parameter
         
         @see #copyToArray
      */

    public static Vector toVector ( final Object [] array )
    {
        Vector vec = new Vector ( array.length );

        for ( Object obj : array )
        {
            vec.addElement ( obj );
        }

        return vec;
    }


    /**
       Compares the current Java version against a regular expression which you have
       to supply as a method argument. Example of usage:
       <PRE>
            javaVersionMatches ( "1\\.[0-4]\\.[0-9]_[0-9]{2}" )
       </PRE>

       @param aRegex The regular expression to match against <code>
                     System.getProperty ( "java.version" );</code>
       @return javaVersionMatches True if the Java version matches against the regular expression, false otherwise

       @see java.util.regex.Pattern
       @see String#matches
     */

    public static boolean javaVersionMatches ( final String aRegex )
    {
        try
        {
            return ( System.getProperty ( "java.version", "" ).matches ( aRegex ) );
        }
        catch ( Exception e )
        {
            // Something's really wrong here
            e.printStackTrace();
            return false;
        }
    }


    /**
       This method converts any Exception stack trace to a String as if it
       was printed to System.err.

       @param exception The input exception for which to generate a String
       @param encoding The encoding for the String to use
       @return stackTrace A String containing the Exception stack trace, null on errors
     */

    public static String stackTraceToString ( final Exception exception,
                                              final String    encoding )
    {
        try
        {
            // Print the stack trace into a byte buffer and read it back
            final ByteArrayOutputStream baos = new ByteArrayOutputStream ( );
            final PrintStream ps = new PrintStream ( baos );
            exception.printStackTrace ( ps );
            ps.flush ( );
            ps.close ( );
            baos.flush ( );
            baos.close ( );
            return new String ( baos.toByteArray ( ), encoding );
        }
        catch ( Exception e )
        {
            e.printStackTrace ( );
            return null;
        }
    }


    /**
       An analog to {@link java.util.List#indexOf indexOf(Object o)},
       but for an <b>array</b>.
       @param element The element to check
       @param array   The array to check
       @return indexOfElement The index in the array at which the given element is contained
                              -1 if the element is not contained in the array

       @see java.util.List#indexOf
       @see #arrayContains
     */

    public static int indexOfElement ( final Object element,
                                       final Object array )
    {
        if ( array.getClass ( ).isArray ( ) )
        {
            for ( int i = 0 ; i < Array.getLength ( array ) ; i++ )
            {
                final Object elementAtLocation = Array.get ( array, i );

                if ( ( elementAtLocation != null ) && ( elementAtLocation.equals ( element ) ) )
                {
                    return i;
                }
            }
        }

        return -1;
    }
    

    /**
       Returns a copy of a range of the given array, keeping its component type.

       @param inputArray Array to copy (any kind)
       @param startIndex Start index of the copy
       @param endIndex End index of the copy (exclusive)
       @return copyArray Array copy
       @exception IllegalArgumentException The given parameter is not an array

       @see java.util.Arrays#copyOfRange
       @see java.lang.reflect.Array#newInstance
     */

    public static Object copyOfRange ( final Object    inputArray,
                                       final int       startIndex,
                                       final int       endIndex )
    {
        Object resultArray;

        if ( inputArray.getClass ( ).isArray ( ) )
        {
            resultArray = Array.newInstance ( inputArray.getClass ( ).getComponentType ( ), endIndex - startIndex );
            // Indices are not checked here; an end below the start makes newInstance throw
            // NegativeArraySizeException.
            System.arraycopy ( inputArray, startIndex, resultArray, 0, ( endIndex - startIndex ) );
        }
        else
        {
            throw new IllegalArgumentException ( "First parameter must be an array" );
        }

        return ( resultArray );
    }
    
    
    /**
       Returns TRUE if the specified Vectors have the same size and their elements are
       equal and in the same order.

       @param a A vector to compare
       @param s Another vector to compare
       @return equals TRUE if the vectors are equal, FALSE if not
     */

    public static boolean vectorsEqual ( final Vector a,
                                         final Vector s )
    {
        if ( a.size ( ) != s.size ( ) )
        {
            return false;
        }
        else
        {
            for ( int i = 0, size = a.size ( ) ; i < size ; i++ )
            {
                // A null element in the first vector throws NullPointerException.
                if ( !( a.elementAt ( i ).equals ( s.elementAt ( i ) ) ) )
                {
                    return false;
                }
             }
        }

        return true;
    }


// End class
}
