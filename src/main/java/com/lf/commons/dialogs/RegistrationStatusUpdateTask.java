/*
 * Brings the register dialog in line with the current license: it validates the license, shows or
 * hides the buy and evaluation links, and enables the detail tabs only when validation returns OK.
 * When the license carries raw bytes, that text is written back into the key area while the
 * dialog's document listener is detached. On success it fills the info, feature, licensee and
 * licensor views, rebuilds the locale combo from the agreements and selects the info tab.
 * Otherwise the status string is shown as a warning.
 */
package com.lf.commons.dialogs;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.combo.ComboItem;
import com.lf.commons.i18n.LocaleId;
import com.lf.commons.i18n.LocalizationUtils;
import com.lf.commons.license.LicenseAgreement;
import com.lf.commons.swing.message.MessageType;

import java.net.URL;

import javax.swing.SwingUtilities;

class RegistrationStatusUpdateTask
implements
Runnable
{
    
    final RegisterDialog dialog;
    
    
    RegistrationStatusUpdateTask( final RegisterDialog dialogSource )
    {
        dialog = dialogSource;
    }
    
    
    public void run()
    {
        final String status = dialog.license.validate();
        final boolean enableAll = status.equals( "OK" );
        
        final boolean demo = dialog.license.isEvaluation();
        // eval is true whenever raw license bytes exist; demo is the license's evaluation flag.
        final boolean eval = dialog.license.getRawLicense()!=null;
        // Links show for invalid or evaluation licenses; a valid evaluation license has enableAll
        // true and demo true, so both links still show.
        dialog.hyperlinkButtonBuy_I18N.setVisible( !enableAll || demo );
        dialog.hyperlinkButtonEval_I18N.setVisible( !enableAll || demo );
        
        // Each tab is looked up by component first, since a missing tab gives -1 and setEnabledAt
        // would throw on that index.
        if ( dialog.tabs.indexOfComponent( dialog.infoScroll )!=-1 ) dialog.tabs.setEnabledAt( dialog.tabs.indexOfComponent( dialog.infoScroll ),  enableAll );
        if ( dialog.tabs.indexOfComponent( dialog.featuresScroll )!=-1 ) dialog.tabs.setEnabledAt( dialog.tabs.indexOfComponent( dialog.featuresScroll ),  enableAll );
        if ( dialog.tabs.indexOfComponent( dialog.licenseeScroll )!=-1 ) dialog.tabs.setEnabledAt( dialog.tabs.indexOfComponent( dialog.licenseeScroll ),  enableAll );
        if ( dialog.tabs.indexOfComponent( dialog.licensorScroll )!=-1 ) dialog.tabs.setEnabledAt( dialog.tabs.indexOfComponent( dialog.licensorScroll ),  enableAll );
        if ( dialog.tabs.indexOfComponent( dialog.agreementPanel )!=-1 ) dialog.tabs.setEnabledAt( dialog.tabs.indexOfComponent( dialog.agreementPanel ),  enableAll );
        
        if ( eval )
        {
            // Detached so the dialog's DocumentListener is not notified of this programmatic
            // rewrite, then reattached afterwards.
            dialog.textAreaKey_I18N.getDocument().removeDocumentListener( dialog );
            dialog.textAreaKey_I18N.setText( new String( dialog.license.getRawLicense() ) );
            dialog.textAreaKey_I18N.getDocument().addDocumentListener( dialog );
            dialog.registerBlocked = false;
            // Deferred so the scroll to the top happens after setText has been processed.
            SwingUtilities.invokeLater( new KeyAreaScrollAfterUpdateTask( this ) );
        }
        
        if ( enableAll )
        {
            SwingUtilities.invokeLater( new KeyAreaScrollAfterAcceptTask( this ) );
            
            dialog.fillInfoFields( dialog.license.getProperties() );
            dialog.fillFeatures( dialog.license.getAttributes() );
            dialog.fillLicenseeFields( dialog.license.getProperties() );
            dialog.fillLicensorFields( dialog.license.getProperties() );
            
            final LocaleId localeId = CommonsContext.getInstance().getLocale();
            // Emptied before refilling, so repeated runs do not duplicate locales.
            dialog.localeCombo.removeAllItems();
            
            LicenseAgreement[] agreements;
            if ( ( agreements = dialog.license.getLicenseItems() )!=null )
            {
                URL flagUrl;
                for ( int k=0; k<agreements.length; k++ )
                {
                    // Null agreement entries are skipped.
                    if ( agreements[ k ]!=null )
                    {
                        final LocaleId localeId0 = agreements[ k ].getLocale();
                        final String name = LocaleId.getDisplayName( localeId0, localeId );
                        flagUrl = LocalizationUtils.getLocaleIconUrl( localeId0 );
                        // Locales without an icon fall back to the bundled empty_16.png image.
                        if ( flagUrl==null )
                        {
                            try
                            {
                                flagUrl = RegisterDialog.class.getResource( "/com/lf/commons/resource/empty_16.png" );
                            }
                            catch ( final Exception e ){}
                        }
                        // Label is HTML placing the flag image and the localized locale name in a
                        // borderless two-cell table.
                        final String html = "<html><table border='0' cellspacing='0' cellpadding='0'><tr><td align='center'>&nbsp;<img src='" + flagUrl + "'/></td><td align='center'>&nbsp;&nbsp;" + name + "</td></tr></table></html>";
                        final ComboItem item = new ComboItem( localeId0, html );
                        dialog.localeCombo.addItem( item );
                        // Set only while still -1, so the first agreement matching the current
                        // locale wins and later runs keep an earlier choice.
                        if ( localeId0.equals( localeId ) && dialog.localeSelection==-1 )
                        {
                            dialog.localeSelection = k;
                        }
                    }
                }
                // With no match and no earlier choice, the combo keeps its default selection.
                if ( dialog.localeSelection!=-1 ) dialog.localeCombo.setSelectedIndex( dialog.localeSelection );
            }
            
            if ( dialog.tabs.indexOfComponent( dialog.infoScroll )!=-1 ) dialog.tabs.setSelectedIndex( dialog.tabs.indexOfComponent( dialog.infoScroll ) );
            
            final String ok = CommonsContext.getTextForClass( RegisterDialog.class, "OK" );
            dialog.statusBar.showMessage( ok, MessageType.INFO, 10000 );
        }
        else
        {
            // The raw validation status becomes the warning text, shown without the timeout
            // argument the success message uses.
            dialog.statusBar.showMessage( status, MessageType.WARNING );
        }
    }
    
    
}
