/*
 * Wraps a single call in a Runnable so it can be queued for later. fragment.drawerToggle must be
 * set before run() executes.
 */
package ui;

import custom.NavigationDrawerFragment;

/**
 * Syncs the drawer toggle's indicator with the drawer state once the drawer has been laid out.
 */
public class DrawerSyncTask implements Runnable {

    public final NavigationDrawerFragment fragment;

    public DrawerSyncTask(NavigationDrawerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.drawerToggle.syncState();
    }
}
