/*
 * Shows a list of comments in a RecyclerView: each holder is inflated once from row_comment, and
 * binding copies the comment, date and username fields of the item at that position into the
 * holder's three text views. The adapter keeps a reference to the list it is given, so later
 * changes to that list appear only after the caller notifies the adapter.
 */
package app.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.Comment;
import ir.cyriren.arakland.R;

import java.util.List;

public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.CommentViewHolder> {
    private LayoutInflater inflater;
    /**
     * Read by position on every bind, and its size is the number of rows.
     */
    List<Comment> comments;

    public CommentAdapter(Context ctx, List<Comment> comments) {
        inflater = LayoutInflater.from(ctx);
        this.comments = comments;
    }

    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false means the parent only supplies layout parameters, and the RecyclerView
        // attaches the row itself.
        View view = inflater.inflate(R.layout.row_comment, parent, false);

        CommentViewHolder holder = new CommentViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(CommentViewHolder holder, int position) {
        Comment current = comments.get(position);
        holder.commentText.setText(current.getField("comment"));
        holder.dateText.setText(current.getField("date"));
        holder.usernameText.setText(current.getField("username"));
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }


    public class CommentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView commentText;
        TextView dateText;
        TextView usernameText;

        public CommentViewHolder(View itemView) {
            super(itemView);
            commentText = (TextView) itemView.findViewById(R.id.item_comment);
            dateText = (TextView) itemView.findViewById(R.id.item_date);
            usernameText = (TextView) itemView.findViewById(R.id.item_username);
        }

        @Override
        public void onClick(View view) {

        }
    }
}
