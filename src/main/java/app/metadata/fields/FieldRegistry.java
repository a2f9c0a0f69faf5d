/*
 * Builds two process-wide lookup tables once, at class initialization: metadata fields keyed by
 * name, and cleaners keyed by their own key. The static block registers each listed field constant
 * and then two cleaners. Both register methods reject duplicates, so a repeated name or key throws
 * and stops class initialization. The maps are public, mutable HashMaps and have no
 * synchronization.
 */
package app.metadata.fields;

import app.metadata.BaseMetadataField;
import app.metadata.MetadataField;
import app.metadata.internal.CleanableField;
import app.metadata.internal.ExtraMetadataFields;
import app.metadata.internal.MetadataFields;
import app.metadata.internal.MoreMetadataFields;

import java.util.HashMap;
import java.util.Map;

public final class FieldRegistry {
   /**
    * Cleaners indexed by FieldCleaner.getKey(); for ParentsField.cleaner that key is
    * "parentsExtraHolder".
    */
   public static final Map<String, FieldCleaner> cleanersByKey = new HashMap();
   /**
    * Fields indexed by BaseMetadataField.name; each registered field must be a BaseMetadataField,
    * because registerField casts to it.
    */
   public static final Map<String, MetadataField<?>> fieldsByName = new HashMap();

   static {
      // An exception thrown in this block surfaces as ExceptionInInitializerError and leaves the
      // class unusable; among entries that share a name, the later one is the one that fails.
      registerField(MetadataFields.a);
      registerField(MetadataFields.G);
      registerField(MetadataFields.x);
      registerField(MetadataFields.E);
      registerField(MetadataFields.H);
      registerField(MetadataFields.n);
      registerField(MetadataFields.m);
      registerField(MetadataFields.o);
      registerField(MetadataFields.p);
      registerField(MetadataFields.q);
      registerField(MetadataFields.k);
      registerField(MetadataFields.s);
      registerField(MetadataFields.t);
      registerField(MetadataFields.u);
      registerField(MetadataFields.C);
      registerField(MetadataFields.b);
      registerField(MetadataFields.z);
      registerField(MetadataFields.d);
      registerField(MetadataFields.l);
      registerField(MetadataFields.e);
      registerField(MetadataFields.f);
      registerField(MetadataFields.g);
      registerField(MetadataFields.h);
      registerField(MetadataFields.w);
      registerField(MetadataFields.r);
      registerField(MetadataFields.y);
      registerField(MetadataFields.A);
      registerField(MetadataFields.B);
      registerField(MetadataFields.D);
      registerField(MetadataFields.I);
      registerField(MetadataFields.J);
      registerField(MetadataFields.j);
      registerField(MetadataFields.i);
      registerField(MetadataFields.F);
      registerField(MetadataFields.v);
      registerField(MetadataFields.c);
      registerField(MetadataFields.K);
      registerField(MetadataFields.L);
      registerField(MetadataFields.M);
      registerField(MetadataFields.N);
      registerField(MetadataFields.O);
      registerField(MetadataFields.P);
      registerField(MetadataFields.Q);
      registerField(MoreMetadataFields.a);
      registerField(MoreMetadataFields.c);
      registerField(MoreMetadataFields.d);
      registerField(MoreMetadataFields.e);
      registerField(MoreMetadataFields.b);
      registerField(MoreMetadataFields.f);
      registerField(ExtraMetadataFields.a);
      registerField(ExtraMetadataFields.b);
      registerCleaner(ParentsField.cleaner);
      registerCleaner(CleanableField.cleaner);
   }

   public static void registerCleaner(FieldCleaner cleaner) {
      // put has already replaced the old entry when it returns non-null, so on a duplicate the new
      // cleaner is stored before the exception is thrown.
      if (cleanersByKey.put(cleaner.getKey(), cleaner) != null) {
         String key = cleaner.getKey();
         // The capacity is the key length plus 46, the length of the fixed text, so the builder
         // never grows; a null key prints as "null".
         throw new IllegalStateException((new StringBuilder(String.valueOf(key).length() + 46)).append("A cleaner for key ").append(key).append(" has already been registered").toString());
      }
   }

   public static void registerField(MetadataField<?> field) {
      Map fields = fieldsByName;
      String fieldName = ((BaseMetadataField)field).name;
      // The check runs before put, so unlike registerCleaner a duplicate leaves the first field in
      // place.
      if (fields.containsKey(fieldName)) {
         String valueOf = String.valueOf(((BaseMetadataField)field).name);
         throw new IllegalArgumentException(valueOf.length() != 0 ? "Duplicate field name registered: ".concat(valueOf) : new String("Duplicate field name registered: "));
      } else {
         fieldsByName.put(((BaseMetadataField)field).name, field);
      }
   }
}
