/*
 * Cleaner registered under "parentsExtraHolder" that closes a DataHolder nested in another
 * holder's metadata Bundle and then removes it from that Bundle.
 */
package app.metadata.fields;

import android.os.Bundle;

import com.google.android.gms.common.data.DataHolder;

public final class ParentsExtraHolderCleaner implements FieldCleaner {
   @Override
   public final void clean(DataHolder dataHolder) {
      Bundle bundle = dataHolder.getMetadata();
      if (bundle != null) {
         // Locking the outer holder makes the get, close and remove steps one unit for other code
         // that locks the same holder, so two concurrent cleans cannot both close the nested
         // holder.
         synchronized (dataHolder) {
            // Close and drop the nested holder kept in the metadata bundle
            DataHolder extraHolder = (DataHolder) bundle.getParcelable("parentsExtraHolder");
            if (extraHolder != null) {
               extraHolder.close();
               // Removing the entry after closing means a later clean finds null and does nothing.
               bundle.remove("parentsExtraHolder");
            }
         }
      }
   }

   @Override
   public final String getKey() {
      return "parentsExtraHolder";
   }
}
