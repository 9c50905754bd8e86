/*
 * Declares a two-call remote interface and a client Proxy that issues those calls over an IBinder.
 * Transaction 2 asks whether the OAID is enabled, and transaction 1 fetches it. Each call writes
 * the interface token first, reads back any remote exception, and then recycles both pooled
 * parcels. Failures give a default value instead of an exception.
 */
package com.xiaomi.onetrack.util.oaid.aidl;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import stringguard.runtime.core.decode.impl.StringDecoder2;
import stringguard.runtime.core.decode.impl.EmptyMarker;

/**
 * Description: OAID的AIDL定义
 */
public interface IDeviceIdService extends IInterface {

    boolean isOaidEnabled();

    String getOaid();

    final class Proxy implements IDeviceIdService {

        private IBinder remote;

        public Proxy(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }

        @Override
        public boolean isOaidEnabled() {
            Parcel parcel = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            boolean enabled = false;
            try {
                parcel.writeInterfaceToken(EmptyMarker.decode(new byte[]{}, 15));
                remote.transact(2, parcel, reply, 0);
                reply.readException();
                int rev = reply.readInt();
                // A reply integer of 0 means enabled. Any other value, or any failure before this
                // point, gives false.
                enabled = rev == 0;
            } catch (Throwable e) {
                // 失败时返回false
            }
            parcel.recycle();
            reply.recycle();
            return enabled;
        }

        @Override
        public String getOaid() {
            Parcel parcel = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            String result = null;
            try {
                parcel.writeInterfaceToken(StringDecoder2.limit(new byte[]{}, 126));
                remote.transact(1, parcel, reply, 0);
                reply.readException();
                // Stays null if the transaction or the read throws. Parcels are recycled after the
                // try, so they are released on both paths.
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
