/*
 * Fills the shared G.orderTimes list from the order time slots reply and shows it on
 * P06_OrderTime. A token-error result opens P02_Login, and error results, missing results and JSON
 * failures go to handleOrderTimesResponse. A done result rebuilds the slots, dismisses the
 * progress dialog and calls showTimeSlots. A result with none of these values leaves the screen
 * unchanged.
 */
package app.listeners;

import android.content.Intent;

import com.android.volley.Response;

import app.settings.QuadHolder;
import ir.cyriren.arakland.G;
import ir.cyriren.arakland.P02_Login;
import ir.cyriren.arakland.P06_OrderTime;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the response from the order time slots API.
 * Parses the time slot data and manages navigation or error display.
 */
public class OrderTimeResponseListener implements Response.Listener {

    public final P06_OrderTime orderTime;

    public OrderTimeResponseListener(P06_OrderTime orderTimeActivity) {
        this.orderTime = orderTimeActivity;
    }

    @Override
    public void onResponse(Object response) {
        JSONObject jsonResponse = (JSONObject) response;
        try {
            if (jsonResponse.has("result")) {
                // This is tested first because token-error also contains error; the progress
                // dialog is not dismissed on this path.
                if (jsonResponse.getString("result").contains("token-error")) {
                    orderTime.startActivity(new Intent(orderTime.context,
                            P02_Login.class));
                } else if (jsonResponse.getString("result").contains("error")) {
                    P06_OrderTime.handleOrderTimesResponse(orderTime,
                            "\u0627\u0637\u0644\u0627\u0639\u0627\u062a \u062f\u0631\u06cc\u0627\u0641\u062a \u0646\u0634\u062f.",
                            "result Error:" + jsonResponse.getString("result"));
                } else if (jsonResponse.getString("result").contains("done")) {
                    // The shared G.orderTimes list is cleared, then filled with time slots. A
                    // missing field in any slot throws and leaves it partly filled.
                    G.orderTimes.clear();
                    JSONArray dataArray = jsonResponse.getJSONArray("data");
                    for (int i = 0; i < dataArray.length(); i++) {
                        // Each slot keeps day, hour, normal_date and status as strings, taken as
                        // received without further parsing.
                        JSONObject item = dataArray.getJSONObject(i);
                        QuadHolder slot = new QuadHolder();
                        slot.day = item.getString("day");
                        slot.hour = item.getString("hour");
                        slot.normalDate = item.getString("normal_date");
                        slot.status = item.getString("status");
                        G.orderTimes.add(slot);
                    }
                    // The dialog closes and the slots are drawn only after the whole array has
                    // parsed.
                    orderTime.progressDialog.dismiss();
                    P06_OrderTime.showTimeSlots(orderTime);
                }
            } else {
                P06_OrderTime.handleOrderTimesResponse(orderTime,
                        "\u0627\u0637\u0644\u0627\u0639\u0627\u062a \u062f\u0631\u06cc\u0627\u0641\u062a \u0646\u0634\u062f.",
                        "no result value:" + jsonResponse.toString());
            }
        } catch (JSONException e) {
            // Also reached when the data array or a slot field is missing, after G.orderTimes has
            // already been cleared.
            e.printStackTrace();
            P06_OrderTime.handleOrderTimesResponse(orderTime,
                    "\u0627\u0637\u0644\u0627\u0639\u0627\u062a \u062f\u0631\u06cc\u0627\u0641\u062a \u0646\u0634\u062f!",
                    "catch Error:" + e.getMessage());
        }
    }
}
