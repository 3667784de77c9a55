/*
 * Parses the server reply to the invoice-details request that a FactorListAdapter row click
 * starts. A reply with no "result" key, a result containing "error", or malformed JSON goes to
 * FactorListAdapter.showError. Otherwise the "data" object and its item lines are copied into a
 * new Factor, which is stored in the static P10_FactorInfo.factor before the P10_FactorInfo
 * activity is started from the adapter's context. The progress dialog opened by the click is
 * closed on the error paths through showError, and before the activity starts on success.
 */
package app.list;

import android.content.Intent;

import app.settings.Factor;
import app.settings.TripleHolder;
import com.android.volley.Response;
import ir.cyriren.arakland.P10_FactorInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class FactorInfoResponseListener implements Response.Listener<JSONObject> {
    final FactorListAdapter owner;
    final int position;

    FactorInfoResponseListener(FactorListAdapter factorListAdapter, int position) {
        this.owner = factorListAdapter;
        this.position = position;
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            if (response.has("result")) {
                // The "error-token" check must come first because that string also contains
                // "error". Swapping the two branches would show the general message for an expired
                // token.
                if (response.getString("result").contains("error-token")) {
                    FactorListAdapter.showError(owner, "نوکن دسترسی باطل شده است!", "result has error : " + response.getString("result"));
                } else if (response.getString("result").contains("error")) {
                    FactorListAdapter.showError(owner, "اطلاعات دریافت نشد.", "result has error : " + response.getString("result"));
                } else {
                    JSONObject data = response.getJSONObject("data");
                    Factor tFactor = new Factor();
                    tFactor.id = data.getString("factor_id");
                    tFactor.code = data.getString("code");
                    tFactor.date = data.getString("created_at");
                    tFactor.status = data.getString("status");
                    tFactor.address = data.getString("address");
                    tFactor.comment = data.getString("comment");
                    tFactor.deliveryTime = data.getString("delivery_time");

                    tFactor.deliveryDate = data.getString("delivery_date");
                    // delivery_cost and takhfif_value arrive as strings and must be integer text.
                    // A parse failure throws NumberFormatException, which the JSONException
                    // handler below does not catch.
                    tFactor.deliveryCost = Integer.parseInt(data.getString("delivery_cost"));
                    tFactor.adminComment = data.getString("admComment");
                    tFactor.payType = data.getString("payType");
                    tFactor.takhfif = Integer.valueOf(data.getString("takhfif_value"));

                    JSONArray items = data.getJSONArray("items");
                    // Each item becomes a TripleHolder, and its price is taken from the "price3"
                    // key.
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject item = items.getJSONObject(i);
                        TripleHolder line = new TripleHolder();
                        line.name = item.getString("name");
                        line.price = item.getString("price3");
                        line.count = item.getString("count");

                        tFactor.items.add(line);
                    }
                    // The factor reaches the next screen through this static field, not through
                    // the Intent, so it must be set before startActivity.
                    P10_FactorInfo.factor = tFactor;
                    owner.progressDialog.cancel();
                    Factor test = P10_FactorInfo.factor;
                    Intent factor_info = new Intent(owner.context, P10_FactorInfo.class);
                    owner.context.startActivity(factor_info);
                }
            } else {
                FactorListAdapter.showError(owner, "ارتباط با سرور برقرار نشد.", "no value for result" + response.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
            FactorListAdapter.showError(owner, "اطلاعات دریافت نشده است!", "cath error : " + e.getMessage());
        }
    }
}
