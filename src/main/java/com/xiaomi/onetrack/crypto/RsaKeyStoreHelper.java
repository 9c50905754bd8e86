/*
 * Encrypts and decrypts strings with an asymmetric key pair held in a KeyStore, creating the pair
 * the first time it is needed. Both public methods are synchronized on the class, load the
 * KeyStore with a null parameter and call ensureKeyPairExists before using the certificate's
 * public key or the private key. ensureKeyPairExists picks how to generate by API level:
 * KeyPairGeneratorSpec on API 18 to 22, a reflective path from API 23, and nothing below 18.
 * Generation errors are logged and swallowed, so a missing key shows up later, for example as a
 * null return from encryptWithRsa. Ciphertext travels as Base64 with default flags.
 */
package com.xiaomi.onetrack.crypto;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;
import android.util.Base64;

import com.xiaomi.onetrack.util.Logger;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.crypto.Cipher;
import javax.security.auth.x500.X500Principal;

import stringguard.core.internal.decode.impl.EmptyMarker;
import stringguard.core.internal.decode.impl.StringDecoder2;

public class RsaKeyStoreHelper {

    /**
     * Computed once at class load by defaultString; AesUtils.sortedDigest appends it to its input.
     */
    public static final String emptyString = defaultString();

    private static final String rsaAlias = EmptyMarker.limit(new byte[]{}, 69);

    private static final String rsaTransformation = EmptyMarker.limit(new byte[]{}, 20);

    private static final String androidKeyStore = StringDecoder2.limit(new byte[]{}, 99);

    private static final String keyStoreProvider = EmptyMarker.limit(new byte[]{}, 83);


    /**
     * Returns null when no certificate is found under the alias queried, which happens if
     * generation was skipped or failed. The output uses Base64.DEFAULT, which inserts line breaks.
     */
    public static synchronized String encryptWithRsa(Context context, String plainText) throws Exception {
        Cipher cipher = Cipher.getInstance(StringDecoder2.limit(new byte[]{}, 120));
        KeyStore keyStore = KeyStore.getInstance(StringDecoder2.limit(new byte[]{}, 103));
        // A null load parameter initialises a store that needs no stream or password; without any
        // load, containsAlias and getCertificate throw KeyStoreException.
        keyStore.load(null);
        ensureKeyPairExists(context, keyStore);
        Certificate certificate = keyStore.getCertificate(StringDecoder2.limit(new byte[]{}, 92));
        if (certificate != null) {
            cipher.init(Cipher.ENCRYPT_MODE, certificate.getPublicKey());
            return Base64.encodeToString(cipher.doFinal(plainText.getBytes(StringDecoder2.limit(new byte[]{}, 26))), Base64.DEFAULT);
        }
        return null;
    }

    /**
     * Expects Base64.DEFAULT text like that produced by encryptWithRsa. The private key is fetched
     * with a null password, and the plaintext bytes are decoded with a named charset.
     */
    public static synchronized String decryptWithRsa(Context context, String encoded) throws Exception {
        Cipher cipher = Cipher.getInstance(EmptyMarker.limit(new byte[]{}, 90));
        KeyStore keyStore = KeyStore.getInstance(EmptyMarker.limit(new byte[]{}, 85));
        keyStore.load(null);
        ensureKeyPairExists(context, keyStore);
        cipher.init(Cipher.DECRYPT_MODE, (PrivateKey) keyStore.getKey(StringDecoder2.limit(new byte[]{}, 196), null));
        return new String(cipher.doFinal(Base64.decode(encoded, Base64.DEFAULT)), EmptyMarker.limit(new byte[]{}, 86));
    }


    /**
     * Decodes an empty byte array with a named charset; if that throws, the message is logged and
     * "" is used.
     */
    private static String defaultString() {
        String result;
        byte[] bytes = {};
        try {
            result = new String(bytes, EmptyMarker.limit(new byte[]{}, 228));
        } catch (Exception e) {
            Logger.error(EmptyMarker.limit(new byte[]{}, 101), e.getMessage());
            result = "";
        }
        return result;
    }

    /**
     * Does nothing when the alias already exists, so an existing pair, and data encrypted with it,
     * stays usable. Catching Throwable also covers LinkageError from the reflective path, so
     * callers never see a generation failure.
     */
    private static void ensureKeyPairExists(Context context, KeyStore keyStore) {
        try {
            if (!keyStore.containsAlias(EmptyMarker.limit(new byte[]{}, 98))) {
                int sdkInt = Build.VERSION.SDK_INT;
                if (sdkInt >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    if (sdkInt < Build.VERSION_CODES.M) {
                        generateKeyPairApi18(context);
                    } else {
                        generateKeyPairViaReflection();
                    }
                }
            }
        } catch (Throwable t) {
            Logger.error(StringDecoder2.limit(new byte[]{}, 188), EmptyMarker.limit(new byte[]{}, 152), t);
        }
    }


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private static void generateKeyPairApi18(Context context) throws KeyStoreException, NoSuchProviderException, NoSuchAlgorithmException, InvalidAlgorithmParameterException {
        Calendar start = new GregorianCalendar();
        Calendar end = new GregorianCalendar();
        // The certificate is valid from now until one year later, with the fixed serial number
        // 1337.
        end.add(Calendar.YEAR, 1);
        AlgorithmParameterSpec spec = new KeyPairGeneratorSpec.Builder(context).setAlias(EmptyMarker.limit(new byte[]{}, 102)).setSubject(new X500Principal(EmptyMarker.limit(new byte[]{}, 49))).setSerialNumber(BigInteger.valueOf(1337)).setStartDate(start.getTime()).setEndDate(end.getTime()).build();
        KeyPairGenerator generator = KeyPairGenerator.getInstance(StringDecoder2.limit(new byte[]{}, 34), StringDecoder2.limit(new byte[]{}, 226));
        generator.initialize(spec);
        // The returned pair is not kept here; callers read the key back from the KeyStore by
        // alias, so this only has an effect if the chosen provider stores the pair there.
        generator.generateKeyPair();
    }

    /**
     * Every class, field and method is resolved by name at run time, so any that is missing throws
     * out to ensureKeyPairExists, which logs it.
     */
    private static void generateKeyPairViaReflection() throws ClassNotFoundException, NoSuchFieldException, IllegalAccessException, InvocationTargetException, InstantiationException, NoSuchMethodException, InvalidAlgorithmParameterException, NoSuchProviderException, NoSuchAlgorithmException, LinkageError {
        Class<?> specClass = Class.forName(EmptyMarker.limit(new byte[]{}, 69));
        if (specClass != null) {
            Constructor<?> constructor = specClass.getConstructor(new Class[]{String.class, Integer.TYPE});
            Class<?> constantsClass = Class.forName(EmptyMarker.limit(new byte[]{}, 6));
            // Two int constants from static fields are OR-ed together into the constructor's int
            // argument.
            int firstFlag = constantsClass.getDeclaredField(EmptyMarker.limit(new byte[]{}, 135)).getInt(null);
            int secondFlag = constantsClass.getDeclaredField(StringDecoder2.limit(new byte[]{}, 180)).getInt(null);
            Object builder = constructor.newInstance(new Object[]{StringDecoder2.limit(new byte[]{}, 156), Integer.valueOf(firstFlag | secondFlag)});
            // Both calls take a String[]: the first gets two values from static String fields, the
            // second gets one. Their return values are ignored and only the builder object is used
            // afterwards.
            specClass.getMethod(EmptyMarker.limit(new byte[]{}, 16), new Class[]{String[].class}).invoke(builder, new Object[]{new String[]{(String) constantsClass.getDeclaredField(EmptyMarker.limit(new byte[]{}, 75)).get(null), (String) constantsClass.getDeclaredField(StringDecoder2.limit(new byte[]{}, 69)).get(null)}});
            specClass.getMethod(StringDecoder2.limit(new byte[]{}, 142), new Class[]{String[].class}).invoke(builder, new Object[]{new String[]{(String) constantsClass.getDeclaredField(StringDecoder2.limit(new byte[]{}, 165)).get(null)}});
            Object spec = specClass.getMethod(StringDecoder2.limit(new byte[]{}, 2), new Class[0]).invoke(builder, new Object[0]);
            Class<?> generatorClass = Class.forName(EmptyMarker.limit(new byte[]{}, 94));
            if (generatorClass != null) {
                // The static factory is invoked with a null receiver and two String arguments, and
                // its result is cast to KeyPairGenerator.
                KeyPairGenerator generator = (KeyPairGenerator) generatorClass.getMethod(StringDecoder2.limit(new byte[]{}, 233), new Class[]{String.class, String.class}).invoke(null, new Object[]{StringDecoder2.limit(new byte[]{}, 127), EmptyMarker.limit(new byte[]{}, 156)});
                generatorClass.getMethod(EmptyMarker.limit(new byte[]{}, 173), new Class[]{AlgorithmParameterSpec.class}).invoke(generator, new Object[]{spec});
                // As on the older path, the pair is not kept; only what the provider stores under
                // the alias is used later.
                generator.generateKeyPair();
            }
        }
    }
}
