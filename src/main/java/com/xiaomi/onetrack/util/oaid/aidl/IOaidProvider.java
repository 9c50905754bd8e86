/*
 * Client-side Proxy for one remote call: getOaid writes the interface token, sends transaction 3
 * over the wrapped IBinder, and returns the reply string. Anything thrown is printed and
 * swallowed, so a failure returns null. Both parcels are recycled after the call whether or not it
 * succeeded.
 */
package com.xiaomi.onetrack.util.oaid.aidl;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import stringguard.runtime.core.decode.impl.EmptyMarker;

/**
 * Description: 通过Provider方式获取OAID
 */
public interface IOaidProvider extends IInterface {

    String getOaid();

    final class Proxy implements IOaidProvider {

        private IBinder remote;

        public Proxy(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }

        @Override
        public String getOaid() {
            Parcel parcel = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            String result = null;
            try {
                parcel.writeInterfaceToken(EmptyMarker.decode(new byte[]{}, 66));
                remote.transact(3, parcel, reply, 0);
                reply.readException();
                result = reply.readString();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            parcel.recycle();
            reply.recycle();
            return result;
        }
    }
}
