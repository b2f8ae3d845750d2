package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.wearable.internal.zzgq;

public final class StringLongCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String firstText = null;
        String secondText = null;
        long longValue = 0L;

        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();

            switch ((char) header) {
                case '\u0002':
                    firstText = SafeParcelReader.createString(parcel, header);
                    break;
                case '\u0003':
                    secondText = SafeParcelReader.createString(parcel, header);
                    break;
                case '\u0004':
                    longValue = SafeParcelReader.readLong(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }

        SafeParcelReader.ensureAtEnd(parcel, end);

        return new zzgq(firstText, secondText, longValue);
    }

    @Override
    public final Object[] newArray(int size) {
        return new zzgq[size];
    }
}
