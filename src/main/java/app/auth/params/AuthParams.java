/*
 * Holds five public, mutable credential strings, renders them as quoted text, and checks for
 * missing required values.
 */
package app.auth.params;

import android.text.TextUtils;

import app.common.util.text.codec.StringDecoder;
import app.common.util.text.codec.StringDecoder2;

public class AuthParams {

    public String token;
    public String secret;
    public String redirectUri;
    public String scope;
    public String clientId;

    @Override
    public String toString() {
        // Each field gets a label decoded at call time before it and a quote after it; a null
        // field prints as "null".
        return StringDecoder2.decode(new byte[]{}, 17) + clientId + "'"
                + StringDecoder2.decode(new byte[]{}, 89) + token
                + "'"
                + StringDecoder.decode(new byte[]{}, 71) + secret + "'"
                + StringDecoder2.decode(new byte[]{}, 243)
                + redirectUri + "'"
                + StringDecoder.decode(new byte[]{}, 51) + scope + "'}";
    }

    public boolean isPartiallyEmpty() {
        // True when secret or clientId is null or empty; token is ignored.
        return TextUtils.isEmpty(secret) || TextUtils.isEmpty(clientId);
    }

    public boolean isEmpty() {
        // Also checks token, so this is true whenever isPartiallyEmpty is.
        return TextUtils.isEmpty(secret) || TextUtils.isEmpty(token)
                || TextUtils.isEmpty(clientId);
    }
}
