/*
 * Volley error listener for profile requests. It logs the error text through
 * P08_Profile.logIfNotEmpty and closes the progress dialog that was shown before the request was
 * queued.
 */
package app.listeners;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import ir.cyriren.arakland.P08_Profile;

public class ProfileVolleyErrorDismisser implements Response.ErrorListener {

    public final P08_Profile profile;

    public ProfileVolleyErrorDismisser(P08_Profile profile) {
        this.profile = profile;
    }

    @Override
    public void onErrorResponse(VolleyError updateError) {
        P08_Profile.logIfNotEmpty(this.profile, "volley error : " + updateError.getMessage());
        this.profile.progressDialog.dismiss();
    }
}
