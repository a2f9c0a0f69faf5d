/*
 * The "parents" metadata field. It reads parent DriveIds stored as a parcelable ArrayList and
 * returns them as a HashSet, so duplicates collapse and order is lost.
 */
package app.metadata.fields;

import android.os.Bundle;

import com.google.android.gms.drive.DriveId;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;

public final class ParentsField extends ParcelableCollectionField<DriveId> {
   public static final FieldCleaner cleaner = new ParentsExtraHolderCleaner();

   public ParentsField() {
      // The key set is empty and three extra keys are listed, including "parentsExtraHolder", the
      // key ParentsExtraHolderCleaner handles.
      super("parents", Collections.emptySet(), Arrays.asList(new String[]{"parentsExtra", "dbInstanceId", "parentsExtraHolder"}), 4100000);
   }

   @Override
   public final Object readFromBundle(Bundle bundle) {
      ArrayList<DriveId> t = bundle.getParcelableArrayList(this.name);
      // A missing key gives null rather than an empty set.
      return t == null ? null : new HashSet(t);
   }

   @Override
   public final Collection<DriveId> readParcelables(Bundle bundle) {
      ArrayList<DriveId> t = bundle.getParcelableArrayList(this.name);
      if (t == null) return null;
      return new HashSet(t);
   }
}
