/*
 * Maps each relationship status constant to the IdRelationshipStatus subclass it stands for, held
 * as a Class object.
 */
package com.sellerex.id.model

internal enum class RelationshipStatus(val relationshipClass: Class<out IdRelationshipStatus>) {
    STRANGER(IdRelationshipStatus.Strangers::class.java),
    REQUEST_SENT(IdRelationshipStatus.Acquaintance.RequestSent::class.java),
    REQUEST_RECEIVED(IdRelationshipStatus.Acquaintance.RequestReceived::class.java),
    FRIEND(IdRelationshipStatus.Acquaintance.Friends::class.java)
}
