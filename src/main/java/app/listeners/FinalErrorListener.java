package app.listeners;

import c.a.b.q.a_2;
import c.a.b.u;
import ir.cyriren.arakland.P07_Final;

public class FinalErrorListener implements a_2 {

	public final P07_Final activity;
	
	public FinalErrorListener(P07_Final activity) {
		this.activity = activity;
	}
	
	/**
	 * Any Volley failure on the order screen offers a retry with the error text.
	 */
	@Override
	public void a(u error) {
		activity.showRetryMessage("volley error : "+error.getMessage());
	}

}
