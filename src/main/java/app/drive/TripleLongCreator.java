/*
 * Rebuilds a zza from a safe-parcel holding up to three longs under field ids 2, 3 and 4, passed
 * to the constructor in that order.
 */
package app.drive;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.drive.zza;

public final class TripleLongCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        int x = SafeParcelReader.validateObjectHeader(parcel);
        // A long missing from the parcel stays 0.
        long j = 0;
        long j2 = 0;
        long j3 = 0;
        while (parcel.dataPosition() < x) {
            int readInt = parcel.readInt();
            int i = 65535 & readInt;
            if (i != 2) {
                if (i != 3) {
                    if (i != 4) {
                        // Any other id is skipped by its encoded length, which keeps the cursor on
                        // the next header.
                        SafeParcelReader.skipUnknownField(parcel, readInt);
                    } else {
                        j3 = SafeParcelReader.readLong(parcel, readInt);
                    }
                } else {
                    j2 = SafeParcelReader.readLong(parcel, readInt);
                }
            } else {
                j = SafeParcelReader.readLong(parcel, readInt);
            }
        }
        // Throws if the cursor is not exactly at the end offset.
        SafeParcelReader.ensureAtEnd(parcel, x);
        return new zza(j, j2, j3);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int i) {
        return new zza[i];
    }
}
