/*
 * Robolectric tests of Drive metadata. A DriveId is written to a Parcel and read back through its
 * CREATOR. A SafeParcel is built by hand and read by zzq's creator. The registry's named fields
 * are read from a Bundle.
 */
package app.drive;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.os.Parcel;

import app.metadata.BaseMetadataField;
import app.metadata.fields.FieldRegistry;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.metadata.internal.zzq;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class DriveMetadataTest {
    @Test
    public void driveIdSurvivesAParcelRoundTripThroughItsCreator() {
        Parcel parcel = Parcel.obtain();
        // The assertions read the constructor arguments back as resourceId, sqlId,
        // databaseInstanceId and resourceType.
        new DriveId("res-1", 5, 7, 1).writeToParcel(parcel, 0);
        // The parcel is rewound so that the creator reads from the start of what was written.
        parcel.setDataPosition(0);

        DriveId read = DriveId.CREATOR.createFromParcel(parcel);

        assertEquals("res-1", read.resourceId);
        assertEquals(5, read.sqlId);
        assertEquals(7, read.databaseInstanceId);
        assertEquals(1, read.resourceType);
    }

    @Test
    public void creatorSkipsUnknownFieldsAndKeepsDefaults() {
        Parcel parcel = Parcel.obtain();
        // Once finished, the header records the object's length, which lets the reader find its
        // end.
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 2, "res-2", false);
        // Field 9 is unknown to the creator and must be skipped without disturbing field 3, which
        // comes after it.
        SafeParcelWriter.writeString(parcel, 9, "unknown", false);
        SafeParcelWriter.writeLong(parcel, 3, 42);
        SafeParcelWriter.finishObjectHeader(parcel, start);
        parcel.setDataPosition(0);

        zzq identity = zzq.CREATOR.createFromParcel(parcel);

        assertEquals("res-2", identity.resourceId);
        assertEquals(42, identity.sqlId);
        // resourceType was never written, so it keeps its default of -1.
        assertEquals(-1, identity.resourceType);
    }

    @Test
    public void registryFindsFieldsByNameAndReadsThemFromABundle() {
        Bundle bundle = new Bundle();
        bundle.putString("title", "Notes");
        bundle.putBoolean("starred", true);
        // The two equal DriveIds in the list collapse into a one-element set when the field is
        // read.
        bundle.putParcelableArrayList("parents", new ArrayList<>(Arrays.asList(new DriveId("p", 1, 2, 0), new DriveId("p", 1, 2, 0))));

        assertEquals("Notes", ((BaseMetadataField) FieldRegistry.fieldsByName.get("title")).readFromBundle(bundle));
        assertEquals(Boolean.TRUE, ((BaseMetadataField) FieldRegistry.fieldsByName.get("starred")).readFromBundle(bundle));
        assertEquals(new HashSet<>(Arrays.asList(new DriveId("p", 1, 2, 0))), ((BaseMetadataField) FieldRegistry.fieldsByName.get("parents")).readFromBundle(bundle));
        // The registry holds 51 fields by name, and only the two extra holders have cleaners.
        assertEquals(51, FieldRegistry.fieldsByName.size());
        assertEquals(new HashSet<>(Arrays.asList("parentsExtraHolder", "customPropertiesExtraHolder")), FieldRegistry.cleanersByKey.keySet());
    }
}
