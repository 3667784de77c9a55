/*
 * Handles the server's reply when the support message list is loaded. On a done result it rebuilds
 * the shared G.supportMessages list from the data array, toggles the empty-state image and asks
 * the activity to redraw the list. Missing results, error results and JSON failures are reported
 * through onLoadError; a token-error result opens the login screen instead.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.android.volley.Response;
import ir.cyriren.arakland.G;
import ir.cyriren.arakland.P02_Login;
import ir.cyriren.arakland.P11_SupportList;
import ir.cyriren.arakland.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.settings.QuadSettings;

public class SupportListResponseListener implements Response.Listener {

	public final P11_SupportList supportList ;
	
	public SupportListResponseListener(P11_SupportList supportList) {
		this.supportList = supportList;
	}

	@Override
	public void onResponse(Object response) {
		JSONObject jsonObj = (JSONObject) response;
		try {
            if (!jsonObj.has("result"))
            {
            	P11_SupportList.onLoadError(
            			supportList, 
            			"اطلاعات دریافت نشد.", 
            			"no result value:" + jsonObj.toString());
            }
            else {
                // token-error is checked first because it also contains "error" and would
                // otherwise reach the error branch.
                if(jsonObj.getString("result").contains("token-error"))
                {
                    Intent i = new Intent(supportList.context, P02_Login.class);
                    supportList.context.startActivity(i);
                }
                else if (jsonObj.getString("result").contains("error"))
                {
                	P11_SupportList.onLoadError(
                			supportList, 
                			"اطلاعات دریافت نشد.", 
                			"result Error:" + jsonObj.getString("result"));
                }
                else if (jsonObj.getString("result").contains("done"))
                {
                    // The list is cleared before it is filled, so each successful load replaces
                    // the messages instead of appending to them. A JSONException partway through
                    // leaves only the entries read so far.
                    G.supportMessages.clear();
                    JSONArray jsonArray = jsonObj.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Each entry must carry message, date, type and seen as strings; a missing
                        // key throws and ends in onLoadError.
                        JSONObject obj = jsonArray.getJSONObject(i);
                        QuadSettings supportMessage = new QuadSettings();
                        supportMessage.message = obj.getString("message");
                        supportMessage.date = obj.getString("date");
                        supportMessage.type = obj.getString("type");
                        supportMessage.seen = obj.getString("seen");
                        G.supportMessages.add(supportMessage);
                    }
                    
                    supportList.progressDialog.dismiss();
                    // An empty data array leaves the list empty, so the error image is shown; two
                    // entries give size 2 and hide it.
                    if (G.supportMessages.size() == 0) {
                    	supportList.findViewById(R.id.image_error).setVisibility(View.VISIBLE);
                    } else {
                    	supportList.findViewById(R.id.image_error).setVisibility(View.GONE);
                    }
                    // This runs last so the list is drawn from the fully rebuilt
                    // G.supportMessages.
                    supportList.populateSupportList();
                }
            }
        }
		catch (JSONException jsonException) {
			jsonException.printStackTrace();
        	P11_SupportList.onLoadError(
        			supportList, 
        			"اطلاعات دریافت نشد!", 
        			"catch Error:" + jsonException.getMessage());
		}
	}
}
