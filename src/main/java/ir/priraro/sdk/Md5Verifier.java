/*
 * Checks a file against an expected MD5 hex string. computeMd5 streams the file through the digest
 * in 8 KB chunks and returns 32 lowercase hex digits, or null if the digest or file cannot be
 * opened. verifyMd5 returns false for an empty expected string, a null file or any failure, and
 * otherwise compares case-insensitively.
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

final class Md5Verifier {
	
	static boolean verifyMd5(String md5, File updateFile) {
		if(TextUtils.isEmpty(md5) || updateFile == null) {
			Logger.logMessage("MD5 string empty or updateFile null");
			return false;
		}
		
		String calculatedDigest = null;
		try {
			calculatedDigest = computeMd5(updateFile);
		} catch(Exception e) {
			Logger.logException(e);
		}
		
		if(calculatedDigest == null) {
			return false;
		}

		return calculatedDigest.equalsIgnoreCase(md5);
	}
	
	private static String computeMd5(final File file) throws Exception {
		MessageDigest digest;
		try {
			digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			Logger.logMessage("Exception while getting digest");
			return null;
		}

		InputStream is;
		try {
			is = new FileInputStream(file);
		} catch (FileNotFoundException e) {
			Logger.logMessage("Exception while getting FileInputStream");
			return null;
		}

		byte[] buffer = new byte[8192];
		int read;
		try {
			// read returns -1 at end of file, which ends the loop.
			while ((read = is.read(buffer)) > 0) {
				digest.update(buffer, 0, read);
			}
			byte[] md5sum = digest.digest();
			BigInteger bigInt = new BigInteger(1, md5sum);
			String output = bigInt.toString(16);
			// BigInteger drops leading zeros, so padding to 32 characters restores them: a digest
			// starting with byte 0x0a yields 31 digits, which are padded to "0a…".
			output = String.format("%32s", output).replace(' ','0');
			return output;
		} catch (IOException e) {
			// Read errors become a RuntimeException, which verifyMd5 catches and turns into false.
			throw new RuntimeException("Unable to process file for MD5", e);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				Logger.logMessage("Exception on closing MD5 input stream");
			}
		}
	}

}
