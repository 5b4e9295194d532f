/*
 * Modal dialog that collects a host and port, prefilled from MainJFrame.userConfig, and connects
 * through a ConnectWorker while the parent's progress dialog is on screen.
 * connectjButtonActionPerformed checks the port, starts the worker, then shows the progress
 * dialog, so every line after setVisible runs only once that dialog is hidden again. Success is
 * read from the static MainJFrame.serverAddress and serverPort rather than from any return value,
 * and only then are the host, port and startup choice written back to userConfig.
 */
package com.license4j.floatinglicenseserver.gui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;

import org.apache.log4j.Logger;

/**
 * Asks for the license server's address and port and connects to it (message 90 through ConnectWorker).
 * MainJFrame.serverAddress and serverPort are set when the connection succeeded.
 */
public class ConnectLicenseServerJDialog extends javax.swing.JDialog {
    static Logger logger = Logger.getLogger("ConnectLicenseServerJDialog");
    /**
     * Needed after construction to reach the parent's progressDialog and to hand the frame to
     * ConnectWorker.
     */
    final MainJFrame parent;

    /**
     * initComponents must run first because the lines below write into the fields it creates. A
     * missing ServerAddress or Port key leaves its field empty; the checkbox is ticked only for
     * "yes" in any letter case, with surrounding spaces ignored. The default button lets Enter
     * trigger Connect from any field.
     */
    public ConnectLicenseServerJDialog(MainJFrame parent) {
        super(parent, true);
        this.parent = parent;
        initComponents();
        hostjTextField.setText(MainJFrame.userConfig.getProperty("ServerAddress", ""));
        portjFormattedTextField.setText(MainJFrame.userConfig.getProperty("Port", ""));
        connectStartupjCheckBox.setSelected(MainJFrame.userConfig.getProperty("ConnectStartup", "").trim().equalsIgnoreCase("yes"));
        this.getRootPane().setDefaultButton(connectjButton);
        this.setTitle(MainJFrame.localization.getProperty("Connect_MenuItem"));
        pack();
        this.setLocationRelativeTo(parent);
    }

    /**
     * The Escape binding lives on the root pane with WHEN_IN_FOCUSED_WINDOW, so it fires whichever
     * child has focus; JDialog's own constructor calls this method, before initComponents has run.
     */
    @Override
    protected JRootPane createRootPane() {
        JRootPane rootPane = new JRootPane();
        rootPane.registerKeyboardAction(new ConnectLicenseServerDisposeListener(this), KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
        return rootPane;
    }

    /**
     * Only parseability of the port is tested: "8080" passes, while "abc" or an empty field stops
     * here with input_error and nothing is sent; the host is passed on as typed, after trimming.
     */
    final void connectjButtonActionPerformed() {
        String host = hostjTextField.getText().trim();
        String port = portjFormattedTextField.getText().trim();
        try {
            Integer.parseInt(port);
        } catch (NumberFormatException ex) {
            statusjLabel.setText(MainJFrame.localization.getProperty("input_error"));
            return;
        }
        // Disabled for the duration of the attempt so a second click cannot queue another worker.
        connectjButton.setEnabled(false);
        statusjLabel.setText(MainJFrame.localization.getProperty("Connecting"));
        // the worker hides the (modal) progress dialog when it is done
        new ConnectWorker(parent, host, port).execute();
        // The message is set before setVisible because setVisible does not return until the
        // progress dialog is hidden, which is what makes the checks below see the finished
        // attempt.
        parent.progressDialog.setMessage(MainJFrame.localization.getProperty("Connecting"));
        parent.progressDialog.setVisible(true);
        connectjButton.setEnabled(true);
        // A null address or zero port counts as failure; settings are saved only on success, and
        // the trimmed host and port are stored rather than the raw field text.
        if (MainJFrame.serverAddress != null && MainJFrame.serverPort != 0) {
            MainJFrame.userConfig.setProperty("ServerAddress", host);
            MainJFrame.userConfig.setProperty("Port", port);
            MainJFrame.userConfig.setProperty("ConnectStartup", connectStartupjCheckBox.isSelected() ? "yes" : "no");
            statusjLabel.setText(MainJFrame.localization.getProperty("Connected."));
            dispose();
        } else {
            // A single space instead of an empty string keeps the label's line height in the grid.
            statusjLabel.setText(" ");
        }
    }

    /**
     * Two-column grid with labels left and inputs right, the checkbox and status label sharing the
     * last row, and right-aligned buttons below. Cancel uses a hide listener while Escape uses a
     * dispose listener.
     */
    private void initComponents() {
        jPanel1 = new JPanel(new GridLayout(0, 2, 5, 5));
        jPanel2 = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        hostjTextField = new JTextField(20);
        portjFormattedTextField = new JFormattedTextField();
        connectStartupjCheckBox = new JCheckBox(MainJFrame.localization.getProperty("Connect_At_Startup"));
        statusjLabel = new JLabel(" ");
        connectjButton = new JButton(MainJFrame.localization.getProperty("Connect_MenuItem"));
        canceljButton = new JButton(MainJFrame.localization.getProperty("Cancel"));

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        jPanel1.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
        jPanel1.add(new JLabel(MainJFrame.localization.getProperty("Host_Name")));
        jPanel1.add(hostjTextField);
        jPanel1.add(new JLabel(MainJFrame.localization.getProperty("Server_Port")));
        jPanel1.add(portjFormattedTextField);
        jPanel1.add(connectStartupjCheckBox);
        jPanel1.add(statusjLabel);

        connectjButton.addActionListener(new ConnectLicenseServerConnectListener(this));
        canceljButton.addActionListener(new ConnectLicenseServerHideListener(this));
        jPanel2.add(connectjButton);
        jPanel2.add(canceljButton);

        getContentPane().add(jPanel1, BorderLayout.CENTER);
        getContentPane().add(jPanel2, BorderLayout.SOUTH);
    }

    private JPanel jPanel1;
    private JPanel jPanel2;
    private JButton canceljButton;
    private JCheckBox connectStartupjCheckBox;
    JButton connectjButton;
    JTextField hostjTextField;
    JFormattedTextField portjFormattedTextField;
    JLabel statusjLabel;
}
