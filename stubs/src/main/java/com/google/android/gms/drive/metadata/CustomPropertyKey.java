// Stand-in for a class of the Google Drive Android API, which no registry serves any more; the app
// carries copies of its parcel creators (app.drive, app.metadata.fields).
// The key of a custom file property: its name and whether only this app (1) or every app (0)
// sees it.
package com.google.android.gms.drive.metadata;

import android.os.Parcel;
import android.os.Parcelable;

public class CustomPropertyKey implements Parcelable {
    public static final Parcelable.Creator<CustomPropertyKey> CREATOR = new Parcelable.Creator<CustomPropertyKey>() {
        @Override
        public CustomPropertyKey createFromParcel(Parcel source) {
            return new CustomPropertyKey(source.readString(), source.readInt());
        }

        @Override
        public CustomPropertyKey[] newArray(int size) {
            return new CustomPropertyKey[size];
        }
    };

    public final String key;
    public final int visibility;

    public CustomPropertyKey(String key, int visibility) {
        this.key = key;
        this.visibility = visibility;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeInt(visibility);
    }
}
