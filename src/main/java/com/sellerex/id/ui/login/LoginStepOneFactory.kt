/*
 * Builds a new IntroFragment on each call; LoginFlowFragment lists it as its first page factory.
 */
package com.sellerex.id.ui.login

import com.sellerex.id.ui.BaseFragment
import app.login.IntroFragment

val LoginStepOneFactory: Function0<Any> = { IntroFragment() }
