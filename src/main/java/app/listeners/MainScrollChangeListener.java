/*
 * On each scroll change of the view it is attached to, saves the layout state of
 * main.catRecycler's layout manager into main.catState, so the latest category list position is
 * kept.
 */
package app.listeners;

import android.view.View;

import ir.cyriren.arakland.P03_Main;

public class MainScrollChangeListener implements View.OnScrollChangeListener {

    public final P03_Main main;

    public MainScrollChangeListener(P03_Main main) {
        this.main = main;
    }

    @Override
    public void onScrollChange(final View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        main.catState = main.catRecycler.getLayoutManager().onSaveInstanceState();
    }
}
