/*
 * Lists the user's saved addresses from the server, lets the user add one, and will not close
 * while addresses exist but none is stored as selected. loadAddresses hides the refresh button,
 * shows a progress dialog and posts userGetAddressList with the stored token, handing the activity
 * to both response listeners; handleAddressResponse dismisses the dialog, shows the message and
 * brings the button back. setupRecyclerView fills the list from G.addresses. The static
 * refreshOnResume flag decides whether each resume reloads.
 */
package ir.cyriren.arakland;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.list.AddressAdapter;
import app.listeners.AddressListErrorListener;
import app.listeners.AddressListResponseListener;
import app.model.ContentRow;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class P09_AddressList extends AppCompatActivity {

    public Context       context          = this;
    public ProgressDialog progressDialog;
    /**
     * Static, so it is shared by every instance and readable or settable from other classes;
     * onCreate sets it back to true.
     */
    public static boolean refreshOnResume = true;
    public FloatingActionButton fabRefresh;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p07_address_list);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("\u0622\u062f\u0631\u0633 \u0647\u0627\u06cc \u0645\u0646\u062a\u062e\u0628");
        toolbar.setNavigationIcon(R.drawable.ic_arrow_forward_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              onBackPressed();
            }
        });

        // Reset on each creation so a new screen loads its list on its first resume.
        refreshOnResume = true;
        fabRefresh = (FloatingActionButton) findViewById(R.id.fab_refresh);
        // Hidden until a response arrives; handleAddressResponse shows it again.
        fabRefresh.hide();
        fabRefresh.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                loadAddresses(P09_AddressList.this);
            }
        });
        // After the new-address screen finishes, onResume runs here again and reloads while
        // refreshOnResume is true.
        findViewById(R.id.fab_new).setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                        Intent i = new Intent(getApplicationContext(), P09_NewAddress.class);
                      startActivity(i);
                  }
              }
        );

            findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Goes through onBackPressed, so it obeys the same selection rule.
                    onBackPressed();
                }
            });
    }

    @Override
    public void onBackPressed() {
        // Leaving is blocked only when at least one address exists and the stored selection is
        // empty. Example: two addresses with no stored selection shows the snackbar and stays;
        // zero addresses finishes even with no selection.
        if ((G.addresses.size() > 0) && G.prefs.preferences.getString("address", "").length() == 0)
            G.showSnackbar(findViewById(R.id.main_layout), "\u06cc\u06a9 \u0622\u062f\u0631\u0633 \u0631\u0627 \u0627\u0646\u062a\u062e\u0627\u0628 \u0646\u0645\u0627\u06cc\u06cc\u062f!");
        else
            finish();
    }



    @Override
    public void onResume() {
        super.onResume();
        // Waits 100 ms on a Handler, and the flag is read when the Runnable runs, not when it is
        // posted.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

              if(refreshOnResume)
                 loadAddresses(P09_AddressList.this);
            }
        }, 100);
    }



    /**
     * Assumes loadAddresses ran first, since the dialog is only created there and a null one would
     * fail here.
     */
    public static void handleAddressResponse (final P09_AddressList context, String message, String error){
        context.progressDialog.dismiss();

        G.helper.showMessage(context,message);
        context.fabRefresh.show();

        if (error.length()>0) {
            String tag = G.TAG;
        }
    };

    /**
     * Static and given the activity, so the response listeners and the refresh button share one
     * entry point. The first call creates the dialog, and each call shows it.
     */
    public static void loadAddresses(final P09_AddressList context) {
        context.fabRefresh.hide();

        // Created once on the first load and reused by later loads.
        if (context.progressDialog == null)
            context.progressDialog = new ProgressDialog(context.context);
        context.progressDialog.setMessage("\u062f\u0631 \u062d\u0627\u0644 \u0628\u0631\u0648\u0632\u0631\u0633\u0627\u0646\u06cc ...");
        context.progressDialog.setCancelable(false);
        context.progressDialog.setCanceledOnTouchOutside(false);
        context.progressDialog.show();

        String url = "https://store.example/app/user/";
        JSONObject params = new JSONObject();
        try {
            params.put("action", "userGetAddressList");
            params.put("token",  G.prefs.preferences.getString("token", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Request jsonObjectRequest =
                new JsonObjectRequest(Request.Method.POST,
                        url,
                        params,
                        new AddressListResponseListener(context),
                        new AddressListErrorListener(context));
        jsonObjectRequest.setShouldCache(false);
        G.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Rebuilds the rows and the adapter from G.addresses on every call. "pos" is the index i,
     * which matches the position in both lists.
     */
    public static void setupRecyclerView (final P09_AddressList context) {
        RecyclerView recyclerView = (RecyclerView) context.findViewById(R.id.recyclerview);
        ArrayList<ContentRow> rows = new ArrayList<ContentRow>();
        ContentRow c;
        for (int i = 0; i < G.addresses.size(); i++) {
            c = new ContentRow();
            c.setField("pos",       String.valueOf(i));
            c.setField("id",        G.addresses.get(i).id);
            c.setField("content",   G.addresses.get(i).content);
            c.setField("selected",  G.addresses.get(i).selected);
            rows.add(c);
        }

           // Each call installs a new adapter, replacing the previous list contents rather than
           // updating them.
           recyclerView.setAdapter(new AddressAdapter(context, rows));

        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

    };
}
