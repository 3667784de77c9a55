/*
 * Handles a profile image request's reply. A "result" containing ".png" is saved as the "image"
 * preference, and anything else is ignored. JSON errors are logged through
 * P08_Profile.logIfNotEmpty.
 */
package app.listeners;

import com.android.volley.Response;

import ir.cyriren.arakland.G;
import ir.cyriren.arakland.P08_Profile;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileImageResponseHandler implements Response.Listener {

    public final P08_Profile profile;

    @Override
    public void onResponse(Object obj) {
        JSONObject response = (JSONObject) obj;
        try {
            if (response.has("result")) {
                if (response.getString("result").contains(".png")) {
                    String imgString = response.getString("result");
                    G.prefs.savePreference("image", imgString);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            P08_Profile.logIfNotEmpty(
                    this.profile,
                    "cath error : " + e.getMessage());
        }
        // Sits outside the try, so the progress dialog closes whether the result was saved,
        // ignored or failed to parse.
        this.profile.progressDialog.dismiss();
    }

    public ProfileImageResponseHandler(P08_Profile profile) {
        this.profile = profile;
    }
}
