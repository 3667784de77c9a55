/*
 * Shows the sub-categories of the category in CategoryItem.selectedCategoryId as a one-column
 * list, with a cost label and a basket count badge that both lead to the cart. onCreate builds the
 * rows once from G.subCategories and G.orderItems and hands them to SubCategoryAdapter. The two
 * labels are static fields so other screens can refresh them through updateBadges. costText is
 * bound in onCreate, but countText is bound only when the options menu is prepared, so either may
 * still be null when updateBadges runs.
 */
package ir.cyriren.arakland;

import app.list.SubCategoryAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model.CategoryItem;
import app.model.ItemRecord;

import java.util.ArrayList;

public class P04_Cat extends AppCompatActivity {
    /**
     * Read once in onCreate for the toolbar title, so it has to be assigned before the activity
     * starts.
     */
    public static String title = "";
    public static TextView costText;
    public static TextView countText;
    public RecyclerView recyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p04_cat);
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

        recyclerView = findViewById(R.id.recyclerview);
        findViewById(R.id.factor_btn_show).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoCart(view);
            }
        });

        //read sub-category records =======================================================================
        ArrayList<CategoryItem> subCategoryRows = new ArrayList<>();
        // Keeps only sub-categories of the selected category, comparing ids without regard to
        // case, and copies each one into a CategoryItem row through setField string keys.
        for (int i = 0; i < G.subCategories.size(); i++) {
            if (G.subCategories.get(i).categoryId.equalsIgnoreCase(CategoryItem.selectedCategoryId)) {
                CategoryItem cat = new CategoryItem();
                cat.setField("id", G.subCategories.get(i).id);
                cat.setField("name", G.subCategories.get(i).name);
                String catid = G.subCategories.get(i).id;
                // Counts every G.orderItems entry whose subCategoryId equals this row's id, here
                // case-sensitive; for example, three entries with subCategoryId "7" give
                // sub-category "7" an item_count of "3".
                int counter = 0;
                for (int j = 0; j < G.orderItems.size(); j++) {
                    if (G.orderItems.get(j).subCategoryId.equals(catid)) {
                        counter++;
                    }
                }
                cat.setField("item_count", String.valueOf(counter));
                cat.setField("image", G.subCategories.get(i).image);
                subCategoryRows.add(cat);
            }
        }

        //======================================================================fill records data
        SubCategoryAdapter adapter = new SubCategoryAdapter(P04_Cat.this, subCategoryRows);
        recyclerView.setAdapter(adapter);
        // A grid with span 1 in vertical orientation gives a single-column list. The rows are
        // built only here, so item_count stays as it was when the screen opened; onResume
        // refreshes just the labels.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Static so that other screens, such as the item detail after an order change, can refresh
     * these labels without a reference to this activity; the cost label blinks on every refresh.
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
     * The cart opens unless the cost label reads exactly "0". Otherwise a snackbar on layout_cat
     * reports an empty cart, and the shake plays only when the tap came from the basket action
     * view rather than factor_btn_show.
     */
    public void gotoCart(View view) {
        if (!costText.getText().toString().equalsIgnoreCase("0")) {
            startActivity(new Intent(getApplicationContext(), P06_Cart.class));
        } else {
            if (view.getId() != R.id.factor_btn_show) {
                view.startAnimation(G.animShake);
            }
            G.showSnackbar(findViewById(R.id.layout_cat), getString(R.string.cart_is_empty));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
// Inflate the menu; this adds items to the action bar. 
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    public boolean onOptionsItemSelected(final MenuItem item) {
        final int itemId = item.getItemId();
        if (itemId == R.id.search) {
            // The Intent carries no extras, so these static ItemRecord fields are the only setup
            // handed to the search screen.
            ItemRecord.filterType = "search";
            ItemRecord.maxItems = 1000;
            startActivity(new Intent(getApplicationContext(), P05_ItemSearch.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs each time the menu is prepared and rebinds countText to the badge inside the basket
        // action view.
        MenuItem item_cart = menu.findItem(R.id.basket);
        RelativeLayout relativeLayout = (RelativeLayout) item_cart.getActionView();
        countText = relativeLayout.findViewById(R.id.factor_txt_count);
        // Any text set on the badge, including each updateBadges call, plays the shake animation.
        countText.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                countText.startAnimation(G.animShake);
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            public void afterTextChanged(Editable s) {
            }
        });
        // Basket taps reach gotoCart with this layout as the view, so the shake branch applies to
        // them.
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoCart(view);
            }
        });
        updateBadges();
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the labels whenever this screen comes back to the front, since the order may
        // have changed elsewhere.
        updateBadges();
    }
}
