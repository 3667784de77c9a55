/*
 * Shows help topics as an accordion, where each row has a number, a title and a comment section.
 * The comment section's visibility follows the item's "selected" field, with "1" meaning expanded.
 * Clicking the title flips that field on the Note itself and rebinds the whole list. Because the
 * expanded state lives in the data, it survives view recycling.
 */
package app.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.Note;
import ir.cyriren.arakland.R;

import java.util.List;

public class HelpAdapter extends RecyclerView.Adapter<HelpAdapter.HelpViewHolder> {
    private LayoutInflater inflater;
    List<Note> helpItems;

    public HelpAdapter(Context ctx, List<Note> items) {
        inflater = LayoutInflater.from(ctx);
        this.helpItems = items;
    }

    @Override
    public HelpViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.row_help, parent, false);

        HelpViewHolder holder = new HelpViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(HelpViewHolder holder, int position) {
        Note current = helpItems.get(position);
        current.getField("selected");
        holder.indexText.setText(String.valueOf(position + 1));
        holder.titleText.setText(current.getField("title"));
        holder.commentText.setText(current.getField("comment"));

        // Any value other than "1", compared ignoring case, collapses the comment section.
        if (current.getField("selected").equalsIgnoreCase("1")) {
            holder.commentLayout.setVisibility(View.VISIBLE);
        } else {
            holder.commentLayout.setVisibility(View.GONE);
        }
        // Only the title row reacts to clicks, so touching the comment text leaves the item open.
        holder.titleLayout.setOnClickListener(holder);
    }

    @Override
    public int getItemCount() {
        return helpItems.size();
    }

    public class HelpViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView indexText;
        TextView titleText;
        TextView commentText;
        LinearLayout titleLayout;
        LinearLayout commentLayout;

        public HelpViewHolder(View itemView) {
            super(itemView);
            indexText = (TextView) itemView.findViewById(R.id.item_help_item_index);
            titleText = (TextView) itemView.findViewById(R.id.item_help_item_title);
            commentText = (TextView) itemView.findViewById(R.id.item_help_item_comment);
            ImageView btnSelect = (ImageView) itemView.findViewById(R.id.help_btn_select);
            titleLayout = (LinearLayout) itemView.findViewById(R.id.help_layout_title);
            commentLayout = (LinearLayout) itemView.findViewById(R.id.help_layout_comment);
        }

        /**
         * The new state is chosen from the comment section's current visibility and written to the
         * item at getAdapterPosition. notifyDataSetChanged then rebinds every row, so
         * onBindViewHolder applies it. Other items are left unchanged, so several topics can be
         * open at once.
         */
        @Override
        public void onClick(View view) {
            // Toggle the expanded state of the item's comment
            if (commentLayout.getVisibility() == View.GONE) {
                helpItems.get(getAdapterPosition()).setField("selected","1");
            } else {
                helpItems.get(getAdapterPosition()).setField("selected","0");
            }
            notifyDataSetChanged();

        }
    }
}
