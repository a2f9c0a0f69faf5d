/*
 * Decodes a MetadataBundle from a safe-parcel Parcel. The Bundle stored under field id 2 is read
 * with createBundle, every other id is skipped, and ensureAtEnd confirms that the reader stopped
 * at the declared end. A missing field 2 leaves the Bundle null.
 */
package app.metadata.fields;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.drive.metadata.internal.MetadataBundle;

public final class MetadataBundleCreator implements Parcelable.Creator {
   @Override
   public final Object createFromParcel(Parcel parcel) {
      int end = SafeParcelReader.validateObjectHeader(parcel);
      Bundle bundle = null;

      while(parcel.dataPosition() < end) {
         int r = parcel.readInt();
         switch(65535 & r) {
         case 2:
            bundle = SafeParcelReader.createBundle(parcel, r);
            break;
         default:
            SafeParcelReader.skipUnknownField(parcel, r);
         }
      }

      SafeParcelReader.ensureAtEnd(parcel, end);
      return new MetadataBundle(bundle);
   }

   @Override
   public final Object[] newArray(int size) {
      return new MetadataBundle[size];
   }
}
