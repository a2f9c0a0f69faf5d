/*
 * Names the two buttons a dialog can have, positive and negative.
 */
package com.sellerex.id.ui

enum class DialogButton {
    POSITIVE, NEGATIVE
}
