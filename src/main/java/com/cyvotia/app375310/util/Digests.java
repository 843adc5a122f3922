/*
 * Computes the MD5 of a string as 32 lowercase hex digits, using one MessageDigest that all calls
 * share and that is created when the class loads.
 */
package com.cyvotia.app375310.util;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import com.cyvotia.app375310.error.ErrorReporter;

public final class Digests {

	private static MessageDigest digest = null;

	static {
		try {
			digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			ErrorReporter.logException(e);
		}
	}
	
	public static String md5Hash(String message) {
		
		String result = "";
	
		try {
			// Retried here if creation failed at class load.
			if (digest == null) {
				digest = MessageDigest.getInstance("MD5");
			}
		
			// digest() also resets the shared instance; getBytes uses the platform default
			// charset.
			byte[] messageByteArray = digest.digest(message.getBytes());
		    // Signum 1 keeps the value positive. toString(16) drops leading zeros, so a hash
		    // starting with byte 0x0f yields 31 digits and the loop pads one 0.
		    result = new BigInteger(1, messageByteArray).toString(16);
		    
		    while (result.length() < 32) {
		    	result = "0" + result;
		    }
		} catch (NoSuchAlgorithmException nsaException) {
			ErrorReporter.logException(nsaException);
			// Without MD5, the input itself is returned instead of a hash.
			result = message;
		}
	    
		return result;
	}

	
}
