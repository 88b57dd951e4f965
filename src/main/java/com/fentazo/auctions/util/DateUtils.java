/*
 * Static helpers that turn dates into display text and add a duration to a date, keeping no state
 * between calls. Some formats use the JVM's default locale through DateFormat, others delegate to
 * the DefaultBuildRules singleton, and one switches on the TenantBuildRules premium-layout flag.
 * Two countdown formatters split a millisecond span into days, hours, minutes and, in one case,
 * seconds.
 */
package com.fentazo.auctions.util;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.Duration;

public class DateUtils {
	
	public static String convertDateToTime(Date date) {
		DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT);
		return timeFormat.format(date);
	}

	public static String convertDateToString(Date date) {
		DateFormat format = null;
		String dateText = null;
		// Premium layout gives a medium date and a short time joined by " @ "; otherwise only the
		// long date is returned.
		boolean isPremium = TenantBuildRules.getInstance().hasPremiumLayout();
		if (isPremium) {
			format = DateFormat.getTimeInstance(DateFormat.SHORT);
			DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
			dateText = dateFormat.format(date) + " @ " + format.format(date);
		} else {
			format = DateFormat.getDateInstance(DateFormat.LONG);
			dateText = format.format(date);
		}

		return dateText;
	}
	
	public static String convertDateToFullString(Date date) {
		return DefaultBuildRules.getInstance().getEventDateString(date);
	}
	
	public static String convertDateAndTimeToFullString(Date date) {
		return DefaultBuildRules.getInstance().getEventDateAndTimeString(date);
	}
	
	public static String convertDateToTimeString(Date date) {
		return DefaultBuildRules.getInstance().getEventTimeString(date);
	}

	
	public static String convertDateToFullDateString(Date date) {
		return DefaultBuildRules.getInstance().getEventFullDate(date);
	}

	
	public static String convertDateToTimeLeftString(Date endDate) {
		// Counts down from the current clock time and returns "" once the end is now or past, and
		// also when under a minute remains, since every unit is then zero.
		long endTime = endDate.getTime();
		Calendar currentDate = Calendar.getInstance();
		long currentTime = currentDate.getTimeInMillis();
		String dateText = "";
		long diff = endTime - currentTime;

		if (diff > 0) {
			long days = TimeUnit.MILLISECONDS.toDays(diff);
			long dayMillis = TimeUnit.DAYS.toMillis(days);
			long hours = TimeUnit.MILLISECONDS.toHours(diff - dayMillis);
			long hourMillis = TimeUnit.HOURS.toMillis(hours);
			long minutes = TimeUnit.MILLISECONDS.toMinutes(diff - dayMillis - hourMillis);

			StringBuilder sb = new StringBuilder();

			// Each unit is zero-padded to two digits, and a unit is printed whenever any larger
			// unit is, so 1 day 0 hours 5 minutes gives "01d 00h 05m".
			if( days > 0) {
				if( days < 10) {
					sb.append(0);
				}
				sb.append(days);
				sb.append("d ");
			}

			if( hours > 0 || days > 0) {
				if( hours < 10) {
					sb.append(0);
				}
				sb.append(hours);
				sb.append("h ");
			}

			if( minutes > 0 || days > 0 || hours > 0) {
				if( minutes < 10) {
					sb.append(0);
				}
				sb.append(minutes);
				sb.append("m");
			}

			dateText = sb.toString();
		}

		return dateText;
	}
	
	/**
	 * Example: 90061000 milliseconds gives "1d 1h 1m".
	 */
	public static String convertDateToTimeLeftString(long countdownInMillis) {
		// Each smaller unit is taken from what remains after subtracting the larger ones, and
		// values are not padded.
		long days = TimeUnit.DAYS.convert(countdownInMillis, TimeUnit.MILLISECONDS);
		long dayMillis = TimeUnit.DAYS.toMillis(days);
		long hours = TimeUnit.HOURS.convert(countdownInMillis - dayMillis,TimeUnit.MILLISECONDS);
		long hourMillis = TimeUnit.HOURS.toMillis(hours);
		long minutes = TimeUnit.MINUTES.convert(countdownInMillis - dayMillis - hourMillis, TimeUnit.MILLISECONDS);
		long minuteMillis = TimeUnit.MINUTES.toMillis(minutes);
		long seconds = TimeUnit.SECONDS.convert(countdownInMillis - dayMillis - hourMillis - minuteMillis, TimeUnit.MILLISECONDS);
		
		StringBuilder sb = new StringBuilder();
		if( days > 0) {
			sb.append(days);
			sb.append("d ");
		}
		if( hours > 0) {
			sb.append(hours);
			sb.append("h ");
		}
		if( minutes > 0) {
			sb.append(minutes);
			sb.append("m");
		}
		// Seconds are appended only when hours is zero, so 65000 ms gives "1m 5s" while 3665000 ms
		// gives "1h 1m".
		if( hours == 0) {
			sb.append(" ");
			sb.append(seconds);
			sb.append("s") ;
		}

		return sb.toString();
	}
	
	
	public static Date getDateWithDuration(Date startDate, String durationString) {
		Date returnDate = startDate;
		try {
			// The string uses the XML Schema duration form such as "P1DT2H"; a malformed string
			// makes newDuration throw IllegalArgumentException, which this method does not catch.
			Duration duration = DatatypeFactory.newInstance().newDuration(durationString);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(startDate);

			// Fields are added from largest to smallest, so Jan 31 plus "P1M1D" first clamps to
			// the end of February, then moves one day on to March 1 in a non-leap year.
			calendar.add(Calendar.YEAR, duration.getYears());
			calendar.add(Calendar.MONTH, duration.getMonths());
			calendar.add(Calendar.DAY_OF_YEAR, duration.getDays());
			calendar.add(Calendar.HOUR, duration.getHours());
			calendar.add(Calendar.MINUTE, duration.getMinutes());
			calendar.add(Calendar.SECOND, duration.getSeconds());

			returnDate = calendar.getTime();
		} catch (DatatypeConfigurationException e) {
			e.printStackTrace();
		}
		return returnDate;
	}
	
}
