/*
 * Formats the current moment as strings in the device's default time zone.
 */
package galtenor.bodong.com.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 抢购时间: the date and hour of now, in the form the flash-sale list takes (the space already
 * written as %20, since the request's values are not encoded).
 */
public class TimeUtil {

	public static String getDate() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
	}

	public static String getTime() {
		// Quoted text in the pattern is copied literally, so the result is the date, then %20,
		// then the two-digit hour, ending in %2009 at 9 am.
		return new SimpleDateFormat("yyyy-MM-dd'%20'HH", Locale.CHINA).format(new Date());
	}
}
