/*
 * Keeps a process-wide log in the Magnet folder plus a snapshot of the previous log for uploading.
 * init must run first, since both file fields stay null until it sets them. On init an existing
 * log is copied over the send file, deleted and handed to LogSender; otherwise an empty log is
 * created. logException and logMessage append timestamped entries, and these two, deleteLogFile
 * and copyLogToSend serialize their file access on one lock.
 */
package ir.priraro.sdk;

import android.content.Context;
import android.util.Log;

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
import java.util.Locale;

enum MagnetLogger {
    INSTANCE;

    private File logFile;
    private File sendLogFile;

    /**
     * Held by the appends, the copy and the delete so that these do not interleave on the log
     * file.
     */
    private Object lock = new Object();

    File getLogFile() {
        return INSTANCE.logFile;
    }

    File getSendLogFile() {
        return INSTANCE.sendLogFile;
    }

    void init(Context context) {
        INSTANCE.logFile = new File(MagnetUtils.getMagnetFolder(context).toString() +
                File.separator + "MagnetLog.txt");
        INSTANCE.sendLogFile = new File(MagnetUtils.getMagnetFolder(context).toString() +
                File.separator + "MagnetToSendLog.txt");

        if (INSTANCE.logFileExists()) {
            try {
                // Copy then delete, in this order, so the old entries survive in the send file; an
                // IOException from the copy skips both the delete and the upload, leaving the old
                // log to be appended to.
                INSTANCE.copyLogToSend();
                // The log is not recreated after this delete; the next append recreates it,
                // because FileWriter creates a missing file.
                INSTANCE.deleteLogFile();
                new LogSender(context).send();
            } catch (IOException ignore) {
            }
        } else INSTANCE.createLogFile();
    }

    void createLogFile() {
        try {
            INSTANCE.getLogFile().createNewFile();
        } catch (IOException e) {
            Logger.logException(e);
        }
    }

    boolean deleteLogFile() {
        synchronized (INSTANCE.lock) {
            return getLogFile().delete();
        }
    }

    void logException(Throwable e) throws Exception {
        String exception = Log.getStackTraceString(e);
        Calendar calendar = Calendar.getInstance();
        java.util.Date now = calendar.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.UK);
        String dateTime = sdf.format(now);
        // Each entry reads model - SDK int - timestamp -- text, and the trailing newline plus
        // newLine leaves a blank line between entries.
        String log = MagnetUtils.getDeviceModelName() + " - " +
                MagnetUtils.getSdkVersion() + " - " +
                dateTime + " -- " + exception + "\n";
        synchronized (INSTANCE.lock) {
            // FileWriter in append mode keeps earlier entries and creates the file if it is
            // missing.
            BufferedWriter buf = new BufferedWriter(new FileWriter(getLogFile(), true));
            try {
                buf.append(log);
                buf.newLine();
            } finally {
                buf.close();
            }
        }
    }

    void logMessage(String message) throws Exception {
        Calendar calendar = Calendar.getInstance();
        java.util.Date now = calendar.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.UK);
        String dateTime = sdf.format(now);
        String log = MagnetUtils.getDeviceModelName() + " - " +
                MagnetUtils.getSdkVersion() + " - " +
                dateTime + " -- " + message + "\n";
        synchronized (INSTANCE.lock) {
            BufferedWriter buf = new BufferedWriter(new FileWriter(getLogFile(), true));
            try {
                buf.append(log);
                buf.newLine();
            } finally {
                buf.close();
            }
        }
    }

    boolean logFileExists() {
        // Returns false before init has set the file.
        return getLogFile() != null && getLogFile().exists();
    }

    void copyLogToSend() throws IOException {
        FileChannel src = null;
        FileChannel dest = null;

        if (!getSendLogFile().exists()) {
            getSendLogFile().createNewFile();
        }

        synchronized (INSTANCE.lock) {
            try {
                src = new FileInputStream(getLogFile()).getChannel();
                // FileOutputStream truncates the send file, so a snapshot not yet sent is
                // replaced, not extended.
                dest = new FileOutputStream(getSendLogFile()).getChannel();
                dest.transferFrom(src, 0, src.size());
            } finally {
                if (src != null) {
                    src.close();
                }
                if (dest != null) {
                    dest.close();
                }
            }
        }
    }

    /**
     * Reads the whole send file into one array sized from its length and decodes it with the
     * platform default charset; init must have set the file.
     */
    String readLog() throws IOException {
        //Read text from file
        byte[] bytes = new byte[(int) INSTANCE.getSendLogFile().length()];

        //Read bytes from the file.
        FileInputStream fis = new FileInputStream(INSTANCE.getSendLogFile());
        try {
            new DataInputStream(fis).readFully(bytes);
        } finally {
            fis.close();
        }
        return new String(bytes);
    }

}
