/*
 * Implements the ICrashClient callbacks of a crash SDK. Most callbacks only write debug log lines.
 * onLogGenerated also forwards the log type to StatsReporter, and onBeforeUploadLog returns its
 * file unchanged. onGetCallbackInfo reads three static fields of a class loaded by name through
 * reflection: a list of file names, a UMCrashCallback and a Context. It answers by category with a
 * JSON list of file names, a string from a static method given that Context, or the callback's
 * user text, and returns null on any failure.
 */
package app.crash.client;

import android.content.Context;
import android.util.Log;

import com.uc.crashsdk.export.ICrashClient;
import com.umeng.umcrash.UMCrashCallback;
import com.umeng.umcrash.UMCrashUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.common.text.codec.strings.StringDecoder;
import app.common.text.codec.strings.StringDecoder2;
import app.core.util.log.debug.Logger;
import app.analytics.report.StatsReporter;

public class CrashClientImpl implements ICrashClient {
	
	@Override
	public void onAddCrashStats(String key, int index, int value) {
		// Only logs the key, index and value; no stats are kept here.
		Logger.logDebugTagged(StringDecoder2.limit(new byte[]{}, 250), StringDecoder2.limit(new byte[]{}, 143) + key + StringDecoder2.limit(new byte[]{}, 23) + index + StringDecoder.limit(new byte[]{}, 11) + value);
	}

	@Override
	public void onCrashRestarting(boolean isJava) {
		Logger.logDebugTagged(StringDecoder2.limit(new byte[]{}, 82), StringDecoder2.limit(new byte[]{}, 33) + isJava);
	}

	@SuppressWarnings("unchecked")
	@Override
	public String onGetCallbackInfo(String category, boolean isNative) {
		// Declared outside the first try so the second try can build JSON from it after the first
		// category falls through.
		ArrayList<String> callbackFiles = null;
		try
		{
			Class<?> logClass = Class.forName(StringDecoder2.limit(new byte[]{}, 229));
			Field callbackFilesField = logClass.getDeclaredField(StringDecoder2.limit(new byte[]{}, 151));
			callbackFilesField.setAccessible(true);
			// Passing null to get reads static fields; a non-static or missing field throws and
			// ends in the catch below.
			callbackFiles = (ArrayList<String>) callbackFilesField.get(null);

			Field callbackField = logClass.getDeclaredField(StringDecoder.limit(new byte[]{}, 18));
			callbackField.setAccessible(true);
			UMCrashCallback callback = (UMCrashCallback) callbackField.get(null);

			Field contextField = logClass.getDeclaredField(StringDecoder.limit(new byte[]{}, 61));
			contextField.setAccessible(true);
			Context context = (Context) contextField.get(null);
			// size() is called before any null check, so a null file list throws here and the
			// method returns null.
			Logger.logDebugTagged(StringDecoder.limit(new byte[]{}, 178), StringDecoder.limit(new byte[]{}, 8) + callbackFiles.size() + StringDecoder2.limit(new byte[]{}, 6) + callback + StringDecoder2.limit(new byte[]{}, 217) + context);
			// This branch is empty on purpose: control leaves the try and reaches the
			// JSON-building block below.
			if (StringDecoder2.limit(new byte[]{}, 177).equals(category))
			{
				// handled below by building the callback file list
			}
			else if (StringDecoder2.limit(new byte[]{}, 4).equals(category))
			{
				Method attachMethod = logClass.getDeclaredMethod(StringDecoder.limit(new byte[]{}, 219), Context.class);
				attachMethod.setAccessible(true);
				String result = (String) attachMethod.invoke(null, context);
				Logger.logDebugTagged(StringDecoder.limit(new byte[]{}, 216), StringDecoder.limit(new byte[]{}, 144) + result);
				return result;
			}
			else if (StringDecoder.limit(new byte[]{}, 200).equals(category))
			{
				if (callback != null)
				{
					String user = callback.onCallback();
					if (user == null)
					{
						return null;
					}
					else
					{
						// The check counts default-charset bytes of the trimmed text, but the
						// untrimmed string is what is returned or passed on. A 300-byte text goes
						// to splitByByte with limit 256, while a 200-byte text is returned as is.
						return user.trim().getBytes().length > 256 ? UMCrashUtils.splitByByte(user, 256) : user;
					}
				}
				else
				{
					return null;
				}
			}
			else
			{
				return null;
			}
		}
		catch (Throwable e)
		{
			e.printStackTrace();
			Logger.logDebugMessage(StringDecoder2.limit(new byte[]{}, 2), StringDecoder2.limit(new byte[]{}, 135) + e);
			return null;
		}

		try
		{
			// A null or empty list gives null rather than an empty JSON array.
			if (callbackFiles != null && callbackFiles.size() > 0)
			{
				JSONObject callBackInfo = new JSONObject();
				callBackInfo.put(StringDecoder2.limit(new byte[]{}, 100), 0);
				callBackInfo.put(StringDecoder2.limit(new byte[]{}, 65), StringDecoder2.limit(new byte[]{}, 200));

				JSONArray filesName = new JSONArray();
				for (int i = 0; i < callbackFiles.size(); i++)
				{
					String fileName = callbackFiles.get(i);
					// Null entries are skipped, so a list [a, null, b] yields only two file
					// objects.
					if (fileName != null)
					{
						JSONObject fileDoc = new JSONObject();
						fileDoc.put(StringDecoder2.limit(new byte[]{}, 140), fileName);
						filesName.put(fileDoc);
					}
				}
				callBackInfo.put(StringDecoder.limit(new byte[]{}, 187), filesName);
				String infoText = callBackInfo.toString();
				// Logging sits in its own try so a logging failure still returns the built text.
				try
				{
					Log.i(StringDecoder2.limit(new byte[]{}, 125), StringDecoder.limit(new byte[]{}, 62) + infoText);
					return infoText;
				}
				catch (Throwable e)
				{
					return infoText;
				}
			}
			else
			{
				return null;
			}
		}
		catch (Throwable e)
		{
			return null;
		}
	}

	@Override
	public void onLogGenerated(File logFile, String type) {
		// logFile.toString() is called without a null check.
		Logger.logDebugTagged(StringDecoder.limit(new byte[]{}, 90), StringDecoder.limit(new byte[]{}, 162) + type + StringDecoder.limit(new byte[]{}, 69) + logFile.toString());
		// The crash log type is reported as a page name.
		StatsReporter.trackPage(type);
	}

	@Override
	public File onBeforeUploadLog(File logPath) {
		// Returning the same File keeps the upload on the original path.
		return logPath;
	}

	@Override
	public void onClientProcessLogGenerated(String process, File clientLogPath, String jsExceptionText) {
	}

}
