/*
 * Background task for one URL check: reads lines from the URL with FileUtils.readUrlLines and adds
 * the resulting vector to the shared results vector, adding nothing if any step throws.
 */
package com.lf.commons.fileinfo;

import java.net.URL;
import java.util.Vector;

class UrlFetcher implements Runnable {
    final String url;
    final Vector results;
    final LoopMounter owner;
    
    UrlFetcher(LoopMounter p_owner, String p_url, Vector p_results) {
        owner = p_owner;
        url = p_url;
        results = p_results;
    }
    public void run() {
        try {
            Vector result = FileUtils.readUrlLines(new URL(url), 100, 200);
            results.addElement(result);
        } catch (Exception e) {}
    }
}
