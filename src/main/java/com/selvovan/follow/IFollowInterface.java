/*
 * Defines the control calls a client makes on an implementation, possibly in another process, over
 * Binder: starting capture from a result code and optional Intent, switching camera position,
 * changeOrientation with four ints, screenshot and media start requests, reading and writing a
 * front flag, and registering or unregistering an IFollowCallBack. Stub.onTransact unpacks each
 * call and invokes the implementation; Proxy packs it and waits for the reply. Register and
 * unregister carry the callback as a binder, so the receiving side reaches it through
 * IFollowCallBack's own asInterface and Proxy. Both sides share the descriptor, the transaction
 * codes and each method's argument order. A process-wide default implementation can take calls the
 * remote side does not handle.
 */
package com.selvovan.follow;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IFollowInterface extends IInterface {
    void startSS(int resultCode, Intent data, boolean enable) throws RemoteException;

    void changeCameraPos(boolean front) throws RemoteException;

    void changeOrientation(int type, int op, int X, int Y) throws RemoteException;

    void startScreenShortRequest() throws RemoteException;

    void onServicePublished() throws RemoteException;

    void register(IFollowCallBack callback) throws RemoteException;

    void unregister(IFollowCallBack callback) throws RemoteException;

    void initMedia() throws RemoteException;

    boolean getFront() throws RemoteException;

    void setFront(boolean value) throws RemoteException;

    abstract class Stub extends Binder implements IFollowInterface {
        /**
         * Token written first by every Proxy call and checked by enforceInterface in every method
         * case; this interface uses the constant everywhere, so it has a single place to change.
         */
        private static final String DESCRIPTOR = "com.selvovan.follow.IFollowInterface";
        /**
         * Codes are not in declaration order: register and unregister are 9 and 10 while
         * initMedia, getFront and setFront are 6 to 8. Proxy and onTransact both use these
         * constants, so the mapping stays consistent as long as each value stays unique and
         * unchanged for peers built against it.
         */
        static final int TRANSACTION_startSS = 1;
        static final int TRANSACTION_changeCameraPos = 2;
        static final int TRANSACTION_changeOrientation = 3;
        static final int TRANSACTION_startScreenShortRequest = 4;
        static final int TRANSACTION_onServicePublished = 5;
        static final int TRANSACTION_register = 9;
        static final int TRANSACTION_unregister = 10;
        static final int TRANSACTION_initMedia = 6;
        static final int TRANSACTION_getFront = 7;
        static final int TRANSACTION_setFront = 8;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Same-process callers get the Stub itself, found through the attachInterface registration
         * in the constructor, and skip marshalling; cross-process callers get a new Proxy on each
         * call; a null binder yields null.
         */
        public static IFollowInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                return (IFollowInterface) (iin != null && iin instanceof IFollowInterface ? (IFollowInterface) iin : new IFollowInterface.Stub.Proxy(obj));
            }
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the descriptor query with DESCRIPTOR; no token check applies to this
                // code.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_startSS:
                    // enforceInterface checks the token the Proxy wrote and throws
                    // SecurityException on a mismatch, before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    // startSS reads resultCode, then the Intent presence flag and Intent, then
                    // enable; startSS(-1, null, true) travels as -1, 0, 1 and is read back as
                    // resultCode -1, a null Intent and enable true.
                    int _arg0 = data.readInt();
                    Intent _arg1;
                    if (0 != data.readInt()) {
                        _arg1 = (Intent) Intent.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }

                    boolean _arg2 = 0 != data.readInt();
                    this.startSS(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_changeCameraPos:
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg01 = 0 != data.readInt();
                    this.changeCameraPos(_arg01);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_changeOrientation:
                    data.enforceInterface(DESCRIPTOR);
                    // Read in the Proxy's write order type, op, X, Y, so changeOrientation(1, 2,
                    // 3, 4) arrives with type=1 and Y=4.
                    int _arg02 = data.readInt();
                    int _arg1_ = data.readInt();
                    int _arg2_ = data.readInt();
                    int _arg3 = data.readInt();
                    this.changeOrientation(_arg02, _arg1_, _arg2_, _arg3);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_startScreenShortRequest:
                    data.enforceInterface(DESCRIPTOR);
                    this.startScreenShortRequest();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onServicePublished:
                    data.enforceInterface(DESCRIPTOR);
                    this.onServicePublished();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_initMedia:
                    data.enforceInterface(DESCRIPTOR);
                    this.initMedia();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getFront:
                    data.enforceInterface(DESCRIPTOR);
                    // The result goes after the no-error header; the Proxy calls readException
                    // first and then reads this int, so the two writes must stay in this order.
                    boolean _result = this.getFront();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                case TRANSACTION_setFront:
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg0_ = 0 != data.readInt();
                    this.setFront(_arg0_);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_register:
                    data.enforceInterface(DESCRIPTOR);
                    // The callback arrives as a binder; asInterface turns it back into the
                    // caller's own object if it lives in this process, or into an IFollowCallBack
                    // Proxy otherwise, and a null binder gives null, which register then receives.
                    IFollowCallBack _arg0__ = IFollowCallBack.Stub.asInterface(data.readStrongBinder());
                    this.register(_arg0__);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_unregister:
                    data.enforceInterface(DESCRIPTOR);
                    // asInterface builds a fresh Proxy for each remote binder, so the object
                    // unregister receives is not the instance register received; to match them,
                    // compare their asBinder() results rather than the wrapper objects.
                    IFollowCallBack _arg0___ = IFollowCallBack.Stub.asInterface(data.readStrongBinder());
                    this.unregister(_arg0___);
                    reply.writeNoException();
                    return true;
                default:
                    // Unknown codes fall through to Binder's handling, which returns false for
                    // them and makes the Proxy's transact report false.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * The fallback lives in Proxy's static field, so one instance serves every Proxy of this
         * interface in the process; it throws once a default is set, and a null argument before
         * that returns false without setting anything.
         */
        public static boolean setDefaultImpl(IFollowInterface impl) {
            if (IFollowInterface.Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl != null) {
                IFollowInterface.Stub.Proxy.sDefaultImpl = impl;
                return true;
            } else {
                return false;
            }
        }

        public static IFollowInterface getDefaultImpl() {
            return IFollowInterface.Stub.Proxy.sDefaultImpl;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements IFollowInterface {
            /**
             * Read after any transact that returns false; null means no fallback and the reply is
             * read as usual.
             */
            public static IFollowInterface sDefaultImpl;
            /**
             * Binder of the remote Stub, also returned by asBinder so the Proxy can be sent onward
             * or compared by binder.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            /**
             * Packs the arguments in the order onTransact reads them, sends them, then either
             * reads the reply or, when transact returns false and a default is installed, repeats
             * the same call locally on that default.
             */
            public void startSS(int resultCode, Intent data, boolean enable) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(resultCode);
                    // The 1 or 0 flag lets the Stub tell a null Intent apart from a present one
                    // before it tries to unparcel anything.
                    if (data != null) {
                        _data.writeInt(1);
                        data.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    _data.writeInt(enable ? 1 : 0);
                    // Flags 0 make this a blocking two-way call; the reply Parcel is filled before
                    // transact returns.
                    boolean _status = mRemote.transact(TRANSACTION_startSS, _data, _reply, 0);
                    // Taken when the remote handled the code, or when there is nothing to fall
                    // back to; readException rethrows an exception the Stub side wrote into the
                    // reply.
                    if (_status || IFollowInterface.Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }

                    IFollowInterface.Stub.getDefaultImpl().startSS(resultCode, data, enable);
                } finally {
                    // Both Parcels came from the pool through obtain and are returned here on
                    // every path, including early returns and exceptions.
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public void changeCameraPos(boolean front) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(front ? 1 : 0);
                    boolean _status = mRemote.transact(TRANSACTION_changeCameraPos, _data, _reply, 0);
                    if (_status || IFollowInterface.Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }

                    IFollowInterface.Stub.getDefaultImpl().changeCameraPos(front);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public void changeOrientation(int type, int op, int X, int Y) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(type);
                    _data.writeInt(op);
                    _data.writeInt(X);
                    _data.writeInt(Y);
                    boolean _status = mRemote.transact(TRANSACTION_changeOrientation, _data, _reply, 0);
                    if (_status || IFollowInterface.Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }

                    IFollowInterface.Stub.getDefaultImpl().changeOrientation(type, op, X, Y);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public void startScreenShortRequest() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(TRANSACTION_startScreenShortRequest, _data, _reply, 0);
                    if (_status || IFollowInterface.Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }

                    IFollowInterface.Stub.getDefaultImpl().startScreenShortRequest();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public void onServicePublished() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(TRANSACTION_onServicePublished, _data, _reply, 0);
                    if (_status || IFollowInterface.Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }

                    IFollowInterface.Stub.getDefaultImpl().onServicePublished();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            public void initMedia() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(TRANSACTION_initMedia, _data, _reply, 0);
                    if (_status || IFollowInterface.Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }

                    IFollowInterface.Stub.getDefaultImpl().initMedia();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Sends only the token; the answer is the int the Stub writes after the no-error
             * header.
             */
            public boolean getFront() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(TRANSACTION_getFront, _data, _reply, 0);
                    if (_status || IFollowInterface.Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        // Nonzero means true, matching the 1 or 0 the Stub writes.
                        _result = 0 != _reply.readInt();
                        return _result;
                    }

                    // In the fallback path the default's answer is kept, and the finally still
                    // recycles the Parcels before it is returned.
                    _result = IFollowInterface.Stub.getDefaultImpl().getFront();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            public void setFront(boolean value) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(value ? 1 : 0);
                    boolean _status = mRemote.transact(TRANSACTION_setFront, _data, _reply, 0);
                    if (_status || IFollowInterface.Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }

                    IFollowInterface.Stub.getDefaultImpl().setFront(value);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Sends the callback's binder rather than the object; a null callback becomes a null
             * binder, which the receiving asInterface maps back to null. For a callback whose Stub
             * lives in this process, asBinder is that Stub itself, so the peer receives a binder
             * it can call back into.
             */
            public void register(IFollowCallBack callBack) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    IBinder _arg1;
                    if (callBack != null) {
                        _arg1 = callBack.asBinder();
                    } else {
                        _arg1 = null;
                    }

                    _data.writeStrongBinder(_arg1);
                    boolean _status = mRemote.transact(TRANSACTION_register, _data, _reply, 0);
                    if (_status || IFollowInterface.Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }

                    IFollowInterface.Stub.getDefaultImpl().register(callBack);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Marshals exactly like register under its own code, so the receiver sees the same
             * binder for the same callback object.
             */
            public void unregister(IFollowCallBack callBack) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    IBinder _arg1;
                    if (callBack != null) {
                        _arg1 = callBack.asBinder();
                    } else {
                        _arg1 = null;
                    }

                    _data.writeStrongBinder(_arg1);
                    boolean _status = mRemote.transact(TRANSACTION_unregister, _data, _reply, 0);
                    if (_status || IFollowInterface.Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }

                    IFollowInterface.Stub.getDefaultImpl().unregister(callBack);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }
        }
    }

    /**
     * Every method returns without doing anything, getFront answers false, and asBinder is null.
     */
    class Default implements IFollowInterface {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void startSS(int resultCode, Intent data, boolean enable) throws RemoteException {
        }

        @Override
        public void changeCameraPos(boolean front) throws RemoteException {
        }

        @Override
        public void changeOrientation(int type, int op, int X, int Y) throws RemoteException {
        }

        @Override
        public void startScreenShortRequest() throws RemoteException {
        }

        @Override
        public void onServicePublished() throws RemoteException {
        }

        @Override
        public void register(IFollowCallBack callback) throws RemoteException {
        }

        @Override
        public void unregister(IFollowCallBack callback) throws RemoteException {
        }

        @Override
        public void initMedia() throws RemoteException {
        }

        @Override
        public boolean getFront() throws RemoteException {
            return false;
        }

        @Override
        public void setFront(boolean value) throws RemoteException {
        }
    }
}
