/*
 * Downloads outdated assets when online, ordered against a set of priority folders, and skips the
 * run while an earlier batch is still pending. The localization manager lists outdated names and
 * its image loader's listeners, while assetsApi holds the base URL, path lists and pending count.
 * Each asset is fetched through ImageSourceRepo and handed to an AssetDownloadHandler that shares
 * assetsApi as its state.
 */
package com.sellerex.id

import app.image2.AssetDownloadHandler
import app.image2.ByteArrayCallback
import app.image2.ErrorToNullCallback
import app.image2.PathPrefixComparator
import app.image2.ReadBytesFunction
import app.account.ui.ImageSourceRepo
import app.account.ui.fail
import app.account.ui.success

internal object PreloadAssets : Function1<Boolean, Unit> {
    override fun invoke(isOnline: Boolean) {
        // getOutdatedAssetNames is called here and again below, so the list is built twice on a
        // run that proceeds.
        if (isOnline && SupercellId.sharedServices.localizationManager.getOutdatedAssetNames().isNotEmpty()) {
            val assetsApi = SupercellId.sharedServices.assetsApi

            SupercellId.sharedServices.run {
                val account = account
                // A non-zero pendingCount means a batch is still downloading; starting another
                // would overwrite that count, so this run starts nothing.
                if (assetsApi.pendingCount > 0) {
                    NoOpBooleanCallback(false)
                } else {
                    // Priority folders are Localizations, every key of the image loader's
                    // listeners, copied under their lock, and either the personalised paths when
                    // the account can show a profile or the preload paths plus the configured
                    // game.
                    val commonFolders = setOf("Localizations")
                            .plus(localizationManager.imageLoader.let { loader ->
                                synchronized(loader.listeners) { loader.listeners.keys.toSet() }
                            })
                            .plus(if (account?.canShowProfile == true) {
                                assetsApi.personalisedPaths
                            } else {
                                assetsApi.preloadPaths.plusElement(configuration.game)
                            })

                    val assetNamesToPreload = localizationManager.getOutdatedAssetNames().sortedWith(PathPrefixComparator(commonFolders))

                    // The list can be empty if assets changed since the check above; then nothing
                    // is downloaded.
                    if (assetNamesToPreload.isEmpty()) {
                        NoOpBooleanCallback(true)
                    } else {
                        // The count is set to the whole batch before any request starts, so a call
                        // arriving mid-loop already sees the batch as pending.
                        assetsApi.pendingCount = assetNamesToPreload.size

                        for (name in assetNamesToPreload) {
                            // Trimming both sides joins with exactly one slash: base "b/" and name
                            // "/x" give "b/x".
                            val url = assetsApi.baseUrl.trimEnd('/') + "/" + name.trimStart('/')

                            // assetName receives the full URL and assetPath the relative name.
                            val handler = AssetDownloadHandler(
                                    assetName = url,
                                    assetPath = name,
                                    state = assetsApi,
                                    callback = NoOpBooleanCallback
                            )
                            ImageSourceRepo.loadAsset(url, false, ReadBytesFunction).run {
                                success(ByteArrayCallback(handler))
                                // A failed load calls the same handler, with the callback's value
                                // cast to ByteArray?, so both outcomes go through one handler.
                                fail(ErrorToNullCallback { handler(it as ByteArray?) })
                            }
                        }
                    }
                }
            }
        }
    }
}
