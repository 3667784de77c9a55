/*
 * Volley error listener for a P11_SupportList screen. It reports the failure through the static
 * onLoadError helper, passing a fixed user message and the Volley error text.
 */
package app.listeners;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import ir.cyriren.arakland.P11_SupportList;

public class SupportListErrorHandler implements Response.ErrorListener {

    public final P11_SupportList supportList;

    public SupportListErrorHandler(P11_SupportList list) {
        this.supportList = list;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        P11_SupportList.onLoadError(this.supportList, "اطلاعات دریافت نگردید!", "Volley Error:" + error.getMessage());
    }
}
