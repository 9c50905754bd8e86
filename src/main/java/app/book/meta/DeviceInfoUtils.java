/*
 * Static helpers with no shared state. They map an Account onto a PayResult, check whether the
 * caller runs on the main looper's thread, and test a referrer tag from FeatureFlags against a
 * fixed value. They also build an uppercase MD5 signature over sorted parameters plus a key from
 * DeviceInfo, read an integer version from an asset file, and pick a device id from a chain of
 * DeviceInfo sources.
 */
package app.book.meta;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Looper;
import android.text.TextUtils;

import com.device.info.DeviceInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.TreeMap;

import app.config.remote.FeatureFlags;
import app.asset.loader.LogUtils;
import app.asset.loader.Md5Util;
import app.book.meta.data.PayResult;
import app.mail.envelope.Account;
import app.core.text.codec.strings.StringDecoder;
import app.core.text.codec.strings.TextDecoder;

public class DeviceInfoUtils {
	/**
	 * Returns null for a null account. Bcc, Cc and Folder are parsed into count, index and offset.
	 * Empty text gives 0, 0 and -1, and non-numeric text makes Integer.valueOf throw
	 * NumberFormatException.
	 */
	public static PayResult buildModel(Account mAccountConfigMap) {
		if (mAccountConfigMap == null) {
			return null;
		}

		PayResult legacyModel = new PayResult();
		String tempStr = mAccountConfigMap.getBcc();
		String tempStr2 = mAccountConfigMap.getCc();
		String tempStr3 = mAccountConfigMap.getFolder();
		legacyModel.setName(mAccountConfigMap.getSender());
		legacyModel.setCount(TextUtils.isEmpty(tempStr) ? 0 : Integer.valueOf(tempStr));
		legacyModel.setIndex(TextUtils.isEmpty(tempStr2) ? 0 : Integer.valueOf(tempStr2));
		legacyModel.setAuthor(mAccountConfigMap.getRecipient());
		legacyModel.setOffset(TextUtils.isEmpty(tempStr3) ? -1 : Integer.valueOf(tempStr3));

		legacyModel.setStatusText(StringDecoder.decode(new byte[]{}, 153));
		legacyModel.setStatus(0);
		return legacyModel;
	}

	public static boolean isMainThread() {
		//主线程上的Looper为主Looper
		if (Looper.getMainLooper().getThread().getId() == Thread.currentThread().getId()) {
			return true;
		}
		return false;
	}

	/**
	 * Returns true when the tag is null or empty, or when the lowercased tag equals the decoded
	 * constant; any other tag gives false.
	 */
	public static boolean isDefaultValue() {
		String tagString = FeatureFlags.getInstance().getReferrerTag(TextDecoder.decode(new byte[]{}, 53));
		String tag = StringDecoder.decode(new byte[]{}, 142) + tagString;
		LogUtils.logDebugTagged(TextDecoder.decode(new byte[]{}, 227), tag);
		boolean isDefault = true;
		if (!TextUtils.isEmpty(tagString)) {
			tagString = tagString.toLowerCase();
			if (!TextUtils.equals(TextDecoder.decode(new byte[]{}, 202), tagString)) {
				isDefault = false;
			}
		}

		return isDefault;
	}

	public static String buildSignString(HashMap<String, String> hashMap) {
		StringBuffer sb = new StringBuffer();
		//treeMap默认排序
		TreeMap<String, String> treeMap = new TreeMap<>(hashMap);
		for (HashMap.Entry<String, String> entry : treeMap.entrySet()) {
			// Skips null or empty values, and skips the key equal to the same decoded string that
			// is appended after each pair.
			if (entry.getValue() != null && entry.getValue().length() > 0 && !TextDecoder.decode(new byte[]{}, 101).equals(entry.getKey())) {
				sb.append(entry.getKey());
				sb.append(StringDecoder.decode(new byte[]{}, 254));
				sb.append(entry.getValue());
				sb.append(TextDecoder.decode(new byte[]{}, 101));
			}
		}

		sb.append(StringDecoder.decode(new byte[]{}, 156));
		String signKey = DeviceInfo.getSignKey();
		sb.append(signKey);

		String tempString = sb.toString();
		// The same set of non-empty pairs with the same sign key always yields the same uppercase
		// hash.
		return Md5Util.hash(tempString).toUpperCase();
	}

	public static int readVersionFromAssets(Context context) {
		String fileName = StringDecoder.decode(new byte[]{}, 189) + File.separator + StringDecoder.decode(new byte[]{}, 135);
		AssetManager assetManager = null;
		InputStream inputStream = null;
		String version = null;
		try {
			assetManager = context.getAssets();
			inputStream = assetManager.open(fileName);
			// The buffer is sized from available() and filled by a single read call.
			int size = inputStream.available();
			byte[] buffer = new byte[size];
			inputStream.read(buffer);
			version = new String(buffer, StringDecoder.decode(new byte[]{}, 13));
		} catch (IOException e) {
		} finally {
			if (null != inputStream) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		String tag = StringDecoder.decode(new byte[]{}, 104) + version;
		LogUtils.logDebugTagged(TextDecoder.decode(new byte[]{}, 220), tag);

		int versionCode = 0;
		if (TextUtils.isEmpty(version)) {
			return versionCode;
		}

		// Strips the decoded substring and surrounding whitespace before parsing. For example,
		// content "12" with a trailing newline becomes 12. Non-numeric text throws
		// NumberFormatException.
		version = version.replace(StringDecoder.decode(new byte[]{}, 92), "").trim();
		versionCode = Integer.valueOf(version);
		tag = TextDecoder.decode(new byte[]{}, 16) + versionCode;
		LogUtils.logDebugTagged(TextDecoder.decode(new byte[]{}, 76), tag);

		return versionCode;
	}

	public static String getDeviceId() {
		// Four sources are tried in order, and the first non-empty id wins. If all are empty, the
		// method returns an empty string rather than null.
		String deviceId = DeviceInfo.getCachedIdentifierA();
		if (!TextUtils.isEmpty(deviceId)) {
			return deviceId;
		}

		deviceId = DeviceInfo.getStoredId2();
		if (!TextUtils.isEmpty(deviceId)) {
			return deviceId;
		}

		deviceId = DeviceInfo.resolveCachedId();
		if (!TextUtils.isEmpty(deviceId)) {
			return deviceId;
		}

		deviceId = DeviceInfo.getOrCreateRandomUuid();
		if (!TextUtils.isEmpty(deviceId)) {
			return deviceId;
		}

		deviceId = "";
		return deviceId;
	}

}
