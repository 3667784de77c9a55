/*
 * Passes its arguments to ActionBarDrawerToggle unchanged and adds no behavior. The toolbar's home
 * button opens and closes drawerLayout, and the two string resources describe those actions for
 * accessibility.
 */
package ui;

import android.app.Activity;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import custom.NavigationDrawerFragment;

/**
 * Toolbar drawer toggle of the main screen's navigation drawer.
 */
public class NavigationDrawerToggle extends ActionBarDrawerToggle {

    public NavigationDrawerToggle(NavigationDrawerFragment fragment, Activity activity, DrawerLayout drawerLayout, Toolbar toolbar, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        super(activity, drawerLayout, toolbar, openDrawerContentDescRes, closeDrawerContentDescRes);
    }
}
