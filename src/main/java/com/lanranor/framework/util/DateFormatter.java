package com.lanranor.framework.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatter {
	
	// Default date format
	public static final String BD_FORMAT = "yyyy-MM-dd HH:mm";
	
	/**
	 * Easy wrapper to use SimpleDateFormat
	 * @param stringDate	the date that we want to be shown on screen
	 * @param sourceFormat	the date format we receive
	 * @param destinationFormat the date format we want to have as output
	 * @return the formatted date, or stringDate unchanged if it cannot be parsed
	 */
	public static String format(String stringDate, String sourceFormat, String destinationFormat) {
		// dateFormat input
		SimpleDateFormat sdfSource      = new SimpleDateFormat(sourceFormat); 
		// dateFormat output
		SimpleDateFormat sdfDestination = new SimpleDateFormat(destinationFormat); 
		// Instances are created per call, so no SimpleDateFormat is shared between threads. Both
		// formats use the default locale and time zone.
		try {
			// parse may stop before the end of the text, so trailing characters are ignored.
			Date date = sdfSource.parse(stringDate);
			stringDate = sdfDestination.format(date);
			
		} catch (ParseException pe) {
			System.out.println("Parse Exception: " + pe);
		}
		return stringDate;
	}
}
