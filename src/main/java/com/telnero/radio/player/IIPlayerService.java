/*
 * Defines the player's remote-control interface and the Binder plumbing that carries it between
 * processes. Callers turn an IBinder into an IIPlayerService with Stub.asInterface: inside the
 * same process this yields the implementing object itself, and otherwise it yields a Proxy that
 * packs each call into a Parcel and sends it with transact. On the receiving side, Stub.onTransact
 * picks the method by transaction code, unpacks the arguments, calls the concrete implementation
 * and writes the result to the reply. Proxy and Stub must agree on the descriptor token, the code
 * for each method and the parcel layout, including the 1/0 presence flag written before a nullable
 * Radio.
 */
package com.telnero.radio.player;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.telnero.radio.model.Radio;

/**
 * Every method declares RemoteException because a call may go through a Proxy across a binder,
 * where the transaction itself can fail.
 */
public interface IIPlayerService extends IInterface {
    void play(Radio radio) throws RemoteException;

    void resume() throws RemoteException;

    void pause() throws RemoteException;

    void stop() throws RemoteException;

    void shutdown() throws RemoteException;

    boolean isPlaying() throws RemoteException;

    String getState() throws RemoteException;

    Radio getRadio() throws RemoteException;

    /**
     * Subclasses supply the eight methods. Stub handles both delivery paths: local callers reach
     * those methods directly, and remote callers reach them through onTransact.
     */
    public static abstract class Stub extends Binder implements IIPlayerService {
        /**
         * Serves as the interface token. Proxy writes it at the head of each request, onTransact
         * checks it with enforceInterface, and attachInterface and queryLocalInterface use it as
         * the key for finding the local object.
         */
        private static final String DESCRIPTOR = "com.telnero.radio.player.IIPlayerService";

        /**
         * Each method gets a fixed offset from FIRST_CALL_TRANSACTION. Proxy sends and onTransact
         * matches these same constants, so the numbering is part of the wire format that both
         * sides must share.
         */
        static final int TRANSACTION_play = (IBinder.FIRST_CALL_TRANSACTION + 0);

        static final int TRANSACTION_resume = (IBinder.FIRST_CALL_TRANSACTION + 1);

        static final int TRANSACTION_pause = (IBinder.FIRST_CALL_TRANSACTION + 2);

        static final int TRANSACTION_stop = (IBinder.FIRST_CALL_TRANSACTION + 3);

        static final int TRANSACTION_shutdown = (IBinder.FIRST_CALL_TRANSACTION + 4);

        static final int TRANSACTION_isPlaying = (IBinder.FIRST_CALL_TRANSACTION + 5);

        static final int TRANSACTION_getState = (IBinder.FIRST_CALL_TRANSACTION + 6);

        static final int TRANSACTION_getRadio = (IBinder.FIRST_CALL_TRANSACTION + 7);

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface
            // can find it and skip parceling for same-process callers.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A binder whose local interface is registered under DESCRIPTOR
         * is returned as is, so its calls run directly. Any other binder is wrapped in a new Proxy
         * on each call.
         */
        public static IIPlayerService asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IIPlayerService))) {
                return ((IIPlayerService) iin);
            }
            return new Proxy(obj);
        }

        /**
         * On the Stub side the binder is the object itself; Proxy instead returns the remote
         * binder it wraps.
         */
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
                case TRANSACTION_play: {
                    // The token is at the front of the request, so enforceInterface must read it
                    // before any argument. A token that does not match makes it throw a
                    // SecurityException, and the method is never called.
                    data.enforceInterface(DESCRIPTOR);
                    Radio _arg0;
                    // The leading int is the presence flag written by Proxy.play: 0 means the
                    // caller passed null, and any other value means Radio fields follow.
                    if ((0 != data.readInt())) {
                        _arg0 = com.telnero.radio.model.Radio.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.play(_arg0);
                    // writeNoException must be the first thing in the reply, because Proxy calls
                    // readException before it reads any result.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_resume: {
                    data.enforceInterface(DESCRIPTOR);
                    this.resume();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_pause: {
                    data.enforceInterface(DESCRIPTOR);
                    this.pause();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stop: {
                    data.enforceInterface(DESCRIPTOR);
                    this.stop();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_shutdown: {
                    data.enforceInterface(DESCRIPTOR);
                    this.shutdown();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_isPlaying: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.isPlaying();
                    reply.writeNoException();
                    // A boolean travels as an int, 1 or 0. Proxy.isPlaying treats any nonzero
                    // value as true.
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_getState: {
                    data.enforceInterface(DESCRIPTOR);
                    String _result = this.getState();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getRadio: {
                    data.enforceInterface(DESCRIPTOR);
                    Radio _result = this.getRadio();
                    reply.writeNoException();
                    // Writes the same flag-then-fields layout that Proxy.getRadio reads.
                    // Radio.writeToParcel ignores the flags argument, so
                    // PARCELABLE_WRITE_RETURN_VALUE does not change the bytes.
                    if ((_result != null)) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Each method obtains a request and a reply Parcel, writes the token and any arguments,
         * and makes a synchronous transact (flags 0), which blocks until onTransact has filled the
         * reply. readException rethrows an exception reported by the remote side. The finally
         * block recycles both Parcels even when transact or readException throws.
         */
        private static class Proxy implements IIPlayerService {
            /**
             * This is the remote binder; every call made through this Proxy is sent to it.
             */
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return remote;
            }

            public void play(Radio radio) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Mirrors the TRANSACTION_play case in onTransact: a 1 followed by the Radio's
                    // fields, or a lone 0 for null.
                    if ((radio != null)) {
                        _data.writeInt(1);
                        radio.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    remote.transact(Stub.TRANSACTION_play, _data, _reply, 0);
                    // Must run before reading results, so that an error written by the remote side
                    // surfaces as an exception rather than being misread as data.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void resume() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_resume, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void pause() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_pause, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void stop() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_stop, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void shutdown() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_shutdown, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public boolean isPlaying() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_isPlaying, _data, _reply, 0);
                    _reply.readException();
                    boolean _result = (0 != _reply.readInt());
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public String getState() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_getState, _data, _reply, 0);
                    _reply.readException();
                    // The value may be null if the remote side wrote null. Player.getState passes
                    // the string to PlaybackState.valueOf.
                    String _result = _reply.readString();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public Radio getRadio() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_getRadio, _data, _reply, 0);
                    _reply.readException();
                    Radio _result;
                    // Reads the presence flag before CREATOR, matching the order the getRadio case
                    // in onTransact writes; a 0 flag means no station is loaded.
                    if ((0 != _reply.readInt())) {
                        _result = com.telnero.radio.model.Radio.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
