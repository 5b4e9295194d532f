/*
 * Modal, non-resizable dialog showing a message above an indeterminate progress bar, centered on
 * its parent frame. Because it is modal, setVisible(true) blocks the calling thread until other
 * code hides it, and hiding restores the default message so a reused dialog starts fresh.
 */
package com.license4j.floatinglicenseserver.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.BorderFactory;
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

	/**
	 * 模态进度对话框，工作线程完成时将其隐藏
	 */
	public ProgressBarJDialog(Frame parent) {
		// True makes the dialog modal.
		super(parent, true);
		msg = "Processing, please wait...";
		jLabel1 = new JLabel(msg);
		jProgressBar1 = new JProgressBar();
		jProgressBar1.setIndeterminate(true);
		jProgressBar1.setPreferredSize(new Dimension(300, 20));
		jPanel1 = new JPanel(new BorderLayout(0, 10));
		jPanel1.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));
		jPanel1.add(jLabel1, BorderLayout.NORTH);
		jPanel1.add(jProgressBar1, BorderLayout.CENTER);
		getContentPane().add(jPanel1);
		// The window close button does nothing, so only setVisible(false) can dismiss the dialog
		// while work runs.
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		setResizable(false);
		// pack runs before setLocationRelativeTo so centering uses the dialog's final size.
		pack();
		setLocationRelativeTo(parent);
	}

	public void setMessage(String message) {
		msg = message;
		jLabel1.setText(msg);
	}

	@Override
	public void setVisible(boolean b) {
		// The message is reset only when hiding, so text set while the dialog is shown stays until
		// then.
		if (!b) {
			msg = "Processing, please wait...";
			jLabel1.setText(msg);
		}
		super.setVisible(b);
	}

}
