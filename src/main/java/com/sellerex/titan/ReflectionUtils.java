package com.sellerex.titan;

import android.util.Log;

import java.lang.reflect.Method;

/**
 * Calls methods by name, for parts that may be left out of a build.
 */
public final class ReflectionUtils
{
    private ReflectionUtils()
    {
    }

    /**
     * Invokes a static method and returns its result; returns null when the class or the method is
     * not there or the call fails, so a missing part does not stop the caller.
     */
    public static Object callStaticMethod(String className, String methodName, Object[] args, Class<?>[] parameterTypes)
    {
        try
        {
            Method method = Class.forName(className).getMethod(methodName, parameterTypes);
            return method.invoke(null, args);
        }
        catch (ReflectiveOperationException e)
        {
            Log.w("ReflectionUtils", "Cannot call " + className + "." + methodName, e);
            return null;
        }
    }
}
