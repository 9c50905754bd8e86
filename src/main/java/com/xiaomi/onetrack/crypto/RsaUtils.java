/*
 * RSA public-key encryption helpers that log any failure and return null instead of throwing.
 * encryptWithBuiltInKey builds its key from a string passed through KeyHolder.hexToBytes, picks
 * the KeyFactory by SDK level, and requests the cipher from an explicit provider. encryptWithKey
 * takes encoded key bytes from the caller and lets the platform choose the cipher provider. Both
 * parse the key as an X509EncodedKeySpec and encrypt the whole input in a single doFinal call.
 */
package com.xiaomi.onetrack.crypto;

import android.os.Build;

import com.xiaomi.onetrack.util.Logger;

import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import strguard.runtime.core.decoder.impl.StringDecoder2;
import strguard.runtime.core.decoder.impl.EmptyMarker;

public class RsaUtils {
    public static final String CONST_A = null;
    private static final String CONST_B = null;
    private static final String CONST_C = null;
    private static final String CONST_D = null;
    private static final String CONST_E = null;

    /**
     * It declares throws Exception, but every exception inside is caught, logged and turned into a
     * null result.
     */
    public static byte[] encryptWithBuiltInKey(byte[] data) throws Exception {
        byte[] res = null;
        try {
            String keyString = StringDecoder2.limit(new byte[0], 118);
            RSAPublicKey publicKey = loadPublicKey(keyString);
            String instanceType = StringDecoder2.limit(new byte[0], 195);
            String provider = EmptyMarker.limit(new byte[0], 66);
            Cipher codec = Cipher.getInstance(instanceType, provider);
            codec.init(Cipher.ENCRYPT_MODE, publicKey);
            res = codec.doFinal(data);
        } catch (Exception e) {
            String tagSource = StringDecoder2.limit(new byte[0], 163);
            String tag = Logger.tag(tagSource);
            String message = EmptyMarker.limit(new byte[0], 83);
            Logger.error(tag, message, e);
            res = null;
        }

        return res;
    }

    /**
     * The cast throws ClassCastException if the factory yields a non-RSA key. encryptWithKey
     * catches that like any other failure.
     */
    private static RSAPublicKey parsePublicKey(byte[] keyBytes) throws Exception {
        String algorithm = EmptyMarker.limit(new byte[0], 238);
        KeyFactory keyFactory = KeyFactory.getInstance(algorithm);
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
        return (RSAPublicKey) keyFactory.generatePublic(x509KeySpec);
    }

    /**
     * The key must be an X.509 SubjectPublicKeyInfo encoding because parsePublicKey wraps it in
     * X509EncodedKeySpec. A bad key, an unavailable transformation or data too long for one RSA
     * block all end in a logged error and null.
     */
    public static byte[] encryptWithKey(byte[] key, byte[] data) {
        byte[] res = null;
        try {
            RSAPublicKey publicKey = parsePublicKey(key);
            String transformation = EmptyMarker.limit(new byte[0], 166);
            Cipher codec = Cipher.getInstance(transformation);
            codec.init(Cipher.ENCRYPT_MODE, publicKey);
            res = codec.doFinal(data);
        } catch (Exception e) {
            String tag = StringDecoder2.limit(new byte[0], 24);
            String message = StringDecoder2.limit(new byte[0], 210);
            Logger.error(tag, message, e);
            res = null;
        }

        return res;
    }

    private static RSAPublicKey loadPublicKey(String modulus) throws Exception {
        KeyFactory keyFactory = null;
        // On Android P and later the factory is requested without a provider. Earlier versions
        // name a provider explicitly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String algorithm = EmptyMarker.limit(new byte[0], 73);
            keyFactory = KeyFactory.getInstance(algorithm);
        } else {
            String algorithm = StringDecoder2.limit(new byte[0], 26);
            String provider = StringDecoder2.limit(new byte[0], 200);
            keyFactory = KeyFactory.getInstance(algorithm, provider);
        }

        // The string parameter becomes bytes through KeyHolder.hexToBytes before it is parsed. The
        // cast assumes the factory returns an RSA key.
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(KeyHolder.hexToBytes(modulus));
        return (RSAPublicKey) keyFactory.generatePublic(x509KeySpec);
    }
}
