/*
 * Shows the detail of the item held in the static selectedItem: its name, comment, prices, an
 * image slider, and either a buy or a return button chosen by the item's current order. Buying
 * sets the matching G.orderItems entry to a minimum quantity, and returning sets it to 0. Both
 * actions mirror the value into selectedItem, refresh the main, category, item and search screens
 * through their static methods, call G.prefs.save() and close the screen. indexOfItem links
 * selectedItem to its G.orderItems entry by id. selectedItem must be assigned before this activity
 * starts, because onCreate reads it at once.
 */
package ir.cyriren.arakland;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;

import app.model.ItemRecord;
import ui.ImageSliderView;

import java.util.HashMap;

public class P05_ItemInfo extends AppCompatActivity {

    public static ItemRecord selectedItem;
    public Context context = this;
    public SliderLayout slider;

    /**
     * check existence of item in G.orderItems
     *
     * @param id is identity of an item
     * @return position of available item in G.orderItems or -1
     */
    public static int indexOfItem(P05_ItemInfo act, String id) {
        // A linear scan that returns the first entry whose id equals the given id, or -1 when none
        // does; both button handlers then do nothing.
        for (int i = 0; i < G.orderItems.size(); i++) {
            if (G.orderItems.get(i).id.equals(id)) return i;
        }
        return -1;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p05_iteminfo);
        TextView info_name = findViewById(R.id.info_name);
        TextView info_comment = findViewById(R.id.info_comment);
        Button buyBtn = findViewById(R.id.item_btn_buy);
        Button backBtn = findViewById(R.id.item_btn_back);
        TextView item_price2 = findViewById(R.id.item_price2);
        TextView item_price3 = findViewById(R.id.item_price3);
        info_name.setText(selectedItem.getField("name"));
        info_comment.setText(selectedItem.getField("comment"));
        item_price2.setText(G.formatNumber(selectedItem.getField("price2")) + " تومان");
        item_price3.setText(G.formatNumber(selectedItem.getField("price3")) + " تومان");
        // price2 is hidden when either price is 0 or the two strings are equal: "12000" and
        // "10000" show both, while "10000" and "10000" show only price3. Integer.valueOf throws on
        // non-integer text, so both fields must hold plain integers.
        if ((Integer.valueOf(selectedItem.getField("price2"))) == 0
                || (Integer.valueOf(selectedItem.getField("price3"))) == 0
                || selectedItem.getField("price2").equals(selectedItem.getField("price3"))) {
            item_price2.setVisibility(View.GONE);
        } else {
            item_price2.setVisibility(View.VISIBLE);
        }
        slider = findViewById(R.id.slider);
        HashMap<String, String> url_maps = new HashMap<String, String>();
        int count = 0;
        // Collects up to three images from image1 to image3, skipping empty names and any name
        // containing no_image; count records how many were kept.
        for (int i = 1; i <= 3; i++) {
            if (!selectedItem.getField("image" + i).contains("no_image")
                    && !selectedItem.getField("image" + i).equals("")) {
                String key = "image" + i;
                url_maps.put(key,
                        "https://shop.example/images/items/"
                                + selectedItem.getField("image" + i));
                count++;
            }
        }
        // HashMap iteration decides the slide order, so slides need not run from image1 to image3.
        // Each slide's bundle carries its key under "extra".
        for (String name : url_maps.keySet()) {
            ImageSliderView textSliderView = new ImageSliderView(context);
            // initialize a slider view
            textSliderView.image(url_maps.get(name)).setScaleType(BaseSliderView.ScaleType.Fit);
            textSliderView.bundle(new Bundle());
            textSliderView.getBundle().putString("extra", name);
            slider.addSlider(textSliderView);
        }
        slider.setPresetTransformer(SliderLayout.Transformer.Default);
        slider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        slider.setCustomAnimation(new DescriptionAnimation());
        slider.setDuration(3000);
        // With a single image there is nothing to cycle to, so auto cycling stops; with two or
        // three images the slider advances on its 3000 ms duration.
        if (count == 1) {
            slider.stopAutoCycle();
        }
        // Float is used because the buy branch stores the order through String.valueOf(float), for
        // example "3.0", which Integer.valueOf would reject. Zero offers the buy button; any other
        // value offers the return button.
        if (Float.valueOf(selectedItem.getField("order")) == 0) {
            buyBtn.setVisibility(View.VISIBLE);
            backBtn.setVisibility(View.GONE);
        } else {
            buyBtn.setVisibility(View.GONE);
            backBtn.setVisibility(View.VISIBLE);
        }
// BUY BUTTON ==========================================================
        buyBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                float stock_amount = Float.valueOf(selectedItem.getField("amount"));
                float item_minOrder = Float.valueOf(selectedItem.getField("min_order"));
                String itemid = selectedItem.getField("id");
                int index = indexOfItem(P05_ItemInfo.this, itemid);
                if (index >= 0) {
                    // When stock is below the minimum order, only a toast is shown; the order is
                    // left unchanged and the screen stays open.
                    if (stock_amount < item_minOrder) {
                        Toast.makeText(context, "موجودی این کالا کافی نیست.", Toast.LENGTH_SHORT).show();
                    } else {
                        float minimum_order;
                        // The quantity is min_order raised to at least 1: min_order 0.5 gives 1,
                        // and min_order 3 gives 3.
                        if (item_minOrder > 1) {
                            minimum_order = item_minOrder;
                        } else {
                            minimum_order = 1;
                        }
                        // The button stays disabled while the shared order changes and the other
                        // screens refresh, all of which runs synchronously on the UI thread.
                        v.setEnabled(false);
                        G.orderItems.get(index).order = minimum_order;
                        selectedItem.setField("order", String.valueOf(G.orderItems.get(index).order));
                        // Each screen's static refresh runs here, so screens lower in the back
                        // stack already match the new order when they reappear.
                        P03_Main.updateFactorViews();
                        P04_Cat.updateBadges();
                        P05_Item.updateBadges();
                        P05_ItemSearch.updateBadges();
                        v.setEnabled(true);
                        G.prefs.save();
                        finish();
                    }
                }
            }
        });
//BACK BUTTON ==========================================================
        backBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String itemid = selectedItem.getField("id");
                int index = indexOfItem(P05_ItemInfo.this, itemid);
                if (index >= 0) {
                    v.setEnabled(false);
                    // Returning clears the order to 0 and follows the same refresh, save and close
                    // sequence as buying. The string "0" makes the next visit offer the buy button
                    // again.
                    G.orderItems.get(index).order = 0;
                    selectedItem.setField("order", "0");
                    P03_Main.updateFactorViews();
                    P04_Cat.updateBadges();
                    P05_Item.updateBadges();
                    P05_ItemSearch.updateBadges();
                    v.setEnabled(true);
                    G.prefs.save();
                    finish();
                }
            }
        });
    }
}
