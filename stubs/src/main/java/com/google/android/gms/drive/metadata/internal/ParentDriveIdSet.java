// Stand-in for a class of the Google Drive Android API, which no registry serves any more; the app
// carries copies of its parcel creators (app.drive, app.metadata.fields).
// The identities of a file's parent folders.
package com.google.android.gms.drive.metadata.internal;

import java.util.List;

public class ParentDriveIdSet {
    public final List<zzq> parents;

    public ParentDriveIdSet(List<zzq> parents) {
        this.parents = parents;
    }
}
