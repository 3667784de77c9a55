/*
 * Handles the server's reply to an order submission on the final order screen. The result string
 * is matched by substring in a fixed order: missing result, token-error, error-solded-item,
 * repeat, generic error, then done. The repeat and done branches both clear every cart quantity in
 * the shared G.orderItems, persist them with G.prefs.save and show the completion dialog; only
 * done also lowers stock. Missing results, generic errors and JSON failures all end in
 * showRetryMessage.
 */
package app.listeners;

import android.content.Intent;

import com.android.volley.Response;
import ir.cyriren.arakland.G;
import ir.cyriren.arakland.P02_Login;
import ir.cyriren.arakland.P07_Final;
import ir.cyriren.arakland.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderResponseListener implements Response.Listener {

	public final P07_Final activity;
	
	public OrderResponseListener(P07_Final activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(Object response) {
		JSONObject jsonObj = (JSONObject) response ;
		try {
			if (!jsonObj.has("result")){
				activity.showRetryMessage("no value for result" + jsonObj.toString());
			}
			else if (jsonObj.getString("result").contains("token-error"))
			{
				// token-error and error-solded-item both contain "error", so they must be tested
				// before the generic error branch or they would be handled as plain errors.
				Intent i = new Intent(activity.context, P02_Login.class);
				activity.startActivity(i);
			}
			else if (jsonObj.getString("result").contains("error-solded-item"))
			{
				String result = "مشتری عزیز ، در حین خرید تعدادی از اقلام سبد خرید شما به علت خرید سایر مشتریان ، کاهش یافته و یا به اتمام رسیده است." + "\n" ;
				result += "لطفا سفارش خود را با موجودی جدید ثبت نمایید." ;
				result += "\n" + "کالاهایی که موجودی آنها تمام شده از سبد خرید حذف شده و کالاهایی که تعدادشان کاهش یافته ، با رنگ قرمز نمایش داده خواهند شد.";
				// The dialog is shown before the list is read, so a malformed list leaves the
				// dialog open and then also reaches showRetryMessage through the catch.
				activity.showMessageDialog(
						activity.context, 
						"بروزرسانی سبد خرید", 
						result, 
						"بروزرسانی سبد خرید", 
						"edit_factor");
				JSONArray jsonArray = jsonObj.getJSONArray("list");
				for (int i = 0 ; i < jsonArray.length() ; i++){
					JSONObject elem = jsonArray.getJSONObject(i);
					// Each entry's amount is a numeric string, so {"id":"12","amount":"3"} calls
					// updateCartItem with id "12" and 3.0f.
					P07_Final.updateCartItem(this.activity, elem.getString("id"), Float.valueOf(elem.getString("amount")));
				}
			}
			else if (jsonObj.getString("result").contains("repeat"))
			{
				// Here quantities are reset to zero without being subtracted from amount, unlike
				// in the done branch below.
				activity.progressDialog.dismiss(); 
                for (int i = 0; i < G.orderItems.size(); i++) {
                    G.orderItems.get(i).order = 0;
                }
                G.prefs.save();
                activity.progressDialog.cancel();
                String result = "وضعیت سفارش پس از تأیید و ارسال از طریق نوتیفیکیشن به اطلاع شما خواهد رسید." + "\n" ;
                result += "برای پیگیری وضعیت سفارش از طریق منوی کناری فروشگاه به بخش سوابق خرید مراجعه کنید.";
                activity.showMessageDialog(
    					activity.context, 
    					"این سفارش ثبت گردیده است.", 
    					result, 
    					"بسیار خوب", 
    					"done_factor");
                activity.findViewById(R.id.final_btn_send).setEnabled(true);
			}
			else if (jsonObj.getString("result").contains("error"))
			{
				activity.showRetryMessage("result has error : "+jsonObj.getString("result")) ;
			}
			else if (jsonObj.getString("result").contains("done"))
			{
				activity.progressDialog.dismiss(); 
                // Only items actually in the cart lose stock. For example, stock 5 with order 2
                // becomes stock 3 with order 0.
                for (int i = 0; i < G.orderItems.size(); i++) {
                    if(G.orderItems.get(i).order > 0)
                    {
                        G.orderItems.get(i).amount  -= G.orderItems.get(i).order;
                        G.orderItems.get(i).order = 0;
                    }
                }
                // Saved after the loop so the persisted cart holds the reduced stock and the zero
                // quantities.
                G.prefs.save();
                activity.progressDialog.cancel();
                String result = "وضعیت سفارش پس از تأیید و ارسال از طریق نوتیفیکیشن به اطلاع شما خواهد رسید." + "\n" ;
                result += "برای پیگیری وضعیت سفارش از طریق منوی کناری فروشگاه به بخش سوابق خرید مراجعه کنید.";
                activity.showMessageDialog(
    					activity.context, 
    					"سفارش با موفقیت ثبت گردید.", 
    					result, 
    					"بسیار خوب", 
    					"done_factor");
                activity.findViewById(R.id.final_btn_send).setEnabled(true);
			}
		}
		catch (JSONException jsonException) {
			jsonException.printStackTrace();
			activity.showRetryMessage("cath error : "+jsonException.getMessage()) ;
		}
	}
}
