/*
 * Volley error listener for the splash request. It shows a fixed user message through
 * P01_Splash.showMessage, with the Volley error text as the detail argument.
 */
package app.listeners;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import ir.cyriren.arakland.P01_Splash;

public class SplashVolleyErrorHandler implements Response.ErrorListener {

    public final P01_Splash p01Splash;

    public SplashVolleyErrorHandler(P01_Splash p01Splash) {
        this.p01Splash = p01Splash;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        p01Splash.showMessage("اطلاعات دریافت نگردید!", "volley error : " + error.getMessage());
    }
}
