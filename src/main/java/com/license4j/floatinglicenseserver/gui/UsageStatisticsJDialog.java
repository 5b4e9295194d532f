/*
 * Modal Swing dialog that collects a report period, a statistics kind and an Excel target file. It
 * either encodes these choices into one string that showDialog returns, or starts a background
 * report run from the same choices. The period is a day or month count that the shared formatter
 * limits to 1 to 9999. The kind comes from three radio buttons, and the concurrent-usage kind may
 * add a work-hour window. Bean bindings enable each input only while the option it belongs to is
 * selected, and the file chooser only exists once formWindowOpened has run.
 */
package com.license4j.floatinglicenseserver.gui;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JRootPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.text.NumberFormatter;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;

public class UsageStatisticsJDialog  extends JDialog {

    /**
     * Shared integer formatter for the period fields; it accepts 1 to 9999, and with invalid edits
     * disallowed it rejects keystrokes that would leave an out-of-range or unparsable value.
     */
    private final NumberFormatter nf;

    /**
     * The dialog's result, read by showDialog: the encoded selection plus file path after a
     * successful save, or null after Close or a rejected hour range.
     */
    String returnValue;
    private ButtonGroup buttonGroup1;
    private ButtonGroup buttonGroup2;
    private JButton browsejButton;
    private JButton closejButton;
    JRadioButton dailyjRadioButton;
    JFormattedTextField daysjFormattedTextField;

    JTextField filejTextField;

    private JButton jButton1;

    /**
     * Work-hour limit for concurrent-usage reports; it can only be ticked while that report kind
     * is selected.
     */
    JCheckBox jCheckBox1;
    /**
     * Start hour of the work-hour window; jComboBox2 holds the end hour, and both are enabled only
     * while jCheckBox1 is ticked.
     */
    JComboBox jComboBox1;
    JComboBox jComboBox2;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    JRadioButton licenseconcurrentusagejRadioButton;
    JRadioButton licensestatjRadioButton;
    JRadioButton licensestatwithuserjRadioButton;
    JRadioButton monthlyjRadioButton;
    JFormattedTextField monthsjFormattedTextField;
    private JButton savejButton;
    private BindingGroup bindingGroup;
    
    /**
     * Stays null until formWindowOpened creates it, and Browse does nothing while it is null.
     */
    JFileChooser jFileChooser1;

  
    /**
     * Limits the chooser to xlsx files and is set up together with the chooser when the window
     * opens.
     */
    ExtensionFileFilter fileFilter;
    /**
     * Shown after jButton1ActionPerformed starts a report worker; it is built once per dialog and
     * reused for later runs.
     */
    final ProgressBarJDialog progressDialog;
    final Frame parent;
    
    public UsageStatisticsJDialog ( Frame parent)
    {
    	// Passing true makes the dialog modal, so setVisible in showDialog blocks until a handler
    	// or the window close disposes it.
    	super (parent, true);
    	this.parent = parent;

    	// The #### pattern has no grouping separator, so a value such as 1200 shows as plain
    	// digits that Integer.parseInt in jButton1ActionPerformed can read back.
    	NumberFormat format = new DecimalFormat("####");

    	nf = new NumberFormatter(format);
    	// The formatter must be fully configured before initComponents, because that method
    	// installs nf in the month field and clones it for the day field.
    	nf.setMinimum(1);
    	nf.setMaximum(9999);
    	nf.setAllowsInvalid(false);
        this.initComponents();
        setLocationRelativeTo(parent);
        
        daysjFormattedTextField.addMouseListener(new TextFieldMouseListener());
        monthsjFormattedTextField.addMouseListener(new TextFieldMouseListener());
        
        // Replaces the fixed English title that initComponents sets with the localized one.
        setTitle(MainJFrame.localization.getProperty("License_Usage_Statistics"));
        // Default work hours are 08 to 18; the combo models only exist after initComponents, so
        // this has to follow it, and the concurrent-usage handler restores the same values.
        jComboBox1.setSelectedItem("08");
        jComboBox2.setSelectedItem("18");
        
        
        progressDialog = new ProgressBarJDialog(parent);
        
    }
    @Override
    protected JRootPane createRootPane()
    {
        // Runs from the JDialog constructor before this class's constructor body, so it must not
        // depend on fields set there. Registering Escape with WHEN_IN_FOCUSED_WINDOW fires the
        // close listener wherever focus sits inside the dialog.
        KeyStroke stroke= KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        JRootPane rootPane= new JRootPane();
        UsageStatisticsCloseListener actionListener =
            new UsageStatisticsCloseListener(this);
        rootPane.registerKeyboardAction(actionListener, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
        return rootPane;
    }
    
    /**
     *@return String representing the return value of the dialog.
     */
    public final String showDialog()
    {
        // Returns only after the dialog is disposed, so returnValue already holds whatever Save or
        // Close left in it.
        this.setVisible(true);
        return returnValue;
    }
    /**
     * Creates, labels and lays out every control, then activates the enable-state bindings; it
     * runs once from the constructor, before the default hour selections are applied.
     */
    private void initComponents()
    {

        // Collects every enable-state binding; none of them takes effect until bind() runs at the
        // end of this method.
        bindingGroup = new BindingGroup();

        buttonGroup1 = new ButtonGroup();
        buttonGroup2 = new ButtonGroup();
        jPanel1 = new JPanel();
        dailyjRadioButton = new JRadioButton();
        monthlyjRadioButton = new JRadioButton();
        // The day field gets a clone of nf while the month field uses nf itself, so the two fields
        // never share one formatter instance.
        daysjFormattedTextField = new JFormattedTextField(copyOfFormatter());
        monthsjFormattedTextField = new JFormattedTextField(nf);
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jPanel2 = new JPanel();
        licensestatjRadioButton = new JRadioButton();
        licensestatwithuserjRadioButton = new JRadioButton();
        licenseconcurrentusagejRadioButton = new JRadioButton();
        jCheckBox1 = new JCheckBox();
        jComboBox1 = new JComboBox<>();
        jComboBox2 = new JComboBox<>();
        jLabel4 = new JLabel();
        closejButton = new JButton();
        savejButton = new JButton();
        jPanel3 = new JPanel();
        jLabel3 = new JLabel();
        filejTextField = new JTextField();
        browsejButton = new JButton();
        jButton1 = new JButton();

        // Closing with the window decoration disposes the dialog without touching returnValue, so
        // showDialog then returns its current value, which is null unless a save set it.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("License Usage Statistics");
        addWindowListener(new UsageStatisticsWindowOpenedListener(this));

        jPanel1.setBorder(BorderFactory.createTitledBorder(MainJFrame.localization.getProperty("Time_Period")));

        buttonGroup1.add(dailyjRadioButton);
        dailyjRadioButton.setText(MainJFrame.localization.getProperty("Daily"));

        buttonGroup1.add(monthlyjRadioButton);
        // Monthly is the default period, so once the bindings are bound the month field starts
        // enabled and the day field disabled.
        monthlyjRadioButton.setSelected(true);
        monthlyjRadioButton.setText(MainJFrame.localization.getProperty("Monthly"));

        // Default counts are 30 days and 12 months, both inside the formatter's range of 1 to
        // 9999.
        daysjFormattedTextField.setText("30");

        // Ties the day field's enabled state to the Daily button so that only the selected
        // period's count can be edited; the month field and both labels follow the same pattern
        // below.
        Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, dailyjRadioButton, ELProperty.create("${selected}"), daysjFormattedTextField, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);

        monthsjFormattedTextField.setText("12");

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, monthlyjRadioButton, ELProperty.create("${selected}"), monthsjFormattedTextField, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);

        jLabel1.setText(MainJFrame.localization.getProperty("previous_days"));

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, dailyjRadioButton, ELProperty.create("${selected}"), jLabel1, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);

        jLabel2.setText(MainJFrame.localization.getProperty("previous_months"));

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, monthlyjRadioButton, ELProperty.create("${selected}"), jLabel2, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(dailyjRadioButton)
                    .addComponent(monthlyjRadioButton))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(monthsjFormattedTextField,  GroupLayout.PREFERRED_SIZE, 1, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel2))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(daysjFormattedTextField,  GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel1)))
                    .addContainerGap( GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // Forces both count fields to one shared width so the day row and the month row line up.
        jPanel1Layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {daysjFormattedTextField, monthsjFormattedTextField});

        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(dailyjRadioButton)
                    .addComponent(daysjFormattedTextField,  GroupLayout.PREFERRED_SIZE,  GroupLayout.DEFAULT_SIZE,  GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel1))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(monthlyjRadioButton)
                    .addComponent(monthsjFormattedTextField,  GroupLayout.PREFERRED_SIZE,  GroupLayout.DEFAULT_SIZE,  GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel2))
                .addContainerGap( GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jPanel2.setBorder(BorderFactory.createTitledBorder(MainJFrame.localization.getProperty("Statistics_Details")));

        buttonGroup2.add(licensestatjRadioButton);
        // Total statistics is the default kind, so the work-hour check box starts out disabled.
        licensestatjRadioButton.setSelected(true);
        licensestatjRadioButton.setText(MainJFrame.localization.getProperty("Total_license_usage_statistics_only"));
        buttonGroup2.add(licensestatwithuserjRadioButton);
        licensestatwithuserjRadioButton.setText(MainJFrame.localization.getProperty("Total_license_usage_statistics_with_user"));
        buttonGroup2.add(licenseconcurrentusagejRadioButton);
        licenseconcurrentusagejRadioButton.setText(MainJFrame.localization.getProperty("Total_license_concurrent_usage_statistics"));
        licenseconcurrentusagejRadioButton.addItemListener(new UsageStatisticsItemListener(this));

        jCheckBox1.setText(MainJFrame.localization.getProperty("Report_workhours"));

        // Enablement works as a chain: the check box is usable only while concurrent usage is
        // selected, and both hour combos only while the check box is ticked.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, licenseconcurrentusagejRadioButton, ELProperty.create("${selected}"), jCheckBox1, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);

        // The hours are two-digit strings 00 to 23; the handlers parse them with Integer.parseInt,
        // so 08 reads as 8, and the latest end hour that can be chosen is 23.
        jComboBox1.setModel(new DefaultComboBoxModel<>( new String[] { "00", "01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23" }));

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, jCheckBox1, ELProperty.create("${selected}"), jComboBox1, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);

        jComboBox2.setModel(new DefaultComboBoxModel<>( new String[] { "00", "01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23" }));

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, jCheckBox1, ELProperty.create("${selected}"), jComboBox2, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);

        jLabel4.setText(" - ");

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addGap(21, 21, 21)
                        .addComponent(jCheckBox1)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jComboBox1,  GroupLayout.PREFERRED_SIZE,  GroupLayout.DEFAULT_SIZE,  GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel4)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jComboBox2,  GroupLayout.PREFERRED_SIZE,  GroupLayout.DEFAULT_SIZE,  GroupLayout.PREFERRED_SIZE))
                    .addComponent(licensestatjRadioButton)
                    .addComponent(licensestatwithuserjRadioButton)
                    .addComponent(licenseconcurrentusagejRadioButton))
                .addContainerGap( GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(licensestatjRadioButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(licensestatwithuserjRadioButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(licenseconcurrentusagejRadioButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jCheckBox1)
                    .addComponent(jComboBox1,  GroupLayout.PREFERRED_SIZE,  GroupLayout.DEFAULT_SIZE,  GroupLayout.PREFERRED_SIZE)
                    .addComponent(jComboBox2,  GroupLayout.PREFERRED_SIZE,  GroupLayout.DEFAULT_SIZE,  GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel4))
                .addContainerGap())
        );

        closejButton.setText(MainJFrame.localization.getProperty("Close"));
        closejButton.addActionListener(new UsageStatisticsCloseButtonListener(this));

        savejButton.setText(MainJFrame.localization.getProperty("Save"));
        savejButton.addActionListener(new UsageStatisticsSaveButtonListener(this));

        jPanel3.setBorder(BorderFactory.createTitledBorder(MainJFrame.localization.getProperty("File_to_Save")));

        jLabel3.setText(MainJFrame.localization.getProperty("File"));

        // The field is read-only, so a path can only come from Browse, which always leaves an xlsx
        // ending.
        filejTextField.setEditable(false);

        browsejButton.setText(MainJFrame.localization.getProperty("Browse"));
        browsejButton.addActionListener(new UsageStatisticsBrowseButtonListener(this));

        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel3)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(filejTextField)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(browsejButton,  GroupLayout.PREFERRED_SIZE, 75, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel3)
                    .addComponent(filejTextField,  GroupLayout.PREFERRED_SIZE,  GroupLayout.DEFAULT_SIZE,  GroupLayout.PREFERRED_SIZE)
                    .addComponent(browsejButton))
                .addContainerGap( GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jButton1.setText(MainJFrame.localization.getProperty("Draw_Chart"));
        jButton1.addActionListener(new UsageStatisticsChartButtonListener(this));

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jPanel3,  GroupLayout.DEFAULT_SIZE,  GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanel2,  GroupLayout.Alignment.LEADING,  GroupLayout.DEFAULT_SIZE,  GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanel1,  GroupLayout.Alignment.LEADING,  GroupLayout.DEFAULT_SIZE,  GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(jButton1)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(savejButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(closejButton,  GroupLayout.PREFERRED_SIZE, 75, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );

        // Gives the three action buttons one shared width; the vertical link further down does the
        // same for their height.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {closejButton, jButton1, savejButton});

        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel1,  GroupLayout.PREFERRED_SIZE,  GroupLayout.DEFAULT_SIZE,  GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jPanel2,  GroupLayout.PREFERRED_SIZE,  GroupLayout.DEFAULT_SIZE,  GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jPanel3,  GroupLayout.PREFERRED_SIZE,  GroupLayout.DEFAULT_SIZE,  GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED,  GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(closejButton)
                    .addComponent(savejButton)
                    .addComponent(jButton1))
                .addContainerGap())
        );

        layout.linkSize(SwingConstants.VERTICAL, new Component[] {closejButton, jButton1, savejButton});

        // Activates every binding added above, which applies the initial enabled states from the
        // default radio selections.
        bindingGroup.bind();

        // Sizes the dialog to its preferred layout; the constructor centres it on the parent only
        // after this.
        pack();
    }

    // a formatter checks only the last field it is installed in, so the days field gets its own copy
    private NumberFormatter copyOfFormatter()
    {
        try
        {
            // Called while initComponents builds the day field, after the constructor has set nf's
            // limits.
            return (NumberFormatter) nf.clone();
        }
        catch (CloneNotSupportedException e)
        {
            // Rethrown unchecked so the helper can be used inline in a field construction.
            throw new IllegalStateException(e);
        }
    }

    static void formWindowOpened(UsageStatisticsJDialog dialog)
    {
        // The chooser is created when the window opens rather than in the constructor, which is
        // why browsejButtonActionPerformed checks it for null.
        dialog.jFileChooser1 = new JFileChooser();
        // The filter is installed first and then given its extension and localized description; it
        // is the same object, so the chooser sees the updated values.
        dialog.fileFilter = new ExtensionFileFilter("", "");
        dialog.jFileChooser1.setFileFilter(dialog.fileFilter);
        dialog.fileFilter.setExtension("xlsx");
        dialog.fileFilter.setDescription(MainJFrame.localization.getProperty("Excel_File"));
        dialog.jFileChooser1.setMultiSelectionEnabled(false);
        dialog.jFileChooser1.setFileSelectionMode(JFileChooser.FILES_ONLY);
    }

    static void licenseconcurrentusagejRadioButtonItemStateChanged(UsageStatisticsJDialog dialog)
    {
        // reset the work hour selection when concurrent usage is deselected
        if (!dialog.licenseconcurrentusagejRadioButton.isSelected())
        {
            // Restores the constructor's defaults 08 and 18 and unticks the box, which through the
            // bindings disables both combos, so a later concurrent run starts from the default
            // window.
            dialog.jComboBox1.setSelectedItem("08");
            dialog.jComboBox2.setSelectedItem("18");
            dialog.jCheckBox1.setSelected(false);
        }
    }

    static void closejButtonActionPerformed(UsageStatisticsJDialog dialog)
    {
        // Cancel path: after this dispose, showDialog returns null.
        dialog.returnValue = null;
        dialog.dispose();
    }

    /**
     * Checks the inputs and encodes them into returnValue; the dialog is disposed only when both
     * the file check and the hour check pass.
     */
    static void savejButtonActionPerformed(UsageStatisticsJDialog dialog)
    {
        // A blank path stops the save with an error message and leaves the dialog open, with
        // returnValue unchanged.
        if (dialog.filejTextField.getText().trim().isEmpty())
        {
            JOptionPane.showMessageDialog(dialog, MainJFrame.localization.getProperty("Excel_File_Not_Selected"),
                    MainJFrame.localization.getProperty("File_Selection"), JOptionPane.ERROR_MESSAGE);
            return;
        }
        // result format: "days:N" or "months:N", then "@1@", "@2@" or "@3,start-end@", then the file path
        if (dialog.dailyjRadioButton.isSelected())
        {
            dialog.returnValue = new StringBuilder("days:").append(dialog.daysjFormattedTextField.getText()).toString();
        }
        else if (dialog.monthlyjRadioButton.isSelected())
        {
            dialog.returnValue = new StringBuilder("months:").append(dialog.monthsjFormattedTextField.getText()).toString();
        }
        // Example: Daily with 30 and total statistics only gives days:30@1@ before the path is
        // added.
        if (dialog.licensestatjRadioButton.isSelected())
        {
            dialog.returnValue = dialog.returnValue + "@1@";
        }
        else if (dialog.licensestatwithuserjRadioButton.isSelected())
        {
            dialog.returnValue = dialog.returnValue + "@2@";
        }
        else if (dialog.licenseconcurrentusagejRadioButton.isSelected())
        {
            // Without the work-hour box the window covers the whole day as 0-24; with it, the
            // combo strings are used as they are, so 08 and 18 give days:30@3,08-18@.
            String startHour = "0";
            String endHour = "24";
            if (dialog.jCheckBox1.isSelected())
            {
                startHour = (String) dialog.jComboBox1.getSelectedItem();
                endHour = (String) dialog.jComboBox2.getSelectedItem();
                // Equal or reversed hours such as 18 to 08, or 08 to 08, are rejected; returnValue
                // is cleared and the dialog stays open so the user can correct them.
                if (Integer.parseInt(startHour) >= Integer.parseInt(endHour))
                {
                    JOptionPane.showMessageDialog(dialog, MainJFrame.localization.getProperty("StartHour_Less_Than_EndHour"),
                            MainJFrame.localization.getProperty("Time_Selection"), JOptionPane.ERROR_MESSAGE);
                    dialog.returnValue = null;
                    return;
                }
            }
            dialog.returnValue = dialog.returnValue + "@3," + startHour + "-" + endHour + "@";
        }
        // The path follows the closing @ directly, so a full result reads
        // months:12@1@/reports/usage.xlsx; dispose then unblocks showDialog.
        dialog.returnValue = dialog.returnValue + dialog.filejTextField.getText();
        dialog.dispose();
    }

    static void browsejButtonActionPerformed(UsageStatisticsJDialog dialog)
    {
        // Does nothing until formWindowOpened has created the chooser.
        if (dialog.jFileChooser1 != null)
        {
            // Opens in the directory kept in MainJFrame.lastDirectory and stores the chosen
            // directory back after approval, so the next browse starts there.
            dialog.jFileChooser1.setCurrentDirectory(MainJFrame.lastDirectory);
            if (dialog.jFileChooser1.showSaveDialog(dialog) == JFileChooser.APPROVE_OPTION)
            {
                MainJFrame.lastDirectory = dialog.jFileChooser1.getCurrentDirectory();
                String absolutePath = dialog.jFileChooser1.getSelectedFile().getAbsolutePath();
                // Only the exact endings .xlsx and .XLSX are kept; any other name gets .xlsx
                // appended, so report becomes report.xlsx and report.Xlsx becomes
                // report.Xlsx.xlsx.
                if (!absolutePath.endsWith(".xlsx") && !absolutePath.endsWith(".XLSX"))
                {
                    absolutePath = absolutePath + ".xlsx";
                }
                dialog.filejTextField.setText(absolutePath);
            }
        }
    }

    /**
     * Builds the same selection string as savejButtonActionPerformed but without a file path, then
     * decodes it back into the worker's arguments; the dialog stays open and no file needs to be
     * chosen.
     */
    static void jButton1ActionPerformed(UsageStatisticsJDialog dialog)
    {
        String selection = null;
        if (dialog.dailyjRadioButton.isSelected())
        {
            selection = new StringBuilder("days:").append(dialog.daysjFormattedTextField.getText()).toString();
        }
        else if (dialog.monthlyjRadioButton.isSelected())
        {
            selection = new StringBuilder("months:").append(dialog.monthsjFormattedTextField.getText()).toString();
        }
        if (dialog.licensestatjRadioButton.isSelected())
        {
            selection = selection + "@1@";
        }
        else if (dialog.licensestatwithuserjRadioButton.isSelected())
        {
            selection = selection + "@2@";
        }
        else if (dialog.licenseconcurrentusagejRadioButton.isSelected())
        {
            String startHour = "0";
            String endHour = "24";
            if (dialog.jCheckBox1.isSelected())
            {
                startHour = (String) dialog.jComboBox1.getSelectedItem();
                endHour = (String) dialog.jComboBox2.getSelectedItem();
                if (Integer.parseInt(startHour) >= Integer.parseInt(endHour))
                {
                    JOptionPane.showMessageDialog(dialog, MainJFrame.localization.getProperty("StartHour_Less_Than_EndHour"),
                            MainJFrame.localization.getProperty("Time_Selection"), JOptionPane.ERROR_MESSAGE);
                    // An invalid hour range only shows the error; no worker is started and the
                    // dialog stays open.
                    return;
                }
            }
            selection = selection + "@3," + startHour + "-" + endHour + "@";
        }
        if (selection != null)
        {
            int days = 0;
            int months = 0;
            boolean withUser = false;
            boolean concurrent = false;
            String hours = null;
            if (selection.startsWith("days:"))
            {
                // The count sits between the prefix and the first @; for days:30@3,08-18@ that is
                // substring(5, 7), which gives 30.
                days = Integer.parseInt(selection.substring(5, selection.indexOf("@")));
            }
            else if (selection.startsWith("months:"))
            {
                // For months:12@2@ this is substring(7, 9), which gives 12; only the chosen
                // period's count is set and the other stays 0.
                months = Integer.parseInt(selection.substring(7, selection.indexOf("@")));
            }
            // For the @1@ total-only case, withUser and concurrent both stay false and hours stays
            // null.
            if (selection.indexOf("@2@") != -1)
            {
                withUser = true;
            }
            else if (selection.indexOf("@3,") != -1)
            {
                concurrent = true;
                // Takes the text between @3, and the last @; in days:30@3,08-18@ that is indexes
                // 10 to 15, which gives 08-18, or 0-24 when the work-hour box is off.
                hours = selection.substring(selection.indexOf("@3,") + 3, selection.lastIndexOf("@"));
            }
            // The worker is handed this dialog and started before the progress dialog is made
            // visible.
            new ReportDataWorker(dialog, days, withUser, concurrent, months, hours).execute();
            dialog.progressDialog.setVisible(true);
        }
        System.gc();
    }

}
