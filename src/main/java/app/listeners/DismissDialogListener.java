package app.listeners;

import c.e.a.c_2;
import c.e.a.d_2;
import ir.cyriren.arakland.P11_Support;

public class DismissDialogListener implements d_2 {

	/**
	 * The activity argument is unused; this listener only closes the dialog.
	 */
	public DismissDialogListener(P11_Support supportActivity) {
	}

	@Override
	public void a(c_2 confirmDialog) {
		confirmDialog.a.dismiss();
	}

}
