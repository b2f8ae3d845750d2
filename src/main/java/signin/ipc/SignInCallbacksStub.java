/*
 * Receives incoming calls for the sign-in callbacks interface as a Binder. For codes up to
 * 0xFFFFFF, onTransact checks the interface token; higher system codes go to Binder first. It then
 * reads each known call's parcelables. Only code 8 acts on its data, passing the resolve result to
 * deliverResult on this object as ResultCallbacks. Codes 3, 4, 6, 7 and 9 are acknowledged without
 * further action, and unknown codes return false.
 */
package signin.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.signin.internal.zaa;
import com.google.android.gms.signin.internal.zag;
import com.google.android.gms.signin.internal.zak;

import signin.SignInCallbacks;
import apiclient.ResultCallbacks;

/**
 * Remote stub for the ISignInCallbacks interface of Google Play Services.
 */
public abstract class SignInCallbacksStub extends Binder implements IInterface {
    protected SignInCallbacksStub() {
        // Registers this object as the local implementation for that descriptor, so a same-process
        // queryLocalInterface returns it.
        attachInterface(this, "com.google.android.gms.signin.internal.ISignInCallbacks");
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Codes above 0xFFFFFF are Binder system calls. If Binder does not handle one, the switch
        // below finds no case and returns false.
        if (code > 16777215) {
            if (super.onTransact(code, data, reply, flags)) {
                return true;
            }
        } else {
            data.enforceInterface(getInterfaceDescriptor());
        }
        // The cast requires every concrete subclass to implement SignInCallbacks, and case 8 also
        // requires ResultCallbacks.
        SignInCallbacks callbacks = (SignInCallbacks) this;
        switch (code) {
            default:
                return false;
            // The payloads of these calls are read and ignored.
            case 3:
                ParcelUtils.readParcelable(data, ConnectionResult.CREATOR);
                ParcelUtils.readParcelable(data, zaa.CREATOR);
                break;
            case 4:
                ParcelUtils.readParcelable(data, Status.CREATOR);
                break;
            case 6:
                ParcelUtils.readParcelable(data, Status.CREATOR);
                break;
            case 7:
                ParcelUtils.readParcelable(data, Status.CREATOR);
                ParcelUtils.readParcelable(data, GoogleSignInAccount.CREATOR);
                break;
            case 8:
                zak resolveResult = (zak) ParcelUtils.readParcelable(data, zak.CREATOR);
                ((ResultCallbacks) callbacks).deliverResult(resolveResult);
                break;
            case 9:
                ParcelUtils.readParcelable(data, zag.CREATOR);
                break;
        }
        // Each handled call writes an empty no-exception reply, so the caller's readException
        // succeeds.
        reply.writeNoException();
        return true;
    }
}
