package app.list;

/**
 * Listener to dismiss confirmation dialog
 */
public class DismissDialogListener implements c.e.a.d_2 {

    public DismissDialogListener(AddressAdapter adapter) {
    }

    /**
     * Used as the cancel action: it only closes the dialog.
     */
    @Override
    public void a(c.e.a.c_2 confirmDialog) {
        confirmDialog.a.dismiss();
    }
}
