/*
 * Shows a modal dialog that charts usage for one license from whichever of three report tables was
 * passed in. The constructor stores the tables and restores the window size from the user
 * configuration. createDataset turns table rows into JFreeChart time series, and createChart
 * builds and styles a chart for that dataset. showChart starts a ChartLoadWorker and then shows
 * the progress dialog, and saveWindowSize writes the current size back to the configuration file.
 * createDataset and createChart test the tables in the same order, so both always work on the same
 * table.
 */
package com.license4j.floatinglicenseserver.gui;

import com.license4j.floatinglicenseserver.data.ConcurrentUsageTable;
import com.license4j.floatinglicenseserver.data.UsageTimeTable;
import com.license4j.floatinglicenseserver.data.UserUsageTimeTable;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

import org.apache.log4j.Logger;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.PeriodAxis;
import org.jfree.chart.axis.PeriodAxisLabelInfo;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.time.Day;
import org.jfree.data.time.Hour;
import org.jfree.data.time.Month;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.xy.XYDataset;
import org.jfree.ui.RectangleInsets;

public class ChartJDialog extends JDialog {
   /**
    * Appended after the localized title in createChart.
    */
   final long licenseID;
   /**
    * reportTable, reportTableWithUsers and reportTableConcurrentUsage are checked in this order,
    * and only the first non-null one is used. If all three are null, the dataset has no series and
    * the chart gets empty title and axis labels.
    */
   final UsageTimeTable reportTable;
   final UserUsageTimeTable reportTableWithUsers;
   final ConcurrentUsageTable reportTableConcurrentUsage;
   static final Logger logger = Logger.getLogger("ChartJDialog");

   /**
    * Created with the parent frame as owner and made visible by showChart while the chart is
    * built.
    */
   final ProgressBarJDialog progressDialog;

   public ChartJDialog(Frame parent, final UsageTimeTable reportTable, final UserUsageTimeTable reportTableWithUsers, final ConcurrentUsageTable reportTableConcurrentUsage, final long licenseID) {
      // true makes the dialog modal, so it blocks input to the parent while open.
      super(parent, true);

      this.reportTable = reportTable;
      this.reportTableWithUsers = reportTableWithUsers;
      this.reportTableConcurrentUsage = reportTableConcurrentUsage;
      this.licenseID = licenseID;

      setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
      setTitle("Chart");
      addWindowListener(new ChartJDialogWindowListener(this));

      // The packed size is only provisional; both branches below replace it with setSize.
      pack();

      progressDialog = new ProgressBarJDialog(parent);

      boolean isSizeSet = false;
      String initialHeightStr = MainJFrame.userConfig.getProperty("ChartWindowH");
      String initialWidthStr = MainJFrame.userConfig.getProperty("ChartWindowW");
      // Both keys must be present; if either is missing the 800x400 default is used.
      if (initialHeightStr != null && initialWidthStr != null) {

         int iniH = 0;

         // A non-numeric value throws, gets logged, and leaves isSizeSet false. If the height
         // parses but the width does not, setSize is never called and the default applies.
         try {
            iniH = Integer.parseInt(initialHeightStr);
            setSize(Integer.parseInt(initialWidthStr), iniH);

            isSizeSet = true;
         } catch (Exception e1) {
            logger.error("ChartJDialog101", e1);
         }
      }

      if (!isSizeSet) {
         setSize(800, 400);
      }

      // Done after sizing, so the centering uses the final size rather than the packed one.
      setLocationRelativeTo(parent);

      // Replaces the plain "Chart" title set earlier with the localized one.
      setTitle(MainJFrame.localization.getProperty("chart_title"));

   }

   /**
    * Swing calls this from JDialog's own constructor, before this class's fields are assigned, so
    * it must not read them. It binds Escape to the close listener whenever the dialog's window has
    * focus.
    */
   protected JRootPane createRootPane() {
      ChartJDialogCloseListener closeAction = new ChartJDialogCloseListener(this);
      KeyStroke escapeKey = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
      JRootPane rootPane = new JRootPane();
      rootPane.registerKeyboardAction(closeAction, escapeKey, JComponent.WHEN_IN_FOCUSED_WINDOW);
      return rootPane;
   }

   /**
    * Row 0 of each table is a header, column 0 holds a date string, and the other columns hold
    * numeric values. Null value cells count as 0. Rows whose date fails to parse, or whose period
    * is already in the series, are dropped silently, because JFreeChart's TimeSeries.add throws on
    * a duplicate period. Long.parseLong runs outside the try blocks, so a non-numeric value cell
    * throws out of this method.
    */
   final XYDataset createDataset() {
      TimeSeriesCollection dataset = new TimeSeriesCollection();
      // Used for daily rows; single-letter numeric fields accept both one- and two-digit month and
      // day.
      SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-M-d");
      // Used for monthly rows; only year and month are read.
      SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy-M");

      if (reportTable != null) {
         TimeSeries utilisationValueSeries = new TimeSeries(MainJFrame.localization.getProperty("Duration_in_Minutes"));

         long utilisationValue;
         Day Day_price;
         Month Month_price;

         int rowCount = reportTable.getRowCount();
         boolean isDaily = reportTable.isDaily();
         // Starts at 1 to skip the header row.
         for (int i = 1; i < rowCount; ++i) {
            utilisationValue = 0L;
            if (reportTable.getValue(i, 1) != null) {
               utilisationValue = Long.parseLong(reportTable.getValue(i, 1));
            }

            if (isDaily) {
               try {
                  Day_price = new Day(dateFormat.parse(reportTable.getValue(i, 0)));
                  utilisationValueSeries.add(Day_price, utilisationValue);
               } catch (Exception e) {
               }
            } else {
               try {
                  Month_price = new Month(dateFormat2.parse(reportTable.getValue(i, 0)));
                  utilisationValueSeries.add(Month_price, utilisationValue);
               } catch (Exception e) {
               }
            }
         }

         dataset.addSeries(utilisationValueSeries);
      } else if (reportTableWithUsers != null) {
         long utilisationValue;
         Day Day_price;
         Month Month_price;

         int rowCount = reportTableWithUsers.getRowCount();
         int columnCount = reportTableWithUsers.getColumnCount();
         boolean isDaily = reportTableWithUsers.isDaily();
         // Each value column becomes its own series, named by its header cell in row 0. A table
         // with three columns therefore yields two series, and column 0 supplies the dates for all
         // of them.
         for (int j = 1; j < columnCount; ++j) {
            TimeSeries utilisationValueSeries = new TimeSeries(reportTableWithUsers.getValue(0, j));
            for (int i = 1; i < rowCount; ++i) {
               utilisationValue = 0L;
               if (reportTableWithUsers.getValue(i, j) != null) {
                  utilisationValue = Long.parseLong(reportTableWithUsers.getValue(i, j));
               }

               if (isDaily) {
                  try {
                     Day_price = new Day(dateFormat.parse(reportTableWithUsers.getValue(i, 0)));
                     utilisationValueSeries.add(Day_price, utilisationValue);
                  } catch (Exception e) {
                  }
               } else {
                  try {
                     Month_price = new Month(dateFormat2.parse(reportTableWithUsers.getValue(i, 0)));
                     utilisationValueSeries.add(Month_price, utilisationValue);
                  } catch (Exception e) {
                  }
               }
            }

            dataset.addSeries(utilisationValueSeries);
         }
      } else if (reportTableConcurrentUsage != null) {
         // The minutes are parsed, but Hour keeps only the hour, so two rows in the same hour
         // collide and the second is dropped.
         SimpleDateFormat dateFormatHourly = new SimpleDateFormat("yyyy-M-d H:m");
         SimpleDateFormat dateFormatDaily = new SimpleDateFormat("yyyy-M-d");
         TimeSeries utilisationValueSeriesMean = new TimeSeries(MainJFrame.localization.getProperty("Mean_Concurrent_Usage_Count"));
         TimeSeries utilisationValueSeriesMax = new TimeSeries(MainJFrame.localization.getProperty("Max_Concurrent_Usage_Count"));
         long utilisationValueMean;
         long utilisationValueMax;
         Hour Hour_usage;
         Day Day_price;

         int rowCount = reportTableConcurrentUsage.getRowCount();
         boolean isHourly = reportTableConcurrentUsage.isHourly();
         // Column 1 feeds the mean series and column 2 the max series, both keyed by the same
         // period.
         for (int i = 1; i < rowCount; ++i) {
            utilisationValueMean = 0L;
            utilisationValueMax = 0L;
            if (reportTableConcurrentUsage.getValue(i, 1) != null) {
               utilisationValueMean = Long.parseLong(reportTableConcurrentUsage.getValue(i, 1));
            }
            if (reportTableConcurrentUsage.getValue(i, 2) != null) {
               utilisationValueMax = Long.parseLong(reportTableConcurrentUsage.getValue(i, 2));
            }

            if (isHourly) {
               try {
                  Hour_usage = new Hour(dateFormatHourly.parse(reportTableConcurrentUsage.getValue(i, 0)));
                  utilisationValueSeriesMean.add(Hour_usage, utilisationValueMean);
                  // If the mean add succeeds but this add throws, the row ends up in the mean
                  // series only.
                  utilisationValueSeriesMax.add(Hour_usage, utilisationValueMax);
               } catch (Exception e) {
               }
            } else {
               try {
                  Day_price = new Day(dateFormatDaily.parse(reportTableConcurrentUsage.getValue(i, 0)));
                  utilisationValueSeriesMean.add(Day_price, utilisationValueMean);
                  utilisationValueSeriesMax.add(Day_price, utilisationValueMax);
               } catch (Exception e) {
               }
            }
         }

         dataset.addSeries(utilisationValueSeriesMean);
         dataset.addSeries(utilisationValueSeriesMax);
      }

      return dataset;
   }

   // Stores the current window size in the GUI configuration file.
   static void saveWindowSize(ChartJDialog dialog) {
      // The size goes into the shared userConfig first; the store call below then writes every
      // property it holds, not just these two.
      MainJFrame.userConfig.setProperty("ChartWindowH", String.valueOf(dialog.getHeight()));
      MainJFrame.userConfig.setProperty("ChartWindowW", String.valueOf(dialog.getWidth()));
      // Writes to config/guiconfig.ini under the directory named by the fls.localuserpath system
      // property, replacing the file's previous contents.
      try (FileOutputStream stream = new FileOutputStream(new File(System.getProperty("fls.localuserpath") + "/config/guiconfig.ini"))) {
         MainJFrame.userConfig.store(stream, null);
      } catch (FileNotFoundException e) {
         logger.error("ChartJDialog102", e);
      } catch (IOException e) {
         logger.error("ChartJDialog103", e);
      }
   }

   // Starts building the chart in the background and shows the progress dialog meanwhile.
   static void showChart(ChartJDialog dialog) {
      // SwingWorker.execute runs the worker off the event thread. It is started before setVisible
      // so the work is already under way if showing the progress dialog blocks.
      new ChartLoadWorker(dialog).execute();
      dialog.progressDialog.setVisible(true);
   }

   /**
    * Uses the same table priority as createDataset to pick the title and axis labels, then styles
    * the plot and picks an x-axis date format to match the table's granularity.
    */
   static JFreeChart createChart(ChartJDialog dialog, XYDataset dataset) {
      String title = "";
      String xAxisLabel = "";
      String yAxisLabel = "";
      if (dialog.reportTable != null) {
         title = MainJFrame.localization.getProperty("Total_Usage_Time_for_License") + " " + dialog.licenseID;
         xAxisLabel = MainJFrame.localization.getProperty("Date");
         yAxisLabel = MainJFrame.localization.getProperty("Duration_in_Minutes");
      } else if (dialog.reportTableWithUsers != null) {
         title = MainJFrame.localization.getProperty("Total_Usage_Time_for_License_With_Users") + " " + dialog.licenseID;
         xAxisLabel = MainJFrame.localization.getProperty("Date");
         yAxisLabel = MainJFrame.localization.getProperty("Duration_in_Minutes");
      } else if (dialog.reportTableConcurrentUsage != null) {
         title = MainJFrame.localization.getProperty("Concurrent_Usage_Count_for_License") + " " + dialog.licenseID;
         xAxisLabel = MainJFrame.localization.getProperty("Date");
         yAxisLabel = MainJFrame.localization.getProperty("Concurrent_Use_Count");
      }

      // The booleans turn on the legend (one entry per series) and turn off tooltips and URLs.
      JFreeChart chart = ChartFactory.createTimeSeriesChart(title, xAxisLabel, yAxisLabel, dataset, true, false, false);
      chart.setBackgroundPaint(Color.white);

      XYPlot plot = chart.getXYPlot();
      plot.setBackgroundPaint(Color.white);
      plot.setDomainGridlinePaint(Color.lightGray);
      plot.setRangeGridlinePaint(Color.lightGray);
      plot.setDomainCrosshairVisible(true);
      plot.setRangeCrosshairVisible(true);

      // The cast relies on createTimeSeriesChart installing a DateAxis. Setting the time zone from
      // MainJFrame.calendar places the tick labels in the application's zone.
      DateAxis domainAxis = (DateAxis) plot.getDomainAxis();
      domainAxis.setTimeZone(MainJFrame.calendar.getTimeZone());
      if (dialog.reportTable != null) {
         if (dialog.reportTable.isDaily()) {
            domainAxis.setDateFormatOverride(new SimpleDateFormat("d-MMM-yyyy"));
         } else {
            domainAxis.setDateFormatOverride(new SimpleDateFormat("MMM-yyyy"));
         }
      } else if (dialog.reportTableWithUsers != null) {
         if (dialog.reportTableWithUsers.isDaily()) {
            domainAxis.setDateFormatOverride(new SimpleDateFormat("d-MMM-yyyy"));
         } else {
            domainAxis.setDateFormatOverride(new SimpleDateFormat("MMM-yyyy"));
         }
      } else if (dialog.reportTableConcurrentUsage != null) {
         if (dialog.reportTableConcurrentUsage.isHourly()) {
            domainAxis.setDateFormatOverride(new SimpleDateFormat("d-MMM-yyyy hh:mm"));
         } else {
            domainAxis.setDateFormatOverride(new SimpleDateFormat("d-MMM-yyyy"));
         }
      }

      XYItemRenderer renderer = plot.getRenderer();
      // Hides the point markers so each series is drawn as a plain line.
      if (renderer instanceof XYLineAndShapeRenderer) {
         ((XYLineAndShapeRenderer) renderer).setBaseShapesVisible(false);
      }
      // Uses the dataset's series count so every series, including each per-user one, gets the
      // 2-pixel stroke.
      for (int i = 0; i < dataset.getSeriesCount(); i++) {
         renderer.setSeriesStroke(i, new BasicStroke(2.0F));
      }

      // Hourly concurrent usage gets a two-level axis: hours above, days below.
      if (dialog.reportTableConcurrentUsage != null && dialog.reportTableConcurrentUsage.isHourly()) {
         // Replacing the DateAxis here means the hourly date-format override set above never takes
         // effect. The label is the fixed text "Date", not a localized string.
         PeriodAxis periodAxis = new PeriodAxis("Date");
         periodAxis.setTimeZone(MainJFrame.calendar.getTimeZone());
         periodAxis.setAutoRangeTimePeriodClass(Hour.class);
         periodAxis.setMajorTickTimePeriodClass(Hour.class);
         PeriodAxisLabelInfo[] labelInfos = new PeriodAxisLabelInfo[2];
         // Row 0 labels each hour in 24-hour HH:mm form; row 1 labels the day beneath it.
         labelInfos[0] = new PeriodAxisLabelInfo(Hour.class, new SimpleDateFormat("HH:mm"), new RectangleInsets(2.0, 2.0, 2.0, 2.0), new Font("SansSerif", 0, 10), Color.black, false, new BasicStroke(0.0F), Color.lightGray);
         labelInfos[1] = new PeriodAxisLabelInfo(Day.class, new SimpleDateFormat("d-MMM-yyyy"));
         periodAxis.setLabelInfo(labelInfos);
         plot.setDomainAxis(periodAxis);
      }

      return chart;
   }
}
