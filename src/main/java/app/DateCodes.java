/*
 * Converts between short day codes and calendar dates and formats them as text. The main layout is
 * (year − 2000)·372 + (month − 1)·31 + day, treating every month as 31 days. decodeDate reverses
 * it, and the formatting, addDays, codeToMillis and year helpers build on decodeDate. millisToCode
 * uses a second layout counted from 2005, with a quarter-hour slot stored above the low ten bits;
 * compareCodes splits codes at that same bit. addDays keeps a one-entry cache in static fields
 * shared by all callers.
 */
package app;

import base.DocumentModel;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public final class DateCodes {
	
	
	private static short cachedResult = 0;
	private static short cachedBase = 0;
	private static short cachedOffset = 0;
	private static short lowerBound = Short.MIN_VALUE;
	private static short lowerLimit = Short.MIN_VALUE;
	private static short upperBound = Short.MAX_VALUE;
	private static short upperLimit = Short.MAX_VALUE;
	
	/**
	 * Describes the first two cursor ranges of the model as "[from - to] és [from - to]"; an end
	 * that formats as the empty string (code 32767) is shown as "... ". The model needs at least
	 * two cursors.
	 */
	public static String formatComparison(DocumentModel documentModel) {
		String firstStart 	= formatDateWithSeparators(documentModel.getCursors()[0].getFrom(), true);
		String firstEnd 	= formatDateWithSeparators(documentModel.getCursors()[0].getTo(), true);
		String secondStart 	= formatDateWithSeparators(documentModel.getCursors()[1].getFrom(), true);
		String secondEnd	= formatDateWithSeparators(documentModel.getCursors()[1].getTo(), true);
		if (secondEnd.compareTo("") == 0) {
			secondEnd = "... ";
		}	
		if (firstEnd.compareTo("") == 0) {
			firstEnd = "... ";
		}	
		return "Összehasonlítva: [" + firstStart + " - " + firstEnd + "] és [" + secondStart + " - " + secondEnd + "]";
	}

	/**
	 * Builds the same text as the public overload.
	 */
	@SuppressWarnings("unused")
	private static String formatComparison(DocumentModel documentModel, boolean includeTime) {
		String firstStart 	= formatDateWithSeparators(documentModel.getCursors()[0].getFrom(), true);
		String firstEnd 	= formatDateWithSeparators(documentModel.getCursors()[0].getTo(), true);
		String secondStart 	= formatDateWithSeparators(documentModel.getCursors()[1].getFrom(), true);
		String secondEnd = formatDateWithSeparators(documentModel.getCursors()[1].getTo(), true);
		if (secondEnd.compareTo("") == 0) {
			secondEnd = "... ";
		}	
		if (firstEnd.compareTo("") == 0) {
			firstEnd = "... ";
		}	
		return "Összehasonlítva: [" + firstStart + " - " + firstEnd + "] és [" + secondStart + " - " + secondEnd + "]";
	}
	
	// Day codes use years of twelve 31-day months, counted from 2000.
	public static void decodeDate(int dayCode, int[] result) {
		// Adding 32768 − 32 shifts code 1 to offset 32737 = 88·372 + 1, which gives year 1912 + 88
		// = 2000, month 1, day 1. A remainder of 0 means the last day of the previous year or
		// month. For example, code 372 gives offset 33108 = 89·372; it steps back to year 2000
		// with day-of-year 372, and then to month 12, day 31.
		int offset = dayCode + (Short.MAX_VALUE + 1) - 32;
		int years = offset / (12 * 31);
		int dayOfYear = offset - years * (12 * 31);
		if (dayOfYear == 0) {
			years--;
			dayOfYear = offset - years * (12 * 31);
		}
		int months = dayOfYear / 31;
		int day = dayOfYear - months * 31;
		if (day == 0) {
			months--;
			day = dayOfYear - months * 31;
		}
		// result needs at least three slots: year, month 1–12 and day 1–31.
		result[0] = years + 1912;
		result[1] = months + 1;
		result[2] = day;
	}

	/**
	 * Year relative to 1940; the byte cast wraps for years outside 1812–2067.
	 */
	public static byte getYearOffset(short year) {
		return (byte)(year - 1940);
	}

	/**
	 * Uses the same year arithmetic as decodeDate, minus 28: code 1 gives years 88, so the result
	 * is 60, and getFullYear turns that into 2000.
	 */
	public static byte getCodeYearOffset(short dayCode) {
		int offset = dayCode + (Short.MAX_VALUE + 1) - 32;
		int years = offset / (12 * 31);
		int dayOfYear = offset - years * (12 * 31);
		if (dayOfYear == 0) {
			years--;
		}
		return (byte)(years - 28);
	}

	public static short getFullYear(short dayCode) {
		int yearOffset = getCodeYearOffset(dayCode);
		return (short)(yearOffset + 1940);
	}

	/**
	 * Reads yyyy, mm and dd at positions 0–3, 5–6 and 8–9, with any one-character separators
	 * between them; "2000.01.01" gives 1. The short cast wraps once the result passes 32767, the
	 * code of 2088.01.31.
	 */
	private static short parseDateCode(String dateString) {
		short result = (short) ((Integer.parseInt(dateString.substring(0, 4)) - 2000) * 12 * 31
				+ (Integer.parseInt(dateString.substring(5, 7)) - 1) * 31 
				+ Integer.parseInt(dateString.substring(8, 10)));
		return result;
	}
	
	/**
	 * Returns the code of January 1 of year, (year − 2000)·372 + 1; for example, 2001 gives 373.
	 */
	public static short encodeYearStart(int year, byte month, byte day) {
		return (short) ((year - 2000) * 12 * 31 + 1);
	}
	
	public static String formatDate(int dateCode) {
		return formatDateWithSeparators(dateCode, true);
	}
	
	/**
	 * Code 32767 (Short.MAX_VALUE) gives the empty string and 32765 gives a fixed word. Any other
	 * code is decoded into year, two-digit month and two-digit day: code 1 gives "2000.01.01", or
	 * "20000101" without separators.
	 */
	public static String formatDateWithSeparators(int dateCode, boolean includeSeparators) {
		if (dateCode == 32767) {
			return "";
		}
		if (dateCode == 32765) {
			return "bizonytalan";
		}
		int[] result = new int[3];
		decodeDate(dateCode, result);
		StringBuilder dateString = new StringBuilder(String.valueOf(result[0]));
		if (includeSeparators) {
			dateString.append('.');
		}
		if (result[1] < 10) {
			dateString.append('0');
		}
		dateString.append(result[1]);
		if (includeSeparators) {
			dateString.append('.');
		}
		if (result[2] < 10) {
			dateString.append('0');
		}
		dateString.append(result[2]);
		return dateString.toString();
	}
	
	public static String formatToday() {
		return new SimpleDateFormat("yyyy. MM. dd.").format(new Date());
	}
	
	/**
	 * Decodes the code and lets the lenient GregorianCalendar roll the day number over month and
	 * year ends. It then re-encodes using the 0-based MONTH field, where −1 + 1 cancels out: code
	 * 31 (2000.01.31) plus 1 becomes February 1, which is 31 + 1 = 32. The cache starts at base 0,
	 * offset 0 and result 0, which matches the computed value, since code 0 decodes to 1999.12.31
	 * and re-encodes to 0.
	 */
	public static short addDays(short fromDayCode, int howManyDays) {
		if (DateCodes.cachedBase == fromDayCode && howManyDays == (int)DateCodes.cachedOffset) {
			return DateCodes.cachedResult;
		} else {
			DateCodes.cachedBase = fromDayCode;
			// The offset is stored after a byte cast, so the cache can only hit for offsets from
			// −128 to 127.
			DateCodes.cachedOffset = (byte)howManyDays;
			int[] ymd = new int[3];
			decodeDate(fromDayCode, ymd);
			GregorianCalendar gc = new GregorianCalendar(ymd[0], ymd[1] - 1, ymd[2] + howManyDays);
			DateCodes.cachedResult = (short) ((gc.get(Calendar.YEAR) - 2000) * 12 * 31 
						+ ((gc.get(Calendar.MONTH) - 1 + 1)) * 31 
								+ gc.get(Calendar.DATE));
			return DateCodes.cachedResult;
		}
	}

	/**
	 * Current time in millisToCode's layout, which differs from the layout todayCode returns.
	 */
	@SuppressWarnings("unused")
	private static short currentDayCode() {
		GregorianCalendar gc = new GregorianCalendar();
		long millis = gc.getTimeInMillis();
		return DateCodes.millisToCode(millis);
	}
	
	/**
	 * Today's date in the main layout, read in the default time zone.
	 */
	public static short todayCode() {
		GregorianCalendar gc = new GregorianCalendar();
		return (short) ((gc.get(Calendar.YEAR) - 2000) * 12 * 31 
				+ ((gc.get(Calendar.MONTH) - 1 + 1)) * 31 
						+ gc.get(Calendar.DATE));
	}
	
	@SuppressWarnings("unused")
	private static byte[] currentTimeParts() { 
		GregorianCalendar gc = new GregorianCalendar();
		byte[] result = new byte[3];
		result[0] = (byte)gc.get(GregorianCalendar.HOUR_OF_DAY);
		result[1] = (byte)gc.get(GregorianCalendar.MINUTE);
		result[2] = (byte)gc.get(GregorianCalendar.SECOND);
		return result;
	}
	
	/**
	 * Writes the local date and time as yyyyMMddHHmm.
	 */
	@SuppressWarnings("unused")
	private static String timestampString(long millis) {
		int timeExtract = 0;
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(new Date(millis));
		String result = "";
		result += padTwoDigits(gc.get(GregorianCalendar.YEAR));
		result += padTwoDigits(gc.get(GregorianCalendar.MONTH) + 1);
		result += padTwoDigits(gc.get(GregorianCalendar.DAY_OF_MONTH));
		result += padTwoDigits(gc.get(GregorianCalendar.HOUR_OF_DAY));
		result += padTwoDigits(gc.get(GregorianCalendar.MINUTE));
		return result;
	}

	@SuppressWarnings("unused")
	private static String formatMillis(long millis, boolean includeSeparators) {
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(new Date(millis));
		String result = "";
		result += padTwoDigits(gc.get(GregorianCalendar.YEAR));
		result += padTwoDigits(gc.get(GregorianCalendar.MONTH) + 1);
		result += padTwoDigits(gc.get(GregorianCalendar.DAY_OF_MONTH));
		result += padTwoDigits(gc.get(GregorianCalendar.HOUR_OF_DAY));
		result += padTwoDigits(gc.get(GregorianCalendar.MINUTE));
		return result;
	}

	/**
	 * Adding 32768 maps the signed code to 0..65535, which is then split into the low ten bits and
	 * the bits above them. millisToCode puts the day count below bit 10 and the slot above it. For
	 * example, low bits 5 and 3 give +1 even when the first code's high bits are smaller.
	 */
	public static byte compareCodes(short this_, short that_) {
		short thisDate 	= (short)((this_ + (Short.MAX_VALUE + 1)) >> 10);
		short thisTime 	= (short)((this_ + (Short.MAX_VALUE + 1)) & 1023);
		short thatDate 	= (short)((that_ + (Short.MAX_VALUE + 1)) >> 10);
		short thatTime 	= (short)((that_ + (Short.MAX_VALUE + 1)) & 1023);

		// the low 10 bits decide first; the higher bits only break ties
		if (thisTime != thatTime) {
			return 	thisTime > thatTime 
					? (byte)+1
					: (byte)-1;
		} else {
			return 	thisDate > thatDate 
					? (byte)+1 
					: thisDate < thatDate
						? (byte)-1
						: (byte)0;
		}
	}

	/**
	 * The day count is (year − 2005)·372 + MONTH·31 + day of month, with MONTH 0-based. The slot
	 * counts quarter hours from 08:00: 09:40 gives 40/15 = 2, plus 4, so 6; any time before 08:00
	 * gives 0. For 2005.01.01 09:40 the result is 1 − 32768 + 6144 = −26623.
	 */
	public static short millisToCode(long timestampMillis) {
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(new Date(timestampMillis));
		short day = (short)((gc.get(GregorianCalendar.YEAR) - 2005) * 12 * 31 
				+ gc.get(GregorianCalendar.MONTH) * 31 
				+ gc.get(GregorianCalendar.DAY_OF_MONTH));
		int hour = gc.get(GregorianCalendar.HOUR_OF_DAY);
		int minute = gc.get(GregorianCalendar.MINUTE);
		int slot = (int)Math.floor((float)(minute) / (float)15);
		
		int fromhour = 8; 
		if (hour >= fromhour) {
			slot += (hour - fromhour) * 4;
		} else {
			slot = 0; 
		}
		short result = (short)(day + Short.MIN_VALUE + (slot << 10));
		
		return result;
	}
	
	/**
	 * Local midnight of the date that decodeDate reads from the code; the division and
	 * multiplication by 1000 drop any sub-second part.
	 */
	public static long codeToMillis(short code) {
		int[] ymd = new int[3];
		decodeDate(code, ymd);
		return new GregorianCalendar(ymd[0], ymd[1] - 1, ymd[2]).getTimeInMillis() / 1000l * 1000l;
	}
	
	@SuppressWarnings("unused")
	private static String currentDateString() {
		return nowString(false);
	}
	
	
	/**
	 * Current local time as yyyyMMddHHmm.
	 */
	public static String nowString(boolean includeSeconds) {
		GregorianCalendar gc = new GregorianCalendar();
		String result = "";
		NumberFormat.getInstance(); 
		result += padTwoDigits(gc.get(GregorianCalendar.YEAR));
		result += padTwoDigits(gc.get(GregorianCalendar.MONTH) + 1);
		result += padTwoDigits(gc.get(GregorianCalendar.DAY_OF_MONTH));
		result += padTwoDigits(gc.get(GregorianCalendar.HOUR_OF_DAY));
		result += padTwoDigits(gc.get(GregorianCalendar.MINUTE));
		return result;
	}
	
	/**
	 * Pads only values below 10, so a year is written in full.
	 */
	private static String padTwoDigits(int value) {
		return (value < 10) ? "0" + value : String.valueOf(value);
	}
	
	/**
	 * The same value, Short.MAX_VALUE, that formatDateWithSeparators writes as the empty string.
	 */
	@SuppressWarnings("unused")
	private static short maxDayCode() {
		return 32767;
	}
	
	/**
	 * Puts today's code in the upper 16 bits and minutes since midnight in the lower bits; for
	 * example, 10:30 gives 630.
	 */
	@SuppressWarnings("unused")
	private static int currentTimeCode() {
		short dayCode = todayCode();
		GregorianCalendar gc = new GregorianCalendar();
		byte[] timeParts = new byte[3];
		timeParts[0] = (byte)gc.get(GregorianCalendar.HOUR_OF_DAY);
		timeParts[1] = (byte)gc.get(GregorianCalendar.MINUTE);
		timeParts[2] = (byte)gc.get(GregorianCalendar.SECOND);
		int timeCode = (timeParts[0] * 60 + timeParts[1]);
		return (dayCode << 16) + timeCode;
	}
	
	
	
	/**
	 * Steps a copy of the current time forward one day at a time until it passes the timestamp,
	 * then returns the count minus one. A timestamp 2.5 days ahead gives 3 − 1 = 2; one not after
	 * now gives 0.
	 */
	public static int daysBetween(long timeStampMillis) {
		Calendar day1 = Calendar.getInstance();
		day1.setTimeInMillis(timeStampMillis);
		Calendar day2 = Calendar.getInstance();
		int elapsedDays = 0;
		if (day1.compareTo(day2) > 0) {
			while (day1.compareTo(day2) >= 0) {
				day2.add(Calendar.DAY_OF_MONTH, 1);
				elapsedDays++;
			}
			return elapsedDays - 1;
		} else {
			return 0;
		}
	}
	
	/**
	 * Adds one day through addDays, so it uses and updates that cache.
	 */
	public static short addOneDay(short dateCode, int add) {
		return DateCodes.addDays(dateCode, 1);
	}
	
}
