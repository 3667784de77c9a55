/*
 * Lists the lines of an invoice, with each row showing a running number, the name, the unit price,
 * the quantity and a line total of price times quantity. Every value is read as a string from a
 * CartEntry field and parsed during binding. The price must parse as an integer and the count as a
 * float, or binding throws.
 */
package app.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.CartEntry;
import ir.cyriren.arakland.G;
import ir.cyriren.arakland.R;

import java.util.List;

public class FactorInfoAdapter extends RecyclerView.Adapter<FactorInfoAdapter.FactorInfoViewHolder> {
    private LayoutInflater inflater;
    List<CartEntry> factorItems;

    public FactorInfoAdapter(Context ctx, List<CartEntry> factorItems) {
        inflater = LayoutInflater.from(ctx);
        this.factorItems = factorItems;
    }

    @Override
    public FactorInfoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.row_factor_info, parent, false);

        FactorInfoViewHolder holder = new FactorInfoViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(FactorInfoViewHolder holder, int position) {
        CartEntry current = factorItems.get(position);
        holder.nameText.setText(current.getField("name"));
        holder.priceText.setText(G.formatNumber(current.getField("price")));
        // Whole counts print without a decimal part, so "3.0" shows as "3" while "1.5" stays
        // "1.5".
        float count = Float.valueOf(current.getField("count"));
        int tmpCount = (int) count;
        if (count == tmpCount) {
            holder.countText.setText(String.valueOf(tmpCount));
        } else {
            holder.countText.setText(String.valueOf(count));
        }
        // The line total multiplies the integer price by the float count and then truncates toward
        // zero. For example, price 12000 and count 1.5 give 18000.0, shown as 18000, and price 999
        // and count 0.5 give 499.5, shown as 499.
        float tmpPrice = Integer.valueOf(current.getField("price")) * count;
        int tmpPrice2 = (int) tmpPrice;
        holder.priceCountText.setText(G.formatNumber(String.valueOf(tmpPrice2)));
        // Positions start at 0, so one is added: position 0 shows "1 )".
        holder.counterText.setText(position + 1 + " )");
    }

    @Override
    public int getItemCount() {
        return factorItems.size();
    }


    public class FactorInfoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView nameText, priceText, priceCountText, countText, counterText;

        public FactorInfoViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.factor_info_name);
            priceText = (TextView) itemView.findViewById(R.id.factor_info_price);
            priceCountText = (TextView) itemView.findViewById(R.id.factor_info_price_count);
            countText = (TextView) itemView.findViewById(R.id.factor_info_count);
            counterText = (TextView) itemView.findViewById(R.id.factor_info_counter);
        }

        @Override
        public void onClick(View view) {

        }
    }
}
