/*
 * Runs the floating license server as an Apache Commons Daemon, or from main with a start or stop
 * argument against one static instance; calls must go in the order init, start, stop, destroy.
 * init sets up the data folder, logging, a single-instance lock port, the merged configuration and
 * the listening socket. start loads licenses and localization, migrates old report keys, schedules
 * the report and statistics timers and opens the usage database. It then hands each accepted
 * connection to a pooled handler. The configuration and the two DAOs are public static fields,
 * reachable without the instance.
 */
package com.license4j.floatinglicenseserver.server;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.jdbc.JdbcPooledConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.license4j.SystemInfo;
import com.license4j.crypto.LicenseCipher;
import com.license4j.floatinglicenseserver.data.LicenseList;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.daemon.Daemon;
import org.apache.commons.daemon.DaemonContext;
import org.apache.commons.daemon.DaemonInitException;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

public class FloatingLicenseServerDaemon implements Daemon {
   private String localAppPath;
   private ServerSocket serverSocket;
   private ServerSocket lockSocket;
   private ExecutorService executor;
   private LicenseList licenseList;
   public static Properties config;
   private Timer reportTimer;
   private Timer usageRecordTimer;
   private Timer usageCountTimer;
   private JdbcPooledConnectionSource connectionSource;
   public static Dao<DBHistoricalLicenseUsageCount, Long> usageCountDao;
   public static Dao<DBHistoricalLicenseUsageRecord, Long> usageRecordDao;
   private final Logger logger = Logger.getLogger("com.license4j.floatinglicenseserver.server.FloatingLicenseServerDaemon");
   private final Logger accessLog = Logger.getLogger("accesslog");
   private static final FloatingLicenseServerDaemon instance = new FloatingLicenseServerDaemon();

   public static void main(String[] args) {
      String command = "";
      if (args.length == 1) {
         command = args[0];
      }

      if ("start".equals(command)) {
         try {
            // Runs the same init-then-start order a daemon host would, passing no DaemonContext;
            // failures are only logged.
            instance.init(null);
            instance.start();
         } catch (Exception e) {
            Logger.getLogger("com.license4j.floatinglicenseserver.server.FloatingLicenseServerDaemon").error("FloatingLicenseServerDaemon101 Initializing/Starting Error ", e);
         }

      } else if ("stop".equals(command)) {
         try {
            instance.stop();
            instance.destroy();
         } catch (Exception e) {
            Logger.getLogger("com.license4j.floatinglicenseserver.server.FloatingLicenseServerDaemon").error("FloatingLicenseServerDaemon102 Stopping/Destroying Error ", e);
         }

      }
   }

   public void init(DaemonContext context) throws DaemonInitException, Exception {
      // On Windows the data folder sits under ALLUSERSPROFILE, inside Application Data when that
      // folder exists; on other systems it is the working directory.
      boolean isWindows = System.getProperty("os.name").toLowerCase(Locale.US).startsWith("windows");
      if (isWindows) {
         this.localAppPath = System.getenv("ALLUSERSPROFILE") + File.separator + "Floating License Server";
         File appDataDir = new File(System.getenv("ALLUSERSPROFILE") + File.separator + "Application Data");
         if (appDataDir.exists()) {
            this.localAppPath = System.getenv("ALLUSERSPROFILE") + File.separator + "Application Data" + File.separator + "Floating License Server";
         }
      } else {
         this.localAppPath = ".";
      }

      // The config read below and the config save in start rebuild the path from this property
      // rather than from the field.
      System.setProperty("fls.localapppath", this.localAppPath);
      File appDir;
      // mkdir makes one level only, so the base folder is created before its config, logs and
      // licenses folders; a failed mkdir is not reported.
      if (!(appDir = new File(this.localAppPath)).exists()) {
         appDir.mkdir();
      }

      File configDir;
      if (!(configDir = new File(this.localAppPath + "/config")).exists()) {
         configDir.mkdir();
      }

      File logsDir;
      if (!(logsDir = new File(this.localAppPath + "/logs")).exists()) {
         logsDir.mkdir();
      }

      File licensesDir;
      if (!(licensesDir = new File(this.localAppPath + "/licenses")).exists()) {
         licensesDir.mkdir();
      }

      try {
         Properties logProperties;
         (logProperties = new Properties()).load(FloatingLicenseServerDaemon.class.getResourceAsStream("resources/serverlog4j.properties"));
         PropertyConfigurator.configure(logProperties);
      } catch (IOException e) {
         this.logger.error("FloatingLicenseServerDaemon103", e);
      }

      // Binding this local port keeps a second server instance from running.
      try {
         // Uses a backlog of 1 on the loopback address; if the port is taken, the process exits
         // with status -1.
         this.lockSocket = new ServerSocket(16099, 1, InetAddress.getByName("127.0.0.1"));
      } catch (Exception e) {
         this.logger.error("Another server instance is already running.");
         System.exit(-1);
      }

      if (this.lockSocket != null) {
         this.lockSocket.isBound();
      }

      Properties defaults = new Properties();
      try {
         defaults.load(this.getClass().getResourceAsStream("resources/serverconfig.properties"));
      } catch (IOException e) {
         this.logger.error("FloatingLicenseServerDaemon104", e);
      }
      // Keys missing from the ini fall back to the bundled defaults through the Properties default
      // chain.
      config = new Properties(defaults);

      BufferedReader reader = null;
      try {
         // A missing ini file is not fatal: the bundled defaults are copied out as the new ini,
         // line by line with the platform line separator, and this run uses the defaults.
         reader = new BufferedReader(new FileReader(System.getProperty("fls.localapppath") + "/config/serverconfig.ini"));
         config.load(reader);
      } catch (FileNotFoundException e) {
         this.logger.error("FloatingLicenseServerDaemon105", e);
         this.logger.error("FloatingLicenseServerDaemon105 Creating default config file.");
         List<String> lines = IOUtils.readLines(this.getClass().getResourceAsStream("resources/serverconfig.properties"));
         StringBuilder builder = new StringBuilder();

         for (String line : lines) {
            builder.append(line);
            builder.append(System.getProperty("line.separator"));
         }

         FileUtils.writeStringToFile(new File(this.localAppPath + "/config/serverconfig.ini"), builder.toString());
      } catch (IOException e) {
         this.logger.error("FloatingLicenseServerDaemon106", e);
      } finally {
         if (reader != null) {
            try {
               reader.close();
            } catch (IOException e) {
               this.logger.error("FloatingLicenseServerDaemon107", e);
            }
         }

      }

      try {
         String listenOn;
         // A ListenOn value of All, in any case, binds every interface; any other value is
         // resolved as a host name or address. ListenOn and Port must resolve from the ini or the
         // defaults, since a null ListenOn or a non-numeric Port throws out of init.
         if ((listenOn = config.getProperty("ListenOn")).equalsIgnoreCase("All")) {
            this.serverSocket = new ServerSocket(Integer.parseInt(config.getProperty("Port")), 250);
         } else {
            this.serverSocket = new ServerSocket(Integer.parseInt(config.getProperty("Port")), 250, InetAddress.getByName(listenOn));
         }

         this.accessLog.info("Floating License Server initializing on interface " + config.getProperty("ListenOn") + " and port " + config.getProperty("Port") + ".");
         if (this.logger.isDebugEnabled()) {
            this.logger.debug("Floating License Server started on interface " + config.getProperty("ListenOn") + " and port " + config.getProperty("Port") + ".");
         }

         // Relative weights that rank short connection time first, low latency second and
         // bandwidth last.
         this.serverSocket.setPerformancePreferences(2, 1, 0);
      } catch (IOException e) {
         // without its port the server does not start
         this.logger.error("FloatingLicenseServerDaemon108", e);
         throw e;
      }

   }

   public void start() throws Exception {
      this.accessLog.info("Floating License Server starting.");
      this.logger.debug("Floating License Server Starting.");
      // Up to 100 connections are served at once; further ones wait in the pool's queue.
      this.executor = Executors.newFixedThreadPool(100);
      this.licenseList = LicenseList.load();
      // Counts of 0 and 1 take the singular word.
      if (this.licenseList.size() < 2) {
         this.accessLog.info("License load completed. " + this.licenseList.size() + " license installed.");
      } else {
         this.accessLog.info("License load completed. " + this.licenseList.size() + " licenses installed.");
      }

      if (this.logger.isDebugEnabled()) {
         if (this.licenseList.size() < 2) {
            this.logger.debug("License load completed. " + this.licenseList.size() + " license installed.");
         } else {
            this.logger.debug("License load completed. " + this.licenseList.size() + " licenses installed.");
         }
      }

      Properties defaultLocalization = new Properties();

      try {
         defaultLocalization.load(this.getClass().getResourceAsStream("resources/localization.properties"));
      } catch (Exception e) {
         this.logger.error("FloatingLicenseServerDaemon109", e);
      }

      // Entries not found in the chosen file fall back to the bundled localization. A value such
      // as jar:xx.properties is read from the classpath under resources with the jar: prefix
      // removed; any other value names a file in the data folder's config directory. Load failures
      // are logged, and the defaults remain.
      Properties localization = new Properties(defaultLocalization);
      String localizationFile;
      if ((localizationFile = config.getProperty("LocalizationAndCustomFile")) != null) {
         if (localizationFile.startsWith("jar:")) {
            try {
               localization.load(this.getClass().getResourceAsStream("resources/" + localizationFile.substring(4, localizationFile.length())));
            } catch (Exception e) {
               this.logger.error("FloatingLicenseServerDaemon110", e);
            }
         } else {
            BufferedReader reader = null;

            try {
               reader = new BufferedReader(new FileReader(this.localAppPath + "/config/" + localizationFile));
               localization.load(reader);
            } catch (Exception e) {
               this.logger.error("FloatingLicenseServerDaemon111", e);
            } finally {
               if (reader != null) {
                  try {
                     reader.close();
                  } catch (Exception e) {
                     this.logger.error("FloatingLicenseServerDaemon112", e);
                  }
               }

            }
         }
      }

      // Legacy report keys are moved to their current names and saved back.
      int configChanged = 0;
      String value;
      if (config.getProperty("Report") != null) {
         value = config.getProperty("Report");
         config.remove("Report");
         config.setProperty("Scheduled-Current-Usage-Report", value);
         configChanged = 1;
      }

      if (config.getProperty("ReportFile") != null) {
         value = config.getProperty("ReportFile");
         config.remove("ReportFile");
         config.setProperty("Scheduled-Current-Usage-Report-Text-File", value);
         configChanged = 1;
      }

      if (config.getProperty("ReportSchedule") != null) {
         value = config.getProperty("ReportSchedule");
         config.remove("ReportSchedule");
         config.setProperty("Scheduled-Current-Usage-Report-Schedule", value);
         configChanged = 1;
      }

      // Properties.store writes only the keys held by config itself, not the bundled defaults, and
      // it does not keep the original ini's comments or order.
      if (configChanged != 0) {
         try (FileOutputStream stream = new FileOutputStream(new File(System.getProperty("fls.localapppath") + "/config/serverconfig.ini"))) {
            config.store(stream, null);
         } catch (FileNotFoundException e) {
            this.logger.error("FloatingLicenseServerDaemon116", e);
         } catch (IOException e) {
            this.logger.error("FloatingLicenseServerDaemon117", e);
         }
      }

      // A value of yes or on, in any case, turns the report on. The schedule is in minutes, 30
      // when absent or not a number, and it must be positive for Timer.schedule. Example: 15 gives
      // 15 × 60 × 1000 = 900000 ms between runs, with the first run after one second.
      if (config.getProperty("Scheduled-Current-Usage-Report") != null && (config.getProperty("Scheduled-Current-Usage-Report").compareToIgnoreCase("yes") == 0 || config.getProperty("Scheduled-Current-Usage-Report").compareToIgnoreCase("on") == 0)) {
         value = config.getProperty("Scheduled-Current-Usage-Report-Schedule");
         int reportMinutes = 30;
         if (value != null) {
            try {
               reportMinutes = Integer.parseInt(value);
            } catch (Exception e) {
            }
         }

         // A daemon timer, so it alone does not keep the JVM running.
         this.reportTimer = new Timer("UsageReportTimerTask", true);
         this.reportTimer.schedule(new UsageReportTask(this.licenseList, localization), 1000L, reportMinutes * 60L * 1000L);
      }

      boolean usageStatisticsEnabled = true;
      // Statistics stay on unless the setting is no or off, in any case; an empty value leaves
      // them on.
      if (config.getProperty("Enable-Usage-Statistics") != null && !config.getProperty("Enable-Usage-Statistics").isEmpty() && (config.getProperty("Enable-Usage-Statistics").compareToIgnoreCase("no") == 0 || config.getProperty("Enable-Usage-Statistics").compareToIgnoreCase("off") == 0)) {
         usageStatisticsEnabled = false;
      }

      if (usageStatisticsEnabled) {
         String primaryId = SystemInfo.getPrimaryId();
         String secondaryId = SystemInfo.getSecondaryId();
         String machineTag = "";
         // The tag takes the first 8 characters of the primary ID when it is longer than 8, then a
         // colon and characters 10 to 17 of the secondary ID when that is longer than 18. When
         // only the secondary part applies, the tag starts with the colon.
         if (primaryId != null && primaryId.length() > 8) {
            machineTag = primaryId.substring(0, 8);
         }

         if (secondaryId != null && secondaryId.length() > 18) {
            machineTag = machineTag + ":" + secondaryId.substring(10, 18);
         }

         if (machineTag.isEmpty()) {
            machineTag = "FloatingLicenseServerDaemon110";
         }

         // Sends Derby's error log into the logs folder.
         System.setProperty("derby.stream.error.file", this.localAppPath + File.separator + "logs" + File.separator + "derby.log");
         // Database suffixes 100 to 199 are tried until one of them opens.
         boolean connecting = true;

         for (int dbIndex = 100; dbIndex < 200 && connecting; dbIndex++) {
            try {
               String urlPart1 = LicenseCipher.decrypt("baae18cea27a8f00269b85b047fbc36c");
               String urlPart2 = LicenseCipher.decrypt("ce4428f5e0592ccf");
               String urlPart3 = LicenseCipher.decrypt("ca2ddf2d59644f8c6f9e7ead40813015");
               String urlPart4 = LicenseCipher.decrypt("5aca39a52bc7ebc97af855a63e8967a1dc90609e8734d70d37e3eb449bf6\n8b1c55176d2d855e2c05d94c443ef511e9e4");
               // The decrypted parts wrap the data folder path, the current suffix and the machine
               // tag.
               String url = urlPart1 + this.localAppPath + File.separator + urlPart2 + File.separator + urlPart3 + String.valueOf(dbIndex) + urlPart4 + machineTag;
               this.connectionSource = new JdbcPooledConnectionSource(url);
               // Pooled connections are retired after a day; idle ones are checked every minute
               // and tested before use, and at most three are kept idle.
               this.connectionSource.setMaxConnectionAgeMillis(86400000L);
               this.connectionSource.setCheckConnectionsEveryMillis(60000L);
               this.connectionSource.setTestBeforeGet(true);
               this.connectionSource.setMaxConnectionsFree(3);

               try {
                  // A failure creating either table is ignored, so DAO creation below still runs
                  // against whatever tables exist.
                  TableUtils.createTableIfNotExists(this.connectionSource, DBHistoricalLicenseUsageCount.class);
               } catch (Exception e) {
               }

               try {
                  TableUtils.createTableIfNotExists(this.connectionSource, DBHistoricalLicenseUsageRecord.class);
               } catch (Exception e) {
               }

               usageCountDao = DaoManager.createDao(this.connectionSource, DBHistoricalLicenseUsageCount.class);
               usageRecordDao = DaoManager.createDao(this.connectionSource, DBHistoricalLicenseUsageRecord.class);
               connecting = false;
            } catch (Exception e) {
               // On any failure the source is closed and the next suffix is tried; if all 100
               // fail, the DAOs are left as they were, which is null on a first start.
               IOUtils.closeQuietly(this.connectionSource);
            }
         }

         // The interval is in milliseconds, 3000 by default. A value from 1 to 999 is raised to
         // 1000, one above 60000 is cut to 60000, a non-number keeps 3000, and 0 or less turns off
         // both statistics timers. Example: 500 runs every 1000 ms, and 120000 runs every 60000
         // ms.
         int statisticsInterval = 3000;
         if (config.getProperty("Usage-Statistics-Timer-Schedule") != null && !config.getProperty("Usage-Statistics-Timer-Schedule").isEmpty()) {
            try {
               statisticsInterval = Integer.parseInt(config.getProperty("Usage-Statistics-Timer-Schedule"));
               if (statisticsInterval > 0 && statisticsInterval < 1000) {
                  statisticsInterval = 1000;
               } else if (statisticsInterval > 60000) {
                  statisticsInterval = 60000;
               }
            } catch (Exception e) {
            }
         }

         if (statisticsInterval > 0) {
            this.usageRecordTimer = new Timer("UsageStatisticsTimer", true);
            this.usageRecordTimer.schedule(new UsageStatisticsTask(this.licenseList), statisticsInterval, statisticsInterval);
            this.usageCountTimer = new Timer("UsageCountTimer", true);
            // Usage counts are sampled once a minute, the first time after a minute, whatever the
            // statistics interval.
            this.usageCountTimer.schedule(new UsageCountSamplingTask(this.licenseList), 60000L, 60000L);
         }
      }

      this.accessLog.info("Floating License Server started.");

      // The accept loop runs on its own thread, so start() returns (as a service host needs).
      new Thread(() -> {
      try {
         while(true) {
            // Each accepted socket goes, with the shared license list, to a handler on the pool.
            // The loop ends only when accept throws, such as when stop closes the server socket;
            // the pool is then shut down and the socket closed.
            this.executor.execute(new FloatingLicenseServerHandler(this.serverSocket.accept(), this.licenseList));
         }
      } catch (IOException e) {
         this.executor.shutdown();
         IOUtils.closeQuietly(this.serverSocket);
      }
      }, "FloatingLicenseServer").start();
   }

   public void stop() throws Exception {
      this.accessLog.info("Floating License Server stopping.");

      try {
         if (this.connectionSource != null) {
            this.connectionSource.closeQuietly();
         }
      } catch (Exception e) {
         this.logger.error("FloatingLicenseServerDaemon114", e);
      }

      // shutdownNow interrupts handlers that are still running, and queued connections that never
      // started are not run.
      this.executor.shutdownNow();
      if (this.reportTimer != null) {
         this.reportTimer.cancel();
      }
      if (this.usageRecordTimer != null) {
         // Both statistics timers are created together, so a non-null record timer means the count
         // timer exists too.
         this.usageRecordTimer.cancel();
         this.usageCountTimer.cancel();
      }

      // Closing the socket makes the accept thread's accept call throw, which ends that thread.
      this.serverSocket.close();
      this.accessLog.info("Floating License Server stopped.");
   }

   public void destroy() {
      // Frees the lock port so another instance can start; destroy comes after stop.
      IOUtils.closeQuietly(this.lockSocket);
   }
}
