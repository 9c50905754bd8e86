/*
 * Turns a count of seconds into an hours, minutes and seconds string with decoded unit labels. All
 * three parts always appear, and a zero part is written as "0".
 */
package app.notice.worker;

import app.util.codec.StringDecoder;
import app.util.codec.StringDecoder2;

public class TimeFormatter {
    // Splits a number of seconds into hours, minutes and seconds.
    public static String formatDuration(int totalSeconds) {
        // Seconds left after whole hours, for example 3725 gives 125.
        int secondsOfHour = totalSeconds % 3600;
        // Seconds past a whole minute, for example 125 gives 5; only the under-an-hour branches
        // use it.
        int secondsOfMinute = secondsOfHour % 60;
        String hourUnit = StringDecoder.decode(new byte[]{}, 91);
        String minuteUnit = StringDecoder.decode(new byte[]{}, 143);
        String secondUnit = StringDecoder2.decode(new byte[]{}, 6);
        if (totalSeconds >= 3600) {
            int hours = totalSeconds / 3600;
            if (secondsOfHour == 0) {
                return hours + hourUnit + "0" + minuteUnit + "0" + secondUnit;
            }
            // For example 3725 gives 1 hour, 2 minutes, 5 seconds.
            int minutes = secondsOfHour / 60;
            int seconds = secondsOfHour % 60;
            if (seconds == 0) {
                return hours + hourUnit + minutes + minuteUnit + "0" + secondUnit;
            }
            return hours + hourUnit + minutes + minuteUnit + seconds + secondUnit;
        } else if (secondsOfMinute == 0) {
            return "0" + hourUnit + (totalSeconds / 60) + minuteUnit + "0" + secondUnit;
        } else {
            return "0" + hourUnit + (totalSeconds / 60) + minuteUnit + secondsOfMinute + secondUnit;
        }
    }
}
