package com.lf.commons.download.ui;

import com.lf.commons.fileinfo.PatternFileFilter;
import com.lf.commons.support.ClassUtils;

import java.beans.Beans;

/**
 * [Entity object for a file type descriptor.]
 * Fields are public; the constructor validates the attributes.
 */
public class FileType2
{
    // =========================================================================
    // [CLASS FIELDS]
    // =========================================================================

    /**
     * [Constant for primary type]
     */
    public final static int TYPE_PRIMARY = 1;

    /**
     * [Constant for secondary type]
     */
    public final static int TYPE_SECONDARY = 2;

    // -------------------------------------------------------------------------
    // [COMMON CONSTANTS]
    // -------------------------------------------------------------------------

    public final static String[] IMAGE_MIME_TYPES =
    {
        "image/bmp",  // *.bmp; *.dib
        "image/jpeg", // *.jpg; *.jpeg; *.jpe; *.jfif
        "image/vnd.wap.wbmp",
        "image/png",  // *.png
        "image/gif"   // *.gif
    };

    // =========================================================================
    // [INSTANCE FIELDS]
    // =========================================================================

    /** [Descriptive name for this entity.] */
    public String name;

    /** [Extension(s) as single string with optional wildcards.] */
    public String extensions;

    /** [Filter type, one of the <code>TYPE_XXX</code> constants.] */
    public int kind;

    /** [Supported mime type for targets of this filter.] */
    public String mimeType;

    /** [Generic data storage for file types.] */
    public int flags;

    /** [If set to true this type will be primary on initialization.] */
    public boolean primaryFlag;

    /** [If set to true this type will be secondary on initialization] */
    public boolean secondaryFlag;

    // =========================================================================
    // [METHODS]
    // =========================================================================

    /** Constructor. */
    public FileType2() throws InstantiationException
    {
        // Need this for builder UI
        if (!Beans.isDesignTime()) throw new InstantiationException("Do not use this constructor!");
    }

    /**
     * Constructor, initializes fields from parameters.
     * @param name        [name of file type]
     * @param extensions  [extension(s) as single string with optional wildcards]
     * @param kind        [file type, one of the <code>TYPE_XXX</code> constants]
     * @param mimeType    [supported mime type for targets of this filter]
     * @param flags       [generic data storage for file type]
     * @param primaryFlag [if set to true this type will be primary on initialization]
     * @param secondaryFlag [if set to true this type will be secondary on initialization]
     * @throws IllegalArgumentException [type is invalid]
     * @throws NullPointerException [name or extensions parameter is null]
     */
    public FileType2(String name, String extensions, int kind, String mimeType, int flags, boolean primaryFlag, boolean secondaryFlag)
    {
        // Name and extensions are required; mimeType may be null.
        if ((name != null) && (extensions != null))
        {
            // The kind is checked by PatternFileFilter, not against this class's TYPE_ constants.
            if (PatternFileFilter.isValidType(kind))
            {
                this.name        = name;
                this.extensions  = extensions;
                this.kind        = kind;
                this.mimeType    = mimeType;
                this.flags       = flags;
                this.primaryFlag = primaryFlag;
                this.secondaryFlag = secondaryFlag;
            }
            else
            {
                throw new IllegalArgumentException("Parameter type is invalid");
            }
        }
        else
        {
            // The exception has no message; the Javadoc names the null name or extensions as the
            // cause.
            throw new NullPointerException();
        }
    }

    /** {@inheritDoc} */
    public String toString()
    {
        // Gives an empty string instead of "null" for instances made by the design-time
        // constructor.
        return (name == null) ? "" : name;
    }

    /**
     * [Checks if the fields of the given file type description is same to this
     * one.]
     * @param other [file type to compare with]
     * @return [true if file type is same]
     */
    public boolean sameAs(FileType2 other)
    {
        // The comparison is delegated to ClassUtils.isEqual.
        return ClassUtils.isEqual(this, other);
    }

    // =========================================================================
    // [STATIC CONVENIENCE METHODS]
    // =========================================================================

    /**
     * Creates an <code>FileType</code> specification for file type "zip".
     * @param name        [name which will be displayed in lists]
     * @param flags       [flags for this type]
     * @param primaryFlag [if set to true this type will be primary on initialization]
     * @param secondaryFlag [if set to true this type will be secondary on initialization]
     * @return [new type]
     */
    public static FileType2 createZip(String name, int flags, boolean primaryFlag, boolean secondaryFlag)
    {
        return new FileType2(name, "zip", TYPE_PRIMARY, "application/zip", flags,
            primaryFlag, secondaryFlag);
    }

    /**
     * Creates an <code>FileType</code> specification for file type pgp text.
     * @param name        [name which will be displayed in lists]
     * @param flags       [flags for this type]
     * @param primaryFlag [if set to true this type will be primary on initialization]
     * @param secondaryFlag [if set to true this type will be secondary on initialization]
     * @return [new type]
     */
    public static FileType2 createPgpText(String name, int flags, boolean primaryFlag, boolean secondaryFlag)
    {
        // Several extensions are given as one space-separated string, here two of them.
        return new FileType2(name, "pgp txt", TYPE_PRIMARY, "text/plain", flags,
            primaryFlag, secondaryFlag);
    }

    // -------------------------------------------------------------------------
    //
    // -------------------------------------------------------------------------

    /**
     * Creates an <code>FileType</code> specification for file type "bmp".
     * @param name        [name which will be displayed in lists]
     * @param flags       [flags for this type]
     * @param primaryFlag [if set to true this type will be primary on initialization]
     * @param secondaryFlag [if set to true this type will be secondary on initialization]
     * @return [new type]
     */
    public static FileType2 createBmp(String name, int flags, boolean primaryFlag, boolean secondaryFlag)
    {
        return new FileType2(name, "bmp", TYPE_PRIMARY, "image/bmp", flags,
            primaryFlag, secondaryFlag);
    }

    /**
     * Creates an <code>FileType</code> specification for file type "jpeg".
     * @param name        [name which will be displayed in lists]
     * @param flags       [flags for this type]
     * @param primaryFlag [if set to true this type will be primary on initialization]
     * @param secondaryFlag [if set to true this type will be secondary on initialization]
     * @return [new type]
     */
    public static FileType2 createJpeg(String name, int flags, boolean primaryFlag, boolean secondaryFlag)
    {
        // Both spellings are listed so files with either extension match.
        return new FileType2(name, "jpeg jpg", TYPE_PRIMARY, "image/jpeg", flags,
            primaryFlag, secondaryFlag);
    }

    /**
     * Creates an <code>FileType</code> specification for file type "wbmp".
     * @param name        [name which will be displayed in lists]
     * @param flags       [flags for this type]
     * @param primaryFlag [if set to true this type will be primary on initialization]
     * @param secondaryFlag [if set to true this type will be secondary on initialization]
     * @return [new type]
     */
    public static FileType2 createWbmp(String name, int flags, boolean primaryFlag, boolean secondaryFlag)
    {
        return new FileType2(name, "wbmp", TYPE_PRIMARY, "image/vnd.wap.wbmp", flags,
            primaryFlag, secondaryFlag);
    }

    /**
     * Creates an <code>FileType</code> specification for file type "png".
     * @param name        [name which will be displayed in lists]
     * @param flags       [flags for this type]
     * @param primaryFlag [if set to true this type will be primary on initialization]
     * @param secondaryFlag [if set to true this type will be secondary on initialization]
     * @return [new type]
     */
    public static FileType2 createPng(String name, int flags, boolean primaryFlag, boolean secondaryFlag)
    {
        return new FileType2(name, "png", TYPE_PRIMARY, "image/png", flags,
            primaryFlag, secondaryFlag);
    }

    /**
     * Creates an <code>FileType</code> specification for file type "gif".
     * @param name        [name which will be displayed in lists]
     * @param flags       [flags for this type]
     * @param primaryFlag [if set to true this type will be primary on initialization]
     * @param secondaryFlag [if set to true this type will be secondary on initialization]
     * @return [new type]
     */
    public static FileType2 createGif(String name, int flags, boolean primaryFlag, boolean secondaryFlag)
    {
        return new FileType2(name, "gif", TYPE_PRIMARY, "image/gif", flags,
            primaryFlag, secondaryFlag);
    }

    // -------------------------------------------------------------------------
    //
    // -------------------------------------------------------------------------

    /**
     * Creates an <code>FileType</code> specification for file type pgp keys.
     * @param name        [name which will be displayed in lists]
     * @param flags       [flags for this type]
     * @param primaryFlag [if set to true this type will be primary on initialization]
     * @param secondaryFlag [if set to true this type will be secondary on initialization]
     * @return [new type]
     */
    public static FileType2 createPgpKeys(String name, int flags, boolean primaryFlag, boolean secondaryFlag)
    {
        // Four extensions share the one MIME type given here.
        return new FileType2(name, "asc txt pgp gpg", TYPE_PRIMARY, "application/pgp-keys", flags,
            primaryFlag, secondaryFlag);
    }

} // FileType2
