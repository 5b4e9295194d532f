/*
 * A timer task bound to one license that releases clients who stopped confirming their seat and
 * writes each release to the access log. Clients are picked while holding the client list's
 * monitor and are released after that lock is dropped.
 */
package com.license4j.floatinglicenseserver.server;

import com.license4j.LicenseUtils;
import com.license4j.floatinglicenseserver.data.ClientList;
import com.license4j.floatinglicenseserver.data.FloatingClient;
import com.license4j.floatinglicenseserver.data.FloatingLicense;

import java.util.ArrayList;
import java.util.TimerTask;

import org.apache.log4j.Logger;

public final class InactiveClientRemovalTask extends TimerTask {
   // minutes a client may go without confirming its seat (clients confirm with message 20)
   public static final int TIMEOUT_MINUTES = 10;
   // milliseconds between two checks of a license
   public static final long CHECK_PERIOD = 60L * 1000L;
   private final FloatingLicense license;
   /**
    * Minutes of silence allowed before a client is released, on top of a fixed 45-second grace
    * period.
    */
   private final int timeoutMinutes;
   private final Logger accessLog;

   public InactiveClientRemovalTask(FloatingLicense license, int timeoutMinutes) {
      Logger.getLogger("com.license4j.floatinglicenseserver.server.LicenseConfirmationCheckServerTimerTask");
      this.accessLog = Logger.getLogger("accesslog");
      this.license = license;
      this.timeoutMinutes = timeoutMinutes;
   }

   @Override
   public final void run() {
      ClientList clients = this.license.getClientList();
      ArrayList<FloatingClient> inactiveClients = new ArrayList<>();

      // Clients past the timeout plus a grace period, or confirmed in the future, are removed.
      synchronized (clients) {
      for(int i = 0; i < clients.size(); ++i) {
         FloatingClient client = clients.getClientByIndex(i);
         // Each client must have a confirmation time. Example with a timeout of 10: a confirmation
         // at 12:00:00 gives a deadline of 12:10:45, so a run at 12:10:46 releases the client. A
         // confirmation time later than now is released at once.
         long deadline = client.getConfirmed().getTime() + this.timeoutMinutes * 60L * 1000L + 45000L;
         long now = System.currentTimeMillis();
         if (deadline < now) {
            inactiveClients.add(client);
         } else if (client.getConfirmed().getTime() > now) {
            inactiveClients.add(client);
         }
      }
      }

      for (FloatingClient client : inactiveClients) {
         // Released by hostname, username and client ID, then logged with the license's IDs.
         this.license.releaseLicense(client.getHostname(), client.getUsername(), client.getClientID());
         long licenseID = 0L;
         String productID = "null";
         String edition = "null";
         String version = "null";
         if (this.license != null) {
            licenseID = this.license.getLicenseID();
            // Missing or empty product fields are logged as the text null, so the log line keeps
            // the same shape.
            if ((productID = this.license.getProductID()) == null || productID.isEmpty()) {
               productID = "null";
            }

            if ((edition = this.license.getProductEdition()) == null || edition.isEmpty()) {
               edition = "null";
            }

            if ((version = this.license.getProductVersion()) == null || version.isEmpty()) {
               version = "null";
            }
         }

         this.accessLog.info("License removed from inactive client user " + client.getUsername() + " on host " + client.getHostname() + ". " + ("(license id: " + licenseID + "    product id: " + productID + "    edition: " + edition + "    version: " + version + ")") + " " + LicenseUtils.describe(this.license));
      }

   }
}
