package app.listeners;

import ir.cyriren.arakland.P11_SupportList;

public class SupportListErrorHandler implements com.android.volley.Response.ErrorListener {

    public final P11_SupportList supportList;

    public SupportListErrorHandler(P11_SupportList list) {
        this.supportList = list;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        // Failure path for the list load: a fixed user message plus the error's message as detail.
        P11_SupportList.onLoadError(this.supportList, "اطلاعات دریافت نگردید!", "Volley Error:" + error.getMessage());
    }
}
