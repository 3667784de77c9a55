/*
 * Volley error listener for a P07_Final screen. It passes a fixed user-facing message and the
 * Volley error text to P07_Final.handleRequestError.
 */
package app.listeners;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import ir.cyriren.arakland.P07_Final;

public class ProfileErrorHandler implements Response.ErrorListener {

    public final P07_Final screen;

    public ProfileErrorHandler(P07_Final pf) {
        this.screen = pf;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        P07_Final.handleRequestError(screen, "اطلاعات ارسال نگردید!", "volley error : " + error.getMessage());
    }

}
