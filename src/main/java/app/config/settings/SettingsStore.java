/*
 * Maps small integer indices to storage keys and reads or writes values through MmkvStore. Byte
 * arrays are kept as hex strings, converted with DeviceInfo, while two indices hold plain ints. An
 * index with no case is ignored on write and gives an empty or zero result on read.
 */
package app.config.settings;

import android.content.Context;

import app.asset.loader.MmkvStore;

import com.device.info.DeviceInfo;

import app.util.text.codec.strings.StringDecoder;
import app.util.text.codec.strings.StringDecoder2;

public final class SettingsStore {
    public static void init(Context ctx) {
    }

    /**
     * Accepts indices 19, 20, 21, 22, 24 and 25; each chooses its key through its own decode call,
     * and the stored string is converted from hex back to bytes.
     */
    public static byte[] loadEncoded(int idx) {
        String key;
        switch (idx) {
            case 20: {
                key = StringDecoder2.decode(new byte[]{}, 176);
                break;
            }

            case 19: {
                key = StringDecoder2.decode(new byte[]{}, 85);
                break;
            }

            case 22: {
                key = StringDecoder.decode(new byte[]{}, 118);
                break;
            }

            case 21: {
                key = StringDecoder.decode(new byte[]{}, 139);
                break;
            }

            case 24: {
                key = StringDecoder.decode(new byte[]{}, 49);
                break;
            }

            case 25: {
                key = StringDecoder2.decode(new byte[]{}, 208);
                break;
            }

            default: {
                // Any other index returns an empty array without touching storage.
                return "".getBytes();
            }
        }
        // A missing key reaches hexStringToBytes as the empty default.
        return DeviceInfo.hexStringToBytes(MmkvStore.getString(key, ""));
    }

    /**
     * Each byte array is written as one hex string under the key chosen for the index.
     */
    public static void saveEncoded(int idx, byte[] bytes) {
        String key;
        switch (idx) {
            case 20: {
                key = StringDecoder.decode(new byte[]{}, 13);
                break;
            }

            case 19: {
                key = StringDecoder.decode(new byte[]{}, 65);
                break;
            }

            case 22: {
                key = StringDecoder.decode(new byte[]{}, 187);
                break;
            }

            case 21: {
                key = StringDecoder.decode(new byte[]{}, 231);
                break;
            }

            case 24: {
                key = StringDecoder.decode(new byte[]{}, 184);
                break;
            }

            case 25: {
                key = StringDecoder2.decode(new byte[]{}, 18);
                break;
            }

            default: {
                return;
            }
        }
        MmkvStore.putString(key, DeviceInfo.toHexString(bytes));
    }

    /**
     * Only indices 12 and 23 are read, with 0 passed as the default; any other index, and any
     * exception from the read, gives 0.
     */
    public static int loadInt(int idx) {
        try {
            switch (idx) {
                case 12: {
                    return MmkvStore.getInt(StringDecoder2.decode(new byte[]{}, 10), 0);
                }

                case 23: {
                    return MmkvStore.getInt(StringDecoder2.decode(new byte[]{}, 79), 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Indices other than 12 and 23 are dropped without writing.
     */
    public static void saveInt(int idx, int val) {
        String key;
        switch (idx) {
            case 12: {
                key = StringDecoder2.decode(new byte[]{}, 23);
                break;
            }

            case 23: {
                key = StringDecoder.decode(new byte[]{}, 45);
                break;
            }

            default: {
                return;
            }
        }
        MmkvStore.putInt(key, val);
    }
}
