/*
 * Three constants naming where a loaded image came from.
 */
package app.imageio;

public enum LoadedFrom {
    NETWORK, DISC_CACHE, MEMORY_CACHE
}
