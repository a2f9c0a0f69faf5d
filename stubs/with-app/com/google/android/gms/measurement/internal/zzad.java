// Stand-in for a class of Play services' measurement (not served on Maven Central), whose internals the
// app carries copies of (app.task, app.tasks2). Compiled with the app, because its store and parcels
// use the app's own app.tasks2 classes. It reaches no service: it logs and keeps what it is given in memory.
// The parameters of a measurement event; it travels in a parcel, read back by the app's
// EventParamsCreator.
package com.google.android.gms.measurement.internal;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import app.tasks2.EventParamsCreator;

public class zzad implements Parcelable {
    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator<zzad> CREATOR = new EventParamsCreator();

    public final Bundle a;

    public zzad(Bundle a) {
        this.a = a;
    }

    public int size() {
        return a.size();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeBundle(parcel, 2, a, false);
        SafeParcelWriter.finishObjectHeader(parcel, header);
    }

    @Override
    public String toString() {
        return a.toString();
    }
}
