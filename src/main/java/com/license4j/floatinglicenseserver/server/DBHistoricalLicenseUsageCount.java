/*
 * An ORMLite entity for table t1, where each row ties a license ID and a time to a mean and a
 * maximum usage count. The daemon creates this table if needed and builds a DAO for it when it
 * starts.
 */
package com.license4j.floatinglicenseserver.server;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(
   tableName = "t1"
)
public class DBHistoricalLicenseUsageCount {
   /**
    * Assigned by the database when a row is created; the index flag also adds a lookup index on
    * this column.
    */
   @DatabaseField(columnName = "i0",index = true, generatedId = true)
   private long id;
   @DatabaseField(columnName = "a0", index = true)
   private long licenseID;
   @DatabaseField(columnName = "a1")
   private Date time;
   @DatabaseField(columnName = "a2")
   private int meanCount;
   @DatabaseField(columnName = "a3")
   private int maxCount;

   /**
    * ORMLite builds rows read from the database through this no-argument constructor and then
    * fills in the fields.
    */
   public DBHistoricalLicenseUsageCount() {
   }

   public DBHistoricalLicenseUsageCount(long id, long licenseID, Date time, int meanCount, int maxCount) {
      this.id = id;
      this.licenseID = licenseID;
      this.time = time;
      this.meanCount = meanCount;
      this.maxCount = maxCount;
   }

   /**
    * Leaves id at 0 so the database assigns it on insert; the other constructor is for a row whose
    * id is already known.
    */
   public DBHistoricalLicenseUsageCount(long licenseID, Date time, int meanCount, int maxCount) {
      this.licenseID = licenseID;
      this.time = time;
      this.meanCount = meanCount;
      this.maxCount = maxCount;
   }

   public long getId() {
      return this.id;
   }

   public void setId(long id) {
      this.id = id;
   }

   public long getLicenseID() {
      return this.licenseID;
   }

   public void setLicenseID(long licenseID) {
      this.licenseID = licenseID;
   }

   public Date getTime() {
      return this.time;
   }

   public void setTime(Date time) {
      this.time = time;
   }

   public int getMeanCount() {
      return this.meanCount;
   }

   public void setMeanCount(int meanCount) {
      this.meanCount = meanCount;
   }

   public int getMaxCount() {
      return this.maxCount;
   }

   public void setMaxCount(int maxCount) {
      this.maxCount = maxCount;
   }
}
