/*
 * Collects device identifiers and device facts: phone identities, serial numbers, an advertising
 * id and tracking flag, OAID, screen size, storage and several build properties. Classes and
 * methods named by fixed strings are reached by reflection; the static block resolves shared
 * method handles once, and every user of a handle tolerates it being null. loadImeis and
 * getMeidListFromService gather raw identifiers lazily and write the shared static fields imei1,
 * imei2 and meid, which the plain getters then read. The hash getters wrap those raw getters with
 * HashUtil and cache per identifier, and most caches keep only non-empty results, so failed
 * lookups are retried. GAIDClient binds a service for the advertising values, and SignatureChecker
 * compares a package signature and chooses where a build property is read from.
 */
package com.xiaomi.onetrack.util;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import com.xiaomi.onetrack.crypto.HashUtil;
import com.xiaomi.onetrack.util.oaid.OaidManager;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import protect.text.text.codec.codec.StringDecoder2;
import protect.text.text.codec.codec.EmptyMarker;

/**
 * Device information utilities
 */
public class DeviceUtil {

    private static final String TAG = null;
    private static final String SUB_TAG = null;

    /**
     * Min length of imsi
     */
    public static final int MIN_IMSI_LENGTH = 6;

    /**
     * Max length of imei
     */
    public static final int MAX_IMEI_LENGTH = 15;

    /**
     * Exact lengths required by isValidImei and isValidMeid: 15 characters for an IMEI, 14 for a
     * MEID, so anything shorter or longer is rejected before the pattern check runs.
     */
    private static final int IMEI_LENGTH = 15;
    private static final int MEID_LENGTH = 14;

    /**
     * Filled as a side effect of loadImeis: after the loaded list is sorted, imei1 takes the
     * smallest entry and imei2 the second; imei2 stays unset when only one identifier was found.
     */
    private static volatile String imei1;
    private static volatile String imei2;

    /**
     * meid is set by getMeidListFromService, serial by getSerial and getSerialNumber; null or
     * empty means not yet found, so the getters try again on the next call.
     */
    private static String meid;
    private static String serial;

    /**
     * gaid caches only a non-empty id and resetGaid clears it; deviceType caches only the two
     * recognised device types, never the fallback.
     */
    private static String gaid;
    private static String deviceType;

    /**
     * Per-identifier hash caches: each holds the first non-empty hash computed for its raw value
     * and is returned on later calls without touching the raw getters again.
     */
    private static String imei1HashC;
    private static String imei2HashC;
    private static String meidHashC;
    private static String serialHashC;
    private static String imei1HashD;
    private static String imei2HashD;
    private static String meidHashD;

    private static String imei1HashE;
    private static String imei2HashE;
    private static String meidHashE;
    private static String serialHashE;

    /**
     * cachedSystemProp and cachedProviderType keep only non-empty lookups; signatureMatched stays
     * null until isSignatureMatched first runs, then holds that answer, false included, for the
     * life of the process.
     */
    private static String cachedSystemProp;
    private static String cachedProviderType;
    private static Boolean signatureMatched;
    /**
     * imeiLoaded turns true after the first permitted lookup even when that lookup found nothing,
     * so loadedImeis may then stay null or empty for good.
     */
    private static volatile boolean imeiLoaded;
    private static volatile List<String> loadedImeis;

    /**
     * Reflective handles resolved once in the static block; each is null when its class or method
     * could not be found, and each caller checks for null before use. serviceInstance is the
     * receiver for the three service methods below it.
     */
    private static Object serviceInstance;
    private static Method getPropertyMethod;
    private static Method imeiListMethod;
    private static Method meidListMethod;
    private static Method imeiByIndexMethod;
    private static Method simImeiMethod;

    private static final String defaultValue;

    static {
        // Each lookup sits in its own try, so one missing class leaves the other handles resolved;
        // failures are only logged and never propagate out of class initialisation.
        try {
            getPropertyMethod = Class.forName(StringDecoder2.limit(new byte[]{}, 53)).getMethod(EmptyMarker.decode(new byte[]{}, 145),
                    String.class);
        } catch (Throwable t) {
            Logger.error(EmptyMarker.decode(new byte[]{}, 123),
                    EmptyMarker.decode(new byte[]{}, 27) + t.getMessage());
        }

        try {
            // The service object comes from a static no-argument factory invoked with a null
            // receiver; if the factory throws, the list and index methods are left null too,
            // because they are resolved after it in the same try.
            Class<?> serviceClazz = Class.forName(StringDecoder2.limit(new byte[]{}, 62));
            serviceInstance = serviceClazz.getMethod(EmptyMarker.decode(new byte[]{}, 70))
                    .invoke(null);
            imeiListMethod = serviceClazz.getMethod(EmptyMarker.decode(new byte[]{}, 111));
            meidListMethod = serviceClazz.getMethod(EmptyMarker.decode(new byte[]{}, 174));
            imeiByIndexMethod = serviceClazz.getMethod(StringDecoder2.limit(new byte[]{}, 92), int.class);
        } catch (Throwable t) {
            Logger.error(StringDecoder2.limit(new byte[]{}, 45),
                    EmptyMarker.decode(new byte[]{}, 160) + t.getMessage());
        }

        try {
            // The per-slot method is only looked up on API 21 and later, matching loadImeis, which
            // calls getImeiListSdk21 only on those releases.
            if (Build.VERSION.SDK_INT >= 21) {
                simImeiMethod = Class.forName(EmptyMarker.decode(new byte[]{}, 45))
                        .getMethod(EmptyMarker.decode(new byte[]{}, 184), int.class);
            }
        } catch (Throwable t) {
            Logger.error(EmptyMarker.decode(new byte[]{}, 67),
                    EmptyMarker.decode(new byte[]{}, 109) + t.getMessage());
        }
        defaultValue = EmptyMarker.decode(new byte[]{}, 0);
    }

    /**
     * Reads the advertising id and its tracking flag through a bound service.
     */
    public static class GAIDClient {
        private static final String TAG = null;

        private GAIDClient() {

        }

        /**
         * Query the GAID. If not available, returns an empty string.
         *
         * @param context Context.
         * @return GAID.
         */
        public static String getAdvertisingId(Context context) {
            // The package check avoids a bind that cannot succeed; an absent package yields an
            // empty string, never null.
            if (!isServicePackageInstalled(context)) {
                Logger.info(EmptyMarker.decode(new byte[]{}, 79), StringDecoder2.limit(new byte[]{}, 242));
                return "";
            }

            // A fresh connection per call: the binder obtained here serves one transaction and is
            // released by the unbind in the finally block.
            AdvertisingConnection connection = new AdvertisingConnection();

            try {
                Intent intent = new Intent(EmptyMarker.decode(new byte[]{}, 196));
                intent.setPackage(EmptyMarker.decode(new byte[]{}, 58));
                // bindService returning false means no connection callback will come; the finally
                // block still calls unbindService on this path.
                if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                    return "";
                }

                // waitForBinder blocks for up to 30 seconds; a timeout throws
                // InterruptedException, which the catch below turns into an empty result, and a
                // null binder after a disconnect makes getAdvertisingId return an empty string.
                AdvertisingInterface adInterface = new AdvertisingInterface(connection.waitForBinder());
                return adInterface.getAdvertisingId();

            } catch (Exception exception) {
                Logger.info(StringDecoder2.limit(new byte[]{}, 181), StringDecoder2.limit(new byte[]{}, 15), exception);
                return "";
            } finally {
                context.unbindService(connection);
            }
        }

        /**
         * Query the "Opt out of interest-based ads". If not available, returns false.
         *
         * @param context Context.
         * @return The dntStatus.
         */
        public static boolean isLimitAdTrackingEnabled(Context context) {
            // Same bind, wait and unbind sequence as getAdvertisingId, but the answer is false
            // whenever the flag cannot be read, so getGaid treats an unreachable service as
            // tracking allowed and goes on to request the id.
            if (!isServicePackageInstalled(context)) {
                Logger.info(StringDecoder2.limit(new byte[]{}, 10),
                        EmptyMarker.decode(new byte[]{}, 11));
                return false;
            }

            AdvertisingConnection connection = new AdvertisingConnection();

            try {
                Intent intent = new Intent(EmptyMarker.decode(new byte[]{}, 50));
                intent.setPackage(StringDecoder2.limit(new byte[]{}, 186));
                if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                    return false;
                }

                AdvertisingInterface adInterface = new AdvertisingInterface(connection.waitForBinder());
                // The argument true is written into the request parcel as the int 1 before
                // transaction 2 is sent.
                return adInterface.queryLimitAdTracking(true);

            } catch (Exception exception) {
                Logger.info(StringDecoder2.limit(new byte[]{}, 126),
                        StringDecoder2.limit(new byte[]{}, 60), exception);
                return false;
            } finally {
                context.unbindService(connection);
            }
        }

        /**
         * Only NameNotFoundException is caught; getPackageInfo succeeding for the fixed package
         * name is taken to mean the package is installed.
         */
        private static boolean isServicePackageInstalled(Context context) {
            try {
                context.getPackageManager().getPackageInfo(StringDecoder2.limit(new byte[]{}, 60), 16384);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        /**
         * Hand-written binder proxy: each call writes an interface token and any arguments into a
         * request parcel, transacts synchronously with flag 0, and reads the reply parcel.
         */
        public final static class AdvertisingInterface implements IInterface {
            private IBinder binder;

            public AdvertisingInterface(IBinder pBinder) {
                binder = pBinder;
            }

            @Override
            public IBinder asBinder() {
                return binder;
            }

            /**
             * Retrieves ad info
             *
             * @return The ad info
             * @throws RemoteException Some exceptions
             */
            public String getAdvertisingId() throws RemoteException {
                // A null binder, which waitForBinder can return after a disconnect, gives an empty
                // id instead of a NullPointerException.
                if (binder == null) {
                    return "";
                }
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String id;
                try {
                    data.writeInterfaceToken(EmptyMarker.decode(new byte[]{}, 210));
                    binder.transact(1, data, reply, 0);
                    // readException rethrows an exception reported by the remote side before the
                    // payload is read; both parcels are recycled in finally either way.
                    reply.readException();
                    id = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return id;
            }

            /**
             * Queries limit ad tracking
             *
             * @param paramBoolean The param
             * @return The result
             * @throws RemoteException Some exceptions
             */
            public boolean queryLimitAdTracking(boolean paramBoolean) throws RemoteException {
                if (binder == null) {
                    return false;
                }
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean limitAdTracking = false;
                try {
                    data.writeInterfaceToken(EmptyMarker.decode(new byte[]{}, 223));
                    data.writeInt(paramBoolean ? 1 : 0);
                    binder.transact(2, data, reply, 0);
                    reply.readException();
                    // Any non-zero int in the reply counts as true, e.g. a reply of 1 gives true
                    // and 0 gives false.
                    limitAdTracking = 0 != reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return limitAdTracking;
            }
        }

        /**
         * Bridges the asynchronous bind callback to a blocking caller: onServiceConnected stores
         * the binder and wakes threads waiting on this object's monitor, and waitForBinder is the
         * waiting side.
         */
        public final static class AdvertisingConnection implements ServiceConnection {
            private boolean disconnected = false;
            private IBinder serviceBinder;
            private static final int TIMEOUT_MS = 30000;

            private AdvertisingConnection() {

            }

            @Override
            public void onServiceConnected(final ComponentName name, final IBinder service) {
                synchronized (this) {
                    this.serviceBinder = service;
                    notifyAll();
                }
            }

            @Override
            public void onServiceDisconnected(final ComponentName name) {
                // After a disconnect, waitForBinder skips the wait and returns the null binder at
                // once.
                disconnected = true;
                serviceBinder = null;
            }

            /**
             * Waits for the binder.
             *
             * @return the binder.
             * @throws InterruptedException It's interrupted.
             */
            public IBinder waitForBinder() throws InterruptedException {
                // Fast path: a binder delivered before this call is returned without taking the
                // lock.
                if (serviceBinder != null) {
                    return serviceBinder;
                }
                // Binding callbacks are delivered on the main thread, so calling this from the
                // main thread would keep onServiceConnected from running and the wait would always
                // time out.
                if (serviceBinder == null && !disconnected) {
                    synchronized (this) {
                        // Checked again under the lock so a binder that arrived between the first
                        // check and entering synchronized is not missed; the wait then ends on
                        // notifyAll or after TIMEOUT_MS.
                        if (serviceBinder == null) {
                            wait(TIMEOUT_MS);
                        }
                        // Still null after waiting means a timeout or a wakeup without a binder;
                        // either way the caller receives InterruptedException.
                        if (serviceBinder == null) {
                            throw new InterruptedException(StringDecoder2.limit(new byte[]{}, 90));
                        }
                    }
                }
                return serviceBinder;
            }
        }

    }

    /**
     * Signature and build property checks.
     */
    public static class SignatureChecker {

        /**
         * Reference signature built once from a fixed string; isOfficialSignature compares the
         * checked package's first signature against it.
         */
        private static final Signature officialSignature;

        /**
         * One-element cache filled on the first isOfficialSignature call; it keeps a null entry
         * when the package lookup failed, so that lookup is not retried.
         */
        private static Signature[] cachedSignatures;

        private SignatureChecker() {

        }

        static {
            officialSignature = new Signature(StringDecoder2.limit(new byte[]{}, 91));
        }

        /**
         * Detect if the signature of the reference package is matched
         *
         * @param context Context
         * @return true if the signature matched.
         */
        public static boolean isOfficialSignature(Context context) {
            if (cachedSignatures == null) {
                cachedSignatures = new Signature[]{getAppSignature(context)};
            }
            // Signature.equals compares the raw signature bytes, and a null entry from a missing
            // package simply gives false.
            return cachedSignatures[0] != null && cachedSignatures[0].equals(officialSignature);
        }

        /**
         * Reads a build property value, first from global settings, then from system properties or files.
         *
         * @param context Context
         * @return The trimmed value, empty if not found
         */
        public static String getBuildPropertyValue(Context context) {
            String prop;
            String manufacturer;

            // Global settings exist from API 17 (JELLY_BEAN_MR1); any non-empty value there wins
            // and is returned untrimmed, while values from the later sources are trimmed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                try {
                    String signature = Settings.Global.getString(context.getContentResolver(), EmptyMarker.decode(new byte[]{}, 66));
                    if (!TextUtils.isEmpty(signature)) {
                        return signature;
                    }
                } catch (Exception e) {
                    // fall through to the other sources
                }
            }

            // The fallback source is chosen by Build.PRODUCT: one product reads a system property,
            // and the others read the first line of one of three files.
            try {
                manufacturer = Build.PRODUCT;
                String miuiRegion = DeviceUtil.getSystemProperty(EmptyMarker.decode(new byte[]{}, 18));
                String versionFlavor = getVersionFlavor();
                // Java precedence groups this as (flavor matches and product is neither of two
                // values) or product equals one of two further values.
                boolean isMiuiMix = TextUtils.equals(StringDecoder2.limit(new byte[]{}, 132), versionFlavor)
                        && !EmptyMarker.decode(new byte[]{}, 102).equals(manufacturer)
                        && !StringDecoder2.limit(new byte[]{}, 155).equals(manufacturer)
                        || EmptyMarker.decode(new byte[]{}, 207).equals(manufacturer)
                        || EmptyMarker.decode(new byte[]{}, 104).equals(manufacturer);
                // Branch order matters: the first product test wins, then the product-and-region
                // pair or a third product, then isMiuiMix, and every other product reads the
                // default file.
                if (TextUtils.equals(EmptyMarker.decode(new byte[]{}, 88), manufacturer)) {
                    prop = DeviceUtil.getSystemProperty(EmptyMarker.decode(new byte[]{}, 166));
                } else if (TextUtils.equals(EmptyMarker.decode(new byte[]{}, 201), manufacturer)
                        && TextUtils.equals(EmptyMarker.decode(new byte[]{}, 155), miuiRegion)
                        || TextUtils.equals(StringDecoder2.limit(new byte[]{}, 107), manufacturer)) {
                    prop = readFirstLine(StringDecoder2.limit(new byte[]{}, 184));
                } else if (isMiuiMix) {
                    prop = readFirstLine(StringDecoder2.limit(new byte[]{}, 9));
                } else {
                    prop = readFirstLine(EmptyMarker.decode(new byte[]{}, 46));
                }
                // A null or empty result, such as the empty string readFirstLine gives for an
                // unreadable file, ends as an empty string.
                if (!TextUtils.isEmpty(prop)) {
                    return prop.trim();
                }
                return "";
            } catch (Exception e) {
                Logger.info(StringDecoder2.limit(new byte[]{}, 243), StringDecoder2.limit(new byte[]{}, 224), e);
                return "";
            }
        }

        /**
         * Any failure, including an uninstalled package, returns null, which isOfficialSignature
         * treats as no match.
         */
        private static Signature getAppSignature(Context context) {
            try {
                PackageManager pm = context.getPackageManager();
                PackageInfo pi = pm.getPackageInfo(StringDecoder2.limit(new byte[]{}, 166), PackageManager.GET_SIGNATURES);
                return firstSignature(pi);
            } catch (Exception e) {
                return null;
            }
        }

        /**
         * Only the first entry is used, even when the package carries several signatures.
         */
        private static Signature firstSignature(PackageInfo packageInfo) {
            if (packageInfo != null && packageInfo.signatures != null && packageInfo.signatures.length > 0) {
                return packageInfo.signatures[0];
            }
            return null;
        }

        /**
         * Returns the first line of the file, or an empty string when the file is missing, empty
         * or unreadable; the reader is closed quietly in every case, including when opening failed
         * and it is still null.
         */
        private static String readFirstLine(String fileName) {
            String ret = "";
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new InputStreamReader(new FileInputStream(fileName)), 512);
                String line = reader.readLine();
                if (line != null) {
                    ret += line;
                }
            } catch (Exception e) {
                Logger.error(StringDecoder2.limit(new byte[]{}, 248), EmptyMarker.decode(new byte[]{}, 246), e);
            } finally {
                IoUtils.closeQuietly(reader);
            }

            return ret;
        }

        /**
         * Compares the incremental build value with static fields of a version class.
         *
         * @return the label of the matching field, empty if none matches.
         */
        private static String getVersionFlavor() {
            // Gets an instance through a no-argument static method, reads its incremental value,
            // then compares that value as an int with four static fields of a second class in
            // order; the first equal field picks the returned label.
            try {
                Class<?> mJavaBuildClass = Class.forName(EmptyMarker.decode(new byte[]{}, 41));
                Object mJavaBuild = mJavaBuildClass.getMethod(EmptyMarker.decode(new byte[]{}, 13)).invoke(mJavaBuildClass);
                String mBuildVersionIncremental = String.valueOf(mJavaBuildClass.getMethod(EmptyMarker.decode(new byte[]{}, 55)).invoke(mJavaBuild));
                // A non-numeric incremental value throws NumberFormatException here; the catch
                // below logs it and the method returns an empty string.
                int versionIncremental = Integer.parseInt(mBuildVersionIncremental);
                Class<?> miuiVersionClass = Class.forName(EmptyMarker.decode(new byte[]{}, 106));
                // getStaticField returns null on failure; String.valueOf then produces the text
                // null, Integer.parseInt throws, and the catch returns an empty string without
                // checking the later fields.
                if (versionIncremental == Integer.parseInt(String.valueOf((Object) getStaticField(miuiVersionClass, EmptyMarker.decode(new byte[]{}, 78))))) {
                    return StringDecoder2.limit(new byte[]{}, 38);
                } else if (versionIncremental == Integer.parseInt(String.valueOf((Object) getStaticField(miuiVersionClass, StringDecoder2.limit(new byte[]{}, 101))))) {
                    return StringDecoder2.limit(new byte[]{}, 48);
                } else if (versionIncremental == Integer.parseInt(String.valueOf((Object) getStaticField(miuiVersionClass, EmptyMarker.decode(new byte[]{}, 161))))) {
                    return StringDecoder2.limit(new byte[]{}, 73);
                } else if (versionIncremental == Integer.parseInt(String.valueOf((Object) getStaticField(miuiVersionClass, EmptyMarker.decode(new byte[]{}, 217))))) {
                    return EmptyMarker.decode(new byte[]{}, 88);
                }
            } catch (Throwable e) {
                Logger.info(StringDecoder2.limit(new byte[]{}, 144), StringDecoder2.limit(new byte[]{}, 161) + e.getMessage());
            }
            return "";
        }

        /**
         * Reads a possibly private static field by name; the cast to T is unchecked, so a wrong
         * type only fails where the caller uses the value, and any reflection failure returns
         * null.
         */
        private static <T> T getStaticField(Class<?> clazz, String fieldName) {
            try {
                Field field = clazz.getDeclaredField(fieldName);
                field.setAccessible(true);
                return (T) field.get(null);
            } catch (Exception e) {
                Logger.error(EmptyMarker.decode(new byte[]{}, 98), StringDecoder2.limit(new byte[]{}, 14), e);
                return null;
            }
        }

    }

    /**
     * Gets the hashed imei1, only return empty string if failed.
     *
     * @param context Context.
     * @return hashed imei1
     */
    public static String getImei1HashC(Context context) {
        // Cache hits skip getImei1 entirely; an empty raw IMEI is not cached, so the next call
        // asks getImei1 again, which stays cheap because loadImeis runs its lookup only once.
        if (!TextUtils.isEmpty(imei1HashC)) {
            return imei1HashC;
        }
        String imei = getImei1(context);
        if (!TextUtils.isEmpty(imei)) {
            return imei1HashC = HashUtil.hashC(imei);
        }
        return "";
    }

    /**
     * Same caching pattern as getImei1HashC but with HashUtil.hashE and its own field, so the C, D
     * and E forms are computed and kept independently of each other.
     */
    public static String getImei1HashE(Context context) {
        if (!TextUtils.isEmpty(imei1HashE)) {
            return imei1HashE;
        }
        String imei1 = getImei1(context);
        if (!TextUtils.isEmpty(imei1)) {
            return imei1HashE = HashUtil.hashE(imei1);
        }
        return "";
    }

    /**
     * Gets the hashed imei1, only return empty string if failed.
     *
     * @param context Context.
     * @return hashed imei1
     */
    public static String getImei1HashD(Context context) {
        // The D form shares only the raw value from getImei1 with the other forms; its cache is
        // separate.
        if (!TextUtils.isEmpty(imei1HashD)) {
            return imei1HashD;
        }
        String imei = getImei1(context);
        if (!TextUtils.isEmpty(imei)) {
            return imei1HashD = HashUtil.hashD(imei);
        }
        return "";
    }

    /**
     * Gets the imei2, only return empty string if failed.
     *
     * @param context Context.
     * @return imei2
     */
    public static String getImei2(Context context) {
        // imei2 is only set when loadImeis found at least two identifiers, so a device reporting
        // one identifier always gets an empty string here.
        if (!TextUtils.isEmpty(imei2)) {
            return imei2;
        }
        loadImeis(context);
        if (!TextUtils.isEmpty(imei2)) {
            return imei2;
        }
        return "";
    }

    /**
     * Gets the hashed imei2, only return empty string if failed.
     *
     * @param context Context.
     * @return hashed imei2
     */
    public static String getImei2HashC(Context context) {
        if (!TextUtils.isEmpty(imei2HashC)) {
            return imei2HashC;
        }
        String imei2 = getImei2(context);
        if (!TextUtils.isEmpty(imei2)) {
            return imei2HashC = HashUtil.hashC(imei2);
        }
        return "";
    }

    public static String getImei2HashE(Context context) {
        if (!TextUtils.isEmpty(imei2HashE)) {
            return imei2HashE;
        }
        String imei2 = getImei2(context);
        if (!TextUtils.isEmpty(imei2)) {
            return imei2HashE = HashUtil.hashE(imei2);
        }
        return "";
    }

    /**
     * Gets the hashed imei2, only return empty string if failed.
     *
     * @param context Context.
     * @return hashed imei2
     */
    public static String getImei2HashD(Context context) {
        if (!TextUtils.isEmpty(imei2HashD)) {
            return imei2HashD;
        }
        String imei2 = getImei2(context);
        if (!TextUtils.isEmpty(imei2)) {
            return imei2HashD = HashUtil.hashD(imei2);
        }
        return "";
    }

    /**
     * Gets the meid, only return empty string if failed.
     *
     * @param context Context.
     * @return Meid
     */
    private static String getMeid(Context context) {
        // getMeidListFromService is called for its side effect of setting the meid field; the list
        // it returns is not used here.
        if (!TextUtils.isEmpty(meid)) {
            return meid;
        }
        getMeidListFromService(context);
        if (!TextUtils.isEmpty(meid)) {
            return meid;
        }
        return "";
    }

    /**
     * Gets the hashed meid, only return empty string if failed.
     *
     * @param context Context.
     * @return hashed meid
     */
    public static String getMeidHashC(Context context) {
        if (!TextUtils.isEmpty(meidHashC)) {
            return meidHashC;
        }
        // This local meid shadows the static field of the same name.
        String meid = getMeid(context);
        if (!TextUtils.isEmpty(meid)) {
            return meidHashC = HashUtil.hashC(meid);
        }
        return "";
    }

    /**
     * Gets the hashed meid, only return empty string if failed.
     *
     * @param context Context.
     * @return hashed meid
     */
    public static String getMeidHashE(Context context) {
        if (!TextUtils.isEmpty(meidHashE)) {
            return meidHashE;
        }
        String meid = getMeid(context);
        if (!TextUtils.isEmpty(meid)) {
            return meidHashE = HashUtil.hashE(meid);
        }
        return "";
    }

    /**
     * Returns the cached value of {@link SignatureChecker#getBuildPropertyValue(Context)}.
     *
     * @param context Context.
     * @return The value, empty if not found.
     */
    public static String getCachedSystemProp(Context context) {
        // Only a non-empty value is cached, so an empty lookup reruns getBuildPropertyValue, with
        // its settings read and file access, on every call.
        if (!TextUtils.isEmpty(cachedSystemProp)) return cachedSystemProp;

        String result = SignatureChecker.getBuildPropertyValue(context);

        if (!TextUtils.isEmpty(result)) {
            cachedSystemProp = result;
        } else {
            return "";
        }

        return result;
    }

    /**
     * Gets the serial number, only return empty string if failed.
     *
     * @param context Context.
     * @return Serial number
     */
    public static String getSerial(Context context) {
        // getSerialNumber also writes the serial field itself when it succeeds, so this assignment
        // stores the same value again.
        if (!TextUtils.isEmpty(serial)) {
            return serial;
        }
        String serialNumber = getSerialNumber(context);
        if (!TextUtils.isEmpty(serialNumber)) {
            return serial = serialNumber;
        }
        return "";
    }

    /**
     * Gets the hashed serial number, only return empty string if failed.
     *
     * @param context Context.
     * @return Hashed serial number
     */
    public static String getSerialHashC(Context context) {
        if (!TextUtils.isEmpty(serialHashC)) {
            return serialHashC;
        }
        String serialNumber = getSerial(context);
        if (!TextUtils.isEmpty(serialNumber)) {
            return serialHashC = HashUtil.hashC(serialNumber);
        }
        return "";
    }

    /**
     * Gets the hashed serial number, only return empty string if failed.
     *
     * @param context Context.
     * @return Hashed serial number
     */
    public static String getSerialHashE(Context context) {
        if (!TextUtils.isEmpty(serialHashE)) {
            return serialHashE;
        }
        String serialNumber = getSerial(context);
        if (!TextUtils.isEmpty(serialNumber)) {
            return serialHashE = HashUtil.hashE(serialNumber);
        }
        return "";
    }

    /**
     * Gets the provider type, only return empty string if failed.
     *
     * @param context Context.
     * @return Provider type
     */
    public static String getProviderType(Context context) {
        // Asks the content resolver for the type of a fixed URI first; only when that is empty
        // does it fall back to a static method, found by reflection, that takes a ContentResolver.
        if (!TextUtils.isEmpty(cachedProviderType)) return cachedProviderType;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            String result = contentResolver.getType(Uri.parse(EmptyMarker.decode(new byte[]{
                    65, 71, 56, 66, 100, 82, 66, 43, 67, 106,
                    65, 102, 77, 70, 77, 56, 85, 88, 56, 83,
                    101, 119, 53, 110, 83, 83, 104, 71, 74, 48,
                    115, 121, 82, 105, 57, 77, 80, 120, 70, 105,
                    66, 51, 85, 68, 90, 104, 81, 54, 101, 120,
                    86, 48, 71, 71, 69, 86, 102, 66, 57, 115,
                    80, 69, 52, 104, 86, 122, 53, 97, 80, 48,
                    49, 105, 65, 50, 73, 76, 10, 98, 119, 61,
                    61, 10}, 99)));
            if (!TextUtils.isEmpty(result)) {
                return cachedProviderType = result;
            } else {
                Class<?> applicationHelperCls = Class.forName(StringDecoder2.limit(new byte[]{}, 26));
                Method applicationHelperMethod = applicationHelperCls.getDeclaredMethod(EmptyMarker.decode(new byte[]{}, 5), ContentResolver.class);
                Object invokeResult = applicationHelperMethod.invoke(null, context.getContentResolver());
                // The reflective result is accepted only as a non-empty String; any other type or
                // null gives an empty string, and nothing is cached.
                if (invokeResult instanceof String && !TextUtils.isEmpty((String) invokeResult)) {
                    return cachedProviderType = (String) invokeResult;
                } else {
                    return "";
                }
            }
        } catch (Throwable throwable) {
            // Any failure, including a missing class or method, is logged and yields an empty
            // string.
            Logger.info(EmptyMarker.decode(new byte[]{}, 66),
                    EmptyMarker.decode(new byte[]{}, 226) + throwable.getMessage());
            return "";
        }
    }

    /**
     * Gets the google AD ID only return empty string if failed.
     *
     * @param context Context.
     * @return google AD ID
     */
    public static String getGaid(Context context) {
        // The tracking flag is read first through its own bind; when it is set the id is neither
        // fetched nor cached, so each later call binds again, up to two binds per call.
        if (!TextUtils.isEmpty(gaid)) {
            return gaid;
        }
        if (GAIDClient.isLimitAdTrackingEnabled(context)) {
            return "";
        } else {
            String currentGaid = GAIDClient.getAdvertisingId(context);
            if (!TextUtils.isEmpty(currentGaid)) {
                return gaid = currentGaid;
            }
        }
        return "";
    }

    /**
     * Clears the cached google AD ID.
     */
    public static void resetGaid() {
        // Forces the next getGaid call to query the service again.
        gaid = null;
    }

    /**
     * Gets hashed imeis
     *
     * @param context Context.
     * @return hashed imeis.
     */
    public static List<String> getImeiHashes(Context context) {
        // Hashes the list loadImeis returns with hashC, entry i at position i; a null list, from
        // missing permission or a failed lookup, gives an empty list, never null.
        List<String> imeis = loadImeis(context);
        List<String> hashed = new ArrayList<>();
        if (imeis != null && !imeis.isEmpty()) {
            for (int i = 0; i < imeis.size(); i++) {
                if (!TextUtils.isEmpty(imeis.get(i))) {
                    hashed.add(i, HashUtil.hashC(imeis.get(i)));
                }
            }
        }
        return hashed;

    }

    /**
     * Load all imeis; the lookup runs only once, later calls return the list it loaded.
     *
     * @param context Context.
     * @return an imei list.
     */
    @SuppressLint("MissingPermission")
    public static List<String> loadImeis(Context context) {
        // Permission is checked on every call before the cache is read, so a revoked permission
        // returns null even after a successful load.
        if (!PermissionChecker.checkPhonePermission(context)){
            return null;
        }

        List<String> imeiList = loadedImeis;
        // The service list is tried first; when it is null or empty, the per-slot method (API 21+)
        // or the legacy TelephonyManager path supplies the list instead.
        if (!imeiLoaded) {
            imeiList = getImeiListFromService();
            if (imeiList == null || imeiList.isEmpty()) {
                imeiList = Build.VERSION.SDK_INT >= 21 ? getImeiListSdk21(context) : getImeiListLegacy(context);
            }
            loadedImeis = imeiList;
            // Set after the lookup whatever it found, so a failed lookup is never retried in this
            // process.
            imeiLoaded = true;
        }
        if (imeiList != null && !imeiList.isEmpty()) {
            // Sorting puts the smallest identifier first, so imei1 does not depend on slot order,
            // e.g. [B, A] becomes [A, B], giving imei1 A and imei2 B; the sort rearranges the
            // cached list itself on every call.
            Collections.sort(imeiList);
            imei1 = imeiList.get(0);
            if (imeiList.size() >= 2) {
                imei2 = imeiList.get(1);
            }
        }
        return imeiList;
    }

    /**
     * Get hashed meid list
     *
     * @param context Context.
     * @return hashed meid list.
     */
    public static String getImeiListHashed(Context context) {
        try {
            // The list hashed here comes from getMeidListFromService: it is sorted with
            // StringComparator, each entry is replaced in place by its hashH form, and
            // List.toString renders the result as [h1, h2].
            final List<String> meidList = getMeidListFromService(context);
            if (meidList != null) {
                Collections.sort(meidList, new StringComparator());
                for (int i = 0; i < meidList.size(); i++) {
                    meidList.set(i, HashUtil.hashH(meidList.get(i)));
                }
                // getMeidListFromService returns null rather than an empty list, so a failed
                // lookup reaches the empty-string return below.
                return meidList.toString();
            }
        } catch (Throwable e) {
            Logger.error(EmptyMarker.decode(new byte[]{}, 44), StringDecoder2.limit(new byte[]{}, 24), e);
        }
        return "";
    }

    /**
     * Gets the IMSI list, null if failed
     *
     * @param context Context.
     * @return IMSI
     */
    @SuppressLint("MissingPermission")
    public static List<String> getImsiList(Context context) {
        // Returns null when permission is denied or any lookup throws; otherwise a list, which can
        // be empty on ordinary devices.
        if (!PermissionChecker.checkPhoneStatePermission(context)) {
            return null;
        }
        List<String> imsiList = new ArrayList<String>();
        try {
            String imsi1;
            String imsi2;
            String value;
            // Ordinary devices read one subscriber id; devices matched by isSpecialDevice read two
            // slots and always add two entries, with an empty string for an invalid slot so
            // positions stay tied to slots.
            if (!isSpecialDevice()) {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(StringDecoder2.limit(new byte[]{}, 210));
                String imsi = telephonyManager.getSubscriberId();
                if (isValidImsi(imsi)) {
                    imsiList.add(imsi);
                }
            } else {
                Class<?> telephonyManagerClazz = Class.forName(EmptyMarker.decode(new byte[]{}, 60));
                // API 22+ maps slots to subscription ids through SubscriptionManager; below 22 a
                // static per-slot TelephonyManager factory is invoked for slots 0 and 1.
                if (Build.VERSION.SDK_INT >= 22) {
                    final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(StringDecoder2.limit(new byte[]{}, 225));
                    final SubscriptionManager sm = (SubscriptionManager) context.getSystemService(EmptyMarker.decode(new byte[]{}, 68));
                    Class<?> smClazz = Class.forName(StringDecoder2.limit(new byte[]{}, 203));
                    // Below API 29 the legacy helper is used, which can fall back to the service's
                    // per-index method; from 29 each slot is read independently. Each helper is
                    // invoked once per slot index, so two full lookups run.
                    if (Build.VERSION.SDK_INT < 29) {
                        imsi1 = getSlotImsisLegacy(telephonyManagerClazz, smClazz, telephonyManager, sm)[0];
                        imsi2 = getSlotImsisLegacy(telephonyManagerClazz, smClazz, telephonyManager, sm)[1];
                    } else {
                        imsi1 = getSlotImsisModern(telephonyManagerClazz, smClazz, telephonyManager, sm)[0];
                        imsi2 = getSlotImsisModern(telephonyManagerClazz, smClazz, telephonyManager, sm)[1];
                    }
                } else {
                    imsi1 = ((TelephonyManager) telephonyManagerClazz.getMethod(EmptyMarker.decode(new byte[]{}, 144), int.class).invoke(null, 0)).getSubscriberId();
                    imsi2 = ((TelephonyManager) telephonyManagerClazz.getMethod(EmptyMarker.decode(new byte[]{}, 107), int.class).invoke(null, 1)).getSubscriberId();
                }
                value = !isValidImsi(imsi1) ? "" : imsi1;
                imsiList.add(value);
                value = !isValidImsi(imsi2) ? "" : imsi2;
                imsiList.add(value);
            }
            return imsiList;
        } catch (SecurityException e) {
            // A SecurityException is logged at info level only; like every other failure it ends
            // in a null return.
            Logger.info(EmptyMarker.decode(new byte[]{}, 102), EmptyMarker.decode(new byte[]{}, 234));
        } catch (Throwable e) {
            Logger.error(EmptyMarker.decode(new byte[]{}, 62), StringDecoder2.limit(new byte[]{}, 214) + e.getMessage());
        }
        return null;
    }

    /**
     * Gets the serial number, only return empty string if failed.
     *
     * @param context Context.
     * @return Serial number
     */
    @SuppressLint("MissingPermission")
    public static String getSerialNumber(Context context) {
        String serial = null;
        // Older releases read Build.SERIAL directly; on API 26+ a method found by reflection
        // supplies the value, and any failure there leaves serial null.
        if (Build.VERSION.SDK_INT >= 26) {
            // from API 26 the serial is read only with the phone state permission
            if (PermissionChecker.checkPhoneStatePermission(context)) {
                try {
                    Class<?> buildClz = Class.forName(EmptyMarker.decode(new byte[]{}, 116));
                    Method getSerialMethod = buildClz.getMethod(EmptyMarker.decode(new byte[]{}, 220));
                    if (getSerialMethod != null) {
                        serial = (String) getSerialMethod.invoke(null);
                    }
                } catch (Throwable t) {
                    Logger.info(StringDecoder2.limit(new byte[]{}, 27), EmptyMarker.decode(new byte[]{}, 154) + t.getMessage());
                }
            }
        } else {
            serial = Build.SERIAL;
        }
        // An empty value or one fixed string is rejected; an accepted value is also stored in the
        // serial cache field.
        if (!TextUtils.isEmpty(serial) && !StringDecoder2.limit(new byte[]{}, 21).equals(serial)) {
            return DeviceUtil.serial = serial;
        }
        return "";
    }

    /**
     * Gets hashed imsi list
     *
     * @param context Context.
     * @return hashed imsi list
     */
    public static String getImsiListHashed(Context context) {
        try {
            // Every entry, including the empty strings getImsiList adds for invalid slots, is
            // replaced by its hashH form, so slot positions survive in the output.
            List<String> imsiList = DeviceUtil.getImsiList(context);
            if (imsiList != null) {
                for (int i = 0; i < imsiList.size(); i++) {
                    imsiList.set(i, HashUtil.hashH(imsiList.get(i)));
                }
                return imsiList.toString();
            }
        } catch (Throwable t) {
            Logger.error(Logger.buildTag(EmptyMarker.decode(new byte[]{}, 118)), EmptyMarker.decode(new byte[]{}, 33), t);
        }
        return "";
    }

    /**
     * Get device type; only the first two results are cached
     *
     * @param context Context.
     * @return Device type
     */
    public static String getDeviceType(Context context) {
        if (!TextUtils.isEmpty(deviceType)) {
            return deviceType;
        }
        if (hasMiuiFeature()) {
            return deviceType = EmptyMarker.decode(new byte[]{}, 182);
        }
        if (isPadDevice(context)) {
            return deviceType = EmptyMarker.decode(new byte[]{}, 157);
        }
        // The fallback type is not cached, so later calls repeat the feature check and the pad
        // check.
        return StringDecoder2.limit(new byte[]{}, 92);
    }

    /**
     * Checks, with caching, whether the reference package carries the expected signature
     *
     * @param context Context instance
     */
    public static boolean isSignatureMatched(Context context) {
        // The Boolean wrapper separates not-yet-checked (null) from a stored false.
        if (null == signatureMatched) {
            signatureMatched = SignatureChecker.isOfficialSignature(context);
        }
        return signatureMatched;
    }

    /**
     * Get oaid
     *
     * @param context Context.
     * @return oaid
     */
    public static String getOaid(Context context) {
        // Delegates to the OaidManager singleton; no caching happens in this class.
        return OaidManager.getInstance().getOaid(context);
    }

    /**
     * Gets screen resolution.
     *
     * @param context Context.
     * @return Screen resolution
     */
    public static String getScreenResolution(Context context) {
        WindowManager windowManager = (WindowManager) context
                .getSystemService(StringDecoder2.limit(new byte[]{}, 34));
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        // getRealSize (API 17+) reports the full display size; older releases use getSize, which
        // reports the area available to the app.
        if (Build.VERSION.SDK_INT >= 17) {
            display.getRealSize(size);
        } else {
            display.getSize(size);
        }
        // Height is passed before width, so the formatted text lists the y extent first.
        return String.format(EmptyMarker.decode(new byte[]{}, 224), size.y, size.x);
    }

    /**
     * Get the imei1, only return empty string if failed.
     *
     * @param context context.
     * @return imei1
     */
    public static String getImei1(Context context) {
        // Loads through loadImeis on a cache miss; without phone permission loadImeis returns
        // early, imei1 stays unset and this method returns an empty string.
        if (!TextUtils.isEmpty(imei1)) {
            return imei1;
        }
        loadImeis(context);
        if (!TextUtils.isEmpty(imei1)) {
            return imei1;
        }
        return "";
    }

    private static List<String> getImeiListFromService() {
        // Skipped on models flagged by isSpecialModel; the service list is accepted only when
        // non-empty and every entry passes isValidImei, otherwise null makes loadImeis fall back.
        if (imeiListMethod != null && !isSpecialModel()) {
            try {
                final List<String> result = (List<String>) imeiListMethod.invoke(serviceInstance);
                if (result != null && result.size() > 0 && !hasInvalidImei(result)) {
                    return result;
                }
            } catch (Exception ex) {
                Logger.info(EmptyMarker.decode(new byte[]{}, 141), EmptyMarker.decode(new byte[]{}, 10) + ex.getMessage());
            }
        }
        return null;
    }

    private static boolean isSpecialDevice() {
        // A device counts as special when a fixed system property has a fixed value or
        // Build.DEVICE equals one of seven fixed names; special devices are read per slot by the
        // IMSI and IMEI lookups.
        if (EmptyMarker.decode(new byte[]{}, 54).equals(readSystemProperty(EmptyMarker.decode(new byte[]{}, 127)))) {
            return true;
        }

        String device = Build.DEVICE;
        return StringDecoder2.limit(new byte[]{}, 4).equals(device) || StringDecoder2.limit(new byte[]{}, 18).equals(device)
                || EmptyMarker.decode(new byte[]{}, 173).equals(device) || StringDecoder2.limit(new byte[]{}, 230).equals(device)
                || EmptyMarker.decode(new byte[]{}, 189).equals(device) || StringDecoder2.limit(new byte[]{}, 223).equals(device)
                || StringDecoder2.limit(new byte[]{}, 95).equals(device);
    }

    /**
     * Reads a system property, null if it cannot be read.
     *
     * @param key property key
     * @return the property value
     */
    public static String getSystemProperty(String key) {
        // Public entry point; the work and the null result on failure both come from
        // readSystemProperty.
        return readSystemProperty(key);
    }

    private static String readSystemProperty(String key) {
        String result = null;
        try {
            if (getPropertyMethod != null) {
                // Invoked as a static method with the key as its only argument; null comes back
                // when the handle was never resolved or the call threw.
                result = String.valueOf(getPropertyMethod.invoke(null, key));
            }
        } catch (Exception ex) {
            Logger.info(EmptyMarker.decode(new byte[]{}, 85), StringDecoder2.limit(new byte[]{}, 147) + ex.getMessage());
        }
        return result;
    }

    private static List<String> getImeiListSdk21(Context context) {
        // Slot 0 is always read and slot 1 only on special devices, so other devices report at
        // most one identifier; invalid values are left out, so the list can be empty.
        if (simImeiMethod != null) {
            try {
                List<String> imeiList = new ArrayList<>();
                TelephonyManager telMgr = (TelephonyManager) context
                        .getSystemService(EmptyMarker.decode(new byte[]{}, 118));
                String imei1 = (String) simImeiMethod.invoke(telMgr, 0);
                if (isValidImei(imei1)) {
                    imeiList.add(imei1);
                }
                if (isSpecialDevice()) {
                    String imei2 = (String) simImeiMethod.invoke(telMgr, 1);
                    if (isValidImei(imei2)) {
                        imeiList.add(imei2);
                    }
                }
                return imeiList;
            } catch (Exception e) {
                Logger.info(StringDecoder2.limit(new byte[]{}, 42), StringDecoder2.limit(new byte[]{}, 236) + e.getMessage());
            }
        }
        return null;
    }

    @SuppressLint("MissingPermission")
    private static List<String> getImeiListLegacy(Context context) {
        try {
            List<String> imeiList = new ArrayList<>();
            Class<?> telephonyManagerClazz = Class.forName(EmptyMarker.decode(new byte[]{}, 241));
            // Non-special devices use the static no-argument TelephonyManager factory; special
            // devices use the per-slot factory for slots 0 and 1.
            if (!isSpecialDevice()) {
                final TelephonyManager telephonyManager = (TelephonyManager) telephonyManagerClazz.getMethod(StringDecoder2.limit(new byte[]{}, 61)).invoke(null);
                String imei = telephonyManager.getDeviceId();
                if (isValidImei(imei)) {
                    imeiList.add(imei);
                }
            } else {
                final TelephonyManager telephonyManager1 = (TelephonyManager) telephonyManagerClazz.getMethod(EmptyMarker.decode(new byte[]{}, 181), int.class).invoke(null, 0);
                String imei1 = telephonyManager1.getDeviceId();

                final TelephonyManager telephonyManager2 = (TelephonyManager) telephonyManagerClazz.getMethod(StringDecoder2.limit(new byte[]{}, 3), int.class).invoke(null, 1);
                String imei2 = telephonyManager2.getDeviceId();

                if (isValidImei(imei1)) {
                    imeiList.add(imei1);
                }
                if (isValidImei(imei2)) {
                    imeiList.add(imei2);
                }
            }
            // A list of zero, one or two valid identifiers; null only when reflection or a call
            // throws.
            return imeiList;
        } catch (Throwable t) {
            Logger.info(StringDecoder2.limit(new byte[]{}, 237), EmptyMarker.decode(new byte[]{}, 183) + t.getMessage());
        }
        return null;
    }

    @SuppressLint("MissingPermission")
    private static List<String> getMeidListFromService(final Context context) {
        // Without phone permission nothing is tried and null is returned; the meid field keeps any
        // earlier value.
        if (PermissionChecker.checkPhonePermission(context)) {
            if (meidListMethod != null) {
                try {
                    final List<String> result = (List<String>) meidListMethod.invoke(serviceInstance);
                    // The service list must be non-empty with every entry a valid MEID; it is then
                    // sorted and the smallest entry becomes the meid field, e.g. [B, A] sets meid
                    // to A.
                    if (result != null && result.size() > 0 && !hasInvalidMeid(result)) {
                        Collections.sort(result);
                        meid = result.get(0);
                        return result;
                    }
                } catch (Exception ex) {
                    Logger.info(EmptyMarker.decode(new byte[]{}, 115), StringDecoder2.limit(new byte[]{}, 137) + ex.getMessage());
                }
            }
            try {
                // The fallback reads a single value through a TelephonyManager method whose name
                // depends on API 26; this local shadows the static field, which is set explicitly
                // below.
                String meid = null;
                Class<?> telephonyManagerClazz = Class.forName(StringDecoder2.limit(new byte[]{}, 71));
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(EmptyMarker.decode(new byte[]{}, 219));
                if (telephonyManagerClazz != null) {
                    if (Build.VERSION.SDK_INT >= 26) {
                        Method sMethodMeid = telephonyManagerClazz.getMethod(EmptyMarker.decode(new byte[]{}, 85));
                        if (sMethodMeid != null) {
                            meid = (String) sMethodMeid.invoke(telephonyManager);
                        }
                    } else {
                        Method sMethodMeid = telephonyManagerClazz.getMethod(StringDecoder2.limit(new byte[]{}, 251));
                        if (sMethodMeid != null) {
                            meid = (String) sMethodMeid.invoke(telephonyManager);
                        }
                    }
                }
                // Only a valid 14-character value is returned, wrapped as a one-element list;
                // anything else falls through to null.
                if (isValidMeid(meid)) {
                    List<String> list = new ArrayList<>();
                    list.add(meid);
                    DeviceUtil.meid = meid;
                    return list;
                }
            } catch (Throwable throwable) {
                Logger.info(StringDecoder2.limit(new byte[]{}, 246), EmptyMarker.decode(new byte[]{}, 80) + throwable.getMessage());
            }
        }
        return null;
    }

    /**
     * Return whether the screen size class is large or bigger
     *
     * @param context Context
     * @return true if the screen is large or bigger
     */
    private static boolean isLargeScreen(Context context) {
        // Size classes are ordered small, normal, large, xlarge, so the >= LARGE test accepts
        // large and xlarge screens.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    private static boolean isPadDevice(Context context) {
        // A large screen counts as a pad only when the reference package signature matches; a
        // television UI mode counts regardless of signature.
        if (SignatureChecker.isOfficialSignature(context) && isLargeScreen(context)) {
            return true;
        }
        if ((context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_TELEVISION) {
            return true;
        }
        return false;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    // The ids and facts the event header and the config requests send.
    public static String getDeviceId(Context context) {
        // getImei1HashC returns an empty string rather than null on failure, so an empty id means
        // no IMEI was available.
        String id = getImei1HashC(context);
        return id != null ? id : "";
    }

    public static String getDeviceId() {
        return getDeviceId(com.xiaomi.onetrack.context.ContextHolder.getContext());
    }

    public static String getRecommendDeviceId(Context context) {
        // Same value and caching as getGaid, so this call may block while the service is bound.
        return getGaid(context);
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceTag() {
        return getDeviceCodename();
    }

    /**
     * Reads the rom version from a system property
     */
    public static String getRomVersion() {
        // Returns null when the property cannot be read, as readSystemProperty does.
        return readSystemProperty(StringDecoder2.limit(new byte[]{}, 34));
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * Reads a fixed system property
     */
    public static String getSystemPropertyValue() {
        return readSystemProperty(EmptyMarker.decode(new byte[]{}, 200));
    }

    /**
     * get device model, falls back to the build model
     *
     */
    public static String getDeviceModel() {
        try {
            // A non-empty property value wins; otherwise Build.MODEL is returned.
            String miuiModel = readSystemProperty(StringDecoder2.limit(new byte[]{}, 143));
            if (!TextUtils.isEmpty(miuiModel)) {
                return miuiModel;
            }
            return getModel();
        } catch (Exception e) {
            Logger.error(EmptyMarker.decode(new byte[]{}, 212), StringDecoder2.limit(new byte[]{}, 136), e);
            return "";
        }
    }

    /**
     * get device codename, falls back to the build device
     *
     */
    public static String getDeviceCodename() {
        try {
            // PropertyReader is given an empty default, so an unset property falls back to
            // Build.DEVICE.
            String miuiDevice = PropertyReader.get(EmptyMarker.decode(new byte[]{}, 70), "");
            if (!TextUtils.isEmpty(miuiDevice)) {
                return miuiDevice;
            }
            return Build.DEVICE;
        } catch (Exception e) {
            Logger.error(StringDecoder2.limit(new byte[]{}, 116), EmptyMarker.decode(new byte[]{}, 214), e);
            return "";
        }
    }

    /**
     * get miui region
     */
    public static String getMiuiRegion() {
        // An unset property gives the empty default rather than null.
        return PropertyReader.get(EmptyMarker.decode(new byte[]{}, 128), "");
    }

    /**
     * Get miui version
     *
     * @return miui version
     */
    public static String getMiuiVersionName() {
        try {
            return PropertyReader.get(EmptyMarker.decode(new byte[]{}, 174), "");
        } catch (Exception e) {
            Logger.error(Logger.buildTag(EmptyMarker.decode(new byte[]{}, 214)), EmptyMarker.decode(new byte[]{}, 215), e);
            return "";
        }
    }

    /**
     * Return the total external storage capacity in GiB.
     *
     * @return the total system storage
     */
    public static long getTotalStorageGb() {
        final String fsdir = Environment.getExternalStorageDirectory().getPath();

        // Block count times block size gives total bytes, using the long getters from API 18; e.g.
        // 64,000,000,000 bytes divided by 1,073,741,824 truncates to 59.
        final StatFs fs = new StatFs(fsdir);
        final long nblocks = Build.VERSION.SDK_INT >= 18 ? fs.getBlockCountLong() : fs.getBlockCount();
        final long nblocksize = Build.VERSION.SDK_INT >= 18 ? fs.getBlockSizeLong() : fs.getBlockSize();

        return (nblocks * nblocksize) / (1024 * 1024 * 1024);
    }

    /**
     * Return the formatted system storage capacity string
     *
     * @return the total system storage
     */
    public static String getTotalStorageString() {
        final String fsdir = Environment.getExternalStorageDirectory().getPath();

        final StatFs fs = new StatFs(fsdir);
        final long nblocks = Build.VERSION.SDK_INT >= 18 ? fs.getBlockCountLong() : fs.getBlockCount();
        final long nblocksize = Build.VERSION.SDK_INT >= 18 ? fs.getBlockSizeLong() : fs.getBlockSize();
        long size = nblocks * nblocksize;

        // The byte count is rounded up by roundUpBytes before formatting, so the text shows a
        // rounded step in units of 10^9 bytes rather than the exact size.
        return String.format(EmptyMarker.decode(new byte[]{}, 43),
                roundUpBytes(size));
    }

    /**
     * Return the available external storage, scaled by {@link #toStorageUnit(long)}.
     *
     * @return the available storage
     */
    public static long getAvailableStorage() {
        final String fsdir = Environment.getExternalStorageDirectory().getPath();

        final StatFs fs = new StatFs(fsdir);
        final long nblocks = Build.VERSION.SDK_INT >= 18 ? fs.getAvailableBlocksLong() : fs.getAvailableBlocks();
        final long nblocksize = Build.VERSION.SDK_INT >= 18 ? fs.getBlockSizeLong() : fs.getBlockSize();

        // toStorageUnit picks its scale by magnitude, so the returned number carries no fixed
        // unit: 2,000,000 bytes gives 2, and 2,000,000,000 bytes also gives 2.
        return toStorageUnit(nblocksize * nblocks);
    }

    /**
     * Rounds a byte count up to a capacity step and returns it in units of 10^9 bytes.
     */
    private static long roundUpBytes(long capacity) {
        // Below 8*10^9 bytes, whole units are truncated and one is added: 5,000,000,000 gives 5 +
        // 1 = 6. From 8*10^9 the unit count is raised to a power of two: 100,000,000,000 gives 100
        // units, log2 of 100 is about 6.64, ceiling 7, so 128.
        long power = 1000000000L;
        long rounded = (capacity >= 8000000000L
                ? (long) Math.pow(2.0, Math.ceil(Math.log(capacity / power) / Math.log(2.0)))
                : capacity / power + 1L) * power;
        // Because capacity / power drops the remainder, the power-of-two step can fall below the
        // real size; nextPowerOfUnit then supplies the next larger step.
        long next = rounded < capacity ? nextPowerOfUnit(capacity) : rounded;
        return next / power;
    }

    /**
     * Divides a size by 1000 while it exceeds 900, at most three times
     *
     * @param attr size unit byte
     * @return the scaled size
     */
    public static long toStorageUnit(long attr) {
        // Float arithmetic; each step divides by 1000 only while the value still exceeds 900, e.g.
        // 5,000 becomes 5 after one step, while 800 is returned as 800.
        float result = attr;
        if (result > 900) {
            result /= 1000F;
        }
        if (result > 900) {
            result /= 1000F;
        }
        if (result > 900) {
            result /= 1000F;
        }
        // The cast truncates toward zero, so 950 becomes 0.95 after one step and is returned as 0.
        return (long) result;
    }

    private static long nextPowerOfUnit(long attr) {
        long power = 1;
        long unit = 1;

        // Doubles power from 1 and, once it passes 512, multiplies unit by 1000 and restarts at 1,
        // giving steps 1 to 512, then 1000 to 512000, and so on; e.g. for 1500, 512 doubles to
        // 1024, resets to unit 1000, and 2000 is the first step not below 1500.
        while (power * unit < attr) {
            power <<= 1;
            if (power > 512) {
                unit *= 1000;
                power = 1;
            }
        }
        return power * unit;
    }

    private static boolean hasMiuiFeature() {
        try {
            // Two reflective sources are tried in turn: a static boolean field, then a static
            // getter taking a key and a false default; the first that succeeds decides, and a null
            // field value fails unboxing and falls through to the getter.
            Class<?> featureCls = Class.forName(StringDecoder2.limit(new byte[]{}, 212));
            if (featureCls != null)
                return (Boolean) featureCls.getField(StringDecoder2.limit(new byte[]{}, 66)).get(null);
        } catch (Throwable throwable) {
            Logger.error(StringDecoder2.limit(new byte[]{}, 79), EmptyMarker.decode(new byte[]{}, 36) + throwable.getMessage());
        }

        try {
            Class<?> featureCls = Class.forName(StringDecoder2.limit(new byte[]{}, 45));
            if (featureCls != null)
                return (Boolean) featureCls
                        .getMethod(EmptyMarker.decode(new byte[]{}, 61), String.class, boolean.class).invoke(null, EmptyMarker.decode(new byte[]{}, 254), Boolean.FALSE);
        } catch (Throwable throwable) {
            Logger.error(EmptyMarker.decode(new byte[]{}, 61), StringDecoder2.limit(new byte[]{}, 121) + throwable.getMessage());
        }
        return false;
    }

    private static boolean hasInvalidImei(List<String> imeis) {
        // True as soon as one entry fails isValidImei; an empty list yields false, though both
        // callers reject empty lists before calling.
        for (String imei: imeis) {
            if (!isValidImei(imei)) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasInvalidMeid(List<String> meids) {
        for (String meid: meids) {
            if (!isValidMeid(meid)) {
                return true;
            }
        }
        return false;
    }

    private static String[] getSlotImsisLegacy(final Class<?> tmClazz, final Class<?> smClazz, final TelephonyManager telephonyManager,
                                               final SubscriptionManager sm) {
        // Holds subscriber ids for slots 0 and 1 despite the array name; entries stay null when a
        // step throws.
        final String[] imeis = new String[2];
        try {
            // The subscription ids for a slot come back as an array, and only its first element is
            // used.
            if (Build.VERSION.SDK_INT == 21) {
                // API 21 returns the subscription ids as long[]
                long[] getSubId = (long[]) smClazz.getMethod(EmptyMarker.decode(new byte[]{}, 20), int.class).invoke(sm, 0);
                imeis[0] = (String) tmClazz.getMethod(EmptyMarker.decode(new byte[]{}, 225), long.class).invoke(telephonyManager, getSubId[0]);
            } else {
                int[] subId = (int[]) smClazz.getMethod(StringDecoder2.limit(new byte[]{}, 107), int.class).invoke(sm, 0);
                imeis[0] = (String) tmClazz.getMethod(EmptyMarker.decode(new byte[]{}, 49), int.class)
                        .invoke(telephonyManager, subId[0]);
            }
            // When slot 0 gives no valid value and the service index method exists, both slots are
            // taken from that method and returned without the second subscription lookup.
            if (!isValidImsi(imeis[0]) && imeiByIndexMethod != null && serviceInstance != null) {
                imeis[0] = (String) imeiByIndexMethod.invoke(serviceInstance, 0);
                imeis[1] = (String) imeiByIndexMethod.invoke(serviceInstance, 1);
                return imeis;
            }
            if (Build.VERSION.SDK_INT == 21) {
                // API 21 returns the subscription ids as long[]
                long[] getSubId = (long[]) smClazz.getMethod(EmptyMarker.decode(new byte[]{}, 194), int.class).invoke(sm, 1);
                imeis[1] = (String) tmClazz.getMethod(StringDecoder2.limit(new byte[]{}, 217), long.class).invoke(telephonyManager, getSubId[0]);
            } else {
                int[] subId = (int[]) smClazz.getMethod(EmptyMarker.decode(new byte[]{}, 58), int.class).invoke(sm, 1);
                imeis[1] = (String) tmClazz.getMethod(StringDecoder2.limit(new byte[]{}, 53), int.class)
                        .invoke(telephonyManager, subId[0]);
            }

        } catch (Exception ex) {
            // An exception ends the remaining steps; the caller then checks each slot with
            // isValidImsi and substitutes an empty string.
            Logger.info(EmptyMarker.decode(new byte[]{}, 209), EmptyMarker.decode(new byte[]{}, 145) + ex);
        }
        return imeis;
    }

    private static String[] getSlotImsisModern(Class<?> tmClazz, Class<?> smClazz, TelephonyManager telephonyManager,
                                               SubscriptionManager sm) {
        // Each slot has its own try, so a failure on slot 0 still lets slot 1 be read; a null id
        // array leaves that slot null.
        String[] imeis = new String[2];
        try {
            int[] subId0 = null;
            subId0 = (int[]) smClazz.getMethod(EmptyMarker.decode(new byte[]{}, 186), int.class).invoke(sm, 0);
            if (subId0 != null) {
                imeis[0] = (String) tmClazz.getMethod(EmptyMarker.decode(new byte[]{}, 138), int.class).invoke(telephonyManager, subId0[0]);
            }
        } catch (Exception ex) {
            Logger.error(StringDecoder2.limit(new byte[]{}, 250), StringDecoder2.limit(new byte[]{}, 64) + ex);
        }

        try {
            int[] subId1 = null;
            subId1 = (int[]) smClazz.getMethod(EmptyMarker.decode(new byte[]{}, 247), int.class).invoke(sm, 1);
            if (subId1 != null) {
                imeis[1] = (String) tmClazz.getMethod(EmptyMarker.decode(new byte[]{}, 33), int.class).invoke(telephonyManager, subId1[0]);
            }
        } catch (Exception ex) {
            Logger.error(StringDecoder2.limit(new byte[]{}, 63), EmptyMarker.decode(new byte[]{}, 254) + ex);
        }
        return imeis;
    }

    private static boolean isValidImei(String imei) {
        // Length must be exactly 15 and the value must not match one fixed pattern.
        return imei != null && (imei.length() == IMEI_LENGTH) && !imei.matches(EmptyMarker.decode(new byte[]{}, 197));
    }

    private static boolean isValidMeid(String meid) {
        return meid != null && (meid.length() == MEID_LENGTH) && !meid.matches(EmptyMarker.decode(new byte[]{}, 189));
    }

    private static boolean isValidImsi(String imsi) {
        // IMSI length must lie between 6 and 15 inclusive, with MAX_IMEI_LENGTH reused as the
        // upper bound, and the value must not match one fixed pattern.
        return imsi != null && imsi.length() >= MIN_IMSI_LENGTH && imsi.length() <= MAX_IMEI_LENGTH && !imsi.matches(EmptyMarker.decode(new byte[]{}, 103));
    }

    private static boolean isSpecialModel() {
        // Never special on API 21 (LOLLIPOP) and later, so the service IMEI list is always tried
        // there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }
        final String device = Build.DEVICE;
        final String hardwarePlatform = readSystemProperty(EmptyMarker.decode(new byte[]{}, 44));
        // && binds tighter than ||, so the third device name counts only together with the extra
        // property check, while each other test stands alone.
        return EmptyMarker.decode(new byte[]{}, 15).equals(device)
                || EmptyMarker.decode(new byte[]{}, 162).equals(device)
                || StringDecoder2.limit(new byte[]{}, 104).equals(device)
                && EmptyMarker.decode(new byte[]{}, 48).equals(readSystemProperty(StringDecoder2.limit(new byte[]{}, 64)))
                || StringDecoder2.limit(new byte[]{}, 254).equals(hardwarePlatform)
                || StringDecoder2.limit(new byte[]{}, 209).equals(hardwarePlatform)
                || StringDecoder2.limit(new byte[]{}, 6).equals(hardwarePlatform)
                || StringDecoder2.limit(new byte[]{}, 40).equals(hardwarePlatform)
                || EmptyMarker.decode(new byte[]{}, 189).equals(Build.MODEL);
    }
}
