// Stand-in for a class of the Google Drive Android API, which no registry serves any more; the app
// carries copies of its parcel creators (app.drive, app.metadata.fields).
// A space of Drive files, by name.
package com.google.android.gms.drive;

public class DriveSpace {
    public final String name;

    public DriveSpace(String name) {
        this.name = name;
    }
}
