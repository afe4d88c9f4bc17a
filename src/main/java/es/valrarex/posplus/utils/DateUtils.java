/*
 * Converts between date strings, Calendar objects and millisecond times, all in the device's
 * default time zone. Every date input is read the same way: '-', ':' and spaces are removed, and
 * the first eight remaining characters are taken as year, month and day, so "yyyy-MM-dd" and
 * "yyyyMMdd" read alike and any time of day after them is ignored. Calendars built this way start
 * from Calendar.getInstance, so they keep the current time of day and only the date fields are
 * replaced. Results are written back as zero-padded "yyyy-MM-dd", which is also a form every date
 * input accepts.
 */
package es.valrarex.posplus.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

	/**
	 * Returns how many days startDate lies after endDate, so the order of the two arguments
	 * matters; for example, start on the 10th and end on the 3rd of the same month gives 7, and
	 * swapping them gives 0.
	 */
	public static int daysBetween(String startDate, String endDate) {
		
		int result = 0;
		
		String cleanStartDate = stripSeparators(startDate);
		String cleanEndDate = stripSeparators(endDate);
		
		// Both calendars keep the current time of day from getInstance and only their date fields
		// are overwritten, so the hours largely cancel in the difference.
		Calendar calStart = Calendar.getInstance();
		Calendar calEnd = Calendar.getInstance();
		
		calStart.set(Calendar.YEAR, Integer.parseInt(cleanStartDate.substring(0, 4)));
		// Calendar months count from 0, so the text "03" is stored as 2.
		calStart.set(Calendar.MONTH, Integer.parseInt(cleanStartDate.substring(4, 6)) - 1);
		calStart.set(Calendar.DAY_OF_MONTH, Integer.parseInt(cleanStartDate.substring(6, 8)));
		
		calEnd.set(Calendar.YEAR, Integer.parseInt(cleanEndDate.substring(0, 4)));
		calEnd.set(Calendar.MONTH, Integer.parseInt(cleanEndDate.substring(4, 6)) - 1);
		calEnd.set(Calendar.DAY_OF_MONTH, Integer.parseInt(cleanEndDate.substring(6, 8)));
		
		long diff = calStart.getTimeInMillis() - calEnd.getTimeInMillis();
		
		// Rounded, so a summer-time change in between still gives whole days.
		result = (int) Math.round(diff / (1000d * 60 * 60 * 24));
		
		// A start date on or before the end date is reported as 0 rather than as a negative count.
		if  (result < 0)
			result = 0;
		
		return result;
	}

	
	/**
	 * Ten digits: two-digit year, month, day, 24-hour hour and minute, taken from the current time
	 * in the default zone.
	 */
	public static String getTimestampShort() {
		
		Calendar c = Calendar.getInstance();
		
		SimpleDateFormat ts = new SimpleDateFormat("yyMMddHHmm");
		
		return ts.format(c.getTime());
	}

	
	/**
	 * The month is taken as counted from 1 and is not converted; year 7, month 3, day 5 gives
	 * "0007-03-05".
	 */
	public static String formatDate(int year, int month, int day) {
		
		return String.format(Locale.US, "%04d-%02d-%02d", year, month, day);
	}

	
	/**
	 * Moves the date by whole 24-hour blocks of milliseconds, and a negative daysToAdd moves it
	 * backwards; the result is rebuilt from the new millisecond value and formatted as
	 * "yyyy-MM-dd".
	 */
	public static String addDays (String startDate, int daysToAdd) {
		
		String cleanStartDate = stripSeparators(startDate);
		
		Calendar cal = Calendar.getInstance();
		
		cal.set(Calendar.YEAR, Integer.parseInt(cleanStartDate.substring(0, 4)));
		cal.set(Calendar.MONTH, Integer.parseInt(cleanStartDate.substring(4, 6)) - 1);
		cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(cleanStartDate.substring(6, 8)));
		
		// The 24L literal makes the product a long; 30 days is 2,592,000,000 ms, which would not
		// fit in an int.
		long millis = cal.getTimeInMillis() + (daysToAdd * 24L * 60L * 60L * 1000L);
		
		Calendar resultCal = Calendar.getInstance();
		
		resultCal.setTimeInMillis(millis);
		
		return formatCalendar(resultCal);
	}

	
	/**
	 * Adds one to Calendar's zero-based month so the text matches the month-from-1 form that the
	 * parsers read back.
	 */
	public static String formatCalendar(Calendar cal) {
		
		return String.format(Locale.US, "%04d-%02d-%02d", cal.get(Calendar.YEAR), 
				cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));
	}
	
	
	/**
	 * Reads "yyyy-MM-dd HH:mm:ss" in the default zone. On a ParseException it prints the stack
	 * trace and returns null, so callers must handle a null Date.
	 */
	public static Date parseDateTime(String datetime) {
		
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date d = null;
		
		try {
				
			d = f.parse(datetime);
		} 
		
		catch (ParseException e) {
				
			e.printStackTrace();
		}
		
		return d;
	}

	
	/**
	 * Parses all three strings with parseCalendar and returns true when check's millisecond time
	 * is at or after from's and at or before to's. Because each calendar keeps the time of day at
	 * which it was built, the comparison is between full millisecond values, not bare dates.
	 */
	public static boolean isDateInRange(String from, String to, String check) {
		
		Calendar calFrom = DateUtils.parseCalendar(from);
		Calendar calTo = DateUtils.parseCalendar(to);
		Calendar calCheck = DateUtils.parseCalendar(check);
		
		
		long diffFrom = calCheck.getTimeInMillis() - calFrom.getTimeInMillis();
		long diffTo = calTo.getTimeInMillis() - calCheck.getTimeInMillis();
		
		return (diffFrom >= 0 && diffTo >= 0);
	}

	
	/**
	 * Returns the day of the month counted from 1, taken from characters 6 to 8 after stripping.
	 */
	public static int getDay(String date) {
		
		return Integer.parseInt(stripSeparators(date).substring(6, 8));
	}

	
	/**
	 * Builds the same "yyyy-MM-dd" text that formatCalendar gives, here for the current date.
	 */
	public static String getToday() {
		
		Calendar cal = Calendar.getInstance();
		
		return String.format(Locale.US, "%04d-%02d-%02d", cal.get(Calendar.YEAR), 
				cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));
	}

	
	/**
	 * Uses the same pattern that parseDateTime reads, so this output can be parsed back.
	 */
	public static String getNowDateTime() {
		
		Calendar c = Calendar.getInstance();
		
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		return df.format(c.getTime());
	}

	
	/**
	 * Calendar.add keeps the day within the earlier month: the 31st of a 31-day month moves back
	 * to the 30th of a 30-day month.
	 */
	public static String getPreviousMonthDate(String date) {
		
		String cleanDate = stripSeparators(date);
		
		Calendar cal = Calendar.getInstance();
		
		cal.set(Calendar.YEAR, Integer.parseInt(cleanDate.substring(0, 4)));
		cal.set(Calendar.MONTH, Integer.parseInt(cleanDate.substring(4, 6)) - 1);
		cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(cleanDate.substring(6, 8)));
		cal.add(Calendar.MONTH, -1);
		
		return formatCalendar(cal);
	}

	
	/**
	 * Unlike getDay and getYear, this returns a zero-based month ("03" gives 2), which matches
	 * Calendar.MONTH.
	 */
	public static int getMonth(String date) {
		
		return Integer.parseInt(stripSeparators(date).substring(4, 6)) - 1;
	}

	
	/**
	 * Fourteen digits, from the four-digit year down to the second, with no separators.
	 */
	public static String getNowCompact() {
		
		Calendar c = Calendar.getInstance();
		
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
		return df.format(c.getTime());
	}

	
	public static int getYear(String date) {
		
		return Integer.parseInt(stripSeparators(date).substring(0, 4));
	}

	
	/**
	 * Milliseconds since the epoch, read from a fresh Calendar.
	 */
	public static long getNowMillis() {
		
		Calendar c = Calendar.getInstance();
		
		return c.getTimeInMillis();
	}

	
	/**
	 * Counts whole days from now until the target date, which keeps the current time of day.
	 * Integer division drops any remainder under one day, and a target that is already past gives
	 * 0.
	 */
	public static int daysUntil(String targetDate) {
		
		int result = 0;
		
		String cleanTargetDate = stripSeparators(targetDate);
		
		Calendar calTarget = Calendar.getInstance();
		Calendar calNow = Calendar.getInstance();
		
		calTarget.set(Calendar.YEAR, Integer.parseInt(cleanTargetDate.substring(0, 4)));
		calTarget.set(Calendar.MONTH, Integer.parseInt(cleanTargetDate.substring(4, 6)) - 1);
		calTarget.set(Calendar.DAY_OF_MONTH, Integer.parseInt(cleanTargetDate.substring(6, 8)));
		
		long diff = calTarget.getTimeInMillis() - calNow.getTimeInMillis();
		
		// 1000 * 60 * 60 * 24 is 86,400,000, which still fits in an int.
		result = (int) (diff / (1000 * 60 * 60 * 24));
		
		if (result < 0)
			result = 0;
		
		return result;
	}
	
	/**
	 * Removes only '-', ':' and spaces. Other separators such as '/' stay in the text and would
	 * shift the fixed substring offsets that every caller uses.
	 */
	private static String stripSeparators (String date) {
		
		String strippedDate = date.replace("-", "");
		strippedDate = strippedDate.replace(":", "");
		strippedDate = strippedDate.replace(" ", "");
		
		return strippedDate;
	}
	
	/**
	 * Follows the same steps that several public methods repeat inline, and leaves the current
	 * time of day in the returned calendar.
	 */
	private static Calendar parseCalendar (String date) {
		
		String strippedDate = DateUtils.stripSeparators(date);
		
		Calendar cal = Calendar.getInstance();
		
		cal.set(Calendar.YEAR, Integer.parseInt(strippedDate.substring(0, 4)));
		cal.set(Calendar.MONTH, Integer.parseInt(strippedDate.substring(4, 6)) - 1);
		cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(strippedDate.substring(6, 8)));
		
		return cal;
	}
}
