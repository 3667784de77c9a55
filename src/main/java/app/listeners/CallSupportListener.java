/*
 * Confirm action for the support call dialog: it dials the configured support number from the
 * support activity and then closes the dialog.
 */
package app.listeners;

import android.content.Intent;
import android.net.Uri;

import app.ui.dialog.ConfirmDialog;
import ir.cyriren.arakland.G;
import ir.cyriren.arakland.P11_Support;

public class CallSupportListener implements ConfirmDialog.Listener {

	public final P11_Support support;
	
	public CallSupportListener(P11_Support support) {
		this.support = support;
	}
	
	@Override
	public void onClick(ConfirmDialog confirmDialog) {
		Intent i = new Intent(Intent.ACTION_VIEW);
        // With supportPhone "123" the data URI is "tel:123". ACTION_VIEW with a tel URI opens the
        // dialer rather than placing the call.
        i.setData(Uri.parse("tel:" + G.settings.supportPhone));
        support.startActivity(i);
        confirmDialog.dialog.dismiss();
	}

}
