/*
 * Field holding an ArrayList of Strings under its name. The constructor lists the name itself as
 * the sole key and no extra keys, and readFromBundle returns null when the key is absent.
 */
package app.metadata.fields;

import android.os.Bundle;

import app.metadata.CollectionMetadataField;

import java.util.Collections;

public final class StringCollectionField extends CollectionMetadataField {
   public StringCollectionField(String str) {
      super(str, Collections.singleton(str), Collections.emptySet(), 4300000);
   }

   @Override
   public final Object readFromBundle(Bundle bundle) {
      return bundle.getStringArrayList(this.name);
   }
}
