/*
 * Queries the server with UsageQueryClient.queryServerUsage on a background thread and stores the
 * returned string in the dialog's serverVersion field. If the address lookup or the query fails,
 * that field is left unchanged. done takes no further action.
 */
package com.license4j.floatinglicenseserver.gui;

import com.license4j.UsageQueryClient;

import java.net.InetAddress;

import javax.swing.SwingWorker;

final class ServerVersionFetchWorker extends SwingWorker {

    protected Object doInBackground() {
        try {
            InetAddress serverInetAddr = InetAddress.getByName(MainJFrame.serverAddress);
            dialog.serverVersion = UsageQueryClient.queryServerUsage(serverInetAddr, MainJFrame.serverPort);

        } catch (Exception ex) {

        }
        return null;
    }

    protected void done() {

    }
    private RejectedClientListJDialog dialog;
    private String versionText = " " + MainJFrame.localization.getProperty("Unknown");

    ServerVersionFetchWorker(RejectedClientListJDialog dialog) {
        this.dialog = dialog;
    }
}
