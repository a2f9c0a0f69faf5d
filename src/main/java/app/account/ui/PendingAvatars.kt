package app.account.ui

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import app.identity.Image
import com.sellerex.id.SupercellId

/** The avatars of up to three friend requests, handed on side by side once every one has arrived. */
class AvatarBatch(
    private val drawables: Array<Drawable?>,
    private val loaded: BooleanArray,
    private val callback: (Drawable?) -> Unit,
    private val resources: Resources
) {
    fun set(index: Int, drawable: Drawable?) {
        drawables[index] = drawable
        loaded[index] = true
        if (loaded.all { it }) callback(combined())
    }

    fun set(index: Int, bitmap: Bitmap) = set(index, BitmapDrawable(resources, bitmap))

    /** Each avatar overlaps the one before it by a third of its width. */
    private fun combined(): Drawable? {
        val parts = drawables.filterNotNull()
        if (parts.isEmpty()) return null
        val step = parts.maxOf { it.intrinsicWidth.coerceAtLeast(1) } * 2 / 3
        return LayerDrawable(parts.toTypedArray()).apply {
            parts.indices.forEach { i -> setLayerInset(i, i * step, 0, (parts.size - 1 - i) * step, 0) }
        }
    }
}

/** Puts a request's own avatar portrait, or the unknown-user image, into its slot. */
class AvatarSlotSetter(private val resources: Resources, private val batch: AvatarBatch) {
    fun setLocalAvatar(index: Int, key: String?) {
        val asset = key?.let { AvatarAsset.fromKey(it) }
        if (asset == null) {
            SupercellId.sharedServices.assets.observe("unknown_user.png") { drawable, _ -> batch.set(index, drawable) }
            return
        }
        SupercellId.sharedServices.assets.observe("portraits.png") { atlas, _ ->
            batch.set(index, getNameDrawable(atlas, asset.name, asset.background.startColor, asset.background.endColor, resources))
        }
    }
}

/** A request's picture has arrived from its URL. */
class RemoteAvatarLoaded(
    private val index: Int,
    private val resources: Resources,
    private val batch: AvatarBatch,
    private val slotSetter: AvatarSlotSetter
) : (Any?, Bitmap) -> Unit {
    override fun invoke(owner: Any?, bitmap: Bitmap) = batch.set(index, bitmap)
}

/** A request's picture could not be fetched: its avatar portrait stands in. */
class RemoteAvatarFailed(
    private val index: Int,
    private val image: Image,
    private val resources: Resources,
    private val batch: AvatarBatch,
    private val slotSetter: AvatarSlotSetter
) : (Any?, Exception) -> Unit {
    override fun invoke(owner: Any?, error: Exception) = slotSetter.setLocalAvatar(index, image.avatarImage)
}
