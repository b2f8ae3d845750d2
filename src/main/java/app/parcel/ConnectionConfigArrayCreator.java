package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.wearable.ConnectionConfiguration;
import com.google.android.gms.wearable.internal.zzef;

public final class ConnectionConfigArrayCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        ConnectionConfiguration[] configurations = null;
        int number = 0;

        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            switch ((char) header) {
                case '\u0002':
                    number = SafeParcelReader.readInt(parcel, header);
                    break;
                case '\u0003':
                    configurations = (ConnectionConfiguration[]) SafeParcelReader.createTypedArray(parcel, header, ConnectionConfiguration.CREATOR);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }

        SafeParcelReader.ensureAtEnd(parcel, end);

        return new zzef(number, configurations);
    }

    @Override
    public final Object[] newArray(int size) {
        return new zzef[size];
    }
}
