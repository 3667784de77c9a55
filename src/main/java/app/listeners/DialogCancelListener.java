/*
 * Dialog click listener that cancels its dialog, whichever button was pressed.
 */
package app.listeners;

import android.content.DialogInterface;

import ir.cyriren.arakland.P08_Profile;

public class DialogCancelListener implements DialogInterface.OnClickListener {

    public DialogCancelListener(P08_Profile profile) {
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
