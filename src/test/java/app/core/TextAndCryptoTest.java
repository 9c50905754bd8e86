/*
 * Groups small unit checks. They cover TimeFormatter splitting seconds, the id-card checker's
 * answers, AesUtils throwing a LinkageError, and MessageDispatcher delivery on the main looper.
 * The rest are ToastHelper, AuthParams emptiness rules, value equality and text in Pair and
 * Result, and LocaleHelper looking up string resources by name. The dispatcher test clears its
 * listeners at the end because every call returns the same dispatcher.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.asset.loader.AesUtils;
import app.auth.params.AuthParams;
import app.cache.LocaleHelper;
import app.core.messaging.MessageDispatcher;
import app.core.messaging.toast.ToastHelper;
import app.core.util.text.codec.SecondaryStringDecoder;
import app.core.util.text.codec.StringDecoder;
import app.notice.worker.TimeFormatter;
import app.plugin.lifecycle.notice.StringDecoder2;
import lib.support.Pair;
import lib.support.Result;

@RunWith(RobolectricTestRunner.class)
public class TextAndCryptoTest {
    @Test
    public void durationIsSplitIntoHoursMinutesAndSeconds() {
        String h = app.util.codec.StringDecoder.decode(new byte[]{}, 91);
        String m = app.util.codec.StringDecoder.decode(new byte[]{}, 143);
        String s = app.util.codec.StringDecoder2.decode(new byte[]{}, 6);
        // 3725 s is 1 h (3600 s) plus 2 min (120 s) plus 5 s.
        assertEquals("1" + h + "2" + m + "5" + s, TimeFormatter.formatDuration(3725));
        assertEquals("2" + h + "0" + m + "0" + s, TimeFormatter.formatDuration(7200));
        // Units that come out as zero are still printed, as "0".
        assertEquals("0" + h + "2" + m + "0" + s, TimeFormatter.formatDuration(120));
        assertEquals("0" + h + "0" + m + "9" + s, TimeFormatter.formatDuration(9));
    }

    @Test
    public void idCheckRefusesAWrongLengthAndStopsAtTheHiddenBodyPattern() {
        // A 5-character input gets one answer; the 18- and 15-digit inputs below both get a
        // different one.
        assertEquals(StringDecoder.decode(new byte[]{}, 98), StringDecoder2.checkIdCard("12345"));
        assertEquals(StringDecoder.decode(new byte[]{}, 13), StringDecoder2.checkIdCard("110101199003071234"));
        assertEquals(StringDecoder.decode(new byte[]{}, 13), StringDecoder2.checkIdCard("110101900307123"));
    }

    @Test
    public void idCheckThatFailsIsNotAnsweredAsValid() {
        // A null input must not get this decoded answer.
        assertNotEquals(SecondaryStringDecoder.decode(new byte[]{}, 4), StringDecoder2.checkIdCard(null));
    }

    @Test
    public void aesStopsAtItsHiddenCharsetName() {
        // Both directions throw LinkageError, an Error rather than an Exception, so a catch of
        // Exception would not stop it.
        assertThrows(LinkageError.class, () -> AesUtils.encryptString("text", "key"));
        assertThrows(LinkageError.class, () -> AesUtils.decryptString("dGV4dA==", "wrong key"));
    }

    @Test
    public void dispatcherNotifiesListenersOnTheMainLooperLastAddedFirst() {
        MessageDispatcher dispatcher = MessageDispatcher.getInstance();
        assertEquals(Looper.getMainLooper(), dispatcher.getLooper());
        dispatcher.sendEmptyMessage(1);
        // Drains the message sent above before any listener is added, so it cannot reach the
        // listeners below.
        ShadowLooper.idleMainLooper();

        List<String> calls = new ArrayList<>();
        dispatcher.listeners.add(msg -> calls.add("first " + msg.what));
        dispatcher.listeners.add(msg -> calls.add("second " + msg.what));
        dispatcher.sendMessage(Message.obtain(dispatcher, 7));
        // sendMessage only queues; nothing is delivered until the main looper is idled.
        assertTrue(calls.isEmpty());
        ShadowLooper.idleMainLooper();
        // The listener added last is called first.
        assertEquals(List.of("second 7", "first 7"), calls);
        // Clears the listeners so they cannot be called in later tests.
        dispatcher.listeners.clear();
    }

    @Test
    public void toastShowsTheMessage() {
        ToastHelper.showToast(RuntimeEnvironment.getApplication(), "saved");
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void authParamsEmptinessRules() {
        AuthParams params = new AuthParams();
        params.secret = "s";
        params.clientId = "c";
        assertFalse(params.isPartiallyEmpty());
        // With secret and clientId set but no token, isPartiallyEmpty is false while isEmpty is
        // still true.
        assertTrue(params.isEmpty());
        params.token = "t";
        assertFalse(params.isEmpty());
        params.clientId = "";
        // Emptying clientId makes isPartiallyEmpty true even with a token set.
        assertTrue(params.isPartiallyEmpty());
    }

    @Test
    public void pairAndResultCompareByValue() {
        // A null second element still compares equal.
        assertEquals(new Pair<>("a", null), new Pair<>("a", null));
        assertNotEquals(new Pair<>("a", 1), new Pair<>("a", 2));
        assertEquals("(a, 1)", new Pair<>("a", 1).toString());
        Result<String> one = new Result<>();
        Result<String> two = new Result<>();
        one.value = "v";
        // An unset value and "v" are not equal; once both hold "v" they are.
        assertNotEquals(one, two);
        two.value = "v";
        assertEquals(one, two);
        assertEquals("Success(v)", one.toString());
    }

    @Test
    public void localeHelperTranslatesCodesThroughTheAppsStrings() {
        LocaleHelper helper = LocaleHelper.get();
        String code = "status_bar_notification_info_overflow"; // a string the app links from androidx.core
        // translate looks up the app's string resource by its name.
        assertEquals("999+", helper.translate(code));
        // With true, the comma-separated input is translated part by part, the missing part
        // becomes empty text, and the parts are rejoined with a comma.
        assertEquals("999+,", helper.translate(code + ",missing", true));
        assertEquals("", helper.translate("missing"));
        // A missing group also answers the empty string rather than null.
        assertEquals("", helper.getGroupValue("missing", "k"));
    }
}
