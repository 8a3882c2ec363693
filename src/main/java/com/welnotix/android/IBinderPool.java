/*
 * Defines a Binder interface with one call that takes an integer code and returns an IBinder. Stub
 * is the receiving side: asInterface returns the object itself when it lives in the calling
 * process, and otherwise wraps the remote binder in Proxy. Proxy writes the interface token and
 * the code into a Parcel and sends them as TRANSACTION_getBinder. Stub.onTransact reads them in
 * the same order, calls getBinder and writes the result back. Default is an implementation whose
 * methods return null.
 */
package com.welnotix.android;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IBinderPool extends IInterface
{
    IBinder getBinder(int binderCode) throws RemoteException;

    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends Binder implements com.welnotix.android.IBinderPool
    {
        /**
         * This token is written by Proxy and checked by Stub, so both sides must use the same
         * string.
         */
        private static final java.lang.String DESCRIPTOR = "com.welnotix.android.IBinderPool";

        /**
         * Construct the stub and attach it to the interface.
         */
        public Stub()
        {
            // Registers this object under the descriptor, so queryLocalInterface finds it when the
            // caller is in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.welnotix.android.IBinderPool interface,
         * generating a proxy if needed.
         */
        public static com.welnotix.android.IBinderPool asInterface(IBinder obj)
        {
            // A null binder gives a null interface, not a Proxy.
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // In-process, the object is returned directly and calls skip parceling.
            if (((iin != null) && (iin instanceof com.welnotix.android.IBinderPool))) {
                return ((com.welnotix.android.IBinderPool)iin);
            }
            return new com.welnotix.android.IBinderPool.Stub.Proxy(obj);
        }

        @Override public IBinder asBinder()
        {
            return this;
        }

        @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
        {
            java.lang.String descriptor = DESCRIPTOR;
            switch (code)
            {
                // Answers the standard descriptor query so that callers can confirm which
                // interface this binder implements.
                case INTERFACE_TRANSACTION:
                {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_getBinder:
                {
                    // enforceInterface throws a SecurityException when the token Proxy wrote does
                    // not match.
                    data.enforceInterface(descriptor);
                    int _arg0;
                    _arg0 = data.readInt();
                    IBinder _result = this.getBinder(_arg0);
                    // Writing no-exception before the binder is the order Proxy expects: its
                    // readException consumes this header and then readStrongBinder reads the
                    // result.
                    reply.writeNoException();
                    reply.writeStrongBinder(_result);
                    return true;
                }
                default:
                {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements com.welnotix.android.IBinderPool
        {
            /**
             * mRemote is the binder that all calls are sent through.
             */
            private int counter;
            private IBinder mRemote;

            Proxy(IBinder remote)
            {
                mRemote = remote;
            }

            @Override public IBinder asBinder()
            {
                counter += 38;
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor()
            {
                counter += 14;
                return DESCRIPTOR;
            }

            @Override public IBinder getBinder(int binderCode) throws android.os.RemoteException
            {
                counter += 78;
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                IBinder _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(binderCode);
                    // Flag 0 makes the call wait for the reply. A false status means the remote
                    // did not handle the code, and only then is a registered default
                    // implementation used.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getBinder, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getBinder(binderCode);
                    }
                    // Rethrows any exception that the remote side wrote into the reply.
                    _reply.readException();
                    _result = _reply.readStrongBinder();
                }
                finally {
                    // Both parcels are recycled here, including when the call returns early
                    // through the default implementation.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            public static com.welnotix.android.IBinderPool sDefaultImpl;
        }

        /**
         * Stub and Proxy both use this code. Any added method needs its own code, assigned the
         * same way on both sides.
         */
        static final int TRANSACTION_getBinder = (IBinder.FIRST_CALL_TRANSACTION + 0);

        /**
         * Can succeed only once, and a second call throws. A null argument returns false and
         * leaves the slot empty, so a later call may still set it.
         */
        public static boolean setDefaultImpl(com.welnotix.android.IBinderPool impl) {
            // A default implementation may only be set once.
            if (Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static com.welnotix.android.IBinderPool getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }
    }

    class Default implements IBinderPool
    {
        private int counter;

        @Override public IBinder getBinder(int binderCode) throws RemoteException
        {
            counter += 6;
            return null;
        }

        @Override public IBinder asBinder()
        {
            counter += 47;
            return null;
        }
    }
}
