/*
 * Shows the user's invoices as coloured cards and loads the details of one when its card is
 * clicked. Binding fills in the number, date and status text, and picks a border and text colour
 * from keywords in the status. A click opens a blocking progress dialog and posts a request with
 * action "userGetFactorInfo". FactorInfoResponseListener and FactorInfoErrorListener handle the
 * reply, using this adapter's context and progressDialog fields directly or through showError. The
 * context field is first set in onCreateViewHolder, so it is available only after a row has been
 * created.
 */
package app.list;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.OrderRecord;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import ir.cyriren.arakland.G;
import ir.cyriren.arakland.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FactorListAdapter extends RecyclerView.Adapter<FactorListAdapter.FactorListViewHolder> {
    Context context;
    private LayoutInflater inflater;
    List<OrderRecord> factors;
    /**
     * A new dialog is made on each click, and the listeners close whichever one this field holds
     * when the reply arrives.
     */
    ProgressDialog progressDialog;

    public FactorListAdapter(Context ctx, List<OrderRecord> factors) {
        inflater = LayoutInflater.from(ctx);
        this.factors = factors;
    }

    @Override
    public FactorListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.row_factor_list, parent, false);

        FactorListViewHolder holder = new FactorListViewHolder(view);
        // setAnimation, the colour lookups, the click handler and the listeners all read the
        // context taken from the parent here.
        context = parent.getContext();
        return holder;
    }

    @Override
    public void onBindViewHolder(FactorListViewHolder holder, int position) {
        OrderRecord current = factors.get(position);
        holder.idText.setText("شماره فاکتور : " + current.getField("id") + "");
        holder.dateText.setText(current.getField("date"));
        holder.statusText.setText("وضعیت سفارش : " + current.getField("status"));

        // The keyword tests run on the composed label, prefix included, and the first match wins.
        // A status with none of the keywords gets a gray border and no colour change.
        if (holder.statusText.getText().toString().contains("کنسل")) {
            holder.layout.setBackgroundResource(R.drawable.border_orange);
            holder.statusText.setTextColor(context.getResources().getColor(R.color.colorOrange));
        } else if (holder.statusText.getText().toString().contains("انتظار")) {
            holder.layout.setBackgroundResource(R.drawable.border_yellow);
            holder.statusText.setTextColor(context.getResources().getColor(R.color.colorGrayDark));
        } else if (holder.statusText.getText().toString().contains("ارسال")) {
            holder.layout.setBackgroundResource(R.drawable.border_green);
            holder.statusText.setTextColor(context.getResources().getColor(R.color.colorGreenDark));
        } else if (holder.statusText.getText().toString().contains("تایید")) {
            holder.layout.setBackgroundResource(R.drawable.border_blue);
            holder.statusText.setTextColor(context.getResources().getColor(R.color.colorBlue));
        } else {
            holder.layout.setBackgroundResource(R.drawable.border_gray);
        }

        // Here you apply the animation when the view is bound
        holder.position = position;
        // The bound position stored on the holder just above lets onClick find the invoice id. The
        // holder is itself the click listener for the card layout.
        holder.layout.setOnClickListener(holder);
        // The entry animation runs only while the list holds fewer than 10 invoices.
        if (factors.size() < 10) {
            setAnimation(holder.itemView, position);
        }
    }

    @Override
    public int getItemCount() {
        return factors.size();
    }

    // Shared by all instances of this adapter
    private static int lastAnimatedPosition = -1;

    /**
     * Animates a row only the first time its position is reached, since lastAnimatedPosition only
     * grows. For example, scrolling back to position 2 after position 5 was animated does nothing.
     * Because the counter is static, a new adapter starts from the highest position animated
     * before.
     */
    private void setAnimation(View viewToAnimate, int position) {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastAnimatedPosition) {
            Animation animation;
            // Even positions slide in from the left and odd positions from the right.
            if (position % 2 == 0) {
                animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
            } else {
                animation = AnimationUtils.loadAnimation(context, R.anim.slide_in_right);
            }

            // Duration grows by 100 ms per position: row 0 takes 400 ms and row 3 takes 700 ms.
            animation.setDuration(100 * position + 400);
            viewToAnimate.startAnimation(animation);
            lastAnimatedPosition = position;
        }
    }

    public class FactorListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        LinearLayout layout;
        TextView idText;
        TextView dateText;
        TextView statusText;
        int position;

        public FactorListViewHolder(View itemView) {
            super(itemView);
            layout = (LinearLayout) itemView.findViewById(R.id.factor_list_layout);
            idText = (TextView) itemView.findViewById(R.id.factor_list_id);
            dateText = (TextView) itemView.findViewById(R.id.factor_list_date);
            statusText = (TextView) itemView.findViewById(R.id.factor_list_status);
        }

        @Override
        public void onClick(View view) {
            // The id comes from the position saved at bind time, while the response listener
            // receives the current adapter position.
            String factorId = factors.get(position).getField("id");
            int factorPosition = getAdapterPosition();
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("please wait...");
            // Back and outside touches cannot dismiss the dialog, so it stays until a listener or
            // showError closes it.
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            JSONObject put_data = new JSONObject();
            try {
                put_data.put("action", "userGetFactorInfo");
                put_data.put("id", factorId);
                // The token is read from saved preferences and falls back to an empty string. A
                // JSONException while building the body is only printed, and the request is still
                // sent.
                put_data.put("token", G.prefs.preferences.getString("token", ""));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Response.ErrorListener myErrorListener = new FactorInfoErrorListener(FactorListAdapter.this);
            Response.Listener<JSONObject> myResponseListener = new FactorInfoResponseListener(FactorListAdapter.this, factorPosition);
            Request<JSONObject> postRequest = new JsonObjectRequest(
                    Request.Method.POST, "https://shop.example/app/user/", put_data,
                    myResponseListener, myErrorListener);
            // Caching is off, so each click fetches fresh details.
            postRequest.setShouldCache(false);
            G.getInstance().addToRequestQueue(postRequest);
        }
    }

    /**
     * Dismisses the current progress dialog and passes msg, with the adapter's context, to
     * G.helper.showMessage. Both listeners route their failure cases here.
     */
    static void showError(FactorListAdapter factorListAdapter, String msg, String log) {
        factorListAdapter.progressDialog.dismiss();
        G.helper.showMessage(factorListAdapter.context, msg);
    }

}
