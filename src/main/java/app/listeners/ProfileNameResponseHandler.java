/*
 * Applies the server's answer to a rename. Only a result of exactly "done" saves the new name to
 * preferences and shows it in nameText. A result containing "token-error" opens P02_Login, and a
 * missing result or any other value shows a failure message. The progress dialog is dismissed on
 * every path, including a JSONException.
 */
package app.listeners;

import android.content.Intent;

import com.android.volley.Response;

import ir.cyriren.arakland.G;
import ir.cyriren.arakland.P02_Login;
import ir.cyriren.arakland.P08_Profile;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileNameResponseHandler implements Response.Listener {

    public final P08_Profile profile;
    public final String newName;

    @Override
    public void onResponse(Object obj) {
        JSONObject response = (JSONObject) obj;
        try {
            if (!response.has("result")) {
                G.helper.showMessage(this.profile.context, "نام جدید ثبت نشد!");
            } else if (response.getString("result").contains("token-error")) {
                // The login screen starts on top of the profile; the progress dialog is still
                // dismissed after this branch.
                this.profile.startActivity(new Intent(this.profile.context, P02_Login.class));
            } else {
                if (response.getString("result").equals("done")) {
                    G.prefs.savePreference("name", this.newName);
                    this.profile.nameText.setText(this.newName);
                } else {
                    G.helper.showMessage(this.profile.context, "نام جدید ثبت نشد!");
                    P08_Profile.logIfNotEmpty(this.profile, response.getString("result"));
                }
            }
            this.profile.progressDialog.dismiss();
        } catch (JSONException e) {
            e.printStackTrace();
            P08_Profile.logIfNotEmpty(this.profile, "cath error : " + e.getMessage());
            this.profile.progressDialog.dismiss();
        }
    }

    public ProfileNameResponseHandler(P08_Profile profile, String newName) {
        this.profile = profile;
        this.newName = newName;
    }
}
