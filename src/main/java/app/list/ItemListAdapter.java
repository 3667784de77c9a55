/*
 * Shows ItemRecord rows in a list layout with the name, prices, discount badge, image and ordered
 * quantity, and handles buy, plus, minus and image taps for each row. Binding parses the record's
 * string fields, chooses which controls and labels are visible, and stores the id, unit, position
 * and record on the holder for later clicks. Each quantity change is written both to the matching
 * G.orderItems entry and to the record's "order" field, then the whole list is rebound, the other
 * screens refresh their badges and totals, and G.prefs.save() persists the result. Buy and plus
 * also start the fly-to-cart animation on the main screen.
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

public class ItemListAdapter extends RecyclerView.Adapter<ItemListAdapter.ItemListViewHolder>{
    /**
     * Stored by reference, so the order values that clicks write into these records are visible to
     * whoever owns the list.
     */
    public List<ItemRecord> items;
    /**
     * Overwritten with the parent's context whenever a holder is created; image loading, the Toast
     * and the detail-screen start use it.
     */
    public Context context;
    public LayoutInflater inflater;

    public ItemListAdapter(Context context, List<ItemRecord> items) {
        this.items = items;
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public ItemListViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        // The row is inflated without attaching, as RecyclerView adds it to the parent itself.
        View view = inflater.inflate(R.layout.row_item_list, parent, false);
        ItemListViewHolder viewHolder = new ItemListViewHolder(view);
        context = parent.getContext();
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ItemListViewHolder holder, int position) {
        // Prices, stock and order are strings in the record and are parsed here; a non-numeric
        // value throws NumberFormatException.
        ItemRecord current = items.get(position);
        holder.setid(current.getField("id"));
        holder.setstd(current.getField("standard"));
        holder.nameView.setText(current.getField("name"));
        holder.price2View.setText(G.formatNumber(current.getField("price2")));            //  قیمت اصلی
        holder.price3View.setText(G.formatNumber(current.getField("price3")) + " تومان");  //  قیمت با تخفیف
        float amount_f = Float.valueOf(current.getField("amount"));
        holder.setOrder_f(Float.valueOf(current.getField("order")));

        // No badge when price2 is "0", equals price3, or is not greater than price3; price2 is
        // therefore above zero in the division below.
        if (current.getField("price2").equals("0") || current.getField("price2").equals(current.getField("price3")) || Integer.valueOf(current.getField("price2")) <= Integer.valueOf(current.getField("price3")))
        {
            holder.offView.setVisibility(View.GONE);
        }
        else
        {
            holder.offView.setVisibility(View.VISIBLE);
            int price2 = Integer.valueOf(current.getField("price2"));
            int price3 = Integer.valueOf(current.getField("price3"));
            // Integer percent, truncated: 12000 down to 9000 gives 3000*100/12000 = 25, shown as
            // "25%". Values under 5 hide the badge.
            int percent = (int) (((price2 - price3) * 100.0f) / price2);
            if (percent >= 5 && percent <= 100)
                holder.offView.setText(percent+"%");
            else
                holder.offView.setVisibility(View.GONE);
        }
        // Kilo-based units below one switch to grams, so 0.25 shows as 250 with the gram label and
        // 2 shows as 2 kilograms; other units show the count beside the standard text.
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
        // The original price appears only when both prices are non-zero and their text differs.
        if (Integer.valueOf(current.getField("price2")) == 0 || Integer.valueOf(current.getField("price3")) == 0 || current.getField("price2").equals(current.getField("price3")))  //  اگر هیچ تخفیفی در کار نباشد
        {
            holder.price2View.setVisibility(View.GONE);
        }
        else
            holder.price2View.setVisibility(View.VISIBLE);

        String comment = current.getField("comment");

        // Results are disk-cached in original and resized form, and the placeholder drawable
        // replaces a failed load of the image1 file.
        RequestOptions requestOptions1 = new RequestOptions().error(R.drawable.no_image_4to3).diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(this.context)
                .load("https://shop.example/images/items/" + current.getField("image1"))
                .apply(requestOptions1)
                .into(holder.imageView);

        // Zero stock leaves only the unavailable button and disables the image. Otherwise a zero
        // order shows the buy button, and a positive one shows the counter layout.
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
        // The holder keeps the position and record for onClick, and the listeners are set again on
        // each bind because holders are reused.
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
     * Prints whole values without a decimal point: 3.0 gives "3" and 0.75 gives "0.75".
     */
    public static String formatAmount(float amount) {
        int _i = (int) amount;
        return amount == _i ? String.valueOf(_i) : String.valueOf(amount);
    }

    /**
     * Per-row views plus the id, unit, ordered amount, position and record that onClick reads. All
     * of them are refreshed on each bind.
     */
    public class ItemListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public String itemId, std; //itemId = ID
        public float order_f;
        public ItemRecord item;
        public int position;

        public TextView nameView, price2View, price3View, offView;
        public ImageView imageView;
        public TextView plusView, minusView, counterView, unitView;
        public Button buyButton, noBuyButton;
        public LinearLayout buttonLayout;

        public ItemListViewHolder(View v) {
            super(v);
            nameView = v.findViewById(R.id.item_name);
            price2View = v.findViewById(R.id.item_price2);
            price3View = v.findViewById(R.id.item_price3);
            imageView = v.findViewById(R.id.item_image);
            offView = v.findViewById(R.id.item_off);
            buyButton = v.findViewById(R.id.item_btn_buy);
            noBuyButton = v.findViewById(R.id.item_btn_nobuy);
            buttonLayout = v.findViewById(R.id.item_btn_layout);
            plusView = v.findViewById(R.id.item_plus);
            minusView = v.findViewById(R.id.item_minus);
            counterView = v.findViewById(R.id.item_counter);
            unitView = v.findViewById(R.id.item_standard);
        }

        public void setid(String id) {
            this.itemId = id;
        }
        public void setstd(String std) { this.std = std; }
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
            // Values are parsed again on every click so they reflect the orders written by earlier
            // clicks.
            float amount = Float.valueOf(items.get(position).getField("amount"));
            float order = Float.valueOf(items.get(position).getField("order"));
            float min_order = Float.valueOf(items.get(getAdapterPosition()).getField("min_order"));
            float max_order = Float.valueOf(items.get(getAdapterPosition()).getField("max_order"));
            // Locates this item in G.orderItems by id. All four actions need a match; without one,
            // every tap on the row does nothing.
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
                // The first purchase is min_order when that is above 1, and 1 otherwise: min_order
                // 2 gives 2, and min_order 0.25 gives 1.
                float new_order = min_order;
                if (!(min_order > 1))
                    new_order = 1f;
                v.setEnabled(false);
                G.orderItems.get(id).order = new_order;
                items.get(getAdapterPosition()).setField("order", String.valueOf(new_order));
                // Both copies of the order are updated before the rebind, so the row redraws with
                // the counter instead of the buy button.
                notifyDataSetChanged();
                P03_Main.updateFactorViews();
                P04_Cat.updateBadges();
                P05_Item.updateBadges();
                P05_ItemSearch.updateBadges();
                v.setEnabled(true);
                //  Animate Position
                int[] coords = new int[2];
                imageView.getLocationInWindow(coords);
                // The image's window position is the starting point of the main screen's animation
                // toward the cart.
                P03_Main.animateToCart(imageView, coords[0], (float) coords[1], P03_Main.viewToMoveItem);
            }
            else if (v.getId() == R.id.item_plus && id >= 0) {
                float new_order;
                // Kilo-based items grow by 0.25 (1.0 to 1.25); others grow by 1.
                if (std.contains("کیلو")) {
                    new_order = (float)(order + 0.25);
                }
                else {
                    new_order = order + 1f;
                }
                // Going over either the stock or the purchase limit shows the same stock message
                // and leaves the order unchanged.
                if (new_order > amount || new_order > max_order) {
                    G.showSnackbar(v, "موجودی این کالا کافی نیست.");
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
                    P03_Main.animateToCart(imageView, coords[0], (float) coords[1], P03_Main.viewToMoveItem);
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
                // A negative result becomes zero, and any result under min_order also becomes
                // zero. With min_order 1, decreasing from 1 to 0.75 clears the order and brings
                // back the buy button.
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
                // Tapping the image passes the record to the detail screen through the static
                // P05_ItemInfo.selectedItem. Like any other tap, it returns before the save.
                if (v.getId() == R.id.item_image && id >= 0) {
                    v.setEnabled(false);
                    P05_ItemInfo.selectedItem = item;
                    context.startActivity(new Intent(context, P05_ItemInfo.class));
                    v.setEnabled(true);
                }
                return;
            }

            // Only the buy, plus and minus paths that changed the order reach this save.
            G.prefs.save();
        }
    }

}
