/*
 * Per-key cleanup hook on a DataHolder, which FieldRegistry stores under the value of getKey.
 */
package app.metadata.fields;

import com.google.android.gms.common.data.DataHolder;

public abstract interface FieldCleaner {
   public abstract void clean(DataHolder dataHolder);

   public abstract String getKey();
}
