/*
 * Shows the user's addresses as ContentRow rows, reading each row's "content", "selected" and "id"
 * fields, and lets the user pick or delete one. Picking rewrites every row's "selected" flag so
 * that exactly one reads "1". It passes the chosen content to G.prefs.savePreference under
 * "address" and redraws the list. Deleting opens a ConfirmDialog wired to DismissDialogListener
 * for cancel and DeleteAddressConfirmListener for confirm. Those listeners and the response and
 * error listeners reach back into items, context and progressDialog, so these public fields are
 * shared with them.
 */
package app.list;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import ir.cyriren.arakland.G;
import ir.cyriren.arakland.R;

import java.util.List;

import app.model.ContentRow;
import app.ui.dialog.ConfirmDialog;

/**
 * Adapter for user address list
 */
public class AddressAdapter extends RecyclerView.Adapter {

    /**
     * Not assigned by this class; DeleteAddressConfirmListener creates it just before sending the
     * delete request, and showError and the response listener dismiss or cancel it afterwards.
     */
    public ProgressDialog progressDialog;
    /**
     * Held by reference rather than copied, so the select handler edits the caller's rows in place
     * and DeleteAddressResponseListener removes from this same list by position.
     */
    public List<ContentRow> items;
    public LayoutInflater inflater;
    public Context context;

    public AddressAdapter(Context context, List<ContentRow> items) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    /**
     * Dismisses the adapter's progress dialog first, so progressDialog must already be set, as it
     * is on the delete path. An empty userMessage suppresses the toast; any other text is shown
     * briefly.
     */
    public static void showError(AddressAdapter adapter, String userMessage, String logMessage) {
        adapter.progressDialog.dismiss();
        if (userMessage.length() > 0) {
            Toast.makeText(adapter.context, userMessage, Toast.LENGTH_SHORT).show();
        }
        if (logMessage.length() > 0) {
            String tag = G.TAG;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AddressViewHolder addressHolder = (AddressViewHolder) holder;
        ContentRow item = items.get(position);

        addressHolder.titleView.setText(item.getField("content"));

        // A row is drawn as chosen only when "selected" equals "1" ignoring case; any other value,
        // including "0", gets the gray border and hides the marker.
        if (item.getField("selected").equalsIgnoreCase("1")) {
            addressHolder.selectLayout.setBackgroundResource(R.drawable.border_select);
            addressHolder.selectedView.setVisibility(View.VISIBLE);
        } else {
            addressHolder.selectLayout.setBackgroundResource(R.drawable.border_gray);
            addressHolder.selectedView.setVisibility(View.GONE);
        }

        // Both clicks go to the holder itself, and onClick tells them apart by view id.
        addressHolder.deleteLayout.setOnClickListener(addressHolder);
        addressHolder.selectLayout.setOnClickListener(addressHolder);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.row_address, parent, false);
        AddressViewHolder holder = new AddressViewHolder(view);
        return holder;
    }

    /**
     * View Holder for address list item
     */
    public class AddressViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView titleView;
        public TextView selectedView;
        public LinearLayout deleteLayout;
        public LinearLayout selectLayout;

        public AddressViewHolder(View view) {
            super(view);
            this.titleView = view.findViewById(R.id.address_title);
            this.selectedView = view.findViewById(R.id.address_selected);
            this.deleteLayout = view.findViewById(R.id.address_delete);
            this.selectLayout = view.findViewById(R.id.address_select_layout);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition is read at click time, so the row acted on is whichever row
            // currently sits at this place in items.
            if (view.getId() == R.id.address_select_layout) {
                // Select address
                G.prefs.savePreference("address", items.get(getAdapterPosition()).getField("content"));
                // Clearing every flag before setting the clicked one leaves a single selected row.
                // For example, with three rows and the second clicked, the flags become 0, 1, 0.
                // notifyDataSetChanged then rebinds all rows so the old highlight disappears.
                for (int i = 0; i < items.size(); i++) {
                    items.get(i).setField("selected", "0");
                }
                items.get(getAdapterPosition()).setField("selected", "1");
                notifyDataSetChanged();

            } else if (view.getId() == R.id.address_delete) {
                // Delete address confirmation
                String addressId = items.get(getAdapterPosition()).getField("id");
                String addressName = items.get(getAdapterPosition()).getField("content");
                // The index is captured now and handed to the delete listener, which removes that
                // index from items only after the server answers.
                int position = getAdapterPosition();

                ConfirmDialog dialog = new ConfirmDialog(
                        context,
                        "حذف آدرس",
                        "آیا این آدرس حذف گردد؟",
                        true,
                        null,
                        false
                );
                DismissDialogListener dismissListener = new DismissDialogListener(AddressAdapter.this);
                ConfirmDialog.Listener negativeListener = dismissListener;
                dialog.cancelListener = negativeListener;
                dialog.dialog.dismiss();
                dialog.cancelEnabled = true;
                dialog.cancelButton.setText("انصراف");

                // The confirm listener gets the id to send, the content to compare with the stored
                // "address" value, and the position to remove.
                DeleteAddressConfirmListener deleteListener = new DeleteAddressConfirmListener(AddressAdapter.this, addressId, addressName, position);
                ConfirmDialog.Listener positiveListener = deleteListener;
                dialog.confirmListener = positiveListener;
                dialog.dialog.dismiss();
                dialog.confirmButton.setText("بله");
                dialog.show();
            }
        }
    }
}
