/*
 * Shows the store's discount codes in a vertical list and refreshes them from the server.
 * loadCodes POSTs the action name and the saved token with Volley, checks the "result" field,
 * rebuilds the shared G.takhfifCodes list from the "data" array and then calls showCodes, which
 * turns that list into Coupon rows for TakhfifCodeAdapter. onCreate renders whatever the list
 * already holds, and onResume or the refresh button starts a load when the network is available.
 * While a load runs, the progress dialog is up and the refresh button is hidden. The button comes
 * back only through showError, so the user can retry after a failure.
 */
package ir.cyriren.arakland;

import app.list.TakhfifCodeAdapter;
import app.model.Coupon;
import app.settings.TakhfifCode;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class P09_TakhfifCodes extends AppCompatActivity {

    public static final int DEFAULT_POSITION = 0;
    public ProgressDialog progressDialog;
    /**
     * Field initializer captures the activity so anonymous listeners and the static showError can
     * pass it to toasts without a qualified this.
     */
    public Context context = this;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p09_takhfif_codes);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("لیست کدهای تخفیف فروشگاه");
        toolbar.setNavigationIcon(R.drawable.ic_arrow_forward_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The dialog cannot be cancelled by back or by an outside touch, so it closes only when
        // loadCodes succeeds or when showError runs.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("please wait...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);

        findViewById(R.id.fab_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (G.isNetworkAvailable()) {
                    int position = P09_TakhfifCodes.DEFAULT_POSITION;
                    loadCodes();
                } else {
                    G.helper.showToast(context, "دستگاه شما به اینترنت متصل نیست!");
                }
            }
        });

        // Shows whatever G.takhfifCodes already holds. onResume runs right after and replaces it
        // with a fresh load.
        showCodes();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (G.isNetworkAvailable()) {
            loadCodes();
        } else {
            G.helper.showToast(context, "دستگاه شما به اینترنت متصل نیست!");
        }
    }

    /**
     * Static, so it receives the activity explicitly. It dismisses the dialog, shows msg as a
     * toast and makes the refresh button visible again for a retry.
     */
    public static void showError(P09_TakhfifCodes p09_takhfifCodes, String msg, String log) {
        p09_takhfifCodes.progressDialog.dismiss();
        G.helper.showToast(p09_takhfifCodes.context, msg);
        p09_takhfifCodes.findViewById(R.id.fab_refresh).setVisibility(View.VISIBLE);
        log.length();
    }

    public final void loadCodes() {
        // Hiding the button stops a second load from being started by a tap while this request is
        // in flight.
        progressDialog.show();
        findViewById(R.id.fab_refresh).setVisibility(View.GONE);
        JSONObject params = new JSONObject();
        // put with these string keys and values does not throw in practice; if it did, the stack
        // trace is printed and the request is still sent with whatever was added.
        try {
            params.put("action", "userGetTakhfifList");
            // Falls back to an empty token when none is saved, and the server's reply decides the
            // outcome.
            params.put("token", G.prefs.preferences.getString("token", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The listener is raw-typed, so the response arrives as Object and is cast back to the
        // JSONObject this request produces.
        Request<JSONObject> jr = new JsonObjectRequest(Request.Method.POST, "https://store.example/app/user/", params, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                JSONObject arr = (JSONObject) response;
                try {
                    // The checks must stay in this order. A result such as "error_access_denied"
                    // also contains "error", so the access check has to run first. Any result
                    // without "error", for example "ok", falls through to parsing.
                    if (!arr.has("result")) {
                        showError(P09_TakhfifCodes.this, "ارتباط با سرور برقرار نشد.", "no value for result" + arr.toString());
                        return;
                    } else if (arr.getString("result").contains("error_access")) {
                        showError(P09_TakhfifCodes.this, "دسترسی به سرور محدود شده است!", "result has error : " + arr.getString("result"));
                        return;
                    } else if (arr.getString("result").contains("error")) {
                        showError(P09_TakhfifCodes.this, "اطلاعات دریافت نشد.", "result has error : " + arr.getString("result"));
                        return;
                    }
                    // The list is cleared before parsing. If an item fails part way, the list
                    // keeps only the entries read so far, and the screen keeps its previous
                    // adapter because showCodes is not reached.
                    G.takhfifCodes.clear();
                    JSONArray data = arr.getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject item = data.getJSONObject(i);
                        TakhfifCode entry = new TakhfifCode();
                        // Each of these five keys is required. getString throws JSONException for
                        // a missing key, which sends control to the catch and its error toast.
                        entry.code = item.getString("code");
                        entry.value = item.getString("value");
                        entry.limitCost = item.getString("limit_cost");
                        entry.date1 = item.getString("date1");
                        entry.date2 = item.getString("date2");
                        G.takhfifCodes.add(entry);
                    }
                    progressDialog.dismiss();
                    showCodes();
                    // After a successful load the refresh button stays hidden.
                    findViewById(R.id.fab_refresh).setVisibility(View.GONE);
                } catch (JSONException e) {
                    e.printStackTrace();
                    showError(P09_TakhfifCodes.this, "اطلاعات دریافت نشد!", "cath error : " + e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Covers transport failures and HTTP error statuses reported by Volley.
                showError(P09_TakhfifCodes.this, "اطلاعات دریافت نگردید!", "volley error : " + error.getMessage());
            }
        });
        // Caching is off so every load asks the server for the current list.
        jr.setShouldCache(false);
        G.getInstance().addToRequestQueue(jr);
    }

    /**
     * Builds a fresh adapter and layout manager on every call, copying each TakhfifCode into a
     * Coupon under the same keys the server uses. An empty shared list gives an empty list on
     * screen.
     */
    public final void showCodes() {
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        ArrayList<Coupon> items = new ArrayList<Coupon>();
        for (int i = 0; i < G.takhfifCodes.size(); i++) {
            Coupon entry = new Coupon();
            entry.setField("code", G.takhfifCodes.get(i).code);
            entry.setField("value", G.takhfifCodes.get(i).value);
            entry.setField("limit_cost", G.takhfifCodes.get(i).limitCost);
            entry.setField("date1", G.takhfifCodes.get(i).date1);
            entry.setField("date2", G.takhfifCodes.get(i).date2);
            items.add(entry);
        }
        TakhfifCodeAdapter adapter = new TakhfifCodeAdapter(this, items);
        recyclerView.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }
}
