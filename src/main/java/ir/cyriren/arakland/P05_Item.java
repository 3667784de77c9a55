/*
 * Shows the items returned by ItemRecord.filterItems() in a two-column grid, with a cost label and
 * a basket badge that lead to the cart. The list is rebuilt in every onResume. The scroll position
 * captured by the scroll listener is restored onto the new layout manager, so returning to this
 * screen keeps the place. Static costText, countText and flyImage let other code refresh the
 * labels through updateBadges or animate an image toward the basket through flyToCart. countText
 * exists only after onPrepareOptionsMenu has run.
 */
package ir.cyriren.arakland;

import app.list.ItemAdapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model.ItemRecord;

public class P05_Item extends AppCompatActivity {

    /**
     * Read once in onCreate for the toolbar title, so it must be set before the activity starts.
     */
    public static String title = "";
    @SuppressLint("StaticFieldLeak")
    public static TextView costText, countText;
    @SuppressLint("StaticFieldLeak")
    public static ImageView flyImage;
    public RecyclerView recyclerView;
    /**
     * Layout-manager state captured on every scroll; it stays null below API 23, where no scroll
     * listener is attached.
     */
    public Parcelable scrollState;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Content transitions must be requested before super.onCreate and setContentView put any
        // content into the window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p05_items);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(title);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_forward_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        costText = findViewById(R.id.factor_txt_cost);
        flyImage = findViewById(R.id.viewtomove_item);
        recyclerView = findViewById(R.id.recyclerview);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            recyclerView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View view, int i, int i1, int i2, int i3) {
                    scrollState = recyclerView.getLayoutManager().onSaveInstanceState();
                }
            });
        }
        findViewById(R.id.factor_btn_show).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoCart(view);
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // A fresh adapter and layout manager on each resume pick up order changes made on other
        // screens. Without restoring scrollState, the new layout manager would start at the top.
        ItemAdapter adapter = new ItemAdapter(P05_Item.this, ItemRecord.filterItems());
        recyclerView.setAdapter(adapter);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        if (scrollState != null) {
            recyclerView.getLayoutManager().onRestoreInstanceState(scrollState);
        }
        updateBadges();
    }

    /**
     * Both labels are null-checked because they are bound at different times, costText in onCreate
     * and countText in onPrepareOptionsMenu.
     */
    public static void updateBadges() {
        int cost = G.calculateTotalPrice();
        int count = G.countAvailableItems();
        if (costText != null) {
            costText.setText(G.formatNumber(String.valueOf(cost)));
            costText.startAnimation(G.animBlink);
        }
        if (countText != null) {
            countText.setText(String.valueOf(count));
        }
    }

    /**
     * A Imageview is moved to the cart
     *
     * @param startView is a view whose drawable is shown on the flying view
     * @param startX    is X of moving view
     * @param startY    is Y of moving view
     * @param endView   is flying image view
     */
    public static void flyToCart(ImageView startView, float startX, float startY, ImageView endView) {
        // When startView has no drawable, endView keeps whatever image it showed before.
        Drawable drawable = startView.getDrawable();
        if (drawable != null) endView.setImageDrawable(drawable);
        endView.setVisibility(View.VISIBLE);
        endView.setX(startX);
        endView.setY(startY);
        // Scale is reset to 1 because the previous flight left the view shrunk to 0.002.
        endView.setScaleX(1f);
        endView.setScaleY(1f);
        // The view moves to 80 px left of and 40 px above countText's position while shrinking to
        // 0.002 of its size over 1000 ms. countText must already be bound by onPrepareOptionsMenu,
        // or reading its position throws a NullPointerException.
        endView.animate().x(countText.getX() - 80).y(countText.getY() - 40).scaleX(0.002f).scaleY(0.002f).setDuration(1000).start();
    }

    /**
     * The cart opens unless the cost label reads exactly "0". Otherwise the empty-cart snackbar
     * goes to layout_main, and only non-button views shake.
     */
    public void gotoCart(View view) {
        if (!costText.getText().toString().equalsIgnoreCase("0")) {
            startActivity(new Intent(getApplicationContext(), P06_Cart.class));
        } else {
            if (view.getId() != R.id.factor_btn_show) {
                view.startAnimation(G.animShake);
            }
            G.showSnackbar(findViewById(R.id.layout_main), getString(R.string.cart_is_empty));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
// Inflate the menu; this adds items to the action bar. 
        getMenuInflater().inflate(R.menu.menu_item, menu);
        return true;
    }

    /**
     * No item of menu_item is handled here; every selection goes to the default handling.
     */
    public boolean onOptionsItemSelected(final MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem item_cart = menu.findItem(R.id.basket);
        RelativeLayout relativeLayout = (RelativeLayout) item_cart.getActionView();
        // Rebinds countText on each menu preparation; flyToCart uses it as its target.
        countText = relativeLayout.findViewById(R.id.factor_txt_count);
        // Each text set on the badge, such as by updateBadges, plays the shake animation.
        countText.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                countText.startAnimation(G.animShake);
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            public void afterTextChanged(Editable s) {
            }
        });
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoCart(view);
            }
        });
        // Fills the freshly bound badge so it shows the current count as soon as the menu appears.
        updateBadges();
        return super.onPrepareOptionsMenu(menu);
    }
}
