package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.wearable.internal.zzdi;
import com.google.android.gms.wearable.internal.zzgu;

public final class IntDiHolderCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        zzdi payload = null;
        int number = 0;

        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            switch ((char) header) {
                case '\u0002':
                    number = SafeParcelReader.readInt(parcel, header);
                    break;
                case '\u0003':
                    payload = (zzdi) SafeParcelReader.createParcelable(parcel, header, zzdi.CREATOR);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }

        SafeParcelReader.ensureAtEnd(parcel, end);

        return new zzgu(number, payload);
    }

    @Override
    public final Object[] newArray(int size) {
        return new zzgu[size];
    }
}
