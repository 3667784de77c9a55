/*
 * Confirm-dialog action that only closes the dialog, without sending any request or changing the
 * factor.
 */
package app.listeners;

import ir.cyriren.arakland.P10_FactorInfo;

import app.ui.dialog.ConfirmDialog;

/**
 * Closes the dialog without any further action.
 */
public class FactorInfoDialogDismissListener implements ConfirmDialog.Listener {

    public FactorInfoDialogDismissListener(P10_FactorInfo factorInfoActivity) {
    }

    @Override
    public void onClick(ConfirmDialog dialog) {
        dialog.dialog.dismiss();
    }
}
