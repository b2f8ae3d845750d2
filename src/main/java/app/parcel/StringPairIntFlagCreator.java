package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.wearable.internal.zzgm;

public final class StringPairIntFlagCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int number = 0;
        boolean flag = false;
        String secondText = null;
        String firstText = null;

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
                    number = SafeParcelReader.readInt(parcel, header);
                    break;
                case '\u0005':
                    flag = SafeParcelReader.readBoolean(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
            }
        }

        SafeParcelReader.ensureAtEnd(parcel, end);

        return new zzgm(firstText, secondText, number, flag);
    }

    @Override
    public final Object[] newArray(int size) {
        return new zzgm[size];
    }
}
