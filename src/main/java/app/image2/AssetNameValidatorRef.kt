/*
 * Function wrapper that checks a name with LocalAssetManager.validateImageAssetName.
 */
package app.image2

internal class AssetNameValidatorRef(private val receiver: LocalAssetManager) : (String) -> Boolean {
    override fun invoke(p1: String): Boolean {
        return receiver.validateImageAssetName(p1)
    }
}
