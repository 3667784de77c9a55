package app.listeners;

import android.view.View;

import ir.cyriren.arakland.P03_Main;

/** Saves the scroll state of one of P03_Main's recycler views when it scrolls. */
public class MainPanelScrollListener implements View.OnScrollChangeListener {

    public final P03_Main mainActivity;

    public MainPanelScrollListener(P03_Main mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onScrollChange(View v, int scrollX, int scrollY,
                              int oldScrollX, int oldScrollY) {
        // Runs on every scroll event, so newState always holds the value from the latest one. The
        // scroll offsets passed in are unused.
        mainActivity.newState = mainActivity.newRecycler.getLayoutManager()
                .onSaveInstanceState();
    }
}
