package app.listeners;

import ir.cyriren.arakland.P11_SupportList;

public class SupportListErrorHandler implements c.a.b.q.a_2 {

    public final P11_SupportList supportList;

    public SupportListErrorHandler(P11_SupportList list) {
        this.supportList = list;
    }

    @Override
    public void a(c.a.b.u error) {
        // Failure path for the list load: a fixed user message plus the error's message as detail.
        P11_SupportList.onLoadError(this.supportList, "اطلاعات دریافت نگردید!", "Volley Error:" + error.getMessage());
    }
}
