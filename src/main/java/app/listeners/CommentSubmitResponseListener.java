/*
 * Handles the server reply after a new comment is posted on P11_CommentList. Error cases show a
 * toast through showErrorToast, and a token-error result sends the user to P02_Login. Any other
 * result, including one without done, counts as success: the input is cleared, the keyboard is
 * hidden, a confirmation toast appears and the comment list is requested again.
 */
package app.listeners;

import android.content.Context;
import android.content.Intent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Response;

import ir.cyriren.arakland.P02_Login;
import ir.cyriren.arakland.P11_CommentList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the response from the submit new comment POST request.
 * Updates UI and reloads the comment list on success.
 */
public class CommentSubmitResponseListener implements Response.Listener {

    public final P11_CommentList commentList;

    public CommentSubmitResponseListener(P11_CommentList commentListActivity) {
        this.commentList = commentListActivity;
    }

    @Override
    public void onResponse(Object response) {
        JSONObject jsonResponse = (JSONObject) response;
        try {
            if (!jsonResponse.has("result")) {
                P11_CommentList.showErrorToast(commentList,
                        "\u0627\u0631\u062a\u0628\u0627\u0637 \u0628\u0627 \u0633\u0631\u0648\u0631 \u0646\u062a\u06cc\u062c\u0647 \u0627\u06cc \u0646\u062f\u0627\u0634\u062a!",
                        "no result : " + jsonResponse.toString());
            } else if (jsonResponse.getString("result").contains("token-error")) {
                // This is tested before the general error check because token-error also contains
                // error.
                commentList.context.startActivity(new Intent(commentList.context,
                        P02_Login.class));
            } else if (jsonResponse.getString("result").contains("error")) {
                P11_CommentList.showErrorToast(commentList,
                        "\u0627\u0637\u0644\u0627\u0639\u0627\u062a \u0627\u0632 \u0633\u0631\u0648\u0631 \u062f\u0631\u06cc\u0627\u0641\u062a \u0646\u0634\u062f.",
                        "error : " + jsonResponse.getString("result"));
            } else {
                // Unlike the list listener, this path does not check for done: any result without
                // error or token-error lands here.
                commentList.progressDialog.dismiss();
                commentList.messageInput.setText("");
                EditText input = commentList.messageInput;
                // The soft keyboard is hidden using the input's window token, so messageInput must
                // still be attached to a window.
                InputMethodManager imm =
                        (InputMethodManager) commentList
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
                Toast.makeText(commentList.context,
                        "\u0646\u0638\u0631 \u0634\u0645\u0627 \u0628\u0627 \u0645\u0648\u0641\u0642\u06cc\u062a \u062b\u0628\u062a \u06af\u0631\u062f\u06cc\u062f \u0648 \u0628\u0639\u062f \u0627\u0632 \u062a\u0627\u06cc\u06cc\u062f \u0645\u0646\u062a\u0634\u0631 \u062e\u0648\u0627\u0647\u062f \u0634\u062f.",
                        Toast.LENGTH_SHORT).show();
                // Reloading sends a new list request, and its reply then goes through the comment
                // list listeners, which rebuild G.comments.
                P11_CommentList.loadCommentList(commentList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            P11_CommentList.showErrorToast(commentList,
                    "\u0627\u0637\u0644\u0627\u0639\u0627\u062a \u062f\u0631\u06cc\u0627\u0641\u062a \u0646\u0634\u062f!",
                    "catch error : " + e.getMessage());
        }
    }
}
