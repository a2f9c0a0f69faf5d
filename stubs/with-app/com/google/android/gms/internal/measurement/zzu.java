// Stand-in for a class of Play services' measurement (not served on Maven Central): the Play Store's
// install referrer service, as the app asks it. Nothing here binds to the Play Store.
package com.google.android.gms.internal.measurement;

import android.os.Bundle;
import android.os.RemoteException;

public interface zzu {
    Bundle y(Bundle query) throws RemoteException;
}
