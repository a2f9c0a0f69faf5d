/*
 * Declares one static field object per file metadata property, each created once when the class is
 * initialised and shared by every caller. Most are primitive fields built from a name, the number
 * 4300000 and a last argument of 0 or 2; the others are long and string-collection fields built
 * from a name only, and a parents field built with no arguments.
 */
package app.metadata.internal;

import app.metadata.fields.LongMetadataField;
import app.metadata.fields.ParentsField;
import app.metadata.fields.PrimitiveMetadataField;
import app.metadata.fields.StringCollectionField;

/**
 * The file fields of the metadata, in alphabetical order of their names: strings, numbers, flags,
 * string lists and the parents.
 */
public final class MetadataFields {
    /**
     * The member letters follow the order of the names, a through z and then A through Q, so a
     * field's letter shows where its name sorts.
     */
    public static final PrimitiveMetadataField a = new PrimitiveMetadataField("alternateLink", 4300000, 2);
    /**
     * canComment is the first field given 0 as its last argument; the others given 0 are the has-
     * and is- names, starred, trashed and writersCanShare, and every other primitive field given a
     * last argument takes 2.
     */
    public static final PrimitiveMetadataField b = new PrimitiveMetadataField("canComment", 4300000, 0);
    public static final PrimitiveMetadataField c = new PrimitiveMetadataField("description", 4300000, 2);
    public static final PrimitiveMetadataField d = new PrimitiveMetadataField("embedLink", 4300000, 2);
    public static final PrimitiveMetadataField e = new PrimitiveMetadataField("etag", 4300000, 2);
    public static final PrimitiveMetadataField f = new PrimitiveMetadataField("fileExtension", 4300000, 2);
    /**
     * fileSize, like quotaBytesUsed and version, is a long field built from its name alone,
     * without the 4300000 that the primitive fields pass.
     */
    public static final LongMetadataField g = new LongMetadataField("fileSize");
    /**
     * folderColorRgb is the one primitive field built from its name alone, with neither 4300000
     * nor a last argument.
     */
    public static final PrimitiveMetadataField h = new PrimitiveMetadataField("folderColorRgb");
    public static final PrimitiveMetadataField i = new PrimitiveMetadataField("hasThumbnail", 4300000, 0);
    public static final PrimitiveMetadataField j = new PrimitiveMetadataField("headRevisionId", 4300000, 2);
    public static final PrimitiveMetadataField k = new PrimitiveMetadataField("indexableText", 4300000, 2);
    public static final PrimitiveMetadataField l = new PrimitiveMetadataField("isAppData", 4300000, 0);
    public static final PrimitiveMetadataField m = new PrimitiveMetadataField("isCopyable", 4300000, 0);
    public static final PrimitiveMetadataField n = new PrimitiveMetadataField("isEditable", 4300000, 0);
    public static final PrimitiveMetadataField o = new PrimitiveMetadataField("isExplicitlyTrashed", 4300000, 0);
    public static final PrimitiveMetadataField p = new PrimitiveMetadataField("isGooglePhotosFolder", 4300000, 0);
    public static final PrimitiveMetadataField q = new PrimitiveMetadataField("isGooglePhotosRootFolder", 4300000, 0);
    public static final PrimitiveMetadataField r = new PrimitiveMetadataField("isLocalContentUpToDate", 4300000, 0);
    public static final PrimitiveMetadataField s = new PrimitiveMetadataField("isOpenable", 4300000, 0);
    public static final PrimitiveMetadataField t = new PrimitiveMetadataField("isPinnable", 4300000, 0);
    public static final PrimitiveMetadataField u = new PrimitiveMetadataField("isPinned", 4300000, 0);
    public static final PrimitiveMetadataField v = new PrimitiveMetadataField("isRestricted", 4300000, 0);
    public static final PrimitiveMetadataField w = new PrimitiveMetadataField("isShared", 4300000, 0);
    public static final PrimitiveMetadataField x = new PrimitiveMetadataField("isTrashable", 4300000, 0);
    public static final PrimitiveMetadataField y = new PrimitiveMetadataField("isViewed", 4300000, 0);
    public static final PrimitiveMetadataField z = new PrimitiveMetadataField("kind", 4300000, 2);
    public static final PrimitiveMetadataField A = new PrimitiveMetadataField("md5Checksum", 4300000, 2);
    public static final PrimitiveMetadataField B = new PrimitiveMetadataField("mimeType", 4300000, 2);
    public static final PrimitiveMetadataField C = new PrimitiveMetadataField("originalFilename", 4300000, 2);
    /**
     * ownerNames and spaces are the two string-collection fields, each built from its name alone.
     */
    public static final StringCollectionField D = new StringCollectionField("ownerNames");
    /**
     * The parents field is built with no arguments, yet it keeps its place between ownerNames and
     * quotaBytesUsed in the letter order.
     */
    public static final ParentsField E = new ParentsField();
    public static final LongMetadataField F = new LongMetadataField("quotaBytesUsed");
    public static final PrimitiveMetadataField G = new PrimitiveMetadataField("resourceId", 4300000, 2);
    public static final PrimitiveMetadataField H = new PrimitiveMetadataField("role", 4300000, 2);
    public static final StringCollectionField I = new StringCollectionField("spaces");
    public static final PrimitiveMetadataField J = new PrimitiveMetadataField("starred", 4300000, 0);
    public static final PrimitiveMetadataField K = new PrimitiveMetadataField("title", 4300000, 2);
    public static final PrimitiveMetadataField L = new PrimitiveMetadataField("trashed", 4300000, 0);
    public static final PrimitiveMetadataField M = new PrimitiveMetadataField("uniqueIdentifier", 4300000, 2);
    public static final LongMetadataField N = new LongMetadataField("version");
    public static final PrimitiveMetadataField O = new PrimitiveMetadataField("webContentLink", 4300000, 2);
    public static final PrimitiveMetadataField P = new PrimitiveMetadataField("webViewLink", 4300000, 2);
    public static final PrimitiveMetadataField Q = new PrimitiveMetadataField("writersCanShare", 4300000, 0);

    /**
     * The private constructor means the class is only used through its static fields.
     */
    private MetadataFields() {
    }
}
