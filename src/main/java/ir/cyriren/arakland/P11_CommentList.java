/*
 * Shows the customer comment list and lets the user post a new comment. Both actions are POST
 * requests to the same user endpoint, carrying an action name and the stored token. onCreate wires
 * the toolbar, progress dialog, refresh button and send button, then draws whatever G.comments
 * already holds. onResume schedules loadCommentList to refetch shortly after. The dialog and
 * refresh button are shared state: a load hides the button and shows the dialog, and the static
 * error helpers close the dialog again; they take the activity as a parameter, so anything holding
 * a reference to it can call them.
 */
package ir.cyriren.arakland;

import app.list.CommentAdapter;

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

import app.listeners.CommentErrorListener;
import app.listeners.CommentListResponseListener;
import app.listeners.CommentListVolleyErrorListener;
import app.listeners.CommentSubmitResponseListener;

import app.model.Comment;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen listing customer comments, with a field for posting a new one. The list is drawn from
 * G.comments and reloaded from the server on every resume.
 */
public class P11_CommentList extends AppCompatActivity {
    /**
     * Points at this activity, so the anonymous click listeners below can pass it where a Context
     * is needed.
     */
    public Context context = this;
    public EditText messageInput;
    /**
     * Built in onCreate; every method that uses it assumes onCreate has already run.
     */
    public ProgressDialog progressDialog;
    /**
     * Hidden while a load is running; onLoadError shows it again so the user can retry by hand.
     */
    public FloatingActionButton refreshButton;

    /**
     * Queues an asynchronous fetch and returns at once; the outcome arrives later through
     * CommentListResponseListener or CommentListVolleyErrorListener, both bound to this activity.
     */
    public static void loadCommentList(P11_CommentList activity) {
        activity.refreshButton.hide();
        activity.progressDialog.show();

        String token;
        int method;

        method = Request.Method.POST;
        // A missing token falls back to an empty string, so the request is still sent.
        token = G.prefs.preferences.getString("token", "");
        JSONObject requestObject = new JSONObject();
        try {
            requestObject.put("action", "getCommentList");
            requestObject.put("token", token);
        } catch (JSONException jEx) {
            // If a put fails, only the stack trace is printed, and the request still goes out with
            // the fields added so far.
            jEx.printStackTrace();
        }

        /** Listener.onResponse */
        CommentListResponseListener commentListResponseListener = new CommentListResponseListener(activity);

        /** Listener.onError */
        CommentListVolleyErrorListener commentListVolleyErrorListener = new CommentListVolleyErrorListener(activity);

        JsonObjectRequest JsonRequest = new JsonObjectRequest(
                method,
                "https://store.example/app/user/",
                requestObject,

                commentListResponseListener, commentListVolleyErrorListener);
        // Caching is off, so each load, including the one on every resume, goes to the server
        // instead of reusing an earlier reply.
        JsonRequest.setShouldCache(false);
        /** Sending JSONObject based request */
        G.getInstance().addToRequestQueue(JsonRequest);
    }

    /**
     * Failed-load path: closes the dialog, shows userMessage through the app helper and brings
     * back the refresh button. logInfo must not be null, since its length is read.
     */
    public static void onLoadError(P11_CommentList activity, String userMessage, String logInfo) {
        activity.progressDialog.dismiss();
        G.helper.showMessage(activity, userMessage);
        activity.refreshButton.show();

        if (logInfo.length() > 0) {
            String tag = G.TAG;
        }
    }

    /**
     * Lighter error path: cancels the dialog and shows a short toast, but leaves the refresh
     * button as it is.
     */
    public static void showErrorToast(P11_CommentList activity, String userMessage, String logInfo) {
        activity.progressDialog.cancel();
        Toast.makeText(activity.getApplicationContext(), userMessage, Toast.LENGTH_SHORT).show();

        if (logInfo.length() > 0) {
            String tag = G.TAG;
        }
    }

    /**
     * Builds a new adapter from G.comments on each call, so it must run after that list has been
     * filled. Each entry's comment, date and username are copied into a Comment.
     */
    public final void populateCommentList() {
        RecyclerView recyclerView = findViewById(R.id.recyclerview);

        /** Creating the ArrayList of Comment, the model class */
        ArrayList<Comment> CommentArrayList = new ArrayList<>();

        /** Adding the Comment one by one */
        for (int i = 0; i < G.comments.size(); i++) {
            Comment comment = new Comment();
            comment.setField("comment", G.comments.get(i).comment);
            comment.setField("date", G.comments.get(i).date);
            comment.setField("username", G.comments.get(i).username);
            CommentArrayList.add(comment);
        }

        // A fresh adapter each call means the whole list is redrawn, not just the changed items.
        CommentAdapter commentAdapter = new CommentAdapter(this, CommentArrayList);

        /** Set the adapter on the RecyclerView */
        recyclerView.setAdapter(commentAdapter);

        /**
         * LinearLayoutManager lays the items out in a vertical list. We pass that object to setLayoutManager()
         */
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // The scroll that follows targets the last index; with zero comments the argument is -1,
        // which equals RecyclerView.NO_POSITION.
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Change focus to bottom
        recyclerView.scrollToPosition(commentAdapter.getItemCount() - 1);
    }

    /** Event Handlers */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before any findViewById call below, or those lookups find nothing.
        setContentView(R.layout.p11_comment_list);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("نظرات مشتریان");
        toolbar.setNavigationIcon(R.drawable.ic_arrow_forward_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("please wait ...");
        // Neither the back key nor a tap outside closes it, so it stays up until code dismisses or
        // cancels it.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        messageInput = findViewById(R.id.support_edt_message);

        refreshButton = findViewById(R.id.fab_refresh);
        // Starts hidden; it appears only after onLoadError runs.
        refreshButton.hide();
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadCommentList(P11_CommentList.this);
            }
        });


        /** دکمه ارسال نظر */
        findViewById(R.id.support_btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Whitespace-only input counts as empty: for example, "   " trims to length 0 and
                // gets the prompt instead of a request.
                if (messageInput.getText().toString().trim().length() > 0) {

                    /** Data that we want to post to server */
                    String message = messageInput.getText().toString().trim();

                    // Unlike loadCommentList, sending leaves the refresh button alone and only
                    // shows the dialog.
                    progressDialog.show();

                    String token;
                    int method;

                    method = Request.Method.POST;
                    token = G.prefs.preferences.getString("token", "");
                    JSONObject requestObject = new JSONObject();
                    try {
                        // Same endpoint as the list fetch; only the action name and the comment
                        // field differ.
                        requestObject.put("action", "insertCommentMessage");
                        requestObject.put("comment", message);
                        requestObject.put("token", token);
                    } catch (JSONException jEx) {
                        jEx.printStackTrace();
                    }

                    /** Listener.onResponse */
                    CommentSubmitResponseListener commentSubmitResponseListener = new CommentSubmitResponseListener(P11_CommentList.this);

                    /** Listener.onError */
                    CommentErrorListener commentErrorListener = new CommentErrorListener(P11_CommentList.this);

                    JsonObjectRequest JsonRequest = new JsonObjectRequest(
                            method,
                            "https://store.example/app/user/",
                            requestObject,

                            commentSubmitResponseListener, commentErrorListener);
                    JsonRequest.setShouldCache(false);
                    /** Sending JSONObject based request */
                    G.getInstance().addToRequestQueue(JsonRequest);

                } else {
                    // Uses the context field because inside this anonymous class, this would refer
                    // to the listener, not the activity.
                    G.helper.showMessage(context, "یک چیزی برای ارسال بنویس!");
                }
            }
        });

        // Shows whatever G.comments already holds before the server replies.
        populateCommentList();
    }

    @Override
    public void onResume() {
        super.onResume();

        // A Handler built without a Looper binds to the current thread's looper, here the main
        // thread, so the load runs on the UI thread.
        final Handler handler = new Handler();
        // The 100 ms delay lets onResume return before the load starts; each resume posts one new
        // fetch.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadCommentList(P11_CommentList.this);
            }
        }, 100);
    }

}
