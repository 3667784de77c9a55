/*
 * Forwards a failed comment list request to P11_CommentList.onLoadError with a user message and
 * the Volley error text, the same handler the response listener uses for bad replies.
 */
package app.listeners;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import ir.cyriren.arakland.P11_CommentList;

/**
 * Handles network errors when loading the comment list.
 */
public class CommentListVolleyErrorListener implements Response.ErrorListener {

    public final P11_CommentList commentList;

    public CommentListVolleyErrorListener(P11_CommentList commentListActivity) {
        this.commentList = commentListActivity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // A null error message appears as null in the log detail.
        P11_CommentList.onLoadError(commentList,
                "\u0627\u0637\u0644\u0627\u0639\u0627\u062a \u062f\u0631\u06cc\u0627\u0641\u062a \u0646\u06af\u0631\u062f\u06cc\u062f!",
                "Volley Error:" + error.getMessage());
    }
}
