/*
 * Tags where a delivered asset came from; the image callbacks fade in only EXTERNAL results.
 */
package app.image2

enum class AssetLocation {

    CACHE,
    PERSISTENT_STORAGE,
    EXTERNAL

}
