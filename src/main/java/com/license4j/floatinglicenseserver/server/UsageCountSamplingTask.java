package com.license4j.floatinglicenseserver.server;

import com.license4j.floatinglicenseserver.data.FloatingLicense;
import com.license4j.floatinglicenseserver.data.LicenseList;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TimerTask;

import org.apache.log4j.Logger;

/**
 * Samples the seats in use of each license (every minute) and keeps one row per license and hour in the usage
 * count table t1: the start of the hour, the mean and the maximum of that hour's samples.
 */
public final class UsageCountSamplingTask extends TimerTask {
   private final LicenseList licenseList;
   private final Logger logger = Logger.getLogger(UsageCountSamplingTask.class.getName());
   // the row of the current hour of each license, and the sum and number of its samples
   private final HashMap<Long, DBHistoricalLicenseUsageCount> rows = new HashMap<Long, DBHistoricalLicenseUsageCount>();
   private final HashMap<Long, int[]> samples = new HashMap<Long, int[]>();

   public UsageCountSamplingTask(LicenseList licenseList) {
      this.licenseList = licenseList;
   }

   @Override
   public final void run() {
      // statistics are off when the database could not be opened
      if (FloatingLicenseServerDaemon.usageCountDao == null) {
         return;
      }

      Calendar calendar = Calendar.getInstance();
      calendar.set(Calendar.MINUTE, 0);
      calendar.set(Calendar.SECOND, 0);
      calendar.set(Calendar.MILLISECOND, 0);
      // This is the start of the current hour in the default time zone, and it keys the row
      // together with the license ID.
      Date hour = calendar.getTime();

      try {
         for (int i = 0; i < this.licenseList.size(); ++i) {
            FloatingLicense license = this.licenseList.getLicenseByIndex(i);
            Long licenseID = Long.valueOf(license.getLicenseID());
            int count = license.getLicenseUsageCount();
            DBHistoricalLicenseUsageCount row = this.rows.get(licenseID);
            // A new hour, or a license not seen since start, switches to another row.
            if (row == null || row.getTime().getTime() != hour.getTime()) {
               // a row written for this hour before a restart is continued, its samples count as one
               row = FloatingLicenseServerDaemon.usageCountDao.queryBuilder().where().eq("a0", licenseID).and().eq("a1", hour).queryForFirst();
               if (row == null) {
                  row = new DBHistoricalLicenseUsageCount(licenseID.longValue(), hour, 0, 0);
                  FloatingLicenseServerDaemon.usageCountDao.create(row);
                  // A fresh row starts with no samples, so its mean becomes the first count.
                  this.samples.put(licenseID, new int[] { 0, 0 });
               } else {
                  this.samples.put(licenseID, new int[] { row.getMeanCount(), 1 });
               }
               this.rows.put(licenseID, row);
            }
            int[] sample = this.samples.get(licenseID);
            sample[0] += count;
            sample[1]++;
            // The mean is rounded: samples 3 and 4 sum to 7 over 2 and are stored as 4. A
            // continued row with mean 4 and a sample of 6 gives 5.
            row.setMeanCount(Math.round((float) sample[0] / sample[1]));
            row.setMaxCount(Math.max(row.getMaxCount(), count));
            FloatingLicenseServerDaemon.usageCountDao.update(row);
         }
      } catch (Exception e) {
         this.logger.error("UsageCountSamplingTask101", e);
      }
   }
}
