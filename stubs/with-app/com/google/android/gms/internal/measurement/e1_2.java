// Stand-in for a class of Play services' measurement (not served on Maven Central): the protobuf
// runtime's list schema that the app's copy (app.task.RepeatedFieldSchema) is built for.
package com.google.android.gms.internal.measurement;

public class e1_2 {
}
