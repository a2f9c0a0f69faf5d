/*
 * Rebuilds a DriveSpace from a safe-parcel whose only read field, id 2, is a string, and skips any
 * other field.
 */
package app.drive;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.drive.DriveSpace;

public final class DriveSpaceCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        int x = SafeParcelReader.validateObjectHeader(parcel);
        // Stays null when field 2 is absent, and a repeated field 2 overwrites the earlier value.
        String str = null;
        while (parcel.dataPosition() < x) {
            int readInt = parcel.readInt();
            if ((65535 & readInt) != 2) {
                SafeParcelReader.skipUnknownField(parcel, readInt);
            } else {
                str = SafeParcelReader.createString(parcel, readInt);
            }
        }
        // Throws if the fields did not end exactly at the offset from the header.
        SafeParcelReader.ensureAtEnd(parcel, x);
        return new DriveSpace(str);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int i) {
        return new DriveSpace[i];
    }
}
