// Stand-in for a class of the Google Drive Android API, which no registry serves any more; the app
// carries copies of its parcel creators (app.drive, app.metadata.fields).
// A Drive file or folder: resource id, two database ids and the resource type.
package com.google.android.gms.drive;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public class DriveId implements Parcelable {
    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator<DriveId> CREATOR = (Parcelable.Creator<DriveId>) AppCreators.get("app.drive.DriveIdCreator");

    public final String resourceId;
    public final long databaseInstanceId;
    public final long sqlId;
    public final int resourceType;

    public DriveId(String resourceId, long sqlId, long databaseInstanceId, int resourceType) {
        this.resourceId = resourceId;
        this.sqlId = sqlId;
        this.databaseInstanceId = databaseInstanceId;
        this.resourceType = resourceType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeString(dest, 2, resourceId, false);
        SafeParcelWriter.writeLong(dest, 3, sqlId);
        SafeParcelWriter.writeLong(dest, 4, databaseInstanceId);
        SafeParcelWriter.writeInt(dest, 5, resourceType);
        SafeParcelWriter.finishObjectHeader(dest, start);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof DriveId && ((DriveId) other).sqlId == sqlId && ((DriveId) other).databaseInstanceId == databaseInstanceId
                && java.util.Objects.equals(((DriveId) other).resourceId, resourceId);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(resourceId, sqlId, databaseInstanceId);
    }
}
