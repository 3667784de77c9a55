/*
 * Shows the shopping cart built from G.orderItems, keeps the total and the warning line current,
 * and on the next tap sends the cart to the server for a stock check. onResume either closes the
 * screen when G.countAvailableItems() returns zero or calls updateTotals, which sets the static
 * totalPrice, and then refreshCartList, which rebuilds the list. The next-button handler reads
 * that totalPrice, writes the items with a positive order into cartItemsJson, shows progressDialog
 * and queues a POST whose two listeners both get this activity. onCheckResponse must run after
 * that tap because it dismisses the dialog. updateItemCount lowers counts in place in the shared
 * G.orderItems.
 */
package ir.cyriren.arakland;

import app.list.CartAdapter;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.listeners.CartCheckoutResponseListener;
import app.listeners.CartVolleyErrorListener;
import app.listeners.DialogDismissClickListener;
import app.model.ProductItem;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static android.os.Build.VERSION.SDK_INT;
import static android.os.Build.VERSION_CODES.M;

public class P06_Cart extends AppCompatActivity {
    public Context context = this;
    /**
     * Holds the JSON array text of the last stock check; it starts empty and is overwritten on
     * each checkout tap that passes the amount checks.
     */
    public static String cartItemsJson = "";
    public ProgressDialog progressDialog;
    /**
     * Layout manager state captured on every scroll and restored by refreshCartList after the
     * adapter is replaced; it stays null until the first scroll.
     */
    public Parcelable scrollState;
    public RecyclerView recyclerView;
    /**
     * Set only by updateTotals from G.calculateTotalPrice(); the checkout tap compares it with
     * zero and with G.settings.minAmount.
     */
    public static int totalPrice;
    /**
     * Static so that the static updateTotals can write to both views; they stay null until
     * onCreate assigns them, which is why updateTotals checks each one first.
     */
    @SuppressLint("StaticFieldLeak")
    public static TextView costView;
    @SuppressLint("StaticFieldLeak")
    public static TextView warningView;

    /**
     * Needs progressDialog to have been created by the checkout tap, because it is dismissed first
     * with no null check. Only a response containing the marker "error-solded-item" opens the
     * dialog, with the error argument as its title.
     */
    public static void onCheckResponse(P06_Cart activity, String error, String response) {
        activity.progressDialog.dismiss();
        if (response.contains("error-solded-item")) {
            String message = "لطفا سفارش خود را با موجودی جدید ثبت نمایید.\n"
                    + "کالاهایی که موجودی آنها تمام شده از سبد خرید حذف شده و کالاهایی که تعدادشان کاهش یافته ، با رنگ قرمز نمایش داده خواهند شد.";

            LayoutInflater inflater = LayoutInflater.from(activity.context);
            View layout = inflater.inflate(R.layout.custom_material_dialog, null);

            AlertDialog.Builder builder = new AlertDialog.Builder(activity.context);
            builder.setView(layout);

            ImageView logo = layout.findViewById(R.id.material_dialog_logo);
            logo.setImageResource(R.drawable.ic_shopping_basket_white);
            logo.startAnimation(G.animShake);

            TextView title = layout.findViewById(R.id.material_dialog_title);
            TextView msg = layout.findViewById(R.id.material_dialog_message);
            title.setText(error);
            msg.setText(message);

            AlertDialog dialogShopItem = builder.create();

            // With back and outside touches both disabled, the button below is the only way to
            // close the dialog.
            dialogShopItem.setCancelable(false);
            dialogShopItem.setCanceledOnTouchOutside(false);

            Button btnClose = layout.findViewById(R.id.material_dialog_btn);
            btnClose.setText("بروزرسانی سبد خرید");

            btnClose.setOnClickListener(new DialogDismissClickListener(activity, dialogShopItem));

            dialogShopItem.show();
        }

        if (response.length() > 0) {
            String tag = G.TAG;
        }
    }

    /**
     * Changes only a matching item whose current order is positive and above itemsCount, setting
     * both amount and order to itemsCount and marking it red. Example: order 5 with itemsCount 3
     * becomes order 3, while itemsCount 0 gives order 0 and refreshCartList then leaves the item
     * out. A null itemsCount throws once an id matches an item with a positive order.
     */
    public static void updateItemCount(P06_Cart activity, String itemId, Float itemsCount) {
        for (int i = 0; i < G.orderItems.size(); i++) {
            if (G.orderItems.get(i).id.equals(itemId)) {
                if (G.orderItems.get(i).order > 0 && G.orderItems.get(i).order > itemsCount) {
                    G.orderItems.get(i).amount = itemsCount;
                    G.orderItems.get(i).order = itemsCount;
                    G.orderItems.get(i).color = Color.RED;
                    // The loop stops only after an update, so a matching id that fails the test
                    // lets the search go on to later entries.
                    break;
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p06_cart);

        // Toolbar
        androidx.appcompat.widget.Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("سبد خرید");
        toolbar.setNavigationIcon(R.drawable.ic_arrow_forward_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        costView = findViewById(R.id.txt_cost);
        warningView = findViewById(R.id.txt_warning);

        recyclerView = findViewById(R.id.recyclerview);
        // Below API 23 no listener is set, scrollState stays null and each rebuild starts at the
        // top.
        if (SDK_INT >= M)
            recyclerView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View view, int i, int i1, int i2, int i3) {
                    scrollState = recyclerView.getLayoutManager().onSaveInstanceState();
                }
            });

        findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (totalPrice == 0) {
                    G.showSnackbar(v, "سبد خرید شما خالی است!");
                } else {
                    // G.settings.minAmount must hold an integer string, or Integer.valueOf throws
                    // here.
                    if (totalPrice >= Integer.valueOf(G.settings.minAmount)) {
                        // Collect cart items and ask the server to check their stock

                        // CHECK CART ITEMS
                        JSONArray jItems = new JSONArray();
                        for (int i = 0; i < G.orderItems.size(); i++) {
                            // Only items with a positive order are sent, the same rows
                            // refreshCartList shows; an item whose put throws is left out of the
                            // array.
                            if (G.orderItems.get(i).order > 0) {
                                JSONObject jItem = new JSONObject();
                                try {
                                    jItem.put("id", G.orderItems.get(i).id);
                                    jItem.put("count", G.orderItems.get(i).order + "");

                                    // add JsonObject into JsonArray
                                    jItems.put(jItem);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // The array is stored as text, so the "items" parameter below is a string
                        // rather than a nested JSON array.
                        cartItemsJson = jItems.toString();

                        // show progress dialog
                        progressDialog = new ProgressDialog(context);
                        // The dialog cannot be cancelled by the user and stays up until it is
                        // dismissed, as onCheckResponse does.
                        progressDialog.setCancelable(false);
                        progressDialog.setCanceledOnTouchOutside(false);
                        progressDialog.setMessage("در حال بررسی موجودی کالاهای سبد خرید ...");
                        progressDialog.show();

                        // prepare POST params
                        JSONObject params = new JSONObject();
                        try {
                            params.put("action", "checkCartItemsForAmount");
                            params.put("items", cartItemsJson);
                            params.put("token", G.prefs.preferences.getString("token", ""));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        CartCheckoutResponseListener responseListener = new CartCheckoutResponseListener(P06_Cart.this);
                        CartVolleyErrorListener errorListener = new CartVolleyErrorListener(P06_Cart.this);

                        // execute POST request
                        Request jsonReq = new JsonObjectRequest
                                (Request.Method.POST, "https://shop.example/app/user/", params, responseListener, errorListener);
                        // Turning the cache off makes every tap ask the server for current stock.
                        jsonReq.setShouldCache(false);

                        G.getInstance().addToRequestQueue(jsonReq);

                    } else {
                        String msg = "حداقل مبلغ خرید " + G.formatNumber(G.settings.minAmount) + " تومان می باشد!";
                        G.showSnackbar(v, msg);
                    }
                }
            }
        });
    }

    /**
     * Builds a new adapter and layout manager on each call and passes every value as a string.
     * "pos" keeps the index into G.orderItems because rows skip items with a zero order: entries
     * with orders 2, 0, 1 give two rows with pos 0 and 2. The layout manager has to be set before
     * scrollState is restored onto it.
     */
    public final void refreshCartList() {
        ArrayList<ProductItem> items = new ArrayList<>();

        for (int i = 0; i < G.orderItems.size(); i++) {
            if (G.orderItems.get(i).order > 0) {
                ProductItem item = new ProductItem();
                item.setField("pos", String.valueOf(i));
                item.setField("name", G.orderItems.get(i).name);
                item.setField("price", String.valueOf(G.orderItems.get(i).salePrice));
                item.setField("amount", String.valueOf(G.orderItems.get(i).amount));
                item.setField("standard", G.orderItems.get(i).standard);
                item.setField("image", G.orderItems.get(i).image1);
                item.setField("order", String.valueOf(G.orderItems.get(i).order));
                item.setField("min_order", String.valueOf(G.orderItems.get(i).minOrder));
                item.setField("max_order", String.valueOf(G.orderItems.get(i).maxOrder));
                item.setField("color", String.valueOf(G.orderItems.get(i).color));

                items.add(item);
            }
        }

        CartAdapter adapter = new CartAdapter(P06_Cart.this, items);
        recyclerView.setAdapter(adapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // restore the saved scroll position
        if (scrollState != null) recyclerView.getLayoutManager().onRestoreInstanceState(scrollState);
    }

    /**
     * Recomputes totalPrice and updates whichever views exist; minAmount and freeDeliveryLimit
     * must both parse as integers. Example with minAmount 50000 and freeDeliveryLimit 200000:
     * 30000 shows the minimum-amount warning, 120000 shows the free-delivery hint and 250000 hides
     * the warning.
     */
    public static void updateTotals() {
        totalPrice = G.calculateTotalPrice();

        if (costView != null)
            costView.setText(G.formatNumber(String.valueOf(totalPrice)));

        if (warningView != null) {
            if (totalPrice < Integer.valueOf(G.settings.minAmount)) {
                String temp = "حداقل مبلغ خرید " + G.formatNumber(G.settings.minAmount) + " تومان می باشد!";
                warningView.setText(temp);
                warningView.setVisibility(View.VISIBLE);
            } else {
                if (totalPrice >= Integer.valueOf(G.settings.freeDeliveryLimit)) {
                    warningView.setVisibility(View.GONE);
                } else {
                    String temp = "سفارش های بالای " + G.formatNumber(G.settings.freeDeliveryLimit) + " تومان با پیک رایگان ارسال می گردد!";
                    warningView.setText(temp);
                    warningView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // With no available item the screen closes; otherwise totals are set before the list is
        // rebuilt, so totalPrice is current when the next button is tapped.
        int availableItems = G.countAvailableItems();

        if (availableItems == 0) {
            finish();
        } else {
            updateTotals();

            // refresh items list
            refreshCartList();
        }
    }
}
