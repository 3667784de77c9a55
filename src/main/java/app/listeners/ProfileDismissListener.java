package app.listeners;

import ir.cyriren.arakland.P08_Profile;

import app.ui.dialog.ConfirmDialog;

/**
 * Click handler that only dismisses customDialog.dialog. The profile argument is not kept.
 */
public class ProfileDismissListener implements ConfirmDialog.Listener {

    public ProfileDismissListener(P08_Profile profile) {
    }

    @Override
    public void onClick(ConfirmDialog customDialog) {
        customDialog.dialog.dismiss();
    }
}
