/*
 * Decodes a ParentDriveIdSet from a safe-parcel Parcel. Field id 2 holds a typed list whose
 * elements are each built by zzq.CREATOR, other ids are skipped, and ensureAtEnd checks the end
 * offset.
 */
package app.metadata.fields;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.drive.metadata.internal.ParentDriveIdSet;
import com.google.android.gms.drive.metadata.internal.zzq;

import java.util.ArrayList;

public final class ParentDriveIdSetCreator implements Parcelable.Creator {
   @Override
   public final Object createFromParcel(Parcel parcel) {
      int end = SafeParcelReader.validateObjectHeader(parcel);
      // Stays null when field 2 is missing, and the set is then built from null.
      ArrayList list = null;

      while(parcel.dataPosition() < end) {
         int r = parcel.readInt();
         switch(65535 & r) {
         case 2:
            list = SafeParcelReader.createTypedList(parcel, r, zzq.CREATOR);
            break;
         default:
            SafeParcelReader.skipUnknownField(parcel, r);
         }
      }

      SafeParcelReader.ensureAtEnd(parcel, end);
      return new ParentDriveIdSet(list);
   }

   @Override
   public final Object[] newArray(int size) {
      return new ParentDriveIdSet[size];
   }
}
