/*
 * Picks an avatar image for an ID from remote config. If the ID's asset name is in the config name
 * list, its atlas tile is loaded; otherwise the unknown-user image is loaded. Both paths finish in
 * the stored callback.
 */
package app.account.ui

import com.sellerex.id.SupercellId
import com.sellerex.id.util.RemoteConfigKey

class AvatarLoader(val supercellId: String?, val callback: (ByteArray?, Int, Int, Int) -> Unit) : (JsonFields) -> Unit {
    override fun invoke(conf: JsonFields) {

        val avatarAtlas = supercellId?.let { AvatarAsset.fromKey(it) }
        // The index is -1 when there is no ID, no asset, no name list, or the name is absent. A
        // name third in the list gives 2, which selects the atlas tile.
        val avatarAtlasIndex = (avatarAtlas?.name)?.let { conf.getStringList(RemoteConfigKey.NAMES)?.indexOf(it) } ?: -1
        if (avatarAtlas != null && avatarAtlasIndex >= 0)
            SupercellId.sharedServices.localizationManager.loadImage("portraits.png", AtlasAvatarCallback(this, avatarAtlasIndex, avatarAtlas))
        else
            SupercellId.sharedServices.localizationManager.loadImage("unknown_user.png", DefaultAvatarCallback(this))
    }
}
