/*
 * Builds the chart away from the event dispatch thread: the background step makes the dataset and
 * the JFreeChart, wraps it in a mouse-zoomable panel, and queues adding that panel to the dialog;
 * done then hides the progress dialog.
 */
package com.license4j.floatinglicenseserver.gui;

import java.awt.BorderLayout;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.renderer.xy.XYBarRenderer;
import org.jfree.data.xy.XYDataset;
import org.jfree.ui.RectangleInsets;

final class ChartLoadWorker extends SwingWorker {
	private ChartJDialog dialog;
	
	ChartLoadWorker(ChartJDialog dialog){
		this.dialog = dialog;
	}
	
	@Override
	protected final void done() {
		// Runs after the background step ends, whether or not it failed, so the progress dialog is
		// not left showing.
		dialog.progressDialog.setVisible(false);
	}
	
	@Override
	protected final Object doInBackground() {
		try {
			XYBarRenderer.setDefaultShadowsVisible(true);
			final XYDataset dataset = dialog.createDataset();
			final JFreeChart chart = ChartJDialog.createChart(dialog, dataset);
			final ChartPanel chartPanel1 = new ChartPanel(chart);
			chart.setPadding(new RectangleInsets(10, 10, 10, 10));
			chartPanel1.setMouseZoomable(true, false);

			// the shown dialog takes the chart on the event dispatch thread
			SwingUtilities.invokeLater(() -> {
				dialog.getContentPane().add(chartPanel1, BorderLayout.CENTER);
				dialog.getContentPane().validate();
				dialog.getContentPane().doLayout();
			});
		} catch (Exception ex) {
			// A failure is only logged: the dialog stays without a chart and the worker still
			// returns null.
			ChartJDialog.logger.error("ChartJDialog104", ex);
		}
		return null;
	}
}
