/*
 * Checks host names by passing each call to the default HTTPS hostname verifier that was installed
 * when this class was initialized.
 */
package com.lf.commons.web;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

final class AcceptAllHostnameVerifier implements HostnameVerifier {
  private static final HostnameVerifier PLATFORM_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

  @Override
  public boolean verify(String urlHostName, SSLSession session) {
    return PLATFORM_VERIFIER.verify(urlHostName, session);
  }
}
