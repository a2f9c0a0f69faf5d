package service

import app.account.ui.SupercellIdSession

/** The SDK's services: the session of the signed-in account with its stores, API clients and assets. */
typealias SharedServices = SupercellIdSession
