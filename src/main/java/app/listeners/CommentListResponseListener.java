/*
 * Parses the comment list reply into the shared G.comments list and shows it on P11_CommentList. A
 * token-error result opens P02_Login, while other error results and missing results go to
 * onLoadError. A done result rebuilds G.comments from the data array, dismisses the progress
 * dialog, toggles the empty-state image and calls populateCommentList. Parse failures are also
 * routed to onLoadError.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.android.volley.Response;

import app.settings.TripleRecord;
import ir.cyriren.arakland.G;
import ir.cyriren.arakland.P02_Login;
import ir.cyriren.arakland.P11_CommentList;
import ir.cyriren.arakland.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the response from the comment list API.
 * Parses JSON data and manages UI state.
 */
public class CommentListResponseListener implements Response.Listener {

    public final P11_CommentList commentList;

    public CommentListResponseListener(P11_CommentList commentListActivity) {
        this.commentList = commentListActivity;
    }

    @Override
    public void onResponse(Object response) {
        JSONObject jsonResponse = (JSONObject) response;
        try {
            if (jsonResponse.has("result")) {
                // token-error also contains error, so it is tested first; this branch only starts
                // the login screen and does not dismiss the progress dialog.
                if (jsonResponse.getString("result").contains("token-error")) {
                    commentList.context.startActivity(new Intent(commentList.context,
                            P02_Login.class));
                } else if (jsonResponse.getString("result").contains("error")) {
                    P11_CommentList.onLoadError(commentList,
                            "\u0627\u0637\u0644\u0627\u0639\u0627\u062a \u062f\u0631\u06cc\u0627\u0641\u062a \u0646\u0634\u062f.",
                            "result Error:" + jsonResponse.getString("result"));
                } else if (jsonResponse.getString("result").contains("done")) {
                    // G.comments is cleared before parsing, so a failure partway through leaves
                    // only the records read so far; every entry needs comment, username and date
                    // strings.
                    G.comments.clear();
                    JSONArray dataArray = jsonResponse.getJSONArray("data");
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject item = dataArray.getJSONObject(i);
                        TripleRecord record = new TripleRecord();
                        record.comment = item.getString("comment");
                        record.username = item.getString("username");
                        record.date = item.getString("date");
                        G.comments.add(record);
                    }
                    commentList.progressDialog.dismiss();
                    // An empty data array shows the error image instead of an empty list; for
                    // example, zero records make image_error VISIBLE and three records hide it.
                    if (G.comments.size() == 0) {
                        commentList.findViewById(R.id.image_error)
                                .setVisibility(View.VISIBLE);
                    } else {
                        commentList.findViewById(R.id.image_error)
                                .setVisibility(View.GONE);
                    }
                    // This is called after the list is fully rebuilt, so it reads the complete
                    // G.comments.
                    commentList.populateCommentList();
                }
            } else {
                P11_CommentList.onLoadError(commentList,
                        "\u0627\u0637\u0644\u0627\u0639\u0627\u062a \u062f\u0631\u06cc\u0627\u0641\u062a \u0646\u0634\u062f.",
                        "no result value:" + jsonResponse.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
            P11_CommentList.onLoadError(commentList,
                    "\u0627\u0637\u0644\u0627\u0639\u0627\u062a \u062f\u0631\u06cc\u0627\u0641\u062a \u0646\u0634\u062f!",
                    "catch Error:" + e.getMessage());
        }
    }
}
