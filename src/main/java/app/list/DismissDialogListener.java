/*
 * Handles the cancel button of the delete confirmation by dismissing the dialog only, leaving the
 * adapter and its list unchanged.
 */
package app.list;

import app.ui.dialog.ConfirmDialog;

/**
 * Listener to dismiss confirmation dialog
 */
public class DismissDialogListener implements ConfirmDialog.Listener {

    public DismissDialogListener(AddressAdapter adapter) {
    }

    @Override
    public void onClick(ConfirmDialog confirmDialog) {
        confirmDialog.dialog.dismiss();
    }
}
