/*
 * Handles the save-or-discard dialog opened by ProfilePicEditorFragment.showSaveDialog. OK logs
 * the choice, saves the editor's selection and leaves the page, Discard just leaves, and any other
 * button does nothing.
 */
package com.sellerex.id.ui.profilepiceditor

import com.sellerex.id.SupercellId
import com.sellerex.id.ui.DialogButton
import app.dialog.ChoiceDialog
import extensions.findMainActivity

class SaveChangesListener(private val dialog: ChoiceDialog, private val fragment: ProfilePicEditorFragment) : (ChoiceDialog, DialogButton) -> Unit {
    override fun invoke(choiceDialog: ChoiceDialog, choice: DialogButton) {
        when (choice) {
            DialogButton.POSITIVE -> {
                SupercellId.sharedServices.analytics.trackEvent("Profile Picture Editor - Save Changes Dialog", "click", "Save")
                ProfilePicEditorFragment.saveProfile(fragment)
                // Leaving happens after saveProfile has started the update and goes through the
                // dialog's main activity.
                dialog.findMainActivity()?.handleBack()
            }
            DialogButton.NEGATIVE -> {
                dialog.findMainActivity()?.handleBack()
            }

            else -> {
            }
        }
    }
}
