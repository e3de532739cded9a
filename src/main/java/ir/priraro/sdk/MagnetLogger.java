/*
 * Keeps a device log file in the SDK folder and uploads the previous session's log at startup.
 * init must run first. It resolves the log and send files, copies any existing log into the send
 * file, deletes the log and posts its contents with a low-priority request. writeLog then appends
 * timestamped entries, and readSendLog returns the copied content. One lock object guards the
 * copy, the delete and every append.
 */
package ir.priraro.sdk;

import android.content.Context;
import android.os.Build;

import com.android.volley.Request;

import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * This class will handle the logging
 */
enum MagnetLogger {

    INSTANCE;

    private File logFile;
    private File sendLogFile;

    /**
     * Monitor shared by the copy in init, deleteLogFile and writeLog; readSendLog does not take
     * it.
     */
    Object lock = new Object();

    static File getLogFile() {
        return INSTANCE.logFile;
    }

    //init the log file; an existing log is moved to the send file and sent
    static void init(Context context) {
        try {
            INSTANCE.logFile = new File(SdkUtils.getMagnetFolder(context).toString() + File.separator + "MagnetLog.txt");
            INSTANCE.sendLogFile = new File(SdkUtils.getMagnetFolder(context).toString() + File.separator + "MagnetToSendLog.txt");
        } catch (Exception exception) {
            // If the folder cannot be resolved, logging is switched off in the settings and the
            // method returns before any file work.
            MagnetSDK.getSettings().logEnabled = false;
            return;
        }


        if (INSTANCE.logFile != null ? INSTANCE.logFile.exists() : false) {

            FileChannel src = null;
            FileChannel dst = null;
            try {
                if (!INSTANCE.sendLogFile.exists())
                    INSTANCE.sendLogFile.createNewFile();
                synchronized (INSTANCE.lock) {
                    try {
                        // FileOutputStream truncates the send file, so it ends up holding exactly
                        // the current log, and running the copy under the lock stops writeLog from
                        // appending while bytes are copied.
                        src = new FileInputStream(INSTANCE.logFile).getChannel();
                        dst = new FileOutputStream(INSTANCE.sendLogFile).getChannel();
                        dst.transferFrom(src, 0, src.size());

                    } finally {
                        if (src != null)
                            src.close();
                        if (dst != null)
                            dst.close();

                    }
                }
                // After the log is deleted, the next writeLog recreates it, because FileWriter
                // creates a missing file.
                deleteLogFile();
                LogFileReader logFileReader = new LogFileReader();
                String log = LogFileReader.readLogFile();
                DeviceLogModel logModel = new DeviceLogModel(context, log);
                // The response class is null, so the reply body is not parsed, and the same reader
                // is passed to both the success and the error listener.
                GsonRequest<Object> request = new GsonRequest<>("https://srv.sample-network.example/api/sdk/v2/android/Log", null, logModel,
                        new LogUploadResponseListener(logFileReader), new LogUploadErrorListener(logFileReader), Request.Priority.LOW);

                VolleyManager.INSTANCE.addRequest(context, request);

            } catch (IOException exception) {
                // Any IO failure here ends init silently and skips the upload.
                return;
            }
        } else {
            try {
                // No previous log: create an empty file and upload nothing.
                INSTANCE.logFile.createNewFile();
            } catch (IOException exception) {
                Logger.logException(exception);
            }
        }

    }

    private static boolean deleteLogFile() {
        synchronized (INSTANCE.lock) {
            return INSTANCE.logFile != null ? INSTANCE.logFile.delete() : false;
        }

    }

    //append a timestamped line to the log file
    static void writeLog(String message) throws Exception {

        Calendar cal = Calendar.getInstance();
        Date date = cal.getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.UK);
        String currentDateandTime = dateFormat.format(date);


        // Each entry reads device - API level - time -- message. The trailing \n plus newLine()
        // leaves a blank line after every entry, and Locale.UK keeps the date format fixed
        // whatever the device locale.
        String text = SdkUtils.getDeviceName() + " - " + Build.VERSION.SDK_INT + " - " + currentDateandTime + " -- " + message + "\n";

        BufferedWriter bufferedWriter;

        synchronized (INSTANCE.lock) {
            // Needs init to have set logFile. The writer opens in append mode and is closed inside
            // the lock, so concurrent callers never interleave entries; IO errors propagate to the
            // caller.
            bufferedWriter = new BufferedWriter(new FileWriter(INSTANCE.logFile, true));
            try {
                bufferedWriter.append(text);
                bufferedWriter.newLine();
            } finally {
                bufferedWriter.close();
            }
        }

    }

    static String readSendLog() throws IOException {

        byte[] buffer;
        FileInputStream fis = null;

        // The buffer is sized from the file length at call time and readFully fills it exactly;
        // the bytes are decoded with the platform default charset.
        buffer = new byte[(int) INSTANCE.sendLogFile.length()];

        fis = new FileInputStream(INSTANCE.sendLogFile);
        try {
            new DataInputStream(fis).readFully(buffer);
        } finally {
            fis.close();
        }

        return new String(buffer);

    }

}
