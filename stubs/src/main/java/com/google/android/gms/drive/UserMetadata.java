// Stand-in for a class of the Google Drive Android API, which no registry serves any more; the app
// carries copies of its parcel creators (app.drive, app.metadata.fields).
// A Drive user as file metadata shows them.
package com.google.android.gms.drive;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.ReflectedParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public class UserMetadata implements ReflectedParcelable {
    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator<UserMetadata> CREATOR = (Parcelable.Creator<UserMetadata>) AppCreators.get("app.drive.UserMetadataCreator");

    public final String permissionId;
    public final String displayName;
    public final String pictureUrl;
    public final boolean isAuthenticatedUser;
    public final String emailAddress;

    public UserMetadata(String permissionId, String displayName, String pictureUrl, boolean isAuthenticatedUser, String emailAddress) {
        this.permissionId = permissionId;
        this.displayName = displayName;
        this.pictureUrl = pictureUrl;
        this.isAuthenticatedUser = isAuthenticatedUser;
        this.emailAddress = emailAddress;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeString(dest, 2, permissionId, false);
        SafeParcelWriter.writeString(dest, 3, displayName, false);
        SafeParcelWriter.writeString(dest, 4, pictureUrl, false);
        SafeParcelWriter.writeBoolean(dest, 5, isAuthenticatedUser);
        SafeParcelWriter.writeString(dest, 6, emailAddress, false);
        SafeParcelWriter.finishObjectHeader(dest, start);
    }
}
