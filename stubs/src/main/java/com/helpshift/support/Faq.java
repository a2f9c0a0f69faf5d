// Stand-in for the support-chat vendor's SDK, which no registry serves (see com/helpshift/a_2.java).
// An FAQ: its publish id (g), its section, question and answer, its tags, and the search terms that found it (m).
package com.helpshift.support;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Faq implements Parcelable {
    public final String g;
    public final String sectionPublishId;
    public final String title;
    public final String body;
    public final List<String> tags;
    public ArrayList<String> m;

    public Faq(String publishId, String sectionPublishId, String title, String body, String... tags) {
        this.g = publishId;
        this.sectionPublishId = sectionPublishId;
        this.title = title;
        this.body = body;
        this.tags = Arrays.asList(tags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(g);
        out.writeString(sectionPublishId);
        out.writeString(title);
        out.writeString(body);
        out.writeStringArray(tags.toArray(new String[0]));
        out.writeStringList(m);
    }

    public static final Creator<Faq> CREATOR = new Creator<Faq>() {
        @Override
        public Faq createFromParcel(Parcel in) {
            Faq faq = new Faq(in.readString(), in.readString(), in.readString(), in.readString(), in.createStringArray());
            faq.m = in.createStringArrayList();
            return faq;
        }

        @Override
        public Faq[] newArray(int size) {
            return new Faq[size];
        }
    };
}
