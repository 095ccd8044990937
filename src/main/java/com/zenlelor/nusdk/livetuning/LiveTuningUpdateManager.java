/*
 * Downloads and installs live-tuning content packs described by a JSON reply from the live-tuning
 * server, and tracks installed files and pack versions through SQLDBManager. getAndExecuteCommands
 * shows a busy screen and starts a daemon service thread. That thread waits for core init, posts
 * the stored file list, parses the reply into the in-memory Mock_FilesDB tables with
 * updateDB_JSONUpdate, then runs executeDB_JSONUpdate: files go to a temp location, a storage
 * location is chosen, and executeDB_JSONInstall moves them into place. All state is static and
 * shared by the caller's thread, the service thread and the UI callbacks; init must run first,
 * since getAndExecuteCommands and setBusyStateProps read the paths it sets.
 */
package com.zenlelor.nusdk.livetuning;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.os.StatFs;

import com.zenlelor.nusdk.core.Config;
import com.zenlelor.nusdk.core.NuCore;
import com.zenlelor.nusdk.file.UniteFiles;
import com.zenlelor.util.JSONMessagePayload;
import com.zenlelor.util.LocalizedString.LocalizedStringManager;
import com.zenlelor.util.file.DataFile;
import com.zenlelor.util.log.UtilLog;
import com.zenlelor.util.net.WebConnection;
import com.zenlelor.util.net.WebConnectionListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Apart from wasMandatoryUpdateSuccessful, every member is static, so all callers share a single
 * update session and its flags.
 */
public class LiveTuningUpdateManager
{
    private static final String TAG = "LiveTuningUpdateManager";
    /**
     * Keys read from the server's update JSON: the top-level object, the app version, the pack
     * array, and each pack's name and version.
     */
    static final String UPD_UPDATE = "update";
    static final String UPD_APPVER = "appver";
    static final String UPD_PACK = "pack";
    static final String UPD_PACK_NAME = "name";
    static final String UPD_PACK_VERSION = "version";
    static final String UPD_BODY = "body";
    /**
     * Keys and command values of one file entry. COPY entries are downloaded and installed, DEL
     * entries remove the file and its row, and SQL entries have their body executed as soon as the
     * reply is parsed.
     */
    static final String CMD_COMMAND = "command";
    static final String CMD_COMMAND_COPY = "COPY";
    static final String CMD_COMMAND_DEL = "DEL";
    static final String CMD_COMMAND_SQL = "SQL";
    static final String CMD_DESTINATION = "dest";
    static final String CMD_OVERWRITE = "overwrite";
    static final String CMD_SOURCE = "source";
    static final String CMD_SQL_BODY = "body";

    /**
     * Config key that persists the live directory in LiveTuningDM.CFG. It first holds the bare
     * name passed to init, which is how a first run is recognised, and later holds the chosen full
     * path.
     */
    private static final String SAVE_DIR_NLT ="SaveDirNLT";
    /**
     * Byte threshold; when the summed declared sizes of a reply reach it, updateDB_JSONUpdate
     * shows the Wi-Fi dialog. It can be replaced through setWifiThreshold.
     */
    private static long m_WifiThreshold = 5242880;

    /**
     * Private key/value config file. It is null until init and is set back to null by reset when
     * the service thread ends, which lets init run fully again.
     */
    private static DataFile m_pDMConfig = null;

    private static Activity m_pMainActivity=null;
    /**
     * Live directory in use: the bare init name until a storage location is chosen, then the full
     * internal or external path.
     */
    private static String m_pLiveDirectoryName=null;
    /**
     * Directory the downloads go to; updateDB_JSONUpdate resets it from the free space it finds.
     */
    private static String m_pTempDirectoryName=null;
    private static String m_pInternalDirectory=null;
    private static String m_pExternalDirectory=null;
    /**
     * Bare directory name given to init. A case-insensitive comparison of m_pLiveDirectoryName
     * against it is how the class tells a first run from a later one.
     */
    private static String m_pLiveDir=null;

    /**
     * Trigger from the latest getAndExecuteCommands call, sent with the request under the key
     * "trigger".
     */
    private static String strTrigger = null;

    /**
     * Single connection used for the command request and for every file download; its listener
     * feeds the download progress bar.
     */
    private static WebConnection m_pHTTPWebConn = null;

    /**
     * Cleared by stop and by a cancel. The service loop, and the download and install loops, check
     * it and return early; reset sets it back to true for the next thread.
     */
    private static boolean bAlive = true;

    static LiveTuningUpdateListener listener = null;

    //Manager related flags
    private static boolean m_bUpdating = false;
    /**
     * Set when a session starts. isOperationDone reports completion only once this is set and
     * m_bUpdating is clear.
     */
    private static boolean m_bStarted = false;

    /**
     * Set when neither storage location has room, either for the temp downloads or for the
     * install. It is checked after parsing and after the update.
     */
    private static boolean m_bNoMemory = false;
    /**
     * Set when core init times out. error uses it to close the busy screen without a message on
     * later runs, unless showing connectivity errors is enabled.
     */
    private static boolean m_bNoConnectivity = false;

    private static Thread m_pDMServiceThread = null;

    //Byte counters for download and install progress
    private static long m_nTotalSize = 0;
    /**
     * Bytes the install will write: the uncompressed size of each archive, or the declared size
     * for a plain file. It drives the storage choice and sets the install progress maximum.
     */
    private static long m_nTotalUnzippedSize = 0;
    /**
     * Running progress counter shared by the download callback and the install loops. It
     * accumulates across files, and is zeroed by reset and before install progress starts.
     */
    private static int m_nCurrentSize = 0;

    //Properties for BusyActivity - Busy state configuration info
    private static int m_nOrientation =  1;
    private static BusyStateActivity.BusyStateConfigInfo m_busyInfo = null;
    private static String m_strTitle = "";
    private static int m_nIcon = -1;
    private static String m_strInfoText = "";
    private static String m_strActionText = "";
    /**
     * When true, error always shows its message on the busy screen, even on later runs.
     */
    private static boolean m_bShowNoConnectivity = false;

    /**
     * Milliseconds the service thread waits for NuCore init before it reports no connectivity.
     */
    private static int m_nGlobalTimeout = 60000;

    /**
     * Set while the custom error dialog is open. liveTunerError spins until the dialog's click
     * handler clears it; volatile makes the UI thread's write visible to the spinning thread.
     */
    private static volatile boolean waitForLiveTuneErrorDialog = false;

    /**
     * Sets the byte total at or above which updateDB_JSONUpdate shows the Wi-Fi dialog before
     * downloading.
     */
    public static void setWifiThreshold(long value)
    {
        m_WifiThreshold = value;
    }

    /**
     * Pauses the shared connection; init must have created it.
     */
    static void pauseDownload()
    {
        m_pHTTPWebConn.pauseConnection();
    }

    static void resumeDownload()
    {
        m_pHTTPWebConn.resumeConnection();
    }

    /**
     * Parses the server reply into Mock_FilesDB. Top-level files go into a pseudo-pack keyed
     * "null" at version 0, and each pack entry becomes a PackSpec under its name. The declared
     * sizes are summed into m_nTotalSize. It then stores the app version, may show the Wi-Fi
     * dialog, picks a temp directory with enough room and sets up download progress. A missing key
     * throws JSONException, which the service thread reports as "Pack download failed.".
     */
    private static void updateDB_JSONUpdate(JSONObject updateJSON) throws JSONException
    {
        // Zeroed so that sizes from an earlier reply are not added on top of this one.
        m_nTotalSize = 0;

        JSONObject update = updateJSON.getJSONObject(UPD_UPDATE);

        // Both arrays are required; getJSONArray throws when either key is absent.
        JSONArray fileArray = update.getJSONArray("file");
        JSONArray packArray = update.getJSONArray(UPD_PACK);

        // Saved before any file is processed, so the appver sent with the next request already
        // reflects this reply even when a later step throws.
        setConfigValue("appver", update.getString(UPD_APPVER));

        // Holds files listed outside any pack. Version 0 is above the -1 used when the packs table
        // has no row, so the pack loops in download and install also handle this entry until the
        // packs table records version 0.
        PackSpec nullPackSpec = new PackSpec();
        nullPackSpec.Version = 0;

        for ( int i = 0; i < fileArray.length(); i++ )
        {
            long sz=addFileToDB(fileArray.getJSONObject(i), nullPackSpec);
            m_nTotalSize+=sz;
        }
        // Registered under the literal key "null", which executeDB_JSONDownload and
        // executeDB_JSONInstall look up directly.
        Mock_FilesDB.Tables.Packs.put("null", nullPackSpec);

        int nTotalFiles = 0;

        nTotalFiles += nullPackSpec.Files.size();
        UtilLog.i("Pack Length",""+packArray.length());
        for (int i = 0; i < packArray.length() ; i++)
        {
            JSONObject crtPack = packArray.getJSONObject(i);

            PackSpec packSpec = new PackSpec();

            // The version arrives as a string; a non-numeric value throws NumberFormatException
            // rather than JSONException.
            packSpec.Version =  Integer.parseInt(crtPack.getString(UPD_PACK_VERSION));

            JSONArray packFileArray = crtPack.getJSONArray("file");

            for (int j = 0; j < packFileArray.length(); j++)
            {
                long sz=addFileToDB(packFileArray.getJSONObject(j),packSpec);
                m_nTotalSize+=sz;
                UtilLog.i("File SIZE (" + i + " , " + j + ")",packFileArray.getJSONObject(j).toString() + " , " +packSpec.toString() +
                         " , " +  sz);
            }

            // A pack name that appears twice replaces the earlier PackSpec in Packs, while the
            // file entries already added stay in Files.
            Mock_FilesDB.Tables.Packs.put(crtPack.getString(UPD_PACK_NAME), packSpec);

            nTotalFiles += packSpec.Files.size();
        }

        // The comparison uses declared download sizes, before any archive is expanded.
        if (m_nTotalSize>=m_WifiThreshold)
        {
            BusyStateActivity.showWifiDialog();
        }

        // Free space is available blocks times block size. Casting to long before multiplying
        // avoids int overflow: 1,000,000 blocks of 4096 bytes is 4,096,000,000, which is above
        // Integer.MAX_VALUE.
        String state= Environment.getExternalStorageState();
        long freeC=0;
        String s1="";

        // External space is counted only while the storage is mounted; otherwise freeC stays 0 and
        // external is never picked.
        if (state.equalsIgnoreCase(Environment.MEDIA_MOUNTED))
        {
            //get external file path
            s1 = Environment.getExternalStorageDirectory().getPath();

            //calculate external storage free space
            StatFs statfsC=new StatFs(s1);
            freeC=(long)statfsC.getAvailableBlocks()*statfsC.getBlockSize();
        }

        //get internal file path
        String s2=m_pMainActivity.getFilesDir().getPath();

        //calculate internal storage free space
        StatFs statfsM=new StatFs(s2);
        long freeM=(long)statfsM.getAvailableBlocks()*statfsM.getBlockSize();

        // Internal storage is preferred, and external is used only when internal lacks room.
        // Example: total 80,000,000, freeM 50,000,000 and freeC 2,000,000,000 picks the external
        // storage root. The internal choice already ends in the live directory name, so its temp
        // dir sits inside it.
        if (freeM>m_nTotalSize)
            m_pTempDirectoryName=m_pInternalDirectory;
        else if (freeC>m_nTotalSize)
            m_pTempDirectoryName= s1;
        else
            m_bNoMemory=true;

        m_pTempDirectoryName+="/temp";
        UtilLog.i("TMP DIR",m_pTempDirectoryName);
        UtilLog.i("TMP Size",m_nTotalSize+"");

        // The progress bar starts only when there is something to download; its maximum is set in
        // every case.
        if (m_nTotalSize>0)
        {
            BusyStateActivity.startProgress(true);
        }

        BusyStateActivity.setMaxProgress(m_nTotalSize);
    }

    /**
     * Reloads LiveTuningDM.CFG on every call and returns the value for the key. It returns null
     * when loading reports failure, when the file holds no hash or when the key is absent.
     */
    private static String getConfigValue(String value)
    {
        boolean bConfigExists = m_pDMConfig.loadDataFilePrivate(m_pMainActivity, "LiveTuningDM.CFG");

        if (bConfigExists)
        {
            HashMap<String,String> hmConfig = m_pDMConfig.readHash();
            if (hmConfig != null)
                return hmConfig.get(value);
        }

        return null;
    }

    /**
     * Loads the config, puts the pair and saves the file. An IOException from saving is printed
     * and otherwise ignored, so the caller is not told about it.
     */
    private static void setConfigValue(String key, String value)
    {
        m_pDMConfig.loadDataFilePrivate(m_pMainActivity, "LiveTuningDM.CFG");
        HashMap<String,String> hmConfig = m_pDMConfig.readHash();
        // On the first write the file holds no hash yet, so a new map is handed to writeHash
        // before the put.
        if (hmConfig == null)
        {
            hmConfig = new HashMap<String,String>();
            m_pDMConfig.writeHash(hmConfig);
        }

        hmConfig.put(key,value);
        try {
            m_pDMConfig.saveDataFile();
        }
        catch(IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Records one file entry and returns the bytes it will download. SQL entries run at once
     * through SQLDBManager and count as 0. Every other command, DEL included, becomes a FileSpec
     * stored in Files under its dest path and listed in the given pack, and its declared size is
     * returned. When two entries share a dest, Files keeps the later FileSpec, but the path stays
     * listed in both packs.
     */
    private static long addFileToDB(JSONObject fileCmd, PackSpec pack)
    {
        JSONMessagePayload cmdPayload = new JSONMessagePayload(fileCmd);

        String command = cmdPayload.getPayloadStringValue(LiveTuningUpdateManager.CMD_COMMAND);
        long l;


        if (LiveTuningUpdateManager.CMD_COMMAND_SQL.equals(command))
        {
            SQLDBManager.executeSQL(cmdPayload.getPayloadStringValue(LiveTuningUpdateManager.CMD_SQL_BODY));
            l=0;
        }
        else
        {
            FileSpec fileSpec = new FileSpec();
            fileSpec.Command = command;
            fileSpec.Overwrite = cmdPayload.getPayloadBooleanValue(LiveTuningUpdateManager.CMD_OVERWRITE);
            fileSpec.Source = cmdPayload.getPayloadStringValue(LiveTuningUpdateManager.CMD_SOURCE);
            fileSpec.CRC = cmdPayload.getPayloadLongValue("crc");
            // unzip is an integer flag; any non-zero value marks the download as an archive to
            // extract at install.
            fileSpec.Unzip = (cmdPayload.getPayloadIntValue("unzip") != 0);
            fileSpec.Size = cmdPayload.getPayloadLongValue("size");

            Mock_FilesDB.Tables.Files.put(cmdPayload.getPayloadStringValue(LiveTuningUpdateManager.CMD_DESTINATION), fileSpec);

            pack.Files.add(cmdPayload.getPayloadStringValue(LiveTuningUpdateManager.CMD_DESTINATION));

            l=fileSpec.Size;
        }

        return l;
    }

    /**
     * True once a session has started and no update is running. It is false before the first
     * getAndExecuteCommands call.
     */
    public static boolean isOperationDone()
    {
        return (m_bStarted && !m_bUpdating);
    }

    /**
     * Builds the request parameters: the installed-file list generated by SQLDBManager, the stored
     * app version and the current trigger.
     */
    private static Hashtable<String, String> getStoredFiles()
    {
        Hashtable<String, String> htStoredFiles = new Hashtable<String, String>();
        //appver
        String appVer=getConfigValue("appver");

        //conversion crc-path
        String jsonFiles = SQLDBManager.generateFileStringJSON();

        htStoredFiles.put("json",jsonFiles);
        // Concatenating with "" turns a missing version into the text "null", because Hashtable
        // rejects null values.
        htStoredFiles.put("appver", appVer + "");
        htStoredFiles.put("trigger", strTrigger);

        return htStoredFiles;
    }

    /**
     * Sets up paths, config, the database and the shared connection once. Later calls do nothing
     * until reset clears m_pDMConfig at the end of a service thread.
     */
    public static void init(Activity mainActivity, String liveDirName)
    {
        UtilLog.i("LIVETUNING","INIT");
        if (m_pDMConfig == null)
        {
            m_pMainActivity = mainActivity;
            m_pLiveDir=liveDirName;
            m_pInternalDirectory=mainActivity.getFilesDir().getPath();
            m_pDMConfig = new DataFile();

            // On a first run the config holds no saved directory, so the bare name is stored.
            // executeDB_JSONUpdate later replaces it with the full path of the chosen location.
            if((m_pLiveDirectoryName=getConfigValue(SAVE_DIR_NLT))==null)
            {
                m_pLiveDirectoryName=liveDirName;
                setConfigValue(SAVE_DIR_NLT,m_pLiveDirectoryName);
            }

            //Build full path for external directory if it exists
            File fDownloadDir = mainActivity.getExternalFilesDir(null);

            if (fDownloadDir != null)
                m_pExternalDirectory = fDownloadDir.getPath() + "/" + liveDirName;

            //Build full path for internal directory - always available
            m_pInternalDirectory = mainActivity.getFilesDir().getPath() + "/" + liveDirName;


            UtilLog.i("INTERNAL",m_pInternalDirectory);
            UtilLog.i("EXTERNAL",m_pExternalDirectory+"");
            UtilLog.i("DIRECTORY",m_pLiveDirectoryName);

            //Set temporary path for downloading files
            m_pTempDirectoryName = Environment.getDataDirectory().getPath() + "/temp";

            m_pHTTPWebConn = new WebConnection();

            SQLDBManager.createOrOpenDB(mainActivity, 299);

            // Each downloaded chunk adds to the cumulative counter behind the progress bar. A
            // connection error sets a retry message and cancels the busy screen.
            m_pHTTPWebConn.setWebConnectionListener(new WebConnectionListener()
            {
                @Override
                public void onDownloadedData(WebConnection conn, byte[] buffDownloadedData, int copiedSize, long totalDownloadSize)
                {
                    m_nCurrentSize = m_nCurrentSize + copiedSize;

                    BusyStateActivity.setCurrentProgress(m_nCurrentSize);
                }

                @Override
                public void onError(int nStatus)
                {
                    UtilLog.i("ERROR", "NO CONNECTIVITY");

                    BusyStateActivity.setErrorMessage("Download file error. Please retry.");
                    BusyStateActivity.cancel();
                }
            });
        }

    }

    /**
     * True once m_pLiveDirectoryName differs from the bare init name. That happens when
     * executeDB_JSONUpdate picks a storage location on a first run.
     */
    public boolean wasMandatoryUpdateSuccessful()
    {
        return (!m_pLiveDirectoryName.equalsIgnoreCase(m_pLiveDir));
    }

    /**
     * Returns the bare init name until a location has been chosen, so the value is a full path
     * only after that.
     */
    public static String getDownloadDirAbsolutePath()
    {
        return m_pLiveDirectoryName;
    }

    public static String getTempDirAbsolutePath()
    {
        return m_pTempDirectoryName;
    }

    public static String getLiveDirName()
    {
        return m_pLiveDir;
    }

    /**
     * Reads the persisted value from the config file rather than the in-memory field, so it
     * reflects what was last saved.
     */
    public static String getDownloadDirRelativePath()
    {
        return getConfigValue(SAVE_DIR_NLT);
    }

    /**
     * Downloads the needed files to temp storage and totals the bytes the install will write.
     * Files of the "null" pseudo-pack are fetched when they are COPY, missing or overwritable, and
     * their recorded CRC differs. Each pack newer than its packs-table version is then marked -1
     * and its COPY files fetched. Returns false when bAlive is cleared; otherwise only pack-file
     * results affect the return value. Requires updateDB_JSONUpdate to have filled the tables,
     * including the "null" entry.
     */
    private static boolean executeDB_JSONDownload()
    {
        m_nTotalUnzippedSize = 0;

        PackSpec nullPackSpecDownload  = Mock_FilesDB.Tables.Packs.get("null");

        for (String filename : nullPackSpecDownload.Files)
        {
            if (!bAlive)
                return false;

            FileSpec fileSpec = Mock_FilesDB.Tables.Files.get(filename);

            File outFile = UniteFiles.createFile(m_pMainActivity, filename, 304);
            String tempFile=outFile.getName();

            // Under the temp directory the temp name is the path after the temp prefix; otherwise
            // it is the bare name. Example: temp "/d/temp" and file "/d/temp/a/b.zip" give
            // "/a/b.zip".
            if (outFile.getAbsolutePath().contains(m_pTempDirectoryName))
                tempFile=outFile.getAbsolutePath().substring(m_pTempDirectoryName.length());

            if (LiveTuningUpdateManager.CMD_COMMAND_COPY.equalsIgnoreCase(fileSpec.Command))
            {
                // A recorded CRC equal to the expected one means the installed copy is current, so
                // the download is skipped.
                long dbCRC = SQLDBManager.getFilesDB_FileCRC(filename, null);

                if (!outFile.exists() || fileSpec.Overwrite)
                {
                    if (!(dbCRC == fileSpec.CRC))
                    {
                        // downloadToTemp is true only when the transfer reported success and its
                        // CRC matched; a failed file here leaves the return value untouched.
                        if (downloadToTemp(fileSpec.Source, outFile.getName(), fileSpec.CRC, fileSpec.Size))
                        {
                            if (fileSpec.Unzip)
                            {
                                String tmpFilePath = getTempDirAbsolutePath() + "/"+tempFile;

                                // The archive is opened here only to read its uncompressed size
                                // for the space check; d.unzip is called only during install.
                                Decompress d = new Decompress(tmpFilePath, outFile.getParent());
                                m_nTotalUnzippedSize+=d.getUncompressedTotalSize();
                            }
                            else
                                m_nTotalUnzippedSize+=fileSpec.Size;
                        }
                    }
                }
            }
        }

        //Retrieve a set containing the packnames that we have to update
        Set<String> packNamesSetDownload = Mock_FilesDB.Tables.Packs.keySet();
        // Obtain an iterator for the entries Set
        Iterator<String> packNamesDownload = packNamesSetDownload.iterator();

        // Starts true and is ANDed with each pack-file result. One failed download makes the
        // update report failure, while the remaining files are still attempted.
        boolean packSuccess = true;
        while (packNamesDownload.hasNext())
        {
            if (!bAlive)
                return false;

            //Update pack one by one
            String crtPackName = packNamesDownload.next();

            PackSpec crtPackSpec = Mock_FilesDB.Tables.Packs.get(crtPackName);
            PackSpec dbPackSpec = SQLDBManager.getPacksTable_PackSpec(crtPackName);
            int dbPackVersion = -1;
            if (dbPackSpec != null)
                dbPackVersion = dbPackSpec.Version;

            //if not up to date do update
            if (crtPackSpec.Version > dbPackVersion)
            {
                // Marked -1 before any of its files change. If the run stops before install writes
                // the real version, the next comparison still finds the pack out of date.
                SQLDBManager.updatePacksTable(crtPackName, -1);

                UtilLog.d(TAG, "Updating pack " + crtPackName + " to version " + crtPackSpec.Version);
                Iterator<String> filesIter = crtPackSpec.Files.iterator();
                while (filesIter.hasNext())
                {
                    String filename = filesIter.next();

                    UtilLog.i("pack + file","Pack " + crtPackName + ", filename = " + filename);
                    if (!bAlive)
                        return false;

                    UtilLog.d(TAG, "Pack " + crtPackName + ", filename = " + filename);

                    FileSpec fileSpec = Mock_FilesDB.Tables.Files.get(filename);
                    File outFile = UniteFiles.createFile(m_pMainActivity, filename, 304);

                    if (LiveTuningUpdateManager.CMD_COMMAND_COPY.equalsIgnoreCase(fileSpec.Command))
                    {
                        // Existing files without the overwrite flag are skipped, and a skip does
                        // not count as a failure.
                        if (!outFile.exists() || fileSpec.Overwrite)
                        {
                            //result for each file
                            boolean fileSuccess = downloadToTemp(fileSpec.Source, filename, fileSpec.CRC, fileSpec.Size);
                            packSuccess &= fileSuccess;

                            if (fileSuccess)
                            {
                                if (fileSpec.Unzip)
                                {
                                    String tempFile=outFile.getName();

                                    if (outFile.getAbsolutePath().contains(m_pTempDirectoryName))
                                        tempFile=outFile.getAbsolutePath().substring(m_pTempDirectoryName.length());

                                    String tmpFilePath = getTempDirAbsolutePath() + "/"+tempFile;

                                    Decompress d = new Decompress(tmpFilePath, outFile.getParent());
                                    m_nTotalUnzippedSize+=d.getUncompressedTotalSize();
                                }
                                else
                                {
                                    m_nTotalUnzippedSize+=fileSpec.Size;
                                }
                            }
                        }
                        else
                            packSuccess &= true;
                    }

                }
                UtilLog.i("UNZIPPED SIZE",m_nTotalUnzippedSize+"");
                UtilLog.d(TAG, "packSuccess: " + packSuccess);
            }
            else
            {
                UtilLog.d(TAG, "Pack " + crtPackName + " is up to date.");
            }
        }
        return packSuccess;
    }
    /**
     * Moves the downloaded files into place and records them. With m_bNoMemory set it returns true
     * without installing, and the service thread reports the shortage. "null" files whose CRC
     * differs are extracted or copied from temp and recorded with no pack, and DEL entries lose
     * both file and row. Each out-of-date pack is then installed the same way, its version written
     * last. Finally the "null" pack is removed from Packs.
     */
    private static boolean executeDB_JSONInstall()
    {
        if (m_bNoMemory)
            return true;

        PackSpec nullPackSpecInstall  = Mock_FilesDB.Tables.Packs.get("null");

            for (String filename : nullPackSpecInstall.Files)
            {
                if (!bAlive)
                    return false;

                FileSpec fileSpec = Mock_FilesDB.Tables.Files.get(filename);

                File outFile = UniteFiles.createFile(m_pMainActivity, filename, 303);
                String tempFile=outFile.getName();

                if (outFile.getAbsolutePath().contains(m_pTempDirectoryName))
                    tempFile=outFile.getAbsolutePath().substring(m_pTempDirectoryName.length());

                if (LiveTuningUpdateManager.CMD_COMMAND_COPY.equalsIgnoreCase(fileSpec.Command))
                {
                    long dbCRC = SQLDBManager.getFilesDB_FileCRC(filename, null);

                    // The same overwrite and CRC tests as the download pass, so only files fetched
                    // there reach the copy or unzip step.
                    if (!outFile.exists() || fileSpec.Overwrite)
                    {
                        if (!(dbCRC == fileSpec.CRC))
                        {
                            if (fileSpec.Unzip)
                            {
                                String tmpFilePath = getTempDirAbsolutePath() + "/"+tempFile;

                                Decompress d = new Decompress(tmpFilePath, outFile.getParent());

                                d.setListener(new DecompressListener() {
                                    @Override
                                    public void onProgressChanged(byte[] buffChunk, int chunkSize, long totalSize) {
                                        m_nCurrentSize = m_nCurrentSize + chunkSize;

                                        BusyStateActivity.setCurrentProgress(m_nCurrentSize);
                                    }
                                });

                                d.unzip();
                            }
                            else
                                copyFromTemp(tempFile, outFile);

                            // The temp copy is removed before the CRC is recorded. Later runs
                            // compare against that recorded CRC to decide whether to fetch the
                            // file again.
                            UniteFiles.deleteFileOrDeleteOnExit(UniteFiles.createFile(m_pMainActivity, tempFile, 304));

                            //3. Update files table
                            SQLDBManager.updateFilesTable(filename, null, fileSpec.CRC);
                        }
                    }
                }
                else if (LiveTuningUpdateManager.CMD_COMMAND_DEL.equalsIgnoreCase(fileSpec.Command))
                {
                    // DEL removes the file and its files-table row whatever the overwrite flag
                    // says.
                    UniteFiles.deleteFileOrDeleteOnExit(outFile);
                    SQLDBManager.deleteFromFilesTable(filename, null);
                }
            }

        //Retrieve a set containing the packnames that we have to update
        Set<String> packNamesSetInstall = Mock_FilesDB.Tables.Packs.keySet();
        // Obtain an iterator for the entries Set
        Iterator<String> packNamesInstall = packNamesSetInstall.iterator();

        //Update progress for copy from temp folder
        m_nCurrentSize=0;

        // Progress restarts at zero with the install total as its maximum; the bar starts only
        // when there is data to write.
        if (m_nTotalUnzippedSize>0)
            BusyStateActivity.startProgress(false);
        BusyStateActivity.setMaxProgress(m_nTotalUnzippedSize);

        while (packNamesInstall.hasNext())
        {
            //Update pack one by one
            String crtPackName = packNamesInstall.next();

            PackSpec crtPackSpec = Mock_FilesDB.Tables.Packs.get(crtPackName);
            PackSpec dbPackSpec = SQLDBManager.getPacksTable_PackSpec(crtPackName);
            int dbPackVersion = -1;
            if (dbPackSpec != null)
                dbPackVersion = dbPackSpec.Version;

            //if not up to date do update
            if (crtPackSpec.Version > dbPackVersion)
            {
                // Marked -1 first, as in the download pass, so a pack interrupted during install
                // is retried next time.
                SQLDBManager.updatePacksTable(crtPackName, -1);

                UtilLog.d(TAG, "Updating pack " + crtPackName + " to version " + crtPackSpec.Version);
                Iterator<String> filesIter = crtPackSpec.Files.iterator();
                while (filesIter.hasNext())
                {
                    // Returns false without writing the pack version, which stays at -1.
                    if (!bAlive)
                        return false; //abort, thread terminated

                    String filename = filesIter.next();

                    UtilLog.d(TAG, "SUCCESS! ->Pack " + crtPackName + ", filename = " + filename);

                    FileSpec fileSpec = Mock_FilesDB.Tables.Files.get(filename);
                    File outFile = UniteFiles.createFile(m_pMainActivity, filename, 303);

                    String tempFile=outFile.getName();

                    if (outFile.getAbsolutePath().contains(m_pTempDirectoryName))
                        tempFile=outFile.getAbsolutePath().substring(m_pTempDirectoryName.length());
                    if (LiveTuningUpdateManager.CMD_COMMAND_COPY.equalsIgnoreCase(fileSpec.Command))
                    {
                        if (!outFile.exists() || fileSpec.Overwrite)
                        {

                            if (fileSpec.Unzip)
                            {
                                String tmpFilePath = getTempDirAbsolutePath()+ "/"+tempFile ;

                                Decompress d = new Decompress(tmpFilePath, outFile.getParent());

                                d.setListener(new DecompressListener() {
                                    @Override
                                    public void onProgressChanged(byte[] buffChunk, int chunkSize, long totalSize) {
                                        m_nCurrentSize = m_nCurrentSize + chunkSize;

                                        BusyStateActivity.setCurrentProgress(m_nCurrentSize);
                                    }
                                });

                                d.unzip();
                            }
                            else
                            {
                                // Plain copies advance progress by their declared size before
                                // copying, because copyFromTemp reports no progress of its own.
                                m_nCurrentSize += (int) fileSpec.Size;

                                BusyStateActivity.setCurrentProgress(m_nCurrentSize);

                                copyFromTemp(tempFile, outFile);
                            }

                            UniteFiles.deleteFileOrDeleteOnExit(UniteFiles.createFile(m_pMainActivity, tempFile, 304));

                            //3. Update files table
                            SQLDBManager.updateFilesTable(filename, crtPackName, fileSpec.CRC);
                        }
                    }
                    else if (LiveTuningUpdateManager.CMD_COMMAND_DEL.equalsIgnoreCase(fileSpec.Command))
                    {
                        UniteFiles.deleteFileOrDeleteOnExit(outFile);
                        SQLDBManager.deleteFromFilesTable(filename, crtPackName);
                    }
                }
                //4. Update pack table
                SQLDBManager.updatePacksTable(crtPackName, crtPackSpec.Version);
            }
            else
            {
                UtilLog.d(TAG, "Pack " + crtPackName + " is up to date.");
            }
        }

        // A persisted value of exactly "Tune" is replaced by the in-memory live directory.
        if (getConfigValue(SAVE_DIR_NLT).equalsIgnoreCase("Tune"))
            setConfigValue(SAVE_DIR_NLT, m_pLiveDirectoryName);

        // With the pseudo-pack gone, a new reply must go through updateDB_JSONUpdate before
        // executeDB_JSONDownload can run again.
        Mock_FilesDB.Tables.Packs.remove("null");
        return true;
    }

    /**
     * Runs the download, then checks that the installed content will fit before installing. On a
     * first run it picks a storage location from free space, asks the user when both fit, and
     * saves the choice. On later runs it only checks that the saved location still has room.
     * Returns false when the download fails or is aborted, or when a first run finds no room;
     * otherwise returns executeDB_JSONInstall's result.
     */
    private static boolean executeDB_JSONUpdate()
    {
        if (!executeDB_JSONDownload())
            return false;

        //Check for file size - maybe equals 0!!
        if (m_nTotalUnzippedSize<=0)
            return true;

        //check default dir
        String state= Environment.getExternalStorageState();
        UtilLog.i("SDCARD STATE", state);
        long freeC=0;

        if (state.equalsIgnoreCase(Environment.MEDIA_MOUNTED))
        {
                //get external file path
                String s1 = Environment.getExternalStorageDirectory().getPath();
                UtilLog.i("EXTERNAL STORAGE",s1);

                //calculate external storage free space
                StatFs statfsC = new StatFs(s1);
                freeC = (long) statfsC.getAvailableBlocks() * statfsC.getBlockSize();
                UtilLog.i("EXTERNAL SIZE",freeC + "");
        }

        //get internal file path
        String s2 = m_pMainActivity.getFilesDir().getPath();

        //calculate internal storage free space
        StatFs statfsM = new StatFs(s2);
        long freeM = (long) statfsM.getAvailableBlocks() * statfsM.getBlockSize();
        UtilLog.i("INTERNAL SIZE", freeM + "");

        //if first time
        if (m_pLiveDirectoryName.equalsIgnoreCase(m_pLiveDir))
        {
            // option is a bit mask: 1 when external has room, 2 when internal has room. When only
            // one fits, that one is kept. Example: freeC 3,000,000,000, freeM 2,000,000,000 and
            // total 1,000,000,000 give 3, so the user chooses.
            int option=0;

            if (freeC>m_nTotalUnzippedSize)
            {
                option++;
                m_pLiveDirectoryName=m_pExternalDirectory;
            }

            if (freeM>m_nTotalUnzippedSize)
            {
                option+=2;
                m_pLiveDirectoryName=m_pInternalDirectory;
            }

            // Neither location has room: m_bNoMemory is set and the update fails before anything
            // is installed.
            if (option==0)
            {
                m_bNoMemory=true;
                return false;
            }
            if (option==3)
            {
                //IF SDcard free+internal free
                BusyStateActivity.locationSet=0;

                BusyStateActivity.startChooseLocation(m_nTotalUnzippedSize, freeM, freeC);

                while(BusyStateActivity.locationSet == 0)
                {;}

                if (BusyStateActivity.locationSet == 1)
                    m_pLiveDirectoryName = m_pInternalDirectory;
                else
                    m_pLiveDirectoryName = m_pExternalDirectory;

            }
            // Saved so that later runs skip the choice and only check free space.
            setConfigValue(SAVE_DIR_NLT,m_pLiveDirectoryName);
        }
        else
        {
            //if previously chose external memory
            if (m_pLiveDirectoryName.equalsIgnoreCase(m_pExternalDirectory))
            {
                // Free space equal to the total also counts as not enough.
                if (freeC<=m_nTotalUnzippedSize)
                    m_bNoMemory=true;
            }

            //if previously chose internal memory
            if (m_pLiveDirectoryName.equalsIgnoreCase(m_pInternalDirectory))
            {
                if (freeM<=m_nTotalUnzippedSize)
                    m_bNoMemory=true;
            }
        }

        return executeDB_JSONInstall();
    }

    /**
     * Reports a localized error through the listener and a custom dialog, then blocks until the
     * dialog's button clears the flag and stops the busy screen. The button's click runs on
     * another thread, so only service-thread code calls this. Without a listener nothing is shown
     * and it returns at once. onFailed gets true while it is still a first run.
     */
    private static void liveTunerError(String error)
    {
        if (listener!=null)
        {
            listener.onFailed(m_pLiveDirectoryName.equalsIgnoreCase(m_pLiveDir));

            waitForLiveTuneErrorDialog=true;

            BusyStateActivity.showCustomErrorDialog(LocalizedStringManager.getLocalizedString(error), new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    waitForLiveTuneErrorDialog=false;
                    BusyStateActivity.stop();
                }
            });

            while(waitForLiveTuneErrorDialog)
            {;}
        }
    }

    /**
     * Streams source into a temp output stream named destination and waits for the server
     * response. Returns true only when the connection reports -1, the value this class treats as
     * success, and its computed CRC equals the expected one. A stream that cannot be opened shows
     * NLT_DOWNLOAD_ERROR and returns false.
     */
    private static boolean downloadToTemp(String source, String destination, long CRC, long totalSize)
    {
        boolean bSuccess = false;

        OutputStream dld_os = null;

        try
        {
            UtilLog.i("Dest",destination);
            dld_os = UniteFiles.createFileOutputStream(m_pMainActivity, destination, 304, false);
        }

        catch (FileNotFoundException e1)
        {
            liveTunerError("NLT_DOWNLOAD_ERROR");
            return bSuccess;
        }

        if (dld_os == null)
        {
            liveTunerError("NLT_DOWNLOAD_ERROR");
            return bSuccess;
        }

        m_pHTTPWebConn.addUniteInitHeader();
        // File downloads go out unencrypted; the service loop turns encryption back on before each
        // command request.
        m_pHTTPWebConn.enableEncryption(false);
        m_pHTTPWebConn.downloadFile(source, dld_os, totalSize);
        m_pHTTPWebConn.waitForServerResponse(-1);

        if (m_pHTTPWebConn.getError() == -1)
        {
            if (m_pHTTPWebConn.getLastCrc() == CRC)
                bSuccess = true;
        }
        return bSuccess;
    }

    /**
     * Copies the temp file into outFile in 1024-byte chunks, replacing any existing content. On
     * any exception both streams are closed, outFile is deleted if it was opened, and
     * NLT_UPDATE_ERROR is shown. Nothing is returned, so the caller goes on to delete the temp
     * file and record the CRC.
     */
    private static void copyFromTemp(String tempFile, File outFile)
    {
        InputStream in = null;
        OutputStream out = null;

        try
        {
            in = UniteFiles.createFileInputStream(m_pMainActivity, tempFile, 304);
            out = new FileOutputStream(outFile,false);

            byte[] buf = new byte[1024];
            int len;

            // read returns -1 at end of stream, which ends the loop.
            while ((len = in.read(buf)) > 0)
            {
                out.write(buf, 0, len);
            }
            in.close();
            out.close();
        }
        catch(Exception e)
        {
            try
            {
                if (in!=null)
                    in.close();
                if (out!=null)
                {
                    out.close();
                    UniteFiles.deleteFileOrDeleteOnExit(outFile);
                }
                liveTunerError("NLT_UPDATE_ERROR");
            }
            catch (Exception e1)
            {
                liveTunerError("NLT_UPDATE_ERROR");
            }
        }
     }

    /**
     * Starts an update session: it shows the busy screen with its cancel and close handlers and,
     * unless an update is already running, starts the daemon service thread. The thread waits for
     * the busy activity and for core init, then loops while bAlive is set. Each pass with
     * m_bUpdating set checks storage state, posts the stored-file parameters, parses the reply,
     * installs, reports the outcome and clears m_bUpdating. Requires init.
     */
    public static void getAndExecuteCommands(final String trigger)
    {
        UtilLog.i("LIVETUNING","START");
        //Initial load of config
        if (m_pDMConfig == null)
            m_pDMConfig = new DataFile();

        // Later runs, with a location already chosen, open in the update-check state with their
        // own info text.
        if (!m_pLiveDirectoryName.equalsIgnoreCase(m_pLiveDir))
        {
            m_strInfoText = "NLT_UPDATE_CHECK";
            BusyStateActivity.setState(BusyStateActivity.eNLTStates.CHECK_UPDATES);
        }

        //Start new Busy state activity
        BusyStateActivity.init(m_nOrientation, m_strTitle, m_strInfoText, m_strActionText, m_busyInfo);

        strTrigger = trigger;

        m_bStarted = true;
        BusyStateActivity.startBusyActivity(m_pMainActivity);
        BusyStateActivity.setListener(new BusyStateListener()
        {
            @Override
            public void onCancel()
            {
                // bAlive is cleared only while the thread is running; the download and install
                // loops stop at their next check.
                BusyStateActivity.cancel();
                if (m_pDMServiceThread != null && m_pDMServiceThread.isAlive())
                    bAlive = false;
            }

            @Override
            public void onClose()
            {
                // Ends the session however the screen closed. stop ends the service loop, and
                // setting m_bStarted while clearing m_bUpdating makes isOperationDone true.
                if (BusyStateActivity.m_bCancelPressed)
                {
                    if (listener != null)
                        listener.onFailed(m_pLiveDirectoryName.equalsIgnoreCase(m_pLiveDir));
                }

                stop();
                UtilLog.i("START_UPDATE", m_bStarted + " , " + m_bUpdating);
                m_bStarted = true;
                m_bUpdating = false;
                BusyStateActivity.stop();
            }
        });

        // A call made during an update only shows the busy screen again and replaces its listener;
        // no second thread starts.
        if (m_bUpdating == false)
        {
            UtilLog.i("LIVETUNING","UPDATE");
            m_bUpdating = true;

            // A thread still alive from an earlier session is reused: its idle loop sees the newly
            // set m_bUpdating on its next pass.
            if (m_pDMServiceThread == null || m_pDMServiceThread.isAlive() == false)
            {
                m_pDMServiceThread = new Thread("LiveTuningUpdateManager-ServiceThread")
                {
                    @Override
                    public void run()
                    {
                        // Gives this thread a Looper, so code run on it that needs one, such as
                        // creating a Handler, can do so.
                        Looper.prepare();

                        // Spins until the busy activity exists, so that progress and dialogs have
                        // somewhere to appear.
                        while (BusyStateActivity.getActivity() == null)
                        {
                            ;
                        }

                        // Each pass sleeps 3 s. The top check ends the wait once m_nGlobalTimeout
                        // has passed, about 20 passes at the default 60000. Clearing m_bUpdating
                        // during a sleep leads to the same no-connectivity error below.
                        long lStart = System.currentTimeMillis();
                        int count = 0;

                        while (NuCore.isInitSuccessfull() == false && m_bUpdating)
                        {
                            if (System.currentTimeMillis() - lStart > m_nGlobalTimeout)
                            {
                                m_bNoConnectivity = true;

                                error("No connectivity!\nPlease check your settings.");

                                if (listener!=null)
                                    listener.onFailed(m_pLiveDirectoryName.equalsIgnoreCase(m_pLiveDir));
                                // Waits for the user to confirm before the thread ends; returning
                                // here ends the thread without running reset.
                                while (!BusyStateActivity.confirmOK)
                                {
                                    ;
                                }

                                return;
                            }
                            try
                            {
                                Thread.sleep(3000);
                            } catch (Exception e) {;}

                            if (m_bUpdating)
                            {
                                if (count != 3 || System.currentTimeMillis() - lStart <= m_nGlobalTimeout)
                                {
                                    count++;
                                    continue;
                                }
                            }

                            m_bNoConnectivity = true;

                            error("No connectivity!\nPlease check your settings.");

                            if (listener!=null)
                                listener.onFailed(m_pLiveDirectoryName.equalsIgnoreCase(m_pLiveDir));

                            while (!BusyStateActivity.confirmOK)
                            {
                                ;
                            }

                            return;
                        }
                        // The command request is encrypted with NuCore's game key, which is read
                        // only after init succeeded.
                        m_pHTTPWebConn.addUniteInitHeader();
                        m_pHTTPWebConn.enableEncryption(true);
                        m_pHTTPWebConn.setEncryptionKey(NuCore.getGameKey());

                        while (bAlive)
                        {
                            UtilLog.d("NLT_DEBUG", "IN THREAD!!!");

                            if (m_bUpdating)
                            {
                                // m_bSDCardOK is set true first, so the wait below happens only
                                // after the USB dialog is shown.
                                String state=Environment.getExternalStorageState();
                                BusyStateActivity.m_bSDCardOK=true;

                                // External storage matters on a first run and when external was
                                // chosen; in those cases unmounted storage is handled before any
                                // request.
                                if ((m_pLiveDirectoryName.equalsIgnoreCase(m_pLiveDir) || m_pLiveDirectoryName.equalsIgnoreCase(m_pExternalDirectory)) && !state.equalsIgnoreCase(Environment.MEDIA_MOUNTED))
                                {
                                    // Storage that is shared over USB or still being checked: the
                                    // user is asked to disconnect, and the external path is
                                    // rebuilt afterwards from a fresh getExternalFilesDir call.
                                    if (state.equalsIgnoreCase(Environment.MEDIA_SHARED)||state.equalsIgnoreCase(Environment.MEDIA_CHECKING))
                                    {
                                        BusyStateActivity.m_bSDCardOK=false;

                                        BusyStateActivity.startRemoveUSBDialog();

                                        //wait for key
                                        while(!BusyStateActivity.m_bSDCardOK)
                                        {;}

                                        //get new ext dir
                                        File fDownloadDir = m_pMainActivity.getExternalFilesDir(null);

                                        if (fDownloadDir != null)
                                            m_pExternalDirectory = fDownloadDir.getPath() + "/"  + m_pLiveDir;


                                    }
                                    else
                                    {
                                        // Missing storage is fatal only when external was chosen;
                                        // a first run continues and can still pick internal.
                                        if (m_pLiveDirectoryName.equalsIgnoreCase(m_pExternalDirectory))
                                        {
                                            m_bNoMemory = true;

                                            error("Insert SDCard or reinstall application");
                                            if (listener != null)
                                                listener.onFailed(m_pLiveDirectoryName.equalsIgnoreCase(m_pLiveDir));

                                            m_bUpdating = false;
                                            //wait for OK
                                            while (!BusyStateActivity.confirmOK)
                                            {;}
                                            // m_bUpdating is now false, so the following passes
                                            // idle until stop or a new call.
                                            continue;
                                        }
                                    }

                                }

                                Hashtable<String, String> htStoredFiles = getStoredFiles();

                                // Keys and values are taken as two arrays from the same table and
                                // handed to sendRequest as parallel arrays matched by index.
                                String[] keys = new String[htStoredFiles.keySet().size()];
                                keys = htStoredFiles.keySet().toArray(keys);
                                String[] vals = new String[htStoredFiles.values().size()];
                                vals = htStoredFiles.values().toArray(vals);

                                for (int i = 0; i < keys.length; i++)
                                    UtilLog.i("KEY_VAL " + i,keys[i] + " ; " + vals[i]);

                                UtilLog.i("NLT ", NuCore.Servers.getServerUrl(NuCore.getSdrKeyForModuleId(Config.eNuModule.LiveTuning)));
                                m_pHTTPWebConn.enableEncryption(true);
                                // The URL is looked up for the LiveTuning module through NuCore's
                                // server list.
                                m_pHTTPWebConn.sendRequest(NuCore.Servers.getServerUrl(NuCore.getSdrKeyForModuleId(Config.eNuModule.LiveTuning)), keys, vals);

                                m_pHTTPWebConn.waitForServerResponse();

                                // -1 is the value treated as success. Any other value leaves
                                // m_bUpdating set, so the next pass sends the request again.
                                if (m_pHTTPWebConn.getError() == -1)
                                {
                                    String receivedResponse = m_pHTTPWebConn.getResponseBody();

                                    UtilLog.d(TAG, "receivedResponse: " + receivedResponse);
                                    UtilLog.i("RESPONSE", receivedResponse);

                                    try
                                    {
                                        JSONObject jsonResponse = new JSONObject(receivedResponse);
                                        // Also runs the reply's SQL entries and sets the temp
                                        // directory, m_nTotalSize and m_bNoMemory.
                                        updateDB_JSONUpdate(jsonResponse);
                                    } catch (JSONException e) {
                                        // Response parsing failed
                                        UtilLog.d(TAG, "Response parsing failed.\n");
                                        UtilLog.d(TAG, e.getStackTrace().toString());
                                        error("Pack download failed.");

                                        if (listener!=null)
                                            listener.onFailed(m_pLiveDirectoryName.equalsIgnoreCase(m_pLiveDir));

                                        // After the user confirms, updating is cleared and the
                                        // loop idles.
                                        while (!BusyStateActivity.confirmOK)
                                        {;}
                                        m_bUpdating = false;
                                        continue;
                                    }

                                    // This shortage comes from the temp-space check. On a first
                                    // run it is a plain error. Otherwise the user is shown the
                                    // missing bytes, m_nTotalSize minus free space, and the
                                    // session is stopped.
                                    if (m_bNoMemory)
                                    {
                                        if (m_pLiveDirectoryName.equalsIgnoreCase(m_pLiveDir))
                                        {
                                            error("Not enough memory");
                                            if (listener != null)
                                                listener.onFailed(m_pLiveDirectoryName.equalsIgnoreCase(m_pLiveDir));

                                            while (!BusyStateActivity.confirmOK) {
                                                ;
                                            }

                                            m_bUpdating = false;
                                            continue;
                                        }

                                        //calculate space available

                                        if (m_pLiveDirectoryName.equalsIgnoreCase(m_pExternalDirectory))
                                        {
                                            String s1 = Environment.getExternalStorageDirectory().getPath();

                                            StatFs statfsC = new StatFs(s1);
                                            long freeC = (long) statfsC.getAvailableBlocks() * statfsC.getBlockSize();

                                            BusyStateActivity.confirmOK = false;
                                            // Example: m_nTotalSize 80,000,000 and freeC
                                            // 30,000,000 report 50,000,000 bytes missing.
                                            BusyStateActivity.incomplete(m_nTotalSize-freeC, LocalizedStringManager.getLocalizedString("NLT_SD"));

                                            //wait for OK
                                            while (!BusyStateActivity.confirmOK)
                                            {;}
                                        }
                                        else
                                        {
                                            // This check measures the data partition root rather
                                            // than the app files directory used for the temp
                                            // check.
                                            String s2 = Environment.getDataDirectory().getPath();

                                            StatFs statfsM = new StatFs(s2);
                                            long freeM = (long) statfsM.getAvailableBlocks() * statfsM.getBlockSize();

                                            BusyStateActivity.confirmOK = false;
                                            BusyStateActivity.incomplete(m_nTotalSize-freeM, LocalizedStringManager.getLocalizedString("NLT_MEM"));

                                            //wait for OK
                                            while (!BusyStateActivity.confirmOK)
                                            {;}
                                        }

                                        // false is passed because this branch is only reached
                                        // after a location was chosen.
                                        if (listener!=null)
                                            listener.onFailed(false);

                                        //ABORT
                                        stop();
                                        // stop has just cleared bAlive, so the loop exits and
                                        // reset runs.
                                        continue;
                                    }
                                    // A true result can still carry m_bNoMemory on later runs, in
                                    // which case install wrote nothing and the shortfall is shown.
                                    if (executeDB_JSONUpdate())
                                    {
                                        if (m_bNoMemory)
                                        {
                                            if (m_pLiveDirectoryName.equalsIgnoreCase(m_pExternalDirectory))
                                            {
                                                //calculate free memory
                                                String s1 = Environment.getExternalStorageDirectory().getPath();

                                                StatFs statfsC = new StatFs(s1);
                                                long freeC = (long) statfsC.getAvailableBlocks() * statfsC.getBlockSize();

                                                BusyStateActivity.confirmOK = false;
                                                // The shortfall here is measured against the install
                                                // total, not the download total.
                                                BusyStateActivity.incomplete(m_nTotalUnzippedSize - freeC, LocalizedStringManager.getLocalizedString("NLT_SD"));

                                                //wait for OK
                                                while (!BusyStateActivity.confirmOK)
                                                {;}

                                            }
                                            else
                                            {
                                                String s2 = Environment.getDataDirectory().getPath();

                                                StatFs statfsM = new StatFs(s2);
                                                long freeM = (long) statfsM.getAvailableBlocks() * statfsM.getBlockSize();

                                                BusyStateActivity.confirmOK = false;
                                                BusyStateActivity.incomplete(m_nTotalUnzippedSize-freeM, LocalizedStringManager.getLocalizedString("NLT_MEM"));

                                                //wait for OK
                                                while (!BusyStateActivity.confirmOK)
                                                {;}
                                            }

                                                // false is passed because the no-memory path of a
                                                // first run returns false from executeDB_JSONUpdate
                                                // and is handled in the else branch below.
                                                if (listener!=null)
                                                listener.onFailed(false);
                                        }
                                        else
                                            {
                                            //size msg
                                            if (m_nTotalUnzippedSize > 0)
                                            {
                                                BusyStateActivity.confirmOK = false;
                                                BusyStateActivity.complete();

                                                //wait for OK
                                                while (!BusyStateActivity.confirmOK)
                                                {;}
                                            }
                                            else
                                            {
                                                m_bStarted = true;
                                                m_bUpdating = false;
                                                BusyStateActivity.stop();
                                            }

                                            if (listener!=null)
                                                listener.onSuccess();
                                        }

                                        UtilLog.i("COMPLETE","STOP");
                                        // A successful pass always ends the thread through stop,
                                        // and reset then runs.
                                        stop();
                                    }
                                    else
                                    {
                                        // The same failure path covers a failed download, an
                                        // abort, and a first run with no room.
                                        if (m_bNoMemory)
                                            error("Not enough memory");
                                        else
                                            error("Pack download failed.");

                                        if (listener!=null)
                                            listener.onFailed(m_pLiveDirectoryName.equalsIgnoreCase(m_pLiveDir));

                                        while (!BusyStateActivity.confirmOK)
                                        {;}
                                    }

                                    // The thread then idles until stop or a new
                                    // getAndExecuteCommands call sets the flag again.
                                    m_bUpdating = false;
                                }

                            }
                            else
                            {
                                try
                                {
                                    // Idle pass: polls once a second for a new update request or
                                    // for bAlive to clear.
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {;}
                            }

                        }

                        // Reached only when the loop ends because bAlive is cleared.
                        reset();
                    }
                };

                // A daemon thread does not keep the process alive on its own.
                m_pDMServiceThread.setDaemon(true);
                m_pDMServiceThread.start();
            }
        }
    }

    /**
     * Returns the shared state to its starting values when the service thread ends. Clearing
     * m_pDMConfig lets init run fully again, and bAlive is set back to true so the next thread can
     * loop.
     */
    private static void reset()
    {
        m_pDMConfig=null;

        if (m_pHTTPWebConn!=null)
            m_pHTTPWebConn.stopConnection();

        bAlive = true;
        m_bUpdating =  false;
        m_nTotalSize = 0;
        m_nCurrentSize = 0;
        m_nIcon = -1;
    }

    /**
     * Only clears bAlive: running loops see it at their next check, and the service thread then
     * calls reset.
     */
    public static void stop()
    {
        bAlive = false;
    }

    public static void setListener(LiveTuningUpdateListener lst)
    {
        listener=lst;
    }

    /**
     * Stores the busy-screen settings that getAndExecuteCommands reuses, and applies them now. The
     * info text defaults to NLT_DOWNLOAD and becomes NLT_UPDATE_CHECK once a location has been
     * chosen. Requires init, since it reads m_pLiveDirectoryName.
     */
    public static void setBusyStateProps(int orientation, String title, String actionText, boolean showNoConnectivity, BusyStateActivity.BusyStateConfigInfo busyStateConfig)
    {
        //Save values
        m_nOrientation = orientation;
        m_strTitle = title;
        m_strInfoText = "NLT_DOWNLOAD";
        m_strActionText = actionText;
        m_bShowNoConnectivity = showNoConnectivity;
        m_busyInfo = busyStateConfig;

        if (!m_pLiveDirectoryName.equalsIgnoreCase(m_pLiveDir))
        {
            m_strInfoText = "NLT_UPDATE_CHECK";
            BusyStateActivity.setState(BusyStateActivity.eNLTStates.CHECK_UPDATES);
        }

        BusyStateActivity.init(orientation, title, m_strInfoText, actionText, busyStateConfig);
    }

    /**
     * Timeout in milliseconds for the service thread's wait on NuCore init.
     */
    public static void setGlobalTimeout(int timeoutValue)
    {
        m_nGlobalTimeout = timeoutValue;
    }
  
    /**
     * Shows an error on the busy screen or closes the screen quietly. A lost connection on a later
     * run, with showing it disabled, ends the session at once. The message is shown and the screen
     * cancelled when showing connectivity errors is enabled, memory is short, or it is a first
     * run; otherwise the screen just stops.
     */
    private static void error(String error)
    {
        if (m_bNoConnectivity && !m_bShowNoConnectivity && !m_pLiveDirectoryName.equalsIgnoreCase(m_pLiveDir))
        {
            stop();
            UtilLog.i("NO CONNECT", m_bStarted + " , " + m_bUpdating);
            m_bStarted=true;
            m_bUpdating = false;
            // Setting confirmOK in advance lets the callers' wait-for-OK loops end without a user
            // click.
            BusyStateActivity.confirmOK = true;
            BusyStateActivity.stop();
        }

        if (m_bShowNoConnectivity || m_bNoMemory || m_pLiveDirectoryName.equalsIgnoreCase(m_pLiveDir))
        {
            UtilLog.i("NO CONNECT","FIRST TIME");
            BusyStateActivity.setErrorMessage(error);
            BusyStateActivity.cancel();
        }
        else
            BusyStateActivity.stop();
    }

    public static void stopBusyState()
    {
        BusyStateActivity.stop();
    }

    /**
     * In-memory tables built from the server replies. Packs maps a pack name, with "null" for
     * loose files, to its PackSpec, and Files maps each destination path to its FileSpec. Both are
     * static, and nothing here clears them apart from removing the "null" pack, so entries from
     * earlier replies remain.
     */
    static class Mock_FilesDB
    {
        static class Tables
        {
            static HashMap<String, PackSpec> Packs = new HashMap<String, PackSpec>();
            static HashMap<String, FileSpec> Files = new HashMap<String, FileSpec>();;
        }
    }

    /**
     * One file entry from the reply: command, overwrite flag, download source, expected CRC,
     * archive flag and declared size in bytes.
     */
    static class FileSpec
    {
        public String Command = null;
        public boolean Overwrite = false;
        public String Source = null;
        public long CRC = 0;
        public boolean Unzip = false;
        public long Size = 0;
    }
}
