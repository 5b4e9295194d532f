/*
 * An ORMLite entity for table t2, with one row per finished lease of a license. Each row holds who
 * held the lease (user and host, kept lower-case), when it was leased and removed, and the span in
 * whole seconds. The constructors derive that span from the two times. getCSVFirstLine and
 * getCSVLine render a header and one row in matching column order for export.
 */
package com.license4j.floatinglicenseserver.server;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@DatabaseTable(
   tableName = "t2"
)
public class DBHistoricalLicenseUsageRecord {
   @DatabaseField(columnName = "i0",index = true, generatedId = true)
   private long id;
   @DatabaseField(columnName = "a0",index = true)
   private long licenseID;
   @DatabaseField(columnName = "a1",index = true)
   private String username;
   @DatabaseField(columnName = "a2",index = true)
   private String hostname;
   @DatabaseField(columnName = "a3")
   private Date leaseTime;
   @DatabaseField(columnName = "a4")
   private Date removeTime;
   /**
    * Whole seconds from leaseTime to removeTime, fixed at construction; setLeaseTime and
    * setRemoveTime do not update it.
    */
   @DatabaseField(columnName = "a5")
   private long diffSeconds;

   public DBHistoricalLicenseUsageRecord() {
   }

   /**
    * Username, hostname and both dates must be non-null, since toLowerCase and getTime would throw
    * on null.
    */
   public DBHistoricalLicenseUsageRecord(long id, long licenseID, String username, String hostname, Date leaseTime, Date removeTime) {
      this.id = id;
      this.licenseID = licenseID;
      // Locale.US makes lower-casing independent of the server's default locale, so the same name
      // is stored the same way on every machine.
      this.username = username.toLowerCase(Locale.US);
      this.hostname = hostname.toLowerCase(Locale.US);
      this.leaseTime = leaseTime;
      this.removeTime = removeTime;
      // Example: a lease at 10:00:00.000 and a removal at 10:01:30.500 give 90500 ms, and the
      // integer division yields 90; a removal before the lease gives a negative value.
      this.diffSeconds = (removeTime.getTime() - leaseTime.getTime()) / 1000L;
   }

   public DBHistoricalLicenseUsageRecord(long licenseID, String username, String hostname, Date leaseTime, Date removeTime) {
      this.licenseID = licenseID;
      this.username = username.toLowerCase(Locale.US);
      this.hostname = hostname.toLowerCase(Locale.US);
      this.leaseTime = leaseTime;
      this.removeTime = removeTime;
      this.diffSeconds = (removeTime.getTime() - leaseTime.getTime()) / 1000L;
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

   public String getUsername() {
      return this.username;
   }

   public void setUsername(String username) {
      // Applies the lower-case rule to values set after construction as well; a null argument
      // throws.
      this.username = username.toLowerCase(Locale.US);
   }

   public String getHostname() {
      return this.hostname;
   }

   public void setHostname(String hostname) {
      this.hostname = hostname.toLowerCase(Locale.US);
   }

   public Date getLeaseTime() {
      return this.leaseTime;
   }

   public void setLeaseTime(Date leaseTime) {
      this.leaseTime = leaseTime;
   }

   public Date getRemoveTime() {
      return this.removeTime;
   }

   public void setRemoveTime(Date removeTime) {
      this.removeTime = removeTime;
   }

   public long getDiffSeconds() {
      return this.diffSeconds;
   }

   public void setDiffSeconds(long diffSeconds) {
      this.diffSeconds = diffSeconds;
   }

   public static String getCSVFirstLine() {
      StringBuilder builder = new StringBuilder();
      builder.append("License ID");
      builder.append(",");
      builder.append("Username");
      builder.append(",");
      builder.append("Hostname");
      builder.append(",");
      builder.append("Lease Time");
      builder.append(",");
      builder.append("Remove Time");
      builder.append(",");
      builder.append("Duration (seconds)");
      return builder.toString();
   }

   // a CSV field: quoted, with its quotes doubled, when it holds a comma, a quote or a line end
   static String csvField(String value) {
      // Example: a,b comes back wrapped in double quotes, and say "hi" becomes "say ""hi""" with
      // each inner quote doubled. A null value is returned as null, and the builder then appends
      // the text null.
      if (value != null && (value.contains(",") || value.contains("\"") || value.contains("\n") || value.contains("\r"))) {
         return "\"" + value.replace("\"", "\"\"") + "\"";
      }
      return value;
   }

   public String getCSVLine() {
      StringBuilder builder = new StringBuilder();
      builder.append(String.valueOf(this.licenseID));
      builder.append(",");
      builder.append(csvField(this.username));
      builder.append(",");
      builder.append(csvField(this.hostname));
      builder.append(",");
      // A new SimpleDateFormat on each call means no formatter state is shared between threads;
      // times render in the JVM's default time zone.
      builder.append((new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(this.leaseTime));
      builder.append(",");
      builder.append((new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(this.removeTime));
      builder.append(",");
      // The duration is worked out again from the two times, so a value given to setDiffSeconds
      // never reaches the CSV.
      long duration = (this.removeTime.getTime() - this.leaseTime.getTime()) / 1000L;
      builder.append(duration);
      return builder.toString();
   }
}
