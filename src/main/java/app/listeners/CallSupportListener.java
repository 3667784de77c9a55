package app.listeners;

import android.content.Intent;
import android.net.Uri;

import c.e.a.c_2;
import c.e.a.d_2;
import ir.cyriren.arakland.G;
import ir.cyriren.arakland.P11_Support;

public class CallSupportListener implements d_2 {

	public final P11_Support support;
	
	public CallSupportListener(P11_Support support) {
		this.support = support;
	}
	
	@Override
	public void a(c_2 confirmDialog) {
		// ACTION_VIEW with a tel: URI opens the dialer with the support number filled in, instead
		// of placing the call directly.
		Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse("tel:" + G.settings.phone));
        support.startActivity(i);
        confirmDialog.a.dismiss();
	}

}
