/*
 * Field for a UserMetadata value whose keys are five dotted names built from the field name;
 * "owner", for example, gives "owner.permissionId" through "owner.emailAddress".
 */
package app.metadata.fields;

import com.google.android.gms.drive.UserMetadata;

import java.util.Arrays;
import java.util.Collections;

public final class UserMetadataField extends ReflectedParcelableField<UserMetadata> {
   public UserMetadataField(String str) {
      super(str, Arrays.asList(new String[]{qualifiedKey(str, "permissionId"), qualifiedKey(str, "displayName"), qualifiedKey(str, "picture"), qualifiedKey(str, "isAuthenticatedUser"), qualifiedKey(str, "emailAddress")}), Collections.emptyList(), 6000000);
   }

   public static String qualifiedKey(String field, String subfield) {

      // The capacity is both lengths plus one for the dot; String.valueOf sizes a null part as
      // "null", which matches what append writes.
      return (new StringBuilder(String.valueOf(field).length() + 1 + String.valueOf(subfield).length())).append(field).append(".").append(subfield).toString();
   }
}
