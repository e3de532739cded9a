/*
 * Returns the text from MagnetLogger.readSendLog, or a fixed error message if reading throws
 * IOException, so that exception never reaches callers.
 */
package ir.priraro.sdk;

import java.io.IOException;

final class LogFileReader {

    static String readLogFile() {

        String result;
        try {
            result = MagnetLogger.readSendLog();
        } catch (IOException e) {
            result = "Exception occurred during fetching log file";
        }

        return result;
    }

}
