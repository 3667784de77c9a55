/*
 * Lets the user pick a delivery time slot from a list on the server and move on to the final step.
 * Each resume clears G.deliveryDate and G.deliveryTime after a short delay and calls
 * fetchOrderTimes, which hides the refresh button, shows the shared progress dialog and queues a
 * POST whose listeners get this activity. handleOrderTimesResponse dismisses that dialog, shows
 * the error text and brings the refresh button back for another try. showTimeSlots turns
 * G.orderTimes into a three-column grid, and the next button goes on only once G.deliveryDate is
 * no longer empty.
 */
package ir.cyriren.arakland;

import app.list.TimeSlotAdapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.listeners.OrderTimeResponseListener;
import app.listeners.OrderTimeVolleyErrorListener;
import app.model.TimeSlot;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class P06_OrderTime extends AppCompatActivity {
    public Context context = this;
    public ProgressDialog progressDialog;

    /**
     * Hidden while a request is in flight and shown again by handleOrderTimesResponse, so only one
     * fetch is started from the button at a time.
     */
    public FloatingActionButton refreshButton;

    /**
     * Runs on every resume and on every refresh tap. The first call creates the dialog that cannot
     * be cancelled, later calls show the same one again, and handleOrderTimesResponse dismisses it.
     */
    public static void fetchOrderTimes(P06_OrderTime activity) {
        activity.refreshButton.hide();

        // show progress dialog
        if (activity.progressDialog == null)
            activity.progressDialog = new ProgressDialog(activity.context);
        activity.progressDialog.setMessage("please wait...");
        activity.progressDialog.setCancelable(false);
        activity.progressDialog.setCanceledOnTouchOutside(false);
        activity.progressDialog.show();

        // prepare POST params
        JSONObject params = new JSONObject();
        try {
            params.put("action", "userGetOrderTimeList");
            params.put("token", G.prefs.preferences.getString("token", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        OrderTimeResponseListener responseListener = new OrderTimeResponseListener(activity);
        OrderTimeVolleyErrorListener errorListener = new OrderTimeVolleyErrorListener(activity);

        // execute POST request
        Request jsonReq = new JsonObjectRequest
                (Request.Method.POST, "https://shop.example/app/user/", params, responseListener, errorListener);
        // With caching off, each resume or refresh gets the current slot list from the server.
        jsonReq.setShouldCache(false);

        // add to global request queue
        G.getInstance().addToRequestQueue(jsonReq);
    }

    /**
     * Assumes fetchOrderTimes ran first, since progressDialog is dismissed with no null check. The
     * error text goes to G.helper.showMessage on every call, and the refresh button reappears so
     * the user can try again.
     */
    public static void handleOrderTimesResponse(P06_OrderTime activity, String error, String response) {
        activity.progressDialog.dismiss();

        G.helper.showMessage(activity, error);
        activity.refreshButton.show();

        if (response.length() > 0) {
            activity.getLocalClassName();
        }
    }

    /**
     * Builds one slot per entry in G.orderTimes, in three columns. Every slot starts with
     * "selected" set to "0".
     */
    public static void showTimeSlots(P06_OrderTime activity) {
        ArrayList<TimeSlot> items = new ArrayList<>();

        for (int i = 0; i < G.orderTimes.size(); i++) {
            TimeSlot item = new TimeSlot();
            item.setField("day", G.orderTimes.get(i).day);
            item.setField("hour", G.orderTimes.get(i).hour);
            item.setField("normal_date", G.orderTimes.get(i).normalDate);
            item.setField("status", G.orderTimes.get(i).status);
            item.setField("selected", "0");

            items.add(item);
        }

        TimeSlotAdapter adapter = new TimeSlotAdapter(activity.context, items);
        // The view is looked up on each call, so the layout set in onCreate must already be in
        // place.
        RecyclerView recyclerView = activity.findViewById(R.id.recyclerview);
        recyclerView.setAdapter(adapter);

        GridLayoutManager layoutManager = new GridLayoutManager(activity.context, 3);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p06_order_time);

        // Toolbar
        androidx.appcompat.widget.Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("انتخاب زمان ارسال سفارش");
        toolbar.setNavigationIcon(R.drawable.ic_arrow_forward_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        refreshButton = findViewById(R.id.fab_refresh);
        // The button stays hidden until the first response arrives, so it cannot start a second
        // request during the first fetch.
        refreshButton.hide();
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fetchOrderTimes(P06_OrderTime.this);
            }
        });

        findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty G.deliveryDate means no time slot is chosen, so the user cannot move on.
                if (G.deliveryDate.equals("")) {
                    G.showSnackbar(findViewById(R.id.btn_next), "یک زمان برای ارسال سفارش انتخاب نمایید.");
                } else {
                    // Calling finish removes this screen, so going back from P07_Final does not
                    // return here.
                    Intent i = new Intent(getApplicationContext(), P07_Final.class);
                    startActivity(i);
                    finish();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // This Handler uses the main thread's looper, so run executes on the UI thread 100 ms
        // after each resume. Clearing the selection on every resume means a slot must be chosen
        // again whenever the screen comes back, which the btn_next check then enforces.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // reset previous selected date
                G.deliveryDate = "";
                G.deliveryTime = "";

                // fetch new order times
                fetchOrderTimes(P06_OrderTime.this);
            }
        }, 100);    // wait for 0.1 seconds
    }
}
