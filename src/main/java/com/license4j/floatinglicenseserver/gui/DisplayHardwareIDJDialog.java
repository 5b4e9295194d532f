/*
 * Modal, read-only text dialog for the server's answer, filled by a DisplayHardwareIdTask on a
 * thread started from the constructor. The File menu copies the whole text to the system clipboard
 * or closes the dialog, and Escape closes it too.
 */
package com.license4j.floatinglicenseserver.gui;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;

import org.apache.log4j.Logger;

/**
 * Shows the system information of the license server machine (message 93).
 */
public class DisplayHardwareIDJDialog extends javax.swing.JDialog {
    static Logger logger = Logger.getLogger("DisplayHardwareIDJDialog");

    /**
     * setVisible is not called here, so the caller shows the dialog; because the task thread
     * starts first, the pane may still be empty when the window appears.
     */
    public DisplayHardwareIDJDialog(MainJFrame parent) {
        super(parent, true);
        initComponents();
        setTitle(MainJFrame.localization.getProperty("Display_HardwareID_MenuItem"));
        // A fixed size rather than pack, since the text arrives after layout and pack would size
        // the window for an empty pane.
        setSize(450, 220);
        setLocationRelativeTo(parent);
        // ask the server while the dialog opens, the answer goes into jTextPane1
        new Thread(new DisplayHardwareIdTask(this)).start();
    }

    /**
     * Escape is bound on the root pane for the whole focused window; JDialog's constructor calls
     * this method before initComponents runs.
     */
    @Override
    protected JRootPane createRootPane() {
        JRootPane rootPane = new JRootPane();
        rootPane.registerKeyboardAction(new DisplayHardwareIdCloseListener(this), KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
        return rootPane;
    }

    private void initComponents() {
        jMenuBar1 = new JMenuBar();
        jMenu1 = new JMenu(MainJFrame.localization.getProperty("File"));
        jMenuItem = new JMenuItem(MainJFrame.localization.getProperty("Copy"));
        exitjMenuItem = new JMenuItem(MainJFrame.localization.getProperty("Close"));
        jTextPane1 = new JTextPane();
        jScrollPane1 = new JScrollPane(jTextPane1);

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        jMenuItem.addActionListener(new DisplayHardwareIdCopyListener(this));
        exitjMenuItem.addActionListener(new DisplayHardwareIdExitListener(this));
        jMenu1.add(jMenuItem);
        jMenu1.addSeparator();
        jMenu1.add(exitjMenuItem);
        jMenuBar1.add(jMenu1);
        setJMenuBar(jMenuBar1);

        // Read-only but still selectable; a monospaced font gives every character the same width.
        jTextPane1.setEditable(false);
        jTextPane1.setFont(new java.awt.Font("Monospaced", 0, 12));
        getContentPane().add(jScrollPane1);
    }

    // copies the shown information to the system clipboard
    final void jMenuItemActionPerformed(ActionEvent evt) {
        // Copies the full pane text regardless of any current selection.
        StringSelection selection = new StringSelection(jTextPane1.getText());
        // Passing the StringSelection as its own owner avoids a separate ClipboardOwner object.
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, selection);
    }

    final void exitjMenuItemActionPerformed(ActionEvent evt) {
        dispose();
    }

    private JMenuBar jMenuBar1;
    private JMenu jMenu1;
    private JMenuItem jMenuItem;
    private JMenuItem exitjMenuItem;
    private JScrollPane jScrollPane1;
    JTextPane jTextPane1;
}
