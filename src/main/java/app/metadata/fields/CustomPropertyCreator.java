/*
 * Decodes a safe-parcel Parcel into a zzc built from a CustomPropertyKey and a String. The loop
 * reads field id 2 as a nested parcelable through CustomPropertyKey.CREATOR and id 3 as a string,
 * skips any other id, and ensureAtEnd confirms that the whole declared length was consumed before
 * construction.
 */
package app.metadata.fields;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.drive.metadata.CustomPropertyKey;
import com.google.android.gms.drive.metadata.internal.zzc;

public final class CustomPropertyCreator implements Parcelable.Creator {
   @Override
   public final Object createFromParcel(Parcel parcel) {
      int end = SafeParcelReader.validateObjectHeader(parcel);
      // Both values stay null when their field is missing; if an id repeats, the last occurrence
      // wins.
      CustomPropertyKey customPropertyKey = null;
      String string = null;

      while(parcel.dataPosition() < end) {
         int r = parcel.readInt();
         switch(65535 & r) {
         case 2:
            customPropertyKey = SafeParcelReader.createParcelable(parcel, r, CustomPropertyKey.CREATOR);
            break;
         case 3:
            string = SafeParcelReader.createString(parcel, r);
            break;
         default:
            SafeParcelReader.skipUnknownField(parcel, r);
         }
      }

      SafeParcelReader.ensureAtEnd(parcel, end);
      return new zzc(customPropertyKey, string);
   }

   @Override
   public final Object[] newArray(int size) {
      return new zzc[size];
   }
}
