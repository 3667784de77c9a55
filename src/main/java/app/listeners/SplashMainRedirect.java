/*
 * Runnable that SplashResponseHandler posts after a delay. It finishes the splash screen and then
 * opens P03_Main, the reverse call order of SplashLoginRedirect.
 */
package app.listeners;

import android.content.Intent;

import ir.cyriren.arakland.P03_Main;

public class SplashMainRedirect implements Runnable {

    public final SplashResponseHandler handler;

    public SplashMainRedirect(SplashResponseHandler responseHandler) {
        this.handler = responseHandler;
    }

    public void run() {
        this.handler.splash.finish();
        this.handler.splash.startActivity(new Intent(this.handler.splash.getApplicationContext(), P03_Main.class));
    }
}
