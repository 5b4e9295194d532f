package com.license4j.floatinglicenseserver.gui;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * 进度条模式类
 */
public class ProgressBarJDialog extends javax.swing.JDialog {
	private String msg;
	private JLabel jLabel1;
	private JPanel jPanel1;
	private JProgressBar jProgressBar1;

	@Override
	public void setVisible(boolean b) {
		if (!b) {
			msg = "Processing, please wait...";
			jLabel1.setText(msg);
		}
		super.setVisible(b);
	}

}
