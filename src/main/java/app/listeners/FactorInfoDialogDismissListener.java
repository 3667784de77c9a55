package app.listeners;

import ir.cyriren.arakland.P10_FactorInfo;

/**
 * Closes the dialog without any further action.
 */
public class FactorInfoDialogDismissListener implements app.ui.dialog.ConfirmDialog.Listener {

    /**
     * The activity argument is ignored and nothing is stored.
     */
    public FactorInfoDialogDismissListener(P10_FactorInfo factorInfoActivity) {
    }

    @Override
    public void onClick(app.ui.dialog.ConfirmDialog dialog) {
        dialog.dialog.dismiss();
    }
}
