/*
 * Builds one line of text from an Android Address: feature name, each address line, locality,
 * admin area and country, in that order. Each part is followed by a space and skipped when
 * Strings.isBlankOrNull holds, and the result is then trimmed.
 */
package com.cyvotia.app375310.util;

import android.location.Address;

public final class AddressFormatter {

	public static final String formatAddress(Address address) {
		
		StringBuilder result = new StringBuilder();
		
		if (!Strings.isBlankOrNull(address.getFeatureName())) {
			result.append(address.getFeatureName());
			result.append(" ");
		}
		
		// The bound is inclusive; getMaxAddressLineIndex is -1 when there are no lines, so the
		// loop then does nothing.
		for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
			if (!Strings.isBlankOrNull(address.getAddressLine(i))) {
				result.append(address.getAddressLine(i));
				result.append(" ");
			}
		}
		if (!Strings.isBlankOrNull(address.getLocality())) {
			result.append(address.getLocality());
			result.append(" ");
		}
		if (!Strings.isBlankOrNull(address.getAdminArea())) {
			result.append(address.getAdminArea());
			result.append(" ");
		}
		if (!Strings.isBlankOrNull(address.getCountryName())) {
			result.append(address.getCountryName());
			result.append(" ");
		}
		
		// Trimming drops the last separator: with only a feature "A" and one line "B" the result
		// is "A B", and with nothing usable it is empty.
		return result.toString().trim();
	}
	
}
