/*
 * Wraps a LocaleStrings lookup in an instance that get() fetches from SingletonBase.getInstance
 * and casts to LocaleHelper. The constructor looks up the LocaleStrings once, using the context
 * from ActivityProvider.
 */
package app.cache;

import app.ad.splash.ActivityProvider;
import app.asset.loader.LocaleStrings;
import app.core.messaging.base.SingletonBase;

public class LocaleHelper extends SingletonBase {
    public  LocaleStrings localeStrings=null;

    public LocaleHelper() {
         localeStrings=LocaleStrings.getInstance(ActivityProvider.getInstance().getContext());
    }

    public static LocaleHelper get(){
        return (LocaleHelper) getInstance(LocaleHelper.class);
    }

    /**
     * Each lookup returns an empty string, rather than calling through, when no LocaleStrings was
     * obtained.
     */
    public String translate(String textCode) {
        if(localeStrings==null)
            return "";

        return localeStrings.translate(textCode);
    }

    public String translate(String textCode, boolean split) {

        if(localeStrings==null)
            return "";
       return localeStrings.resolve(textCode,split);
    }

    public String getGroupValue(String key, String keyword) {
        if(localeStrings==null)
            return "";
        return localeStrings.getGroupValue(key, keyword);
    }
}
