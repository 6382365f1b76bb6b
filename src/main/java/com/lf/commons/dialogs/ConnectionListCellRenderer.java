/*
 * Draws each DatabaseConnection in the dialog's list as one reused opaque label showing the
 * connector icon and the connection name. A connection that fails validation against the dialog's
 * connections, or whose connector is unavailable, gets a struck-through name. Its validation
 * message becomes the tooltip.
 */
package com.lf.commons.dialogs;

import com.lf.commons.db.ConnectorDef;
import com.lf.commons.db.DatabaseConnection;
import com.lf.commons.swing.IconCache;

import java.awt.Component;
import java.beans.Beans;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class ConnectionListCellRenderer extends JLabel implements ListCellRenderer {

  protected ConnectionDialog dialog = null;

  /**
   * Construction succeeds only at design time; at run time rendering needs a dialog, so this
   * constructor throws.
   */
  public ConnectionListCellRenderer() throws InstantiationException {
    if ( !Beans.isDesignTime() ) {
      throw new InstantiationException( "Do not use this constructor!" );
    }
  }

  public ConnectionListCellRenderer( final ConnectionDialog dialog ) {
    super.setOpaque( true );
    this.dialog = dialog;
  }

  @Override
  public Component getListCellRendererComponent( JList list, Object value, int index, boolean isSelected, boolean cellHasFocus ) {

    if ( isSelected ) {
      setBackground( list.getSelectionBackground() );
      setForeground( list.getSelectionForeground() );
    } else {
      setBackground( list.getBackground() );
      setForeground( list.getForeground() );
    }

    DatabaseConnection db = (DatabaseConnection) value;

    String name = db.getConnectionName( null );

    final String connectorClassName = db.getConnectorType( null );
    // A null type or an unknown connector definition yields no icon, and the empty icon is set
    // instead.
    final ConnectorDef connector = ( connectorClassName != null ? db.getConnectionRegistry().getTableDescriptor( connectorClassName ) : null );
    ImageIcon icon = ( connector != null ? connector.getIcon() : null );
    ImageIcon invisibleIcon = IconCache.loadIcon( IconCache.emptyIconUrl.toString() );

    // Invalid or disabled connections are shown struck through
    String msg = db.validate( dialog.connections, dialog.dbContext );
    boolean enabled = db.isConnectorAvailable();

    // For example, an invalid connection named Prod is shown as <html>&nbsp;<s>Prod</s></html>.
    if ( msg != null || ( !enabled ) ) {
      name = "<html>&nbsp;<s>" + name + "</s></html>";
    }

    setText( name );
    setIcon( icon != null ? icon : invisibleIcon );
    setFont( list.getFont() );
    // A null message clears any tooltip left from the previous cell, since the same label renders
    // every row.
    this.setToolTipText( msg != null ? msg : null );

    return this;
  }
}
