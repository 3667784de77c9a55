/*
 * Shows delivery TimeSlot records as tappable rows and keeps the single selection in each slot's
 * own "selected" field, not in the adapter. onBindViewHolder draws a row from its slot and hands
 * clicks to the holder. The holder's onClick rewrites the selection across the whole list, copies
 * the chosen slot into the globals and asks for a full rebind, which redraws every border.
 */
package app.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.TimeSlot;
import ir.cyriren.arakland.G;
import ir.cyriren.arakland.R;

import java.util.List;

/**
 * Delivery time slots. A TimeSlot whose "selected" field equals "1" is drawn as chosen. Tapping a
 * slot makes it the only chosen one and stores its date and hour in G.deliveryDate and
 * G.deliveryTime, which P06_OrderTime checks and P07_Final sends.
 */
public class TimeSlotAdapter extends RecyclerView.Adapter<TimeSlotAdapter.TimeSlotViewHolder> {
    private LayoutInflater inflater;
    /**
     * Held by reference, so onClick changes the caller's TimeSlot objects directly.
     */
    List<TimeSlot> slots;

    public TimeSlotAdapter(Context ctx, List<TimeSlot> slots) {
        inflater = LayoutInflater.from(ctx);
        this.slots = slots;
    }

    @Override
    public TimeSlotViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.row_time_slot, parent, false);

        TimeSlotViewHolder holder = new TimeSlotViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(TimeSlotViewHolder holder, int position) {
        TimeSlot current = slots.get(position);
        holder.dayText.setText(current.getField("day"));
        holder.hourText.setText(current.getField("hour"));
        holder.dateText.setText(current.getField("normal_date"));
        holder.statusText.setText(current.getField("status"));

        // The background is set in both branches because a recycled holder may carry the state of
        // another row.
        if (current.getField("selected").equalsIgnoreCase("1")) {
            holder.slotLayout.setBackgroundResource(R.drawable.border_select);
        } else {
            holder.slotLayout.setBackgroundResource(R.drawable.border_gray);
        }
        // The holder itself is the listener, so it reads its adapter position when the tap
        // happens, not the position captured while binding.
        holder.slotLayout.setOnClickListener(holder);
    }

    @Override
    public int getItemCount() {
        return slots.size();
    }

    public class TimeSlotViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        LinearLayout slotLayout;
        TextView dayText;
        TextView hourText;
        TextView dateText;
        TextView statusText;

        public TimeSlotViewHolder(View itemView) {
            super(itemView);
            slotLayout = (LinearLayout) itemView.findViewById(R.id.time_slot_layout);
            dayText = (TextView) itemView.findViewById(R.id.time_slot_day);
            hourText = (TextView) itemView.findViewById(R.id.time_slot_hour);
            dateText = (TextView) itemView.findViewById(R.id.time_slot_date);
            statusText = (TextView) itemView.findViewById(R.id.time_slot_status);
        }

        /**
         * Selects the tapped slot only and remembers its normal_date and hour for the order.
         */
        @Override
        public void onClick(View view) {
            // Clearing every slot first keeps at most one slot at "1". For example, with slot 2
            // selected, tapping slot 4 sets slot 2 to "0" and slot 4 to "1".
            for (int i = 0; i < slots.size(); i++) {
                slots.get(i).setField("selected", "0");
            }
            TimeSlot chosen = slots.get(getAdapterPosition());
            chosen.setField("selected", "1");
            // Only normal_date and hour are stored; day and status are shown but not kept.
            G.deliveryDate = chosen.getField("normal_date");
            G.deliveryTime = chosen.getField("hour");
            // A full rebind is needed because the row that lost the selection must be redrawn gray
            // too. Notifying only the tapped item would leave the old border in place.
            notifyDataSetChanged();
        }
    }
}
