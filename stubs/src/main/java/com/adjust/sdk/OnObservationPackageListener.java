// Stand-in for the analytics vendor's extension of the Adjust SDK (see Adjust.java): receives each
// finished observation package.
package com.adjust.sdk;

public interface OnObservationPackageListener {
    void sendPackage(ObservationPackage observationPackage);
}
