/*
 * Holds one cached row: event name, parsed JSON config, a sample rate derived from that config, a
 * raw string value and an expiry time; toString concatenates every field between decoded separator
 * strings.
 */
package com.xiaomi.onetrack.config;

import org.json.JSONObject;

import guard.string.string.decoder.decoder.StringDecoder;
import guard.string.string.decoder.decoder.StringDecoder2;

public class CacheRecord {

    public String rawValue;
    /**
     * Filled by RecordLoader from EventConfigStore.getSampleRate(config), not read from its own
     * column.
     */
    public long sampleRate;
    public String eventName;
    public long expireTime;
    public JSONObject config;

    @Override
    public String toString() {
        return StringDecoder2.limit(new byte[]{}, 3) + this.eventName + '\'' + StringDecoder.limit(new byte[]{}, 226) + this.sampleRate + StringDecoder.limit(new byte[]{}, 82) + this.expireTime + StringDecoder2.limit(new byte[]{}, 88) + this.rawValue + '\'' + StringDecoder2.limit(new byte[]{}, 202) + this.config + "'}";
    }
}
