/*
 * Modal dialog for editing a list of AccessRule entries shown for the selected license, and for
 * switching between the reject-listed and allow-listed modes offered by two grouped radio buttons.
 * loadData and saveData start background workers with execute() and show a shared progress dialog
 * while they run. Each add, edit or remove first changes rejectjlistModel, then calls saveData and
 * then loadData, and a confirmed mode change calls saveData alone. Listener classes in this
 * package call the package-visible instance methods and the static handlers, and the static
 * handlers receive the dialog as an argument. The window size is read from MainJFrame.userConfig
 * on construction and written back in dispose, and the license ID and all texts come from
 * MainJFrame statics.
 */
package com.license4j.floatinglicenseserver.gui;

import com.license4j.floatinglicenseserver.data.FloatingClient;
import com.license4j.floatinglicenseserver.data.AccessRule;

import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public class RejectedClientListJDialog extends javax.swing.JDialog {
    static Logger logger = Logger.getLogger("RejectedClientListJDialog");
    /**
     * This is the client the dialog was opened for, or null. When it is set, onWindowOpened
     * immediately offers an editor prefilled with that client's hostname and IP address.
     */
    FloatingClient client;
    /**
     * Starts at 0 and keeps that value until something assigns it. Because 0 is below the 450
     * threshold in allowRadioButtonClicked, allow mode is refused until a version is known.
     */
    int serverVersion;
    /**
     * Serves as the owner for the progress dialog, the add and edit editors, and the version and
     * close notices.
     */
    final Frame parent;
    /**
     * One progress dialog is shared by loadData and saveData; each call only changes its message
     * and shows it again.
     */
    final ProgressBarJDialog progressDialog;
    /**
     * Backs rejectjList and holds AccessRule objects, which editClient casts them to. Every add,
     * edit and remove changes this model before saveData runs.
     */
    DefaultListModel rejectjlistModel;

    public RejectedClientListJDialog(java.awt.Frame parent, FloatingClient client) {
        // The dialog is modal, so input to the owner frame is blocked while it is visible.
        super(parent, true);
        this.parent = parent;
        // This must run first, because every statement below touches components it creates.
        initComponents();
        this.client = client;
        progressDialog = new ProgressBarJDialog(parent);
        rejectjlistModel = new DefaultListModel();
        // Replaces the list's own model, so changes made through rejectjlistModel show up in
        // rejectjList.
        rejectjList.setModel(rejectjlistModel);
        this.getRootPane().setDefaultButton(closejButton);
        // Overrides the fixed title set inside initComponents.
        this.setTitle(MainJFrame.localization.getProperty("Access_Restriction_Settings"));
        boolean sizeSet = false;
        // Restores the last saved size. A missing key, or a value parseInt rejects (for example
        // W=abc), is logged and the size falls back to 600 by 300.
        String heightStr = MainJFrame.userConfig.getProperty("RejectedClientsWindowH");
        String widthStr = MainJFrame.userConfig.getProperty("RejectedClientsWindowW");
        if (heightStr != null && widthStr != null) {
            try {
                int h = Integer.parseInt(heightStr);
                int w = Integer.parseInt(widthStr);
                this.setSize(w, h);
                sizeSet = true;
            } catch (Exception e) {
                logger.error("LicenseView102", e);
            }
        }
        if (!sizeSet) {
            this.setSize(600, 300);
        }
        // MainJFrame.selectedLicense must be non-null here. The label shows the localized prefix
        // followed directly by that license's ID.
        jLabel1.setText(" " + MainJFrame.localization.getProperty("Selected_License_ID") + MainJFrame.selectedLicense.getLicenseID());
        // Runs after sizing, so the dialog is centred on the parent using its final size.
        this.setLocationRelativeTo(parent);
    }

    @Override
    protected JRootPane createRootPane() {
        // JDialog calls this from inside its own constructor, before any field of this class is
        // assigned. The binding sends Escape, pressed anywhere in the focused window, to
        // RejectedClientListCloseListener.
        JRootPane rootPane = new JRootPane();
        rootPane.registerKeyboardAction(new RejectedClientListCloseListener(this), KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
        return rootPane;
    }

    final void loadData() {
        // The worker is started before the progress dialog is shown. If that dialog is modal,
        // setVisible blocks, so a worker started after it would wait until the dialog closed.
        new RejectedClientListLoadWorker(this).execute();
        progressDialog.setMessage(MainJFrame.localization.getProperty("Getting_data"));
        progressDialog.setVisible(true);
    }

    final void saveData() {
        // Uses the same order as loadData, with the save worker and the saving message.
        new RejectedClientListSaveWorker(this).execute();
        progressDialog.setMessage(MainJFrame.localization.getProperty("Saving_data"));
        progressDialog.setVisible(true);
    }

    final void updateButtonStates() {
        // Any selection enables Remove on both the button and the popup item (jMenuItem2). Edit
        // (jMenuItem1) needs exactly one row, so two selected rows leave Remove on and Edit off.
        if (rejectjList.getSelectedIndex() != -1) {
            removejButton.setEnabled(true);
            jMenuItem2.setEnabled(true);
            if (rejectjList.getSelectedValuesList().size() == 1) {
                editjButton.setEnabled(true);
                jMenuItem1.setEnabled(true);
            } else {
                editjButton.setEnabled(false);
                jMenuItem1.setEnabled(false);
            }
        } else {
            removejButton.setEnabled(false);
            jMenuItem2.setEnabled(false);
            editjButton.setEnabled(false);
            jMenuItem1.setEnabled(false);
        }
    }

    @Override
    public void dispose() {
        // Records the current size before disposal so the constructor can restore it next time.
        MainJFrame.userConfig.setProperty("RejectedClientsWindowH", String.valueOf(this.getHeight()));
        MainJFrame.userConfig.setProperty("RejectedClientsWindowW", String.valueOf(this.getWidth()));

        try {
            // Writes the whole user config to config/guiconfig.ini under the fls.localuserpath
            // system property. Failures are only logged, and super.dispose still runs.
            final FileOutputStream outputStream = new FileOutputStream(new File(System.getProperty("fls.localuserpath") + "/config/guiconfig.ini"));
            MainJFrame.userConfig.store(outputStream, null);
            outputStream.close();
        } catch (FileNotFoundException ex) {
            logger.error("RejectedClientListJDialog107 Exception", ex);
        } catch (IOException ex) {
            logger.error("RejectedClientListJDialog108 Exception", ex);
        }

        super.dispose();
    }

    final void refreshList() {
        // Only reloads, without saving first, so the list shows whatever the load worker returns.
        loadData();
        updateButtonStates();
    }

    final void removeSelected() {
        try {
            int answer;
            // Only an explicit OK continues. Cancel or closing the prompt returns before anything
            // is removed or saved.
            if ((answer = JOptionPane.showConfirmDialog(this, MainJFrame.localization.getProperty("Will_Delete_Setting"), MainJFrame.localization.getProperty("Delete_Setting"), JOptionPane.OK_CANCEL_OPTION)) == JOptionPane.CANCEL_OPTION || answer == JOptionPane.CLOSED_OPTION) {
                return;
            }
            // getSelectedValuesList returns a separate list, so removing from the model inside
            // this loop is fine. removeElement drops the first equal entry, which only matters if
            // the model holds duplicates.
            for (final Object object : rejectjList.getSelectedValuesList()) {
                rejectjlistModel.removeElement(object);
            }
        } catch (Exception ex) {
        }
        // Runs even when the try block throws, because the catch is empty, so the model as it
        // stands is saved and then reloaded.
        saveData();
        loadData();
        updateButtonStates();
    }

    final void addClient() {
        // Passing null opens the editor empty. showDialog returns the new rule, or null when the
        // user backs out, and in that case nothing is saved.
        final AddRejectedClientJDialog addRejectedClientJDialog = new AddRejectedClientJDialog(parent, null);
        final AccessRule rule = addRejectedClientJDialog.showDialog();
        if (rule != null) {
            rejectjlistModel.addElement(rule);
            saveData();
            loadData();
        }
        // Runs in both outcomes so the buttons match the current selection.
        updateButtonStates();
    }

    final void editClient() {
        try {
            // The old value is kept so it can be removed after editing, and the edited rule is
            // appended, so it moves to the end of the model. With no selection (possible from a
            // double-click), this is null, the editor opens as in addClient, and
            // removeElement(null) removes nothing.
            final AccessRule selectedValue = (AccessRule) rejectjList.getSelectedValue();
            final AddRejectedClientJDialog addRejectedClientJDialog = new AddRejectedClientJDialog(parent, (AccessRule) rejectjList.getSelectedValue());
            final AccessRule rule;
            if ((rule = addRejectedClientJDialog.showDialog()) != null) {
                rejectjlistModel.removeElement(selectedValue);
                rejectjlistModel.addElement(rule);
                saveData();
                loadData();
            }
        } catch (Exception ex) {
            // Any failure is logged and the dialog stays open, for example a selected element that
            // is not an AccessRule.
            logger.error("RejectedClientListJDialog105 Exception", ex);
        }
        updateButtonStates();
    }

    static void onWindowOpened(final RejectedClientListJDialog dialog) {
        // Fetches the server version and loads the list when the window first opens.
        new ServerVersionFetchWorker(dialog).execute();
        dialog.loadData();
        // When opened for a specific client, offer to add it to the list right away
        if (dialog.client != null) {
            try {
                // The editor starts from a rule built from the client's hostname and IP address.
                // If confirmed, the new rule replaces whatever row is selected at that moment, or
                // is simply appended when nothing is selected.
                final AccessRule selectedValue = (AccessRule) dialog.rejectjList.getSelectedValue();
                final AddRejectedClientJDialog addRejectedClientJDialog = new AddRejectedClientJDialog(null,
                        new AccessRule(dialog.client.getHostname(), dialog.client.getIpAddress()));
                final AccessRule rule;
                if ((rule = addRejectedClientJDialog.showDialog()) != null) {
                    dialog.rejectjlistModel.removeElement(selectedValue);
                    dialog.rejectjlistModel.addElement(rule);
                    dialog.saveData();
                    dialog.loadData();
                }
            } catch (Exception ex) {
                logger.error("RejectedClientListJDialog106 Exception", ex);
            }
            dialog.updateButtonStates();
        }
    }

    static void listMouseClicked(final RejectedClientListJDialog dialog, final MouseEvent event) {
        // Called first so that a single click updates the buttons for the new selection.
        dialog.updateButtonStates();
        // A double-click opens the editor for the selected row, as the Edit button does.
        if (event.getClickCount() == 2) {
            dialog.editClient();
        }
        if (SwingUtilities.isRightMouseButton(event)) {
            // A right-click first selects the row under the pointer. locationToIndex returns the
            // nearest row, or -1 on an empty list, which clears the selection, so the popup's
            // items are enabled to match.
            dialog.rejectjList.setSelectedIndex(dialog.rejectjList.locationToIndex(event.getPoint()));
            dialog.updateButtonStates();
            dialog.jPopupMenu1.show(event.getComponent(), event.getX(), event.getY());
        }
    }

    static void listKeyPressed(final RejectedClientListJDialog dialog, final KeyEvent event) {
        // Delete only acts when something is selected, and removeSelected still asks for
        // confirmation. F5 reloads, and any other key only refreshes the buttons.
        if (event.getKeyCode() == KeyEvent.VK_DELETE) {
            if (dialog.rejectjList.getSelectedIndex() >= 0) {
                dialog.removeSelected();
            }
        } else if (event.getKeyCode() == KeyEvent.VK_F5) {
            dialog.refreshList();
        }
        dialog.updateButtonStates();
    }

    static void rejectRadioButtonClicked(final RejectedClientListJDialog dialog, final MouseEvent event) {
        int answer;
        // OK saves at once with the newly chosen mode. Cancel or closing the prompt falls through
        // and restores allow.
        if ((answer = JOptionPane.showConfirmDialog(dialog, MainJFrame.localization.getProperty("Change_Access_Method2"),
                MainJFrame.localization.getProperty("Change_Access_Method_Title"), JOptionPane.OK_CANCEL_OPTION)) != JOptionPane.CANCEL_OPTION && answer != JOptionPane.CLOSED_OPTION) {
            dialog.saveData();
            return;
        }
        // Cancelled: keep the previous access method selected
        event.consume();
        // Both buttons are in buttonGroup1, so selecting allow deselects reject, and setSelected
        // fires no mouse event, so no save is triggered.
        dialog.allowjRadioButton.setSelected(true);
    }

    static void allowRadioButtonClicked(final RejectedClientListJDialog dialog, final MouseEvent event) {
        // Allow-only mode is not supported by older servers
        if (dialog.serverVersion < 450) {
            // A version of 449 or lower, including the initial 0, shows the error and reselects
            // reject without asking or saving. A version of 450 or above goes on to the prompt.
            JOptionPane.showMessageDialog(dialog.parent, MainJFrame.localization.getProperty("Server_Version_Error"),
                    MainJFrame.localization.getProperty("Server_Version_Error_Title"), JOptionPane.ERROR_MESSAGE);
            dialog.rejectjRadioButton.setSelected(true);
            return;
        }
        int answer;
        // Mirrors rejectRadioButtonClicked: OK saves, and Cancel or closing the prompt reselects
        // reject.
        if ((answer = JOptionPane.showConfirmDialog(dialog, MainJFrame.localization.getProperty("Change_Access_Method1"),
                MainJFrame.localization.getProperty("Change_Access_Method_Title"), JOptionPane.OK_CANCEL_OPTION)) != JOptionPane.CANCEL_OPTION && answer != JOptionPane.CLOSED_OPTION) {
            dialog.saveData();
            return;
        }
        // Cancelled: keep the previous access method selected
        event.consume();
        dialog.rejectjRadioButton.setSelected(true);
    }

    static void closeDialog(final RejectedClientListJDialog dialog) {
        // Allow mode with an empty list only triggers a notice; the dialog closes either way and
        // saves nothing.
        if (dialog.allowjRadioButton.isSelected() && dialog.rejectjlistModel.getSize() == 0) {
            JOptionPane.showMessageDialog(dialog.parent, MainJFrame.localization.getProperty("Allow_Selected_But_No_Clients"),
                    MainJFrame.localization.getProperty("Allow_Selected_But_No_Clients_Title"), JOptionPane.INFORMATION_MESSAGE);
        }
        // dispose also stores the window size in the user config file.
        dialog.dispose();
    }

    private void initComponents() {

        jPopupMenu1 = new javax.swing.JPopupMenu();
        jMenuItem3 = new javax.swing.JMenuItem();
        jMenuItem1 = new javax.swing.JMenuItem();
        jMenuItem2 = new javax.swing.JMenuItem();
        jSeparator1 = new javax.swing.JPopupMenu.Separator();
        jMenuItem4 = new javax.swing.JMenuItem();
        buttonGroup1 = new javax.swing.ButtonGroup();
        jPanel1 = new javax.swing.JPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        rejectjList = new javax.swing.JList<>();
        rejectjRadioButton = new javax.swing.JRadioButton();
        allowjRadioButton = new javax.swing.JRadioButton();
        addjButton = new javax.swing.JButton();
        closejButton = new javax.swing.JButton();
        refreshjButton = new javax.swing.JButton();
        removejButton = new javax.swing.JButton();
        editjButton = new javax.swing.JButton();
        jLabel1 = new javax.swing.JLabel();

        jMenuItem3.setText(MainJFrame.localization.getProperty("Add")); // NOI18N
        jMenuItem3.addActionListener(new com.license4j.floatinglicenseserver.gui.RejectedClientListAddButtonListener(RejectedClientListJDialog.this));
        jPopupMenu1.add(jMenuItem3);

        jMenuItem1.setText(MainJFrame.localization.getProperty("Edit")); // NOI18N
        // Edit and Remove start disabled, matching what updateButtonStates sets when nothing is
        // selected.
        jMenuItem1.setEnabled(false);
        jMenuItem1.addActionListener(new com.license4j.floatinglicenseserver.gui.RejectedClientListEditButtonListener(RejectedClientListJDialog.this));
        jPopupMenu1.add(jMenuItem1);

        jMenuItem2.setText(MainJFrame.localization.getProperty("Remove")); // NOI18N
        jMenuItem2.setEnabled(false);
        jMenuItem2.addActionListener(new com.license4j.floatinglicenseserver.gui.RejectedClientListRemoveButtonListener(RejectedClientListJDialog.this));
        jPopupMenu1.add(jMenuItem2);
        jPopupMenu1.add(jSeparator1);

        jMenuItem4.setText(MainJFrame.localization.getProperty("Refresh")); // NOI18N
        jMenuItem4.addActionListener(new com.license4j.floatinglicenseserver.gui.RejectedClientListRefreshListButtonListener(RejectedClientListJDialog.this));
        jPopupMenu1.add(jMenuItem4);

        // Closing from the title bar disposes the dialog, which still goes through the overridden
        // dispose and saves the size.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // The constructor replaces this with the localized title.
        setTitle("Rejected Client List Settings");
        addWindowListener(new com.license4j.floatinglicenseserver.gui.RejectedClientListWindowOpenedListener(RejectedClientListJDialog.this));

        jPanel1.setBorder(javax.swing.BorderFactory.createTitledBorder(MainJFrame.localization.getProperty("Access_Restrictions")));

        rejectjList.setFont(new java.awt.Font("Monospaced", 0, 12)); // NOI18N
        rejectjList.addMouseListener(new com.license4j.floatinglicenseserver.gui.RejectedClientListMouseClickAdapter(RejectedClientListJDialog.this));
        rejectjList.addKeyListener(new com.license4j.floatinglicenseserver.gui.RejectedClientListKeyListener(RejectedClientListJDialog.this));
        jScrollPane1.setViewportView(rejectjList);

        // Sharing buttonGroup1 makes the two modes mutually exclusive, which the radio handlers
        // rely on when they reselect the other button.
        buttonGroup1.add(rejectjRadioButton);
        rejectjRadioButton.setText(MainJFrame.localization.getProperty("Reject_Only_Listed_Clients")); // NOI18N
        rejectjRadioButton.addMouseListener(new com.license4j.floatinglicenseserver.gui.RejectedClientListRejectRadioListener(RejectedClientListJDialog.this));

        buttonGroup1.add(allowjRadioButton);
        allowjRadioButton.setText(MainJFrame.localization.getProperty("Allow_Only_Listed_Clients")); // NOI18N
        allowjRadioButton.addMouseListener(new com.license4j.floatinglicenseserver.gui.RejectedClientListAllowRadioListener(RejectedClientListJDialog.this));

        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel1Layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                        .addGroup(jPanel1Layout.createSequentialGroup()
                                                .addComponent(rejectjRadioButton)
                                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                                .addComponent(allowjRadioButton)
                                                .addGap(0, 0, Short.MAX_VALUE))
                                        .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 647, Short.MAX_VALUE))
                                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel1Layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                        .addComponent(rejectjRadioButton)
                                        .addComponent(allowjRadioButton))
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 178, Short.MAX_VALUE)
                                .addContainerGap())
        );

        addjButton.setText(MainJFrame.localization.getProperty("Add")); // NOI18N
        addjButton.addActionListener(new com.license4j.floatinglicenseserver.gui.RejectedClientListAddActionListener(RejectedClientListJDialog.this));

        closejButton.setText(MainJFrame.localization.getProperty("Close")); // NOI18N
        // This width is overridden by linkSize below, which gives all five buttons the same size.
        closejButton.setPreferredSize(new java.awt.Dimension(75, 23));
        closejButton.addActionListener(new com.license4j.floatinglicenseserver.gui.RejectedClientListCloseButtonListener(RejectedClientListJDialog.this));

        refreshjButton.setText(MainJFrame.localization.getProperty("Refresh")); // NOI18N
        refreshjButton.addActionListener(new com.license4j.floatinglicenseserver.gui.RejectedClientListRefreshListActionListener(RejectedClientListJDialog.this));

        removejButton.setText(MainJFrame.localization.getProperty("Remove")); // NOI18N
        removejButton.setEnabled(false);
        removejButton.addActionListener(new com.license4j.floatinglicenseserver.gui.RejectedClientListRemoveActionListener(RejectedClientListJDialog.this));

        editjButton.setText(MainJFrame.localization.getProperty("Edit")); // NOI18N
        editjButton.setEnabled(false);
        editjButton.addActionListener(new com.license4j.floatinglicenseserver.gui.RejectedClientListEditActionListener(RejectedClientListJDialog.this));

        jLabel1.setForeground(new java.awt.Color(128, 128, 128));
        jLabel1.setText(" ");

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                        .addComponent(jPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addGroup(layout.createSequentialGroup()
                                                .addComponent(jLabel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                .addComponent(addjButton)
                                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                                .addComponent(editjButton)
                                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                                .addComponent(removejButton)
                                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                                .addComponent(refreshjButton)
                                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                                .addComponent(closejButton, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)))
                                .addContainerGap())
        );

        // Makes all five buttons as wide as the widest one; the vertical call below does the same
        // for height.
        layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[]{addjButton, closejButton, editjButton, refreshjButton, removejButton});

        layout.setVerticalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(jPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                        .addComponent(addjButton)
                                        .addComponent(closejButton, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addComponent(refreshjButton)
                                        .addComponent(removejButton)
                                        .addComponent(editjButton)
                                        .addComponent(jLabel1))
                                .addContainerGap())
        );

        layout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[]{addjButton, closejButton, editjButton, refreshjButton, removejButton});

        // pack sizes the dialog to the layout's preferences, but the constructor then resizes it
        // to the saved size or to 600 by 300.
        pack();
    }

    // Variables declaration
    JRadioButton allowjRadioButton;
    private javax.swing.JButton addjButton;
    private javax.swing.ButtonGroup buttonGroup1;
    private javax.swing.JButton closejButton;
    private javax.swing.JButton editjButton;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JMenuItem jMenuItem1;
    private javax.swing.JMenuItem jMenuItem2;
    private javax.swing.JMenuItem jMenuItem3;
    private javax.swing.JMenuItem jMenuItem4;
    private javax.swing.JPanel jPanel1;
    JPopupMenu jPopupMenu1;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JPopupMenu.Separator jSeparator1;
    private javax.swing.JButton refreshjButton;
    /**
     * Raw JList whose model is replaced with rejectjlistModel in the constructor.
     */
    JList rejectjList;
    JRadioButton rejectjRadioButton;
    private javax.swing.JButton removejButton;
    // End of variables declaration
}
