/*
 * Reports a failed cart check request through the same P06_Cart.onCheckResponse route the response
 * listener uses, with the Volley error message as the log detail.
 */
package app.listeners;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import ir.cyriren.arakland.P06_Cart;

/**
 * Handles network errors when validating the cart.
 */
public class CartVolleyErrorListener implements Response.ErrorListener {

    public final P06_Cart cart;

    public CartVolleyErrorListener(P06_Cart cartActivity) {
        this.cart = cartActivity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // error.getMessage() can be null, and then the detail reads volley error : null.
        P06_Cart.onCheckResponse(cart,
                "\u0628\u0631\u0631\u0633\u06cc \u0633\u0628\u062f \u062e\u0631\u06cc\u062f \u0627\u0646\u062c\u0627\u0645 \u0646\u0634\u062f!",
                "volley error : " + error.getMessage());
    }
}
