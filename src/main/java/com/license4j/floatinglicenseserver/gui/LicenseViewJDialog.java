/*
 * Modal viewer for one installed license that builds a plain-text summary from a FloatingLicense
 * and its LicenseRecord, keeps the raw license text beside it, and swaps between the two with a
 * CardLayout. The constructor fills the shared details buffer through addLine, which drops empty
 * values, then appends the custom string fields unfiltered. Each time the window is shown it
 * returns to the details card with both text areas at their start, so a reopened dialog never
 * keeps the previous view.
 */
package com.license4j.floatinglicenseserver.gui;

import com.license4j.LicenseRecord;
import com.license4j.floatinglicenseserver.data.FloatingLicense;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;

/**
 * Shows an installed license: its fields, or its license text (the radio buttons switch the view).
 */
public class LicenseViewJDialog extends javax.swing.JDialog {
    /**
     * Filled only while the constructor runs; its text is copied into detailsjTextArea once, so
     * anything appended afterwards would not appear.
     */
    private final StringBuilder details = new StringBuilder();

    /**
     * initComponents must come first because the text areas it creates receive the text at the
     * end. Numeric fields always produce a line, even for 0, since String.valueOf never returns an
     * empty string: a count of 10 with 3 in use adds lines ending ": 10" and ": 3".
     */
    public LicenseViewJDialog(MainJFrame parent, LicenseRecord license, FloatingLicense floatingLicense) {
        super(parent, true);
        initComponents();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        addLine("License_ID", String.valueOf(floatingLicense.getLicenseID()));
        addLine("Product_Name", floatingLicense.getProductName());
        addLine("Product_Edition", floatingLicense.getProductEdition());
        addLine("Product_Version", floatingLicense.getProductVersion());
        addLine("Issue_Date", format(sdf, floatingLicense.getLicenseIssueDate()));
        addLine("Expiry_Date", format(sdf, floatingLicense.getLicenseExpireDate()));
        addLine("LicenseView_License_Count", String.valueOf(floatingLicense.getLicenseCount()));
        addLine("License_in_Use", String.valueOf(floatingLicense.getLicenseUsageCount()));
        // The registration and contact fields come from the LicenseRecord and each is skipped when
        // null or empty, so a record without user data adds none of these lines.
        addLine("LicenseView_Registration", license.getUserRegistrationTime());
        addLine("LicenseView_Name", license.getUserFirstName());
        addLine("LicenseView_Email", license.getUserEmail());
        addLine("LicenseView_Company", license.getUserCompany());
        addLine("LicenseView_Telephone", license.getUserTelephone());
        addLine("LicenseView_Fax", license.getUserFax());
        addLine("LicenseView_City", license.getUserCity());
        addLine("LicenseView_State", license.getUserState());
        addLine("LicenseView_ZipCode", license.getUserZipCode());
        addLine("LicenseView_Country", license.getUserCountry());
        // Custom fields bypass addLine: each key is printed as stored rather than looked up in
        // localization, and a null or empty value still produces a line.
        for (Object entry : license.getCustomStringFields().entrySet()) {
            details.append(((Map.Entry) entry).getKey()).append(": ").append(((Map.Entry) entry).getValue()).append("\n");
        }
        detailsjTextArea.setText(details.toString());
        // The license text is set whole; only this area wraps long lines.
        licensejTextArea.setText(floatingLicense.getLicenseText());
        // The title is the localized menu label, a space, then the license id, for example
        // "<label> 42".
        setTitle(MainJFrame.localization.getProperty("Display_License_MenuItem") + " " + floatingLicense.getLicenseID());
        setSize(600, 450);
        setLocationRelativeTo(parent);
    }

    /**
     * Null-safe, so an absent issue or expiry date becomes null and addLine then leaves that line
     * out.
     */
    private static String format(SimpleDateFormat sdf, Date date) {
        return date == null ? null : sdf.format(date);
    }

    // one "label: value" line of the details view, left out when the license has no value
    private void addLine(String key, String value) {
        // Both null and "" are rejected, so the label never appears with nothing after the colon.
        if (value != null && !value.isEmpty()) {
            details.append(MainJFrame.localization.getProperty(key)).append(": ").append(value).append("\n");
        }
    }

    /**
     * Escape is bound on the root pane for the whole focused window and closes the dialog like the
     * Close button.
     */
    @Override
    protected JRootPane createRootPane() {
        JRootPane rootPane = new JRootPane();
        rootPane.registerKeyboardAction(new LicenseViewCloseListener(this), KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
        return rootPane;
    }

    /**
     * North holds the two radio buttons in one ButtonGroup, so exactly one is selected; centre is
     * the CardLayout holding both scrollable areas under the names "details" and "text", which the
     * show calls below must match; south holds Close. Details starts selected, matching the card
     * CardLayout shows first.
     */
    private void initComponents() {
        buttonGroup1 = new ButtonGroup();
        jPanel1 = new JPanel(new FlowLayout(FlowLayout.LEFT));
        jPanel2 = new JPanel(new CardLayout());
        jPanel3 = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        detailsjRadioButton = new JRadioButton(MainJFrame.localization.getProperty("LicenseView_Details"), true);
        textjRadioButton = new JRadioButton(MainJFrame.localization.getProperty("LicenseView_Text"));
        detailsjTextArea = new JTextArea();
        licensejTextArea = new JTextArea();
        closejButton = new JButton(MainJFrame.localization.getProperty("Close"));

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        addComponentListener(new LicenseViewShownAdapter(this));

        buttonGroup1.add(detailsjRadioButton);
        buttonGroup1.add(textjRadioButton);
        detailsjRadioButton.addActionListener(new LicenseViewActionListener(this));
        textjRadioButton.addActionListener(new LicenseViewActionListener(this));
        jPanel1.add(detailsjRadioButton);
        jPanel1.add(textjRadioButton);

        detailsjTextArea.setEditable(false);
        detailsjTextArea.setFont(new java.awt.Font("Monospaced", 0, 12));
        licensejTextArea.setEditable(false);
        // Only the license text wraps; the details keep one field per line.
        licensejTextArea.setLineWrap(true);
        licensejTextArea.setFont(new java.awt.Font("Monospaced", 0, 12));
        jPanel2.add(new JScrollPane(detailsjTextArea), "details");
        jPanel2.add(new JScrollPane(licensejTextArea), "text");

        closejButton.addActionListener(new LicenseViewCloseListener(this));
        jPanel3.add(closejButton);

        getContentPane().add(jPanel1, BorderLayout.NORTH);
        getContentPane().add(jPanel2, BorderLayout.CENTER);
        getContentPane().add(jPanel3, BorderLayout.SOUTH);
    }

    /**
     * Reads the current selection rather than the event source, so either button's event yields
     * the same result: the text card when Text is selected, otherwise details.
     */
    final void jRadioButtonActionPerformed(ActionEvent evt) {
        ((CardLayout) jPanel2.getLayout()).show(jPanel2, textjRadioButton.isSelected() ? "text" : "details");
    }

    // opens on the details, scrolled to the top
    final void formComponentShown(ComponentEvent evt) {
        // The radio button is reset together with the card so the selection and the visible card
        // never disagree after reopening.
        detailsjRadioButton.setSelected(true);
        ((CardLayout) jPanel2.getLayout()).show(jPanel2, "details");
        // Both carets go to 0, including the hidden text area, so switching to Text later also
        // starts at the beginning.
        detailsjTextArea.setCaretPosition(0);
        licensejTextArea.setCaretPosition(0);
    }

    private ButtonGroup buttonGroup1;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JButton closejButton;
    JRadioButton detailsjRadioButton;
    JRadioButton textjRadioButton;
    JTextArea detailsjTextArea;
    JTextArea licensejTextArea;
}
