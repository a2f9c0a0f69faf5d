// Stand-in for a part of Play Core's split loading, which no registry serves, under the name the code calls.
// A check on dex files, made for one platform level.
package loader;

public interface DexFileCheck {
}
