/*
 * Defines a Binder IPC interface with one call, `performFileSearch`, which sends two strings and
 * returns an int. `Stub` is the receiving side and `Proxy` the calling side. `Proxy` writes the
 * interface token and then both strings in order. `Stub.onTransact` checks the token, reads the
 * strings in that same order, runs the implementation, and writes a no-exception marker followed
 * by the int. `asInterface` returns the local object when the binder lives in the same process and
 * a `Proxy` otherwise. `Default` is a no-op implementation that `Proxy` can fall back to.
 */
package com.ralrarex.approovsdk.isoproc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IIsolatedService extends IInterface {
    int performFileSearch(String filename, String content) throws RemoteException;

    /**
     * Default implementation for IIsolatedService.
     */
    public static class Default implements IIsolatedService {
        @Override
        public int performFileSearch(String fs, String content) {
            // The no-op implementation reports 0 for any input.
            return 0;
        }

        @Override
        public IBinder asBinder() {
            // A null binder marks this implementation as not backed by any IPC channel.
            return null;
        }
    }

    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends Binder implements IIsolatedService {
        /**
         * Both sides must use the same descriptor, because `enforceInterface` rejects a parcel
         * whose token does not match the one `writeInterfaceToken` wrote.
         */
        private static final String DESCRIPTOR = "com.ralrarex.approovsdk.isoproc.IIsolatedService";
        /**
         * The only custom transaction code, the first one Binder allows for user calls.
         */
        static final int TRANSACTION_performFileSearch = (IBinder.FIRST_CALL_TRANSACTION + 0);

        public Stub() {
            // Registering under the descriptor lets `queryLocalInterface` return this object
            // directly to callers in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IIsolatedService asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // A non-null result means the binder is local, so calls skip parceling entirely.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IIsolatedService))) {
                return ((IIsolatedService) iin);
            }
            // For a remote binder, calls are wrapped in a proxy that marshals them.
            return new Proxy(obj);
        }

        public static IIsolatedService getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        public static boolean setDefaultImpl(IIsolatedService impl) {
            // Only the first non-null implementation is accepted; later calls return false and
            // leave it unchanged.
            if (Proxy.sDefaultImpl == null && impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
            case INTERFACE_TRANSACTION:
                // Answers the standard descriptor query with this interface's name.
                reply.writeString(DESCRIPTOR);
                return true;
            case TRANSACTION_performFileSearch: {
                // The descriptor check comes first, so a parcel written for another interface is
                // rejected before its strings are read.
                data.enforceInterface(DESCRIPTOR);
                String _arg0;
                _arg0 = data.readString();
                String _arg1;
                _arg1 = data.readString();
                int _result = this.performFileSearch(_arg0, _arg1);
                // The no-exception marker precedes the result because the proxy calls
                // `readException` before `readInt`.
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            default:
                // Unknown codes go to the base class, which handles the standard system
                // transactions.
                return super.onTransact(code, data, reply, flags);
            }
        }

        public static class Proxy implements IIsolatedService {
            /**
             * Static, so one fallback is shared by every proxy in the process.
             */
            public static IIsolatedService sDefaultImpl;
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public int performFileSearch(String fs, String content) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(fs);
                    _data.writeString(content);
                    // Flag 0 makes this a blocking call that waits for the reply parcel.
                    boolean _status = mRemote.transact(
                            Stub.TRANSACTION_performFileSearch,
                            _data,
                            _reply,
                            0);

                    // If not supported then use the default implementation if possible.
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().performFileSearch(fs, content);
                    }
                    // Otherwise fetch the result from the returned reply.
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    // Recycling in `finally` returns both parcels to the pool even when
                    // `readException` rethrows a remote exception.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }
}
