/*
 * Wraps an AlertDialog whose content view is inflated from dialog_confirm. The dialog, its buttons
 * and its two callbacks are exposed as public fields. The constructor fixes title, message and
 * cancelability. The listeners and cancelEnabled are read only in show(), so they must be set
 * before show() is called.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import ir.cyriren.arakland.R;

/**
 * Two-button confirm dialog (layout dialog_confirm). The constructor only builds it; callers label
 * the buttons and set the listeners, then call show(). The buttons call the listeners and do not
 * dismiss the dialog, so each listener closes it through dialog.dismiss().
 */
public class ConfirmDialog {

    public interface Listener {
        void onClick(ConfirmDialog dialog);
    }

    public Dialog dialog;
    public Button confirmButton;
    public Button cancelButton;
    public Listener confirmListener;
    public Listener cancelListener;
    /**
     * The cancel button is shown only when this is true.
     */
    public boolean cancelEnabled;

    /**
     * icon and flag are not used: every caller passes null and false.
     */
    public ConfirmDialog(Context context, String title, String message, boolean cancelable, Object icon, boolean flag) {
        // Inflated with no parent because the view goes to the builder, not into a ViewGroup.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_confirm, null);
        ((TextView) view.findViewById(R.id.confirm_title)).setText(title);
        ((TextView) view.findViewById(R.id.confirm_message)).setText(message);
        confirmButton = view.findViewById(R.id.confirm_btn_ok);
        cancelButton = view.findViewById(R.id.confirm_btn_cancel);
        dialog = new AlertDialog.Builder(context).setView(view).setCancelable(cancelable).create();
    }

    public void show() {
        // The lambdas pass this wrapper rather than the Dialog, so a listener can reach both
        // dialog and the buttons.
        confirmButton.setOnClickListener(v -> confirmListener.onClick(this));
        cancelButton.setOnClickListener(v -> cancelListener.onClick(this));
        // Visibility is set on every show(), so turning cancelEnabled off before a later show()
        // hides the button again.
        cancelButton.setVisibility(cancelEnabled ? View.VISIBLE : View.GONE);
        dialog.show();
    }
}
