package app.listeners;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import ir.cyriren.arakland.G;
import ir.cyriren.arakland.P06_Cart;

/**
 * Click listener that plays the click animation on the view and dismisses the associated dialog.
 */
public class DialogDismissClickListener implements View.OnClickListener {

    public final AlertDialog dialog;

    /**
     * Creates a listener that will dismiss the specified dialog.
     *
     * @param cartActivity the cart activity (unused)
     * @param dialog       the dialog to dismiss
     */
    public DialogDismissClickListener(P06_Cart cartActivity,
                                      AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The animation is started and not awaited. The dialog is dismissed in the same click.
        v.startAnimation(G.animAlpha);
        dialog.dismiss();
    }
}
