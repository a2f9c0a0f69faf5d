// Stand-in for a class of the Google Drive Android API, which no registry serves any more; the app
// carries copies of its parcel creators (app.drive, app.metadata.fields).
// Finds the parcel creator that the app carries for a Drive class.
package com.google.android.gms.drive;

import android.os.Parcelable;

public final class AppCreators {
    private AppCreators() {
    }

    public static Parcelable.Creator<?> get(String className) {
        try {
            return (Parcelable.Creator<?>) Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No parcel creator " + className, e);
        }
    }
}
