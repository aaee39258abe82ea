package com.lanranor.framework.util;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Simple model to store time left before an event
 * Also compute time left 
 */
public class Countdown {
		
    public static boolean started = false;
    
	/**
	 * Simple array of the 3 parameters of the count down in the right order
	 */
	public static final short DAYS_INDEX 	= 0,
							  HOURS_INDEX 	= 1,
							  MIN_INDEX 	= 2;
	public static long daysToEvent,
					   hours,
					   mins;
	
	/**
	 * These are static, so every Countdown and every getDaysToEvent call overwrites the same
	 * values.
	 */
	private static int year,
					   month,
					   day,
					   hour,
					   min;
	
	public Countdown(int y, int m, int d, int h, int mi) {
		year        = y;
		month       = m;
	    day         = d;
		hour        = h;
		min         = mi;
	}
	
	
	/**
	 * Computes the time from now until the given target date
	 * @return returns an array of how many day, hours and mins there are left until the given date
	 */
	public static long[] getDaysToEvent(int y, int m, int d, int h, int mi)
	{	
		year        = y;
		month       = m;
	    day         = d;
		hour        = h;
		min         = mi;
	    
        Calendar c = Calendar.getInstance(TimeZone.getDefault());  
        	     // Calendar months are zero-based, so m must run from 0 to 11. Seconds and millis
        	     // keep the current time's values.
        	     c.set(year, month, day, hour, min);
    
        Calendar today = Calendar.getInstance(TimeZone.getDefault());
        		 year = today.get(Calendar.YEAR);
	             month = today.get(Calendar.MONTH);
	             day = today.get(Calendar.DAY_OF_MONTH);
	             hour = today.get(Calendar.HOUR_OF_DAY);
	             min = today.get(Calendar.MINUTE);
	             today.set(year, month, day, hour, min);
	
	    long diffEvent = c.getTimeInMillis() - today.getTimeInMillis();
	
	    // Conversion of Epoch in different units
	    long msecInADay = 1000 * 60 * 60 * 24, msecInAnHour = 1000 * 60 * 60, msecInAMin = 1000 * 60;
	    
	    // Structuration in d : h : mn
	    long daysLeft = diffEvent / msecInADay;
	    // Example: a difference of 90,061,000 ms gives 1 day, 1 hour and 1 minute. The leftover
	    // second is dropped.
	    long hoursLeft = (diffEvent - (daysLeft * msecInADay)) / msecInAnHour;
	    long minLeft = (diffEvent - (daysLeft * msecInADay) - (hoursLeft * msecInAnHour)) / msecInAMin;
	
	    // Store the days, hours and minutes left to the event
	    daysToEvent = daysLeft;
	    hours		= hoursLeft;
	    mins		= minLeft;

	    // The order matches DAYS_INDEX, HOURS_INDEX and MIN_INDEX.
	    long[] timeLeft = {daysToEvent, hoursLeft, minLeft}; 
	    
	    // Division truncates toward zero, so a past date gives values of zero or below. A gap
	    // under one minute also counts as started.
	    if (daysToEvent <= 0 && hoursLeft <= 0 && minLeft <= 0) {
	       started = true;
	    } else {
	       started = false;
	    }

	    return timeLeft;
	 }

}
