/*
 * Dialog click handler for editing the profile name. It validates the typed name, shows the
 * profile's progress dialog and posts an updateProfileName request through the shared Volley
 * queue. ProfileNameResponseHandler and ProfileVolleyErrorDismisser receive the outcome, and both
 * close that progress dialog.
 */
package app.listeners;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import ir.cyriren.arakland.G;
import ir.cyriren.arakland.P08_Profile;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileNameChangeListener implements DialogInterface.OnClickListener {

    public final P08_Profile profile;
    public final String dialogTitle;
    public final EditText nameInput;

    public void onClick(DialogInterface dialog, int which) {
        // Only a dialog with this exact title, ignoring case, does anything; other titles fall
        // through silently.
        if (this.dialogTitle.equalsIgnoreCase("ویرایش نام کاربر")) {
            // Length is checked after trimming, so " a " becomes "a" and is refused with a toast.
            if (this.nameInput.getText().toString().trim().length() < 2) {
                Toast.makeText(this.profile.getApplicationContext(), "حداقل دو حرف وارد نمایید.", Toast.LENGTH_SHORT).show();
                return;
            }
            String url = "https://store.example/app/user/";
            String newNameString = this.nameInput.getText().toString().trim();
            profile.progressDialog.show();
            JSONObject params = new JSONObject();
            try {
                params.put("action", "updateProfileName");
                params.put("name", newNameString);
                // An empty string is sent when no token was stored.
                params.put("token", G.prefs.preferences.getString("token", ""));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Request request = new JsonObjectRequest(Request.Method.POST, url, params, new ProfileNameResponseHandler(profile, newNameString), new ProfileVolleyErrorDismisser(profile));
            // Caching is off, so every rename reaches the server.
            request.setShouldCache(false);
            G.getInstance().addToRequestQueue(request);
        }
    }

    public ProfileNameChangeListener(P08_Profile profile, String dialogTitle, EditText editText) {
        this.profile = profile;
        this.dialogTitle = dialogTitle;
        this.nameInput = editText;
    }
}
