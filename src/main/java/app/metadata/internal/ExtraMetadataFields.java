/*
 * Two shared user-valued metadata fields, each built once from its name.
 */
package app.metadata.internal;

import app.metadata.fields.UserMetadataField;

/**
 * The user fields of the metadata.
 */
public final class ExtraMetadataFields {
    public static final UserMetadataField a = new UserMetadataField("lastModifyingUser");
    public static final UserMetadataField b = new UserMetadataField("sharingUser");

    /**
     * The private constructor leaves only the static fields in use.
     */
    private ExtraMetadataFields() {
    }
}
