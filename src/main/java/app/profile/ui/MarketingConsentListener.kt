/*
 * Forwards each toggle of the general switch to ProfileSettingsFragment.setConsentEnabled; the
 * fragment's error handler installs it when reverting that switch.
 */
package app.profile.ui

import android.widget.CompoundButton

class MarketingConsentListener(private val fragment: ProfileSettingsFragment) : CompoundButton.OnCheckedChangeListener {
  override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) =
    ProfileSettingsFragment.setConsentEnabled(fragment, isChecked)
}
