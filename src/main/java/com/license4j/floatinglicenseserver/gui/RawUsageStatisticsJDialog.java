/*
 * Modal form that collects a day count and a save path and hands them back as one encoded string
 * through showDialog, which blocks until the dialog is disposed. The static handlers each take the
 * dialog as an argument and write its returnValue: the close handler clears it, and the save
 * handler sets it only after both inputs pass their checks. The file chooser is created in
 * handleWindowOpened rather than in initComponents, so Browse does nothing until that has run, and
 * Browse both reads and updates the shared MainJFrame.lastDirectory.
 */
package com.license4j.floatinglicenseserver.gui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.KeyEvent;
import java.text.DecimalFormat;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;
import javax.swing.text.NumberFormatter;

/**
 * Asks for the number of previous days and the CSV file for the raw usage records (message 115).
 * showDialog() returns null on cancel, otherwise "days:N@1@" followed by the file's absolute path.
 */
public class RawUsageStatisticsJDialog extends JDialog {

    /**
     * Null until savejButtonActionPerformed accepts both inputs; closejButtonActionPerformed sets
     * it back to null before disposing.
     */
    String returnValue;
    JFormattedTextField daysjFormattedTextField;
    JTextField filejTextField;
    /**
     * Null until handleWindowOpened runs, a state that browsejButtonActionPerformed checks before
     * use.
     */
    JFileChooser jFileChooser1;
    ExtensionFileFilter fileFilter;
    private JButton closejButton;
    private JButton savejButton;
    private JButton browsejButton;

    /**
     * pack sizes the window to the 30-column path field and the titled panels built in
     * initComponents.
     */
    public RawUsageStatisticsJDialog(MainJFrame parent) {
        super(parent, true);
        initComponents();
        daysjFormattedTextField.addMouseListener(new TextFieldMouseListener());
        setTitle(MainJFrame.localization.getProperty("Save_Raw_Data_CSV_File"));
        pack();
        setLocationRelativeTo(parent);
    }

    /**
     * Escape is bound on the root pane for the whole focused window; JDialog's constructor calls
     * this method before initComponents runs.
     */
    @Override
    protected JRootPane createRootPane() {
        JRootPane rootPane = new JRootPane();
        rootPane.registerKeyboardAction(new RawUsageStatisticsCloseListener(this), KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
        return rootPane;
    }

    /**
     * setVisible on this modal dialog blocks until it is disposed, so returnValue is read only
     * after Save, Close or the window's own close has ended it.
     */
    public final String showDialog() {
        this.setVisible(true);
        return returnValue;
    }

    private void initComponents() {
        // The formatter holds days within 0 to 9999 and, with invalid edits refused, blocks typing
        // that would leave that range or add non-digits; the pattern has no grouping, so 1234
        // shows without a separator.
        NumberFormatter nf = new NumberFormatter(new DecimalFormat("####"));
        nf.setMinimum(0);
        nf.setMaximum(9999);
        nf.setAllowsInvalid(false);
        JPanel jPanel1 = new JPanel(new FlowLayout(FlowLayout.LEFT));
        JPanel jPanel2 = new JPanel(new FlowLayout(FlowLayout.LEFT));
        JPanel jPanel3 = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JPanel jPanel4 = new JPanel();
        daysjFormattedTextField = new JFormattedTextField(nf);
        filejTextField = new JTextField(30);
        browsejButton = new JButton(MainJFrame.localization.getProperty("Browse"));
        savejButton = new JButton(MainJFrame.localization.getProperty("Save"));
        closejButton = new JButton(MainJFrame.localization.getProperty("Close"));

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        addWindowListener(new RawUsageStatisticsOpenedListener(this));

        daysjFormattedTextField.setColumns(5);
        // The default of 30 already passes the save handler's days-at-least-1 check without any
        // editing.
        daysjFormattedTextField.setText("30");
        jPanel1.setBorder(BorderFactory.createTitledBorder(MainJFrame.localization.getProperty("Time_Period")));
        jPanel1.add(daysjFormattedTextField);
        jPanel1.add(new JLabel(MainJFrame.localization.getProperty("previous_days")));

        // Read-only, so Browse is the only way to fill the path, and Save refuses while it is
        // empty.
        filejTextField.setEditable(false);
        browsejButton.addActionListener(new RawUsageStatisticsBrowseButtonListener(this));
        jPanel2.setBorder(BorderFactory.createTitledBorder(MainJFrame.localization.getProperty("File_to_Save")));
        jPanel2.add(new JLabel(MainJFrame.localization.getProperty("File")));
        jPanel2.add(filejTextField);
        jPanel2.add(browsejButton);

        savejButton.addActionListener(new RawUsageStatisticsSaveButtonListener(this));
        closejButton.addActionListener(new RawUsageStatisticsCloseButtonListener(this));
        jPanel3.add(savejButton);
        jPanel3.add(closejButton);

        jPanel4.setLayout(new BoxLayout(jPanel4, BoxLayout.Y_AXIS));
        jPanel4.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));
        jPanel4.add(jPanel1);
        jPanel4.add(jPanel2);
        getContentPane().add(jPanel4, BorderLayout.CENTER);
        getContentPane().add(jPanel3, BorderLayout.SOUTH);
    }

    /**
     * Builds a single-selection, files-only chooser with a csv filter; until this runs the chooser
     * field stays null.
     */
    static void handleWindowOpened(RawUsageStatisticsJDialog dialog) {
        dialog.jFileChooser1 = new JFileChooser();
        dialog.fileFilter = new ExtensionFileFilter("csv", MainJFrame.localization.getProperty("CSV_File"));
        dialog.jFileChooser1.setFileFilter(dialog.fileFilter);
        dialog.jFileChooser1.setMultiSelectionEnabled(false);
        dialog.jFileChooser1.setFileSelectionMode(JFileChooser.FILES_ONLY);
    }

    /**
     * Clearing before dispose makes showDialog return null even when days and a path were already
     * entered.
     */
    static void closejButtonActionPerformed(RawUsageStatisticsJDialog dialog) {
        dialog.returnValue = null;
        dialog.dispose();
    }

    /**
     * Checks run in a fixed order: parse days, test days, test the path, then encode and dispose;
     * any failure shows a message and leaves the dialog open for correction.
     */
    static void savejButtonActionPerformed(RawUsageStatisticsJDialog dialog) {
        int days = 0;
        try {
            // Text that does not parse, such as an empty field, leaves days at 0 and so falls into
            // the same error as an entered 0.
            days = Integer.parseInt(dialog.daysjFormattedTextField.getText().trim());
        } catch (NumberFormatException ex) {
        }
        if (days < 1) {
            JOptionPane.showMessageDialog(dialog, MainJFrame.localization.getProperty("Raw_Days_Error"),
                    MainJFrame.localization.getProperty("input_error"), JOptionPane.ERROR_MESSAGE);
            return;
        }
        if (dialog.filejTextField.getText().trim().isEmpty()) {
            JOptionPane.showMessageDialog(dialog, MainJFrame.localization.getProperty("CSV_File_Not_Selected"),
                    MainJFrame.localization.getProperty("File_Selection"), JOptionPane.ERROR_MESSAGE);
            return;
        }
        // For 30 days and a chosen path P the result is "days:30@1@P"; the path goes in untrimmed,
        // although the emptiness check above trimmed it.
        dialog.returnValue = "days:" + days + "@1@" + dialog.filejTextField.getText();
        dialog.dispose();
    }

    static void browsejButtonActionPerformed(RawUsageStatisticsJDialog dialog) {
        if (dialog.jFileChooser1 != null) {
            // Starting in lastDirectory and storing the chooser's directory back after approval
            // means the next browse opens in the same folder.
            dialog.jFileChooser1.setCurrentDirectory(MainJFrame.lastDirectory);
            if (dialog.jFileChooser1.showSaveDialog(dialog) == JFileChooser.APPROVE_OPTION) {
                MainJFrame.lastDirectory = dialog.jFileChooser1.getCurrentDirectory();
                String absolutePath = dialog.jFileChooser1.getSelectedFile().getAbsolutePath();
                // Only ".csv" and ".CSV" count as the extension: "usage" becomes "usage.csv",
                // while "usage.Csv" becomes "usage.Csv.csv".
                if (!absolutePath.endsWith(".csv") && !absolutePath.endsWith(".CSV")) {
                    absolutePath = absolutePath + ".csv";
                }
                dialog.filejTextField.setText(absolutePath);
            }
        }
    }
}
