package ir.priraro.sdk.retry;

import android.os.Handler;
import android.os.HandlerThread;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Writes an attempt's uri to its destination file on a background thread. A failed try is
 * repeated after the strategy's delay until the strategy gives up.
 */
public final class Downloader {

    /**
     * One shared background thread runs every download and retry, one at a time, in the order
     * posted.
     */
    private static Handler handler;

    private static synchronized Handler getHandler() {
        if (handler == null) {
            HandlerThread thread = new HandlerThread("MagnetDownloader");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        return handler;
    }

    public void execute(final Attempt attempt) {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                download(attempt);
            }
        });
    }

    private void download(final Attempt attempt) {
        // The destination must be a Uri whose path is a writable local file.
        File file = new File(attempt.destination.getPath());
        try {
            write(attempt.uri.toString(), file);
        } catch (IOException e) {
            // The partly written file is removed so that a failed try never leaves a truncated
            // file behind.
            file.delete();
            try {
                // retry() is called before getDelay(), so a strategy can lengthen the delay for
                // each try.
                attempt.retryStrategy.retry();
            } catch (RetryException retryException) {
                // The failure carries only the latest try's error. Earlier tries' errors are not
                // reported.
                attempt.callback.onFailure(-1, e.toString());
                return;
            }
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    download(attempt);
                }
            }, attempt.retryStrategy.getDelay());
            return;
        }
        attempt.callback.onComplete();
    }

    private static void write(String url, File file) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Any status other than 200 counts as a failed try and goes through the retry path.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
        } finally {
            connection.disconnect();
        }
    }
}
