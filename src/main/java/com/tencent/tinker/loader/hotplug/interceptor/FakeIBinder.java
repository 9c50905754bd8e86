/*
 * Supplies an IBinder with no backing process: every method does nothing and returns null or
 * false. Because it overrides neither equals nor hashCode, each instance is equal only to itself.
 * This lets ServiceManager use a fresh instance as a unique map key for a service it builds by
 * hand.
 */
package com.tencent.tinker.loader.hotplug.interceptor;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.ResultReceiver;
import android.os.ShellCallback;

import java.io.FileDescriptor;

public class FakeIBinder implements IBinder {
    @Override
    public String getInterfaceDescriptor() throws RemoteException {
        return null;
    }

    @Override
    public boolean pingBinder() {
        return false;
    }

    @Override
    public boolean isBinderAlive() {
        return false;
    }

    @Override
    public IInterface queryLocalInterface(String descriptor) {
        return null;
    }

    @Override
    public void dump(FileDescriptor fd, String[] args) throws RemoteException {

    }

    @Override
    public void dumpAsync(FileDescriptor fd, String[] args) throws RemoteException {

    }

    @Override
    public void shellCommand(FileDescriptor in, FileDescriptor out, FileDescriptor err, String[] args,
                             ShellCallback shellCallback, ResultReceiver resultReceiver) throws RemoteException {

    }

    /**
     * Returns false without touching either parcel, so any transaction sent to this binder reports
     * that it was not handled.
     */
    @Override
    public boolean transact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        return false;
    }

    @Override
    public void linkToDeath(DeathRecipient recipient, int flags) throws RemoteException {

    }

    @Override
    public boolean unlinkToDeath(DeathRecipient recipient, int flags) {
        return false;
    }
}
