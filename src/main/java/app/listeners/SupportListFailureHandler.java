package app.listeners;

import ir.cyriren.arakland.P11_SupportList;

public class SupportListFailureHandler implements c.a.b.q.a_2 {

    public final P11_SupportList supportList;

    public SupportListFailureHandler(P11_SupportList list) {
        this.supportList = list;
    }

    @Override
    public void a(c.a.b.u u) {
        P11_SupportList.showErrorToast(this.supportList,
                "اطلاعات دریافت نشد!",
                "volley error : " + u.getMessage());
    }
}
