/*
 * Builds a panel around a fixed toolbar whose buttons come from NavigationItem descriptions,
 * either all at once through setActions or one at a time through addAction. Each button is stored
 * under its item name. Its enabling rule goes into one of two maps: a ComponentFilter in
 * enablersByKey, or a count pattern in conditionsByKey taken from the item or from the stock code
 * of a known key. updateEnabledState applies these rules against the LicenseAgreementsPanel given
 * to setTable. It runs after every button change, after setSelectionRequired and after each
 * settled selection change. Listeners added through addActionListener are remembered so that
 * buttons created later get them too.
 */
package com.lf.commons.license2;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.layout.PrintSupport;
import com.lf.commons.swing.GuiUtils;
import com.lf.commons.swing.IconCache;
import com.lf.commons.swing.combo.ComboButton;
import com.lf.commons.swing.combo.PopupItem;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;
import java.beans.Beans;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * This panel manages a group of toolbar buttons and derives their enabled state
 * from the selection in an associated table.
 * The buttons are defined by passing an array of NavigationItems to setActions(),
 * and the table is associated by calling setTable().
 */
public class ActionToolBar extends JPanel implements ListSelectionListener {

    /**
     * Item names serve as map keys and, for plain buttons, as action commands. An item with this
     * name becomes a toolbar separator instead of a button, is never stored in the maps and may
     * appear any number of times.
     */
    public static final String SEPARATOR = "Separator";
    /**
     * Each of the names below is recognized by createActionButton, which supplies a stock caption,
     * icon and enabling code. Any other name gets a bare button configured only from its
     * NavigationItem.
     */
    public static final String ADD = "Add";
    public static final String DELETE = "Delete";
    public static final String EDIT = "Edit";
    public static final String VIEW = "View";
    public static final String RENAME = "Rename";
    public static final String HELP = "Help";
    public static final String REFRESH = "Refresh";
    public static final String PRINT = "Print";
    public static final String OPEN = "Open";
    public static final String CUT = "Cut";
    public static final String COPY = "Copy";
    public static final String PASTE = "Paste";
    public static final String FIND = "Find";
    public static final String SETTINGS = "Settings";
    public static final String CONNECT = "Connect";
    public static final String DISCONNECT = "Disconnect";
    public static final String ACTIVE = "Active";
    public static final String INACTIVE = "Inactive";
    public static final String TRASH = "Trash";
    public static final String LOAD_FILE = "Load File";
    public static final String SAVE_FILE = "Save File";

    /**
     * Resolved once when the class loads. getResource yields null when the image is not on the
     * classpath, and buildButton then leaves the button without an icon.
     */
    public static final URL ADD_ICON = ActionToolBar.class.getResource( "/com/lf/commons/resource/add2_24.png" );
    public static final URL DELETE_ICON = ActionToolBar.class.getResource( "/com/lf/commons/resource/delete2_24.png" );
    public static final URL EDIT_ICON = ActionToolBar.class.getResource( "/com/lf/commons/resource/pencil2_24.png" );
    public static final URL VIEW_ICON = ActionToolBar.class.getResource( "/com/lf/commons/resource/eyeglasses_24.png" );
    public static final URL RENAME_ICON = ActionToolBar.class.getResource( "/com/lf/commons/resource/spellcheck_24.png" );
    public static final URL HELP_ICON = ActionToolBar.class.getResource( "/com/lf/commons/resource/help2_24.png" );
    public static final URL REFRESH_ICON = ActionToolBar.class.getResource( "/com/lf/commons/resource/refresh_24.png" );
    public static final URL PRINT_ICON = ActionToolBar.class.getResource( "/com/lf/commons/resource/printer_24.png" );
    public static final URL OPEN_ICON = ActionToolBar.class.getResource( "/com/lf/commons/resource/window_24.png" );
    public static final URL CUT_ICON = ActionToolBar.class.getResource( "/com/lf/commons/resource/cut_24.png" );
    public static final URL COPY_ICON = ActionToolBar.class.getResource( "/com/lf/commons/resource/copy_24.png" );
    public static final URL PASTE_ICON = ActionToolBar.class.getResource( "/com/lf/commons/resource/clipboard_24.png" );
    public static final URL FIND_ICON = ActionToolBar.class.getResource( "/com/lf/commons/resource/view_24.png" );
    public static final URL SETTINGS_ICON = ActionToolBar.class.getResource( "/com/lf/commons/resource/magic-wand_24.png" );
    public static final URL CONNECT_ICON = ActionToolBar.class.getResource( "/com/lf/commons/resource/plug_24.png" );
    public static final URL DISCONNECT_ICON = ActionToolBar.class.getResource( "/com/lf/commons/resource/plug_delete_24.png" );
    public static final URL ACTIVE_ICON = ActionToolBar.class.getResource( "/com/lf/commons/resource/bullet_ball_green_24.png" );
    public static final URL INACTIVE_ICON = ActionToolBar.class.getResource( "/com/lf/commons/resource/bullet_ball_grey_24.png" );
    public static final URL TRASH_ICON = ActionToolBar.class.getResource( "/com/lf/commons/resource/garbage_empty_24.png" );
    public static final URL LOAD_FILE_ICON = ActionToolBar.class.getResource( "/com/lf/commons/resource/folder_24.png" );
    public static final URL SAVE_FILE_ICON = ActionToolBar.class.getResource( "/com/lf/commons/resource/disk_blue_24.png" );

    // Names of the buttons found on this toolbar, mapped to their respective buttons.
    private Hashtable componentsByKey = null;

    // Button names mapped to a pattern describing the number of selected items which that button requires.
    private Hashtable conditionsByKey = null;

    // Button names mapped to a component filter.
    private Hashtable enablersByKey = null;

    // A reference to the associated table or panel.
    private Component table = null;

    // A list of ActionListeners to be attached to all their respective buttons.
    private Vector actionListeners = null;

    // If true, buttons whose key requires a selection are disabled.
    private boolean selectionRequired = false;

    /**
     * Created by initToolBar inside the constructor, so it is non-null even at design time, when
     * the maps and listener list are never created.
     */
    protected JToolBar toolBar;

    /**
     * The toolbar is built before the design-time check so that a GUI builder can still show it.
     * At design time the maps and listener list stay null, so setActions, addAction and the
     * listener methods would throw NullPointerException there.
     */
    public ActionToolBar() {

        initToolBar();

        if ( Beans.isDesignTime() ) {
            return;
        }

        componentsByKey = new Hashtable( 0 );
        conditionsByKey = new Hashtable( 0 );
        enablersByKey = new Hashtable( 0 );
        actionListeners = new Vector( 0 );

    }

    /**
     * Empties the maps and listener list when the object is collected. The null checks cover
     * instances created at design time, whose collections were never allocated.
     */
    @Override
    protected void finalize () throws Throwable {

        super.finalize();

        if ( componentsByKey != null ) {
            componentsByKey.clear();
        }
        if ( conditionsByKey != null ) {
            conditionsByKey.clear();
        }
        if ( enablersByKey != null ) {
            enablersByKey.clear();
        }
        if ( actionListeners != null ) {
            actionListeners.removeAllElements();
        }

    }

    /**
     * Replaces the buttons of the toolbar with one button per navigation item,
     * or a separator for each SEPARATOR item, and updates their enabled state.
     * @param actions
     * @throws java.lang.NullPointerException
     * @throws java.lang.IllegalArgumentException
     */
    synchronized public void setActions ( final NavigationItem[] actions ) {

        // All items are checked before the toolbar is touched. A null item or a repeated
        // non-separator name therefore throws and leaves the existing buttons and maps unchanged.
        // A null array throws NullPointerException right here.
        final Vector keys = new Vector( actions.length );

        NavigationItem action;

        for ( int index = 0; index < actions.length; index++ ) {

            action = actions[ index ];

            if ( action == null ) {
                throw new NullPointerException();
            }
            if ( !action.name.equals( SEPARATOR ) ) {
                // Example: the names Add, Separator, Add fail here on the second Add, while Add,
                // Separator, Separator, Edit pass because separators skip this check.
                if ( keys.contains( action.name ) ) {
                    throw new IllegalArgumentException( "Keys must be unique (check " + action.name + ')' );
                }
                keys.addElement( action.name );
            }

        }

        // The names were needed only for the duplicate check. From here on, the old buttons and
        // all three maps are discarded before the new ones are built.
        keys.removeAllElements();

        toolBar.removeAll();

        componentsByKey.clear();
        conditionsByKey.clear();
        enablersByKey.clear();

        JButton button;
        ComboButton combo;
        Component component1;

        String shortcut;

        for ( int index = 0; index < actions.length; index++ ) {

            action = actions[ index ];

            // Separators get no map entries, so no enabling rule can ever reach them.
            if ( action.name.equals( SEPARATOR ) ) {
                toolBar.addSeparator();
            } else {

                shortcut = null;

                // A known name yields a preconfigured button whose action command holds the stock
                // enabling code, such as "1" for Edit. That code is read into shortcut here,
                // before the command is overwritten further down.
                component1 = createActionButton( action.name, action.subCommands );

                if ( component1 != null ) {
                    button = (JButton) component1;
                    shortcut = button.getActionCommand();
                }

                else if ( action.subCommands == null ) {
                    // An unknown name without sub-commands gets a plain button with no stock
                    // tooltip, icon or enabling code.
                    button = new JButton();
                    component1 = button;
                } else {
                    // An unknown name with sub-commands gets a ComboButton holding the popup
                    // items, with the same single-space text that buildButton sets for combos.
                    combo = new ComboButton();
                    combo.setText( " " );
                    button = combo;
                    component1 = combo;
                    for ( final PopupItem popupItem : action.subCommands ) {
                        combo.addPopupItem( popupItem );
                    }
                }

                // Item values override the stock ones: text replaces the tooltip, icon replaces
                // the cached icon, and the item's tooltip field becomes the component name.
                if ( action.text != null ) {
                    button.setToolTipText( action.text );
                }

                if ( action.icon != null ) {
                    button.setIcon( action.icon );
                }

                if ( action.tooltip != null ) {
                    ((JButton)component1).setName( action.tooltip );
                }

                // A ComboButton fires with the item's helpId, or with an empty string when it has
                // none. Every other button fires with the item name, for stock and custom buttons
                // alike.
                if ( component1 instanceof ComboButton ) {
                    ((ComboButton)component1).setActionCommand( action.helpId != null ? action.helpId : "" );
                } else {
                    button.setActionCommand( action.name );
                }

                // Listeners added earlier through addActionListener are attached to each new
                // button as well.
                for ( final Object listener : actionListeners ) {
                    button.addActionListener( ( ActionListener ) listener );
                }

                toolBar.add( component1 );

                // The stored component is the one updateEnabledState enables and disables and the
                // one getButton returns.
                componentsByKey.put( action.name, component1 );

                // An enabler excludes any count pattern. Otherwise the item's autoEnablePattern
                // overrides the stock code. With neither, the button is left out of both maps, and
                // updateEnabledState can then change it only through the selectionRequired rule.
                if ( action.enabler != null ) {
                    enablersByKey.put( action.name, action.enabler );
                } else {
                    if ( action.autoEnablePattern != null ) {
                        shortcut = action.autoEnablePattern;
                    }
                    if ( shortcut != null ) {
                        conditionsByKey.put( action.name, shortcut );
                    }
                }

            }

        } // for each action

        // Applies the rules at once. Without an associated table this returns without changing any
        // button.
        updateEnabledState();

    }

    /**
     * Appends a button to the tool bar that fits the specifications.
     */
    synchronized public Component addAction ( final NavigationItem action ) {

        // Unlike setActions, uniqueness is checked against the buttons already present, so adding
        // one item at a time can never replace an existing button.
        if ( action == null ) {
            throw new NullPointerException();
        }

        JButton button = null;
        ComboButton combo = null;
        Component component1 = null;
        String shortcut;

        // Separators are never stored, so this lookup is null for SEPARATOR and any number of
        // separators can be appended.
        if ( componentsByKey.get( action.name ) != null ) {
            throw new IllegalArgumentException( "Keys must be unique (check " + action.name + ')' );
        }

        // A separator makes this method return null, because component1 is never assigned in this
        // branch.
        if ( action.name.equals( SEPARATOR ) ) {
            toolBar.addSeparator();
        } else {

            shortcut = null;

            // The stock code is captured from the action command before that command is replaced
            // by the item name or helpId, exactly as in setActions.
            component1 = createActionButton( action.name, action.subCommands );

            if ( component1 != null ) {
                button = (JButton) component1;
                shortcut = button.getActionCommand();
            }

            else if ( action.subCommands == null ) {
                button = new JButton();
                component1 = button;
            } else {
                combo = new ComboButton();
                combo.setText( " " );
                button = combo;
                component1 = combo;
                for ( final PopupItem popupItem : action.subCommands ) {
                    combo.addPopupItem( popupItem );
                }
            }

            if ( action.text != null ) {
                button.setToolTipText( action.text );
            }

            if ( action.icon != null ) {
                button.setIcon( action.icon );
            }

            if ( action.tooltip != null ) {
                button.setName( action.tooltip );
            }

            if ( component1 instanceof ComboButton ) {
                ((ComboButton)component1).setActionCommand( action.helpId != null ? action.helpId : "" );
            } else {
                button.setActionCommand( action.name );
            }

            for ( final Object listener : actionListeners ) {
                button.addActionListener( ( ActionListener ) listener );
            }

            toolBar.add( button );

            componentsByKey.put( action.name, component1 );

            if ( action.enabler != null ) {
                enablersByKey.put( action.name, action.enabler );
            } else {
                if ( action.autoEnablePattern != null ) {
                    shortcut = action.autoEnablePattern;
                }
                if ( shortcut != null ) {
                    conditionsByKey.put( action.name, shortcut );
                }
            }

        }

        // All rules are reapplied, not only the new button's. The created component, or null for a
        // separator, is returned.
        updateEnabledState();

        return component1;

    }

    /**
     * Looks up a button by item name. Returns null for unknown names and for SEPARATOR; the result
     * may be a JButton or a ComboButton.
     */
    public Component getButton ( final String name ) {
        return (Component) componentsByKey.get( name );
    }

    /**
     * Returns all Buttons and ComboButtons on this toolbar.
     * @return ToolBar Button Components.
     */
    public Component[] getButtons () {

        // Buttons are gathered by class name, first JButton then ComboButton, and copied into the
        // array in the order gathered. The temporary vector is emptied afterwards.
        final Vector buttons = new Vector( 0 );

        GuiUtils.collectComponents( toolBar, buttons, JButton.class.getName() );
        GuiUtils.collectComponents( toolBar, buttons, ComboButton.class.getName() );

        final int size = buttons.size();
        final Component[] elements = new Component[ size ];

        for ( int i = 0; i < size; i++ ) {
            elements[ i ] = (Component) buttons.elementAt( i );
        }

        buttons.removeAllElements();

        return elements;

    }

    /**
     * Attaches the listener to every stored button now and remembers it for buttons created later.
     * The instanceof test also passes for ComboButtons, which this class assigns to JButton
     * variables. A listener is remembered only once, but a repeated call attaches it again to the
     * existing buttons.
     */
    public void addActionListener ( final ActionListener listener ) {

        Component button;

        for ( final Enumeration e1 = componentsByKey.keys(); e1.hasMoreElements(); ) {
            button = (Component) componentsByKey.get( e1.nextElement() );
            if ( button instanceof JButton ) {
                ((JButton)button).addActionListener( listener );
            }
        }

        if ( !actionListeners.contains( listener ) ) {
            actionListeners.addElement( listener );
        }

    }

    /**
     * Detaches the listener from every stored button and forgets it, so buttons built later by
     * setActions or addAction do not receive it.
     */
    public void removeActionListener2 ( final ActionListener listener ) {

        Component button;

        for ( final Enumeration e1 = componentsByKey.keys(); e1.hasMoreElements(); ) {
            button = (Component) componentsByKey.get( e1.nextElement() );
            if ( button instanceof JButton ) {
                ((JButton)button).removeActionListener( listener );
            }
        }

        if ( actionListeners.contains( listener ) ) {
            actionListeners.remove( listener );
        }

    }

    /**
     * Only a LicenseAgreementsPanel is accepted. This toolbar listens to the selection model of
     * the panel's inner table, while the panel itself is kept for counting and for enablers.
     * Button states are not recomputed here; they change at the next settled selection event or
     * the next call that runs updateEnabledState.
     */
    public void setTable ( final Component table ) {

        if ( table instanceof LicenseAgreementsPanel ) {
            ((LicenseAgreementsPanel)table).getTable().getSelectionModel().addListSelectionListener( this );
            this.table = table;
        } else {
            // Reached by any other component type. A null argument also lands here and throws
            // NullPointerException from getClass rather than IllegalArgumentException.
            final String name = table.getClass().getName();
            throw new IllegalArgumentException( "Table component type " + name + " is not supported" );
        }

    }

    /**
     * Creates a toolbar button or combo button with the specified options.
     * Returns null when the specified button code is not recognized.
     * @return toolbar button or null
     */
    private static Component createActionButton ( final String key, final PopupItem[] subCommands ) {

        // Each branch pairs a key with a localized caption, an enabling code, a stock icon and a
        // localized popup text that buildButton stores as the component name. The codes "always",
        // "never", "1" and "+" are later interpreted by NavigationItem.matchesPattern against the
        // selected-row count.
        Component combo = null;
        String caption;

        if ( key.equals( ADD ) ) {
            caption = CommonsContext.getTextForClass( ActionToolBar.class, "TOOLTIP_ADD" ); //$NON-NLS-1$
            combo = buildButton( subCommands, "always", caption, ADD_ICON, CommonsContext.getTextForClass( ActionToolBar.class, "POPUP_ADD" ) ); //$NON-NLS-1$ //$NON-NLS-2$         //$NON-NLS-3$
        } else if ( key.equals( DELETE ) ) {
            caption = CommonsContext.getTextForClass( ActionToolBar.class, "TOOLTIP_DELETE" ); //$NON-NLS-1$
            combo = buildButton( subCommands, "+", caption, DELETE_ICON, CommonsContext.getTextForClass( ActionToolBar.class, "POPUP_DELETE" ) ); //$NON-NLS-1$ //$NON-NLS-2$         //$NON-NLS-3$
        } else if ( key.equals( EDIT ) ) {
            caption = CommonsContext.getTextForClass( ActionToolBar.class, "TOOLTIP_EDIT" ); //$NON-NLS-1$
            combo = buildButton( subCommands, "1", caption, EDIT_ICON, CommonsContext.getTextForClass( ActionToolBar.class, "POPUP_EDIT" ) ); //$NON-NLS-1$ //$NON-NLS-2$             //$NON-NLS-3$
        } else if ( key.equals( VIEW ) ) {
            caption = CommonsContext.getTextForClass( ActionToolBar.class, "TOOLTIP_VIEW" ); //$NON-NLS-1$
            combo = buildButton( subCommands, "1", caption, VIEW_ICON, CommonsContext.getTextForClass( ActionToolBar.class, "POPUP_VIEW" ) ); //$NON-NLS-1$ //$NON-NLS-2$             //$NON-NLS-3$
        } else if ( key.equals( RENAME ) ) {
            caption = CommonsContext.getTextForClass( ActionToolBar.class, "TOOLTIP_RENAME" ); //$NON-NLS-1$
            combo = buildButton( subCommands, "1", caption, RENAME_ICON, CommonsContext.getTextForClass( ActionToolBar.class, "POPUP_RENAME" ) ); //$NON-NLS-1$ //$NON-NLS-2$               //$NON-NLS-3$
        } else if ( key.equals( HELP ) ) {
            caption = CommonsContext.getTextForClass( ActionToolBar.class, "TOOLTIP_HELP" ); //$NON-NLS-1$
            combo = buildButton( subCommands, "always", caption, HELP_ICON, CommonsContext.getTextForClass( ActionToolBar.class, "POPUP_HELP" ) ); //$NON-NLS-1$ //$NON-NLS-2$             //$NON-NLS-3$
        } else if ( key.equals( REFRESH ) ) {
            caption = CommonsContext.getTextForClass( ActionToolBar.class, "TOOLTIP_REFRESH" ); //$NON-NLS-1$
            combo = buildButton( subCommands, "always", caption, REFRESH_ICON, CommonsContext.getTextForClass( ActionToolBar.class, "POPUP_REFRESH" ) ); //$NON-NLS-1$ //$NON-NLS-2$         //$NON-NLS-3$
        } else if ( key.equals( PRINT ) ) {
            // Print gets the code "always" only when a PrintSupport is registered under
            // PrintingManager and reports hasJasperReports, and "never" otherwise. The lookup runs
            // each time a Print button is created, so the choice is fixed per button.
            final PrintSupport pm = (PrintSupport) CommonsContext.getEventValueOrDefault( "PrintingManager", null ); //$NON-NLS-1$
            caption = CommonsContext.getTextForClass( ActionToolBar.class, "TOOLTIP_PRINT" ); //$NON-NLS-1$
            combo = buildButton( subCommands, pm != null && pm.hasJasperReports() ? "always" : "never", caption, PRINT_ICON, CommonsContext.getTextForClass( ActionToolBar.class, "POPUP_PRINT" ) ); //$NON-NLS-1$ //$NON-NLS-2$       //$NON-NLS-3$
        } else if ( key.equals( OPEN ) ) {
            caption = CommonsContext.getTextForClass( ActionToolBar.class, "TOOLTIP_OPEN" ); //$NON-NLS-1$
            combo = buildButton( subCommands, "1", caption, OPEN_ICON, CommonsContext.getTextForClass( ActionToolBar.class, "POPUP_OPEN" ) ); //$NON-NLS-1$ //$NON-NLS-2$               //$NON-NLS-3$
        } else if ( key.equals( CUT ) ) {
            caption = CommonsContext.getTextForClass( ActionToolBar.class, "TOOLTIP_CUT" ); //$NON-NLS-1$
            combo = buildButton( subCommands, "+", caption, CUT_ICON, CommonsContext.getTextForClass( ActionToolBar.class, "POPUP_CUT" ) ); //$NON-NLS-1$ //$NON-NLS-2$             //$NON-NLS-3$
        } else if ( key.equals( COPY ) ) {
            caption = CommonsContext.getTextForClass( ActionToolBar.class, "TOOLTIP_COPY" ); //$NON-NLS-1$
            combo = buildButton( subCommands, "+", caption, COPY_ICON, CommonsContext.getTextForClass( ActionToolBar.class, "POPUP_COPY" ) ); //$NON-NLS-1$ //$NON-NLS-2$               //$NON-NLS-3$
        } else if ( key.equals( PASTE ) ) {
            caption = CommonsContext.getTextForClass( ActionToolBar.class, "TOOLTIP_PASTE" ); //$NON-NLS-1$
            combo = buildButton( subCommands, "never", caption, PASTE_ICON, CommonsContext.getTextForClass( ActionToolBar.class, "POPUP_PASTE" ) ); //$NON-NLS-1$ //$NON-NLS-2$           //$NON-NLS-3$
        } else if ( key.equals( FIND ) ) {
            caption = CommonsContext.getTextForClass( ActionToolBar.class, "TOOLTIP_FIND" ); //$NON-NLS-1$
            combo = buildButton( subCommands, "always", caption, FIND_ICON, CommonsContext.getTextForClass( ActionToolBar.class, "POPUP_FIND" ) ); //$NON-NLS-1$ //$NON-NLS-2$             //$NON-NLS-3$
        } else if ( key.equals( SETTINGS ) ) {
            caption = CommonsContext.getTextForClass( ActionToolBar.class, "TOOLTIP_SETTINGS" ); //$NON-NLS-1$
            combo = buildButton( subCommands, "always", caption, SETTINGS_ICON, CommonsContext.getTextForClass( ActionToolBar.class, "POPUP_SETTINGS" ) ); //$NON-NLS-1$ //$NON-NLS-2$         //$NON-NLS-3$
        } else if ( key.equals( CONNECT ) ) {
            caption = CommonsContext.getTextForClass( ActionToolBar.class, "TOOLTIP_CONNECT" ); //$NON-NLS-1$
            combo = buildButton( subCommands, "always", caption, CONNECT_ICON, CommonsContext.getTextForClass( ActionToolBar.class, "POPUP_CONNECT" ) ); //$NON-NLS-1$ //$NON-NLS-2$           //$NON-NLS-3$
        } else if ( key.equals( DISCONNECT ) ) {
            caption = CommonsContext.getTextForClass( ActionToolBar.class, "TOOLTIP_DISCONNECT" ); //$NON-NLS-1$
            combo = buildButton( subCommands, "always", caption, DISCONNECT_ICON, CommonsContext.getTextForClass( ActionToolBar.class, "POPUP_DISCONNECT" ) ); //$NON-NLS-1$ //$NON-NLS-2$   //$NON-NLS-3$
        } else if ( key.equals( ACTIVE ) ) {
            caption = CommonsContext.getTextForClass( ActionToolBar.class, "TOOLTIP_ACTIVE" ); //$NON-NLS-1$
            combo = buildButton( subCommands, "+", caption, ACTIVE_ICON, CommonsContext.getTextForClass( ActionToolBar.class, "POPUP_ACTIVE" ) ); //$NON-NLS-1$ //$NON-NLS-2$           //$NON-NLS-3$
        } else if ( key.equals( INACTIVE ) ) {
            caption = CommonsContext.getTextForClass( ActionToolBar.class, "TOOLTIP_INACTIVE" ); //$NON-NLS-1$
            combo = buildButton( subCommands, "+", caption, INACTIVE_ICON, CommonsContext.getTextForClass( ActionToolBar.class, "POPUP_INACTIVE" ) ); //$NON-NLS-1$ //$NON-NLS-2$       //$NON-NLS-3$
        } else if ( key.equals( TRASH ) ) {
            caption = CommonsContext.getTextForClass( ActionToolBar.class, "TOOLTIP_TRASH" ); //$NON-NLS-1$
            combo = buildButton( subCommands, "always", caption, TRASH_ICON, CommonsContext.getTextForClass( ActionToolBar.class, "POPUP_TRASH" ) ); //$NON-NLS-1$ //$NON-NLS-2$             //$NON-NLS-3$
        } else if ( key.equals( LOAD_FILE ) ) {
            caption = CommonsContext.getTextForClass( ActionToolBar.class, "TOOLTIP_LOAD_FILE" ); //$NON-NLS-1$
            combo = buildButton( subCommands, "always", caption, LOAD_FILE_ICON, CommonsContext.getTextForClass( ActionToolBar.class, "POPUP_LOAD_FILE" ) ); //$NON-NLS-1$ //$NON-NLS-2$     //$NON-NLS-3$
        } else if ( key.equals( SAVE_FILE ) ) {
            caption = CommonsContext.getTextForClass( ActionToolBar.class, "TOOLTIP_SAVE_FILE" ); //$NON-NLS-1$
            combo = buildButton( subCommands, "1", caption, SAVE_FILE_ICON, CommonsContext.getTextForClass( ActionToolBar.class, "POPUP_SAVE_FILE" ) ); //$NON-NLS-1$ //$NON-NLS-2$     //$NON-NLS-3$
        }

        // Null for any name not matched above. Callers then build a bare button from the item
        // alone.
        return combo;

    }

    /**
     * Builds a ComboButton or a JButton.
     * @return A Component representing the button built.
     */
    private static Component buildButton ( final PopupItem[] subCommands,
            final String code, final String caption, final URL iconPath, final String helpId ) {

        // The enabling code is stored as the action command, and callers read it back with
        // getActionCommand before replacing it. The helpId parameter becomes the component name.
        Component result = null;
        ComboButton combo;
        JButton button;

        if ( subCommands == null ) {
            button = new JButton();
            result = button;
        } else {
            combo = new ComboButton();
            combo.setText( " " );
            button = combo;
            result = combo;
            for ( final PopupItem popupItem : subCommands ) {
                combo.addPopupItem( popupItem );
            }
        }

        button.setToolTipText( caption );
        button.setActionCommand( code );
        button.setName( helpId );

        // The icon is requested from IconCache by the URL's string form, and the result is cast to
        // ImageIcon.
        if ( iconPath != null ) {
            final IconCache cache = IconCache.getInstance();
            final ImageIcon icon = (ImageIcon) cache.request( iconPath.toString() );
            button.setIcon( icon );
        }

        return result;

    }

    public JToolBar getToolBar () {
        return toolBar;
    }

    /**
     * Enables or disables each button of this tool bar according to the
     * selection in the associated table.
     */
    protected void updateEnabledState () {

        // Nothing changes until setTable has stored a LicenseAgreementsPanel. The selected-row
        // count is read once and used for every pattern below.
        if ( !(this.table instanceof LicenseAgreementsPanel) ) {
            return;
        }

        final int count = ((LicenseAgreementsPanel)this.table).countSelected();
        final Vector handledKeys = new Vector( 0 );

        String key;

        // Stage one: with selectionRequired set, every stored button whose name is listed by
        // requiresSelection is disabled and marked handled, so later stages cannot enable it
        // again. Example: with the flag set, Edit stays disabled even if its enabler or pattern
        // would allow it.
        if ( selectionRequired ) {

            for ( final Enumeration e1 = componentsByKey.keys(); e1.hasMoreElements(); ) {

                key = (String) e1.nextElement();

                if ( requiresSelection( key ) ) {
                    ((Component)componentsByKey.get( key )).setEnabled( false );
                    handledKeys.addElement( key );
                }

            } // for components

        }

        if ( this.table != null ) {

            // Stage two: each ComponentFilter decides from the panel itself, not from the count.
            // Keys handled here are skipped by the pattern stage, although setActions and
            // addAction never put a key in both maps.
            for ( final Enumeration e1 = enablersByKey.keys(); e1.hasMoreElements(); ) {

                key = (String) e1.nextElement();

                if ( handledKeys.contains( key ) ) {
                    continue;
                }

                final ComponentFilter componentFilter = (ComponentFilter) enablersByKey.get( key );
                ((Component)componentsByKey.get( key )).setEnabled( componentFilter.isApplicable( this.table ) );

                handledKeys.addElement( key );

            } // for components

        }

        // Stage three: each remaining key is enabled exactly when its pattern matches the selected
        // count. Buttons reached by none of the three stages keep whatever state they already had.
        for ( final Enumeration e1 = conditionsByKey.keys(); e1.hasMoreElements(); ) {

            key = (String) e1.nextElement();

            if ( handledKeys.contains( key ) ) {
                continue;
            }

            final Component component = (Component) componentsByKey.get( key );
            final String regex = (String) conditionsByKey.get( key );
            if ( regex != null ) {
                final boolean isIncluded = NavigationItem.matchesPattern( regex, count );
                component.setEnabled( isIncluded );
            }

        }

        handledKeys.removeAllElements();

    }

    /**
     * When true, buttons whose key requires a selection are disabled.
     * The enabled state of all buttons is updated afterwards.
     */
    public void setSelectionRequired ( final boolean isRequired ) {

        selectionRequired = isRequired;
        // Recomputed immediately, but this has no visible effect until a table has been set.
        updateEnabledState();

    }

    public boolean isSelectionRequired () {
        return selectionRequired;
    }

    /**
     * Returns true if the control represented by the given key requires a
     * selection to be activated.
     */
    public boolean requiresSelection ( final String key ) {

        // Thirteen names count as needing a selection, including Add, Paste, Load File and Save
        // File. View, Help, Refresh, Print, Find, Settings, Connect, Disconnect and any custom
        // name do not. A null key throws NullPointerException.
        final boolean result = key.equals( ADD ) || key.equals( DELETE )
                || key.equals( EDIT ) || key.equals( RENAME ) || key.equals( OPEN )
                || key.equals( CUT ) || key.equals( COPY ) || key.equals( PASTE )
                || key.equals( ACTIVE ) || key.equals( INACTIVE )
                || key.equals( TRASH ) || key.equals( LOAD_FILE )
                || key.equals( SAVE_FILE );

        return result;

    }

    /**
     * The panel centers the toolbar with no gaps, and the toolbar cannot be dragged out. Rollover
     * makes button borders appear only under the mouse.
     */
    private void initToolBar () {

        toolBar = new JToolBar();

        final FlowLayout flowLayout = new FlowLayout( FlowLayout.CENTER, 0, 0 );
        setLayout( flowLayout );

        toolBar.setFloatable( false );
        toolBar.setRollover( true );

        add( toolBar );

    }

    @Override
    public void valueChanged ( final ListSelectionEvent event ) {

        // Skipping adjusting events means a drag selection recomputes button states once, when the
        // selection settles, rather than on every intermediate change.
        if ( event.getValueIsAdjusting() ) {
            return;
        }

        updateEnabledState();

    }

}
