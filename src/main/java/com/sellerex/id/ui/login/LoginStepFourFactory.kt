/*
 * Builds a new LoginConfirmFragment on each call; LoginFlowFragment lists it as its fourth page
 * factory.
 */
package com.sellerex.id.ui.login

import com.sellerex.id.ui.BaseFragment
import app.login.LoginConfirmFragment

val LoginStepFourFactory: Function0<Any> = { LoginConfirmFragment() }
