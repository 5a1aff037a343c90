/*
 * Defines a Binder interface for asking another process to check a package name, a certificate MD5
 * string and an app id. The caller either waits for an int result or passes an ICallback to
 * receive the answer. Stub.asInterface turns an IBinder into either the local implementation or a
 * proxy. The proxy writes the strings, plus the callback's binder for the async call, into a
 * Parcel, and the remote Stub's onTransact reads them back in the same order and calls the
 * implementation. Both ends share the transaction codes and the descriptor, so changing either on
 * one side alone breaks the protocol.
 */
package com.prilevik.verify;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IVerify extends IInterface {
    int verify(String pkgName, String certMd5, String appId) throws RemoteException;

    void verifyAsync(String pkgName, String certMd5, String appId, ICallback callback) throws RemoteException;

    /**
     * Server side: a service subclasses this and implements verify and verifyAsync.
     */
    public abstract class Stub extends Binder implements IVerify {
        private static class VerifyProxy implements IVerify {
            private IBinder remote;

            VerifyProxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return remote;
            }

            /**
             * The three strings must be written in exactly the order onTransact reads them; a
             * mismatch would swap fields rather than fail.
             */
            public int verify(String pkgName, String certMd5, String appId) throws RemoteException {
                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken(DESCRIPTOR);
                    request.writeString(pkgName);
                    request.writeString(certMd5);
                    request.writeString(appId);
                    remote.transact(TRANSACTION_verify, request, reply, 0);
                    // readException rethrows an exception raised by the remote verify, and the int
                    // result follows it in the reply.
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    request.recycle();
                }
            }

            /**
             * Only the callback's binder is written, and the remote side rebuilds an ICallback
             * from it; a null callback is sent as a null binder. Flag 0 still waits for the
             * transaction, so this call blocks until verifyAsync returns on the other side.
             */
            public void verifyAsync(String pkgName, String certMd5, String appId, ICallback callback) throws RemoteException {
                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken((DESCRIPTOR));
                    request.writeString(pkgName);
                    request.writeString(certMd5);
                    request.writeString(appId);
                    request.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(TRANSACTION_verifyAsync, request, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    request.recycle();
                }
            }
        }

        /**
         * Codes one and two past FIRST_CALL_TRANSACTION; the proxy and onTransact must use the
         * same values.
         */
        static final int TRANSACTION_verify = (FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_verifyAsync = (FIRST_CALL_TRANSACTION + 1);
        private static final String DESCRIPTOR = "com.prilevik.verify.IVerify";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IVerify asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            // A binder from this same process returns the Stub itself, so calls skip Parcel
            // marshalling.
            IInterface iInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (iInterface != null && iInterface instanceof IVerify) {
                return (IVerify) iInterface;
            } else {
                return new VerifyProxy(iBinder);
            }
        }

        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_verify:{
                    // enforceInterface throws if the caller's token is not this descriptor, before
                    // any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    String pkgName = data.readString();
                    String certMd5 = data.readString();
                    String appId = data.readString();
                    int result = verify(pkgName, certMd5, appId);
                    // The no-exception marker must come before the result because the proxy reads
                    // it first with readException.
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_verifyAsync:{
                    data.enforceInterface(DESCRIPTOR);
                    String pkgName = data.readString();
                    String certMd5 = data.readString();
                    String appId = data.readString();
                    // Wraps the incoming binder as an ICallback; a null binder gives a null
                    // callback, which reaches verifyAsync as null.
                    ICallback callback = ICallback.Stub.asInterface(data.readStrongBinder());
                    verifyAsync(pkgName, certMd5, appId, callback);
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }
    }
}
