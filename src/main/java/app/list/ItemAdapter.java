/*
 * Binds a list of ItemRecord rows into RecyclerView cards that show the name, both prices, a
 * discount badge, the image and the quantity already ordered, and lets the user buy, add, remove
 * or open an item. onBindViewHolder parses each record's string fields into numbers and sets both
 * the texts and which buy controls are visible, and it stores the id, unit, position and record on
 * the holder. A click on the holder changes two copies of the order quantity that must stay in
 * step: the matching entry of the shared G.orderItems list and the record's "order" field. After
 * each buy, plus or minus, the list is redrawn, the badges and totals on the other screens are
 * refreshed, and G.prefs.save() persists the state.
 */
package app.list;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import app.model.ItemRecord;
import ir.cyriren.arakland.G;
import ir.cyriren.arakland.P03_Main;
import ir.cyriren.arakland.P04_Cat;
import ir.cyriren.arakland.P05_Item;
import ir.cyriren.arakland.P05_ItemInfo;
import ir.cyriren.arakland.P05_ItemSearch;
import ir.cyriren.arakland.R;

import java.util.List;

public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ItemViewHolder>{
    /**
     * The caller's list is kept by reference, and clicks write the new "order" value straight into
     * these records.
     */
    public List<ItemRecord> items;
    /**
     * Replaced by the parent's context in every onCreateViewHolder; Glide, the Toast and the
     * detail-screen start use whichever context was stored last.
     */
    public Context context;
    public LayoutInflater inflater;

    public ItemAdapter(Context context, List<ItemRecord> items) {
        this.items = items;
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        // attachToRoot is false because RecyclerView attaches the row to the parent itself.
        View view = inflater.inflate(R.layout.row_item, parent, false);
        ItemViewHolder viewHolder = new ItemViewHolder(view);
        context = parent.getContext();
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        // Every numeric field is stored as a string and parsed during binding, so a non-numeric
        // value throws NumberFormatException here.
        ItemRecord current = items.get(position);
        holder.setid(current.getField("id"));
        holder.setstd(current.getField("standard"));
        holder.nameView.setText(current.getField("name"));
        holder.price2View.setText(G.formatNumber(current.getField("price2")));            //  قیمت اصلی
        holder.price3View.setText(G.formatNumber(current.getField("price3")) + " تومان");  //  قیمت با تخفیف
        float amount_f = Float.valueOf(current.getField("amount"));
        holder.setOrder_f(Float.valueOf(current.getField("order")));

        // The badge is hidden when there is no original price, when both prices match, or when the
        // discounted price is not lower. This also keeps price2 from being zero in the division
        // below.
        if (current.getField("price2").equals("0") || current.getField("price2").equals(current.getField("price3")) || Integer.valueOf(current.getField("price2")) <= Integer.valueOf(current.getField("price3")))
        {
            holder.offView.setVisibility(View.GONE);
        }
        else
        {
            holder.offView.setVisibility(View.VISIBLE);
            int price2 = Integer.valueOf(current.getField("price2"));
            int price3 = Integer.valueOf(current.getField("price3"));
            // Percentage off, truncated: price2 20000 and price3 15000 give 5000*100/20000 = 25,
            // shown as "25%"; a 3% cut is below the 5% floor and hides the badge.
            int percent = (int) (((price2 - price3) * 100.0f) / price2);
            if (percent >= 5 && percent <= 100)
                holder.offView.setText(percent+"%");
            else
                holder.offView.setVisibility(View.GONE);
        }
        // A unit whose standard text contains the word for kilo is shown in grams below one, so an
        // order of 0.75 shows 750 with the gram label and 1.5 shows 1.5 kilograms. Any other unit
        // shows the raw count beside its standard text.
        if (holder.order_f < 1 && holder.std.contains("کیلو")) {
            holder.counterView.setText(formatAmount(holder.order_f * 1000));
            holder.unitView.setText("گرم");
        }
        else if (holder.order_f >= 1 && holder.std.contains("کیلو")) {
            holder.counterView.setText(formatAmount(holder.order_f));
            holder.unitView.setText("کیلوگرم");
        }
        else {
            holder.counterView.setText(formatAmount(holder.order_f));
            holder.unitView.setText(holder.std);
        }
        // The original price is shown only when both prices are non-zero and their strings differ.
        if (Integer.valueOf(current.getField("price2")) == 0 || Integer.valueOf(current.getField("price3")) == 0 || current.getField("price2").equals(current.getField("price3")))  //  اگر هیچ تخفیفی در کار نباشد
        {
            holder.price2View.setVisibility(View.GONE);
        }
        else
            holder.price2View.setVisibility(View.VISIBLE);

        String comment = current.getField("comment");

        // Images are cached on disk in both original and resized form, and a failed load shows the
        // placeholder drawable; the image1 file name is appended to a fixed base address.
        RequestOptions requestOptions1 = new RequestOptions().error(R.drawable.no_image_4to3).diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(this.context)
                .load("https://shop.example/images/items/" + current.getField("image1"))
                .apply(requestOptions1)
                .into(holder.imageView);

        // No stock shows only the unavailable button and disables the image. Stock with nothing
        // ordered shows only the buy button. A non-zero order shows the plus/minus layout instead.
        if (Float.valueOf(current.getField("amount")) == 0) {
            holder.noBuyButton.setVisibility(View.VISIBLE);
            holder.buyButton.setVisibility(View.GONE);
            holder.buttonLayout.setVisibility(View.GONE);
            holder.imageView.setEnabled(false);
        } else {
            if (Float.valueOf(current.getField("order")) == 0) {        //   فقط دکمه خرید
                holder.buyButton.setVisibility(View.VISIBLE);
                holder.buttonLayout.setVisibility(View.GONE);
            } else {
                holder.buttonLayout.setVisibility(View.VISIBLE);
                holder.buyButton.setVisibility(View.GONE);
            }
            holder.noBuyButton.setVisibility(View.GONE);
            holder.imageView.setEnabled(true);
        }
        // Position and record are kept so onClick can read them back. Listeners are attached again
        // on every bind, all pointing at the holder.
        holder.setPosition(position);
        holder.setItem(current);

        holder.buyButton.setOnClickListener(holder);
        holder.plusView.setOnClickListener(holder);
        holder.minusView.setOnClickListener(holder);
        holder.imageView.setOnClickListener(holder);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Drops the fraction only when it is zero: 2.0 becomes "2" and 2.5 stays "2.5".
     */
    public static String formatAmount(float amount) {
        int _i = (int) amount;
        return amount == _i ? String.valueOf(_i) : String.valueOf(amount);
    }

    /**
     * Holds one row's views and the values onClick needs. They are overwritten on every bind
     * because RecyclerView reuses a holder for different items.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public String itemId, std; //itemId = ID
        public float order_f;
        public ItemRecord item;
        public int position;

        public TextView nameView, price2View, price3View, offView;
        public ImageView imageView;
        public TextView plusView, minusView, counterView, unitView;
        public Button buyButton, noBuyButton;
        public LinearLayout buttonLayout;

        public ItemViewHolder(View v) {
            super(v);
            nameView = v.findViewById(R.id.item_name);
            price2View = v.findViewById(R.id.item_price2);
            price3View = v.findViewById(R.id.item_price3);
            imageView = v.findViewById(R.id.item_image);
            buyButton = v.findViewById(R.id.item_btn_buy);
            noBuyButton = v.findViewById(R.id.item_btn_nobuy);
            buttonLayout = v.findViewById(R.id.item_btn_layout);
            plusView = v.findViewById(R.id.item_plus);
            minusView = v.findViewById(R.id.item_minus);
            counterView = v.findViewById(R.id.item_counter);
            offView = v.findViewById(R.id.item_off);
            unitView = v.findViewById(R.id.item_standard);
        }

        public void setid(String id) {
            this.itemId = id;
        }
        public void setstd(String std) {
            this.std = std;
        }
        public void setOrder_f(float order_f) {
            this.order_f = order_f;
        }
        public void setPosition(int position) {
            this.position = position;
        }
        public void setItem(ItemRecord item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            // Stock, current order and the min/max limits are parsed from the record on each
            // click, so a click sees the values written by earlier clicks.
            float amount = Float.valueOf(items.get(position).getField("amount"));
            float order = Float.valueOf(items.get(position).getField("order"));
            float min_order = Float.valueOf(items.get(getAdapterPosition()).getField("min_order"));
            float max_order = Float.valueOf(items.get(getAdapterPosition()).getField("max_order"));
            // Finds this item in the shared order list by id. Every branch below needs a match, so
            // an item missing from G.orderItems ignores buy, plus, minus and image clicks.
            int id = -1;
            for (int i = 0; i < G.orderItems.size(); i++) {
                if (G.orderItems.get(i).id.equals(this.itemId)) {
                    id=i;
                    break;
                }
            }
            if (v.getId() == R.id.item_btn_buy && id >= 0)
            {
                if (amount < min_order) {
                    Toast.makeText(context, "موجودی این کالا کافی نیست.", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A first purchase starts at min_order when it is above 1, otherwise at 1:
                // min_order 3 gives 3, and min_order 0.5 gives 1.
                float new_order = min_order;
                if (!(min_order > 1))
                    new_order = 1f;
                // The button is disabled while the shared state and the other screens are updated,
                // then enabled again.
                v.setEnabled(false);
                G.orderItems.get(id).order = new_order;
                items.get(getAdapterPosition()).setField("order", String.valueOf(new_order));
                // Both the shared entry and this record are written before notifyDataSetChanged,
                // so the rebind reads the new "order" and replaces the buy button with the
                // counter.
                notifyDataSetChanged();
                P03_Main.updateFactorViews();
                P04_Cat.updateBadges();
                P05_Item.updateBadges();
                P05_ItemSearch.updateBadges();
                v.setEnabled(true);
                //  Animate Position
                int[] coords = new int[2];
                // The image's window coordinates are the start point of the fly-to-cart animation.
                // It runs only on the screen named by ItemRecord.filterType: "item" or "itemfav"
                // use the item screen, and "search" uses the search screen.
                imageView.getLocationInWindow(coords);
                float x=coords[0], y=coords[1];
                //  انیمیشن پریدن عکس محصول به داخل سبد خرید
                if (ItemRecord.filterType.equals("item") || ItemRecord.filterType.equals("itemfav"))
                    P05_Item.flyToCart(imageView, x, y, P05_Item.flyImage);
                if (ItemRecord.filterType.equals("search"))
                    P05_ItemSearch.flyToCart(imageView, x, y, P05_ItemSearch.flyImage);
            }
            else if (v.getId() == R.id.item_plus && id >= 0) {
                float new_order;
                // Weighed items step by a quarter, so 0.5 becomes 0.75; other items step by one.
                if (std.contains("کیلو")) {
                    new_order = (float)(order + 0.25);
                }
                else {
                    new_order = order + 1f;
                }
                // Stock is checked before the purchase cap, so when both are exceeded only the
                // stock message appears. Neither message changes the order.
                if (new_order > amount) {
                    G.showSnackbar(v, "موجودی این کالا کافی نیست.");
                    return;
                }
                else if (new_order > max_order) {
                    G.showSnackbar(v, "برای این کالا محدودیت خرید قرار داده شده است!");
                    return;
                }
                else {
                    v.setEnabled(false);
                    G.orderItems.get(id).order = new_order;
                    items.get(getAdapterPosition()).setField("order", String.valueOf(new_order));
                    notifyDataSetChanged();
                    P03_Main.updateFactorViews();
                    P04_Cat.updateBadges();
                    P05_Item.updateBadges();
                    P05_ItemSearch.updateBadges();
                    v.setEnabled(true);
                    //  Animate Position
                    int[] coords = new int[2];
                    imageView.getLocationInWindow(coords);
                    // In this branch the item-screen animation runs for "item" only, not for
                    // "itemfav".
                    float x=coords[0], y=coords[1];
                    //  انیمیشن پریدن عکس محصول به داخل سبد خرید
                    if (ItemRecord.filterType.equals("item"))
                        P05_Item.flyToCart(imageView, x, y, P05_Item.flyImage);
                    if (ItemRecord.filterType.equals("search"))
                        P05_ItemSearch.flyToCart(imageView, x, y, P05_ItemSearch.flyImage);
                }
            }
            else if (v.getId() == R.id.item_minus && id >= 0) {
                float new_order;
                if (std.contains("کیلو")) {
                    new_order = (float)(order - 0.25);
                }
                else {
                    new_order = order - 1f;
                }
                v.setEnabled(false);
                // The result is clamped at zero, and anything below min_order also becomes zero.
                // With min_order 0.5, going down from 0.5 to 0.25 clears the order, and the rebind
                // then shows the buy button again.
                if (new_order < 0)
                    new_order = 0f;
                if (new_order < Float.valueOf(items.get(getAdapterPosition()).getField("min_order")))
                    new_order = 0f;
                G.orderItems.get(id).order = new_order;
                items.get(getAdapterPosition()).setField("order", String.valueOf(new_order));
                notifyDataSetChanged();
                P03_Main.updateFactorViews();
                P04_Cat.updateBadges();
                P05_Item.updateBadges();
                P05_ItemSearch.updateBadges();
                v.setEnabled(true);
            }
            else {
                // The image hands the record to the detail screen through the static
                // P05_ItemInfo.selectedItem before starting it. This branch and any other click
                // return without saving.
                if (v.getId() == R.id.item_image && id >= 0) {
                    v.setEnabled(false);
                    P05_ItemInfo.selectedItem = item;
                    context.startActivity(new Intent(context, P05_ItemInfo.class));
                    v.setEnabled(true);
                }
                return;
            }

            // Reached only after a buy, plus or minus that changed the order; the early returns
            // for stock or limit messages skip the save.
            G.prefs.save();
        }
    }

}
