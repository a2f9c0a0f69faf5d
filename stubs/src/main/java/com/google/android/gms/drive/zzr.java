// Stand-in for a class of the Google Drive Android API, which no registry serves any more; the app
// carries copies of its parcel creators (app.drive, app.metadata.fields).
// A Drive file's entry in a listing.
package com.google.android.gms.drive;

public class zzr {
    public final String name;
    public final int type;
    public final String mimeType;
    public final String title;
    public final int flags;
    public final boolean shared;

    public zzr(String name, int type, String mimeType, String title, int flags, boolean shared) {
        this.name = name;
        this.type = type;
        this.mimeType = mimeType;
        this.title = title;
        this.flags = flags;
        this.shared = shared;
    }
}
