/*
 * Shows second-level categories as CategoryItem rows with "id", "name", "item_count" and "image".
 * hasItemsInCategory looks for a G.orderItems entry with a matching subCategoryId, and both
 * binding and clicking use it. Binding dims the name of an empty subcategory. Clicking either sets
 * ItemRecord's static fields and P05_Item.title and then starts P05_Item, or shows a snackbar.
 * Glide loads an image only when the image name lacks the placeholder marker.
 */
package app.list;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import ir.cyriren.arakland.G;
import ir.cyriren.arakland.P05_Item;
import ir.cyriren.arakland.R;

import java.util.List;

import app.model.CategoryItem;
import app.model.ItemRecord;

/**
 * Adapter for SubCategory list (Cat2)
 */
public class SubCategoryAdapter extends RecyclerView.Adapter {

    public List<CategoryItem> subCategories;
    public LayoutInflater inflater;
    public Context context;

    public SubCategoryAdapter(Context context, List<CategoryItem> subCategories) {
        this.subCategories = subCategories;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return subCategories.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SubCategoryViewHolder subCatHolder = (SubCategoryViewHolder) holder;
        CategoryItem subCat = subCategories.get(position);
        subCatHolder.setData(subCat);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.row_cat2, parent, false);
        SubCategoryViewHolder holder = new SubCategoryViewHolder(view);
        // As in CategoryAdapter, the stored context is replaced with the parent's on each holder
        // creation, and the later Glide calls use it.
        this.context = parent.getContext();
        return holder;
    }

    /**
     * Check whether any product belongs to the subcategory
     */
    public static boolean hasItemsInCategory(SubCategoryAdapter adapter, String categoryId) {
        // Returns true at the first match and false for an empty G.orderItems. equals is called on
        // each entry's subCategoryId, so that field must not be null.
        for (int i = 0; i < G.orderItems.size(); i++) {
            if (G.orderItems.get(i).subCategoryId.equals(categoryId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * View Holder for subcategory item
     */
    public class SubCategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView nameView;
        public TextView countView;
        public ImageView imageView;
        public CardView cardView;
        public String subCategoryId;

        public SubCategoryViewHolder(View view) {
            super(view);
            this.nameView = view.findViewById(R.id.txt_cat2_name);
            this.countView = view.findViewById(R.id.item_count);
            this.imageView = view.findViewById(R.id.txt_cat2_image);
            this.cardView = view.findViewById(R.id.lyt_cat2_layout);
        }

        public void setData(CategoryItem subCat) {
            this.subCategoryId = subCat.getField("id");
            this.nameView.setText(subCat.getField("name"));
            this.countView.setText(subCat.getField("item_count") + " محصول ");

            // Dim the name when no product belongs to the subcategory
            if (hasItemsInCategory(SubCategoryAdapter.this, this.subCategoryId)) {
                // Subcategories with products get opaque black text; empty ones get opaque light
                // gray.
                this.nameView.setTextColor(Color.parseColor("#ff000000"));
            } else {
                this.nameView.setTextColor(Color.parseColor("#ffbbbbbb"));
            }

            // Load image (only if not placeholder)
            String imageUrl = subCat.getField("image");
            // Any name containing "no_image" hides the ImageView instead of loading. The other
            // branch sets it visible again, because a recycled holder may arrive hidden.
            if (imageUrl.contains("no_image")) {
                this.imageView.setVisibility(View.GONE);
            } else {
                this.imageView.setVisibility(View.VISIBLE);

                // Images are decoded at 200 by 200 and cached on disk; the square placeholder
                // shows until loading finishes.
                RequestOptions options = new RequestOptions()
                        .centerCrop()
                        .placeholder(R.drawable.no_image_3to3)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .override(200, 200);

                RequestManager manager = Glide.with(SubCategoryAdapter.this.context);
                RequestBuilder<Drawable> requestBuilder = manager.load("https://shop.example/images/cat2/" + subCat.getField("image"));
                requestBuilder.apply(options);
                requestBuilder.into(this.imageView);
            }

            this.cardView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The check runs again at click time, so it reflects G.orderItems as it is then, not
            // as it was at bind time.
            if (hasItemsInCategory(SubCategoryAdapter.this, this.subCategoryId)) {
                // Navigate to item page
                Context ctx = view.getContext();
                // All ItemRecord statics and the title are set before startActivity, with filter
                // type "item", a cap of 1000 and an empty search text.
                ItemRecord.categoryId = this.subCategoryId;
                ItemRecord.filterType = "item";
                ItemRecord.maxItems = 1000;
                P05_Item.title = nameView.getText().toString();
                ItemRecord.searchText = "";
                ctx.startActivity(new Intent(ctx, P05_Item.class));
            } else {
                G.showSnackbar(view, "این دسته بندی خالی است!");
            }
        }
    }
}
