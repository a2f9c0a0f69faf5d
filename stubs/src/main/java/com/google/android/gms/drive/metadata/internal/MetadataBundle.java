// Stand-in for a class of the Google Drive Android API, which no registry serves any more; the app
// carries copies of its parcel creators (app.drive, app.metadata.fields).
// A file's metadata values, by field name.
package com.google.android.gms.drive.metadata.internal;

import android.os.Bundle;

public class MetadataBundle {
    public final Bundle values;

    public MetadataBundle(Bundle values) {
        this.values = values;
    }
}
