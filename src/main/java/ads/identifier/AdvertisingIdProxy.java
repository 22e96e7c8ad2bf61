/*
 * Calls a remote advertising-ID service through its binder. Each method builds a request parcel
 * headed by the interface token and sends it under a fixed transaction code. It then reads one
 * value from the reply and recycles the reply.
 */
package ads.identifier;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class AdvertisingIdProxy extends ProxyBase implements AdvertisingIdService {
    public AdvertisingIdProxy(IBinder remote) {
        super(remote, "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
    }

    @Override
    public final boolean isLimitAdTrackingEnabled() throws RemoteException {
        Parcel _data = newRequestParcel();
        // Transaction code 6 takes no arguments. transact already recycles the request parcel, so
        // only the reply is recycled here, after its value is read.
        Parcel _reply = transact(6, _data);
        boolean _result = ParcelUtils.readBoolean(_reply);
        _reply.recycle();
        return _result;
    }

    @Override
    public final String getAdvertisingId() throws RemoteException {
        Parcel _data = newRequestParcel();
        Parcel _reply = transact(1, _data);
        String _result = _reply.readString();
        _reply.recycle();
        return _result;
    }

    @Override
    public final boolean setAdTrackingDisabled(boolean disabled) throws RemoteException {
        Parcel _data = newRequestParcel();
        // The flag is the only argument, written right after the interface token.
        ParcelUtils.writeBoolean(_data, disabled);
        Parcel _reply = transact(2, _data);
        boolean _result = ParcelUtils.readBoolean(_reply);
        _reply.recycle();
        return _result;
    }
}
