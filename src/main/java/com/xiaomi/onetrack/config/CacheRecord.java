package com.xiaomi.onetrack.config;

import org.json.JSONObject;

import guard.string.string.decoder.decoder.StringDecoder;
import guard.string.string.decoder.decoder.StringDecoder2;

public class CacheRecord {

    public String content;
    public long length;
    public String key;
    public long time;
    public JSONObject json;

    @Override
    public String toString() {
        return StringDecoder2.limit(new byte[]{}, 3) + this.key + '\'' + StringDecoder.limit(new byte[]{}, 226) + this.length + StringDecoder.limit(new byte[]{}, 82) + this.time + StringDecoder2.limit(new byte[]{}, 88) + this.content + '\'' + StringDecoder2.limit(new byte[]{}, 202) + this.json + "'}";
    }
}
