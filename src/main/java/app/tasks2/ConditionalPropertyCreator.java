/*
 * Rebuilds a `zzag` from a SafeParcel-encoded `Parcel`. It validates the object header to find the
 * end position, then reads one field header at a time until it reaches that end. Field 2 is the
 * name, 3 is a `zzad` read through its `CREATOR`, 4 is the source and 5 is the time; other ids are
 * skipped. Absent fields stay null or 0, and a repeated field keeps its last value.
 */
package app.tasks2;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.measurement.internal.zzad;
import com.google.android.gms.measurement.internal.zzag;

public final class ConditionalPropertyCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        String source = null;
        String name = null;
        int end = SafeParcelReader.validateObjectHeader(parcel);
        long time = 0;
        zzad params = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The field id is the low 16 bits of the header, so a header whose low half is 5 sets
            // the time whatever its high bits hold.
            switch (65535 & header) {
                case 2:
                    name = SafeParcelReader.createString(parcel, header);
                    break;
                case 3:
                    params = SafeParcelReader.createParcelable(parcel, header, zzad.CREATOR);
                    break;
                case 4:
                    source = SafeParcelReader.createString(parcel, header);
                    break;
                case 5:
                    time = SafeParcelReader.readLong(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Throws when reading did not finish exactly at the end position given by the header.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new zzag(name, params, source, time);
    }

    @Override
    public final Object[] newArray(int i) {
        // Array factory required by `Parcelable.Creator`, sized to the requested length.
        return new zzag[i];
    }
}
