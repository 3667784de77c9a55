/*
 * Handles the server's reply to a discount-code request on the final order screen. The result
 * string is matched by substring, in order: a missing result, token-error, which sends the user to
 * login, any other error, and then done, which stores the discount and refreshes the totals. Every
 * failure path, including a JSON parse failure, goes through handleRequestError.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.android.volley.Response;
import ir.cyriren.arakland.G;
import ir.cyriren.arakland.P02_Login;
import ir.cyriren.arakland.P07_Final;
import ir.cyriren.arakland.R;

import org.json.JSONException;
import org.json.JSONObject;

public class DiscountResponseListener implements Response.Listener {

	public final P07_Final activity;
	
	public DiscountResponseListener(P07_Final activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(Object response) {
        JSONObject jsonObj = (JSONObject) response;
        try {
            if (!jsonObj.has("result")) 
			{
            	P07_Final.handleRequestError(activity, 
            			"ارتباط با سرور برقرار نشد.", 
            			"no value for result" + jsonObj.toString());
            }
            else if(jsonObj.getString("result").contains("token-error"))
            {
                // token-error is tested before the generic error branch because it also contains
                // "error".
                Intent i = new Intent(activity.context, P02_Login.class);
                activity.context.startActivity(i);
            }
            else if(jsonObj.getString("result").contains("error"))
            {
                // This default message is used when the server sends no description; a description
                // field replaces it.
                String er = "کد تخفیف معتبر نیست!";
                if(jsonObj.has("description"))
                    er = jsonObj.getString("description");
                P07_Final.handleRequestError(
                		activity, 
    					er, 
    					"result has error : "+jsonObj.getString("result"));
            }
            else if(jsonObj.getString("result").contains("done"))
            {
                activity.progressDialog.dismiss();
                // takhfif_value arrives as a string, so "5000" becomes 5000. The amount and code
                // are set before updateTotals so that it reads the new values.
                activity.takhfifAmount = Integer.valueOf(jsonObj.getString("takhfif_value"));
                activity.takhfifCode = jsonObj.getString("takhfif_code");
                activity.updateTotals();
                G.helper.showToast(activity.context, "کد تخفیف اعمال گردید.");
                // Hides the discount entry section once a code has been applied.
                activity.findViewById(R.id.final_layout_takhfif).setVisibility(View.GONE);
            }
        } catch (JSONException e) { 
            e.printStackTrace();
            P07_Final.handleRequestError(activity, 
    				"اطلاعات دریافت نگردید!", 
    				"cath error : " + e.getMessage());
        }
	}
}
