// Stand-in for a class of the Google Drive Android API, which no registry serves any more; the app
// carries copies of its parcel creators (app.drive, app.metadata.fields).
// Two numbers of a Drive change.
package com.google.android.gms.drive;

public class zzh {
    public final long first;
    public final long second;

    public zzh(long first, long second) {
        this.first = first;
        this.second = second;
    }
}
