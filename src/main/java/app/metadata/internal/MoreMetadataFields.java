/*
 * Declares six shared long-valued fields, each created once at class initialisation from its name
 * and the number 4100000, which differs from the 4300000 that the file fields pass.
 */
package app.metadata.internal;

import app.metadata.fields.LongMetadataField;

/**
 * The date fields of the metadata, kept as epoch milliseconds.
 */
public final class MoreMetadataFields {
    public static final LongMetadataField a = new LongMetadataField("created", 4100000);
    public static final LongMetadataField b = new LongMetadataField("lastViewedByMe", 4100000);
    public static final LongMetadataField c = new LongMetadataField("modified", 4100000);
    public static final LongMetadataField d = new LongMetadataField("modifiedByMe", 4100000);
    public static final LongMetadataField e = new LongMetadataField("sharedWithMe", 4100000);
    public static final LongMetadataField f = new LongMetadataField("markedViewedByMe", 4100000);

    /**
     * The private constructor means no instance is made outside the class.
     */
    private MoreMetadataFields() {
    }
}
