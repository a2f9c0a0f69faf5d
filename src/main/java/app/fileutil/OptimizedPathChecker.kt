/*
 * Implements three loader interfaces: create builds a new d0_2, and optimizedFileExists answers
 * the optimized-file check, which depends on the kind given at construction.
 */
package app.fileutil

import com.google.android.play.core.assetpacks.d0_2
import com.google.android.play.core.internal.bm
import loader.DexFileCheck
import loader.InstanceFactory
import loader.OptimizedDexCheck
import util.ActivityUtils
import java.io.File

class OptimizedPathChecker(val kind: Int) : InstanceFactory, DexFileCheck, OptimizedDexCheck {

    override fun create(): Any {
        return d0_2()
    }

    override fun optimizedFileExists(o: Any, dexFile: File, optimizedDir: File): Boolean {
        // Only kind 6 looks up the optimized file; every other kind counts as present
        return when (kind) {
            6 -> {
                val type = o.javaClass
                // Looks up optimizedPathFor(File, File) on the runtime class of o and calls it
                // with a null receiver, as a static method.
                val method = ActivityUtils.findMethod(type, "optimizedPathFor", File::class.java, File::class.java)
                val path = try {
                    String::class.java.cast(method.invoke(null, dexFile, optimizedDir))
                } catch (e: Exception) {
                    // Any invocation or cast failure is rethrown inside bm, naming the method and
                    // the type.
                    throw bm(String.format("Failed to invoke static method %s on type %s", "optimizedPathFor", type), e)
                }
                File(path).exists()
            }
            else -> true
        }
    }
}
