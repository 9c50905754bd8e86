package app.core.messaging.common.loader;

import app.asset.loader.Md5Util;

/** The MD5 helper under another name: hands on to Md5Util. */
public final class HashUtil {
    public static String md5(String text) {
        return Md5Util.hash(text);
    }
}
