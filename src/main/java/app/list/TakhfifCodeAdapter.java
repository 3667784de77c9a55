/*
 * Binds a list of Coupon records to RecyclerView rows built from row_takhfif_code.
 * onCreateViewHolder inflates a row, and its holder looks up the five TextViews once.
 * onBindViewHolder then copies five text fields of the Coupon at that position into them.
 */
package app.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.Coupon;
import ir.cyriren.arakland.R;

import java.util.List;

/**
 * One row per discount code, showing its code, value, minimum cost and the two dates. The rows take
 * no clicks.
 */
public class TakhfifCodeAdapter extends RecyclerView.Adapter<TakhfifCodeAdapter.TakhfifCodeViewHolder> {
    private LayoutInflater inflater;
    /**
     * Held by reference, not copied. Changes the caller later makes to the list show up once the
     * adapter is notified, and getItemCount follows its size.
     */
    List<Coupon> codes;

    public TakhfifCodeAdapter(Context ctx, List<Coupon> codes) {
        inflater = LayoutInflater.from(ctx);
        this.codes = codes;
    }

    @Override
    public TakhfifCodeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent only supplies
        // the layout params.
        View view = inflater.inflate(R.layout.row_takhfif_code, parent, false);

        TakhfifCodeViewHolder holder = new TakhfifCodeViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(TakhfifCodeViewHolder holder, int position) {
        Coupon current = codes.get(position);
        // All five fields are read by string key on every bind, so a recycled holder always shows
        // the current row's text in every view.
        holder.codeText.setText(current.getField("code"));
        holder.valueText.setText(current.getField("value"));
        holder.limitText.setText(current.getField("limit_cost"));
        holder.date1Text.setText(current.getField("date1"));
        holder.date2Text.setText(current.getField("date2"));
    }

    @Override
    public int getItemCount() {
        return codes.size();
    }

    public class TakhfifCodeViewHolder extends RecyclerView.ViewHolder {
        TextView codeText;
        TextView valueText;
        TextView limitText;
        TextView date1Text;
        TextView date2Text;

        public TakhfifCodeViewHolder(View itemView) {
            super(itemView);
            codeText = (TextView) itemView.findViewById(R.id.takhfif_code);
            valueText = (TextView) itemView.findViewById(R.id.takhfif_value);
            limitText = (TextView) itemView.findViewById(R.id.takhfif_limit);
            date1Text = (TextView) itemView.findViewById(R.id.takhfif_date1);
            date2Text = (TextView) itemView.findViewById(R.id.takhfif_date2);
        }
    }
}
