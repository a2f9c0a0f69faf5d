/*
 * Rebuilds an AppVisibleCustomProperties object from a safe-parcel encoded Parcel.
 * createFromParcel reads the object header to learn where the object ends, walks the field headers
 * up to that offset, keeps the typed list found under field id 2 and skips every other id, then
 * checks that reading stopped exactly at the end before building the result.
 */
package app.metadata.fields;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.drive.metadata.internal.AppVisibleCustomProperties;
import com.google.android.gms.drive.metadata.internal.zzc;

import java.util.ArrayList;

public final class AppVisibleCustomPropertiesCreator implements Parcelable.Creator {
   @Override
   public final Object createFromParcel(Parcel parcel) {
      int end = SafeParcelReader.validateObjectHeader(parcel);
      // Stays null when field 2 is absent, and the constructor then receives null.
      ArrayList list = null;

      while(parcel.dataPosition() < end) {
         int r = parcel.readInt();
         // The field id sits in the low 16 bits of the header int; the whole header goes to the
         // reader, which uses it to find the field's length.
         switch(65535 & r) {
         case 2:
            list = SafeParcelReader.createTypedList(parcel, r, zzc.CREATOR);
            break;
         default:
            SafeParcelReader.skipUnknownField(parcel, r);
         }
      }

      SafeParcelReader.ensureAtEnd(parcel, end);
      return new AppVisibleCustomProperties(list);
   }

   @Override
   public final Object[] newArray(int size) {
      return new AppVisibleCustomProperties[size];
   }
}
