/*
 * Rebuilds a Contents object from a parcel written in the safe-parcel format. createFromParcel
 * reads field headers until the end offset given by the object header and stores each known field
 * in a local. Once the loop ends it passes those locals to the constructor. newArray only
 * allocates the typed array.
 */
package app.drive;

import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.drive.Contents;
import com.google.android.gms.drive.DriveId;

public final class ContentsCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        int x = SafeParcelReader.validateObjectHeader(parcel);
        ParcelFileDescriptor parcelFileDescriptor = null;
        DriveId driveId = null;
        String str = null;
        int i = 0;
        int i2 = 0;
        boolean z = false;
        // Each header's low 16 bits hold the field id, and the reader uses the whole header to
        // find the field's length. Fields never seen keep the defaults above: null, 0 or false.
        while (parcel.dataPosition() < x) {
            int readInt = parcel.readInt();
            switch (65535 & readInt) {
                case 2:
                    parcelFileDescriptor = (ParcelFileDescriptor) SafeParcelReader.createParcelable(parcel, readInt, ParcelFileDescriptor.CREATOR);
                    break;
                case 3:
                    i = SafeParcelReader.readInt(parcel, readInt);
                    break;
                case 4:
                    i2 = SafeParcelReader.readInt(parcel, readInt);
                    break;
                case 5:
                    driveId = (DriveId) SafeParcelReader.createParcelable(parcel, readInt, DriveId.CREATOR);
                    break;
                case 7:
                    z = SafeParcelReader.readBoolean(parcel, readInt);
                    break;
                case 8:
                    str = SafeParcelReader.createString(parcel, readInt);
                    break;
                default:
                    // Ids not listed here, such as 6, are stepped over so the loop stays aligned
                    // on the next header.
                    SafeParcelReader.skipUnknownField(parcel, readInt);
                    break;
            }
        }
        // Fails when reading did not stop exactly at the end offset.
        SafeParcelReader.ensureAtEnd(parcel, x);
        return new Contents(parcelFileDescriptor, i, i2, driveId, z, str);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int i) {
        return new Contents[i];
    }
}
