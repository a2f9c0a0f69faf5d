/*
 * Rebuilds a DriveId from a safe-parcel in which field 2 is a string, fields 3 and 4 are longs and
 * field 5 is an int. Each is read into a local and passed to the constructor once the end offset
 * is reached.
 */
package app.drive;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.drive.DriveId;

public final class DriveIdCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        int x = SafeParcelReader.validateObjectHeader(parcel);
        String str = null;
        long j = 0;
        long j2 = 0;
        // Unlike the other defaults, a missing field 5 yields -1 rather than 0.
        int i = -1;
        while (parcel.dataPosition() < x) {
            int readInt = parcel.readInt();
            int i2 = 65535 & readInt;
            if (i2 != 2) {
                if (i2 != 3) {
                    if (i2 != 4) {
                        if (i2 != 5) {
                            // Unknown ids are skipped by their encoded length so the next header
                            // is read in place.
                            SafeParcelReader.skipUnknownField(parcel, readInt);
                        } else {
                            i = SafeParcelReader.readInt(parcel, readInt);
                        }
                    } else {
                        j2 = SafeParcelReader.readLong(parcel, readInt);
                    }
                } else {
                    j = SafeParcelReader.readLong(parcel, readInt);
                }
            } else {
                str = SafeParcelReader.createString(parcel, readInt);
            }
        }
        // Fails if the cursor did not land exactly on the end offset.
        SafeParcelReader.ensureAtEnd(parcel, x);
        return new DriveId(str, j, j2, i);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int i) {
        return new DriveId[i];
    }
}
