/*
 * Edits one access rule in a modal dialog. initComponents builds the fields and hands each one to
 * a small listener class that calls back into the package-visible methods here. When the window
 * opens, formWindowOpened starts two workers, one of them given record. OK runs
 * okButtonActionPerformed, which checks the IP octets, the minutes or the weekly hours and days.
 * On bad input it shows a localized error and leaves the dialog open. Otherwise it stores the new
 * AccessRule in result and disposes the dialog, which lets showDialog return.
 */
package com.license4j.floatinglicenseserver.gui;

import com.license4j.floatinglicenseserver.data.AccessRule;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.KeyEvent;
import java.text.DateFormatSymbols;
import java.util.Calendar;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JRootPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * Adds or edits one allow/reject rule: user@host, ip/mask, and permanent, for a number of minutes, or weekly hours.
 * showDialog() returns the rule, built from its serialized line "user@host|ip/mask|minutes-until-or-period",
 * or null on cancel.
 */
public class AddRejectedClientJDialog extends javax.swing.JDialog {
    /**
     * The rule being edited, or null for a new one. OK reads its end time to keep it when the
     * minutes field is left empty.
     */
    AccessRule record;
    /**
     * Assigned only by okButtonActionPerformed after every check passes; on any other close
     * showDialog returns null.
     */
    AccessRule result;
    /**
     * Compared with 450 before a weekly rule is allowed. It is 0 until assigned, which counts as
     * an older server.
     */
    int serverVersion;

    public AddRejectedClientJDialog(Frame parent, AccessRule record) {
        super(parent, true);
        this.record = record;
        initComponents();
        // Pressing Enter anywhere in the dialog triggers OK.
        this.getRootPane().setDefaultButton(okjButton);
        this.setTitle(MainJFrame.localization.getProperty("Access_Restriction_Settings"));
        pack();
        this.setLocationRelativeTo(parent);
    }

    @Override
    protected JRootPane createRootPane() {
        JRootPane rootPane = new JRootPane();
        rootPane.registerKeyboardAction(new AddRejectedClientCloseListener(this), KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
        return rootPane;
    }

    public final AccessRule showDialog() {
        // Blocks here while the modal dialog is shown, then returns whatever OK stored.
        this.setVisible(true);
        return result;
    }

    private static JPanel row(JComponent... components) {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        for (JComponent component : components) {
            panel.add(component);
        }
        return panel;
    }

    private void initComponents() {
        usernamejTextField = new JTextField(20);
        hostnamejTextField = new JTextField(20);
        jTextField1 = new JTextField(3);
        jTextField2 = new JTextField(3);
        jTextField3 = new JTextField(3);
        jTextField4 = new JTextField(3);
        jComboBox1 = new JComboBox<>();
        jRadioButton1 = new JRadioButton(MainJFrame.localization.getProperty("Rule_Permanent"), true);
        jRadioButton2 = new JRadioButton(MainJFrame.localization.getProperty("Rule_Temporary"));
        jRadioButton3 = new JRadioButton(MainJFrame.localization.getProperty("Rule_Weekly"));
        minutesjTextField = new JTextField(6);
        starthourjTextField = new JTextField("08:00", 5);
        endhourjTextField = new JTextField("18:00", 5);
        // getShortWeekdays is indexed by the Calendar day constants, so the labels come in the
        // default locale.
        String[] dayNames = new DateFormatSymbols().getShortWeekdays();
        monjCheckBox = new JCheckBox(dayNames[Calendar.MONDAY]);
        tuejCheckBox = new JCheckBox(dayNames[Calendar.TUESDAY]);
        wedjCheckBox = new JCheckBox(dayNames[Calendar.WEDNESDAY]);
        thujCheckBox = new JCheckBox(dayNames[Calendar.THURSDAY]);
        frijCheckBox = new JCheckBox(dayNames[Calendar.FRIDAY]);
        satjCheckBox = new JCheckBox(dayNames[Calendar.SATURDAY]);
        sunjCheckBox = new JCheckBox(dayNames[Calendar.SUNDAY]);
        okjButton = new JButton(MainJFrame.localization.getProperty("OK"));
        canceljButton = new JButton(MainJFrame.localization.getProperty("Cancel"));
        ButtonGroup buttonGroup1 = new ButtonGroup();
        JPanel jPanel1 = new JPanel(new GridLayout(0, 2, 5, 5));
        JPanel jPanel2 = new JPanel();
        JPanel jPanel3 = new JPanel(new FlowLayout(FlowLayout.RIGHT));

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        addWindowListener(new AddRejectedClientWindowOpenedListener(this));

        // Mask items run from 32 down to 0, so /32, a single address, is first and selected by
        // default.
        for (int mask = 32; mask >= 0; mask--) {
            jComboBox1.addItem(String.valueOf(mask));
        }
        jTextField1.addKeyListener(new AddRejectedClientKeyTypedHandler(this));
        jTextField2.addKeyListener(new AddRejectedClientKeyTypedSecondHandler(this));
        jTextField3.addKeyListener(new AddRejectedClientKeyTypedThirdHandler(this));
        jTextField4.addKeyListener(new AddRejectedClientKeyTypedFourthHandler(this));
        buttonGroup1.add(jRadioButton1);
        buttonGroup1.add(jRadioButton2);
        buttonGroup1.add(jRadioButton3);
        jRadioButton1.addActionListener(new AddRejectedClientActionHandler(this));
        jRadioButton2.addActionListener(new AddRejectedClientActionHandler(this));
        jRadioButton3.addActionListener(new AddRejectedClientActionHandler(this));
        // Besides the shared action handler, the weekly button gets a mouse-release handler for
        // the server version check.
        jRadioButton3.addMouseListener(new AddRejectedClientMouseReleaseHandler(this));
        okjButton.addActionListener(new AddRejectedClientOkListener(this));
        canceljButton.addActionListener(new AddRejectedClientCloseListener(this));

        jPanel1.add(new JLabel(MainJFrame.localization.getProperty("Username")));
        jPanel1.add(usernamejTextField);
        jPanel1.add(new JLabel(MainJFrame.localization.getProperty("Host_Name")));
        jPanel1.add(hostnamejTextField);
        jPanel2.setLayout(new BoxLayout(jPanel2, BoxLayout.Y_AXIS));
        jPanel2.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));
        jPanel2.add(jPanel1);
        jPanel2.add(row(new JLabel(MainJFrame.localization.getProperty("IP_Addr")), jTextField1, new JLabel("."), jTextField2,
                new JLabel("."), jTextField3, new JLabel("."), jTextField4, new JLabel("/"), jComboBox1));
        jPanel2.add(row(jRadioButton1));
        jPanel2.add(row(jRadioButton2, minutesjTextField));
        jPanel2.add(row(jRadioButton3, starthourjTextField, new JLabel("-"), endhourjTextField));
        jPanel2.add(row(monjCheckBox, tuejCheckBox, wedjCheckBox, thujCheckBox, frijCheckBox, satjCheckBox, sunjCheckBox));
        getContentPane().add(jPanel2, BorderLayout.CENTER);
        jPanel3.add(okjButton);
        jPanel3.add(canceljButton);
        getContentPane().add(jPanel3, BorderLayout.SOUTH);
        // Sets the fields to match the initially selected permanent option, leaving every time
        // field disabled.
        jRadioButtonActionPerformed();
    }

    static void formWindowOpened(AddRejectedClientJDialog dialog) {
        // Both workers are only started here. The dialog does not wait for them before it takes
        // input.
        new AddRejectedClientLoadWorker(dialog, dialog.record).execute();
        new AddRejectedClientVersionWorker(dialog).execute();
    }

    // the radio buttons switch the fields of the rule's time
    final void jRadioButtonActionPerformed() {
        // Only the fields of the selected option are editable. Disabled fields keep their text.
        minutesjTextField.setEnabled(jRadioButton2.isSelected());
        starthourjTextField.setEnabled(jRadioButton3.isSelected());
        endhourjTextField.setEnabled(jRadioButton3.isSelected());
        for (JCheckBox day : new JCheckBox[]{monjCheckBox, tuejCheckBox, wedjCheckBox, thujCheckBox, frijCheckBox, satjCheckBox, sunjCheckBox}) {
            day.setEnabled(jRadioButton3.isSelected());
        }
    }

    // weekly rules are not supported by older servers
    final void jRadioButton3MouseReleased() {
        // For example, version 440, or a serverVersion still 0, switches back to permanent and
        // disables the weekly fields again.
        if (jRadioButton3.isSelected() && serverVersion < 450) {
            JOptionPane.showMessageDialog(this, MainJFrame.localization.getProperty("Server_Version_Error"),
                    MainJFrame.localization.getProperty("Server_Version_Error_Title"), JOptionPane.ERROR_MESSAGE);
            jRadioButton1.setSelected(true);
            jRadioButtonActionPerformed();
        }
    }

    // IP fields: '.' moves to the next field, three digits too
    final void jTextField1KeyTyped(KeyEvent evt) {
        octetKeyTyped(evt, jTextField1, new FocusSecondFieldTask(this), new AdvanceFromFirstFieldTask(this));
    }

    final void jTextField2KeyTyped(KeyEvent evt) {
        octetKeyTyped(evt, jTextField2, new FocusThirdFieldTask(this), new AdvanceFromSecondFieldTask(this));
    }

    final void jTextField3KeyTyped(KeyEvent evt) {
        octetKeyTyped(evt, jTextField3, new FocusFourthFieldTask(this), new AdvanceFromThirdFieldTask(this));
    }

    private static void octetKeyTyped(KeyEvent evt, JTextField field, Runnable focusNext, Runnable advance) {
        // A '.' is swallowed. It moves focus to the next octet only when this field already holds
        // text, so a '.' in an empty field does nothing.
        if (evt.getKeyChar() == '.') {
            evt.consume();
            if (!field.getText().isEmpty()) {
                SwingUtilities.invokeLater(focusNext);
            }
        } else {
            // Any other key schedules the advance task with invokeLater, so it runs after the key
            // has been processed.
            SwingUtilities.invokeLater(advance);
        }
    }

    final void jTextField4KeyTyped() {
        SwingUtilities.invokeLater(new AdvanceFromFourthFieldTask(this));
    }

    private void showError(String key, String titleKey) {
        JOptionPane.showMessageDialog(this, MainJFrame.localization.getProperty(key), MainJFrame.localization.getProperty(titleKey), JOptionPane.ERROR_MESSAGE);
    }

    // OK: builds the rule's serialized line and the rule from it
    static void okButtonActionPerformed(AddRejectedClientJDialog dialog) {
        String ip = "";
        JTextField[] octets = {dialog.jTextField1, dialog.jTextField2, dialog.jTextField3, dialog.jTextField4};
        // All four octets empty means no IP limit: ip stays "" and the mask is ignored.
        if (!(octets[0].getText() + octets[1].getText() + octets[2].getText() + octets[3].getText()).trim().isEmpty()) {
            for (int i = 0; i < octets.length; i++) {
                // Non-numeric or empty text keeps -1 and fails the range check. So "256", "a" or a
                // partly filled address such as 10.0.0. shows the IP error.
                int value = -1;
                try {
                    value = Integer.parseInt(octets[i].getText().trim());
                } catch (NumberFormatException ex) {
                }
                if (value < 0 || value > 255) {
                    dialog.showError("IP_Address_Error", "input_error");
                    return;
                }
                ip = ip + (i > 0 ? "." : "") + value;
            }
            ip = ip + "/" + dialog.jComboBox1.getSelectedItem();
        }
        String time = "";
        if (dialog.jRadioButton2.isSelected()) {
            String minutes = dialog.minutesjTextField.getText().trim();
            long value = 0;
            try {
                value = Long.parseLong(minutes);
            } catch (NumberFormatException ex) {
            }
            // For an edited rule with an end time, an empty minutes field keeps that end time
            // instead of a minute count. Any other input must be 1 to 999999 minutes.
            if (minutes.isEmpty() && dialog.record != null && dialog.record.getUntil() > 0) {
                // unchanged: keep the rule's end time
                value = dialog.record.getUntil();
            } else if (value < 1 || value > 999999) {
                dialog.showError("Minutes_Error", "input_error");
                return;
            }
            time = String.valueOf(value);
        } else if (dialog.jRadioButton3.isSelected()) {
            String start = dialog.starthourjTextField.getText().trim();
            String end = dialog.endhourjTextField.getText().trim();
            // Times must be 24-hour HH:mm with two digits each: 08:00 matches, but 8:00 and 24:00
            // do not.
            String hour = "([01][0-9]|2[0-3]):[0-5][0-9]";
            if (!start.matches(hour) || !end.matches(hour)) {
                dialog.showError("Time_Format_Error", "Time_Selection");
                return;
            }
            // Fixed-width HH:mm strings compare like times, so equal hours or 18:00 to 08:00 are
            // refused. A range cannot cross midnight.
            if (start.compareTo(end) >= 0) {
                dialog.showError("StartHour_Less_Than_EndHour", "Time_Selection");
                return;
            }
            String days = "";
            String[] names = {"Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun"};
            JCheckBox[] boxes = {dialog.monjCheckBox, dialog.tuejCheckBox, dialog.wedjCheckBox, dialog.thujCheckBox, dialog.frijCheckBox, dialog.satjCheckBox, dialog.sunjCheckBox};
            // Days are added in Monday-to-Sunday order with fixed English names, whatever the
            // label locale, each one preceded by a space.
            for (int i = 0; i < names.length; i++) {
                if (boxes[i].isSelected()) {
                    days = days + " " + names[i];
                }
            }
            if (days.isEmpty()) {
                dialog.showError("Select_Day_Error", "Time_Selection");
                return;
            }
            // For example, 08:00 to 18:00 on Monday and Friday gives "08:00-18:00 Mon Fri".
            time = start + "-" + end + days;
        }
        // A permanent rule ends with an empty time part. For example, host pc1 alone gives
        // "@pc1||".
        dialog.result = new AccessRule(dialog.usernamejTextField.getText().trim() + "@" + dialog.hostnamejTextField.getText().trim() + "|" + ip + "|" + time);
        // Disposing ends the modal wait, so showDialog returns result.
        dialog.dispose();
    }

    private JButton okjButton;
    private JButton canceljButton;
    /**
     * These fields are package-visible so the listener and worker classes of this package can read
     * and fill them.
     */
    JTextField usernamejTextField;
    JTextField hostnamejTextField;
    JTextField jTextField1;
    JTextField jTextField2;
    JTextField jTextField3;
    JTextField jTextField4;
    JComboBox<String> jComboBox1;
    JRadioButton jRadioButton1;
    JRadioButton jRadioButton2;
    JRadioButton jRadioButton3;
    JTextField minutesjTextField;
    JTextField starthourjTextField;
    JTextField endhourjTextField;
    JCheckBox monjCheckBox;
    JCheckBox tuejCheckBox;
    JCheckBox wedjCheckBox;
    JCheckBox thujCheckBox;
    JCheckBox frijCheckBox;
    JCheckBox satjCheckBox;
    JCheckBox sunjCheckBox;
}
