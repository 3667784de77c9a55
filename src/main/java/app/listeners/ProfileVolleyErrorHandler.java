/*
 * Volley error listener bound to a P08_Profile screen. It logs the failure text and releases the
 * progress dialog, so a failed request does not leave the screen blocked behind it.
 */
package app.listeners;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import ir.cyriren.arakland.P08_Profile;

public class ProfileVolleyErrorHandler implements Response.ErrorListener {

    public final P08_Profile profile;

    public ProfileVolleyErrorHandler(P08_Profile profile) {
        this.profile = profile;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Logs and closes the progress dialog, like ProfileVolleyErrorDismisser.
        P08_Profile.logIfNotEmpty(this.profile, "volley error : " + error.getMessage());
        this.profile.progressDialog.dismiss();
    }
}
