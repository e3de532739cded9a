/*
 * Sends debug, warning and exception logs to MagnetLogger only when MagnetSDK settings enable
 * logging; the tag argument is unused.
 */
package ir.priraro.sdk;

import android.util.Log;

class Logger {

	static void logInfo(String tag, String message) {
	}

	static void logDebug(String tag, String message) {

		if (MagnetSDK.getSettings().isLoggingEnabled()) {
			try {

				// Any error from MagnetLogger is caught and reduced to one fixed Log.e message, so
				// a logger failure doesn't reach the caller.
				MagnetLogger.INSTANCE.logMessage(message);
			} catch (Exception ex) {

				Log.e("Ad SDK", "internal log management error.");
			}
		}
	}

	static void logWarning(String tag, String message) {

		if (MagnetSDK.getSettings().isLoggingEnabled()) {
			try {

				MagnetLogger.INSTANCE.logMessage(message);
			} catch (Exception ex) {

				Log.e("Ad SDK", "internal log management error.");
			}
		}
	}

	static void logException(Exception ex) {

		if (MagnetSDK.getSettings().isLoggingEnabled()) {
			try {

				MagnetLogger.INSTANCE.logException(ex);
			} catch (Exception e) {
				Log.e("Ad SDK", "internal log management error.");
			}

		}
	}
}
