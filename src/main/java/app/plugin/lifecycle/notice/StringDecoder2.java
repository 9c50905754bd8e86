/*
 * Validates an identifier string of 15 or 18 characters and returns a result string that says
 * which check failed, or a success string if all pass. checkIdCard turns the input into a
 * 17-character body, then checks the body's form, its embedded date, its two-character leading
 * code and, for 18-character input, the trailing check character. The helper methods supply the
 * regex tests and the code table. No state is shared between calls; every table and pattern is
 * rebuilt on each call.
 */
package app.plugin.lifecycle.notice;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import app.core.util.text.codec.SecondaryStringDecoder;
import app.core.util.text.codec.StringDecoder;

public class StringDecoder2 {
    public static String checkIdCard(String id){
        // Eleven entries, one for each possible remainder of the weighted sum modulo 11 (0 to 10),
        // so the lookup at the end can never go out of bounds.
        String checkChars[] = {
                StringDecoder.decode(new byte[]{}, 153),
                SecondaryStringDecoder.decode(new byte[]{}, 153),
                StringDecoder.decode(new byte[]{}, 158),
                StringDecoder.decode(new byte[]{}, 112),
                StringDecoder.decode(new byte[]{}, 202),
                StringDecoder.decode(new byte[]{}, 53),
                StringDecoder.decode(new byte[]{}, 151),
                SecondaryStringDecoder.decode(new byte[]{}, 221),
                SecondaryStringDecoder.decode(new byte[]{}, 105),
                StringDecoder.decode(new byte[]{}, 152),
                SecondaryStringDecoder.decode(new byte[]{}, 139)
        };
        // Seventeen entries, one for each body position; each is passed to Integer.parseInt in the
        // summing loop, so an entry that is not an integer ends in the catch block.
        String weights[] = {
                SecondaryStringDecoder.decode(new byte[]{}, 31),
                SecondaryStringDecoder.decode(new byte[]{}, 236),
                StringDecoder.decode(new byte[]{}, 200),
                StringDecoder.decode(new byte[]{}, 77),
                StringDecoder.decode(new byte[]{}, 72),
                StringDecoder.decode(new byte[]{}, 2),
                StringDecoder.decode(new byte[]{}, 66),
                StringDecoder.decode(new byte[]{}, 13),
                StringDecoder.decode(new byte[]{}, 216),
                SecondaryStringDecoder.decode(new byte[]{}, 84),
                SecondaryStringDecoder.decode(new byte[]{}, 41),
                StringDecoder.decode(new byte[]{}, 231),
                StringDecoder.decode(new byte[]{}, 206),
                SecondaryStringDecoder.decode(new byte[]{}, 133),
                StringDecoder.decode(new byte[]{}, 240),
                SecondaryStringDecoder.decode(new byte[]{}, 200),
                StringDecoder.decode(new byte[]{}, 92)
        };

        // Everything runs inside this try, so a null id, a non-numeric character, an unparseable
        // date or a too-short body ends in the catch block instead of propagating.
        try {
            if (id.length() != 15 && id.length() != 18) {
                return StringDecoder.decode(new byte[]{}, 98);
            }
            String value = "";
            // An 18-character id drops its last character, which is later recomputed and compared.
            // A 15-character id gets a decoded string inserted after its first six characters and
            // keeps all its own characters.
            if(id.length() == 18){
                value = id.substring(0, 17);
            }else if(id.length() == 15){
                value = id.substring(0, 6) + StringDecoder.decode(new byte[]{}, 201) + id.substring(6, 15);
            }
            if(!matchesIdBody(value)){
                return StringDecoder.decode(new byte[]{}, 13);
            }
            // Characters 6–9, 10–11 and 12–13 of the body are read as year, month and day, so the
            // body must be at least 14 characters long here.
            String year = value.substring(6, 10);
            String month = value.substring(10, 12);
            String day = value.substring(12, 14);
            // The regex test comes before the date parse below, so badly formed dates are rejected
            // with this result and not through a parse exception.
            if(!matchesDatePattern(year + StringDecoder.decode(new byte[]{}, 9) + month + SecondaryStringDecoder.decode(new byte[]{}, 74) + day)){
                return SecondaryStringDecoder.decode(new byte[]{}, 249);
            }
            GregorianCalendar gc = new GregorianCalendar();
            SimpleDateFormat dateFormat = new SimpleDateFormat(StringDecoder.decode(new byte[]{}, 191));
            // The id is rejected if its year is more than 150 years before the current year, or if
            // the parsed date lies after the current time (the difference is negative). A parse
            // failure throws ParseException and is handled by the catch block.
            if ((gc.get(Calendar.YEAR) - Integer.parseInt(year)) > 150 ||
                    (gc.getTime().getTime() - dateFormat.parse(year + SecondaryStringDecoder.decode(new byte[]{}, 183) + month + SecondaryStringDecoder.decode(new byte[]{}, 63) + day).getTime()) < 0) {
                return StringDecoder.decode(new byte[]{}, 149);
            }
            // These bounds checks run after the date checks above. Months outside 1–12 and days
            // outside 1–31 get their own results here.
            if(Integer.parseInt(month) > 12 || Integer.parseInt(month) == 0){
                return SecondaryStringDecoder.decode(new byte[]{}, 162);
            }
            if(Integer.parseInt(day) > 31 || Integer.parseInt(day) == 0){
                return StringDecoder.decode(new byte[]{}, 46);
            }
            // Only whether the first two body characters exist as a key is checked. The table is
            // rebuilt on every call.
            if(provinceCodes().get(value.substring(0,2)) == null){
                return StringDecoder.decode(new byte[]{}, 181);
            }

            // weighted sum of the first 17 digits selects the check character
            int weightedSum = 0;
            // Each body digit is multiplied by its weight and the products are summed. For
            // example, a sum of 245 gives 245 % 11 = 3, so checkChars[3] is appended. The loop
            // reads exactly 17 characters; a shorter body throws an index exception, which the
            // catch block handles.
            for (int i = 0; i < 17; i++){
                weightedSum += Integer.parseInt(String.valueOf(value.charAt(i))) * Integer.parseInt(weights[i]);
            }
            value += checkChars[weightedSum % 11];
            // Only 18-character input is compared against the recomputed value, using
            // case-sensitive equals. For 15-character input the appended character is computed but
            // not checked against anything.
            if(id.length() == 18 && !value.equals(id)){
                return StringDecoder.decode(new byte[]{}, 188);
            }

        }catch (Exception e){
            e.printStackTrace();
            // This returns the same result string as the date-pattern failure, so callers cannot
            // tell an exception from a bad date.
            return SecondaryStringDecoder.decode(new byte[]{}, 249);
        }
        // Reached only when every check above has passed.
        return SecondaryStringDecoder.decode(new byte[]{}, 4);
    }

    /**
     * The pattern is compiled on every call, and matches() requires the whole string to fit it,
     * not just a substring.
     */
    public static boolean matchesDatePattern(String date){
        Pattern p = Pattern.compile(SecondaryStringDecoder.decode(new byte[]{}, 164));
        Matcher m = p.matcher(date);
        if(m.matches()){
            return true;
        }
        return false;
    }

    /**
     * The body must match this pattern in full. It is compiled fresh on each call, like the date
     * pattern.
     */
    public static boolean matchesIdBody (String id){
        Pattern p = Pattern.compile(SecondaryStringDecoder.decode(new byte[]{}, 93));
        Matcher m = p.matcher(id);
        if(m.matches()){
            return true;
        }
        return false;
    }

    /**
     * Builds a new raw Hashtable on every call, mapping two-character codes to decoded values.
     * checkIdCard tests only whether a key is present. If two keys decoded to the same string, the
     * later put would replace the earlier value.
     */
    public static Hashtable provinceCodes(){
        Hashtable<String, String> areaCode = new Hashtable();
        areaCode.put(StringDecoder.decode(new byte[]{}, 21), SecondaryStringDecoder.decode(new byte[]{}, 197));
        areaCode.put(StringDecoder.decode(new byte[]{}, 115), StringDecoder.decode(new byte[]{}, 99));
        areaCode.put(SecondaryStringDecoder.decode(new byte[]{}, 115), StringDecoder.decode(new byte[]{}, 80));
        areaCode.put(SecondaryStringDecoder.decode(new byte[]{}, 70), StringDecoder.decode(new byte[]{}, 214));
        areaCode.put(SecondaryStringDecoder.decode(new byte[]{}, 174), SecondaryStringDecoder.decode(new byte[]{}, 66));
        areaCode.put(StringDecoder.decode(new byte[]{}, 125), SecondaryStringDecoder.decode(new byte[]{}, 90));
        areaCode.put(StringDecoder.decode(new byte[]{}, 106), SecondaryStringDecoder.decode(new byte[]{}, 124));
        areaCode.put(StringDecoder.decode(new byte[]{}, 207), StringDecoder.decode(new byte[]{}, 243));
        areaCode.put(StringDecoder.decode(new byte[]{}, 183), StringDecoder.decode(new byte[]{}, 136));
        areaCode.put(StringDecoder.decode(new byte[]{}, 165), SecondaryStringDecoder.decode(new byte[]{}, 155));
        areaCode.put(StringDecoder.decode(new byte[]{}, 2), SecondaryStringDecoder.decode(new byte[]{}, 82));
        areaCode.put(StringDecoder.decode(new byte[]{}, 9), SecondaryStringDecoder.decode(new byte[]{}, 239));
        areaCode.put(StringDecoder.decode(new byte[]{}, 159), StringDecoder.decode(new byte[]{}, 69));
        areaCode.put(StringDecoder.decode(new byte[]{}, 90), SecondaryStringDecoder.decode(new byte[]{}, 183));
        areaCode.put(StringDecoder.decode(new byte[]{}, 209), SecondaryStringDecoder.decode(new byte[]{}, 98));
        areaCode.put(SecondaryStringDecoder.decode(new byte[]{}, 76), SecondaryStringDecoder.decode(new byte[]{}, 8));
        areaCode.put(SecondaryStringDecoder.decode(new byte[]{}, 85), StringDecoder.decode(new byte[]{}, 21));
        areaCode.put(SecondaryStringDecoder.decode(new byte[]{}, 114), SecondaryStringDecoder.decode(new byte[]{}, 41));
        areaCode.put(StringDecoder.decode(new byte[]{}, 217), StringDecoder.decode(new byte[]{}, 53));
        areaCode.put(SecondaryStringDecoder.decode(new byte[]{}, 57), StringDecoder.decode(new byte[]{}, 199));
        areaCode.put(SecondaryStringDecoder.decode(new byte[]{}, 61), SecondaryStringDecoder.decode(new byte[]{}, 188));
        areaCode.put(SecondaryStringDecoder.decode(new byte[]{}, 242), SecondaryStringDecoder.decode(new byte[]{}, 54));
        areaCode.put(StringDecoder.decode(new byte[]{}, 7), StringDecoder.decode(new byte[]{}, 176));
        areaCode.put(StringDecoder.decode(new byte[]{}, 15), StringDecoder.decode(new byte[]{}, 12));
        areaCode.put(StringDecoder.decode(new byte[]{}, 191), SecondaryStringDecoder.decode(new byte[]{}, 7));
        areaCode.put(StringDecoder.decode(new byte[]{}, 199), SecondaryStringDecoder.decode(new byte[]{}, 185));
        areaCode.put(StringDecoder.decode(new byte[]{}, 168), SecondaryStringDecoder.decode(new byte[]{}, 55));
        areaCode.put(StringDecoder.decode(new byte[]{}, 67), SecondaryStringDecoder.decode(new byte[]{}, 65));
        areaCode.put(StringDecoder.decode(new byte[]{}, 147), SecondaryStringDecoder.decode(new byte[]{}, 173));
        areaCode.put(SecondaryStringDecoder.decode(new byte[]{}, 157), StringDecoder.decode(new byte[]{}, 33));
        areaCode.put(StringDecoder.decode(new byte[]{}, 61), StringDecoder.decode(new byte[]{}, 207));
        areaCode.put(SecondaryStringDecoder.decode(new byte[]{}, 17), SecondaryStringDecoder.decode(new byte[]{}, 251));
        areaCode.put(SecondaryStringDecoder.decode(new byte[]{}, 38), SecondaryStringDecoder.decode(new byte[]{}, 204));
        areaCode.put(StringDecoder.decode(new byte[]{}, 111), StringDecoder.decode(new byte[]{}, 199));
        areaCode.put(StringDecoder.decode(new byte[]{}, 229),SecondaryStringDecoder.decode(new byte[]{}, 89));
        return areaCode;
    }

}
