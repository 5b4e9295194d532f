/*
 * Fetches usage statistics for the selected license from the server and writes them to an Excel
 * workbook. doInBackground picks a request type from the daily or monthly range and the per-user
 * or concurrent choice, and sends it as a serialized MessageObject. It then reads the answer as
 * plain text lines until the server closes the connection, collecting header lines and parsing
 * each comma line into one of three table types, created on the first data line. The table that
 * was built goes to MainJFrame.writeStatisticsWorkbook, and the exported and noData flags tell
 * done which of three messages to show.
 */
package com.license4j.floatinglicenseserver.gui;

import com.license4j.MessageObject;
import com.license4j.floatinglicenseserver.data.UsageTimeTable;
import com.license4j.floatinglicenseserver.data.ConcurrentUsageTable;
import com.license4j.floatinglicenseserver.data.UserUsageTimeTable;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.util.ArrayList;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

final class ExportExcelWorker extends SwingWorker {

    /**
     * A non-zero days selects a daily report and takes precedence over months; if both are 0 the
     * request type stays 0 and no range parameter is set.
     */
    private int days;
    /**
     * withUsers takes precedence over concurrent; with neither, a plain usage table is built.
     */
    private boolean withUsers;
    private boolean concurrent;
    private int months;
    /**
     * Hour window as "from-to", e.g. "8-17"; it is only read for concurrent reports.
     */
    private String hours;
    private File outputFile;
    /**
     * exported becomes true after the reading loop even when no table was made, so done checks
     * noData first.
     */
    private boolean exported = false;
    private boolean noData = false;
    private MainJFrame frame;

    ExportExcelWorker(MainJFrame frame, int days, boolean withUsers, boolean concurrent, int months, String hours, File outputFile) {
        super();
        this.frame = frame;
        this.days = days;
        this.withUsers = withUsers;
        this.concurrent = concurrent;
        this.months = months;
        this.hours = hours;
        this.outputFile = outputFile;
    }

    @Override
    protected final void done() {
        frame.progressDialog.setVisible(false);
        if (noData) {
            JOptionPane.showMessageDialog(frame.parent, MainJFrame.localization.getProperty("No_Data_To_Report"), MainJFrame.localization.getProperty("Not_Exported"), JOptionPane.ERROR_MESSAGE);
        } else if (exported) {
            JOptionPane.showMessageDialog(frame.parent, MainJFrame.localization.getProperty("Excel_File_Exported"), MainJFrame.localization.getProperty("Exported"), JOptionPane.INFORMATION_MESSAGE);
        } else {
            JOptionPane.showMessageDialog(frame.parent, MainJFrame.localization.getProperty("Excel_File_Not_Exported"), MainJFrame.localization.getProperty("Not_Exported"), JOptionPane.ERROR_MESSAGE);
        }
    }

    @Override
    protected final Object doInBackground() {
        try {

            ObjectInputStream in = null;
            ObjectOutputStream out = null;
            Socket socket = null;
            try {
                InetSocketAddress address = new InetSocketAddress(MainJFrame.serverAddress, MainJFrame.serverPort);
                socket = new Socket(Proxy.NO_PROXY);
                socket.setSoTimeout(10000);
                socket.connect(address, 10000);

                out = new ObjectOutputStream(socket.getOutputStream());
                in = new ObjectInputStream(socket.getInputStream());

                int messageType = 0;
                if (days != 0) {
                    if (withUsers) {
                        messageType = 111;
                    } else if (concurrent) {
                        messageType = 121;
                    } else {
                        messageType = 113;
                    }

                } else if (months != 0) {
                    if (withUsers) {
                        messageType = 112;
                    } else if (concurrent) {
                        messageType = 122;
                    } else {
                        messageType = 114;
                    }
                }
                final MessageObject request;
                (request = new MessageObject(messageType, 0L)).setLicenseID(MainJFrame.selectedLicense.getLicenseID());

                if (days != 0) {
                    request.setParameter(String.valueOf(days));
                } else if (months != 0) {
                    request.setParameter(String.valueOf(months));
                }

                // The default window covers the whole day, 0 to 24.
                int hourFrom = 0;
                int hourTo = 24;
                if (concurrent) {
                    // For concurrent reports the window is appended to the range, e.g. days 7 and
                    // hours "8-17" give the parameter "7-8-17".
                    request.setParameter(request.getParameter() + "-" + hours);
                    // If hours cannot be parsed, the exception is ignored and the 0 to 24 defaults
                    // stay.
                    try {
                        hourFrom = Integer.parseInt(hours.substring(0, hours.indexOf("-")));
                        hourTo = Integer.parseInt(hours.substring(hours.indexOf("-") + 1, hours.length()));
                    } catch (Exception e) {
                    }
                }
                out.reset();
                out.writeObject(request);
                out.flush();

                // The reply is read as text straight from the socket's input stream, not through
                // the ObjectInputStream; readLine returns null once the server closes the
                // connection, and each read may wait up to the 10-second timeout.
                BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                String line;
                UserUsageTimeTable userUsageTable = null;
                UsageTimeTable usageTable = null;
                ConcurrentUsageTable concurrentTable = null;
                // Only the headers seen before the first data line are in this list when
                // UserUsageTimeTable is created with it.
                ArrayList<String> headers = new ArrayList<String>();
                while ((line = reader.readLine()) != null) {
                    // Lines without a comma are header lines
                    if (line.indexOf(",") == -1) {
                        headers.add(line);
                        continue;
                    }
                    if (withUsers) {
                        if (userUsageTable == null) {
                            userUsageTable = new UserUsageTimeTable(days, months, headers);
                        }
                        // Per-user lines are row,column,value, the column being everything between
                        // the first and last comma: "u1,3,120" gives row u1, column 3 and value
                        // 120. A line with a single comma makes the column's start pass its end,
                        // and that exception fails the export.
                        String row = line.substring(0, line.indexOf(","));
                        String column = line.substring(line.indexOf(",") + 1, line.lastIndexOf(","));
                        userUsageTable.setCell(column, row, line.substring(line.lastIndexOf(",") + 1, line.length()));
                    } else if (concurrent) {
                        if (concurrentTable == null) {
                            // The concurrent table receives the raw hours string, not the parsed
                            // bounds.
                            concurrentTable = new ConcurrentUsageTable(days, months, hours);
                        }
                        String id = line.substring(0, line.indexOf(","));
                        String columnHeader = line.substring(line.indexOf(",") + 1, line.lastIndexOf(","));
                        // Monthly concurrent columns are divided by the window length and rounded:
                        // with hours "8-17", "45" gives 45/9 = 5 and "50" gives 5.56, rounded to
                        // 6; with the default window, "48" becomes 2.
                        if (months != 0) {
                            columnHeader = String.valueOf(Math.round((float) Integer.parseInt(columnHeader) / (hourTo - hourFrom)));
                        }
                        concurrentTable.setUsage(id, columnHeader, line.substring(line.lastIndexOf(",") + 1, line.length()));
                    } else if (!withUsers) {
                        if (usageTable == null) {
                            usageTable = new UsageTimeTable(days, months);
                        }
                        // Plain usage lines use only the first field as the date and the last
                        // field as the duration.
                        String date = line.substring(0, line.indexOf(","));
                        usageTable.setDurationForDate(date, line.substring(line.lastIndexOf(",") + 1, line.length()));
                    }

                }
                // ".xlsx" is appended unless the path already ends in .xlsx or .XLSX, so "report"
                // becomes "report.xlsx" but "report.Xlsx" becomes "report.Xlsx.xlsx".
                String filePath = outputFile.getAbsolutePath();
                if (!filePath.endsWith(".xlsx") && !filePath.endsWith(".XLSX")) {
                    filePath = filePath + ".xlsx";
                }
                // At most one table is non-null, since withUsers and concurrent fix the same
                // branch for every line.
                if (userUsageTable != null) {
                    MainJFrame.writeStatisticsWorkbook(null, userUsageTable, null, new File(filePath));
                } else if (usageTable != null) {
                    MainJFrame.writeStatisticsWorkbook(usageTable, null, null, new File(filePath));
                } else if (concurrentTable != null) {
                    MainJFrame.writeStatisticsWorkbook(null, null, concurrentTable, new File(filePath));
                } else {
                    // No data lines arrived, so no workbook is written.
                    noData = true;
                }
                exported = true;
            } catch (Exception e) {
                // Any failure, including a malformed line or a write error, leaves exported false.
                MainJFrame.logger.error("Main127 Exception", e);
            } finally {
                try {
                    if (in != null) {
                        in.close();
                    }
                    if (out != null) {
                        out.close();
                    }
                    if (socket != null) {
                        socket.close();
                    }
                } catch (Exception e) {
                    MainJFrame.logger.error("Main128 Exception", e);
                }
            }

        } catch (Exception e) {
            MainJFrame.logger.error("Main126 Exception", e);
        }
        return null;
    }
}
