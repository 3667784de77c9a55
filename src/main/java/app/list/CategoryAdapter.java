/*
 * Shows top-level categories as CountedItem rows with "id", "name", "item_count" and "image", each
 * as a card with an image and a product count. Tapping a card scans G.orderItems for an entry
 * whose categoryId matches the card's id. On a match it sets CategoryItem.selectedCategoryId and
 * P04_Cat.title and then starts P04_Cat. Without a match it shows a toast that the category is
 * empty.
 */
package app.list;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import ir.cyriren.arakland.G;
import ir.cyriren.arakland.P04_Cat;
import ir.cyriren.arakland.R;

import java.util.List;

import app.model.CategoryItem;
import app.model.CountedItem;

/**
 * Adapter for Category list (Cat1)
 */
public class CategoryAdapter extends RecyclerView.Adapter {

    public List<CountedItem> categories;
    public LayoutInflater inflater;
    public Context context;

    public CategoryAdapter(Context context, List<CountedItem> categories) {
        this.categories = categories;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CategoryViewHolder categoryHolder = (CategoryViewHolder) holder;
        CountedItem category = categories.get(position);
        categoryHolder.setData(category);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.row_cat1, parent, false);
        CategoryViewHolder holder = new CategoryViewHolder(view);
        // Each holder creation replaces the stored context with the parent's, so later Glide and
        // Toast calls use the RecyclerView's context rather than the constructor argument.
        this.context = parent.getContext();
        return holder;
    }

    /**
     * View Holder for category item
     */
    public class CategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView nameView;
        public TextView countView;
        public ImageView imageView;
        public LinearLayout layout;
        public String imageUrl;
        public String categoryId;

        public CategoryViewHolder(View view) {
            super(view);
            this.nameView = view.findViewById(R.id.txt_cat1_name);
            this.countView = view.findViewById(R.id.item_count);
            this.imageView = view.findViewById(R.id.img_cat1_image);
            this.layout = view.findViewById(R.id.lyt_cat1_layout);
        }

        /**
         * Binding stores the id that onClick checks and registers the holder as the card's
         * listener, so a recycled holder always acts on the category it was last bound to.
         */
        public void setData(CountedItem category) {
            this.categoryId = category.getField("id");
            this.nameView.setText(category.getField("name"));
            this.countView.setText(category.getField("item_count") + " محصول ");
            this.imageUrl = category.getField("image");

            // Load image
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .placeholder(R.drawable.no_image_4to3)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .priority(Priority.HIGH)
                    .override(400, 300);

            RequestManager manager = Glide.with(CategoryAdapter.this.context);
            RequestBuilder<Drawable> requestBuilder = manager.load("https://shop.example/images/cat1/" + this.imageUrl);
            requestBuilder.apply(options);
            requestBuilder.into(this.imageView);

            this.layout.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Check if category has items
            boolean hasItems = false;
            // The scan stops at the first match, and an empty G.orderItems marks every category as
            // empty. equals is called on each entry's categoryId, so that field must not be null.
            for (int i = 0; i < G.orderItems.size(); i++) {
                if (G.orderItems.get(i).categoryId.equals(categoryId)) {
                    hasItems = true;
                    break;
                }
            }

            if (hasItems) {
                // Navigate to category page
                Context ctx = view.getContext();
                // Both statics are written before startActivity is called, so they already hold
                // this category's id and name when the new screen starts.
                CategoryItem.selectedCategoryId = categoryId;
                P04_Cat.title = nameView.getText().toString();
                ctx.startActivity(new Intent(ctx, P04_Cat.class));
            } else {
                Toast.makeText(CategoryAdapter.this.context, "این دسته بندی خالی است!", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
