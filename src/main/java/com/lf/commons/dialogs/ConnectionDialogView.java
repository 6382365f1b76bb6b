/*
 * Contract for the connection dialog's editing panel: it supplies its component, is linked to the
 * dialog, exchanges connection settings, tracks modification and exposes connector selection.
 */
package com.lf.commons.dialogs;

import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.swing.DeferredRefresher;

import java.awt.Component;

public interface ConnectionDialogView {

  public Component getComponent();

  public void setDialog( ConnectionDialog dialog );

  public void setConnectionSettings( PropertyConfiguration settings );

  public PropertyConfiguration getConnectionSettings();

  public void setModified( final boolean modified );

  public DeferredRefresher getConnectorSelection();

}
