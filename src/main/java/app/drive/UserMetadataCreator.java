/*
 * Rebuilds a UserMetadata from a safe-parcel. Fields 2 to 4 are strings, field 5 is a boolean and
 * field 6 is another string, and each is read into a local. The constructor then receives them in
 * field-id order, so the boolean comes before the last string.
 */
package app.drive;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.drive.UserMetadata;

public final class UserMetadataCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        int x = SafeParcelReader.validateObjectHeader(parcel);
        String str = null;
        String str2 = null;
        String str3 = null;
        String str4 = null;
        boolean z = false;
        while (parcel.dataPosition() < x) {
            int readInt = parcel.readInt();
            // The low 16 bits pick the field, and the full header tells the reader how far to
            // advance.
            int i = 65535 & readInt;
            if (i != 2) {
                if (i != 3) {
                    if (i != 4) {
                        if (i != 5) {
                            if (i != 6) {
                                // Unknown ids are skipped so later fields still parse.
                                SafeParcelReader.skipUnknownField(parcel, readInt);
                            } else {
                                str4 = SafeParcelReader.createString(parcel, readInt);
                            }
                        } else {
                            z = SafeParcelReader.readBoolean(parcel, readInt);
                        }
                    } else {
                        str3 = SafeParcelReader.createString(parcel, readInt);
                    }
                } else {
                    str2 = SafeParcelReader.createString(parcel, readInt);
                }
            } else {
                str = SafeParcelReader.createString(parcel, readInt);
            }
        }
        // Throws if reading did not end exactly at the end offset.
        SafeParcelReader.ensureAtEnd(parcel, x);
        return new UserMetadata(str, str2, str3, z, str4);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int i) {
        return new UserMetadata[i];
    }
}
