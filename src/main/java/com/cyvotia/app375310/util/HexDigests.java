/*
 * Computes the MD5 of a string as 32 lowercase hex digits by writing each digest byte as two
 * digits; returns an empty string if MD5 is unavailable.
 */
package com.cyvotia.app375310.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import com.cyvotia.app375310.error.ErrorReporter;

public final class HexDigests {

	public static final String md5Hex(String message) {
		String result = "";
		
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(message.getBytes());
		
			byte[] hashBytes = md.digest();
			
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < hashBytes.length; i++) {
				// Masking with 0xFF stops sign extension, so byte -1 becomes "ff", not "ffffffff".
				String byteString = Integer.toHexString(0xFF & hashBytes [i]);
				// Single-digit values get a leading zero, so 0x0a gives "0a".
				if (byteString.length() == 1) {
					sb.append("0");
				}
				sb.append(byteString);
			}
			result = sb.toString();
			
		} catch(NoSuchAlgorithmException e) {
			ErrorReporter.logException(e);
		}
		
		return result;
	}
	
}
