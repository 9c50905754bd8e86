package app.notice.worker;

import app.util.codec.StringDecoder;
import app.util.codec.StringDecoder2;

public class TimeFormatter {
    // Splits a number of seconds into hours, minutes and seconds.
    public static String formatDuration(int i) {
        int i2 = i % 3600;
        int i3 = i2 % 60;
        String decode = StringDecoder.decode(new byte[]{}, 91);
        String decode2 = StringDecoder.decode(new byte[]{}, 143);
        String decode3 = StringDecoder2.decode(new byte[]{}, 6);
        if (i >= 3600) {
            int i4 = i / 3600;
            if (i2 == 0) {
                return i4 + decode + "0" + decode2 + "0" + decode3;
            }
            int i5 = i2 / 60;
            int i6 = i2 % 60;
            if (i6 == 0) {
                return i4 + decode + i5 + decode2 + "0" + decode3;
            }
            return i4 + decode + i5 + decode2 + i6 + decode3;
        } else if (i3 == 0) {
            return "0" + decode + (i / 60) + decode2 + "0" + decode3;
        } else {
            return "0" + decode + (i / 60) + decode2 + i3 + decode3;
        }
    }
}
