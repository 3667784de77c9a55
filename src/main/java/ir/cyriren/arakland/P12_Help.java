/*
 * Shows the shopping guide and FAQ list. Entries are kept in G.helpItems and fetched from the
 * server by loadHelpList, whose inline listeners parse the reply, refill G.helpItems and redraw
 * through populateHelpList. An error goes to onHelpError instead. onCreate first draws what
 * G.helpItems already holds, and onResume reloads it when the network is available. The refresh
 * button is hidden while loading and after success, and shown on any error.
 */
package ir.cyriren.arakland;

import app.list.HelpAdapter;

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

import app.model.Note;

import app.settings.PairRecord;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shopping guide and frequently asked questions, drawn from G.helpItems and refreshed from the
 * server on each resume while the network is up.
 */
public class P12_Help extends AppCompatActivity {
    /**
     * Gives the anonymous listeners a Context to pass to the message helper.
     */
    public Context context = this;
    /**
     * Built in onCreate; loadHelpList and onHelpError assume it exists.
     */
    public ProgressDialog progressDialog;

    /**
     * Shared error path for server, parse and network failures: closes the dialog, shows
     * userMessage and reveals the refresh button. logInfo must not be null, since its length is
     * read.
     */
    public static void onHelpError(P12_Help activity, String userMessage, String logInfo) {
        activity.progressDialog.dismiss();
        G.helper.showMessage(activity.context, userMessage);
        activity.findViewById(R.id.fab_refresh).setVisibility(View.VISIBLE);
        logInfo.length();
    }

    /**
     * Instance method that queues the request and returns; the reply is handled later by the
     * listeners defined inside it.
     */
    public final void loadHelpList() {
        progressDialog.show();
        // GONE removes the button from the layout while the request is pending.
        findViewById(R.id.fab_refresh).setVisibility(View.GONE);

        int method;
        String token;

        method = Request.Method.POST;
        // An empty token is sent when none is stored.
        token = G.prefs.preferences.getString("token", "");
        JSONObject requestObject = new JSONObject();
        try {
            requestObject.put("action", "userGetHelpList");
            requestObject.put("token", token);
        } catch (JSONException jEx) {
            // A failed put only prints its trace; the request still goes out.
            jEx.printStackTrace();
        }

        /** Listener.onResponse */
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JSONObject data = response;

                try {
                    // A reply without "result" is treated as a connection failure.
                    if (data.has("result")) {

                        // Order matters because "error_access" also contains "error". For example,
                        // "error_access" takes this branch, "error_db" takes the next, and "ok"
                        // goes on to parsing.
                        if (data.getString("result").contains("error_access")) {
                            onHelpError(P12_Help.this, "دسترسی به سرور محدود شده است!", "result has error : " + data.getString("result"));

                        } else if (data.getString("result").contains("error")) {
                            onHelpError(P12_Help.this, "اطلاعات دریافت نشد.", "result has error : " + data.getString("result"));

                        } else {
                            // Cleared before refilling, so a JSONException partway through the
                            // array leaves only the entries read so far.
                            G.helpItems.clear();
                            JSONArray jsonArray = data.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                PairRecord helpItem = new PairRecord();
                                // Each array object must have "name" and "comment"; a missing key
                                // throws and lands in the catch below.
                                helpItem.title = object.getString("name");
                                helpItem.comment = object.getString("comment");

                                G.helpItems.add(helpItem);
                            }

                            // The dialog is closed only on success here; every other path closes
                            // it through onHelpError.
                            progressDialog.dismiss();
                            populateHelpList();
                            findViewById(R.id.fab_refresh).setVisibility(View.GONE);
                        }

                    } else {
                        onHelpError(P12_Help.this, "ارتباط با سرور برقرار نشد.", "no value for result" + data.toString());
                    }

                } catch (JSONException jEx) {
                    jEx.printStackTrace();
                    // Parse failures show the user a message and the refresh button, the same as
                    // server errors.
                    onHelpError(P12_Help.this, "اطلاعات دریافت نشد!", "cath error : " + jEx.getMessage());
                }
            }
        };

        /** Listener.onError */
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP failures reported by Volley also go through onHelpError.
                onHelpError(P12_Help.this, "اطلاعات دریافت نگردید!", "volley error : " + error.getMessage());
            }

        };

        JsonObjectRequest JsonRequest = new JsonObjectRequest(
                method,
                "https://store.example/app/user/",
                requestObject,

                listener, errorListener);
        // Not cached, so each resume fetches fresh entries.
        JsonRequest.setShouldCache(false);
        /** Sending JSONObject based request */
        G.getInstance().addToRequestQueue(JsonRequest);
    }

    /** Recycle View */
    public final void populateHelpList() {
        RecyclerView recyclerView;

        /** Getting the recyclerview from xml */
        recyclerView = findViewById(R.id.recyclerview);

        /** Creating the ArrayList of Note, the model class */
        ArrayList<Note> helpArrayList = new ArrayList<>();

        /** Adding the Note one by one */
        for (int i = 0; i < G.helpItems.size(); i++) {
            // Each PairRecord becomes a Note whose "selected" starts as "0", so every item starts
            // with the same value.
            Note note = new Note();
            note.setField("title", G.helpItems.get(i).title);
            note.setField("comment", G.helpItems.get(i).comment);
            note.setField("selected", "0");
            helpArrayList.add(note);
        }

        /** Creating the adapter */
        HelpAdapter noteAdapter = new HelpAdapter(P12_Help.this, helpArrayList);

        /** Set the adapter on the RecyclerView */
        recyclerView.setAdapter(noteAdapter);

        /** LinearLayoutManager lays the items out in a vertical list. We pass that object to setLayoutManager() */
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(P12_Help.this, LinearLayoutManager.VERTICAL, false);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        /** Setting the item animator of the RecyclerView */
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    /** Event Handlers */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the findViewById lookups below.
        setContentView(R.layout.p12_help);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("راهنمای خرید و سوالات متداول");
        toolbar.setNavigationIcon(R.drawable.ic_arrow_forward_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("please wait...");
        progressDialog.setCanceledOnTouchOutside(false);
        // Only code can close the dialog; back presses and outside taps cannot.
        progressDialog.setCancelable(false);

        findViewById(R.id.fab_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks the network before a manual reload, the same check onResume makes.
                if (!G.isNetworkAvailable()) {
                    G.helper.showMessage(context, "دستگاه شما به اینترنت متصل نیست!");
                } else {
                    loadHelpList();
                }
            }
        });

        // Shows the entries G.helpItems already holds; onResume then reloads them.
        populateHelpList();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Without a network, only a message is shown and the entries drawn in onCreate stay as
        // they are.
        if (!G.isNetworkAvailable()) {
            G.helper.showMessage(context, "دستگاه شما به اینترنت متصل نیست!");

        } else {
            // Runs on every resume, so returning to the screen refetches the list.
            loadHelpList();
        }
    }

}
