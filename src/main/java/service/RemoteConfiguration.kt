package service

import app.account.ui.JsonFields

/** The remote configuration: the flattened "conf" of the asset manifest. */
typealias RemoteConfiguration = JsonFields
