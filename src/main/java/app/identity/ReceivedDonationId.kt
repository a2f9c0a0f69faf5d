/*
 * Pairs a received donation id with an optional timestamp.
 */
package app.identity

import java.util.Date

data class ReceivedDonationId(
    val id: String,
    val timestamp: Date?
)
