/*
 * Checks a file against an expected MD5 hex digest. computeMd5 streams the file through
 * MessageDigest in 8 KB chunks and returns a 32-character lowercase hex string, or null when the
 * algorithm or file is unavailable; verifyMd5 treats that null, an empty expected value or a null
 * file as a mismatch.
 */
package ir.priraro.sdk;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

class Md5Verifier {

    static boolean verifyMd5(String md5, File updateFile) {
        if (TextUtils.isEmpty(md5) || updateFile == null) {
            Logger.logWarning("MD5", "MD5 string empty or updateFile null");
            return false;
        }

        String calculatedDigest = computeMd5(updateFile);
        if (calculatedDigest == null) {
            Logger.logWarning("MD5", "calculatedDigest null");
            return false;
        }

        // Case-insensitive, so an uppercase expected digest still matches the lowercase output.
        return calculatedDigest.equalsIgnoreCase(md5);
    }

    static String computeMd5(File updateFile) {

        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            Logger.logWarning("MD5", "Exception while getting digest");
            return null;
        }

        InputStream is;
        try {
            is = new FileInputStream(updateFile);
        } catch (FileNotFoundException e) {
            Logger.logWarning("MD5", "Exception while getting FileInputStream");
            return null;
        }

        byte[] buffer = new byte[8192];
        int read;
        try {
            while ((read = is.read(buffer)) > 0) {
                digest.update(buffer, 0, read);
            }
            byte[] md5sum = digest.digest();
            BigInteger bigInt = new BigInteger(1, md5sum);
            String output = bigInt.toString(16);
            // BigInteger drops leading zero digits: a digest starting with byte 0x0a prints 31
            // characters, and padding restores the leading 0.
            output = String.format("%32s", output).replace(' ', '0');
            return output;
        } catch (IOException e) {
            // A read failure escapes as an unchecked exception instead of null, so verifyMd5
            // callers see it thrown.
            throw new RuntimeException("Unable to process file for MD5", e);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                Logger.logWarning("MD5", "Exception on closing MD5 input stream");
            }
        }
    }
}
