// Stand-in for a part of Play Core's split loading, which no registry serves, under the name the code calls.
// The platform's rule for where the optimized form of a dex file is kept.
package com.google.android.play.core.assetpacks;

import java.io.File;

public class d0_2 {
    /** optimizedDirectory/name of the dex file, with its extension replaced by ".dex". */
    public static String optimizedPathFor(File dexFile, File optimizedDirectory) {
        String name = dexFile.getName();
        int dot = name.lastIndexOf('.');
        String optimizedName = (dot < 0 ? name : name.substring(0, dot)) + ".dex";
        return new File(optimizedDirectory, optimizedName).getPath();
    }
}
