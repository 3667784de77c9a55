/*
 * Shows the cart's ProductItem rows with name, unit price, quantity, line total and image, and
 * lets the user raise, lower or remove a quantity. Each row's "pos" field indexes into
 * G.orderItems. That CartEntry's order is written together with the row's own "order" field, so
 * the two agree. After each change the adapter rebinds, calls P06_Cart.updateTotals and then
 * G.prefs.save. Quantities step by 0.25 when the row's "standard" text contains the marker and by
 * 1 otherwise. They are capped by "amount" and "max_order" going up and held at or above
 * "min_order" going down.
 */
package app.list;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import ir.cyriren.arakland.G;
import ir.cyriren.arakland.P06_Cart;
import ir.cyriren.arakland.R;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.model.ProductItem;
import app.settings.CartEntry;

/**
 * Adapter for shopping cart items
 */
public class CartAdapter extends RecyclerView.Adapter {

    /**
     * Overwritten from getAdapterPosition at the start of every click; the handlers use it to find
     * the CartEntry and the row to update or remove.
     */
    public int selectedPosition = 0;
    public List<ProductItem> items;
    public LayoutInflater inflater;
    public Context context;

    public CartAdapter(Context context, List<ProductItem> items) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CartViewHolder cartHolder = (CartViewHolder) holder;
        ProductItem product = items.get(position);
        cartHolder.setData(product);
        // Kept on the holder so onClick can read this row's stock, limits and current order from
        // items.
        cartHolder.position = position;

        cartHolder.plusButton.setOnClickListener(cartHolder);
        cartHolder.minusButton.setOnClickListener(cartHolder);
        cartHolder.deleteButton.setOnClickListener(cartHolder);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.row_cart, parent, false);
        CartViewHolder holder = new CartViewHolder(view);
        return holder;
    }

    /**
     * View Holder for cart item
     */
    public class CartViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView nameView;
        public ImageView imageView;
        public TextView priceView;
        public TextView totalView;
        public TextView orderView;
        public ImageView minusButton;
        public ImageView plusButton;
        public TextView deleteButton;
        public int position;
        public String unit;

        public CartViewHolder(View view) {
            super(view);
            this.nameView = view.findViewById(R.id.txt_name);
            this.imageView = view.findViewById(R.id.imageview);
            this.priceView = view.findViewById(R.id.txt_price);
            this.totalView = view.findViewById(R.id.txt_price_order);
            this.orderView = view.findViewById(R.id.txt_order);
            this.minusButton = view.findViewById(R.id.txt_minus);
            this.plusButton = view.findViewById(R.id.txt_plus);
            this.deleteButton = view.findViewById(R.id.txt_delete);
        }

        @Override
        public void onClick(View view) {
            // Taken before the id checks, so every branch below indexes items and G.orderItems
            // through the same value.
            selectedPosition = getAdapterPosition();

            if (view.getId() == R.id.txt_plus) {
                // Increase quantity
                float stock = Float.valueOf(items.get(position).getField("amount"));
                float maxOrder = Float.valueOf(items.get(position).getField("max_order"));
                float currentOrder = Float.valueOf(items.get(position).getField("order"));
                float newOrder;

                // The step depends on the unit captured in setData. For example, an order of 1.5
                // with the marker unit becomes 1.75, while an order of 2 of any other unit becomes
                // 3.
                if (unit.contains("کیلو")) {
                    newOrder = (float) (currentOrder + .25);
                } else {
                    newOrder = currentOrder + 1;
                }

                // Stock is checked before the purchase limit, so when both are exceeded only the
                // stock message shows. Either failure returns before anything is written, and the
                // button is never disabled on that path.
                if (newOrder > stock) {
                    G.showSnackbar(view, "موجودی این کالا کافی نیست.");
                    return;
                } else if (newOrder > maxOrder) {
                    G.showSnackbar(view, "برای این کالا محدودیت خرید قرار داده شده است!");
                    return;
                } else {
                    // Disabled while the shared entry, the row and the totals are updated; the
                    // common tail of onClick enables it again.
                    view.setEnabled(false);

                    // Update order
                    ArrayList<CartEntry> orders = G.orderItems;
                    // The CartEntry is located through the row's "pos" field rather than the row's
                    // index in items.
                    orders.get(Integer.valueOf(items.get(selectedPosition).getField("pos"))).order = newOrder;
                    items.get(getAdapterPosition()).setField("order", String.valueOf(newOrder));
                    notifyDataSetChanged();
                    P06_Cart.updateTotals();
                }

            } else if (view.getId() == R.id.txt_minus) {
                // Decrease quantity
                view.setEnabled(false);
                // The minus button is disabled before the bounds are read, and every branch below,
                // including the snackbar one, falls through to the re-enable at the end.
                float minMinOrder = Float.valueOf(items.get(position).getField("min_order"));
                float currentOrder = Float.valueOf(items.get(position).getField("order"));

                // For marker units the order must exceed both min_order and 0.25. For example,
                // with min_order 0.5, an order of 0.75 drops to 0.5, and an order of 0.5 goes to
                // the snackbar branch.
                if (currentOrder > minMinOrder && currentOrder > 0.25 && unit.contains("کیلو")) {
                    float newOrder = (float) (currentOrder - .25);
                    // Clamps an overshooting step to the minimum. For example, with min_order 0.6,
                    // an order of 0.75 becomes 0.6 rather than 0.5.
                    if (newOrder < minMinOrder) newOrder = minMinOrder;

                    ArrayList<CartEntry> orders = G.orderItems;
                    orders.get(Integer.valueOf(items.get(selectedPosition).getField("pos"))).order = newOrder;
                    items.get(selectedPosition).setField("order", String.valueOf(newOrder));
                    notifyDataSetChanged();
                    P06_Cart.updateTotals();

                } else if (currentOrder > minMinOrder && currentOrder > 1 && !unit.contains("کیلو")) {
                    float newOrder = currentOrder - 1;
                    if (newOrder < minMinOrder) newOrder = minMinOrder;

                    ArrayList<CartEntry> orders = G.orderItems;
                    orders.get(Integer.valueOf(items.get(selectedPosition).getField("pos"))).order = newOrder;
                    items.get(selectedPosition).setField("order", String.valueOf(newOrder));
                    notifyDataSetChanged();
                    P06_Cart.updateTotals();

                } else {
                    // No value changes here, yet control still reaches the re-enable and the save
                    // below.
                    G.showSnackbar(view,
                            "برای حذف این آیتم روی حذف کلیک نمایید.");
                }

            } else if (view.getId() == R.id.txt_delete) {
                // Delete item
                view.setEnabled(false);

                ArrayList<CartEntry> orders = G.orderItems;
                // Setting the order to 0 leaves the entry in place in G.orderItems, so the "pos"
                // indexes held by other rows still point at the right entries.
                orders.get(Integer.valueOf(items.get(selectedPosition).getField("pos"))).order = 0;

                // Removing the row shifts later rows up by one; the range and full-change
                // notifications make the shifted rows rebind with their new positions.
                items.remove(selectedPosition);
                notifyItemRemoved(selectedPosition);
                notifyItemRangeChanged(selectedPosition, items.size());
                notifyDataSetChanged();

                P06_Cart.updateTotals();
            } else {
                // Clicks from any other view return before the re-enable and the save.
                return;
            }

            view.setEnabled(true);
            // Runs once after each handled plus, minus or delete click that did not return early.
            G.prefs.save();
        }

        public void setData(ProductItem product) {
            int pos = Integer.valueOf(product.getField("pos"));
            // The unit string is stored here because onClick uses it to choose the 0.25 or 1 step.
            this.unit = product.getField("standard");
            int price = Integer.valueOf(product.getField("price"));

            // Set product name
            this.nameView.setText(product.getField("name"));
            // The "color" field is parsed as an integer and passed directly to setTextColor as a
            // color value.
            this.nameView.setTextColor(Integer.valueOf(product.getField("color")));

            // Set product price
            String formattedPrice = G.formatNumber(String.valueOf(price));
            this.priceView.setText(formattedPrice + " تومان");

            // Set order quantity
            float order = Float.valueOf(product.getField("order"));
            // Whole quantities print without a fraction, so 3.0 shows as "3" and 1.25 stays
            // "1.25".
            int orderInt = (int) order;

            if (order == orderInt) {
                this.orderView.setText("" + orderInt);
            } else {
                this.orderView.setText("" + order);
            }

            // Set total price
            int total = (int) (price * order);
            // Locale.US grouping prints 15000 as "15,000" whatever the device locale is.
            String totalFormatted = NumberFormat.getNumberInstance(Locale.US).format(total);
            this.totalView.setText(totalFormatted + " تومان");

            // Load product image
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .placeholder(R.drawable.no_image_3to3)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .override(100, 100);

            RequestManager manager = Glide.with(CartAdapter.this.context);
            RequestBuilder<Drawable> requestBuilder = manager.load("https://shop.example/images/items/" + product.getField("image"));
            requestBuilder.apply(options);
            requestBuilder.into(this.imageView);
        }
    }
}
