/*
 * Shows the support screen: the app version, the support phone number when it is exactly 11
 * characters long, and a call button that asks for confirmation first. The confirm dialog is built
 * anew on each click, with CallSupportListener on confirm, DismissDialogListener on cancel, and
 * both button labels set before show().
 */
package ir.cyriren.arakland;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import app.listeners.CallSupportListener;
import app.listeners.DismissDialogListener;

import app.ui.dialog.ConfirmDialog;

public class P11_Support extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p11_support);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("تماس با پشتیبانی");
        toolbar.setNavigationIcon(R.drawable.ic_arrow_forward_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the screen with finish() directly.
                finish();
            }
        });

        TextView phoneSup = findViewById(R.id.support_phoneSup);
        CardView card = findViewById(R.id.support_callcard);

        TextView version = findViewById(R.id.support_txt_version);
        // The version label is a fixed prefix followed by G.versionName.
        version.setText(new StringBuilder("نسخه ").append(G.versionName).toString());

        // Only an 11-character value is shown. Any other length, including an empty string, makes
        // the card invisible, and it still keeps its layout space.
        if (G.settings.supportPhone.length() == 11)
            phoneSup.setText(new StringBuilder("تماس با پشتیبانی ")
                    .append(G.settings.supportPhone)
                    .toString());
        else
            card.setVisibility(View.INVISIBLE);


        /** دکمه تماس با پشتیبانی */
        findViewById(R.id.support_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A new listener pair and dialog are made on every click, each bound to this
                // activity.
                CallSupportListener listener = new CallSupportListener(P11_Support.this);
                DismissDialogListener dialogListener = new DismissDialogListener(P11_Support.this);
                ConfirmDialog confirmDialog = new ConfirmDialog(P11_Support.this, "تماس با پشتیبانی", "آیا مایل هستید با بخش پشتیبانی فروشگاه تماس بگیرید؟", true, null, false);
                confirmDialog.cancelListener = dialogListener;
                confirmDialog.dialog.dismiss();
                // Cancel is enabled and the listener fields are assigned before show(), so the
                // dialog has them when it appears.
                confirmDialog.cancelEnabled = true;
                confirmDialog.cancelButton.setText("انصراف");
                confirmDialog.confirmListener = listener;
                confirmDialog.dialog.dismiss();
                confirmDialog.confirmButton.setText("تماس بگیر");
                confirmDialog.show();
            }
        });

    }
}
