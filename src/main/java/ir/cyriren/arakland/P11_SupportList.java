/*
 * Shows the message thread with management and lets the user send a new message. Both actions POST
 * to the user endpoint with an action name and the stored token. onCreate sets up the views and
 * draws what G.supportMessages already holds, and onResume schedules loadSupportList to refetch it
 * shortly after. Loading and sending use different listener classes, each handed this activity.
 * The progress dialog and refresh button are shared by the load, send and error paths: a load
 * hides the button and shows the dialog, and the static error helpers close the dialog again.
 */
package ir.cyriren.arakland;

import list.MessageAdapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.listeners.SupportListErrorHandler;
import app.listeners.SupportListFailureHandler;
import app.listeners.SupportListResponseHandler;
import app.listeners.SupportListResponseListener;

import app.model.Message;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen of messages exchanged with management. The list is drawn from G.supportMessages and
 * reloaded from the server on every resume.
 */
public class P11_SupportList extends AppCompatActivity {
    /**
     * Lets anonymous listeners reach the activity as a Context, as the empty-message prompt does.
     */
    public Context context = this;
    /**
     * Text field read and trimmed by the send handler.
     */
    public EditText messageInput;
    /**
     * Created in onCreate; loadSupportList, the send handler and the error helpers all assume it
     * exists.
     */
    public ProgressDialog progressDialog;
    /**
     * Kept hidden during a load and shown again by onLoadError.
     */
    public FloatingActionButton refreshButton;

    /**
     * Queues the fetch and returns without waiting; results go to SupportListResponseListener and
     * errors to SupportListErrorHandler.
     */
    public static void loadSupportList(P11_SupportList activity) {
        activity.refreshButton.hide();
        activity.progressDialog.show();

        String token;
        int method;

        method = Request.Method.POST;
        // An empty string stands in when no token is stored, and the request is sent anyway.
        token = G.prefs.preferences.getString("token", "");
        JSONObject requestObject = new JSONObject();
        try {
            requestObject.put("action", "getSupportList");
            requestObject.put("token", token);
        } catch (JSONException jEx) {
            // A failed put is only printed; the request still leaves with whatever fields were
            // set.
            jEx.printStackTrace();
        }

        /** Listener.onResponse */
        SupportListResponseListener supportListResponseListener = new SupportListResponseListener(activity);

        /** Listener.onError */
        SupportListErrorHandler supportListVolleyErrorListener = new SupportListErrorHandler(activity);

        JsonObjectRequest JsonRequest = new JsonObjectRequest(
                method,
                "https://store.example/app/user/",
                requestObject,

                supportListResponseListener, supportListVolleyErrorListener);
        // Caching is disabled, so each resume or refresh asks the server again rather than reusing
        // an old reply.
        JsonRequest.setShouldCache(false);
        /** Sending JSONObject based request */
        G.getInstance().addToRequestQueue(JsonRequest);
    }

    /**
     * Closes the dialog, shows userMessage through the app helper and shows the refresh button for
     * a manual retry. logInfo must not be null, because its length is read.
     */
    public static void onLoadError(P11_SupportList activity, String userMessage, String logInfo) {
        activity.progressDialog.dismiss();
        G.helper.showMessage(activity, userMessage);
        activity.refreshButton.show();

        if (logInfo.length() > 0) {
            String tag = G.TAG;
        }
    }

    /**
     * Cancels the dialog and shows a short toast, without touching the refresh button.
     */
    public static void showErrorToast(P11_SupportList activity, String userMessage, String logInfo) {
        activity.progressDialog.cancel();
        Toast.makeText(activity.getApplicationContext(), userMessage, Toast.LENGTH_SHORT).show();

        if (logInfo.length() > 0) {
            String tag = G.TAG;
        }
    }

    /**
     * Replaces the adapter with one built from G.supportMessages, copying message, date, type and
     * seen from each entry. Call it only after that list is filled.
     */
    public final void populateSupportList() {
        RecyclerView recyclerView = findViewById(R.id.recyclerview);

        /** Creating the ArrayList of Message, the model class */
        ArrayList<Message> youMessages = new ArrayList<>();

        /** Adding the Message one by one */
        for (int i = 0; i < G.supportMessages.size(); i++) {
            Message message = new Message();
            message.setField("message", G.supportMessages.get(i).message);
            message.setField("date", G.supportMessages.get(i).date);
            message.setField("type", G.supportMessages.get(i).type);
            message.setField("seen", G.supportMessages.get(i).seen);
            youMessages.add(message);
        }

        // A new adapter on each call means the whole list is redrawn from G.supportMessages.
        MessageAdapter messageAdapter = new MessageAdapter(this, youMessages);

        /** Set the adapter on the RecyclerView */
        recyclerView.setAdapter(messageAdapter);

        /**
         * LinearLayoutManager lays the items out in a vertical list. We pass that object to setLayoutManager()
         */
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // The scroll that follows goes to the last index, which is -1, equal to
        // RecyclerView.NO_POSITION, when there are no messages.
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Change focus to bottom
        recyclerView.scrollToPosition(messageAdapter.getItemCount() - 1);
    }

    /** Event Handlers */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the findViewById calls, which look up views in this layout.
        setContentView(R.layout.p11_support_list);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("ارتباط با مدیریت");
        toolbar.setNavigationIcon(R.drawable.ic_arrow_forward_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("please wait ...");
        progressDialog.setCancelable(false);
        // Back presses and outside taps do not close it; only code does.
        progressDialog.setCanceledOnTouchOutside(false);

        messageInput = findViewById(R.id.support_edt_message);

        refreshButton = findViewById(R.id.fab_refresh);
        // Starts hidden; onLoadError is what shows it.
        refreshButton.hide();
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadSupportList(P11_SupportList.this);
            }
        });

        /** دکمه ارسال پیام به مدیریت */
        findViewById(R.id.support_btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A message of only spaces trims to length 0 and gets the prompt instead of a
                // request.
                if (messageInput.getText().toString().trim().length() > 0) {

                    /** Data that we want to post to server */
                    String message = messageInput.getText().toString().trim();

                    // Only the dialog is shown here; the refresh button keeps its current state.
                    progressDialog.show();

                    String token;
                    int method;

                    method = Request.Method.POST;
                    token = G.prefs.preferences.getString("token", "");
                    JSONObject requestObject = new JSONObject();
                    try {
                        // Same endpoint as the list fetch; the payload differs in its action name
                        // and its message field.
                        requestObject.put("action", "insertSupportMessage");
                        requestObject.put("message", message);
                        requestObject.put("token", token);
                    } catch (JSONException jEx) {
                        jEx.printStackTrace();
                    }

                    /** Listener.onResponse */
                    SupportListResponseHandler supportListResponseHandler = new SupportListResponseHandler(P11_SupportList.this);

                    /** Listener.onError */
                    SupportListFailureHandler supportListFailureHandler = new SupportListFailureHandler(P11_SupportList.this);

                    JsonObjectRequest JsonRequest = new JsonObjectRequest(
                            method,
                            "https://store.example/app/user/",
                            requestObject,

                            supportListResponseHandler, supportListFailureHandler);
                    JsonRequest.setShouldCache(false);
                    /** Sending JSONObject based request */
                    G.getInstance().addToRequestQueue(JsonRequest);

                } else {
                    // Uses the context field, since this inside the anonymous listener is not the
                    // activity.
                    G.helper.showMessage(context, "یک چیزی برای ارسال بنویس!");
                }
            }
        });

        // Draws what G.supportMessages already holds, before any server reply.
        populateSupportList();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Bound to the main thread's looper, because onResume runs there.
        final Handler handler = new Handler();
        // The 100 ms delay lets onResume return before the load starts; every resume posts one
        // fetch.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadSupportList(P11_SupportList.this);
            }
        }, 100);
    }


}
