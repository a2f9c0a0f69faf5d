/*
 * Names the keys looked up in remote config and flattens a nested config JSON into a single level.
 * flatten calls collect recursively. collect descends only into objects keyed by Android,
 * portraits, the current region tag or the current game, and it keeps, for every leaf key, the
 * value from the deepest level that holds it.
 */
package com.sellerex.id.util

import com.sellerex.id.SupercellId
import org.json.JSONObject

enum class RemoteConfigKey(val key: String) {
    MAINTENANCE("maintenance"),
    FRIENDS_CACHE_LIFETIME("friendsCacheTime"),
    FRIENDS_REFRESH_RATE("friendsRefreshRate"),
    SHOP_ITEMS_CACHE_LIFETIME("shopItemsCacheTime"),
    SHOW_GAME_PASS("showGamePass"),
    MAX_PASSES("maxPasses"),
    SHOW_GAME_REWARD("showGameReward"),
    SHOW_GAME_FRIENDS_RANKING("showGameFriendsRanking"),
    SHOW_GAME_DONATE_PASS("showGameDonatePass"),
    REMOTE_CONF_KEY_SSO_ENABLED("ssoLogin"),
    WEB_SOCKET_ENABLED("webSocket"),
    WEB_SOCKET_NOTIFICATIONS_ENABLED("webSocketNotifications"),
    SMS_ENABLED("smsLogin"),
    SMS_REGIONS("smsRegions"),
    CROSS_GAME_INVITE_TO_PLAY_GAMES("crossGameInviteToPlay"),
    NAMES("names"),
    SORT_ORDER("sortOrder"),
    GRADIENTS("gradients"),
    FRIENDS_RESPOND_REQUEST_LIMIT("friendsRespondRequestLimit"),
    PROFILES_LIST_LIMIT("profilesListLimit"),
    NAME_LENGTH_LIMITS("nameLengthLimits"),
    DISABLE_SOCIAL_FEATURE("disableSocial"),
    DISABLE_YOUNG_PLAYER_MODE("disableYP"),
    SHOW_NOT_CONNECTED_INGAME_FRIENDS("showNotConnectedIngameFriends"),
    SHOW_NOTIFICATION_FACEBOOK_WILL_BE_REMOVED("showNotificationFacebookWillBeRemoved"),
    MAX_STORED_ACCOUNTS("maxStoredAccounts"),
    HIDE_NOT_CONNECTED_GAMES("hideNotConnectedGames");

    companion object {

        /**
         * The map stores each leaf key with the depth where it was found and its value. Depth
         * counts nested levels from 0 at the root.
         */
        fun collect(map: MutableMap<String, Pair<Int, Any?>>, json: JSONObject, depth: Int, tag: String) {
            json.keys().forEach { key ->
                val obj = json.get(key)
                // Objects under any other key are skipped along with everything inside them, and
                // are never stored as leaves. Key matching ignores case.
                if (obj is JSONObject) {
                    if (key.equals("Android", ignoreCase = true)
                            || key.equals("portraits", ignoreCase = true)
                            || key.equals(tag, ignoreCase = true)
                            || key.equals(SupercellId.sharedServices.config.game, ignoreCase = true)) {
                        collect(map, obj, depth + 1, tag)
                    }
                } else {
                    val existing = map[key]
                    /*
                        Case for supporting JSON object with multiple levels.
                        We always overwrite keys with lower level with keys on higher level.
                    */
                    if (existing == null || existing.first < depth) {
                        // Strictly deeper values replace existing ones, so at equal depth the
                        // first key visited stays. For example,
                        // {"maxPasses":3,"Android":{"maxPasses":5}} yields maxPasses 5, found at
                        // depth 1.
                        map[key] = Pair(depth, obj)
                    }
                }
            }
        }

        fun flatten(json: JSONObject): JSONObject {
            val map: MutableMap<String, Pair<Int, Any?>> = mutableMapOf()
            // For current region FI the tag is "region-FI", which also matches "REGION-fi".
            collect(map, json, 0, "region-${SupercellId.currentRegion}")
            val resultJson = JSONObject()
            // Depths are dropped here, and only the winning values are copied into the flat
            // result.
            map.forEach { (s, pair) ->
                resultJson.put(s, pair.second)
            }
            return resultJson
        }
    }
}
