/*
 * Asks the server for its version through UsageQueryClient.queryServerUsage and shows it in a
 * dialog; doInBackground formats the number into versionText, which done appends to the localized
 * label.
 */
package com.license4j.floatinglicenseserver.gui;

import java.net.InetAddress;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

final class ServerVersionWorker extends SwingWorker {

    private MainJFrame frame;

    /**
     * Starts with a leading space and the localized unknown text, and keeps them if the query
     * throws.
     */
    private String versionText = " " + MainJFrame.localization.getProperty("Unknown");

    ServerVersionWorker(MainJFrame frame) {
        super();
        this.frame = frame;
    }

    @Override
    protected final void done() {
        frame.progressDialog.setVisible(false);
        JOptionPane.showMessageDialog(frame.parent, MainJFrame.localization.getProperty("Server_Version") + versionText, MainJFrame.localization.getProperty("OptionPane_Title"), JOptionPane.INFORMATION_MESSAGE);
    }

    @Override
    protected final Object doInBackground() {

        try {

            int version = com.license4j.UsageQueryClient.queryServerUsage(InetAddress.getByName(MainJFrame.serverAddress), MainJFrame.serverPort);
            // Versions from 440 on are reported as three digits, e.g. 440 -> 4.4.0
            if (version >= 440) {
                String versionString = String.valueOf(version);
                // Only the first three digits are used, so 452 becomes " 4.5.2" and a four-digit
                // value such as 1000 would show " 1.0.0".
                versionText = " " + versionString.substring(0, 1) + "." + versionString.substring(1, 2) + "." + versionString.substring(2, 3);
            } else {
                // Any value below 440 is shown as 4.3.x.
                versionText = " 4.3.x";
            }
        } catch (Exception e) {
            MainJFrame.logger.error("Main122 Exception", e);
        }
        return null;
    }
}
