/*
 * Confirm-dialog listener that only dismisses the dialog; it does not keep the support activity
 * passed to its constructor.
 */
package app.listeners;

import app.ui.dialog.ConfirmDialog;
import ir.cyriren.arakland.P11_Support;

public class DismissDialogListener implements ConfirmDialog.Listener {

	public DismissDialogListener(P11_Support supportActivity) {
	}

	@Override
	public void onClick(ConfirmDialog confirmDialog) {
		confirmDialog.dialog.dismiss();
	}

}
