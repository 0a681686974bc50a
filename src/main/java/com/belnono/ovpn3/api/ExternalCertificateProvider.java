/*
 * Defines a Binder IPC contract for asking another process to sign data under a named key alias,
 * with or without an extra Bundle. The proxy marshals each call into a Parcel in a fixed order:
 * interface token, alias, byte array, and for the extras variant a presence flag followed by the
 * Bundle. It sends the Parcel with transact, lets readException rethrow any exception reported in
 * the reply, and returns the reply's byte array. The stub holds the descriptor string, and the
 * proxy wraps an IBinder supplied by its caller.
 */
package com.belnono.ovpn3.api;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import zip.helpers.ZipHelper;

public interface ExternalCertificateProvider extends IInterface {
    public byte[] signData(String alias, byte[] data) throws RemoteException;

    public byte[] signWithExtras(String alias, byte[] data, Bundle extras) throws RemoteException;

    public static abstract class ExternalCertificateProviderStub extends Binder implements ExternalCertificateProvider {
        public static final String DESCRIPTOR = ZipHelper.xorDecode("",
            "");

        public static class ExternalCertificateProviderProxy implements ExternalCertificateProvider {

            public IBinder remote;

            public ExternalCertificateProviderProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public byte[] signData(String alias, byte[] data) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                byte[] _result;
                try {
                    _data.writeInterfaceToken(ZipHelper.xorDecode("",
                            ""));
                    _data.writeString(alias);
                    _data.writeByteArray(data);
                    // FIRST_CALL_TRANSACTION is the code that selects signData, so the receiving
                    // side must dispatch on this same number.
                    remote.transact(IBinder.FIRST_CALL_TRANSACTION, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.createByteArray();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public byte[] signWithExtras(String alias, byte[] data, Bundle bundle) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                byte[] _result;
                try {
                    _data.writeInterfaceToken(ZipHelper.xorDecode("",
                            ""));
                    _data.writeString(alias);
                    _data.writeByteArray(data);
                    // A 1 followed by the Bundle, or a lone 0, lets the receiver read the flag
                    // first and know whether a Bundle follows.
                    if ((bundle != null)) {
                        _data.writeInt(1);
                        bundle.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // FIRST_CALL_TRANSACTION + 3 selects signWithExtras, and this offset must
                    // match the numbering used by the remote side.
                    remote.transact(IBinder.FIRST_CALL_TRANSACTION + 3, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.createByteArray();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }
}
