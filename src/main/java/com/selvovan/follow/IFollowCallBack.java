/*
 * Defines the calls that an IFollowInterface implementation can make on a callback registered with
 * it across Binder: a permission request carrying an optional Intent and request code, a
 * front-button state reset, a screenshot request, and the nine-int sendToBle message. Stub
 * receives each transaction, unpacks the Parcel in a fixed order and invokes the implementing
 * object. Proxy, handed out by asInterface for a binder from another process, packs the arguments
 * in that same order and blocks for the reply. Both sides must agree on the descriptor, the
 * transaction codes and the argument order of each method. Default supplies no-op bodies.
 */
package com.selvovan.follow;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IFollowCallBack extends IInterface {

    void requestSSPermission(Intent data, int requestCode) throws RemoteException;

    void resetFrontBtnState(boolean value) throws RemoteException;

    void requestScreenShot() throws RemoteException;

    void sendToBle(int head, int user, int count, int op, int type, int seq, int len, int x, int y) throws RemoteException;

    abstract class Stub extends Binder implements IFollowCallBack {
        /**
         * Interface token that every Proxy call writes first and every Stub case checks; the
         * methods below repeat it as a string literal instead of using this constant, so renaming
         * it means changing every copy together.
         */
        private static final String DESCRIPTOR = "com.selvovan.follow.IFollowCallBack";
        /**
         * The code identifies the method on the wire, and requestScreenShot is 3 while
         * resetFrontBtnState is 2; Proxy and onTransact both use bare numbers rather than these
         * constants, so any change has to be made on both sides at once.
         */
        static final int TRANSACTION_requestSSPermission = 1;
        static final int TRANSACTION_requestScreenShot = 3;
        static final int TRANSACTION_resetFrontBtnState = 2;
        static final int TRANSACTION_sendToBle = 4;

        /**
         * Registering this object under the descriptor is what lets asInterface find it through
         * queryLocalInterface when caller and implementation share a process.
         */
        public Stub() {
            this.attachInterface(this, "com.selvovan.follow.IFollowCallBack");
        }

        /**
         * A null binder gives null; a binder whose local interface is an IFollowCallBack is
         * returned as is, so calls become direct method calls; anything else is wrapped in a new
         * Proxy that marshals each call.
         */
        public static IFollowCallBack asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface("com.selvovan.follow.IFollowCallBack");
                return (IFollowCallBack) (iin != null && iin instanceof IFollowCallBack ? (IFollowCallBack) iin : new IFollowCallBack.Stub.Proxy(obj));
            }
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Descriptor query: replies with the interface name without reading data or
                // checking the token.
                case 1598968902:
                    reply.writeString("com.selvovan.follow.IFollowCallBack");
                    return true;
                // requestSSPermission reads a presence flag before the Intent, nonzero meaning an
                // Intent follows, so a null Intent arrives as null; the request code comes after
                // it, matching the Proxy's write order.
                case 1:
                    data.enforceInterface("com.selvovan.follow.IFollowCallBack");
                    Intent _arg0;
                    if (0 != data.readInt()) {
                        _arg0 = (Intent) Intent.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }

                    int _arg1 = data.readInt();
                    this.requestSSPermission(_arg0, _arg1);
                    // This no-error header is what the Proxy's readException consumes before it
                    // returns.
                    reply.writeNoException();
                    return true;
                case 2:
                    data.enforceInterface("com.selvovan.follow.IFollowCallBack");
                    // Any nonzero int reads as true, matching the 1 or 0 the Proxy writes.
                    boolean _arg01 = 0 != data.readInt();
                    this.resetFrontBtnState(_arg01);
                    reply.writeNoException();
                    return true;
                case 3:
                    data.enforceInterface("com.selvovan.follow.IFollowCallBack");
                    this.requestScreenShot();
                    reply.writeNoException();
                    return true;
                case 4:
                    data.enforceInterface("com.selvovan.follow.IFollowCallBack");
                    // The nine ints are read head through y, the order the Proxy writes them;
                    // sendToBle(1,2,3,4,5,6,7,8,9) arrives with head=1 and y=9, and reordering
                    // either side would silently swap arguments.
                    int _arg02 = data.readInt();
                    int _arg11 = data.readInt();
                    int _arg2 = data.readInt();
                    int _arg3 = data.readInt();
                    int _arg4 = data.readInt();
                    int _arg5 = data.readInt();
                    int _arg6 = data.readInt();
                    int _arg7 = data.readInt();
                    int _arg8 = data.readInt();
                    this.sendToBle(_arg02, _arg11, _arg2, _arg3, _arg4, _arg5, _arg6, _arg7, _arg8);
                    reply.writeNoException();
                    return true;
                default:
                    // Codes this switch does not know go to Binder's own handling, which returns
                    // false for an unknown code; the Proxy then sees transact return false.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Can succeed at most once per process: after a successful call any further call throws
         * IllegalStateException, even with null, while a null impl on a first call leaves the
         * fallback unset and returns false.
         */
        public static boolean setDefaultImpl(IFollowCallBack impl) {
            if (IFollowCallBack.Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl != null) {
                IFollowCallBack.Stub.Proxy.sDefaultImpl = impl;
                return true;
            } else {
                return false;
            }
        }

        public static IFollowCallBack getDefaultImpl() {
            return IFollowCallBack.Stub.Proxy.sDefaultImpl;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements IFollowCallBack {
            /**
             * Shared by every Proxy instance; set through setDefaultImpl and read through
             * getDefaultImpl.
             */
            public static IFollowCallBack sDefaultImpl;
            /**
             * Binder of the remote Stub; every call goes through its transact.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.selvovan.follow.IFollowCallBack";
            }

            /**
             * If transact returns true, or returns false with no default set, readException
             * rethrows any exception the Stub side reported; only when transact returns false and
             * a default exists is the call repeated locally on that default. The finally block
             * recycles both Parcels on every path, including thrown exceptions.
             */
            public void requestSSPermission(Intent data, int requestCode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.selvovan.follow.IFollowCallBack");
                    // For example, requestSSPermission(null, 5) sends the token, 0 and 5, and the
                    // Stub reads 0 as a null Intent before reading 5.
                    if (data != null) {
                        _data.writeInt(1);
                        data.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    _data.writeInt(requestCode);
                    // Flags 0 make this a blocking two-way call, so the reply is filled before
                    // transact returns.
                    boolean _status = this.mRemote.transact(1, _data, _reply, 0);
                    if (_status || IFollowCallBack.Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }

                    IFollowCallBack.Stub.getDefaultImpl().requestSSPermission(data, requestCode);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public void resetFrontBtnState(boolean value) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.selvovan.follow.IFollowCallBack");
                    // The boolean travels as 1 or 0 because the Stub reads an int and compares it
                    // with zero.
                    _data.writeInt(value ? 1 : 0);
                    boolean _status = this.mRemote.transact(2, _data, _reply, 0);
                    if (_status || IFollowCallBack.Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }

                    IFollowCallBack.Stub.getDefaultImpl().resetFrontBtnState(value);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public void requestScreenShot() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.selvovan.follow.IFollowCallBack");
                    // No arguments, so the parcel holds only the token.
                    boolean _status = this.mRemote.transact(3, _data, _reply, 0);
                    if (_status || IFollowCallBack.Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }

                    IFollowCallBack.Stub.getDefaultImpl().requestScreenShot();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public void sendToBle(int head, int user, int count, int op, int type, int seq, int len, int x, int y) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.selvovan.follow.IFollowCallBack");
                    _data.writeInt(head);
                    _data.writeInt(user);
                    _data.writeInt(count);
                    _data.writeInt(op);
                    _data.writeInt(type);
                    _data.writeInt(seq);
                    _data.writeInt(len);
                    _data.writeInt(x);
                    _data.writeInt(y);
                    boolean _status = this.mRemote.transact(4, _data, _reply, 0);
                    if (_status || IFollowCallBack.Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }

                    IFollowCallBack.Stub.getDefaultImpl().sendToBle(head, user, count, op, type, seq, len, x, y);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }
        }
    }

    /**
     * Every method returns without doing anything and asBinder is null, so passing an instance to
     * register would send a null binder.
     */
    class Default implements IFollowCallBack {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void requestSSPermission(Intent data, int requestCode) throws RemoteException {
        }

        @Override
        public void resetFrontBtnState(boolean value) throws RemoteException {
        }

        @Override
        public void requestScreenShot() throws RemoteException {
        }

        @Override
        public void sendToBle(int head, int user, int count, int op, int type, int seq, int len, int x, int y) throws RemoteException {
        }
    }
}
