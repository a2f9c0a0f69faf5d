// Stand-in for a class of the Google Drive Android API, which no registry serves any more; the app
// carries copies of its parcel creators (app.drive, app.metadata.fields).
// The contents of an open Drive file.
package com.google.android.gms.drive;

public class Contents {
    public final android.os.ParcelFileDescriptor parcelFileDescriptor;
    public final int requestId;
    public final int mode;
    public final DriveId driveId;
    public final boolean validForConflictDetection;
    public final String signature;

    public Contents(android.os.ParcelFileDescriptor parcelFileDescriptor, int requestId, int mode, DriveId driveId, boolean validForConflictDetection, String signature) {
        this.parcelFileDescriptor = parcelFileDescriptor;
        this.requestId = requestId;
        this.mode = mode;
        this.driveId = driveId;
        this.validForConflictDetection = validForConflictDetection;
        this.signature = signature;
    }
}
