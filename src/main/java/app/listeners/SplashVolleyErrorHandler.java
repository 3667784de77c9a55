package app.listeners;

import ir.cyriren.arakland.P01_Splash;

public class SplashVolleyErrorHandler implements c.a.b.q.a_2 {

    public final P01_Splash p01Splash;

    public SplashVolleyErrorHandler(P01_Splash p01Splash) {
        this.p01Splash = p01Splash;
    }

    @Override
    public void a(c.a.b.u u) {
        // A failed startup request shows a fixed message plus the error's own message.
        p01Splash.showMessage("اطلاعات دریافت نگردید!", "volley error : " + u.getMessage());
    }
}
