/*
 * Both methods show the given text as a short Toast on the given context and behave the same. Like
 * any Toast, they must be called on the main thread.
 */
package helpers;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows short messages to the user. G.helper holds the one instance.
 */
public class AppHelper {

    public void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
