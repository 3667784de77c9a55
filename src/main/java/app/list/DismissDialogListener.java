package app.list;

/**
 * Listener to dismiss confirmation dialog
 */
public class DismissDialogListener implements app.ui.dialog.ConfirmDialog.Listener {

    public DismissDialogListener(AddressAdapter adapter) {
    }

    /**
     * Used as the cancel action: it only closes the dialog.
     */
    @Override
    public void onClick(app.ui.dialog.ConfirmDialog confirmDialog) {
        confirmDialog.dialog.dismiss();
    }
}
