// Stand-in for a class of the Google Drive Android API, which no registry serves any more; the app
// carries copies of its parcel creators (app.drive, app.metadata.fields).
// A change sequence of three numbers.
package com.google.android.gms.drive;

public class zza {
    public final long first;
    public final long second;
    public final long third;

    public zza(long first, long second, long third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
