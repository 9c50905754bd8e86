/*
 * Defines a five-call OAID/VAID interface and both sides of its binder protocol. Stub dispatches
 * incoming transaction codes 1 to 5 to the abstract methods, and its Proxy sends the same codes
 * from the client side. The numbers in onTransact and in each Proxy method must therefore stay
 * paired, along with the order of the values written and read. asInterface chooses between a
 * same-process implementation and a Proxy around a remote binder.
 */
package com.xiaomi.onetrack.util.oaid.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import stringguard.runtime.core.decode.impl.StringDecoder2;
import stringguard.runtime.core.decode.impl.EmptyMarker;

/**
 * Description: OAID获取通过Service方式的定义
 */
public interface IOaidService extends IInterface {

    boolean isSupported();

    String getOaid();

    String getVaid();

    String getOaidForPackage(String packageName);

    String getVaidForPackage(String packageName);

    abstract class Stub extends Binder implements IOaidService {

        public static IOaidService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                // A null binder gives null rather than a Proxy, so callers must check the result.
                return null;
            }
            // queryLocalInterface returns an implementation only when the binder lives in this
            // process. Otherwise, calls go through a Proxy that marshals them.
            IInterface iInterface = iBinder.queryLocalInterface(StringDecoder2.limit(new byte[]{}, 115));
            if (iInterface == null || !(iInterface instanceof IOaidService)) {
                return new Proxy(iBinder);
            }
            return (IOaidService) iInterface;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = EmptyMarker.decode(new byte[]{}, 120);
            // Codes: 1 is getOaid, 2 is getVaid, 3 is isSupported, and 4 and 5 are the per-package
            // variants, which read the package name from the data parcel. Each case checks the
            // caller's interface token, then writes the no-exception marker before the result so
            // the Proxy's readException finds it.
            switch (code) {
                case 1:
                    data.enforceInterface(descriptor);
                    String oaid = getOaid();
                    reply.writeNoException();
                    reply.writeString(oaid);
                    return true;
                case 2:
                    data.enforceInterface(descriptor);
                    String vaid = getVaid();
                    reply.writeNoException();
                    reply.writeString(vaid);
                    return true;
                case 3:
                    data.enforceInterface(descriptor);
                    boolean ret = isSupported();
                    reply.writeNoException();
                    // Booleans travel as an int, 1 for true and 0 for false. The Proxy treats any
                    // nonzero value as true.
                    reply.writeInt(ret ? 1 : 0);
                    return true;
                case 4:
                    data.enforceInterface(descriptor);
                    String oaidForPackage = getOaidForPackage(data.readString());
                    reply.writeNoException();
                    reply.writeString(oaidForPackage);
                    return true;
                case 5:
                    data.enforceInterface(descriptor);
                    String vaidForPackage = getVaidForPackage(data.readString());
                    reply.writeNoException();
                    reply.writeString(vaidForPackage);
                    return true;
                // Answers the standard descriptor query without an interface check. Unknown codes
                // fall through to Binder's default handling.
                case INTERFACE_TRANSACTION:
                    reply.writeString(descriptor);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public static class Proxy implements IOaidService {
            private IBinder remote;

            public Proxy(IBinder binder) {
                remote = binder;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public boolean isSupported() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                // Any failure, including a remote exception raised by readException, leaves
                // supported false.
                boolean supported = false;
                try {
                    data.writeInterfaceToken(EmptyMarker.decode(new byte[]{}, 114));
                    remote.transact(3, data, reply, 0);
                    reply.readException();
                    if (reply.readInt() != 0) {
                        supported = true;
                    }
                    // Both parcels are recycled on the success path and in the catch, so neither
                    // leaks back from the pool.
                    reply.recycle();
                    data.recycle();
                } catch (Throwable e) {
                    reply.recycle();
                    data.recycle();
                }
                return supported;
            }

            @Override
            public String getOaid() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String oaid = null;
                try {
                    data.writeInterfaceToken(StringDecoder2.limit(new byte[]{}, 106));
                    remote.transact(1, data, reply, 0);
                    reply.readException();
                    oaid = reply.readString();
                    reply.recycle();
                    data.recycle();
                } catch (Exception e) {
                    // Ordinary exceptions are printed and yield null after the parcels are
                    // recycled.
                    e.printStackTrace();
                    reply.recycle();
                    data.recycle();
                } catch (Throwable throwable) {
                    // Errors and other throwables that are not Exceptions still recycle both
                    // parcels, then propagate to the caller.
                    reply.recycle();
                    data.recycle();
                    throw throwable;
                }
                return oaid;
            }

            @Override
            public String getVaid() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String vaid = null;
                try {
                    data.writeInterfaceToken(EmptyMarker.decode(new byte[]{}, 211));
                    remote.transact(2, data, reply, 0);
                    reply.readException();
                    vaid = reply.readString();
                    reply.recycle();
                    data.recycle();
                } catch (Exception e) {
                    // Same handling as getOaid: exceptions give null, and other throwables recycle
                    // the parcels and propagate.
                    e.printStackTrace();
                    reply.recycle();
                    data.recycle();
                } catch (Throwable throwable) {
                    reply.recycle();
                    data.recycle();
                    throw throwable;
                }
                return vaid;
            }

            @Override
            public String getOaidForPackage(String packageName) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(StringDecoder2.limit(new byte[]{}, 221));
                    // The package name follows the token, matching the readString in case 4 of
                    // onTransact.
                    data.writeString(packageName);
                    remote.transact(4, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Exceptions give null. Errors propagate, but only after the finally block
                    // runs.
                    return null;
                } finally {
                    // The finally block recycles both parcels on every path, including after the
                    // reply string has been read for the return.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getVaidForPackage(String packageName) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String vaid = null;
                try {
                    data.writeInterfaceToken(EmptyMarker.decode(new byte[]{}, 47));
                    // The package name is sent after the token, where case 5 of onTransact reads
                    // it.
                    data.writeString(packageName);
                    remote.transact(5, data, reply, 0);
                    reply.readException();
                    vaid = reply.readString();
                    reply.recycle();
                    data.recycle();
                } catch (Exception e) {
                    // Exceptions are printed and yield null. Other throwables recycle the parcels
                    // and propagate, as in getVaid.
                    e.printStackTrace();
                    reply.recycle();
                    data.recycle();
                } catch (Throwable throwable) {
                    reply.recycle();
                    data.recycle();
                    throw throwable;
                }
                return vaid;
            }
        }
    }
}
