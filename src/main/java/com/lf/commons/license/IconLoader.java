package com.lf.commons.license;

import com.lf.commons.swing.IconCache;

import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Loads the icons of the key and encryption screens.
 */
public class IconLoader {
    /** Icon of key windows. */
    public static final URL ICON_URL = IconLoader.class.getResource("/com/lf/commons/resource/key1_16.png");

    /**
     * Same resource as ICON_URL, as a path for loadIcon. DECRYPT_ICON and PASSPHRASE_ICON share it
     * too.
     */
    public static final String KEY_ICON_ID = "/com/lf/commons/resource/key1_16.png";

    public static final String ENCRYPT_ICON = "/com/lf/commons/resource/lock_16.png";

    public static final String DECRYPT_ICON = "/com/lf/commons/resource/key1_16.png";

    public static final String SIGN_ICON = "/com/lf/commons/resource/certificate_16.png";

    public static final String VERIFY_ICON = "/com/lf/commons/resource/shield_green_16.png";

    public static final String PASSPHRASE_ICON = "/com/lf/commons/resource/key1_16.png";

    private IconLoader() {
    }

    /** Loads (through the icon cache) the icon at the URL. */
    public static ImageIcon load(URL url) {
        // The cache key is the URL's text. A resource that is not found gives a null URL and the
        // key "null".
        return (ImageIcon) IconCache.getInstance().request(String.valueOf(url));
    }

    /** Loads the icon of the given resource path. */
    public static ImageIcon loadIcon(String id) {
        // The id is a classpath path from the root with a leading slash, like the constants above.
        return load(IconLoader.class.getResource(id));
    }
}
