/*
 * Lets the user search items by typing or by speech, and shows the matches from
 * ItemRecord.filterItems() in a two-column grid with a cost label and a basket badge. Every edit
 * of the search box stores the trimmed text in the static ItemRecord.searchText and rebuilds the
 * list through loadItems. The search menu item starts speech recognition with request code 100.
 * The first recognition result is written into the search box, which triggers the same reload.
 * Static costText, countText and flyImage let updateBadges and flyToCart be driven from outside,
 * and countText is bound only when the menu is prepared.
 */
package ir.cyriren.arakland;

import app.list.ItemAdapter;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model.ItemRecord;

import java.util.ArrayList;

public class P05_ItemSearch extends AppCompatActivity {

    @SuppressLint("StaticFieldLeak")
    public static TextView costText, countText;
    @SuppressLint("StaticFieldLeak")
    public static ImageView flyImage;
    public EditText searchEdit;
    public RecyclerView recyclerView;
    /**
     * Saved on every scroll from API 23 on and reapplied by each loadItems; it stays null on older
     * versions.
     */
    public Parcelable scrollState;
    public Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Content transitions must be requested before any content is set on the window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p05_item_search);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("جستجوی کالا");
        toolbar.setNavigationIcon(R.drawable.ic_arrow_forward_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        costText = findViewById(R.id.factor_txt_cost);
        flyImage = findViewById(R.id.viewtomove_item);
        // Cleared on every creation so that text from an earlier search does not carry into the
        // first load.
        ItemRecord.searchText = "";
        searchEdit = findViewById(R.id.search_edit);
        searchEdit.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Runs on every keystroke, so each character typed stores the new trimmed text and
            // then rebuilds the adapter and layout manager. The order matters: searchText is set
            // before loadItems asks for the filtered items.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                ItemRecord.searchText = searchEdit.getText().toString().trim();
                loadItems();
            }
        });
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
        // Reloading on resume picks up order changes made on other screens while this one was
        // hidden.
        loadItems();
        updateBadges();
    }

    public final void loadItems() {
        // Builds a new adapter from the current ItemRecord.filterItems() result, then a fresh
        // two-column vertical layout manager. The saved scroll state is put back so the list does
        // not jump to the top.
        ItemAdapter adapter = new ItemAdapter(P05_ItemSearch.this, ItemRecord.filterItems());
        recyclerView.setAdapter(adapter);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        if (scrollState != null) {
            recyclerView.getLayoutManager().onRestoreInstanceState(scrollState);
        }
    }

    /**
     * Called from outside as well as from onResume and onPrepareOptionsMenu. The null checks cover
     * the time before onCreate and before the menu binds countText.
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
        // 0.002 over 1000 ms. countText must be bound by onPrepareOptionsMenu first.
        endView.animate().x(countText.getX() - 80).y(countText.getY() - 40).scaleX(0.002f).scaleY(0.002f).setDuration(1000).start();
    }

    /**
     * The cart opens unless the cost label reads exactly "0". Otherwise the empty-cart snackbar
     * goes to layout_main, and the shake plays only for views other than factor_btn_show.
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
        getMenuInflater().inflate(R.menu.search, menu);
        return true;
    }

    public boolean onOptionsItemSelected(final MenuItem item) {
        final int itemId = item.getItemId();
        // On this screen the search item starts voice input rather than a new screen: a free-form
        // recognizer for Persian ("fa") with a spoken-input prompt.
        if (itemId == R.id.search) {
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                    RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "fa");
            intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "یک کلمه یا جمله به فارسی بگویید.");
            try {
                // The recognizer starts only when G.isNetworkAvailable() returns true; otherwise a
                // toast is shown. ActivityNotFoundException, thrown when no activity handles the
                // recognize action, gets its own toast.
                if (G.isNetworkAvailable()) {
                    startActivityForResult(intent, 100);
                } else {
                    Toast.makeText(getApplicationContext(),
                            "دستگاه به اینترنت متصل نیست!", Toast.LENGTH_SHORT).show();
                }
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getApplicationContext(),
                        "دستگاه شما از امکان ثبت پیام بصورت صوتی  پشتیبانی نمیکند!",
                        Toast.LENGTH_SHORT).show();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 100 is used, and the first entry of
        // EXTRA_RESULTS is the recognizer's best match. Setting it into searchEdit fires the text
        // watcher, which stores the text and reloads the list.
        if (requestCode == 100 && resultCode == RESULT_OK && null != data) {
            ArrayList<String> imp = data
                    .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            searchEdit.setText(imp.get(0));
        } else {
            Toast.makeText(getApplicationContext(),
                    "جستجوی صوتی نا موفق بود.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // On each menu preparation this rebinds countText to the basket badge, adds the shake
        // watcher and the basket click handler, and then fills the labels through updateBadges.
        MenuItem item_cart = menu.findItem(R.id.basket);
        RelativeLayout relativeLayout = (RelativeLayout) item_cart.getActionView();
        countText = relativeLayout.findViewById(R.id.factor_txt_count);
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
        updateBadges();
        return super.onPrepareOptionsMenu(menu);
    }
}
