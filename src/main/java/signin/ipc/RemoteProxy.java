/*
 * Base class for client-side Binder proxies. A subclass gets a request parcel stamped with the
 * interface descriptor, writes its arguments, then passes the parcel to one of three send methods,
 * which use the fixed transaction codes 2, 12 and 1. Each send method recycles the request parcel.
 * transactAndRead returns its reply for the caller to read and recycle, while transactForVoid
 * recycles its own reply.
 */
package signin.ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

@SuppressWarnings({"UnusedDeclaration", "unused", "NullableProblems"})
public abstract class RemoteProxy implements IInterface {
    private final String descriptor;
    private final IBinder binder;

    protected RemoteProxy(IBinder remote, String interfaceDescriptor) {
        binder = remote;
        descriptor = interfaceDescriptor;
    }

    @Override
    public final IBinder asBinder() {
        return binder;
    }

    protected final Parcel newRequestParcel() {
        Parcel obtain = Parcel.obtain();
        obtain.writeInterfaceToken(descriptor);
        return obtain;
    }

    protected final Parcel transactAndRead(Parcel parcel) throws RemoteException {
        Parcel obtain = Parcel.obtain();
        try {
            binder.transact(2, parcel, obtain, 0);
            // readException rethrows any exception that the remote side wrote into the reply,
            // before the caller reads the result.
            obtain.readException();
            return obtain;
        } catch (RuntimeException e) {
            obtain.recycle();
            throw e;
        } finally {
            parcel.recycle();
        }
    }

    protected final void transactForVoid(Parcel parcel) throws RemoteException {
        Parcel obtain = Parcel.obtain();
        try {
            binder.transact(12, parcel, obtain, 0);
            obtain.readException();
        } finally {
            parcel.recycle();
            obtain.recycle();
        }
    }

    // One-way call: no reply parcel, and the call does not wait for the remote side.
    protected final void transactOneWay(Parcel parcel) {
        try {
            try {
                binder.transact(1, parcel, null, IBinder.FLAG_ONEWAY);
            } finally {
                parcel.recycle();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
