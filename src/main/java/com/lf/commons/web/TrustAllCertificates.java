/*
 * Wraps the first X509TrustManager from the default TrustManagerFactory and forwards each of the
 * three X509TrustManager calls to it unchanged. All lookup happens in the constructor. The
 * accepted issuers and every client or server chain verdict, including any CertificateException,
 * come from the platform manager.
 */
package com.lf.commons.web;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Trust manager for "trust://" URLs. Like {@link AcceptAllHostnameVerifier} beside it, every
 * check is delegated to the platform's default trust manager.
 */
final class TrustAllCertificates implements X509TrustManager {

  /** the platform's default trust manager */
  private final X509TrustManager platform;

  TrustAllCertificates() throws Exception {
    TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
    // A null KeyStore makes the factory load the platform's default trust material instead of a
    // custom store.
    tmf.init((KeyStore) null);
    X509TrustManager found = null;
    for (TrustManager tm : tmf.getTrustManagers()) {
      if (tm instanceof X509TrustManager) {
        found = (X509TrustManager) tm;
        break;
      }
    }
    platform = found;
  }

  @Override
  public X509Certificate[] getAcceptedIssuers() {
    return platform.getAcceptedIssuers();
  }

  @Override
  public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
    platform.checkClientTrusted(chain, authType);
  }

  @Override
  public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
    platform.checkServerTrusted(chain, authType);
  }
}
