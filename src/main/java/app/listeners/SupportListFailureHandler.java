package app.listeners;

import ir.cyriren.arakland.P11_SupportList;

public class SupportListFailureHandler implements com.android.volley.Response.ErrorListener {

    public final P11_SupportList supportList;

    public SupportListFailureHandler(P11_SupportList list) {
        this.supportList = list;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError u) {
        P11_SupportList.showErrorToast(this.supportList,
                "اطلاعات دریافت نشد!",
                "volley error : " + u.getMessage());
    }
}
