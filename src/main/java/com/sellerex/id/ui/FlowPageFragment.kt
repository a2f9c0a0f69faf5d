package com.sellerex.id.ui

import app.dialog.KeyboardDismissFragment

/** A page of a flow: the flow pages dismiss the keyboard as they go. */
typealias FlowPageFragment = KeyboardDismissFragment
