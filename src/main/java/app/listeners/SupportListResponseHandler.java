/*
 * Handles a P11_SupportList server reply. A missing result, or one containing "error", is reported
 * through showErrorToast, while "token-error" opens P02_Login. Any other result counts as success:
 * the progress dialog closes, the message box is emptied, the soft keyboard is hidden and
 * loadSupportList fetches the list again.
 */
package app.listeners;

import android.content.Context;
import android.content.Intent;
import android.view.inputmethod.InputMethodManager;

import com.android.volley.Response;

import ir.cyriren.arakland.P02_Login;
import ir.cyriren.arakland.P11_SupportList;

import org.json.JSONException;
import org.json.JSONObject;

public class SupportListResponseHandler implements Response.Listener {

    public final P11_SupportList supportList;

    public SupportListResponseHandler(P11_SupportList list) {
        this.supportList = list;
    }

    @Override
    public void onResponse(Object obj) {
        JSONObject response = (JSONObject) obj;
        try {
            if (!response.has("result")) {
                P11_SupportList.showErrorToast(this.supportList,
                        "ارتباط با سرور نتیجه ای نداشت!",
                        "no result : " + response.toString());
            } else if (response.getString("result").contains("token-error")) {
                this.supportList.context.startActivity(new Intent(this.supportList.context, P02_Login.class));
            } else if (response.getString("result").contains("error")) {
                P11_SupportList.showErrorToast(this.supportList,
                        "اطلاعات از سرور دریافت نشد.",
                        "error : " + response.getString("result"));
            } else {
                this.supportList.progressDialog.dismiss();
                this.supportList.messageInput.setText("");
                ((InputMethodManager) this.supportList.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.supportList.messageInput.getWindowToken(), 0);
                P11_SupportList.loadSupportList(this.supportList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            P11_SupportList.showErrorToast(this.supportList, "اطلاعات دریافت نشد!", "catch error : " + e.getMessage());
        }
    }
}
