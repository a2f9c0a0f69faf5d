// Stand-in for a class of the Google Drive Android API, which no registry serves any more; the app
// carries copies of its parcel creators (app.drive, app.metadata.fields).
// A file's identity: resource id, database id and resource type.
package com.google.android.gms.drive.metadata.internal;

import android.os.Parcelable;

import com.google.android.gms.drive.AppCreators;

public class zzq {
    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator<zzq> CREATOR = (Parcelable.Creator<zzq>) AppCreators.get("app.metadata.fields.DriveIdentityCreator");

    public final String resourceId;
    public final long sqlId;
    public final int resourceType;

    public zzq(String resourceId, long sqlId, int resourceType) {
        this.resourceId = resourceId;
        this.sqlId = sqlId;
        this.resourceType = resourceType;
    }
}
