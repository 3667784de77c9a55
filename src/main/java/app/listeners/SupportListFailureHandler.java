/*
 * Volley error listener for P11_SupportList that routes failures to showErrorToast, the same
 * helper SupportListResponseHandler uses for server-side errors, with the Volley message appended.
 */
package app.listeners;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import ir.cyriren.arakland.P11_SupportList;

public class SupportListFailureHandler implements Response.ErrorListener {

    public final P11_SupportList supportList;

    public SupportListFailureHandler(P11_SupportList list) {
        this.supportList = list;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        P11_SupportList.showErrorToast(this.supportList,
                "اطلاعات دریافت نشد!",
                "volley error : " + error.getMessage());
    }
}
