/*
 * Handles one action event for the register dialog by comparing the event source with the dialog's
 * buttons and root pane. Cancel, the root pane and a declined agreement clear dialog.license
 * before hiding; OK hides the dialog after an agreement prompt when one is required. The file
 * button and the evaluation link both put key text in the key area, switch to the key tab and then
 * click the register button programmatically. Both loading paths therefore end in the register
 * branch, which validates the text, sets keyLoaded on success and refreshes the view.
 */
package com.lf.commons.dialogs;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.fileinfo.FileUtils;
import com.lf.commons.fileinfo.PatternFileFilter;
import com.lf.commons.swing.message.MessageType;

import java.awt.event.ActionEvent;
import java.io.ByteArrayInputStream;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

class RegisterDialogActionTask
implements
Runnable
{
    
    final ActionEvent event;
    
    final RegisterDialog dialog;
    
    
    RegisterDialogActionTask( final RegisterDialog dialogSource, final ActionEvent eventSource )
    {
        dialog = dialogSource;
        event = eventSource;
    }
    
    
    public void run()
    {
        final Object source = event.getSource();
        // DialogWindowCloseAdapter sends a root-pane source on window close, so closing dismisses
        // the dialog with no license.
        if ( source==dialog.getRootPane() )
        {
            dialog.license = null;
            dialog.setVisible( false );
        }
        else if ( source==dialog.buttonOK_I18N )
        {
            // Without a loaded key, OK acts like cancel; isAgreementRequired is therefore reached
            // only after a successful register.
            if ( !dialog.keyLoaded )
            {
                dialog.license = null;
            }
            else if ( dialog.license.isAgreementRequired() )
            {
                // Brings the agreement tab, if present, to the front behind the prompt so the text
                // being accepted is visible.
                if ( dialog.tabs.indexOfComponent( dialog.agreementPanel )!=-1 ) dialog.tabs.setSelectedIndex( dialog.tabs.indexOfComponent( dialog.agreementPanel ) );
                final ChoiceDialog dialog2 = ChoiceDialog.showQuestion( dialog );
                dialog2.setHelpId( CommonsContext.getSinkMessage( "COMMONS_HELP_ID_CHOICE_DIALOG_REGISTER" ) );
                dialog2.createStandardButton( 3 ).setText( CommonsContext.getTextForClass( RegisterDialog.class, "BUTTON_ACCEPT" ) );
                dialog2.createStandardButton( 4 ).setText( CommonsContext.getTextForClass( RegisterDialog.class, "BUTTON_NOT_ACCEPT" ) );
                dialog2.createStandardButton( 2 );
                dialog2.setMessage( CommonsContext.getTextForClass( RegisterDialog.class, "DIALOG_AGREE" ) );
                dialog2.focusButton( 1 );
                dialog2.setSize( 440, 220 );
                
                final String eventKey = "Commons_RegisterAccept";
                // Listeners under this key receive the prompt before it is shown, and the key's
                // listener is removed once the prompt returns.
                CommonsContext.fireEvent( eventKey, dialog2 );
                
                final int result = dialog2.showAndGetResult();
                
                CommonsContext.removeListener( eventKey );
                // 1: agreement not accepted, 2: dialog cancelled
                if ( result==1 )
                {
                    dialog.license = null;
                }
                else if ( result==2 )
                {
                    // Cancelling the prompt leaves the main dialog open with its license
                    // untouched.
                    return;
                }
            }
            // Reached with no key, with no agreement needed, or with any prompt result other than
            // 1 and 2; only a license that was not cleared above survives.
            dialog.setVisible( false );
        }
        else if ( source==dialog.buttonCancel_I18N )
        {
            dialog.license = null;
            dialog.setVisible( false );
        }
        else if ( source==dialog.buttonFile_I18N )
        {
            final String extension = CommonsContext.getTextForClass( RegisterDialog.class, "ENCRYPTED_SUFFIX" );
            
            // A filter registered under FilterLicensePGP takes precedence over the built-in
            // default.
            final PatternFileFilter filter = (PatternFileFilter)CommonsContext.getEventValueOrDefault( "FilterLicensePGP", new PatternFileFilter( new String[] { "pgp txt" }, extension, true, "pgp" ) );
            final File[] filesChosen;
            // A null result means the chooser was dismissed; only the first chosen file is used.
            if ( ( filesChosen = FileSystemDialog.chooseFiles( dialog, CommonsContext.getTextForClass( RegisterDialog.class, "OPEN" ), CommonsContext.getSinkMessage( "COMMONS_HELP_ID_FILE_SYSTEM_DIALOG_REGISTER" ), new PatternFileFilter[] { filter }, true, filter, 0, false, null, null, "Commons_RegisterFile", FileSystemDialog.ENTER_KEY_CODE, null, null, JFileChooser.class, null )  )==null ) return;
            final File file = filesChosen[ 0 ];
            // Files over 0x10000 bytes (65536) are rejected with a ten-second error before the key
            // area is touched.
            if ( file.length()>0x10000 )
            {
                final String tooBig = CommonsContext.getTextForClass( RegisterDialog.class, "TOO_BIG" );
                dialog.statusBar.showMessage( tooBig, MessageType.ERROR, 10000 );
                return;
            }
            
            // Clearing first means a read failure leaves the area empty rather than holding the
            // previous key.
            dialog.textAreaKey_I18N.setText( "" );
            dialog.registerBlocked = false;
            
            try
            {
                final byte[] buffer = FileUtils.readUrlBytes( file.toURI().toURL() );
                // Decoded with the platform default charset, the same one used by getBytes in the
                // register branch.
                dialog.textAreaKey_I18N.setText( new String( buffer ) );
                dialog.registerBlocked = false;
                // Deferred so the scroll happens after the new text has been laid out.
                SwingUtilities.invokeLater( new FileKeyAreaScrollTask( this ) );
                if ( dialog.tabs.indexOfComponent( dialog.keyPanel )!=-1 ) dialog.tabs.setSelectedIndex( dialog.tabs.indexOfComponent( dialog.keyPanel ) );
            }
            catch ( final Exception e ){ e.printStackTrace(); }
            // Clicked even when reading failed, so validation always runs on whatever text the
            // area now holds.
            dialog.buttonRegister_I18N.doClick();
        }
        else if ( source==dialog.buttonRegister_I18N )
        {
            boolean ok = false;
            
            try
            {
                // getBytes uses the default charset, matching how file and evaluation keys were
                // decoded into the area.
                final ByteArrayInputStream bais = new ByteArrayInputStream( dialog.textAreaKey_I18N.getText().getBytes() );
                dialog.license.loadLicense( bais );
                // Only the exact string OK counts as valid; an exception from loadLicense or
                // validate leaves ok false.
                ok = dialog.license.validate().equals( "OK" );
                bais.close();
            }
            catch ( final Exception e ){ e.printStackTrace(); }
            
            // A failed attempt does not reset keyLoaded, so a key accepted earlier still lets OK
            // proceed.
            if ( !ok )
            {
                final String invalid = CommonsContext.getTextForClass( RegisterDialog.class, "INVALID" );
                dialog.statusBar.showMessage( invalid, MessageType.ERROR, 30000 );
            }
            else
            {
                dialog.keyLoaded = true;
                final String ok2 = CommonsContext.getTextForClass( RegisterDialog.class, "OK" );
                dialog.statusBar.showMessage( ok2, MessageType.INFO, 10000 );
            }
            
            // Runs after both outcomes so tabs and buttons reflect the latest validation.
            dialog.refreshView();
            dialog.updateButtons();
        }
        else if ( source==dialog.hyperlinkButtonEval_I18N )
        {
            try
            {
                // The evaluation dialog comes from the event registry; when the lookup yields null
                // the link does nothing.
                final EvaluationDialog dialog2 = (EvaluationDialog)CommonsContext.getInstance().getEventRegistry().lookup( "EvaluateDialog", null );
                if ( dialog2!=null )
                {
                    // Only result 1 proceeds; null or empty license data ends the handler without
                    // touching the key area.
                    if ( dialog2.showDialog()==1 )
                    {
                        final byte[] keyBytes = dialog2.getLicenseData();
                        if ( keyBytes==null || keyBytes.length<1 ) return;
                        
                        dialog.textAreaKey_I18N.setText( "" );
                        dialog.registerBlocked = false;
                        
                        try
                        {
                            dialog.textAreaKey_I18N.setText( new String( keyBytes ) );
                            dialog.registerBlocked = false;
                            SwingUtilities.invokeLater( new EvalKeyAreaScrollTask( this ) );
                            if ( dialog.tabs.indexOfComponent( dialog.keyPanel )!=-1 ) dialog.tabs.setSelectedIndex( dialog.tabs.indexOfComponent( dialog.keyPanel ) );
                        }
                        catch ( final Exception e ){ e.printStackTrace(); }
                        dialog.buttonRegister_I18N.doClick();
                    }
                }
            }
            catch ( final Exception e ){ e.printStackTrace(); }
        }
        else if ( source==dialog.helpButton )
        {
            // Forwards the dialog's help id to the sink.
            CommonsContext.notifySink( dialog.helpId );
        }
    }
    
    
}
