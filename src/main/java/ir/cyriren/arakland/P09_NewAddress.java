/*
 * Form for adding one address: the save button rejects blank input, otherwise disables itself,
 * shows a progress dialog and posts userInsertAddress with the trimmed text and the stored token.
 * handleSaveResponse, given the activity, undoes that busy state and toasts the message. Cancel
 * simply closes the screen.
 */
package ir.cyriren.arakland;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import app.listeners.NewAddressErrorListener;
import app.listeners.NewAddressResponseListener;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class P09_NewAddress extends AppCompatActivity {

    public EditText addressInput;
    public ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p07_new_address);

        // Not cancelable by back or an outside touch, so it stays until handleSaveResponse cancels
        // it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("please wait ...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        addressInput = (EditText) findViewById(R.id.edt_name);
        addressInput.setText("");

        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Trimmed first, so input of only spaces counts as empty and sends no request.
                if (addressInput.getText().toString().trim().length() == 0) {
                    Toast.makeText(getApplicationContext(), "\u0622\u062f\u0631\u0633 \u0631\u0627 \u0648\u0627\u0631\u062f \u0646\u0645\u0627\u06cc\u06cc\u062f.",
                            Toast.LENGTH_SHORT).show();
                } else {
                    // Disabled so a second tap cannot send a duplicate insert while the first is
                    // pending; handleSaveResponse enables it again.
                    v.setEnabled(false);
                    progressDialog.show();

                    String url = "https://store.example/app/user/";
                    JSONObject params = new JSONObject();
                    try {
                        params.put("action", "userInsertAddress");
                        // Sends the same trimmed text that passed the check.
                        params.put("content", addressInput.getText().toString().trim());
                        params.put("token", G.prefs.preferences.getString("token", ""));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Request jsonObjectRequest =
                            new JsonObjectRequest(Request.Method.POST,
                                    url,
                                    params,
                                    new NewAddressResponseListener(P09_NewAddress.this),
                                    new NewAddressErrorListener(P09_NewAddress.this));
                    jsonObjectRequest.setShouldCache(false);
                    G.getInstance().addToRequestQueue(jsonObjectRequest);


                }
            }
        });

        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Cancels the dialog, re-enables the save button found again by id, and toasts the message;
     * the screen stays open for another entry.
     */
    public static void handleSaveResponse(final P09_NewAddress context, String message, String error) {
        context.progressDialog.cancel();
        context.findViewById(R.id.btn_save).setEnabled(true);
        Toast.makeText(context.getApplicationContext(), message,
                Toast.LENGTH_SHORT).show();

        if (error.length() > 0) {
            String tag = G.TAG;
        }
    }


}
