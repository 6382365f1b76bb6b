package com.lf.commons.swing;

import com.lf.commons.support.ActionDispatcher;
import com.lf.commons.support.Releasable;
import com.lf.commons.report.condition.TimeoutCondition;

import java.net.URL;
import java.util.Date;

import javax.swing.ImageIcon;

/**
 * Manages icon objects which are resolved through a URL. Uses the request/response
 * paradigm of cached objects, and implement the <code>Releasable</code> pattern.
 */
public class IconCache extends Releasable {

    // constants and variables

    protected static IconCache instance; // singleton design pattern
    /**
     * Resolved on the classpath once when the class loads; if the resource is missing this is null
     * and the constructor fails at toString.
     */
    public static final URL emptyIconUrl = IconCache.class.getResource("/com/lf/commons/resource/empty_16.png");

    // constructor and accessors

    public IconCache() {
        // The blank icon is cached first, because request() falls back to this entry whenever
        // loading another URL fails.
        request(emptyIconUrl.toString()); // will cache a blank icon in case we're unable to retrieve others.
    }

    /**
     * Lazy creation without synchronization; two threads calling at the same time may each build
     * an instance.
     */
    public static IconCache getInstance() {
        if (instance == null) {
            instance = new IconCache();
        }
        return instance;
    }

    // public interface

    @Override
    public Object request(Object id) {

        ImageIcon icon;
        String url = String.valueOf(id);
        // Entries are keyed by the id object as given, while the URL is built from its string
        // form, so a URL and its string are cached under different keys.
        ActionDispatcher cacheable = (ActionDispatcher)cacheObjectByID.get(id);

        // found
        if (cacheable != null && cacheable.object != null) {
            // A hit only updates access time and count; the icon is not loaded again.
            cacheable.lastUsed = new Date();
            cacheable.useCount++;
            return cacheable.object;
        }

        try {
            icon = new ImageIcon(new URL(url));
            // Each new entry gets a TimeoutCondition of 10, which governs when Releasable may
            // release it.
            cacheable = new ActionDispatcher(null, id, ImageIcon.class.getName(), new TimeoutCondition(10), null, 0, 0);
            cacheable.object = icon;
            cacheObjectByID.put(id, cacheable);
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the blank icon entry is returned, and its access count is reset to 1
            // below just as if it were a newly loaded icon.
            cacheable = (ActionDispatcher)cacheObjectByID.get(emptyIconUrl.toString());
        }

        if (cacheable.object != null) {
            cacheable.lastUsed = new Date();
            cacheable.useCount = 1;
            return cacheable.object;
        }
        return null;
    }

    // implementation

    // overriden from Releasable

    @Override
    public boolean canRelease(Object obj) {
        // Every entry may be released, and cleanup has nothing to free.
        return true;
    }

    @Override
    public void cleanup(Object obj) {
    }

    // static helpers

    public static ImageIcon loadIcon(String url) {
        return (ImageIcon)instance.getInstance().request(url);
    }

    public static ImageIcon loadIconOrDefault(String url, ImageIcon defaultIcon) {
        ImageIcon loadedIcon = loadIcon(url);
        // The blank icon is recognized by its description, which ImageIcon sets to the URL it was
        // loaded from.
        if (loadedIcon.getDescription().equals(emptyIconUrl.toString())) return defaultIcon;
        else return loadedIcon;
    }
}
