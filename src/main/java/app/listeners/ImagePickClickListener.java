/*
 * When the confirm dialog's button is clicked, asks the system for an app that can return any
 * image type. If no such app exists, a toast shows the crop library's pick error string instead.
 * The dialog is dismissed in both cases, after the launch has been tried.
 */
package app.listeners;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.widget.Toast;

import com.soundcloud.android.crop.Crop;

import ir.cyriren.arakland.P08_Profile;
import ir.cyriren.arakland.R;

import app.ui.dialog.ConfirmDialog;

public class ImagePickClickListener implements ConfirmDialog.Listener {

    public ImagePickClickListener(P08_Profile profile) {
        this.profile = profile;
    }

    public final P08_Profile profile;

    @Override
    public void onClick(ConfirmDialog customDialog) {
        try {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            // The result comes back to the profile screen with request code Crop.REQUEST_PICK.
            profile.startActivityForResult(intent, Crop.REQUEST_PICK);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(profile, R.string.crop__pick_error, Toast.LENGTH_SHORT).show();
        }
        customDialog.dialog.dismiss();
    }
}
