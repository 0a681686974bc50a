/*
 * Checks ExternalCertificateProviderProxy against a local Binder. Signer receives each call
 * synchronously inside the proxy call, reads the arguments in the order the proxy wrote them, and
 * records them. It then replies with the input reversed or with an exception, and the proxy must
 * return the bytes or rethrow the exception.
 */
package com.belnono.ovpn3.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

import com.belnono.ovpn3.api.ExternalCertificateProvider.ExternalCertificateProviderStub.ExternalCertificateProviderProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExternalCertificateProviderTest {

    /* signs by reversing the data, or answers with an exception */
    static class Signer extends Binder {
        int code;
        String alias;
        Bundle extras;
        boolean fail;

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            data.enforceInterface("");
            this.code = code;
            alias = data.readString();
            byte[] bytes = data.createByteArray();
            // Only the extras call is expected to send an int and then a Bundle. The int 1 marks
            // that a Bundle follows, and the reads must keep the proxy's write order or the Parcel
            // misaligns.
            if (code == IBinder.FIRST_CALL_TRANSACTION + 3 && data.readInt() == 1) {
                extras = Bundle.CREATOR.createFromParcel(data);
            }
            if (fail) {
                reply.writeException(new SecurityException("no key"));
                return true;
            }
            reply.writeNoException();
            // The reply order must match what the proxy reads back: the no-exception marker first,
            // then the bytes. Reversing them proves the result came through the binder.
            reply.writeByteArray(new StringBuilder(new String(bytes)).reverse().toString().getBytes());
            return true;
        }
    }

    @Test
    public void proxyMarshalsItsArgumentsAndThrowsTheRemoteException() throws Exception {
        Signer signer = new Signer();
        ExternalCertificateProviderProxy proxy = new ExternalCertificateProviderProxy(signer);
        assertArrayEquals("atad".getBytes(), proxy.signData("key", "data".getBytes()));
        assertEquals(IBinder.FIRST_CALL_TRANSACTION, signer.code);
        assertEquals("key", signer.alias);

        Bundle extras = new Bundle();
        extras.putString("padding", "pss");
        assertArrayEquals("ba".getBytes(), proxy.signWithExtras("other", "ab".getBytes(), extras));
        assertEquals(IBinder.FIRST_CALL_TRANSACTION + 3, signer.code);
        assertEquals("other", signer.alias);
        assertEquals("pss", signer.extras.getString("padding"));

        signer.fail = true;
        // With fail set, the reply carries a SecurityException, and the proxy is expected to
        // rethrow it as that same type.
        assertThrows(SecurityException.class, () -> proxy.signData("key", new byte[0]));
    }
}
