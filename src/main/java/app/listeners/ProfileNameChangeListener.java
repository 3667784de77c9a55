package app.listeners;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import ir.cyriren.arakland.G;
import ir.cyriren.arakland.P08_Profile;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileNameChangeListener implements DialogInterface.OnClickListener {

    public final P08_Profile profile;
    public final String newName;
    public final EditText nameInput;

    public void onClick(DialogInterface dialog, int which) {
        // Acts only when the passed label matches this fixed text, ignoring case. Any other label
        // makes the click do nothing.
        if (this.newName.equalsIgnoreCase("ویرایش نام کاربر")) {
            // A name shorter than two characters after trimming gets a toast, and no request is
            // sent.
            if (this.nameInput.getText().toString().trim().length() < 2) {
                Toast.makeText(this.profile.getApplicationContext(), "حداقل دو حرف وارد نمایید.", Toast.LENGTH_SHORT).show();
                return;
            }
            P08_Profile profile = this.profile;
            String str = "https://store.example/app/user/";
            String newNameString = this.nameInput.getText().toString().trim();
            // Shown before sending. Both ProfileNameResponseHandler and
            // ProfileVolleyErrorDismisser dismiss it, so every outcome closes it.
            profile.progressDialog.show();
            String room = G.TAG;
            JSONObject jSONObject = new JSONObject();
            try {
                jSONObject.put("action", "updateProfileName");
                jSONObject.put("name", newNameString);
                // A missing stored token is sent as an empty string.
                jSONObject.put("token", G.prefs.preferences.getString("token", ""));
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
            com.android.volley.Request a2 = new com.android.volley.toolbox.JsonObjectRequest(1, str, jSONObject, new ProfileNameResponseHandler(profile, newNameString), new ProfileVolleyErrorDismisser(profile));
            a2.setShouldCache(false);
            G.getInstance().addToRequestQueue(a2);
        }
    }

    public ProfileNameChangeListener(P08_Profile profile, String str, EditText editText) {
        this.profile = profile;
        this.newName = str;
        this.nameInput = editText;
    }
}
