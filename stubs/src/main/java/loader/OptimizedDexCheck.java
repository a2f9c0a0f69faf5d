// Stand-in for a part of Play Core's split loading, which no registry serves, under the name the code calls.
// Whether the optimized form of a dex file is already there.
package loader;

import java.io.File;

public interface OptimizedDexCheck {
    boolean optimizedFileExists(Object helper, File dexFile, File optimizedDirectory);
}
