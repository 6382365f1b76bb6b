package com.lf.commons.dialogs;

import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.model.AbstractProject;
import com.lf.commons.model.ComponentBinder;
import com.lf.commons.model.ProjectUnit;
import com.lf.commons.swing.GuiUtils;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.Beans;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;
import java.util.logging.Level;

import javax.help.BackAction;
import javax.help.DefaultHelpBroker;
import javax.help.FavoritesAction;
import javax.help.ForwardAction;
import javax.help.HelpAction;
import javax.help.HelpSet;
import javax.help.HomeAction;
import javax.help.PrintAction;
import javax.help.PrintSetupAction;
import javax.help.ReloadAction;
import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.HyperlinkListener;

/**
 * Help broker whose help window is a JFrame. It adjusts the window's tool tips,
 * routes web links to the system browser and stores its window geometry and
 * split pane location as a project unit.
 * <p>
 * The getHelpFrame method gives a handle to the actual help window.
 */
public 
class HelpDialogBroker
    extends DefaultHelpBroker
    implements ProjectUnit, ActionListener
{
    /**
     * Creates a broker without a help set.
     */
    public HelpDialogBroker
    (){
        // Under a GUI builder no help window is built, so every later call that casts the help
        // window to JFrame depends on this constructor having run outside design time.
        if ( Beans.isDesignTime() == true ){ return; }
        super.initPresentation();
        setupComponents();
    }

    /**
     *
     * @param helpSet Help set to present
     */
    public HelpDialogBroker
    ( HelpSet helpSet ){
		// The help set must be in place before initPresentation, because setupComponents reads the
		// default presentation from it.
		super(helpSet);
        if ( Beans.isDesignTime() == true ){ return; }
        super.initPresentation();
        setupComponents();
    }

    private
    void setupComponents
    (){

        // Want users to resize how they want to
        getSplitPane().setOneTouchExpandable(false);

        // Ensure all tool tips are accurate
        HelpSet.Presentation pres = super.getHelpSet() == null ? null : super.getHelpSet().getDefaultPresentation();
        // A help set without a default presentation leaves every button with the tool tip from the
        // help set itself.
        if ( pres != null ){
            for (Enumeration cnt = pres.getHelpActions(super.getHelpSet(),this);cnt.hasMoreElements();){
                HelpAction action = (HelpAction)cnt.nextElement();
                // Buttons are matched by the icon name stored in the action, so an action without
                // one has no button to find.
                Object obj = action.getValue("icon");
                // Ignore actions without icons
                if ( obj == null ){ continue; }
                String key = null;
                if ( action instanceof BackAction ){ key="ACTION_BACK_TOOLTIP"; }
                else if ( action instanceof FavoritesAction ){ key="ACTION_FAVORITES_TOOLTIP"; }
                else if ( action instanceof ForwardAction ){ key="ACTION_FORWARD_TOOLTIP"; }
                else if ( action instanceof HomeAction ){ key="ACTION_HOME_TOOLTIP"; }
                else if ( action instanceof PrintAction ){ key="ACTION_PRINT_TOOLTIP";
                    // Ctrl+P is routed to this broker's action handler
                    JFrame frame = (JFrame)getWindowPresentation().getHelpWindow();
                    KeyStroke printStroke = KeyStroke.getKeyStroke(KeyEvent.VK_P,KeyEvent.CTRL_DOWN_MASK);
                    // Ctrl+P goes through actionPerformed like the close key, so both key strokes
                    // share one handler.
                    frame.getRootPane().registerKeyboardAction(this,printStroke,JComponent.WHEN_IN_FOCUSED_WINDOW);
                }
                else if ( action instanceof PrintSetupAction ){ key="ACTION_PRINT_SETUP_TOOLTIP"; }
                else if ( action instanceof ReloadAction ){ key="ACTION_RELOAD_TOOLTIP"; }
                else { continue; }
                String tip = CommonsContext.getTextForClass(HelpDialogBroker.class, key);
                // findHelpButton returns null when no button's icon ends with this name, and this
                // call then throws.
                findHelpButton(obj.toString()).setToolTipText(tip);
            }
        }

        // Web links go to the browser, all other links to the original listeners
        JEditorPane pane = getHelpEditorPane();
        if ( pane != null ){
            // The listeners are copied before removal so that the router can still forward non-web
            // links to them.
            HyperlinkListener listeners[] = pane.getHyperlinkListeners();
            for (HyperlinkListener listener : listeners) {
                pane.removeHyperlinkListener(listener);
            }
            pane.addHyperlinkListener(new HyperlinkRouter(this,listeners));
        }
    }

    /**
     *
     * @return The help frame
     */
    public
    JFrame getHelpFrame
    (){
        return (JFrame)getWindowPresentation().getHelpWindow();
    }

    /**
     * Set frame icon image.
     *
     * @param image A new icon
     */
    public
    void setFrameIconImage
    ( Image image ) {
        ((JFrame)getWindowPresentation().getHelpWindow()).setIconImage(image);
    }

    /**
     * Selects the given tab index in every tabbed pane of the help frame.
     *
     * @param which Dialog tab which should get displayed
     */
    public 
    void selectTab
    ( int which ){
        // Ensure help frame has the appropriate tab selected.
            JFrame frame = (JFrame)getWindowPresentation().getHelpWindow();
            // The tabbed panes are searched for rather than taken from fields, and every pane
            // found gets the same index, so an index out of range for any of them throws.
            Vector cmpnts = new Vector(0);
            GuiUtils.collectComponents(frame,cmpnts,JTabbedPane.class.getName());
            int limit = cmpnts.size();
            for ( int cnt = 0; cnt < limit; cnt ++ ){
                JTabbedPane pane = (JTabbedPane)cmpnts.elementAt(cnt);
                pane.setSelectedIndex(which);
            }
            cmpnts.removeAllElements();
    }

    /**
     * Installs a key on the help frame's root pane that triggers this broker's
     * action handler. The frame's default close operation is disabled and closing
     * is handled by a window listener instead.
     *
     * @param key This is the key which will close the window.
     */
    public 
    void installCloseKey
    ( int key ){
        JFrame frame = (JFrame)getWindowPresentation().getHelpWindow();
        KeyStroke keystroke = KeyStroke.getKeyStroke(key, 0);
        frame.getRootPane().registerKeyboardAction(this,keystroke,JComponent.WHEN_IN_FOCUSED_WINDOW);
        // Closing from the title bar is routed to the window listener, so the close key and the
        // window button go down one path.
        frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new HelpWindowCloseAdapter(this, frame));
    }

    /**
     * Handles the keys installed on the help frame.
     *
     * @param event The command
     */
    public
    void actionPerformed
    ( ActionEvent event ){
        // Handled later on the event queue
        SwingUtilities.invokeLater(new HelpEscapeAction(this,event));
    }

    /**
     *
     * @param key Unit key
     * @param config Project configuration data
     */
    public 
    void configureUnit
    ( String key, PropertyConfiguration config ){
        // Keys take the form "<key>:this.width", ".height", ".x", ".y" and ".extstate", and
        // storeUnit writes the same names.
        String prefix = key+":"+"this";
        // If a value is missing or cannot be read, the rest of the geometry is skipped, but the
        // split pane is still restored.
        try {
            Dimension dim = new Dimension(config.getInt(prefix+".width"), config.getInt(prefix+".height"));
            setSize(dim);
            Point pt = new Point(config.getInt(prefix+".x"), config.getInt(prefix+".y"));
            setLocation(pt);
            getHelpFrame().setExtendedState(config.getInt(prefix+".extstate"));
        }catch (Exception e){}
        ComponentBinder.restoreSplitPane(key, config, getSplitPane(), "splitPane");
    }

    /**
     *
     * @param key Unit key
     * @param config Project configuration data
     */
    public 
    void storeUnit
    ( String key, PropertyConfiguration config ){
        String prefix = key+":"+"this";
        // When storing fails partway, the values written before the failure stay in the
        // configuration.
        try {
            Dimension dim = getSize();
            config.setInt(prefix+".width",dim.width);
            config.setInt(prefix+".height", dim.height);
            Point pt = getLocation();
            config.setInt(prefix+".x",pt.x);
            config.setInt(prefix+".y",pt.y);
            config.setInt(prefix+".extstate",getHelpFrame().getExtendedState());
        }catch (Exception exception){}
        ComponentBinder.saveSplitPane(key, config, getSplitPane(), "splitPane");
    }

    /**
     *
     * @param project Registration project
     * @param key Unit key 
     */
    public
    void unitRegistered
    ( AbstractProject project, String key ){
    }

    /**
     *
     * @param project Close project
     * @param key Unit Key 
     */
    public
    void unitUnregistered
    ( AbstractProject project, String key ){
    }

    /**
     *
     * @return Help content split pane
     */
    public
    JSplitPane getSplitPane
    (){
        // The best way to do this is to search for the split pane
        Vector cmpnts = new Vector(0);
        GuiUtils.collectComponents(getHelpFrame().getContentPane(),cmpnts,JSplitPane.class.getName());
        // Only the first split pane found in the content pane is used, and null is returned when
        // there is none, which makes setDisplayed and setSplitLocation throw.
        if ( cmpnts.size() >= 1 ){
            return (JSplitPane)cmpnts.elementAt(0);
        }
        return null;
    }

    /**
     * Keeps the split pane's divider location when the dialog is displayed.
     *
     * @param cmd Whether to draw or erase the frame
     */
    public
    void setDisplayed
    ( boolean cmd ){
        // The divider location is read before showing, because showing the frame can lay out the
        // split pane again and move it.
        int iloc = getSplitPane().getDividerLocation();
        super.setDisplayed(cmd);
        if ( cmd == true ){
            // The location is restored after pending layout events so that it is not overwritten
            // once more.
            SwingUtilities.invokeLater(new DividerLocationSetter(this,iloc));
        }
    }

    /**
     * Move split pane location.
     * @param iloc New divider location
     */
    public
    void setSplitLocation
    ( int iloc ){
        getSplitPane().setDividerLocation(iloc);
    }

    /**
     * Find a (hopefully) valid help button by its icon name.
     * @param icon_name Name of the actual icon which we use to indentify the button
     * @return Help button with indicated action
     */
    public
    AbstractButton findHelpButton
    ( String icon_name ){
        Vector cmpnts = new Vector(0);
        GuiUtils.collectComponents(getHelpFrame().getContentPane(),cmpnts,null);
        for ( Iterator cnt = cmpnts.iterator(); cnt.hasNext();){
            Object obj = cnt.next();
            // The button class is matched by its name string because it is a nested class inside
            // the help library's UI, and other components are ignored.
            if ( obj.getClass().getName().equals("javax.help.plaf.basic.BasicHelpUI$HelpButton") ){
                AbstractButton button = (AbstractButton)obj;
                Icon icon = button.getIcon();
                // A button without an icon throws here, and the match relies on the icon's text
                // form ending in the name.
                if ( icon.toString().endsWith(icon_name) ){
                    return button;
                }
            }
        }
        return null;
    }

    /**
     * Finds the button which belongs to the action of the given class.
     * @param class_name Name of the class which corresponds to some action's getClass().getName()
     * @return AbstractButton which corresponds to action
     */
    public
    AbstractButton findButtonForAction
    ( String class_name ){
        HelpSet.Presentation pres = getHelpSet() == null ? null : getHelpSet().getDefaultPresentation();
        if ( pres != null ){
            Enumeration enm = pres.getHelpActions(getHelpSet(),this);
            while ( enm.hasMoreElements() ){
                HelpAction action = (HelpAction)enm.nextElement();
                if ( action != null ){
                    if ( action.getClass().getName().equals(class_name) ){
                        Object obj = action.getValue("icon");
                        if ( obj != null ){
                            return findHelpButton(obj.toString());
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Sets the home id of the help set.
     * @param id New home Id string for this helpset
     */
    public
    void setHomeId
    ( String id ){
        super.getHelpSet().setHomeID(id);
    }

    /**
     * Returns whether the specified id is valid for the currently displayed help set.
     * @param id Id string
     * @return True or false
     */
    public
    boolean isValidId
    ( String id ){
        try {
            // Any failure in the combined map lookup counts as an invalid id.
            return super.getHelpSet().getCombinedMap().isValidID(id,super.getHelpSet());
        }catch (Exception e){
            // Not able to hook into internal workings of the Combined map.
        }
        return false;
    }

    /**
     * Shows the given id if it is valid.
     * @param id Id string
     */
    public
    void setCurrentID
    ( String id ){
        boolean status = isValidId(id);
        CommonsContext.logMessage(Level.CONFIG, "Calling help dialog with id="+id+", valid="+status);
        // An invalid id leaves the current page as it was; it is only logged.
        if ( status == true ){
            super.setCurrentID(id);
        }
    }

    /**
     * Busies itself trying to find a help editor pane.
     * @return Editor pane
     */
    public
    JEditorPane getHelpEditorPane
    (){
        // We have to find the help editor pane
        JEditorPane pane = null;
        try {
            JFrame frame = (JFrame)getWindowPresentation().getHelpWindow();
            Vector cmpnts = new Vector(0);
            // The editor pane is found by its class name, and null is returned if it is absent or
            // the search fails.
            GuiUtils.collectComponents(frame,cmpnts,"javax.help.plaf.basic.BasicContentViewerUI$JHEditorPane");
            if ( cmpnts.isEmpty() == false ){
                pane = (JEditorPane)cmpnts.elementAt(0);
            }
            cmpnts.removeAllElements();
        }catch (Exception exception){
            exception.printStackTrace();
        }
        return pane;
    }
}
