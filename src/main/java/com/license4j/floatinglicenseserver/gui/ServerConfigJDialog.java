/*
 * Shows a modal form that copies the server settings from the shared MainJFrame.serverConfig into
 * its fields when the window opens. It enables or disables dependent fields to match their check
 * boxes. On Save it writes the fields back into that same Properties object and stores it to the
 * file named by the system property fls.configfile. Small listener objects route window, check box
 * and button events to the package-private methods here, so all of them run on the Swing event
 * thread. The Properties is changed in place before the file is written, so a failed write still
 * leaves the edited values in memory.
 */
package com.license4j.floatinglicenseserver.gui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;
import javax.swing.text.NumberFormatter;

import org.apache.log4j.Logger;

/**
 * Edits the license server's serverconfig.ini (MainJFrame.serverConfig, read by MainJFrame.loadServerConfigFile
 * from the file named in the system property fls.configfile). The server reads it when it starts.
 */
public class ServerConfigJDialog extends javax.swing.JDialog {
    static Logger logger = Logger.getLogger("ServerConfigJDialog");
    final MainJFrame parent;

    public ServerConfigJDialog(MainJFrame parent) {
        // Passing true makes the dialog modal, so showing it blocks until it is disposed and the
        // parent takes no input meanwhile.
        super(parent, true);
        this.parent = parent;
        // initComponents must run first because it creates savejButton, which the next line makes
        // the default button so that Enter in any field triggers Save.
        initComponents();
        this.getRootPane().setDefaultButton(savejButton);
        this.setTitle(MainJFrame.localization.getProperty("Server_Configuration_MenuItem"));
        // pack sizes the window to its grid before setLocationRelativeTo centres it; in the other
        // order the unpacked size would be centred.
        pack();
        this.setLocationRelativeTo(parent);
    }

    /**
     * JDialog's constructor calls this before any field of this class is assigned, so it may use
     * only this itself; Escape pressed anywhere in the focused window goes to
     * ServerConfigDisposeActionListener.
     */
    @Override
    protected JRootPane createRootPane() {
        JRootPane rootPane = new JRootPane();
        rootPane.registerKeyboardAction(new ServerConfigDisposeActionListener(this), KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
        return rootPane;
    }

    /**
     * Accepts whole numbers from 1 to max; the pattern has no grouping or decimals, and
     * setAllowsInvalid(false) refuses each keystroke whose result would not parse within range,
     * e.g. with max 65535, typing 7 after 6553 would give 65537 and is dropped.
     */
    private static NumberFormatter numberFormatter(int max) {
        NumberFormatter formatter = new NumberFormatter(new DecimalFormat("#####"));
        formatter.setMinimum(1);
        formatter.setMaximum(max);
        formatter.setAllowsInvalid(false);
        return formatter;
    }

    private void initComponents() {
        // Zero rows lets the grid grow downward with exactly two columns, so components go in
        // pairs, left cell then right cell; the blank labels below fill right cells so the next
        // check box starts a new row.
        jPanel1 = new JPanel(new GridLayout(0, 2, 5, 5));
        jPanel2 = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        portjFormattedTextField = new JFormattedTextField(numberFormatter(65535));
        jCheckBox = new JCheckBox(MainJFrame.localization.getProperty("Config_ListenOn_All"));
        listenOnjTextField = new JTextField(25);
        jCheckBox2 = new JCheckBox(MainJFrame.localization.getProperty("Config_AdminHosts"));
        adminHostsjTextField = new JTextField();
        jCheckBox4 = new JCheckBox(MainJFrame.localization.getProperty("Config_Usage_Statistics"));
        jCheckBox3 = new JCheckBox(MainJFrame.localization.getProperty("Config_Usage_Report"));
        schedulejFormattedTextField = new JFormattedTextField(numberFormatter(99999));
        reportFilejTextField = new JTextField();
        savejButton = new JButton(MainJFrame.localization.getProperty("Save"));
        closejButton = new JButton(MainJFrame.localization.getProperty("Close"));

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        addWindowListener(new ServerConfigWindowOpenedListener(this));
        // An ItemListener is also told of setSelected calls made in code, whereas an
        // ActionListener hears only user clicks, so jCheckBox gets both kinds.
        jCheckBox.addItemListener(new ServerConfigItemStateListener(this));
        jCheckBox.addActionListener(new ServerConfigListenOnListener(this));
        jCheckBox2.addActionListener(new ServerConfigAdminHostsListener(this));
        jCheckBox3.addActionListener(new ServerConfigUsageReportListener(this));
        savejButton.addActionListener(new ServerConfigSaveListener(this));
        closejButton.addActionListener(new ServerConfigCloseActionListener(this));

        jPanel1.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
        jPanel1.add(new JLabel(MainJFrame.localization.getProperty("Server_Port")));
        jPanel1.add(portjFormattedTextField);
        jPanel1.add(jCheckBox);
        jPanel1.add(listenOnjTextField);
        jPanel1.add(jCheckBox2);
        jPanel1.add(adminHostsjTextField);
        jPanel1.add(jCheckBox4);
        jPanel1.add(new JLabel());
        jPanel1.add(jCheckBox3);
        jPanel1.add(new JLabel());
        jPanel1.add(new JLabel(MainJFrame.localization.getProperty("Config_Report_Schedule")));
        jPanel1.add(schedulejFormattedTextField);
        jPanel1.add(new JLabel(MainJFrame.localization.getProperty("Text_File")));
        jPanel1.add(reportFilejTextField);
        jPanel2.add(savejButton);
        jPanel2.add(closejButton);

        getContentPane().add(jPanel1, BorderLayout.CENTER);
        getContentPane().add(jPanel2, BorderLayout.SOUTH);
    }

    // fills the fields from MainJFrame.serverConfig, with the server's defaults for missing keys
    final void formWindowOpened() {
        // This is the shared Properties object itself; this method only reads it, and only Save
        // changes it.
        Properties config = MainJFrame.serverConfig;
        portjFormattedTextField.setText(config.getProperty("Port", String.valueOf(MainJFrame.serverPort)));
        String listenOn = config.getProperty("ListenOn", "All").trim();
        // A blank value also means all interfaces: " all " trims to "all", ticks the box and
        // empties the address field, while "host1" leaves the box unticked and shows host1.
        jCheckBox.setSelected(listenOn.isEmpty() || listenOn.equalsIgnoreCase("All"));
        listenOnjTextField.setText(jCheckBox.isSelected() ? "" : listenOn);
        adminHostsjTextField.setText(config.getProperty("AdminHosts", "").trim());
        // The box is ticked exactly when the trimmed list is non-empty, which matches Save writing
        // an empty value for an unticked box.
        jCheckBox2.setSelected(!adminHostsjTextField.getText().isEmpty());
        String statistics = config.getProperty("Enable-Usage-Statistics", "yes").trim();
        // Defaults to yes, and every value except no or off in any case counts as enabled, so
        // "false" still ticks the box.
        jCheckBox4.setSelected(!statistics.equalsIgnoreCase("no") && !statistics.equalsIgnoreCase("off"));
        String report = config.getProperty("Scheduled-Current-Usage-Report", "no").trim();
        // Defaults to no, and only yes or on in any case enable it, so "true" leaves the box
        // unticked.
        jCheckBox3.setSelected(report.equalsIgnoreCase("yes") || report.equalsIgnoreCase("on"));
        schedulejFormattedTextField.setText(config.getProperty("Scheduled-Current-Usage-Report-Schedule", "30").trim());
        reportFilejTextField.setText(config.getProperty("Scheduled-Current-Usage-Report-Text-File", "").trim());
        // setSelected fires no action event, and an item event only on an actual change, so the
        // enabled states are aligned with the boxes explicitly here.
        jCheckBoxItemStateChanged();
        jCheckBox2ActionPerformed();
        jCheckBox3ActionPerformed();
    }

    // "listen on all interfaces" switches the address field
    final void jCheckBoxItemStateChanged() {
        listenOnjTextField.setEnabled(!jCheckBox.isSelected());
    }

    final void jCheckBoxActionPerformed() {
        // A disabled field does not take focus, so this only moves focus once listenOnjTextField
        // has been enabled for the unticked box.
        if (!jCheckBox.isSelected()) {
            listenOnjTextField.requestFocusInWindow();
        }
    }

    // admin hosts besides 127.* and the server itself, separated by ";"
    final void jCheckBox2ActionPerformed() {
        // A disabled field keeps its text on screen; savejButtonActionPerformed drops that text
        // when the box is unticked.
        adminHostsjTextField.setEnabled(jCheckBox2.isSelected());
    }

    // scheduled current usage report: schedule in minutes and the text file
    final void jCheckBox3ActionPerformed() {
        // Disabling only blocks editing: savejButtonActionPerformed writes the schedule and file
        // values whether or not jCheckBox3 is ticked.
        schedulejFormattedTextField.setEnabled(jCheckBox3.isSelected());
        reportFilejTextField.setEnabled(jCheckBox3.isSelected());
    }

    final void savejButtonActionPerformed() {
        // Every key is set in the shared Properties before the file is opened, so after a failed
        // write the edits stay in MainJFrame.serverConfig even though the file was not written.
        Properties config = MainJFrame.serverConfig;
        String listenOn = listenOnjTextField.getText().trim();
        config.setProperty("Port", portjFormattedTextField.getText().trim());
        // An unticked box with an empty address still saves All, so the box shows as ticked the
        // next time the dialog opens.
        config.setProperty("ListenOn", jCheckBox.isSelected() || listenOn.isEmpty() ? "All" : listenOn);
        config.setProperty("AdminHosts", jCheckBox2.isSelected() ? adminHostsjTextField.getText().trim() : "");
        config.setProperty("Enable-Usage-Statistics", jCheckBox4.isSelected() ? "yes" : "no");
        config.setProperty("Scheduled-Current-Usage-Report", jCheckBox3.isSelected() ? "yes" : "no");
        config.setProperty("Scheduled-Current-Usage-Report-Schedule", schedulejFormattedTextField.getText().trim());
        config.setProperty("Scheduled-Current-Usage-Report-Text-File", reportFilejTextField.getText().trim());
        // FileOutputStream replaces the whole file, and try-with-resources closes the stream on
        // success and on failure alike.
        try (FileOutputStream out = new FileOutputStream(new File(System.getProperty("fls.configfile")))) {
            // store writes a timestamp comment and then the keys in no fixed order, so comment
            // lines and key order from the old file are not kept.
            config.store(out, null);
        } catch (IOException ex) {
            logger.error("ServerConfigJDialog101", ex);
            JOptionPane.showMessageDialog(this, MainJFrame.localization.getProperty("Server_Config_Not_Saved") + "\n" + ex.getLocalizedMessage(),
                    MainJFrame.localization.getProperty("Server_Configuration_MenuItem"), JOptionPane.ERROR_MESSAGE);
            // Returning keeps the dialog open, so the user can press Save again.
            return;
        }
        JOptionPane.showMessageDialog(this, MainJFrame.localization.getProperty("Server_Config_Saved"),
                MainJFrame.localization.getProperty("Saved"), JOptionPane.INFORMATION_MESSAGE);
        // Closes only after a successful write and after the modal confirmation has been
        // dismissed.
        dispose();
    }

    private JPanel jPanel1;
    private JPanel jPanel2;
    private JButton savejButton;
    private JButton closejButton;
    JFormattedTextField portjFormattedTextField;
    /**
     * The check boxes follow their labels set in initComponents: jCheckBox has
     * Config_ListenOn_All, jCheckBox2 Config_AdminHosts, jCheckBox3 Config_Usage_Report and
     * jCheckBox4 Config_Usage_Statistics.
     */
    JCheckBox jCheckBox;
    JTextField listenOnjTextField;
    JCheckBox jCheckBox2;
    JTextField adminHostsjTextField;
    JCheckBox jCheckBox3;
    JCheckBox jCheckBox4;
    JFormattedTextField schedulejFormattedTextField;
    JTextField reportFilejTextField;
}
