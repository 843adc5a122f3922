/*
 * Shared SimpleDateFormat instances for parsing and printing dates.
 */
package com.cyvotia.app375310.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public final class DateFormats {
	
	/**
	 * The English locale keeps day and month names in HTTP header form whatever the device locale
	 * is.
	 */
	public static final DateFormat httpDateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.ENGLISH);
	
	/**
	 * Uses the device's default locale.
	 */
	public static final DateFormat dateTimeFormat = new SimpleDateFormat("dd MMM yyyy h:mm a");
	
	private static DateFormat timeFormat = new SimpleDateFormat("h:mm a");
	private static DateFormat monthDayTimeFormat = new SimpleDateFormat("MM/dd h:mm a");
	
}
