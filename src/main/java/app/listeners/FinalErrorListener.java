/*
 * Volley error callback for the final order screen: any failed request, whatever its cause,
 * becomes a retry message carrying Volley's error text.
 */
package app.listeners;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import ir.cyriren.arakland.P07_Final;

public class FinalErrorListener implements Response.ErrorListener {

	public final P07_Final activity;
	
	public FinalErrorListener(P07_Final activity) {
		this.activity = activity;
	}
	
	@Override
	public void onErrorResponse(VolleyError error) {
		activity.showRetryMessage("volley error : "+error.getMessage());
	}

}
