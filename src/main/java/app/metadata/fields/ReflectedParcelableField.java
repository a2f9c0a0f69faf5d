/*
 * Base for fields whose value is a single ReflectedParcelable stored under the field's name.
 * readFromBundle is final, so subclasses supply only the name, key collections and int.
 */
package app.metadata.fields;

import android.os.Bundle;

import app.metadata.BaseMetadataField;

import com.google.android.gms.common.internal.ReflectedParcelable;

import java.util.Collection;

public abstract class ReflectedParcelableField<T extends ReflectedParcelable> extends BaseMetadataField {
   public ReflectedParcelableField(String s, Collection<String> collection, Collection<String> collection2, int i) {
      super(s, collection, collection2, i);
   }

   @Override
   public final Object readFromBundle(Bundle bundle) {
      // The cast to T is unchecked at runtime, and a missing key yields null.
      return (T)bundle.getParcelable(this.name);
   }
}
