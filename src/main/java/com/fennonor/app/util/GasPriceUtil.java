/*
 * Turns a current-prices response into display values: the price matching a fuel preference, and a
 * relative age of the price data in numbered or word-only form. The static helpers need no
 * instance. getGasPreference reads the preference from the injected person bean, so callers can
 * feed its result into the price lookups.
 */
package com.fennonor.app.util;

import android.text.format.DateUtils;

import com.crashlytics.android.Crashlytics;
import com.fennonor.app.bean.PersonBean;
import com.fennonor.app.rest.model.Person;
import com.fennonor.app.rest.response.CurrentGasPricesResponse;

import java.util.Calendar;
import java.util.Date;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class GasPriceUtil {

	@Bean
	PersonBean personBean;

	/**
	 * Uses a fixed 30-day month; the long DAY_IN_MILLIS keeps the product from overflowing int.
	 */
	private static final long MONTH_IN_MILLIS = 30 * DateUtils.DAY_IN_MILLIS;

	public static float getDefaultGasPrice(int gasPreference, CurrentGasPricesResponse currentGasPrices) {
		float result = 0;
		// Preferences 1, 2 and 3 pick medium, premium and diesel; any other value, such as 0 or
		// -1, picks regular. A missing price leaves 0, so preference 2 with no premium gives 0f.
		switch (gasPreference) {
		case 1:
			if (currentGasPrices.getMedium() != null) {
				result = currentGasPrices.getMedium();
			}
			break;
		case 2:
			if (currentGasPrices.getPremium() != null) {
				result = currentGasPrices.getPremium();
			}
			break;
		case 3:
			if (currentGasPrices.getDiesel() != null) {
				result = currentGasPrices.getDiesel();
			}
			break;
		default:
			if (currentGasPrices.getRegular() != null) {
				result = currentGasPrices.getRegular();
			}
			break;
		}
		return result;
	}

	public static String getFormattedCreatedAt(CurrentGasPricesResponse currentGasPrices) {
		String result = null;
		// Any exception, such as a null response or a null created date, is logged and leaves the
		// result null.
		try {
			Date date = currentGasPrices.getCreated();
			Date now = Calendar.getInstance().getTime();
			long msDiff = now.getTime() - date.getTime();
			if (msDiff < 0) { // created in the future: clock mismatch
				Crashlytics.logException(new Exception("Wrong time! now:" + now.getTime() + ", date:" + date.getTime()));
				result = "Unkown";
			} else if (msDiff < DateUtils.MINUTE_IN_MILLIS) { // less than minute
				long secs = msDiff / DateUtils.SECOND_IN_MILLIS;
				// Under one second secs is 0, which still reads as Seconds ago.
				result = secs == 1 ? "A second ago" : "Seconds ago";
			} else if (msDiff < DateUtils.HOUR_IN_MILLIS) { // less than hour
				long minutes = msDiff / DateUtils.MINUTE_IN_MILLIS;
				result = minutes == 1 ? "A minute ago" : minutes + " minutes ago";
			} else if (msDiff < DateUtils.DAY_IN_MILLIS) { // less than day
				long hours = msDiff / DateUtils.HOUR_IN_MILLIS;
				// Example: 90 minutes is 5,400,000 ms, which is at least an hour and under a day,
				// so hours is 1 and the text is An hour ago.
				result = hours == 1 ? "An hour ago" : hours + " hours ago";
			} else if (msDiff < DateUtils.WEEK_IN_MILLIS) { // less than week
				long days = msDiff / DateUtils.DAY_IN_MILLIS;
				result = days == 1 ? "Yesterday" : days + " days ago";
			} else if (msDiff < MONTH_IN_MILLIS) { // less than month
				long weeks = msDiff / DateUtils.WEEK_IN_MILLIS;
				// Days 7 to 29 land here; 10 days gives weeks 1, so the text is One week ago.
				result = weeks == 1 ? "One week ago" : weeks + " weeks ago";
			} else if (msDiff < 364 * DateUtils.DAY_IN_MILLIS) { // less than year
				long months = msDiff / MONTH_IN_MILLIS;
				// Days 30 to 363 land here; 363 days divided by 30 gives 12, so the text is 12
				// months ago.
				result = months == 1 ? "Last month" : months + " months ago";
			} else {
				result = "+1 year ago";
			}
		} catch (Exception e) {
			e.printStackTrace();
			Crashlytics.logException(e);
		}
		return result;
	}

	/**
	 * Uses the same buckets and error handling as getFormattedCreatedAt, with fixed lowercase
	 * words instead of counts.
	 */
	public static String getFormattedCreatedAtWithoutNumbers(CurrentGasPricesResponse currentGasPrices) {
		String result = null;
		try {
			Date date = currentGasPrices.getCreated();
			Date now = Calendar.getInstance().getTime();
			long msDiff = now.getTime() - date.getTime();
			if (msDiff < 0) { // created in the future: clock mismatch
				Crashlytics.logException(new Exception("Wrong time! now:" + now.getTime() + ", date:" + date.getTime()));
				result = "unkown";
			} else if (msDiff < DateUtils.MINUTE_IN_MILLIS) { // less than minute
				result = "seconds ago";
			} else if (msDiff < DateUtils.HOUR_IN_MILLIS) { // less than hour
				result = "minutes ago";
			} else if (msDiff < DateUtils.DAY_IN_MILLIS) { // less than day
				result = "hours ago";
			} else if (msDiff < DateUtils.WEEK_IN_MILLIS) { // less than week
				result = "days ago";
			} else if (msDiff < MONTH_IN_MILLIS) { // less than month
				result = "weeks ago";
			} else if (msDiff < 364 * DateUtils.DAY_IN_MILLIS) { // less than year
				result = "months ago";
			} else {
				result = "+1 year ago";
			}
		} catch (Exception e) {
			e.printStackTrace();
			Crashlytics.logException(e);
		}
		return result;
	}
	
	public static String getDefaultGasPriceStr(int gasPreference,
			CurrentGasPricesResponse currentGasPrices) {
		return Util.getFormattedPrice(getDefaultGasPrice(gasPreference, currentGasPrices));
	}

	public int getGasPreference() {
		// Needs personBean to return a person; a null person throws NullPointerException to the
		// caller.
		Person person = personBean.getPerson();
		return person.getGasPreference();
	}

}
