/*
 * Contract for a status page: its title, component, refresh support and hook, deactivation, and
 * bound DataSource.
 */
package com.lf.commons.dialogs;

import com.lf.commons.fileinfo.DataSource;

import java.awt.Component;

public interface StatusTab
{
  String getTitle();

  Component getComponent();

  boolean isRefreshEnabled();

  void refresh();

  void deactivate();

  DataSource getItem();

  void setItem( DataSource item );
}
