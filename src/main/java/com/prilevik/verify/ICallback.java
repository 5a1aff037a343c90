/*
 * Defines a one-method Binder interface that carries a single int result between processes, in the
 * shape of AIDL-generated code. A caller wraps an IBinder with Stub.asInterface. For a remote
 * binder this yields a proxy that marshals the int into a Parcel. The receiving process subclasses
 * Stub and gets the value in onTransact, which unpacks it and calls callback.
 */
package com.prilevik.verify;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICallback extends IInterface{
    void callback(int result) throws RemoteException;

    /**
     * Receiving side: subclasses implement callback, and the Binder framework delivers incoming
     * transactions to onTransact.
     */
    public abstract class Stub extends Binder implements ICallback{
        private static class CallbackProxy implements ICallback{
            private IBinder remote;

            CallbackProxy(IBinder remote){
                this.remote = remote;
            }

            public IBinder asBinder() {
                return remote;
            }

            /**
             * Writes the descriptor token and then the int, in the order onTransact reads them;
             * flag 0 makes transact wait for the reply, and readException rethrows any exception
             * the receiver reported.
             */
            public void callback(int result) throws RemoteException {
                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken(DESCRIPTOR);
                    request.writeInt(result);
                    remote.transact(TRANSACTION_callback, request, reply, 0);
                    reply.readException();
                } finally {
                    // Both pooled parcels are returned even when transact or readException throws.
                    reply.recycle();
                    request.recycle();
                }
            }
        }

        static final int TRANSACTION_callback = (FIRST_CALL_TRANSACTION + 0);
        private static final String DESCRIPTOR = "com.prilevik.verify.ICallback";

        public Stub(){
            // Registering the descriptor lets queryLocalInterface find this object when the binder
            // is used in its own process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the object itself when it lives in this process, and
         * otherwise a proxy that sends each call across.
         */
        public static ICallback asInterface(IBinder iBinder){
            if(iBinder == null){
                return null;
            }

            IInterface iInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if(iInterface != null && iInterface instanceof ICallback){
                return (ICallback) iInterface;
            }else {
                return new CallbackProxy(iBinder);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code){
                // Answers the framework's descriptor query with this interface's name.
                case INTERFACE_TRANSACTION:{
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_callback:{
                    // Rejects a parcel whose token does not match DESCRIPTOR before reading the
                    // int.
                    data.enforceInterface(DESCRIPTOR);
                    int result = data.readInt();
                    callback(result);
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }
    }
}
