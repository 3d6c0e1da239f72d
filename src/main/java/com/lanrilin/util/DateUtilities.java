/*
 * Converts between Date values and strings. Formatting and general parsing build a new
 * SimpleDateFormat on each call, from an explicit pattern or from the shared static
 * _default_format. Parsing falls back through several patterns and then the java.sql valueOf
 * parsers, and returns null when none fits. vsiStringToDate reads digit-only timestamps of 6, 10,
 * 12 or 14 digits, and stringToDate hands input to it when the VSI pattern is requested.
 */
package com.lanrilin.util;

import java.sql.Time;
import java.sql.Timestamp;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class DateUtilities
{
	public final static String RFC822_DATE_FORMAT      = "EEE, dd MMM yyyy HH:mm:ss z";
	public final static String ISO8601_DATETIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
	public final static String JAVA_DATE_FORMAT        = "EEE MMM dd HH:mm:ss z yyyy";
	public final static String VSI_DATE_FORMAT         = "yyyyMMddHHmmss";

	public final static String NOW                     = "now";

	public static final Date EPOCH                     = new Date(0);

	/**
	 * Month lengths for a non-leap year, indexed by month - 1.
	 */
	protected static final int mdays[] = {31,28,31,30,31,30,31,31,30,31,30,31};

	protected static final int ydays[] = { 0,31,59,90,120,151,181,212,243,273,304,334 };

	protected static final String  UNSET_STRING    = "-1";
	/**
	 * Shared by all callers and changed by setDefaultFormat. When it is null, formatting falls
	 * back to RFC822 and parsing also tries the ISO 8601 pattern.
	 */
	protected static String  _default_format = RFC822_DATE_FORMAT;

	private DateUtilities() 
	{
	}
 
	public static String getFormattedDate()
	{
		return getFormattedDate(new Date(), null, null);
	}

	public static String getFormattedDate(String format)
	{
		return getFormattedDate(new Date(), format, null);
	}

	public static String getFormattedDate(Date date)
	{
		return getFormattedDate(date, null, null);
	}

	public static String getFormattedDate(Date date, String format)
	{
		return getFormattedDate(date, format, null);
	}

	public static String getFormattedDate(Date date, String format, Locale loc)
	{
		if (date == null)
			return null;

		if (format == null)
		{
			if (_default_format != null)
				format = _default_format;

			else
				format = RFC822_DATE_FORMAT;
		}

		if (loc == null)
			loc = Locale.getDefault();

		// A new formatter per call means no SimpleDateFormat, which is not thread-safe, is shared
		// between threads.
		SimpleDateFormat sdf = new SimpleDateFormat(format, loc);
		return sdf.format(date);
	}

	public static void setDefaultFormat(String fmt)
	{
		_default_format = fmt;
	}

	public static Date stringToDate(String date)
	{
		return stringToDate(date, null, null);
	}

	public static Date stringToDate(String date, String format)
	{
		return stringToDate(date, format, null);
	}

	/**
	 * Tries in order the given or default pattern, ISO 8601 (only when no default is set), the
	 * Date.toString pattern, then Timestamp, Time and Date valueOf. The first success wins.
	 */
	public static Date stringToDate(String date, String format, Locale loc)
	{
		if (date == null)
			return null;

		if (format == null)
		{
			if (_default_format != null)
				format = _default_format;

			else
				format = RFC822_DATE_FORMAT;
		}
		else
		if ( format.equals(VSI_DATE_FORMAT) ) 
		{
			// With the VSI pattern the chain below is skipped: "-1" gives null, "now" the current
			// time, "0" the shared EPOCH, and anything else goes to vsiStringToDate.
			if (UNSET_STRING.equalsIgnoreCase(date) )
				return null;

			if (NOW.equalsIgnoreCase(date) )
				return new Date();

			if ("0".equals(date) )
				return EPOCH;

			return vsiStringToDate(date);
		}

		if (loc == null)
			loc = Locale.getDefault();

		Date d;

		ParsePosition pp;
		SimpleDateFormat sdf = new SimpleDateFormat(format, loc);
		// pp is reused by the later attempts. A failed parse leaves its index at 0, so each
		// attempt starts from the beginning. A successful parse may stop early and ignore trailing
		// text.
		pp = new ParsePosition(0);
		d = sdf.parse(date, pp);

		if (d != null)
			return d;

		// try the ISO8601 format if a default wasn't explicitly set.
		if (_default_format == null)
		{
			sdf = new SimpleDateFormat(ISO8601_DATETIME_FORMAT, loc);
			d = sdf.parse(date, pp);

			if (d != null)
				return d;
		}

		sdf = new SimpleDateFormat(JAVA_DATE_FORMAT, loc);
		d = sdf.parse(date, pp);

		if (d != null)
			return d;

		// try java.sql.Timestamp
		try
		{
			// Input that doesn't fit yyyy-[m]m-[d]d hh:mm:ss[.f...] throws, and the exception is
			// swallowed so the next parser can try.
			Timestamp ts = Timestamp.valueOf(date);
			return new Date(ts.getTime());
		}
	 	catch (Exception e)
		{
		}

		// try java.sql.Time
		try
		{
			Time t = Time.valueOf(date);
			return new Date(t.getTime());
		}
	 	catch (Exception e)
		{
		}

		// try java.sql.Date
		try
		{
			java.sql.Date sqld = java.sql.Date.valueOf(date);
			return new Date(sqld.getTime());
		}
	 	catch (Exception e)
		{
		}

		return null;
	}

	/**
	 * Reads only the digits and ignores separators, so "9:30:15 pm" and "093015pm" give the same
	 * result. Unlike stringToDate's VSI branch, "0" is not special here: it pads to "00" and
	 * returns null.
	 */
	public static Date vsiStringToDate(String date) 
	{
		if ( (date == null) || (date.length() == 0) )
			return null;

		if ( UNSET_STRING.equals(date) )
			return null;

		if ( NOW.equalsIgnoreCase(date) )
			return new Date();

		date = date.trim().toLowerCase();

		int month, day, year, hr, min, sec, nvalid;

		String ch;

		StringBuffer numbers;

		Calendar cal;

		int len = date.length();

		boolean pm = false, am = false;

		// The am/pm suffix is removed from the digit scan; "12 am" is hour 0.
		if (date.endsWith("am") )
		{
			am = true;
			len -= 2;
		}
		else
		if (date.endsWith("pm") )
		{
			pm = true;
			len -= 2;
		}

		numbers = new StringBuffer();

		for (int i = 0; i < len; i++) 
		{
			ch = date.substring(i, i+1);

			if (Character.isDigit(ch.charAt(0)) )
				numbers.append(ch);
		}

		// For example "9:30:15" yields 93015, which is padded to 093015 and read as 09:30:15.
		nvalid = numbers.length();

		// Prepend a '0' if a mm/dd/yy[yy] date was entered, and there was never a leading zero.
		if ( (nvalid & 1) == 1) 
		{
			numbers.insert(0, "0");
			nvalid++;
		}

		date = numbers.toString();

		cal = new GregorianCalendar();

		switch (nvalid) 
		{
			// Six digits are hhmmss on today's date.
			case 6:
				cal.setTime(new Date());
				year = cal.get(Calendar.YEAR);
				month = cal.get(Calendar.MONTH) + 1;
				day = cal.get(Calendar.DAY_OF_MONTH);
				hr   = Integer.parseInt(date.substring(0,2));
				min  = Integer.parseInt(date.substring(2,4));
				sec  = Integer.parseInt(date.substring(4,6));
				break;

			// Ten digits are MMddhhmmss in the current year.
			case 10:
				// This convention isn't unique!!!  Best to pop up a list widget to
				// eliminate any ambiguity.
				cal.setTime(new Date());
				year  = cal.get(Calendar.YEAR);
				month = Integer.parseInt(date.substring(0,2));
				day   = Integer.parseInt(date.substring(2,4));
				hr    = Integer.parseInt(date.substring(4,6));
				min   = Integer.parseInt(date.substring(6,8));
				sec   = Integer.parseInt(date.substring(8,10));
				break;

			case 12:
				// 2-digit year
				year = Integer.parseInt( date.substring(0,2) );
				// Two-digit years pivot at 70: 69 becomes 2069 and 70 becomes 1970.
				year += ( (year < 70) ? 2000 : 1900);
				month = Integer.parseInt(date.substring(2,4));
				day   = Integer.parseInt(date.substring(4,6));
				hr    = Integer.parseInt(date.substring(6,8));
				min   = Integer.parseInt(date.substring(8,10));
				sec   = Integer.parseInt(date.substring(10,12));
				break;

			case 14:
				// 4-digit year
				year = Integer.parseInt(date.substring(0,4));
				month = Integer.parseInt(date.substring(4,6));
				day   = Integer.parseInt(date.substring(6,8));
				hr    = Integer.parseInt(date.substring(8,10));
				min   = Integer.parseInt(date.substring(10,12));
				sec   = Integer.parseInt(date.substring(12,14));
				break;

			default:
				return null;
		}

		// Check for 12-hour time, and convert to 24-hour time.
		if (pm) {
			// With "9:30:15 pm", hour 9 becomes 21, while "12 pm" stays 12.
			if (hr < 12)
				hr += 12;
		}
		else
		if (am && hr == 12)
			hr = 0;

		if ( min >= 60) 
			return null;

		if ( hr >= 24) 
			return null;

		if (month < 1 || month > 12)
			return null;

		// Reject days past the end of the month; allow 2/29 only in leap years.
		boolean leap = ( (year % 4) == 0 && (year % 100) != 0) || (year % 400) == 0;

		// A year is leap if it is divisible by 4 but not by 100, or divisible by 400.
		if ( (day > mdays[month - 1]) && (!leap || month != 2 || day != 29) )
			return null;

		// Calendar months are zero-based; milliseconds are 0.
		cal.set(year, month - 1, day, hr, min, sec);
		// The calendar was built from the current time, so without this the current milliseconds
		// would carry over.
		cal.set(Calendar.MILLISECOND, 0);

		return cal.getTime();
	}
}
