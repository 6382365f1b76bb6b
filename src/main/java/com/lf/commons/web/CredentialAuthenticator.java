/*
 * Answers every authentication request with the user name and password fixed at construction,
 * building a new PasswordAuthentication and character array each time.
 */
package com.lf.commons.web;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

final class CredentialAuthenticator extends Authenticator {
  final String username;
  final String password;

  CredentialAuthenticator(String username, String password) {
    super();
    this.username = username;
    this.password = password;
  }

  @Override
  public PasswordAuthentication getPasswordAuthentication() {
    return new PasswordAuthentication(username, password.toCharArray());
  }
}
