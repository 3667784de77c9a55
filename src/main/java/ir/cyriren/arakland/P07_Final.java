/*
 * Runs the checkout screen: it shows the cart total, shipping cost, discount and the cash amount
 * due, checks a discount code with the server, and sends the order. onResume reloads the saved
 * address and delivery slot and calls updateTotals, which derives every displayed amount from the
 * shared state in G. The send button opens a confirmation dialog whose confirm handler builds the
 * order JSON and posts it through the Volley queue. The response and error listeners receive this
 * activity, and its public fields and the static helpers handleRequestError and updateCartItem can
 * act on it from outside.
 */
package ir.cyriren.arakland;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.listeners.DiscountResponseListener;
import app.listeners.FinalErrorListener;
import app.listeners.OrderResponseListener;
import app.listeners.ProfileErrorHandler;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import app.ui.dialog.ConfirmDialog;

import java.util.Calendar;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ProgressDialog is deprecated on the platform, and this annotation silences those warnings for
 * the whole class.
 */
@SuppressWarnings("deprecation")

public class P07_Final extends AppCompatActivity {

    /**
     * Zero is used both for free shipping and for a cleared discount.
     */
    public static final int NO_VALUE = 0;

    public ProgressDialog progressDialog;
    /**
     * Holds the activity itself, so lambdas and the listeners that get this activity can show
     * messages and dialogs through it.
     */
    public Context context = this;

    public EditText takhfifCodeEdit, addressEdit, commentEdit;

    /**
     * The discount applied, in toman. Any positive value blocks a second code check and is
     * subtracted in updateTotals.
     */
    public int takhfifAmount = 0;

    /**
     * orderCode is built once in onCreate, so a retry through showConfirmDialog sends the same
     * code again.
     */
    public String takhfifCode = "", orderCode = "", payType = "";

    public String itemsJson = "";

    /**
     * Both stay zero until onResume runs updateTotals. The discount check sends totalCost, which
     * is the cart sum without shipping.
     */
    public int totalCost = NO_VALUE;
    public int shippingCost = NO_VALUE;
    public TextView cardCostText, deliveryTimeText, deliveryCostText, finalCostText, takhfifValueText;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.p08_final);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("نهایی کردن خرید");
        toolbar.setNavigationIcon(R.drawable.ic_arrow_forward_white_24dp);
        toolbar.setNavigationOnClickListener(v -> finish());

        // nextInt(889) returns 0..888, so the result is always a three-digit number from 111 to
        // 999.
        int randomNumber = new Random().nextInt(889) + 111;

        // Order code: a time-based seconds count, followed by the milliseconds and a random three-digit number
        Calendar calendar = Calendar.getInstance();
        // Example: two-digit year 1, day-of-year 2, hour 0, minute 0 and second 7 give 31536000 +
        // 172800 + 7 = 31708807. Milliseconds 45 and random 123 are then appended as text, giving
        // "3170880745123". Milliseconds are not zero-padded, so the length of the code can vary.
        int intTimeStamp = (calendar.get(Calendar.YEAR) % 100) * 24 * 60 * 60 * 365;
        intTimeStamp += calendar.get(Calendar.DAY_OF_YEAR) * 24 * 60 * 60;
        intTimeStamp += calendar.get(Calendar.HOUR_OF_DAY) * 60 * 60;
        intTimeStamp += calendar.get(Calendar.MINUTE) * 60;
        intTimeStamp += calendar.get(Calendar.SECOND);

        orderCode = "" + intTimeStamp + calendar.get(Calendar.MILLISECOND) + randomNumber;

        progressDialog = new ProgressDialog(context);
        // Neither the back key nor an outside touch can close the progress dialog, so only a code
        // path that calls dismiss removes it.
        progressDialog.setCancelable(false);
        progressDialog.setMessage("please wait...");
        progressDialog.setCanceledOnTouchOutside(false);

        cardCostText = findViewById(R.id.final_txt_card_cost);
        deliveryTimeText = findViewById(R.id.final_txt_delivery_time);
        deliveryCostText = findViewById(R.id.final_txt_delivery_cost);
        LinearLayout userLayout = findViewById(R.id.final_layout_user);
        takhfifCodeEdit = findViewById(R.id.final_edt_code_takhfif);
        takhfifValueText = findViewById(R.id.final_txt_takhfif_value);
        Button editAddressButton = findViewById(R.id.final_btn_edit_address);
        addressEdit = findViewById(R.id.final_edt_address);
        finalCostText = findViewById(R.id.final_txt_cost_final);
        commentEdit = findViewById(R.id.final_edt_comment);

        // The discount is reset every time the activity is created, so a code checked on an
        // earlier visit is not carried over.
        takhfifAmount = 0;

        takhfifCode = "";
        payType = getResources().getString(R.string.info_payment);

        findViewById(R.id.final_btn_send).setOnClickListener(view -> {

            // An empty or whitespace-only address stops the send before the button is disabled, so
            // the user can correct it and tap again.
            if (addressEdit.getText().toString().trim().length() == 0) {
                G.helper.showMessage(context, "لطفا آدرس  خود را وارد نمایید!");
                return;
            }

            // The button stays disabled while the confirmation is open. The cancel handler and
            // showRetryMessage turn it back on.
            findViewById(R.id.final_btn_send).setEnabled(false);
            showConfirmDialog("تأیید نهایی", "آیا میخواهید این سفارش را برای فروشگاه ارسال نمایید؟");
        });

        editAddressButton.setOnClickListener(v -> startActivity(new Intent(getApplicationContext(), P09_AddressList.class)));

        findViewById(R.id.final_btn_code_takhfif).setOnClickListener(v -> {
            // With a discount already applied, the user only sees its amount and no new request is
            // sent. The keyboard is hidden in every branch.
            if (takhfifAmount > 0) {
                G.helper.showMessage(context, "کد تخفیف به میزان " + takhfifAmount + " تومان اعمال شده است.");
            } else if (takhfifCodeEdit.getText().toString().trim().length() == 0) {
                G.helper.showMessage(context, "لطفا کد تخفیف را وارد نمایید!");
            } else {
                progressDialog.show();

                JSONObject request = new JSONObject();
                try {
                    request.put("action", "userCheckTakhfifCode");
                    request.put("code", takhfifCodeEdit.getText().toString().trim());
                    request.put("cost", totalCost);
                    request.put("token", G.prefs.preferences.getString("token", ""));

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The server's reply goes to DiscountResponseListener and failures go to
                // ProfileErrorHandler. Both receive this activity to update its state.
                JsonObjectRequest takhfifRequest = new JsonObjectRequest(Request.Method.POST, "https://shop.example/app/user/", request, new DiscountResponseListener(P07_Final.this), new ProfileErrorHandler(P07_Final.this));
                // Caching is turned off so each check gets a fresh answer from the server.
                takhfifRequest.setShouldCache(false);
                G.getInstance().addToRequestQueue(takhfifRequest);
            }
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(takhfifCodeEdit.getWindowToken(), 0);
        });

        findViewById(R.id.final_image_hide_keypad_comment).setOnClickListener(v -> {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(commentEdit.getWindowToken(), 0);
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // The address is read back from preferences on every resume, so a change made in
        // P09_AddressList shows up on return.
        addressEdit.setText(G.prefs.preferences.getString("address", ""));
        deliveryTimeText.setText("زمان ارسال : " + G.deliveryDate + " ساعت " + G.deliveryTime);

        // Totals are recomputed on resume because the cart in G can change while this screen is in
        // the background.
        updateTotals();
    }

    public final void updateTotals(){
        totalCost = G.calculateTotalPrice();

        // Shipping is charged only when the cart total is below the free-delivery limit. Example:
        // limit 100000, delivery cost 20000, cart 80000 and discount 5000 give shipping 20000 and
        // a final amount of 80000 + 20000 - 5000 = 95000. A cart of 100000 or more ships free.
        if (totalCost < Integer.valueOf(G.settings.freeDeliveryLimit)){
            shippingCost = Integer.valueOf(G.settings.deliveryCost);
        } else {
            shippingCost = NO_VALUE;
        }

        cardCostText.setText("جمع مبلغ سبد خرید : " + G.formatNumber(String.valueOf(totalCost)) + " تومان");

        if (shippingCost > 0) {
            deliveryCostText.setText("هزینه ارسال با پیک : " + G.formatNumber(String.valueOf(shippingCost)) + " تومان");
        } else {
            deliveryCostText.setText("هزینه ارسال با پیک : رایگان");
        }

        takhfifValueText.setText("تخفیف اعمال شده : " + G.formatNumber(String.valueOf(takhfifAmount)) + " تومان");

        finalCostText.setText("مبلغ نقدی قابل پرداخت : " + G.formatNumber(String.valueOf(totalCost + shippingCost - takhfifAmount)) + " تومان");
    }

    /**
     * cmd selects the behaviour. "edit_factor" shows the basket icon and reopens the cart,
     * "done_factor" closes this screen, and any other value only dismisses the dialog.
     */
    public void showMessageDialog(final Context context, String title, String message, String actionText, final String cmd) {

        View view = LayoutInflater.from(context).inflate(R.layout.custom_material_dialog, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view);

        ImageView logoImage = view.findViewById(R.id.material_dialog_logo);
        logoImage.setImageResource(cmd.equals("edit_factor") ? R.drawable.ic_shopping_basket_white : R.drawable.ic_done);
        logoImage.startAnimation(G.animShake);

        TextView titleText = view.findViewById(R.id.material_dialog_title);
        titleText.setText(title);

        TextView messageText = view.findViewById(R.id.material_dialog_message);
        messageText.setText(message);

        final AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        Button exitButton = view.findViewById(R.id.material_dialog_btn);
        exitButton.setText(actionText);
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(G.animAlpha);
                if (cmd.equals("edit_factor")) {
                    // finish runs before startActivity, so this checkout screen is removed and the
                    // cart opens in its place.
                    finish();
                    startActivity(new Intent(getApplicationContext(), P06_Cart.class));
                } else if (cmd.equals("done_factor")) {
                    finish();
                }
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    public final void showConfirmDialog(String title, String message) {

        // The confirm handler shows the progress dialog, saves the address, builds the item list
        // and posts the order, then closes the confirmation.
        ConfirmDialog.Listener yesClick = confirmDialog -> {
            progressDialog.setMessage("در حال ارسال سفارش...");
            progressDialog.show();

            // The address is saved first because the request below reads it back from preferences
            // rather than from the field.
            G.prefs.savePreference("address", addressEdit.getText().toString().trim());

            JSONArray itemArray = new JSONArray();
            for (int i = 0; i < G.orderItems.size(); i++) {
                // Only items with a positive order count are sent. The array is stored as a
                // string, so "items" carries JSON text inside the request.
                if (G.orderItems.get(i).order > 0){
                    JSONObject itemObject = new JSONObject();
                    try {
                        itemObject.put("item_id", String.valueOf(G.orderItems.get(i).id));
                        itemObject.put("item_count", String.valueOf(G.orderItems.get(i).order));
                        itemArray.put(itemObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            itemsJson = itemArray.toString();

            JSONObject request = new JSONObject();
            try {
                request.put("action", "insertFactorByUser");
                request.put("token", G.prefs.preferences.getString("token", ""));
                request.put("code", orderCode);
                request.put("address", G.prefs.preferences.getString("address", ""));
                request.put("phone", G.prefs.preferences.getString("mobile", ""));
                request.put("comment", commentEdit.getText().toString().trim());
                request.put("delivery_time", G.deliveryTime);
                request.put("delivery_date", G.deliveryDate);
                // Shipping comes from the last updateTotals run, so it matches the amounts on
                // screen.
                request.put("delivery_cost", String.valueOf(shippingCost));
                request.put("payType", payType);
                request.put("takhfif_code", takhfifCode);
                request.put("items", itemsJson);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // OrderResponseListener and FinalErrorListener receive this activity to handle the
            // reply or failure.
            JsonObjectRequest orderRequest = new JsonObjectRequest(Request.Method.POST, "https://shop.example/app/user/", request, new OrderResponseListener(this), new FinalErrorListener(this));
            orderRequest.setShouldCache(false);
            G.getInstance().addToRequestQueue(orderRequest);
            confirmDialog.dialog.dismiss();
        };
        ConfirmDialog.Listener noClick = confirmDialog -> {
            // Cancelling re-enables the send button that was disabled before this dialog opened.
            findViewById(R.id.final_btn_send).setEnabled(true);
            confirmDialog.dialog.dismiss();
        };
        ConfirmDialog dialog = new ConfirmDialog(P07_Final.this, title, message, true, null, false);
        dialog.cancelListener = noClick;
        dialog.dialog.dismiss();
        dialog.cancelEnabled = true;
        dialog.cancelButton.setText("انصراف");
        dialog.confirmListener = yesClick;
        dialog.dialog.dismiss();
        dialog.confirmButton.setText("ارسال سفارش");
        dialog.show();
    }

    /**
     * Updates only the first item with a matching id and a positive order count. It sets both
     * amount and order to the given value and colours the item red.
     */
    public static void updateCartItem(P07_Final _this, String item_id, Float amount){
        for (int i = 0; i < G.orderItems.size(); i++){
            if (G.orderItems.get(i).id.equals(item_id) && G.orderItems.get(i).order > 0) {
                G.orderItems.get(i).amount = amount;
                G.orderItems.get(i).order = amount;
                G.orderItems.get(i).color = Color.RED;
                break;
            }
        }
    }

    /**
     * Clears the discount and recomputes totals, so the cash amount shown no longer subtracts it.
     * Then it shows res to the user.
     */
    public static void handleRequestError(P07_Final _this, String res, String msg) {
        _this.progressDialog.dismiss();
        _this.takhfifAmount = NO_VALUE;
        _this.takhfifCode = "";
        _this.updateTotals();

        G.helper.showMessage(_this.context, res);
        res.length();
    }

    /**
     * Reopens the confirmation so the user can resend the same order code, and re-enables the send
     * button.
     */
    public final void showRetryMessage(String note) {
        progressDialog.dismiss();
        showConfirmDialog("تلاش مجدد", "برای رفع مشکل دوباره تلاش کنید و در صورت برطرف نشدن مشکل با پشتیبانی فروشگاه تماس بگیرید.");
        findViewById(R.id.final_btn_send).setEnabled(true);
        if (note.length() > 0) {
            String tag = G.TAG;
        }
    }
}
