/*
 * A fragment that only inflates fragment_navigation_drawer. It holds no logic and serves as a
 * holder for the drawer objects that outside code assigns to it.
 */
package custom;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import ir.cyriren.arakland.R;

import ui.NavigationDrawerToggle;

/**
 * Content of the main screen's drawer. P03_Main sets drawerLayout and drawerToggle after the
 * layout is inflated.
 */
public class NavigationDrawerFragment extends Fragment {

    /**
     * Both fields stay null until they are assigned from outside. DrawerSyncTask reads
     * drawerToggle, so it must run after that assignment.
     */
    public DrawerLayout drawerLayout;
    public NavigationDrawerToggle drawerToggle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
    }
}
