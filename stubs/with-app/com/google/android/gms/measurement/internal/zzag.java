// Stand-in for a class of Play services' measurement (not served on Maven Central), whose internals the
// app carries copies of (app.task, app.tasks2). Compiled with the app, because its store and parcels
// use the app's own app.tasks2 classes. It reaches no service: it logs and keeps what it is given in memory.
// A measurement event: its name, parameters, origin and time; it travels in a parcel, read back by
// the app's ConditionalPropertyCreator.
package com.google.android.gms.measurement.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import app.tasks2.ConditionalPropertyCreator;

public class zzag implements Parcelable {
    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator<zzag> CREATOR = new ConditionalPropertyCreator();

    public final String a;
    public final zzad g;
    public final String h;
    public final long i;

    public zzag(String a, zzad g, String h, long i) {
        this.a = a;
        this.g = g;
        this.h = h;
        this.i = i;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 2, a, false);
        SafeParcelWriter.writeParcelable(parcel, 3, g, flags, false);
        SafeParcelWriter.writeString(parcel, 4, h, false);
        SafeParcelWriter.writeLong(parcel, 5, i);
        SafeParcelWriter.finishObjectHeader(parcel, header);
    }

    @Override
    public String toString() {
        return "origin=" + h + ",name=" + a + ",params=" + g;
    }
}
