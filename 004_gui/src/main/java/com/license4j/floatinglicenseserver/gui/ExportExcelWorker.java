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

    private int licenseId;
    private boolean isLicenseReport;
    private boolean isDateRange;
    private int clientId;
    private String dateRange;
    private File outputFile;
    private boolean exported = false;
    private boolean noData = false;
    private MainJFrame frame;

    ExportExcelWorker(MainJFrame frame, int licenseId, boolean isLicenseReport, boolean isDateRange, int clientId, String dateRange, File outputFile) {
        super();
        this.frame = frame;
        this.licenseId = licenseId;
        this.isLicenseReport = isLicenseReport;
        this.isDateRange = isDateRange;
        this.clientId = clientId;
        this.dateRange = dateRange;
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
                if (licenseId != 0) {
                    if (isLicenseReport) {
                        messageType = 111;
                    } else if (isDateRange) {
                        messageType = 121;
                    } else {
                        messageType = 113;
                    }

                } else if (clientId != 0) {
                    if (isLicenseReport) {
                        messageType = 112;
                    } else if (isDateRange) {
                        messageType = 122;
                    } else {
                        messageType = 114;
                    }
                }
                final MessageObject message1;
                (message1 = new MessageObject(messageType, 0L)).setLicenseID(MainJFrame.selectedLicense.getLicenseID());

                if (licenseId != 0) {
                    message1.setParameter(String.valueOf(licenseId));
                } else if (clientId != 0) {
                    message1.setParameter(String.valueOf(clientId));
                }

                int hourFrom = 0;
                int hourTo = 24;
                if (isDateRange) {
                    message1.setParameter(message1.getParameter() + "-" + dateRange);
                    try {
                        hourFrom = Integer.parseInt(dateRange.substring(0, dateRange.indexOf("-")));
                        hourTo = Integer.parseInt(dateRange.substring(dateRange.indexOf("-") + 1, dateRange.length()));
                    } catch (Exception e) {
                    }
                }
                out.reset();
                out.writeObject(message1);
                out.flush();

                BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                String line;
                UserUsageTimeTable table = null;
                UsageTimeTable table1 = null;
                ConcurrentUsageTable table2 = null;
                ArrayList<String> headers = new ArrayList<String>();
                while ((line = reader.readLine()) != null) {
                    // Lines without a comma are header lines
                    if (line.indexOf(",") == -1) {
                        headers.add(line);
                        continue;
                    }
                    if (isLicenseReport) {
                        if (table == null) {
                            table = new UserUsageTimeTable(licenseId, clientId, headers);
                        }
                        String row = line.substring(0, line.indexOf(","));
                        String column = line.substring(line.indexOf(",") + 1, line.lastIndexOf(","));
                        table.setCell(column, row, line.substring(line.lastIndexOf(",") + 1, line.length()));
                    } else if (isDateRange) {
                        if (table2 == null) {
                            table2 = new ConcurrentUsageTable(licenseId, clientId, dateRange);
                        }
                        String id = line.substring(0, line.indexOf(","));
                        String columnHeader = line.substring(line.indexOf(",") + 1, line.lastIndexOf(","));
                        if (clientId != 0) {
                            columnHeader = String.valueOf(Math.round((float) Integer.parseInt(columnHeader) / (hourTo - hourFrom)));
                        }
                        table2.setUsage(id, columnHeader, line.substring(line.lastIndexOf(",") + 1, line.length()));
                    } else if (!isLicenseReport) {
                        if (table1 == null) {
                            table1 = new UsageTimeTable(licenseId, clientId);
                        }
                        String date = line.substring(0, line.indexOf(","));
                        table1.setDurationForDate(date, line.substring(line.lastIndexOf(",") + 1, line.length()));
                    }

                }
                String filePath = outputFile.getAbsolutePath();
                if (!filePath.endsWith(".xlsx") && !filePath.endsWith(".XLSX")) {
                    filePath = filePath + ".xlsx";
                }
                if (table != null) {
                    MainJFrame.writeStatisticsWorkbook(null, table, null, new File(filePath));
                } else if (table1 != null) {
                    MainJFrame.writeStatisticsWorkbook(table1, null, null, new File(filePath));
                } else if (table2 != null) {
                    MainJFrame.writeStatisticsWorkbook(null, null, table2, new File(filePath));
                } else {
                    noData = true;
                }
                exported = true;
            } catch (Exception e) {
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
