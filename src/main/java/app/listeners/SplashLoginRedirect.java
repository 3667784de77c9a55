/*
 * Runnable that SplashResponseHandler posts after a delay. It opens P02_Login from the splash
 * screen, then finishes the splash so it leaves the back stack.
 */
package app.listeners;

import android.content.Intent;

import ir.cyriren.arakland.P02_Login;

public class SplashLoginRedirect implements Runnable {

    public final SplashResponseHandler handler;

    public SplashLoginRedirect(SplashResponseHandler responseHandler) {
        this.handler = responseHandler;
    }

    public void run() {
        handler.splash.startActivity(new Intent(this.handler.splash.getApplicationContext(), P02_Login.class));
        this.handler.splash.finish();
    }
}
