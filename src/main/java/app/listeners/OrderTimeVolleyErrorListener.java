/*
 * Sends a failed order time request to P06_OrderTime.handleOrderTimesResponse with a fixed user
 * message and the Volley error text, so network errors and reply errors share one handler.
 */
package app.listeners;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import ir.cyriren.arakland.P06_OrderTime;

/**
 * Handles network errors when fetching order time slots.
 */
public class OrderTimeVolleyErrorListener implements Response.ErrorListener {

    public final P06_OrderTime orderTime;

    public OrderTimeVolleyErrorListener(P06_OrderTime orderTimeActivity) {
        this.orderTime = orderTimeActivity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // G.orderTimes is not touched here, so any earlier slots stay in the list.
        P06_OrderTime.handleOrderTimesResponse(orderTime,
                "\u0627\u0637\u0644\u0627\u0639\u0627\u062a \u062f\u0631\u06cc\u0627\u0641\u062a \u0646\u06af\u0631\u062f\u06cc\u062f!",
                "Volley Error:" + error.getMessage());
    }
}
