/*
 * Each run passes the local host name, the Port value and a file built from the
 * Scheduled-Current-Usage-Report-Text-File value to ReportWriter.writeReport. Both config values
 * are read from FloatingLicenseServerDaemon.config at run time, so config changes apply on the
 * next run. Any exception, such as an unresolvable host or a missing file key, is logged and
 * swallowed, which keeps the Timer thread alive for later runs.
 */
package com.license4j.floatinglicenseserver.server;

import com.license4j.floatinglicenseserver.data.LicenseList;
import com.license4j.floatinglicenseserver.data.ReportWriter;

import java.io.File;
import java.net.InetAddress;
import java.util.Properties;
import java.util.TimerTask;

import org.apache.log4j.Logger;

/**
 * Writes the current-usage report to the text file named by Scheduled-Current-Usage-Report-Text-File.
 */
public final class UsageReportTask extends TimerTask {
   private final LicenseList licenseList;
   private final Properties localization;
   private final Logger logger = Logger.getLogger("com.license4j.floatinglicenseserver.server.UsageReportTask");

   public UsageReportTask(LicenseList licenseList, Properties localization) {
      this.licenseList = licenseList;
      this.localization = localization;
   }

   @Override
   public final void run() {
      try {
         ReportWriter.writeReport(InetAddress.getLocalHost().getHostName(), FloatingLicenseServerDaemon.config.getProperty("Port"), this.licenseList, new File(FloatingLicenseServerDaemon.config.getProperty("Scheduled-Current-Usage-Report-Text-File")), 1, this.localization);
      } catch (Exception e) {
         this.logger.error("UsageReportTask101", e);
      }
   }
}
