package app.listeners;

import android.Manifest;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import ir.cyriren.arakland.P02_Register;

import java.util.Arrays;

/**
 * Dialog button handler that asks for RECEIVE_SMS, or reports it as granted at once.
 */
public class SmsPermissionClickListener implements DialogInterface.OnClickListener {

    public SmsPermissionClickListener(P02_Register register) {
        this.register = register;
    }

    public final P02_Register register;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String[] permissions = {Manifest.permission.RECEIVE_SMS};
        int denied = 0;
        boolean showRationale = false;
        for (String permission : permissions) {
            // The per-permission results are summed, and any nonzero total takes the request path.
            denied += ContextCompat.checkSelfPermission(register, permission);
            if (!showRationale) {
                showRationale = Build.VERSION.SDK_INT >= 23 && register.shouldShowRequestPermissionRationale(permission);
            }
        }
        // request only when a permission is not granted yet
        if (denied != 0) {
            for (String permission : permissions) {
                // Rejects an empty permission name before any request is made.
                if (TextUtils.isEmpty(permission)) {
                    throw new IllegalArgumentException("Permission request for permissions "
                            + Arrays.toString(permissions) + " must not contain null or empty values");
                }
            }
            if (Build.VERSION.SDK_INT >= 23) {
                // Request code 100 is used on every path, including onSmsPermissionGranted, so the
                // result handling must match it.
                register.requestPermissions(permissions, 100);
            } else {
                // Activity.requestPermissions exists only from API 23, so older versions post
                // the request through ActivityCompat to the main thread instead.
                ActivityCompat.requestPermissions(register, permissions, 100);
            }
        } else {
            register.onSmsPermissionGranted(100);
        }
    }
}
