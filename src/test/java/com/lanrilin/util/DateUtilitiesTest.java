/*
 * Exercises DateUtilities formatting and parsing. Each named format must survive a
 * format-then-parse round trip to the second. The VSI_DATE_FORMAT parser is then fed time-only,
 * year-less, two-digit-year, separated and 12-hour inputs. The vsi helper parses and reformats
 * with that format, so most checks compare 14-digit yyyyMMddHHmmss strings and a rejected input
 * shows up as null. Expectations for partial inputs are built from the clock at test time, in the
 * default time zone.
 */
package com.lanrilin.util;

import static org.junit.Assert.*;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.junit.Test;

public class DateUtilitiesTest
{
	/**
	 * Leap day 2024 at 13:05:09 in the default time zone; the constructor leaves milliseconds at
	 * zero, which lets a parsed 14-digit string equal this Date exactly.
	 */
	static final Date DATE = new GregorianCalendar(2024, Calendar.FEBRUARY, 29, 13, 5, 9).getTime();

	/**
	 * Returns null when stringToDate rejects the text, otherwise the parsed date written back as
	 * 14 digits, e.g. "2024-02-29 01:05:09 PM" gives "20240229130509".
	 */
	static String vsi(String text)
	{
		Date d = DateUtilities.stringToDate(text, DateUtilities.VSI_DATE_FORMAT);
		return d == null ? null : DateUtilities.getFormattedDate(d, DateUtilities.VSI_DATE_FORMAT);
	}

	@Test
	public void formatsAndParsesTheNamedForms()
	{
		String[] formats = { DateUtilities.RFC822_DATE_FORMAT, DateUtilities.ISO8601_DATETIME_FORMAT, DateUtilities.VSI_DATE_FORMAT };
		for (int i = 0; i < formats.length; i++)
		{
			String text = DateUtilities.getFormattedDate(DATE, formats[i], Locale.US);
			// Dividing by 1000 compares whole seconds, so the check holds whatever sub-second
			// precision a format drops.
			assertEquals(DATE.getTime() / 1000, DateUtilities.stringToDate(text, formats[i], Locale.US).getTime() / 1000);
		}
		assertEquals("2024-02-29T13:05:09", DateUtilities.getFormattedDate(DATE, DateUtilities.ISO8601_DATETIME_FORMAT));
		assertEquals("20240229130509", DateUtilities.getFormattedDate(DATE, DateUtilities.VSI_DATE_FORMAT));
		assertNull(DateUtilities.getFormattedDate((Date)null));
		assertNull(DateUtilities.stringToDate("not a date", DateUtilities.RFC822_DATE_FORMAT));
	}

	@Test
	public void readsDigitForms()
	{
		// Today's year and date are taken here because time-only and year-less inputs take their
		// missing fields from the current date.
		int year = new GregorianCalendar().get(Calendar.YEAR);
		String today = DateUtilities.getFormattedDate(new Date(), "yyyyMMdd");
		assertEquals(today + "235958", vsi("23:59:58"));
		assertEquals(year + "0704120000", vsi("07/04 12:00:00"));
		// Twelve digits are read as yyMMddHHmmss, with the year 99 placed in 1999.
		assertEquals("19991231235959", vsi("991231235959"));
		assertEquals("20240229130509", vsi("2024-02-29 13:05:09"));
		assertEquals("20240229130509", vsi("2024-02-29 01:05:09 PM"));
		assertEquals("20240229010509", vsi("2024-02-29 01:05:09 am"));
		// Each of these is rejected rather than rolled over: 29 February in a non-leap year, 31
		// April, month 13, hour 24, an eight-digit string and a negative number.
		assertNull(vsi("2023-02-29 13:05:09"));
		assertNull(vsi("2024-04-31 13:05:09"));
		assertNull(vsi("2024-13-01 13:05:09"));
		assertNull(vsi("2024-01-01 24:05:09"));
		assertNull(vsi("12345678"));
		assertNull(vsi("-1"));
		// "0" yields the shared EPOCH instance itself, not an equal copy, hence assertSame.
		assertSame(DateUtilities.EPOCH, DateUtilities.stringToDate("0", DateUtilities.VSI_DATE_FORMAT));
	}

	@Test
	public void readsNowAsTheCurrentTime()
	{
		// "now" is read at call time; the five-second window allows for a slow run.
		assertTrue(Math.abs(DateUtilities.vsiStringToDate("now").getTime() - System.currentTimeMillis()) < 5000);
	}

	@Test
	public void readsTwelveAmAsMidnight()
	{
		// 12 am is hour 0 and 12 pm stays hour 12, so 12:30 am becomes 003000.
		assertEquals("20240315003000", vsi("2024-03-15 12:30:00 am"));
		assertEquals("20240315123000", vsi("2024-03-15 12:30:00 pm"));
	}

	@Test
	public void takesTheLeapDayOnlyInGregorianLeapYears()
	{
		// 2000 is divisible by 400 and keeps its leap day, while 1900 and 2100 are centuries not
		// divisible by 400 and are refused.
		assertEquals("20000229120000", vsi("20000229120000"));
		assertNull(vsi("19000229120000"));
		assertNull(vsi("21000229120000"));
	}

	@Test
	public void readsTheSameTextAsTheSameDate()
	{
		// Parsing must give exactly DATE, and formatting then reparsing must give an equal Date
		// again.
		Date d = DateUtilities.vsiStringToDate("20240229130509");
		assertEquals(DATE, d);
		assertEquals(d, DateUtilities.vsiStringToDate(DateUtilities.getFormattedDate(d, DateUtilities.VSI_DATE_FORMAT)));
	}
}
