/*
 * Builds a new PinEntryFragment on each call; LoginFlowFragment lists it as its third page
 * factory.
 */
package com.sellerex.id.ui.login

import com.sellerex.id.ui.BaseFragment
import app.login.PinEntryFragment

val LoginStepThreeFactory: Function0<Any> = { PinEntryFragment() }
