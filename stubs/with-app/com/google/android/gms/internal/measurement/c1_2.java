// Stand-in for a class of Play services' measurement (not served on Maven Central): its protobuf
// runtime's direct field access, which the app's copy of its list schema (app.task) calls. It reads
// and writes an object's field at the offset that Unsafe gave for it.
package com.google.android.gms.internal.measurement;

import java.lang.reflect.Field;

import sun.misc.Unsafe;

public final class c1_2 {
    private static final Unsafe UNSAFE = unsafe();

    private c1_2() {
    }

    private static Unsafe unsafe() {
        try {
            Field field = Unsafe.class.getDeclaredField("theUnsafe");
            field.setAccessible(true);
            return (Unsafe) field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Object t(Object target, long offset) {
        return UNSAFE.getObject(target, offset);
    }

    public static void f(Object target, long offset, Object value) {
        UNSAFE.putObject(target, offset, value);
    }
}
