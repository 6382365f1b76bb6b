package com.lf.commons.dialogs;

import com.lf.commons.support.CommonUtils;
import com.lf.commons.support.StringUtils;

import java.net.URI;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Sends activated web links to the browser and all other links to the
 * captured listeners.
 */
class
HyperlinkRouter
	implements HyperlinkListener {
	final HyperlinkListener originalListeners[];
	final HelpDialogBroker owner;

    /**
     * Construct one of these using the HyperlinkListeners of interest.
     *
     * @param owner The dialog we belong to!
     * @param listeners The listeners which will route events
     */
	HyperlinkRouter
	( HelpDialogBroker owner, HyperlinkListener listeners[] ){
        this.owner = owner;
        this.originalListeners = listeners;
    }

    /**
     * Called whenever this class should receive an event. Links with an HTTP, HTTPS
     * or FTP URL are fished out manually.
     *
     * @param event Hyperlink event
     */
	public
	void hyperlinkUpdate
	( HyperlinkEvent event ){
        try {
        	HyperlinkEvent.EventType type = event.getEventType();
        	if ( type == HyperlinkEvent.EventType.ACTIVATED ){
        		// Only activated events are routed. Entered and exited events reach no listener,
        		// because the original listeners were removed from the pane.
        		if ( StringUtils.matches(String.valueOf(event.getURL()),"^(http://|https://|ftp://).*$")){
        			// A web or FTP URL, we should send to default browser
					URI uri = event.getURL().toURI();
					CommonUtils.browseUrl(uri.toString());
				}else{
					// Not a web link, we should send along to those listeners we captured
					for ( HyperlinkListener listener : originalListeners ){
						// Each captured listener gets the same event in its original order.
						listener.hyperlinkUpdate(event);
                    }
				}
			}
		}catch(Exception exception){
			exception.printStackTrace();
		}
	}
}
