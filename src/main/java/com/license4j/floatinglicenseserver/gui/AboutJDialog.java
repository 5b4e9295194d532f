/*
 * Builds a modal About dialog with the product title in bold and a localized version label
 * followed by FloatingLicenseServer's library version. The constructor has to build the components
 * first, then set the title, pack and center the dialog, because both sizing and centering need
 * the finished layout.
 */
package com.license4j.floatinglicenseserver.gui;

import com.license4j.FloatingLicenseServer;

import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

public class AboutJDialog extends javax.swing.JDialog {

    public AboutJDialog(MainJFrame parent) {
        // Modal: setVisible(true) blocks the caller until the dialog closes.
        super(parent, true);
        initComponents();
        setTitle(MainJFrame.localization.getProperty("About_MenuItem"));
        // pack follows initComponents so the size fits the labels. Centering after pack uses that
        // final size.
        pack();
        setLocationRelativeTo(parent);
    }

    private void initComponents() {
        // A single column with 10 pixels between rows, in which GridLayout gives both labels the
        // same height.
        jPanel1 = new JPanel(new GridLayout(0, 1, 0, 10));
        jLabel1 = new JLabel("License4J Floating License Server", SwingConstants.CENTER);
        jLabel2 = new JLabel(MainJFrame.localization.getProperty("About_Version") + " " + FloatingLicenseServer.getLibraryVersion(), SwingConstants.CENTER);

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        jLabel1.setFont(jLabel1.getFont().deriveFont(java.awt.Font.BOLD, 16f));
        jPanel1.setBorder(BorderFactory.createEmptyBorder(30, 40, 30, 40));
        jPanel1.add(jLabel1);
        jPanel1.add(jLabel2);
        // a click anywhere closes the dialog
        jPanel1.addMouseListener(new AboutJDialogCloseAdapter(this));
        getContentPane().add(jPanel1);
    }

    private JPanel jPanel1;
    private JLabel jLabel1;
    private JLabel jLabel2;
}
