/*
 * Server-side base for a binder interface. The constructor registers this object under its
 * descriptor, and onTransact checks the interface token on call codes before passing unhandled
 * codes to dispatch, which subclasses override.
 */
package ipc.binder;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class RemoteServiceStub extends Binder implements IInterface {

    protected RemoteServiceStub(String descriptor) {
        attachInterface(this, descriptor);
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    protected boolean dispatch(int code, Parcel data, Parcel reply) throws RemoteException {
        return false;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        // Codes up to LAST_CALL_TRANSACTION must carry the matching descriptor, and higher system
        // codes get Binder's default handling first. A false result from dispatch marks the code
        // as unknown.
        if (code <= LAST_CALL_TRANSACTION) {
            data.enforceInterface(getInterfaceDescriptor());
        } else if (super.onTransact(code, data, reply, flags)) {
            return true;
        }
        return dispatch(code, data, reply);
    }
}
