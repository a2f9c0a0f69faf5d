/*
 * A do-nothing handler for profile update responses in the online-status setting.
 */
package app.settings

import app.identity.IdSetProfileResponse

internal object ProfileSettingsStub : (IdSetProfileResponse) -> Unit by {}
