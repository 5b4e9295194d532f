package com.license4j.floatinglicenseserver.server;

import com.license4j.floatinglicenseserver.data.FloatingClient;
import com.license4j.floatinglicenseserver.data.FloatingLicense;
import com.license4j.floatinglicenseserver.data.LicenseList;

import java.util.TimerTask;

import org.apache.log4j.Logger;

/**
 * Records each finished license session (license, user, host, lease time, remove time, seconds) in the usage
 * statistics table t2.
 */
public final class UsageStatisticsTask extends TimerTask {
   private final LicenseList licenseList;
   private final Logger logger = Logger.getLogger(UsageStatisticsTask.class.getName());

   public UsageStatisticsTask(LicenseList licenseList) {
      this.licenseList = licenseList;
   }

   /**
    * Each run walks every licence and records the sessions takeFinishedSessions hands back. A
    * failure outside a single record ends this run only and is logged as UsageStatisticsTask101.
    */
   @Override
   public final void run() {
      try {
         // size() is read on every pass, so the bound follows licences added or removed while the
         // task runs.
         for (int i = 0; i < this.licenseList.size(); ++i) {
            FloatingLicense license = this.licenseList.getLicenseByIndex(i);
            // takeFinishedSessions is called even when usageRecordDao is null, and the sessions it
            // returns then are not recorded anywhere.
            for (FloatingClient client : license.takeFinishedSessions()) {
               // statistics are off when the database could not be opened
               if (FloatingLicenseServerDaemon.usageRecordDao != null) {
                  // a session that cannot be stored is logged; the others are still recorded
                  try {
                     // A null user name or host name is stored as an empty string.
                     FloatingLicenseServerDaemon.usageRecordDao.create(new DBHistoricalLicenseUsageRecord(license.getLicenseID(),
                           client.getUsername() == null ? "" : client.getUsername(), client.getHostname() == null ? "" : client.getHostname(),
                           client.getIssuetime(), client.getReleaseTime()));
                  } catch (Exception e) {
                     this.logger.error("UsageStatisticsTask102", e);
                  }
               }
            }
         }
      } catch (Exception e) {
         this.logger.error("UsageStatisticsTask101", e);
      }
   }
}
