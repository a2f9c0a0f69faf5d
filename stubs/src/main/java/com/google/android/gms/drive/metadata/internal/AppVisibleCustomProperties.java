// Stand-in for a class of the Google Drive Android API, which no registry serves any more; the app
// carries copies of its parcel creators (app.drive, app.metadata.fields).
// The custom properties of a file that apps can see.
package com.google.android.gms.drive.metadata.internal;

import java.util.List;

public class AppVisibleCustomProperties {
    public final List<zzc> properties;

    public AppVisibleCustomProperties(List<zzc> properties) {
        this.properties = properties;
    }
}
