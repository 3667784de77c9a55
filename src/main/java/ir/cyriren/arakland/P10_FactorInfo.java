/*
 * Shows one order's details from the static P10_FactorInfo.factor, which must be set before the
 * activity starts because onCreate reads it at once. It sums the item lines into a goods total,
 * adds delivery and subtracts the discount to get the payable amount. It then fills the text
 * views, hiding the wallet, discount and admin-comment rows when they are empty or zero. For
 * orders whose status contains the waiting word, a cancel button opens a ConfirmDialog whose
 * confirm and dismiss listeners are built with this activity. The order's items are listed through
 * FactorInfoAdapter, and updateStatusIcon picks an animated status icon.
 */
package ir.cyriren.arakland;

import app.list.FactorInfoAdapter;
import app.listeners.FactorCancelConfirmListener;
import app.listeners.FactorInfoDialogDismissListener;
import app.model.CartEntry;
import app.settings.Factor;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.dialog.ConfirmDialog;

import com.cunoraz.gifview.library.GifView;

import java.util.ArrayList;

public class P10_FactorInfo extends AppCompatActivity {

    /**
     * Static and shared by every instance, so it must be assigned before the activity is launched.
     * A null value makes onCreate throw.
     */
    public static Factor factor;
    public ProgressDialog progressDialog;
    public LinearLayout cancelLayout;
    public TextView idText, statusText;
    public GifView statusGif;

    /**
     * Dismisses the progress dialog and shows msg as a toast; log produces no output.
     */
    public static void showError(P10_FactorInfo context, String msg, String log) {
        context.progressDialog.dismiss();
        G.helper.showToast(context, msg);
        if (log.length() > 0) {
            String tag = G.TAG;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p10_factor_info);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("جزئیات سفارش");
        toolbar.setNavigationIcon(R.drawable.ic_arrow_forward_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("در حال ارسال اطلاعات");

        cancelLayout = findViewById(R.id.factor_info_btn_layout_cancel);
        idText = findViewById(R.id.factor_info_txt_id);
        TextView dateText = findViewById(R.id.factor_info_txt_date);
        TextView addressText = findViewById(R.id.factor_info_txt_address);
        TextView costText = findViewById(R.id.factor_info_txt_cost);
        TextView deliverText = findViewById(R.id.factor_info_txt_deliver_cost);
        TextView payText = findViewById(R.id.myfactor_info_txt_payType);
        TextView costPayText = findViewById(R.id.factor_info_txt_cost_pay);
        TextView commentAdmText = findViewById(R.id.factor_info_txt_admComment);
        TextView commentText = findViewById(R.id.factor_info_txt_comment);
        TextView walletText = findViewById(R.id.factor_info_txt_wallet);
        TextView deliverTimeText = findViewById(R.id.factor_info_txt_deliver_time);
        TextView takfifText = findViewById(R.id.factor_info_txt_takfif);
        statusText = findViewById(R.id.factor_info_txt_status);
        statusGif = findViewById(R.id.myfactor_image_status);

        // count is parsed as a float and price as an int, so a price like "15000.5" throws
        // NumberFormatException here. Example: count "1.5" with price "12001" adds 18001.5.
        float totalCost = 0;
        for (int i = 0; i < factor.items.size(); i++) {
            totalCost += Float.valueOf(factor.items.get(i).count) * Integer.valueOf(factor.items.get(i).price);
        }

        int dlvrCost = factor.deliveryCost;
        // The cast drops the fraction, so 18001.5 becomes 18001.
        int total = (int) totalCost;
        String totalWallet = "0";
        // Payable is goods plus delivery minus discount, for example 30000 + 5000 - 2000 = 33000.
        // Because totalWallet is "0", costPayMine equals tmpCost and the wallet row below is
        // hidden.
        int tmpCost = total + dlvrCost - factor.takhfif;
        int costPayMine = tmpCost + Integer.valueOf(totalWallet);

        idText.setText("" + factor.id);
        dateText.setText(factor.date);
        addressText.setText("آدرس : " + factor.address);
        costText.setText(G.formatNumber("" + total) + " تومان");
        // A zero delivery cost shows the free label instead of an amount.
        deliverText.setText(dlvrCost == 0 ? "رایگان" : G.formatNumber("" + dlvrCost) + " تومان");
        if (Integer.valueOf(totalWallet) == 0) {
            findViewById(R.id.factor_info_layout_wallet).setVisibility(View.GONE);
        } else {
            walletText.setText(G.formatNumber("" + totalWallet) + " تومان");
        }
        costPayText.setText(G.formatNumber("" + costPayMine) + " تومان");
        payText.setText(factor.payType);
        if (factor.takhfif == 0) {
            findViewById(R.id.factor_info_layout_takhfif).setVisibility(View.GONE);
        } else {
            takfifText.setText(G.formatNumber(String.valueOf(factor.takhfif)) + " تومان");
        }
        deliverTimeText.setText("ارسال سفارش : " + factor.deliveryDate + " - " + factor.deliveryTime);

        // comment must be non-null, since equals is called on it. An empty string and the
        // placeholder word both produce the no-description text.
        if (factor.comment.equals("") || factor.comment.equals("ندارد")) {
            commentText.setText("توضیحات ندارد");
        } else {
            commentText.setText("توضیحات : " + factor.comment);
        }
        // The admin note uses the same two empty markers but hides the view instead of showing a
        // placeholder.
        if (factor.adminComment.equals("") || factor.adminComment.equals("ندارد")) {
            commentAdmText.setVisibility(View.GONE);
        } else {
            commentAdmText.setText("توضیحات مدیر فروشگاه : " + factor.adminComment);
        }

        statusText.setText("وضعیت سفارش : " + factor.status);
        updateStatusIcon(factor.status);

        // The waiting substring tested here is the same one that selects the state_new icon in
        // updateStatusIcon.
        if (factor.status.contains("انتظار")) {
            cancelLayout.setVisibility(View.VISIBLE);
        } else {
            cancelLayout.setVisibility(View.GONE);
        }
        // The listener is attached in every case, but a GONE layout receives no clicks, so only
        // waiting orders can open the dialog.
        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both listeners receive this activity, so the actions taken on confirm or dismiss
                // run against this screen.
                FactorCancelConfirmListener confirmListener = new FactorCancelConfirmListener(P10_FactorInfo.this);
                FactorInfoDialogDismissListener dismissListener = new FactorInfoDialogDismissListener(P10_FactorInfo.this);
                ConfirmDialog confirmDialog = new ConfirmDialog(P10_FactorInfo.this, "کنسل کردن سفارش", "آیا مطمئن هستید که میخواهید سفارش ثبت شده را کنسل کنید؟", true, null, false);
                confirmDialog.cancelListener = dismissListener;
                confirmDialog.dialog.dismiss();
                confirmDialog.cancelEnabled = true;
                confirmDialog.cancelButton.setText("خیر");
                confirmDialog.confirmListener = confirmListener;
                confirmDialog.dialog.dismiss();
                confirmDialog.confirmButton.setText("بله");
                confirmDialog.show();
            }
        });

        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        ArrayList<CartEntry> items = new ArrayList<CartEntry>();
        // Each item's name, price and count strings are copied into a CartEntry for the adapter.
        for (int i = 0; i < factor.items.size(); i++) {
            CartEntry entry = new CartEntry();
            entry.setField("name", factor.items.get(i).name);
            entry.setField("price", factor.items.get(i).price);
            entry.setField("count", factor.items.get(i).count);
            items.add(entry);
        }
        FactorInfoAdapter adapter = new FactorInfoAdapter(this, items);
        recyclerView.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    // Shows the animated icon for the order status; cancelled orders get none.
    public final void updateStatusIcon(String status) {
        // The icon is also hidden when the static factor's date does not contain G.today, so only
        // orders dated today get an icon. This check reads factor.date, not the parameter.
        if (status.contains("کنسل") || !factor.date.contains(G.today)) {
            statusGif.setVisibility(View.GONE);
            return;
        }
        // Substrings are tested in order and the first match wins; a status containing both the
        // waiting and the confirm word gets state_new. A status matching none returns without
        // setting a resource.
        int res = -1;
        if (status.contains("انتظار")) {
            res = R.drawable.state_new;
        } else if (status.contains("تایید")) {
            res = R.drawable.state_verify;
        } else if (status.contains("ارسال")) {
            res = R.drawable.state_sent;
        } else return;
        statusGif.setGifResource(res);
    }
}
