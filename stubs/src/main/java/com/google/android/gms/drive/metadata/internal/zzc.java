// Stand-in for a class of the Google Drive Android API, which no registry serves any more; the app
// carries copies of its parcel creators (app.drive, app.metadata.fields).
// One custom property: its key and value.
package com.google.android.gms.drive.metadata.internal;

import android.os.Parcelable;

import com.google.android.gms.drive.AppCreators;
import com.google.android.gms.drive.metadata.CustomPropertyKey;

public class zzc {
    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator<zzc> CREATOR = (Parcelable.Creator<zzc>) AppCreators.get("app.metadata.fields.CustomPropertyCreator");

    public final CustomPropertyKey key;
    public final String value;

    public zzc(CustomPropertyKey key, String value) {
        this.key = key;
        this.value = value;
    }
}
