/*
 * Shared configuration keys and defaults: two keys are wrapped in ConfigKey, three are plain
 * strings, and the numeric defaults derive from AdDefaults. DEFAULT_TIMEOUT is thirty times
 * AdDefaults.BASE_INTERVAL, so changing that interval scales the timeout with it.
 */
package com.xiaomi.ad.mediation.sdk;

import u6b1au8975u8070u8975u8070.u6b1au8975u7e92u77d8.u6b1au8975u7e92u77d8.u8975u8070u7e92u6b1au6b1a.u8975u8070u7e92u6b1au6b1a.u6b1au8975u7e92u77d8_2;
import u6b1au8975u8070u8975u8070.u6b1au8975u7e92u77d8.u6b1au8975u7e92u77d8.u8975u8070u7e92u6b1au6b1a.u8975u8070u7e92u6b1au6b1a.u8975u8070u7e92u6b1au6b1a;

public class AdConstants {
    public static final ConfigKey KEY_A = new ConfigKey(u6b1au8975u7e92u77d8_2.襵聰纒欚欚(new byte[]{}, 154));
    public static final ConfigKey KEY_B = new ConfigKey(u8975u8070u7e92u6b1au6b1a.襵聰纒欚欚(new byte[]{}, 13));
    public static final String KEY_C = u6b1au8975u7e92u77d8_2.襵聰纒欚欚(new byte[]{}, 204);
    public static final String KEY_D = u8975u8070u7e92u6b1au6b1a.襵聰纒欚欚(new byte[]{}, 252);
    public static final String KEY_E = u6b1au8975u7e92u77d8_2.襵聰纒欚欚(new byte[]{}, 160);
    public static final String NULL_VALUE = null;
    public static final int DEFAULT_TIMEOUT = AdDefaults.BASE_INTERVAL * 30;
    public static final int DEFAULT_LIMIT = AdDefaults.LIMIT;
}
