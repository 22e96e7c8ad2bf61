/*
 * Shared binder plumbing for the proxies. newRequestParcel starts a request with the interface
 * token. transact sends the request, recycles it in every case, and returns the reply, which the
 * caller must recycle.
 */
package ads.identifier;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class ProxyBase implements IInterface {
    public final IBinder binder;
    public final String descriptor = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";

    public final Parcel transact(int _id, Parcel _data) throws RemoteException {
        Parcel _reply = Parcel.obtain();
        try {
            this.binder.transact(_id, _data, _reply, 0);
            // readException rethrows an exception the remote side wrote into the reply, so
            // failures reach the caller instead of being read as data.
            _reply.readException();
            return _reply;
        } catch (RuntimeException | RemoteException _ex) {
            // The reply is recycled here only on failure, since it is not returned.
            _reply.recycle();
            throw _ex;
        } finally {
            _data.recycle();
        }
    }

    public final Parcel newRequestParcel() {
        Parcel _parcel = Parcel.obtain();
        _parcel.writeInterfaceToken(this.descriptor);
        return _parcel;
    }

    @Override
    public final IBinder asBinder() {
        return this.binder;
    }

    public ProxyBase(IBinder binder, String descriptor) {
        this.binder = binder;
    }
}
