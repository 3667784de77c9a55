package app.listeners;

import ir.cyriren.arakland.P08_Profile;

/**
 * Click handler that only dismisses customDialog.dialog. The profile argument is not kept.
 */
public class ProfileDismissListener implements app.ui.dialog.ConfirmDialog.Listener {

    public ProfileDismissListener(P08_Profile profile) {
    }

    @Override
    public void onClick(app.ui.dialog.ConfirmDialog customDialog) {
        customDialog.dialog.dismiss();
    }
}
