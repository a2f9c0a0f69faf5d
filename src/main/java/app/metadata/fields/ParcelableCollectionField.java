/*
 * Collection field whose value is an ArrayList of Parcelables stored under the field's name.
 * readFromBundle delegates to readParcelables, so a subclass can change both by overriding the
 * latter.
 */
package app.metadata.fields;

import android.os.Bundle;
import android.os.Parcelable;

import app.metadata.CollectionMetadataField;

import java.util.Collection;

public class ParcelableCollectionField<T extends Parcelable> extends CollectionMetadataField {
   public ParcelableCollectionField(String s, Collection<String> collection, Collection<String> collection2, int i) {
      super(s, collection, collection2, i);
   }

   public Collection<T> readParcelables(Bundle bundle) {
      // Returns null when the key is absent; the stored list is returned without any check against
      // T.
      return bundle.getParcelableArrayList(this.name);
   }

   @Override
   public Object readFromBundle(Bundle bundle) {
      return this.readParcelables(bundle);
   }
}
