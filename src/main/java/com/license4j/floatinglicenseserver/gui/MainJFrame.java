/*
 * Runs the Swing main window of a manager client for a floating license server. It loads layered
 * settings and localized texts, then lays out a split pane with the installed-license table above
 * and the selected license's client table below. Menus, popups and listener classes call back into
 * its package-level methods to connect, disconnect, manage licenses and clients, and save reports.
 * Many fields are public or package-level statics, such as the server address and port, the
 * license list, the current selections and the property sets, so dialogs, workers and the refresh
 * thread read and write them directly. A connect sets serverAddress and serverPort, after which
 * the frame starts the refresh thread and the two clock timers; disconnect stops them, and slow
 * work runs in SwingWorker subclasses started before the shared progress dialog is shown.
 */
package com.license4j.floatinglicenseserver.gui;

import com.jgoodies.looks.FontPolicies;
import com.jgoodies.looks.FontSets;
import com.jgoodies.looks.plastic.Plastic3DLookAndFeel;
import com.jgoodies.looks.plastic.PlasticLookAndFeel;
import com.jgoodies.looks.plastic.theme.ExperienceBlue;
import com.license4j.MessageObject;
import com.license4j.LicenseRecord;
import com.license4j.UsageQueryClient;
import com.license4j.client.ClientBuilder;
import com.license4j.exceptions.LicenseSecurityException;
import com.license4j.floatinglicenseserver.data.ClientList;
import com.license4j.floatinglicenseserver.data.ConcurrentUsageTable;
import com.license4j.floatinglicenseserver.data.FloatingClient;
import com.license4j.floatinglicenseserver.data.FloatingLicense;
import com.license4j.floatinglicenseserver.data.LicenseList;
import com.license4j.floatinglicenseserver.data.ReportWriter;
import com.license4j.floatinglicenseserver.data.UsageTimeTable;
import com.license4j.floatinglicenseserver.data.UserUsageTimeTable;
import com.opencsv.CSVReader;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Image;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Timer;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.DefaultRowSorter;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.UIManager;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableRowSorter;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFColor;
import org.apache.poi.xssf.usermodel.XSSFDataFormat;
import org.apache.poi.xssf.usermodel.XSSFFont;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Main form
 *
 */
public class MainJFrame extends javax.swing.JFrame {

    /**
     * Folder for machine-wide data, chosen in main from the operating system and published as the
     * fls.localapppath system property, which the constructor and loadServerConfigFile use to
     * build config file paths.
     */
    private static String localAppPath;
    /**
     * Per-user data folder, also chosen in main and published as fls.localuserpath; main creates
     * its config and logs subfolders, and config/guiconfig.ini there holds the saved window size
     * and column layout.
     */
    private static String userDataPath;
    /**
     * Shared license list that the text and HTML reports are written from; disconnect assigns a
     * new empty list to it.
     */
    public static LicenseList licenseList = new LicenseList();
    /**
     * Initial data of the client table model; once a license row is selected, the model is given
     * that license's own client list instead.
     */
    private ClientList clientList = new ClientList();
    /**
     * True while the top CardLayout panel shows the table card rather than the placeholder.
     * CardLayout.next only toggles between the two cards, so this flag has to match the card on
     * screen or the next flip shows the wrong one.
     */
    boolean firstTableShowing = false;
    /**
     * Same role as firstTableShowing for the bottom panel that holds the client table.
     */
    boolean secondTableShowing = false;
    /**
     * One chooser and one filter serve the license install and both report saves; each use sets
     * the filter's extension and description before the dialog is shown.
     */
    final JFileChooser jFileChooser1;
    final ExtensionFileFilter ff;
    /**
     * Folder the chooser was in when the user last approved a file, restored on the next use; it
     * starts null, which JFileChooser treats as the user's default folder.
     */
    protected static File lastDirectory;
    /**
     * Refresh thread created on each successful connect from the two tables and the server address
     * and port; disconnect asks it to stop through requestStop.
     */
    TableRefreshThread rt;
    /**
     * A null address with port 0 means not connected. The connect dialog or worker fills both in,
     * and the caller checks both after it returns to decide whether the connection succeeded.
     */
    public static String serverAddress = null;
    public static int serverPort = 0;
    /**
     * Per-user settings layered over the bundled guiconfig.properties; saveWindowState writes back
     * only the entries set on this object, not the bundled defaults.
     */
    public static Properties userConfig;
    /**
     * Machine-wide settings over the same bundled defaults; the constructor reads from it only the
     * LocalizationAndCustomFile entry, and nothing writes it back.
     */
    private static Properties appConfig;
    /**
     * The server's own settings, loaded on demand by loadServerConfigFile. It becomes null when
     * the config path cannot be fetched over the socket, and openServerConfiguration reports that
     * as a connection error.
     */
    public static Properties serverConfig;
    /**
     * Texts for every label, menu item and message, layered over the bundled
     * localization.properties. Column headers come from here too, so every lookup of a column by
     * header text depends on these values.
     */
    public static Properties localization;
    static final Logger logger = Logger.getLogger("MainJFrame");
    /**
     * License of the selected top-table row, or null; workers and dialogs read it, and
     * writeStatisticsWorkbook puts its ID into the sheet title.
     */
    public static FloatingLicense selectedLicense;
    /**
     * Client of the selected bottom-table row, or null; selecting a different license resets it.
     */
    public static FloatingClient selectedClient;
    /**
     * Shared wait dialog, shown after a worker has been started. connectOnStartup reads the
     * worker's outcome right after setVisible returns, so it relies on that call returning only
     * once the dialog has been closed.
     */
    final ProgressBarJDialog progressDialog;
    /**
     * Set by dropClient to whether the user confirmed the drop; dropClientAndShowRejected reads it
     * to decide whether to open the rejected-client dialog.
     */
    private boolean dropandreject;
    protected static Calendar calendar;
    /**
     * Background timer running ServerTimeSyncTask every ten seconds while connected. A
     * java.util.Timer cannot be scheduled again once cancelled, so each connect creates a new one
     * and disconnect cancels it.
     */
    Timer calTimer1;
    /**
     * Swing timer firing ClockTickListener once a second on the event thread; it is built once in
     * the constructor and only started by connect and stopped by disconnect.
     */
    final javax.swing.Timer calTimer2;
    protected static SimpleDateFormat dateFormat;
    /**
     * Preferred widths of the eight license columns, indexed by model column; a width of 0 marks a
     * hidden column.
     */
    private ArrayList licenseColumnWidths;
    /**
     * For each license model column, the view position it should take; saveWindowState fills it
     * from the current layout and loadColumnSettings moves columns to it.
     */
    private ArrayList licenseColumnOrder;
    /**
     * Width and position lists for the client table, which has ten model columns; they follow the
     * same rules as the license lists.
     */
    private ArrayList clientColumnWidths;
    private ArrayList clientColumnOrder;
    /**
     * Models of both tables, kept so findColumn can map header text to model index without casting
     * again.
     */
    private LicenseListTableModel licenseListTableModel;
    private ClientListTableModel clientListTableModel;
    /**
     * The frame itself in a final field, used as the owner of message dialogs in
     * openServerConfiguration.
     */
    final MainJFrame parent;

    /**
     * Creates new form MainJFrame
     */
    public MainJFrame() {

        // Bundled defaults shared by both settings layers; if reading them fails with an
        // IOException the error is logged and the layers start with no defaults.
        Properties config1 = new Properties();
        try {
            
            config1.load(getClass().getResourceAsStream("resources/guiconfig.properties"));
            
        } catch (IOException ex) {
            logger.error("Main101", ex);
        }

        // A Properties object built over defaults falls back to config1 for any missing key, so
        // the files loaded below override the bundled values key by key without copying them.
        userConfig = new Properties(config1);
        appConfig = new Properties(config1);

        BufferedReader reader = null;
        try {
            
            // The per-user file is absent on a first run; then the error is logged and the bundled
            // defaults stay in effect.
            reader = new BufferedReader(new FileReader(System.getProperty("fls.localuserpath") + "/config/guiconfig.ini"));
            userConfig.load(reader);
            
        } catch (FileNotFoundException ex) {
            logger.error("Main102", ex);
        } catch (IOException ex) {
            logger.error("Main103", ex);
        } finally {
            
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException ex) {
                
                logger.error("Main104", ex);
                
            }
        }

        try {
            
            // The machine-wide file is optional, and a missing one is ignored without a log entry,
            // unlike the per-user file above.
            reader = new BufferedReader(new FileReader(System.getProperty("fls.localapppath") + "/config/guiconfig.ini"));
            appConfig.load(reader);
            
        } catch (FileNotFoundException ex) {
            
            
        } catch (IOException ex) {
            logger.error("Main1032", ex);
        } finally {
            
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException ex) {
                
                logger.error("Main1042", ex);
                
            }
        }

        // Bundled texts act as defaults, so an override file only needs the keys it changes and
        // any key it lacks still resolves.
        Properties localeConfig = new Properties();
        try {
            
            localeConfig.load(getClass().getResourceAsStream("resources/localization.properties"));
            
        } catch (Exception ex) {
            logger.error("Main105", ex);
        }

        localization = new Properties(localeConfig);

        String path = null;
        // Only the machine-wide settings can name an override file. A value starting with jar:
        // names a bundled resource, an existing path is read as given, and any other value is
        // taken relative to the config folder under fls.localapppath.
        if ((path = appConfig.getProperty("LocalizationAndCustomFile")) != null) {

            if (path.startsWith("jar:")) {
                try {
                    
                    // Strips the four-character jar: prefix, so jar:custom.properties loads
                    // resources/custom.properties relative to this class.
                    localization.load(getClass().getResourceAsStream("resources/" + path.substring(4, path.length())));
                } catch (Exception ex) {
                    logger.error("Main106", ex);
                }

            } else {

                try {
                    
                    File f = new File(path);
                    // For example a bare name such as custom.properties that is not found from the
                    // working folder is read from the config folder under the machine-wide data
                    // path instead.
                    if (f.exists()) {
                        reader = new BufferedReader(new FileReader(path));
                    } else {
                        reader = new BufferedReader(new FileReader(System.getProperty("fls.localapppath") + "/config/" + path));
                    }
                    localization.load(reader);
                    
                } catch (Exception ex) {
                    logger.error("Main107", ex);
                } finally {
                    
                    try {
                        if (reader != null) {
                            reader.close();
                        }
                    } catch (Exception ex) {
                        
                        logger.error("Main108", ex);
                        
                    }
                }

            }
        }

        // Builds every component with localized texts, so localization must be loaded before this
        // call, and the steps below rely on the tables it creates.
        initComponents();
        
        // A provisional size; the saved size or the 850 by 500 fallback below replaces it.
        this.setSize(950, 600);

        jScrollPane1.getViewport().setBackground(Color.white);
        jScrollPane2.getViewport().setBackground(Color.white);

        jFileChooser1 = new JFileChooser();
        // Empty extension and description are placeholders; each chooser use sets real values
        // before showing the dialog.
        ff = new ExtensionFileFilter("", "");
        jFileChooser1.setFileFilter(ff);

        // Replaces the sorter that setAutoCreateRowSorter created in initComponents so that column
        // 7 is compared with DurationComparator. Comparator indices refer to model columns, so
        // they still apply after the user reorders columns.
        TableRowSorter sorter = new TableRowSorter(licenseListjTable.getModel());

        sorter.setComparator(7, new DurationComparator());
        licenseListjTable.setRowSorter(sorter);

        // On the client table both model columns 7 and 8 get the DurationComparator.
        DefaultRowSorter sorter2 = new TableRowSorter(clientListjTable.getModel());
        sorter2.setComparator(7, new DurationComparator());
        sorter2.setComparator(8, new DurationComparator());
        clientListjTable.setRowSorter(sorter2);

        // Created once and shared by every worker; it takes the frame as owner, so it is made
        // after the components exist.
        progressDialog = new ProgressBarJDialog(this);
        
        this.setTitle(localization.getProperty("Main_Window_Title"));
        
        // These are global UIManager keys, so every JOptionPane created from now on shows
        // localized OK, Yes, No and Cancel buttons.
        UIManager.put("OptionPane.okButtonText", localization.getProperty("OK"));
        UIManager.put("OptionPane.yesButtonText", localization.getProperty("Yes"));
        UIManager.put("OptionPane.noButtonText", localization.getProperty("No"));
        UIManager.put("OptionPane.cancelButtonText", localization.getProperty("Cancel"));

        // The saved size is used only when MainWindowH and MainWindowW are both present and both
        // parse as integers; otherwise the 850 by 500 fallback applies.
        boolean sizeRestored = false;
        String height = userConfig.getProperty("MainWindowH");
        String width = userConfig.getProperty("MainWindowW");

        if (height != null && width != null) {
            try {
                int h = Integer.parseInt(height);
                int w = Integer.parseInt(width);
                setSize(w, h);
                sizeRestored = true;
            } catch (Exception ex) {
                logger.error("Main123", ex);
            }
        }

        if (!sizeRestored) {
            this.setSize(850, 500);

        }

        // Centers the window on screen once its final size is known.
        this.setLocationRelativeTo(null);

        // Places the divider from the final height, replacing the 250 set in initComponents; a
        // height of 500 puts it at 200 pixels.
        jSplitPane1.setDividerLocation((this.getHeight() / 2) - 50);

        // The one-second clock timer exists from here on but is only started after a connection
        // succeeds.
        calTimer2 = new javax.swing.Timer(1000, new ClockTickListener(this));
        calTimer2.setRepeats(true);

        // These casts hold because initComponents built the tables with these model classes.
        licenseListTableModel = (LicenseListTableModel) licenseListjTable.getModel();
        clientListTableModel = (ClientListTableModel) clientListjTable.getModel();

        // Defaults are set first, so loadColumnSettings replaces a list only when the matching
        // saved setting has the right number of entries.
        initDefaultColumns();
        loadColumnSettings();

        licenseListjTable.getTableHeader().addMouseListener(new LicenseHeaderMouseListener(this));
        clientListjTable.getTableHeader().addMouseListener(new ClientHeaderMouseListener(this));

        parent = this;
        
        // Window icons in seven sizes; if any image cannot be read the exception is ignored and no
        // icons are set at all.
        try {
            
            ArrayList<Image> icons = new ArrayList<Image>(6);
            icons.add(ImageIO.read(getClass().getResourceAsStream("resources/16.png")));
            icons.add(ImageIO.read(getClass().getResourceAsStream("resources/20.png")));
            icons.add(ImageIO.read(getClass().getResourceAsStream("resources/32.png")));
            icons.add(ImageIO.read(getClass().getResourceAsStream("resources/40.png")));
            icons.add(ImageIO.read(getClass().getResourceAsStream("resources/64.png")));
            icons.add(ImageIO.read(getClass().getResourceAsStream("resources/128.png")));
            icons.add(ImageIO.read(getClass().getResourceAsStream("resources/150.png")));
            setIconImages(icons);
        } catch (Exception ex) {
        }

    }
    
    /**
     * Loads the server's own settings into serverConfig. UsageQueryClient first returns a number
     * for the server; at 467 or above a socket exchange fetches the config file path, while a
     * lower number, or a failed query that leaves 0, selects serverconfig.ini in the machine-wide
     * config folder. Legacy report keys are renamed and written back, and the path is published as
     * fls.configfile. A failed socket exchange sets serverConfig to null and returns early, which
     * callers treat as failure.
     */
    public static void loadServerConfigFile() {
        
    int version = 0;

        try {
            version = UsageQueryClient.queryServerUsage(InetAddress.getByName(serverAddress), serverPort);
        } catch (Exception ex) {
            logger.error("Main145 Exception", ex);
        }

        ObjectInputStream inputStream = null;
        ObjectOutputStream outputStream = null;
        Socket socket = null;

        String path = null;
        if (version >= 467) {
            try {

                InetSocketAddress sockAddr = new InetSocketAddress(serverAddress, serverPort);
                // Proxy.NO_PROXY opens a direct connection even if the JVM has a default SOCKS
                // proxy set.
                socket = new Socket(java.net.Proxy.NO_PROXY);
                // Connecting and each read both give up after 10 seconds, so an unresponsive
                // server makes the call fail instead of blocking the caller indefinitely.
                socket.setSoTimeout(10000);
                socket.connect(sockAddr, 10000);
                outputStream = new ObjectOutputStream(socket.getOutputStream());
                // resolveClass runs for each class descriptor in the reply. Any name that
                // isServerMessageClass rejects raises InvalidClassException before the class is
                // loaded, which lands in the catch below and leaves serverConfig null.
                inputStream = new ObjectInputStream(socket.getInputStream()) {
                    @Override
                    protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                        if (!isServerMessageClass(desc.getName())) {
                            throw new InvalidClassException(desc.getName(), "Unexpected class in server response");
                        }
                        return super.resolveClass(desc);
                    }
                };
                // The request holds the value 97 and the current time in milliseconds; exactly one
                // object is read back as the reply.
                MessageObject outMessage = new MessageObject(97, (new Date()).getTime());
                outputStream.reset();
                outputStream.writeObject(outMessage);
                outputStream.flush();

                Object inMessage = inputStream.readObject();

                // The path is taken only from a MessageObject reply; a reply of any other type
                // leaves path null.
                if (inMessage != null && inMessage instanceof MessageObject) {
                    path = ((MessageObject) inMessage).getMessage();
                }
            } catch (Exception ex) {
                // without the server's config file path there is no configuration to edit
                logger.error("Main146 Exception", ex);
                serverConfig = null;
                return;
            } finally {

                // Both streams and the socket are closed on every path; errors while closing are
                // ignored.
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    if (outputStream != null) {
                        outputStream.close();
                    }
                    if (socket != null) {
                        socket.close();
                    }

                } catch (Exception ex) {
                }

            }
        } else {

            // Servers reporting a number below 467, and failed queries, use the machine-wide local
            // config file instead.
            path = System.getProperty("fls.localapppath") + "/config/serverconfig.ini";

        }

        Properties defaultProps = new Properties();
        // Empty defaults; a missing file leaves serverConfig empty but not null, so the
        // configuration dialog still opens with no settings.
        serverConfig = new Properties(defaultProps);

        BufferedReader reader = null;

        boolean report = false;

        try {
            
            reader = new BufferedReader(new FileReader(path));
            serverConfig.load(reader);
            
            String str;
            // Renames legacy keys while keeping their values: Report becomes
            // Scheduled-Current-Usage-Report, ReportFile becomes
            // Scheduled-Current-Usage-Report-Text-File and ReportSchedule becomes
            // Scheduled-Current-Usage-Report-Schedule. Any rename sets report, so the file is
            // rewritten once in the new form.
            if (serverConfig.getProperty("Report") != null) {
                str = serverConfig.getProperty("Report");
                serverConfig.remove("Report");
                serverConfig.setProperty("Scheduled-Current-Usage-Report", str);
                report = true;
            }

            if (serverConfig.getProperty("ReportFile") != null) {
                str = serverConfig.getProperty("ReportFile");
                serverConfig.remove("ReportFile");
                serverConfig.setProperty("Scheduled-Current-Usage-Report-Text-File", str);
                report = true;
            }

            if (serverConfig.getProperty("ReportSchedule") != null) {
                str = serverConfig.getProperty("ReportSchedule");
                serverConfig.remove("ReportSchedule");
                serverConfig.setProperty("Scheduled-Current-Usage-Report-Schedule", str);
                report = true;
            }

            // Properties.store writes only key and value lines under a timestamp comment, so the
            // rewritten file loses its earlier comments and key order.
            if (report) {
                try {
                    FileOutputStream out = new FileOutputStream(new File(path));
                    serverConfig.store(out, null);
                    out.close();
                } catch (FileNotFoundException ex) {
                    logger.error("Main134", ex);
                } catch (IOException ex) {
                    logger.error("Main135", ex);
                }
            }

        } catch (FileNotFoundException ex) {
            
            
        } catch (IOException ex) {
            logger.error("Main110", ex);
        } finally {
            
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException ex) {
                
                logger.error("Main111", ex);
                
            }
        }
        
        // Publishes which file was read through the fls.configfile system property.
        System.setProperty("fls.configfile", path);
    }

    private static boolean isServerMessageClass(String name) {
        String n = name;
        while (n.startsWith("[")) {
            n = n.substring(1);
        }
        if (n.length() == 1) {
            return true;
        }
        if (n.startsWith("L") && n.endsWith(";")) {
            n = n.substring(1, n.length() - 1);
        }
        if (n.startsWith("com.license4j.")) {
            return true;
        }
        int dot = n.lastIndexOf('.');
        String pkg = dot < 0 ? "" : n.substring(0, dot);
        return pkg.equals("java.lang") || pkg.equals("java.util");
    }

    /**
     * Default layout of eight license and ten client columns, each 100 pixels wide and in model
     * order, so entry i of each order list is i.
     */
    private void initDefaultColumns() {

        licenseColumnWidths = new ArrayList();
        licenseColumnOrder = new ArrayList();
        licenseColumnWidths.add(100);
        licenseColumnWidths.add(100);
        licenseColumnWidths.add(100);
        licenseColumnWidths.add(100);
        licenseColumnWidths.add(100);
        licenseColumnWidths.add(100);
        licenseColumnWidths.add(100);
        licenseColumnWidths.add(100);
        for (int i = 0; i < 8; i++) {
            licenseColumnOrder.add(i);
        }

        clientColumnWidths = new ArrayList();
        clientColumnOrder = new ArrayList();
        clientColumnWidths.add(100);
        clientColumnWidths.add(100);
        clientColumnWidths.add(100);
        clientColumnWidths.add(100);
        clientColumnWidths.add(100);
        clientColumnWidths.add(100);
        clientColumnWidths.add(100);
        clientColumnWidths.add(100);
        clientColumnWidths.add(100);
        clientColumnWidths.add(100);
        for (int i = 0; i < 10; i++) {
            clientColumnOrder.add(i);
        }
    }

    /**
     * Overlays saved column settings onto the defaults and applies them to both tables. Each
     * setting is the text ArrayList.toString produced in saveWindowState, such as [100, 0, 120,
     * 100, 100, 100, 100, 100]; the brackets are cut off and the rest is split on comma plus
     * space. License settings count only with exactly eight entries, client settings with nine or
     * ten. Widths are applied first, hiding zero-width columns and unticking their menu items,
     * then columns are moved to their saved positions.
     */
    private void loadColumnSettings() {

        String columnWidthSetting1 = userConfig.getProperty("LicenseListColumnWidths");
        String columnOrderSetting1 = userConfig.getProperty("LicenseListColumnOrder");
        String columnWidthSetting2 = userConfig.getProperty("ClientListColumnWidths");
        String columnOrderSetting2 = userConfig.getProperty("ClientListColumnOrder");

        String[] columnSizes;

        if (columnWidthSetting1 != null && columnWidthSetting1.startsWith("[") && columnWidthSetting1.endsWith("]")) {
            // The text is cut at the first closing bracket; entries that fail to parse as integers
            // are skipped.
            columnSizes = columnWidthSetting1.substring(1, columnWidthSetting1.indexOf("]")).split(", ");

            if (columnSizes.length == 8) {
                licenseColumnWidths.clear();
                for (String str : columnSizes) {
                    try {
                        licenseColumnWidths.add(Integer.parseInt(str));
                    } catch (Exception ex) {
                    }
                }
            }
        }

        String[] columnIndexes;

        if (columnOrderSetting1 != null && columnOrderSetting1.startsWith("[") && columnOrderSetting1.endsWith("]")) {
            columnIndexes = columnOrderSetting1.substring(1, columnOrderSetting1.indexOf("]")).split(", ");

            if (columnIndexes.length == 8) {
                licenseColumnOrder.clear();
                for (String str : columnIndexes) {
                    try {
                        licenseColumnOrder.add(Integer.parseInt(str));
                    } catch (Exception ex) {
                    }
                }
            }
        }

        if (columnWidthSetting2 != null && columnWidthSetting2.startsWith("[") && columnWidthSetting2.endsWith("]")) {
            columnSizes = columnWidthSetting2.substring(1, columnWidthSetting2.indexOf("]")).split(", ");
            int i = 0;

            // settings with 9 client columns lack the fourth column; it is inserted hidden
            if (columnSizes.length == 9) {
                clientColumnWidths.clear();
                for (String str : columnSizes) {
                    try {
                        // Example: nine saved widths a through i become a, b, c, 0, d, e, f, g, h,
                        // i, so the fourth model column starts hidden and the others keep their
                        // saved widths.
                        if (i == 3) {
                            clientColumnWidths.add(0);
                        }
                        clientColumnWidths.add(Integer.parseInt(str));
                    } catch (Exception ex) {
                    }
                    i++;
                }

            } else if (columnSizes.length == 10) {
                clientColumnWidths.clear();
                for (String str : columnSizes) {
                    try {
                        clientColumnWidths.add(Integer.parseInt(str));
                    } catch (Exception ex) {
                    }
                }
            }
        }

        if (columnOrderSetting2 != null && columnOrderSetting2.startsWith("[") && columnOrderSetting2.endsWith("]")) {
            columnIndexes = columnOrderSetting2.substring(1, columnOrderSetting2.indexOf("]")).split(", ");
            int i = 0;
            if (columnIndexes.length == 9 || columnIndexes.length == 10) {
                clientColumnOrder.clear();
                for (String str : columnIndexes) {
                    try {
                        // A nine-entry order gets 3 inserted in fourth place, so [0, 1, 2, 3, 4,
                        // 5, 6, 7, 8] becomes [0, 1, 2, 3, 3, 4, 5, 6, 7, 8] and the inserted
                        // column and the one after it both target view position 3.
                        if (i == 3 && columnIndexes.length == 9) {
                            clientColumnOrder.add(3);
                        }
                        clientColumnOrder.add(Integer.parseInt(str));
                    } catch (Exception ex) {
                    }
                    i++;
                }
            }
        }

        // Check-box items for the header popups and the View menu, listed in model column order;
        // in the client lists item 10 sits at index 3, the model position of the IP_Addr column.
        ArrayList menuList1 = new ArrayList();
        ArrayList menuList2 = new ArrayList();
        ArrayList menuList3 = new ArrayList();
        ArrayList menuList4 = new ArrayList();

        menuList1.add(licensejCheckBoxMenuItem1);
        menuList1.add(licensejCheckBoxMenuItem2);
        menuList1.add(licensejCheckBoxMenuItem3);
        menuList1.add(licensejCheckBoxMenuItem4);
        menuList1.add(licensejCheckBoxMenuItem5);
        menuList1.add(licensejCheckBoxMenuItem6);
        menuList1.add(licensejCheckBoxMenuItem7);
        menuList1.add(licensejCheckBoxMenuItem8);

        menuList2.add(clientjCheckBoxMenuItem1);
        menuList2.add(clientjCheckBoxMenuItem2);
        menuList2.add(clientjCheckBoxMenuItem3);
        menuList2.add(clientjCheckBoxMenuItem10);
        menuList2.add(clientjCheckBoxMenuItem4);
        menuList2.add(clientjCheckBoxMenuItem5);
        menuList2.add(clientjCheckBoxMenuItem6);
        menuList2.add(clientjCheckBoxMenuItem7);
        menuList2.add(clientjCheckBoxMenuItem8);
        menuList2.add(clientjCheckBoxMenuItem9);

        menuList3.add(mlicensejCheckBoxMenuItem1);
        menuList3.add(mlicensejCheckBoxMenuItem2);
        menuList3.add(mlicensejCheckBoxMenuItem3);
        menuList3.add(mlicensejCheckBoxMenuItem4);
        menuList3.add(mlicensejCheckBoxMenuItem5);
        menuList3.add(mlicensejCheckBoxMenuItem6);
        menuList3.add(mlicensejCheckBoxMenuItem7);
        menuList3.add(mlicensejCheckBoxMenuItem8);

        menuList4.add(mclientjCheckBoxMenuItem1);
        menuList4.add(mclientjCheckBoxMenuItem2);
        menuList4.add(mclientjCheckBoxMenuItem3);
        menuList4.add(mclientjCheckBoxMenuItem10);
        menuList4.add(mclientjCheckBoxMenuItem4);
        menuList4.add(mclientjCheckBoxMenuItem5);
        menuList4.add(mclientjCheckBoxMenuItem6);
        menuList4.add(mclientjCheckBoxMenuItem7);
        menuList4.add(mclientjCheckBoxMenuItem8);
        menuList4.add(mclientjCheckBoxMenuItem9);

        TableColumnModel colModel1 = licenseListjTable.getColumnModel();
        TableColumnModel colModel2 = clientListjTable.getColumnModel();

        int len = colModel1.getColumnCount();
        int len2 = colModel2.getColumnCount();

        TableColumn col;
        int index1;
        // View columns are matched to model indices by header text, so each header must equal the
        // model's column name for that index.
        for (int i = 0; i < len; i++) {

            col = colModel1.getColumn(i);
            index1 = licenseListTableModel.findColumn(col.getHeaderValue().toString());

            // A saved width of 0 pins the column to zero width and unticks both its menu items;
            // any other width is applied with a minimum of 10 and a maximum of 500.
            if (((Integer) licenseColumnWidths.get(index1)).intValue() == 0) {

                col.setMinWidth(0);
                col.setMaxWidth(0);
                col.setPreferredWidth(0);
                ((JCheckBoxMenuItem) menuList1.get(index1)).setSelected(false);
                ((JCheckBoxMenuItem) menuList3.get(index1)).setSelected(false);
            } else {
                col.setMinWidth(10);
                col.setMaxWidth(500);
                col.setPreferredWidth((Integer) licenseColumnWidths.get(index1));
                ((JCheckBoxMenuItem) menuList1.get(index1)).setSelected(true);
                ((JCheckBoxMenuItem) menuList3.get(index1)).setSelected(true);
            }
        }

        for (int i = 0; i < len2; i++) {

            col = colModel2.getColumn(i);
            index1 = clientListTableModel.findColumn(col.getHeaderValue().toString());

            if (((Integer) clientColumnWidths.get(index1)).intValue() == 0) {

                col.setMinWidth(0);
                col.setMaxWidth(0);
                col.setPreferredWidth(0);
                ((JCheckBoxMenuItem) menuList2.get(index1)).setSelected(false);
                ((JCheckBoxMenuItem) menuList4.get(index1)).setSelected(false);
            } else {
                col.setMinWidth(10);
                col.setMaxWidth(500);
                col.setPreferredWidth((Integer) clientColumnWidths.get(index1));
                ((JCheckBoxMenuItem) menuList2.get(index1)).setSelected(true);
                ((JCheckBoxMenuItem) menuList4.get(index1)).setSelected(true);
            }
        }

        // moveColumn shifts every column between the old and new positions, so one pass can push a
        // column already placed out of its spot again; the pass over all columns is therefore
        // repeated three times.
        for (int i = 0; i < 3; i++) {

            for (int j = 0; j < len; j++) {

                col = colModel1.getColumn(j);
                index1 = licenseListTableModel.findColumn(col.getHeaderValue().toString());

                colModel1.moveColumn(j, (Integer) licenseColumnOrder.get(index1));

            }
        }

        for (int i = 0; i < 3; i++) {

            for (int j = 0; j < len2; j++) {

                col = colModel2.getColumn(j);
                index1 = clientListTableModel.findColumn(col.getHeaderValue().toString());

                colModel2.moveColumn(j, (Integer) clientColumnOrder.get(index1));

            }
        }
    }

    /**
     * The model index found from the header text is converted to a view index because columns may
     * have been reordered. Showing always sets a width of 100, not the width the column had before
     * it was hidden.
     */
    private void showLicenseColumn(String headername) {

        TableColumnModel colModel = licenseListjTable.getColumnModel();
        int index = licenseListTableModel.findColumn(headername);
        int index2 = licenseListjTable.convertColumnIndexToView(index);
        TableColumn col = colModel.getColumn(index2);
        col.setMinWidth(10);
        col.setMaxWidth(500);
        col.setPreferredWidth(100);
    }

    /**
     * Hiding sets minimum, maximum and preferred width to 0 but keeps the column in the column
     * model, so its position survives and saveWindowState records its width as 0.
     */
    private void hideLicenseColumn(String headername) {

        TableColumnModel colModel = licenseListjTable.getColumnModel();
        int index = licenseListTableModel.findColumn(headername);
        int index2 = licenseListjTable.convertColumnIndexToView(index);
        TableColumn col = colModel.getColumn(index2);
        col.setMinWidth(0);
        col.setMaxWidth(0);
        col.setPreferredWidth(0);
    }

    /**
     * Client-table counterpart of showLicenseColumn, package-level so the menu listener classes
     * can reach it.
     */
    final void showClientColumn(String headername) {

        TableColumnModel colModel = clientListjTable.getColumnModel();
        int index = clientListTableModel.findColumn(headername);
        int index2 = clientListjTable.convertColumnIndexToView(index);
        TableColumn col = colModel.getColumn(index2);
        col.setMinWidth(10);
        col.setMaxWidth(500);
        col.setPreferredWidth(100);
    }

    /**
     * Client-table counterpart of hideLicenseColumn.
     */
    final void hideClientColumn(String headername) {

        TableColumnModel colModel = clientListjTable.getColumnModel();
        int index = clientListTableModel.findColumn(headername);
        int index2 = clientListjTable.convertColumnIndexToView(index);
        TableColumn col = colModel.getColumn(index2);
        col.setMinWidth(0);
        col.setMaxWidth(0);
        col.setPreferredWidth(0);
    }

    /**
     * Forgets both selections and disables the actions that need a selected row; the popup items
     * bound to some of these menu items follow through the binding group.
     */
    public final void clearSelection() {

        // Flips the bottom panel back to its placeholder card only if the client table is the card
        // on screen, keeping secondTableShowing in step.
        if (secondTableShowing) {
            ((CardLayout) jPanel1.getLayout()).next(jPanel1);
            secondTableShowing = false;
            clientListjTable.getTableHeader().setVisible(true);
        }

        selectedLicense = null;
        selectedClient = null;

        deletejMenuItem.setEnabled(false);
        displaylicensejMenuItem.setEnabled(false);
        rejectjMenuItem.setEnabled(false);
        jMenu1.setEnabled(false);
        dropClientjMenuItem.setEnabled(false);
        droprejectClientjMenuItem.setEnabled(false);

    }

    /**
     * Resets the frame first and then tells the user, so the error message appears over a frame
     * already showing the not-connected state.
     */
    public final void onDisconnected() {

        disconnect();

        JOptionPane.showMessageDialog(this, localization.getProperty("GUI_disconnected"), localization.getProperty("Connection_Error_Title"), JOptionPane.ERROR_MESSAGE);

    }

    /**
     * Returns the frame to its not-connected state. It disposes every open JDialog of the
     * application, disables all server actions, cancels both clock timers, asks the refresh thread
     * to stop and clears the shared license list, address and port. calTimer1 and rt must exist,
     * which a successful connect ensures.
     */
    final void disconnect() {
        
        for (Window window : Window.getWindows()) {
            if (window instanceof JDialog) {
                JDialog dialog = (JDialog) window;
                dialog.dispose();
            }
        }

        selectedLicense = null;
        selectedClient = null;
        connectjMenuItem.setEnabled(true);
        disconnectjMenuItem.setEnabled(false);
        installlicensejMenuItem.setEnabled(false);
        deletejMenuItem.setEnabled(false);
        displaylicensejMenuItem.setEnabled(false);
        viewlicensejMenu.setEnabled(false);
        viewclientjMenu.setEnabled(false);
        serverconfigjMenuItem.setEnabled(false);
        displayhwidjMenuItem.setEnabled(false);
        displayServerVersionjMenuItem.setEnabled(false);
        saveUsageReportjMenuItem.setEnabled(false);
        saveUsageReportjMenuItem1.setEnabled(false);
        rejectjMenuItem.setEnabled(false);
        jMenu1.setEnabled(false);
        dropClientjMenuItem.setEnabled(false);
        droprejectClientjMenuItem.setEnabled(false);
        status1.setText(localization.getProperty("Not_Connected"));
        status2.setText("");
        calTimer1.cancel();
        calTimer2.stop();
        rt.requestStop();

        ((LicenseListTableModel) licenseListjTable.getModel()).fireTableDataChanged();
        ((ClientListTableModel) clientListjTable.getModel()).fireTableDataChanged();

        licenseList = new LicenseList();

        serverAddress = null;
        serverPort = 0;

        if (firstTableShowing) {
            ((CardLayout) jPanel3.getLayout()).next(jPanel3);
            firstTableShowing = true;
            licenseListjTable.getTableHeader().setVisible(true);
        }

        if (secondTableShowing) {
            ((CardLayout) jPanel1.getLayout()).next(jPanel1);
            secondTableShowing = true;
            clientListjTable.getTableHeader().setVisible(true);
        }

        // Both flags end false whatever the branches above set, matching the placeholder cards
        // that are now on screen.
        firstTableShowing = false;
        secondTableShowing = false;
    }

    /**
     * Lets other classes turn off the two client actions without touching the selected license.
     */
    protected final void disableClientMenuItems() {

        dropClientjMenuItem.setEnabled(false);
        droprejectClientjMenuItem.setEnabled(false);

    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        // Several popup items have their enabled state tied to a menu bar twin through READ_WRITE
        // auto-bindings, so code only enables or disables the menu bar item; the bindings take
        // effect when bind runs at the end of this method.
        bindingGroup = new org.jdesktop.beansbinding.BindingGroup();

        jPopupMenu1 = new javax.swing.JPopupMenu();
        jMenuItem1 = new javax.swing.JMenuItem();
        jMenuItem2 = new javax.swing.JMenuItem();
        jSeparator8 = new javax.swing.JPopupMenu.Separator();
        jMenuItem5 = new javax.swing.JMenuItem();
        jSeparator5 = new javax.swing.JPopupMenu.Separator();
        jMenuItem3 = new javax.swing.JMenuItem();
        jSeparator7 = new javax.swing.JPopupMenu.Separator();
        jMenu2 = new javax.swing.JMenu();
        popupsaveExcelFilejMenuItem = new javax.swing.JMenuItem();
        popupsaveRawDatajMenuItem = new javax.swing.JMenuItem();
        popupclearStatsjMenuItem = new javax.swing.JMenuItem();
        jPopupMenu2 = new javax.swing.JPopupMenu();
        jMenuItem4 = new javax.swing.JMenuItem();
        jMenuItem6 = new javax.swing.JMenuItem();
        licenseHeaderjPopupMenu = new javax.swing.JPopupMenu();
        licensejCheckBoxMenuItem1 = new javax.swing.JCheckBoxMenuItem();
        licensejCheckBoxMenuItem2 = new javax.swing.JCheckBoxMenuItem();
        licensejCheckBoxMenuItem3 = new javax.swing.JCheckBoxMenuItem();
        licensejCheckBoxMenuItem4 = new javax.swing.JCheckBoxMenuItem();
        licensejCheckBoxMenuItem5 = new javax.swing.JCheckBoxMenuItem();
        licensejCheckBoxMenuItem6 = new javax.swing.JCheckBoxMenuItem();
        licensejCheckBoxMenuItem7 = new javax.swing.JCheckBoxMenuItem();
        licensejCheckBoxMenuItem8 = new javax.swing.JCheckBoxMenuItem();
        clientHeaderjPopupMenu = new javax.swing.JPopupMenu();
        clientjCheckBoxMenuItem1 = new javax.swing.JCheckBoxMenuItem();
        clientjCheckBoxMenuItem2 = new javax.swing.JCheckBoxMenuItem();
        clientjCheckBoxMenuItem3 = new javax.swing.JCheckBoxMenuItem();
        clientjCheckBoxMenuItem10 = new javax.swing.JCheckBoxMenuItem();
        clientjCheckBoxMenuItem4 = new javax.swing.JCheckBoxMenuItem();
        clientjCheckBoxMenuItem5 = new javax.swing.JCheckBoxMenuItem();
        clientjCheckBoxMenuItem6 = new javax.swing.JCheckBoxMenuItem();
        clientjCheckBoxMenuItem7 = new javax.swing.JCheckBoxMenuItem();
        clientjCheckBoxMenuItem8 = new javax.swing.JCheckBoxMenuItem();
        clientjCheckBoxMenuItem9 = new javax.swing.JCheckBoxMenuItem();
        jSplitPane1 = new javax.swing.JSplitPane();
        jPanel3 = new javax.swing.JPanel();
        jPanel4 = new javax.swing.JPanel();
        jLabel2 = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        // The license model is built over the licenseList held at this moment, and the client
        // model below over this frame's clientList.
        licenseListjTable = new javax.swing.JTable(new LicenseListTableModel(licenseList));
        jPanel1 = new javax.swing.JPanel();
        jPanel2 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        jScrollPane2 = new javax.swing.JScrollPane();
        clientListjTable = new javax.swing.JTable(new ClientListTableModel(clientList));
        jPanel5 = new javax.swing.JPanel();
        status1 = new javax.swing.JLabel();
        status2 = new javax.swing.JLabel();
        jMenuBar1 = new javax.swing.JMenuBar();
        connectionjMenu = new javax.swing.JMenu();
        connectjMenuItem = new javax.swing.JMenuItem();
        disconnectjMenuItem = new javax.swing.JMenuItem();
        jSeparator2 = new javax.swing.JPopupMenu.Separator();
        exitjMenuItem = new javax.swing.JMenuItem();
        viewjMenu = new javax.swing.JMenu();
        viewlicensejMenu = new javax.swing.JMenu();
        mlicensejCheckBoxMenuItem1 = new javax.swing.JCheckBoxMenuItem();
        mlicensejCheckBoxMenuItem2 = new javax.swing.JCheckBoxMenuItem();
        mlicensejCheckBoxMenuItem3 = new javax.swing.JCheckBoxMenuItem();
        mlicensejCheckBoxMenuItem4 = new javax.swing.JCheckBoxMenuItem();
        mlicensejCheckBoxMenuItem5 = new javax.swing.JCheckBoxMenuItem();
        mlicensejCheckBoxMenuItem6 = new javax.swing.JCheckBoxMenuItem();
        mlicensejCheckBoxMenuItem7 = new javax.swing.JCheckBoxMenuItem();
        mlicensejCheckBoxMenuItem8 = new javax.swing.JCheckBoxMenuItem();
        viewclientjMenu = new javax.swing.JMenu();
        mclientjCheckBoxMenuItem1 = new javax.swing.JCheckBoxMenuItem();
        mclientjCheckBoxMenuItem2 = new javax.swing.JCheckBoxMenuItem();
        mclientjCheckBoxMenuItem3 = new javax.swing.JCheckBoxMenuItem();
        mclientjCheckBoxMenuItem10 = new javax.swing.JCheckBoxMenuItem();
        mclientjCheckBoxMenuItem4 = new javax.swing.JCheckBoxMenuItem();
        mclientjCheckBoxMenuItem5 = new javax.swing.JCheckBoxMenuItem();
        mclientjCheckBoxMenuItem6 = new javax.swing.JCheckBoxMenuItem();
        mclientjCheckBoxMenuItem7 = new javax.swing.JCheckBoxMenuItem();
        mclientjCheckBoxMenuItem8 = new javax.swing.JCheckBoxMenuItem();
        mclientjCheckBoxMenuItem9 = new javax.swing.JCheckBoxMenuItem();
        configurationjMenu = new javax.swing.JMenu();
        serverconfigjMenuItem = new javax.swing.JMenuItem();
        licensejMenu = new javax.swing.JMenu();
        installlicensejMenuItem = new javax.swing.JMenuItem();
        deletejMenuItem = new javax.swing.JMenuItem();
        jSeparator6 = new javax.swing.JPopupMenu.Separator();
        rejectjMenuItem = new javax.swing.JMenuItem();
        rejectjMenuItem1 = new javax.swing.JMenuItem();
        jSeparator3 = new javax.swing.JPopupMenu.Separator();
        displaylicensejMenuItem = new javax.swing.JMenuItem();
        jSeparator4 = new javax.swing.JPopupMenu.Separator();
        displayhwidjMenuItem = new javax.swing.JMenuItem();
        displayServerVersionjMenuItem = new javax.swing.JMenuItem();
        jSeparator1 = new javax.swing.JPopupMenu.Separator();
        saveUsageReportjMenuItem = new javax.swing.JMenuItem();
        saveUsageReportjMenuItem1 = new javax.swing.JMenuItem();
        jMenu1 = new javax.swing.JMenu();
        saveExcelFilejMenuItem = new javax.swing.JMenuItem();
        saveRawDatajMenuItem = new javax.swing.JMenuItem();
        clearStatsjMenuItem = new javax.swing.JMenuItem();
        clientjMenu = new javax.swing.JMenu();
        dropClientjMenuItem = new javax.swing.JMenuItem();
        droprejectClientjMenuItem = new javax.swing.JMenuItem();
        helpjMenu = new javax.swing.JMenu();
        aboutjMenuItem = new javax.swing.JMenuItem();

        // Each popup item repeats a menu bar action with its own listener instance that is given
        // this frame.
        jMenuItem1.setText(localization.getProperty("Instal_License_MenuItem"));

        org.jdesktop.beansbinding.Binding binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, installlicensejMenuItem, org.jdesktop.beansbinding.ELProperty.create("${enabled}"), jMenuItem1, org.jdesktop.beansbinding.BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);

        jMenuItem1.addActionListener(new InstallLicenseActionListener(this));
        jPopupMenu1.add(jMenuItem1);

        jMenuItem2.setText(localization.getProperty("Delete_License_MenuItem"));

        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, deletejMenuItem, org.jdesktop.beansbinding.ELProperty.create("${enabled}"), jMenuItem2, org.jdesktop.beansbinding.BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);

        jMenuItem2.addActionListener(new DeleteLicenseActionListener(this));
        jPopupMenu1.add(jMenuItem2);
        jPopupMenu1.add(jSeparator8);

        jMenuItem5.setText(localization.getProperty("AllowReject_MenuItem"));
        jMenuItem5.addActionListener(new AllowRejectActionListener(this));
        jPopupMenu1.add(jMenuItem5);
        jPopupMenu1.add(jSeparator5);

        jMenuItem3.setText(localization.getProperty("Display_License_MenuItem"));

        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, displaylicensejMenuItem, org.jdesktop.beansbinding.ELProperty.create("${enabled}"), jMenuItem3, org.jdesktop.beansbinding.BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);

        jMenuItem3.addActionListener(new MainJFrameViewLicenseActionListener(this));
        jPopupMenu1.add(jMenuItem3);
        jPopupMenu1.add(jSeparator7);

        jMenu2.setText(localization.getProperty("Usage_Statistics"));

        popupsaveExcelFilejMenuItem.setText(localization.getProperty("Save_Statistics_Excel_File"));
        popupsaveExcelFilejMenuItem.addActionListener(new SaveUsageReportListener(this));
        jMenu2.add(popupsaveExcelFilejMenuItem);

        popupsaveRawDatajMenuItem.setText(localization.getProperty("Save_Raw_Data_CSV_File"));
        popupsaveRawDatajMenuItem.addActionListener(new SaveRawUsageReportListener(this));
        jMenu2.add(popupsaveRawDatajMenuItem);

        popupclearStatsjMenuItem.setText(localization.getProperty("Clear_Statistics"));
        popupclearStatsjMenuItem.addActionListener(new MainJFrameDeleteOldRecordsActionListener(this));
        jMenu2.add(popupclearStatsjMenuItem);

        jPopupMenu1.add(jMenu2);

        jMenuItem4.setText(localization.getProperty("Drop_Client_Menuitem"));

        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, dropClientjMenuItem, org.jdesktop.beansbinding.ELProperty.create("${enabled}"), jMenuItem4, org.jdesktop.beansbinding.BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);

        jMenuItem4.addActionListener(new MainJFrameDropClientActionListener(this));
        jPopupMenu2.add(jMenuItem4);

        jMenuItem6.setText(localization.getProperty("Drop_Client_AllowReject_Menuitem"));

        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, droprejectClientjMenuItem, org.jdesktop.beansbinding.ELProperty.create("${enabled}"), jMenuItem6, org.jdesktop.beansbinding.BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);

        jMenuItem6.addActionListener(new MainJFrameDropClientAndShowRejectedActionListener(this));
        jPopupMenu2.add(jMenuItem6);

        // Header popup items start ticked; loadColumnSettings later unticks those whose saved
        // width is 0.
        licensejCheckBoxMenuItem1.setSelected(true);
        licensejCheckBoxMenuItem1.setText(localization.getProperty("License_ID"));
        licensejCheckBoxMenuItem1.addActionListener(new LicenseIdActionListener(this));
        licenseHeaderjPopupMenu.add(licensejCheckBoxMenuItem1);

        licensejCheckBoxMenuItem2.setSelected(true);
        licensejCheckBoxMenuItem2.setText(localization.getProperty("Product_Name"));
        licensejCheckBoxMenuItem2.addActionListener(new ProductNameActionListener(this));
        licenseHeaderjPopupMenu.add(licensejCheckBoxMenuItem2);

        licensejCheckBoxMenuItem3.setSelected(true);
        licensejCheckBoxMenuItem3.setText(localization.getProperty("Product_Edition"));
        licensejCheckBoxMenuItem3.addActionListener(new ProductEditionActionListener(this));
        licenseHeaderjPopupMenu.add(licensejCheckBoxMenuItem3);

        licensejCheckBoxMenuItem4.setSelected(true);
        licensejCheckBoxMenuItem4.setText(localization.getProperty("Product_Version"));
        licensejCheckBoxMenuItem4.addActionListener(new ProductVersionActionListener(this));
        licenseHeaderjPopupMenu.add(licensejCheckBoxMenuItem4);

        licensejCheckBoxMenuItem5.setSelected(true);
        licensejCheckBoxMenuItem5.setText(localization.getProperty("Issue_Date"));
        licensejCheckBoxMenuItem5.addActionListener(new IssueDateActionListener(this));
        licenseHeaderjPopupMenu.add(licensejCheckBoxMenuItem5);

        licensejCheckBoxMenuItem6.setSelected(true);
        licensejCheckBoxMenuItem6.setText(localization.getProperty("Expiry_Date"));
        licensejCheckBoxMenuItem6.addActionListener(new ExpiryDateActionListener(this));
        licenseHeaderjPopupMenu.add(licensejCheckBoxMenuItem6);

        licensejCheckBoxMenuItem7.setSelected(true);
        licensejCheckBoxMenuItem7.setText(localization.getProperty("License_in_Use"));
        licensejCheckBoxMenuItem7.addActionListener(new LicenseInUseActionListener(this));
        licenseHeaderjPopupMenu.add(licensejCheckBoxMenuItem7);

        licensejCheckBoxMenuItem8.setSelected(true);
        licensejCheckBoxMenuItem8.setText(localization.getProperty("License_Total_Usage"));
        licensejCheckBoxMenuItem8.addActionListener(new LicenseTotalUsageActionListener(this));
        licenseHeaderjPopupMenu.add(licensejCheckBoxMenuItem8);

        clientjCheckBoxMenuItem1.setSelected(true);
        clientjCheckBoxMenuItem1.setText(localization.getProperty("Instance_ID"));
        clientjCheckBoxMenuItem1.addActionListener(new InstanceIdActionListener(this));
        clientHeaderjPopupMenu.add(clientjCheckBoxMenuItem1);

        clientjCheckBoxMenuItem2.setSelected(true);
        clientjCheckBoxMenuItem2.setText(localization.getProperty("Username"));
        clientjCheckBoxMenuItem2.addActionListener(new UsernameActionListener(this));
        clientHeaderjPopupMenu.add(clientjCheckBoxMenuItem2);

        clientjCheckBoxMenuItem3.setSelected(true);
        clientjCheckBoxMenuItem3.setText(localization.getProperty("Host_Name"));
        clientjCheckBoxMenuItem3.addActionListener(new HostNameActionListener(this));
        clientHeaderjPopupMenu.add(clientjCheckBoxMenuItem3);

        // Item 10 is added fourth, between host name and additional info, matching the client
        // model's column order and the index used in loadColumnSettings.
        clientjCheckBoxMenuItem10.setSelected(true);
        clientjCheckBoxMenuItem10.setText(localization.getProperty("IP_Addr"));
        clientjCheckBoxMenuItem10.addActionListener(new IpAddrActionListener(this));
        clientHeaderjPopupMenu.add(clientjCheckBoxMenuItem10);

        clientjCheckBoxMenuItem4.setSelected(true);
        clientjCheckBoxMenuItem4.setText(localization.getProperty("Additional_Info"));
        clientjCheckBoxMenuItem4.addActionListener(new AdditionalInfoActionListener(this));
        clientHeaderjPopupMenu.add(clientjCheckBoxMenuItem4);

        clientjCheckBoxMenuItem5.setSelected(true);
        clientjCheckBoxMenuItem5.setText(localization.getProperty("Issue_Date"));
        clientjCheckBoxMenuItem5.addActionListener(new ClientIssueDateActionListener(this));
        clientHeaderjPopupMenu.add(clientjCheckBoxMenuItem5);

        clientjCheckBoxMenuItem6.setSelected(true);
        clientjCheckBoxMenuItem6.setText(localization.getProperty("Last_Connection"));
        clientjCheckBoxMenuItem6.addActionListener(new LastConnectionActionListener(this));
        clientHeaderjPopupMenu.add(clientjCheckBoxMenuItem6);

        clientjCheckBoxMenuItem7.setSelected(true);
        clientjCheckBoxMenuItem7.setText(localization.getProperty("Client_Current_Usage"));
        clientjCheckBoxMenuItem7.addActionListener(new ClientCurrentUsageActionListener(this));
        clientHeaderjPopupMenu.add(clientjCheckBoxMenuItem7);

        clientjCheckBoxMenuItem8.setSelected(true);
        clientjCheckBoxMenuItem8.setText(localization.getProperty("Client_Total_Usage"));
        clientjCheckBoxMenuItem8.addActionListener(new ClientTotalUsageActionListener(this));
        clientHeaderjPopupMenu.add(clientjCheckBoxMenuItem8);

        clientjCheckBoxMenuItem9.setSelected(true);
        clientjCheckBoxMenuItem9.setText(localization.getProperty("Used_Feature_List"));
        clientjCheckBoxMenuItem9.addActionListener(new UsedFeatureListActionListener(this));
        clientHeaderjPopupMenu.add(clientjCheckBoxMenuItem9);

        // Closing the window ends the JVM; the window listener added below receives this frame.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        // A fixed title that the constructor replaces with the localized Main_Window_Title.
        setTitle("License4J Floating License Server Manager");
        addWindowListener(new MainFrameWindowListener(this));

        jSplitPane1.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        jSplitPane1.setDividerLocation(250);
        jSplitPane1.setOrientation(javax.swing.JSplitPane.VERTICAL_SPLIT);
        jSplitPane1.setToolTipText("");
        jSplitPane1.setContinuousLayout(true);

        jPanel3.setBorder(BorderFactory.createEmptyBorder(1, 1, 10, 1));
        // Each half of the split pane is a CardLayout panel with card1 as a placeholder label and
        // card2 as the table; with only two cards, CardLayout.next always flips to the other one.
        jPanel3.setLayout(new java.awt.CardLayout());

        jPanel4.setBorder(BorderFactory.createTitledBorder(null, localization.getProperty("Installed_License_List_Title"), javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Tahoma", 1, 12))); // NOI18N
        jPanel4.setLayout(new java.awt.BorderLayout());

        jLabel2.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel2.setText(localization.getProperty("Installed_License_List_Empty_Panel"));
        jPanel4.add(jLabel2, java.awt.BorderLayout.CENTER);

        jPanel3.add(jPanel4, "card1");

        jScrollPane1.setBorder(BorderFactory.createTitledBorder(null, localization.getProperty("Installed_License_List_Title"), javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Tahoma", 1, 12))); // NOI18N
        // No horizontal scroll bar, so the license columns share the width of the viewport.
        jScrollPane1.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

        licenseListjTable.setDefaultRenderer(Object.class, new TableCellRendererLicenseList());
        // The constructor replaces this automatic sorter with one that uses DurationComparator for
        // column 7.
        licenseListjTable.setAutoCreateRowSorter(true);
        licenseListjTable.setDoubleBuffered(true);
        // Single selection, so at most one license row is selected at any time.
        licenseListjTable.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        licenseListjTable.setShowHorizontalLines(false);
        licenseListjTable.setShowVerticalLines(false);
        licenseListjTable.addMouseListener(new LicenseTableMouseListener(this));
        licenseListjTable.addKeyListener(new LicenseTableKeyListener(this));
        jScrollPane1.setViewportView(licenseListjTable);

        jPanel3.add(jScrollPane1, "card2");

        jSplitPane1.setTopComponent(jPanel3);

        jPanel1.setBorder(BorderFactory.createEmptyBorder(10, 1, 1, 1));
        jPanel1.setLayout(new java.awt.CardLayout());

        jPanel2.setBorder(BorderFactory.createTitledBorder(null, localization.getProperty("Running_Clients_Title"), javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Tahoma", 1, 12))); // NOI18N
        jPanel2.setLayout(new java.awt.BorderLayout());

        jLabel1.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel1.setText(localization.getProperty("Running_Clients_Empty_Panel"));
        jLabel1.setOpaque(true);
        jPanel2.add(jLabel1, java.awt.BorderLayout.CENTER);

        jPanel1.add(jPanel2, "card1");

        jScrollPane2.setBorder(BorderFactory.createTitledBorder(null, localization.getProperty("Running_Clients_Title"), javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Tahoma", 1, 12))); // NOI18N

        clientListjTable.setDefaultRenderer(Object.class, new TableCellRendererClientList());
        clientListjTable.setAutoCreateRowSorter(true);
        clientListjTable.setDoubleBuffered(true);
        clientListjTable.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        clientListjTable.setShowHorizontalLines(false);
        clientListjTable.setShowVerticalLines(false);
        clientListjTable.addMouseListener(new ClientTableMouseListener(this));
        clientListjTable.addKeyListener(new ClientTableKeyListener(this));

        jScrollPane2.setViewportView(clientListjTable);

        jPanel1.add(jScrollPane2, "card2");

        jSplitPane1.setBottomComponent(jPanel1);

        getContentPane().add(jSplitPane1, java.awt.BorderLayout.CENTER);

        jPanel5.setPreferredSize(new java.awt.Dimension(10, 40));

        status1.setForeground(new java.awt.Color(128, 128, 128));
        status1.setText(localization.getProperty("Not_Connected"));

        status2.setForeground(new java.awt.Color(128, 128, 128));
        status2.setText(" ");

        javax.swing.GroupLayout jPanel5Layout = new javax.swing.GroupLayout(jPanel5);
        jPanel5.setLayout(jPanel5Layout);
        // Status bar with status2 on the left and the connection text of status1 on the right,
        // separated by a gap that stretches with the window.
        jPanel5Layout.setHorizontalGroup(
            jPanel5Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel5Layout.createSequentialGroup()
                .addGap(15, 15, 15)
                .addComponent(status2)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 871, Short.MAX_VALUE)
                .addComponent(status1)
                .addGap(15, 15, 15))
        );
        jPanel5Layout.setVerticalGroup(
            jPanel5Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel5Layout.createSequentialGroup()
                .addGap(10, 10, 10)
                .addGroup(jPanel5Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(status1)
                    .addComponent(status2, javax.swing.GroupLayout.Alignment.TRAILING))
                .addGap(15, 15, 15))
        );

        getContentPane().add(jPanel5, java.awt.BorderLayout.SOUTH);

        jMenuBar1.setFont(new java.awt.Font("Monospaced", 0, 12)); // NOI18N

        connectionjMenu.setText(localization.getProperty("Connection_Menu"));

        connectjMenuItem.setText(localization.getProperty("Connect_MenuItem"));
        connectjMenuItem.addActionListener(new ConnectActionListener(this));
        connectionjMenu.add(connectjMenuItem);

        disconnectjMenuItem.setText(localization.getProperty("Disconnect_MenuItem"));
        // Every server-dependent action starts disabled; connectToServer and connectOnStartup
        // enable them once a connection exists.
        disconnectjMenuItem.setEnabled(false);
        disconnectjMenuItem.addActionListener(new DisconnectActionListener(this));
        connectionjMenu.add(disconnectjMenuItem);
        connectionjMenu.add(jSeparator2);

        exitjMenuItem.setText(localization.getProperty("Exit_MenuItem"));
        exitjMenuItem.addActionListener(new ExitActionListener(this));
        connectionjMenu.add(exitjMenuItem);

        jMenuBar1.add(connectionjMenu);

        viewjMenu.setText(localization.getProperty("View_Menu"));

        viewlicensejMenu.setText(localization.getProperty("View_License_Headers_Menu"));
        viewlicensejMenu.setEnabled(false);

        mlicensejCheckBoxMenuItem1.setSelected(true);
        mlicensejCheckBoxMenuItem1.setText(localization.getProperty("License_ID"));
        mlicensejCheckBoxMenuItem1.addActionListener(new ViewLicenseIdActionListener(this));
        viewlicensejMenu.add(mlicensejCheckBoxMenuItem1);

        mlicensejCheckBoxMenuItem2.setSelected(true);
        mlicensejCheckBoxMenuItem2.setText(localization.getProperty("Product_Name"));
        mlicensejCheckBoxMenuItem2.addActionListener(new ViewProductNameActionListener(this));
        viewlicensejMenu.add(mlicensejCheckBoxMenuItem2);

        mlicensejCheckBoxMenuItem3.setSelected(true);
        mlicensejCheckBoxMenuItem3.setText(localization.getProperty("Product_Edition"));
        mlicensejCheckBoxMenuItem3.addActionListener(new ViewProductEditionActionListener(this));
        viewlicensejMenu.add(mlicensejCheckBoxMenuItem3);

        mlicensejCheckBoxMenuItem4.setSelected(true);
        mlicensejCheckBoxMenuItem4.setText(localization.getProperty("Product_Version"));
        mlicensejCheckBoxMenuItem4.addActionListener(new ViewProductVersionActionListener(this));
        viewlicensejMenu.add(mlicensejCheckBoxMenuItem4);

        mlicensejCheckBoxMenuItem5.setSelected(true);
        mlicensejCheckBoxMenuItem5.setText(localization.getProperty("Issue_Date"));
        mlicensejCheckBoxMenuItem5.addActionListener(new ViewIssueDateActionListener(this));
        viewlicensejMenu.add(mlicensejCheckBoxMenuItem5);

        mlicensejCheckBoxMenuItem6.setSelected(true);
        mlicensejCheckBoxMenuItem6.setText(localization.getProperty("Expiry_Date"));
        mlicensejCheckBoxMenuItem6.addActionListener(new ViewExpiryDateActionListener(this));
        viewlicensejMenu.add(mlicensejCheckBoxMenuItem6);

        mlicensejCheckBoxMenuItem7.setSelected(true);
        mlicensejCheckBoxMenuItem7.setText(localization.getProperty("License_in_Use"));
        mlicensejCheckBoxMenuItem7.addActionListener(new ViewLicenseInUseActionListener(this));
        viewlicensejMenu.add(mlicensejCheckBoxMenuItem7);

        mlicensejCheckBoxMenuItem8.setSelected(true);
        mlicensejCheckBoxMenuItem8.setText(localization.getProperty("License_Total_Usage"));
        mlicensejCheckBoxMenuItem8.addActionListener(new ViewLicenseTotalUsageActionListener(this));
        viewlicensejMenu.add(mlicensejCheckBoxMenuItem8);

        viewjMenu.add(viewlicensejMenu);

        viewclientjMenu.setText(localization.getProperty("View_Client_Headers_Menu"));
        viewclientjMenu.setEnabled(false);

        mclientjCheckBoxMenuItem1.setSelected(true);
        mclientjCheckBoxMenuItem1.setText(localization.getProperty("Instance_ID"));
        mclientjCheckBoxMenuItem1.addActionListener(new ViewInstanceIdActionListener(this));
        viewclientjMenu.add(mclientjCheckBoxMenuItem1);

        mclientjCheckBoxMenuItem2.setSelected(true);
        mclientjCheckBoxMenuItem2.setText(localization.getProperty("Username"));
        mclientjCheckBoxMenuItem2.addActionListener(new ViewUsernameActionListener(this));
        viewclientjMenu.add(mclientjCheckBoxMenuItem2);

        mclientjCheckBoxMenuItem3.setSelected(true);
        mclientjCheckBoxMenuItem3.setText(localization.getProperty("Host_Name"));
        mclientjCheckBoxMenuItem3.addActionListener(new ViewHostNameActionListener(this));
        viewclientjMenu.add(mclientjCheckBoxMenuItem3);

        mclientjCheckBoxMenuItem10.setSelected(true);
        mclientjCheckBoxMenuItem10.setText(localization.getProperty("IP_Addr"));
        mclientjCheckBoxMenuItem10.addActionListener(new ViewIpAddrActionListener(this));
        viewclientjMenu.add(mclientjCheckBoxMenuItem10);

        mclientjCheckBoxMenuItem4.setSelected(true);
        mclientjCheckBoxMenuItem4.setText(localization.getProperty("Additional_Info"));
        mclientjCheckBoxMenuItem4.addActionListener(new ViewAdditionalInfoActionListener(this));
        viewclientjMenu.add(mclientjCheckBoxMenuItem4);

        mclientjCheckBoxMenuItem5.setSelected(true);
        mclientjCheckBoxMenuItem5.setText(localization.getProperty("Issue_Date"));
        mclientjCheckBoxMenuItem5.addActionListener(new ViewClientIssueDateActionListener(this));
        viewclientjMenu.add(mclientjCheckBoxMenuItem5);

        mclientjCheckBoxMenuItem6.setSelected(true);
        mclientjCheckBoxMenuItem6.setText(localization.getProperty("Last_Connection"));
        mclientjCheckBoxMenuItem6.addActionListener(new ViewLastConnectionActionListener(this));
        viewclientjMenu.add(mclientjCheckBoxMenuItem6);

        mclientjCheckBoxMenuItem7.setSelected(true);
        mclientjCheckBoxMenuItem7.setText(localization.getProperty("Client_Current_Usage"));
        mclientjCheckBoxMenuItem7.addActionListener(new ViewClientCurrentUsageActionListener(this));
        viewclientjMenu.add(mclientjCheckBoxMenuItem7);

        mclientjCheckBoxMenuItem8.setSelected(true);
        mclientjCheckBoxMenuItem8.setText(localization.getProperty("Client_Total_Usage"));
        mclientjCheckBoxMenuItem8.addActionListener(new ViewClientTotalUsageActionListener(this));
        viewclientjMenu.add(mclientjCheckBoxMenuItem8);

        mclientjCheckBoxMenuItem9.setSelected(true);
        mclientjCheckBoxMenuItem9.setText(localization.getProperty("Used_Feature_List"));
        mclientjCheckBoxMenuItem9.addActionListener(new ViewUsedFeatureListActionListener(this));
        viewclientjMenu.add(mclientjCheckBoxMenuItem9);

        viewjMenu.add(viewclientjMenu);

        jMenuBar1.add(viewjMenu);

        configurationjMenu.setText(localization.getProperty("Configuration_Menu"));

        serverconfigjMenuItem.setText(localization.getProperty("Server_Configuration_MenuItem"));
        serverconfigjMenuItem.setEnabled(false);
        serverconfigjMenuItem.addActionListener(new ServerConfigActionListener(this));
        configurationjMenu.add(serverconfigjMenuItem);

        jMenuBar1.add(configurationjMenu);

        licensejMenu.setText(localization.getProperty("License_Menu"));

        installlicensejMenuItem.setText(localization.getProperty("Instal_License_MenuItem"));
        installlicensejMenuItem.setEnabled(false);
        installlicensejMenuItem.addActionListener(new InstallLicenseActionListener(this));
        licensejMenu.add(installlicensejMenuItem);

        deletejMenuItem.setText(localization.getProperty("Delete_License_MenuItem"));
        deletejMenuItem.setEnabled(false);
        deletejMenuItem.addActionListener(new DeleteLicenseActionListener(this));
        licensejMenu.add(deletejMenuItem);
        licensejMenu.add(jSeparator6);

        rejectjMenuItem.setText(localization.getProperty("AllowReject_MenuItem"));
        rejectjMenuItem.setEnabled(false);
        rejectjMenuItem.addActionListener(new AllowRejectActionListener(this));
        licensejMenu.add(rejectjMenuItem);

        rejectjMenuItem1.setText(localization.getProperty("ImportAllowReject_MenuItem"));
        // The import item is never disabled, so it is available before a connection exists.
        rejectjMenuItem1.addActionListener(new ImportAllowRejectActionListener(this));
        licensejMenu.add(rejectjMenuItem1);
        licensejMenu.add(jSeparator3);

        displaylicensejMenuItem.setText(localization.getProperty("Display_License_MenuItem"));
        displaylicensejMenuItem.setEnabled(false);
        displaylicensejMenuItem.addActionListener(new DisplayLicenseActionListener(this));
        licensejMenu.add(displaylicensejMenuItem);
        licensejMenu.add(jSeparator4);

        displayhwidjMenuItem.setText(localization.getProperty("Display_HardwareID_MenuItem"));
        displayhwidjMenuItem.setEnabled(false);
        displayhwidjMenuItem.addActionListener(new DisplayHardwareIdActionListener(this));
        licensejMenu.add(displayhwidjMenuItem);

        displayServerVersionjMenuItem.setText(localization.getProperty("Display_ServerVersion_MenuItem"));
        displayServerVersionjMenuItem.setEnabled(false);
        displayServerVersionjMenuItem.addActionListener(new DisplayServerVersionActionListener(this));
        licensejMenu.add(displayServerVersionjMenuItem);
        licensejMenu.add(jSeparator1);

        saveUsageReportjMenuItem.setText(localization.getProperty("Report_MenuItem1"));
        saveUsageReportjMenuItem.setEnabled(false);
        saveUsageReportjMenuItem.addActionListener(new SaveTextUsageReportActionListener(this));
        licensejMenu.add(saveUsageReportjMenuItem);

        saveUsageReportjMenuItem1.setText(localization.getProperty("Report_MenuItem2"));
        saveUsageReportjMenuItem1.setEnabled(false);
        saveUsageReportjMenuItem1.addActionListener(new SaveHtmlUsageReportActionListener(this));
        licensejMenu.add(saveUsageReportjMenuItem1);

        jMenu1.setText(localization.getProperty("Usage_Statistics"));
        jMenu1.setEnabled(false);

        saveExcelFilejMenuItem.setText(localization.getProperty("Save_Statistics_Excel_File"));
        saveExcelFilejMenuItem.addActionListener(new SaveUsageReportListener(this));
        jMenu1.add(saveExcelFilejMenuItem);

        saveRawDatajMenuItem.setText(localization.getProperty("Save_Raw_Data_CSV_File"));
        saveRawDatajMenuItem.addActionListener(new MainJFrameSaveRawUsageReportActionListener(this));
        jMenu1.add(saveRawDatajMenuItem);

        clearStatsjMenuItem.setText(localization.getProperty("Clear_Statistics"));
        clearStatsjMenuItem.addActionListener(new MainJFrameDeleteOldRecordsActionListener(this));
        jMenu1.add(clearStatsjMenuItem);

        licensejMenu.add(jMenu1);

        jMenuBar1.add(licensejMenu);

        clientjMenu.setText(localization.getProperty("Client_Menu"));

        dropClientjMenuItem.setText(localization.getProperty("Drop_Client_Menuitem"));
        dropClientjMenuItem.setEnabled(false);
        dropClientjMenuItem.addActionListener(new MainJFrameDropClientActionListener(this));
        clientjMenu.add(dropClientjMenuItem);

        droprejectClientjMenuItem.setText(localization.getProperty("Drop_Client_AllowReject_Menuitem"));
        droprejectClientjMenuItem.setEnabled(false);
        droprejectClientjMenuItem.addActionListener(new MainJFrameDropClientAndShowRejectedActionListener(this));
        clientjMenu.add(droprejectClientjMenuItem);

        jMenuBar1.add(clientjMenu);

        helpjMenu.setText(localization.getProperty("Help_Menu"));

        aboutjMenuItem.setText(localization.getProperty("About_MenuItem"));
        aboutjMenuItem.addActionListener(new AboutActionListener(this));
        helpjMenu.add(aboutjMenuItem);

        jMenuBar1.add(helpjMenu);

        setJMenuBar(jMenuBar1);

        // Activates the bindings created above; until this call the popup items do not follow
        // their menu bar twins.
        bindingGroup.bind();

        pack();
    }

    /**
     * Updates the license selection after a click, when e is set, or an arrow key, when e is null
     * and the table's own selected row is used. A right click also opens the license popup and a
     * double click opens the license viewer. Choosing a different license clears the selected
     * client and points the client table at that license's client list, and the first selection
     * flips the bottom panel from its placeholder to the client table.
     */
    private void selectLicenseRow(MouseEvent e) {

        int row = 0;

        if (e != null) {

            java.awt.Point p = e.getPoint();
            row = licenseListjTable.rowAtPoint(p);

        } else {
            row = licenseListjTable.getSelectedRow();
        }

        // below the last row, or no row selected
        if (row < 0) {
            return;
        }

        // A click on a row that is not yet selected selects it first, so the popup and the viewer
        // act on the row under the pointer.
        if (licenseListjTable.getSelectedRow() != row) {
            licenseListjTable.getSelectionModel().setSelectionInterval(row, row);
        }

        if (e != null && SwingUtilities.isRightMouseButton(e)) {

            if (licenseListjTable.getSelectedRowCount() < 2) {
                licenseListjTable.getSelectionModel().setSelectionInterval(row, row);

            }

            jPopupMenu1.show(e.getComponent(), e.getX(), e.getY());
        }

        LicenseListTableModel model = (LicenseListTableModel) licenseListjTable.getModel();

        // The view row is converted to a model row because the table may be sorted.
        FloatingLicense license = model.getLicense(licenseListjTable.convertRowIndexToModel(row));

        // Selecting the license that is already selected keeps the client table data and
        // selectedClient as they are.
        if (selectedLicense == null || (selectedLicense != null && selectedLicense.getLicenseID() != license.getLicenseID())) {

            selectedClient = null;
            selectedLicense = license;
            ((ClientListTableModel) clientListjTable.getModel()).setData(license.getClientList());
            ((ClientListTableModel) clientListjTable.getModel()).fireTableDataChanged();

        }

        deletejMenuItem.setEnabled(true);
        displaylicensejMenuItem.setEnabled(true);
        rejectjMenuItem.setEnabled(true);
        jMenu1.setEnabled(true);

        // Client actions stay enabled only while a client row is still selected.
        if (clientListjTable.getSelectedRow() == -1) {
            dropClientjMenuItem.setEnabled(false);
            droprejectClientjMenuItem.setEnabled(false);
        }

        if (!secondTableShowing) {
            ((CardLayout) jPanel1.getLayout()).next(jPanel1);
            secondTableShowing = true;
            clientListjTable.getTableHeader().setVisible(true);

        }

        // Runs after the selection has been updated, so viewLicense reads the row that was just
        // double-clicked.
        if (e != null && e.getClickCount() == 2) {

            viewLicense();

        }
    }

    /**
     * Sets selectedClient from the clicked or keyboard-selected client row and enables both drop
     * actions, opening the client popup on a right click. For a click, the row under the pointer
     * becomes the selection before it is read.
     */
    private void selectClientRow(MouseEvent e) {

        int row = 0;

        if (e != null) {

            java.awt.Point p = e.getPoint();
            row = clientListjTable.rowAtPoint(p);

            if (clientListjTable.getSelectedRow() != row) {
                clientListjTable.getSelectionModel().setSelectionInterval(row, row);

            }

        } else {
            row = clientListjTable.getSelectedRow();
        }

        // below the last row, or no row selected
        if (row < 0) {
            return;
        }

        // convertRowIndexToModel maps the sorted view row back to the model row before the client
        // is fetched.
        selectedClient = ((ClientListTableModel) clientListjTable.getModel()).getClient(clientListjTable.convertRowIndexToModel(row));

        dropClientjMenuItem.setEnabled(true);
        droprejectClientjMenuItem.setEnabled(true);

        if (e != null && SwingUtilities.isRightMouseButton(e)) {

            if (clientListjTable.getSelectedRowCount() < 2) {
                clientListjTable.getSelectionModel().setSelectionInterval(row, row);

            }

            jPopupMenu2.show(e.getComponent(), e.getX(), e.getY());
        }

    }

    /**
     * Asks for a license file through the chooser filtered to the l4j extension; on approval it
     * remembers the folder, starts InstallLicenseWorker and shows the progress dialog with the
     * installing message, while cancelling does nothing.
     */
    final void installLicense() {

        ff.setExtension("l4j");
        ff.setDescription(localization.getProperty("License4J_License_File"));

        jFileChooser1.setMultiSelectionEnabled(false);
        jFileChooser1.setFileSelectionMode(JFileChooser.FILES_ONLY);
        jFileChooser1.setCurrentDirectory(lastDirectory);

        int state = jFileChooser1.showOpenDialog(this);

        if (state == JFileChooser.APPROVE_OPTION) {

            lastDirectory = jFileChooser1.getCurrentDirectory();

            new InstallLicenseWorker(this).execute();
            progressDialog.setMessage(localization.getProperty("Installing_License"));
            progressDialog.setVisible(true);

        }
    }

    /**
     * Only OK goes ahead; Cancel or closing the confirmation returns before DeleteLicenseWorker is
     * started.
     */
    final void deleteLicense() {

        int n = JOptionPane.showConfirmDialog(this, localization.getProperty("Will_Delete_License"), localization.getProperty("Delete_License"), JOptionPane.OK_CANCEL_OPTION);

        if (n == JOptionPane.CANCEL_OPTION || n == JOptionPane.CLOSED_OPTION) {
            return;
        }

        new DeleteLicenseWorker(this).execute();
        progressDialog.setMessage(localization.getProperty("Deleting_License"));
        progressDialog.setVisible(true);

    }

    /**
     * Parses the license text of the selected row into a LicenseRecord and shows it in
     * LicenseViewJDialog. A row must be selected, which holds whenever the display action is
     * enabled or a row was double-clicked. A LicenseSecurityException during parsing is only
     * logged and no dialog appears.
     */
    final void viewLicense() {

        LicenseListTableModel model = (LicenseListTableModel) licenseListjTable.getModel();

        FloatingLicense fl = model.getLicense(licenseListjTable.convertRowIndexToModel(licenseListjTable.getSelectedRow()));

        LicenseRecord license;
        try {

            license = new LicenseRecord(fl.getLicenseText(), null);
            new LicenseViewJDialog(this, license, fl).setVisible(true);

        } catch (LicenseSecurityException ex) {
            logger.error("Main116", ex);
        }

    }

    /**
     * Asks for confirmation and starts DropClientWorker; dropandreject records only that the user
     * confirmed, not whether the drop succeeded.
     */
    final void dropClient() {

        int n = JOptionPane.showConfirmDialog(this, localization.getProperty("Will_Drop_Client"), localization.getProperty("Will_Drop_Client_Title"), JOptionPane.OK_CANCEL_OPTION);

        if (n == JOptionPane.CANCEL_OPTION || n == JOptionPane.CLOSED_OPTION) {
            dropandreject = false;
            return;
        }

        dropandreject = true;

        new DropClientWorker(this).execute();
        progressDialog.setMessage(localization.getProperty("Client_Dropping"));
        progressDialog.setVisible(true);

    }

    final void showRejectedClients() {

        new RejectedClientListJDialog(this, null).setVisible(true);

    }

    /**
     * The selected client is copied before dropClient runs, so the rejected-client dialog receives
     * the client chosen when the action started even if selectedClient changes during the drop.
     */
    final void dropClientAndShowRejected() {

        FloatingClient selClient = selectedClient;

        dropClient();

        if (dropandreject) {
            new RejectedClientListJDialog(this, selClient).setVisible(true);
        }

    }

    /**
     * Saves the window size and both column layouts into the per-user settings and writes
     * guiconfig.ini. For each view position i it finds the model column by header text and records
     * that column's current width and i as its position; dragging the License ID column to third
     * place stores 2 at index 0 of the order list. Hidden columns are stored with width 0, and
     * write errors are only logged.
     */
    final void saveWindowState() {

        userConfig.setProperty("MainWindowH", String.valueOf(this.getHeight()));
        userConfig.setProperty("MainWindowW", String.valueOf(this.getWidth()));

        TableColumnModel colModel1 = licenseListjTable.getColumnModel();
        TableColumnModel colModel2 = clientListjTable.getColumnModel();

        int len = colModel1.getColumnCount();
        int len2 = colModel2.getColumnCount();

        TableColumn col;
        int index1;
        for (int i = 0; i < len; i++) {

            col = colModel1.getColumn(i);
            index1 = licenseListTableModel.findColumn(col.getHeaderValue().toString());

            licenseColumnWidths.set(index1, col.getPreferredWidth());

            licenseColumnOrder.set(index1, i);
        }

        for (int i = 0; i < len2; i++) {

            col = colModel2.getColumn(i);
            index1 = clientListTableModel.findColumn(col.getHeaderValue().toString());

            clientColumnWidths.set(index1, col.getPreferredWidth());

            clientColumnOrder.set(index1, i);
        }

        userConfig.setProperty("LicenseListColumnWidths", licenseColumnWidths.toString());
        userConfig.setProperty("LicenseListColumnOrder", licenseColumnOrder.toString());
        userConfig.setProperty("ClientListColumnWidths", clientColumnWidths.toString());
        userConfig.setProperty("ClientListColumnOrder", clientColumnOrder.toString());

        try {
            
            FileOutputStream out = new FileOutputStream(new File(System.getProperty("fls.localuserpath") + "/config/guiconfig.ini"));
            // Properties.store writes only the entries set on userConfig itself, so bundled
            // defaults are not copied into the file.
            userConfig.store(out, null);
            out.close();
            
        } catch (FileNotFoundException ex) {
            logger.error("Main124", ex);
        } catch (IOException ex) {
            logger.error("Main125", ex);
        }

    }

    final void saveUsageReport() {

        UsageStatisticsJDialog dialog = new UsageStatisticsJDialog(this);

        String str;

        if ((str = dialog.showDialog()) != null) {

            int days = 0;
            int months = 0;
            boolean concurrent = false;
            boolean withUsers = false;
            String hours = null;

            if (str.startsWith("days:")) {
                days = Integer.parseInt(str.substring(5, str.indexOf("@")));
            } else if (str.startsWith("months:")) {
                months = Integer.parseInt(str.substring(7, str.indexOf("@")));
            }

            if (str.contains("@2@")) {
                withUsers = true;
            } else if (str.contains("@3,")) {
                concurrent = true;
                hours = str.substring(str.indexOf("@3,") + 3, str.lastIndexOf("@"));
            }

            // Everything after the last @ is the path, so the path itself must not contain an @.
            String path = str.substring(str.lastIndexOf("@") + 1, str.length());

            File file = new File(path);

            new ExportExcelWorker(this, days, withUsers, concurrent, months, hours, file).execute();
            progressDialog.setVisible(true);

        }

        // A garbage collection is requested whether or not an export was started.
        System.gc();

    }

    /**
     * Asks for an age in days and runs DeleteOldRecordsWorker with it. Cancelling the input
     * returns null and does nothing, while text that is not an integer or lies outside 0 to 9999
     * shows an error and starts no worker.
     */
    final void deleteOldRecords() {

        String str;

        if ((str = JOptionPane.showInputDialog(this, localization.getProperty("delete_old_records"), localization.getProperty("number_of_days"), JOptionPane.QUESTION_MESSAGE)) != null) {

            int days = 0;

            try {

                days = Integer.parseInt(str);

            } catch (NumberFormatException ex) {

                JOptionPane.showMessageDialog(this, localization.getProperty("number_of_days_between"), localization.getProperty("input_error"), JOptionPane.ERROR_MESSAGE);

                return;
            }

            if (days < 0 || days > 9999) {

                JOptionPane.showMessageDialog(this, localization.getProperty("number_of_days_between"), localization.getProperty("input_error"), JOptionPane.ERROR_MESSAGE);
                return;

            }

            new DeleteOldRecordsWorker(this, days).execute();
            progressDialog.setVisible(true);

        }

    }

    final void saveRawUsageReport() {

        RawUsageStatisticsJDialog dialog = new RawUsageStatisticsJDialog(this);

        String str;

        if ((str = dialog.showDialog()) != null) {

            int days = 0;

            if (str.startsWith("days:")) {
                days = Integer.parseInt(str.substring(5, str.indexOf("@")));
            }

            String path = str.substring(str.lastIndexOf("@") + 1, str.length());

            File file = new File(path);

            new ExportCsvWorker(this, days, file).execute();
            progressDialog.setVisible(true);

        }

        System.gc();

    }

    /**
     * Builds a new cell style for the statistics sheet: bold 10-point Calibri in black, solid
     * white fill, vertical centering and thin 50 percent grey borders on all four sides. A
     * non-null dataFormat such as d-mmm-yyyy is registered through createDataFormat and applied,
     * while null keeps the general format. Each call adds a new style and font to the workbook.
     */
    static XSSFCellStyle createBorderedCellStyle(XSSFWorkbook wb, String dataFormat) {

        XSSFCellStyle style = wb.createCellStyle();

        XSSFFont font = wb.createFont();
        font.setBold(true);
        font.setFontName("Calibri");
        font.setColor(IndexedColors.BLACK.getIndex());
        font.setFontHeightInPoints((short) 10);
        style.setFont(font);

        if (dataFormat != null) {
            
            XSSFDataFormat fmt = wb.createDataFormat();
            style.setDataFormat(fmt.getFormat(dataFormat));

        }

        style.setFillForegroundColor(new XSSFColor(Color.WHITE));
        style.setFillPattern(FillPatternType.SOLID_FOREGROUND);
        style.setVerticalAlignment(VerticalAlignment.CENTER);

        style.setBorderRight(BorderStyle.THIN);
        style.setRightBorderColor(IndexedColors.GREY_50_PERCENT.getIndex());
        style.setBorderLeft(BorderStyle.THIN);
        style.setLeftBorderColor(IndexedColors.GREY_50_PERCENT.getIndex());
        style.setBorderTop(BorderStyle.THIN);
        style.setTopBorderColor(IndexedColors.GREY_50_PERCENT.getIndex());
        style.setBorderBottom(BorderStyle.THIN);
        style.setBottomBorderColor(IndexedColors.GREY_50_PERCENT.getIndex());

        return style;
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {

        // On Windows machine-wide data goes into a Floating License Server folder under
        // ALLUSERSPROFILE, placed under its Application Data subfolder when that exists; elsewhere
        // the working folder is used.
        if (System.getProperty("os.name").toLowerCase(Locale.US).startsWith("windows")) {
            localAppPath = System.getenv("ALLUSERSPROFILE") + File.separator + "Floating License Server";

            if (new File(System.getenv("ALLUSERSPROFILE") + File.separator + "Application Data").exists()) {
                localAppPath = System.getenv("ALLUSERSPROFILE") + File.separator + "Application Data" + File.separator + "Floating License Server";
            }
        } else {
            localAppPath = ".";
        }

        // Per-user data goes under LOCALAPPDATA, or APPDATA when that variable is unset, on
        // Windows, and into a hidden .Floating License Server folder in the home directory
        // elsewhere.
        if (System.getProperty("os.name").toLowerCase(Locale.US).startsWith("windows")) {
            if (System.getenv("LOCALAPPDATA") != null) {
                userDataPath = System.getenv("LOCALAPPDATA") + File.separator + "Floating License Server";
            } else {
                userDataPath = System.getenv("APPDATA") + File.separator + "Floating License Server";
            }
            new File(System.getenv("ALLUSERSPROFILE") + File.separator + "Application Data").exists();

        } else {
            userDataPath = System.getProperty("user.home") + File.separator + ".Floating License Server";
        }

        // Published before the frame exists, since the constructor and loadServerConfigFile build
        // their paths from these properties.
        System.setProperty("fls.localapppath", localAppPath);
        System.setProperty("fls.localuserpath", userDataPath);

        File dir = new File(userDataPath);

        // mkdir creates only one level, so the user folder is made before its config and logs
        // subfolders.
        if (!dir.exists()) {
            dir.mkdir();
        }

        File configDir = new File(userDataPath + "/config");

        if (!configDir.exists()) {
            configDir.mkdir();
        }

        File logsDir = new File(userDataPath + "/logs");

        if (!logsDir.exists()) {
            logsDir.mkdir();
        }

        try {
            
            Properties props = new Properties();
            // Logging is configured from the bundled guilog4j.properties once the logs folder
            // exists.
            props.load(MainJFrame.class.getResourceAsStream("resources/guilog4j.properties"));
            PropertyConfigurator.configure(props);
            
        } catch (IOException ex) {
            logger.error("Main118", ex);
        }

        try {

            String version;

            if (System.getProperty("os.name").toLowerCase(java.util.Locale.US).startsWith("windows")) {

                // While the JGoodies Windows look and feel is installed, an os.version starting
                // with 10 is replaced by 6.3, and the real value is restored afterwards; other
                // versions pass through unchanged.
                version = System.getProperty("os.version");
                
                if (version.startsWith("10")) {
                    System.setProperty("os.version", "6.3");
                }

                // Fixed Tahoma fonts, 11-point plain, 12-point plain and 11-point bold, replace
                // the platform's font choice.
                UIManager.put("Windows.fontPolicy", FontPolicies.createFixedPolicy(FontSets.createDefaultFontSet(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 11), new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 12), new java.awt.Font("Tahoma", java.awt.Font.BOLD, 11))));

                UIManager.setLookAndFeel("com.jgoodies.looks.windows.WindowsLookAndFeel");
                
                
                if (version.startsWith("10")) {
                    System.setProperty("os.version", version);
                }

            } else {

                // Other systems get the JGoodies Plastic 3D look with the ExperienceBlue theme and
                // the same fixed fonts.
                PlasticLookAndFeel.setFontPolicy(FontPolicies.createFixedPolicy(FontSets.createDefaultFontSet(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 11), new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 12), new java.awt.Font("Tahoma", java.awt.Font.BOLD, 11))));

                PlasticLookAndFeel.setPlasticTheme(new ExperienceBlue());
                UIManager.setLookAndFeel(new Plastic3DLookAndFeel());

            }

        } catch (Exception ex) {
            // A failed look and feel setup is only logged, and Swing keeps the look it already
            // had.
            logger.error("Main121", ex);
        }

        // The frame is built on the event dispatch thread by MainFrameLauncher, after the look and
        // feel is set so new components use it.
        java.awt.EventQueue.invokeLater(new MainFrameLauncher());

    }

    /**
     * Shows or hides the License ID column to match the header popup item and sets its View menu
     * twin to the same state. setSelected fires no action event, so the twin's own handler does
     * not run in turn. Every license and client handler below follows this pattern for its own
     * column.
     */
    final void licensejCheckBoxMenuItem1ActionPerformed() {

        if (licensejCheckBoxMenuItem1.isSelected()) {
            showLicenseColumn(localization.getProperty("License_ID"));
            mlicensejCheckBoxMenuItem1.setSelected(true);
        } else {
            hideLicenseColumn(localization.getProperty("License_ID"));
            mlicensejCheckBoxMenuItem1.setSelected(false);
        }
    }

    final void licensejCheckBoxMenuItem2ActionPerformed() {

        if (licensejCheckBoxMenuItem2.isSelected()) {
            showLicenseColumn(localization.getProperty("Product_Name"));
            mlicensejCheckBoxMenuItem2.setSelected(true);
        } else {
            hideLicenseColumn(localization.getProperty("Product_Name"));
            mlicensejCheckBoxMenuItem2.setSelected(false);
        }
    }

    final void licensejCheckBoxMenuItem3ActionPerformed() {

        if (licensejCheckBoxMenuItem3.isSelected()) {
            showLicenseColumn(localization.getProperty("Product_Edition"));
            mlicensejCheckBoxMenuItem3.setSelected(true);
        } else {
            hideLicenseColumn(localization.getProperty("Product_Edition"));
            mlicensejCheckBoxMenuItem3.setSelected(false);
        }
    }

    final void licensejCheckBoxMenuItem4ActionPerformed() {

        if (licensejCheckBoxMenuItem4.isSelected()) {
            showLicenseColumn(localization.getProperty("Product_Version"));
            mlicensejCheckBoxMenuItem4.setSelected(true);
        } else {
            hideLicenseColumn(localization.getProperty("Product_Version"));
            mlicensejCheckBoxMenuItem4.setSelected(false);
        }
    }

    final void licensejCheckBoxMenuItem5ActionPerformed() {

        if (licensejCheckBoxMenuItem5.isSelected()) {
            showLicenseColumn(localization.getProperty("Issue_Date"));
            mlicensejCheckBoxMenuItem5.setSelected(true);
        } else {
            hideLicenseColumn(localization.getProperty("Issue_Date"));
            mlicensejCheckBoxMenuItem5.setSelected(false);
        }
    }

    final void licensejCheckBoxMenuItem6ActionPerformed() {

        if (licensejCheckBoxMenuItem6.isSelected()) {
            showLicenseColumn(localization.getProperty("Expiry_Date"));
            mlicensejCheckBoxMenuItem6.setSelected(true);
        } else {
            hideLicenseColumn(localization.getProperty("Expiry_Date"));
            mlicensejCheckBoxMenuItem6.setSelected(false);
        }
    }

    final void licensejCheckBoxMenuItem7ActionPerformed() {

        if (licensejCheckBoxMenuItem7.isSelected()) {
            showLicenseColumn(localization.getProperty("License_in_Use"));
            mlicensejCheckBoxMenuItem7.setSelected(true);
        } else {
            hideLicenseColumn(localization.getProperty("License_in_Use"));
            mlicensejCheckBoxMenuItem7.setSelected(false);
        }
    }

    final void licensejCheckBoxMenuItem8ActionPerformed() {

        if (licensejCheckBoxMenuItem8.isSelected()) {
            showLicenseColumn(localization.getProperty("License_Total_Usage"));
            mlicensejCheckBoxMenuItem8.setSelected(true);
        } else {
            hideLicenseColumn(localization.getProperty("License_Total_Usage"));
            mlicensejCheckBoxMenuItem8.setSelected(false);
        }
    }

    /**
     * Client-table version of the same pattern, finding the column by the localized Instance_ID
     * header text.
     */
    final void clientjCheckBoxMenuItem1ActionPerformed() {

        if (clientjCheckBoxMenuItem1.isSelected()) {
            showClientColumn(localization.getProperty("Instance_ID"));
            mclientjCheckBoxMenuItem1.setSelected(true);
        } else {
            hideClientColumn(localization.getProperty("Instance_ID"));
            mclientjCheckBoxMenuItem1.setSelected(false);
        }
    }

    final void clientjCheckBoxMenuItem2ActionPerformed() {

        if (clientjCheckBoxMenuItem2.isSelected()) {
            showClientColumn(localization.getProperty("Username"));
            mclientjCheckBoxMenuItem2.setSelected(true);
        } else {
            hideClientColumn(localization.getProperty("Username"));
            mclientjCheckBoxMenuItem2.setSelected(false);
        }
    }

    final void clientjCheckBoxMenuItem3ActionPerformed() {

        if (clientjCheckBoxMenuItem3.isSelected()) {
            showClientColumn(localization.getProperty("Host_Name"));
            mclientjCheckBoxMenuItem3.setSelected(true);
        } else {
            hideClientColumn(localization.getProperty("Host_Name"));
            mclientjCheckBoxMenuItem3.setSelected(false);
        }
    }

    /**
     * The IP_Addr column is model column 3, the one loadColumnSettings inserts hidden when older
     * nine-column settings are loaded.
     */
    final void clientjCheckBoxMenuItem10ActionPerformed() {

        if (clientjCheckBoxMenuItem10.isSelected()) {
            showClientColumn(localization.getProperty("IP_Addr"));
            mclientjCheckBoxMenuItem10.setSelected(true);
        } else {
            hideClientColumn(localization.getProperty("IP_Addr"));
            mclientjCheckBoxMenuItem10.setSelected(false);
        }
    }

    final void clientjCheckBoxMenuItem4ActionPerformed() {

        if (clientjCheckBoxMenuItem4.isSelected()) {
            showClientColumn(localization.getProperty("Additional_Info"));
            mclientjCheckBoxMenuItem4.setSelected(true);
        } else {
            hideClientColumn(localization.getProperty("Additional_Info"));
            mclientjCheckBoxMenuItem4.setSelected(false);
        }
    }

    final void clientjCheckBoxMenuItem5ActionPerformed() {

        if (clientjCheckBoxMenuItem5.isSelected()) {
            showClientColumn(localization.getProperty("Issue_Date"));
            mclientjCheckBoxMenuItem5.setSelected(true);
        } else {
            hideClientColumn(localization.getProperty("Issue_Date"));
            mclientjCheckBoxMenuItem5.setSelected(false);
        }
    }

    final void clientjCheckBoxMenuItem6ActionPerformed() {

        if (clientjCheckBoxMenuItem6.isSelected()) {
            showClientColumn(localization.getProperty("Last_Connection"));
            mclientjCheckBoxMenuItem6.setSelected(true);
        } else {
            hideClientColumn(localization.getProperty("Last_Connection"));
            mclientjCheckBoxMenuItem6.setSelected(false);
        }
    }

    final void clientjCheckBoxMenuItem7ActionPerformed() {

        if (clientjCheckBoxMenuItem7.isSelected()) {
            showClientColumn(localization.getProperty("Client_Current_Usage"));
            mclientjCheckBoxMenuItem7.setSelected(true);
        } else {
            hideClientColumn(localization.getProperty("Client_Current_Usage"));
            mclientjCheckBoxMenuItem7.setSelected(false);
        }
    }

    final void clientjCheckBoxMenuItem8ActionPerformed() {

        if (clientjCheckBoxMenuItem8.isSelected()) {
            showClientColumn(localization.getProperty("Client_Total_Usage"));
            mclientjCheckBoxMenuItem8.setSelected(true);
        } else {
            hideClientColumn(localization.getProperty("Client_Total_Usage"));
            mclientjCheckBoxMenuItem8.setSelected(false);
        }
    }

    final void clientjCheckBoxMenuItem9ActionPerformed() {

        if (clientjCheckBoxMenuItem9.isSelected()) {
            showClientColumn(localization.getProperty("Used_Feature_List"));
            mclientjCheckBoxMenuItem9.setSelected(true);
        } else {
            hideClientColumn(localization.getProperty("Used_Feature_List"));
            mclientjCheckBoxMenuItem9.setSelected(false);
        }
    }

    /**
     * Connects without a dialog when ConnectStartup is yes in any letter case and ServerAddress
     * and Port are both non-blank, with Port parsing as an integer exactly as written; surrounding
     * spaces in Port make parseInt fail and skip the connect. ConnectWorker runs while the
     * progress dialog is shown, and success is judged afterwards by serverAddress and serverPort
     * being set.
     */
    final void connectOnStartup() {

        String address = userConfig.getProperty("ServerAddress");
        String port = userConfig.getProperty("Port");
        String connectStartup = userConfig.getProperty("ConnectStartup");

        if (connectStartup != null && connectStartup.trim().compareToIgnoreCase("yes") == 0) {

            if (address != null && !address.trim().isEmpty() && port != null && !port.trim().isEmpty()) {

                try {
                    Integer.parseInt(port);
                } catch (NumberFormatException ex) {
                    return;
                }

                SwingWorker worker = new ConnectWorker(this, address, port);
                worker.execute();
                progressDialog.setMessage(localization.getProperty("Connecting"));
                progressDialog.setVisible(true);

                // A worker still running once the dialog has closed is cancelled with interruption
                // allowed.
                if (!worker.isDone()) {
                    worker.cancel(true);
                }

                // Same success test and setup as connectToServer: table card, refresh thread, menu
                // states, status text and both timers.
                if (serverAddress != null && serverPort != 0) {

                    if (!firstTableShowing) {
                        ((CardLayout) jPanel3.getLayout()).next(jPanel3);
                        firstTableShowing = true;
                        licenseListjTable.getTableHeader().setVisible(true);
                    }

                    rt = new TableRefreshThread(this, licenseListjTable, clientListjTable, serverAddress, serverPort);
                    rt.start();

                    selectedLicense = null;
                    selectedClient = null;

                    connectjMenuItem.setEnabled(false);
                    disconnectjMenuItem.setEnabled(true);
                    installlicensejMenuItem.setEnabled(true);
                    deletejMenuItem.setEnabled(false);
                    rejectjMenuItem.setEnabled(false);
                    jMenu1.setEnabled(false);
                    viewlicensejMenu.setEnabled(true);
                    viewclientjMenu.setEnabled(true);
                    serverconfigjMenuItem.setEnabled(true);
                    displayhwidjMenuItem.setEnabled(true);
                    displayServerVersionjMenuItem.setEnabled(true);
                    saveUsageReportjMenuItem.setEnabled(true);
                    saveUsageReportjMenuItem1.setEnabled(true);
                    dropClientjMenuItem.setEnabled(false);
                    droprejectClientjMenuItem.setEnabled(false);
                    status1.setText(localization.getProperty("Connected_to") + " " + serverAddress + ":" + serverPort);

                    // A daemon timer thread, so it does not keep the JVM alive; the first server
                    // time sync runs at once and then every 10 seconds.
                    calTimer1 = new Timer("timer server time", true);
                    calTimer1.schedule(new ServerTimeSyncTask(), 0L, 10000L);
                    calTimer2.start();
                }
            }
        }
    }

    final void licenseTableMouseClicked(MouseEvent e) {

        selectLicenseRow(e);

    }

    final void licenseTableKeyReleased(KeyEvent e) {

        // Only the up and down arrows, including the keypad ones, update the selection, using the
        // row the table has already moved to when the key is released.
        if (e.getKeyCode() == KeyEvent.VK_UP || e.getKeyCode() == KeyEvent.VK_DOWN || e.getKeyCode() == KeyEvent.VK_KP_UP
                || e.getKeyCode() == KeyEvent.VK_KP_DOWN) {
            selectLicenseRow(null);
        }
    }

    final void clientTableMouseClicked(MouseEvent e) {

        selectClientRow(e);

    }

    final void clientTableKeyReleased(KeyEvent e) {

        if (e.getKeyCode() == KeyEvent.VK_UP || e.getKeyCode() == KeyEvent.VK_DOWN || e.getKeyCode() == KeyEvent.VK_KP_UP
                || e.getKeyCode() == KeyEvent.VK_KP_DOWN) {
            selectClientRow(null);
        }
    }

    /**
     * Opens the connect dialog; once it returns, a set serverAddress and a non-zero serverPort are
     * the sign that the frame should switch to the connected state.
     */
    final void connectToServer() {

        new ConnectLicenseServerJDialog(this).setVisible(true);

        if (serverAddress != null && serverPort != 0) {

            // Shows the license table card only if the placeholder is still on screen, keeping
            // firstTableShowing in step with the CardLayout.
            if (!firstTableShowing) {
                ((CardLayout) jPanel3.getLayout()).next(jPanel3);
                firstTableShowing = true;
                licenseListjTable.getTableHeader().setVisible(true);
            }

            // A new refresh thread is created for every connect, given both tables and the new
            // address and port.
            rt = new TableRefreshThread(this, licenseListjTable, clientListjTable, serverAddress, serverPort);
            rt.start();

            selectedLicense = null;
            selectedClient = null;

            // Connect is disabled and server actions enabled, while license and client actions
            // stay off until a row is selected.
            connectjMenuItem.setEnabled(false);
            disconnectjMenuItem.setEnabled(true);
            installlicensejMenuItem.setEnabled(true);
            deletejMenuItem.setEnabled(false);
            rejectjMenuItem.setEnabled(false);
            jMenu1.setEnabled(false);
            viewlicensejMenu.setEnabled(true);
            viewclientjMenu.setEnabled(true);
            serverconfigjMenuItem.setEnabled(true);
            displayhwidjMenuItem.setEnabled(true);
            displayServerVersionjMenuItem.setEnabled(true);
            saveUsageReportjMenuItem.setEnabled(true);
            saveUsageReportjMenuItem1.setEnabled(true);
            dropClientjMenuItem.setEnabled(false);
            droprejectClientjMenuItem.setEnabled(false);
            // The status text is the localized prefix followed by host:port.
            status1.setText(localization.getProperty("Connected_to") + " " + serverAddress + ":" + serverPort);

            calTimer1 = new Timer("timer server time", true);
            calTimer1.schedule(new ServerTimeSyncTask(), 0L, 10000L);
            calTimer2.start();
        }
    }

    /**
     * Disconnects only after OK; Cancel or closing the confirmation leaves the connection as it
     * is.
     */
    final void confirmDisconnect() {

        int n = JOptionPane.showConfirmDialog(this, localization.getProperty("Will_Disconnect"), localization.getProperty("Disconnect"), JOptionPane.OK_CANCEL_OPTION);

        if (n == JOptionPane.CANCEL_OPTION || n == JOptionPane.CLOSED_OPTION) {
            return;
        }

        disconnect();

    }

    /**
     * Writes window and column state before ending the JVM with status 0.
     */
    final void exitApplication() {

        saveWindowState();
        System.exit(0);

    }

    /**
     * View menu handlers mirror the popup handlers: each shows or hides its column and ticks or
     * unticks the header popup twin.
     */
    final void mlicensejCheckBoxMenuItem1ActionPerformed() {

        if (mlicensejCheckBoxMenuItem1.isSelected()) {
            showLicenseColumn(localization.getProperty("License_ID"));
            licensejCheckBoxMenuItem1.setSelected(true);
        } else {
            hideLicenseColumn(localization.getProperty("License_ID"));
            licensejCheckBoxMenuItem1.setSelected(false);
        }
    }

    final void mlicensejCheckBoxMenuItem2ActionPerformed() {

        if (mlicensejCheckBoxMenuItem2.isSelected()) {
            showLicenseColumn(localization.getProperty("Product_Name"));
            licensejCheckBoxMenuItem2.setSelected(true);
        } else {
            hideLicenseColumn(localization.getProperty("Product_Name"));
            licensejCheckBoxMenuItem2.setSelected(false);
        }
    }

    final void mlicensejCheckBoxMenuItem3ActionPerformed() {

        if (mlicensejCheckBoxMenuItem3.isSelected()) {
            showLicenseColumn(localization.getProperty("Product_Edition"));
            licensejCheckBoxMenuItem3.setSelected(true);
        } else {
            hideLicenseColumn(localization.getProperty("Product_Edition"));
            licensejCheckBoxMenuItem3.setSelected(false);
        }
    }

    final void mlicensejCheckBoxMenuItem4ActionPerformed() {

        if (mlicensejCheckBoxMenuItem4.isSelected()) {
            showLicenseColumn(localization.getProperty("Product_Version"));
            licensejCheckBoxMenuItem4.setSelected(true);
        } else {
            hideLicenseColumn(localization.getProperty("Product_Version"));
            licensejCheckBoxMenuItem4.setSelected(false);
        }
    }

    final void mlicensejCheckBoxMenuItem5ActionPerformed() {

        if (mlicensejCheckBoxMenuItem5.isSelected()) {
            showLicenseColumn(localization.getProperty("Issue_Date"));
            licensejCheckBoxMenuItem5.setSelected(true);
        } else {
            hideLicenseColumn(localization.getProperty("Issue_Date"));
            licensejCheckBoxMenuItem5.setSelected(false);
        }
    }

    final void mlicensejCheckBoxMenuItem6ActionPerformed() {

        if (mlicensejCheckBoxMenuItem6.isSelected()) {
            showLicenseColumn(localization.getProperty("Expiry_Date"));
            licensejCheckBoxMenuItem6.setSelected(true);
        } else {
            hideLicenseColumn(localization.getProperty("Expiry_Date"));
            licensejCheckBoxMenuItem6.setSelected(false);
        }
    }

    final void mlicensejCheckBoxMenuItem7ActionPerformed() {

        if (mlicensejCheckBoxMenuItem7.isSelected()) {
            showLicenseColumn(localization.getProperty("License_in_Use"));
            licensejCheckBoxMenuItem7.setSelected(true);
        } else {
            hideLicenseColumn(localization.getProperty("License_in_Use"));
            licensejCheckBoxMenuItem7.setSelected(false);
        }
    }

    final void mlicensejCheckBoxMenuItem8ActionPerformed() {

        if (mlicensejCheckBoxMenuItem8.isSelected()) {
            showLicenseColumn(localization.getProperty("License_Total_Usage"));
            licensejCheckBoxMenuItem8.setSelected(true);
        } else {
            hideLicenseColumn(localization.getProperty("License_Total_Usage"));
            licensejCheckBoxMenuItem8.setSelected(false);
        }
    }

    /**
     * Client View menu counterpart, which keeps clientjCheckBoxMenuItem1 in step.
     */
    final void mclientjCheckBoxMenuItem1ActionPerformed() {

        if (mclientjCheckBoxMenuItem1.isSelected()) {
            showClientColumn(localization.getProperty("Instance_ID"));
            clientjCheckBoxMenuItem1.setSelected(true);
        } else {
            hideClientColumn(localization.getProperty("Instance_ID"));
            clientjCheckBoxMenuItem1.setSelected(false);
        }
    }

    final void mclientjCheckBoxMenuItem2ActionPerformed() {

        if (mclientjCheckBoxMenuItem2.isSelected()) {
            showClientColumn(localization.getProperty("Username"));
            clientjCheckBoxMenuItem2.setSelected(true);
        } else {
            hideClientColumn(localization.getProperty("Username"));
            clientjCheckBoxMenuItem2.setSelected(false);
        }
    }

    final void mclientjCheckBoxMenuItem3ActionPerformed() {

        if (mclientjCheckBoxMenuItem3.isSelected()) {
            showClientColumn(localization.getProperty("Host_Name"));
            clientjCheckBoxMenuItem3.setSelected(true);
        } else {
            hideClientColumn(localization.getProperty("Host_Name"));
            clientjCheckBoxMenuItem3.setSelected(false);
        }
    }

    final void mclientjCheckBoxMenuItem10ActionPerformed() {

        if (mclientjCheckBoxMenuItem10.isSelected()) {
            showClientColumn(localization.getProperty("IP_Addr"));
            clientjCheckBoxMenuItem10.setSelected(true);
        } else {
            hideClientColumn(localization.getProperty("IP_Addr"));
            clientjCheckBoxMenuItem10.setSelected(false);
        }
    }

    final void mclientjCheckBoxMenuItem4ActionPerformed() {

        if (mclientjCheckBoxMenuItem4.isSelected()) {
            showClientColumn(localization.getProperty("Additional_Info"));
            clientjCheckBoxMenuItem4.setSelected(true);
        } else {
            hideClientColumn(localization.getProperty("Additional_Info"));
            clientjCheckBoxMenuItem4.setSelected(false);
        }
    }

    final void mclientjCheckBoxMenuItem5ActionPerformed() {

        if (mclientjCheckBoxMenuItem5.isSelected()) {
            showClientColumn(localization.getProperty("Issue_Date"));
            clientjCheckBoxMenuItem5.setSelected(true);
        } else {
            hideClientColumn(localization.getProperty("Issue_Date"));
            clientjCheckBoxMenuItem5.setSelected(false);
        }
    }

    final void mclientjCheckBoxMenuItem6ActionPerformed() {

        if (mclientjCheckBoxMenuItem6.isSelected()) {
            showClientColumn(localization.getProperty("Last_Connection"));
            clientjCheckBoxMenuItem6.setSelected(true);
        } else {
            hideClientColumn(localization.getProperty("Last_Connection"));
            clientjCheckBoxMenuItem6.setSelected(false);
        }
    }

    final void mclientjCheckBoxMenuItem7ActionPerformed() {

        if (mclientjCheckBoxMenuItem7.isSelected()) {
            showClientColumn(localization.getProperty("Client_Current_Usage"));
            clientjCheckBoxMenuItem7.setSelected(true);
        } else {
            hideClientColumn(localization.getProperty("Client_Current_Usage"));
            clientjCheckBoxMenuItem7.setSelected(false);
        }
    }

    final void mclientjCheckBoxMenuItem8ActionPerformed() {

        if (mclientjCheckBoxMenuItem8.isSelected()) {
            showClientColumn(localization.getProperty("Client_Total_Usage"));
            clientjCheckBoxMenuItem8.setSelected(true);
        } else {
            hideClientColumn(localization.getProperty("Client_Total_Usage"));
            clientjCheckBoxMenuItem8.setSelected(false);
        }
    }

    final void mclientjCheckBoxMenuItem9ActionPerformed() {

        if (mclientjCheckBoxMenuItem9.isSelected()) {
            showClientColumn(localization.getProperty("Used_Feature_List"));
            clientjCheckBoxMenuItem9.setSelected(true);
        } else {
            hideClientColumn(localization.getProperty("Used_Feature_List"));
            clientjCheckBoxMenuItem9.setSelected(false);
        }
    }

    final void openServerConfiguration() {

        String hostName = null;

        try {
            hostName = InetAddress.getLocalHost().getHostName();
        } catch (Exception ex) {
        }

        // the server configuration can only be edited on the server machine
        if (!serverAddress.equalsIgnoreCase("localhost") && !serverAddress.startsWith("127.") && (hostName == null || !serverAddress.equalsIgnoreCase(hostName))) {

            JOptionPane.showMessageDialog(parent, localization.getProperty("Config_Error_Message"), localization.getProperty("Information"), JOptionPane.INFORMATION_MESSAGE);
            return;

        }

        // loadServerConfigFile sets serverConfig to null when the socket exchange fails, which is
        // reported here as a connection error.
        loadServerConfigFile();

        if (serverConfig == null) {
            JOptionPane.showMessageDialog(parent, localization.getProperty("Connection_Error_Text"), localization.getProperty("Connection_Error_Title"), JOptionPane.ERROR_MESSAGE);
            return;
        }

        new ServerConfigJDialog(this).setVisible(true);

    }

    /**
     * Imports allow and reject rules from a UTF-8 CSV file and passes them to
     * SaveAllowRejectWorker. Each row holds a flag, user, host, IP and space-separated license
     * IDs. Rules are grouped by license ID: the first row naming an ID creates an entry with its
     * client and flag, later rows naming it only add their client. For example rows 1,userA,,,5 7
     * and 0,userB,,,5 give an entry for 5 flagged true with both clients and one for 7 with userA.
     */
    final void importAllowRejectList() {

        JFileChooser chooser = new JFileChooser();
        chooser.setMultiSelectionEnabled(false);
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);

        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {

            ArrayList entries = new ArrayList();

            File selectedFile = chooser.getSelectedFile();

            try (CSVReader csvReader = new CSVReader(new InputStreamReader(new FileInputStream(selectedFile), "UTF-8"))) {

                List rows = csvReader.readAll();

                for (int i = 0; i < rows.size(); i++) {

                    String[] columns = (String[]) rows.get(i);

                    ClientBuilder builder = new ClientBuilder();

                    // An empty user, host or IP cell leaves that part of the client unset on the
                    // builder.
                    if (!columns[1].isEmpty()) {
                        builder.setUser(columns[1]);
                    }

                    if (!columns[2].isEmpty()) {
                        builder.setHost(columns[2]);
                    }

                    if (!columns[3].isEmpty()) {
                        builder.setIp(columns[3]);
                    }

                    AllowRejectEntry entry = null;

                    // Only 0 and 1 are flags, read as false and true; any other value leaves entry
                    // null, so the row's license IDs are ignored.
                    if (!columns[0].isEmpty()) {
                        if (columns[0].compareToIgnoreCase("0") == 0) {
                            entry = new AllowRejectEntry(builder.build(), false);
                        } else if (columns[0].compareToIgnoreCase("1") == 0) {
                            entry = new AllowRejectEntry(builder.build(), true);
                        }
                    }

                    // column 4 holds space separated license ids
                    if (!columns[4].isEmpty()) {

                        StringTokenizer tokenizer = new StringTokenizer(columns[4], " ");

                        while (tokenizer.hasMoreTokens()) {

                            String token = tokenizer.nextToken();

                            try {

                                // A token that is not a number is skipped on its own; the row's
                                // other IDs still count.
                                long licenseId = Long.parseLong(token);

                                if (entry != null) {

                                    // One row entry is reused for every ID on the row, so a new
                                    // group gets its own copy holding that ID, and stored groups
                                    // are not changed by later setLicenseId calls.
                                    entry.setLicenseId(licenseId);

                                    boolean found = false;

                                    // Linear search over the groups built so far; a group keeps
                                    // the flag of the first row that named its ID, and later rows
                                    // only add clients.
                                    for (int j = 0; j < entries.size() && !found; j++) {
                                        if (((AllowRejectEntry) entries.get(j)).getLicenseId() == entry.getLicenseId()) {
                                            ((AllowRejectEntry) entries.get(j)).addClient(entry.getClient());
                                            found = true;
                                        }
                                    }

                                    if (!found) {
                                        AllowRejectEntry copy = new AllowRejectEntry(entry.getClient(), entry.getAllowRejectFlag());
                                        copy.setLicenseId(entry.getLicenseId());
                                        entries.add(copy);
                                    }
                                }

                            } catch (Exception ex) {
                            }
                        }
                    }
                }

            } catch (Exception ex) {
                // a list cut short by a bad row or a read error is not sent
                logger.error("ABCX 01", ex);
                JOptionPane.showMessageDialog(this, localization.getProperty("AllowReject_Not_Imported"), localization.getProperty("input_error"), JOptionPane.ERROR_MESSAGE);
                return;
            }

            new SaveAllowRejectWorker(this, entries).execute();
            progressDialog.setMessage(localization.getProperty("Saving_data"));
            progressDialog.setVisible(true);

        }
    }

    final void displayHardwareId() {

        new DisplayHardwareIDJDialog(this).setVisible(true);

    }

    final void displayServerVersion() {

        new ServerVersionWorker(this).execute();
        progressDialog.setVisible(true);

    }

    /**
     * Writes the text usage report for the current license list. The chosen name gets .txt
     * appended unless it already ends in .txt or .TXT, so report becomes report.txt. ReportWriter
     * is called with 1 for this format; any failure is logged and shown with its message, and
     * success shows a saved notice.
     */
    final void saveTextUsageReport() {

        ff.setExtension("txt");
        ff.setDescription(localization.getProperty("Text_File"));

        jFileChooser1.setMultiSelectionEnabled(false);
        jFileChooser1.setFileSelectionMode(JFileChooser.FILES_ONLY);
        jFileChooser1.setCurrentDirectory(lastDirectory);

        if (jFileChooser1.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {

            lastDirectory = jFileChooser1.getCurrentDirectory();

            try {

                String absolutePath = jFileChooser1.getSelectedFile().getAbsolutePath();

                if (!absolutePath.endsWith(".txt") && !absolutePath.endsWith(".TXT")) {
                    absolutePath = absolutePath + ".txt";
                }

                // Any existing file with that name is deleted before the report is written.
                FileUtils.deleteQuietly(new File(absolutePath));

                File file = new File(absolutePath);

                ReportWriter.writeReport(serverAddress, String.valueOf(serverPort), licenseList, file, 1, localization);

            } catch (Exception ex) {
                logger.error("Main117", ex);
                JOptionPane.showMessageDialog(this, localization.getProperty("Report_Not_Saved") + "\n" + ex.getLocalizedMessage(), localization.getProperty("Not_Exported"), JOptionPane.ERROR_MESSAGE);
                return;
            }

            JOptionPane.showMessageDialog(this, localization.getProperty("Report_License_Usage") + " " + localization.getProperty("Saved") + ".", localization.getProperty("Saved"), JOptionPane.INFORMATION_MESSAGE);

        }
    }

    /**
     * HTML counterpart of saveTextUsageReport: .html is appended unless the name ends in .html or
     * .HTML, and ReportWriter is called with 2.
     */
    final void saveHtmlUsageReport() {

        ff.setExtension("html");
        ff.setDescription(localization.getProperty("HTML_File"));

        jFileChooser1.setMultiSelectionEnabled(false);
        jFileChooser1.setFileSelectionMode(JFileChooser.FILES_ONLY);
        jFileChooser1.setCurrentDirectory(lastDirectory);

        if (jFileChooser1.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {

            lastDirectory = jFileChooser1.getCurrentDirectory();

            try {

                String absolutePath = jFileChooser1.getSelectedFile().getAbsolutePath();

                if (!absolutePath.endsWith(".html") && !absolutePath.endsWith(".HTML")) {
                    absolutePath = absolutePath + ".html";
                }

                FileUtils.deleteQuietly(new File(absolutePath));

                File file = new File(absolutePath);

                ReportWriter.writeReport(serverAddress, String.valueOf(serverPort), licenseList, file, 2, localization);

            } catch (Exception ex) {
                logger.error("Main133", ex);
                JOptionPane.showMessageDialog(this, localization.getProperty("Report_Not_Saved") + "\n" + ex.getLocalizedMessage(), localization.getProperty("Not_Exported"), JOptionPane.ERROR_MESSAGE);
                return;
            }

            JOptionPane.showMessageDialog(this, localization.getProperty("Report_License_Usage") + " " + localization.getProperty("Saved") + ".", localization.getProperty("Saved"), JOptionPane.INFORMATION_MESSAGE);

        }
    }

    final void showAbout() {

        new AboutJDialog(this).setVisible(true);

    }

    /**
     * Writes one statistics table to an xlsx file with Apache POI. The first non-null table in the
     * order usage, per-user usage, concurrent is used, with 2, the table's own count, or 3
     * columns. Sheet row 0 is a merged title with the ID of selectedLicense, which must be set,
     * and table row i goes to sheet row i+1. Table row 0 is copied as header text, column 0 below
     * it is parsed as dates and every other cell as a number, with null written as 0.
     */
    static void writeStatisticsWorkbook(UsageTimeTable usageTable, UserUsageTimeTable userUsageTable, ConcurrentUsageTable concurrentTable, File file) {

        XSSFWorkbook workbook = new XSSFWorkbook();
        XSSFSheet sheet = workbook.createSheet("sheet1");
        sheet.setPrintGridlines(false);
        sheet.setDisplayGridlines(false);
        sheet.getPrintSetup().setLandscape(true);
        sheet.setFitToPage(true);
        sheet.setHorizontallyCenter(true);

        int rowCount = 0;
        int columnCount = 0;
        String title = "";

        if (usageTable != null) {
            rowCount = usageTable.getRowCount();
            columnCount = 2;
            title = localization.getProperty("Total_Usage_Time_for_License") + " ";
        } else if (userUsageTable != null) {
            rowCount = userUsageTable.getRowCount();
            columnCount = userUsageTable.getColumnCount();
            title = localization.getProperty("Total_Usage_Time_for_License_With_Users") + " ";
        } else if (concurrentTable != null) {
            rowCount = concurrentTable.getRowCount();
            columnCount = 3;
            title = localization.getProperty("Concurrent_Usage_Count_for_License") + " ";
        }

        XSSFCellStyle titleStyle = workbook.createCellStyle();

        XSSFFont font = workbook.createFont();
        font.setBold(true);
        font.setFontName("Calibri");
        font.setFontHeightInPoints((short) 12);
        titleStyle.setFont(font);
        titleStyle.setWrapText(true);

        titleStyle.setFillForegroundColor(new XSSFColor(Color.LIGHT_GRAY));
        titleStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);
        titleStyle.setAlignment(HorizontalAlignment.CENTER);
        titleStyle.setVerticalAlignment(VerticalAlignment.CENTER);

        titleStyle.setBorderRight(BorderStyle.THIN);
        titleStyle.setRightBorderColor(IndexedColors.GREY_50_PERCENT.getIndex());
        titleStyle.setBorderLeft(BorderStyle.THIN);
        titleStyle.setLeftBorderColor(IndexedColors.GREY_50_PERCENT.getIndex());
        titleStyle.setBorderTop(BorderStyle.THIN);
        titleStyle.setTopBorderColor(IndexedColors.GREY_50_PERCENT.getIndex());
        titleStyle.setBorderBottom(BorderStyle.THIN);
        titleStyle.setBottomBorderColor(IndexedColors.GREY_50_PERCENT.getIndex());

        XSSFRow titleRow = sheet.createRow(0);
        titleRow.setHeightInPoints(40.0F);

        XSSFCell titleCell = titleRow.createCell(0);
        // The title is the localized heading followed by the selected license's ID.
        titleCell.setCellValue(title + selectedLicense.getLicenseID());
        titleCell.setCellStyle(titleStyle);

        // Merges row 0 across all data columns, for example columns 0 to 2 for the concurrent
        // table.
        sheet.addMergedRegion(new CellRangeAddress(0, 0, 0, columnCount - 1));

        for (int i = 0; i < rowCount; i++) {

            XSSFRow row = sheet.createRow(i + 1);

            for (int j = 0; j < columnCount; j++) {

                XSSFCell cell;

                // Data cells: usage totals are parsed as long and concurrent counts as int.
                if (i > 0 && j > 0) {

                    cell = row.createCell(j, CellType.NUMERIC);

                    if (usageTable != null) {
                        if (usageTable.getValue(i, j) == null) {
                            cell.setCellValue(0.0);
                        } else {
                            cell.setCellValue(Long.parseLong(usageTable.getValue(i, j)));
                        }
                    } else if (userUsageTable != null) {
                        if (userUsageTable.getValue(i, j) == null) {
                            cell.setCellValue(0.0);
                        } else {
                            cell.setCellValue(Long.parseLong(userUsageTable.getValue(i, j)));
                        }
                    } else if (concurrentTable != null) {
                        if (concurrentTable.getValue(i, j) == null) {
                            cell.setCellValue(0.0);
                        } else {
                            cell.setCellValue(Integer.parseInt(concurrentTable.getValue(i, j)));
                        }
                    }

                } else if (i > 0 && j == 0) {

                    cell = row.createCell(j);

                    String value = "";

                    if (usageTable != null) {
                        value = usageTable.getValue(i, j);
                    } else if (userUsageTable != null) {
                        value = userUsageTable.getValue(i, j);
                    } else if (concurrentTable != null) {
                        value = concurrentTable.getValue(i, j);
                    }

                    // the first column holds an hourly, daily or monthly date
                    if (value.length() > 10) {
                        try {
                            // Format chosen by length: more than 10 characters is year-month-day
                            // with hour and minute, 8 to 10 is year-month-day, anything shorter is
                            // year-month. Text that fails to parse leaves the cell empty and
                            // without a style.
                            cell.setCellValue(new SimpleDateFormat("yyyy-M-d H:mm").parse(value));
                            cell.setCellStyle(createBorderedCellStyle(workbook, "d-mmm-yyyy H:mm"));
                        } catch (ParseException ex) {
                        }
                    } else if (value.length() > 7) {
                        try {
                            cell.setCellValue(new SimpleDateFormat("yyyy-M-d").parse(value));
                            cell.setCellStyle(createBorderedCellStyle(workbook, "d-mmm-yyyy"));
                        } catch (ParseException ex) {
                        }
                    } else {
                        try {
                            cell.setCellValue(new SimpleDateFormat("yyyy-M").parse(value));
                            cell.setCellStyle(createBorderedCellStyle(workbook, "mmm-yyyy"));
                        } catch (ParseException ex) {
                        }
                    }

                } else {

                    // Header cells are created as numeric, but setting a String value turns them
                    // into text cells.
                    cell = row.createCell(j, CellType.NUMERIC);

                    if (usageTable != null) {
                        cell.setCellValue(usageTable.getValue(i, j));
                    } else if (userUsageTable != null) {
                        cell.setCellValue(userUsageTable.getValue(i, j));
                    } else if (concurrentTable != null) {
                        cell.setCellValue(concurrentTable.getValue(i, j));
                    }

                }

                // Table row 0 column 0 reuses the title style and every other header or data cell
                // gets a bordered style, while date cells keep the style set when they were
                // parsed.
                if (i == 0 && j == 0) {
                    cell.setCellStyle(titleStyle);
                } else if (i <= 0 || j != 0) {
                    cell.setCellStyle(createBorderedCellStyle(workbook, null));
                }

                // 5120 in units of 1/256 of a character is a width of 20 characters; it is set
                // again for each cell.
                sheet.setColumnWidth(j, 5120);
            }
        }

        try {

            // The old file is deleted before writing; write errors are only logged, so the user
            // sees no message from here.
            FileUtils.deleteQuietly(new File(file.getAbsolutePath()));

            FileOutputStream out = new FileOutputStream(file);
            workbook.write(out);
            out.close();

        } catch (Exception ex) {
            logger.error("Main130 Exception", ex);
        }
    }

    private javax.swing.JMenuItem aboutjMenuItem;
    private javax.swing.JMenuItem clearStatsjMenuItem;
    javax.swing.JPopupMenu clientHeaderjPopupMenu;
    /**
     * Bottom table of clients; selectLicenseRow gives its model the selected license's client
     * list.
     */
    javax.swing.JTable clientListjTable;
    javax.swing.JCheckBoxMenuItem clientjCheckBoxMenuItem1;
    javax.swing.JCheckBoxMenuItem clientjCheckBoxMenuItem10;
    javax.swing.JCheckBoxMenuItem clientjCheckBoxMenuItem2;
    javax.swing.JCheckBoxMenuItem clientjCheckBoxMenuItem3;
    javax.swing.JCheckBoxMenuItem clientjCheckBoxMenuItem4;
    javax.swing.JCheckBoxMenuItem clientjCheckBoxMenuItem5;
    javax.swing.JCheckBoxMenuItem clientjCheckBoxMenuItem6;
    javax.swing.JCheckBoxMenuItem clientjCheckBoxMenuItem7;
    javax.swing.JCheckBoxMenuItem clientjCheckBoxMenuItem8;
    javax.swing.JCheckBoxMenuItem clientjCheckBoxMenuItem9;
    private javax.swing.JMenu clientjMenu;
    private javax.swing.JMenu configurationjMenu;
    private javax.swing.JMenu connectionjMenu;
    javax.swing.JMenuItem connectjMenuItem;
    javax.swing.JMenuItem deletejMenuItem;
    javax.swing.JMenuItem disconnectjMenuItem;
    javax.swing.JMenuItem displayServerVersionjMenuItem;
    javax.swing.JMenuItem displayhwidjMenuItem;
    javax.swing.JMenuItem displaylicensejMenuItem;
    javax.swing.JMenuItem dropClientjMenuItem;
    javax.swing.JMenuItem droprejectClientjMenuItem;
    private javax.swing.JMenuItem exitjMenuItem;
    private javax.swing.JMenu helpjMenu;
    javax.swing.JMenuItem installlicensejMenuItem;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    /**
     * Usage statistics submenu, enabled by selectLicenseRow and disabled by clearSelection and
     * disconnect.
     */
    javax.swing.JMenu jMenu1;
    private javax.swing.JMenu jMenu2;
    private javax.swing.JMenuBar jMenuBar1;
    private javax.swing.JMenuItem jMenuItem1;
    private javax.swing.JMenuItem jMenuItem2;
    private javax.swing.JMenuItem jMenuItem3;
    private javax.swing.JMenuItem jMenuItem4;
    private javax.swing.JMenuItem jMenuItem5;
    private javax.swing.JMenuItem jMenuItem6;
    /**
     * Bottom CardLayout panel holding the placeholder label and the client table, flipped together
     * with secondTableShowing.
     */
    javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    /**
     * Top CardLayout panel holding the placeholder label and the license table, flipped together
     * with firstTableShowing.
     */
    javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JPanel jPanel5;
    private javax.swing.JPopupMenu jPopupMenu1;
    private javax.swing.JPopupMenu jPopupMenu2;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JPopupMenu.Separator jSeparator1;
    private javax.swing.JPopupMenu.Separator jSeparator2;
    private javax.swing.JPopupMenu.Separator jSeparator3;
    private javax.swing.JPopupMenu.Separator jSeparator4;
    private javax.swing.JPopupMenu.Separator jSeparator5;
    private javax.swing.JPopupMenu.Separator jSeparator6;
    private javax.swing.JPopupMenu.Separator jSeparator7;
    private javax.swing.JPopupMenu.Separator jSeparator8;
    private javax.swing.JSplitPane jSplitPane1;
    javax.swing.JPopupMenu licenseHeaderjPopupMenu;
    /**
     * Top table of installed licenses; its header texts double as keys for findColumn.
     */
    javax.swing.JTable licenseListjTable;
    javax.swing.JCheckBoxMenuItem licensejCheckBoxMenuItem1;
    javax.swing.JCheckBoxMenuItem licensejCheckBoxMenuItem2;
    javax.swing.JCheckBoxMenuItem licensejCheckBoxMenuItem3;
    javax.swing.JCheckBoxMenuItem licensejCheckBoxMenuItem4;
    javax.swing.JCheckBoxMenuItem licensejCheckBoxMenuItem5;
    javax.swing.JCheckBoxMenuItem licensejCheckBoxMenuItem6;
    javax.swing.JCheckBoxMenuItem licensejCheckBoxMenuItem7;
    javax.swing.JCheckBoxMenuItem licensejCheckBoxMenuItem8;
    private javax.swing.JMenu licensejMenu;
    javax.swing.JCheckBoxMenuItem mclientjCheckBoxMenuItem1;
    javax.swing.JCheckBoxMenuItem mclientjCheckBoxMenuItem10;
    javax.swing.JCheckBoxMenuItem mclientjCheckBoxMenuItem2;
    javax.swing.JCheckBoxMenuItem mclientjCheckBoxMenuItem3;
    javax.swing.JCheckBoxMenuItem mclientjCheckBoxMenuItem4;
    javax.swing.JCheckBoxMenuItem mclientjCheckBoxMenuItem5;
    javax.swing.JCheckBoxMenuItem mclientjCheckBoxMenuItem6;
    javax.swing.JCheckBoxMenuItem mclientjCheckBoxMenuItem7;
    javax.swing.JCheckBoxMenuItem mclientjCheckBoxMenuItem8;
    javax.swing.JCheckBoxMenuItem mclientjCheckBoxMenuItem9;
    javax.swing.JCheckBoxMenuItem mlicensejCheckBoxMenuItem1;
    javax.swing.JCheckBoxMenuItem mlicensejCheckBoxMenuItem2;
    javax.swing.JCheckBoxMenuItem mlicensejCheckBoxMenuItem3;
    javax.swing.JCheckBoxMenuItem mlicensejCheckBoxMenuItem4;
    javax.swing.JCheckBoxMenuItem mlicensejCheckBoxMenuItem5;
    javax.swing.JCheckBoxMenuItem mlicensejCheckBoxMenuItem6;
    javax.swing.JCheckBoxMenuItem mlicensejCheckBoxMenuItem7;
    javax.swing.JCheckBoxMenuItem mlicensejCheckBoxMenuItem8;
    private javax.swing.JMenuItem popupclearStatsjMenuItem;
    private javax.swing.JMenuItem popupsaveExcelFilejMenuItem;
    private javax.swing.JMenuItem popupsaveRawDatajMenuItem;
    javax.swing.JMenuItem rejectjMenuItem;
    private javax.swing.JMenuItem rejectjMenuItem1;
    private javax.swing.JMenuItem saveExcelFilejMenuItem;
    private javax.swing.JMenuItem saveRawDatajMenuItem;
    javax.swing.JMenuItem saveUsageReportjMenuItem;
    javax.swing.JMenuItem saveUsageReportjMenuItem1;
    javax.swing.JMenuItem serverconfigjMenuItem;
    /**
     * Right status label showing the connection state and, once connected, the server's host and
     * port.
     */
    javax.swing.JLabel status1;
    /**
     * Left status label; disconnect empties it.
     */
    javax.swing.JLabel status2;
    javax.swing.JMenu viewclientjMenu;
    private javax.swing.JMenu viewjMenu;
    javax.swing.JMenu viewlicensejMenu;
    /**
     * Holds the enabled-state bindings between popup items and menu bar items; created first in
     * initComponents and bound at its end.
     */
    private org.jdesktop.beansbinding.BindingGroup bindingGroup;
}
