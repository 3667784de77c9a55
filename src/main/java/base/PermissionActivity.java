/*
 * Subclasses make the permission request themselves. This base only turns the result callback into
 * one of two abstract calls. It forwards requestCode so a subclass can tell several requests
 * apart.
 */
package base;

import android.content.pm.PackageManager;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Activity that hands the result of its permission request to onSmsPermissionGranted or
 * onSmsPermissionDenied with the request code. The request counts as granted only when every
 * permission in it is granted.
 */
public abstract class PermissionActivity extends AppCompatActivity {

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults counts as denied. With {GRANTED, DENIED} the loop also ends false,
        // so a single refusal denies the whole request.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) granted = false;
        }
        if (granted) onSmsPermissionGranted(requestCode);
        else onSmsPermissionDenied(requestCode);
    }

    public abstract void onSmsPermissionGranted(int requestCode);

    public abstract void onSmsPermissionDenied(int requestCode);
}
