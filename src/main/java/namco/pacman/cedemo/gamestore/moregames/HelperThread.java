/*
 * Runs a background worker that takes queued tasks one at a time and, for each network task, sends
 * one binary POST to the server link and stores the decoded reply in the MoreGamesModule. Callers
 * enqueue work with addNewTask, which puts REQUEST_ALL_DATA at the head and other tasks at the
 * tail, and wakes run through the shared lock. Calling abortAllTasks nulls the queue so that run
 * returns once any current task ends. Each task's outcome goes to the module's lastHelperOperation
 * and lastHelperResult. The public progress counters, the abort flag and the static
 * currentOperation are shared with other threads.
 */
package namco.pacman.cedemo.gamestore.moregames;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Vector;

import namco.pacman.cedemo.gamestore.common.GameStore;
import namco.pacman.cedemo.gamestore.common.Params;

public class HelperThread extends Thread implements Params {
    public static final byte REQUEST_ALL_DATA = 0;
    public static final byte REQUEST_GAME_DATA = 1;
    public static final byte REQUEST_SCREENSHOT = 2;
    public static final byte INIT_MODULE = 4;
    public static final int SMS_SENDING_TIMEOUT = 10000;

    public static final byte RESULT_OK = 0;
    public static final byte RESULT_INCORRECT_SETTINGS = 1;
    public static final byte RESULT_LOW_MEMORY = 2;

    /**
     * Holds the operation being processed, or -1 when idle. It is static, so every instance shares
     * it, and run resets it in its finally block.
     */
    public static byte currentOperation = -1;

    public static final int HTTP_TIMEOUT = 40000;

    private MoreGamesModule gsModuleMoreGames;
    /**
     * Guards tasksQueue; run waits on this monitor and addNewTask and abortAllTasks notify it.
     */
    private final Object lock = new Object();

    public boolean currentOperationAborted = false;
    /**
     * Progress counters. bytesNeedToDownload is the declared size of the whole reply, and
     * bytesLoaded grows as bytes of it are read.
     */
    public int bytesLoaded;
    public int bytesNeedToDownload;
    public int timer;

    public Vector tasksQueue = new Vector();
    /**
     * Game record of the current REQUEST_GAME_DATA or REQUEST_SCREENSHOT task. Index 0 is the game
     * id sent to the server, and indexes 2 and 5 are overwritten from the reply.
     */
    public Object[] gameDownloading = null;

    private String serverLink;
    private String catalogueVersion;

    public String link = null;

    public boolean isRunning = true;
    private String contentSize;

    public HelperThread(MoreGamesModule gsModuleMoreGames) {
        this.gsModuleMoreGames = gsModuleMoreGames;
    }

    /**
     * serverLink must be non-null and non-empty here, because its last character is read to decide
     * whether to append a slash.
     */
    public HelperThread(MoreGamesModule gsModuleMoreGames, String serverLink, String catalogueVersion, String contentSize) {
        this.gsModuleMoreGames = gsModuleMoreGames;
        this.serverLink = serverLink;
        if (this.serverLink.charAt(this.serverLink.length() - 1) != '/') {
            this.serverLink += "/";
        }
        this.catalogueVersion = catalogueVersion;
        this.contentSize = contentSize;
    }

    public void setServerLink(String serverLink) {
        this.serverLink = serverLink;

        if (this.serverLink != null) {
            if (this.serverLink.indexOf("http://") == -1 && this.serverLink.indexOf("https://") == -1) {
                this.serverLink = "http://" + this.serverLink;
            }
            String toCheck = this.serverLink.substring(this.serverLink.indexOf("://") + 3, this.serverLink.length());

            if (toCheck.indexOf("/") == -1) {
                this.serverLink += "/";
            } else if (toCheck.indexOf("/") != (toCheck.length() - 1)) {
                if (toCheck.charAt(toCheck.length() - 1) == '/') {
                    this.serverLink = this.serverLink.substring(0, this.serverLink.length() - 1);
                }
            }
        }
    }

    public void setCatalogueVersion(String catalogueVersion) {
        this.catalogueVersion = catalogueVersion;
    }

    public void setContentSize(String contentSize) {
        this.contentSize = contentSize;
    }

    /**
     * Each task is a pair of the boxed operation byte and its data. This must not be called after
     * abortAllTasks, because the queue is then null.
     */
    public void addNewTask(byte newOperation, Object data) {
        synchronized(lock) {
            Object[] task = new Object[] { new Byte(newOperation), data };

            if(newOperation == REQUEST_ALL_DATA) {
                tasksQueue.insertElementAt(task, 0);
            } else {
                tasksQueue.addElement(task);
            }

            lock.notify();
        }
    }

    /**
     * A request already in progress is not interrupted. The thread exits at its next queue check.
     */
    public void abortAllTasks() {
        synchronized(lock) {
            tasksQueue = null;
            lock.notify();
        }
    }

    public void run() {
        while(isRunning) {
            String error = null;
            bytesLoaded = 0;
            DataInputStream dis;
            DataOutputStream dos;
            HttpURLConnection conn = null;
            URL url;

            try {
                synchronized(lock) {
                    // The loop re-checks after every wakeup, so the thread only proceeds when
                    // there is a task or the queue has been discarded.
                    while(tasksQueue != null && tasksQueue.size() == 0) {
                        lock.wait();
                    }
                }

                synchronized(lock) {
                    if (tasksQueue == null) { // all tasks aborted
                        return;
                    }

                    Object[] task = ((Object[])tasksQueue.elementAt(0));
                    tasksQueue.removeElementAt(0);

                    byte operation = ((Byte)task[0]).byteValue();

                    if(operation == REQUEST_GAME_DATA || operation == REQUEST_SCREENSHOT) {
                        gameDownloading = (Object[])task[1];
                        // A missing game record fails the task. Since currentOperation has not yet
                        // been set, the failure is recorded against -1.
                        if(gameDownloading == null) { throw new Exception(); }
                    }

                    gsModuleMoreGames.helperTaskStarted(operation, gameDownloading);
                    timer = HTTP_TIMEOUT;
                    currentOperation = operation;
                }

                // INIT_MODULE needs no connection. The continue step skips result reporting, but
                // the finally block still resets the operation state.
                if(currentOperation == INIT_MODULE) {
                    gsModuleMoreGames.loadResources();
                    continue;
                }

                url = new URL(serverLink);

                conn = (HttpURLConnection)url.openConnection();

                // The task counts as failed if timer has gone negative since it was reset above.
                if(timer < 0) { throw new Exception(); }

                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/octet-stream");	//DO NOT DELETE!
                conn.setDoOutput(true);
                conn.setDoInput(true);

                conn.connect();

                dos = new DataOutputStream(conn.getOutputStream());

                // The request body is the operation byte and the catalogue version, then fields
                // that depend on the operation. ALL sends language and size, GAME sends id,
                // language and size, and SCREENSHOT sends id and size. writeUTF prefixes each
                // string with a two-byte length.
                dos.writeByte(currentOperation);

                dos.writeUTF(catalogueVersion);
                // content size is always sent as this fixed value
                String workaroundContentSizeString = "352x416";

                if(currentOperation == REQUEST_ALL_DATA) {
                    dos.writeUTF(GameStore.lang);
                    dos.writeUTF(workaroundContentSizeString);
                }
                else if(currentOperation == REQUEST_GAME_DATA) {
                    dos.writeUTF((String)gameDownloading[0]);
                    dos.writeUTF(GameStore.lang);
                    dos.writeUTF(workaroundContentSizeString);
                }
                else if(currentOperation == REQUEST_SCREENSHOT) {
                    dos.writeUTF((String)gameDownloading[0]);
                    dos.writeUTF(workaroundContentSizeString);
                }

                dos.flush();

                int rc = conn.getResponseCode();

                // Any status other than 200 is reported as RESULT_INCORRECT_SETTINGS by the catch
                // block.
                if (rc != HttpURLConnection.HTTP_OK) {
                    throw new Exception();
                }

                dis = new DataInputStream(conn.getInputStream());

                // The first int of the reply is the total payload size. It is used both for the
                // memory check and as the upper bound in checkSize.
                bytesNeedToDownload = readInt(dis);
                long freeMemory = Runtime.getRuntime().freeMemory();
                if (freeMemory <= bytesNeedToDownload) {
                    gsModuleMoreGames.freeOldImages();
                    freeMemory = Runtime.getRuntime().freeMemory();
                }

                // not enough heap for the response even after freeing images
                if (freeMemory <= bytesNeedToDownload) {
                    if(currentOperation == REQUEST_SCREENSHOT) {
                        gameDownloading[5] = gsModuleMoreGames.imgBroken;
                    }

                    // The low-memory result is published only when the module's state is the one
                    // paired with that operation. The "aborted" message then stops the catch block
                    // from replacing it.
                    if (currentOperation == REQUEST_ALL_DATA && gsModuleMoreGames.state == 7 ||
                            currentOperation == REQUEST_GAME_DATA && gsModuleMoreGames.state == 8 ||
                            currentOperation == REQUEST_SCREENSHOT && gsModuleMoreGames.state == 3) {
                        gsModuleMoreGames.lastHelperOperation = currentOperation;
                        gsModuleMoreGames.lastHelperResult = RESULT_LOW_MEMORY;
                    }

                    throw new Exception("aborted");
                }

                // read data from server
                if(currentOperation == REQUEST_ALL_DATA) {
                    // The server sends four objects in a fixed order: categories, games,
                    // navigation bar and category data. Each one is followed by a check of the
                    // abort flag, and an abort leaves the previous result untouched.
                    Object[] gamesCategories = (Object[])readObjectFromServer(dis);
                    if(currentOperationAborted) { throw new Exception("aborted"); }

                    Object[] gamesData = (Object[])readObjectFromServer(dis);
                    if(currentOperationAborted) { throw new Exception("aborted"); }

                    String navigationBar = (String)readObjectFromServer(dis);
                    if(currentOperationAborted) { throw new Exception("aborted"); }

                    Object[] categoriesData = (Object[])readObjectFromServer(dis);
                    if(currentOperationAborted) { throw new Exception("aborted"); }

                    gsModuleMoreGames.mergeData(gamesData, gamesCategories, navigationBar, categoriesData);
                }

                else if(currentOperation == REQUEST_GAME_DATA) {
                    Object data2;

                    data2 = readObjectFromServer(dis);
                    if(currentOperationAborted) { throw new Exception("aborted"); }

                    // An empty-string reply means the server has no such game, so the record's
                    // fields 2 and 5 are cleared.
                    if("".equals(data2)) { // game not present
                        gameDownloading[2] = null;
                        gameDownloading[5] = null;
                    } else {
                        Object data3[] = (Object[])data2;
                        Object[] gameData = null;

                        // When the game is already known, blank fields 3 and 4 of the new record
                        // are filled from the stored copy. Empty or "not" markers in fields 2 and
                        // 5 become null. The new record then replaces the stored one under its id.
                        if(gsModuleMoreGames.games.containsKey(data3[0])) { // game already stored
                            gameData = (Object[])gsModuleMoreGames.games.get(data3[0]);

                            if(data3[3] == null || data3[3].equals("")) {
                                data3[3] = gameData[3];
                            }
                            if(data3[4] == null || data3[4].equals("")) {
                                data3[4] = gameData[4];
                            }
                            if("".equals(data3[2])) {
                                data3[2] = null;
                            }
                            if("".equals(data3[5]) || "not".equals(data3[5])) {
                                data3[5] = null;
                            }
                        }

                        gsModuleMoreGames.games.put(data3[0], data3);
                    }
                }
                else {
                    Object data2;

                    data2 = readObjectFromServer(dis);

                    // The "not" marker means no screenshot. Anything else, normally a decoded
                    // Bitmap or null, is stored in slot 5.
                    if("not".equals(data2)) { // no screenshot
                        gameDownloading[5] = null;
                    } else {
                        gameDownloading[5] = data2;
                    }
                }

                gsModuleMoreGames.lastHelperOperation = currentOperation;
                gsModuleMoreGames.lastHelperResult = RESULT_OK;
            }  catch(Exception e) {
                e.printStackTrace();
                error = e.getMessage();

                if (!"aborted".equals(error))
                {
                    gsModuleMoreGames.lastHelperOperation = currentOperation;
                    gsModuleMoreGames.lastHelperResult = RESULT_INCORRECT_SETTINGS;
                }
            }

            finally {
                currentOperation = -1;
                currentOperationAborted = false;

                // Errors from disconnect are ignored so that the worker loop keeps running.
                try {
                    if (conn != null) {
                        conn.disconnect();
                    }
                } catch(Exception e){}
            }
        }
    }

    /**
     * Each object starts with a one-byte type and a four-byte size. Types 0, 1 and 2 carry size
     * payload bytes, decoded as a UTF-8 string, a Bitmap or raw bytes. Type 3 reads a second int
     * as an element count and then that many nested objects. For example, type 0 with size 3
     * consumes 8 bytes and adds 8 to bytesLoaded. An unknown type consumes only its header and
     * returns null.
     */
    public Object readObjectFromServer(DataInputStream dis) throws IOException
    {
        try {
            byte data[] = new byte[1];
            dis.readFully(data,0,1);
            byte type = data[0];

            int size = readInt(dis);
            checkSize(size);

            bytesLoaded += 5;

            if(type==0||type==1||type==2)
            {
                byte data2[] = new byte[size];
                // Bytes are read one at a time so that bytesLoaded advances per byte.
                for(int c=0; c<data2.length; c++) {
                    dis.readFully(data,0,1);
                    data2[c] = data[0];
                    bytesLoaded++;
                }

                if(type == 0) {
                    return new String(data2,0,size,"UTF-8");
                }
                else if(type == 1)
                {
                    Bitmap img = null;
                    // Payloads of two bytes or fewer, and any decoding failure, yield a null
                    // image.
                    if (data2.length > 2) {
                        android.graphics.Bitmap theBtmp = null;
                        try {
                            BitmapFactory.Options theBtmpFactoryOpts = new BitmapFactory.Options();
                            theBtmpFactoryOpts.inPreferredConfig = android.graphics.Bitmap.Config.ARGB_8888;
                            theBtmp = BitmapFactory.decodeByteArray(data2, 0, size, theBtmpFactoryOpts);
                        } catch (Throwable t) {
                        }
                        img = theBtmp;
                    }

                    return img;
                }
                else {
                    return data2;
                }
            }
            else if(type == 3)
            {
                int size2 = readInt(dis);
                checkSize(size2);

                bytesLoaded += 4;

                Object[] data2 = new Object[size2];
                for(int c=0; c<data2.length; c++) {
                    data2[c] = readObjectFromServer(dis);
                }
                return data2;
            }
        } catch (Error e) {
            gsModuleMoreGames.lastHelperOperation = currentOperation;
            gsModuleMoreGames.lastHelperResult = RESULT_LOW_MEMORY;
            throw new IOException("aborted");
        }

        return null;
    }

    private void checkSize(int size) throws IOException
    {
        // Each length must lie between 0 and the reply's declared total. With a total of 1000, a
        // size of 1200 is rejected before any buffer is allocated.
        if (size < 0 || size > bytesNeedToDownload) {
            throw new IOException("invalid size: " + size);
        }
    }

    /**
     * Assembles four bytes as a big-endian int. For example, 00 00 01 02 gives 256 + 2 = 258. A
     * first byte of 0x80 or more gives a negative value, which checkSize rejects. readFully throws
     * EOFException if the stream ends early.
     */
    public int readInt(DataInputStream dis) throws IOException
    {
        int n;
        byte data[] = new byte[1];
        byte data4[] = new byte[4];
        for(n=0; n<4; n++) {
            dis.readFully(data,0,1);
            data4[n] = data[0];
        }
        n = (data4[0]&0xff)<<24;
        n = n+((data4[1]&0xff)<<16);
        n = n+((data4[2]&0xff)<<8);
        n = n+(data4[3]&0xff);

        return n;
    }
}
