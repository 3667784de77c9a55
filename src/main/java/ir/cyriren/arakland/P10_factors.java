/*
 * Lists the user's past orders. Each onResume posts a 100 ms delayed task that calls loadFactors
 * unless the static isLoaded is true. loadFactors hides the error image and the fab, shows the
 * progress dialog and POSTs the list action with the saved token. It hands the reply to
 * FactorsListResponseListener and failures to FactorsVolleyErrorListener, both built with this
 * activity. showFactors renders G.factors and restores the last saved scroll position, while
 * showErrorAndHide dismisses the dialog and shows the fab for a retry. The helpers are static and
 * take the activity as a parameter.
 */
package ir.cyriren.arakland;

import app.list.FactorListAdapter;
import app.listeners.FactorsListResponseListener;
import app.listeners.FactorsVolleyErrorListener;
import app.model.OrderRecord;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class P10_factors extends AppCompatActivity {

    /**
     * Static, so it outlives any one instance. onCreate resets it to false, and the delayed task
     * in onResume skips loading while it is true.
     */
    public static boolean isLoaded;
    public RecyclerView recyclerView;
    public ProgressDialog progressDialog;
    public ImageView errorImage;
    /**
     * Saved on every scroll change on API 23 and up and applied after showFactors installs a new
     * layout manager. On older versions it stays null and restoring is skipped.
     */
    public Parcelable scrollState;
    public Context context = this;

    /**
     * Rebuilds the adapter from G.factors each time, copying id, date and status into OrderRecord
     * rows.
     */
    public static void showFactors(P10_factors p10_factors) {
        ArrayList<OrderRecord> items = new ArrayList<OrderRecord>();
        for (int i = 0; i < G.factors.size(); i++) {
            OrderRecord entry = new OrderRecord();
            entry.setField("id", G.factors.get(i).id);
            entry.setField("date", G.factors.get(i).date);
            entry.setField("status", G.factors.get(i).status);
            items.add(entry);
        }
        FactorListAdapter adapter = new FactorListAdapter(p10_factors, items);
        p10_factors.recyclerView.setAdapter(adapter);
        // The error image is only ever shown here; loadFactors hides it again before each new
        // request.
        if (adapter.getItemCount() == 0) {
            p10_factors.errorImage.setVisibility(View.VISIBLE);
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(p10_factors, LinearLayoutManager.VERTICAL, false);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        p10_factors.recyclerView.setLayoutManager(layoutManager);
        p10_factors.recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Restoring after setLayoutManager applies the state to the new manager rather than the
        // one just replaced.
        if (p10_factors.scrollState != null) {
            p10_factors.recyclerView.getLayoutManager().onRestoreInstanceState(p10_factors.scrollState);
        }
    }

    public static void loadFactors(P10_factors context) {
        context.errorImage.setVisibility(View.GONE);
        context.findViewById(R.id.fab).setVisibility(View.GONE);
        context.progressDialog.show();

        JSONObject params = new JSONObject();
        try {
            // An empty token is sent when none is saved.
            params.put("token", G.prefs.preferences.getString("token", ""));
            params.put("action", "userGetFactorList");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        FactorsListResponseListener factorsListResponseListener = new FactorsListResponseListener(context);

        FactorsVolleyErrorListener factorsVolleyErrorListener = new FactorsVolleyErrorListener(context);

        Request<JSONObject> getReq = new JsonObjectRequest(Request.Method.POST, "https://store.example/app/user/", params, factorsListResponseListener, factorsVolleyErrorListener);
        // Caching is off so each load fetches the current order list.
        getReq.setShouldCache(false);
        G.getInstance().addToRequestQueue(getReq);
    }

    /**
     * Dismisses the dialog, shows msg as a toast and makes the fab visible again so the user can
     * retry; log produces no output.
     */
    public static void showErrorAndHide(P10_factors context, String msg, String log) {
        context.progressDialog.dismiss();
        context.findViewById(R.id.fab).setVisibility(View.VISIBLE);
        G.helper.showToast(context.context, msg);
        if (log.length() > 0) {
            context.getLocalClassName();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p10_factors);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("سوابق خرید");
        toolbar.setNavigationIcon(R.drawable.ic_arrow_forward_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Resetting here makes a new instance load at its first resume even if an earlier instance
        // left the flag true.
        isLoaded = false;
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("در حال دریافت اطلاعات");

        errorImage = findViewById(R.id.factor_list_image_error);

        findViewById(R.id.fab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (G.isNetworkAvailable()) {
                    loadFactors(P10_factors.this);
                } else {
                    G.helper.showToast(context, "دستگاه به اینترنت متصل نیست!");
                }
            }
        });
        recyclerView = findViewById(R.id.recyclerview);
        // View.setOnScrollChangeListener exists only from API 23, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            recyclerView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View view, int i, int i1, int i2, int i3) {
                    scrollState = recyclerView.getLayoutManager().onSaveInstanceState();
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A Handler built with no arguments uses the current thread's looper, which is the main
        // thread in onResume, so run touches views on the UI thread.
        final Handler delayHandler = new Handler();
        // Runs on every return to the screen, including right after onCreate. The list reloads
        // each time unless isLoaded is set when the delay ends.
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isLoaded) {
                    loadFactors(P10_factors.this);
                }
            }
        }, 100);
    }
}
