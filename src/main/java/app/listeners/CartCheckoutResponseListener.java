/*
 * Interprets the JSON reply to the cart check request and turns each result value into an action
 * on the cart activity. A missing result, a token error, sold-out items and general errors all go
 * through P06_Cart.onCheckResponse with a user message and a log detail. Sold-out items first
 * rewrite the cart quantities, totals and list. A result containing done closes the progress
 * dialog, finishes the cart and opens P06_OrderTime. JSON parsing failures go to the same error
 * route.
 */
package app.listeners;

import android.content.Intent;

import com.android.volley.Response;

import ir.cyriren.arakland.P06_Cart;
import ir.cyriren.arakland.P06_OrderTime;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the response from the cart checkout/validation request.
 * Processes server responses and manages navigation or error display.
 */
public class CartCheckoutResponseListener implements Response.Listener {

    /**
     * Activity whose views, progress dialog and static helpers every branch uses; it is set once
     * in the constructor.
     */
    public final P06_Cart cart;

    public CartCheckoutResponseListener(P06_Cart cartActivity) {
        this.cart = cartActivity;
    }

    @Override
    public void onResponse(Object response) {
        // The raw response is cast to JSONObject, so this listener must be attached to a request
        // that produces a JSONObject, such as JsonObjectRequest.
        JSONObject jsonResponse = (JSONObject) response;
        try {
            if (!jsonResponse.has("result")) {
                P06_Cart.onCheckResponse(cart,
                        "\u0627\u0631\u062a\u0628\u0627\u0637 \u0628\u0627 \u0633\u0631\u0648\u0631 \u0628\u0631\u0642\u0631\u0627\u0631 \u0646\u0634\u062f.",
                        "no value for result" + jsonResponse.toString());
            } else if (jsonResponse.getString("result").contains("error_token")) {
                // This branch is checked before the general error branch because error_token also
                // contains error and would otherwise get the generic message.
                P06_Cart.onCheckResponse(cart,
                        "\u0645\u062c\u0648\u0632 \u062f\u0633\u062a\u0631\u0633\u06cc \u0628\u0627\u0637\u0644 \u0634\u062f\u0647 \u0627\u0633\u062a!",
                        "result has error : " + jsonResponse.getString("result"));
            } else if (jsonResponse.getString("result").equals("error-solded-item")) {
                // This is an exact match, tested ahead of the contains("error") branch. Each list
                // entry gives an item id and its remaining amount; for example,
                // {"id":"7","amount":"2"} sets item 7 to 2 through updateItemCount.
                JSONArray jsonArray = jsonResponse.getJSONArray("list");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject item = jsonArray.getJSONObject(i);
                    String itemId = item.getString("id");
                    Float available = Float.valueOf(item.getString("amount"));
                    P06_Cart.updateItemCount(cart, itemId, available);
                }
                // Totals are recomputed only after every item is adjusted, and then the list is
                // redrawn, so the user sees the reduced cart before the message.
                P06_Cart.updateTotals();
                cart.refreshCartList();
                P06_Cart.onCheckResponse(cart,
                        "\u0645\u0634\u062a\u0631\u06cc \u0639\u0632\u06cc\u0632 \u060c \u062f\u0631 \u062d\u06cc\u0646 \u062e\u0631\u06cc\u062f \u062a\u0639\u062f\u0627\u062f\u06cc \u0627\u0632 \u0627\u0642\u0644\u0627\u0645 \u0633\u0628\u062f \u062e\u0631\u06cc\u062f \u0634\u0645\u0627 \u0628\u0647 \u0639\u0644\u062a \u062e\u0631\u06cc\u062f \u0633\u0627\u06cc\u0631 \u0645\u0634\u062a\u0631\u06cc\u0627\u0646 \u060c \u06a9\u0627\u0647\u0634 \u06cc\u0627\u0641\u062a\u0647 \u0648 \u06cc\u0627 \u0628\u0647 \u0627\u062a\u0645\u0627\u0645 \u0631\u0633\u06cc\u062f\u0647 \u0627\u0633\u062a.",
                        "error-solded-item");
            } else if (jsonResponse.getString("result").contains("error")) {
                P06_Cart.onCheckResponse(cart,
                        "\u0628\u0631\u0631\u0633\u06cc \u0633\u0628\u062f \u062e\u0631\u06cc\u062f \u0627\u0646\u062c\u0627\u0645 \u0646\u0634\u062f!",
                        "result has error : " + jsonResponse.getString("result"));
            } else if (jsonResponse.getString("result").contains("done")) {
                // Closing the dialog before finish keeps it from staying attached to a finishing
                // activity. A result that matches none of the checked values falls through with no
                // action.
                cart.progressDialog.dismiss();
                cart.finish();
                cart.startActivity(new Intent(cart.getApplicationContext(),
                        P06_OrderTime.class));
            }
        } catch (JSONException e) {
            // Covers a missing or mistyped field such as list, id or amount; items updated before
            // the failure keep their new counts.
            e.printStackTrace();
            P06_Cart.onCheckResponse(cart,
                    "\u0628\u0631\u0631\u0633\u06cc \u0633\u0628\u062f \u062e\u0631\u06cc\u062f \u0627\u0646\u062c\u0627\u0645 \u0646\u0634\u062f!",
                    "cath error : " + e.getMessage());
        }
    }
}
