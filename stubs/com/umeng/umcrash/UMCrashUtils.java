// Stand-in for Umeng's crash SDK helper, which can't be had here: cuts a text to at most the given
// number of UTF-8 bytes without splitting a character.
package com.umeng.umcrash;

import java.nio.charset.StandardCharsets;

public class UMCrashUtils {
    public static String splitByByte(String text, int maxBytes) {
        StringBuilder out = new StringBuilder();
        int bytes = 0;
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            String ch = new String(Character.toChars(cp));
            bytes += ch.getBytes(StandardCharsets.UTF_8).length;
            if (bytes > maxBytes) {
                break;
            }
            out.append(ch);
            i += Character.charCount(cp);
        }
        return out.toString();
    }
}
