package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.wearable.internal.zzdy;

public final class TripleFlagCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int number = 0;
        boolean firstFlag = false;
        boolean secondFlag = false;

        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            switch ((char) header) {
                case '\u0002':
                    number = SafeParcelReader.readInt(parcel, header);
                    break;
                case '\u0003':
                    firstFlag = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case '\u0004':
                    secondFlag = SafeParcelReader.readBoolean(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }

        SafeParcelReader.ensureAtEnd(parcel, end);

        return new zzdy(number, firstFlag, secondFlag);
    }

    @Override
    public final Object[] newArray(int size) {
        return new zzdy[size];
    }
}
