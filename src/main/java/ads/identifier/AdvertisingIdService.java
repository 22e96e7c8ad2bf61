/*
 * Contract of the remote advertising-ID service: reading the identifier, reading the
 * limit-ad-tracking flag, and setting it.
 */
package ads.identifier;

import android.os.IInterface;
import android.os.RemoteException;

public interface AdvertisingIdService extends IInterface {
    String getAdvertisingId() throws RemoteException;

    boolean isLimitAdTrackingEnabled() throws RemoteException;

    boolean setAdTrackingDisabled(boolean disabled) throws RemoteException;
}
