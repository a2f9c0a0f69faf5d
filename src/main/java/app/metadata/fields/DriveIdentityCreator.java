/*
 * Decodes a zzq from a safe-parcel Parcel, reading a String, a long and an int under field ids 2,
 * 3 and 4. Unknown ids are skipped and ensureAtEnd checks the end offset before the constructor
 * runs.
 */
package app.metadata.fields;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.drive.metadata.internal.zzq;

public final class DriveIdentityCreator implements Parcelable.Creator {
   @Override
   public final Object createFromParcel(Parcel parcel) {
      int end = SafeParcelReader.validateObjectHeader(parcel);
      String string = null;
      // Defaults apply when a field is absent: null, 0 and -1. A parcel holding only field 2, for
      // example, yields zzq(string, 0, -1).
      long longValue = 0L;
      int n = -1;

      while(parcel.dataPosition() < end) {
         int r = parcel.readInt();
         switch(65535 & r) {
         case 2:
            string = SafeParcelReader.createString(parcel, r);
            break;
         case 3:
            longValue = SafeParcelReader.readLong(parcel, r);
            break;
         case 4:
            n = SafeParcelReader.readInt(parcel, r);
            break;
         default:
            SafeParcelReader.skipUnknownField(parcel, r);
         }
      }

      SafeParcelReader.ensureAtEnd(parcel, end);
      return new zzq(string, longValue, n);
   }

   @Override
   public final Object[] newArray(int size) {
      return new zzq[size];
   }
}
