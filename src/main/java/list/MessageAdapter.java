/*
 * Maps each Message to a row_message row. onCreateViewHolder inflates a row and builds a
 * MessageViewHolder. onBindViewHolder fills that holder's three TextViews from the Message at the
 * given position. There is no click handling and only one view type, so every row uses the same
 * layout.
 */
package list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.Message;
import ir.cyriren.arakland.R;

import java.util.List;

/**
 * One row per support Message. The caller's list is held by reference, so changes the caller makes
 * to it show up only after it notifies this adapter.
 */
public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MessageViewHolder> {
    private LayoutInflater inflater;
    List<Message> messages;

    public MessageAdapter(Context ctx, List<Message> messages) {
        inflater = LayoutInflater.from(ctx);
        this.messages = messages;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; parent only supplies
        // the layout params.
        View view = inflater.inflate(R.layout.row_message, parent, false);

        MessageViewHolder holder = new MessageViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        Message current = messages.get(position);
        // Fields are read by string key on every bind, so a recycled holder always shows the
        // current message. The seen field is shown as its raw text.
        holder.messageText.setText(current.getField("message"));
        holder.dateText.setText(current.getField("date"));
        holder.seenText.setText(current.getField("seen"));
    }

    @Override
    public int getItemCount() {
        // The row count follows the held list's size at the moment RecyclerView asks.
        return messages.size();
    }

    /**
     * The TextViews are looked up once, when the holder is created.
     */
    public class MessageViewHolder extends RecyclerView.ViewHolder {
        TextView messageText;
        TextView dateText;
        TextView seenText;

        public MessageViewHolder(View itemView) {
            super(itemView);
            messageText = (TextView) itemView.findViewById(R.id.message_text);
            dateText = (TextView) itemView.findViewById(R.id.message_date);
            seenText = (TextView) itemView.findViewById(R.id.message_seen);
        }
    }
}
