/*
 * The run method acts only on events from the panel's check button. It disables the button and
 * starts a new thread that posts an update request and waits for the reply. The reply is null when
 * no URL is known or the request throws. It is passed to panel.setResult on the event thread, and
 * the button is enabled again there.
 */
package com.lf.commons.info.panels;

import com.lf.commons.web.UpdateResult;
import com.lf.commons.web.WebResource;
import com.lf.commons.web.WebServiceUtils;
import com.lf.commons.web.WebUtils;
import com.lf.commons.web.message.ErrorMessage;
import com.lf.commons.web.message.UpdateMessage;

import java.awt.event.ActionEvent;
import java.net.URL;
import java.util.Properties;

import javax.swing.SwingUtilities;

/**
 * The "Check Now" button of the {@link UpdateCheckPanel}: asks the update service (the panel's
 * URL, else {@link WebUtils#getServiceUrl()}) for the current releases outside the event thread
 * and hands the reply - an {@link UpdateMessage}, an {@link ErrorMessage} or none - to the panel.
 */
class CheckActionHandler implements Runnable {

    final UpdateCheckPanel panel;
    final ActionEvent event;

    CheckActionHandler(UpdateCheckPanel panel, ActionEvent event) {
        this.panel = panel;
        this.event = event;
    }

    @Override
    public void run() {
        // Events from any other source are dropped without touching the button.
        if (event.getSource() != panel.buttonCheck_I18N) return;
        // The button stays disabled until the result comes back, so repeated clicks cannot start
        // checks in parallel.
        panel.buttonCheck_I18N.setEnabled(false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                UpdateResult reply = null;
                try {
                    URL url = (panel.url != null) ? panel.url : WebUtils.getServiceUrl();
                    if (url != null) {
                        // The request carries version "1.0", empty properties and no resources.
                        UpdateMessage request = new UpdateMessage("1.0", new Properties(), new WebResource[0],
                                new Properties());
                        // The class-name array lists the message types accepted as a reply,
                        // UpdateMessage or ErrorMessage.
                        reply = WebServiceUtils.requestPostMessage(url, request, "UTF-8",
                                new String[] { UpdateMessage.class.getName(), ErrorMessage.class.getName() });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Copied into a final local so the event-thread runnable can capture it.
                final UpdateResult result = reply;
                // This also runs after a caught failure, so the button is enabled again and the
                // panel receives null.
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        panel.setResult(result);
                        panel.buttonCheck_I18N.setEnabled(true);
                    }
                });
            }
        }, "[commons] Update Check").start();
    }
}
