/*
 * Rebuilds a `zzad` from a SafeParcel-encoded `Parcel`. It reads fields until the end position
 * taken from the object header and keeps only field 2, a `Bundle`. Any other field is skipped. If
 * field 2 is absent the bundle stays null, and if it repeats, the last one wins.
 */
package app.tasks2;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.measurement.internal.zzad;

public final class EventParamsCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        Bundle bundle = null;
        int end = SafeParcelReader.validateObjectHeader(parcel);
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            if ((65535 & header) != 2) {
                SafeParcelReader.skipUnknownField(parcel, header);
            } else {
                bundle = SafeParcelReader.createBundle(parcel, header);
            }
        }
        // Throws when reading did not end exactly at the header's end position.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new zzad(bundle);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zzad[i];
    }
}
