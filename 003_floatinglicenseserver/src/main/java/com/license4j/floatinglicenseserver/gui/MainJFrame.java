package com.license4j.floatinglicenseserver.gui;

import com.license4j.floatinglicenseserver.data.ClientList;
import com.license4j.floatinglicenseserver.data.LicenseList;

import java.util.ArrayList;
import java.util.Properties;
import java.util.Timer;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;

import org.apache.log4j.Logger;
import org.jdesktop.beansbinding.BindingGroup;

/**
 * 许可证管理器主窗口
 * 
 * 
 */
public class MainJFrame extends javax.swing.JFrame {
	private ClientList clientList;
	private boolean firstTableShowing;
	private boolean secondTableShowing;
	private JFileChooser jFileChooser1;
	private FileExtensionFilter ff;
	private WorkerThread rt;
	public static Properties messages;
	private ProgressBarJDialog progressDialog;
	private boolean dropandreject;
	private Timer calTimer1;
	private javax.swing.Timer calTimer2;
	private ArrayList<Integer> licenseColumnWidths;
	private ArrayList<Integer> licenseColumnOrder;
	private ArrayList<Integer> clientColumnWidths;
	private ArrayList<Integer> clientColumnOrder;
	private LicenseListTableModel licenseListTableModel;
	private ClientListTableModel clientListTableModel;
	private MainJFrame parent;
	private JMenuItem aboutjMenuItem;
	private JMenuItem clearStatsjMenuItem;
	private JPopupMenu clientHeaderjPopupMenu;
	private JTable clientListjTable;
	private JCheckBoxMenuItem clientjCheckBoxMenuItem1;
	private JCheckBoxMenuItem clientjCheckBoxMenuItem2;
	private JCheckBoxMenuItem clientjCheckBoxMenuItem3;
	private JCheckBoxMenuItem clientjCheckBoxMenuItem4;
	private JCheckBoxMenuItem clientjCheckBoxMenuItem5;
	private JCheckBoxMenuItem clientjCheckBoxMenuItem6;
	private JCheckBoxMenuItem clientjCheckBoxMenuItem7;
	private JCheckBoxMenuItem clientjCheckBoxMenuItem8;
	private JMenu clientjMenu;
	private JMenu configurationjMenu;
	private JMenu connectionjMenu;
	private JMenuItem connectjMenuItem;
	private JMenuItem deletejMenuItem;
	private JMenuItem disconnectjMenuItem;
	private JMenuItem displayServerVersionjMenuItem;
	private JMenuItem displayhwidjMenuItem;
	private JMenuItem displaylicensejMenuItem;
	private JMenuItem dropClientjMenuItem;
	private JMenuItem droprejectClientjMenuItem;
	private JMenuItem exitjMenuItem;
	private JMenu helpjMenu;
	private JMenuItem installlicensejMenuItem;
	private JLabel jLabel1;
	private JLabel jLabel2;
	private JMenu jMenu1;
	private JMenu jMenu2;
	private JMenuBar jMenuBar1;
	private JMenuItem jMenuItem1;
	private JMenuItem jMenuItem2;
	private JMenuItem jMenuItem3;
	private JMenuItem jMenuItem4;
	private JMenuItem jMenuItem5;
	private JMenuItem jMenuItem6;
	private JPanel jPanel1;
	private JPanel jPanel2;
	private JPanel jPanel3;
	private JPanel jPanel4;
	private JPanel jPanel5;
	private JPopupMenu jPopupMenu1;
	private JPopupMenu jPopupMenu2;
	private JScrollPane jScrollPane1;
	private JScrollPane jScrollPane2;
	private JPopupMenu.Separator jSeparator1;
	private JPopupMenu.Separator jSeparator2;
	private JPopupMenu.Separator jSeparator3;
	private JPopupMenu.Separator jSeparator4;
	private JPopupMenu.Separator jSeparator5;
	private JPopupMenu.Separator jSeparator6;
	private JPopupMenu.Separator jSeparator7;
	private JPopupMenu.Separator jSeparator8;
	private JSplitPane jSplitPane1;
	private JPopupMenu licenseHeaderjPopupMenu;
	private JTable licenseListjTable;
	private JCheckBoxMenuItem licensejCheckBoxMenuItem1;
	private JCheckBoxMenuItem licensejCheckBoxMenuItem2;
	private JCheckBoxMenuItem licensejCheckBoxMenuItem3;
	private JCheckBoxMenuItem licensejCheckBoxMenuItem4;
	private JCheckBoxMenuItem licensejCheckBoxMenuItem5;
	private JCheckBoxMenuItem licensejCheckBoxMenuItem6;
	private JCheckBoxMenuItem licensejCheckBoxMenuItem7;
	private JCheckBoxMenuItem licensejCheckBoxMenuItem8;
	private JMenu licensejMenu;
	private JCheckBoxMenuItem mclientjCheckBoxMenuItem1;
	private JCheckBoxMenuItem mclientjCheckBoxMenuItem2;
	private JCheckBoxMenuItem mclientjCheckBoxMenuItem3;
	private JCheckBoxMenuItem mclientjCheckBoxMenuItem4;
	private JCheckBoxMenuItem mclientjCheckBoxMenuItem5;
	private JCheckBoxMenuItem mclientjCheckBoxMenuItem6;
	private JCheckBoxMenuItem mclientjCheckBoxMenuItem7;
	private JCheckBoxMenuItem mclientjCheckBoxMenuItem8;
	private JCheckBoxMenuItem mlicensejCheckBoxMenuItem1;
	private JCheckBoxMenuItem mlicensejCheckBoxMenuItem2;
	private JCheckBoxMenuItem mlicensejCheckBoxMenuItem3;
	private JCheckBoxMenuItem mlicensejCheckBoxMenuItem4;
	private JCheckBoxMenuItem mlicensejCheckBoxMenuItem5;
	private JCheckBoxMenuItem mlicensejCheckBoxMenuItem6;
	private JCheckBoxMenuItem mlicensejCheckBoxMenuItem7;
	private JCheckBoxMenuItem mlicensejCheckBoxMenuItem8;
	private JMenuItem popupclearStatsjMenuItem;
	private JMenuItem popupsaveExcelFilejMenuItem;
	private JMenuItem popupsaveRawDatajMenuItem;
	private JMenuItem rejectjMenuItem;
	private JMenuItem saveExcelFilejMenuItem;
	private JMenuItem saveRawDatajMenuItem;
	private JMenuItem saveUsageReportjMenuItem;
	private JMenuItem saveUsageReportjMenuItem1;
	private JMenuItem serverconfigjMenuItem;
	private JLabel status1;
	private JLabel status2;
	private JMenu viewclientjMenu;
	private JMenu viewjMenu;
	private JMenu viewlicensejMenu;
	private BindingGroup bindingGroup;

	static {
		new LicenseList();
		Logger.getLogger("MainJFrame");
	}

}
