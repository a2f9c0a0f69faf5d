/*
 * Holds one process-wide map from font asset path to loaded Typeface.
 */
package com.sellerex.titan;

import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

public class TypefaceCache
{
    public static final Map<String, Typeface> typefaces = new HashMap();
}
