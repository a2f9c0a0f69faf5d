/*
 * Builds a new GameConnectedFragment on each call; LoginFlowFragment lists it as its fifth page
 * factory.
 */
package com.sellerex.id.ui.login

import com.sellerex.id.ui.BaseFragment
import app.login.GameConnectedFragment

val LoginStepFiveFactory: Function0<Any> = { GameConnectedFragment() }
