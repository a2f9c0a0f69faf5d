/*
 * Holds an optional IdProfile alongside a list of warning strings.
 */
package app.identity

import com.sellerex.id.model.IdProfile

data class IdSetProfileResponse(val profile: IdProfile?, val warnings: List<String>)
