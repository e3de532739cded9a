/*
 * Sends log output only while the SDK settings have logEnabled set, and catches failures inside
 * the write so they become a single Android error-log line. Plain strings go to
 * MagnetLogger.writeLog. Exceptions are formatted here with the device name, API level and a
 * timestamp, then appended straight to MagnetLogger's log file.
 */
package ir.priraro.sdk;

import android.os.Build;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Class is responsible to save all logs in a single common file using simple
 * FileWriter class
 * 
 */
final class Logger {

    /**
     * Logs event or message.
     */
    static void log(String eventStr) {
	if (MagnetSDK.getSettings().logEnabled) {
	    try {
			MagnetLogger.writeLog(eventStr);
	    } catch (Exception e) {
			Log.e("Magnet SDK", "internal log management error.");
	    }
	}
    }

    /**
     * Logs a message.
     */
    static void logMessage(String msgStr) {
	if (MagnetSDK.getSettings().logEnabled) {
	    try {
			MagnetLogger.writeLog(msgStr);
	    } catch (Exception e) {
			Log.e("Magnet SDK", "internal log management error.");
	    }
	}
    }

    /**
     * Logs exception object.
     */
    static void logException(Exception e) {
	if (MagnetSDK.getSettings().logEnabled) {
	    try {
			String logStr = Log.getStackTraceString(e);
			Calendar calendar = Calendar.getInstance();
			Date date = calendar.getTime();
			// A new formatter is built on each call, and Locale.UK keeps the digits and the
			// pattern the same whatever the device locale is.
			String timeStamp = (new SimpleDateFormat(
				"yyyy/MM/dd HH:mm:ss", Locale.UK)).format(date);
			String data = SdkUtils.getDeviceName() + " - "
				+ Build.VERSION.SDK_INT + " - " + timeStamp
				+ " -- " + logStr + "\n";
			// Opening, appending and closing all happen while holding MagnetLogger.INSTANCE.lock,
			// so these writes are serialized with any other code that locks the same object.
			synchronized (MagnetLogger.INSTANCE.lock) {
			    // The FileWriter opens in append mode, so earlier entries stay. The data already
			    // ends in "\n" and newLine() adds another, which leaves a blank line after each
			    // entry.
			    BufferedWriter writer = new BufferedWriter(
				    new FileWriter(MagnetLogger.getLogFile(),
					    true));
			    try {
				writer.append(data);
				writer.newLine();
			    } finally {
				// Closing in finally frees the file handle even when append fails, and that
				// failure then reaches the outer catch.
				writer.close();
			    }
			}
	    } catch (Exception ex) {
			Log.e("Magnet SDK", "internal log management error.");
	    }
	}
    }
}
