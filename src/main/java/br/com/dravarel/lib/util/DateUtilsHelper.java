/*
 * Shows "Agora" for references up to one minute in the past; anything older or in the future gets
 * Android's abbreviated relative span at minute resolution.
 */
package br.com.dravarel.lib.util;

public class DateUtilsHelper {
	
	public static CharSequence getRelativeTimeDisplayString(long now, long mReferenceTime) {
		long difference = now - mReferenceTime;
        if (difference >= 0 && difference <= android.text.format.DateUtils.SECOND_IN_MILLIS * 60) {
            return "Agora";
        }
        return android.text.format.DateUtils.getRelativeTimeSpanString(mReferenceTime, now,
                android.text.format.DateUtils.SECOND_IN_MILLIS * 60, android.text.format.DateUtils.FORMAT_ABBREV_RELATIVE);
	}
	
}
