package com.lf.commons.web;

import com.lf.commons.fileinfo.FileUtils;

import java.net.URL;

/**
 * Accesses the first of the given URLs in the background, ignoring any failure.
 */
final class UrlPrefetchTask implements Runnable {
  final String[] urls;
  
  UrlPrefetchTask(final String[] urls) {
    this.urls = urls;
  }
  
  /**
   * Only the first URL is used, reading at most a 10-byte limit; all exceptions including an empty
   * array are swallowed.
   */
  public void run() {
    try {
      URL primaryUrl = new URL(urls[0]);
      FileUtils.readUrlBytesLimited(primaryUrl, 10);
    } catch (Exception ex) {}
  }
}
